/*
 * Builds the utilities settings page with the same Builder pattern as the other option pages. It
 * holds a button that opens the sound screen, a flight speed slider, cleanup toggles that pair up
 * LEFT and RIGHT into rows, and a brightness slider under its own section. Every control reads and
 * writes the shared config object.
 */
package org.norteto.helium.client.screen;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

@Environment(EnvType.CLIENT)
public class HeliumOtherScreen extends HeliumOptionsPageScreen {
    public HeliumOtherScreen(Screen parent) {
        super(parent, Component.literal("Utilities"));
    }

    @Override
    protected void defineOptions(Builder builder) {
        builder.section("Utility Tools", "This page keeps the misc tools and broad cleanup switches in one place.");
        // openChild switches screens directly without calling onClose, so edits stay in memory
        // unsaved. This page is passed as the child's parent.
        builder.button(Column.FULL, "Sound Studio", screen -> screen.openChild(new HeliumSoundStudioScreen(screen)));
        // The label divides by 0.05, so 0.1 shows as "2.00x vanilla". The range 0.01 to 0.4 reads
        // as "0.20x" to "8.00x".
        builder.floatSlider(Column.LEFT, "Flight Speed", 0.01F, 0.4F, () -> config.creativeFlightSpeed,
                value -> config.creativeFlightSpeed = value, value -> String.format(Locale.ROOT, "%.2fx vanilla", value / 0.05F), HeliumSliderWidgets.floatAdapter(2));

        builder.section("World Cleanup", "Use these when you want fewer overlays and lighter atmospheric rendering.");
        // These ten toggles alternate LEFT and RIGHT, so they fill five aligned rows, each 34
        // apart in two-column mode.
        builder.toggle(Column.LEFT, "Disable Shadows", () -> config.disableEntityShadows, value -> config.disableEntityShadows = value);
        builder.toggle(Column.RIGHT, "Auto Shadows (Low FPS)", () -> config.adaptiveDisableShadows, value -> config.adaptiveDisableShadows = value);
        builder.toggle(Column.LEFT, "Disable Fire Overlay", () -> config.disableEntityFireOverlay, value -> config.disableEntityFireOverlay = value);
        builder.toggle(Column.RIGHT, "Disable Weather", () -> config.disableWeatherEffects, value -> config.disableWeatherEffects = value);
        builder.toggle(Column.LEFT, "Auto Weather (Low FPS)", () -> config.adaptiveDisableWeather, value -> config.adaptiveDisableWeather = value);
        builder.toggle(Column.RIGHT, "Disable Clouds", () -> config.disableClouds, value -> config.disableClouds = value);
        builder.toggle(Column.LEFT, "Auto Clouds (Low FPS)", () -> config.adaptiveDisableClouds, value -> config.adaptiveDisableClouds = value);
        builder.toggle(Column.RIGHT, "Disable Block Cracks", () -> config.disableBlockBreakingOverlay, value -> config.disableBlockBreakingOverlay = value);
        builder.toggle(Column.LEFT, "Skip Lightmap Updates", () -> config.skipLightmapUpdates, value -> config.skipLightmapUpdates = value);
        builder.toggle(Column.RIGHT, "Fullbright", () -> config.fullbright, value -> config.fullbright = value);
        builder.section("Fullbright", "Brightness only applies while Fullbright is enabled.");
        // This slider writes fullbrightStrength whatever the toggle above is set to. The label
        // shows two decimals, so 0.5 reads as "0.50".
        builder.floatSlider(Column.LEFT, "Brightness", 0.0F, 1.0F, () -> config.fullbrightStrength,
                value -> config.fullbrightStrength = value, value -> String.format(Locale.ROOT, "%.2f", value), HeliumSliderWidgets.floatAdapter(2));
    }
}
