/*
 * Stops cycle buttons from reacting to the scroll wheel while a HeliumEmbeddedModConfigScreen is
 * open. Buttons on every other screen keep vanilla scrolling.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.CycleButton;

import org.norteto.helium.client.screen.HeliumEmbeddedModConfigScreen;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CycleButton.class)
public abstract class CyclingButtonWidgetMixin {
    @Inject(method = "mouseScrolled", at = @At("HEAD"), cancellable = true)
    private void helium$disableScrollCycling(double mouseX, double mouseY, double horizontalAmount, double verticalAmount,
                                             CallbackInfoReturnable<Boolean> cir) {
        Minecraft client = Minecraft.getInstance();
        if (client == null) {
            return;
        }

        if (client.screen instanceof HeliumEmbeddedModConfigScreen) {
            // Returning false at HEAD skips vanilla's value cycling and reports the scroll as not
            // handled by the button.
            cir.setReturnValue(false);
        }
    }
}
