// Stand-in for Minecraft's BufferUploader: paints QUADS as filled polygons and LINE_STRIP as joined lines, each in its first vertex's colour and alpha, into RenderSystem's target.
package com.mojang.blaze3d.vertex;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;

public class BufferUploader {
    public static void drawWithShader(MeshData mesh) {
        Graphics2D g = RenderSystem.target; List<float[]> p = mesh.positions();
        if (mesh.mode() == VertexFormat.Mode.QUADS) {
            for (int i = 0; i + 3 < p.size(); i += 4) { Path2D.Float quad = new Path2D.Float(); quad.moveTo(p.get(i)[0], p.get(i)[1]); for (int k = 1; k < 4; k++) quad.lineTo(p.get(i + k)[0], p.get(i + k)[1]); g.setColor(new Color(mesh.colors().get(i), true)); g.fill(quad); }
        } else {
            for (int i = 0; i + 1 < p.size(); i++) { g.setColor(new Color(mesh.colors().get(i), true)); g.draw(new Line2D.Float(p.get(i)[0], p.get(i)[1], p.get(i + 1)[0], p.get(i + 1)[1])); }
        }
    }
}
