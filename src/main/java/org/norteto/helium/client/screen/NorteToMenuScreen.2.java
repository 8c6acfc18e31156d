package org.norteto.helium.client.screen;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import org.norteto.helium.client.config.HeliumConfig;

public class NorteToMenuScreen extends Screen {
    private final HeliumConfig config;
    private final List<ModuleRow> allRows = new ArrayList<>();

    private enum Tab {
        ALL("All", "All Mods"),
        MODS("Mods", "Mods"),
        COSMETICS("Visuals", "Visuals"),
        WORLD("World", "World"),
        HUD("HUD", "HUD"),
        KEYBINDS("Keybinds", "Keybinds"),
        SETTINGS("Settings", "Settings");

        private final String label;
        private final String title;

        Tab(String label, String title) {
            this.label = label;
            this.title = title;
        }
    }

    private enum Icon {
        MOD("mod"), GRASSTOP("grasstop"), LEAVES("leaves"), SOUND("sound"), ZOOM("zoom"),
        CUBE("cube"), BOOT("boot"), CLOCK("clock"), FPS("fps"), CROSSHAIR("crosshair"),
        HUD("hud"), HEART("heart"), WORLD("world"), KEYBOARD("keyboard"),
        SETTINGS("settings"), SPARK("spark");

        private final Identifier texture;

        Icon(String textureName) {
            this.texture = featureIcon(textureName);
        }
    }

    private static final class ModuleRow {
        private final String title;
        private final String description;
        private final String searchText;
        private final Icon icon;
        private final String iconText;
        private final BooleanSupplier state;
        private final Runnable toggle;
        private final Runnable action;

        private ModuleRow(String title, String description, Icon icon, String iconText, BooleanSupplier state,
                          Runnable toggle, Runnable action) {
            this.title = title;
            this.description = description;
            // Lowercased with Locale.ROOT so search matching doesn't change with the user's
            // locale. A null iconText adds an empty segment, and the newlines keep title,
            // description and icon text from running together into one word.
            this.searchText = (title + "\n" + description + "\n" + (iconText == null ? "" : iconText))
                    .toLowerCase(Locale.ROOT);
            this.icon = icon;
            this.iconText = iconText;
            this.state = state;
            this.toggle = toggle;
            this.action = action;
        }
    }

    private void buildModsRows() {
        List<NorteToConfigBridge.ModTarget> mods = NorteToConfigBridge.listTargets(config.uiModsShowLibraries);
        // With nothing to list, a single placeholder row appears instead. It has no state or
        // toggle, and clicking it opens the Show Libraries settings.
        if (mods.isEmpty()) {
            addRow("No user mods found",
                    "Only library mods are loaded. Enable Show Libraries in Settings to inspect them.", Icon.MOD, "?",
                    null, null, this::openShowLibrariesSettings);
            return;
        }
        for (NorteToConfigBridge.ModTarget modTarget : mods) {
            // Each lambda captures its own loop variable, so every row opens the mod it was built
            // for.
            addRow(modTarget.name(), describeModTarget(modTarget), Icon.MOD, modIconLabel(modTarget), null, null,
                    () -> openModTarget(modTarget));
        }
    }

    // Up to two uppercase initials taken from the mod name (or id when the name is blank).
    private String modIconLabel(NorteToConfigBridge.ModTarget modTarget) {
        // A null or blank name falls back to the id.
        String source = modTarget.name() != null && !modTarget.name().isBlank() ? modTarget.name() : modTarget.id();
        StringBuilder out = new StringBuilder(3);
        // Splits on runs of non-alphanumeric characters. A leading separator yields an empty first
        // part, which the blank check skips. For example, "Just Enough Items" gives "JE" and
        // "sodium" gives "S".
        for (String part : source.trim().split("[^A-Za-z0-9]+")) {
            if (!part.isBlank()) {
                out.append(Character.toUpperCase(part.charAt(0)));
                // Stops after two initials, so the label never exceeds two characters.
                if (out.length() == 2) {
                    break;
                }
            }
        }
        // Reached when the source has no ASCII letters or digits, such as a name made only of
        // symbols.
        if (out.isEmpty()) {
            return "MD";
        }
        return out.toString();
    }

    private String describeModTarget(NorteToConfigBridge.ModTarget modTarget) {
        // Produces e.g. "Live config | v1.2.0 | <description>". When the description is null or
        // blank, the mod id takes its place.
        String status = (modTarget.hasConfigScreen() ? "Live config" : "Generated config") + " | v"
                + modTarget.version();
        String description = modTarget.description();
        if (description != null && !description.isBlank()) {
            return status + " | " + description;
        }
        return status + " | " + modTarget.id();
    }

    private void buildCosmeticRows() {
        addRow("Custom Crosshair", "Changes crosshair shape, color, and behavior.", Icon.CROSSHAIR,
                () -> config.customCrosshair, () -> config.customCrosshair = !config.customCrosshair,
                this::openCrosshairSettings);
        addRow("Block Outline", "Customizes the targeted block outline.", Icon.CUBE, () -> config.customBlockOutline,
                () -> config.customBlockOutline = !config.customBlockOutline, this::openOutlineSettings);
        addRow("Custom Hotbar", "Styles the hotbar and selected slot.", Icon.HUD, () -> config.customHotbar,
                () -> config.customHotbar = !config.customHotbar, this::openHotbarSettings);
        addRow("Heart Colors", "Customizes health colors and presets.", Icon.HEART, () -> config.customHeartColors,
                () -> config.customHeartColors = !config.customHeartColors, this::openHeartSettings);
        addRow("Bow Overlay", "Adds a scoped bow overlay.", Icon.ZOOM, () -> config.bowOverlayEnabled,
                () -> config.bowOverlayEnabled = !config.bowOverlayEnabled, this::openBowOverlaySettings);
        addRow("Crossbow Overlay", "Adds crossbow range and scope tools.", Icon.CROSSHAIR,
                () -> config.crossbowOverlayEnabled,
                () -> config.crossbowOverlayEnabled = !config.crossbowOverlayEnabled, this::openCrossbowOverlaySettings);
        addRow("GUI Overlay", "Controls Helium's extra GUI overlay.", Icon.HUD, () -> config.uiOverlayEnabled,
                () -> config.uiOverlayEnabled = !config.uiOverlayEnabled, this::openGuiOverlaySettings);
        addRow("Color FX", "Applies saturation, tint, and remap effects.", Icon.SPARK,
                () -> config.visualColorFxEnabled, () -> config.visualColorFxEnabled = !config.visualColorFxEnabled,
                this::openColorFxSettings);
        addRow("Held Item Transform", "Pick items, preview them, and tune first-person position and rotation.",
                Icon.CUBE, () -> config.firstPersonItemTransformEnabled,
                () -> config.firstPersonItemTransformEnabled = !config.firstPersonItemTransformEnabled,
                this::openHeldItemTransformSettings);
        addAutoFeatureRows(Tab.COSMETICS);
    }

    private void buildWorldRows() {
        // The state is read back from grasstopEnabled, so the master setter must keep that field
        // in step. Otherwise the row would show a stale state after a click.
        addRow("Grasstop", "Enables Helium's world optimization suite.", Icon.GRASSTOP, () -> config.grasstopEnabled,
                () -> config.setGrasstopMasterEnabled(!config.grasstopEnabled), this::openGrasstopSettings);
        addRow("Fullbright", "Brightens dark areas.", Icon.SPARK, () -> config.fullbright,
                () -> config.fullbright = !config.fullbright, this::openFullbrightSettings);
        addRow("Clear Fog", "Removes water, lava, powder, and global fog.", Icon.WORLD, () -> config.disableAllFog,
                () -> config.disableAllFog = !config.disableAllFog, this::openFogSettings);
        addRow("Disable Sky", "Hides sky rendering and celestial bodies.", Icon.WORLD, () -> config.disableSky,
                () -> config.disableSky = !config.disableSky, this::openSkySettings);
        addRow("Disable Weather", "Removes rain and snow effects.", Icon.SOUND, () -> config.disableWeatherEffects,
                () -> config.disableWeatherEffects = !config.disableWeatherEffects, this::openWeatherSettings);
        addRow("Atmosphere Tint", "Adds configurable world color atmosphere.", Icon.SPARK,
                () -> config.visualAtmosphereTint, () -> config.visualAtmosphereTint = !config.visualAtmosphereTint,
                this::openAtmosphereTintSettings);
        addRow("Biome Fog", "Recolors fog by biome or a global tint.", Icon.WORLD, () -> config.visualBiomeFog,
                () -> config.visualBiomeFog = !config.visualBiomeFog, this::openBiomeFogSettings);
        addRow("Sky Enhancer", "Adds configurable sky color grading.", Icon.SPARK, () -> config.visualSkyEnhancer,
                () -> config.visualSkyEnhancer = !config.visualSkyEnhancer, this::openSkyEnhancerSettings);
        addRow("Global Grass Color", "Applies one grass tint across biomes.", Icon.LEAVES,
                () -> config.visualGlobalGrassColor,
                () -> config.visualGlobalGrassColor = !config.visualGlobalGrassColor, this::openGlobalGrassSettings);
        addRow("Hide Foliage", "Hides selected grass, vines, flowers, and ground clutter. Leaves stay visible.",
                Icon.LEAVES, () -> config.hideFoliage, () -> config.hideFoliage = !config.hideFoliage,
                this::openFoliageSettings);
        addAutoFeatureRows(Tab.WORLD);
    }

    private void buildGrassTopOnlyRows() {
        // Each bundle row computes its new value from the same check the row displays, so a click
        // flips whatever that check reports. All four rows open the same Grasstop settings screen.
        addRow("Flat Geometry Engine", "Fast renderer, optimizer, flat faces, and removed geometry shading.",
                Icon.GRASSTOP, this::isGrasstopRendererBundleEnabled,
                () -> setGrasstopRendererBundle(!isGrasstopRendererBundleEnabled()), this::openGrasstopSettings);
        addRow("Frame Budget", "Chunk budget, stutter smoothing, upload limiter, and cache trim.", Icon.FPS,
                this::isGrasstopFrameBundleEnabled, () -> setGrasstopFrameBundle(!isGrasstopFrameBundleEnabled()),
                this::openGrasstopSettings);
        addRow("Smart Culling", "Surface scanner, chunk states, entity occlusion, and item/decor culling.", Icon.CUBE,
                this::isGrasstopCullingBundleEnabled, () -> setGrasstopCullingBundle(!isGrasstopCullingBundleEnabled()),
                this::openGrasstopSettings);
        addRow("Clean World", "Entity shadows, weather clutter, foliage clutter, and break overlay cleanup.",
                Icon.WORLD, this::isGrasstopCleanWorldBundleEnabled,
                () -> setGrasstopCleanWorldBundle(!isGrasstopCleanWorldBundleEnabled()), this::openGrasstopSettings);
    }

    private void buildHudRows() {
        addRow("Combat HUD", "Shows combat timing and status widgets.", Icon.HUD, () -> config.combatHudEnabled,
                () -> config.combatHudEnabled = !config.combatHudEnabled, this::openCombatHudSettings);
        addRow("Shield Ready Sound", "Plays a cue when shield timing is ready.", Icon.SOUND,
                () -> config.shieldReadySound, () -> config.shieldReadySound = !config.shieldReadySound,
                this::openShieldSoundSettings);
        addRow("FPS Counter", "Shows current framerate.", Icon.FPS, () -> config.fpsHudEnabled,
                () -> config.fpsHudEnabled = !config.fpsHudEnabled, this::openFpsSettings);
        addRow("CPS Counter", "Shows clicks per second.", Icon.KEYBOARD, () -> config.cpsHudEnabled,
                () -> config.cpsHudEnabled = !config.cpsHudEnabled, this::openCpsSettings);
        addRow("MS Meter", "Shows connection latency.", Icon.CLOCK, () -> config.msHudEnabled,
                () -> config.msHudEnabled = !config.msHudEnabled, this::openMsSettings);
        addRow("Coordinates", "Shows your current position.", Icon.WORLD, () -> config.coordsHudEnabled,
                () -> config.coordsHudEnabled = !config.coordsHudEnabled, this::openCoordinatesSettings);
        addRow("Keystrokes", "Shows movement key presses.", Icon.KEYBOARD, () -> config.keystrokesHudEnabled,
                () -> config.keystrokesHudEnabled = !config.keystrokesHudEnabled, this::openKeystrokesSettings);
        addRow("Session Info", "Shows play session telemetry.", Icon.CLOCK, () -> config.sessionHudEnabled,
                () -> config.sessionHudEnabled = !config.sessionHudEnabled, this::openSessionSettings);
        addRow("Void Guard", "Warns when you are falling with no safe floor below.", Icon.WORLD,
                () -> config.voidGuardHudEnabled, () -> config.voidGuardHudEnabled = !config.voidGuardHudEnabled,
                () -> openAutoFeatureSettings("voidGuardHudEnabled"));
        addRow("Durability Guard", "Keeps low armor and tool durability visible.", Icon.HUD,
                () -> config.durabilityGuardHudEnabled,
                () -> config.durabilityGuardHudEnabled = !config.durabilityGuardHudEnabled,
                () -> openAutoFeatureSettings("durabilityGuardHudEnabled"));
        addRow("Inventory Headroom", "Shows when your inventory is full or almost full.", Icon.CUBE,
                () -> config.inventoryHeadroomHudEnabled,
                () -> config.inventoryHeadroomHudEnabled = !config.inventoryHeadroomHudEnabled,
                () -> openAutoFeatureSettings("inventoryHeadroomHudEnabled"));
        addRow("Spawn Light Guard", "Warns at night when local light is unsafe.", Icon.SPARK,
                () -> config.spawnLightHudEnabled, () -> config.spawnLightHudEnabled = !config.spawnLightHudEnabled,
                () -> openAutoFeatureSettings("spawnLightHudEnabled"));
        addAutoFeatureRows(Tab.HUD);
    }

    private void buildKeybindRows() {
        // A null state and toggle make this an action-only row.
        addRow("Open GUI Editor", "Right Shift opens the global GUI editor.", Icon.KEYBOARD, null, null,
                () -> openScreen(new HeliumGuiEditorScreen(this)));
        addRow("Zoom", "Hold C to zoom when Zoom is enabled.", Icon.ZOOM, () -> config.zoomEnabled,
                () -> config.zoomEnabled = !config.zoomEnabled, this::openZoomSettings);
        addRow("Quick Toggle Bar", "F7 toggles the quick bar.", Icon.KEYBOARD, () -> config.quickToggleBarEnabled,
                () -> config.quickToggleBarEnabled = !config.quickToggleBarEnabled, this::openQuickToggleBarSettings);
        // Bound to the same config fields as the Visuals rows, so both tabs always show the same
        // state.
        addRow("Custom Crosshair", "F8 toggles the custom crosshair.", Icon.CROSSHAIR, () -> config.customCrosshair,
                () -> config.customCrosshair = !config.customCrosshair, this::openCrosshairSettings);
        addRow("Custom Hotbar", "F9 toggles the custom hotbar.", Icon.HUD, () -> config.customHotbar,
                () -> config.customHotbar = !config.customHotbar, this::openHotbarSettings);
        addAutoFeatureRows(Tab.KEYBINDS);
    }

    private void buildSettingsRows() {
        // Goes through the config's master setter, but the state is read from enabled. The setter
        // must update that field, or the row shows a stale state.
        addRow("Global Master", "Enables Helium's optimization master switch.", Icon.SETTINGS, () -> config.enabled,
                () -> config.setOptimizationMasterEnabled(!config.enabled), this::openGlobalMasterSettings);
        addRow("Simple Mode", "Keeps setup lists short and direct.", Icon.SETTINGS, () -> config.uiSimpleMode,
                () -> config.uiSimpleMode = !config.uiSimpleMode, this::openSimpleModeSettings);
        addRow("Help Panels", "Shows contextual help in detailed screens.", Icon.SETTINGS, () -> config.uiHelpPanels,
                () -> config.uiHelpPanels = !config.uiHelpPanels, this::openHelpPanelSettings);
        // Changes what buildModsRows lists, but only for rows built after the flag changes.
        addRow("Show Libraries", "Includes library mods in installed mod lists.", Icon.CUBE,
                () -> config.uiModsShowLibraries, () -> config.uiModsShowLibraries = !config.uiModsShowLibraries,
                this::openShowLibrariesSettings);
        addRow("Smart FPS Limiter", "Adjusts framerate caps when idle.", Icon.FPS, () -> config.smartFpsLimiter,
                () -> config.smartFpsLimiter = !config.smartFpsLimiter, this::openSmartFpsSettings);
        addRow("Focus Mode", "Applies a distraction-free performance profile.", Icon.SPARK,
                () -> config.focusModeEnabled, () -> config.focusModeEnabled = !config.focusModeEnabled,
                this::openFocusModeSettings);
        addRow("Remove Loading Screen", "Skips Minecraft's resource reload loading overlay.", Icon.SPARK,
                () -> config.removeLoadingScreen, () -> config.removeLoadingScreen = !config.removeLoadingScreen,
                this::openLoadingScreenSettings);
        addRow("Resource Pack Creator", "Create packs, open asset folders, repair metadata, and reload resources.",
                Icon.CUBE, null, null, this::openTexturePackEditorSettings);
        addRow("Menu Settings", "Theme, animations, accent, and Shift behavior.", Icon.SETTINGS, null, null,
                this::openMenuAppearanceSettings);
        addRow("All Feature Controls", "Every Helium feature and tuning value in the new GUI.", Icon.SETTINGS, null,
                null, this::openAllFeatureControls);
        addAutoFeatureRows(Tab.SETTINGS);
    }

    /**
     * Convenience overload for rows without icon text.
     */
    private void addRow(String title, String description, Icon icon, BooleanSupplier state, Runnable toggle,
                        Runnable action) {
        addRow(title, description, icon, null, state, toggle, action);
    }

    private void addRow(String title, String description, Icon icon, String iconText, BooleanSupplier state,
                        Runnable toggle, Runnable action) {
        allRows.add(new ModuleRow(title, description, icon, iconText, state, toggle, action));
    }

    private void openMenuAppearanceSettings() {
        openFeatureSettings("Menu Settings", "Appearance, animation, and menu behavior live here.",
                (screen, builder) -> {
            // The menu theme is mirrored into the legacy theme field as well.
            builder.cycle(HeliumFeatureDetailScreen.Column.LEFT, "Theme", () -> config.uiMenuTheme, value -> {
                config.uiMenuTheme = value;
                config.uiThemeV2 = value;
            }, value -> Component.literal(formatStringField("uiMenuTheme", value)), stringValuesForField("uiMenuTheme"));
            builder.cycle(HeliumFeatureDetailScreen.Column.RIGHT, "Animations", () -> config.uiMotionLevel,
                    value -> config.uiMotionLevel = value,
                    value -> Component.literal(formatStringField("uiMotionLevel", value)),
                    stringValuesForField("uiMotionLevel"));
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Shift Opens Mod Menu",
                    () -> config.uiShiftOpensModMenu, value -> config.uiShiftOpensModMenu = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Simple Mode", () -> config.uiSimpleMode,
                    value -> config.uiSimpleMode = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Help Panels", () -> config.uiHelpPanels,
                    value -> config.uiHelpPanels = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Show Libraries", () -> config.uiModsShowLibraries,
                    value -> config.uiModsShowLibraries = value);
            // Roundness is limited to 0..4 px and pixel scale to 1..4x.
            builder.intSlider(HeliumFeatureDetailScreen.Column.LEFT, "Roundness", 0, 4, () -> config.uiRoundness,
                    value -> config.uiRoundness = value, value -> value + "px", HeliumSliderWidgets.intAdapter());
            builder.intSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Pixel Scale", 1, 4, () -> config.uiPixelScale,
                    value -> config.uiPixelScale = value, value -> value + "x", HeliumSliderWidgets.intAdapter());
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Custom Accent", () -> config.uiMenuCustomAccent,
                    value -> config.uiMenuCustomAccent = value);
            addRgbaControls(builder, "Accent Color", () -> config.uiMenuAccentColorR,
                    value -> config.uiMenuAccentColorR = value, () -> config.uiMenuAccentColorG,
                    value -> config.uiMenuAccentColorG = value, () -> config.uiMenuAccentColorB,
                    value -> config.uiMenuAccentColorB = value, () -> config.uiMenuAccentColorA,
                    value -> config.uiMenuAccentColorA = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Accent Rainbow",
                    () -> config.uiMenuAccentColorRainbow, value -> config.uiMenuAccentColorRainbow = value);
        });
    }

    /**
     * The section header is always added before the definition's controls. A null definition
     * yields a screen with only that header.
     */
    private void openFeatureSettings(String title, String description,
                                     HeliumFeatureDetailScreen.OptionDefinition definition) {
        openScreen(new HeliumFeatureDetailScreen(this, Component.literal(title), (screen, builder) -> {
            builder.section(title, description);
            if (definition != null) {
                definition.define(screen, builder);
            }
        }));
    }

    // Adds a row for every top-level config field assigned to the tab, sorted by label.
    private void addAutoFeatureRows(Tab tab) {
        // The label is lowercased so sorting ignores case. Stream.sorted is stable on this ordered
        // stream, so equal labels keep getConfigFields order.
        List<Field> fields = getConfigFields();
        fields.stream().filter(this::isAutoTopLevelField).filter(field -> autoFeatureTab(field.getName()) == tab)
                .sorted(Comparator.comparing(field -> labelForField(field.getName()).toLowerCase(Locale.ROOT)))
                .forEach(field -> addAutoFeatureRow(field));
    }

    private void addAutoFeatureRow(Field field) {
        String name = field.getName();
        Class<?> type = field.getType();
        // Only boolean fields get a state indicator and a toggle.
        BooleanSupplier state = type == boolean.class ? (() -> getBooleanField(field)) : null;
        // The toggle reads the field when it runs rather than capturing a value, so repeated
        // clicks alternate correctly.
        Runnable toggle = type == boolean.class ? (() -> setBooleanField(field, !getBooleanField(field))) : null;
        addRow(labelForField(name), descriptionForField(name), autoFeatureIcon(name), state, toggle,
                () -> openAutoFeatureSettings(name));
    }

    private void openAllFeatureControls() {
        // In the grass-top-only menu, the full control list is replaced by the Grasstop screen.
        if (isGrassTopOnlyMenu()) {
            openGrasstopSettings();
            return;
        }
        openScreen(new HeliumFeatureDetailScreen(this, Component.literal("All Feature Controls"),
                (screen, builder) -> {
            builder.section("All Feature Controls", "Every Helium feature and tuning value in the new GUI.");
            // Starting from null makes the first field always open a section. Fields are not
            // sorted by tab here, so a tab whose fields are interleaved with another tab's gets
            // more than one section.
            Tab lastTab = null;
            List<Field> fields = getConfigFields();
            // Created inside the definition, so each build of the screen starts empty. One set is
            // shared by every field on the screen, so a color group is tracked across fields
            // rather than per field.
            Set<String> emittedColorGroups = new HashSet<>();
            for (Field field : fields) {
                Tab tab = autoFeatureTab(field.getName());
                // Start a new section whenever the owning tab changes.
                if (tab != lastTab) {
                    builder.section(tab.title, tab.label + " controls.");
                    lastTab = tab;
                }
                addFieldControl(builder, field, emittedColorGroups);
            }
        }));
    }

    private void openAutoFeatureSettings(String fieldName) {
        Field source = getConfigField(fieldName);
        // An unknown field name falls back to the full control list instead of an empty screen.
        if (source == null) {
            openAllFeatureControls();
            return;
        }
        String groupKey = autoFieldGroupKey(fieldName);
        // Every config field sharing the source's group key is shown on one screen, sorted
        // case-insensitively by label.
        List<Field> groupFields = getConfigFields().stream()
                .filter(field -> autoFieldGroupKey(field.getName()).equals(groupKey))
                .sorted(Comparator.comparing(field -> labelForField(field.getName()).toLowerCase(Locale.ROOT))).toList();
        // The source field normally matches its own group key, so this only guards the case where
        // no field does.
        if (groupFields.isEmpty()) {
            groupFields = List.of(source);
        }
        String title = groupLabel(groupKey, fieldName);
        // groupFields is reassigned above and so can't be captured by the lambda; this effectively
        // final copy can.
        List<Field> fields = groupFields;
        openScreen(new HeliumFeatureDetailScreen(this, Component.literal(title), (screen, builder) -> {
            builder.section(title, descriptionForField(fieldName));
            Set<String> emittedColorGroups = new HashSet<>();
            for (Field field : fields) {
                addFieldControl(builder, field, emittedColorGroups);
            }
        }));
    }
}
