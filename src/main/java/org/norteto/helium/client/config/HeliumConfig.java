/*
 * Holds every client setting as a mutable public field whose initialiser is its default, and turns
 * those fields into the values drawing and menu code read. Reflection does the bulk work:
 * fieldsMatching picks channel, anchor, layout, rainbow-speed and String fields by name pattern
 * once at class load, and validate clamps those groups and then each other numeric field by hand.
 * applyFrom deep-copies one instance into another, and the preset methods store and restore
 * name-filtered fields as text maps in three slots. The colour getters pack channel fields into
 * ARGB through toColor, or through color, which swaps RGB for a clock-driven hue. An instance read
 * from outside needs validate before callers can rely on non-null strings, three preset slots and
 * an 11-row draw grid.
 */
package org.norteto.helium.client.config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Every Helium setting as a public field; the initialisers are the defaults. Gson writes the
 * fields to the config file (and nested as "helium" in HeliumProfile), and the hub lists the
 * boolean, int, float and String fields by reflection. validate() brings each value back into the
 * range its slider or the runtime uses.
 */
public class HeliumConfig {
    /**
     * presetSlots pads or cuts both preset lists to this many slots, and savePreset ignores any
     * slot number at or beyond it. validate keeps crosshairPresetIndex inside 0..2 to match, so
     * the selected index and the stored slots agree.
     */
    private static final int PRESET_SLOTS = 3;
    /**
     * Row count of crosshairDrawRows. validate swaps in a fresh defaultCrosshairDrawRows array for
     * any array of another length, including one that a preset loaded from a blank or shortened
     * string.
     */
    private static final int CROSSHAIR_DRAW_SIZE = 11;
    /**
     * At rainbow speed 1.0 the hue goes round once in this time.
     */
    private static final double RAINBOW_PERIOD_MS = 4000.0D;
    /**
     * validate trims and lowercases optimizationRoute and keeps it only if the result is in this
     * list, so " Quality " is stored as "quality" and "ultra" becomes "balanced".
     */
    private static final List<String> ROUTES = List.of("auto", "quality", "balanced", "performance", "extreme");
    /**
     * Values applyGrasstopHomeMode accepts after oneOf has trimmed and lowercased the input;
     * anything else falls back to "renderer".
     */
    private static final List<String> HOME_MODES = List.of("renderer", "culler", "booster");
    /**
     * Values setInventoryPreviewMode accepts after the same oneOf normalisation; anything else
     * falls back to "live".
     */
    private static final List<String> INVENTORY_PREVIEW_MODES = List.of("live", "still", "2d");
    /**
     * Values setVisualBiomeFogMode accepts after the same oneOf normalisation; anything else falls
     * back to "biome".
     */
    private static final List<String> BIOME_FOG_MODES = List.of("biome", "global", "tint");
    /**
     * Built once at class load from the public int fields. The pattern needs the name to end in
     * Color, Target or Tint and then one channel letter, so visualColorTintA and
     * crosshairHitColorR match while crosshairDotSize and combatHudBarHeight do not.
     */
    private static final List<Field> CHANNEL_FIELDS = fieldsMatching(int.class, ".*(Color|Target|Tint)[RGBA]");
    /**
     * Every int field whose name ends in Anchor: mainHudAnchor, combatHudAnchor and the stat-card
     * anchors. validate clamps them all to 0..6.
     */
    private static final List<Field> ANCHOR_FIELDS = fieldsMatching(int.class, ".*Anchor");
    /**
     * Anchors plus every int whose name ends in OffsetX or OffsetY; resetUiLayout copies each of
     * them from DEFAULTS.
     */
    private static final List<Field> LAYOUT_FIELDS = fieldsMatching(int.class, ".*(Anchor|OffsetX|OffsetY)");
    /**
     * The float speeds color multiplies the clock by. validate keeps them in 0.05..3, so at the
     * 4000 ms period one hue cycle lasts from 80 seconds (4000 / 0.05) down to about 1.3 seconds
     * (4000 / 3).
     */
    private static final List<Field> RAINBOW_SPEED_FIELDS = fieldsMatching(float.class, ".*RainbowSpeed");
    /**
     * Every public String instance field. validate restores the DEFAULTS value of any that is
     * null, so later code in validate and the getters can treat these as non-null once it has run.
     */
    private static final List<Field> STRING_FIELDS = fieldsMatching(String.class, ".*");
    /**
     * Never changed; validate and resetUiLayout read defaults from it.
     */
    private static final HeliumConfig DEFAULTS = new HeliumConfig();

    // Optimisation
    public boolean enabled = true;
    public String optimizationRoute = "balanced"; // auto, quality, balanced, performance or extreme
    /**
     * Together with lowFps and veryLowFps this drives isBelowLowFps and getAdaptiveScale. validate
     * clamps each of the three to 1..300 on its own without ordering them, and getAdaptiveScale
     * still returns 0.5..1.0 in whatever order they stand.
     */
    public int targetFps = 60;
    public int lowFps = 40;
    public int veryLowFps = 20;
    public int performanceDefaultsVersion = 8; // HeliumConfigManager.migratePerformanceDefaults is at version 8
    public boolean adaptiveDisableAnimatedTextures = true;
    public boolean adaptiveDisableBeaconBeams = true;
    public boolean adaptiveDisableClouds = true;
    public boolean adaptiveDisableEntityOutlines = true;
    public boolean adaptiveDisableMapRendering = true;
    public boolean adaptiveDisableShadows = true;
    public boolean adaptiveDisableWeather = true;
    public boolean adaptiveScaling = true;
    public float blockEntityDistanceScale = 1.0F;
    public boolean cullBehindCamera = true;
    public int cullBehindCameraDistance = 16;
    public boolean cullBlockEntitiesBehindCamera = true;
    public boolean disableAllFog = false;
    public boolean disableAllParticles = false;
    public boolean disableAnimatedTextures = false;
    public boolean disableBeaconBeams = false;
    public boolean disableBlockBreakingOverlay = false;
    public boolean disableBlockEntityAnimations = false;
    public boolean disableBossBars = false;
    public boolean disableCelestialBodies = false;
    public boolean disableClouds = false;
    public boolean disableEndSky = false;
    public boolean disableEndSkyGlow = false;
    public boolean disableEntityFireOverlay = false;
    public boolean disableEntityNameplates = false;
    public boolean disableEntityOutlines = false;
    public boolean disableEntityShadows = false;
    public boolean disableFirstPersonHandSway = false;
    public boolean disableItemGlint = false;
    public boolean disableLavaFog = false;
    public boolean disableMapRendering = false;
    public boolean disableNauseaOverlay = false;
    public boolean disablePortalOverlay = false;
    public boolean disablePowderSnowFog = false;
    public boolean disableScoreboard = false;
    public boolean disableSky = false;
    public boolean disableSpyglassOverlay = false;
    public boolean disableStatusEffectOverlay = false;
    public boolean disableVignetteOverlay = false;
    public boolean disableWaterFog = false;
    public boolean disableWeatherEffects = false;
    public float entityDistanceScale = 1.0F;
    public boolean focusModeEnabled = false;
    public float lowFpsExtraParticleDrop = 0.25F;
    public int particleMaxCount = 4500; // 0 = no cap
    public float particleThrottleStrength = 0.5F;
    public int particleTickDivider = 1;
    public boolean performanceBatterySaver = false;
    public boolean performanceBeaconLimiter = false;
    public boolean performanceBlockEntityAnimationLimiter = false;
    public boolean performanceChunkTravelMode = false;
    public boolean performanceCloudLimiter = false;
    public boolean performanceCpuSaver = false;
    public boolean performanceCullBlockEntities = false;
    public boolean performanceCullEntities = false;
    public boolean performanceFastChunkUpdates = false;
    public boolean performanceFastLeaves = false;
    public boolean performanceFastMenus = false;
    public boolean performanceFireOverlayLimiter = false;
    public boolean performanceFogLimiter = false;
    public boolean performanceGpuSaver = false;
    public boolean performanceItemGlintLimiter = false;
    public boolean performanceLazyParticles = false;
    public boolean performanceLowBiomeBlend = false;
    public boolean performanceLowEndMode = false;
    public boolean performanceLowMipmaps = false;
    public boolean performanceMapLimiter = false;
    public boolean performanceMemorySaver = false;
    public boolean performanceNameplateLimiter = false;
    public boolean performanceNoExpensiveOverlays = false;
    public boolean performanceNoSmoothLighting = false;
    public boolean performanceNoTransparency = false;
    public boolean performanceOverlayLimiter = false;
    public boolean performancePvPMode = false;
    public boolean performanceQuietBackground = false;
    public boolean performanceReducedAnimations = false;
    public boolean performanceReducedParticles = false;
    public boolean performanceServerLobbyMode = false;
    public boolean performanceShadowLimiter = false;
    public boolean performanceShortRenderDistance = false;
    public boolean performanceShortSimulationDistance = false;
    public boolean performanceSkyLimiter = false;
    public boolean performanceStaticWorld = false;
    public boolean performanceVisualTickLimiter = false;
    public boolean performanceWeatherLimiter = false;
    public boolean scaleBlockEntityDistance = true;
    public boolean scaleEntityDistance = true;
    public boolean skipLightmapUpdates = false;
    public int smartFpsActiveCap = 260; // 30..260 (260 = unlimited); the idle cap stays at or below it
    public int smartFpsIdleCap = 30;
    public int smartFpsIdleDelayMs = 5000;
    public boolean smartFpsLimiter = true;
    public boolean throttleParticles = true;

    // Grass-Top
    public boolean grasstopEnabled = false;
    public String grasstopHomeMode = "renderer"; // renderer, culler or booster
    public boolean grasstopArmorStandCulling = false;
    public boolean grasstopChunkBudgetGuard = false;
    public boolean grasstopChunkHibernation = false;
    public boolean grasstopChunkStateManager = false;
    public boolean grasstopDebugOverlay = false;
    public int grasstopDecorCullDistance = 32;
    public boolean grasstopDroppedItemCulling = false;
    public boolean grasstopEntityOcclusion = false;
    public int grasstopEntitySleepDistance = 48;
    public boolean grasstopFastRendering = false;
    public boolean grasstopItemFrameCulling = false;
    public boolean grasstopLightLock = false;
    public boolean grasstopMicroStutterSmoothing = false;
    public int grasstopPassiveTickDivisor = 10;
    public boolean grasstopRenderOptimizer = false;
    public int grasstopSurfaceDepth = 8;
    public boolean grasstopSurfaceScanner = false;
    public boolean grasstopTextureUploadLimiter = false;
    public boolean grasstopTickThrottler = false;
    public boolean grasstopVerticalPriority = false;
    public boolean grasstopWorldCacheTrim = false;
    public boolean rendererTelemetryEnabled = false;

    // Clarity, accessibility
    public boolean accessibilityHighContrastMenus = false;
    public boolean accessibilityReducedMotion = false;
    public boolean accessibilitySteadyHud = false;
    public boolean hudCleanBossBars = false;
    public boolean hudCleanStatusEffects = false;
    public boolean removeLoadingScreen = false;
    public boolean visualCleanBlockDamage = false;
    public boolean visualCleanClouds = false;
    public boolean visualCleanFire = false;
    public boolean visualCleanLava = false;
    public boolean visualCleanNausea = false;
    public boolean visualCleanPortal = false;
    public boolean visualCleanPowderSnow = false;
    public boolean visualCleanSky = false;
    public boolean visualCleanSpyglass = false;
    public boolean visualCleanVignette = false;
    public boolean visualCleanWater = false;
    public boolean visualCleanWeather = false;
    public boolean visualNameplateControl = false;
    public boolean visualNoItemGlint = false;
    public boolean visualPvPClarity = false;

    // World visuals
    public boolean betterLeaves = false;
    public float betterLeavesPuffAmount = 0.22F; // migrateBetterLeavesDefaults floors: puff 0.22, wind strength 0.85, speed 1.0
    public boolean betterLeavesPuffy = false;
    public float betterLeavesWindSpeed = 1.0F;
    public float betterLeavesWindStrength = 0.85F;
    public boolean betterLeavesWindSway = false;
    public boolean fullbright = false;
    public float fullbrightStrength = 1.0F;
    public boolean hideFoliage = false;
    public boolean hideFoliageFlowers = true;
    public boolean hideFoliageGrass = true;
    public boolean hideFoliageGroundClutter = true;
    public boolean hideFoliageVines = true;
    /**
     * Each colour in this class is four int channels named ...R, ...G, ...B and ...A, usually with
     * a ...Rainbow flag and a ...RainbowSpeed float. CHANNEL_FIELDS, RAINBOW_SPEED_FIELDS and the
     * preset filters key on these names, so a new colour has to follow the pattern to be clamped
     * and saved with the others.
     */
    public int visualAtmosphereColorR = 255;
    public int visualAtmosphereColorG = 170;
    public int visualAtmosphereColorB = 90;
    public int visualAtmosphereColorA = 255;
    public boolean visualAtmosphereColorRainbow = false;
    public float visualAtmosphereColorRainbowSpeed = 1.0F;
    public int visualAtmosphereEndColorR = 170;
    public int visualAtmosphereEndColorG = 110;
    public int visualAtmosphereEndColorB = 255;
    public int visualAtmosphereEndColorA = 255;
    public boolean visualAtmosphereEndColorRainbow = false;
    public float visualAtmosphereEndColorRainbowSpeed = 1.0F;
    public int visualAtmosphereNetherColorR = 255;
    public int visualAtmosphereNetherColorG = 90;
    public int visualAtmosphereNetherColorB = 40;
    public int visualAtmosphereNetherColorA = 255;
    public boolean visualAtmosphereNetherColorRainbow = false;
    public float visualAtmosphereNetherColorRainbowSpeed = 1.0F;
    public int visualAtmosphereOtherColorR = 140;
    public int visualAtmosphereOtherColorG = 200;
    public int visualAtmosphereOtherColorB = 255;
    public int visualAtmosphereOtherColorA = 255;
    public boolean visualAtmosphereOtherColorRainbow = false;
    public float visualAtmosphereOtherColorRainbowSpeed = 1.0F;
    public int visualAtmosphereOverworldColorR = 255;
    public int visualAtmosphereOverworldColorG = 200;
    public int visualAtmosphereOverworldColorB = 140;
    public int visualAtmosphereOverworldColorA = 255;
    public boolean visualAtmosphereOverworldColorRainbow = false;
    public float visualAtmosphereOverworldColorRainbowSpeed = 1.0F;
    public boolean visualAtmospherePerDimension = false;
    public float visualAtmosphereStrength = 0.35F;
    public boolean visualAtmosphereTint = false;
    public boolean visualBiomeFog = false;
    public float visualBiomeFogBlend = 0.5F;
    public int visualBiomeFogColorR = 180;
    public int visualBiomeFogColorG = 200;
    public int visualBiomeFogColorB = 255;
    public int visualBiomeFogColorA = 128; // alpha is the override strength
    public boolean visualBiomeFogColorRainbow = false;
    public float visualBiomeFogColorRainbowSpeed = 1.0F;
    public String visualBiomeFogMode = "biome";
    public boolean visualCameraShake = false;
    public float visualCameraShakeStrength = 1.0F;
    /**
     * The six hue targets, the colour tint and the grass colour have no rainbow flag, so their
     * getters pack the stored channels straight through toColor.
     */
    public int visualColorBlueTargetR = 0;
    public int visualColorBlueTargetG = 0;
    public int visualColorBlueTargetB = 255;
    public int visualColorBlueTargetA = 255;
    public float visualColorBrightness = 0.0F;
    public float visualColorContrast = 1.0F;
    public int visualColorCyanTargetR = 0;
    public int visualColorCyanTargetG = 255;
    public int visualColorCyanTargetB = 255;
    public int visualColorCyanTargetA = 255;
    public boolean visualColoredLighting = false;
    public int visualColoredLightingColorR = 255;
    public int visualColoredLightingColorG = 180;
    public int visualColoredLightingColorB = 110;
    public int visualColoredLightingColorA = 255;
    public boolean visualColoredLightingColorRainbow = false;
    public float visualColoredLightingColorRainbowSpeed = 1.0F;
    public float visualColoredLightingStrength = 0.5F;
    public boolean visualColorFxEnabled = false;
    public int visualColorGreenTargetR = 0;
    public int visualColorGreenTargetG = 255;
    public int visualColorGreenTargetB = 0;
    public int visualColorGreenTargetA = 255;
    public float visualColorHueShift = 0.0F;
    public int visualColorMagentaTargetR = 255;
    public int visualColorMagentaTargetG = 0;
    public int visualColorMagentaTargetB = 255;
    public int visualColorMagentaTargetA = 255;
    public int visualColorRedTargetR = 255;
    public int visualColorRedTargetG = 0;
    public int visualColorRedTargetB = 0;
    public int visualColorRedTargetA = 255;
    public float visualColorRemapStrength = 1.0F;
    public float visualColorSaturation = 1.0F;
    public int visualColorTintR = 255;
    public int visualColorTintG = 255;
    public int visualColorTintB = 255;
    public int visualColorTintA = 0; // alpha is the tint amount
    public float visualColorVibrance = 0.0F;
    public int visualColorYellowTargetR = 255;
    public int visualColorYellowTargetG = 255;
    public int visualColorYellowTargetB = 0;
    public int visualColorYellowTargetA = 255;
    public boolean visualCustomLighting = false;
    public float visualCustomLightingStrength = 0.5F;
    public boolean visualDynamicCameraShake = false;
    public float visualDynamicCameraShakeStrength = 1.0F;
    public boolean visualGlobalGrassColor = false;
    public int visualGrassColorR = 120;
    public int visualGrassColorG = 200;
    public int visualGrassColorB = 80;
    public int visualGrassColorA = 255;
    public boolean visualMotionBlur = false;
    public String visualMotionBlurMode = "camera"; // camera, cinematic, radial, zoom or soft
    public float visualMotionBlurStrength = 0.5F;
    public boolean visualParticles = false;
    public float visualParticlesRate = 4.0F;
    public boolean visualSkyEnhancer = false;
    public float visualSkyEnhancerStrength = 0.5F;

    // Crosshair
    public int crosshairBlockColorR = 120;
    public int crosshairBlockColorG = 200;
    public int crosshairBlockColorB = 255;
    public int crosshairBlockColorA = 255;
    public boolean crosshairBlockColorRainbow = false;
    public float crosshairBlockColorRainbowSpeed = 1.0F;
    public boolean crosshairBreathing = false;
    public float crosshairBreathingSpeed = 1.0F;
    public float crosshairBreathingStrength = 0.15F;
    public int crosshairColorR = 255;
    public int crosshairColorG = 255;
    public int crosshairColorB = 255;
    public int crosshairColorA = 255;
    public boolean crosshairColorRainbow = false;
    public float crosshairColorRainbowSpeed = 1.0F;
    public float crosshairCooldownScale = 0.0F;
    public boolean crosshairDisableBlending = false;
    public boolean crosshairDot = false;
    public int crosshairDotSize = 2;
    public boolean crosshairDrawMode = false;
    public int crosshairDrawPixelSize = 2;
    public int[] crosshairDrawRows = defaultCrosshairDrawRows(); // 11 rows, bit x of a row = column x
    public int crosshairEntityColorR = 255;
    public int crosshairEntityColorG = 80;
    public int crosshairEntityColorB = 80;
    public int crosshairEntityColorA = 255;
    public boolean crosshairEntityColorRainbow = false;
    public float crosshairEntityColorRainbowSpeed = 1.0F;
    public int crosshairGap = 3;
    public int crosshairHitColorR = 255;
    public int crosshairHitColorG = 60;
    public int crosshairHitColorB = 60;
    public int crosshairHitColorA = 255;
    public boolean crosshairHitColorRainbow = false;
    public float crosshairHitColorRainbowSpeed = 1.0F;
    public boolean crosshairHitmarker = false;
    public int crosshairHitmarkerDuration = 6;
    public int crosshairLength = 5;
    public int crosshairLengthHorizontal = 5;
    public int crosshairLengthVertical = 5;
    public float crosshairMovementScale = 0.0F;
    public int crosshairOffsetX = 0;
    public int crosshairOffsetY = 0;
    public boolean crosshairOnlyOnBlock = false;
    public boolean crosshairOnlyOnEntity = false;
    public int crosshairOutlineColorR = 0;
    public int crosshairOutlineColorG = 0;
    public int crosshairOutlineColorB = 0;
    public int crosshairOutlineColorA = 255;
    public boolean crosshairOutlineColorRainbow = false;
    public float crosshairOutlineColorRainbowSpeed = 1.0F;
    public boolean crosshairOutlineEnabled = false;
    public int crosshairOutlineThickness = 1;
    public int crosshairPresetIndex = 0; // preset slot 0..2
    public List<Map<String, String>> crosshairPresets = emptyPresets(); // field name -> value, one map per slot
    public int crosshairRotation = 0;
    public int crosshairThickness = 1;
    public boolean crosshairUseSeparateLengths = false;
    public boolean crosshairUseTargetColors = false;

    // Block outline, hotbar, hearts, GUI overlay, nameplates
    public int blockOutlineColorR = 0;
    public int blockOutlineColorG = 0;
    public int blockOutlineColorB = 0;
    public int blockOutlineColorA = 102;
    public boolean blockOutlineColorRainbow = false;
    public float blockOutlineColorRainbowSpeed = 1.0F;
    public float blockOutlineSmoothness = 0.0F;
    public float blockOutlineWidthScale = 1.0F;
    public boolean customBlockOutline = false;
    public boolean customCrosshair = false;
    public boolean customHeartColors = false;
    public boolean customHotbar = false;
    public int heartContainerColorR = 40;
    public int heartContainerColorG = 40;
    public int heartContainerColorB = 40;
    public int heartContainerColorA = 200;
    public boolean heartContainerColorRainbow = false;
    public float heartContainerColorRainbowSpeed = 1.0F;
    public int heartFillColorR = 255;
    public int heartFillColorG = 88;
    public int heartFillColorB = 88;
    public int heartFillColorA = 255;
    public boolean heartFillColorRainbow = false;
    public float heartFillColorRainbowSpeed = 1.0F;
    public int hotbarBackgroundColorR = 0;
    public int hotbarBackgroundColorG = 0;
    public int hotbarBackgroundColorB = 0;
    public int hotbarBackgroundColorA = 120;
    public boolean hotbarBackgroundColorRainbow = false;
    public float hotbarBackgroundColorRainbowSpeed = 1.0F;
    public int hotbarSelectedColorR = 255;
    public int hotbarSelectedColorG = 255;
    public int hotbarSelectedColorB = 255;
    public int hotbarSelectedColorA = 200;
    public boolean hotbarSelectedColorRainbow = false;
    public float hotbarSelectedColorRainbowSpeed = 1.0F;
    public int hotbarSlotColorR = 30;
    public int hotbarSlotColorG = 30;
    public int hotbarSlotColorB = 30;
    public int hotbarSlotColorA = 140;
    public boolean hotbarSlotColorRainbow = false;
    public float hotbarSlotColorRainbowSpeed = 1.0F;
    public float nameplateBackgroundOpacity = 0.25F;
    public float nameplateScale = 1.0F;
    public boolean nameplateSeeThrough = false;
    public boolean nameplateShadow = false;
    public int nameplateTextColorR = 255;
    public int nameplateTextColorG = 255;
    public int nameplateTextColorB = 255;
    public int nameplateTextColorA = 255;
    public boolean nameplateTextColorRainbow = false;
    public float nameplateTextColorRainbowSpeed = 1.0F;
    public float nameplateYOffset = 0.0F;
    public boolean showOwnNameplate = false;
    public boolean uiDarkMode = false;
    public boolean uiOverlayAffectsHud = false;
    public int uiOverlayColorR = 0;
    public int uiOverlayColorG = 0;
    public int uiOverlayColorB = 0;
    public int uiOverlayColorA = 80;
    public boolean uiOverlayColorRainbow = false;
    public float uiOverlayColorRainbowSpeed = 1.0F;
    public boolean uiOverlayEnabled = false;
    public boolean uiOverlayGradient = false;
    public int uiOverlayGradientColorR = 40;
    public int uiOverlayGradientColorG = 0;
    public int uiOverlayGradientColorB = 80;
    public int uiOverlayGradientColorA = 80;
    public boolean uiOverlayGradientColorRainbow = false;
    public float uiOverlayGradientColorRainbowSpeed = 1.0F;

    // Bow and crossbow overlays
    public int bowOverlayAccentColorR = 255;
    public int bowOverlayAccentColorG = 255;
    public int bowOverlayAccentColorB = 255;
    public int bowOverlayAccentColorA = 230;
    public boolean bowOverlayAccentColorRainbow = false;
    public float bowOverlayAccentColorRainbowSpeed = 1.0F;
    public int bowOverlayAccentDimColorR = 255;
    public int bowOverlayAccentDimColorG = 255;
    public int bowOverlayAccentDimColorB = 255;
    public int bowOverlayAccentDimColorA = 110;
    public boolean bowOverlayAccentDimColorRainbow = false;
    public float bowOverlayAccentDimColorRainbowSpeed = 1.0F;
    public boolean bowOverlayEnabled = false;
    public int bowOverlayFrameColorR = 0;
    public int bowOverlayFrameColorG = 0;
    public int bowOverlayFrameColorB = 0;
    public int bowOverlayFrameColorA = 170;
    public boolean bowOverlayFrameColorRainbow = false;
    public float bowOverlayFrameColorRainbowSpeed = 1.0F;
    public int bowOverlayOffsetX = 0;
    public int bowOverlayOffsetY = 0;
    public int bowOverlayWarningColorR = 255;
    public int bowOverlayWarningColorG = 85;
    public int bowOverlayWarningColorB = 85;
    public int bowOverlayWarningColorA = 255;
    public boolean bowOverlayWarningColorRainbow = false;
    public float bowOverlayWarningColorRainbowSpeed = 1.0F;
    public float bowOverlayZoom = 0.85F;
    public boolean bowSniperMode = false;
    public int crossbowOverlayBarBaseColorR = 40;
    public int crossbowOverlayBarBaseColorG = 40;
    public int crossbowOverlayBarBaseColorB = 40;
    public int crossbowOverlayBarBaseColorA = 180;
    public boolean crossbowOverlayBarBaseColorRainbow = false;
    public float crossbowOverlayBarBaseColorRainbowSpeed = 1.0F;
    public boolean crossbowOverlayEnabled = false;
    public int crossbowOverlayFrameColorR = 0;
    public int crossbowOverlayFrameColorG = 0;
    public int crossbowOverlayFrameColorB = 0;
    public int crossbowOverlayFrameColorA = 170;
    public boolean crossbowOverlayFrameColorRainbow = false;
    public float crossbowOverlayFrameColorRainbowSpeed = 1.0F;
    public int crossbowOverlayLineColorR = 255;
    public int crossbowOverlayLineColorG = 255;
    public int crossbowOverlayLineColorB = 255;
    public int crossbowOverlayLineColorA = 200;
    public boolean crossbowOverlayLineColorRainbow = false;
    public float crossbowOverlayLineColorRainbowSpeed = 1.0F;
    public int crossbowOverlayMaskColorR = 0;
    public int crossbowOverlayMaskColorG = 0;
    public int crossbowOverlayMaskColorB = 0;
    public int crossbowOverlayMaskColorA = 200;
    public boolean crossbowOverlayMaskColorRainbow = false;
    public float crossbowOverlayMaskColorRainbowSpeed = 1.0F;
    public int crossbowOverlayOffsetX = 0;
    public int crossbowOverlayOffsetY = 0;
    public int crossbowOverlayTickColorR = 255;
    public int crossbowOverlayTickColorG = 255;
    public int crossbowOverlayTickColorB = 255;
    public int crossbowOverlayTickColorA = 160;
    public boolean crossbowOverlayTickColorRainbow = false;
    public float crossbowOverlayTickColorRainbowSpeed = 1.0F;
    public float crossbowOverlayZoom = 0.5F;
    public int crossbowRangeAssistColorR = 255;
    public int crossbowRangeAssistColorG = 255;
    public int crossbowRangeAssistColorB = 255;
    public int crossbowRangeAssistColorA = 230;
    public boolean crossbowRangeAssistColorRainbow = false;
    public float crossbowRangeAssistColorRainbowSpeed = 1.0F;
    public boolean crossbowRangeAssistEnabled = true;
    public int crossbowRangeAssistLineCount = 8;
    public int crossbowRangeAssistLineSpacing = 10;
    public int crossbowRangeAssistMarkerHeight = 6;
    public int crossbowRangeAssistMarkerThickness = 1;
    public int crossbowRangeAssistMarkerWidth = 12;
    public int crossbowRangeAssistNumberInterval = 2;
    public boolean crossbowRangeAssistShowLastLineText = true;
    public boolean crossbowRangeAssistShowLineNumbers = true;
    public boolean crossbowRangeAssistShowRangeText = true;
    public int crossbowRangeAssistWarningColorR = 255;
    public int crossbowRangeAssistWarningColorG = 90;
    public int crossbowRangeAssistWarningColorB = 90;
    public int crossbowRangeAssistWarningColorA = 255;
    public boolean crossbowRangeAssistWarningColorRainbow = false;
    public float crossbowRangeAssistWarningColorRainbowSpeed = 1.0F;
    public boolean crossbowSniperMode = false;

    // Combat HUD
    public int combatHudAnchor = 0;
    public boolean combatHudAutoHide = false;
    public int combatHudBackgroundColorR = 0;
    public int combatHudBackgroundColorG = 0;
    public int combatHudBackgroundColorB = 0;
    public int combatHudBackgroundColorA = 140;
    public boolean combatHudBackgroundColorRainbow = false;
    public float combatHudBackgroundColorRainbowSpeed = 1.0F;
    public int combatHudBarBaseColorR = 40;
    public int combatHudBarBaseColorG = 40;
    public int combatHudBarBaseColorB = 40;
    public int combatHudBarBaseColorA = 180;
    public boolean combatHudBarBaseColorRainbow = false;
    public float combatHudBarBaseColorRainbowSpeed = 1.0F;
    public boolean combatHudBarFillRightToLeft = false;
    public int combatHudBarGap = 2;
    public int combatHudBarHeight = 4;
    public int combatHudBarHighColorR = 85;
    public int combatHudBarHighColorG = 255;
    public int combatHudBarHighColorB = 120;
    public int combatHudBarHighColorA = 255;
    public boolean combatHudBarHighColorRainbow = false;
    public float combatHudBarHighColorRainbowSpeed = 1.0F;
    public int combatHudBarLowColorR = 255;
    public int combatHudBarLowColorG = 85;
    public int combatHudBarLowColorB = 85;
    public int combatHudBarLowColorA = 255;
    public boolean combatHudBarLowColorRainbow = false;
    public float combatHudBarLowColorRainbowSpeed = 1.0F;
    public int combatHudBarMediumColorR = 255;
    public int combatHudBarMediumColorG = 200;
    public int combatHudBarMediumColorB = 60;
    public int combatHudBarMediumColorA = 255;
    public boolean combatHudBarMediumColorRainbow = false;
    public float combatHudBarMediumColorRainbowSpeed = 1.0F;
    public int combatHudBorderColorR = 255;
    public int combatHudBorderColorG = 255;
    public int combatHudBorderColorB = 255;
    public int combatHudBorderColorA = 60;
    public boolean combatHudBorderColorRainbow = false;
    public float combatHudBorderColorRainbowSpeed = 1.0F;
    public int combatHudCritColorR = 255;
    public int combatHudCritColorG = 215;
    public int combatHudCritColorB = 0;
    public int combatHudCritColorA = 255;
    public boolean combatHudCritColorRainbow = false;
    public float combatHudCritColorRainbowSpeed = 1.0F;
    public boolean combatHudEnabled = false;
    public int combatHudLineSpacing = 2;
    public int combatHudMinWidth = 100;
    public int combatHudMode = 0; // 0 detailed, 1 compact
    public int combatHudOffsetX = 0;
    public int combatHudOffsetY = 30;
    public int combatHudPadding = 4;
    public boolean combatHudShowAttackState = true;
    public boolean combatHudShowBar = true;
    public boolean combatHudShowCooldownPercent = true;
    public boolean combatHudShowCritIndicator = true;
    public boolean combatHudShowDamage = true;
    public int combatHudTextColorR = 255;
    public int combatHudTextColorG = 255;
    public int combatHudTextColorB = 255;
    public int combatHudTextColorA = 255;
    public boolean combatHudTextColorRainbow = false;
    public float combatHudTextColorRainbowSpeed = 1.0F;
    public boolean combatHudUseCrosshairColors = false;
    public boolean shieldReadySound = false;
    public int shieldReadySoundIndex = 0; // 0..3 into HeliumCombatSounds
    public float shieldReadySoundPitch = 1.0F;
    public float shieldReadySoundVolume = 1.0F;

    // HUD layout and stat cards
    public int mainHudAnchor = 5; // anchors 0..6: 0 centre, 1..3 top left/centre/right, 4..6 bottom left/centre/right
    public int coordsHudAnchor = 1;
    public boolean coordsHudEnabled = false;
    public int coordsHudOffsetX = 0;
    public int coordsHudOffsetY = 120;
    public int cpsHudAnchor = 1;
    public boolean cpsHudEnabled = false;
    public int cpsHudOffsetX = 0;
    public int cpsHudOffsetY = 40;
    public int fpsHudAnchor = 1;
    public boolean fpsHudEnabled = false;
    public int fpsHudOffsetX = 0;
    public int fpsHudOffsetY = 0;
    public boolean hudEditorSnapToGrid = false;
    public int keystrokesHudAnchor = 1;
    public boolean keystrokesHudEnabled = false;
    public int keystrokesHudOffsetX = 136;
    public int keystrokesHudOffsetY = 0;
    public int mainHudOffsetX = 0;
    public int mainHudOffsetY = 0;
    public int msHudAnchor = 1;
    public boolean msHudEnabled = false;
    public int msHudOffsetX = 0;
    public int msHudOffsetY = 80;
    public int quickToggleBarAnchor = 1;
    public boolean quickToggleBarEnabled = false;
    public int quickToggleBarOffsetX = 0;
    public int quickToggleBarOffsetY = 0;
    public int sessionHudAnchor = 1;
    public boolean sessionHudEnabled = false;
    public int sessionHudOffsetX = 0;
    public int sessionHudOffsetY = 178;
    public List<Map<String, String>> hudColorPresets = emptyPresets(); // HUD colour fields, one map per slot

    // Safety cards, notifications
    public boolean durabilityGuardHudEnabled = false;
    public float durabilityGuardThreshold = 0.15F;
    public boolean inventoryHeadroomHudEnabled = false;
    public int inventoryHeadroomWarningSlots = 2;
    public boolean smartNotificationsEnabled = false;
    public float smartNotifyDurabilityThreshold = 0.1F;
    public boolean smartNotifyInventoryFull = true;
    public boolean smartNotifyLowDurability = true;
    public boolean smartNotifyLowLight = true;
    public boolean spawnLightHudEnabled = false;
    public boolean voidGuardHudEnabled = false;
    public int voidGuardScanDepth = 32;
    public int voidGuardWarningY = 16;

    // Zoom, mouse, flight
    public float creativeFlightSpeed = 0.05F; // vanilla flying speed is 0.05
    public float smoothSensitivityAmount = 0.0F;
    public String smoothSensitivityLerpMode = "inout";
    public boolean zoomEnabled = true;
    public boolean zoomMouseSensitivityEnabled = true;
    public String zoomMouseSensitivityMode = "smooth";
    public float zoomMouseSensitivitySmoothTime = 0.2F;
    public float zoomMultiplier = 0.25F; // 1 = no zoom
    public boolean zoomScrollAdjustEnabled = false;
    public boolean zoomSmoothEnabled = true;
    public float zoomSmoothInTime = 0.2F;
    public float zoomSmoothOutTime = 0.2F;

    // Held item transform
    public String firstPersonItemCustomIds = ""; // item ids, one per line
    public float firstPersonItemExtraOffsetX = 0.0F;
    public float firstPersonItemExtraOffsetY = 0.0F;
    public float firstPersonItemExtraOffsetZ = 0.0F;
    public float firstPersonItemExtraRotationPitch = 0.0F;
    public float firstPersonItemExtraRotationRoll = 0.0F;
    public float firstPersonItemExtraRotationYaw = 0.0F;
    public float firstPersonItemExtraScale = 1.0F;
    public boolean firstPersonItemMirrorHands = true;
    public float firstPersonItemOffsetX = 0.0F;
    public float firstPersonItemOffsetY = 0.0F;
    public float firstPersonItemOffsetZ = 0.0F;
    public float firstPersonItemRotationPitch = 0.0F;
    public float firstPersonItemRotationRoll = 0.0F;
    public float firstPersonItemRotationYaw = 0.0F;
    public float firstPersonItemScale = 1.0F;
    public boolean firstPersonItemTransformEnabled = false;
    public String firstPersonItemTransformOverrides = ""; // entries written by HeliumHeldItemTransforms.writeEntries
    /**
     * Its setter trims and lowercases it but checks it against no list; a null or blank value
     * reads back as "all".
     */
    public String firstPersonItemTransformTarget = "all";

    // Menus
    public boolean textureEditorAutoReload = true;
    public String textureEditorMode = "beginner";
    public boolean uiHelpPanels = true;
    public int uiMenuAccentColorR = 90;
    public int uiMenuAccentColorG = 140;
    public int uiMenuAccentColorB = 255;
    public int uiMenuAccentColorA = 255;
    public boolean uiMenuAccentColorRainbow = false;
    public float uiMenuAccentColorRainbowSpeed = 1.0F;
    public boolean uiMenuCustomAccent = false;
    public String uiMenuTheme = "aurora"; // aurora, classic, green_glass or zinc
    public boolean uiModsShowLibraries = false;
    public String uiMotionLevel = "moderate";
    public int uiPixelScale = 2; // 1..4
    public int uiRoundness = 4; // 0..4
    public boolean uiShiftOpensModMenu = true;
    public boolean uiSimpleMode = false;
    public String uiThemeV2 = "aurora"; // a non-blank value wins over uiMenuTheme
    public String uiVersion = "v2";

    // Sounds, inventory preview
    public String inventoryPreviewMode = "live";
    public Map<String, String> soundReplacementRules = new LinkedHashMap<>(); // sound id -> replacement id

    /**
     * The field initialisers run as part of this constructor. That is how every new instance,
     * DEFAULTS included, gets its own default values, a fresh draw-grid array and three fresh
     * empty preset maps per list.
     */
    public HeliumConfig() {
    }

    /**
     * Packs 0..255 channels into ARGB; out-of-range channels are clamped.
     */
    public static int toColor(int r, int g, int b, int a) {
        // Each channel is clamped before it is shifted, so an out-of-range value cannot spill into
        // its neighbour. For example, toColor(300, -5, 128, 255) packs 255, 0, 128 and 255 into
        // 0xFFFF0080. Alpha lands in the sign bit, so any alpha of 128 or more gives a negative
        // int.
        return clamp(a, 0, 255) << 24 | clamp(r, 0, 255) << 16 | clamp(g, 0, 255) << 8 | clamp(b, 0, 255);
    }

    /**
     * A plus with a one-cell gap round the centre: column 5 above and below, columns 0-3 and 7-10
     * on row 5. Each call returns a new array, since callers edit it.
     */
    public static int[] defaultCrosshairDrawRows() {
        return new int[]{0x020, 0x020, 0x020, 0x020, 0x000, 0x78F, 0x000, 0x020, 0x020, 0x020, 0x020};
    }

    /**
     * Copies every field of other into this instance, so references to this config stay current.
     * Arrays, maps and lists are copied, never shared.
     */
    public void applyFrom(HeliumConfig other) {
        // A null source leaves this instance unchanged, and copying an instance onto itself is
        // skipped.
        if (other == null || other == this) {
            return;
        }
        try {
            // getDeclaredFields also returns the private static constants and field lists; the
            // filter keeps only instance fields and leaves out synthetic ones.
            for (Field field : HeliumConfig.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    // Primitive values come back boxed and field.set unboxes them. copyValue gives
                    // this instance its own arrays, maps and lists, so a later edit to a preset
                    // slot or to crosshairDrawRows here never reaches other.
                    field.set(this, copyValue(field.get(other)));
                }
            }
        } catch (IllegalAccessException ex) {
            // Fields copied before the failure keep their new values when this is thrown.
            throw new IllegalStateException("Cannot copy config fields", ex);
        }
    }

    /**
     * Clamps every value to the range its slider or the runtime uses and repairs nulls: colour
     * channels 0..255, anchors 0..6, rainbow speeds 0.05..3, null Strings back to their default,
     * an unknown route to "balanced".
     */
    public void validate() {
        // The reflective passes run before the hand-written clamps. After the String pass no
        // String field is null, and the trim of optimizationRoute further down depends on that.
        try {
            for (Field field : CHANNEL_FIELDS) {
                // Covers every channel CHANNEL_FIELDS found, alpha included; for example, a
                // visualBiomeFogColorA of 300 becomes 255 and a channel of -4 becomes 0.
                field.setInt(this, clamp(field.getInt(this), 0, 255));
            }
            for (Field field : ANCHOR_FIELDS) {
                field.setInt(this, clamp(field.getInt(this), 0, 6));
            }
            for (Field field : RAINBOW_SPEED_FIELDS) {
                // Uses the float clamp, so a NaN speed becomes 0.05, the lower bound, and a speed
                // of 10 becomes 3.
                field.setFloat(this, clamp(field.getFloat(this), 0.05F, 3.0F));
            }
            for (Field field : STRING_FIELDS) {
                // Only null is replaced. An empty or unrecognised String stays as it is here;
                // optimizationRoute is the one field checked further down.
                if (field.get(this) == null) {
                    field.set(this, field.get(DEFAULTS));
                }
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException("Cannot validate config fields", ex);
        }
        // Fields outside the reflective groups get their ranges one by one from here on. A new
        // numeric field is clamped only if a line for it is added.
        targetFps = clamp(targetFps, 1, 300);
        lowFps = clamp(lowFps, 1, 300);
        veryLowFps = clamp(veryLowFps, 1, 300);
        blockEntityDistanceScale = clamp(blockEntityDistanceScale, 0.25F, 1.0F);
        cullBehindCameraDistance = clamp(cullBehindCameraDistance, 4, 64);
        entityDistanceScale = clamp(entityDistanceScale, 0.25F, 1.0F);
        lowFpsExtraParticleDrop = clamp(lowFpsExtraParticleDrop, 0.0F, 0.6F);
        particleMaxCount = clamp(particleMaxCount, 0, 20000);
        particleThrottleStrength = clamp(particleThrottleStrength, 0.0F, 1.0F);
        particleTickDivider = clamp(particleTickDivider, 1, 10);
        smartFpsActiveCap = clamp(smartFpsActiveCap, 30, 260);
        // Runs after the active cap has been clamped, so the idle cap can never end above it. An
        // active cap of 500 becomes 260, and an idle cap of 300 then becomes 260 too. Because the
        // active cap is at least 30, the range 10..active is never empty.
        smartFpsIdleCap = clamp(smartFpsIdleCap, 10, smartFpsActiveCap);
        smartFpsIdleDelayMs = clamp(smartFpsIdleDelayMs, 500, 10000);
        grasstopDecorCullDistance = clamp(grasstopDecorCullDistance, 8, 128);
        grasstopEntitySleepDistance = clamp(grasstopEntitySleepDistance, 8, 128);
        grasstopPassiveTickDivisor = clamp(grasstopPassiveTickDivisor, 1, 20);
        grasstopSurfaceDepth = clamp(grasstopSurfaceDepth, 1, 24);
        betterLeavesPuffAmount = clamp(betterLeavesPuffAmount, 0.0F, 0.7F);
        betterLeavesWindSpeed = clamp(betterLeavesWindSpeed, 0.0F, 3.0F);
        betterLeavesWindStrength = clamp(betterLeavesWindStrength, 0.0F, 1.0F);
        fullbrightStrength = clamp(fullbrightStrength, 0.0F, 1.0F);
        visualAtmosphereStrength = clamp(visualAtmosphereStrength, 0.0F, 1.0F);
        visualBiomeFogBlend = clamp(visualBiomeFogBlend, 0.0F, 1.0F);
        visualCameraShakeStrength = clamp(visualCameraShakeStrength, 0.0F, 5.0F);
        visualColorBrightness = clamp(visualColorBrightness, -1.0F, 1.0F);
        visualColorContrast = clamp(visualColorContrast, 0.0F, 2.0F);
        visualColoredLightingStrength = clamp(visualColoredLightingStrength, 0.0F, 1.0F);
        visualColorHueShift = clamp(visualColorHueShift, -180.0F, 180.0F);
        visualColorRemapStrength = clamp(visualColorRemapStrength, 0.0F, 1.0F);
        visualColorSaturation = clamp(visualColorSaturation, 0.0F, 2.0F);
        visualColorVibrance = clamp(visualColorVibrance, -1.0F, 1.0F);
        visualCustomLightingStrength = clamp(visualCustomLightingStrength, 0.0F, 1.0F);
        visualDynamicCameraShakeStrength = clamp(visualDynamicCameraShakeStrength, 0.0F, 5.0F);
        visualMotionBlurStrength = clamp(visualMotionBlurStrength, 0.0F, 1.0F);
        visualParticlesRate = clamp(visualParticlesRate, 0.0F, 30.0F);
        visualSkyEnhancerStrength = clamp(visualSkyEnhancerStrength, 0.0F, 1.0F);
        crosshairBreathingSpeed = clamp(crosshairBreathingSpeed, 0.0F, 5.0F);
        crosshairBreathingStrength = clamp(crosshairBreathingStrength, 0.0F, 3.0F);
        crosshairCooldownScale = clamp(crosshairCooldownScale, 0.0F, 2.0F);
        crosshairDotSize = clamp(crosshairDotSize, 1, 12);
        crosshairDrawPixelSize = clamp(crosshairDrawPixelSize, 1, 6);
        crosshairGap = clamp(crosshairGap, 0, 16);
        crosshairHitmarkerDuration = clamp(crosshairHitmarkerDuration, 1, 20);
        crosshairLength = clamp(crosshairLength, 1, 24);
        crosshairLengthHorizontal = clamp(crosshairLengthHorizontal, 1, 24);
        crosshairLengthVertical = clamp(crosshairLengthVertical, 1, 24);
        crosshairMovementScale = clamp(crosshairMovementScale, 0.0F, 2.0F);
        crosshairOffsetX = clamp(crosshairOffsetX, -240, 240);
        crosshairOffsetY = clamp(crosshairOffsetY, -180, 180);
        crosshairOutlineThickness = clamp(crosshairOutlineThickness, 1, 4);
        crosshairPresetIndex = clamp(crosshairPresetIndex, 0, 2);
        crosshairRotation = clamp(crosshairRotation, 0, 180);
        crosshairThickness = clamp(crosshairThickness, 1, 8);
        blockOutlineSmoothness = clamp(blockOutlineSmoothness, 0.0F, 1.0F);
        blockOutlineWidthScale = clamp(blockOutlineWidthScale, 0.5F, 3.0F);
        nameplateBackgroundOpacity = clamp(nameplateBackgroundOpacity, 0.0F, 1.0F);
        nameplateScale = clamp(nameplateScale, 0.5F, 2.5F);
        nameplateYOffset = clamp(nameplateYOffset, -20.0F, 20.0F);
        bowOverlayOffsetX = clamp(bowOverlayOffsetX, -240, 240);
        bowOverlayOffsetY = clamp(bowOverlayOffsetY, -180, 180);
        bowOverlayZoom = clamp(bowOverlayZoom, 0.5F, 1.0F);
        crossbowOverlayOffsetX = clamp(crossbowOverlayOffsetX, -240, 240);
        crossbowOverlayOffsetY = clamp(crossbowOverlayOffsetY, -180, 180);
        crossbowOverlayZoom = clamp(crossbowOverlayZoom, 0.2F, 1.0F);
        crossbowRangeAssistLineCount = clamp(crossbowRangeAssistLineCount, 1, 40);
        crossbowRangeAssistLineSpacing = clamp(crossbowRangeAssistLineSpacing, 2, 32);
        crossbowRangeAssistMarkerHeight = clamp(crossbowRangeAssistMarkerHeight, 1, 20);
        crossbowRangeAssistMarkerThickness = clamp(crossbowRangeAssistMarkerThickness, 1, 6);
        crossbowRangeAssistMarkerWidth = clamp(crossbowRangeAssistMarkerWidth, 4, 40);
        crossbowRangeAssistNumberInterval = clamp(crossbowRangeAssistNumberInterval, 1, 10);
        combatHudBarGap = clamp(combatHudBarGap, 0, 12);
        combatHudBarHeight = clamp(combatHudBarHeight, 2, 12);
        combatHudLineSpacing = clamp(combatHudLineSpacing, 0, 6);
        combatHudMinWidth = clamp(combatHudMinWidth, 60, 240);
        combatHudMode = clamp(combatHudMode, 0, 1);
        combatHudOffsetX = clamp(combatHudOffsetX, -200, 200);
        combatHudOffsetY = clamp(combatHudOffsetY, -200, 200);
        combatHudPadding = clamp(combatHudPadding, 0, 12);
        shieldReadySoundIndex = clamp(shieldReadySoundIndex, 0, 3);
        shieldReadySoundPitch = clamp(shieldReadySoundPitch, 0.5F, 2.0F);
        shieldReadySoundVolume = clamp(shieldReadySoundVolume, 0.0F, 1.0F);
        coordsHudOffsetX = clamp(coordsHudOffsetX, -400, 400);
        coordsHudOffsetY = clamp(coordsHudOffsetY, -300, 300);
        cpsHudOffsetX = clamp(cpsHudOffsetX, -400, 400);
        cpsHudOffsetY = clamp(cpsHudOffsetY, -300, 300);
        fpsHudOffsetX = clamp(fpsHudOffsetX, -400, 400);
        fpsHudOffsetY = clamp(fpsHudOffsetY, -300, 300);
        keystrokesHudOffsetX = clamp(keystrokesHudOffsetX, -400, 400);
        keystrokesHudOffsetY = clamp(keystrokesHudOffsetY, -300, 300);
        mainHudOffsetX = clamp(mainHudOffsetX, -400, 400);
        mainHudOffsetY = clamp(mainHudOffsetY, -300, 300);
        msHudOffsetX = clamp(msHudOffsetX, -400, 400);
        msHudOffsetY = clamp(msHudOffsetY, -300, 300);
        quickToggleBarOffsetX = clamp(quickToggleBarOffsetX, -400, 400);
        quickToggleBarOffsetY = clamp(quickToggleBarOffsetY, -300, 300);
        sessionHudOffsetX = clamp(sessionHudOffsetX, -400, 400);
        sessionHudOffsetY = clamp(sessionHudOffsetY, -300, 300);
        durabilityGuardThreshold = clamp(durabilityGuardThreshold, 0.0F, 1.0F);
        inventoryHeadroomWarningSlots = clamp(inventoryHeadroomWarningSlots, 0, 36);
        smartNotifyDurabilityThreshold = clamp(smartNotifyDurabilityThreshold, 0.0F, 1.0F);
        voidGuardScanDepth = clamp(voidGuardScanDepth, 1, 256);
        voidGuardWarningY = clamp(voidGuardWarningY, 0, 128);
        // The 0.05 default sits near the bottom of this range; the ceiling of 0.4 is eight times
        // it.
        creativeFlightSpeed = clamp(creativeFlightSpeed, 0.01F, 0.4F);
        smoothSensitivityAmount = clamp(smoothSensitivityAmount, 0.0F, 100.0F);
        zoomMouseSensitivitySmoothTime = clamp(zoomMouseSensitivitySmoothTime, 0.0F, 1.0F);
        zoomMultiplier = clamp(zoomMultiplier, 0.1F, 1.0F);
        zoomSmoothInTime = clamp(zoomSmoothInTime, 0.0F, 1.0F);
        zoomSmoothOutTime = clamp(zoomSmoothOutTime, 0.0F, 1.0F);
        firstPersonItemExtraOffsetX = clamp(firstPersonItemExtraOffsetX, -2.0F, 2.0F);
        firstPersonItemExtraOffsetY = clamp(firstPersonItemExtraOffsetY, -3.0F, 3.0F);
        firstPersonItemExtraOffsetZ = clamp(firstPersonItemExtraOffsetZ, -2.0F, 2.0F);
        firstPersonItemExtraRotationPitch = clamp(firstPersonItemExtraRotationPitch, -180.0F, 180.0F);
        firstPersonItemExtraRotationRoll = clamp(firstPersonItemExtraRotationRoll, -180.0F, 180.0F);
        firstPersonItemExtraRotationYaw = clamp(firstPersonItemExtraRotationYaw, -180.0F, 180.0F);
        firstPersonItemExtraScale = clamp(firstPersonItemExtraScale, 0.25F, 3.0F);
        firstPersonItemOffsetX = clamp(firstPersonItemOffsetX, -2.0F, 2.0F);
        firstPersonItemOffsetY = clamp(firstPersonItemOffsetY, -3.0F, 3.0F);
        firstPersonItemOffsetZ = clamp(firstPersonItemOffsetZ, -2.0F, 2.0F);
        firstPersonItemRotationPitch = clamp(firstPersonItemRotationPitch, -180.0F, 180.0F);
        firstPersonItemRotationRoll = clamp(firstPersonItemRotationRoll, -180.0F, 180.0F);
        firstPersonItemRotationYaw = clamp(firstPersonItemRotationYaw, -180.0F, 180.0F);
        firstPersonItemScale = clamp(firstPersonItemScale, 0.25F, 3.0F);
        uiPixelScale = clamp(uiPixelScale, 1, 4);
        uiRoundness = clamp(uiRoundness, 0, 4);

        // This cannot meet null, because the String pass above has already restored the default. "
        // Extreme" is stored as "extreme", and an unknown value such as "turbo" becomes
        // "balanced".
        String route = optimizationRoute.trim().toLowerCase(Locale.ROOT);
        optimizationRoute = ROUTES.contains(route) ? route : "balanced";
        // A null array or one of the wrong size is replaced by a fresh default grid. This includes
        // the empty array loadPreset makes from a blank value.
        if (crosshairDrawRows == null || crosshairDrawRows.length != CROSSHAIR_DRAW_SIZE) {
            crosshairDrawRows = defaultCrosshairDrawRows();
        }
        // Always a fresh mutable map; entries without a source or target are dropped.
        Map<String, String> rules = new LinkedHashMap<>();
        // A null map becomes empty. Keys and values that are kept are not trimmed, and the copy
        // follows the source map's iteration order; for example, {"a": " ", "b": "c"} leaves only
        // {"b": "c"}.
        if (soundReplacementRules != null) {
            soundReplacementRules.forEach((source, target) -> {
                if (source != null && target != null && !source.isBlank() && !target.isBlank()) {
                    rules.put(source, target);
                }
            });
        }
        soundReplacementRules = rules;
        // Both preset lists come out with exactly three non-null slot maps, so the preset methods
        // can index 0..2 without further checks. Existing slot maps are kept as the same objects.
        crosshairPresets = presetSlots(crosshairPresets);
        hudColorPresets = presetSlots(hudColorPresets);
    }

    public boolean isBelowLowFps(int fps) {
        // Zero or negative fps counts as unknown and never as low. With lowFps at 40, a reading of
        // 39 gives true, while 0 and 40 give false.
        return fps > 0 && fps < lowFps;
    }

    /**
     * 1.0 at unknown fps (0) and from targetFps up, 0.5 at veryLowFps and below, linear between.
     */
    public float getAdaptiveScale(int fps) {
        if (fps <= 0 || fps >= targetFps) {
            return 1.0F;
        }
        // Past the first test fps is below targetFps. Reaching the division therefore means
        // veryLowFps < fps < targetFps, so the divisor is positive.
        if (fps <= veryLowFps || targetFps <= veryLowFps) {
            return 0.5F;
        }
        // With targetFps 60 and veryLowFps 20, fps 40 gives 0.5 + 0.5 × 20 / 40 = 0.75 and fps 30
        // gives 0.625.
        return 0.5F + 0.5F * (fps - veryLowFps) / (float) (targetFps - veryLowFps);
    }

    public boolean isFastRenderingActive() {
        // Reports only the fast-rendering flag; grasstopEnabled is not consulted.
        return grasstopFastRendering;
    }

    public void setOptimizationMasterEnabled(boolean enabled) {
        // Sets only the master switch; the individual optimisation toggles keep their values.
        this.enabled = enabled;
    }

    /**
     * On imposes the Grass-Top profile that HeliumConfigManager.normalizeGrassTopDefaults checks
     * for. Off clears the master and every Grass-Top feature, since HeliumFeatureRouter counts any
     * feature left on as Grass-Top being on.
     */
    public void setGrasstopMasterEnabled(boolean enabled) {
        // With true, the six features from grasstopFastRendering to grasstopWorldCacheTrim go on,
        // while the eight below them are forced off either way. The three entity-culling toggles
        // keep the user's choice. grasstopHomeMode, rendererTelemetryEnabled and the numeric
        // Grass-Top settings are never touched.
        grasstopEnabled = enabled;
        grasstopFastRendering = enabled;
        grasstopRenderOptimizer = enabled;
        grasstopChunkBudgetGuard = enabled;
        grasstopMicroStutterSmoothing = enabled;
        grasstopTextureUploadLimiter = enabled;
        grasstopWorldCacheTrim = enabled;
        grasstopSurfaceScanner = false;
        grasstopChunkStateManager = false;
        grasstopEntityOcclusion = false;
        grasstopVerticalPriority = false;
        grasstopDebugOverlay = false;
        grasstopLightLock = false;
        grasstopTickThrottler = false;
        grasstopChunkHibernation = false;
        // Only switching off clears the culling toggles; switching on leaves them as they were.
        if (!enabled) {
            grasstopArmorStandCulling = false;
            grasstopItemFrameCulling = false;
            grasstopDroppedItemCulling = false;
        }
    }

    public void setGrasstopRendererBundleEnabled(boolean enabled) {
        // Unlike setFastRenderingEngineEnabled, this never touches grasstopEnabled. Turning the
        // bundle on while the master is off leaves the master off.
        grasstopFastRendering = enabled;
        grasstopRenderOptimizer = enabled;
    }

    /**
     * Turning fast rendering on also turns the Grass-Top master on.
     */
    public void setFastRenderingEngineEnabled(boolean enabled) {
        // Turning it off leaves the master and the render optimiser as they are.
        grasstopFastRendering = enabled;
        if (enabled) {
            grasstopEnabled = true;
        }
    }

    public String getGrasstopHomeMode() {
        // validate already restores a null to the default; this fallback covers reads made before
        // validate has run.
        return grasstopHomeMode == null ? "renderer" : grasstopHomeMode;
    }

    /**
     * Unknown modes become "renderer". Like the hub's string setter, this turns the master on.
     */
    public void applyGrasstopHomeMode(String mode) {
        // oneOf trims and lowercases first, so " Booster " is stored as "booster". The master goes
        // on even when the mode fell back to "renderer".
        grasstopHomeMode = oneOf(mode, HOME_MODES, "renderer");
        grasstopEnabled = true;
    }

    public String getInventoryPreviewMode() {
        // Same null fallback as the home mode, for reads made before validate has run.
        return inventoryPreviewMode == null ? "live" : inventoryPreviewMode;
    }

    public void setInventoryPreviewMode(String mode) {
        // Null, blank or unknown input such as "3d" stores "live"; "2D" is accepted and stored as
        // "2d".
        inventoryPreviewMode = oneOf(mode, INVENTORY_PREVIEW_MODES, "live");
    }

    public String getVisualBiomeFogMode() {
        // Same null fallback, for reads made before validate has run.
        return visualBiomeFogMode == null ? "biome" : visualBiomeFogMode;
    }

    public void setVisualBiomeFogMode(String mode) {
        // "Tint" is stored as "tint"; anything outside biome, global and tint stores "biome".
        visualBiomeFogMode = oneOf(mode, BIOME_FOG_MODES, "biome");
    }

    public String getFirstPersonItemTransformTarget() {
        // A blank value also counts as unset here, while a stored non-blank value is returned
        // without trimming.
        return firstPersonItemTransformTarget == null || firstPersonItemTransformTarget.isBlank() ? "all" : firstPersonItemTransformTarget;
    }

    public void setFirstPersonItemTransformTarget(String target) {
        // Any non-blank target is accepted after trimming and lowercasing, without checking it
        // against a list.
        firstPersonItemTransformTarget = target == null || target.isBlank() ? "all" : target.trim().toLowerCase(Locale.ROOT);
    }

    public String getFirstPersonItemCustomIds() {
        return firstPersonItemCustomIds == null ? "" : firstPersonItemCustomIds;
    }

    /**
     * Accepts ids separated by commas, spaces or line breaks and stores them one per line.
     */
    public void setFirstPersonItemCustomIds(String ids) {
        // split yields an empty first element when the input starts with a separator, and the
        // filter drops it. For example, ",stick  apple" followed by a line break and "bow" is
        // stored as three lines: stick, apple, bow. An all-blank input stores "". Ids are neither
        // lowercased nor checked.
        firstPersonItemCustomIds = ids == null ? "" : Arrays.stream(ids.split("[,\\s]+"))
                .filter(id -> !id.isBlank())
                .collect(Collectors.joining("\n"));
    }

    public String getFirstPersonItemTransformOverrides() {
        return firstPersonItemTransformOverrides == null ? "" : firstPersonItemTransformOverrides;
    }

    public void setFirstPersonItemTransformOverrides(String overrides) {
        // Stored verbatim; only null is replaced, with "".
        firstPersonItemTransformOverrides = overrides == null ? "" : overrides;
    }

    /**
     * Puts every anchor and offset of the HUD elements back to its default (the values the GUI
     * editor's per-element reset uses).
     */
    public void resetUiLayout() {
        try {
            // Besides the HUD card anchors and offsets, this also resets the crosshair,
            // bow-overlay and crossbow-overlay offsets, because their names end the same way.
            // Enabled flags and colours are left alone.
            for (Field field : LAYOUT_FIELDS) {
                field.setInt(this, field.getInt(DEFAULTS));
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException("Cannot reset layout fields", ex);
        }
    }

    public void saveCrosshairPreset(int slot) {
        // savePreset hands back the normalised three-slot list, which replaces the field. The
        // first save therefore also repairs a null or short list read from disk.
        crosshairPresets = savePreset(crosshairPresets, slot, HeliumConfig::isCrosshairPresetField);
    }

    public void loadCrosshairPreset(int slot) {
        // Writes the stored values into this instance. crosshairPresetIndex is not changed,
        // because isCrosshairPresetField excludes names that start with crosshairPreset.
        loadPreset(crosshairPresets, slot, HeliumConfig::isCrosshairPresetField);
    }

    public void saveHudColorPreset(int slot) {
        // Same flow as the crosshair presets, with isHudColorPresetField choosing the fields.
        hudColorPresets = savePreset(hudColorPresets, slot, HeliumConfig::isHudColorPresetField);
    }

    public void loadHudColorPreset(int slot) {
        loadPreset(hudColorPresets, slot, HeliumConfig::isHudColorPresetField);
    }

    // Colour getters: packed ARGB from the channel fields; see color for the rainbow option.
    public int getBlockOutlineColor() {
        // With rainbow on, each call reads the clock, so two calls a moment apart can return
        // different colours.
        return color(blockOutlineColorR, blockOutlineColorG, blockOutlineColorB, blockOutlineColorA, blockOutlineColorRainbow, blockOutlineColorRainbowSpeed);
    }

    public int getBowOverlayAccentColor() {
        return color(bowOverlayAccentColorR, bowOverlayAccentColorG, bowOverlayAccentColorB, bowOverlayAccentColorA, bowOverlayAccentColorRainbow, bowOverlayAccentColorRainbowSpeed);
    }

    public int getBowOverlayAccentDimColor() {
        return color(bowOverlayAccentDimColorR, bowOverlayAccentDimColorG, bowOverlayAccentDimColorB, bowOverlayAccentDimColorA, bowOverlayAccentDimColorRainbow, bowOverlayAccentDimColorRainbowSpeed);
    }

    public int getBowOverlayFrameColor() {
        return color(bowOverlayFrameColorR, bowOverlayFrameColorG, bowOverlayFrameColorB, bowOverlayFrameColorA, bowOverlayFrameColorRainbow, bowOverlayFrameColorRainbowSpeed);
    }

    public int getBowOverlayWarningColor() {
        return color(bowOverlayWarningColorR, bowOverlayWarningColorG, bowOverlayWarningColorB, bowOverlayWarningColorA, bowOverlayWarningColorRainbow, bowOverlayWarningColorRainbowSpeed);
    }

    public int getCombatHudBackgroundColor() {
        return color(combatHudBackgroundColorR, combatHudBackgroundColorG, combatHudBackgroundColorB, combatHudBackgroundColorA, combatHudBackgroundColorRainbow, combatHudBackgroundColorRainbowSpeed);
    }

    public int getCombatHudBarBaseColor() {
        return color(combatHudBarBaseColorR, combatHudBarBaseColorG, combatHudBarBaseColorB, combatHudBarBaseColorA, combatHudBarBaseColorRainbow, combatHudBarBaseColorRainbowSpeed);
    }

    public int getCombatHudBarHighColor() {
        return color(combatHudBarHighColorR, combatHudBarHighColorG, combatHudBarHighColorB, combatHudBarHighColorA, combatHudBarHighColorRainbow, combatHudBarHighColorRainbowSpeed);
    }

    public int getCombatHudBarLowColor() {
        return color(combatHudBarLowColorR, combatHudBarLowColorG, combatHudBarLowColorB, combatHudBarLowColorA, combatHudBarLowColorRainbow, combatHudBarLowColorRainbowSpeed);
    }

    public int getCombatHudBarMediumColor() {
        return color(combatHudBarMediumColorR, combatHudBarMediumColorG, combatHudBarMediumColorB, combatHudBarMediumColorA, combatHudBarMediumColorRainbow, combatHudBarMediumColorRainbowSpeed);
    }

    public int getCombatHudBorderColor() {
        return color(combatHudBorderColorR, combatHudBorderColorG, combatHudBorderColorB, combatHudBorderColorA, combatHudBorderColorRainbow, combatHudBorderColorRainbowSpeed);
    }

    public int getCombatHudCritColor() {
        return color(combatHudCritColorR, combatHudCritColorG, combatHudCritColorB, combatHudCritColorA, combatHudCritColorRainbow, combatHudCritColorRainbowSpeed);
    }

    public int getCombatHudTextColor() {
        return color(combatHudTextColorR, combatHudTextColorG, combatHudTextColorB, combatHudTextColorA, combatHudTextColorRainbow, combatHudTextColorRainbowSpeed);
    }

    public int getCrossbowOverlayBarBaseColor() {
        return color(crossbowOverlayBarBaseColorR, crossbowOverlayBarBaseColorG, crossbowOverlayBarBaseColorB, crossbowOverlayBarBaseColorA, crossbowOverlayBarBaseColorRainbow, crossbowOverlayBarBaseColorRainbowSpeed);
    }

    public int getCrossbowOverlayFrameColor() {
        return color(crossbowOverlayFrameColorR, crossbowOverlayFrameColorG, crossbowOverlayFrameColorB, crossbowOverlayFrameColorA, crossbowOverlayFrameColorRainbow, crossbowOverlayFrameColorRainbowSpeed);
    }

    public int getCrossbowOverlayLineColor() {
        return color(crossbowOverlayLineColorR, crossbowOverlayLineColorG, crossbowOverlayLineColorB, crossbowOverlayLineColorA, crossbowOverlayLineColorRainbow, crossbowOverlayLineColorRainbowSpeed);
    }

    public int getCrossbowOverlayMaskColor() {
        return color(crossbowOverlayMaskColorR, crossbowOverlayMaskColorG, crossbowOverlayMaskColorB, crossbowOverlayMaskColorA, crossbowOverlayMaskColorRainbow, crossbowOverlayMaskColorRainbowSpeed);
    }

    public int getCrossbowOverlayTickColor() {
        return color(crossbowOverlayTickColorR, crossbowOverlayTickColorG, crossbowOverlayTickColorB, crossbowOverlayTickColorA, crossbowOverlayTickColorRainbow, crossbowOverlayTickColorRainbowSpeed);
    }

    public int getCrossbowRangeAssistColor() {
        return color(crossbowRangeAssistColorR, crossbowRangeAssistColorG, crossbowRangeAssistColorB, crossbowRangeAssistColorA, crossbowRangeAssistColorRainbow, crossbowRangeAssistColorRainbowSpeed);
    }

    public int getCrossbowRangeAssistWarningColor() {
        return color(crossbowRangeAssistWarningColorR, crossbowRangeAssistWarningColorG, crossbowRangeAssistWarningColorB, crossbowRangeAssistWarningColorA, crossbowRangeAssistWarningColorRainbow, crossbowRangeAssistWarningColorRainbowSpeed);
    }

    public int getCrosshairBlockColor() {
        return color(crosshairBlockColorR, crosshairBlockColorG, crosshairBlockColorB, crosshairBlockColorA, crosshairBlockColorRainbow, crosshairBlockColorRainbowSpeed);
    }

    public int getCrosshairColor() {
        return color(crosshairColorR, crosshairColorG, crosshairColorB, crosshairColorA, crosshairColorRainbow, crosshairColorRainbowSpeed);
    }

    public int getCrosshairEntityColor() {
        return color(crosshairEntityColorR, crosshairEntityColorG, crosshairEntityColorB, crosshairEntityColorA, crosshairEntityColorRainbow, crosshairEntityColorRainbowSpeed);
    }

    public int getCrosshairHitColor() {
        return color(crosshairHitColorR, crosshairHitColorG, crosshairHitColorB, crosshairHitColorA, crosshairHitColorRainbow, crosshairHitColorRainbowSpeed);
    }

    public int getCrosshairOutlineColor() {
        return color(crosshairOutlineColorR, crosshairOutlineColorG, crosshairOutlineColorB, crosshairOutlineColorA, crosshairOutlineColorRainbow, crosshairOutlineColorRainbowSpeed);
    }

    public int getHeartContainerColor() {
        return color(heartContainerColorR, heartContainerColorG, heartContainerColorB, heartContainerColorA, heartContainerColorRainbow, heartContainerColorRainbowSpeed);
    }

    public int getHeartFillColor() {
        return color(heartFillColorR, heartFillColorG, heartFillColorB, heartFillColorA, heartFillColorRainbow, heartFillColorRainbowSpeed);
    }

    public int getHotbarBackgroundColor() {
        return color(hotbarBackgroundColorR, hotbarBackgroundColorG, hotbarBackgroundColorB, hotbarBackgroundColorA, hotbarBackgroundColorRainbow, hotbarBackgroundColorRainbowSpeed);
    }

    public int getHotbarSelectedColor() {
        return color(hotbarSelectedColorR, hotbarSelectedColorG, hotbarSelectedColorB, hotbarSelectedColorA, hotbarSelectedColorRainbow, hotbarSelectedColorRainbowSpeed);
    }

    public int getHotbarSlotColor() {
        return color(hotbarSlotColorR, hotbarSlotColorG, hotbarSlotColorB, hotbarSlotColorA, hotbarSlotColorRainbow, hotbarSlotColorRainbowSpeed);
    }

    public int getNameplateTextColor() {
        return color(nameplateTextColorR, nameplateTextColorG, nameplateTextColorB, nameplateTextColorA, nameplateTextColorRainbow, nameplateTextColorRainbowSpeed);
    }

    public int getUiMenuAccentColor() {
        return color(uiMenuAccentColorR, uiMenuAccentColorG, uiMenuAccentColorB, uiMenuAccentColorA, uiMenuAccentColorRainbow, uiMenuAccentColorRainbowSpeed);
    }

    /**
     * The accent blended 45% toward opaque white, as HeliumUiUtils.resolveConfiguredPalette does.
     */
    public int getUiMenuAccentBrightColor() {
        // The default accent (90, 140, 255, 255) gives 90 + 165 × 0.45 ≈ 164, 140 + 115 × 0.45 ≈
        // 192, 255 and 255, which is 0xFFA4C0FF. With rainbow on, the blend follows the moving
        // hue.
        return lerpColor(getUiMenuAccentColor(), 0xFFFFFFFF, 0.45F);
    }

    public int getUiOverlayColor() {
        return color(uiOverlayColorR, uiOverlayColorG, uiOverlayColorB, uiOverlayColorA, uiOverlayColorRainbow, uiOverlayColorRainbowSpeed);
    }

    public int getUiOverlayGradientColor() {
        return color(uiOverlayGradientColorR, uiOverlayGradientColorG, uiOverlayGradientColorB, uiOverlayGradientColorA, uiOverlayGradientColorRainbow, uiOverlayGradientColorRainbowSpeed);
    }

    public int getVisualAtmosphereColor() {
        return color(visualAtmosphereColorR, visualAtmosphereColorG, visualAtmosphereColorB, visualAtmosphereColorA, visualAtmosphereColorRainbow, visualAtmosphereColorRainbowSpeed);
    }

    public int getVisualAtmosphereEndColor() {
        return color(visualAtmosphereEndColorR, visualAtmosphereEndColorG, visualAtmosphereEndColorB, visualAtmosphereEndColorA, visualAtmosphereEndColorRainbow, visualAtmosphereEndColorRainbowSpeed);
    }

    public int getVisualAtmosphereNetherColor() {
        return color(visualAtmosphereNetherColorR, visualAtmosphereNetherColorG, visualAtmosphereNetherColorB, visualAtmosphereNetherColorA, visualAtmosphereNetherColorRainbow, visualAtmosphereNetherColorRainbowSpeed);
    }

    public int getVisualAtmosphereOtherColor() {
        return color(visualAtmosphereOtherColorR, visualAtmosphereOtherColorG, visualAtmosphereOtherColorB, visualAtmosphereOtherColorA, visualAtmosphereOtherColorRainbow, visualAtmosphereOtherColorRainbowSpeed);
    }

    public int getVisualAtmosphereOverworldColor() {
        return color(visualAtmosphereOverworldColorR, visualAtmosphereOverworldColorG, visualAtmosphereOverworldColorB, visualAtmosphereOverworldColorA, visualAtmosphereOverworldColorRainbow, visualAtmosphereOverworldColorRainbowSpeed);
    }

    public int getVisualBiomeFogColor() {
        return color(visualBiomeFogColorR, visualBiomeFogColorG, visualBiomeFogColorB, visualBiomeFogColorA, visualBiomeFogColorRainbow, visualBiomeFogColorRainbowSpeed);
    }

    public int getVisualColorBlueTargetColor() {
        // No rainbow flag exists for the hue targets, so this always returns the clamped stored
        // channels.
        return toColor(visualColorBlueTargetR, visualColorBlueTargetG, visualColorBlueTargetB, visualColorBlueTargetA);
    }

    public int getVisualColorCyanTargetColor() {
        return toColor(visualColorCyanTargetR, visualColorCyanTargetG, visualColorCyanTargetB, visualColorCyanTargetA);
    }

    public int getVisualColoredLightingColor() {
        return color(visualColoredLightingColorR, visualColoredLightingColorG, visualColoredLightingColorB, visualColoredLightingColorA, visualColoredLightingColorRainbow, visualColoredLightingColorRainbowSpeed);
    }

    public int getVisualColorGreenTargetColor() {
        return toColor(visualColorGreenTargetR, visualColorGreenTargetG, visualColorGreenTargetB, visualColorGreenTargetA);
    }

    public int getVisualColorMagentaTargetColor() {
        return toColor(visualColorMagentaTargetR, visualColorMagentaTargetG, visualColorMagentaTargetB, visualColorMagentaTargetA);
    }

    public int getVisualColorRedTargetColor() {
        return toColor(visualColorRedTargetR, visualColorRedTargetG, visualColorRedTargetB, visualColorRedTargetA);
    }

    public int getVisualColorTintColor() {
        // With the default alpha of 0, the default tint packs as 0x00FFFFFF.
        return toColor(visualColorTintR, visualColorTintG, visualColorTintB, visualColorTintA);
    }

    public int getVisualColorYellowTargetColor() {
        return toColor(visualColorYellowTargetR, visualColorYellowTargetG, visualColorYellowTargetB, visualColorYellowTargetA);
    }

    public int getVisualGrassColor() {
        // The default grass colour (120, 200, 80, 255) packs as 0xFF78C850.
        return toColor(visualGrassColorR, visualGrassColorG, visualGrassColorB, visualGrassColorA);
    }

    private static boolean isCrosshairPresetField(String name) {
        // Matches every crosshair setting, crosshairDrawRows included, but not
        // crosshairPresetIndex or crosshairPresets. The crossbow fields fall outside as well,
        // because "crossbow" and "crosshair" differ at the sixth letter, and customCrosshair
        // starts with "custom".
        return name.startsWith("crosshair") && !name.startsWith("crosshairPreset");
    }

    /**
     * The HUD colours: every colour field outside the world visuals, without the feature toggles.
     */
    private static boolean isHudColorPresetField(String name) {
        // These are name tests only. crosshairUseTargetColors and combatHudUseCrosshairColors are
        // booleans but contain "Color", so they are saved too, along with every ...Rainbow flag
        // and ...RainbowSpeed. hudColorPresets also matches but is skipped, because savePreset
        // stores no lists. The custom prefix drops customHeartColors.
        return name.contains("Color") && !name.startsWith("visual") && !name.startsWith("custom");
    }

    /**
     * Stores the matching boolean, int, float, String and int[] fields as text in the slot.
     * Slots outside 0..2 are ignored.
     */
    private List<Map<String, String>> savePreset(List<Map<String, String>> presets, int slot, Predicate<String> include) {
        // The list is normalised first, so even an ignored slot number returns a full three-slot
        // list for the caller to store.
        List<Map<String, String>> slots = presetSlots(presets);
        if (slot < 0 || slot >= PRESET_SLOTS) {
            return slots;
        }
        // A fresh map replaces the slot, so names left over from an earlier save of that slot do
        // not linger.
        Map<String, String> values = new LinkedHashMap<>();
        try {
            // Unlike applyFrom, this uses getFields, which lists public fields only. include tests
            // the bare field name.
            for (Field field : HeliumConfig.class.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !include.test(field.getName())) {
                    continue;
                }
                Object value = field.get(this);
                if (value instanceof int[] rows) {
                    // Arrays are stored as comma-joined decimals; the default draw grid saves as
                    // "32,32,32,32,0,1935,0,32,32,32,32".
                    values.put(field.getName(), Arrays.stream(rows).mapToObj(String::valueOf).collect(Collectors.joining(",")));
                } else if (value != null && (field.getType().isPrimitive() || value instanceof String)) {
                    // Primitive values arrive boxed, and String.valueOf gives text such as "true",
                    // "5" or "1.0", which loadPreset parses back. Maps, lists and null Strings are
                    // left out.
                    values.put(field.getName(), String.valueOf(value));
                }
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException("Cannot read preset fields", ex);
        }
        // Only this slot changes; the other two maps are the same objects as before.
        slots.set(slot, values);
        return slots;
    }

    /**
     * An empty or missing slot changes nothing; names that are gone or values that do not parse
     * are skipped.
     */
    private void loadPreset(List<Map<String, String>> presets, int slot, Predicate<String> include) {
        // The list is indexed as given, without presetSlots, so a null, short or unfilled list
        // means there is nothing to load.
        if (presets == null || slot < 0 || slot >= presets.size() || presets.get(slot) == null) {
            return;
        }
        for (Map.Entry<String, String> entry : presets.get(slot).entrySet()) {
            String value = entry.getValue();
            // Entries whose name no longer passes the filter are ignored even if they are stored,
            // so a preset never writes outside its own group.
            if (entry.getKey() == null || value == null || !include.test(entry.getKey())) {
                continue;
            }
            try {
                // getField finds public fields only. A name that no longer exists throws
                // NoSuchFieldException, which is caught below, so an older preset still loads the
                // fields that remain.
                Field field = HeliumConfig.class.getField(entry.getKey());
                Class<?> type = field.getType();
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (type == boolean.class) {
                    // parseBoolean gives true only for "true", in any case; any other text loads
                    // as false instead of being skipped.
                    field.setBoolean(this, Boolean.parseBoolean(value));
                } else if (type == int.class) {
                    // Nothing here clamps, so a number outside its range is stored as parsed and
                    // stays that way until validate next runs.
                    field.setInt(this, Integer.parseInt(value.trim()));
                } else if (type == float.class) {
                    field.setFloat(this, Float.parseFloat(value.trim()));
                } else if (type == String.class) {
                    field.set(this, value);
                } else if (type == int[].class) {
                    // A single bad element such as "32,x" makes parseInt throw and leaves the
                    // whole array unchanged. A blank value gives an empty array, which validate
                    // later replaces with the default grid.
                    field.set(this, value.isBlank() ? new int[0] : Arrays.stream(value.split(",")).map(String::trim).mapToInt(Integer::parseInt).toArray());
                }
            } catch (NoSuchFieldException | IllegalAccessException | NumberFormatException ignored) {
            }
        }
    }

    /**
     * Exactly three slots, an empty map for each missing one.
     */
    private static List<Map<String, String>> presetSlots(List<Map<String, String>> presets) {
        // A new list is returned each time, so the caller can set slots even when the list it
        // passed cannot be changed. The slot maps themselves are reused, not copied. Slots past
        // the third are dropped: a five-slot list comes back holding its first three.
        List<Map<String, String>> slots = new ArrayList<>();
        for (int i = 0; i < PRESET_SLOTS; i++) {
            Map<String, String> slot = presets != null && i < presets.size() ? presets.get(i) : null;
            slots.add(slot == null ? new LinkedHashMap<>() : slot);
        }
        return slots;
    }

    private static List<Map<String, String>> emptyPresets() {
        // Each new instance gets its own three empty maps, so no two instances share preset
        // storage.
        return presetSlots(null);
    }

    /**
     * int arrays are cloned. Maps and lists are rebuilt as LinkedHashMap and ArrayList with every
     * element copied recursively, so crosshairPresets gets new slot maps. Strings and boxed
     * primitives cannot change and are returned as they are.
     */
    private static Object copyValue(Object value) {
        if (value instanceof int[] array) {
            return array.clone();
        }
        if (value instanceof Map<?, ?> map) {
            Map<Object, Object> copy = new LinkedHashMap<>();
            // Only the values are copied; the keys are reused as they are.
            map.forEach((key, entry) -> copy.put(key, copyValue(entry)));
            return copy;
        }
        if (value instanceof List<?> list) {
            List<Object> copy = new ArrayList<>();
            list.forEach(entry -> copy.add(copyValue(entry)));
            return copy;
        }
        return value;
    }

    /**
     * Runs during class initialisation, and List.copyOf makes the result unmodifiable. Because
     * getFields lists public fields only, a non-public setting would never join these groups, so
     * it would not be clamped, reset or repaired.
     */
    private static List<Field> fieldsMatching(Class<?> type, String nameRegex) {
        List<Field> fields = new ArrayList<>();
        for (Field field : HeliumConfig.class.getFields()) {
            // The type test is exact, so an Integer or long field with a matching name would be
            // left out.
            if (field.getType() == type && !Modifier.isStatic(field.getModifiers()) && field.getName().matches(nameRegex)) {
                fields.add(field);
            }
        }
        return List.copyOf(fields);
    }

    private static String oneOf(String value, List<String> allowed, String fallback) {
        // Null becomes "", which none of the allowed lists contains, so it takes the fallback.
        String normalized = value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
        return allowed.contains(normalized) ? normalized : fallback;
    }

    /**
     * With rainbow on, the RGB channels are replaced by a full-saturation hue that goes round at
     * the given speed; alpha is kept.
     */
    private static int color(int r, int g, int b, int a, boolean rainbow, float speed) {
        if (!rainbow) {
            return toColor(r, g, b, a);
        }
        // turns counts hue cycles on the shared clock. With speed 1.0 and a clock of 5000 ms,
        // turns is 1.25 and the hue is 0.25; at speed 2.0 the same clock gives 2.5 and a hue of
        // 0.5. Every rainbow colour with the same speed shows the same hue at the same moment.
        double turns = System.currentTimeMillis() * (double) speed / RAINBOW_PERIOD_MS;
        // hueToRgb returns no alpha byte, so the clamped alpha is ORed on top.
        return clamp(a, 0, 255) << 24 | hueToRgb((float) (turns - Math.floor(turns)));
    }

    private static int hueToRgb(float hue) {
        float sector = hue * 6.0F;
        // Rounding to float can turn a fraction just below 1 into exactly 1.0, which gives sector
        // 6. Capping the index at 5 gives rising 255 and falling 0 in the last case, which is pure
        // red, the same as hue 0.
        int index = Math.min(5, (int) sector);
        // A hue of 0.25 gives sector 1.5, index 1, rising round(127.5) = 128 and falling 127, so
        // case 1 yields red 127, green 255 and blue 0.
        int rising = Math.round((sector - index) * 255.0F);
        int falling = 255 - rising;
        // The six cases walk from red through yellow, green, cyan, blue and magenta back to red;
        // in each, one channel is at 255, one ramps and one is at 0.
        return switch (index) {
            case 0 -> 255 << 16 | rising << 8;
            case 1 -> falling << 16 | 255 << 8;
            case 2 -> 255 << 8 | rising;
            case 3 -> falling << 8 | 255;
            case 4 -> rising << 16 | 255;
            default -> 255 << 16 | falling;
        };
    }

    /**
     * Blends all four bytes, alpha included. For t in 0..1 each rounded channel stays within
     * 0..255, so no carry crosses into the next byte.
     */
    private static int lerpColor(int from, int to, float t) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            // The unsigned shift and the mask read each byte as 0..255, including the alpha of a
            // negative packed colour.
            int start = (from >>> shift) & 0xFF;
            int end = (to >>> shift) & 0xFF;
            result |= Math.round(start + (end - start) * t) << shift;
        }
        return result;
    }

    private static int clamp(int value, int min, int max) {
        // If min exceeded max the result would be min. Every call here passes min ≤ max, the
        // idle-cap call included, because the active cap is at least 30.
        return Math.max(min, Math.min(max, value));
    }

    private static float clamp(float value, float min, float max) {
        // Math.min and Math.max pass NaN through, so NaN is caught first and mapped to min; a NaN
        // zoomMultiplier becomes 0.1. Infinities clamp to the nearer bound.
        return Float.isNaN(value) ? min : Math.max(min, Math.min(max, value));
    }
}
