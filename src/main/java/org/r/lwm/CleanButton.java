package org.r.lwm;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.network.chat.Component;

/**
 * A flat button: a filled rectangle, lighter while hovered, with its label centred. It runs its action when clicked.
 */
public class CleanButton extends AbstractButton {
    private final Runnable onPress;
    public CleanButton(int x, int y, int width, int height, Component message, Runnable onPress) { super(x, y, width, height, message); this.onPress = onPress; }
    @Override public void onPress() { onPress.run(); }
    @Override protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float pt) { g.fill(getX(), getY(), getX() + width, getY() + height, isHovered ? 0xCC505050 : 0xCC202020); g.drawCenteredString(Minecraft.getInstance().font, getMessage().getString(), getX() + width / 2, getY() + (height - 8) / 2, 0xFFFFFF); }
}
