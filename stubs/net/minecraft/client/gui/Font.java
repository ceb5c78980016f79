// Stand-in for Minecraft's Font: a 9-pixel AWT face in place of the game's glyphs; formatting codes take no width.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;

public class Font {
    public final java.awt.Font face = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);
    public int width(String text) { return (int) Math.ceil(face.getStringBounds(text.replaceAll("§.", ""), new FontRenderContext(null, false, false)).getWidth()); }
}
