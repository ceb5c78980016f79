// Stand-in for Minecraft's Screen: its size, font and widgets; a click goes to the widget under it and Esc closes it.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title; protected Minecraft minecraft; protected Font font; public int width, height;
    private final List<AbstractButton> renderables = new ArrayList<>();
    protected Screen(Component title) { this.title = title; }
    public final void init(Minecraft minecraft, int width, int height) { this.minecraft = minecraft; this.font = minecraft.font; this.width = width; this.height = height; clearWidgets(); init(); }
    protected void init() {}
    public void tick() {}
    public boolean isPauseScreen() { return true; }
    public void onClose() { minecraft.setScreen(null); }
    /** Called when another screen, or none, takes this one's place. */
    public void removed() {}
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) { g.fill(0, 0, width, height, 0xC0101010); }
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) { renderBackground(g, mouseX, mouseY, partialTick); for (AbstractButton widget : renderables) widget.render(g, mouseX, mouseY, partialTick); }
    protected <T extends AbstractButton> T addRenderableWidget(T widget) { renderables.add(widget); return widget; }
    protected void clearWidgets() { renderables.clear(); }
    /**
     * Sets no focus or dragging state, whereas the game's screen does on a click.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) { for (AbstractButton widget : List.copyOf(renderables)) if (widget.mouseClicked(mouseX, mouseY, button)) return true; return false; }
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }
    /**
     * Always false, whereas the game's screen passes the scroll to the child under the mouse.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }
    /** 256 is GLFW's code for Esc. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) { if (keyCode == 256) { onClose(); return true; } return false; }
}
