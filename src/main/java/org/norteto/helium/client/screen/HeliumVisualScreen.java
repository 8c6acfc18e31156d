/*
 * Builds the "Visual Effects" options page by declaring sections of toggles, sliders and one
 * button, in the order they appear. Each control reads and writes a field on the inherited config
 * object through a getter lambda and a setter lambda. The page keeps no state of its own, so every
 * control works on config whenever the builder calls its lambdas. The text-color button opens a
 * separate color picker screen as a child of this one. That picker is wired to the four channel
 * fields, the rainbow flag and the rainbow speed.
 */
package org.norteto.helium.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.norteto.helium.client.config.HeliumConfig;

@Environment(EnvType.CLIENT)
public class HeliumVisualScreen extends HeliumOptionsPageScreen {
    public HeliumVisualScreen(Screen parent) {
        super(parent, Component.literal("Visual Effects"));
    }

    /**
     * Within each section the calls alternate Column.LEFT and Column.RIGHT, and only the color
     * button uses Column.FULL.
     */
    @Override
    protected void defineOptions(Builder builder) {
        builder.section("Scene Cleanup", "Turn off sky layers, fog, overlays, and HUD clutter that you do not want to see in-world.");
        builder.toggle(Column.LEFT, "Disable Sky", () -> config.disableSky, value -> config.disableSky = value);
        builder.toggle(Column.RIGHT, "Disable End Sky", () -> config.disableEndSky, value -> config.disableEndSky = value);
        builder.toggle(Column.LEFT, "Disable Sun/Moon", () -> config.disableCelestialBodies, value -> config.disableCelestialBodies = value);
        builder.toggle(Column.RIGHT, "Disable End Glow", () -> config.disableEndSkyGlow, value -> config.disableEndSkyGlow = value);
        builder.toggle(Column.LEFT, "Disable All Fog", () -> config.disableAllFog, value -> config.disableAllFog = value);
        builder.toggle(Column.RIGHT, "Disable Water Fog", () -> config.disableWaterFog, value -> config.disableWaterFog = value);
        builder.toggle(Column.LEFT, "Disable Lava Fog", () -> config.disableLavaFog, value -> config.disableLavaFog = value);
        builder.toggle(Column.RIGHT, "Disable Powder Fog", () -> config.disablePowderSnowFog, value -> config.disablePowderSnowFog = value);
        builder.toggle(Column.LEFT, "Disable Vignette", () -> config.disableVignetteOverlay, value -> config.disableVignetteOverlay = value);
        builder.toggle(Column.RIGHT, "Disable Portal Overlay", () -> config.disablePortalOverlay, value -> config.disablePortalOverlay = value);
        builder.toggle(Column.LEFT, "Disable Nausea", () -> config.disableNauseaOverlay, value -> config.disableNauseaOverlay = value);
        builder.toggle(Column.RIGHT, "Disable Spyglass", () -> config.disableSpyglassOverlay, value -> config.disableSpyglassOverlay = value);
        builder.toggle(Column.LEFT, "Disable Status Effects", () -> config.disableStatusEffectOverlay, value -> config.disableStatusEffectOverlay = value);
        builder.toggle(Column.RIGHT, "Disable Boss Bars", () -> config.disableBossBars, value -> config.disableBossBars = value);
        builder.toggle(Column.LEFT, "Disable Scoreboard", () -> config.disableScoreboard, value -> config.disableScoreboard = value);
        builder.toggle(Column.RIGHT, "Disable Nameplates", () -> config.disableEntityNameplates, value -> config.disableEntityNameplates = value);
        builder.section("Nameplates", "Tune player and mob nameplates here instead of disabling them outright.");
        builder.toggle(Column.LEFT, "Show Own Nametag", () -> config.showOwnNameplate, value -> config.showOwnNameplate = value);
        builder.toggle(Column.RIGHT, "Nametag Shadow", () -> config.nameplateShadow, value -> config.nameplateShadow = value);
        // The slider ranges from 0.5 to 2.5. The label uses Locale.ROOT, so 1.234 shows as "1.23x"
        // with a dot separator whatever the system locale is.
        builder.floatSlider(Column.LEFT, "Nametag Scale", 0.5F, 2.5F, () -> config.nameplateScale, value -> config.nameplateScale = value, value -> String.format(java.util.Locale.ROOT, "%.2fx", value), HeliumSliderWidgets.floatAdapter(2));
        // The offset ranges from -20 to 20 and its label shows whole numbers only. For example,
        // -3.6 formats as "-4 px".
        builder.floatSlider(Column.RIGHT, "Nametag Offset", -20.0F, 20.0F, () -> config.nameplateYOffset, value -> config.nameplateYOffset = value, value -> String.format(java.util.Locale.ROOT, "%.0f px", value), HeliumSliderWidgets.floatAdapter(0));
        // The stored opacity stays a fraction from 0.0 to 1.0, not a 0–100 number.
        builder.percentFloatSlider(Column.LEFT, "Nametag Backdrop", 0.0F, 1.0F, () -> config.nameplateBackgroundOpacity, value -> config.nameplateBackgroundOpacity = value);
        builder.toggle(Column.RIGHT, "Nametag See Through", () -> config.nameplateSeeThrough, value -> config.nameplateSeeThrough = value);
        // This button holds no value of its own. Its only job is to open the color picker through
        // openNameplateColorPicker.
        builder.button(Column.FULL, "Nametag Text Color", screen -> openNameplateColorPicker());
        builder.section("Entity Outlines", "Disable outlines entirely or let Helium drop them only when performance dips.");
        builder.toggle(Column.LEFT, "Disable Entity Outlines", () -> config.disableEntityOutlines, value -> config.disableEntityOutlines = value);
        builder.toggle(Column.RIGHT, "Auto Outlines (Low FPS)", () -> config.adaptiveDisableEntityOutlines, value -> config.adaptiveDisableEntityOutlines = value);
    }

    /**
     * The picker gets a getter that builds one packed color from the four channel fields. It also
     * gets a setter that splits a packed int back into those fields, plus the rainbow flag and
     * speed accessors. This screen is passed as the picker's parent.
     */
    private void openNameplateColorPicker() {
        openChild(new HeliumColorPickerScreen(
                this,
                "Nametag Text",
                () -> HeliumConfig.toColor(config.nameplateTextColorR, config.nameplateTextColorG, config.nameplateTextColorB, config.nameplateTextColorA),
                color -> {
                    // The setter takes alpha from bits 24–31, then red, green and blue from the
                    // lower bytes. For example, 0x80FF4020 gives A=128, R=255, G=64 and B=32. The
                    // unsigned shift and the 255 mask keep each channel within 0–255 even when the
                    // top bit is set.
                    config.nameplateTextColorA = color >>> 24 & 255;
                    config.nameplateTextColorR = color >>> 16 & 255;
                    config.nameplateTextColorG = color >>> 8 & 255;
                    config.nameplateTextColorB = color & 255;
                },
                () -> config.nameplateTextColorRainbow,
                value -> config.nameplateTextColorRainbow = value,
                () -> config.nameplateTextColorRainbowSpeed,
                value -> config.nameplateTextColorRainbowSpeed = value
        ));
    }
}
