// Stand-in for Minecraft's AbstractButton: bounds and label, hovered while the mouse is over it, onPress on a click inside it.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton {
    private final int x, y; protected final int width, height; private final Component message; protected boolean isHovered;
    public AbstractButton(int x, int y, int width, int height, Component message) { this.x = x; this.y = y; this.width = width; this.height = height; this.message = message; }
    public int getX() { return x; }
    public int getY() { return y; }
    public Component getMessage() { return message; }
    public abstract void onPress();
    protected abstract void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick);
    private boolean isMouseOver(double mouseX, double mouseY) { return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height; }
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) { isHovered = isMouseOver(mouseX, mouseY); renderWidget(g, mouseX, mouseY, partialTick); }
    /**
     * Takes any mouse button, whereas the game presses only an active, visible widget, and only
     * with the left button.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) { if (!isMouseOver(mouseX, mouseY)) return false; onPress(); return true; }
}
