/*
 * Draws an eight-line text panel in the top-left corner showing the route, fast-engine tier,
 * distance and particle settings, frame limiter, pipeline status, active flags and renderer path
 * rates. render reads the router snapshot and config once per call, builds each line, and measures
 * the widest line to size the panel. It then paints the border, background and text. The panel
 * appears only when the grass-top debug overlay or renderer telemetry is on, and it hides together
 * with the GUI.
 */
package org.norteto.helium.client;

import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

public final class HeliumGrasstopOverlay {
    /**
     * Colours are ARGB; BG and BORDER are partly transparent, while the text colours are opaque.
     */
    private static final int BG = 0xB0121820;
    private static final int BORDER = 0xCC2CC0B0;
    private static final int TEXT = 0xFFF3FBFC;
    private static final int MUTED = 0xFF9FD2D0;

    private HeliumGrasstopOverlay() {
    }

    public static void render(GuiGraphicsExtractor context, DeltaTracker tickCounter) {
        HeliumConfig config = HeliumConfigManager.get();
        HeliumFeatureRouter.Snapshot snapshot = HeliumFeatureRouter.getSnapshot();
        boolean showGrasstopDebug = snapshot.showGrasstopDebugOverlay();
        if (!showGrasstopDebug && !config.rendererTelemetryEnabled) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        if (client == null || client.font == null || client.options == null || client.options.hideGui) {
            return;
        }

        // The profile is rebuilt from the snapshot's FPS readings on each draw, here only to name
        // its tier; with fast rendering off, the line says "off".
        HeliumFastRenderEngine.Profile profile = snapshot.fastRendering()
                ? HeliumFastRenderEngine.buildProfile(config, snapshot.fps(), snapshot.lowFps(), snapshot.veryLowFps())
                : null;
        // sample() is rate-limited, so calling it every frame returns the same numbers for up to a
        // second.
        HeliumGrasstopDiagnostics.Snapshot diagnostics = HeliumGrasstopDiagnostics.sample();
        String line1 = (showGrasstopDebug ? "G-TOP " : "RENDER ")
                + (snapshot.optimizationActive() ? "active" : "idle")
                + " | route "
                + snapshot.route().id();
        // Negative FPS readings are shown as 0.
        String line2 = "fast engine " + (profile == null ? "off" : profile.tier().name().toLowerCase(Locale.ROOT))
                + " | fps " + Math.max(snapshot.fps(), 0);
        String line3 = "entity " + formatRatio(snapshot.entityRenderDistanceMultiplier()) + "x"
                + " | block " + formatRatio(snapshot.blockEntityDistanceScale()) + "x"
                + " | cull " + snapshot.cullBehindCameraDistance() + "b";
        String line4 = "particles /" + snapshot.particleTickDivider()
                + " | cap " + formatParticleCap(snapshot.particleCap())
                + " | visual /" + snapshot.visualTickStride();
        String line5 = "smart fps " + (config.smartFpsLimiter ? "on" : "off")
                + " | cap " + client.options.framerateLimit().get()
                + " | target " + config.targetFps;
        String line6 = "pipeline " + HeliumVulkanRenderer.statusLine();
        String line7 = buildFlagsLine(snapshot);
        String line8 = buildRendererPathLine(diagnostics);

        int textWidth = 0;
        textWidth = Math.max(textWidth, client.font.width(line1));
        textWidth = Math.max(textWidth, client.font.width(line2));
        textWidth = Math.max(textWidth, client.font.width(line3));
        textWidth = Math.max(textWidth, client.font.width(line4));
        textWidth = Math.max(textWidth, client.font.width(line5));
        textWidth = Math.max(textWidth, client.font.width(line6));
        textWidth = Math.max(textWidth, client.font.width(line7));
        textWidth = Math.max(textWidth, client.font.width(line8));

        // The panel adds 6 px of padding on each side of the text and one lineHeight (font height
        // + 2) per line, plus 8; with a font line height of 9 that is 11 × 8 + 8 = 96 px tall.
        int x = 8;
        int y = 8;
        int lineHeight = client.font.lineHeight + 2;
        int width = textWidth + 12;
        int height = lineHeight * 8 + 8;

        // The border rectangle is 3 px larger than the panel, and the background drawn 2 px larger
        // covers it, leaving a 1-px frame.
        context.fill(x - 3, y - 3, x + width + 3, y + height + 3, BORDER);
        context.fill(x - 2, y - 2, x + width + 2, y + height + 2, BG);
        // Text starts 1 px below the top and 4 px in from the left; the first two lines use the
        // bright colour and the rest the muted one.
        int drawY = y + 1;
        context.text(client.font, line1, x + 4, drawY, TEXT, true);
        drawY += lineHeight;
        context.text(client.font, line2, x + 4, drawY, TEXT, true);
        drawY += lineHeight;
        context.text(client.font, line3, x + 4, drawY, MUTED, true);
        drawY += lineHeight;
        context.text(client.font, line4, x + 4, drawY, MUTED, true);
        drawY += lineHeight;
        context.text(client.font, line5, x + 4, drawY, MUTED, true);
        drawY += lineHeight;
        context.text(client.font, line6, x + 4, drawY, MUTED, true);
        drawY += lineHeight;
        context.text(client.font, line7, x + 4, drawY, MUTED, true);
        drawY += lineHeight;
        context.text(client.font, line8, x + 4, drawY, MUTED, true);
    }

    private static String formatParticleCap(int cap) {
        return cap == Integer.MAX_VALUE ? "inf" : Integer.toString(cap);
    }

    /**
     * Formats to exactly two decimals without locale effects: 1.5 → 150 → "1.50", 0.05 → 5 →
     * "0.05", -0.3 → "-0.30". The sign comes from the rounded value, so -0.004 rounds to 0 and
     * prints "0.00".
     */
    private static String formatRatio(double value) {
        long scaled = Math.round(value * 100.0D);
        boolean negative = scaled < 0L;
        long absolute = Math.abs(scaled);
        long whole = absolute / 100L;
        long fraction = absolute % 100L;
        return (negative ? "-" : "") + whole + "." + (fraction < 10L ? "0" : "") + fraction;
    }

    private static String buildFlagsLine(HeliumFeatureRouter.Snapshot snapshot) {
        StringBuilder builder = new StringBuilder("flags ");
        appendFlag(builder, snapshot.lockLightUpdates(), "light");
        appendFlag(builder, snapshot.disableEntityOutlines(), "outline");
        appendFlag(builder, snapshot.disableBlockEntityAnimations(), "block-anim");
        appendFlag(builder, snapshot.disableClouds(), "cloud");
        appendFlag(builder, snapshot.disableWeatherEffects(), "weather");
        appendFlag(builder, snapshot.cullEntitiesBehindCamera() || snapshot.cullBlockEntitiesBehindCamera(), "occlusion");
        // The prefix "flags " is 6 characters long, so a length of 6 means no flag was appended.
        if (builder.length() == 6) {
            builder.append("none");
        }
        return builder.toString();
    }

    private static String buildRendererPathLine(HeliumGrasstopDiagnostics.Snapshot diagnostics) {
        if (!diagnostics.hasTraffic()) {
            return "paths idle | waiting for chunk draws";
        }
        return "paths vflat " + formatRate(diagnostics.vanillaFlatPerSecond())
                + " | vshade " + formatRate(diagnostics.vanillaShadePerSecond())
                + " | iao " + formatRate(diagnostics.indigoAoPerSecond())
                + " | ishade " + formatRate(diagnostics.indigoShadePerSecond());
    }

    private static String formatRate(long value) {
        return value + "/s";
    }

    private static void appendFlag(StringBuilder builder, boolean enabled, String label) {
        if (!enabled) {
            return;
        }
        // Uses the same 6-character prefix test to put a space before every label except the
        // first.
        if (builder.length() > 6) {
            builder.append(' ');
        }
        builder.append(label);
    }
}
