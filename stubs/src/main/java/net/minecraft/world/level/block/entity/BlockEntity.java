// Stand-in for Minecraft's BlockEntity: only what the mod calls. The extra state kept for a block
// at one position (a chest, a beacon, a sign...).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public abstract class BlockEntity {
    private final BlockPos worldPosition;

    /**
     * Minecraft's constructor also takes a type and a state.
     */
    protected BlockEntity(BlockPos pos) {
        this.worldPosition = pos;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }
}
