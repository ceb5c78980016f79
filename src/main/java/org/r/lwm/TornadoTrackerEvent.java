package org.r.lwm;

import java.util.Map;

import net.minecraft.core.BlockPos;

public class TornadoTrackerEvent {

    // --- RADAR GRID ---
    // 50 cells of 20 blocks on each side of the radar: a grid some two thousand blocks across, one cell a pixel at
    // the screen's default zoom.
    public static final int RADAR_RESOLUTION = 50;
    public static final float RADAR_SIM_SIZE = 1000.0f;

    // --- RADAR STATE ---
    public static BlockPos LINKED_RADAR = null;
    public static Map<Long, Float> REFLECTIVITY_MAP = null;
    public static Map<Long, Float> VELOCITY_MAP = null;
}
