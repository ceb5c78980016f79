package org.r.lwm;

import static org.junit.jupiter.api.Assertions.*;
import static org.r.lwm.TornadoTrackerScreen.*;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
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

/**
 * Each test plays the game's part: the mod started on its bus, 2 x 2 chunks of grass around the player at the origin,
 * keys pressed, ticks run and frames rendered. At the default zoom a radar cell of 20 blocks is one pixel, and cell
 * (x, z) is drawn at (480 + x, 270 + z).
 */
class TornadoTrackerScreenTest {
    static final int OPEN_KEY = 82, LINK_KEY = 78, V_KEY = 86, ESC = 256;
    static final IEventBus MOD_BUS = BusBuilder.builder().build();
    static { new Lwm(MOD_BUS); }
    ClientLevel level = new ClientLevel(); Player player = new Player(); Minecraft mc;
    // 500 ms into a second, the screen's pulse is at its height, so warning lines draw opaque.
    long now = 10_500;

    @BeforeEach void startGame() {
        BlockState grass = new BlockState(new MapColor(0x80C040));
        for (int x = -16; x < 16; x++) for (int z = -16; z < 16; z++) level.setBlockAndUpdate(new BlockPos(x, 63, z), grass);
        player.setPos(0.5, 64, 0.5); level.addEntity(player);
        mc = new Minecraft(level, player); MOD_BUS.post(new RegisterKeyMappingsEvent(mc.keyMappings));
        TornadoTrackerEvent.LINKED_RADAR = null; TornadoTrackerEvent.REFLECTIVITY_MAP = null; TornadoTrackerEvent.VELOCITY_MAP = null;
        CHUNK_CACHE.clear(); FRAME_HISTORY.clear(); TORNADO_LOG.clear(); PREVIOUS_CELLS.clear();
        currentMode = RadarMode.REFLECTIVITY; currentPalette = RadarPalette.STANDARD; showLog = true; Util.timeSource = () -> now * 1_000_000L;
    }
    void tick(int n) { for (int i = 0; i < n; i++) mc.tick(); }
    BufferedImage frame(int n) { BufferedImage image = null; for (int i = 0; i < n; i++) image = mc.render(0, 0); return image; }
    void openLinked() { mc.pressKey(LINK_KEY); mc.pressKey(OPEN_KEY); tick(2); }
    void addEntity(double x, double z, double dz, double dx) { Entity entity = new Entity(); entity.setPos(x, 64, z); entity.setDeltaMovement(new Vec3(dx, 0, dz)); level.addEntity(entity); }
    /** The colour c drawn at alpha a over the background 0x101010, within rounding. */
    static void assertDrawn(int c, double a, int actual) { for (int shift = 0; shift <= 16; shift += 8) assertEquals((c >> shift & 0xFF) * a + 16 * (1 - a), actual >> shift & 0xFF, 2); }
    static int count(BufferedImage f, int rgb, int x0, int y0, int x1, int y1) { int n = 0; for (int x = x0; x < x1; x++) for (int y = y0; y < y1; y++) if ((f.getRGB(x, y) & 0xFFFFFF) == rgb) n++; return n; }

    @Test void theOpenKeyOpensTheTrackerWithoutPauseAndEscClosesIt() {
        mc.pressKey(OPEN_KEY); tick(1);
        assertInstanceOf(TornadoTrackerScreen.class, mc.screen); assertFalse(mc.screen.isPauseScreen());
        ResourceLocation map = ResourceLocation.withDefaultNamespace("dynamic/radar_map_1"); assertNotNull(mc.getTextureManager().getTexture(map));
        // Closing releases the map texture, so opening again and again holds no more than one.
        mc.pressKey(ESC); assertNull(mc.screen); assertNull(mc.getTextureManager().getTexture(map));
    }

    @Test void beforeTheLinkKeyTheTrackerShowsNoSignalAndScansTheChunksAroundThePlayer() {
        mc.pressKey(OPEN_KEY); tick(360);
        BufferedImage frame = frame(1); int red = 0;
        for (int x = 440; x < 520; x++) for (int y = 265; y < 285; y++) { int c = frame.getRGB(x, y); if ((c >> 16 & 0xFF) > 140 && (c >> 8 & 0xFF) < 100) red++; }
        assertTrue(red > 20, "NO SIGNAL in red at the centre");
        // 0x80C040 dimmed to 25 % is 0x203010, stored as ABGR.
        assertEquals(4, CHUNK_CACHE.size()); assertEquals(0xFF103020, CHUNK_CACHE.get(ChunkPos.asLong(-1, -1))[0]);
        mc.pressKey(ESC); mc.pressKey(LINK_KEY); tick(1);
        assertEquals(new BlockPos(0, 64, 0), TornadoTrackerEvent.LINKED_RADAR);
    }

    @Test void aScanMapsThunderstormEverywhereAndAnOutboundEntityInItsCellOnlyThenIsReplaced() {
        level.setRainLevel(1.0f); level.setThunderLevel(1.0f);
        addEntity(50, 5, 0, 1); // in cell (2, 0), moving away at 1 block a tick: 20 m/s
        mc.pressKey(LINK_KEY); tick(1);
        Map<Long, Float> ref = TornadoTrackerEvent.REFLECTIVITY_MAP, vel = TornadoTrackerEvent.VELOCITY_MAP; long cell = (2 + 51) + (0 + 51) * 101L;
        assertEquals(101 * 101, ref.size()); assertTrue(ref.values().stream().allMatch(v -> v == 0.8f));
        assertEquals(20 * 50 / Math.sqrt(50 * 50 + 5 * 5), vel.get(cell), 1e-4);
        assertTrue(vel.entrySet().stream().allMatch(e -> e.getKey() == cell || e.getValue() == 0.0f));
        tick(TornadoTrackerEvent.SCAN_INTERVAL_TICKS);
        assertNotSame(ref, TornadoTrackerEvent.REFLECTIVITY_MAP); assertNotSame(vel, TornadoTrackerEvent.VELOCITY_MAP);
    }

    @Test void theTerrainMapShowsTopBlocksInPlaceAndPansAndZooms() {
        level.setBlockAndUpdate(new BlockPos(-3, 64, 0), new BlockState(new MapColor(0xC08040)));
        openLinked(); tick(360);
        for (int i = 0; i < 40; i++) mc.scroll(480, 270, 1); // past the top zoom, 10 pixels a block
        // Block x = -3 lies 20 to 30 pixels left of the radar; 0xC08040 dimmed is 0x302010.
        assertEquals(0x302010, frame(3).getRGB(455, 275) & 0xFFFFFF);
        mc.drag(480, 270, 40, 0);
        assertEquals(0x302010, frame(3).getRGB(495, 275) & 0xFFFFFF);
    }

    @Test void reflectivityEchoesTakeThePaletteThatTheButtonCyclesAboveTheLegend() {
        level.setRainLevel(1.0f); level.setThunderLevel(1.0f); // 60 dBZ: colour 26
        openLinked();
        for (int color : new int[]{0xFF4000, 0xCC0000, 0x1BAF8F, 0xFF4000}) {
            BufferedImage f = frame(1); assertDrawn(color, 0.9, f.getRGB(500, 300)); assertEquals(color, f.getRGB(512, 520) & 0xFFFFFF);
            mc.click(70, 60);
        }
    }

    @Test void theModeButtonAndVCycleVelocityViewsShownOnlyWithinEchoes() {
        level.setRainLevel(1.0f); level.setThunderLevel(1.0f);
        addEntity(50, 5, 0, 1); // 19.9 m/s in cell (2, 0)
        openLinked(); mc.click(70, 35);
        BufferedImage f = frame(1); assertDrawn(0xCC0000, 0.9, f.getRGB(482, 270)); assertDrawn(0x666666, 0.9, f.getRGB(500, 300));
        mc.pressKey(V_KEY); // storm-relative: the mean motion, 19.9 m/s, is taken off
        f = frame(1); assertDrawn(0x666666, 0.9, f.getRGB(482, 270)); assertDrawn(0x00D800, 0.9, f.getRGB(500, 300));
        mc.pressKey(V_KEY); assertEquals(RadarMode.REFLECTIVITY, currentMode);
        level.setRainLevel(0.0f); tick(TornadoTrackerEvent.SCAN_INTERVAL_TICKS); mc.pressKey(V_KEY);
        assertEquals(0x101010, frame(1).getRGB(482, 270) & 0xFFFFFF);
    }

    @Test void aRotatingCoupletRaisesOneWarningDrawnWithPolygonAndMarker() {
        level.setRainLevel(1.0f); level.setThunderLevel(1.0f);
        // A ring of debris 20 blocks round a point 110 blocks south, circling at 2 blocks a tick: three marked cells in
        // a column, the middle one with a shear of 131 mph, EF2.
        for (int i = 0; i < 8; i++) { double a = i * Math.PI / 4; addEntity(10 + 20 * Math.cos(a), 110 + 20 * Math.sin(a), 2 * Math.cos(a), -2 * Math.sin(a)); }
        TORNADO_LOG.addAll(Collections.nCopies(20, new TornadoLogEntry("older", 0)));
        openLinked(); mc.pressKey(V_KEY);
        mc.click(70, 110); frame(2); assertEquals("older", TORNADO_LOG.get(19).message); // replayed frames log nothing
        mc.click(70, 110); for (int i = 0; i < 10; i++) mc.scroll(480, 270, 1);
        BufferedImage f = frame(1); TornadoLogEntry warning = TORNADO_LOG.get(19);
        assertEquals(20, TORNADO_LOG.size()); assertEquals("older", TORNADO_LOG.get(18).message); assertTrue(warning.message.endsWith("] TORNADO WARNING | X:0 Z:100 | Max 131 mph")); assertEquals(2, warning.maxEF);
        assertTrue(count(f, 0xFFFF00, 640, 258, 950, 268) > 20, "EF2 in yellow");
        assertTrue(count(f, 0xFF0000, 470, 292, 490, 295) > 16, "marker"); assertTrue(count(f, 0xFF0000, 496, 260, 520, 300) > 8, "polygon");
        frame(1); assertSame(warning, TORNADO_LOG.get(19));
        mc.click(70, 85); assertEquals(0, count(frame(1), 0xFFFF00, 640, 258, 950, 268));
    }

    @Test void historyKeepsTheNewestTenScansAndPlaybackReplaysThemOneASecond() {
        mc.pressKey(LINK_KEY); mc.pressKey(OPEN_KEY);
        for (int scan = 0; scan < 12; scan++) { level.setRainLevel(0.25f + 0.05f * scan); tick(TornadoTrackerEvent.SCAN_INTERVAL_TICKS); } // reflectivity 0.125 to 0.4
        assertEquals(10, FRAME_HISTORY.size()); assertEquals(0.175f, FRAME_HISTORY.get(0).reflectivity.get(5000L), 1e-6);
        int live = frame(1).getRGB(500, 300);
        mc.click(70, 110); int first = frame(1).getRGB(500, 300); assertNotEquals(live, first);
        now += 500; assertEquals(first, frame(1).getRGB(500, 300));
        for (int i = 1; i < 10; i++) { now += 1001; assertNotEquals(first, frame(1).getRGB(500, 300)); }
        assertEquals(live, frame(1).getRGB(500, 300));
        now += 1001; assertEquals(first, frame(1).getRGB(500, 300));
    }
}
