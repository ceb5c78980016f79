// Stand-in for Minecraft's GuiGraphics: draws into a BufferedImage of the window's size, which the host can save as PNG.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final Graphics2D g; private final PoseStack pose = new PoseStack();
    public GuiGraphics(BufferedImage image) { g = image.createGraphics(); RenderSystem.target = g; }
    public PoseStack pose() { return pose; }
    public void fill(int x1, int y1, int x2, int y2, int color) { g.setColor(new Color(color, true)); g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)); }
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) { g.drawImage(Minecraft.getInstance().getTextureManager().getTexture(texture).uploaded, x, y, x + width, y + height, u, v, u + width, v + height, null); }
    public void drawCenteredString(Font font, String text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color); }
    /**
     * A colour with no alpha bits draws opaque, as in the game. A formatting code (§ and a hex digit) sets
     * the colour of the text after it from the 16-colour palette and keeps the alpha.
     */
    public int drawString(Font font, String text, int x, int y, int color) {
        if ((color & 0xFF000000) == 0) color |= 0xFF000000;
        int rgb = color; g.setFont(font.face);
        for (String part : text.split("(?=§)")) {
            if (part.startsWith("§") && part.length() > 1) { int c = Character.digit(part.charAt(1), 16), v = (c >> 3) * 0x55; if (c >= 0) rgb = color & 0xFF000000 | ((c >> 2 & 1) * 0xAA + v) << 16 | ((c >> 1 & 1) * 0xAA + v) << 8 | (c & 1) * 0xAA + v; part = part.substring(2); }
            g.setColor(new Color(rgb, true)); g.drawString(part, x, y + 8); x += font.width(part);
        }
        return x;
    }
}
