// Stand-in for Minecraft's NativeImage: the pixels in a Java array, in the ABGR order that setPixelRGBA takes.
package com.mojang.blaze3d.platform;

public class NativeImage {
    private final int width, height; private final int[] pixels;
    public NativeImage(int width, int height, boolean useCalloc) { this.width = width; this.height = height; pixels = new int[width * height]; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getPixelRGBA(int x, int y) { return pixels[x + y * width]; }
    public void setPixelRGBA(int x, int y, int abgr) { pixels[x + y * width] = abgr; }
}
