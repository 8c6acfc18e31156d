/*
 * Post-processes every quad the block model lighter prepares, on both its flat path and its
 * ambient-occlusion path, by overwriting the quad instance after vanilla has filled it in.
 * Injecting at TAIL is what makes this work, because an earlier hook would have its forced values
 * replaced by vanilla's own writes later in the method.
 */
package org.norteto.helium.mixincurrent;

import com.mojang.blaze3d.vertex.QuadInstance;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.BlockModelLighter;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.norteto.helium.client.HeliumRenderMode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BlockModelLighter.class)
public abstract class BlockModelLighterMixin {
    private static final int HELIUM$FULL_BRIGHT_LIGHT = 15728880;

    @Inject(
        method = "prepareQuadFlat",
        at = @At("TAIL")
    )
    private void helium$flattenFlatQuadLighting(
        BlockAndTintGetter world,
        BlockState state,
        BlockPos pos,
        int lightCoords,
        BakedQuad quad,
        QuadInstance quadInstance,
        CallbackInfo ci
    ) {
        helium$forceWhiteQuad(quadInstance);
    }

    @Inject(
        method = "prepareQuadAmbientOcclusion",
        at = @At("TAIL")
    )
    private void helium$flattenAmbientQuadLighting(
        BlockAndTintGetter world,
        BlockState state,
        BlockPos pos,
        BakedQuad quad,
        QuadInstance quadInstance,
        CallbackInfo ci
    ) {
        helium$forceWhiteQuad(quadInstance);
    }

    /**
     * Color and light are forced separately, each under its own switch, and a null instance is
     * skipped. A color of -1 sets every bit of the packed value, replacing whatever tint vanilla
     * computed.
     */
    private static void helium$forceWhiteQuad(QuadInstance quadInstance) {
        if (quadInstance == null) {
            return;
        }
        if (HeliumRenderMode.shouldRemoveGeometryShading()) {
            quadInstance.setColor(-1);
        }
        if (HeliumRenderMode.shouldFlattenGeometryLighting()) {
            quadInstance.setLightCoords(HELIUM$FULL_BRIGHT_LIGHT);
        }
    }
}
