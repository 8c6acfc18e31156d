/*
 * Client-only mixin that can turn off item glint by hooking the start of
 * ItemRenderer.getFoilRenderTypes, reading the current feature snapshot on each call.
 */
package org.norteto.helium.mixin.client;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.norteto.helium.client.HeliumFeatureRouter;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(ItemRenderer.class)
public abstract class ItemRendererMixin {
    @Inject(method = "getFoilRenderTypes", at = @At("HEAD"), cancellable = true)
    private static void helium$disableGlint(RenderType layer, boolean direct, boolean solid, CallbackInfoReturnable<List<RenderType>> cir) {
        // The snapshot is read on every call, so a toggle takes effect without reloading.
        if (HeliumFeatureRouter.getSnapshot().disableItemGlint()) {
            // Setting a return value on this cancellable hook skips the original method, so no
            // foil render types are returned. Otherwise the original runs unchanged.
            cir.setReturnValue(List.of());
        }
    }
}
