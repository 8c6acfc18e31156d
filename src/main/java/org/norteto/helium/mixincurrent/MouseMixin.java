/*
 * Hooks three MouseHandler methods at their start to feed mouse input into Helium's client logic.
 * Scroll events from the game window go to HeliumKeybinds, which can cancel the vanilla scroll
 * handling. Left-button presses are counted for HUD telemetry. Before turnPlayer consumes the
 * accumulated look movement, HeliumRuntime rewrites it.
 */
package org.norteto.helium.mixincurrent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.input.MouseButtonInfo;

import org.norteto.helium.client.HeliumHudTelemetry;
import org.norteto.helium.client.HeliumKeybinds;
import org.norteto.helium.client.HeliumRuntime;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public abstract class MouseMixin {
    /**
     * Shadowed so the mixin can read and overwrite the handler's pending look movement.
     */
    @Shadow
    private double accumulatedDX;

    @Shadow
    private double accumulatedDY;

    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void helium$handleZoomScroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        // Ignores events that arrive for a window handle other than the game's main window, and
        // returns early if the client or its window is not yet available.
        if (client == null || client.getWindow() == null || window != client.getWindow().handle()) {
            return;
        }
        // Cancels only when the keybind handler reports that it used the scroll, so in every other
        // case vanilla scrolling runs unchanged.
        if (HeliumKeybinds.onMouseScroll(client, vertical)) {
            ci.cancel();
        }
    }

    @Inject(method = "onButton", at = @At("HEAD"))
    private void helium$trackHudClicks(long window, MouseButtonInfo buttonInfo, int action, CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.getWindow() == null || window != client.getWindow().handle()) {
            return;
        }
        // Only left-button presses are counted. Releases and other buttons pass through, and the
        // event is never cancelled.
        if (buttonInfo != null && buttonInfo.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            if (action == GLFW.GLFW_PRESS) {
                HeliumHudTelemetry.registerLeftClick();
            }
        }
    }

    @Inject(method = "turnPlayer", at = @At("HEAD"))
    private void helium$applySmoothSensitivity(double cursorSpeed, CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        // This runs at the head of turnPlayer, so vanilla applies the smoothed deltas written back
        // here instead of the raw accumulated values.
        HeliumRuntime.LookDelta delta = HeliumRuntime.applySmoothSensitivity(client, this.accumulatedDX, this.accumulatedDY);
        this.accumulatedDX = delta.x();
        this.accumulatedDY = delta.y();
    }
}
