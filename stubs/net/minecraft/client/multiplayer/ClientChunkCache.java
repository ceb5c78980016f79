// Stand-in for Minecraft's ClientChunkCache: whether a chunk is loaded.
package net.minecraft.client.multiplayer;

public interface ClientChunkCache {
    boolean hasChunk(int x, int z);
}
