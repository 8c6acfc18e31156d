/*
 * Block tessellation is reworked in two ways: when geometry shading is removed, flat tessellation
 * replaces ambient occlusion, and leaf quads are scaled, swayed by wind and given extra puffy
 * shell copies. Per-quad state passes through a thread-local. The HEAD injection on
 * putQuadWithTint builds a RenderContext, the redirected put call reads it to transform and tint
 * the quad, and the RETURN injection clears it. Every emitted quad goes through
 * helium$putGrassTopQuad, which writes a tint colour and, if enabled, full-bright light into the
 * QuadInstance before forwarding it.
 */
package org.norteto.helium.mixincurrent;

import com.mojang.blaze3d.vertex.QuadInstance;

import java.util.List;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.BlockQuadOutput;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

import org.norteto.helium.client.HeliumBetterLeaves;
import org.norteto.helium.client.HeliumGrasstopDiagnostics;
import org.norteto.helium.client.HeliumRenderMode;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ModelBlockRenderer.class)
public abstract class ModelBlockRendererMixin {
    /**
     * Holds the context for the quad currently inside putQuadWithTint on this thread. Because it
     * is a ThreadLocal, threads that tessellate at the same time never see each other's context.
     */
    @Unique
    private static final ThreadLocal<RenderContext> helium$renderContext = new ThreadLocal<>();

    /**
     * Shadow stubs: Mixin links these to the target class's own methods, so the AssertionError
     * bodies are never run.
     */
    @Shadow
    private int getTintColor(BlockAndTintGetter world, BlockState state, BlockPos pos, int tintIndex) {
        throw new AssertionError();
    }

    @Shadow
    private void tesselateFlat(
            BlockQuadOutput output,
            float sectionX,
            float sectionY,
            float sectionZ,
            List<BlockStateModelPart> parts,
            BlockAndTintGetter world,
            BlockState state,
            BlockPos pos
    ) {
        throw new AssertionError();
    }

    @Shadow
    private void tesselateAmbientOcclusion(
            BlockQuadOutput output,
            float sectionX,
            float sectionY,
            float sectionZ,
            List<BlockStateModelPart> parts,
            BlockAndTintGetter world,
            BlockState state,
            BlockPos pos
    ) {
        throw new AssertionError();
    }

    /**
     * Packed lightmap coordinates with 0xF0 in both the low (block) and high (sky) 16-bit halves,
     * used as full brightness.
     */
    @Unique
    private static final int HELIUM$FULL_BRIGHT_LIGHT = 0x00F000F0;

    /**
     * When shading removal is off, this still calls the ambient-occlusion pass, so vanilla
     * behaviour is kept. Otherwise it records a diagnostic and swaps in the flat pass, so vertex
     * brightness no longer depends on neighbouring occlusion.
     */
    @Redirect(
            method = "tesselateBlock",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/block/ModelBlockRenderer;tesselateAmbientOcclusion(Lnet/minecraft/client/renderer/block/BlockQuadOutput;FFFLjava/util/List;Lnet/minecraft/client/renderer/block/BlockAndTintGetter;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/BlockPos;)V"
            )
    )
    private void helium$forceStableFlatGrassTopTessellation(
            ModelBlockRenderer renderer,
            BlockQuadOutput output,
            float sectionX,
            float sectionY,
            float sectionZ,
            List<BlockStateModelPart> parts,
            BlockAndTintGetter world,
            BlockState state,
            BlockPos pos
    ) {
        if (!HeliumRenderMode.shouldRemoveGeometryShading()) {
            tesselateAmbientOcclusion(output, sectionX, sectionY, sectionZ, parts, world, state, pos);
            return;
        }
        HeliumGrasstopDiagnostics.recordVanillaFlatPass();
        tesselateFlat(output, sectionX, sectionY, sectionZ, parts, world, state, pos);
    }

    /**
     * Every call either sets or removes the thread-local, so a value left behind by an earlier
     * quad cannot reach the put redirect. For example, an untinted stone quad under shading
     * removal has no leaf context and is not tinted, so the value is removed.
     */
    @Inject(method = "putQuadWithTint", at = @At("HEAD"))
    private void helium$captureBetterLeavesTransform(
            BlockQuadOutput output,
            float sectionX,
            float sectionY,
            float sectionZ,
            BlockAndTintGetter world,
            BlockState state,
            BlockPos pos,
            BakedQuad quad,
            CallbackInfo ci
    ) {
        LeafContext leafContext = helium$createLeafContext(state, pos);
        // A tintIndex of -1 marks an untinted quad. Only tinted quads need the world, state and
        // position later to look up a tint colour.
        boolean grassTopQuad = HeliumRenderMode.shouldRemoveGeometryShading() && quad.materialInfo().tintIndex() != -1;
        if (leafContext == null && !grassTopQuad) {
            helium$renderContext.remove();
            return;
        }
        helium$renderContext.set(new RenderContext(world, state, pos, leafContext));
    }

    /**
     * Clears the context after the method returns, so a put call made outside putQuadWithTint
     * finds null. If putQuadWithTint throws, the value stays until the next HEAD injection
     * replaces or removes it.
     */
    @Inject(method = "putQuadWithTint", at = @At("RETURN"))
    private void helium$clearBetterLeavesTransform(
            BlockQuadOutput output,
            float sectionX,
            float sectionY,
            float sectionZ,
            BlockAndTintGetter world,
            BlockState state,
            BlockPos pos,
            BakedQuad quad,
            CallbackInfo ci
    ) {
        helium$renderContext.remove();
    }

    /**
     * A null context or leaf context forwards the original quad unchanged apart from colour and
     * light. A leaf context emits the transformed base quad, plus four shells when puffy. All
     * copies share one QuadInstance.
     */
    @Redirect(
            method = "putQuadWithTint",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/block/BlockQuadOutput;put(FFFLnet/minecraft/client/resources/model/geometry/BakedQuad;Lcom/mojang/blaze3d/vertex/QuadInstance;)V"
            )
    )
    private void helium$putBetterLeavesQuad(
            BlockQuadOutput output,
            float sectionX,
            float sectionY,
            float sectionZ,
            BakedQuad quad,
            QuadInstance instance
    ) {
        RenderContext context = helium$renderContext.get();
        LeafContext leafContext = context == null ? null : context.leafContext;
        if (leafContext == null) {
            helium$putGrassTopQuad(output, sectionX, sectionY, sectionZ, quad, instance, context);
            return;
        }

        helium$putGrassTopQuad(output, sectionX, sectionY, sectionZ,
                helium$transformQuad(quad, leafContext.scale, leafContext.swayX, leafContext.swayY, leafContext.swayZ), instance, context);
        if (!leafContext.puffy) {
            return;
        }

        // Puffy leaves: four extra shifted copies of the quad form a fuller shell around the block.
        float offset = leafContext.shellOffset;
        // Each shell uses shellScale and damps vertical sway to 35%. The pairs shift by ±offset
        // along X, or along Z with vertical lifts of +0.45·offset and −0.25·offset. For example,
        // offset 0.1 and swayY 0.2 give Y shifts of 0.115 and 0.045 for the Z pair, and 0.07 for
        // the X pair.
        float shellScale = leafContext.shellScale;
        helium$putGrassTopQuad(output, sectionX, sectionY, sectionZ,
                helium$transformQuad(quad, shellScale, leafContext.swayX + offset, leafContext.swayY * 0.35F, leafContext.swayZ), instance, context);
        helium$putGrassTopQuad(output, sectionX, sectionY, sectionZ,
                helium$transformQuad(quad, shellScale, leafContext.swayX - offset, leafContext.swayY * 0.35F, leafContext.swayZ), instance, context);
        helium$putGrassTopQuad(output, sectionX, sectionY, sectionZ,
                helium$transformQuad(quad, shellScale, leafContext.swayX, leafContext.swayY * 0.35F + offset * 0.45F, leafContext.swayZ + offset), instance, context);
        helium$putGrassTopQuad(output, sectionX, sectionY, sectionZ,
                helium$transformQuad(quad, shellScale, leafContext.swayX, leafContext.swayY * 0.35F - offset * 0.25F, leafContext.swayZ - offset), instance, context);
    }

    /**
     * For leaf states this forces true, so faces hidden by adjacent blocks are still drawn. It
     * applies whenever the betterLeaves setting is on, even with no scale or sway. All other
     * states fall through to the vanilla check.
     */
    @Inject(method = "shouldRenderFace", at = @At("HEAD"), cancellable = true)
    private void helium$renderBetterLeavesInteriorFaces(
            BlockAndTintGetter world,
            BlockState state,
            Direction face,
            BlockPos pos,
            CallbackInfoReturnable<Boolean> cir
    ) {
        if (helium$isBetterLeavesState(state)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Returns null when the leaf settings would leave the quad unchanged; the redirect then passes
     * the original quad through.
     */
    @Unique
    private static LeafContext helium$createLeafContext(BlockState state, BlockPos pos) {
        if (!helium$isBetterLeavesState(state)) {
            return null;
        }

        HeliumConfig config = HeliumConfigManager.get();
        float puffAmount = HeliumBetterLeaves.effectivePuffAmount(config.betterLeavesPuffy, config.betterLeavesPuffAmount);
        float scale = HeliumBetterLeaves.puffScale(puffAmount);
        // Shell values are only computed when the puff amount is positive. Otherwise they take
        // neutral values: offset 0 and scale 1.
        float distance = puffAmount;
        boolean puffy = distance > 0.0F;
        float shellOffset = puffy ? HeliumBetterLeaves.shellOffset(distance) : 0.0F;
        float shellScale = puffy ? HeliumBetterLeaves.shellScale(distance) : 1.0F;
        float swayX = 0.0F;
        float swayY = 0.0F;
        float swayZ = 0.0F;
        // Sway is computed only when it is enabled and both strength and speed are positive. Each
        // axis offset takes the block's coordinates and a time derived from the wind speed.
        if (config.betterLeavesWindSway && config.betterLeavesWindStrength > 0.0F && config.betterLeavesWindSpeed > 0.0F) {
            double seconds = HeliumBetterLeaves.windTime(config.betterLeavesWindSpeed);
            swayX = HeliumBetterLeaves.windOffsetX(pos.getX(), pos.getY(), pos.getZ(), seconds, config.betterLeavesWindStrength);
            swayY = HeliumBetterLeaves.windOffsetY(pos.getX(), pos.getY(), pos.getZ(), seconds, config.betterLeavesWindStrength);
            swayZ = HeliumBetterLeaves.windOffsetZ(pos.getX(), pos.getY(), pos.getZ(), seconds, config.betterLeavesWindStrength);
        }

        // The 0.0001 tolerance treats near-identity values as identity. For example, scale 1.00005
        // with zero sway and no puff returns null, so no new quads are allocated.
        if (Math.abs(scale - 1.0F) < 0.0001F
                && Math.abs(swayX) < 0.0001F
                && Math.abs(swayY) < 0.0001F
                && Math.abs(swayZ) < 0.0001F
                && !puffy) {
            return null;
        }
        return new LeafContext(scale, swayX, swayY, swayZ, puffy, shellOffset, shellScale);
    }

    /**
     * Matches the LEAVES tag or any block whose registry path ends in "_leaves". Both cases also
     * require the betterLeaves setting. A null state is never a leaf.
     */
    @Unique
    private static boolean helium$isBetterLeavesState(BlockState state) {
        if (state == null) {
            return false;
        }
        return (state.is(BlockTags.LEAVES)
                || BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath().endsWith("_leaves"))
                && HeliumConfigManager.get().betterLeaves;
    }

    /**
     * Builds a new quad rather than changing the input. UVs, direction and materialInfo are
     * copied, so texture, face and tint index stay the same.
     */
    @Unique
    private static BakedQuad helium$transformQuad(BakedQuad quad, float scale, float offsetX, float offsetY, float offsetZ) {
        return new BakedQuad(
                helium$transformPosition(quad.position0(), scale, offsetX, offsetY, offsetZ),
                helium$transformPosition(quad.position1(), scale, offsetX, offsetY, offsetZ),
                helium$transformPosition(quad.position2(), scale, offsetX, offsetY, offsetZ),
                helium$transformPosition(quad.position3(), scale, offsetX, offsetY, offsetZ),
                quad.packedUV0(),
                quad.packedUV1(),
                quad.packedUV2(),
                quad.packedUV3(),
                quad.direction(),
                quad.materialInfo()
        );
    }

    @Unique
    private static Vector3f helium$transformPosition(Vector3fc position, float scale, float offsetX, float offsetY, float offsetZ) {
        float x = position.x();
        float y = position.y();
        float z = position.z();
        if (Math.abs(scale - 1.0F) >= 0.0001F) {
            x = 0.5F + (x - 0.5F) * scale;
            y = 0.5F + (y - 0.5F) * scale;
            z = 0.5F + (z - 0.5F) * scale;
        }
        return new Vector3f(x + offsetX, y + offsetY, z + offsetZ);
    }

    /**
     * With shading removal off, the quad is forwarded untouched. Otherwise the colour is always
     * overwritten: -1 for untinted quads or when no context exists, or the world tint for tinted
     * quads.
     */
    @Unique
    private void helium$putGrassTopQuad(
            BlockQuadOutput output,
            float sectionX,
            float sectionY,
            float sectionZ,
            BakedQuad quad,
            QuadInstance instance,
            RenderContext context
    ) {
        if (!HeliumRenderMode.shouldRemoveGeometryShading()) {
            output.put(sectionX, sectionY, sectionZ, quad, instance);
            return;
        }

        int tint = -1;
        int tintIndex = quad.materialInfo().tintIndex();
        if (tintIndex != -1 && context != null) {
            // The world, state and position come from the context captured at HEAD for this same
            // quad.
            tint = getTintColor(context.world, context.state, context.pos, tintIndex);
            // Tint colors without alpha are made fully opaque.
            if ((tint & 0xFF000000) == 0) {
                tint |= 0xFF000000;
            }
        }

        instance.setColor(tint);
        // Full-bright light is a separate setting, applied on top of the colour reset only when
        // lighting flattening is also on.
        if (HeliumRenderMode.shouldFlattenGeometryLighting()) {
            instance.setLightCoords(HELIUM$FULL_BRIGHT_LIGHT);
        }
        output.put(sectionX, sectionY, sectionZ, quad, instance);
    }

    /**
     * Immutable per-quad leaf parameters. Scale and sway shape the base quad; shellOffset and
     * shellScale are read only when puffy is true.
     */
    @Unique
    private static final class LeafContext {
        private final float scale;
        private final float swayX;
        private final float swayY;
        private final float swayZ;
        private final boolean puffy;
        private final float shellOffset;
        private final float shellScale;

        private LeafContext(float scale, float swayX, float swayY, float swayZ, boolean puffy, float shellOffset, float shellScale) {
            this.scale = scale;
            this.swayX = swayX;
            this.swayY = swayY;
            this.swayZ = swayZ;
            this.puffy = puffy;
            this.shellOffset = shellOffset;
            this.shellScale = shellScale;
        }
    }

    /**
     * Captures what the tint lookup needs. leafContext is null for a tinted non-leaf quad kept
     * only for its colour.
     */
    @Unique
    private static final class RenderContext {
        private final BlockAndTintGetter world;
        private final BlockState state;
        private final BlockPos pos;
        private final LeafContext leafContext;

        private RenderContext(BlockAndTintGetter world, BlockState state, BlockPos pos, LeafContext leafContext) {
            this.world = world;
            this.state = state;
            this.pos = pos;
            this.leafContext = leafContext;
        }
    }
}
