/*
 * Lets the loading overlay be suppressed, either for a reload the reload manager marked hidden or
 * always through the removeLoadingScreen setting. When suppressed, the overlay draws nothing and
 * reports itself ready to fade out at once. On a tick after the fade-out has started, it removes
 * itself from the client and tells the reload manager the hidden overlay is finished.
 */
package org.norteto.helium.mixincurrent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LoadingOverlay;

import org.norteto.helium.client.HeliumReloadManager;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LoadingOverlay.class)
public abstract class LoadingOverlayMixin {
    @Shadow
    @Final
    private Minecraft minecraft;

    @Shadow
    private long fadeOutStart;

    @Inject(
        method = "extractRenderState",
        at = @At("HEAD"),
        cancellable = true
    )
    private void helium$hideLoadingOverlayVisuals(
        GuiGraphicsExtractor context,
        int mouseX,
        int mouseY,
        float delta,
        CallbackInfo ci
    ) {
        if (helium$shouldHideLoadingOverlay()) {
            ci.cancel();
        }
    }

    @Inject(
        method = "isReadyToFadeOut",
        at = @At("HEAD"),
        cancellable = true
    )
    private void helium$skipHiddenLoadingGracePeriod(CallbackInfoReturnable<Boolean> cir) {
        if (helium$shouldHideLoadingOverlay()) {
            cir.setReturnValue(true);
        }
    }

    @Inject(
        method = "tick",
        at = @At("TAIL")
    )
    private void helium$clearHiddenLoadingOverlay(CallbackInfo ci) {
        // A fadeOutStart of -1 means no fade-out has begun, so the overlay is removed only once
        // vanilla has started fading it, not on the first tick it exists.
        if (helium$shouldHideLoadingOverlay() && this.fadeOutStart != -1L) {
            this.minecraft.setOverlay(null);
            HeliumReloadManager.finishHiddenReloadOverlay();
        }
    }

    private static boolean helium$shouldHideLoadingOverlay() {
        return HeliumReloadManager.isReloadOverlayHidden()
            || HeliumConfigManager.get().removeLoadingScreen;
    }
}
