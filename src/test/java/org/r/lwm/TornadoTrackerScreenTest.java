package org.r.lwm;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each test plays the game's part: the mod started on its bus, a 2 x 2 chunk world, keys pressed and ticks run. */
class TornadoTrackerScreenTest {
    static final int OPEN_KEY = 82, LINK_KEY = 78, ESC = 256;
    static final IEventBus MOD_BUS = BusBuilder.builder().build();
    static { new Lwm(MOD_BUS); }
    ClientLevel level = new ClientLevel(); Player player = new Player(); Minecraft mc;

    @BeforeEach void startGame() {
        BlockState grass = new BlockState(new MapColor(0x80C040));
        for (int x = 0; x < 32; x++) for (int z = 0; z < 32; z++) level.setBlockAndUpdate(new BlockPos(x, 63, z), grass);
        player.setPos(8, 64, 8); level.addEntity(player);
        mc = new Minecraft(level, player); MOD_BUS.post(new RegisterKeyMappingsEvent(mc.keyMappings));
        TornadoTrackerEvent.LINKED_RADAR = null; TornadoTrackerScreen.CHUNK_CACHE.clear();
    }
    void tick(int n) { for (int i = 0; i < n; i++) mc.tick(); }

    @Test void theOpenKeyOpensTheTrackerWithoutPauseAndEscClosesIt() {
        mc.pressKey(OPEN_KEY); tick(1);
        assertInstanceOf(TornadoTrackerScreen.class, mc.screen); assertFalse(mc.screen.isPauseScreen());
        mc.pressKey(ESC); assertNull(mc.screen);
    }

    @Test void beforeTheLinkKeyTheTrackerShowsNoSignalAndScansTheChunksAroundThePlayer() {
        mc.pressKey(OPEN_KEY); tick(360);
        BufferedImage frame = mc.render(0, 0);
        int red = 0; for (int x = 440; x < 520; x++) for (int y = 265; y < 285; y++) { int c = frame.getRGB(x, y); if ((c >> 16 & 0xFF) > 140 && (c >> 8 & 0xFF) < 100) red++; }
        assertTrue(red > 20, "NO SIGNAL in red at the centre");
        // 0x80C040 dimmed to 25 % is 0x203010, stored as ABGR.
        assertEquals(4, TornadoTrackerScreen.CHUNK_CACHE.size());
        assertEquals(0xFF103020, TornadoTrackerScreen.CHUNK_CACHE.get(ChunkPos.asLong(1, 1))[0]);
        mc.pressKey(ESC); mc.pressKey(LINK_KEY); tick(1);
        assertEquals(new BlockPos(8, 64, 8), TornadoTrackerEvent.LINKED_RADAR);
    }

    @Test void aScanMapsThunderstormEverywhereAndAnOutboundEntityInItsCellOnlyThenIsReplaced() {
        level.setRainLevel(1.0f); level.setThunderLevel(1.0f);
        // 50 blocks east and 5 south of the radar, in cell (2, 0), moving east at 1 block a tick: 20 m/s.
        Entity entity = new Entity(); entity.setPos(58, 64, 13); entity.setDeltaMovement(new Vec3(1, 0, 0)); level.addEntity(entity);
        mc.pressKey(LINK_KEY); tick(1);
        Map<Long, Float> ref = TornadoTrackerEvent.REFLECTIVITY_MAP, vel = TornadoTrackerEvent.VELOCITY_MAP; long cell = (2 + 51) + (0 + 51) * 101L;
        assertEquals(101 * 101, ref.size());
        assertTrue(ref.values().stream().allMatch(v -> v == 0.8f));
        assertEquals(20 * 50 / Math.sqrt(50 * 50 + 5 * 5), vel.get(cell), 1e-4);
        assertTrue(vel.entrySet().stream().allMatch(e -> e.getKey() == cell || e.getValue() == 0.0f));
        tick(TornadoTrackerEvent.SCAN_INTERVAL_TICKS);
        assertNotSame(ref, TornadoTrackerEvent.REFLECTIVITY_MAP); assertNotSame(vel, TornadoTrackerEvent.VELOCITY_MAP);
    }
}
