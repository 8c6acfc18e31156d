/*
 * Builds a heart-color settings panel whose five cards are positioned once in init and then
 * animated every frame from the time the screen opened. init records the open time and each card's
 * resting layout. extractRenderState derives each card's drawn position and alpha from the elapsed
 * time. mouseClicked hit-tests against those animated values, so clicks depend on the last
 * rendered frame. Card actions either change the shared config in place or push a color picker
 * wired with getter and setter lambdas over the config's channel fields, and all color math runs
 * on packed ARGB ints through applyAlpha and lerpColor.
 */
package org.norteto.helium.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

/**
 * Settings screen for heart colors: a toggle card and three action cards in two columns, then a
 * full-width Done entry. Edits go straight into the shared config object, which is written out
 * only when onClose runs.
 */
@Environment(EnvType.CLIENT)
public class HeliumHeartColorScreen extends Screen {
	private static final int PANEL_PADDING = 16;

	private static final int CARD_HEIGHT = 28;

	private static final int ROW_GAP = 10;

	private static final int HEADER_HEIGHT = 32;

	private static final int PANEL_BORDER = -871756012;

	private static final int PANEL_BG_TOP = -535816418;

	private static final int PANEL_BG_BOTTOM = -535552217;

	private static final int PANEL_GLOW_TOP = 1428989857;

	private static final int PANEL_GLOW_BOTTOM = 286267423;

	private static final int HEADER_BG_TOP = -15171958;

	private static final int HEADER_BG_BOTTOM = -15778490;

	private static final int CARD_BG = -15064020;

	private static final int CARD_BG_HOVER = -14405059;

	private static final int CARD_BG_ACTIVE = -14729657;

	private static final int CARD_ACCENT = -14713978;

	private static final int CARD_ACCENT_BRIGHT = -13186114;

	private static final int TEXT_PRIMARY = -1378310;

	private static final int TEXT_MUTED = -6311499;

	private static final int TOGGLE_ON = -14900340;

	private static final int TOGGLE_OFF = -14273733;

	private static final int TOGGLE_KNOB_ON = -1245190;

	private static final int TOGGLE_KNOB_OFF = -4932158;

	private final Screen parent;

	private final HeliumConfig config;

	/**
	 * Each entry's index field equals its position in this list, and that index drives the
	 * staggered slide-in delay.
	 */
	private final List<MenuEntry> entries = new ArrayList<>();

	private int panelX;

	private int panelY;

	private int panelWidth;

	private int panelHeight;

	private int cardWidth;

	/**
	 * Reset in every init call, so a window resize replays the whole open animation.
	 */
	private long openTimeMs;

	public HeliumHeartColorScreen(Screen parent) {
		super(Component.literal("Heart Colors"));
		this.parent = parent;
		this.config = HeliumConfigManager.get();
	}

	@Override
	protected void init() {
		// init runs again on every resize, so without clearing, a second copy of every card would
		// be stacked over the first.
		this.entries.clear();
		this.openTimeMs = Util.getMillis();
		// The panel is capped at 420x260 but shrinks with the window; a 300-px-wide window gives a
		// 260-px panel.
		this.panelWidth = Math.min(420, this.width - 40);
		this.panelHeight = Math.min(260, this.height - 60);
		this.panelX = (this.width - this.panelWidth) / 2;
		this.panelY = (this.height - this.panelHeight) / 2;
		// Subtracts both 16-px side paddings and the 10-px column gap, then halves; a 420-px panel
		// gives (420-32-10)/2 = 189 per card.
		this.cardWidth = (this.panelWidth - 32 - 10) / 2;
		int left = this.panelX + 16;
		int right = left + this.cardWidth + 10;
		// The first row sits 14 px below the 32-px header.
		int row = this.panelY + 32 + 14;
		// Card height plus row gap, so rows are 38 px apart: panelY+46, then panelY+84, then
		// panelY+128 for Done after the extra 6 px.
		int rowStep = 28 + 10;
		// The toggle flips the flag on the shared config immediately; the change reaches disk only
		// when onClose saves.
		this.addToggleEntry(left, row, Component.literal("Custom Hearts"), () -> this.config.customHeartColors,
				() -> this.config.customHeartColors = !this.config.customHeartColors);
		this.addActionEntry(right, row, Component.literal("Pick Fill"), this::openFillPicker, false);
		row += rowStep;
		this.addActionEntry(left, row, Component.literal("Pick Container"), this::openContainerPicker, false);
		this.addActionEntry(right, row, Component.literal("Reset Colors"), this::resetColors, false);
		row += rowStep + 6;
		this.addWideActionEntry(this.panelX + 16, row, this.panelWidth - 32, Component.translatable("gui.done"),
				this::onClose, true);
	}

	/**
	 * The Done card routes here, so the config is validated before it is written, and only then
	 * does the parent screen come back.
	 */
	public void onClose() {
		this.config.validate();
		HeliumConfigManager.save();
		if (this.minecraft != null)
			this.minecraft.setScreen(this.parent);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent click, boolean focused) {
		if (click.button() == 0) {
			double mouseX = click.x();
			double mouseY = click.y();
			for (MenuEntry entry : this.entries) {
				// Cards whose fade-in alpha is still at or below 0.1 ignore clicks. Because alpha
				// and render positions are only set during rendering, no card can be hit before
				// the first frame.
				if (entry.alpha > 0.1F && entry.contains(mouseX, mouseY)) {
					playClickSound();
					entry.activate();
					// The first matching card consumes the click, and super never sees it.
					return true;
				}
			}
		}
		return super.mouseClicked(click, focused);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
		float elapsed = (float) (Util.getMillis() - this.openTimeMs) / 1000.0F;
		// The open animation lasts 0.35 s. At 0.175 s, progress is 0.5 and eased is 0.875, so the
		// panel sits 1.25 px below its resting spot at 87.5% opacity.
		float openProgress = Mth.clamp(elapsed / 0.35F, 0.0F, 1.0F);
		float eased = easeOutCubic(openProgress);
		float panelOffset = (1.0F - eased) * 10.0F;
		float panelAlpha = eased;
		// With level set, the backdrop is translucent and fades in with the panel. Otherwise
		// an opaque fill is drawn at full strength from the first frame.
		if (this.minecraft != null && this.minecraft.level != null) {
			context.fill(0, 0, this.width, this.height, applyAlpha(-1341123559, panelAlpha));
		} else {
			context.fill(0, 0, this.width, this.height, -15723495);
		}
		// The mouse offset is normalized to about -0.5..0.5 of the screen, so the glow shifts at
		// most about ±8 px horizontally and ±6 px vertically.
		float parallaxX = (mouseX - this.width * 0.5F) / this.width;
		float parallaxY = (mouseY - this.height * 0.5F) / this.height;
		float glowOffsetX = parallaxX * 16.0F;
		float glowOffsetY = parallaxY * 12.0F;
		// Only the vertical position slides during opening; panelX is used as is.
		int panelTop = Math.round(this.panelY + panelOffset);
		int glowLeft = Math.round(this.panelX - 24 + glowOffsetX);
		int glowTop = Math.round(panelTop - 24 + glowOffsetY);
		int glowRight = Math.round(this.panelX + this.panelWidth + 24 + glowOffsetX);
		int glowBottom = Math.round(panelTop + this.panelHeight + 24 + glowOffsetY);
		context.fillGradient(glowLeft, glowTop, glowRight, glowBottom,
				applyAlpha(PANEL_GLOW_TOP, panelAlpha * 0.7F),
				applyAlpha(PANEL_GLOW_BOTTOM, panelAlpha * 0.2F));
		context.fill(this.panelX - 1, panelTop - 1, this.panelX + this.panelWidth + 1,
				panelTop + this.panelHeight + 1, applyAlpha(PANEL_BORDER, panelAlpha));
		context.fillGradient(this.panelX, panelTop, this.panelX + this.panelWidth, panelTop + this.panelHeight,
				applyAlpha(PANEL_BG_TOP, panelAlpha),
				applyAlpha(PANEL_BG_BOTTOM, panelAlpha));
		context.fillGradient(this.panelX, panelTop, this.panelX + this.panelWidth, panelTop + HEADER_HEIGHT,
				applyAlpha(HEADER_BG_TOP, panelAlpha),
				applyAlpha(HEADER_BG_BOTTOM, panelAlpha));
		context.text(this.font, this.title, this.panelX + 12, panelTop + 9,
				applyAlpha(TEXT_PRIMARY, panelAlpha));
		for (MenuEntry entry : this.entries) {
			// Entries slide in one after another
			float entryDelay = entry.index * 0.05F;
			float entryProgress = Mth.clamp((elapsed - entryDelay) / 0.35F, 0.0F, 1.0F);
			float entryEase = easeOutCubic(entryProgress);
			entry.renderX = entry.x;
			// Cards start 6 px below their layout row plus the panel's own offset. The result is
			// stored because contains tests against it.
			entry.renderY = entry.y + panelOffset + (1.0F - entryEase) * 6.0F;
			// Multiplying by the panel alpha keeps a card from ever being more opaque than the
			// panel behind it.
			entry.alpha = entryEase * panelAlpha;
			renderEntry(context, entry, mouseX, mouseY);
		}
		super.extractRenderState(context, mouseX, mouseY, delta);
	}

	private void addToggleEntry(int x, int y, Component label, BooleanSupplier state, Runnable action) {
		// Supplying a state makes renderEntry draw a switch and use the active background; 28 is
		// the same value as CARD_HEIGHT.
		this.entries.add(new MenuEntry(this.entries.size(), x, y, this.cardWidth, 28, label, action, state, false, false));
	}

	private void addActionEntry(int x, int y, Component label, Runnable action, boolean primary) {
		this.entries.add(new MenuEntry(this.entries.size(), x, y, this.cardWidth, 28, label, action, null, false, primary));
	}

	private void addWideActionEntry(int x, int y, int width, Component label, Runnable action, boolean primary) {
		this.entries.add(new MenuEntry(this.entries.size(), x, y, width, 28, label, action, null, false, primary));
	}

	private void renderEntry(GuiGraphicsExtractor context, MenuEntry entry, int mouseX, int mouseY) {
		// Nearly invisible cards are skipped entirely, which also pauses their hover and toggle
		// smoothing.
		if (entry.alpha <= 0.01F)
			return;
		boolean hovered = entry.contains(mouseX, mouseY);
		// Hover moves 20% of the way to its target each frame, so from 0 it reads 0.2 and then
		// 0.36. The easing speed therefore depends on frame rate.
		entry.hover = Mth.lerp(0.2F, entry.hover, hovered ? 1.0F : 0.0F);
		float hover = entry.hover;
		if (entry.toggleValue != null) {
			float target = entry.toggleValue.getAsBoolean() ? 1.0F : 0.0F;
			// The switch position eases 25% per frame toward 1 for on or 0 for off, which makes
			// the knob slide instead of jump.
			entry.toggleT = Mth.lerp(0.25F, entry.toggleT, target);
		}
		int background;
		// Background priority: a primary card wins over an active toggle, which wins over the
		// plain card colors.
		if (entry.primary) {
			background = lerpColor(-15312028, -14980492, hover);
		} else if (entry.toggleValue != null && entry.toggleValue.getAsBoolean()) {
			background = lerpColor(CARD_BG_ACTIVE, CARD_BG_HOVER, hover * 0.8F);
		} else {
			background = lerpColor(CARD_BG, CARD_BG_HOVER, hover);
		}
		int x = Math.round(entry.renderX);
		int y = Math.round(entry.renderY);
		// The top edge tints toward the bright accent by 12% idle and up to 30% hovered; the
		// bottom darkens by 22% up to 34%.
		int bgTop = lerpColor(background, CARD_ACCENT_BRIGHT, 0.12F + 0.18F * hover);
		int bgBottom = lerpColor(background, -16117996, 0.22F + 0.12F * hover);
		context.fillGradient(x, y, x + entry.width, y + entry.height, applyAlpha(bgTop, entry.alpha),
				applyAlpha(bgBottom, entry.alpha));
		float glowAlpha = entry.alpha * (0.14F + 0.22F * hover);
		// The outline is four 1-px strips just outside the card bounds, brightening from 14% to
		// 36% of the card alpha on hover.
		if (glowAlpha > 0.01F) {
			int glowColor = applyAlpha(lerpColor(CARD_ACCENT, CARD_ACCENT_BRIGHT, hover), glowAlpha);
			context.fill(x - 1, y - 1, x + entry.width + 1, y, glowColor);
			context.fill(x - 1, y + entry.height, x + entry.width + 1, y + entry.height + 1, glowColor);
			context.fill(x - 1, y, x, y + entry.height, glowColor);
			context.fill(x + entry.width, y, x + entry.width + 1, y + entry.height, glowColor);
		}
		// The left accent bar widens from 2 px idle to 5 px fully hovered.
		int accentWidth = 2 + Math.round(3.0F * hover);
		context.fill(x, y, x + accentWidth, y + entry.height, applyAlpha(CARD_ACCENT, entry.alpha));
		context.fill(x + 2, y + 1, x + entry.width - 2, y + 2, applyAlpha(905969663, entry.alpha * (0.28F + hover * 0.6F)));
		// Centers the label vertically; with a 9-px line height on a 28-px card, it starts 9 px
		// down.
		int textY = y + (entry.height - this.font.lineHeight) / 2;
		context.text(this.font, entry.label, x + 10, textY, applyAlpha(TEXT_PRIMARY, entry.alpha));
		if (entry.toggleValue != null)
			renderToggle(context, entry, entry.toggleValue.getAsBoolean(), entry.alpha, hover);
	}

	private void renderToggle(GuiGraphicsExtractor context, MenuEntry entry, boolean on, float alpha, float hover) {
		int toggleWidth = 36;
		int toggleHeight = 14;
		// The 36x14 switch is right-aligned with a 10-px margin and centered vertically on the
		// card.
		int x = Math.round(entry.renderX) + entry.width - toggleWidth - 10;
		int y = Math.round(entry.renderY) + (entry.height - toggleHeight) / 2;
		float toggleT = entry.toggleT;
		int trackColor = lerpColor(TOGGLE_OFF, TOGGLE_ON, toggleT);
		int knobColor = lerpColor(TOGGLE_KNOB_OFF, TOGGLE_KNOB_ON, toggleT);
		int trackTint = lerpColor(trackColor, CARD_ACCENT, hover * 0.25F);
		context.fill(x, y, x + toggleWidth, y + toggleHeight, applyAlpha(trackTint, alpha));
		int knobSize = toggleHeight - 4;
		// The knob travels 36 - 10 - 4 = 22 px, so toggleT 0.5 places it 11 px from its off
		// position.
		int knobX = x + 2 + Math.round((toggleWidth - knobSize - 4) * toggleT);
		int knobY = y + 2;
		// The glow appears only while the switch is at or moving toward on, and it scales with
		// toggleT.
		if (toggleT > 0.01F) {
			int glow = applyAlpha(CARD_ACCENT_BRIGHT, alpha * toggleT * 0.35F);
			context.fill(knobX - 2, knobY - 1, knobX + knobSize + 2, knobY + knobSize + 1, glow);
		}
		context.fill(knobX, knobY, knobX + knobSize, knobY + knobSize, applyAlpha(knobColor, alpha));
	}

	private void openFillPicker() {
		// The picker gets this screen as its parent plus getter and setter lambdas for the ARGB
		// color, rainbow flag and rainbow speed, so all of its edits land directly on the shared
		// config.
		if (this.minecraft != null)
			this.minecraft.setScreen(new HeliumColorPickerScreen(this, "Heart Fill",
					() -> HeliumConfig.toColor(this.config.heartFillColorR, this.config.heartFillColorG, this.config.heartFillColorB, this.config.heartFillColorA),
					color -> {
						// Unpacks the picker's packed ARGB int; for example, 0x80FF0000 gives
						// A=128, R=255, G=0, B=0.
						this.config.heartFillColorA = color >>> 24 & 0xFF;
						this.config.heartFillColorR = color >>> 16 & 0xFF;
						this.config.heartFillColorG = color >>> 8 & 0xFF;
						this.config.heartFillColorB = color & 0xFF;
					}, () -> this.config.heartFillColorRainbow, value -> this.config.heartFillColorRainbow = value, () -> this.config.heartFillColorRainbowSpeed, value -> this.config.heartFillColorRainbowSpeed = value));
	}

	private void openContainerPicker() {
		if (this.minecraft != null)
			this.minecraft.setScreen(new HeliumColorPickerScreen(this, "Heart Container",
					() -> HeliumConfig.toColor(this.config.heartContainerColorR, this.config.heartContainerColorG, this.config.heartContainerColorB, this.config.heartContainerColorA),
					color -> {
						this.config.heartContainerColorA = color >>> 24 & 0xFF;
						this.config.heartContainerColorR = color >>> 16 & 0xFF;
						this.config.heartContainerColorG = color >>> 8 & 0xFF;
						this.config.heartContainerColorB = color & 0xFF;
					}, () -> this.config.heartContainerColorRainbow, value -> this.config.heartContainerColorRainbow = value, () -> this.config.heartContainerColorRainbowSpeed, value -> this.config.heartContainerColorRainbowSpeed = value));
	}

	/**
	 * Restores only the eight channel values; the rainbow flags and speeds stay as they are, and
	 * nothing is written until onClose.
	 */
	private void resetColors() {
		this.config.heartFillColorR = 255;
		this.config.heartFillColorG = 88;
		this.config.heartFillColorB = 88;
		this.config.heartFillColorA = 255;
		this.config.heartContainerColorR = 40;
		this.config.heartContainerColorG = 40;
		this.config.heartContainerColorB = 40;
		this.config.heartContainerColorA = 200;
	}

	/**
	 * Fast start, slow finish: 0 maps to 0, 0.5 to 0.875, and 1 to 1.
	 */
	private static float easeOutCubic(float t) {
		float inv = 1.0F - t;
		return 1.0F - inv * inv * inv;
	}

	// Scales the existing alpha channel of an ARGB color
	private static int applyAlpha(int color, float alpha) {
		// Base alpha 200 scaled by 0.5 becomes 100, while the RGB bits stay untouched.
		int base = color >>> 24 & 0xFF;
		int updated = Mth.clamp(Math.round(base * alpha), 0, 255);
		return updated << 24 | color & 0xFFFFFF;
	}

	// Per-channel linear interpolation of two ARGB colors
	private static int lerpColor(int from, int to, float t) {
		// t is clamped, so callers may pass products such as hover * 0.8 without overshooting;
		// halfway between channel values 0 and 255 lands at about the midpoint.
		float clamped = Mth.clamp(t, 0.0F, 1.0F);
		int a1 = from >>> 24 & 0xFF;
		int r1 = from >>> 16 & 0xFF;
		int g1 = from >>> 8 & 0xFF;
		int b1 = from & 0xFF;
		int a2 = to >>> 24 & 0xFF;
		int r2 = to >>> 16 & 0xFF;
		int g2 = to >>> 8 & 0xFF;
		int b2 = to & 0xFF;
		int a = Mth.clamp(Math.round(Mth.lerpInt(clamped, a1, a2)), 0, 255);
		int r = Mth.clamp(Math.round(Mth.lerpInt(clamped, r1, r2)), 0, 255);
		int g = Mth.clamp(Math.round(Mth.lerpInt(clamped, g1, g2)), 0, 255);
		int b = Mth.clamp(Math.round(Mth.lerpInt(clamped, b1, b2)), 0, 255);
		return a << 24 | r << 16 | g << 8 | b;
	}

	private void playClickSound() {
		if (this.minecraft != null)
			this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0F));
	}

	@Environment(EnvType.CLIENT)
	private static final class MenuEntry {
		private final int index;

		private final int x;

		private final int y;

		private final int width;

		private final int height;

		private final Component label;

		private final Runnable action;

		private final BooleanSupplier toggleValue;

		private final boolean primary;

		/**
		 * Last drawn position, which can differ from x and y during the slide-in; hit testing
		 * reads these.
		 */
		private float renderX;

		private float renderY;

		private float alpha;

		private float hover;

		/**
		 * Smoothed switch position from 0 (off) to 1 (on); it drives both knob placement and color
		 * blending.
		 */
		private float toggleT;

		private MenuEntry(int index, int x, int y, int width, int height, Component label, Runnable action, BooleanSupplier toggleValue, boolean nav, boolean primary) {
			this.index = index;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.label = label;
			this.action = action;
			this.toggleValue = toggleValue;
			this.primary = primary;
		}

		private boolean contains(double mouseX, double mouseY) {
			// Edges are inclusive, and the test uses the animated position rather than the layout
			// row.
			return mouseX >= this.renderX && mouseX <= this.renderX + this.width && mouseY >= this.renderY
					&& mouseY <= this.renderY + this.height;
		}

		private void activate() {
			if (this.action != null)
				this.action.run();
		}
	}
}
