/*
 * Draws two side-by-side help panels at the top of a settings screen: "Hover Help" on the left
 * with the guide for the hovered option, and "Tab Guide" on the right with the guide for the
 * current tab, both text taken from HeliumHelpContent. render sizes and places the panels from the
 * screen size, then renderPanel draws each frame, header and body in the current theme's palette,
 * scaled by a fade alpha. Wrapped body lines are cached in static fields, one cache per panel, so
 * text is rewrapped only when its width or content changes.
 */
package org.norteto.helium.client.screen;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import org.norteto.helium.client.config.HeliumConfigManager;

@Environment(EnvType.CLIENT)
public final class HeliumHelpPanelRenderer {
    /**
     * Layout constants in GUI pixels; the panel width is clamped between the min and max width.
     */
    private static final int MARGIN = 14;
    private static final int HEADER_HEIGHT = 16;
    private static final int PANEL_PADDING = 8;
    private static final int PANEL_MIN_WIDTH = 148;
    private static final int PANEL_MAX_WIDTH = 220;

    /**
     * A width of -1 never equals a real text width (always at least 40), so the first call always
     * wraps.
     */
    private static int cachedHoverWidth = -1;
    private static String cachedHoverBody = "";
    private static List<FormattedCharSequence> cachedHoverLines = List.of();

    /**
     * A separate cache for the tab panel, so alternating between the two panels within one frame
     * does not evict each other's lines.
     */
    private static int cachedTabWidth = -1;
    private static String cachedTabBody = "";
    private static List<FormattedCharSequence> cachedTabLines = List.of();

    private HeliumHelpPanelRenderer() {
    }

    public static void render(GuiGraphicsExtractor context,
                              Font textRenderer,
                              int screenWidth,
                              int screenHeight,
                              String tabTitle,
                              String hoveredOptionLabel,
                              float alpha) {
        HeliumUiTheme theme = resolveTheme();
        HeliumUiTheme.Palette palette = theme.defaultPalette();

        // Splits the space left after both margins and a 14px gap in half. For example, at 480
        // wide: (480-28-14)/2 = 219, clamped to at most 220, so each panel is 219 wide and the
        // right panel starts at 480-219-14 = 247.
        int maxPairWidth = Math.max(100, (screenWidth - (MARGIN * 2) - 14) / 2);
        int panelWidth = Math.min(PANEL_MAX_WIDTH, Math.max(PANEL_MIN_WIDTH, maxPairWidth));
        int leftX = MARGIN;
        int rightX = screenWidth - panelWidth - MARGIN;

        // Runs when the right panel would start within 4px of the left one, which happens when the
        // width was pushed up to PANEL_MIN_WIDTH; the recompute reserves 4 more pixels but is
        // still floored at PANEL_MIN_WIDTH.
        if (rightX <= leftX + panelWidth + 4) {
            panelWidth = Math.max(PANEL_MIN_WIDTH, (screenWidth - (MARGIN * 2) - 14 - 4) / 2);
            rightX = screenWidth - panelWidth - MARGIN;
        }

        int panelY = MARGIN;
        // A third of the screen height, kept between 72 and 140; for example, 270 high gives 90.
        int maxPanelHeight = Math.max(72, Math.min(140, screenHeight / 3));

        String tabGuide = HeliumHelpContent.getTabGuide(tabTitle);
        // A null or blank hovered label shows a fixed prompt instead of running the option lookup.
        String hoverGuide = hoveredOptionLabel == null || hoveredOptionLabel.isBlank()
                ? "Hover a setting to see details."
                : HeliumHelpContent.getOptionGuide(tabTitle, hoveredOptionLabel);

        renderPanel(context, textRenderer, leftX, panelY, panelWidth, maxPanelHeight,
                "Hover Help", hoverGuide, alpha, palette, true);

        renderPanel(context, textRenderer, rightX, panelY, panelWidth, maxPanelHeight,
                "Tab Guide", tabGuide, alpha, palette, false);
    }

    private static void renderPanel(GuiGraphicsExtractor context,
                                    Font textRenderer,
                                    int x,
                                    int y,
                                    int width,
                                    int maxHeight,
                                    String header,
                                    String body,
                                    float alpha,
                                    HeliumUiTheme.Palette palette,
                                    boolean hoverPanel) {
        // Body text wraps inside the horizontal padding, with a 40px floor so very narrow panels
        // still wrap.
        int textWidth = Math.max(40, width - (PANEL_PADDING * 2));
        List<FormattedCharSequence> lines = getWrappedLines(textRenderer, body, textWidth, hoverPanel);
        int lineHeight = textRenderer.lineHeight;
        int contentHeight = lines.size() * lineHeight;

        int preferredHeight = HEADER_HEIGHT + PANEL_PADDING + contentHeight + PANEL_PADDING + 6;
        // The height fits the wrapped text, is never less than one body line, and is capped by
        // maxHeight. For example, with a lineHeight of 9 and 4 lines: 16+8+36+8+6 = 74, the floor
        // is 16+16+9+6 = 47, so the height is 74 when maxHeight is 90.
        int height = Math.min(maxHeight, Math.max(HEADER_HEIGHT + PANEL_PADDING * 2 + lineHeight + 6, preferredHeight));

        int borderColor = applyAlpha(HeliumUiUtils.lerpColor(palette.panelBorder, palette.accent, 0.28f), alpha * 0.95f);
        int panelTop = applyAlpha(HeliumUiUtils.lerpColor(palette.panelBgTop, 0xFFFFFFFF, 0.03f), alpha * 0.90f);
        int panelBottom = applyAlpha(HeliumUiUtils.lerpColor(palette.panelBgBottom, 0xFF02040A, 0.16f), alpha * 0.86f);
        int accentTop = applyAlpha(HeliumUiUtils.lerpColor(palette.accentBright, 0xFFFFFFFF, 0.18f), alpha * 0.38f);
        int accentBottom = applyAlpha(HeliumUiUtils.lerpColor(palette.accent, palette.panelBgBottom, 0.22f), alpha * 0.24f);

        // Layers are painted back to front: a faint outer glow, the border, the body gradient, the
        // header accent gradient, then a thin accent bar under the title, so each later fill
        // covers part of the one before.
        HeliumUiUtils.fillRoundedRect(context, x - 3, y - 3, x + width + 3, y + height + 3,
                applyAlpha(palette.accentBright, alpha * 0.10f), 14);
        HeliumUiUtils.fillRoundedRect(context, x - 1, y - 1, x + width + 1, y + height + 1,
                borderColor, 12);
        HeliumUiUtils.fillRoundedGradient(context, x, y, x + width, y + height,
                panelTop, panelBottom, 11);
        HeliumUiUtils.fillRoundedGradient(context, x + 1, y + 1, x + width - 1, y + HEADER_HEIGHT + 9,
                accentTop, accentBottom, 10);
        HeliumUiUtils.fillRoundedRect(context, x + 12, y + 10, x + width - 12, y + 12,
                applyAlpha(palette.accent, alpha * 0.58f), 2);

        context.text(textRenderer, Component.literal(header), x + 10, y + 5, applyAlpha(palette.textPrimary, alpha));

        int textX = x + PANEL_PADDING;
        // The body starts 3px below the padded header. For a 74px panel the text area runs from
        // y+27 to y+66, which fits the four 9px lines from the example.
        int textY = y + HEADER_HEIGHT + PANEL_PADDING + 3;
        int textBottom = y + height - PANEL_PADDING;

        int drawY = textY;
        // The scissor clips body text to the padded box, and it is switched off again after the
        // loop so later drawing is not clipped.
        context.enableScissor(textX, textY, x + width - PANEL_PADDING, textBottom);
        int bodyColor = applyAlpha(palette.textMuted, alpha * 0.98f);
        for (FormattedCharSequence line : lines) {
            // Stops at the first line that would cross the bottom edge, so overflowing lines are
            // dropped whole rather than drawn cut off.
            if (drawY + lineHeight > textBottom) {
                break;
            }

            context.text(textRenderer, line, textX, drawY, bodyColor);

            drawY += lineHeight;
        }

        context.disableScissor();
    }

    /**
     * Returns the cached lines for the chosen panel, wrapping again with the font only when the
     * width or the body differs from the cached one; a null body is wrapped as "".
     */
    private static List<FormattedCharSequence> getWrappedLines(Font textRenderer, String body, int textWidth, boolean hoverPanel) {
        String safeBody = body == null ? "" : body;
        if (hoverPanel) {
            if (cachedHoverWidth != textWidth || !cachedHoverBody.equals(safeBody)) {
                cachedHoverWidth = textWidth;
                cachedHoverBody = safeBody;
                cachedHoverLines = textRenderer.split(Component.literal(safeBody), textWidth);
            }
            return cachedHoverLines;
        }

        if (cachedTabWidth != textWidth || !cachedTabBody.equals(safeBody)) {
            cachedTabWidth = textWidth;
            cachedTabBody = safeBody;
            cachedTabLines = textRenderer.split(Component.literal(safeBody), textWidth);
        }

        return cachedTabLines;
    }

    /**
     * Prefers the uiThemeV2 setting, using uiMenuTheme only when it is null or blank.
     */
    private static HeliumUiTheme resolveTheme() {
        String themeId = HeliumConfigManager.get().uiThemeV2;
        if (themeId == null || themeId.isBlank()) {
            themeId = HeliumConfigManager.get().uiMenuTheme;
        }
        return HeliumUiTheme.fromId(themeId);
    }

    /**
     * Multiplies the colour's existing alpha byte by the factor, rounds and clamps it to 0–255,
     * and keeps the RGB bits. For example, 0xFF alpha at 0.5 gives round(127.5) = 128 (0x80), and
     * a colour whose alpha is 0 stays fully transparent.
     */
    private static int applyAlpha(int color, float alpha) {
        int baseAlpha = (color >>> 24) & 0xFF;
        int updatedAlpha = Mth.clamp(Math.round(baseAlpha * alpha), 0, 255);
        return (updatedAlpha << 24) | (color & 0x00FFFFFF);
    }
}
