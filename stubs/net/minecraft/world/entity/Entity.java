// Stand-in for Minecraft's Entity: a position and a movement per tick.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private Vec3 position = new Vec3(0, 0, 0), deltaMovement = position;
    /**
     * Only stores the position, unlike Minecraft, which also moves the entity's bounding box.
     */
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 deltaMovement) { this.deltaMovement = deltaMovement; }
}
