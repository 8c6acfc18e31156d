/*
 * Lets Helium replace the click sound of AbstractWidget. At the head of playDownSound,
 * HeliumGuiSounds.playWidgetClick() runs first, and the original method is skipped only when that
 * call returns true.
 */
package org.norteto.helium.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.sounds.SoundManager;

import org.norteto.helium.client.HeliumGuiSounds;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Client-only; the injected method receives the SoundManager.
 */
@Environment(EnvType.CLIENT)
@Mixin(AbstractWidget.class)
public abstract class AbstractWidgetSoundMixin {
    @Inject(method = "playDownSound", at = @At("HEAD"), cancellable = true)
    private void helium$playCustomGuiClick(SoundManager soundManager, CallbackInfo ci) {
        // A false result lets the original playDownSound run as usual. The soundManager argument
        // is not used by this hook.
        if (HeliumGuiSounds.playWidgetClick()) {
            ci.cancel();
        }
    }
}
