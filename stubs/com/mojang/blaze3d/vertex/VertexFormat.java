// Stand-in for Minecraft's VertexFormat: only the draw modes matter here.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode { QUADS, LINE_STRIP }
}
