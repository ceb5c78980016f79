// Stand-in for Minecraft's MeshData: the built vertices, their screen positions and ARGB colours.
package com.mojang.blaze3d.vertex;

import java.util.List;

public record MeshData(VertexFormat.Mode mode, List<float[]> positions, List<Integer> colors) {}
