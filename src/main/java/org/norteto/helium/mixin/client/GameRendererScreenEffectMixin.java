/*
 * Draws Helium's color saturation screen effect once per frame, at the end of GameRenderer's
 * render method. It therefore runs after that method's own drawing for the frame. It is skipped
 * while the shadowed client field is null.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;

import org.norteto.helium.client.HeliumColorSaturationEffect;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public abstract class GameRendererScreenEffectMixin {
    @Shadow
    @Final
    private Minecraft minecraft;
    @Inject(method = "render", at = @At("TAIL"))
    private void helium$renderHeliumScreenEffects(DeltaTracker tickCounter, boolean tick, CallbackInfo ci) {
        if (minecraft == null) {
            return;
        }
        HeliumColorSaturationEffect.renderFrame();
    }
}
