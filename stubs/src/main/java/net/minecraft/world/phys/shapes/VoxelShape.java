// Stand-in for Minecraft's VoxelShape: only what the mod calls. A block's shape is the full cube
// or nothing.
package net.minecraft.world.phys.shapes;

public final class VoxelShape {
    private final boolean empty;

    VoxelShape(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }
}
