/*
 * Adds three mouse features. Scroll events can be consumed by the keybind handler, left-button
 * presses with no screen open are counted for HUD telemetry, and the accumulated look deltas are
 * replaced with smoothed values before the player is turned.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;

import org.norteto.helium.client.HeliumHudTelemetry;
import org.norteto.helium.client.HeliumKeybinds;
import org.norteto.helium.client.HeliumRuntime;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public abstract class MouseMixin {
    @Shadow
    private double accumulatedDX;

    @Shadow
    private double accumulatedDY;

    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void helium$handleZoomScroll(long window, double xOffset, double yOffset, CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        // Ignores events from any window other than the client's own.
        if (client == null || client.getWindow() == null || window != client.getWindow().handle()) return;
        // Cancelling stops the vanilla scroll handling for this event only when the keybind
        // handler reports that it used the scroll.
        if (HeliumKeybinds.onMouseScroll(client, yOffset)) ci.cancel();
    }

    @Inject(method = "onPress", at = @At("HEAD"))
    private void helium$trackHudClicks(long window, int button, int action, int mods, CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.getWindow() == null || window != client.getWindow().handle())
            return;
        if (client.screen != null) return;
        // Button 0 with action 1 is a left-button press in GLFW terms, so releases and other
        // buttons are not counted.
        if (button == 0 && action == 1) HeliumHudTelemetry.registerLeftClick();
    }

    /**
     * Runs at the head so that vanilla turnPlayer reads the rewritten deltas in the same call.
     */
    @Inject(method = "turnPlayer", at = @At("HEAD"))
    private void helium$applySmoothSensitivity(double turnDelta, CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        HeliumRuntime.LookDelta adjusted = HeliumRuntime
                .applySmoothSensitivity(client, this.accumulatedDX, this.accumulatedDY);
        this.accumulatedDX = adjusted.x();
        this.accumulatedDY = adjusted.y();
    }
}
