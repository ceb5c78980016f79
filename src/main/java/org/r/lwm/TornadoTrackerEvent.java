package org.r.lwm;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

public class TornadoTrackerEvent {

    // --- RADAR GRID ---
    // 50 cells of 20 blocks on each side of the radar: a grid some two thousand blocks across, one cell a pixel at
    // the screen's default zoom.
    public static final int RADAR_RESOLUTION = 50;
    public static final float RADAR_SIM_SIZE = 1000.0f;
    public static final int SCAN_INTERVAL_TICKS = 100;

    // --- RADAR STATE ---
    public static BlockPos LINKED_RADAR = null;
    public static Map<Long, Float> REFLECTIVITY_MAP = null;
    public static Map<Long, Float> VELOCITY_MAP = null;
    private static int scanTimer = 0;

    // --- KEYS ---
    // 82 and 78 are GLFW's codes for R and N, which the game leaves unbound.
    public static final KeyMapping OPEN_TRACKER_KEY = new KeyMapping("key.lwm.open_tracker", 82, "key.categories.lwm");
    public static final KeyMapping LINK_RADAR_KEY = new KeyMapping("key.lwm.link_radar", 78, "key.categories.lwm");

    public static void registerKeyMappings(RegisterKeyMappingsEvent event) { event.register(OPEN_TRACKER_KEY); event.register(LINK_RADAR_KEY); }

    /**
     * Linking scans at once, then every SCAN_INTERVAL_TICKS (5 seconds) while a level is loaded.
     */
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance(); if (mc.level == null || mc.player == null) return;
        while (OPEN_TRACKER_KEY.consumeClick()) TornadoTrackerScreen.open(mc.player);
        while (LINK_RADAR_KEY.consumeClick()) { LINKED_RADAR = mc.player.blockPosition(); scanTimer = 0; }
        if (LINKED_RADAR != null && scanTimer++ % SCAN_INTERVAL_TICKS == 0) scan(mc.level);
    }

    /**
     * Fills new maps on every scan, since the screen tells a new scan by reference, keyed as its getMapValue reads
     * them. Cell (x, z) covers the columns from radar + x * step to radar + (x + 1) * step and is sampled at its
     * centre. Plain rain gives 0.5 (37.5 dBZ), under the screen's 0.55 floor for a tornado, and a full thunderstorm
     * 0.8 (60 dBZ). Velocity is the mean Doppler speed in m/s of the cell's entities along the beam, positive away
     * from the radar; a tick is 1/20 s.
     */
    private static void scan(ClientLevel level) {
        int res = RADAR_RESOLUTION, grid = 2 * res + 1; float step = RADAR_SIM_SIZE / res; float rainRef = level.getRainLevel(1.0f) * 0.5f + level.getThunderLevel(1.0f) * 0.3f;
        Map<Long, float[]> radial = new HashMap<>();
        for (Entity e : level.entitiesForRendering()) { double dx = e.position().x - LINKED_RADAR.getX(), dz = e.position().z - LINKED_RADAR.getZ(), dist = Math.sqrt(dx * dx + dz * dz); int x = (int) Math.floor(dx / step), z = (int) Math.floor(dz / step); if (dist == 0 || Math.abs(x) > res || Math.abs(z) > res) continue; Vec3 m = e.getDeltaMovement(); float[] sum = radial.computeIfAbsent(cellKey(x, z, res, grid), k -> new float[2]); sum[0] += (float) ((m.x * dx + m.z * dz) / dist * 20.0); sum[1]++; }
        Map<Long, Float> refMap = new HashMap<>(), velMap = new HashMap<>();
        for (int x = -res; x <= res; x++) { for (int z = -res; z <= res; z++) { long key = cellKey(x, z, res, grid); BlockPos column = new BlockPos(LINKED_RADAR.getX() + (int) Math.floor((x + 0.5f) * step), 0, LINKED_RADAR.getZ() + (int) Math.floor((z + 0.5f) * step)); refMap.put(key, level.isRainingAt(level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, column)) ? rainRef : 0.0f); float[] sum = radial.get(key); velMap.put(key, sum == null ? 0.0f : sum[0] / sum[1]); } }
        VELOCITY_MAP = velMap; REFLECTIVITY_MAP = refMap;
    }

    private static long cellKey(int x, int z, int res, int grid) { return x + res + 1 + ((long) z + res + 1) * grid; }
}
