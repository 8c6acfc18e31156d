/*
 * Menu appearance options page that declares its controls through the inherited builder, with each
 * getter and setter bound directly to fields of the shared config. The theme and motion buttons
 * cycle their value, validate and save the config, then open a rebuilt copy of this page with the
 * same parent so labels show the new state. The accent color is edited in a child color picker
 * that reads the four channel fields as one ARGB int and splits the result back into them.
 */
package org.norteto.helium.client.screen;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

@Environment(EnvType.CLIENT)
public class HeliumUiAppearanceScreen extends HeliumOptionsPageScreen {
    /**
     * Values the Roundness cycle steps through; getRoundnessLabel names each one.
     */
    private static final List<Integer> ROUNDNESS_LEVELS = List.of(0, 1, 2, 3, 4);
    /**
     * Pixel Size steps through 1 to 4; level 2 is labelled Comfort through the default branch.
     */
    private static final List<Integer> PIXEL_LEVELS = List.of(1, 2, 3, 4);

    public HeliumUiAppearanceScreen(Screen parent) {
        super(parent, Component.literal("Menu Appearance"));
    }

    @Override
    protected void defineOptions(Builder builder) {
        builder.section("Theme & Color", "Choose the overall menu style here. Custom Accent overrides the theme highlight color everywhere.");
        builder.button(
                Column.LEFT,
                () -> Component.literal("Theme: " + resolveTheme(config).label()),
                (screen, button) -> cycleThemePreset()
        );
        builder.toggle(Column.RIGHT, "Simple Mode", () -> config.uiSimpleMode, value -> config.uiSimpleMode = value);
        builder.toggle(Column.LEFT, "Custom Accent", () -> config.uiMenuCustomAccent, value -> config.uiMenuCustomAccent = value);
        builder.button(Column.RIGHT, "Accent Color", screen -> openAccentColorPicker());

        builder.section("Motion & Layout", "These settings control how roomy, animated, and assisted the modern UI feels.");
        builder.button(
                Column.LEFT,
                () -> Component.literal(getMotionLevelLabel()),
                (screen, button) -> cycleMotionLevel()
        );
        builder.toggle(Column.RIGHT, "Help Panels", () -> config.uiHelpPanels, value -> config.uiHelpPanels = value);
        builder.cycle(Column.LEFT, "Roundness", () -> config.uiRoundness, value -> config.uiRoundness = value, value -> Component.literal(getRoundnessLabel(value)), ROUNDNESS_LEVELS);
        builder.cycle(Column.RIGHT, "Pixel Size", () -> config.uiPixelScale, value -> config.uiPixelScale = value, value -> Component.literal(getPixelScaleLabel(value)), PIXEL_LEVELS);

        builder.section("Quick Access", "Open the live overlay editor when you want to move widgets directly on-screen.");
        builder.button(Column.FULL, "Global GUI Editor", screen -> screen.openChild(new HeliumGuiEditorScreen(screen)));
    }

    private void cycleThemePreset() {
        HeliumUiTheme nextTheme = resolveTheme(config).next();
        // Writes the same id to both fields, and resolveTheme reads uiThemeV2 first.
        config.uiThemeV2 = nextTheme.id();
        config.uiMenuTheme = nextTheme.id();
        config.validate();
        HeliumConfigManager.save();
        openChild(new HeliumUiAppearanceScreen(parent));
    }

    private void cycleMotionLevel() {
        // Cycles minimal, moderate, high and back to minimal; any unrecognised value also goes to
        // minimal.
        config.uiMotionLevel = switch (config.uiMotionLevel) {
            case "minimal" -> "moderate";
            case "moderate" -> "high";
            default -> "minimal";
        };
        config.validate();
        HeliumConfigManager.save();
        openChild(new HeliumUiAppearanceScreen(parent));
    }

    private String getMotionLevelLabel() {
        // Displays Moderate for any value other than minimal and high.
        String level = switch (config.uiMotionLevel) {
            case "minimal" -> "Minimal";
            case "high" -> "High";
            default -> "Moderate";
        };
        return "Motion: " + level;
    }

    private static String getRoundnessLabel(int value) {
        return switch (value) {
            case 0 -> "Tight";
            case 1 -> "Soft";
            case 2 -> "Rounded";
            case 3 -> "Bubble";
            // Values of 4 or more, and any negative value, show Pill.
            default -> "Pill";
        };
    }

    private static String getPixelScaleLabel(int value) {
        return switch (value) {
            case 1 -> "Clean";
            case 3 -> "Chunky";
            case 4 -> "Arcade";
            // Level 2 and any value outside 1, 3 and 4 show Comfort.
            default -> "Comfort";
        };
    }

    private void openAccentColorPicker() {
        openChild(new HeliumColorPickerScreen(
                this,
                "Menu Accent",
                () -> HeliumConfig.toColor(config.uiMenuAccentColorR, config.uiMenuAccentColorG, config.uiMenuAccentColorB, config.uiMenuAccentColorA),
                color -> {
                    // Splits the picker's ARGB int into the four 0 to 255 channel fields.
                    config.uiMenuAccentColorA = (color >>> 24) & 0xFF;
                    config.uiMenuAccentColorR = (color >>> 16) & 0xFF;
                    config.uiMenuAccentColorG = (color >>> 8) & 0xFF;
                    config.uiMenuAccentColorB = color & 0xFF;
                },
                () -> config.uiMenuAccentColorRainbow,
                value -> config.uiMenuAccentColorRainbow = value,
                () -> config.uiMenuAccentColorRainbowSpeed,
                value -> config.uiMenuAccentColorRainbowSpeed = value
        ));
    }

    private static HeliumUiTheme resolveTheme(HeliumConfig config) {
        // Prefers uiThemeV2 when it is non-null and non-blank; otherwise it falls back to
        // uiMenuTheme.
        if (config.uiThemeV2 != null && !config.uiThemeV2.isBlank()) {
            return HeliumUiTheme.fromId(config.uiThemeV2);
        }
        return HeliumUiTheme.fromId(config.uiMenuTheme);
    }
}
