/*
 * Hides the loading overlay whenever HeliumReloadManager reports it hidden or the config's
 * removeLoadingScreen flag is set. All three injections share helium$shouldHideLoadingOverlay, so
 * they switch on and off together. When it holds, drawing is cancelled and the boolean grace check
 * returns true early. The tail hook then passes null to method_18502 and notifies
 * HeliumReloadManager that the hidden overlay finished.
 */
package org.norteto.helium.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_425;

import org.norteto.helium.client.HeliumReloadManager;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_425.class)
public abstract class SplashOverlayMixin {

    @Shadow @Final private class_310 field_18217;
    @Shadow private long field_17771;

    /**
     * Cancelling at HEAD skips the whole original body, so nothing of the overlay is drawn that
     * frame.
     */
    @Inject(method = "method_25394", at = @At("HEAD"), cancellable = true)
    private void helium$hideLoadingOverlayVisuals(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (helium$shouldHideLoadingOverlay()) {
            ci.cancel();
        }
    }

    @Inject(method = "method_74218", at = @At("HEAD"), cancellable = true)
    private void helium$skipHiddenLoadingGracePeriod(CallbackInfoReturnable<Boolean> cir) {
        if (helium$shouldHideLoadingOverlay()) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "method_74217", at = @At("TAIL"))
    private void helium$clearHiddenLoadingOverlay(CallbackInfo ci) {
        // The -1L guard lets the finishing step run only once field_17771 holds some other value;
        // while it is -1L nothing is cleared or reported.
        if (helium$shouldHideLoadingOverlay() && field_17771 != -1L) {
            this.field_18217.method_18502(null);
            HeliumReloadManager.finishHiddenReloadOverlay();
        }
    }

    private static boolean helium$shouldHideLoadingOverlay() {
        return HeliumReloadManager.isReloadOverlayHidden()
                || HeliumConfigManager.get().removeLoadingScreen;
    }
}
