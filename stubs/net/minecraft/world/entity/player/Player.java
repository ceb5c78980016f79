// Stand-in for Minecraft's Player: a position in the world.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;

public class Player {
    private double x, y, z;
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
}
