package org.r.lwm;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

import org.junit.jupiter.api.Test;

class TornadoTrackerScreenTest {
    @Test void withNoRadarLinkedShowsNoSignalAndScansTheLoadedChunks() {
        ClientLevel level = new ClientLevel(); BlockState grass = new BlockState(new MapColor(0x80C040));
        for (int x = 0; x < 32; x++) for (int z = 0; z < 32; z++) level.setBlockAndUpdate(new BlockPos(x, 63, z), grass);
        Player player = new Player(); player.setPos(8, 64, 8);
        Minecraft mc = new Minecraft(level, player);
        TornadoTrackerScreen.open(player);
        for (int i = 0; i < 360; i++) mc.tick();
        BufferedImage frame = mc.render(0, 0);
        int red = 0; for (int x = 440; x < 520; x++) for (int y = 265; y < 285; y++) { int c = frame.getRGB(x, y); if ((c >> 16 & 0xFF) > 140 && (c >> 8 & 0xFF) < 100) red++; }
        assertTrue(red > 20, "NO SIGNAL in red at the centre");
        // 0x80C040 dimmed to 25 % is 0x203010, stored as ABGR.
        assertEquals(4, TornadoTrackerScreen.CHUNK_CACHE.size());
        assertEquals(0xFF103020, TornadoTrackerScreen.CHUNK_CACHE.get(ChunkPos.asLong(1, 1))[0]);
    }
}
