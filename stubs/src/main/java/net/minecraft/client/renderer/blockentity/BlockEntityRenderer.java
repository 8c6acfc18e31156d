// Stand-in for Minecraft's BlockEntityRenderer: only what the mod calls. Draws one kind of block
// entity from its render state S (nothing is drawn here); by default a block entity is drawn
// while its block's centre is within 64 blocks of the camera.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public interface BlockEntityRenderer<T extends BlockEntity, S> {
    default int getViewDistance() {
        return 64;
    }

    default boolean shouldRender(T blockEntity, Vec3 cameraPos) {
        BlockPos pos = blockEntity.getBlockPos();
        double distance = getViewDistance();
        return new Vec3(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D).distanceToSqr(cameraPos) < distance * distance;
    }
}
