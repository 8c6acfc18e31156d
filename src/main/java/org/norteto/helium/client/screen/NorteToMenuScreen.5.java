package org.norteto.helium.client.screen;

import java.util.Locale;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import org.norteto.helium.client.HeliumCrosshairRenderer;
import org.norteto.helium.client.config.HeliumConfig;

/**
 * Menu screen for the mod's features. Each settings page binds its controls to HeliumConfig fields
 * through getter and setter lambdas, so a control writes straight into the field. None of the
 * methods here save the config.
 */
public class NorteToMenuScreen extends Screen {
    private final HeliumConfig config;

    /**
     * Draws the crosshair preview panel: a checkerboard field, centre guides, then the crosshair
     * itself at a scale taken from the panel size.
     */
    private void renderCrosshairSettingsPreview(HeliumFeatureDetailScreen screen, GuiGraphicsExtractor context, int x, int y, int width, int height, double mouseX, double mouseY, float delta) {
        // Trims 18 px from every side, so the field is 36 px narrower and shorter than the panel.
        int inset = 18;
        int fieldX1 = x + inset;
        int fieldY1 = y + inset;
        int fieldX2 = x + width - inset;
        int fieldY2 = y + height - inset;
        fillRoundedRect(context, fieldX1, fieldY1, fieldX2, fieldY2, 0xFF151A12, 4);
        // Checkerboard backdrop behind the preview crosshair
        int cell = 28;
        // Parity is counted from the field's own corner, so the pattern stays put when the panel
        // moves. The Math.min calls clip the last row and column to the field edge instead of
        // spilling past it.
        for (int yy = fieldY1; yy < fieldY2; yy += cell) {
            for (int xx = fieldX1; xx < fieldX2; xx += cell) {
                int shade = (((xx - fieldX1) / cell + (yy - fieldY1) / cell) % 2 == 0) ? 0xFF24321E : 0xFF1A2617;
                context.fill(xx, yy, Math.min(fieldX2, xx + cell), Math.min(fieldY2, yy + cell), shade);
            }
        }
        // These 2 px top and bottom bands come after the checkerboard so they are painted over it.
        context.fill(fieldX1, fieldY1, fieldX2, fieldY1 + 2, 0x6639D15E);
        context.fill(fieldX1, fieldY2 - 2, fieldX2, fieldY2, 0x660E7A32);

        // Center guide lines
        int centerX = x + width / 2;
        // Because the inset is the same on both sides, the panel centre is also the field centre.
        // The 1 px guides stop 12 px short of the field edges.
        int centerY = y + height / 2;
        context.fill(centerX, fieldY1 + 12, centerX + 1, fieldY2 - 12, 0x4428E7C8);
        context.fill(fieldX1 + 12, centerY, fieldX2 - 12, centerY + 1, 0x4428E7C8);

        int color = config.getCrosshairColor();
        int outlineColor = config.getCrosshairOutlineColor();
        // With blending off, partly transparent colours are pushed to full alpha. Fully
        // transparent ones are left alone (see forceOpaque).
        if (config.crosshairDisableBlending) {
            color = forceOpaque(color);
            outlineColor = forceOpaque(outlineColor);
        }
        // This runs after forceOpaque, which never raises a zero alpha. A fully transparent
        // outline colour therefore still skips the outline pass.
        boolean drawOutline = config.crosshairOutlineEnabled
                && config.crosshairOutlineThickness > 0
                && (outlineColor >>> 24) != 0;
        // Scale is the smaller panel side divided by 92, clamped to 2..5. For example, 276 gives
        // 3.0, 140 gives about 1.52 and is raised to 2, and 600 gives about 6.5 and is capped at
        // 5.
        float previewScale = Math.max(2.0F, Math.min(5.0F, Math.min(width, height) / 92.0F));
        HeliumCrosshairRenderer.render(
                context,
                config,
                color,
                drawOutline,
                config.crosshairOutlineThickness,
                outlineColor,
                centerX,
                centerY,
                previewScale
        );
    }

    /**
     * Sets alpha to 0xFF and keeps RGB, so 0x80FF0000 becomes 0xFFFF0000. An alpha of 0 is
     * returned as is, so "invisible" stays invisible.
     */
    private static int forceOpaque(int color) {
        int alpha = (color >>> 24) & 0xFF;
        if (alpha == 0) {
            return color;
        }
        return (color & 0x00FFFFFF) | 0xFF000000;
    }

    private void openOutlineSettings() {
        // Each settings page follows one pattern: explicit controls first, then
        // addMissingAutoGroupControls with a group prefix and the keys already wired above. Colour
        // keys are given by their base name, without the R/G/B/A suffix used by addRgbaControls.
        openFeatureSettings("Block Outline", "Only block outline controls live here.", (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.customBlockOutline, value -> config.customBlockOutline = value);
            builder.floatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Width", 0.5F, 3.0F, () -> config.blockOutlineWidthScale, value -> config.blockOutlineWidthScale = value, value -> String.format(Locale.ROOT, "%.2fx", value), HeliumSliderWidgets.floatAdapter(2));
            builder.percentFloatSlider(HeliumFeatureDetailScreen.Column.LEFT, "Smoothness", 0.0F, 1.0F, () -> config.blockOutlineSmoothness, value -> config.blockOutlineSmoothness = value);
            addRgbaControls(builder, "Outline Color", () -> config.blockOutlineColorR, value -> config.blockOutlineColorR = value, () -> config.blockOutlineColorG, value -> config.blockOutlineColorG = value, () -> config.blockOutlineColorB, value -> config.blockOutlineColorB = value, () -> config.blockOutlineColorA, value -> config.blockOutlineColorA = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Rainbow", () -> config.blockOutlineColorRainbow, value -> config.blockOutlineColorRainbow = value);
            builder.floatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Rainbow Speed", 0.05F, 3.0F, () -> config.blockOutlineColorRainbowSpeed, value -> config.blockOutlineColorRainbowSpeed = value, value -> String.format(Locale.ROOT, "%.2fx", value), HeliumSliderWidgets.floatAdapter(2));
            // Adding a new control above means adding its key to this list as well.
            addMissingAutoGroupControls(
                    builder,
                    "blockOutline",
                    "customBlockOutline",
                    "blockOutlineWidthScale",
                    "blockOutlineSmoothness",
                    "blockOutlineColor",
                    "blockOutlineColorRainbow",
                    "blockOutlineColorRainbowSpeed"
            );
        });
    }

    private void openHotbarSettings() {
        openFeatureSettings("Custom Hotbar", "Only hotbar style controls live here.", (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.customHotbar, value -> config.customHotbar = value);
            addRgbaControls(builder, "Background", () -> config.hotbarBackgroundColorR, value -> config.hotbarBackgroundColorR = value, () -> config.hotbarBackgroundColorG, value -> config.hotbarBackgroundColorG = value, () -> config.hotbarBackgroundColorB, value -> config.hotbarBackgroundColorB = value, () -> config.hotbarBackgroundColorA, value -> config.hotbarBackgroundColorA = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Background Rainbow", () -> config.hotbarBackgroundColorRainbow, value -> config.hotbarBackgroundColorRainbow = value);
            addRgbaControls(builder, "Slot Color", () -> config.hotbarSlotColorR, value -> config.hotbarSlotColorR = value, () -> config.hotbarSlotColorG, value -> config.hotbarSlotColorG = value, () -> config.hotbarSlotColorB, value -> config.hotbarSlotColorB = value, () -> config.hotbarSlotColorA, value -> config.hotbarSlotColorA = value);
            addRgbaControls(builder, "Selected Slot", () -> config.hotbarSelectedColorR, value -> config.hotbarSelectedColorR = value, () -> config.hotbarSelectedColorG, value -> config.hotbarSelectedColorG = value, () -> config.hotbarSelectedColorB, value -> config.hotbarSelectedColorB = value, () -> config.hotbarSelectedColorA, value -> config.hotbarSelectedColorA = value);
            addMissingAutoGroupControls(
                    builder,
                    "hotbar",
                    "customHotbar",
                    "hotbarBackgroundColor",
                    "hotbarBackgroundColorRainbow",
                    "hotbarSlotColor",
                    "hotbarSelectedColor"
            );
        });
    }

    private void openHeartSettings() {
        openFeatureSettings("Heart Colors", "Only heart color controls live here.", (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.customHeartColors, value -> config.customHeartColors = value);
            addRgbaControls(builder, "Fill Color", () -> config.heartFillColorR, value -> config.heartFillColorR = value, () -> config.heartFillColorG, value -> config.heartFillColorG = value, () -> config.heartFillColorB, value -> config.heartFillColorB = value, () -> config.heartFillColorA, value -> config.heartFillColorA = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Fill Rainbow", () -> config.heartFillColorRainbow, value -> config.heartFillColorRainbow = value);
            addRgbaControls(builder, "Container Color", () -> config.heartContainerColorR, value -> config.heartContainerColorR = value, () -> config.heartContainerColorG, value -> config.heartContainerColorG = value, () -> config.heartContainerColorB, value -> config.heartContainerColorB = value, () -> config.heartContainerColorA, value -> config.heartContainerColorA = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Container Rainbow", () -> config.heartContainerColorRainbow, value -> config.heartContainerColorRainbow = value);
            addMissingAutoGroupControls(
                    builder,
                    "heart",
                    "customHeartColors",
                    "heartFillColor",
                    "heartFillColorRainbow",
                    "heartContainerColor",
                    "heartContainerColorRainbow"
            );
        });
    }

    private void openBowOverlaySettings() {
        openFeatureSettings("Bow Overlay", "Only bow overlay controls live here.", (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.bowOverlayEnabled, value -> config.bowOverlayEnabled = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Sniper Mode", () -> config.bowSniperMode, value -> config.bowSniperMode = value);
            // Bow zoom is limited to 50..100 %. The crossbow page allows down to 20 %.
            builder.percentFloatSlider(HeliumFeatureDetailScreen.Column.LEFT, "Zoom", 0.5F, 1.0F, () -> config.bowOverlayZoom, value -> config.bowOverlayZoom = value);
            // Offsets are in pixels, ±240 horizontally and ±180 vertically. The crossbow page uses
            // the same limits.
            builder.intSlider(HeliumFeatureDetailScreen.Column.RIGHT, "X", -240, 240, () -> config.bowOverlayOffsetX, value -> config.bowOverlayOffsetX = value, value -> value + "px", HeliumSliderWidgets.intAdapter());
            builder.intSlider(HeliumFeatureDetailScreen.Column.LEFT, "Y", -180, 180, () -> config.bowOverlayOffsetY, value -> config.bowOverlayOffsetY = value, value -> value + "px", HeliumSliderWidgets.intAdapter());
            addRgbaControls(builder, "Frame Color", () -> config.bowOverlayFrameColorR, value -> config.bowOverlayFrameColorR = value, () -> config.bowOverlayFrameColorG, value -> config.bowOverlayFrameColorG = value, () -> config.bowOverlayFrameColorB, value -> config.bowOverlayFrameColorB = value, () -> config.bowOverlayFrameColorA, value -> config.bowOverlayFrameColorA = value);
            addRgbaControls(builder, "Accent Color", () -> config.bowOverlayAccentColorR, value -> config.bowOverlayAccentColorR = value, () -> config.bowOverlayAccentColorG, value -> config.bowOverlayAccentColorG = value, () -> config.bowOverlayAccentColorB, value -> config.bowOverlayAccentColorB = value, () -> config.bowOverlayAccentColorA, value -> config.bowOverlayAccentColorA = value);
            addRgbaControls(builder, "Warning Color", () -> config.bowOverlayWarningColorR, value -> config.bowOverlayWarningColorR = value, () -> config.bowOverlayWarningColorG, value -> config.bowOverlayWarningColorG = value, () -> config.bowOverlayWarningColorB, value -> config.bowOverlayWarningColorB = value, () -> config.bowOverlayWarningColorA, value -> config.bowOverlayWarningColorA = value);
            addMissingAutoGroupControls(
                    builder,
                    "bowOverlay",
                    "bowOverlayEnabled",
                    "bowSniperMode",
                    "bowOverlayZoom",
                    "bowOverlayOffsetX",
                    "bowOverlayOffsetY",
                    "bowOverlayFrameColor",
                    "bowOverlayAccentColor",
                    "bowOverlayWarningColor"
            );
        });
    }

    private void openCrossbowOverlaySettings() {
        openFeatureSettings("Crossbow Overlay", "Only crossbow overlay controls live here.", (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.crossbowOverlayEnabled, value -> config.crossbowOverlayEnabled = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Sniper Mode", () -> config.crossbowSniperMode, value -> config.crossbowSniperMode = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Range Assist", () -> config.crossbowRangeAssistEnabled, value -> config.crossbowRangeAssistEnabled = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Range Text", () -> config.crossbowRangeAssistShowRangeText, value -> config.crossbowRangeAssistShowRangeText = value);
            builder.percentFloatSlider(HeliumFeatureDetailScreen.Column.LEFT, "Zoom", 0.2F, 1.0F, () -> config.crossbowOverlayZoom, value -> config.crossbowOverlayZoom = value);
            builder.intSlider(HeliumFeatureDetailScreen.Column.RIGHT, "X", -240, 240, () -> config.crossbowOverlayOffsetX, value -> config.crossbowOverlayOffsetX = value, value -> value + "px", HeliumSliderWidgets.intAdapter());
            builder.intSlider(HeliumFeatureDetailScreen.Column.LEFT, "Y", -180, 180, () -> config.crossbowOverlayOffsetY, value -> config.crossbowOverlayOffsetY = value, value -> value + "px", HeliumSliderWidgets.intAdapter());
            // Line count is shown as a bare number, 1..24. Spacing is 2..32 px.
            builder.intSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Line Count", 1, 24, () -> config.crossbowRangeAssistLineCount, value -> config.crossbowRangeAssistLineCount = value, Object::toString, HeliumSliderWidgets.intAdapter());
            builder.intSlider(HeliumFeatureDetailScreen.Column.LEFT, "Line Spacing", 2, 32, () -> config.crossbowRangeAssistLineSpacing, value -> config.crossbowRangeAssistLineSpacing = value, value -> value + "px", HeliumSliderWidgets.intAdapter());
            addRgbaControls(builder, "Mask Color", () -> config.crossbowOverlayMaskColorR, value -> config.crossbowOverlayMaskColorR = value, () -> config.crossbowOverlayMaskColorG, value -> config.crossbowOverlayMaskColorG = value, () -> config.crossbowOverlayMaskColorB, value -> config.crossbowOverlayMaskColorB = value, () -> config.crossbowOverlayMaskColorA, value -> config.crossbowOverlayMaskColorA = value);
            addRgbaControls(builder, "Line Color", () -> config.crossbowOverlayLineColorR, value -> config.crossbowOverlayLineColorR = value, () -> config.crossbowOverlayLineColorG, value -> config.crossbowOverlayLineColorG = value, () -> config.crossbowOverlayLineColorB, value -> config.crossbowOverlayLineColorB = value, () -> config.crossbowOverlayLineColorA, value -> config.crossbowOverlayLineColorA = value);
            // Range-assist fields are kept out of this list. They form their own group below,
            // under the crossbowRangeAssist prefix.
            addMissingAutoGroupControls(
                    builder,
                    "crossbowOverlay",
                    "crossbowOverlayEnabled",
                    "crossbowSniperMode",
                    "crossbowOverlayZoom",
                    "crossbowOverlayOffsetX",
                    "crossbowOverlayOffsetY",
                    "crossbowOverlayMaskColor",
                    "crossbowOverlayLineColor"
            );
            // A second group call on the same page, so range-assist keys are matched against their
            // own prefix.
            addMissingAutoGroupControls(
                    builder,
                    "crossbowRangeAssist",
                    "crossbowRangeAssistEnabled",
                    "crossbowRangeAssistShowRangeText",
                    "crossbowRangeAssistLineCount",
                    "crossbowRangeAssistLineSpacing"
            );
        });
    }

    private void openGuiOverlaySettings() {
        openFeatureSettings("GUI Overlay", "Only GUI overlay controls live here.", (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.uiOverlayEnabled, value -> config.uiOverlayEnabled = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Gradient", () -> config.uiOverlayGradient, value -> config.uiOverlayGradient = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Affects HUD", () -> config.uiOverlayAffectsHud, value -> config.uiOverlayAffectsHud = value);
            addRgbaControls(builder, "Base Color", () -> config.uiOverlayColorR, value -> config.uiOverlayColorR = value, () -> config.uiOverlayColorG, value -> config.uiOverlayColorG = value, () -> config.uiOverlayColorB, value -> config.uiOverlayColorB = value, () -> config.uiOverlayColorA, value -> config.uiOverlayColorA = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Base Rainbow", () -> config.uiOverlayColorRainbow, value -> config.uiOverlayColorRainbow = value);
            addRgbaControls(builder, "Gradient Color", () -> config.uiOverlayGradientColorR, value -> config.uiOverlayGradientColorR = value, () -> config.uiOverlayGradientColorG, value -> config.uiOverlayGradientColorG = value, () -> config.uiOverlayGradientColorB, value -> config.uiOverlayGradientColorB = value, () -> config.uiOverlayGradientColorA, value -> config.uiOverlayGradientColorA = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Gradient Rainbow", () -> config.uiOverlayGradientColorRainbow, value -> config.uiOverlayGradientColorRainbow = value);
            addMissingAutoGroupControls(
                    builder,
                    "uiOverlay",
                    "uiOverlayEnabled",
                    "uiOverlayGradient",
                    "uiOverlayAffectsHud",
                    "uiOverlayColor",
                    "uiOverlayColorRainbow",
                    "uiOverlayGradientColor",
                    "uiOverlayGradientColorRainbow"
            );
        });
    }

    private void openColorFxSettings() {
        openFeatureSettings("Color FX", "Only color FX controls live here.", (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.visualColorFxEnabled, value -> config.visualColorFxEnabled = value);
            builder.floatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Saturation", 0.0F, 2.0F, () -> config.visualColorSaturation, value -> config.visualColorSaturation = value, value -> String.format(Locale.ROOT, "%.2fx", value), HeliumSliderWidgets.floatAdapter(2));
            // Vibrance and brightness are signed around 0, so "%+.2f" always shows the sign.
            // Saturation and contrast are multipliers shown as "x", with 1.00x in the middle of
            // 0..2.
            builder.floatSlider(HeliumFeatureDetailScreen.Column.LEFT, "Vibrance", -1.0F, 1.0F, () -> config.visualColorVibrance, value -> config.visualColorVibrance = value, value -> String.format(Locale.ROOT, "%+.2f", value), HeliumSliderWidgets.floatAdapter(2));
            builder.floatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Contrast", 0.0F, 2.0F, () -> config.visualColorContrast, value -> config.visualColorContrast = value, value -> String.format(Locale.ROOT, "%.2fx", value), HeliumSliderWidgets.floatAdapter(2));
            builder.floatSlider(HeliumFeatureDetailScreen.Column.LEFT, "Brightness", -1.0F, 1.0F, () -> config.visualColorBrightness, value -> config.visualColorBrightness = value, value -> String.format(Locale.ROOT, "%+.2f", value), HeliumSliderWidgets.floatAdapter(2));
            // Hue shift is shown in whole signed degrees across -180..180.
            builder.floatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Hue Shift", -180.0F, 180.0F, () -> config.visualColorHueShift, value -> config.visualColorHueShift = value, value -> String.format(Locale.ROOT, "%+.0f deg", value), HeliumSliderWidgets.floatAdapter(1));
            builder.percentFloatSlider(HeliumFeatureDetailScreen.Column.LEFT, "Remap Strength", 0.0F, 1.0F, () -> config.visualColorRemapStrength, value -> config.visualColorRemapStrength = value);
            addRgbaControls(builder, "Tint Color", () -> config.visualColorTintR, value -> config.visualColorTintR = value, () -> config.visualColorTintG, value -> config.visualColorTintG = value, () -> config.visualColorTintB, value -> config.visualColorTintB = value, () -> config.visualColorTintA, value -> config.visualColorTintA = value);
            addMissingAutoGroupControls(
                    builder,
                    "visualColor",
                    "visualColorFxEnabled",
                    "visualColorSaturation",
                    "visualColorVibrance",
                    "visualColorContrast",
                    "visualColorBrightness",
                    "visualColorHueShift",
                    "visualColorRemapStrength",
                    "visualColorTint"
            );
        });
    }

    private void openHeldItemTransformSettings() {
        // This feature opens a dedicated screen built with this menu, instead of a page assembled
        // through openFeatureSettings.
        openScreen(new HeliumHeldItemTransformScreen(this));
    }

    private void openFullbrightSettings() {
        openFeatureSettings("Fullbright", "Only fullbright controls live here.", (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.fullbright, value -> config.fullbright = value);
            builder.percentFloatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Brightness", 0.0F, 1.0F, () -> config.fullbrightStrength, value -> config.fullbrightStrength = value);
            // Here the group prefix and the toggle key are the same string, "fullbright".
            addMissingAutoGroupControls(builder, "fullbright", "fullbright", "fullbrightStrength");
        });
    }

    private void openFogSettings() {
        openFeatureSettings("Clear Fog", "Only fog-removal controls live here.", (screen, builder) -> {
            // "Disable All Fog" is a separate field from the three per-medium toggles. Each toggle
            // writes only its own field.
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Disable All Fog", () -> config.disableAllFog, value -> config.disableAllFog = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Disable Water Fog", () -> config.disableWaterFog, value -> config.disableWaterFog = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Disable Lava Fog", () -> config.disableLavaFog, value -> config.disableLavaFog = value);
            // The label is shortened, but the control is bound to disablePowderSnowFog.
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Disable Powder Fog", () -> config.disablePowderSnowFog, value -> config.disablePowderSnowFog = value);
            addMissingAutoGroupControls(builder, "fog", "disableAllFog", "disableWaterFog", "disableLavaFog", "disablePowderSnowFog");
        });
    }

}
