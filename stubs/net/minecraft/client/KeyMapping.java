// Stand-in for Minecraft's KeyMapping: a key code and the clicks on it not yet consumed.
package net.minecraft.client;

public class KeyMapping {
    private final int keyCode; private int clickCount;
    public KeyMapping(String name, int keyCode, String category) { this.keyCode = keyCode; }
    public boolean matches(int keysym, int scancode) { return keysym == keyCode; }
    public void click() { clickCount++; }
    public boolean consumeClick() { if (clickCount == 0) return false; clickCount--; return true; }
}
