package org.norteto.helium.client.screen;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_342;
import net.minecraft.class_437;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

/**
 * Screen for one config section, with a sidebar that switches sections and a search that also
 * reaches entries from the other sections.
 */
@Environment(EnvType.CLIENT)
public class HeliumSectionMenuScreen extends class_437 {
    private static final int PANEL_PADDING = 18;
    private static final int SIDEBAR_WIDTH = 146;
    private static final int SIDEBAR_BUTTON_HEIGHT = 22;
    private static final int SIDEBAR_GAP = 6;
    private static final int CONTENT_GAP = 14;
    private static final int CONTENT_TOP_PADDING = 16;
    private static final int CONTENT_BOTTOM_PADDING = 12;
    private static final int BASE_PANEL_WIDTH = 736;
    private static final int BASE_PANEL_HEIGHT = 486;
    private static final int CARD_HEIGHT = 64;
    private static final int SLIDER_CARD_HEIGHT = 76;
    private static final int ROW_GAP = 10;

    private static final int HEADER_HEIGHT = 58;
    private static final int SEARCH_HEIGHT = 24;

    private static final int PANEL_BORDER = -871756012;
    private static final int PANEL_BG_TOP = -535816418;
    private static final int PANEL_BG_BOTTOM = -535552217;
    private static final int PANEL_GLOW_TOP = 1428989857;
    private static final int PANEL_GLOW_BOTTOM = 286267423;
    private static final int HEADER_BG_TOP = -15171958;
    private static final int HEADER_BG_BOTTOM = -15778490;
    private static final int CARD_BG = -15064020;
    private static final int CARD_BG_HOVER = -14405059;
    private static final int CARD_BG_ACTIVE = -14729657;
    private static final int CARD_ACCENT = -14713978;
    private static final int CARD_ACCENT_BRIGHT = -13186114;
    private static final int TEXT_PRIMARY = -1378310;
    private static final int TEXT_MUTED = -6311499;

    private static final int TOGGLE_ON = -14900340;
    private static final int TOGGLE_OFF = -14273733;
    private static final int TOGGLE_KNOB_ON = -1245190;
    private static final int TOGGLE_KNOB_OFF = -4932158;

    private static final int SLIDER_TRACK = -15854308;
    private static final int SLIDER_FILL = -14700900;
    private static final int SLIDER_KNOB = -1378310;
    private static final float SCROLL_SMOOTHING_SPEED = 18.0f;
    private static final float SCROLL_SNAP_DISTANCE = 0.35f;

    @Environment(EnvType.CLIENT)
    public enum Section {
        UI(class_2561.method_43470("Home")),
        ENABLED(class_2561.method_43470("Enabled")),
        OPTIMIZATION(class_2561.method_43470("Performance")),
        GRASSTOP(class_2561.method_43470("Grasstop")),
        VISUAL(class_2561.method_43470("World Visuals")),
        VISUAL_ADDONS(class_2561.method_43470("Camera & FX")),
        COMBAT(class_2561.method_43470("Combat HUD")),
        PROFILES(class_2561.method_43470("Profiles")),
        MODS(class_2561.method_43470("Installed Mods")),
        OTHER(class_2561.method_43470("Utilities"));

        private final class_2561 title;

        Section(class_2561 title) {
            this.title = title;
        }
    }

    private static final String[] SIMPLE_VISUAL_ADDONS_HIDDEN_LABELS = new String[]{
        "dynamic strength", "cursor bobbing",
        "extra particles", "cursor bob strength", "particle rate", "cursor bob speed",
        "zoom in smooth", "zoom out smooth", "sensitivity mode", "sens smooth",
        "atmosphere per dimension", "atmosphere (overworld)", "atmosphere (nether)", "atmosphere (end)", "atmosphere (other)",
        "biome fog"
    };

    private static final String[] SIMPLE_OTHER_HIDDEN_LABELS = new String[]{
        "auto shadows", "no shadows", "disable fire overlay",
        "disable weather", "auto weather", "disable clouds", "auto clouds", "disable block cracks"
    };

    private static final Set<String> MANUAL_ENABLED_FIELDS = new HashSet<>(Arrays.asList(
        "enabled", "grasstopFastRendering", "adaptiveScaling", "disableAllParticles", "throttleParticles", "cullBehindCamera",
        "cullBlockEntitiesBehindCamera",
        "disableBlockEntityAnimations", "disableItemGlint", "disableAnimatedTextures",
        "adaptiveDisableAnimatedTextures", "disableBeaconBeams", "adaptiveDisableBeaconBeams",
        "disableMapRendering", "adaptiveDisableMapRendering",
        "grasstopEnabled", "grasstopSurfaceScanner", "grasstopChunkStateManager",
        "grasstopTickThrottler", "grasstopDebugOverlay", "grasstopRenderOptimizer",
        "grasstopEntityOcclusion", "grasstopVerticalPriority", "grasstopLightLock",
        "grasstopChunkHibernation", "customCrosshair", "customBlockOutline",
        "customHotbar", "customHeartColors", "uiOverlayEnabled",
        "quickToggleBarEnabled", "bowOverlayEnabled", "crossbowOverlayEnabled",
        "disableSky", "disableEndSky", "disableCelestialBodies", "disableEndSkyGlow", "disableAllFog",
        "disableWaterFog", "disableLavaFog", "disablePowderSnowFog",
        "disableVignetteOverlay", "disablePortalOverlay", "disableNauseaOverlay",
        "disableSpyglassOverlay", "disableStatusEffectOverlay", "disableBossBars",
        "disableScoreboard", "disableEntityNameplates",
        "visualCameraShake", "visualDynamicCameraShake", "zoomEnabled", "zoomSmoothEnabled", "zoomScrollAdjustEnabled",
        "zoomMouseSensitivityEnabled", "visualParticles", "visualCustomLighting", "visualColoredLighting",
        "visualAtmosphereTint", "visualAtmospherePerDimension", "visualBiomeFog", "visualSkyEnhancer",
        "combatHudEnabled", "shieldReadySound", "combatHudShowDamage", "combatHudShowCritIndicator", "combatHudShowCooldownPercent",
        "combatHudShowBar", "combatHudAutoHide", "combatHudShowAttackState",
        "combatHudBarFillRightToLeft", "combatHudUseCrosshairColors",
        "disableEntityShadows", "adaptiveDisableShadows", "disableEntityFireOverlay",
        "disableWeatherEffects", "adaptiveDisableWeather", "disableClouds", "adaptiveDisableClouds",
        "disableBlockBreakingOverlay",
        "skipLightmapUpdates", "fullbright"
    ));

    private static final BooleanSupplier ALWAYS_ENABLED = () -> true;
    private static final class_2960 GRASSTOP_LOGO = class_2960.method_60655("helium", "textures/grasstop_logo.png");

    private final class_437 parent;
    private final HeliumConfig config;
    private final Section section;
    private final String initialSearchQuery;
    /**
     * allEntries holds the open section's entries and globalSearchEntries holds shortcut entries
     * from the other sections; init refills both.
     */
    private final List<MenuEntry> allEntries = new ArrayList<>();
    private final List<MenuEntry> globalSearchEntries = new ArrayList<>();
    private final List<MenuEntry> entries = new ArrayList<>();
    private final List<SidebarButton> sidebarButtons = new ArrayList<>();

    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int contentX;
    private int contentWidth;
    private int searchX;
    private int searchY;
    private int searchWidth;
    private int contentTopBase;
    private int contentBottomBase;
    private int cardWidth;

    private long openTimeMs;

    private MenuEntry draggingSlider;
    private float uiScale = 1.0f;
    private int virtualWidth;
    private int virtualHeight;
    private float scrollOffset;
    private float targetScrollOffset;
    private float maxScroll;
    private long lastScrollAnimationTimeMs;
    private String hoveredEntryLabel;
    private String searchQuery = "";
    private boolean searchFocused;
    private int searchMatchCount;
    private class_342 searchFieldWidget;
    private boolean syncingSearchField;
    private boolean grasstopLogoAvailable;
    private HeliumUiTheme uiTheme = HeliumUiTheme.AURORA;
    private boolean roundedGlassTheme = false;

    /**
     * Theme colors held as instance fields so that the selected theme's
     * palette can replace the defaults.
     */
    private int panelBorderColor    = PANEL_BORDER;
    private int panelBgTopColor     = PANEL_BG_TOP;
    private int panelBgBottomColor  = PANEL_BG_BOTTOM;
    private int cardBgColor         = CARD_BG;
    private int cardBgHoverColor    = CARD_BG_HOVER;
    private int cardBgActiveColor   = CARD_BG_ACTIVE;
    private int textPrimaryColor    = TEXT_PRIMARY;
    private int textMutedColor      = TEXT_MUTED;
    private int toggleKnobOnColor   = TOGGLE_KNOB_ON;
    private int toggleKnobOffColor  = TOGGLE_KNOB_OFF;
    private int sliderTrackColor    = SLIDER_TRACK;
    private int sliderKnobColor     = SLIDER_KNOB;

    /**
     * Palette-specific colors, so the Grasstop palette and the main theme
     * palette both drive the same rendering code.
     */
    private int headerTopColor      = HEADER_BG_TOP;
    private int headerBottomColor   = HEADER_BG_BOTTOM;
    private int accentColor         = CARD_ACCENT;
    private int accentBrightColor   = CARD_ACCENT_BRIGHT;
    private int toggleOnColor       = TOGGLE_ON;
    private int toggleOffColor      = TOGGLE_OFF;
    private int sliderFillColor     = SLIDER_FILL;
    private int glowTopColor        = PANEL_GLOW_TOP;
    private int glowBottomColor     = PANEL_GLOW_BOTTOM;

    // Where populateSectionEntries adds entries, for which section, and whether as search shortcuts
    private List<MenuEntry> buildTargetEntries = allEntries;
    private Section buildSection;
    private boolean buildShortcuts;

    public HeliumSectionMenuScreen(class_437 parent, Section section) {
        this(parent, section, "");
    }

    public HeliumSectionMenuScreen(class_437 parent, Section section, String initialSearchQuery) {
        super(section.title);
        this.parent = parent;
        this.section = section;
        this.config = HeliumConfigManager.get();
        // A null query becomes "" so the isBlank checks in init can never hit null.
        this.initialSearchQuery = initialSearchQuery == null ? "" : initialSearchQuery;
        this.buildSection = section;
    }

    @Override
    protected void method_25426() {
        // Init can run more than once on the same screen, so every list is cleared first; without
        // this, entries and sidebar buttons would pile up.
        allEntries.clear();
        globalSearchEntries.clear();
        entries.clear();
        sidebarButtons.clear();
        // Any slider drag or hover is dropped because the entries it pointed at were just cleared.
        draggingSlider = null;
        hoveredEntryLabel = null;
        searchFocused = false;
        // A query already typed survives re-init; the initial query only fills in when nothing has
        // been typed.
        if (this.searchQuery.isBlank() && !this.initialSearchQuery.isBlank()) {
            this.searchQuery = this.initialSearchQuery;
        }
        openTimeMs = class_156.method_658();
        // The scroll animation clock starts at open time, so the first frame's time step is not
        // measured from zero.
        lastScrollAnimationTimeMs = openTimeMs;
        // The logo is only looked up for the Grasstop section, and only when field_22787 is
        // non-null and the resource is found.
        grasstopLogoAvailable = section == Section.GRASSTOP && field_22787 != null && field_22787.method_1478().method_14486(GRASSTOP_LOGO).isPresent();

        // Resolve the active UI theme and apply its palette
        uiTheme = HeliumUiTheme.fromId(resolveThemeId());
        roundedGlassTheme = uiTheme.usesGlass();
        // The Grasstop section takes its own palette from the theme; every other section uses the
        // default palette.
        HeliumUiTheme.Palette palette = (section == Section.GRASSTOP)
                ? uiTheme.grasstopPalette()
                : uiTheme.defaultPalette();
        applyTheme(palette);
        // Runs after applyTheme, so the palette cannot replace whatever override this sets.
        applyCustomAccentOverride();

        // The panel keeps an 18 px margin per side, capped at the base size, but never shrinks
        // below 360x260. For a 600 px wide screen the width is 564. For a 300 px screen it stays
        // 360, so panelX is -30 and the panel runs off both edges.
        panelWidth = Math.max(360, Math.min(BASE_PANEL_WIDTH, field_22789 - 36));
        panelHeight = Math.max(260, Math.min(BASE_PANEL_HEIGHT, field_22790 - 36));
        uiScale = 1.0f;
        virtualWidth = field_22789;
        virtualHeight = field_22790;
        panelX = (virtualWidth - panelWidth) / 2;
        panelY = (virtualHeight - panelHeight) / 2;

        int sidebarX = panelX + PANEL_PADDING;
        int sidebarY = panelY + HEADER_HEIGHT + CONTENT_TOP_PADDING;
        int sidebarButtonY = sidebarY;
        // Buttons are stacked 28 px apart (22 high plus a 6 gap), so ten sections span 274 px.
        for (Section candidate : Section.values()) {
            sidebarButtons.add(new SidebarButton(candidate, sidebarX, sidebarButtonY, SIDEBAR_WIDTH, SIDEBAR_BUTTON_HEIGHT));
            sidebarButtonY += SIDEBAR_BUTTON_HEIGHT + SIDEBAR_GAP;
        }

        // Content starts 178 px right of panelX. At the full 736 px width this gives contentWidth
        // 540 and cardWidth (540 - 10) / 2 = 265, which is two cards per row with ROW_GAP between
        // them.
        contentX = sidebarX + SIDEBAR_WIDTH + CONTENT_GAP;
        contentWidth = (panelX + panelWidth - PANEL_PADDING) - contentX;
        searchX = contentX;
        searchY = panelY + HEADER_HEIGHT + CONTENT_TOP_PADDING;
        searchWidth = contentWidth;
        // The content area begins 8 px below the search field.
        contentTopBase = searchY + SEARCH_HEIGHT + 8;
        contentBottomBase = panelY + panelHeight - CONTENT_BOTTOM_PADDING;
        cardWidth = (contentWidth - ROW_GAP) / 2;

        // populateSectionEntries writes into buildTargetEntries for buildSection. The first pass
        // fills allEntries with the open section as normal entries.
        buildTargetEntries = allEntries;
        buildSection = section;
        buildShortcuts = false;
        populateSectionEntries(section);

        // The second pass collects the other sections as shortcuts for global search.
        buildTargetEntries = globalSearchEntries;
        buildShortcuts = true;
        for (Section candidate : Section.values()) {
            // The open section is skipped because it is already in allEntries. ENABLED is never
            // added to global search.
            if (candidate == section || candidate == Section.ENABLED) {
                continue;
            }
            buildSection = candidate;
            populateSectionEntries(candidate);
        }
        // The build targets are restored to the open section, so any later populateSectionEntries
        // call adds normal entries rather than shortcuts.
        buildTargetEntries = allEntries;
        buildSection = section;
        buildShortcuts = false;

        // Filtering needs both lists complete, so it runs after both passes.
        applyEntryFilters();
        initSearchField();
    }


    @Environment(EnvType.CLIENT)
    private static final class SidebarButton {
        private final Section section;
        private final int x;
        private final int y;
        private final int width;
        private final int height;
        private float hover;
        private float renderY;

        private SidebarButton(Section section, int x, int y, int width, int height) {
            this.section = section;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.hover = 0.0f;
            // renderY starts at the layout position, and hover starts fully off.
            this.renderY = y;
        }

        /**
         * The hit test shifts the button by panelOffset. Edges are inclusive, which is safe
         * because the 6 px gap keeps neighbouring buttons from sharing a boundary.
         */
        private boolean contains(double mouseX, double mouseY, float panelOffset) {
            float currentY = y + panelOffset;
            return mouseX >= x && mouseX <= x + width && mouseY >= currentY && mouseY <= currentY + height;
        }
    }

}
