/*
 * Adds a button to the vanilla options screen that opens HeliumHubV2Screen with the options screen
 * as its parent, and keeps it directly above the screen's Done button. The button is created and
 * registered at the end of init and placed again at the end of repositionElements. The unique
 * field is the shared state: positioning uses it to skip the button while scanning for an anchor
 * and then moves it.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;

import org.norteto.helium.client.HeliumBranding;
import org.norteto.helium.client.screen.HeliumHubV2Screen;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(OptionsScreen.class)
public abstract class OptionsScreenMixin extends Screen {
    /**
     * Stays null until init has run, and positioning returns early while it is null.
     */
    @Unique
    private Button helium$settingsButton;

    protected OptionsScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void helium$addSettingsButton(CallbackInfo ci) {
        // The bounds are placeholders that positioning overwrites straight away; the click only
        // switches screens when the client is present.
        helium$settingsButton = Button.builder(Component.literal(HeliumBranding.hubLabel()), button -> {
            if (this.minecraft != null) {
                this.minecraft.setScreen(new HeliumHubV2Screen(this));
            }
        }).bounds(0, 0, 150, 20).build();

        // Registering the button puts it in children(), so it is drawn and clickable; the
        // positioning scan skips it by identity.
        this.addRenderableWidget(helium$settingsButton);
        helium$positionSettingsButton();
    }

    /**
     * repositionElements re-lays out the vanilla widgets, for example on resize, so the button has
     * to follow its anchor again.
     */
    @Inject(method = "repositionElements", at = @At("TAIL"))
    private void helium$refreshSettingsButtonPosition(CallbackInfo ci) {
        helium$positionSettingsButton();
    }

    @Unique
    private void helium$positionSettingsButton() {
        if (helium$settingsButton == null) {
            return;
        }

        // Fallback when no button is found: a 200-wide button centered horizontally, 52 pixels
        // above the bottom edge.
        int x = this.width / 2 - 100;
        int y = this.height - 52;
        int width = 200;
        int height = 20;

        Button doneButton = null;
        int maxY = Integer.MIN_VALUE;
        int maxWidth = Integer.MIN_VALUE;
        // The anchor is matched by the translated "Done" text, so it works in any language.
        String doneLabel = Component.translatable("gui.done").getString();

        // A button whose text equals the Done label wins at once and ends the scan. Otherwise the
        // lowest button wins, and a tie goes to the wider one, so of two buttons at y=200 with
        // widths 150 and 200 the 200-wide one is chosen.
        for (GuiEventListener element : this.children()) {
            if (!(element instanceof Button button) || button == helium$settingsButton) {
                continue;
            }

            Component message = button.getMessage();
            if (message != null && message.getString().equals(doneLabel)) {
                doneButton = button;
                break;
            }

            int buttonY = button.getY();
            if (buttonY > maxY || (buttonY == maxY && button.getWidth() > maxWidth)) {
                doneButton = button;
                maxY = buttonY;
                maxWidth = button.getWidth();
            }
        }

        if (doneButton != null) {
            x = doneButton.getX();
            // The button takes the anchor's x, width and height and sits one height plus a 4-pixel
            // gap above it: an anchor at y=180 with height 20 gives y=156.
            y = doneButton.getY() - (doneButton.getHeight() + 4);
            width = doneButton.getWidth();
            height = doneButton.getHeight();
        }

        helium$settingsButton.setX(x);
        helium$settingsButton.setY(y);
        helium$settingsButton.setWidth(width);
        helium$settingsButton.setHeight(height);
    }
}
