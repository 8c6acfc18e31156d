/*
 * Short-circuits both lookups in the block model lighter's cache. Light coordinates become the
 * fixed full-bright constant when flat lighting is on, and shade brightness becomes 1.0 when
 * shading removal is on. The two switches are independent, so either override can apply alone.
 * When a switch is off, the normal cached value is returned.
 */
package org.norteto.helium.mixincurrent;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.norteto.helium.client.HeliumGrasstopDiagnostics;
import org.norteto.helium.client.HeliumRenderMode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.minecraft.client.renderer.block.BlockModelLighter$Cache")
public abstract class BlockModelLighterCacheMixin {
    private static final int HELIUM$FULL_BRIGHT_LIGHT = 15728880;

    @Inject(method = "getLightCoords", at = @At("HEAD"), cancellable = true)
    private void helium$forceGrassTopCachedLight(
            BlockState state,
            BlockAndTintGetter world,
            BlockPos pos,
            CallbackInfoReturnable<Integer> cir
    ) {
        if (HeliumRenderMode.shouldFlattenGeometryLighting()) {
            cir.setReturnValue(HELIUM$FULL_BRIGHT_LIGHT);
        }
    }

    @Inject(method = "getShadeBrightness", at = @At("HEAD"), cancellable = true)
    private void helium$forceGrassTopCachedBrightness(
            BlockState state,
            BlockAndTintGetter world,
            BlockPos pos,
            CallbackInfoReturnable<Float> cir
    ) {
        // Each shade override is counted in the diagnostics before the value is returned, so the
        // diagnostics reflect how often the vanilla shade path was bypassed.
        if (HeliumRenderMode.shouldRemoveGeometryShading()) {
            HeliumGrasstopDiagnostics.recordVanillaShadeOverride();
            cir.setReturnValue(1.0F);
        }
    }
}
