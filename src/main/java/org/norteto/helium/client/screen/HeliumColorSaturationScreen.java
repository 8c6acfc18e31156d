/*
 * Builds the Color Saturation options page. defineOptions registers sections, a master toggle,
 * float sliders and buttons with the page builder, and binds each one to a field of the shared
 * config through a getter lambda and a setter lambda. Color choices open a child
 * HeliumColorPickerScreen, which reads a packed int color and writes it back through one of the
 * private setters. Those setters split the int into separate alpha, red, green and blue config
 * fields. The reset and clear buttons copy values from a freshly constructed HeliumConfig and then
 * rebuild the page.
 */
package org.norteto.helium.client.screen;

import java.util.Locale;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.norteto.helium.client.config.HeliumConfig;

public class HeliumColorSaturationScreen extends HeliumOptionsPageScreen {
    /**
     * The initial field values of this freshly constructed config are the reset source for every
     * reset path here. The shown code only reads it and never assigns to it.
     */
    private static final HeliumConfig DEFAULTS = new HeliumConfig();

    public HeliumColorSaturationScreen(Screen parent) {
        super(parent, Component.literal("Color Saturation"));
    }

    @Override
    protected void defineOptions(Builder builder) {
        builder.section(
                "Master",
                "Global tint and reset controls stay here so the main Camera & FX page can stay simple."
        );
        builder.toggle(Column.LEFT,
                "Enable Color Saturation",
                () -> config.visualColorFxEnabled,
                value -> config.visualColorFxEnabled = value);
        builder.button(Column.RIGHT, "Pick Global Tint", screen -> openTintPicker());
        // The buttons write the config directly rather than through a widget, so each one calls
        // rebuildOptionsPage afterwards to recreate the widgets from the updated values.
        builder.button(Column.LEFT, "Clear Tint", screen -> {
            setTintColor(DEFAULTS.getVisualColorTintColor());
            rebuildOptionsPage();
        });
        builder.button(Column.RIGHT, "Reset All", screen -> {
            resetAll();
            rebuildOptionsPage();
        });

        builder.section(
                "Global Adjustments",
                "Use these sliders for the overall look before you start remapping color families."
        );
        // Each slider gets a range, a getter and setter on the config, and a label formatter. For
        // example, 1.5 shows as "1.50x". Locale.ROOT keeps the decimal separator a period in every
        // system locale.
        builder.floatSlider(
                Column.LEFT,
                "Saturation",
                0.0F,
                2.0F,
                () -> config.visualColorSaturation,
                value -> config.visualColorSaturation = value,
                value -> String.format(Locale.ROOT, "%.2fx", value),
                HeliumSliderWidgets.floatAdapter(2)
        );
        // The "%+" format always prints a sign, so -0.25 shows as "-0.25" and 0.3 shows as
        // "+0.30".
        builder.floatSlider(
                Column.RIGHT,
                "Vibrance",
                -1.0F,
                1.0F,
                () -> config.visualColorVibrance,
                value -> config.visualColorVibrance = value,
                value -> String.format(Locale.ROOT, "%+.2f", value),
                HeliumSliderWidgets.floatAdapter(2)
        );
        builder.floatSlider(
                Column.LEFT,
                "Contrast",
                0.25F,
                2.0F,
                () -> config.visualColorContrast,
                value -> config.visualColorContrast = value,
                value -> String.format(Locale.ROOT, "%.2fx", value),
                HeliumSliderWidgets.floatAdapter(2)
        );
        builder.floatSlider(
                Column.RIGHT,
                "Brightness",
                -0.5F,
                0.5F,
                () -> config.visualColorBrightness,
                value -> config.visualColorBrightness = value,
                value -> String.format(Locale.ROOT, "%+.2f", value),
                HeliumSliderWidgets.floatAdapter(2)
        );
        // With zero decimals and a forced sign, a shift of 45 shows as "+45 deg" and -180 shows as
        // "-180 deg".
        builder.floatSlider(
                Column.LEFT,
                "Hue Shift",
                -180.0F,
                180.0F,
                () -> config.visualColorHueShift,
                value -> config.visualColorHueShift = value,
                value -> String.format(Locale.ROOT, "%+.0f deg", value),
                HeliumSliderWidgets.floatAdapter(1)
        );

        builder.section(
                "Color Remap",
                "Pick replacement colors for the six main color families to do global remaps like green to red."
        );
        // The strength is stored as a 0 to 1 fraction, and the percent slider handles its own
        // display.
        builder.percentFloatSlider(Column.LEFT,
                "Remap Strength",
                0.0F,
                1.0F,
                () -> config.visualColorRemapStrength,
                value -> config.visualColorRemapStrength = value);
        // This resets only the six family target colors. The strength slider and the global values
        // stay as they are.
        builder.button(Column.RIGHT, "Reset Remap Colors", screen -> {
            resetRemapTargets();
            rebuildOptionsPage();
        });
        builder.button(Column.LEFT, "Remap Reds", screen -> openRedTargetPicker());
        builder.button(Column.RIGHT, "Remap Yellows", screen -> openYellowTargetPicker());
        builder.button(Column.LEFT, "Remap Greens", screen -> openGreenTargetPicker());
        builder.button(Column.RIGHT, "Remap Cyans", screen -> openCyanTargetPicker());
        builder.button(Column.LEFT, "Remap Blues", screen -> openBlueTargetPicker());
        builder.button(Column.RIGHT, "Remap Magentas", screen -> openMagentaTargetPicker());
    }

    private void openTintPicker() {
        openColorPicker("Global Tint", config::getVisualColorTintColor, this::setTintColor);
    }

    private void openRedTargetPicker() {
        openColorPicker("Remap Reds", config::getVisualColorRedTargetColor, this::setRedTargetColor);
    }

    private void openYellowTargetPicker() {
        openColorPicker("Remap Yellows", config::getVisualColorYellowTargetColor, this::setYellowTargetColor);
    }

    private void openGreenTargetPicker() {
        openColorPicker("Remap Greens", config::getVisualColorGreenTargetColor, this::setGreenTargetColor);
    }

    private void openCyanTargetPicker() {
        openColorPicker("Remap Cyans", config::getVisualColorCyanTargetColor, this::setCyanTargetColor);
    }

    private void openBlueTargetPicker() {
        openColorPicker("Remap Blues", config::getVisualColorBlueTargetColor, this::setBlueTargetColor);
    }

    private void openMagentaTargetPicker() {
        openColorPicker("Remap Magentas", config::getVisualColorMagentaTargetColor, this::setMagentaTargetColor);
    }

    /**
     * The getter and setter pair is what lets one picker screen serve the tint and all six remap
     * targets. This screen is passed as the parent, and the picker applies its result through the
     * setter.
     */
    private void openColorPicker(String title,
                                 HeliumColorPickerScreen.ColorGetter getter,
                                 HeliumColorPickerScreen.ColorSetter setter) {
        openChild(new HeliumColorPickerScreen(this, title, getter, setter));
    }

    /**
     * Copies every scalar color setting back from DEFAULTS, then unpacks the default tint and the
     * default remap targets. It does not rebuild the page itself, so callers must call
     * rebuildOptionsPage afterwards.
     */
    private void resetAll() {
        config.visualColorFxEnabled = DEFAULTS.visualColorFxEnabled;
        config.visualColorSaturation = DEFAULTS.visualColorSaturation;
        config.visualColorVibrance = DEFAULTS.visualColorVibrance;
        config.visualColorContrast = DEFAULTS.visualColorContrast;
        config.visualColorBrightness = DEFAULTS.visualColorBrightness;
        config.visualColorHueShift = DEFAULTS.visualColorHueShift;
        config.visualColorRemapStrength = DEFAULTS.visualColorRemapStrength;
        setTintColor(DEFAULTS.getVisualColorTintColor());
        resetRemapTargets();
    }

    private void resetRemapTargets() {
        setRedTargetColor(DEFAULTS.getVisualColorRedTargetColor());
        setYellowTargetColor(DEFAULTS.getVisualColorYellowTargetColor());
        setGreenTargetColor(DEFAULTS.getVisualColorGreenTargetColor());
        setCyanTargetColor(DEFAULTS.getVisualColorCyanTargetColor());
        setBlueTargetColor(DEFAULTS.getVisualColorBlueTargetColor());
        setMagentaTargetColor(DEFAULTS.getVisualColorMagentaTargetColor());
    }

    /**
     * Unpacks a packed ARGB int into four channel fields. Each shift moves a byte to the bottom,
     * and the 0xFF mask keeps only those eight bits. For example, 0x80FF4020 gives A=128, R=255,
     * G=64 and B=32.
     */
    private void setTintColor(int color) {
        config.visualColorTintA = (color >>> 24) & 0xFF;
        config.visualColorTintR = (color >>> 16) & 0xFF;
        config.visualColorTintG = (color >>> 8) & 0xFF;
        config.visualColorTintB = color & 0xFF;
    }

    /**
     * The six target setters below use the same ARGB unpacking as setTintColor; only the config
     * fields they write differ.
     */
    private void setRedTargetColor(int color) {
        config.visualColorRedTargetA = (color >>> 24) & 0xFF;
        config.visualColorRedTargetR = (color >>> 16) & 0xFF;
        config.visualColorRedTargetG = (color >>> 8) & 0xFF;
        config.visualColorRedTargetB = color & 0xFF;
    }

    private void setYellowTargetColor(int color) {
        config.visualColorYellowTargetA = (color >>> 24) & 0xFF;
        config.visualColorYellowTargetR = (color >>> 16) & 0xFF;
        config.visualColorYellowTargetG = (color >>> 8) & 0xFF;
        config.visualColorYellowTargetB = color & 0xFF;
    }

    private void setGreenTargetColor(int color) {
        config.visualColorGreenTargetA = (color >>> 24) & 0xFF;
        config.visualColorGreenTargetR = (color >>> 16) & 0xFF;
        config.visualColorGreenTargetG = (color >>> 8) & 0xFF;
        config.visualColorGreenTargetB = color & 0xFF;
    }

    private void setCyanTargetColor(int color) {
        config.visualColorCyanTargetA = (color >>> 24) & 0xFF;
        config.visualColorCyanTargetR = (color >>> 16) & 0xFF;
        config.visualColorCyanTargetG = (color >>> 8) & 0xFF;
        config.visualColorCyanTargetB = color & 0xFF;
    }

    private void setBlueTargetColor(int color) {
        config.visualColorBlueTargetA = (color >>> 24) & 0xFF;
        config.visualColorBlueTargetR = (color >>> 16) & 0xFF;
        config.visualColorBlueTargetG = (color >>> 8) & 0xFF;
        config.visualColorBlueTargetB = color & 0xFF;
    }

    private void setMagentaTargetColor(int color) {
        config.visualColorMagentaTargetA = (color >>> 24) & 0xFF;
        config.visualColorMagentaTargetR = (color >>> 16) & 0xFF;
        config.visualColorMagentaTargetG = (color >>> 8) & 0xFF;
        config.visualColorMagentaTargetB = color & 0xFF;
    }
}
