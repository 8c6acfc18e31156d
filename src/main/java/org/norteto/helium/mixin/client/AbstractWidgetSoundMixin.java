package org.norteto.helium.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1144;
import net.minecraft.class_339;

import org.norteto.helium.client.HeliumGuiSounds;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Client-only; the injected method receives the class_1144 sound manager.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_339.class)
public abstract class AbstractWidgetSoundMixin {
    /**
     * Cancelling at HEAD skips the default sound, so exactly one click plays. When playWidgetClick
     * returns false, the default runs unchanged.
     */
    @Inject(method = "method_25354", at = @At("HEAD"), cancellable = true)
    private void helium$playCustomGuiClick(class_1144 soundManager, CallbackInfo ci) {
        if (HeliumGuiSounds.playWidgetClick()) {
            ci.cancel();
        }
    }
}
