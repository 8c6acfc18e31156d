/*
 * Replaces vanilla button drawing with a themed look whenever HeliumEmbeddedModConfigScreen
 * reports that widgets should be themed. It draws at the HEAD of extractWidgetRenderState and then
 * cancels the vanilla draw. It paints a border, a gradient body and, on active buttons, an accent
 * bar. It then draws either a label with a value chip, for cycle buttons whose text splits on ":
 * ", or a label with a ">" arrow. Colors come from the active palette, blended by hover, focus and
 * active state, and every one is passed through applyAlpha with the widget alpha.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.network.chat.Component;

import org.norteto.helium.client.screen.HeliumEmbeddedModConfigScreen;
import org.norteto.helium.client.screen.HeliumUiTheme;
import org.norteto.helium.client.screen.HeliumUiUtils;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractButton.class)
public abstract class PressableWidgetMixin extends AbstractWidget {
    protected PressableWidgetMixin(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    @Inject(method = "extractWidgetRenderState", at = @At("HEAD"), cancellable = true)
    private void helium$renderEmbeddedTheme(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Both early returns leave the callback uncancelled, so the vanilla button is drawn
        // instead.
        if (!HeliumEmbeddedModConfigScreen.shouldThemeWidgets()) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        if (client == null || client.font == null) {
            return;
        }

        HeliumUiTheme.Palette palette = HeliumEmbeddedModConfigScreen.getActivePalette();
        int x = this.getX();
        int y = this.getY();
        int width = this.getWidth();
        int height = this.getHeight();

        int radius = HeliumUiUtils.scaleRadius(4);
        // Every size goes through the scale helpers; the Math.max floors keep the border at least
        // 1 pixel and the accent bar at least 2 pixels wide.
        int outerInset = Math.max(1, HeliumUiUtils.scaleMetric(1));
        int leadInset = HeliumUiUtils.scaleMetric(6);
        int leadWidth = Math.max(2, HeliumUiUtils.scaleMetric(2));
        int contentInset = HeliumUiUtils.scaleMetric(12);
        int chipInset = HeliumUiUtils.scaleMetric(8);
        int chipPadding = HeliumUiUtils.scaleMetric(18);

        boolean hovered = this.isHovered();
        boolean focused = this.isFocused();
        // Emphasis is either fully on or fully off, with no animation; the blend factors below
        // scale with it.
        float emphasis = hovered || focused ? 1.0f : 0.0f;

        // Inactive buttons blend toward a fixed dark color instead of the accent, for the border,
        // top and bottom alike.
        int borderColor = this.active
                ? HeliumUiUtils.lerpColor(palette.panelBorder, palette.accent, emphasis * 0.75f)
                : HeliumUiUtils.lerpColor(palette.panelBorder, 0xFF0A0F14, 0.45f);
        int topColor = this.active
                ? HeliumUiUtils.lerpColor(palette.cardBg, palette.accentBright, emphasis * 0.08f)
                : HeliumUiUtils.lerpColor(palette.cardBg, 0xFF0A0F14, 0.35f);
        int bottomColor = this.active
                ? HeliumUiUtils.lerpColor(palette.cardBgActive, palette.accent, emphasis * 0.10f)
                : HeliumUiUtils.lerpColor(palette.cardBgActive, 0xFF0A0F14, 0.4f);

        // The border rectangle is drawn first and outerInset larger on every side, so once the
        // body is painted over it only a ring stays visible.
        HeliumUiUtils.fillRoundedRect(
                context,
                x - outerInset,
                y - outerInset,
                x + width + outerInset,
                y + height + outerInset,
                HeliumUiUtils.applyAlpha(borderColor, this.alpha),
                HeliumUiUtils.scaleRadius(radius + 1)
        );
        HeliumUiUtils.fillRoundedGradient(
                context,
                x,
                y,
                x + width,
                y + height,
                HeliumUiUtils.applyAlpha(topColor, this.alpha),
                HeliumUiUtils.applyAlpha(bottomColor, this.alpha),
                radius
        );

        // The accent bar sits leadInset from the left edge and stops 4 scaled pixels short of the
        // top and bottom; it brightens with emphasis.
        if (this.active) {
            HeliumUiUtils.fillRoundedRect(
                    context,
                    x + leadInset,
                    y + HeliumUiUtils.scaleMetric(4),
                    x + leadInset + leadWidth,
                    y + height - HeliumUiUtils.scaleMetric(4),
                    HeliumUiUtils.applyAlpha(
                            HeliumUiUtils.lerpColor(palette.accent, palette.accentBright, 0.35f + emphasis * 0.3f),
                            this.alpha
                    ),
                    HeliumUiUtils.scaleRadius(2)
            );
        }

        Font textRenderer = client.font;
        // A null message is drawn as empty text.
        String fullText = this.getMessage() == null ? "" : this.getMessage().getString();
        int textColor = this.active
                ? HeliumUiUtils.applyAlpha(palette.textPrimary, this.alpha)
                : HeliumUiUtils.applyAlpha(
                HeliumUiUtils.lerpColor(palette.textMuted, 0xFF707B85, 0.35f),
                this.alpha
        );

        String label = fullText;
        String value = "";
        boolean renderValueChip = false;
        // The cast to Object is needed because the mixin class and CycleButton are unrelated types
        // at compile time; at runtime `this` is the real button.
        if ((Object) this instanceof CycleButton<?>) {
            int separator = fullText.lastIndexOf(": ");
            // The split uses the last ": " and requires both a label and a value to be non-empty.
            // "Graphics: Fancy" splits at index 8 into "Graphics" and "Fancy", while "Mode: "
            // fails the check and is drawn as plain text.
            if (separator > 0 && separator < fullText.length() - 2) {
                label = fullText.substring(0, separator);
                value = fullText.substring(separator + 2);
                renderValueChip = true;
            }
        }

        // Centers one line of text vertically within the button.
        int textY = y + (height - textRenderer.lineHeight) / 2;
        int labelX = x + contentInset;

        if (renderValueChip) {
            // The chip is at least 12 scaled pixels tall and otherwise 8 scaled pixels shorter
            // than the button. Its width fits the value plus padding, capped at half the button
            // width, and never drops below 40 scaled pixels.
            int chipHeight = Math.max(HeliumUiUtils.scaleMetric(12), height - HeliumUiUtils.scaleMetric(8));
            int chipWidth = Math.min(
                    Math.max(HeliumUiUtils.scaleMetric(40), textRenderer.width(value) + chipPadding),
                    Math.max(HeliumUiUtils.scaleMetric(40), width / 2)
            );
            // The chip is right-aligned with a chipInset gap. The label gets the space to its left
            // minus another gap, with a minimum of 8.
            int chipX = x + width - chipWidth - chipInset;
            int chipY = y + (height - chipHeight) / 2;
            int labelWidth = Math.max(8, chipX - labelX - chipInset);

            context.text(
                    textRenderer,
                    Component.literal(helium$fitText(textRenderer, label, labelWidth)),
                    labelX,
                    textY,
                    textColor
            );

            int chipTop = helium$resolveValueChipColor(palette, value, true);
            int chipBottom = helium$resolveValueChipColor(palette, value, false);
            int chipText = helium$resolveValueTextColor(palette, value);

            HeliumUiUtils.fillRoundedGradient(
                    context,
                    chipX,
                    chipY,
                    chipX + chipWidth,
                    chipY + chipHeight,
                    HeliumUiUtils.applyAlpha(chipTop, this.alpha),
                    HeliumUiUtils.applyAlpha(chipBottom, this.alpha),
                    HeliumUiUtils.scaleRadius(4)
            );
            // The value is drawn centered in the chip without truncation, so a long value can run
            // past the chip's edges.
            context.text(
                    textRenderer,
                    Component.literal(value),
                    chipX + (chipWidth - textRenderer.width(value)) / 2,
                    y + (height - textRenderer.lineHeight) / 2,
                    HeliumUiUtils.applyAlpha(chipText, this.alpha)
            );

            // Cancelling skips the vanilla draw after the chip layout has been painted.
            ci.cancel();
            return;
        }

        int arrowColor = this.active
                ? HeliumUiUtils.applyAlpha(
                HeliumUiUtils.lerpColor(palette.textMuted, palette.accentBright, emphasis * 0.25f),
                this.alpha
        )
                : HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(palette.textMuted, 0xFF707B85, 0.45f), this.alpha);

        // Only buttons at least 96 wide get an arrow; the label width reserves 20 scaled pixels
        // plus the arrow's width.
        int arrowWidth = width >= 96 ? textRenderer.width(">") + HeliumUiUtils.scaleMetric(8) : 0;
        int labelWidth = Math.max(8, x + width - labelX - HeliumUiUtils.scaleMetric(20) - arrowWidth);
        String fittedLabel = helium$fitText(textRenderer, label, labelWidth);

        context.text(
                textRenderer,
                Component.literal(fittedLabel),
                labelX,
                textY,
                textColor
        );
        if (arrowWidth > 0) {
            context.text(
                    textRenderer,
                    Component.literal(">"),
                    x + width - HeliumUiUtils.scaleMetric(15),
                    textY,
                    arrowColor
            );
        }
        // Cancelling skips the vanilla draw for the plain label layout.
        ci.cancel();
    }

    /**
     * Picks the chip gradient from the value text. ON and TRUE get accent tones, OFF and FALSE get
     * darkened card tones, and any other text gets a faint accent tint. All matches ignore case.
     */
    @Unique
    private static int helium$resolveValueChipColor(HeliumUiTheme.Palette palette, String value, boolean top) {
        if ("ON".equalsIgnoreCase(value) || "TRUE".equalsIgnoreCase(value)) {
            return top
                    ? HeliumUiUtils.lerpColor(palette.accentBright, 0xFFFFFFFF, 0.12f)
                    : HeliumUiUtils.lerpColor(palette.accent, palette.accentBright, 0.18f);
        }
        if ("OFF".equalsIgnoreCase(value) || "FALSE".equalsIgnoreCase(value)) {
            return top
                    ? HeliumUiUtils.lerpColor(palette.cardBg, 0xFF0A0F14, 0.08f)
                    : HeliumUiUtils.lerpColor(palette.cardBgActive, 0xFF0A0F14, 0.18f);
        }
        return top
                ? HeliumUiUtils.lerpColor(palette.cardBg, palette.accentBright, 0.06f)
                : HeliumUiUtils.lerpColor(palette.cardBgActive, palette.accent, 0.08f);
    }

    /**
     * Text color to match the chip colors: near-white on ON/TRUE, muted on OFF/FALSE, primary
     * otherwise.
     */
    @Unique
    private static int helium$resolveValueTextColor(HeliumUiTheme.Palette palette, String value) {
        if ("ON".equalsIgnoreCase(value) || "TRUE".equalsIgnoreCase(value)) {
            return 0xFFF4FCFF;
        }
        if ("OFF".equalsIgnoreCase(value) || "FALSE".equalsIgnoreCase(value)) {
            return palette.textMuted;
        }
        return palette.textPrimary;
    }

    /**
     * Text that fits is returned unchanged. Otherwise it is cut to the width that is left after
     * reserving room for "...", and the ellipsis is appended; when maxWidth is narrower than the
     * ellipsis, only "..." remains.
     */
    @Unique
    private String helium$fitText(Font textRenderer, String value, int maxWidth) {
        if (value.isEmpty() || textRenderer.width(value) <= maxWidth) {
            return value;
        }
        return textRenderer.plainSubstrByWidth(value, Math.max(0, maxWidth - textRenderer.width("..."))) + "...";
    }
}
