/*
 * Changes LevelRenderer's world overlays according to the feature snapshot and the client config.
 * The block-breaking overlay and entity outlines are switched off at their entry points when the
 * snapshot asks. The block-selection outline is redrawn when customBlockOutline is on: the HEAD
 * injection on renderBlockOutline draws the outline itself and cancels. Otherwise the redirect
 * forwards the inner renderHitOutline call to the original through WorldRendererAccessor. Custom
 * drawing falls back to that original for near-zero smoothness or shapes not made of exactly one
 * box, and otherwise draws a chamfered box from individual line segments.
 */
package org.norteto.helium.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.BlockOutlineRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.norteto.helium.client.HeliumFeatureRouter;
import org.norteto.helium.client.HeliumRenderMode;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LevelRenderer.class)
public abstract class WorldRendererMixin {
    /**
     * Used only to read the window's base line width for the custom outline.
     */
    @Shadow
    @Final
    private Minecraft minecraft;

    @Inject(method = "extractBlockDestroyAnimation", at = @At("HEAD"), cancellable = true)
    private void helium$disableBlockBreakingOverlay(Camera camera, LevelRenderState renderState, CallbackInfo ci) {
        if (HeliumFeatureRouter.getSnapshot().disableBlockBreakingOverlay()) {
            ci.cancel();
        }
    }

    /**
     * Both this check and the one below read the same flag, so the outline decision and the
     * outline pass switch off together.
     */
    @Inject(method = "shouldShowEntityOutlines", at = @At("HEAD"), cancellable = true)
    private void helium$disableEntityOutlines(CallbackInfoReturnable<Boolean> cir) {
        if (HeliumFeatureRouter.getSnapshot().disableEntityOutlines()) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "doEntityOutline", at = @At("HEAD"), cancellable = true)
    private void helium$skipEntityOutlineFramebuffer(CallbackInfo ci) {
        if (HeliumFeatureRouter.getSnapshot().disableEntityOutlines()) {
            ci.cancel();
        }
    }

    @Inject(method = "renderBlockOutline", at = @At("HEAD"), cancellable = true)
    private void helium$renderCustomBlockOutline(
            MultiBufferSource.BufferSource vertexConsumers,
            PoseStack matrices,
            boolean translucent,
            LevelRenderState renderState,
            CallbackInfo ci) {
        // Read once so every check in this call sees the same config instance.
        HeliumConfig config = HeliumConfigManager.get();
        if (!config.customBlockOutline) {
            return;
        }

        BlockOutlineRenderState outlineState = renderState.blockOutlineRenderState;
        // The outline is drawn only in the call whose translucent flag matches the outline
        // state's; in the other call, or with no target, cancelling suppresses the original
        // drawing entirely.
        if (outlineState == null || outlineState.isTranslucent() != translucent) {
            ci.cancel();
            return;
        }

        // The top byte of the colour is alpha, so a value of 0 means fully transparent. Example: a
        // base width of 2.5 with scale 0.5 draws at 1.25, and a scale of 0 gives 0 and cancels.
        int baseColor = config.getBlockOutlineColor();
        float scaledWidth = minecraft.gameRenderer.getGameRenderState().windowRenderState.appropriateLineWidth
                * config.blockOutlineWidthScale;
        if ((baseColor >>> 24) == 0 || scaledWidth <= 0.01F) {
            ci.cancel();
            return;
        }

        Vec3 cameraPos = renderState.cameraRenderState.pos;
        // Lines are written into the lines render type buffer; endLastBatch submits that batch
        // before the original method is cancelled.
        VertexConsumer vertices = vertexConsumers.getBuffer(RenderTypes.lines());
        float stableSmoothness = helium$stableOutlineSmoothness(config.blockOutlineSmoothness);
        helium$drawCustomBlockOutline(
                (LevelRenderer) (Object) this,
                matrices,
                vertices,
                cameraPos.x,
                cameraPos.y,
                cameraPos.z,
                outlineState,
                baseColor,
                scaledWidth,
                stableSmoothness);
        vertexConsumers.endLastBatch();
        ci.cancel();
    }

    /**
     * Replaces the renderHitOutline call inside renderBlockOutline; it is reached only when the
     * HEAD injection above did not cancel, i.e. when customBlockOutline was off at that moment.
     */
    @Redirect(
            method = "renderBlockOutline",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/LevelRenderer;renderHitOutline(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;DDDLnet/minecraft/client/renderer/state/level/BlockOutlineRenderState;IF)V"
            )
    )
    private void helium$renderSmoothBlockOutline(
            LevelRenderer worldRenderer,
            PoseStack matrices,
            VertexConsumer vertices,
            double cameraX,
            double cameraY,
            double cameraZ,
            BlockOutlineRenderState outlineState,
            int color,
            float lineWidth) {
        HeliumConfig config = HeliumConfigManager.get();
        // When custom outlines are off, the original is called through the invoker with the colour
        // and width it would have used.
        if (!config.customBlockOutline) {
            ((WorldRendererAccessor) worldRenderer).helium$drawBlockOutline(
                    matrices, vertices, cameraX, cameraY, cameraZ, outlineState, color, lineWidth);
            return;
        }

        float stableSmoothness = helium$stableOutlineSmoothness(config.blockOutlineSmoothness);
        helium$drawCustomBlockOutline(
                worldRenderer,
                matrices,
                vertices,
                cameraX,
                cameraY,
                cameraZ,
                outlineState,
                config.getBlockOutlineColor(),
                lineWidth * config.blockOutlineWidthScale,
                stableSmoothness);
    }

    /**
     * Forces smoothness to 0 while geometry shading removal is active; drawCustomBlockOutline then
     * takes the standard outline path instead of chamfering.
     */
    private static float helium$stableOutlineSmoothness(float smoothness) {
        return HeliumRenderMode.shouldRemoveGeometryShading() ? 0.0F : smoothness;
    }

    private static void helium$drawCustomBlockOutline(
            LevelRenderer worldRenderer,
            PoseStack matrices,
            VertexConsumer vertices,
            double cameraX,
            double cameraY,
            double cameraZ,
            BlockOutlineRenderState outlineState,
            int color,
            float lineWidth,
            float smoothness) {
        // Same guard as in the HEAD path: zero alpha or a width at or below 0.01 draws nothing.
        if ((color >>> 24) == 0 || lineWidth <= 0.01F) {
            return;
        }

        // Smoothness is clamped to 0..1 so the corner radius below stays between 0 and 0.08 block.
        float clampedSmoothness = Mth.clamp(smoothness, 0.0F, 1.0F);
        // Only single-box shapes are chamfered; shapes with several boxes, and empty shapes with
        // zero boxes, go to the original outline drawing.
        if (clampedSmoothness <= 0.01F || outlineState.shape().toAabbs().size() != 1) {
            ((WorldRendererAccessor) worldRenderer).helium$drawBlockOutline(
                    matrices, vertices, cameraX, cameraY, cameraZ, outlineState, color, lineWidth);
            return;
        }

        // Shape boxes are in block-local coordinates, so adding block position minus camera
        // position gives camera-relative coordinates for the vertices.
        double offsetX = outlineState.pos().getX() - cameraX;
        double offsetY = outlineState.pos().getY() - cameraY;
        double offsetZ = outlineState.pos().getZ() - cameraZ;
        helium$drawRoundedOutline(matrices, vertices, outlineState.shape(), offsetX, offsetY, offsetZ, color, lineWidth, clampedSmoothness);
    }

    private static void helium$drawRoundedOutline(
            PoseStack matrices,
            VertexConsumer vertices,
            VoxelShape shape,
            double offsetX,
            double offsetY,
            double offsetZ,
            int color,
            float lineWidth,
            float smoothness) {
        if (shape.isEmpty()) {
            return;
        }

        PoseStack.Pose entry = matrices.last();
        // Corner radius in blocks, e.g. smoothness 0.5 gives 0.04.
        double baseRadius = 0.08 * smoothness;

        for (AABB box : shape.toAabbs()) {
            double minX = box.minX + offsetX;
            double minY = box.minY + offsetY;
            double minZ = box.minZ + offsetZ;
            double maxX = box.maxX + offsetX;
            double maxY = box.maxY + offsetY;
            double maxZ = box.maxZ + offsetZ;

            double dx = maxX - minX;
            double dy = maxY - minY;
            double dz = maxZ - minZ;
            double minDim = Math.min(dx, Math.min(dy, dz));
            // The radius is capped at 45% of the smallest box dimension so the inset edges keep
            // positive length. A full block (min 1.0) keeps 0.04; a box 0.0625 thick caps at about
            // 0.028, which wins over 0.08 at smoothness 1.
            double radius = Math.min(baseRadius, minDim * 0.45);

            // Degenerate boxes or radii are drawn as a plain 12-edge box with no chamfers.
            if (radius <= 0.0001 || minDim <= 0.0001) {
                helium$drawBoxEdges(entry, vertices, minX, minY, minZ, maxX, maxY, maxZ, color, lineWidth);
                continue;
            }

            // Each straight edge is shortened by radius at both ends; the chamfer segments below
            // bridge the gaps at the corners.
            double x0 = minX + radius;
            double x1 = maxX - radius;
            double y0 = minY + radius;
            double y1 = maxY - radius;
            double z0 = minZ + radius;
            double z1 = maxZ - radius;

            // Each group draws the four edges parallel to one axis, and is skipped if insetting
            // leaves that run no length.
            if (x1 > x0) {
                helium$drawLine(entry, vertices, x0, minY, minZ, x1, minY, minZ, color, lineWidth);
                helium$drawLine(entry, vertices, x0, maxY, minZ, x1, maxY, minZ, color, lineWidth);
                helium$drawLine(entry, vertices, x0, minY, maxZ, x1, minY, maxZ, color, lineWidth);
                helium$drawLine(entry, vertices, x0, maxY, maxZ, x1, maxY, maxZ, color, lineWidth);
            }

            if (y1 > y0) {
                helium$drawLine(entry, vertices, minX, y0, minZ, minX, y1, minZ, color, lineWidth);
                helium$drawLine(entry, vertices, maxX, y0, minZ, maxX, y1, minZ, color, lineWidth);
                helium$drawLine(entry, vertices, minX, y0, maxZ, minX, y1, maxZ, color, lineWidth);
                helium$drawLine(entry, vertices, maxX, y0, maxZ, maxX, y1, maxZ, color, lineWidth);
            }

            if (z1 > z0) {
                helium$drawLine(entry, vertices, minX, minY, z0, minX, minY, z1, color, lineWidth);
                helium$drawLine(entry, vertices, maxX, minY, z0, maxX, minY, z1, color, lineWidth);
                helium$drawLine(entry, vertices, minX, maxY, z0, minX, maxY, z1, color, lineWidth);
                helium$drawLine(entry, vertices, maxX, maxY, z0, maxX, maxY, z1, color, lineWidth);
            }

            // Each of the six faces gets four 45° cuts, one per corner. Each box corner lies on
            // three faces, so it is closed by three segments that join the ends of the three
            // shortened edges meeting there.
            helium$drawChamfersXY(entry, vertices, minX, minY, maxX, maxY, minZ, radius, color, lineWidth);
            helium$drawChamfersXY(entry, vertices, minX, minY, maxX, maxY, maxZ, radius, color, lineWidth);
            helium$drawChamfersXZ(entry, vertices, minX, minZ, maxX, maxZ, minY, radius, color, lineWidth);
            helium$drawChamfersXZ(entry, vertices, minX, minZ, maxX, maxZ, maxY, radius, color, lineWidth);
            helium$drawChamfersYZ(entry, vertices, minY, minZ, maxY, maxZ, minX, radius, color, lineWidth);
            helium$drawChamfersYZ(entry, vertices, minY, minZ, maxY, maxZ, maxX, radius, color, lineWidth);
        }
    }

    /**
     * Draws the 12 edges in groups of four along X, Y and Z, with no insetting.
     */
    private static void helium$drawBoxEdges(
            PoseStack.Pose entry,
            VertexConsumer vertices,
            double minX,
            double minY,
            double minZ,
            double maxX,
            double maxY,
            double maxZ,
            int color,
            float lineWidth) {
        helium$drawLine(entry, vertices, minX, minY, minZ, maxX, minY, minZ, color, lineWidth);
        helium$drawLine(entry, vertices, minX, maxY, minZ, maxX, maxY, minZ, color, lineWidth);
        helium$drawLine(entry, vertices, minX, minY, maxZ, maxX, minY, maxZ, color, lineWidth);
        helium$drawLine(entry, vertices, minX, maxY, maxZ, maxX, maxY, maxZ, color, lineWidth);

        helium$drawLine(entry, vertices, minX, minY, minZ, minX, maxY, minZ, color, lineWidth);
        helium$drawLine(entry, vertices, maxX, minY, minZ, maxX, maxY, minZ, color, lineWidth);
        helium$drawLine(entry, vertices, minX, minY, maxZ, minX, maxY, maxZ, color, lineWidth);
        helium$drawLine(entry, vertices, maxX, minY, maxZ, maxX, maxY, maxZ, color, lineWidth);

        helium$drawLine(entry, vertices, minX, minY, minZ, minX, minY, maxZ, color, lineWidth);
        helium$drawLine(entry, vertices, maxX, minY, minZ, maxX, minY, maxZ, color, lineWidth);
        helium$drawLine(entry, vertices, minX, maxY, minZ, minX, maxY, maxZ, color, lineWidth);
        helium$drawLine(entry, vertices, maxX, maxY, minZ, maxX, maxY, maxZ, color, lineWidth);
    }

    private static void helium$drawChamfersXY(
            PoseStack.Pose entry,
            VertexConsumer vertices,
            double minX,
            double minY,
            double maxX,
            double maxY,
            double zPlane,
            double radius,
            int color,
            float lineWidth) {
        // Callers already pass a radius above 0.0001; this guard only stops a zero or negative
        // radius from drawing inverted segments.
        if (radius <= 0.0) {
            return;
        }

        // Each segment runs from the shortened end of the Y edge to the shortened end of the X
        // edge at the same corner, in the face at zPlane.
        helium$drawLine(entry, vertices, minX, minY + radius, zPlane, minX + radius, minY, zPlane, color, lineWidth);
        helium$drawLine(entry, vertices, minX, maxY - radius, zPlane, minX + radius, maxY, zPlane, color, lineWidth);
        helium$drawLine(entry, vertices, maxX - radius, minY, zPlane, maxX, minY + radius, zPlane, color, lineWidth);
        helium$drawLine(entry, vertices, maxX - radius, maxY, zPlane, maxX, maxY - radius, zPlane, color, lineWidth);
    }

    private static void helium$drawChamfersXZ(
            PoseStack.Pose entry,
            VertexConsumer vertices,
            double minX,
            double minZ,
            double maxX,
            double maxZ,
            double yPlane,
            double radius,
            int color,
            float lineWidth) {
        if (radius <= 0.0) {
            return;
        }

        // Same corner cuts in the horizontal face at yPlane, joining the Z and X edge ends.
        helium$drawLine(entry, vertices, minX, yPlane, minZ + radius, minX + radius, yPlane, minZ, color, lineWidth);
        helium$drawLine(entry, vertices, minX, yPlane, maxZ - radius, minX + radius, yPlane, maxZ, color, lineWidth);
        helium$drawLine(entry, vertices, maxX - radius, yPlane, minZ, maxX, yPlane, minZ + radius, color, lineWidth);
        helium$drawLine(entry, vertices, maxX - radius, yPlane, maxZ, maxX, yPlane, maxZ - radius, color, lineWidth);
    }

    private static void helium$drawChamfersYZ(
            PoseStack.Pose entry,
            VertexConsumer vertices,
            double minY,
            double minZ,
            double maxY,
            double maxZ,
            double xPlane,
            double radius,
            int color,
            float lineWidth) {
        if (radius <= 0.0) {
            return;
        }

        // Same corner cuts in the face at xPlane, joining the Z and Y edge ends.
        helium$drawLine(entry, vertices, xPlane, minY, minZ + radius, xPlane, minY + radius, minZ, color, lineWidth);
        helium$drawLine(entry, vertices, xPlane, minY, maxZ - radius, xPlane, minY + radius, maxZ, color, lineWidth);
        helium$drawLine(entry, vertices, xPlane, maxY - radius, minZ, xPlane, maxY, minZ + radius, color, lineWidth);
        helium$drawLine(entry, vertices, xPlane, maxY - radius, maxZ, xPlane, maxY, maxZ - radius, color, lineWidth);
    }

    private static void helium$drawLine(
            PoseStack.Pose entry,
            VertexConsumer vertices,
            double x1,
            double y1,
            double z1,
            double x2,
            double y2,
            double z2,
            int color,
            float lineWidth) {
        // The normal holds the segment's unit direction. Segments shorter than about 0.001
        // (squared length 1e-6) use an up vector instead, so normalize is never applied to a zero
        // vector.
        Vector3f normal = new Vector3f((float) (x2 - x1), (float) (y2 - y1), (float) (z2 - z1));
        if (normal.lengthSquared() > 1.0E-6F) {
            normal.normalize();
        } else {
            normal.set(0.0F, 1.0F, 0.0F);
        }

        // Each segment is two vertices with identical colour, direction and width.
        vertices.addVertex(entry, (float) x1, (float) y1, (float) z1)
                .setColor(color)
                .setNormal(entry, normal)
                .setLineWidth(lineWidth);
        vertices.addVertex(entry, (float) x2, (float) y2, (float) z2)
                .setColor(color)
                .setNormal(entry, normal)
                .setLineWidth(lineWidth);
    }
}
