/*
 * Static helpers for Helium's menu UI, covering four jobs: resolving the colour palette from the
 * current config and theme, deriving accent and themed colours that keep a caller-supplied alpha,
 * scaling sizes and corner radii by config levels, and drawing rounded fills row by row. It also
 * places elements by an anchor code from 1 to 6, where any other value means centre. Every palette
 * accessor calls resolveConfiguredPalette again, so it follows config changes with no cached
 * state. Colours are packed ARGB ints, and lerpColor and applyAlpha are the primitives the other
 * colour helpers build on.
 */
package org.norteto.helium.client.screen;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

import org.norteto.helium.client.HeliumBranding;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

public final class HeliumUiUtils {
    private HeliumUiUtils() {
    }

    public static HeliumUiTheme.Palette resolveConfiguredPalette() {
        return resolveConfiguredPalette(HeliumConfigManager.get());
    }

    /**
     * A null argument falls back to the manager's config, and if that is also null, fromId
     * receives null and no accent override is applied. HeliumBranding.isGrassTop() picks which of
     * the theme's two palettes to start from. A custom accent then replaces accent and
     * accentBright, with the bright variant being the accent moved 45% of the way toward opaque
     * white in every channel.
     */
    public static HeliumUiTheme.Palette resolveConfiguredPalette(HeliumConfig config) {
        HeliumConfig safeConfig = config == null ? HeliumConfigManager.get() : config;
        HeliumUiTheme theme = HeliumUiTheme.fromId(safeConfig == null ? null : safeConfig.uiMenuTheme);
        HeliumUiTheme.Palette palette = HeliumBranding.isGrassTop()
                ? theme.grasstopPalette()
                : theme.defaultPalette();

        if (safeConfig != null && safeConfig.uiMenuCustomAccent) {
            int accent = safeConfig.getUiMenuAccentColor();
            int bright = lerpColor(accent, 0xFFFFFFFF, 0.45f);
            palette = HeliumUiTheme.withAccentOverride(palette, accent, bright);
        }
        return palette;
    }

    public static int accentColor() {
        return resolveConfiguredPalette().accent;
    }

    public static int accentBrightColor() {
        return resolveConfiguredPalette().accentBright;
    }

    public static int accentHoverColor() {
        HeliumUiTheme.Palette palette = resolveConfiguredPalette();
        // The hover colour sits 34% of the way from accent to accentBright, so it is lighter than
        // accent but darker than the bright variant.
        return lerpColor(palette.accent, palette.accentBright, 0.34f);
    }

    /**
     * Only the fallback's alpha byte is used and its RGB is ignored. For example, fallback
     * 0xCC000000 gives 204/255 = 0.8, which then scales the alpha of a colour mixed 55% from
     * panelBgTop toward panelBgBottom.
     */
    public static int themedPanelBg(int fallback) {
        HeliumUiTheme.Palette palette = resolveConfiguredPalette();
        int alpha = (fallback >>> 24) & 0xFF;
        return applyAlpha(lerpColor(palette.panelBgTop, palette.panelBgBottom, 0.55f), alpha / 255.0f);
    }

    /**
     * Same alpha handling as the panel background, but the mix is only 45% toward headerBottom.
     */
    public static int themedHeaderBg(int fallback) {
        HeliumUiTheme.Palette palette = resolveConfiguredPalette();
        int alpha = (fallback >>> 24) & 0xFF;
        return applyAlpha(lerpColor(palette.headerTop, palette.headerBottom, 0.45f), alpha / 255.0f);
    }

    /**
     * Border and line both resolve to panelBorder, so the fallback's alpha is the only thing that
     * makes them differ.
     */
    public static int themedBorder(int fallback) {
        int alpha = (fallback >>> 24) & 0xFF;
        return applyAlpha(resolveConfiguredPalette().panelBorder, alpha / 255.0f);
    }

    public static int themedLine(int fallback) {
        int alpha = (fallback >>> 24) & 0xFF;
        return applyAlpha(resolveConfiguredPalette().panelBorder, alpha / 255.0f);
    }

    public static int themedCardBg(int fallback) {
        int alpha = (fallback >>> 24) & 0xFF;
        return applyAlpha(resolveConfiguredPalette().cardBg, alpha / 255.0f);
    }

    public static int themedCardHover(int fallback) {
        int alpha = (fallback >>> 24) & 0xFF;
        return applyAlpha(resolveConfiguredPalette().cardBgHover, alpha / 255.0f);
    }

    public static int themedInputBg(int fallback) {
        int alpha = (fallback >>> 24) & 0xFF;
        return applyAlpha(resolveConfiguredPalette().cardBgActive, alpha / 255.0f);
    }

    /**
     * Scales the colour's existing alpha rather than replacing it, and keeps the RGB bits. For
     * example, 0x80112233 with 0.5 gives round(128 * 0.5) = 64, so the result is 0x40112233. A
     * factor above 1 saturates at 255 instead of spilling past the top byte.
     */
    public static int applyAlpha(int color, float alpha) {
        int base = (color >>> 24) & 0xFF;
        int updated = Mth.clamp(Math.round(base * alpha), 0, 255);
        return (updated << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Each of the four 8-bit channels is interpolated separately and then repacked. t is clamped
     * to 0..1, so out-of-range values return one of the end colours. Mixing a channel from 0
     * toward 255 at t = 0.5 gives about 127 in that channel.
     */
    public static int lerpColor(int from, int to, float t) {
        float clamped = Mth.clamp(t, 0.0f, 1.0f);

        int fromA = (from >>> 24) & 0xFF;
        int fromR = (from >>> 16) & 0xFF;
        int fromG = (from >>> 8) & 0xFF;
        int fromB = from & 0xFF;

        int toA = (to >>> 24) & 0xFF;
        int toR = (to >>> 16) & 0xFF;
        int toG = (to >>> 8) & 0xFF;
        int toB = to & 0xFF;

        int a = Mth.clamp(Math.round(Mth.lerpInt(clamped, fromA, toA)), 0, 255);
        int r = Mth.clamp(Math.round(Mth.lerpInt(clamped, fromR, toR)), 0, 255);
        int g = Mth.clamp(Math.round(Mth.lerpInt(clamped, fromG, toG)), 0, 255);
        int b = Mth.clamp(Math.round(Mth.lerpInt(clamped, fromB, toB)), 0, 255);

        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public static float getUiPixelScaleFactor() {
        return getUiPixelScaleFactor(HeliumConfigManager.get());
    }

    public static float getUiPixelScaleFactor(HeliumConfig config) {
        // A null config counts as scale 2, and any value other than 1, 3 or 4 (including 2) maps
        // to 1.14.
        int scale = config == null ? 2 : config.uiPixelScale;
        return switch (scale) {
            case 1 -> 1.0f;
            case 3 -> 1.28f;
            case 4 -> 1.46f;
            default -> 1.14f;
        };
    }

    public static int scaleMetric(int baseValue) {
        return scaleMetric(baseValue, HeliumConfigManager.get());
    }

    /**
     * Zero stays zero, and a non-zero value never rounds to zero or changes sign. At factor 1.14,
     * base 1 rounds to 1 and -1 stays -1. Base 10 at scale 3 gives round(12.8) = 13.
     */
    public static int scaleMetric(int baseValue, HeliumConfig config) {
        if (baseValue == 0) {
            return 0;
        }
        int scaled = Math.round(baseValue * getUiPixelScaleFactor(config));
        if (baseValue > 0) {
            return Math.max(1, scaled);
        }
        return Math.min(-1, scaled);
    }

    public static int scaleRadius(int baseRadius) {
        return scaleRadius(baseRadius, HeliumConfigManager.get());
    }

    public static int scaleRadius(int baseRadius, HeliumConfig config) {
        // Zero and negative radii are returned unscaled.
        if (baseRadius <= 0) {
            return baseRadius;
        }

        // A null config means level 4. Any level outside 0..3 also takes the 1.8 factor.
        int roundness = config == null ? 4 : config.uiRoundness;
        float factor = switch (roundness) {
            case 0 -> 0.82f;
            case 1 -> 1.0f;
            case 2 -> 1.2f;
            case 3 -> 1.45f;
            default -> 1.8f;
        };

        // Levels 3 and 4 also impose floors of 10 and 14. For example, base 4 at level 4 scales to
        // round(7.2) = 7, but the floor raises it to 14. Base 4 at level 0 gives round(3.28) = 3.
        int minimum = switch (roundness) {
            case 3 -> Math.max(baseRadius, 10);
            case 4 -> Math.max(baseRadius, 14);
            default -> baseRadius;
        };
        return Math.max(1, Math.max(minimum, Math.round(baseRadius * factor)));
    }

    /**
     * An empty or inverted rectangle draws nothing. The radius is capped at half the smaller side
     * so the top and bottom corner rows never cross. One fill covers the middle rows, and the loop
     * adds the inset top and bottom rows.
     */
    public static void fillRoundedRect(GuiGraphicsExtractor context, int x1, int y1, int x2, int y2, int color, int radius) {
        int w = x2 - x1;
        int h = y2 - y1;
        if (w <= 0 || h <= 0) {
            return;
        }

        // For example, w = 10, h = 6 and radius 8 gives min(8, 5, 3) = 3.
        int r = Math.max(0, Math.min(radius, Math.min(w / 2, h / 2)));
        if (r <= 0) {
            context.fill(x1, y1, x2, y2, color);
            return;
        }

        // Middle section
        context.fill(x1, y1 + r, x2, y2 - r, color);

        // Rounded corners via row insets.
        for (int i = 0; i < r; i++) {
            // Row i from the top and row i from the bottom use the same inset, so both ends curve
            // symmetrically.
            int inset = getRoundedInset(r, i);
            context.fill(x1 + inset, y1 + i, x2 - inset, y1 + i + 1, color);
            context.fill(x1 + inset, y2 - i - 1, x2 - inset, y2 - i, color);
        }
    }

    public static void fillRoundedGradient(GuiGraphicsExtractor context, int x1, int y1, int x2, int y2,
                                           int topColor, int bottomColor, int radius) {
        int w = x2 - x1;
        int h = y2 - y1;
        if (w <= 0 || h <= 0) {
            return;
        }

        int r = Math.max(0, Math.min(radius, Math.min(w / 2, h / 2)));
        if (r <= 0) {
            context.fillGradient(x1, y1, x2, y2, topColor, bottomColor);
            return;
        }

        // Dividing by h - 1 makes the first row exactly topColor and the last exactly bottomColor.
        // With h = 10, row 9 gets t = 9/9 = 1.
        int max = Math.max(1, h - 1);
        for (int y = 0; y < h; y++) {
            float t = (float) y / max;
            int rowColor = lerpColor(topColor, bottomColor, t);
            int inset = 0;
            if (y < r) {
                inset = getRoundedInset(r, y);
            } else if (y >= h - r) {
                // Bottom rows are counted from the lower edge, so row h - 1 takes the same inset
                // as row 0.
                inset = getRoundedInset(r, h - y - 1);
            }
            // Every row has its own colour, so this path issues h fills rather than one middle
            // fill.
            context.fill(x1 + inset, y1 + y, x2 - inset, y1 + y + 1, rowColor);
        }
    }

    public static int getAnchorCenterX(int screenWidth, int elementWidth, int anchor, int margin) {
        // A negative margin counts as 0. Anchors 1 and 4 sit left, 2 and 5 centre, 3 and 6 right,
        // and any other value is centred. Screen 400, element 100, margin 8 and anchor 3 give 400
        // - 50 - 8 = 342.
        int clampedMargin = Math.max(0, margin);
        return switch (anchor) {
            case 1, 4 ->
                    elementWidth / 2 + clampedMargin;
            case 2, 5 ->
                    screenWidth / 2;
            case 3, 6 ->
                    screenWidth - elementWidth / 2 - clampedMargin;
            default -> screenWidth / 2;
        };
    }

    public static int getAnchorCenterY(int screenHeight, int elementHeight, int anchor, int margin) {
        int clampedMargin = Math.max(0, margin);
        // Anchors 1 to 3 hug the top and 4 to 6 the bottom, with the same margin handling as the
        // horizontal case.
        return switch (anchor) {
            case 1, 2, 3 ->
                    elementHeight / 2 + clampedMargin;
            case 4, 5, 6 ->
                    screenHeight - elementHeight / 2 - clampedMargin;
            default -> screenHeight / 2;
        };
    }

    /**
     * Sizes below 1 count as 1. If the element cannot fit between the margins it is centred
     * instead, and that result is floored at 0 when the element is larger than the screen. Screen
     * 200, element 190 and margin 10 give maxStart 0 < 10, so the method returns (200 - 190) / 2 =
     * 5.
     */
    public static int clampRectStart(int requestedStart, int elementSize, int screenSize, int margin) {
        int safeMargin = Math.max(0, margin);
        int safeElementSize = Math.max(1, elementSize);
        int safeScreenSize = Math.max(1, screenSize);
        int minStart = safeMargin;
        int maxStart = safeScreenSize - safeElementSize - safeMargin;
        if (maxStart < minStart) {
            return Math.max(0, (safeScreenSize - safeElementSize) / 2);
        }
        return Mth.clamp(requestedStart, minStart, maxStart);
    }

    public static String getAnchorLabel(int anchor) {
        // The codes match those used by getAnchorCenterX and getAnchorCenterY.
        return switch (anchor) {
            case 1 -> "Top Left";
            case 2 -> "Top Center";
            case 3 -> "Top Right";
            case 4 -> "Bottom Left";
            case 5 -> "Bottom Center";
            case 6 -> "Bottom Right";
            default -> "Center";
        };
    }

    /**
     * Treats the row's centre as a point on a circle of this radius. yn is the row's normalised
     * distance from the circle's centre, xn is the circle's half-width at that height, and the
     * uncovered part is floored. For radius 4, row 0 has yn = 0.875 and xn ≈ 0.484, so the inset
     * is floor(2.06) = 2. Rows 1 to 3 get 0.
     */
    private static int getRoundedInset(int radius, int rowFromTop) {
        double yn = (radius - rowFromTop - 0.5) / radius;
        double xn = Math.sqrt(Math.max(0.0, 1.0 - (yn * yn)));
        return Math.max(0, (int) Math.floor((1.0 - xn) * radius));
    }
}
