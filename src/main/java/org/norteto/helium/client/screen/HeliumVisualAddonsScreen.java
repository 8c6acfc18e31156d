/*
 * Builds the "Camera & FX" options page by registering toggles, sliders, cycle buttons and
 * color-picker buttons with the inherited builder. Each control gets a getter and a setter lambda
 * that read and write the shared `config` object directly, so changes land in the config as the
 * user moves a control. `defineOptions` picks between a full layout and a shorter simple layout
 * based on `config.uiSimpleMode`. Color buttons open `HeliumColorPickerScreen` as a child screen.
 * Each color is stored as four 0–255 channel fields, packed into one ARGB int by
 * `HeliumConfig.toColor` for the picker and unpacked again by the setter lambdas. Grass-color
 * changes also trigger a level render refresh.
 */
package org.norteto.helium.client.screen;

import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.norteto.helium.client.config.HeliumConfig;

/**
 * Restricts the class to the client side, since it builds screens and touches the client's level
 * renderer.
 */
@Environment(EnvType.CLIENT)
public class HeliumVisualAddonsScreen extends HeliumOptionsPageScreen {

    /**
     * Hands the parent screen to the base page, presumably so closing returns there, and sets the
     * fixed page title shown at the top.
     */
    public HeliumVisualAddonsScreen(Screen parent) {
        super(parent, Component.literal("Camera & FX"));
    }

    /**
     * Called by the base page to populate its controls; the order of builder calls is the order
     * controls appear, with LEFT and RIGHT placing each one in a column.
     */
    @Override
    protected void defineOptions(Builder builder) {
        // Simple mode returns early, so none of the full-layout sections below are built when it
        // is on.
        if (config.uiSimpleMode) {
            defineSimpleOptions(builder);
            return;
        }

        // Each section call starts a titled group with a description line; every control
        // registered after it belongs to that group until the next section call.
        builder.section("Camera & Zoom", "Camera movement, zoom feel, and zoom sensitivity stay together here.");
        builder.toggle(Column.LEFT, "Camera Shake", () -> config.visualCameraShake, enabled -> config.visualCameraShake = enabled);
        builder.toggle(Column.RIGHT, "Dynamic Shake", () -> config.visualDynamicCameraShake, enabled -> config.visualDynamicCameraShake = enabled);
        // Arguments are label, minimum, maximum, getter, setter, display formatter and a slider
        // adapter; the adapter's argument matches the formatter's decimal count, here 2, so a
        // value of 1.234 displays as "1.23".
        builder.floatSlider(Column.LEFT, "Shake Strength", 0.0f, 5.0f, () -> config.visualCameraShakeStrength,
            value -> config.visualCameraShakeStrength = value, value -> String.format(Locale.ROOT, "%.2f", value), HeliumSliderWidgets.floatAdapter(2));
        builder.floatSlider(Column.RIGHT, "Dynamic Strength", 0.0f, 5.0f, () -> config.visualDynamicCameraShakeStrength,
            value -> config.visualDynamicCameraShakeStrength = value, value -> String.format(Locale.ROOT, "%.2f", value), HeliumSliderWidgets.floatAdapter(2));
        // A slider shown as a percentage; the lower bound of 0.1 keeps the zoom multiplier above
        // zero.
        builder.percentFloatSlider(Column.LEFT, "Zoom Level", 0.1f, 1.0f, () -> config.zoomMultiplier, value -> config.zoomMultiplier = value);
        builder.toggle(Column.RIGHT, "Zoom (Hold)", () -> config.zoomEnabled, enabled -> config.zoomEnabled = enabled);
        builder.toggle(Column.LEFT, "Zoom Smoothing", () -> config.zoomSmoothEnabled, enabled -> config.zoomSmoothEnabled = enabled);
        builder.toggle(Column.RIGHT, "Extra Particles", () -> config.visualParticles, enabled -> config.visualParticles = enabled);
        builder.toggle(Column.LEFT, "Scroll Zoom", () -> config.zoomScrollAdjustEnabled, enabled -> config.zoomScrollAdjustEnabled = enabled);
        builder.toggle(Column.RIGHT, "Zoom Mouse Sens", () -> config.zoomMouseSensitivityEnabled, enabled -> config.zoomMouseSensitivityEnabled = enabled);
        // The getter normalizes the stored string first, so a stored " Calculated " shows as
        // "calculated" and anything unrecognized or null shows as "smooth"; the cycle then steps
        // through the two listed values in order.
        builder.cycle(Column.LEFT, "Sensitivity Mode",
            () -> normalizeZoomSensitivityMode(config.zoomMouseSensitivityMode),
            value -> config.zoomMouseSensitivityMode = value,
            HeliumVisualAddonsScreen::formatZoomSensitivityMode,
            List.of("smooth", "calculated"));
        // The stored value is in seconds and the label converts it to milliseconds, so 0.25
        // displays as "250ms" and 0.0 as "0ms".
        builder.floatSlider(Column.RIGHT, "Sens Smooth", 0.0f, 1.0f, () -> config.zoomMouseSensitivitySmoothTime,
            value -> config.zoomMouseSensitivitySmoothTime = value, value -> String.format(Locale.ROOT, "%.0fms", value * 1000.0f), HeliumSliderWidgets.floatAdapter(2));
        builder.floatSlider(Column.LEFT, "Zoom In Smooth", 0.0f, 1.0f, () -> config.zoomSmoothInTime,
            value -> config.zoomSmoothInTime = value, value -> String.format(Locale.ROOT, "%.0fms", value * 1000.0f), HeliumSliderWidgets.floatAdapter(2));
        builder.floatSlider(Column.RIGHT, "Zoom Out Smooth", 0.0f, 1.0f, () -> config.zoomSmoothOutTime,
            value -> config.zoomSmoothOutTime = value, value -> String.format(Locale.ROOT, "%.0fms", value * 1000.0f), HeliumSliderWidgets.floatAdapter(2));

        // Groups particle density and the two lighting layers, plus the button that opens the
        // colored-lighting picker.
        builder.section("Particles & Lighting", "Particle density and light tint controls live here so atmosphere tuning is easier to follow.");
        // One decimal place is shown and adapted, so 12.34 displays as "12.3/s"; the range runs
        // from 0 to 30.
        builder.floatSlider(Column.LEFT, "Particle Rate", 0.0f, 30.0f, () -> config.visualParticlesRate,
            value -> config.visualParticlesRate = value, value -> String.format(Locale.ROOT, "%.1f/s", value), HeliumSliderWidgets.floatAdapter(1));
        builder.toggle(Column.RIGHT, "Custom Lighting", () -> config.visualCustomLighting, enabled -> config.visualCustomLighting = enabled);
        builder.percentFloatSlider(Column.LEFT, "Lighting Strength", 0.0f, 1.0f, () -> config.visualCustomLightingStrength, value -> config.visualCustomLightingStrength = value);
        builder.toggle(Column.RIGHT, "Colored Lighting", () -> config.visualColoredLighting, enabled -> config.visualColoredLighting = enabled);
        builder.percentFloatSlider(Column.LEFT, "Color Strength", 0.0f, 1.0f, () -> config.visualColoredLightingStrength, value -> config.visualColoredLightingStrength = value);
        // Opens the colored-lighting picker, which edits the visualColoredLighting color channels
        // and rainbow settings.
        builder.button(Column.RIGHT, "Pick Lighting Color", button -> openLightingColorPicker());

        builder.section("Atmosphere & World Tint", "Fog, grass, and sky tint controls stay grouped so world-color tuning is easier to scan.");
        builder.toggle(Column.LEFT, "Atmosphere Tint", () -> config.visualAtmosphereTint, enabled -> config.visualAtmosphereTint = enabled);
        builder.toggle(Column.RIGHT, "Biome Fog", () -> config.visualBiomeFog, enabled -> config.visualBiomeFog = enabled);
        // Uses the config's own accessor methods instead of a raw field, and cycles "biome", then
        // "global", then "tint" in that order, labelled by formatBiomeFogMode.
        builder.cycle(Column.LEFT, "Biome Fog Mode", () -> config.getVisualBiomeFogMode(), config::setVisualBiomeFogMode, HeliumVisualAddonsScreen::formatBiomeFogMode, List.of("biome", "global", "tint"));
        builder.button(Column.RIGHT, "Pick Biome Fog Color", button -> openBiomeFogColorPicker());
        // Routed through setGlobalGrassColorEnabled instead of a plain field write, so turning the
        // option on or off also refreshes level rendering when a level is loaded.
        builder.toggle(Column.LEFT, "Global Grass Color", () -> config.visualGlobalGrassColor, this::setGlobalGrassColorEnabled);
        builder.button(Column.RIGHT, "Pick Grass Color", button -> openGrassColorPicker());
        builder.toggle(Column.LEFT, "Sky Enhancer", () -> config.visualSkyEnhancer, enabled -> config.visualSkyEnhancer = enabled);
        builder.percentFloatSlider(Column.RIGHT, "Sky Strength", 0.0f, 1.0f, () -> config.visualSkyEnhancerStrength, value -> config.visualSkyEnhancerStrength = value);
        builder.percentFloatSlider(Column.LEFT, "Biome Fog Blend", 0.0f, 1.0f, () -> config.visualBiomeFogBlend, value -> config.visualBiomeFogBlend = value);
        builder.percentFloatSlider(Column.RIGHT, "Atmosphere Strength", 0.0f, 1.0f, () -> config.visualAtmosphereStrength, value -> config.visualAtmosphereStrength = value);

        builder.section("Held Item Transform", "Held-item offsets and rotations are below. The controls ending in 2 are the extra transform layer.");
        builder.toggle(Column.LEFT, "Held Item Transform", () -> config.firstPersonItemTransformEnabled, enabled -> config.firstPersonItemTransformEnabled = enabled);
        // The list sets both the cycle order and the only values the button offers;
        // formatFirstPersonTarget turns each into a readable label.
        builder.cycle(
            Column.RIGHT,
            "Held Item Target",
            () -> config.getFirstPersonItemTransformTarget(),
            config::setFirstPersonItemTransformTarget,
            HeliumVisualAddonsScreen::formatFirstPersonTarget,
            List.of("all", "swords", "pickaxes", "axes", "shovels", "hoes", "mace", "shield", "trident", "bow", "crossbow", "fishing_rod", "ranged", "consumable", "potions", "block", "custom")
        );
        // The label is passed as a supplier, so the custom-item count is recomputed each time the
        // label is requested rather than fixed when the page is built; the button opens the
        // targets screen with this page as its parent.
        builder.button(Column.RIGHT, () -> Component.literal("Edit Custom Items (" + this.countCustomHeldItems() + ")"), (screen, button) -> this.openChild(new HeliumHeldItemTargetsScreen(this)));
        builder.toggle(Column.LEFT, "Mirror Left Hand", () -> config.firstPersonItemMirrorHands, enabled -> config.firstPersonItemMirrorHands = enabled);
        // The "%+.2f" format always shows a sign, so 0.5 displays as "+0.50" and -1.25 as "-1.25".
        builder.floatSlider(Column.RIGHT, "Item Pos Y", -3.0f, 3.0f, () -> config.firstPersonItemOffsetY, value -> config.firstPersonItemOffsetY = value, value -> String.format(Locale.ROOT, "%+.2f", value), HeliumSliderWidgets.floatAdapter(2));
        builder.floatSlider(Column.LEFT, "Item Pos Z", -2.0f, 2.0f, () -> config.firstPersonItemOffsetZ, value -> config.firstPersonItemOffsetZ = value, value -> String.format(Locale.ROOT, "%+.2f", value), HeliumSliderWidgets.floatAdapter(2));
        // Rotations span -180 to 180 and are shown with a sign and no decimals, so -90.4 displays
        // as "-90 deg".
        builder.floatSlider(Column.LEFT, "Item Pitch", -180.0f, 180.0f, () -> config.firstPersonItemRotationPitch, value -> config.firstPersonItemRotationPitch = value, value -> String.format(Locale.ROOT, "%+.0f deg", value), HeliumSliderWidgets.floatAdapter(1));
        builder.floatSlider(Column.RIGHT, "Item Yaw", -180.0f, 180.0f, () -> config.firstPersonItemRotationYaw, value -> config.firstPersonItemRotationYaw = value, value -> String.format(Locale.ROOT, "%+.0f deg", value), HeliumSliderWidgets.floatAdapter(1));
        // Controls with a "2" suffix write the firstPersonItemExtra fields, a second transform
        // layer separate from the base offset, scale and rotation fields.
        builder.floatSlider(Column.RIGHT, "Item Pos X 2", -2.0f, 2.0f, () -> config.firstPersonItemExtraOffsetX, value -> config.firstPersonItemExtraOffsetX = value, value -> String.format(Locale.ROOT, "%+.2f", value), HeliumSliderWidgets.floatAdapter(2));
        builder.floatSlider(Column.LEFT, "Item Pos Y 2", -3.0f, 3.0f, () -> config.firstPersonItemExtraOffsetY, value -> config.firstPersonItemExtraOffsetY = value, value -> String.format(Locale.ROOT, "%+.2f", value), HeliumSliderWidgets.floatAdapter(2));
        builder.floatSlider(Column.RIGHT, "Item Pos Z 2", -2.0f, 2.0f, () -> config.firstPersonItemExtraOffsetZ, value -> config.firstPersonItemExtraOffsetZ = value, value -> String.format(Locale.ROOT, "%+.2f", value), HeliumSliderWidgets.floatAdapter(2));
        // Scale runs from 0.25 to 3.0 and is shown as a multiplier, so 1.5 displays as "1.50x".
        builder.floatSlider(Column.LEFT, "Item Scale 2", 0.25f, 3.0f, () -> config.firstPersonItemExtraScale, value -> config.firstPersonItemExtraScale = value, value -> String.format(Locale.ROOT, "%.2fx", value), HeliumSliderWidgets.floatAdapter(2));
        builder.floatSlider(Column.RIGHT, "Item Pitch 2", -180.0f, 180.0f, () -> config.firstPersonItemExtraRotationPitch, value -> config.firstPersonItemExtraRotationPitch = value, value -> String.format(Locale.ROOT, "%+.0f deg", value), HeliumSliderWidgets.floatAdapter(1));
        builder.floatSlider(Column.LEFT, "Item Yaw 2", -180.0f, 180.0f, () -> config.firstPersonItemExtraRotationYaw, value -> config.firstPersonItemExtraRotationYaw = value, value -> String.format(Locale.ROOT, "%+.0f deg", value), HeliumSliderWidgets.floatAdapter(1));
        builder.floatSlider(Column.RIGHT, "Item Roll 2", -180.0f, 180.0f, () -> config.firstPersonItemExtraRotationRoll, value -> config.firstPersonItemExtraRotationRoll = value, value -> String.format(Locale.ROOT, "%+.0f deg", value), HeliumSliderWidgets.floatAdapter(1));
        builder.toggle(Column.RIGHT, "Mirror Left Hand", () -> config.firstPersonItemMirrorHands, enabled -> config.firstPersonItemMirrorHands = enabled);
        builder.floatSlider(Column.LEFT, "Item Pos X", -2.0f, 2.0f, () -> config.firstPersonItemOffsetX, value -> config.firstPersonItemOffsetX = value, value -> String.format(Locale.ROOT, "%+.2f", value), HeliumSliderWidgets.floatAdapter(2));
        builder.floatSlider(Column.RIGHT, "Item Pos Y", -3.0f, 3.0f, () -> config.firstPersonItemOffsetY, value -> config.firstPersonItemOffsetY = value, value -> String.format(Locale.ROOT, "%+.2f", value), HeliumSliderWidgets.floatAdapter(2));
        builder.floatSlider(Column.LEFT, "Item Pos Z", -2.0f, 2.0f, () -> config.firstPersonItemOffsetZ, value -> config.firstPersonItemOffsetZ = value, value -> String.format(Locale.ROOT, "%+.2f", value), HeliumSliderWidgets.floatAdapter(2));
        builder.floatSlider(Column.RIGHT, "Item Scale", 0.25f, 3.0f, () -> config.firstPersonItemScale, value -> config.firstPersonItemScale = value, value -> String.format(Locale.ROOT, "%.2fx", value), HeliumSliderWidgets.floatAdapter(2));
        // This rotation label uses a degree sign instead of "deg", so 45.0 displays as "+45°".
        builder.floatSlider(Column.LEFT, "Item Pitch", -180.0f, 180.0f, () -> config.firstPersonItemRotationPitch, value -> config.firstPersonItemRotationPitch = value, value -> String.format(Locale.ROOT, "%+.0f°", value), HeliumSliderWidgets.floatAdapter(1));
        builder.floatSlider(Column.RIGHT, "Item Yaw", -180.0f, 180.0f, () -> config.firstPersonItemRotationYaw, value -> config.firstPersonItemRotationYaw = value, value -> String.format(Locale.ROOT, "%+.0f°", value), HeliumSliderWidgets.floatAdapter(1));
        builder.floatSlider(Column.LEFT, "Item Roll", -180.0f, 180.0f, () -> config.firstPersonItemRotationRoll, value -> config.firstPersonItemRotationRoll = value, value -> String.format(Locale.ROOT, "%+.0f°", value), HeliumSliderWidgets.floatAdapter(1));
        builder.floatSlider(Column.RIGHT, "Item Pos X 2", -2.0f, 2.0f, () -> config.firstPersonItemExtraOffsetX, value -> config.firstPersonItemExtraOffsetX = value, value -> String.format(Locale.ROOT, "%+.2f", value), HeliumSliderWidgets.floatAdapter(2));
        builder.floatSlider(Column.LEFT, "Item Pos Y 2", -3.0f, 3.0f, () -> config.firstPersonItemExtraOffsetY, value -> config.firstPersonItemExtraOffsetY = value, value -> String.format(Locale.ROOT, "%+.2f", value), HeliumSliderWidgets.floatAdapter(2));
        builder.floatSlider(Column.RIGHT, "Item Pos Z 2", -2.0f, 2.0f, () -> config.firstPersonItemExtraOffsetZ, value -> config.firstPersonItemExtraOffsetZ = value, value -> String.format(Locale.ROOT, "%+.2f", value), HeliumSliderWidgets.floatAdapter(2));
        builder.floatSlider(Column.LEFT, "Item Scale 2", 0.25f, 3.0f, () -> config.firstPersonItemExtraScale, value -> config.firstPersonItemExtraScale = value, value -> String.format(Locale.ROOT, "%.2fx", value), HeliumSliderWidgets.floatAdapter(2));
        builder.floatSlider(Column.RIGHT, "Item Pitch 2", -180.0f, 180.0f, () -> config.firstPersonItemExtraRotationPitch, value -> config.firstPersonItemExtraRotationPitch = value, value -> String.format(Locale.ROOT, "%+.0f deg", value), HeliumSliderWidgets.floatAdapter(1));
        builder.floatSlider(Column.LEFT, "Item Yaw 2", -180.0f, 180.0f, () -> config.firstPersonItemExtraRotationYaw, value -> config.firstPersonItemExtraRotationYaw = value, value -> String.format(Locale.ROOT, "%+.0f deg", value), HeliumSliderWidgets.floatAdapter(1));
        builder.floatSlider(Column.RIGHT, "Item Roll 2", -180.0f, 180.0f, () -> config.firstPersonItemExtraRotationRoll, value -> config.firstPersonItemExtraRotationRoll = value, value -> String.format(Locale.ROOT, "%+.0f deg", value), HeliumSliderWidgets.floatAdapter(1));

        // Holds the global atmosphere color, the per-dimension switch and one picker per dimension
        // group: Overworld, Nether, End and Other.
        builder.section("Atmosphere Colors", "Global and per-dimension atmosphere colors are split out here from the main fog controls.");
        builder.button(Column.LEFT, "Pick Atmosphere (Global)", button -> openGlobalAtmosphereColorPicker());
        builder.toggle(Column.RIGHT, "Atmosphere Per Dimension", () -> config.visualAtmospherePerDimension, enabled -> config.visualAtmospherePerDimension = enabled);
        // The getter packs the four Overworld channel fields into one ARGB int for the picker; the
        // setter below splits the picked color back into those fields.
        builder.button(Column.LEFT, "Pick Overworld Atmosphere", button -> openAtmosphereColorPicker(
            "Atmosphere (Overworld)",
            () -> HeliumConfig.toColor(config.visualAtmosphereOverworldColorR, config.visualAtmosphereOverworldColorG, config.visualAtmosphereOverworldColorB, config.visualAtmosphereOverworldColorA),
            color -> {
                // Unpacking takes eight bits per channel from the top down; for example 0x80FF4020
                // gives A=128, R=255, G=64, B=32.
                config.visualAtmosphereOverworldColorA = (color >>> 24) & 0xFF;
                config.visualAtmosphereOverworldColorR = (color >>> 16) & 0xFF;
                config.visualAtmosphereOverworldColorG = (color >>> 8) & 0xFF;
                config.visualAtmosphereOverworldColorB = color & 0xFF;
            },
            () -> config.visualAtmosphereOverworldColorRainbow,
            enabled -> config.visualAtmosphereOverworldColorRainbow = enabled,
            () -> config.visualAtmosphereOverworldColorRainbowSpeed,
            value -> config.visualAtmosphereOverworldColorRainbowSpeed = value
        ));
        // Same pattern as the Overworld picker, bound to the Nether color, rainbow flag and
        // rainbow speed fields.
        builder.button(Column.RIGHT, "Pick Nether Atmosphere", button -> openAtmosphereColorPicker(
            "Atmosphere (Nether)",
            () -> HeliumConfig.toColor(config.visualAtmosphereNetherColorR, config.visualAtmosphereNetherColorG, config.visualAtmosphereNetherColorB, config.visualAtmosphereNetherColorA),
            color -> {
                config.visualAtmosphereNetherColorA = (color >>> 24) & 0xFF;
                config.visualAtmosphereNetherColorR = (color >>> 16) & 0xFF;
                config.visualAtmosphereNetherColorG = (color >>> 8) & 0xFF;
                config.visualAtmosphereNetherColorB = color & 0xFF;
            },
            () -> config.visualAtmosphereNetherColorRainbow,
            enabled -> config.visualAtmosphereNetherColorRainbow = enabled,
            () -> config.visualAtmosphereNetherColorRainbowSpeed,
            value -> config.visualAtmosphereNetherColorRainbowSpeed = value
        ));
        // Same pattern, bound to the End color and rainbow fields.
        builder.button(Column.LEFT, "Pick End Atmosphere", button -> openAtmosphereColorPicker(
            "Atmosphere (End)",
            () -> HeliumConfig.toColor(config.visualAtmosphereEndColorR, config.visualAtmosphereEndColorG, config.visualAtmosphereEndColorB, config.visualAtmosphereEndColorA),
            color -> {
                config.visualAtmosphereEndColorA = (color >>> 24) & 0xFF;
                config.visualAtmosphereEndColorR = (color >>> 16) & 0xFF;
                config.visualAtmosphereEndColorG = (color >>> 8) & 0xFF;
                config.visualAtmosphereEndColorB = color & 0xFF;
            },
            () -> config.visualAtmosphereEndColorRainbow,
            enabled -> config.visualAtmosphereEndColorRainbow = enabled,
            () -> config.visualAtmosphereEndColorRainbowSpeed,
            value -> config.visualAtmosphereEndColorRainbowSpeed = value
        ));
        // Same pattern, bound to the fields used for dimensions outside the three named ones.
        builder.button(Column.RIGHT, "Pick Other Atmosphere", button -> openAtmosphereColorPicker(
            "Atmosphere (Other)",
            () -> HeliumConfig.toColor(config.visualAtmosphereOtherColorR, config.visualAtmosphereOtherColorG, config.visualAtmosphereOtherColorB, config.visualAtmosphereOtherColorA),
            color -> {
                config.visualAtmosphereOtherColorA = (color >>> 24) & 0xFF;
                config.visualAtmosphereOtherColorR = (color >>> 16) & 0xFF;
                config.visualAtmosphereOtherColorG = (color >>> 8) & 0xFF;
                config.visualAtmosphereOtherColorB = color & 0xFF;
            },
            () -> config.visualAtmosphereOtherColorRainbow,
            enabled -> config.visualAtmosphereOtherColorRainbow = enabled,
            () -> config.visualAtmosphereOtherColorRainbowSpeed,
            value -> config.visualAtmosphereOtherColorRainbowSpeed = value
        ));
    }

    /**
     * Builds the shorter layout with a subset of the same controls, bound to the same config
     * fields, so values set in either mode stay shared.
     */
    private void defineSimpleOptions(Builder builder) {
        builder.section("Camera & Zoom", "This lighter view keeps only the most-used camera and zoom controls.");
        builder.toggle(Column.LEFT, "Camera Shake", () -> config.visualCameraShake, enabled -> config.visualCameraShake = enabled);
        builder.toggle(Column.RIGHT, "Dynamic Shake", () -> config.visualDynamicCameraShake, enabled -> config.visualDynamicCameraShake = enabled);
        builder.toggle(Column.LEFT, "Zoom (Hold)", () -> config.zoomEnabled, enabled -> config.zoomEnabled = enabled);
        builder.toggle(Column.RIGHT, "Scroll Zoom", () -> config.zoomScrollAdjustEnabled, enabled -> config.zoomScrollAdjustEnabled = enabled);
        builder.percentFloatSlider(Column.LEFT, "Zoom Level", 0.1f, 1.0f, () -> config.zoomMultiplier, value -> config.zoomMultiplier = value);
        builder.toggle(Column.RIGHT, "Zoom Mouse Sens", () -> config.zoomMouseSensitivityEnabled, enabled -> config.zoomMouseSensitivityEnabled = enabled);

        // These lighting controls have no section call of their own and so fall under the
        // preceding "Camera & Zoom" group.
        builder.toggle(Column.LEFT, "Custom Lighting", () -> config.visualCustomLighting, enabled -> config.visualCustomLighting = enabled);
        builder.toggle(Column.RIGHT, "Colored Lighting", () -> config.visualColoredLighting, enabled -> config.visualColoredLighting = enabled);
        builder.percentFloatSlider(Column.LEFT, "Lighting Strength", 0.0f, 1.0f, () -> config.visualCustomLightingStrength, value -> config.visualCustomLightingStrength = value);
        builder.percentFloatSlider(Column.RIGHT, "Color Strength", 0.0f, 1.0f, () -> config.visualColoredLightingStrength, value -> config.visualColoredLightingStrength = value);

        builder.section("Lighting & Atmosphere", "Simple mode keeps only the core lighting, fog, and sky controls.");
        builder.button(Column.LEFT, "Pick Lighting Color", button -> openLightingColorPicker());
        builder.toggle(Column.RIGHT, "Atmosphere Tint", () -> config.visualAtmosphereTint, enabled -> config.visualAtmosphereTint = enabled);
        builder.toggle(Column.LEFT, "Biome Fog", () -> config.visualBiomeFog, enabled -> config.visualBiomeFog = enabled);
        builder.cycle(Column.RIGHT, "Biome Fog Mode", () -> config.getVisualBiomeFogMode(), config::setVisualBiomeFogMode,
                HeliumVisualAddonsScreen::formatBiomeFogMode, List.of("biome", "global", "tint"));
        builder.percentFloatSlider(Column.LEFT, "Atmosphere Strength", 0.0f, 1.0f, () -> config.visualAtmosphereStrength, value -> config.visualAtmosphereStrength = value);
        builder.toggle(Column.RIGHT, "Sky Enhancer", () -> config.visualSkyEnhancer, enabled -> config.visualSkyEnhancer = enabled);
        builder.percentFloatSlider(Column.LEFT, "Biome Fog Blend", 0.0f, 1.0f, () -> config.visualBiomeFogBlend, value -> config.visualBiomeFogBlend = value);
        builder.button(Column.RIGHT, "Pick Biome Fog Color", button -> openBiomeFogColorPicker());
        // Uses the same refreshing setter as the full layout, so the grass toggle behaves
        // identically in both modes.
        builder.toggle(Column.LEFT, "Global Grass Color", () -> config.visualGlobalGrassColor, this::setGlobalGrassColorEnabled);
        builder.button(Column.RIGHT, "Pick Grass Color", button -> openGrassColorPicker());
        builder.percentFloatSlider(Column.LEFT, "Sky Strength", 0.0f, 1.0f, () -> config.visualSkyEnhancerStrength, value -> config.visualSkyEnhancerStrength = value);

        // Simple mode exposes only the base X offset, scale and roll, plus the target selection
        // and custom-item editor.
        builder.section("Held Item Transform", "Simple mode keeps only the core held-item transform controls.");
        builder.toggle(Column.RIGHT, "Held Item Transform", () -> config.firstPersonItemTransformEnabled, enabled -> config.firstPersonItemTransformEnabled = enabled);
        builder.cycle(
            Column.LEFT,
            "Held Item Target",
            () -> config.getFirstPersonItemTransformTarget(),
            config::setFirstPersonItemTransformTarget,
            HeliumVisualAddonsScreen::formatFirstPersonTarget,
            List.of("all", "swords", "pickaxes", "axes", "shovels", "hoes", "mace", "shield", "trident", "bow", "crossbow", "fishing_rod", "ranged", "consumable", "potions", "block", "custom")
        );
        builder.button(Column.RIGHT, () -> Component.literal("Edit Custom Items (" + this.countCustomHeldItems() + ")"), (screen, button) -> this.openChild(new HeliumHeldItemTargetsScreen(this)));
        builder.floatSlider(Column.LEFT, "Item Pos X", -2.0f, 2.0f, () -> config.firstPersonItemOffsetX, value -> config.firstPersonItemOffsetX = value, value -> String.format(Locale.ROOT, "%+.2f", value), HeliumSliderWidgets.floatAdapter(2));
        builder.floatSlider(Column.RIGHT, "Item Scale", 0.25f, 3.0f, () -> config.firstPersonItemScale, value -> config.firstPersonItemScale = value, value -> String.format(Locale.ROOT, "%.2fx", value), HeliumSliderWidgets.floatAdapter(2));
        builder.floatSlider(Column.RIGHT, "Item Roll", -180.0f, 180.0f, () -> config.firstPersonItemRotationRoll, value -> config.firstPersonItemRotationRoll = value, value -> String.format(Locale.ROOT, "%+.0f°", value), HeliumSliderWidgets.floatAdapter(1));
    }

    /**
     * Opens the shared picker on the colored-lighting fields, with alpha taken from bits 24–31 and
     * red, green and blue from the lower bytes.
     */
    private void openLightingColorPicker() {
        this.openAtmosphereColorPicker(
                "Colored Lighting",
                () -> HeliumConfig.toColor(config.visualColoredLightingColorR, config.visualColoredLightingColorG, config.visualColoredLightingColorB, config.visualColoredLightingColorA),
                color -> {
                    config.visualColoredLightingColorA = (color >>> 24) & 0xFF;
                    config.visualColoredLightingColorR = (color >>> 16) & 0xFF;
                    config.visualColoredLightingColorG = (color >>> 8) & 0xFF;
                    config.visualColoredLightingColorB = color & 0xFF;
                },
                () -> config.visualColoredLightingColorRainbow,
                enabled -> config.visualColoredLightingColorRainbow = enabled,
                () -> config.visualColoredLightingColorRainbowSpeed,
                value -> config.visualColoredLightingColorRainbowSpeed = value
        );
    }

    /**
     * Opens the picker on the global atmosphere color fields, which the page uses alongside the
     * per-dimension ones.
     */
    private void openGlobalAtmosphereColorPicker() {
        this.openAtmosphereColorPicker(
                "Atmosphere (Global)",
                () -> HeliumConfig.toColor(config.visualAtmosphereColorR, config.visualAtmosphereColorG, config.visualAtmosphereColorB, config.visualAtmosphereColorA),
                color -> {
                    config.visualAtmosphereColorA = (color >>> 24) & 0xFF;
                    config.visualAtmosphereColorR = (color >>> 16) & 0xFF;
                    config.visualAtmosphereColorG = (color >>> 8) & 0xFF;
                    config.visualAtmosphereColorB = color & 0xFF;
                },
                () -> config.visualAtmosphereColorRainbow,
                enabled -> config.visualAtmosphereColorRainbow = enabled,
                () -> config.visualAtmosphereColorRainbowSpeed,
                value -> config.visualAtmosphereColorRainbowSpeed = value
        );
    }

    /**
     * Opens the picker on the biome fog color fields, with their own rainbow flag and speed.
     */
    private void openBiomeFogColorPicker() {
        this.openAtmosphereColorPicker(
                "Biome Fog Color",
                () -> HeliumConfig.toColor(config.visualBiomeFogColorR, config.visualBiomeFogColorG, config.visualBiomeFogColorB, config.visualBiomeFogColorA),
                color -> {
                    config.visualBiomeFogColorA = (color >>> 24) & 0xFF;
                    config.visualBiomeFogColorR = (color >>> 16) & 0xFF;
                    config.visualBiomeFogColorG = (color >>> 8) & 0xFF;
                    config.visualBiomeFogColorB = color & 0xFF;
                },
                () -> config.visualBiomeFogColorRainbow,
                enabled -> config.visualBiomeFogColorRainbow = enabled,
                () -> config.visualBiomeFogColorRainbowSpeed,
                value -> config.visualBiomeFogColorRainbowSpeed = value
        );
    }

    /**
     * Uses the shorter picker constructor with only a color getter and setter, so the grass color
     * has no rainbow settings here.
     */
    private void openGrassColorPicker() {
        this.openChild(new HeliumColorPickerScreen(
                this,
                "Grass Color",
            () -> HeliumConfig.toColor(config.visualGrassColorR, config.visualGrassColorG, config.visualGrassColorB, config.visualGrassColorA),
            color -> {
                config.visualGrassColorA = (color >>> 24) & 0xFF;
                config.visualGrassColorR = (color >>> 16) & 0xFF;
                config.visualGrassColorG = (color >>> 8) & 0xFF;
                config.visualGrassColorB = color & 0xFF;
                // Refreshes after every color write so recolored grass becomes visible without
                // waiting for sections to rebuild on their own.
                this.refreshBiomeTintRendering();
            }
        ));
    }

    /**
     * Writes the flag first, then refreshes, so the rebuild already sees the new value.
     */
    private void setGlobalGrassColorEnabled(boolean enabled) {
        config.visualGlobalGrassColor = enabled;
        this.refreshBiomeTintRendering();
    }

    /**
     * Returns the number of non-blank lines in the stored custom-id text; this count appears in
     * the "Edit Custom Items" label.
     */
    private int countCustomHeldItems() {
        String raw = config.getFirstPersonItemCustomIds();
        // Blank or empty text returns 0 at once; without this, splitting an empty string would
        // still yield one blank element, which the loop would skip anyway.
        if (raw.isBlank()) {
            return 0;
        }

        int count = 0;
        // "\\R+" splits on any run of line breaks; for "a\n\n b\n  \n" the pieces are "a", " b"
        // and "  ", and only the first two count, giving 2.
        for (String line : raw.split("\\R+")) {
            if (!line.isBlank()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Does nothing and returns early when getInstance yields null or level is null. In that
     * case the config value is still changed but no refresh runs. Otherwise it calls allChanged
     * on levelRenderer and then invalidates its section occlusion graph, in that order.
     */
    private void refreshBiomeTintRendering() {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.level == null) {
            return;
        }

        client.levelRenderer.allChanged();
        client.levelRenderer.getSectionOcclusionGraph().invalidate();
    }

    /**
     * Forwards all six accessors unchanged to a new color picker screen opened as a child of this
     * page, so every colored option shares one picker layout.
     */
    private void openAtmosphereColorPicker(
            String title,
            HeliumColorPickerScreen.ColorGetter colorGetter,
            HeliumColorPickerScreen.ColorSetter colorSetter,
            HeliumColorPickerScreen.BooleanGetter rainbowGetter,
            HeliumColorPickerScreen.BooleanSetter rainbowSetter,
            HeliumColorPickerScreen.FloatGetter rainbowSpeedGetter,
            HeliumColorPickerScreen.FloatSetter rainbowSpeedSetter) {
        this.openChild(new HeliumColorPickerScreen(
                this,
                title,
                colorGetter,
                colorSetter,
                rainbowGetter,
                rainbowSetter,
                rainbowSpeedGetter,
                rainbowSpeedSetter
        ));
    }

    /**
     * Only an exact, lowercase "calculated" gets the "Calculated" label; null and every other
     * string display as "Smooth", matching normalizeZoomSensitivityMode's fallback.
     */
    private static Component formatZoomSensitivityMode(String value) {
        return Component.literal("calculated".equals(value) ? "Calculated" : "Smooth");
    }

    /**
     * Null is treated as "biome" and matching ignores case, so "GLOBAL" shows "Global Color" while
     * unknown values fall to "Biome Colors".
     */
    private static Component formatBiomeFogMode(String value) {
        String mode = value == null ? "biome" : value.toLowerCase(Locale.ROOT);
        return switch (mode) {
            case "global" -> Component.literal("Global Color");
            case "tint" -> Component.literal("Tint Existing");
            default -> Component.literal("Biome Colors");
        };
    }

    /**
     * Null is treated as "all" and matching ignores case; any value without its own case,
     * including unknown ones, shows "All Held Items".
     */
    private static Component formatFirstPersonTarget(String value) {
        String normalized = value == null ? "all" : value.toLowerCase(Locale.ROOT);
        String label = switch (normalized) {
            case "swords" -> "Swords";
            case "pickaxes" -> "Pickaxes";
            case "axes" -> "Axes";
            case "shovels" -> "Shovels";
            case "hoes" -> "Hoes";
            case "mace" -> "Mace";
            case "shield" -> "Shield";
            case "trident" -> "Trident";
            case "bow" -> "Bow";
            case "crossbow" -> "Crossbow";
            case "fishing_rod" -> "Fishing Rod";
            case "melee" -> "Tools & Melee";
            case "ranged" -> "Ranged";
            case "consumable" -> "Food & Drink";
            case "potions" -> "Potions";
            case "block" -> "Blocks";
            case "custom" -> "Custom List";
            default -> "All Held Items";
        };
        return Component.literal(label);
    }

    /**
     * Trims and lowercases before comparing, so " CALCULATED " maps to "calculated"; null, empty
     * and any other value map to "smooth", keeping the cycle's current value within its two-item
     * list.
     */
    private static String normalizeZoomSensitivityMode(String value) {
        if (value == null) {
            return "smooth";
        }

        String normalized = value.trim().toLowerCase(Locale.ROOT);
        return "calculated".equals(normalized) ? "calculated" : "smooth";
    }
}
