/*
 * Paints a themed rounded background behind EditBox widgets while the embedded config screen asks
 * for widget theming, then hides the box's own border for the rest of that render call. The HEAD
 * injection draws a border-coloured rounded rect one inset larger than the widget and a vertical
 * gradient fill inside it, then saves and clears the shadowed bordered flag. The TAIL injection
 * puts the flag back, but only when the HEAD step set helium$themeActive. The two injections
 * therefore work as a pair inside one extractWidgetRenderState call.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import org.norteto.helium.client.screen.HeliumEmbeddedModConfigScreen;
import org.norteto.helium.client.screen.HeliumUiTheme;
import org.norteto.helium.client.screen.HeliumUiUtils;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EditBox.class)
public abstract class TextFieldWidgetMixin extends AbstractWidget {
    @Shadow
    private boolean bordered;

    /**
     * Holds the bordered value captured just before it is cleared; HEAD only gets that far when
     * bordered is true, so the value restored at TAIL is true.
     */
    @Unique
    private boolean helium$restoreDrawsBackground;

    /**
     * Set only after bordered has been cleared, so TAIL leaves the flag untouched on calls where
     * HEAD returned early.
     */
    @Unique
    private boolean helium$themeActive;

    protected TextFieldWidgetMixin(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    @Inject(method = "extractWidgetRenderState", at = @At("HEAD"))
    private void helium$drawThemedBackground(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta,
            CallbackInfo ci) {
        if (!HeliumEmbeddedModConfigScreen.shouldThemeWidgets() || !this.visible || !this.bordered) {
            return;
        }

        HeliumUiTheme.Palette palette = HeliumEmbeddedModConfigScreen.getActivePalette();
        boolean focused = this.isFocused();
        boolean hovered = this.isHovered();
        // Focus outweighs hover; each colour blend below scales this, e.g. a hovered box moves its
        // border 0.55 × 0.74 ≈ 0.41 of the way toward accentBright.
        float emphasis = focused ? 1.0F : hovered ? 0.55F : 0.0F;
        // Half the widget height, clamped to 5..8 before scaling: a 20-tall box gives 10, clamped
        // to 8.
        int radius = HeliumUiUtils.scaleRadius(Math.max(5, Math.min(8, this.getHeight() / 2)));
        int outerInset = Math.max(1, HeliumUiUtils.scaleMetric(1));
        int borderColor = HeliumUiUtils.lerpColor(palette.panelBorder, palette.accentBright, emphasis * 0.74F);
        int topColor = HeliumUiUtils.lerpColor(palette.cardBg, palette.accentBright, emphasis * 0.05F);
        int bottomColor = HeliumUiUtils.lerpColor(palette.cardBgActive, palette.accent, emphasis * 0.06F);

        HeliumUiUtils.fillRoundedRect(
                context,
                this.getX() - outerInset,
                this.getY() - outerInset,
                this.getX() + this.getWidth() + outerInset,
                this.getY() + this.getHeight() + outerInset,
                HeliumUiUtils.applyAlpha(borderColor, this.alpha),
                HeliumUiUtils.scaleRadius(radius + 1)
        );
        HeliumUiUtils.fillRoundedGradient(
                context,
                this.getX(),
                this.getY(),
                this.getX() + this.getWidth(),
                this.getY() + this.getHeight(),
                HeliumUiUtils.applyAlpha(topColor, this.alpha),
                HeliumUiUtils.applyAlpha(bottomColor, this.alpha),
                radius
        );

        this.helium$restoreDrawsBackground = this.bordered;
        // With bordered false, the rest of this call treats the box as unbordered and does not
        // paint its own background over the themed fill.
        this.bordered = false;
        this.helium$themeActive = true;
    }

    @Inject(method = "extractWidgetRenderState", at = @At("TAIL"))
    private void helium$restoreBackground(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta,
            CallbackInfo ci) {
        if (!this.helium$themeActive) {
            return;
        }

        this.bordered = this.helium$restoreDrawsBackground;
        this.helium$themeActive = false;
    }
}
