// Stand-in for Minecraft's VertexConsumer: the colour of the vertex just added.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer setColor(int r, int g, int b, int a);
    default VertexConsumer setColor(float r, float g, float b, float a) { return setColor((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255)); }
}
