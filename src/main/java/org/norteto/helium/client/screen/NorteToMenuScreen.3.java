package org.norteto.helium.client.screen;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import org.norteto.helium.client.config.HeliumConfig;

public class NorteToMenuScreen extends Screen {

    // Config fields that are never offered in the menu.
    private static final Set<String> REMOVED_FEATURE_FIELDS = Set.of(
        "visualCursorBobbing",
        "visualCursorBobbingStrength",
        "visualCursorBobbingSpeed",
        "betterLeaves",
        "betterLeavesPuffy",
        "betterLeavesPuffAmount",
        "betterLeavesWindSway",
        "betterLeavesWindStrength",
        "betterLeavesWindSpeed"
    );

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

        /**
         * Tabs carry a short label and a separate title. Only ALL uses different text for the two.
         */
        Tab(String label, String title) {
            this.label = label;
            this.title = title;
        }
    }

    private enum Icon {
        MOD("mod"),
        GRASSTOP("grasstop"),
        LEAVES("leaves"),
        SOUND("sound"),
        ZOOM("zoom"),
        CUBE("cube"),
        BOOT("boot"),
        CLOCK("clock"),
        FPS("fps"),
        CROSSHAIR("crosshair"),
        HUD("hud"),
        HEART("heart"),
        WORLD("world"),
        KEYBOARD("keyboard"),
        SETTINGS("settings"),
        SPARK("spark");

        private final Identifier texture;

        /**
         * Each texture is resolved once, when the enum constants are initialized.
         */
        Icon(String textureName) {
            this.texture = featureIcon(textureName);
        }
    }

    /**
     * Adds a "More …" section for fields in groupKey that the caller's hand-built controls did not
     * cover. Each argument is either a field name or a color base. Both are recorded as handled,
     * so passing a base hides every channel field of that color group. Passing one channel name
     * also hides the other channels of its group.
     */
    private void addMissingAutoGroupControls(HeliumFeatureDetailScreen.Builder builder, String groupKey, String... handledNamesOrColorBases) {
        Set<String> handledFields = new HashSet<>();
        Set<String> emittedColorGroups = new HashSet<>();
        for (String handled : handledNamesOrColorBases) {
            handledFields.add(handled);
            emittedColorGroups.add(handled);
            String colorBase = colorChannelBase(handled);
            if (colorBase != null) {
                emittedColorGroups.add(colorBase);
            }
        }

        // The filters keep fields of this group that were not already handled, then sort them by
        // lowercase label.
        List<Field> fields = getConfigFields().stream()
            .filter(field -> autoFieldGroupKey(field.getName()).equals(groupKey))
            .filter(field -> !isHandledRelatedField(field, handledFields, emittedColorGroups))
            .sorted(Comparator.comparing(field -> labelForField(field.getName()).toLowerCase(Locale.ROOT)))
            .toList();

        // With nothing left to show, no empty "More" header is added.
        if (fields.isEmpty()) {
            return;
        }

        // The header reads, for example, "More Crosshair" for group key "crosshair".
        builder.section("More " + groupLabel(groupKey, groupKey), "Additional settings tied to this feature.");
        for (Field field : fields) {
            // The shared emittedColorGroups set carries across iterations, so a group whose
            // channels appear several times in the list still yields one picker.
            addFieldControl(builder, field, emittedColorGroups);
        }
    }

    private boolean isHandledRelatedField(Field field, Set<String> handledFields, Set<String> handledColorGroups) {
        String name = field.getName();
        if (handledFields.contains(name)) {
            return true;
        }

        // A channel field also counts as handled when its color base was handled.
        String colorBase = colorChannelBase(name);
        return colorBase != null && handledColorGroups.contains(colorBase);
    }

    private void addFieldControl(HeliumFeatureDetailScreen.Builder builder, Field field, Set<String> emittedColorGroups) {
        String colorBase = colorChannelBase(field.getName());
        if (colorBase != null) {
            // Only the first channel field of a color group emits a picker, since add returns
            // false afterwards. The remaining R, G, B or A fields of that group are then skipped
            // entirely rather than getting sliders of their own.
            if (emittedColorGroups.add(colorBase)) {
                addAutoColorPicker(builder, colorBase);
            }
            return;
        }

        addFieldControl(builder, field);
    }

    private void addFieldControl(HeliumFeatureDetailScreen.Builder builder, Field field) {
        String name = field.getName();
        String label = labelForField(name);
        Class<?> type = field.getType();

        if (type == Boolean.TYPE) {
            builder.toggle(HeliumFeatureDetailScreen.Column.FULL, label, () -> getBooleanField(field), value -> setBooleanField(field, value));
            return;
        }

        if (type == Integer.TYPE) {
            // Int fields named "...Anchor" get a seven-step cycle over 0 to 6 instead of a slider.
            // Each value is labeled through getAnchorLabel.
            if (name.endsWith("Anchor")) {
                builder.cycle(
                    HeliumFeatureDetailScreen.Column.FULL,
                    label,
                    () -> getIntField(field),
                    value -> setIntField(field, value),
                    value -> Component.literal(HeliumUiUtils.getAnchorLabel(value)),
                    List.of(0, 1, 2, 3, 4, 5, 6)
                );
                return;
            }

            // The range is used as {min, max}, with index 0 as the lower bound.
            int[] range = intRangeForField(name);
            builder.intSlider(
                HeliumFeatureDetailScreen.Column.FULL,
                label,
                range[0],
                range[1],
                () -> getIntField(field),
                value -> setIntField(field, value),
                value -> formatIntField(name, value),
                HeliumSliderWidgets.intAdapter()
            );
            return;
        }

        if (type == Float.TYPE) {
            float[] range = floatRangeForField(name);
            builder.floatSlider(
                HeliumFeatureDetailScreen.Column.FULL,
                label,
                range[0],
                range[1],
                () -> getFloatField(field),
                value -> setFloatField(field, value),
                value -> formatFloatField(name, value),
                HeliumSliderWidgets.floatAdapter(floatDecimalsForField(name))
            );
            return;
        }

        if (type == String.class) {
            List<String> values = stringValuesForField(name);
            // A String field with no known values shows a button that only displays the current
            // value. Pressing it does nothing.
            if (values.isEmpty()) {
                builder.button(HeliumFeatureDetailScreen.Column.FULL, () -> Component.literal(label + ": " + getStringField(field)), (screen, button) -> {
                });
            } else {
                builder.cycle(
                    HeliumFeatureDetailScreen.Column.FULL,
                    label,
                    () -> getStringField(field),
                    value -> setStringField(field, value),
                    value -> Component.literal(formatStringField(name, value)),
                    values
                );
            }
        }
    }

    private void addAutoColorPicker(HeliumFeatureDetailScreen.Builder builder, String baseName) {
        Field red = getConfigField(baseName + "R");
        Field green = getConfigField(baseName + "G");
        Field blue = getConfigField(baseName + "B");
        Field alpha = getConfigField(baseName + "A");
        // The red, green and blue fields must all exist as ints, or no picker is added for this
        // group. Alpha is optional.
        if (!isIntField(red) || !isIntField(green) || !isIntField(blue)) {
            return;
        }

        builder.colorPicker(
            HeliumFeatureDetailScreen.Column.FULL,
            labelForField(baseName),
            () -> getIntField(red),
            value -> setIntField(red, value),
            () -> getIntField(green),
            value -> setIntField(green, value),
            () -> getIntField(blue),
            value -> setIntField(blue, value),
            () -> isIntField(alpha) ? getIntField(alpha) : 255,
            value -> {
                if (isIntField(alpha)) {
                    setIntField(alpha, value);
                }
            }
        );
    }

    private boolean isIntField(Field field) {
        return field != null && field.getType() == Integer.TYPE;
    }

    private List<Field> getConfigFields() {
        List<Field> fields = new ArrayList<>();
        for (Field field : HeliumConfig.class.getFields()) {
            int modifiers = field.getModifiers();
            // getFields also returns inherited public fields. Static fields and removed features
            // are skipped here, so every caller of this list already excludes them.
            if (Modifier.isStatic(modifiers) || !Modifier.isPublic(modifiers) || REMOVED_FEATURE_FIELDS.contains(field.getName())) {
                continue;
            }

            Class<?> type = field.getType();
            // Only these four types have a control in addFieldControl. Fields of any other type
            // never reach the menu.
            if (type == Boolean.TYPE || type == Integer.TYPE || type == Float.TYPE || type == String.class) {
                fields.add(field);
            }
        }

        // Fields are ordered by the ordinal of their tab first, then by lowercase label. For
        // example, every HUD field sorts before every SETTINGS field regardless of its name.
        fields.sort(Comparator.comparing((Field field) -> autoFeatureTab(field.getName()).ordinal())
            .thenComparing(field -> labelForField(field.getName()).toLowerCase(Locale.ROOT)));
        return fields;
    }

    private Field getConfigField(String name) {
        try {
            return HeliumConfig.class.getField(name);
        } catch (NoSuchFieldException ex) {
            // A missing field is reported as null, which isIntField treats as "not an int field".
            return null;
        }
    }

    /**
     * The checks run in order, and each can end the decision. Removed and curated rows are
     * excluded first, then fields owned by a feature detail screen. Standalone value rows may be
     * any type. Any other field must be a boolean that is not a low-level option to get a
     * top-level row.
     */
    private boolean isAutoTopLevelField(Field field) {
        String name = field.getName();
        if (REMOVED_FEATURE_FIELDS.contains(name)) {
            return false;
        }
        if (CURATED_FEATURE_ROWS.contains(name)) {
            return false;
        }
        if (name.equals("betterLeaves")) {
            return true;
        }
        if (isFeatureDetailOwnedField(name)) {
            return false;
        }
        if (STANDALONE_VALUE_ROWS.contains(name)) {
            return true;
        }
        if (field.getType() != Boolean.TYPE) {
            return false;
        }
        return !isLowLevelAutoField(name);
    }

    private boolean isFeatureDetailOwnedField(String name) {
        // A field counts as owned when its group key, as computed by autoFieldGroupKey, is one of
        // the detail-screen groups.
        return FEATURE_DETAIL_GROUP_KEYS.contains(autoFieldGroupKey(name));
    }

    private boolean isLowLevelAutoField(String name) {
        // These suffixes mark options that only refine a parent feature, so they are never listed
        // on their own.
        return name.endsWith("ColorRainbow")
            || name.endsWith("Rainbow")
            || name.endsWith("MirrorHands")
            || name.endsWith("ShowLineNumbers")
            || name.endsWith("ShowLastLineText")
            || name.endsWith("ShowRangeText");
    }

    /**
     * The first matching block decides the tab. "disableFirstPersonHandSway" lands in COSMETICS
     * because that block precedes the "disable" prefix rule that sends other names to WORLD. Any
     * name matching nothing falls into SETTINGS.
     */
    private Tab autoFeatureTab(String name) {
        if (name.startsWith("combatHud")
            || name.equals("shieldReadySound")
            || name.startsWith("shieldReadySound")
            || name.startsWith("fpsHud")
            || name.startsWith("cpsHud")
            || name.startsWith("msHud")
            || name.startsWith("coordsHud")
            || name.startsWith("keystrokesHud")
            || name.startsWith("sessionHud")
            || name.startsWith("mainHud")
            || name.startsWith("quickToggleBar")
            || name.equals("hudEditorSnapToGrid")
            || name.startsWith("voidGuard")
            || name.startsWith("durabilityGuard")
            || name.startsWith("inventoryHeadroom")
            || name.startsWith("spawnLight")) {
            return Tab.HUD;
        }
        if (name.startsWith("crosshair")
            || name.startsWith("customCrosshair")
            || name.startsWith("blockOutline")
            || name.startsWith("customBlockOutline")
            || name.startsWith("hotbar")
            || name.startsWith("customHotbar")
            || name.startsWith("heart")
            || name.startsWith("customHeart")
            || name.startsWith("bowOverlay")
            || name.startsWith("bowSniper")
            || name.startsWith("crossbow")
            || name.startsWith("uiOverlay")
            || name.startsWith("firstPerson")
            || name.equals("disableFirstPersonHandSway")) {
            return Tab.COSMETICS;
        }
        if (name.startsWith("visual")
            || name.startsWith("disable")
            || name.startsWith("nameplate")
            || name.startsWith("showOwnNameplate")
            || name.startsWith("betterLeaves")
            || name.startsWith("fullbright")
            || name.startsWith("skipLightmap")
            || name.startsWith("cull")
            || name.startsWith("particle")
            || name.startsWith("lowFpsExtraParticle")
            || name.startsWith("scaleBlockEntity")
            || name.startsWith("scaleEntity")
            || name.startsWith("blockEntity")
            || name.startsWith("entityDistance")
            || name.startsWith("hideFoliage")
            || name.startsWith("performance")
            || name.startsWith("visualClean")
            || name.startsWith("visualPvP")) {
            return Tab.WORLD;
        }
        // Placed after the WORLD block, "hudClean" names still reach HUD because no earlier rule
        // matches them.
        if (name.startsWith("hudClean")) {
            return Tab.HUD;
        }
        if (name.startsWith("zoom") || name.startsWith("smoothSensitivity")) {
            return Tab.KEYBINDS;
        }
        return Tab.SETTINGS;
    }

    private Icon autoFeatureIcon(String name) {
        return switch (autoFeatureTab(name)) {
            // autoFeatureTab never returns ALL or MODS. These arms exist because a switch
            // expression over an enum must cover every constant.
            case ALL -> Icon.MOD;
            case MODS -> Icon.MOD;
            // Matching is case-sensitive, so a name such as "customCrosshairX" does not contain
            // "crosshair" and gets the HUD icon.
            case COSMETICS -> name.contains("heart") ? Icon.HEART : (name.contains("crosshair") ? Icon.CROSSHAIR : Icon.HUD);
            case WORLD -> name.startsWith("performance")
                ? Icon.FPS
                : (name.startsWith("betterLeaves")
                    ? Icon.LEAVES
                    : (name.startsWith("visual") ? Icon.SPARK : Icon.WORLD));
            // "fpsHud…" names get the FPS icon and "cpsHud…" names get the keyboard icon. Every
            // other HUD-tab name gets the generic HUD icon.
            case HUD -> name.contains("fps") ? Icon.FPS : (name.contains("cps") ? Icon.KEYBOARD : Icon.HUD);
            case KEYBINDS -> name.startsWith("zoom") ? Icon.ZOOM : Icon.KEYBOARD;
            case SETTINGS -> name.startsWith("grasstop") ? Icon.GRASSTOP : Icon.SETTINGS;
        };
    }

    // Maps a config field name to the feature group it belongs to; the first matching rule wins.
    private String autoFieldGroupKey(String name) {
        if (name.startsWith("crossbowRangeAssist")) {
            return "crossbowRangeAssist";
        }
        if (name.startsWith("crossbowOverlay")) {
            return "crossbowOverlay";
        }
        if (name.startsWith("crossbow")) {
            return "crossbowOverlay";
        }
        if (name.startsWith("bowOverlay")) {
            return "bowOverlay";
        }
        if (name.startsWith("bowSniper")) {
            return "bowOverlay";
        }
        if (name.startsWith("crosshair") || name.equals("customCrosshair")) {
            return "crosshair";
        }
        if (name.startsWith("blockOutline") || name.equals("customBlockOutline")) {
            return "blockOutline";
        }
        if (name.startsWith("hotbar") || name.equals("customHotbar")) {
            return "hotbar";
        }
        if (name.startsWith("heart") || name.equals("customHeartColors")) {
            return "heart";
        }
        if (name.startsWith("uiOverlay")) {
            return "uiOverlay";
        }
        if (name.startsWith("uiMenu")
            || name.startsWith("uiTheme")
            || name.startsWith("uiMotion")
            || name.startsWith("uiRoundness")
            || name.startsWith("uiPixel")
            || name.startsWith("uiHelp")
            || name.startsWith("uiSimple")
            || name.startsWith("uiVersion")
            || name.startsWith("uiLegacy")) {
            return "menuAppearance";
        }
        if (name.startsWith("combatHud")) {
            return "combatHud";
        }
        if (name.startsWith("shieldReadySound")) {
            return "shieldReadySound";
        }
        if (name.startsWith("visualAtmosphere")) {
            return "visualAtmosphere";
        }
        if (name.startsWith("visualBiomeFog")) {
            return "visualBiomeFog";
        }
        if (name.startsWith("visualColor")) {
            return "visualColor";
        }
        if (name.startsWith("visualColoredLighting")) {
            return "visualColoredLighting";
        }
        if (name.startsWith("visualCustomLighting")) {
            return "visualCustomLighting";
        }
        if (name.startsWith("visualCameraShake")) {
            return "visualCameraShake";
        }
        if (name.startsWith("visualDynamicCameraShake")) {
            return "visualDynamicCameraShake";
        }
        if (name.startsWith("visualCursorBobbing")) {
            return "visualCursorBobbing";
        }
        if (name.startsWith("visualParticles")) {
            return "visualParticles";
        }
        if (name.startsWith("visualGlobalGrass") || name.startsWith("visualGrass")) {
            return "visualGrass";
        }
        if (name.startsWith("visualSkyEnhancer")) {
            return "visualSkyEnhancer";
        }
        if (name.startsWith("performance")) {
            return "performance";
        }
        if (name.startsWith("visualClean") || name.startsWith("visualPvP")) {
            return "visualClean";
        }
        if (name.startsWith("hudClean")) {
            return "hudClean";
        }
        if (name.startsWith("accessibility")) {
            return "accessibility";
        }
        if (name.startsWith("hideFoliage")) {
            return "foliage";
        }
        if (name.startsWith("firstPerson") || name.equals("disableFirstPersonHandSway")) {
            return "firstPersonItem";
        }
        if (name.startsWith("zoomMouse")) {
            return "zoomMouse";
        }
        if (name.startsWith("zoomSmooth")) {
            return "zoomSmooth";
        }
        if (name.startsWith("zoom")) {
            return "zoom";
        }
        if (name.startsWith("smoothSensitivity")) {
            return "smoothSensitivity";
        }
        if (name.startsWith("smartFps")) {
            return "smartFps";
        }
        if (name.startsWith("smartNotif") || name.startsWith("smartNotify")) {
            return "smartNotifications";
        }
        if (name.startsWith("voidGuard")) {
            return "voidGuard";
        }
        if (name.startsWith("durabilityGuard")) {
            return "durabilityGuard";
        }
        if (name.startsWith("inventoryHeadroom")) {
            return "inventoryHeadroom";
        }
        if (name.startsWith("spawnLight")) {
            return "spawnLight";
        }
        if (name.startsWith("grasstop")) {
            return "grasstop";
        }
        if (name.startsWith("fullbright") || name.startsWith("skipLightmap")) {
            return "fullbright";
        }
        if (name.startsWith("betterLeaves")) {
            return "betterLeaves";
        }
        if (name.startsWith("nameplate") || name.equals("showOwnNameplate")) {
            return "nameplates";
        }
        if (name.contains("Fog")) {
            return "fog";
        }
        if (name.contains("Sky") || name.contains("Celestial")) {
            return "sky";
        }
        if (name.contains("Weather") || name.contains("Cloud")) {
            return "weather";
        }
        if (name.contains("Particle")) {
            return "particles";
        }
        if (name.contains("Entity") || name.contains("Nameplate")) {
            return "entities";
        }
        if (name.contains("Overlay") || name.contains("Boss") || name.contains("Scoreboard") || name.contains("Vignette")) {
            return "overlays";
        }
        if (name.startsWith("fpsHud")) {
            return "fpsHud";
        }
        if (name.startsWith("cpsHud")) {
            return "cpsHud";
        }
        if (name.startsWith("msHud")) {
            return "msHud";
        }
        if (name.startsWith("coordsHud")) {
            return "coordsHud";
        }
        if (name.startsWith("keystrokesHud")) {
            return "keystrokesHud";
        }
        if (name.startsWith("sessionHud")) {
            return "sessionHud";
        }
        if (name.startsWith("quickToggleBar")) {
            return "quickToggleBar";
        }
        if (name.startsWith("mainHud")) {
            return "mainHud";
        }
        return name;
    }

    /**
     * Keys without an entry fall back to the label of fallbackFieldName. This covers self-keyed
     * fields, whose group key is their own name.
     */
    private String groupLabel(String groupKey, String fallbackFieldName) {
        return switch (groupKey) {
            case "crosshair" -> "Crosshair";
            case "blockOutline" -> "Block Outline";
            case "crossbowRangeAssist" -> "Crossbow Range Assist";
            case "crossbowOverlay" -> "Crossbow Overlay";
            case "bowOverlay" -> "Bow Overlay";
            case "uiOverlay" -> "GUI Overlay";
            case "menuAppearance" -> "Menu Appearance";
            case "combatHud" -> "Combat HUD";
            case "shieldReadySound" -> "Shield Ready Sound";
            case "visualAtmosphere" -> "Atmosphere";
            case "visualBiomeFog" -> "Biome Fog";
            case "visualColor" -> "Color FX";
            case "nameplates" -> "Nameplates";
            case "fullbright" -> "Fullbright";
            case "fog" -> "Clear Fog";
            case "sky" -> "Sky";
            case "weather" -> "Weather";
            case "visualColoredLighting" -> "Colored Lighting";
            case "visualCustomLighting" -> "Custom Lighting";
            case "visualCameraShake" -> "Camera Shake";
            case "visualDynamicCameraShake" -> "Dynamic Shake";
            case "visualCursorBobbing" -> "Cursor Bobbing";
            case "visualParticles" -> "Extra Particles";
            case "visualGrass" -> "Global Grass Color";
            case "betterLeaves" -> "Better Leaves";
            case "visualSkyEnhancer" -> "Sky Enhancer";
            case "performance" -> "Performance Features";
            case "visualClean" -> "Visual Clarity";
            case "hudClean" -> "HUD Cleanup";
            case "accessibility" -> "Accessibility";
            case "foliage" -> "Foliage";
            case "firstPersonItem" -> "Held Item Transform";
            case "zoomMouse" -> "Zoom Mouse Sens";
            case "zoomSmooth" -> "Zoom Smoothing";
            case "smartFps" -> "Smart FPS Limiter";
            case "smartNotifications" -> "Smart Notifications";
            case "voidGuard" -> "Void Guard";
            case "durabilityGuard" -> "Durability Guard";
            case "inventoryHeadroom" -> "Inventory Headroom";
            case "spawnLight" -> "Spawn Light Guard";
            case "fpsHud" -> "FPS Counter";
            case "cpsHud" -> "CPS Counter";
            case "msHud" -> "MS Meter";
            case "coordsHud" -> "Coordinates";
            case "keystrokesHud" -> "Keystrokes";
            case "sessionHud" -> "Session HUD";
            case "quickToggleBar" -> "Quick Toggle Bar";
            case "mainHud" -> "Main HUD";
            default -> labelForField(fallbackFieldName);
        };
    }
}
