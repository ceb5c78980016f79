// Stand-in for Minecraft's RenderSystem: holds the image being drawn into; blending is always on and shaders are no-ops.
package com.mojang.blaze3d.systems;

import java.awt.Graphics2D;
import java.util.function.Supplier;

public class RenderSystem {
    public static Graphics2D target;
    public static void enableBlend() {}
    public static void setShader(Supplier<?> shader) {}
}
