/*
 * Replaces the block entity dispatcher's per-renderer visibility test with a stricter one. The
 * renderer's own shouldRender decides first, and everything after it can only turn a yes into a
 * no. The remaining tests read one feature snapshot and share the camera-to-block offset. That
 * offset is used both for the scaled distance cut and for the behind-camera test.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.norteto.helium.client.HeliumCameraForwardCache;
import org.norteto.helium.client.HeliumFeatureRouter;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(BlockEntityRenderDispatcher.class)
public abstract class BlockEntityRenderDispatcherMixin {
    /**
     * Wraps the renderer's own check, so a block entity vanilla skips stays skipped. On top of it:
     * no beacon beams, the renderer's view distance scaled, and nothing past the cull distance
     * behind the camera.
     */
    @Redirect(
            method = "tryExtractRenderState",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/blockentity/BlockEntityRenderer;shouldRender(Lnet/minecraft/world/level/block/entity/BlockEntity;Lnet/minecraft/world/phys/Vec3;)Z"
            )
    )
    private boolean helium$cullBlockEntity(BlockEntityRenderer<BlockEntity, ?> renderer, BlockEntity blockEntity, Vec3 cameraPos) {
        // The snapshot is fetched once, so all the tests below use the same settings even if the
        // router updates them during the frame.
        HeliumFeatureRouter.Snapshot snapshot = HeliumFeatureRouter.getSnapshot();
        if (!renderer.shouldRender(blockEntity, cameraPos)
                || (snapshot.disableBeaconBeams() && renderer instanceof BeaconRenderer)) {
            return false;
        }

        BlockPos pos = blockEntity.getBlockPos();
        // The offset runs from the camera to the block's centre, which is why it adds half a block
        // on each axis. The behind-camera dot product below relies on it pointing in this
        // direction.
        double dx = pos.getX() + 0.5D - cameraPos.x;
        double dy = pos.getY() + 0.5D - cameraPos.y;
        double dz = pos.getZ() + 0.5D - cameraPos.z;
        double distanceSq = dx * dx + dy * dy + dz * dz;
        // A scale of 1.0 leaves the renderer's own distance alone; 0.5 halves 64 blocks to 32.
        double viewDistance = renderer.getViewDistance() * snapshot.blockEntityDistanceScale();
        // A scale of 1.0 or more never culls here, so a larger scale cannot extend the renderer's
        // own limit. Worked example: a view distance of 64 at scale 0.5 gives 32. A block 40
        // blocks away has distanceSq 1600, which is at least 1024, so it is skipped.
        if (snapshot.blockEntityDistanceScale() < 1.0F && distanceSq >= viewDistance * viewDistance) {
            return false;
        }
        // Nothing nearer than the cull distance is culled.
        int cullDistance = snapshot.cullBehindCameraDistance();
        // A negative dot product of the camera's forward direction with the offset means the block
        // lies behind the view plane. That test only applies once the block is at least
        // cullDistance away; with a distance of 0 every block behind the camera is dropped.
        return !(snapshot.cullBlockEntitiesBehindCamera() && distanceSq >= cullDistance * cullDistance
                && HeliumCameraForwardCache.dot(Minecraft.getInstance().gameRenderer.getMainCamera(), dx, dy, dz) < 0.0D);
    }
}
