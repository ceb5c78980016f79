// Stand-in for Minecraft's DynamicTexture: upload() copies the NativeImage into the image that GuiGraphics.blit draws, as the game copies it to the GPU.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture {
    private final NativeImage pixels; public final BufferedImage uploaded;
    public DynamicTexture(int width, int height, boolean useCalloc) { pixels = new NativeImage(width, height, useCalloc); uploaded = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB); }
    public NativeImage getPixels() { return pixels; }
    /** Swaps the red and blue bytes: ABGR to ARGB. */
    public void upload() { for (int y = 0; y < pixels.getHeight(); y++) for (int x = 0; x < pixels.getWidth(); x++) { int c = pixels.getPixelRGBA(x, y); uploaded.setRGB(x, y, c & 0xFF00FF00 | (c & 0xFF) << 16 | (c >> 16) & 0xFF); } }
}
