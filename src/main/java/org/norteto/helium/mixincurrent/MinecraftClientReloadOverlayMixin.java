/*
 * Keeps the reload manager's hidden-overlay state in step with overlay changes. Installing a
 * LoadingOverlay while a hidden reload was requested, or while the loading screen is disabled in
 * config, begins a hidden overlay, and clearing the overlay finishes it.
 */
package org.norteto.helium.mixincurrent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.gui.screens.Overlay;

import org.norteto.helium.client.HeliumReloadManager;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class MinecraftClientReloadOverlayMixin {
    @Inject(
        method = "setOverlay",
        at = @At("HEAD")
    )
    private void helium$trackReloadOverlay(Overlay overlay, CallbackInfo ci) {
        // The request is taken before the type check, so it is read on every overlay change, not
        // only when a loading overlay is installed.
        boolean requestedHiddenReload = HeliumReloadManager.consumeSuppressReloadOverlay();
        if (overlay instanceof LoadingOverlay
            && (requestedHiddenReload || HeliumConfigManager.get().removeLoadingScreen)) {
            HeliumReloadManager.beginHiddenReloadOverlay();
            return;
        }

        if (overlay == null) {
            HeliumReloadManager.finishHiddenReloadOverlay();
        }
    }
}
