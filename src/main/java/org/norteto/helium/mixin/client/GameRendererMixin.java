/*
 * Hooks Camera, not GameRenderer, to shake the camera and zoom the field of view. The shake is
 * applied to this camera just before update calls calculateFov. Both the world FOV result and the
 * HUD FOV result are then multiplied by one zoom factor, drawn from the weapon overlay and the
 * zoom keybind.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;

import org.norteto.helium.client.HeliumKeybinds;
import org.norteto.helium.client.HeliumRuntime;
import org.norteto.helium.client.HeliumVisualAddons;
import org.norteto.helium.client.HeliumWeaponOverlay;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Camera.class)
public abstract class GameRendererMixin {
    /**
     * Injected at the calculateFov call inside update, so the shake is applied before the FOV is
     * computed.
     */
    @Inject(method = "update", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;calculateFov(F)F"))
    private void helium$applyCameraShake(DeltaTracker tickCounter, CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        if (client == null) {
            return;
        }
        HeliumVisualAddons.applyCameraShake((Camera) (Object) this, client, tickCounter);
    }
    @Inject(method = "calculateFov", at = @At("RETURN"), cancellable = true)
    private void helium$applyZoomToFov(float partialTicks, CallbackInfoReturnable<Float> cir) {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.options == null) {
            return;
        }
        float zoom = helium$resolveZoomMultiplier(client);
        // Called on every world FOV computation, including when zoom is 1, so sensitivity handling
        // sees the current factor each time.
        HeliumRuntime.applyZoomMouseSensitivity(client, zoom);
        if (zoom != 1.0f) {
            cir.setReturnValue(cir.getReturnValue() * zoom);
        }
    }

    /**
     * Uses the same factor as the world FOV, but leaves mouse sensitivity alone.
     */
    @Inject(method = "calculateHudFov", at = @At("RETURN"), cancellable = true)
    private void helium$applyZoomToHudFov(float partialTicks, CallbackInfoReturnable<Float> cir) {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.options == null) {
            return;
        }
        float zoom = helium$resolveZoomMultiplier(client);
        if (zoom != 1.0f) {
            cir.setReturnValue(cir.getReturnValue() * zoom);
        }
    }
    /**
     * Starts from 1 and takes the smaller of the two multipliers that differ from 1, so values
     * above 1 never widen the view. Weapon 0.5 and keybind 0.25 give 0.25; weapon 1.5 alone gives
     * 1.
     */
    private static float helium$resolveZoomMultiplier(Minecraft client) {
        float zoom = 1.0f;
        float weaponZoom = HeliumWeaponOverlay.getWeaponZoomMultiplier();
        if (weaponZoom != 1.0f) {
            zoom = Math.min(zoom, weaponZoom);
        }
        float generalZoom = HeliumKeybinds.getZoomMultiplier(client);
        if (generalZoom != 1.0f) {
            zoom = Math.min(zoom, generalZoom);
        }
        return zoom;
    }

}
