// Stand-in for Minecraft's GameRenderer: shaders are no-ops here.
package net.minecraft.client.renderer;

public class GameRenderer {
    public static Object getPositionColorShader() { return null; }
}
