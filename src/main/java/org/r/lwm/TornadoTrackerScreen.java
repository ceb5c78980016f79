/*
 * Shows a pannable, zoomable weather radar over a dimmed terrain map centred on the linked radar
 * position. tick() records each new reflectivity/velocity map pair from TornadoTrackerEvent into a
 * ten-frame history, and samples the top block colour of loaded chunks into CHUNK_CACHE, a few
 * chunks per tick. render() rebuilds the terrain texture from that cache, then draws the live or
 * played-back radar grid as coloured quads. In velocity modes it groups strong shear into storm
 * cells, draws a warning polygon for each, and logs cells not seen in the previous live frame. The
 * static fields keep cache, log, history, mode and palette across reopenings of the screen.
 */
package org.r.lwm;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;

import org.joml.Matrix4f;

public class TornadoTrackerScreen extends Screen {

    // --- CACHE & DATA STORAGE ---
    public static final Map<Long, int[]> CHUNK_CACHE = new HashMap<>();
    /**
     * Storm cells from the last live frame. render compares new cells against these to decide
     * whether a warning is new.
     */
    public static final List<StormCell> PREVIOUS_CELLS = new ArrayList<>();
    public static final List<TornadoLogEntry> TORNADO_LOG = new ArrayList<>();
    /**
     * Copies of past map pairs, oldest first, capped at MAX_HISTORY_FRAMES by dropping index 0.
     */
    public static final List<RadarFrame> FRAME_HISTORY = new ArrayList<>();
    public static final int MAX_HISTORY_FRAMES = 10;

    // --- MODES & OPTIONS ---
    public enum RadarMode { REFLECTIVITY("REF"), VELOCITY_BASE("VEL (Base)"), VELOCITY_SRM("VEL (SRM)"); public final String label; RadarMode(String n) { label = n; } }
    public static RadarMode currentMode = RadarMode.REFLECTIVITY;

    public enum RadarPalette { STANDARD("Standard"), HIGH_CONTRAST("Contrast"), COLORBLIND("Colorblind"); public final String label; RadarPalette(String n) { label = n; } }
    public static RadarPalette currentPalette = RadarPalette.STANDARD;

    /**
     * Compared by reference, so a new frame is counted only when the event replaces the map
     * object, not when it edits it in place.
     */
    private static Map<Long, Float> lastRefMapInstance = null;
    private static int scansCompleted = 0;
    /**
     * Instance fields, so every new screen restarts its sweep at the corner of a 65 by 65 chunk
     * square (-32..32) around the centre.
     */
    private int mapScanOffsetX = -32, mapScanOffsetZ = -32;
    private static final int SCAN_CHUNKS_PER_TICK = 12;

    // --- COLOR DATA TABLES ---
    private static final int[] REF_STANDARD = { 65535, 62975, 60415, 57599, 55039, 52479, 49919, 47359, 65424, 60016, 54608, 49200, 47872, 42240, 36608, 30976, 16776960, 16774400, 16771840, 16769024, 16766464, 16763904, 16761344, 16758784, 16747520, 16737792, 16728064, 16711680, 15007744, 13369344, 11665408, 10027008, 16711935, 15007973, 13369548, 11665586, 10027161, 16777215, 11184810, 5592405 };
    private static final int[] REF_HIGH_CONTRAST = { 3355443, 4473924, 5592405, 6710886, 7829367, 8947848, 10066329, 11184810, 65280, 58624, 52224, 45568, 39168, 32512, 26112, 19456, 16776960, 16770304, 16763904, 16757248, 16750848, 16744192, 16737792, 16731136, 16711680, 15007744, 13369344, 11665408, 10027008, 8323072, 6684672, 4980736, 16711935, 15007973, 13369548, 11665586, 10027161, 65535, 16777215, 0 };
    private static final int[] REF_COLORBLIND = { 4456788, 4524123, 4591458, 4658793, 4726127, 4727925, 4729466, 4665727, 4601988, 4537992, 4408716, 4279439, 4084370, 3955092, 3760278, 3565208, 3370393, 3175322, 2980506, 2785434, 2590618, 2395545, 2200728, 2071191, 1941909, 1812626, 1814415, 2012555, 2407558, 2998912, 3655802, 4443763, 5362795, 6347106, 7462489, 8708942, 10020675, 11332151, 12774699, 14217245 };

    private static final int[] VEL_STANDARD = {
            65280, 61952, 58624, 55296, 52224, 48896, 45568, 42240, 39168, 35840,
            32512, 29184, 26112, 22784, 19456, 16128, 13056, 9728, 4473924, 6710886,
            6710886, 4473924, 2490368, 3342336, 4128768, 4980736, 5832704, 6684672, 7471104, 8323072,
            9175040, 10027008, 10813440, 11665408, 12517376, 13369344, 14155776, 15007744, 15859712, 16711680
    };

    private static final int[] VEL_COLORBLIND = {
            65535, 62194, 58853, 55512, 52428, 49087, 45746, 42405, 39321, 35980,
            32639, 29298, 26214, 22873, 19532, 16191, 13107, 9766, 4473924, 6710886,
            6710886, 4473924, 2490368, 3342336, 4128768, 4980736, 5832704, 6684672, 7471104, 8323072,
            9175040, 10027008, 10813440, 11665408, 12517376, 13369344, 14155776, 15007744, 15859712, 16711680
    };

    // --- STATE ---
    public static boolean showLog = true;
    /**
     * Pan is held in pre-zoom units and applied after the zoom scale. The map texture uses the
     * inverse of the same transform.
     */
    private double panX = 0, panY = 0, zoom = 0.05;
    private boolean isPlaybackMode = false;
    private int playbackIndex = 0;
    private long lastPlaybackTick = 0;

    private DynamicTexture mapTex;
    private ResourceLocation mapRes;
    private int mapUpdateTimer = 0;

    /**
     * The 256x256 texture matches the on-screen map square, one pixel per texel.
     */
    public TornadoTrackerScreen() {
        super(Component.literal("Weather Radar"));
        mapTex = new DynamicTexture(256, 256, false);
        mapRes = Minecraft.getInstance().getTextureManager().register("radar_map", mapTex);
    }

    /**
     * The EF rating is kept beside the text so the log can colour each line.
     */
    public static class TornadoLogEntry {
        public String message; public int maxEF;
        public TornadoLogEntry(String msg, int ef) { this.message = msg; this.maxEF = ef; }
    }

    /**
     * The player argument is not used. The screen is always opened on the local client.
     */
    public static void open(Player player) { Minecraft.getInstance().setScreen(new TornadoTrackerScreen()); }
    /**
     * Each button changes its setting and then rebuilds all widgets, so every label shows the new
     * value. Mode, palette and log are static and survive reopening. Playback is per instance and
     * restarts at frame 0 with a fresh timer.
     */
    @Override protected void init() { super.init(); addRenderableWidget(new CleanButton(10, 25, 120, 20, Component.literal("Mode: " + currentMode.label), () -> { int nextIndex = (currentMode.ordinal() + 1) % RadarMode.values().length; currentMode = RadarMode.values()[nextIndex]; clearWidgets(); init(); })); addRenderableWidget(new CleanButton(10, 50, 120, 20, Component.literal("Palette: " + currentPalette.label), () -> { int nextIndex = (currentPalette.ordinal() + 1) % RadarPalette.values().length; currentPalette = RadarPalette.values()[nextIndex]; clearWidgets(); init(); })); addRenderableWidget(new CleanButton(10, 75, 120, 20, Component.literal("Log: " + (showLog ? "ON" : "OFF")), () -> { showLog = !showLog; clearWidgets(); init(); })); addRenderableWidget(new CleanButton(10, 100, 120, 20, Component.literal("Playback: " + (isPlaybackMode ? "ON" : "OFF")), () -> { isPlaybackMode = !isPlaybackMode; playbackIndex = 0; lastPlaybackTick = Util.getMillis(); clearWidgets(); init(); })); }
    /**
     * Returning false keeps the game ticking behind the screen, so tick() keeps scanning and
     * picking up new radar data.
     */
    @Override public boolean isPauseScreen() { return false; }
    // Each open registers a new map texture; release it on every way out, not just Esc, so reopening holds one.
    @Override public void removed() { minecraft.getTextureManager().release(mapRes); }

    @Override
    public void tick() {
        super.tick();
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // scansCompleted counts every new reflectivity map, but a history frame is stored only
        // when a velocity map also exists. Both maps are copied so later changes by the event do
        // not alter stored frames.
        if (TornadoTrackerEvent.REFLECTIVITY_MAP != lastRefMapInstance && TornadoTrackerEvent.REFLECTIVITY_MAP != null) { lastRefMapInstance = TornadoTrackerEvent.REFLECTIVITY_MAP; scansCompleted++; if (TornadoTrackerEvent.VELOCITY_MAP != null) { FRAME_HISTORY.add(new RadarFrame(new HashMap<>(TornadoTrackerEvent.REFLECTIVITY_MAP), new HashMap<>(TornadoTrackerEvent.VELOCITY_MAP))); if (FRAME_HISTORY.size() > MAX_HISTORY_FRAMES) FRAME_HISTORY.remove(0); } }
        // Falls back to the player's position when no radar is linked, so the cache still fills
        // while render shows NO SIGNAL.
        BlockPos center = (TornadoTrackerEvent.LINKED_RADAR != null) ? TornadoTrackerEvent.LINKED_RADAR : mc.player.blockPosition();
        // An arithmetic shift floors, so negative block coordinates map to the correct chunk (-1
        // >> 4 = -1).
        int rCX = center.getX() >> 4, rCZ = center.getZ() >> 4;
        // Twelve chunks per tick cover the 4225 chunks of the square in 353 ticks before wrapping.
        // Chunks that are not loaded are skipped and keep any older cache entry. Each colour is
        // scaled to a quarter and packed with blue high and red low, the channel order
        // setPixelRGBA writes.
        for (int chunksProcessed = 0; chunksProcessed < SCAN_CHUNKS_PER_TICK; chunksProcessed++) { int cx = rCX + mapScanOffsetX; int cz = rCZ + mapScanOffsetZ; if (mc.level.getChunkSource().hasChunk(cx, cz)) { long key = ChunkPos.asLong(cx, cz); int[] colors = new int[256]; for (int i = 0; i < 256; i++) { int bx = (cx << 4) + (i % 16); int bz = (cz << 4) + (i / 16); BlockPos pos = new BlockPos(bx, 0, bz); BlockPos top = mc.level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, pos); int col = mc.level.getBlockState(top.below()).getMapColor(mc.level, top.below()).col; int r = (int)(((col >> 16) & 0xFF) * 0.25f); int g = (int)(((col >> 8) & 0xFF) * 0.25f); int b = (int)((col & 0xFF) * 0.25f); colors[i] = 0xFF000000 | (b << 16) | (g << 8) | r; } CHUNK_CACHE.put(key, colors); } mapScanOffsetX++; if (mapScanOffsetX > 32) { mapScanOffsetX = -32; mapScanOffsetZ++; if(mapScanOffsetZ > 32) mapScanOffsetZ = -32; } }
    }

    /**
     * Maps each texel to a world block: wx = viewX + (x - 128) / zoom - panX. At zoom 0.05, texel
     * 0 lies 2560 blocks left of centre. wx & 15 gives the local index even for negative
     * coordinates. Uncached chunks get the background grey.
     */
    private void updateMapTexture(double viewX, double viewZ) {
        NativeImage pixels = mapTex.getPixels(); if (pixels == null) return;
        for (int x = 0; x < 256; x++) { for (int z = 0; z < 256; z++) { int wx = (int) Math.floor(viewX + (x - 128) / zoom - panX); int wz = (int) Math.floor(viewZ + (z - 128) / zoom - panY); int[] c = CHUNK_CACHE.get(ChunkPos.asLong(wx >> 4, wz >> 4)); pixels.setPixelRGBA(x, z, (c != null) ? c[(wx & 15) + (wz & 15) * 16] : 0xFF101010); } } mapTex.upload();
    }

    /**
     * Flattens the signed grid cell to (x + res + 1) + (z + res + 1) * grid; with res 4, grid 9,
     * cell (-4,-4) becomes 10. -999 marks a null map or an absent cell, and callers test for that
     * exact value.
     */
    private float getMapValue(Map<Long, Float> map, int x, int z, int res, int grid) { if (map == null) return -999.0f; long id = x + res + 1 + (((long) z + res + 1) * grid); Float val = map.get(id); return (val != null) ? val : -999.0f; }
    private int[] getActiveReflectivityColors() { if (currentPalette == RadarPalette.HIGH_CONTRAST) return REF_HIGH_CONTRAST; if (currentPalette == RadarPalette.COLORBLIND) return REF_COLORBLIND; return REF_STANDARD; }
    /**
     * High contrast has no velocity table, so it falls back to the standard one.
     */
    private int[] getActiveVelocityColors() { if (currentPalette == RadarPalette.COLORBLIND) return VEL_COLORBLIND; return VEL_STANDARD; }

    /**
     * Returns RGBA floats. Alpha 0 means the caller skips the cell.
     */
    private float[] resolveColor(float val, boolean isVel) {
        if (val == -999.0f || (val <= 0.01f && !isVel)) return new float[]{0.0f, 0.0f, 0.0f, 0.0f};
        int index;
        if (isVel) {
            // Velocity is clamped to ±25. Example: 0 gives ((0 + 1) / 2) * 39 = 19.5, cast to 19;
            // +25 gives 39; -25 gives 0.
            float norm = Math.max(-1.0f, Math.min(1.0f, val / 25.0f));
            index = (int) (((norm + 1.0f) / 2.0f) * 39.0f);
        } else {
            // Reflectivity is scaled by 75 to dBZ, and anything under 5 is hidden. Example: 0.6
            // gives 45 dBZ, norm (45 - 5) / 80 = 0.5, index 19.
            float dbz = val * 75.0f; if (dbz < 5.0f) return new float[]{0f,0f,0f,0f};
            float norm = Math.max(0.0f, Math.min(1.0f, (dbz - 5.0f) / 80.0f));
            index = (int) (norm * 39.0f);
        }
        // The clamp keeps the index in 0..39, so each palette table must hold at least 40 entries.
        index = Math.max(0, Math.min(39, index));
        int hex = isVel ? getActiveVelocityColors()[index] : getActiveReflectivityColors()[index];
        float r = ((hex >> 16) & 0xFF) / 255.0f; float g = ((hex >> 8) & 0xFF) / 255.0f; float b = (hex & 0xFF) / 255.0f;
        return new float[]{r, g, b, 0.9f};
    }

    /**
     * render paints its own opaque background, so the default background is suppressed.
     */
    @Override public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float pt) {}

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        int cx = width / 2, cy = height / 2, size = 256, x0 = cx - size / 2, y0 = cy - size / 2;
        g.fill(0, 0, width, height, 0xFF101010);

        long systemTime = Util.getMillis(); float animTime = (systemTime % 1000) / 1000.0f; float pulse = (float) Math.abs(Math.sin(animTime * Math.PI));

        // Without a linked radar only the pulsing text and the buttons are drawn. No map, grid or
        // log is shown.
        if (TornadoTrackerEvent.LINKED_RADAR == null) { int alpha = (int)(155 + 100 * pulse); g.drawCenteredString(font, "§cNO SIGNAL", cx, cy, (alpha << 24) | 0xFF0000); super.render(g, mouseX, mouseY, pt); return; }

        Map<Long, Float> velMap = TornadoTrackerEvent.VELOCITY_MAP; Map<Long, Float> refMap = TornadoTrackerEvent.REFLECTIVITY_MAP;
        // In playback the displayed frame advances once more than a second has passed, and wraps
        // modulo the current history size.
        if (isPlaybackMode && !FRAME_HISTORY.isEmpty()) { if (systemTime - lastPlaybackTick > 1000) { playbackIndex = (playbackIndex + 1) % FRAME_HISTORY.size(); lastPlaybackTick = systemTime; } RadarFrame frame = FRAME_HISTORY.get(playbackIndex); refMap = frame.reflectivity; velMap = frame.velocity; }

        double viewX = TornadoTrackerEvent.LINKED_RADAR.getX(), viewZ = TornadoTrackerEvent.LINKED_RADAR.getZ();
        // The pre-increment makes the texture rebuild run on every third render call, not every
        // frame.
        if (++mapUpdateTimer > 2) { updateMapTexture(viewX, viewZ); mapUpdateTimer = 0; }
        g.blit(mapRes, x0, y0, 0, 0, size, size);

        // The order matters: move to the screen centre, scale by zoom, then pan in scaled units.
        // Every radar vertex below is therefore given in grid units.
        g.pose().pushPose(); g.pose().translate(cx, cy, 0); g.pose().scale((float)zoom, (float)zoom, 1.0F); g.pose().translate(panX, panY, 0.0D); RenderSystem.enableBlend(); RenderSystem.setShader(GameRenderer::getPositionColorShader);
        boolean canDrawRadar = refMap != null && !refMap.isEmpty();

        if (canDrawRadar) {
            List<StormCell> activeCells = new ArrayList<>(); Tesselator tess = Tesselator.getInstance(); BufferBuilder buffer = tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR); Matrix4f matrix = g.pose().last().pose();
            // A transparent zero-size quad guarantees the buffer has vertices, so buildOrThrow
            // does not fail when every cell is transparent.
            buffer.addVertex(matrix, 0, 0, 0).setColor(0,0,0,0); buffer.addVertex(matrix, 0, 0, 0).setColor(0,0,0,0); buffer.addVertex(matrix, 0, 0, 0).setColor(0,0,0,0); buffer.addVertex(matrix, 0, 0, 0).setColor(0,0,0,0);
            // grid must equal 2 * res + 1 to match the key layout in getMapValue.
            int res = TornadoTrackerEvent.RADAR_RESOLUTION; float step = TornadoTrackerEvent.RADAR_SIM_SIZE / res; int grid = (res * 2) + 1;
            boolean isVel = (currentMode != RadarMode.REFLECTIVITY);
            float stormMotion = 0.0f;
            // Storm motion is the mean of all velocities with magnitude above 0.1; SRM subtracts
            // it from each cell. Example: 10, 12 and 0.05 give a mean of 11, so a cell of 10 shows
            // as -1.
            if (currentMode == RadarMode.VELOCITY_SRM && velMap != null) { float sum = 0; int count = 0; for(float v : velMap.values()) { if (Math.abs(v) > 0.1f) { sum += v; count++; } } if (count > 0) stormMotion = sum / count; }

            // The loops cover -res..res-1, which is 2 * res cells on each axis.
            for (int x = -res; x < res; x++) {
                for (int z = -res; z < res; z++) {
                    float px = x * step, pz = z * step; float cRef = getMapValue(refMap, x, z, res, grid);

                    // Cell detection runs only in velocity modes, so in reflectivity mode
                    // activeCells stays empty.
                    if (isVel && cRef != -999.0f) {
                        float left = getMapValue(velMap, x - 1, z, res, grid); float right = getMapValue(velMap, x + 1, z, res, grid);
                        // Shear between horizontal neighbours, halved and converted from m/s to
                        // mph, then scaled by 1.5. Example: +30 and -30 give 60, then 30, then
                        // about 100.6 mph.
                        if (left != -999.0f && right != -999.0f) { float shear = Math.abs(left - right); float windSpeedMph = (shear / 2.0f) * 2.23694f * 1.5f;
                            // A shear point needs more than 80 mph and reflectivity above 0.55
                            // (41.25 dBZ). It joins the nearest cell whose bounding-box centre is
                            // within 50 units, or starts a new cell.
                            if (windSpeedMph > 80.0f && cRef > 0.55f) { StormCell closest = null; float minDist = Float.MAX_VALUE; for (StormCell cell : activeCells) { float dist = getDistance(cell.getCenterX(), cell.getCenterZ(), px, pz); if (dist < 50.0f) { if (dist < minDist) { minDist = dist; closest = cell; } } } if (closest != null) closest.add(px, pz, windSpeedMph); else { StormCell newCell = new StormCell(); newCell.add(px, pz, windSpeedMph); activeCells.add(newCell); } }
                        }
                    }

                    Map<Long, Float> activeMap = isVel ? velMap : refMap;
                    float val = getMapValue(activeMap, x, z, res, grid);
                    if (currentMode == RadarMode.VELOCITY_SRM && val != -999.0f) val -= stormMotion;
                    float[] color = resolveColor(val, isVel);
                    if (isVel) {
                        // Velocity is hidden where reflectivity is absent or at most 0.08, so
                        // clear air shows no velocity colour.
                        float rVal = getMapValue(refMap, x, z, res, grid); if (rVal == -999.0f || rVal <= 0.08f) color[3] = 0.0f;
                    }
                    if (color[3] != 0.0f) { buffer.addVertex(matrix, px, pz, 0).setColor(color[0], color[1], color[2], color[3]); buffer.addVertex(matrix, px, pz + step, 0).setColor(color[0], color[1], color[2], color[3]); buffer.addVertex(matrix, px + step, pz + step, 0).setColor(color[0], color[1], color[2], color[3]); buffer.addVertex(matrix, px + step, pz, 0).setColor(color[0], color[1], color[2], color[3]); }
                }
            }
            BufferUploader.drawWithShader(buffer.buildOrThrow());

            // Each cell gets a translucent fill, a pulsing outline and a marker at every shear
            // point. Each is drawn with its own buffer.
            for (StormCell cell : activeCells) {
                float cxCell = cell.getCenterX(); float czCell = cell.getCenterZ(); float baseWidth = 20.0f; float projDist = 80.0f; float projWidth = 45.0f;
                float bx1 = cxCell - baseWidth; float bz1 = czCell + baseWidth; float bx2 = cxCell + baseWidth; float bz2 = czCell - baseWidth;
                // The base edge crosses the cell centre on a diagonal, and the far edge sits 80
                // units toward +x/-z with half-width 45. Centre (0,0) gives a base from (-20,20)
                // to (20,-20) and a tip from (35,-125) to (125,-35).
                float tx1 = cxCell + projDist - projWidth; float tz1 = czCell - projDist - projWidth; float tx2 = cxCell + projDist + projWidth; float tz2 = czCell - projDist + projWidth;

                BufferBuilder polyFill = tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR); polyFill.addVertex(matrix, bx1, bz1, 0).setColor(1.0f, 0.0f, 0.0f, 0.20f); polyFill.addVertex(matrix, bx2, bz2, 0).setColor(1.0f, 0.0f, 0.0f, 0.20f); polyFill.addVertex(matrix, tx2, tz2, 0).setColor(1.0f, 0.0f, 0.0f, 0.20f); polyFill.addVertex(matrix, tx1, tz1, 0).setColor(1.0f, 0.0f, 0.0f, 0.20f); BufferUploader.drawWithShader(polyFill.buildOrThrow());

                // Alpha swings between 0.8 and 1.0 with the once-per-second pulse.
                float lineR = 1.0f; float lineG = 0.0f; float lineB = 0.0f; float lineA = 0.8f + 0.2f * pulse;
                BufferBuilder polyLine = tess.begin(VertexFormat.Mode.LINE_STRIP, DefaultVertexFormat.POSITION_COLOR); polyLine.addVertex(matrix, bx1, bz1, 0).setColor(lineR, lineG, lineB, lineA); polyLine.addVertex(matrix, bx2, bz2, 0).setColor(lineR, lineG, lineB, lineA); polyLine.addVertex(matrix, tx2, tz2, 0).setColor(lineR, lineG, lineB, lineA); polyLine.addVertex(matrix, tx1, tz1, 0).setColor(lineR, lineG, lineB, lineA); polyLine.addVertex(matrix, bx1, bz1, 0).setColor(lineR, lineG, lineB, lineA); BufferUploader.drawWithShader(polyLine.buildOrThrow());

                // Dividing by zoom cancels the pose scale, so markers stay about 8 screen pixels
                // at any zoom.
                BufferBuilder icon = tess.begin(VertexFormat.Mode.LINE_STRIP, DefaultVertexFormat.POSITION_COLOR); float s = 8.0f / (float)zoom;
                for (float[] p : cell.points) { icon.addVertex(matrix, p[0] - s, p[1] - s, 0).setColor(1.0f, 0.0f, 0.0f, 1.0f); icon.addVertex(matrix, p[0] + s, p[1] - s, 0).setColor(1.0f, 0.0f, 0.0f, 1.0f); icon.addVertex(matrix, p[0], p[1] + s, 0).setColor(1.0f, 0.0f, 0.0f, 1.0f); icon.addVertex(matrix, p[0] - s, p[1] - s, 0).setColor(1.0f, 0.0f, 0.0f, 1.0f); }
                BufferUploader.drawWithShader(icon.buildOrThrow());

                // A cell is logged only in live mode and only when no previous cell centre is
                // within 70 units. The log keeps the 20 newest entries.
                if (!isPlaybackMode) { boolean isNew = true; for (StormCell prev : PREVIOUS_CELLS) { if (getDistance(prev.getCenterX(), prev.getCenterZ(), cxCell, czCell) < 70.0f) { isNew = false; break; } } if (isNew) { String timeString = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")); int ef = getEFRating(cell.maxWindSpeed); String msg = String.format("[%s] TORNADO WARNING | X:%d Z:%d | Max %d mph", timeString, (int)cxCell, (int)czCell, (int)cell.maxWindSpeed); TORNADO_LOG.add(new TornadoLogEntry(msg, ef)); if (TORNADO_LOG.size() > 20) TORNADO_LOG.remove(0); } }
            }
            // Updated only in live mode, so replayed frames neither log warnings nor change the
            // live comparison set. A reflectivity-mode frame empties it, so cells found again
            // after switching back are logged as new.
            if (!isPlaybackMode) { PREVIOUS_CELLS.clear(); PREVIOUS_CELLS.addAll(activeCells); }
        }
        g.pose().popPose();

        // The box grows 12 pixels per entry, and each line takes its EF colour.
        if (showLog) { int logBoxWidth = 320; g.fill(width - logBoxWidth, 10, width - 10, 15 + (TORNADO_LOG.size() * 12) + 12, 0x88000000); g.drawString(font, "§eActive Warnings:", width - logBoxWidth + 5, 15, 0xFFFFFF); for (int i = 0; i < TORNADO_LOG.size(); i++) { TornadoLogEntry entry = TORNADO_LOG.get(i); int color = getEFColorInt(entry.maxEF); g.drawString(font, entry.message, width - logBoxWidth + 5, 30 + (i * 12), color); } }

        drawColorLegend(g); // DRAW LEGEND

        // The same pulse gives the indicator alpha from 155 to 255.
        if (isPlaybackMode) { int pbAlpha = (int)(155 + 100 * pulse); g.drawString(font, "■ PLAYBACK (" + (playbackIndex+1) + "/" + FRAME_HISTORY.size() + ")", width - 140, 15, (pbAlpha << 24) | 0x00FFFF); } else { int liveAlpha = (int)(155 + 100 * pulse); g.drawString(font, "● LIVE", width - 45, 15, (liveAlpha << 24) | 0xFF0000); g.drawString(font, "Status: Receiving Data", width - 120, height - 35, 0x00FF00); } g.drawString(font, "Scans: " + scansCompleted, width - 100, height - 50, 0xCCCCCC); String titleStr = currentMode == RadarMode.REFLECTIVITY ? "§eREFLECTIVITY (dBZ)" : "§b" + currentMode.name() + " (m/s)"; g.drawString(font, titleStr, 10, 10, 0xFFFFFF); super.render(g, mouseX, mouseY, pt);
    }

    /**
     * Draws one swatch per table entry across a 200-pixel bar: 40 entries give 5 pixels each.
     */
    private void drawColorLegend(GuiGraphics g) {
        int legendWidth = 200;
        int legendHeight = 10;
        int startX = width / 2 - (legendWidth / 2);
        int startY = height - 25;

        g.fill(startX - 2, startY - 12, startX + legendWidth + 2, startY + legendHeight + 2, 0xAA000000);

        int[] activeColors = (currentMode != RadarMode.REFLECTIVITY) ? getActiveVelocityColors() : getActiveReflectivityColors();

        if (currentMode != RadarMode.REFLECTIVITY) {
            if (currentPalette == RadarPalette.COLORBLIND) {
                g.drawCenteredString(font, "-25m/s (Cyan)       0       +25m/s (Red)", width/2, startY - 10, 0xFFFFFF);
            } else {
                g.drawCenteredString(font, "-25m/s (Green)      0      +25m/s (Red)", width/2, startY - 10, 0xFFFFFF);
            }
        } else {
            g.drawCenteredString(font, "Light Rain        Severe        TVS", width/2, startY - 10, 0xFFFFFF);
        }

        float stepX = legendWidth / (float)activeColors.length;
        for (int i = 0; i < activeColors.length; i++) {
            int hex = activeColors[i];
            // The tables hold 24-bit colours, so full alpha is OR-ed in.
            g.fill((int)(startX + i * stepX), startY, (int)(startX + (i+1) * stepX), startY + legendHeight, 0xFF000000 | hex);
        }
    }

    /**
     * Thresholds are inclusive lower bounds: 85.9 mph rates 0, 86 rates 1. Detection starts at 80
     * mph, so logged cells can rate 0.
     */
    private int getEFRating(float mph) { if (mph >= 200) return 5; if (mph >= 166) return 4; if (mph >= 136) return 3; if (mph >= 111) return 2; if (mph >= 86) return 1; return 0; }

    private int getEFColorInt(int ef) {
        switch(ef) {
            case 5: return 0xFF00FF; case 4: return 0xFF0000; case 3: return 0xFF8000;
            case 2: return 0xFFFF00; case 1: return 0x00FF00; case 0: return 0x00FFFF;
            default: return 0xFFFFFF;
        }
    }

    private float getDistance(float x1, float z1, float x2, float z2) { return (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(z1 - z2, 2)); }
    /**
     * Drag is divided by zoom so the view follows the cursor. At zoom 0.05, a 10-pixel drag pans
     * 200 units.
     */
    @Override public boolean mouseDragged(double mX, double mY, int btn, double dX, double dY) { panX += dX / zoom; panY += dY / zoom; return true; }

    /**
     * Each scroll notch multiplies or divides zoom by 1.2, then the result is clamped to
     * 0.005..10.
     */
    @Override public boolean mouseScrolled(double mX, double mY, double sX, double sY) { if (sY > 0) zoom *= 1.2; else if (sY < 0) zoom /= 1.2; zoom = Math.max(0.005, Math.min(zoom, 10.0)); return true; }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Key code 86 cycles the mode like the Mode button and rebuilds widgets so its label
        // updates. Other keys go to the default handling.
        if (keyCode == 86) { int nextIndex = (currentMode.ordinal() + 1) % RadarMode.values().length; currentMode = RadarMode.values()[nextIndex]; clearWidgets(); init(); return true; } return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Holds the copies made in tick, so a frame keeps its values after newer scans arrive.
     */
    public static class RadarFrame {
        public Map<Long, Float> reflectivity; public Map<Long, Float> velocity;
        public RadarFrame(Map<Long, Float> ref, Map<Long, Float> vel) { this.reflectivity = ref; this.velocity = vel; }
    }

    /**
     * Tracks a bounding box, the peak wind and every shear point. Its centre is the box midpoint,
     * not the mean of the points.
     */
    public static class StormCell {
        float minX = Float.MAX_VALUE, minZ = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
        float maxWindSpeed = 0; List<float[]> points = new ArrayList<>();
        void add(float px, float pz, float windSpeed) { minX = Math.min(minX, px); minZ = Math.min(minZ, pz); maxX = Math.max(maxX, px); maxZ = Math.max(maxZ, pz); maxWindSpeed = Math.max(maxWindSpeed, windSpeed); points.add(new float[]{px, pz}); }
        float getCenterX() { return (minX + maxX) / 2.0f; }
        float getCenterZ() { return (minZ + maxZ) / 2.0f; }
    }
}
