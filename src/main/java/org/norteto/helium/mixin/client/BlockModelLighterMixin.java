/*
 * Runs after vanilla has filled a quad's colour and light, for both the flat and the
 * ambient-occlusion lighting paths. When HeliumRenderMode asks for flattened geometry lighting and
 * GUI lighting is not preserved, it overwrites the colour with opaque white and the light with the
 * maximum packed value. Injecting at TAIL matters because vanilla's values must already be written
 * before they are replaced.
 */
package org.norteto.helium.mixin.client;

import com.mojang.blaze3d.vertex.QuadInstance;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.BlockModelLighter;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.norteto.helium.client.HeliumRenderContext;
import org.norteto.helium.client.HeliumRenderMode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BlockModelLighter.class)
public abstract class BlockModelLighterMixin {
    /**
     * Packs block light and sky light both at the maximum level 15, stored as 15 << 4 in each
     * 16-bit half.
     */
    private static final int HELIUM$FULL_BRIGHT_LIGHT = 0x00F000F0;

    @Inject(method = "prepareQuadFlat", at = @At("TAIL"))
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

    @Inject(method = "prepareQuadAmbientOcclusion", at = @At("TAIL"))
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

    private static void helium$forceWhiteQuad(QuadInstance quadInstance) {
        if (quadInstance == null) {
            return;
        }

        // The render-mode check and the GUI-lighting check match the shading hook on block states,
        // so both flatten together.
        if (!HeliumRenderMode.shouldFlattenGeometryLighting() || HeliumRenderContext.shouldPreserveGuiLighting()) {
            return;
        }

        quadInstance.setColor(0xFFFFFFFF);
        quadInstance.setLightCoords(HELIUM$FULL_BRIGHT_LIGHT);
    }
}
