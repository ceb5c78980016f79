// Stand-in for Minecraft's Minecraft: the level, player and open screen, and the host's part: a window of a fixed GUI
// size, ticks, input handed to the open screen, and a frame rendered into an image.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    public static final int WIDTH = 960, HEIGHT = 540;
    private static Minecraft instance;
    public ClientLevel level; public Player player; public Screen screen; public final Font font = new Font();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    private final TextureManager textureManager = new TextureManager();
    public Minecraft(ClientLevel level, Player player) { this.level = level; this.player = player; instance = this; }
    public static Minecraft getInstance() { return instance; }
    public TextureManager getTextureManager() { return textureManager; }
    public void setScreen(Screen screen) { if (this.screen != null && this.screen != screen) this.screen.removed(); this.screen = screen; if (screen != null) screen.init(this, WIDTH, HEIGHT); }
    public void tick() { if (screen != null) screen.tick(); NeoForge.EVENT_BUS.post(new ClientTickEvent.Post()); }
    public BufferedImage render(int mouseX, int mouseY) { BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB); if (screen != null) screen.render(new GuiGraphics(image), mouseX, mouseY, 0); return image; }
    public void click(double x, double y) { if (screen != null) screen.mouseClicked(x, y, 0); }
    public void drag(double x, double y, double dragX, double dragY) { if (screen != null) screen.mouseDragged(x, y, 0, dragX, dragY); }
    public void scroll(double x, double y, double amount) { if (screen != null) screen.mouseScrolled(x, y, 0, amount); }
    /** A key goes to the open screen, or else clicks the key mappings bound to it. */
    public void pressKey(int keyCode) { if (screen != null) screen.keyPressed(keyCode, 0, 0); else for (KeyMapping key : keyMappings) if (key.matches(keyCode, 0)) key.click(); }
}
