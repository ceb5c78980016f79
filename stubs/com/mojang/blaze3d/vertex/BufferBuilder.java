// Stand-in for Minecraft's BufferBuilder: each vertex is transformed by the matrix it is added with.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode; private final List<float[]> positions = new ArrayList<>(); private final List<Integer> colors = new ArrayList<>();
    public BufferBuilder(VertexFormat.Mode mode) { this.mode = mode; }
    /**
     * Only x and y are kept and z is dropped, whereas the game's builder writes all three.
     */
    public VertexConsumer addVertex(Matrix4f matrix, float x, float y, float z) { Vector3f v = matrix.transformPosition(x, y, z, new Vector3f()); positions.add(new float[]{v.x, v.y}); colors.add(0); return this; }
    @Override public VertexConsumer setColor(int r, int g, int b, int a) { colors.set(colors.size() - 1, a << 24 | r << 16 | g << 8 | b); return this; }
    public MeshData buildOrThrow() { if (positions.isEmpty()) throw new IllegalStateException("BufferBuilder was empty"); return new MeshData(mode, positions, colors); }
}
