package org.norteto.helium.client.screen;

import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.norteto.helium.client.HeliumCombatSounds;
import org.norteto.helium.client.config.HeliumConfig;

/**
 * Top-level mod menu. Each open…Settings method opens a feature detail screen through
 * openFeatureSettings, and its controls read and write HeliumConfig fields directly through getter
 * and setter lambdas.
 */
public class NorteToMenuScreen extends Screen {
    /**
     * Every control built by this screen writes into this single config instance. Changes land in
     * it as the controls are used.
     */
    private final HeliumConfig config;

    private void openSkySettings() {
        this.openFeatureSettings("Disable Sky", "Only sky-removal controls live here.",
                (screen, builder) -> {
            // Controls alternate LEFT and RIGHT, so consecutive pairs share a row. When adding a
            // control, keep this alternation in mind so the columns stay balanced.
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Disable Sky", () -> config.disableSky, value -> config.disableSky = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Disable End Sky", () -> config.disableEndSky, value -> config.disableEndSky = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Disable Sun/Moon", () -> config.disableCelestialBodies, value -> config.disableCelestialBodies = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Disable End Glow", () -> config.disableEndSkyGlow, value -> config.disableEndSkyGlow = value);
            // The string names must match the HeliumConfig field names exactly, because they are
            // plain text and renaming a field will not update them. The names listed are the
            // fields this screen already places by hand.
            this.addMissingAutoGroupControls(builder, "sky", "disableSky", "disableEndSky", "disableCelestialBodies", "disableEndSkyGlow");
        });
    }

    private void openWeatherSettings() {
        this.openFeatureSettings("Disable Weather", "Only weather controls live here.",
                (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Disable Weather", () -> config.disableWeatherEffects, value -> config.disableWeatherEffects = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Auto Weather", () -> config.adaptiveDisableWeather, value -> config.adaptiveDisableWeather = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Disable Clouds", () -> config.disableClouds, value -> config.disableClouds = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Auto Clouds", () -> config.adaptiveDisableClouds, value -> config.adaptiveDisableClouds = value);
            this.addMissingAutoGroupControls(builder, "weather", "disableWeatherEffects", "adaptiveDisableWeather", "disableClouds", "adaptiveDisableClouds");
        });
    }

    private void openAtmosphereTintSettings() {
        this.openFeatureSettings("Atmosphere Tint", "Only atmosphere tint controls live here.",
                (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.visualAtmosphereTint, value -> config.visualAtmosphereTint = value);
            // The strength slider covers the full 0..1 range through percentFloatSlider, which
            // handles the percentage display.
            builder.percentFloatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Strength", 0.0f, 1.0f, () -> config.visualAtmosphereStrength, value -> config.visualAtmosphereStrength = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Per Dimension", () -> config.visualAtmospherePerDimension, value -> config.visualAtmospherePerDimension = value);
            this.addRgbaControls(builder, "Atmosphere Color",
                    () -> config.visualAtmosphereColorR, value -> config.visualAtmosphereColorR = value,
                    () -> config.visualAtmosphereColorG, value -> config.visualAtmosphereColorG = value,
                    () -> config.visualAtmosphereColorB, value -> config.visualAtmosphereColorB = value,
                    () -> config.visualAtmosphereColorA, value -> config.visualAtmosphereColorA = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Rainbow Color", () -> config.visualAtmosphereColorRainbow, value -> config.visualAtmosphereColorRainbow = value);
            // Rainbow speed ranges from 0.05 to 3.0. Locale.ROOT keeps the dot as the decimal
            // separator whatever the system locale is, so 1.5 displays as "1.50x". The label uses
            // two decimals, matching floatAdapter(2).
            builder.floatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Rainbow Speed", 0.05f, 3.0f, () -> config.visualAtmosphereColorRainbowSpeed, value -> config.visualAtmosphereColorRainbowSpeed = value,
                    value -> String.format(Locale.ROOT, "%.2fx", value), HeliumSliderWidgets.floatAdapter(2));
            // "visualAtmosphereColor" is the shared prefix of the R, G, B and A channel fields set
            // by addRgbaControls above. The whole colour is listed under that one name rather than
            // as four separate channels.
            this.addMissingAutoGroupControls(builder, "visualAtmosphere", "visualAtmosphereTint", "visualAtmosphereStrength", "visualAtmospherePerDimension",
                    "visualAtmosphereColor", "visualAtmosphereColorRainbow", "visualAtmosphereColorRainbowSpeed");
        });
    }

    private void openBiomeFogSettings() {
        this.openFeatureSettings("Biome Fog", "Only biome fog controls live here.",
                (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.visualBiomeFog, value -> config.visualBiomeFog = value);
            // Fog mode is kept as a string, and the cycle steps through exactly "biome", "global"
            // and "tint". A new mode must be added to this list and also accepted by
            // setVisualBiomeFogMode.
            builder.cycle(HeliumFeatureDetailScreen.Column.RIGHT, "Mode", config::getVisualBiomeFogMode, config::setVisualBiomeFogMode, this::formatBiomeFogMode, List.of("biome", "global", "tint"));
            builder.percentFloatSlider(HeliumFeatureDetailScreen.Column.LEFT, "Blend", 0.0f, 1.0f, () -> config.visualBiomeFogBlend, value -> config.visualBiomeFogBlend = value);
            this.addRgbaControls(builder, "Fog Color",
                    () -> config.visualBiomeFogColorR, value -> config.visualBiomeFogColorR = value,
                    () -> config.visualBiomeFogColorG, value -> config.visualBiomeFogColorG = value,
                    () -> config.visualBiomeFogColorB, value -> config.visualBiomeFogColorB = value,
                    () -> config.visualBiomeFogColorA, value -> config.visualBiomeFogColorA = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Rainbow Color", () -> config.visualBiomeFogColorRainbow, value -> config.visualBiomeFogColorRainbow = value);
            builder.floatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Rainbow Speed", 0.05f, 3.0f, () -> config.visualBiomeFogColorRainbowSpeed, value -> config.visualBiomeFogColorRainbowSpeed = value,
                    value -> String.format(Locale.ROOT, "%.2fx", value), HeliumSliderWidgets.floatAdapter(2));
            // Here the group key and the enabled field share the name "visualBiomeFog". It appears
            // both as the key and in the list of placed fields.
            this.addMissingAutoGroupControls(builder, "visualBiomeFog", "visualBiomeFog", "visualBiomeFogMode", "visualBiomeFogBlend",
                    "visualBiomeFogColor", "visualBiomeFogColorRainbow", "visualBiomeFogColorRainbowSpeed");
        });
    }

    private void openSkyEnhancerSettings() {
        this.openFeatureSettings("Sky Enhancer", "Only sky enhancer controls live here.",
                (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.visualSkyEnhancer, value -> config.visualSkyEnhancer = value);
            builder.percentFloatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Strength", 0.0f, 1.0f, () -> config.visualSkyEnhancerStrength, value -> config.visualSkyEnhancerStrength = value);
            this.addMissingAutoGroupControls(builder, "visualSkyEnhancer", "visualSkyEnhancer", "visualSkyEnhancerStrength");
        });
    }

    private void openGlobalGrassSettings() {
        this.openFeatureSettings("Global Grass Color", "Only global grass color controls live here.",
                (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.visualGlobalGrassColor, value -> config.visualGlobalGrassColor = value);
            this.addRgbaControls(builder, "Grass Color",
                    () -> config.visualGrassColorR, value -> config.visualGrassColorR = value,
                    () -> config.visualGrassColorG, value -> config.visualGrassColorG = value,
                    () -> config.visualGrassColorB, value -> config.visualGrassColorB = value,
                    () -> config.visualGrassColorA, value -> config.visualGrassColorA = value);
            // The group key "visualGrass" differs from the enabled field's prefix. Only the two
            // names listed after it are treated as already placed.
            this.addMissingAutoGroupControls(builder, "visualGrass", "visualGlobalGrassColor", "visualGrassColor");
        });
    }

    private void openFoliageSettings() {
        this.openFeatureSettings("Hide Foliage", "Choose the foliage types to hide. Leaves are never included.",
                (screen, builder) -> {
            // The master toggle uses the FULL column and sits above the per-type toggles, which
            // alternate LEFT and RIGHT. Per the description text, leaves have no toggle here.
            builder.toggle(HeliumFeatureDetailScreen.Column.FULL, "Hide Foliage", () -> config.hideFoliage, value -> config.hideFoliage = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Grass", () -> config.hideFoliageGrass, value -> config.hideFoliageGrass = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Flowers", () -> config.hideFoliageFlowers, value -> config.hideFoliageFlowers = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Vines & Roots", () -> config.hideFoliageVines, value -> config.hideFoliageVines = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Ground Clutter", () -> config.hideFoliageGroundClutter, value -> config.hideFoliageGroundClutter = value);
        });
    }

    private void openLoadingScreenSettings() {
        // This screen has just one full-width toggle, so no group-control call follows it.
        this.openFeatureSettings("Remove Loading Screen", "Only loading overlay controls live here.",
                (screen, builder) -> builder.toggle(HeliumFeatureDetailScreen.Column.FULL, "Remove Loading Screen", () -> config.removeLoadingScreen, value -> config.removeLoadingScreen = value));
    }

    private void openGrasstopSettings() {
        this.openFeatureSettings("Grasstop", "Only Grasstop controls live here.",
                (screen, builder) -> {
            // These toggles are bound to methods on this screen rather than to a single config
            // field. Their state comes entirely from the is…BundleEnabled getters.
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Flat Geometry Engine", this::isGrasstopRendererBundleEnabled, this::setGrasstopRendererBundle);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Frame Budget", this::isGrasstopFrameBundleEnabled, this::setGrasstopFrameBundle);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Smart Culling", this::isGrasstopCullingBundleEnabled, this::setGrasstopCullingBundle);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Clean World", this::isGrasstopCleanWorldBundleEnabled, this::setGrasstopCleanWorldBundle);
        });
    }

    private void openCombatHudSettings() {
        this.openFeatureSettings("Combat HUD", "Only Combat HUD controls live here.",
                (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.combatHudEnabled, value -> config.combatHudEnabled = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Show Damage", () -> config.combatHudShowDamage, value -> config.combatHudShowDamage = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Show Crit Ready", () -> config.combatHudShowCritIndicator, value -> config.combatHudShowCritIndicator = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Show Cooldown %", () -> config.combatHudShowCooldownPercent, value -> config.combatHudShowCooldownPercent = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Show Bar", () -> config.combatHudShowBar, value -> config.combatHudShowBar = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Auto Hide at Full", () -> config.combatHudAutoHide, value -> config.combatHudAutoHide = value);
            // Mode is stored as an int. Only 1 shows "Compact" and every other value shows
            // "Detailed", while cycling only moves between 0 and 1.
            builder.cycle(HeliumFeatureDetailScreen.Column.LEFT, "Mode", () -> config.combatHudMode, value -> config.combatHudMode = value,
                    value -> Component.literal(value == 1 ? "Compact" : "Detailed"), List.of(0, 1));
            builder.cycle(HeliumFeatureDetailScreen.Column.RIGHT, "Anchor", () -> config.combatHudAnchor, value -> config.combatHudAnchor = value,
                    value -> Component.literal(HeliumUiUtils.getAnchorLabel(value)), List.of(0, 1, 2, 3, 4, 5, 6));
            builder.intSlider(HeliumFeatureDetailScreen.Column.LEFT, "X", -200, 200, () -> config.combatHudOffsetX, value -> config.combatHudOffsetX = value, value -> value + "px", HeliumSliderWidgets.intAdapter());
            builder.intSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Y", -200, 200, () -> config.combatHudOffsetY, value -> config.combatHudOffsetY = value, value -> value + "px", HeliumSliderWidgets.intAdapter());
            // Min width is limited to 60..240 px, padding to 0..12 px and bar height to 2..12 px.
            // Bar height can never reach 0, so a shown bar always has some height.
            builder.intSlider(HeliumFeatureDetailScreen.Column.LEFT, "Min Width", 60, 240, () -> config.combatHudMinWidth, value -> config.combatHudMinWidth = value, value -> value + "px", HeliumSliderWidgets.intAdapter());
            builder.intSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Padding", 0, 12, () -> config.combatHudPadding, value -> config.combatHudPadding = value, value -> value + "px", HeliumSliderWidgets.intAdapter());
            builder.intSlider(HeliumFeatureDetailScreen.Column.LEFT, "Bar Height", 2, 12, () -> config.combatHudBarHeight, value -> config.combatHudBarHeight = value, value -> value + "px", HeliumSliderWidgets.intAdapter());
            this.addRgbaControls(builder, "Text Color",
                    () -> config.combatHudTextColorR, value -> config.combatHudTextColorR = value,
                    () -> config.combatHudTextColorG, value -> config.combatHudTextColorG = value,
                    () -> config.combatHudTextColorB, value -> config.combatHudTextColorB = value,
                    () -> config.combatHudTextColorA, value -> config.combatHudTextColorA = value);
            this.addRgbaControls(builder, "Background",
                    () -> config.combatHudBackgroundColorR, value -> config.combatHudBackgroundColorR = value,
                    () -> config.combatHudBackgroundColorG, value -> config.combatHudBackgroundColorG = value,
                    () -> config.combatHudBackgroundColorB, value -> config.combatHudBackgroundColorB = value,
                    () -> config.combatHudBackgroundColorA, value -> config.combatHudBackgroundColorA = value);
            this.addMissingAutoGroupControls(builder, "combatHud", "combatHudEnabled", "combatHudShowDamage", "combatHudShowCritIndicator",
                    "combatHudShowCooldownPercent", "combatHudShowBar", "combatHudAutoHide", "combatHudMode", "combatHudAnchor",
                    "combatHudOffsetX", "combatHudOffsetY", "combatHudMinWidth", "combatHudPadding", "combatHudBarHeight",
                    "combatHudTextColor", "combatHudBackgroundColor");
        });
    }

    private void openShieldSoundSettings() {
        this.openFeatureSettings("Shield Ready Sound", "Only shield-ready sound controls live here.",
                (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.shieldReadySound, value -> config.shieldReadySound = value);
            // The label supplier reads shieldReadySoundIndex each time it runs, so it always
            // reflects the stored index, not a copy taken when the screen opened.
            builder.button(HeliumFeatureDetailScreen.Column.RIGHT, () -> Component.literal("Sound: " + HeliumCombatSounds.getSoundLabel(config.shieldReadySoundIndex)),
                    (s, button) -> {
                // Advance to the next sound and wrap to 0 once the index reaches the count. With 5
                // sounds, index 4 goes to 0. An index already past the end also resets to 0
                // instead of growing.
                int next = config.shieldReadySoundIndex + 1;
                if (next >= HeliumCombatSounds.getSoundCount()) {
                    next = 0;
                }
                config.shieldReadySoundIndex = next;
                // The label is rebuilt from the new index right here, so the button shows the
                // chosen sound at once. It must use the same "Sound: " prefix as the initial label
                // supplier above.
                button.setMessage(Component.literal("Sound: " + HeliumCombatSounds.getSoundLabel(next)));
            });
            // Volume runs from 0 to 1 and pitch from 0.5 to 2.0. Both display with two decimals
            // and Locale.ROOT, so 0.5 shows as "0.50".
            builder.floatSlider(HeliumFeatureDetailScreen.Column.LEFT, "Volume", 0f, 1.0f, () -> config.shieldReadySoundVolume, value -> config.shieldReadySoundVolume = value,
                    value -> String.format(Locale.ROOT, "%.2f", value), HeliumSliderWidgets.floatAdapter(2));
            builder.floatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Pitch", 0.5f, 2.0f, () -> config.shieldReadySoundPitch, value -> config.shieldReadySoundPitch = value,
                    value -> String.format(Locale.ROOT, "%.2f", value), HeliumSliderWidgets.floatAdapter(2));
            this.addMissingAutoGroupControls(builder, "shieldReadySound", "shieldReadySound", "shieldReadySoundIndex", "shieldReadySoundVolume", "shieldReadySoundPitch");
        });
    }

    private void openFpsSettings() {
        // Each HUD screen passes four field names, and four getter and setter pairs in the same
        // order. A mismatch between a name and its lambda would point the group helper at a
        // different field than the one the control edits.
        this.openHudPlacementSettings("FPS Counter", "fpsHud",
                "fpsHudEnabled", "fpsHudAnchor", "fpsHudOffsetX", "fpsHudOffsetY",
                () -> config.fpsHudEnabled, value -> config.fpsHudEnabled = value,
                () -> config.fpsHudAnchor, value -> config.fpsHudAnchor = value,
                () -> config.fpsHudOffsetX, value -> config.fpsHudOffsetX = value,
                () -> config.fpsHudOffsetY, value -> config.fpsHudOffsetY = value);
    }

    private void openCpsSettings() {
        this.openHudPlacementSettings("CPS Counter", "cpsHud",
                "cpsHudEnabled", "cpsHudAnchor", "cpsHudOffsetX", "cpsHudOffsetY",
                () -> config.cpsHudEnabled, value -> config.cpsHudEnabled = value,
                () -> config.cpsHudAnchor, value -> config.cpsHudAnchor = value,
                () -> config.cpsHudOffsetX, value -> config.cpsHudOffsetX = value,
                () -> config.cpsHudOffsetY, value -> config.cpsHudOffsetY = value);
    }

    private void openMsSettings() {
        this.openHudPlacementSettings("MS Meter", "msHud",
                "msHudEnabled", "msHudAnchor", "msHudOffsetX", "msHudOffsetY",
                () -> config.msHudEnabled, value -> config.msHudEnabled = value,
                () -> config.msHudAnchor, value -> config.msHudAnchor = value,
                () -> config.msHudOffsetX, value -> config.msHudOffsetX = value,
                () -> config.msHudOffsetY, value -> config.msHudOffsetY = value);
    }

    private void openCoordinatesSettings() {
        this.openHudPlacementSettings("Coordinates", "coordsHud",
                "coordsHudEnabled", "coordsHudAnchor", "coordsHudOffsetX", "coordsHudOffsetY",
                () -> config.coordsHudEnabled, value -> config.coordsHudEnabled = value,
                () -> config.coordsHudAnchor, value -> config.coordsHudAnchor = value,
                () -> config.coordsHudOffsetX, value -> config.coordsHudOffsetX = value,
                () -> config.coordsHudOffsetY, value -> config.coordsHudOffsetY = value);
    }

    private void openKeystrokesSettings() {
        this.openHudPlacementSettings("Keystrokes", "keystrokesHud",
                "keystrokesHudEnabled", "keystrokesHudAnchor", "keystrokesHudOffsetX", "keystrokesHudOffsetY",
                () -> config.keystrokesHudEnabled, value -> config.keystrokesHudEnabled = value,
                () -> config.keystrokesHudAnchor, value -> config.keystrokesHudAnchor = value,
                () -> config.keystrokesHudOffsetX, value -> config.keystrokesHudOffsetX = value,
                () -> config.keystrokesHudOffsetY, value -> config.keystrokesHudOffsetY = value);
    }

    private void openSessionSettings() {
        this.openHudPlacementSettings("Session Info", "sessionHud",
                "sessionHudEnabled", "sessionHudAnchor", "sessionHudOffsetX", "sessionHudOffsetY",
                () -> config.sessionHudEnabled, value -> config.sessionHudEnabled = value,
                () -> config.sessionHudAnchor, value -> config.sessionHudAnchor = value,
                () -> config.sessionHudOffsetX, value -> config.sessionHudOffsetX = value,
                () -> config.sessionHudOffsetY, value -> config.sessionHudOffsetY = value);
    }

    /**
     * Shared body for the small HUD screens. Each field-name string must name the same config
     * field that the matching getter and setter pair touches, in the order enabled, anchor, X, Y.
     * groupKey is passed on unchanged.
     */
    private void openHudPlacementSettings(String title, String groupKey, String enabledFieldName, String anchorFieldName,
                                          String xFieldName, String yFieldName,
                                          BooleanSupplier enabledGetter, Consumer<Boolean> enabledSetter,
                                          Supplier<Integer> anchorGetter, Consumer<Integer> anchorSetter,
                                          Supplier<Integer> xGetter, Consumer<Integer> xSetter,
                                          Supplier<Integer> yGetter, Consumer<Integer> ySetter) {
        // The description is built from the title. For example, "FPS Counter" gives "Only FPS
        // Counter controls live here."
        this.openFeatureSettings(title, "Only " + title + " controls live here.",
                (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", enabledGetter, enabledSetter);
            // Anchors are the integers 0 to 6, with labels from HeliumUiUtils.getAnchorLabel. A
            // stored value outside this list is still passed to the label function as it is.
            builder.cycle(HeliumFeatureDetailScreen.Column.RIGHT, "Anchor", anchorGetter, anchorSetter,
                    value -> Component.literal(HeliumUiUtils.getAnchorLabel(value)), List.of(0, 1, 2, 3, 4, 5, 6));
            // HUD offsets allow -400..400 px horizontally and -300..300 px vertically. This is
            // wider than the Combat HUD's ±200 px range.
            builder.intSlider(HeliumFeatureDetailScreen.Column.LEFT, "X", -400, 400, xGetter, xSetter, value -> value + "px", HeliumSliderWidgets.intAdapter());
            builder.intSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Y", -300, 300, yGetter, ySetter, value -> value + "px", HeliumSliderWidgets.intAdapter());
            this.addMissingAutoGroupControls(builder, groupKey, enabledFieldName, anchorFieldName, xFieldName, yFieldName);
        });
    }

}
