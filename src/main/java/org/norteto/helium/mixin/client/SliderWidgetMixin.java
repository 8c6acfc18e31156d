/*
 * Redraws AbstractSliderButton with the embedded config screen's palette whenever that screen says
 * widgets should be themed, and otherwise leaves normal rendering alone. It draws, in order, a
 * border ring, a gradient body, a track, a fill proportional to the slider value, a halo on hover
 * or focus, a knob and a label trimmed to fit. It then cancels the normal draw. Every colour is
 * faded by the widget's inherited alpha.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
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

@Mixin(AbstractSliderButton.class)
public abstract class SliderWidgetMixin extends AbstractWidget {
	@Shadow
	protected double value;

	/**
	 * Present only so the class can extend AbstractWidget, whose constructor takes these
	 * arguments.
	 */
	protected SliderWidgetMixin(int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
	}

	@Inject(method = "extractWidgetRenderState", at = @At("HEAD"), cancellable = true)
	private void helium$renderEmbeddedSlider(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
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
		// The base radius is half the height held within 6–10 before scaling: a height of 20 gives
		// 10 and a height of 8 gives 6.
		int radius = HeliumUiUtils.scaleRadius(Math.max(6, Math.min(10, height / 2)));
		int outerInset = Math.max(1, HeliumUiUtils.scaleMetric(1));
		int contentInset = HeliumUiUtils.scaleMetric(10);
		int trackHeight = Math.max(3, HeliumUiUtils.scaleMetric(3));
		int knobHalfWidth = Math.max(4, HeliumUiUtils.scaleMetric(4));
		int knobHeight = Math.max(trackHeight + 6, HeliumUiUtils.scaleMetric(12));
		boolean hovered = this.isHovered();
		boolean focused = this.isFocused();
		// Emphasis is all-or-nothing, 1 when the slider is hovered or focused and 0 otherwise, so
		// the accent blends below jump rather than fade.
		float emphasis = hovered || focused ? 1.0f : 0.0f;

		// Inactive sliders blend each colour toward a fixed dark value instead of the accent.
		int borderColor = this.active
			? HeliumUiUtils.lerpColor(palette.panelBorder, palette.accent, emphasis * 0.70f)
			: HeliumUiUtils.lerpColor(palette.panelBorder, 0xFF0A0F14, 0.45f);
		int topColor = this.active
			? HeliumUiUtils.lerpColor(palette.cardBg, palette.accentBright, emphasis * 0.07f)
			: HeliumUiUtils.lerpColor(palette.cardBg, 0xFF0A0F14, 0.35f);
		int bottomColor = this.active
			? HeliumUiUtils.lerpColor(palette.cardBgActive, palette.accent, emphasis * 0.09f)
			: HeliumUiUtils.lerpColor(palette.cardBgActive, 0xFF0A0F14, 0.40f);

		// The border is a rounded rect larger by outerInset on every side; the body drawn over it
		// leaves that inset visible as a ring.
		HeliumUiUtils.fillRoundedRect(context, x - outerInset, y - outerInset, x + width + outerInset, y + height + outerInset, HeliumUiUtils.applyAlpha(borderColor, alpha), HeliumUiUtils.scaleRadius(radius + 1));
		HeliumUiUtils.fillRoundedGradient(context, x, y, x + width, y + height, HeliumUiUtils.applyAlpha(topColor, alpha), HeliumUiUtils.applyAlpha(bottomColor, alpha), radius);

		int trackPadding = 4;
		int trackX = x + trackPadding;
		int trackY = y + height - HeliumUiUtils.scaleMetric(10);
		int trackWidth = Math.max(8, width - trackPadding * 2);
		// The fill and the knob position follow value. With a width of 150 the track is 142 wide,
		// and a value of 0.5 gives a fill of 71, so the knob centre sits 71 pixels past trackX.
		int fillWidth = (int) Math.round(trackWidth * this.value);
		int knobCenterX = trackX + fillWidth;

		HeliumUiUtils.fillRoundedRect(context, trackX, trackY, trackX + trackWidth, trackY + trackHeight,
			HeliumUiUtils.applyAlpha(this.active ? palette.sliderTrack : HeliumUiUtils.lerpColor(palette.sliderTrack, 0xFF0A0F14, 0.35f), alpha),
			HeliumUiUtils.scaleRadius(2));
		// At value 0 the fill has zero width and is not drawn.
		if (fillWidth > 0) {
			HeliumUiUtils.fillRoundedRect(context, trackX, trackY, trackX + fillWidth, trackY + trackHeight,
				HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(palette.sliderFill, palette.accentBright, emphasis * 0.25f), alpha),
				HeliumUiUtils.scaleRadius(2));
		}

		// The halo appears only on an active, emphasised slider, at 18% of the widget alpha.
		if (this.active && emphasis > 0.0f) {
			HeliumUiUtils.fillRoundedRect(context, knobCenterX - HeliumUiUtils.scaleMetric(7), trackY - HeliumUiUtils.scaleMetric(4), knobCenterX + HeliumUiUtils.scaleMetric(7), trackY + knobHeight + HeliumUiUtils.scaleMetric(3),
				HeliumUiUtils.applyAlpha(palette.accentBright, alpha * 0.18f), HeliumUiUtils.scaleRadius(6));
		}

		HeliumUiUtils.fillRoundedRect(context, knobCenterX - knobHalfWidth, trackY - HeliumUiUtils.scaleMetric(3), knobCenterX + knobHalfWidth, trackY - HeliumUiUtils.scaleMetric(3) + knobHeight,
			HeliumUiUtils.applyAlpha(this.active ? palette.sliderKnob : HeliumUiUtils.lerpColor(palette.sliderKnob, 0xFF8A959F, 0.25f), alpha),
			HeliumUiUtils.scaleRadius(4));

		Font textRenderer = client.font;
		int textColor = this.active
			? HeliumUiUtils.applyAlpha(palette.textPrimary, alpha)
			: HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(palette.textMuted, 0xFF707B85, 0.35f), alpha);
		int labelX = x + contentInset;
		// The label gets the width minus contentInset on both sides, never less than 8.
		String label = helium$fitText(textRenderer, this.getMessage(), Math.max(8, width - (labelX - x) - contentInset));
		context.text(textRenderer, Component.literal(label), labelX, y + HeliumUiUtils.scaleMetric(4), textColor);

		// Cancelling stops the normal slider from drawing over the themed one.
		ci.cancel();
	}

	@Unique
	private String helium$fitText(Font textRenderer, Component text, int maxWidth) {
		// A null message becomes empty. Text that fits is returned whole; otherwise it is cut to
		// maxWidth minus the width of "..." (floored at 0) and "..." is appended.
		String value = text == null ? "" : text.getString();
		if (value.isEmpty() || textRenderer.width(value) <= maxWidth) {
			return value;
		}

		return textRenderer.plainSubstrByWidth(value, Math.max(0, maxWidth - textRenderer.width("..."))) + "...";
	}
}
