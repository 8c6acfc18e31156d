/*
 * Runs after vanilla decides whether a player nameplate is shown, and only ever turns a false into
 * true. That happens for the local player when showOwnNameplate is on and the camera is not in
 * first person.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.Avatar;

import org.norteto.helium.client.config.HeliumConfigManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AvatarRenderer.class)
public abstract class AvatarRendererMixin {
    @Inject(method = "shouldShowName(Lnet/minecraft/world/entity/Avatar;D)Z",
            at = @At("RETURN"), cancellable = true)
    private void helium$showOwnNameplate(Avatar entity, double distance, CallbackInfoReturnable<Boolean> cir) {
        // A result that is already true is left untouched, so this hook can only reveal a
        // nameplate, never hide one.
        if (cir.getReturnValueZ() || !HeliumConfigManager.get().showOwnNameplate) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        if (client == null || client.options == null || client.options.getCameraType().isFirstPerson()) {
            return;
        }

        // The cast through Object lets the Avatar argument be tested against LocalPlayer, so only
        // the client's own player is affected.
        if ((Object) entity instanceof LocalPlayer player && player.isLocalPlayer()) {
            cir.setReturnValue(true);
        }
    }
}
