// Stand-in for Minecraft's VoxelShape: only what the mod calls. A block's shape is the full cube
// or nothing.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private final boolean empty;

    VoxelShape(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }

    /** The boxes the shape is made of, in block coordinates. */
    public List<AABB> toAabbs() {
        return empty ? List.of() : List.of(new AABB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D));
    }
}
