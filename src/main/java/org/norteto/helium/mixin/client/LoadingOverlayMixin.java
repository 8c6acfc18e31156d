/*
 * Hides the resource loading overlay when a reload was flagged as hidden, or when
 * removeLoadingScreen is set and no world is loaded. Drawing is cancelled only once fadeOutStart
 * has left -1. At the end of such a tick the overlay is removed from the client and the hidden
 * reload is marked finished with the reload manager, so the reload runs until that point.
 */
package org.norteto.helium.mixin.client;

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

@Mixin(LoadingOverlay.class)
public abstract class LoadingOverlayMixin {
    @Shadow @Final private Minecraft minecraft;
    @Shadow private long fadeOutStart;

    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void helium$hideLoadingOverlayVisuals(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (helium$shouldHideLoadingOverlayVisuals()) ci.cancel();
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void helium$clearHiddenLoadingOverlay(CallbackInfo ci) {
        // Only acts after fadeOutStart is set. Clearing the overlay any earlier would drop it
        // while it is still ticking its reload.
        if (helium$shouldHideLoadingOverlay() && fadeOutStart != -1L) {
            minecraft.setOverlay(null);
            HeliumReloadManager.finishHiddenReloadOverlay();
        }
    }

    private static boolean helium$shouldHideLoadingOverlay() {
        // && binds tighter than ||, so the config flag applies only when the configured overlay
        // may be hidden. A reload flagged as hidden applies regardless of world state.
        return HeliumReloadManager.isReloadOverlayHidden()
                || HeliumConfigManager.get().removeLoadingScreen && helium$canHideConfiguredLoadingOverlay();
    }

    private boolean helium$shouldHideLoadingOverlayVisuals() {
        return helium$shouldHideLoadingOverlay() && fadeOutStart != -1L;
    }

    /**
     * Allows configured removal only when there is no client instance or no level loaded, so
     * reloads inside a world keep their overlay unless flagged as hidden.
     */
    private static boolean helium$canHideConfiguredLoadingOverlay() {
        Minecraft client = Minecraft.getInstance();
        return client == null || client.level == null;
    }
}
