/*
 * Cancels the map renderer's render call at its start whenever the current feature snapshot says
 * maps are off.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.client.renderer.MapRenderer;

import org.norteto.helium.client.HeliumFeatureRouter;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MapRenderer.class)
public abstract class MapRendererMixin {
    /**
     * Every map picture is drawn here, on item frames and in the hand. Cancelled, the frame or the
     * held paper shows no map.
     */
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void helium$disableMapRendering(CallbackInfo ci) {
        // The snapshot is read on every call, so switching the option takes effect on the next
        // drawn frame without reloading anything.
        if (HeliumFeatureRouter.getSnapshot().disableMapRendering()) {
            ci.cancel();
        }
    }
}
