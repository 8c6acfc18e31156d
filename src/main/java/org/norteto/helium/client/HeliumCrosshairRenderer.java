/*
 * Draws a crosshair around a given screen point, either as four arms with an optional centre dot
 * or as an 11×11 bitmap taken from the config. render saves the pose, moves the origin to the
 * centre (plus a half-pixel nudge for odd sizes), applies rotation and scale, then hands off to
 * one of two drawers that work around (0, 0). Both drawers size their rectangles with
 * centeredStart and centeredEnd. Both draw an outline as a larger rectangle painted before the
 * fill.
 */
package org.norteto.helium.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.norteto.helium.client.config.HeliumConfig;
import org.joml.Matrix3x2fStack;

public final class HeliumCrosshairRenderer {
    private HeliumCrosshairRenderer() {}

    public static void render(GuiGraphicsExtractor context, HeliumConfig config, int color, boolean drawOutline, int outlineThickness, int outlineColor, int centerX, int centerY, float scale) {
        Matrix3x2fStack matrices = context.pose();
        matrices.pushMatrix();
        // The try/finally keeps push and pop paired even if drawing throws, so the caller's pose
        // is left unchanged.
        try {
            float alignmentOffset = alignmentOffset(config);
            matrices.translate(centerX + alignmentOffset, centerY + alignmentOffset);
            if (config.crosshairRotation != 0) {
                matrices.rotate((float) Math.toRadians(config.crosshairRotation));
            }
            if (scale != 1.0f) {
                matrices.scale(scale, scale);
            }
            // An outline is drawn only when it is enabled, at least one pixel thick, and the
            // colour's top byte (alpha in ARGB) is non-zero.
            boolean outline = drawOutline && outlineThickness > 0 && (outlineColor >>> 24) != 0;
            if (config.crosshairDrawMode) {
                drawDrawModeCrosshair(context, config, color, outline, outlineThickness, outlineColor);
            } else {
                drawBuiltInCrosshair(context, config, color, outline, outlineThickness, outlineColor);
            }
        } finally {
            matrices.popMatrix();
        }
    }

    private static void drawBuiltInCrosshair(GuiGraphicsExtractor context, HeliumConfig config, int color, boolean drawOutline, int outlineThickness, int outlineColor) {
        // Zero or negative config values are clamped to one pixel for lengths and thickness, while
        // the gap may be zero; a disabled dot has size 0 and adds no spacing.
        int lengthHorizontal = Math.max(1, config.crosshairUseSeparateLengths ? config.crosshairLengthHorizontal : config.crosshairLength);
        int lengthVertical = Math.max(1, config.crosshairUseSeparateLengths ? config.crosshairLengthVertical : config.crosshairLength);
        int gap = Math.max(0, config.crosshairGap);
        int thickness = Math.max(1, config.crosshairThickness);
        int lineStart = centeredStart(thickness);
        int lineEnd = centeredEnd(thickness);
        int dotSize = config.crosshairDot ? Math.max(1, config.crosshairDotSize) : 0;
        int dotStart = centeredStart(dotSize);
        int dotEnd = centeredEnd(dotSize);
        // Arms start at the dot's edges pushed out by the gap. For example, thickness 2, length 5,
        // gap 3 and no dot give lines at y [-1, 1) and arms at x [-8, -3) and [3, 8).
        int leftEnd = dotStart - gap;
        int leftStart = leftEnd - lengthHorizontal;
        int rightStart = dotEnd + gap;
        int rightEnd = rightStart + lengthHorizontal;
        // Each pair's outline goes down before that pair's fill, so the fill covers the outline's
        // inner area and leaves a border of outlineThickness.
        if (drawOutline) {
            fillOutline(context, leftStart, lineStart, leftEnd, lineEnd, outlineThickness, outlineColor);
            fillOutline(context, rightStart, lineStart, rightEnd, lineEnd, outlineThickness, outlineColor);
        }
        context.fill(leftStart, lineStart, leftEnd, lineEnd, color);
        context.fill(rightStart, lineStart, rightEnd, lineEnd, color);
        int topEnd = dotStart - gap;
        int topStart = topEnd - lengthVertical;
        int bottomStart = dotEnd + gap;
        int bottomEnd = bottomStart + lengthVertical;
        if (drawOutline) {
            fillOutline(context, lineStart, topStart, lineEnd, topEnd, outlineThickness, outlineColor);
            fillOutline(context, lineStart, bottomStart, lineEnd, bottomEnd, outlineThickness, outlineColor);
        }
        context.fill(lineStart, topStart, lineEnd, topEnd, color);
        context.fill(lineStart, bottomStart, lineEnd, bottomEnd, color);
        if (config.crosshairDot && dotSize > 0) {
            if (drawOutline) {
                fillOutline(context, dotStart, dotStart, dotEnd, dotEnd, outlineThickness, outlineColor);
            }
            context.fill(dotStart, dotStart, dotEnd, dotEnd, color);
        }
    }

    private static void drawDrawModeCrosshair(GuiGraphicsExtractor context, HeliumConfig config, int color, boolean drawOutline, int outlineThickness, int outlineColor) {
        // Row data of the wrong length is replaced by the defaults, so the loop below never reads
        // past the array.
        int[] rows = config.crosshairDrawRows;
        if (rows == null || rows.length != 11) {
            rows = HeliumConfig.defaultCrosshairDrawRows();
        }
        int size = 11;
        int pixel = Math.max(1, config.crosshairDrawPixelSize);
        // For example, pixel 2 gives total 22 and start -11, and column 3 covers x [-5, -3).
        int total = size * pixel;
        int startX = centeredStart(total);
        int startY = centeredStart(total);
        // All outlines are drawn in a first pass, so no outline covers a neighbouring pixel's fill.
        for (int pass = drawOutline ? 0 : 1; pass < 2; pass++) {
            for (int row = 0; row < size; row++) {
                // Each row is a bitmask; bit N set means column N is drawn.
                int mask = rows[row];
                for (int col = 0; col < size; col++) {
                    if ((mask & (1 << col)) == 0) {
                        continue;
                    }
                    int x1 = startX + col * pixel;
                    int y1 = startY + row * pixel;
                    int x2 = x1 + pixel;
                    int y2 = y1 + pixel;
                    if (pass == 0) {
                        fillOutline(context, x1, y1, x2, y2, outlineThickness, outlineColor);
                    } else {
                        context.fill(x1, y1, x2, y2, color);
                    }
                }
            }
        }
    }

    /**
     * centeredStart and centeredEnd give a half-open span of exactly size units around 0, with the
     * extra unit on the negative side when size is odd: 3 gives [-2, 1), 4 gives [-2, 2), and 0 or
     * less gives the empty [0, 0).
     */
    private static int centeredStart(int size) {
        return size <= 0 ? 0 : -((size + 1) / 2);
    }

    private static int centeredEnd(int size) {
        return size <= 0 ? 0 : size / 2;
    }

    /**
     * An odd span is centred on -0.5, so a 0.5 shift puts it on the requested centre. In draw mode
     * this depends only on 11 × pixel size being odd (pixel 3 → 33 → 0.5); otherwise an odd
     * thickness or an odd dot size triggers it.
     */
    private static float alignmentOffset(HeliumConfig config) {
        if (config.crosshairDrawMode) {
            int total = 11 * Math.max(1, config.crosshairDrawPixelSize);
            return (total & 1) == 1 ? 0.5f : 0.0f;
        }
        int thickness = Math.max(1, config.crosshairThickness);
        int dotSize = config.crosshairDot ? Math.max(1, config.crosshairDotSize) : 0;
        return ((thickness & 1) == 1 || (dotSize & 1) == 1) ? 0.5f : 0.0f;
    }

    /**
     * Grows the rectangle by thickness on every side; with thickness 2, [0, 4) becomes [-2, 6).
     */
    private static void fillOutline(GuiGraphicsExtractor context, int x1, int y1, int x2, int y2, int thickness, int color) {
        context.fill(x1 - thickness, y1 - thickness, x2 + thickness, y2 + thickness, color);
    }
}
