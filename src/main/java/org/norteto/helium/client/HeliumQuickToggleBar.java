/*
 * Draws a three-row panel showing the crosshair, hotbar and heart-colour toggles, each row with
 * its bound key name and an ON/OFF chip. render reads the config on every call and returns early
 * when the bar is disabled or the GUI is hidden. It sizes every row to the widest row it needs,
 * places the panel from the configured anchor and offset, then paints each row from the back layer
 * forward. Colours come from a palette held in static fields, which is rebuilt only when the theme
 * or accent settings change.
 */
package org.norteto.helium.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.norteto.helium.client.screen.HeliumUiTheme;
import org.norteto.helium.client.screen.HeliumUiUtils;

public final class HeliumQuickToggleBar {
	/**
	 * Index i pairs each label with the key name and enabled flag that render builds in the same
	 * order, so the three arrays must stay aligned.
	 */
	private static final String[] LABELS = { "Crosshair", "Hotbar", "Hearts" };
	/**
	 * These four fields are the cache key for getPalette. Their starting values never matter,
	 * because a null cachedPalette forces a rebuild on first use.
	 */
	private static String cachedThemeId = "";
	private static boolean cachedCustomAccent;
	private static int cachedAccentColor = Integer.MIN_VALUE;
	private static int cachedAccentBrightColor = Integer.MIN_VALUE;
	private static HeliumUiTheme.Palette cachedPalette;

	private HeliumQuickToggleBar() {}

	public static void render(GuiGraphicsExtractor context, Minecraft client) {
		// Every width below is measured with client.font, so nothing can be laid out without it.
		if (client == null || client.font == null) {
			return;
		}

		HeliumConfig config = HeliumConfigManager.get();
		if (!config.quickToggleBarEnabled || client.options == null || client.options.hideGui) {
			return;
		}

		HeliumUiTheme.Palette palette = getPalette(config);
		// A null key name becomes empty, and an empty name drops that row's key chip and its gap
		// from the layout.
		String[] keyNames = {
			sanitizeKeyName(HeliumKeybinds.getToggleCrosshairKeyName()),
			sanitizeKeyName(HeliumKeybinds.getToggleHotbarKeyName()),
			sanitizeKeyName(HeliumKeybinds.getToggleHeartsKeyName())
		};
		boolean[] enabledStates = {
			config.customCrosshair,
			config.customHotbar,
			config.customHeartColors
		};

		// Scaled metrics get floors so that a small scale cannot shrink rows, gaps or the accent
		// strip below these pixel sizes.
		int rowHeight = Math.max(20, HeliumUiUtils.scaleMetric(20, config));
		int rowGap = Math.max(4, HeliumUiUtils.scaleMetric(6, config));
		int innerGap = Math.max(6, HeliumUiUtils.scaleMetric(6, config));
		int rowHorizontalPadding = HeliumUiUtils.scaleMetric(12, config);
		int accentWidth = Math.max(3, HeliumUiUtils.scaleMetric(3, config));
		int labelLeftPadding = HeliumUiUtils.scaleMetric(14, config);
		int chipHorizontalPadding = HeliumUiUtils.scaleMetric(18, config);
		// The width is measured from "OFF", so the status chip keeps one width whether the toggle
		// is on or off.
		int statusMinWidth = Math.max(HeliumUiUtils.scaleMetric(38, config), client.font.width("OFF") + chipHorizontalPadding);

		int preferredWidth = 0;
		for (int i = 0; i < LABELS.length; i++) {
			String keyName = keyNames[i];
			int keyMinWidth = keyName.isEmpty() ? 0 : Math.max(HeliumUiUtils.scaleMetric(34, config), client.font.width(keyName) + chipHorizontalPadding);
			int labelWidth = client.font.width(LABELS[i]);
			// With metrics of 14, 6, 12, a 40-pixel label, a 34-pixel key chip and a 38-pixel
			// status chip, the row width is 14+40+6+34+6+38+12 = 150. All rows then share the
			// largest such width.
			int rowWidth = labelLeftPadding + labelWidth + innerGap + keyMinWidth + (keyMinWidth > 0 ? innerGap : 0) + statusMinWidth + rowHorizontalPadding;
			preferredWidth = Math.max(preferredWidth, rowWidth);
		}

		int width = preferredWidth;
		// This is three rows plus two gaps between them; for example 20*3 + 6*2 = 72.
		int height = (rowHeight * LABELS.length) + (rowGap * Math.max(0, LABELS.length - 1));
		int edgeMargin = HeliumUiUtils.scaleMetric(8, config);
		int anchorCenterX = HeliumUiUtils.getAnchorCenterX(context.guiWidth(), width, config.quickToggleBarAnchor, edgeMargin);
		int anchorCenterY = HeliumUiUtils.getAnchorCenterY(context.guiHeight(), height, config.quickToggleBarAnchor, edgeMargin);
		// The user offset is added to the anchored top-left corner before clampRectStart runs, so
		// the offset is also subject to that clamp.
		int left = HeliumUiUtils.clampRectStart(anchorCenterX - width / 2 + config.quickToggleBarOffsetX, width, context.guiWidth(), 0);
		int top = HeliumUiUtils.clampRectStart(anchorCenterY - height / 2 + config.quickToggleBarOffsetY, height, context.guiHeight(), 0);
		int cornerRadius = HeliumUiUtils.scaleRadius(5, config);
		int accentInsetX = HeliumUiUtils.scaleMetric(6, config);
		int accentInsetY = HeliumUiUtils.scaleMetric(4, config);
		int statusInset = HeliumUiUtils.scaleMetric(8, config);

		for (int i = 0; i < LABELS.length; i++) {
			String label = LABELS[i];
			String keyName = keyNames[i];
			boolean enabled = enabledStates[i];
			int rowTop = top + i * (rowHeight + rowGap);
			// Enabled rows are tinted toward the accent colours, while disabled rows lean toward
			// the border and a dark tone.
			int accentColor = enabled
				? HeliumUiUtils.lerpColor(palette.accent, palette.accentBright, 0.32f)
				: HeliumUiUtils.lerpColor(palette.panelBorder, palette.cardBgActive, 0.45f);
			int borderColor = enabled
				? HeliumUiUtils.lerpColor(palette.panelBorder, palette.accentBright, 0.34f)
				: HeliumUiUtils.lerpColor(palette.panelBorder, 0xFF0A0F14, 0.22f);
			int rowTopColor = enabled
				? HeliumUiUtils.lerpColor(palette.cardBg, palette.accentBright, 0.08f)
				: palette.cardBg;
			int rowBottomColor = enabled
				? HeliumUiUtils.lerpColor(palette.cardBgActive, palette.accent, 0.12f)
				: palette.cardBgActive;
			// The border is a rounded rect one pixel larger on every side, drawn first so that the
			// row body covers all of it except a 1-pixel rim.
			HeliumUiUtils.fillRoundedRect(context, left - 1, rowTop - 1, left + width + 1, rowTop + rowHeight + 1, borderColor, HeliumUiUtils.scaleRadius(cornerRadius + 1, config));
			HeliumUiUtils.fillRoundedGradient(context, left, rowTop, left + width, rowTop + rowHeight, rowTopColor, rowBottomColor, cornerRadius);
			HeliumUiUtils.fillRoundedRect(context,
				left + accentInsetX,
				rowTop + accentInsetY,
				left + accentInsetX + accentWidth,
				rowTop + rowHeight - accentInsetY,
				accentColor,
				HeliumUiUtils.scaleRadius(2, config));

			int labelX = left + labelLeftPadding;
			// Layout runs right to left: the status chip is pinned to the right edge, the key chip
			// sits left of it, and the label gets whatever space remains.
			int statusLeft = left + width - statusMinWidth - statusInset;
			int keyWidth = 0;
			// With no key chip, keyLeft stays at statusLeft, so the label can extend up to the
			// status chip.
			int keyLeft = statusLeft;
			if (!keyName.isEmpty()) {
				keyWidth = Math.max(HeliumUiUtils.scaleMetric(34, config), client.font.width(keyName) + chipHorizontalPadding);
				keyLeft = statusLeft - innerGap - keyWidth;
				drawChip(context, client, keyLeft, rowTop, keyWidth, rowHeight, keyName,
					HeliumUiUtils.lerpColor(palette.cardBg, palette.panelBgTop, 0.25f),
					HeliumUiUtils.lerpColor(palette.cardBgActive, palette.panelBgBottom, 0.22f),
					palette.textMuted,
					config);
			}

			int labelRight = keyLeft - innerGap;
			// The 24-pixel floor keeps some label visible even when the chips use up the row.
			int labelMaxWidth = Math.max(24, labelRight - labelX);
			String trimmedLabel = fitText(client, label, labelMaxWidth);
			int labelColor = enabled ? palette.textPrimary : palette.textMuted;
			// The label is centred vertically using a fixed text height of 9, the same formula
			// drawChip uses.
			context.text(client.font, trimmedLabel, labelX, rowTop + (rowHeight - 9) / 2, labelColor);

			drawChip(context, client, statusLeft, rowTop, statusMinWidth, rowHeight,
				enabled ? "ON" : "OFF",
				enabled ? HeliumUiUtils.lerpColor(palette.accentBright, 0xFFFFFFFF, 0.08f) : HeliumUiUtils.lerpColor(palette.cardBg, 0xFF0A0F14, 0.05f),
				enabled ? HeliumUiUtils.lerpColor(palette.accent, palette.accentBright, 0.18f) : HeliumUiUtils.lerpColor(palette.cardBgActive, 0xFF0A0F14, 0.14f),
				enabled ? 0xFFF4FCFF : palette.textMuted,
				config);
		}
	}

	/**
	 * The chip body is the row height minus a scaled 6, but never less than a scaled 14, and it is
	 * centred in the row. The text is centred horizontally in the chip and vertically in the full
	 * row height.
	 */
	private static void drawChip(GuiGraphicsExtractor context, Minecraft client, int left, int top, int width, int height, String text, int fillTop, int fillBottom, int textColor, HeliumConfig config) {
		int chipHeight = Math.max(HeliumUiUtils.scaleMetric(14, config), height - HeliumUiUtils.scaleMetric(6, config));
		int chipTop = top + (height - chipHeight) / 2;
		HeliumUiUtils.fillRoundedGradient(context, left, chipTop, left + width, chipTop + chipHeight, fillTop, fillBottom, HeliumUiUtils.scaleRadius(4, config));
		int textX = left + (width - client.font.width(text)) / 2;
		int textY = top + (height - 9) / 2;
		context.text(client.font, text, textX, textY, textColor);
	}

	/**
	 * Text that fits is returned unchanged, and null becomes empty. Otherwise the text is cut to
	 * leave room for "..." and the ellipsis is appended, so a very small maxWidth yields only
	 * "...".
	 */
	private static String fitText(Minecraft client, String text, int maxWidth) {
		if (text == null || text.isEmpty() || client.font.width(text) <= maxWidth) {
			return text == null ? "" : text;
		}

		return client.font.plainSubstrByWidth(text, Math.max(0, maxWidth - client.font.width("..."))) + "...";
	}

	private static HeliumUiTheme.Palette getPalette(HeliumConfig config) {
		// A non-blank uiThemeV2 takes precedence; otherwise the older uiMenuTheme setting is used.
		String themeId = config.uiThemeV2 != null && !config.uiThemeV2.isBlank() ? config.uiThemeV2 : config.uiMenuTheme;
		boolean customAccent = config.uiMenuCustomAccent;
		int accentColor = config.getUiMenuAccentColor();
		int accentBrightColor = config.getUiMenuAccentBrightColor();

		// The resolved palette is reused across frames until the theme id, the custom-accent flag
		// or either accent colour differs from the cached values.
		if (cachedPalette == null
			|| cachedCustomAccent != customAccent
			|| cachedAccentColor != accentColor
			|| cachedAccentBrightColor != accentBrightColor
			|| !cachedThemeId.equals(themeId)) {
			// A null theme id is stored as an empty string, so the equals call on cachedThemeId
			// never throws.
			cachedThemeId = themeId == null ? "" : themeId;
			cachedCustomAccent = customAccent;
			cachedAccentColor = accentColor;
			cachedAccentBrightColor = accentBrightColor;
			cachedPalette = HeliumUiUtils.resolveConfiguredPalette(config);
		}

		return cachedPalette;
	}

	/**
	 * Replaces null with an empty string so render can call isEmpty without a null check.
	 */
	private static String sanitizeKeyName(String keyName) {
		return keyName == null ? "" : keyName;
	}
}
