/*
 * Draws a row of optional HUD cards over the game screen: frame rate, left-click rate, latency or
 * frame time, block coordinates, movement keys and session time. Each frame, render reads the
 * config and the colour palette once. For every WidgetType whose config flag is on, it computes an
 * on-screen rectangle with getRect and paints the card with drawWidget. Card widths come from the
 * game font measuring live telemetry text, so a card's size and position can change from frame to
 * frame. The public getRect, getWidgetWidth, drawWidget and drawCard calls take a selected flag
 * and an alpha, so callers can draw the same cards highlighted or faded.
 */
package org.norteto.helium.client;

import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.core.BlockPos;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.norteto.helium.client.screen.HeliumUiTheme;
import org.norteto.helium.client.screen.HeliumUiUtils;

public final class HeliumClientStatsHud {
    /**
     * Inset from the screen edge, passed to the anchor helpers for both axes.
     */
    private static final int WIDGET_MARGIN = 12;
    /**
     * Heights are fixed per card kind. Metric and info widths are only minimums that grow to fit
     * the text, while the keystrokes width is used as is.
     */
    private static final int METRIC_WIDGET_HEIGHT = 34;
    private static final int INFO_WIDGET_HEIGHT = 54;
    private static final int KEYS_WIDGET_HEIGHT = 86;
    private static final int METRIC_WIDGET_MIN_WIDTH = 78;
    private static final int INFO_WIDGET_MIN_WIDTH = 116;
    private static final int KEYS_WIDGET_WIDTH = 124;
    /**
     * getAccentColor returns HUD_ACCENT for every widget. HUD_ACCENT_BRIGHT tints the label strip,
     * the sparkline and pressed keys.
     */
    private static final int HUD_ACCENT = 0xFF6B46A4;
    private static final int HUD_ACCENT_BRIGHT = 0xFFE17BFF;

    /**
     * render walks values() in declaration order, so a card declared later is painted over an
     * earlier one where they overlap. The label is the heading for XYZ and SESSION and the
     * fallback heading for FPS and CPS.
     */
    public enum WidgetType {
        FPS("FPS"),
        CPS("CPS"),
        MS("MS"),
        XYZ("XYZ"),
        KEYS("Keys"),
        SESSION("Session");

        private final String label;

        WidgetType(String label) {
            this.label = label;
        }

        public String label() {
            return this.label;
        }
    }

    /**
     * x and y are the final top-left corner after clamping. centerX and centerY are recomputed
     * from that clamped corner, so they can differ from the requested centre. anchorX and anchorY
     * are the anchor point before the config offsets are added.
     */
    public static final class WidgetRect {
        private final int x;
        private final int y;
        private final int width;
        private final int height;
        private final int centerX;
        private final int centerY;
        private final int anchorX;
        private final int anchorY;

        public WidgetRect(int x, int y, int width, int height, int centerX, int centerY, int anchorX, int anchorY) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.centerX = centerX;
            this.centerY = centerY;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }

        public int x() {
            return this.x;
        }

        public int y() {
            return this.y;
        }

        public int width() {
            return this.width;
        }

        public int height() {
            return this.height;
        }

        public int centerX() {
            return this.centerX;
        }

        public int centerY() {
            return this.centerY;
        }

        public int anchorX() {
            return this.anchorX;
        }

        public int anchorY() {
            return this.anchorY;
        }
    }

    private HeliumClientStatsHud() {
    }

    public static void render(GuiGraphicsExtractor context, DeltaTracker tickCounter) {
        Minecraft client = Minecraft.getInstance();
        // Skips drawing entirely while the GUI is hidden, or while the font or options are not yet
        // available.
        if (client == null || client.font == null || client.options == null || client.options.hideGui) {
            return;
        }

        // Config and palette are fetched once here and shared by every widget drawn this frame.
        HeliumConfig config = HeliumConfigManager.get();
        HeliumUiTheme.Palette palette = HeliumUiUtils.resolveConfiguredPalette(config);
        for (WidgetType widget : WidgetType.values()) {
            renderWidgetIfEnabled(context, client, config, palette, widget);
        }
    }

    /**
     * The anchor centre comes from the configured anchor and the margin, and the per-widget config
     * offset is added to it. The rectangle is then centred on that point and its start is passed
     * through clampRectStart with the screen size. For example, anchorX 100, offsetX 20 and width
     * 78 give centerX 120 and an unclamped x of 120 - 39 = 81.
     */
    public static WidgetRect getRect(Minecraft client, HeliumConfig config, WidgetType widget, int screenWidth, int screenHeight) {
        int width = getWidgetWidth(client, widget);
        int height = getWidgetHeight(widget);
        int anchor = getAnchor(config, widget);
        int anchorX = HeliumUiUtils.getAnchorCenterX(screenWidth, width, anchor, WIDGET_MARGIN);
        int anchorY = HeliumUiUtils.getAnchorCenterY(screenHeight, height, anchor, WIDGET_MARGIN);
        int centerX = anchorX + getOffsetX(config, widget);
        int centerY = anchorY + getOffsetY(config, widget);
        // Integer halving rounds down, so an odd width of 79 starts 39 pixels left of the centre
        // and extends 40 to the right.
        int x = HeliumUiUtils.clampRectStart(centerX - width / 2, width, screenWidth, 0);
        int y = HeliumUiUtils.clampRectStart(centerY - height / 2, height, screenHeight, 0);
        return new WidgetRect(x, y, width, height, x + width / 2, y + height / 2, anchorX, anchorY);
    }

    /**
     * Without a font, it falls back to the fixed minimums so layout still works. Otherwise it
     * measures the widest text line and adds 24 for the padding on both sides, never going below
     * the minimum. For example, text 20 pixels wide gives 44, so FPS stays at 78.
     */
    public static int getWidgetWidth(Minecraft client, WidgetType widget) {
        Font font = client == null ? null : client.font;
        if (font == null) {
            return switch (widget) {
                case FPS, CPS, MS -> METRIC_WIDGET_MIN_WIDTH;
                case XYZ, SESSION -> INFO_WIDGET_MIN_WIDTH;
                case KEYS -> KEYS_WIDGET_WIDTH;
            };
        }
        return switch (widget) {
            case FPS, CPS, MS -> Math.max(
                METRIC_WIDGET_MIN_WIDTH,
                Math.max(font.width(getWidgetLabel(client, widget)), font.width(getMetricValue(client, widget))) + 24
            );
            case XYZ -> Math.max(
                INFO_WIDGET_MIN_WIDTH,
                Math.max(
                    font.width(getCoordsLine(client)),
                    font.width(getCoordsSubLine(client))
                ) + 24
            );
            case KEYS -> KEYS_WIDGET_WIDTH;
            // The session minimum is 144, wider than INFO_WIDGET_MIN_WIDTH, so that card is never
            // narrower than 144.
            case SESSION -> Math.max(
                132 + 12,
                Math.max(font.width(getSessionTimeLine()), font.width(getSessionInfoLine(client))) + 24
            );
        };
    }

    public static int getWidgetHeight(WidgetType widget) {
        return switch (widget) {
            case FPS, CPS, MS -> METRIC_WIDGET_HEIGHT;
            case XYZ, SESSION -> INFO_WIDGET_HEIGHT;
            case KEYS -> KEYS_WIDGET_HEIGHT;
        };
    }

    /**
     * Returns one representative line per widget. KEYS gives its click-rate text and SESSION its
     * elapsed-time text, not the server line.
     */
    public static String getValueText(Minecraft client, WidgetType widget) {
        return switch (widget) {
            case FPS, CPS, MS -> getMetricValue(client, widget);
            case XYZ -> getCoordsLine(client);
            case KEYS -> getKeysCpsLine();
            case SESSION -> getSessionTimeLine();
        };
    }

    public static int getAccentColor(WidgetType widget) {
        return HUD_ACCENT;
    }

    /**
     * Reads the per-widget enable flag, so config must not be null.
     */
    public static boolean isEnabled(HeliumConfig config, WidgetType widget) {
        return switch (widget) {
            case FPS -> config.fpsHudEnabled;
            case CPS -> config.cpsHudEnabled;
            case MS -> config.msHudEnabled;
            case XYZ -> config.coordsHudEnabled;
            case KEYS -> config.keystrokesHudEnabled;
            case SESSION -> config.sessionHudEnabled;
        };
    }

    /**
     * Dispatches on widget type. Only MS passes latency samples, so it alone can get a sparkline.
     * XYZ and SESSION share the two-line info layout, and KEYS has its own layout.
     */
    public static void drawWidget(GuiGraphicsExtractor context, Minecraft client, HeliumUiTheme.Palette palette, int x, int y, int width, int height, WidgetType widget, boolean selected, float alpha) {
        if (client == null || client.font == null) {
            return;
        }

        switch (widget) {
            case FPS, CPS, MS -> drawMetricCard(
                context,
                client,
                palette,
                x,
                y,
                width,
                height,
                getWidgetLabel(client, widget),
                getMetricValue(client, widget),
                getAccentColor(widget),
                widget == WidgetType.MS ? HeliumHudTelemetry.getLatencySamplesMs() : null,
                selected,
                alpha
            );
            case XYZ -> drawInfoCard(
                context,
                client,
                palette,
                x,
                y,
                width,
                height,
                widget.label(),
                getCoordsLine(client),
                getCoordsSubLine(client),
                getAccentColor(widget),
                selected,
                alpha
            );
            case KEYS -> drawKeystrokesCard(context, client, palette, x, y, width, height, getAccentColor(widget), selected, alpha);
            case SESSION -> drawInfoCard(
                context,
                client,
                palette,
                x,
                y,
                width,
                height,
                widget.label(),
                getSessionTimeLine(),
                getSessionInfoLine(client),
                getAccentColor(widget),
                selected,
                alpha
            );
        }
    }

    /**
     * Draws a metric-style card with arbitrary label and value text and no sparkline.
     */
    public static void drawCard(GuiGraphicsExtractor context, Minecraft client, HeliumUiTheme.Palette palette, int x, int y, int width, int height, String label, String value, int accent, boolean selected, float alpha) {
        drawMetricCard(context, client, palette, x, y, width, height, label, value, accent, null, selected, alpha);
    }

    private static void renderWidgetIfEnabled(GuiGraphicsExtractor context, Minecraft client, HeliumConfig config, HeliumUiTheme.Palette palette, WidgetType widget) {
        if (!isEnabled(config, widget)) {
            return;
        }

        // Uses the context's GUI width and height, so positions are in scaled GUI units. The HUD
        // pass always draws unselected at full opacity.
        WidgetRect rect = getRect(client, config, widget, context.guiWidth(), context.guiHeight());
        drawWidget(context, client, palette, rect.x(), rect.y(), rect.width(), rect.height(), widget, false, 1.0f);
    }

    /**
     * Colours are blends toward the accent. Selecting a card pushes the border toward white and
     * strengthens the background tint. Layout: the label sits at y+5 and the value at y+18. A thin
     * strip runs from just after the label to 10 pixels before the right edge, and an optional
     * sparkline runs along the bottom.
     */
    private static void drawMetricCard(GuiGraphicsExtractor context, Minecraft client, HeliumUiTheme.Palette palette, int x, int y, int width, int height, String label, String value, int accent, int[] sparklineSamples, boolean selected, float alpha) {
        if (client == null || client.font == null) {
            return;
        }

        int border = selected 
            ? HeliumUiUtils.lerpColor(accent, 0xFFFFFFFF, 0.22f)
            : HeliumUiUtils.lerpColor(palette.panelBorder, accent, 0.35f);
        int bgTop = HeliumUiUtils.lerpColor(palette.cardBg, accent, selected ? 0.16f : 0.10f);
        int bgBottom = HeliumUiUtils.lerpColor(palette.cardBgActive, accent, selected ? 0.12f : 0.06f);
        int chip = HeliumUiUtils.lerpColor(HUD_ACCENT_BRIGHT, accent, 0.42f);
        int valueColor = selected 
            ? HeliumUiUtils.lerpColor(palette.textPrimary, accent, 0.10f) 
            : palette.textPrimary;

        drawBaseCard(context, palette, x, y, width, height, border, bgTop, bgBottom, alpha);

        int labelWidth = client.font.width(label);
        // With a 78-wide card and a label 18 pixels wide, the strip spans x+36 to x+68. If the
        // label is too wide to leave room, the strip is skipped.
        int stripStartX = x + 10 + labelWidth + 8;
        int stripEndX = x + width - 10;
        if (stripEndX > stripStartX) {
            HeliumUiUtils.fillRoundedRect(context, stripStartX, y + 8, stripEndX, y + 11, HeliumUiUtils.applyAlpha(chip, alpha), 2);
        }

        context.text(client.font, label, x + 10, y + 5, HeliumUiUtils.applyAlpha(palette.textMuted, alpha));
        context.text(client.font, value, x + 10, y + 18, HeliumUiUtils.applyAlpha(valueColor, alpha));

        if (sparklineSamples != null && sparklineSamples.length > 1) {
            // The sparkline baseline is 7 pixels above the card bottom and rises up to 4 pixels.
            // Its width is at least 12 even on narrow cards.
            drawSparkline(context, x + 10, y + height - 7, Math.max(12, width - 20), 4, sparklineSamples, HeliumUiUtils.lerpColor(HUD_ACCENT_BRIGHT, accent, 0.28f), alpha);
        }
    }

    /**
     * Draws three text rows 14 pixels apart, at y+7, y+21 and y+35, which fit inside the 54-pixel
     * info height. The heading and second line are muted, and the primary line uses the primary
     * text colour.
     */
    private static void drawInfoCard(GuiGraphicsExtractor context, Minecraft client, HeliumUiTheme.Palette palette, int x, int y, int width, int height, String label, String primary, String secondary, int accent, boolean selected, float alpha) {
        if (client == null || client.font == null) {
            return;
        }

        int border = selected 
            ? HeliumUiUtils.lerpColor(accent, 0xFFFFFFFF, 0.22f)
            : HeliumUiUtils.lerpColor(palette.panelBorder, accent, 0.35f);
        int bgTop = HeliumUiUtils.lerpColor(palette.cardBg, accent, selected ? 0.15f : 0.08f);
        int bgBottom = HeliumUiUtils.lerpColor(palette.cardBgActive, accent, selected ? 0.11f : 0.04f);

        drawBaseCard(context, palette, x, y, width, height, border, bgTop, bgBottom, alpha);
        context.text(client.font, label, x + 10, y + 7, HeliumUiUtils.applyAlpha(palette.textMuted, alpha));
        context.text(client.font, primary, x + 10, y + 21, HeliumUiUtils.applyAlpha(palette.textPrimary, alpha));
        context.text(client.font, secondary, x + 10, y + 35, HeliumUiUtils.applyAlpha(palette.textMuted, alpha));
    }

    /**
     * Draws the heading on the left and the click rate right-aligned on the top row. Below them go
     * W, then A S D, then a full-width jump bar. Each key is lit while its mapping reports it held
     * down.
     */
    private static void drawKeystrokesCard(GuiGraphicsExtractor context, Minecraft client, HeliumUiTheme.Palette palette, int x, int y, int width, int height, int accent, boolean selected, float alpha) {
        if (client == null || client.font == null || client.options == null) {
            return;
        }

        int border = selected 
            ? HeliumUiUtils.lerpColor(accent, 0xFFFFFFFF, 0.24f)
            : HeliumUiUtils.lerpColor(palette.panelBorder, accent, 0.32f);
        int bgTop = HeliumUiUtils.lerpColor(palette.cardBg, accent, selected ? 0.14f : 0.08f);
        int bgBottom = HeliumUiUtils.lerpColor(palette.cardBgActive, accent, selected ? 0.10f : 0.04f);

        drawBaseCard(context, palette, x, y, width, height, border, bgTop, bgBottom, alpha);
        context.text(client.font, "Keys", x + 10, y + 7, HeliumUiUtils.applyAlpha(palette.textMuted, alpha));
        context.text(
            client.font,
            getKeysCpsLine(),
            x + width - 10 - client.font.width(getKeysCpsLine()),
            y + 7,
            HeliumUiUtils.applyAlpha(palette.textMuted, alpha)
        );

        int boxSize = 18;
        int gap = 4;
        // Three 18-pixel boxes with two 4-pixel gaps make a 62-pixel row. In a 124-wide card the
        // row starts at x+31, and W lands at x+62-9 = x+53, directly above S, which is at x+31+22
        // = x+53.
        int rowWidth = boxSize * 3 + gap * 2;
        int rowX = x + (width - rowWidth) / 2;
        int wX = x + width / 2 - boxSize / 2;
        int wY = y + 24;
        int rowY = y + 46;
        int spaceY = y + 68;

        drawKeyBox(context, client, palette, wX, wY, boxSize, boxSize, "W", isDown(client.options.keyUp), accent, alpha);
        drawKeyBox(context, client, palette, rowX, rowY, boxSize, boxSize, "A", isDown(client.options.keyLeft), accent, alpha);
        drawKeyBox(context, client, palette, rowX + boxSize + gap, rowY, boxSize, boxSize, "S", isDown(client.options.keyDown), accent, alpha);
        drawKeyBox(context, client, palette, rowX + (boxSize + gap) * 2, rowY, boxSize, boxSize, "D", isDown(client.options.keyRight), accent, alpha);
        // The jump bar spans the card width less 10 pixels of padding each side. Its 10-pixel
        // height ends at y+78, inside the 86-pixel card.
        drawKeyBox(context, client, palette, x + 10, spaceY, width - 20, 10, "JUMP", isDown(client.options.keyJump), accent, alpha);
    }

    /**
     * Draws the border as a full-size rounded rectangle with radius 5. A gradient inset by 1 pixel
     * with radius 4 goes on top, so only a 1-pixel rim of border shows. The label is centred both
     * ways using the font's line height.
     */
    private static void drawKeyBox(GuiGraphicsExtractor context, Minecraft client, HeliumUiTheme.Palette palette, int x, int y, int width, int height, String label, boolean pressed, int accent, float alpha) {
        int bg = pressed 
            ? HeliumUiUtils.lerpColor(HUD_ACCENT_BRIGHT, accent, 0.18f)
            : HeliumUiUtils.lerpColor(palette.cardBg, 0xFF0E141B, 0.20f);
        int border = pressed 
            ? HeliumUiUtils.lerpColor(HUD_ACCENT_BRIGHT, accent, 0.24f)
            : HeliumUiUtils.lerpColor(palette.panelBorder, accent, 0.14f);

        HeliumUiUtils.fillRoundedRect(context, x, y, x + width, y + height, HeliumUiUtils.applyAlpha(border, alpha), 5);
        HeliumUiUtils.fillRoundedGradient(
            context,
            x + 1,
            y + 1,
            x + width - 1,
            y + height - 1,
            HeliumUiUtils.applyAlpha(bg, alpha),
            HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(bg, 0xFF111821, 0.22f), alpha),
            4
        );

        int textX = x + (width - client.font.width(label)) / 2;
        int textY = y + (height - client.font.lineHeight) / 2;
        context.text(client.font, label, textX, textY, HeliumUiUtils.applyAlpha(pressed ? palette.textPrimary : palette.textMuted, alpha));
    }

    private static void drawBaseCard(GuiGraphicsExtractor context, HeliumUiTheme.Palette palette, int x, int y, int width, int height, int border, int bgTop, int bgBottom, float alpha) {
        // The border is drawn 1 pixel outside the given rectangle, so the visible card is 2 pixels
        // wider and taller than width and height.
        HeliumUiUtils.fillRoundedRect(context, x - 1, y - 1, x + width + 1, y + height + 1, HeliumUiUtils.applyAlpha(border, alpha), 5);
        HeliumUiUtils.fillRoundedGradient(context, x, y, x + width, y + height, HeliumUiUtils.applyAlpha(bgTop, alpha), HeliumUiUtils.applyAlpha(bgBottom, alpha), 4);
    }

    /**
     * Negative FPS readings are shown as 0. The empty default is never reached from drawWidget,
     * which only routes FPS, CPS and MS here.
     */
    private static String getMetricValue(Minecraft client, WidgetType widget) {
        return switch (widget) {
            case FPS -> Integer.toString(client == null ? 0 : Math.max(client.getFps(), 0));
            case CPS -> Integer.toString(HeliumHudTelemetry.getLeftCps());
            case MS -> Integer.toString(getMsValue(client));
            default -> "";
        };
    }

    private static String getWidgetLabel(Minecraft client, WidgetType widget) {
        // A non-negative latency means a measured ping, so the heading reads "Ping". Otherwise
        // getMsValue falls back to frame time and the heading stays "MS".
        return widget == WidgetType.MS ? (HeliumHudTelemetry.getLatencyMs(client) >= 0 ? "Ping" : "MS") : widget.label();
    }

    private static int getMsValue(Minecraft client) {
        int latency = HeliumHudTelemetry.getLatencyMs(client);
        // A negative latency is treated as unavailable, and frame time in milliseconds is shown
        // instead.
        return latency >= 0 ? latency : HeliumHudTelemetry.getFrameTimeMs(client);
    }

    private static String getCoordsLine(Minecraft client) {
        if (client == null || client.player == null) {
            // Returns placeholder text when there is no player, so width measurement and drawing
            // still get a string.
            return "0 / 0 / 0";
        }

        BlockPos pos = client.player.blockPosition();
        return pos.getX() + " / " + pos.getY() + " / " + pos.getZ();
    }

    private static String getCoordsSubLine(Minecraft client) {
        if (client == null || client.player == null) {
            return "Facing North";
        }

        // The direction name is lower-cased and then its first letter upper-cased, so "NORTH" or
        // "north" both become "North".
        return "Facing " + capitalize(client.player.getDirection().getName());
    }

    private static String getKeysCpsLine() {
        return HeliumHudTelemetry.getLeftCps() + " CPS";
    }

    /**
     * The format depends on the largest non-zero unit. For example, 3725 seconds gives 1h 2m 5s
     * and is shown as "1h 2m" with the seconds dropped. 125 seconds shows "2m 5s", and 0 shows
     * "0s".
     */
    private static String getSessionTimeLine() {
        long totalSeconds = HeliumHudTelemetry.getSessionDurationSeconds();
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;
        if (hours > 0L) {
            return hours + "h " + minutes + "m";
        }

        if (minutes > 0L) {
            return minutes + "m " + seconds + "s";
        }

        return seconds + "s";
    }

    private static String getSessionInfoLine(Minecraft client) {
        if (client == null) {
            return "Disconnected";
        }

        // Checks in order: a server with a non-blank address (adding the ping when known), then a
        // loaded level for singleplayer, and otherwise the main menu.
        ServerData server = client.getCurrentServer();
        if (server != null && server.ip != null && !server.ip.isBlank()) {
            int latency = HeliumHudTelemetry.getLatencyMs(client);
            return latency >= 0 ? server.ip + " | " + latency + " ms" : server.ip;
        }

        if (client.level != null) {
            return "Singleplayer";
        }

        return "Main Menu";
    }

    private static String capitalize(String value) {
        // Null or blank input yields "Unknown" rather than throwing on charAt(0).
        if (value == null || value.isBlank()) {
            return "Unknown";
        }

        // Lower-casing with Locale.ROOT keeps the result the same regardless of the system locale.
        String normalized = value.toLowerCase(Locale.ROOT);
        return Character.toUpperCase(normalized.charAt(0)) + normalized.substring(1);
    }

    private static boolean isDown(KeyMapping key) {
        // A missing key mapping counts as not pressed.
        return key != null && key.isDown();
    }

    /**
     * The anchor, offset X and offset Y lookups each map a widget to its own config field. A new
     * enum constant needs a case in all three switches and in isEnabled.
     */
    private static int getAnchor(HeliumConfig config, WidgetType widget) {
        return switch (widget) {
            case FPS -> config.fpsHudAnchor;
            case CPS -> config.cpsHudAnchor;
            case MS -> config.msHudAnchor;
            case XYZ -> config.coordsHudAnchor;
            case KEYS -> config.keystrokesHudAnchor;
            case SESSION -> config.sessionHudAnchor;
        };
    }

    private static int getOffsetX(HeliumConfig config, WidgetType widget) {
        return switch (widget) {
            case FPS -> config.fpsHudOffsetX;
            case CPS -> config.cpsHudOffsetX;
            case MS -> config.msHudOffsetX;
            case XYZ -> config.coordsHudOffsetX;
            case KEYS -> config.keystrokesHudOffsetX;
            case SESSION -> config.sessionHudOffsetX;
        };
    }

    private static int getOffsetY(HeliumConfig config, WidgetType widget) {
        return switch (widget) {
            case FPS -> config.fpsHudOffsetY;
            case CPS -> config.cpsHudOffsetY;
            case MS -> config.msHudOffsetY;
            case XYZ -> config.coordsHudOffsetY;
            case KEYS -> config.keystrokesHudOffsetY;
            case SESSION -> config.sessionHudOffsetY;
        };
    }

    /**
     * Draws nothing for fewer than two samples or a degenerate box. Samples are scaled between
     * their own minimum and maximum, so the line shows relative change, not absolute milliseconds.
     */
    private static void drawSparkline(GuiGraphicsExtractor context, int x, int y, int width, int height, int[] samples, int color, float alpha) {
        if (samples == null || samples.length < 2 || width <= 1 || height <= 0) {
            return;
        }

        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int sample : samples) {
            min = Math.min(min, sample);
            max = Math.max(max, sample);
        }

        if (min == Integer.MAX_VALUE) {
            return;
        }

        // Forcing the range to at least 1 avoids dividing by zero when every sample is equal. In
        // that case every point sits on the baseline.
        int range = Math.max(1, max - min);
        int sparkColor = HeliumUiUtils.applyAlpha(color, alpha);
        for (int index = 0; index < samples.length - 1; index++) {
            // Points are spread evenly over width-1 pixels and rise above the baseline as values
            // grow. For samples 10, 20, 15 with width 40 and height 4, the x offsets are 0, 20
            // (19.5 rounded) and 39, and the y offsets are 0, -4 and -2.
            int x1 = x + Math.round((width - 1) * (index / (float) (samples.length - 1)));
            int x2 = x + Math.round((width - 1) * ((index + 1) / (float) (samples.length - 1)));
            int y1 = y - Math.round((samples[index] - min) / (float) range * height);
            int y2 = y - Math.round((samples[index + 1] - min) / (float) range * height);
            drawMiniLine(context, x1, y1, x2, y2, sparkColor);
        }
    }

    /**
     * Plots a line one pixel at a time. The step count is the larger of the two axis distances,
     * and a pixel is filled at each rounded point, both ends included. For example, (0,0) to
     * (20,-4) takes 20 steps, and y moves 0.2 pixels per step before rounding.
     */
    private static void drawMiniLine(GuiGraphicsExtractor context, int x1, int y1, int x2, int y2, int color) {
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        // Identical endpoints still draw a single pixel, so a flat, zero-length segment remains
        // visible.
        if (steps <= 0) {
            context.fill(x1, y1, x1 + 1, y1 + 1, color);
            return;
        }

        for (int step = 0; step <= steps; step++) {
            float t = step / (float) steps;
            int x = Math.round(x1 + (x2 - x1) * t);
            int y = Math.round(y1 + (y2 - y1) * t);
            context.fill(x, y, x + 1, y + 1, color);
        }
    }
}
