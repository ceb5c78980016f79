// Stand-in for Minecraft's main class, and the example that starts the mod: it does the host's part only. It makes a
// small world under a thunderstorm with a ring of debris circling as in a tornado, loads the mod as NeoForge would,
// presses the mod's keys, ticks, saves a frame to the PNG file named on the command line and prints the tornado log.
package net.minecraft.client.main;

import java.io.File;
import java.io.IOException;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.r.lwm.Lwm;
import org.r.lwm.TornadoTrackerScreen;

public class Main {
    public static void main(String[] args) throws IOException {
        // 6 x 6 chunks of grass with a lake and a stone ridge.
        ClientLevel level = new ClientLevel(); BlockState grass = new BlockState(new MapColor(0x7FB238)), water = new BlockState(new MapColor(0x4040FF)), stone = new BlockState(new MapColor(0x909090));
        for (int x = -48; x < 48; x++) for (int z = -48; z < 48; z++) level.setBlockAndUpdate(new BlockPos(x, 63, z), (x - 20) * (x - 20) + (z + 16) * (z + 16) < 300 ? water : x + z > 50 ? stone : grass);
        level.setRainLevel(1.0f); level.setThunderLevel(1.0f);
        Player player = new Player(); player.setPos(0.5, 64, 0.5); level.addEntity(player);
        // Eight pieces of debris on a 20-block ring 110 blocks south of the player, circling at 2 blocks a tick.
        for (int i = 0; i < 8; i++) { double a = i * Math.PI / 4; Entity debris = new Entity(); debris.setPos(10 + 20 * Math.cos(a), 70, 110 + 20 * Math.sin(a)); debris.setDeltaMovement(new Vec3(-2 * Math.sin(a), 0, 2 * Math.cos(a))); level.addEntity(debris); }
        Minecraft mc = new Minecraft(level, player);
        IEventBus modBus = BusBuilder.builder().build(); new Lwm(modBus); modBus.post(new RegisterKeyMappingsEvent(mc.keyMappings));
        // N links the radar, R opens the tracker, V switches it to velocity, where tornadoes are found, and ten
        // notches of the wheel zoom in.
        mc.pressKey(78); mc.pressKey(82); mc.tick(); mc.pressKey(86); for (int i = 0; i < 10; i++) mc.scroll(480, 270, 1);
        for (int i = 0; i < 400; i++) mc.tick();
        // The map texture is uploaded every third frame, so the third frame is the first to show the terrain.
        BufferedImage frame = null; for (int i = 0; i < 3; i++) frame = mc.render(0, 0);
        ImageIO.write(frame, "png", new File(args.length > 0 ? args[0] : "radar.png"));
        for (TornadoTrackerScreen.TornadoLogEntry entry : TornadoTrackerScreen.TORNADO_LOG) System.out.println(entry.message);
    }
}
