// Stand-in for Minecraft's ClientLevel: a small world that the host fills with blocks, entities and weather; a chunk is
// loaded once it holds a block.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class ClientLevel {
    public static final int MIN_Y = -64;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>(); private final Map<BlockPos, Integer> tops = new HashMap<>(); private final Set<Long> chunks = new HashSet<>();
    public void setBlockAndUpdate(BlockPos pos, BlockState state) { blocks.put(pos, state); tops.merge(new BlockPos(pos.getX(), 0, pos.getZ()), pos.getY(), Math::max); chunks.add(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4)); }
    public ClientChunkCache getChunkSource() { return (x, z) -> chunks.contains(ChunkPos.asLong(x, z)); }
    /** The position just above the column's highest block, or the world's floor where the column is empty. */
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) { Integer top = tops.get(new BlockPos(pos.getX(), 0, pos.getZ())); return new BlockPos(pos.getX(), top == null ? MIN_Y : top + 1, pos.getZ()); }
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, BlockState.AIR); }
    private final List<Entity> entities = new ArrayList<>(); private float rainLevel, thunderLevel;
    public void addEntity(Entity entity) { entities.add(entity); }
    public Iterable<Entity> entitiesForRendering() { return entities; }
    public void setRainLevel(float level) { rainLevel = level; }
    public float getRainLevel(float partialTick) { return rainLevel; }
    public void setThunderLevel(float level) { thunderLevel = level; }
    public float getThunderLevel(float partialTick) { return thunderLevel; }
    /** Rain reaches a position at or above its column's top while the rain level is over 0.2. */
    public boolean isRainingAt(BlockPos pos) { return rainLevel > 0.2f && pos.getY() >= getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, pos).getY(); }
}
