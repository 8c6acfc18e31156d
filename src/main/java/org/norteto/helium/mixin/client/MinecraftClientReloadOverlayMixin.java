/*
 * Watches each overlay change on the client. When a LoadingOverlay is set while the reload manager
 * holds a pending suppress request, that request is consumed and a hidden reload begins. Setting
 * the overlay to null finishes any hidden reload.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.gui.screens.Overlay;

import org.norteto.helium.client.HeliumReloadManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class MinecraftClientReloadOverlayMixin {
    @Inject(method = "setOverlay", at = @At("HEAD"))
    private void helium$trackReloadOverlay(Overlay overlay, CallbackInfo ci) {
        if (overlay instanceof LoadingOverlay && HeliumReloadManager.consumeSuppressReloadOverlay()) {
            HeliumReloadManager.beginHiddenReloadOverlay();
            return;
        }
        if (overlay == null) HeliumReloadManager.finishHiddenReloadOverlay();
    }
}
