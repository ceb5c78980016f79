// Stand-in for Minecraft's ClientLevel: a small world that the host fills block by block; a chunk is loaded once it holds a block.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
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
}
