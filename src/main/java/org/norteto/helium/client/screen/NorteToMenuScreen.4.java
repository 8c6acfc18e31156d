package org.norteto.helium.client.screen;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import net.minecraft.client.gui.screens.Screen;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.screen.HeliumFeatureDetailScreen.Column;

/**
 * Settings screen that reads and writes HeliumConfig fields by reflection. Every successful write
 * ends with config.validate().
 */
public class NorteToMenuScreen extends Screen {
    private final HeliumConfig config;

    /**
     * The first match wins, so "performancePvPMode" gets the performance text, not the PvP one.
     * Only the exact name "betterLeaves" gets the leaves text. Its sub-settings fall through to
     * the generic sentence, e.g. "betterLeavesWindSpeed" -> "Controls wind speed and related
     * Helium settings."
     */
    private String descriptionForField(String name) {
        if (name.equals("betterLeaves")) {
            return "Makes leaves cleaner, puffier, and able to sway with a light wind effect.";
        }
        if (name.startsWith("voidGuard")) {
            return "Warns when you are falling near the void with no solid floor in scan range.";
        }
        if (name.startsWith("durabilityGuard")) {
            return "Shows persistent armor and tool durability warnings before items break.";
        }
        if (name.startsWith("inventoryHeadroom")) {
            return "Shows a compact warning when your inventory is full or almost full.";
        }
        if (name.startsWith("spawnLight")) {
            return "Shows a night-time light warning for places where hostile spawns are likely.";
        }
        if (name.startsWith("performance")) {
            return "Research-backed FPS and latency feature inspired by common optimization mod patterns.";
        }
        if (name.startsWith("visualClean") || name.startsWith("visualPvP")) {
            return "Client-side visual clarity feature for cleaner scenes and fewer distracting effects.";
        }
        if (name.startsWith("hudClean")) {
            return "HUD cleanup feature for reducing on-screen clutter.";
        }
        if (name.startsWith("accessibility")) {
            return "Accessibility feature for steadier, clearer, or higher-contrast UI behavior.";
        }
        return "Controls " + labelForField(name).toLowerCase(Locale.ROOT) + " and related Helium settings.";
    }

    private String labelForField(String name) {
        // Explicit labels for fields whose auto-generated label would read poorly
        switch (name) {
            case "betterLeaves":              return "Better Leaves";
            case "betterLeavesPuffy":         return "Puffy Leaves";
            case "betterLeavesPuffAmount":    return "Leaf Puff Amount";
            case "betterLeavesWindSway":      return "Wind Sway";
            case "betterLeavesWindStrength":  return "Wind Strength";
            case "betterLeavesWindSpeed":     return "Wind Speed";
            case "hideFoliage":               return "Hide Foliage";
            case "hideFoliageGrass":          return "Hide Grass";
            case "hideFoliageFlowers":        return "Hide Flowers";
            case "hideFoliageVines":          return "Hide Vines";
            case "hideFoliageGroundClutter":  return "Hide Ground Clutter";
            case "uiShiftOpensModMenu":       return "Shift Opens Mod Menu";
            case "performancePvPMode":        return "Performance PvP Mode";
            case "visualPvPClarity":          return "PvP Clarity";
        }

        // Generated label. The order matters: "visual" is stripped and acronyms are uppercased
        // before splitting. So "visualFpsOverlay" becomes "FpsOverlay", then "FPSOverlay", then
        // "FPS Overlay".
        String label = name;
        label = label.replaceFirst("^visual", "");
        label = label.replaceFirst("^ui", "UI");
        label = label.replaceFirst("^fps", "FPS");
        label = label.replaceFirst("^cps", "CPS");
        label = label.replaceFirst("^ms", "MS");
        label = label.replace("Hud", "HUD");
        label = label.replace("Gui", "GUI");
        label = label.replace("Fps", "FPS");
        label = label.replace("Cps", "CPS");
        label = label.replace("Ms", "MS");
        label = label.replace("Rgb", "RGB");
        label = label.replaceAll("([a-z])([A-Z])", "$1 $2");
        // This splits a run of capitals from the next capitalised word, which the lower-to-upper
        // pass cannot do, e.g. "uiScale" -> "UIScale" -> "UI Scale".
        label = label.replaceAll("([A-Z]+)([A-Z][a-z])", "$1 $2");
        label = label.replace("  ", " ").trim();
        // The comparison happens after cleanup and ignores case, so both "enabled" and
        // "visualEnabled" show as Global Master.
        if (label.equalsIgnoreCase("enabled")) {
            return "Global Master";
        }
        // A name that ends up empty after stripping, such as "visual", falls back to the raw name.
        // An empty name comes back empty. Only the first character is capitalised.
        return label.isBlank() ? name : Character.toUpperCase(label.charAt(0)) + label.substring(1);
    }

    /**
     * On a failed read the getters return false, 0 or "", so the control shows a default instead
     * of failing.
     */
    private boolean getBooleanField(Field field) {
        try {
            return field.getBoolean(config);
        } catch (IllegalAccessException ex) {
            return false;
        }
    }

    /**
     * If the write is refused, the exception is dropped and validate is skipped, so the config is
     * left unchanged.
     */
    private void setBooleanField(Field field, boolean value) {
        try {
            field.setBoolean(config, value);
            // Turning on any Grasstop sub-feature also turns on the Grasstop master. Turning one
            // off leaves the master as it is. This runs before validate so validation already sees
            // the master on.
            if (value && field.getName().startsWith("grasstop") && !field.getName().equals("grasstopEnabled")) {
                config.grasstopEnabled = true;
            }
            config.validate();
        } catch (IllegalAccessException ignored) {
        }
    }

    private int getIntField(Field field) {
        try {
            return field.getInt(config);
        } catch (IllegalAccessException ex) {
            return 0;
        }
    }

    private void setIntField(Field field, int value) {
        try {
            field.setInt(config, value);
            config.validate();
        } catch (IllegalAccessException ignored) {
        }
    }

    private float getFloatField(Field field) {
        try {
            return field.getFloat(config);
        } catch (IllegalAccessException ex) {
            return 0.0F;
        }
    }

    private void setFloatField(Field field, float value) {
        try {
            field.setFloat(config, value);
            config.validate();
        } catch (IllegalAccessException ignored) {
        }
    }

    private String getStringField(Field field) {
        try {
            Object value = field.get(config);
            return value == null ? "" : value.toString();
        } catch (IllegalAccessException ex) {
            return "";
        }
    }

    private void setStringField(Field field, String value) {
        try {
            field.set(config, value);
            // Any write to the home mode turns the master on, even when the same mode is picked
            // again.
            if (field.getName().equals("grasstopHomeMode")) {
                config.grasstopEnabled = true;
            }
            config.validate();
        } catch (IllegalAccessException ignored) {
        }
    }

    /**
     * Unlike the reflective setters, this does not call validate.
     */
    private void setGrasstopFeature(boolean value, Consumer<Boolean> setter) {
        setter.accept(value);
        if (value) {
            config.grasstopEnabled = true;
        }
    }

    /**
     * Each bundle reads as on only while the master is also on.
     */
    private boolean isGrasstopRendererBundleEnabled() {
        return config.grasstopEnabled
                && config.grasstopFastRendering
                && config.grasstopRenderOptimizer;
    }

    private void setGrasstopRendererBundle(boolean value) {
        config.setGrasstopRendererBundleEnabled(value);
        updateGrasstopBundleMaster(value);
    }

    private boolean isGrasstopFrameBundleEnabled() {
        return config.grasstopEnabled
                && config.grasstopChunkBudgetGuard
                && config.grasstopMicroStutterSmoothing
                && config.grasstopTextureUploadLimiter
                && config.grasstopWorldCacheTrim;
    }

    private void setGrasstopFrameBundle(boolean value) {
        config.grasstopChunkBudgetGuard = value;
        config.grasstopMicroStutterSmoothing = value;
        config.grasstopTextureUploadLimiter = value;
        config.grasstopWorldCacheTrim = value;
        updateGrasstopBundleMaster(value);
    }

    private boolean isGrasstopCullingBundleEnabled() {
        return config.grasstopEnabled
                && config.grasstopSurfaceScanner
                && config.grasstopChunkStateManager
                && config.grasstopEntityOcclusion
                && config.grasstopVerticalPriority;
    }

    /**
     * The three extra culling flags set here are not read by isGrasstopCullingBundleEnabled, so
     * they never decide whether this bundle reports as on.
     */
    private void setGrasstopCullingBundle(boolean value) {
        config.grasstopSurfaceScanner = value;
        config.grasstopChunkStateManager = value;
        config.grasstopEntityOcclusion = value;
        config.grasstopVerticalPriority = value;
        config.grasstopArmorStandCulling = value;
        config.grasstopItemFrameCulling = value;
        config.grasstopDroppedItemCulling = value;
        updateGrasstopBundleMaster(value);
    }

    private boolean isGrasstopCleanWorldBundleEnabled() {
        return config.grasstopEnabled
                && config.disableEntityShadows
                && config.disableWeatherEffects
                && config.disableClouds
                && config.hideFoliage;
    }

    /**
     * disableBlockBreakingOverlay is set with the bundle but is not part of
     * isGrasstopCleanWorldBundleEnabled or isAnyGrasstopBundleEnabled.
     */
    private void setGrasstopCleanWorldBundle(boolean value) {
        config.disableEntityShadows = value;
        config.disableWeatherEffects = value;
        config.disableClouds = value;
        config.disableBlockBreakingOverlay = value;
        config.hideFoliage = value;
        updateGrasstopBundleMaster(value);
    }

    /**
     * Enabling any bundle forces the Grasstop master on. Disabling a bundle leaves the master on
     * only if another bundle is still fully enabled. Debug overlay and light lock are cleared on
     * every bundle change, in either direction. Validate runs last so it sees the final master
     * state.
     */
    private void updateGrasstopBundleMaster(boolean enabled) {
        if (enabled) {
            config.grasstopEnabled = true;
        } else {
            config.grasstopEnabled = isAnyGrasstopBundleEnabled();
        }
        config.grasstopDebugOverlay = false;
        config.grasstopLightLock = false;
        config.validate();
    }

    /**
     * This ignores grasstopEnabled, because its result is what sets that flag. If it read the
     * master, disabling a bundle could never turn the master off. The four groups mirror the
     * is*BundleEnabled checks.
     */
    private boolean isAnyGrasstopBundleEnabled() {
        return (config.grasstopFastRendering && config.grasstopRenderOptimizer)
                || (config.grasstopChunkBudgetGuard
                && config.grasstopMicroStutterSmoothing
                && config.grasstopTextureUploadLimiter
                && config.grasstopWorldCacheTrim)
                || (config.grasstopSurfaceScanner
                && config.grasstopChunkStateManager
                && config.grasstopEntityOcclusion
                && config.grasstopVerticalPriority)
                || (config.disableEntityShadows
                && config.disableWeatherEffects
                && config.disableClouds
                && config.hideFoliage);
    }

    /**
     * Returns {min, max}. Checks run in order and the first match wins, so colour channels
     * (0..255) are caught before any keyword rule. For example, "crosshairDotSize" reaches the
     * Size rule and gets 0..64. Unmatched names get -512..512.
     */
    private int[] intRangeForField(String name) {
        if (isColorChannelField(name)) {
            return new int[]{0, 255};
        }
        if (name.equals("crosshairPresetIndex")) {
            return new int[]{0, 2};
        }
        if (name.endsWith("OffsetX") || name.equals("mainHudOffsetX")) {
            return new int[]{-400, 400};
        }
        if (name.endsWith("OffsetY") || name.equals("mainHudOffsetY")) {
            return new int[]{-300, 300};
        }
        if (name.contains("Fps") || name.contains("FPS") || name.endsWith("Cap")) {
            return new int[]{1, 300};
        }
        if (name.endsWith("DelayMs")) {
            return new int[]{0, 10000};
        }
        if (name.contains("Distance") || name.contains("Range") || name.contains("Radius")) {
            return new int[]{0, 256};
        }
        if (name.contains("Count") || name.contains("Interval") || name.contains("Divider")) {
            return new int[]{0, 20000};
        }
        if (name.contains("Width") || name.contains("Height") || name.contains("Padding")
                || name.contains("Gap") || name.contains("Spacing")) {
            return new int[]{0, 256};
        }
        if (name.contains("Thickness") || name.contains("Size")) {
            return new int[]{0, 64};
        }
        if (name.contains("Rotation")) {
            return new int[]{-180, 180};
        }
        if (name.contains("Duration")) {
            return new int[]{0, 200};
        }
        return new int[]{-512, 512};
    }

    private float[] floatRangeForField(String name) {
        // Exact names come first so their tighter ranges win over the keyword rules. For example,
        // betterLeavesWindSpeed is 0..3 rather than the 0..5 that any other "Speed" gets.
        if (name.equals("creativeFlightSpeed")) return new float[]{0.01F, 0.4F};
        if (name.equals("betterLeavesPuffAmount")) return new float[]{0.0F, 0.7F};
        if (name.equals("betterLeavesWindStrength")) return new float[]{0.0F, 1.0F};
        if (name.equals("betterLeavesWindSpeed")) return new float[]{0.0F, 3.0F};
        if (name.contains("HueShift") || name.contains("Rotation")) return new float[]{-180.0F, 180.0F};
        // This sits before the generic Offset rule, so "YOffset" names get -1..1 while other
        // offsets get -3..3.
        if (name.contains("Brightness") || name.contains("Vibrance") || name.contains("YOffset")) return new float[]{-1.0F, 1.0F};
        if (name.contains("Offset") || name.contains("Position")) return new float[]{-3.0F, 3.0F};
        if (name.contains("RainbowSpeed") || name.endsWith("Speed")) return new float[]{0.0F, 5.0F};
        if (name.contains("Strength") || name.contains("Blend") || name.contains("Opacity")
                || name.contains("Threshold") || name.contains("Multiplier") || name.contains("Throttle")) {
            return new float[]{0.0F, 1.0F};
        }
        if (name.contains("Scale") || name.contains("Rate") || name.contains("Contrast") || name.contains("Saturation")) {
            return new float[]{0.0F, 3.0F};
        }
        if (name.equals("smoothSensitivityAmount")) {
            return new float[]{0.0F, 100.0F};
        }
        return new float[]{0.0F, 10.0F};
    }

    private boolean isColorChannelField(String name) {
        return colorChannelBase(name) != null;
    }

    private String colorChannelBase(String name) {
        if (!(name.endsWith("ColorR") || name.endsWith("ColorG") || name.endsWith("ColorB") || name.endsWith("ColorA")
                || name.endsWith("TintR") || name.endsWith("TintG") || name.endsWith("TintB") || name.endsWith("TintA"))) {
            return null;
        }
        // Drops the channel letter: "crosshairColorR" -> "crosshairColor". Null means the name is
        // not an R, G, B or A channel.
        return name.substring(0, name.length() - 1);
    }

    private String formatIntField(String name, int value) {
        if (name.endsWith("OffsetX") || name.endsWith("OffsetY") || name.contains("Width") || name.contains("Height")
                || name.contains("Padding") || name.contains("Gap") || name.contains("Spacing") || name.contains("Size")) {
            return value + "px";
        }
        if (name.contains("Distance") || name.contains("Range") || name.contains("Radius")) return value + "m";
        if (name.contains("Fps") || name.contains("FPS") || name.endsWith("Cap")) return value + " FPS";
        if (name.endsWith("DelayMs")) return value + "ms";
        if (name.contains("Rotation")) return value + " deg";
        return Integer.toString(value);
    }

    private String formatFloatField(String name, float value) {
        if (name.equals("creativeFlightSpeed")) {
            // Shown relative to 0.05: 0.10 reads "2.00x vanilla", and the 0.01..0.4 range spans
            // 0.20x to 8.00x.
            return String.format(Locale.ROOT, "%.2fx vanilla", value / 0.05F);
        }
        if (name.equals("betterLeavesPuffAmount")) {
            return String.format(Locale.ROOT, "%.0f%%", value * 100.0F);
        }
        if (name.equals("betterLeavesWindSpeed")) {
            return String.format(Locale.ROOT, "%.2fx", value);
        }
        if (name.contains("HueShift") || name.contains("Rotation")) {
            // The sign is always shown: 15 -> "+15 deg".
            return String.format(Locale.ROOT, "%+.0f deg", value);
        }
        // Time values are seconds shown as milliseconds: 0.25 -> "250ms".
        if (name.contains("Time")) {
            return String.format(Locale.ROOT, "%.0fms", value * 1000.0F);
        }
        // Fractions are shown as percent: 0.35 -> "35%".
        if (name.contains("Strength") || name.contains("Blend") || name.contains("Opacity")
                || name.contains("Threshold") || name.contains("Multiplier") || name.contains("Throttle")) {
            return String.format(Locale.ROOT, "%.0f%%", value * 100.0F);
        }
        if (name.contains("Scale") || name.contains("Rate") || name.contains("Contrast") || name.contains("Saturation")) {
            return String.format(Locale.ROOT, "%.2fx", value);
        }
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Only HueShift names and smoothSensitivityAmount get 0 decimals. Every other name, including
     * the listed keywords, gets 2.
     */
    private int floatDecimalsForField(String name) {
        if (name.contains("HueShift") || name.equals("smoothSensitivityAmount")) {
            return 0;
        }
        if (name.contains("Time") || name.contains("Scale") || name.contains("Strength") || name.contains("Speed")) {
            return 2;
        }
        return 2;
    }

    /**
     * Values are lower-case to match the lower-cased switches in formatStringField. Unknown names
     * get an empty list.
     */
    private List<String> stringValuesForField(String name) {
        return switch (name) {
            case "uiMenuTheme", "uiThemeV2" -> List.of("aurora", "classic", "green_glass", "zinc");
            case "uiVersion" -> List.of("v2");
            case "firstPersonItemTransformTarget" -> List.of("all", "swords", "pickaxes", "axes", "shovels", "hoes", "mace", "shield", "trident", "bow", "crossbow", "fishing_rod", "ranged", "consumable", "potions", "block", "custom");
            case "optimizationRoute" -> List.of("auto", "quality", "balanced", "performance", "extreme");
            case "zoomMouseSensitivityMode" -> List.of("smooth", "calculated");
            case "smoothSensitivityLerpMode" -> List.of("out", "in", "inout");
            case "uiMotionLevel" -> List.of("minimal", "moderate", "high");
            case "inventoryPreviewMode" -> List.of("live", "still", "2d");
            case "grasstopHomeMode" -> List.of("renderer", "culler", "booster");
            case "textureEditorMode" -> List.of("beginner", "advanced");
            default -> List.of();
        };
    }

    /**
     * Null and unrecognised values fall to each switch's default: "Live 3D" for preview mode,
     * "Balanced" for route. Other fields go through labelForField with underscores turned into
     * spaces, so "fishing_rod" shows as "Fishing rod" and null shows as "".
     */
    private String formatStringField(String name, String value) {
        if (name.equals("inventoryPreviewMode")) {
            return switch (value == null ? "live" : value.toLowerCase(Locale.ROOT)) {
                case "still" -> "Still 3D";
                case "2d" -> "2D Skin";
                default -> "Live 3D";
            };
        }
        if (name.equals("optimizationRoute")) {
            return switch (value == null ? "balanced" : value.toLowerCase(Locale.ROOT)) {
                case "auto" -> "Auto";
                case "quality" -> "Quality";
                case "performance" -> "Performance";
                case "extreme" -> "Extreme";
                default -> "Balanced";
            };
        }
        return labelForField(value == null ? "" : value.replace('_', ' '));
    }

    /**
     * Slider bounds here are fixed per control and do not come from intRangeForField or
     * floatRangeForField. For example, Rotation is 0..180 here, while the generic Rotation range
     * is -180..180.
     */
    private void openCrosshairSettings() {
        openFeatureSettings("Custom Crosshair", "Only custom crosshair controls live here.", (screen, builder) -> {
            builder.preview(this::renderCrosshairSettingsPreview);
            builder.toggle(Column.LEFT, "Enabled", () -> config.customCrosshair, value -> config.customCrosshair = value);
            builder.toggle(Column.RIGHT, "Dot", () -> config.crosshairDot, value -> config.crosshairDot = value);
            builder.toggle(Column.LEFT, "Target Colors", () -> config.crosshairUseTargetColors, value -> config.crosshairUseTargetColors = value);
            builder.toggle(Column.RIGHT, "Outline", () -> config.crosshairOutlineEnabled, value -> config.crosshairOutlineEnabled = value);
            builder.toggle(Column.LEFT, "Hitmarker", () -> config.crosshairHitmarker, value -> config.crosshairHitmarker = value);
            builder.toggle(Column.RIGHT, "Breathing", () -> config.crosshairBreathing, value -> config.crosshairBreathing = value);
            builder.toggle(Column.LEFT, "Only On Entity", () -> config.crosshairOnlyOnEntity, value -> config.crosshairOnlyOnEntity = value);
            builder.toggle(Column.RIGHT, "Only On Block", () -> config.crosshairOnlyOnBlock, value -> config.crosshairOnlyOnBlock = value);
            builder.toggle(Column.LEFT, "Draw Mode", () -> config.crosshairDrawMode, value -> config.crosshairDrawMode = value);
            builder.intSlider(Column.RIGHT, "Draw Pixel Size", 1, 6, () -> config.crosshairDrawPixelSize, value -> config.crosshairDrawPixelSize = value, value -> value + "px", HeliumSliderWidgets.intAdapter());
            builder.intSlider(Column.LEFT, "Length", 1, 24, () -> config.crosshairLength, value -> config.crosshairLength = value, value -> value + "px", HeliumSliderWidgets.intAdapter());
            builder.intSlider(Column.RIGHT, "Gap", 0, 16, () -> config.crosshairGap, value -> config.crosshairGap = value, value -> value + "px", HeliumSliderWidgets.intAdapter());
            builder.intSlider(Column.LEFT, "Thickness", 1, 8, () -> config.crosshairThickness, value -> config.crosshairThickness = value, value -> value + "px", HeliumSliderWidgets.intAdapter());
            builder.intSlider(Column.RIGHT, "Dot Size", 1, 12, () -> config.crosshairDotSize, value -> config.crosshairDotSize = value, value -> value + "px", HeliumSliderWidgets.intAdapter());
            builder.intSlider(Column.LEFT, "Rotation", 0, 180, () -> config.crosshairRotation, value -> config.crosshairRotation = value, value -> value + " deg", HeliumSliderWidgets.intAdapter());
            builder.floatSlider(Column.RIGHT, "Movement Spread", 0.0F, 2.0F, () -> config.crosshairMovementScale, value -> config.crosshairMovementScale = value, value -> String.format(Locale.ROOT, "%.2fx", value), HeliumSliderWidgets.floatAdapter(2));
            addRgbaControls(builder, "Base Color",
                    () -> config.crosshairColorR, value -> config.crosshairColorR = value,
                    () -> config.crosshairColorG, value -> config.crosshairColorG = value,
                    () -> config.crosshairColorB, value -> config.crosshairColorB = value,
                    () -> config.crosshairColorA, value -> config.crosshairColorA = value);
            builder.toggle(Column.LEFT, "Rainbow Base", () -> config.crosshairColorRainbow, value -> config.crosshairColorRainbow = value);
            builder.floatSlider(Column.RIGHT, "Rainbow Speed", 0.05F, 3.0F, () -> config.crosshairColorRainbowSpeed, value -> config.crosshairColorRainbowSpeed = value, value -> String.format(Locale.ROOT, "%.2fx", value), HeliumSliderWidgets.floatAdapter(2));
            addRgbaControls(builder, "Outline Color",
                    () -> config.crosshairOutlineColorR, value -> config.crosshairOutlineColorR = value,
                    () -> config.crosshairOutlineColorG, value -> config.crosshairOutlineColorG = value,
                    () -> config.crosshairOutlineColorB, value -> config.crosshairOutlineColorB = value,
                    () -> config.crosshairOutlineColorA, value -> config.crosshairOutlineColorA = value);
            // Colour channels are listed by base name, the same form colorChannelBase returns for
            // crosshairColorR..A.
            addMissingAutoGroupControls(builder, "crosshair",
                    "customCrosshair", "crosshairDot", "crosshairUseTargetColors", "crosshairOutlineEnabled",
                    "crosshairHitmarker", "crosshairBreathing", "crosshairOnlyOnEntity", "crosshairOnlyOnBlock",
                    "crosshairDrawMode", "crosshairDrawPixelSize", "crosshairLength", "crosshairGap",
                    "crosshairThickness", "crosshairDotSize", "crosshairRotation", "crosshairMovementScale",
                    "crosshairOffsetX", "crosshairOffsetY",
                    "crosshairColor", "crosshairColorRainbow", "crosshairColorRainbowSpeed",
                    "crosshairOutlineColor");
        });
    }

}
