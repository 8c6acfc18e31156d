/*
 * Builds a two-pane settings menu: a sidebar of sections and a scrollable grid of cards for the
 * chosen section, all backed by the shared HeliumConfig. init lays out the panel, then fills
 * allEntries with the current section's cards. It runs the same populateSectionEntries switch
 * again to fill globalSearchEntries with shortcut copies of every other section except ENABLED,
 * steering addEntry through the buildTargetEntries, buildSection and buildShortcuts fields.
 * applyEntryFilters picks the visible cards by search text and simple mode and lays them out in
 * one or two columns. Rendering animates the panel in, scrolls smoothly and reads every card
 * through suppliers, so values follow the live config; input goes to sidebar buttons, the search
 * widget or cards.
 */
package org.norteto.helium.client.screen;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import org.lwjgl.glfw.GLFW;
import org.norteto.helium.client.HeliumCombatSounds;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.norteto.helium.mixin.client.TextFieldWidgetAccessor;

/**
 * Holds the layout geometry computed in init, the built entry lists and the per-frame animation
 * state. Every position below is in virtual units, which match screen units because init sets
 * uiScale to 1.
 */
@Environment(EnvType.CLIENT)
public class HeliumSectionMenuScreen extends Screen {
    /**
     * Layout constants in virtual pixels. The sidebar and the content column sit inside the panel
     * with PANEL_PADDING on each side, and the content column starts SIDEBAR_WIDTH plus
     * CONTENT_GAP to the right of the sidebar.
     */
    private static final int PANEL_PADDING = 18;
    private static final int SIDEBAR_WIDTH = 146;
    private static final int SIDEBAR_BUTTON_HEIGHT = 22;
    private static final int SIDEBAR_GAP = 6;
    private static final int CONTENT_GAP = 14;
    private static final int CONTENT_TOP_PADDING = 16;
    private static final int CONTENT_BOTTOM_PADDING = 12;
    /**
     * Upper bounds for the panel size. init clamps the panel to the screen size less 36 pixels,
     * with floors of 360 wide and 260 tall.
     */
    private static final int BASE_PANEL_WIDTH = 736;
    private static final int BASE_PANEL_HEIGHT = 486;
    /**
     * Card heights and the row gap. compactEntryLayout and the Enabled-page helpers use the same
     * values 64, 76 and 10 as literals, so spacing changes must be made in both places.
     */
    private static final int CARD_HEIGHT = 64;
    private static final int SLIDER_CARD_HEIGHT = 76;
    private static final int ROW_GAP = 10;

    /**
     * Header band height and search row height. The search row starts CONTENT_TOP_PADDING below
     * the header, and the card area starts 8 pixels below the search row.
     */
    private static final int HEADER_HEIGHT = 58;
    private static final int SEARCH_HEIGHT = 24;

    /**
     * Default packed ARGB colors stored as signed ints. They seed the instance color fields below
     * until applyTheme overwrites them.
     */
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

    /**
     * Default toggle track and knob colors, used by renderToggle through the instance fields that
     * a theme can replace.
     */
    private static final int TOGGLE_ON = -14900340;
    private static final int TOGGLE_OFF = -14273733;
    private static final int TOGGLE_KNOB_ON = -1245190;
    private static final int TOGGLE_KNOB_OFF = -4932158;

    /**
     * Default slider colors, copied into the instance fields and replaced by the theme palette.
     */
    private static final int SLIDER_TRACK = -15854308;
    private static final int SLIDER_FILL = -14700900;
    private static final int SLIDER_KNOB = -1378310;
    private static final float SCROLL_SMOOTHING_SPEED = 18.0f;
    private static final float SCROLL_SNAP_DISTANCE = 0.35f;
    /**
     * Heights given to a new entry in addEntry, chosen by whether the entry carries a slider.
     */
    private static final int ENTRY_HEIGHT = 64;
    private static final int ENTRY_HEIGHT_WITH_SLIDER = 76;
    /**
     * updateSmoothScroll snaps to the target once it is within SCROLL_SNAP_EPSILON pixels and
     * otherwise blends at SCROLL_BLEND_SPEED per second. Each frame's time step is capped at
     * SCROLL_MAX_DELTA_SECONDS, so after a long pause the offset covers about 83 percent of the
     * gap in one frame instead of all of it.
     */
    private static final float SCROLL_SNAP_EPSILON = 0.35F;
    private static final float SCROLL_BLEND_SPEED = 18.0F;
    private static final float SCROLL_MAX_DELTA_SECONDS = 0.1F;

    /**
     * Sidebar sections, in the order the sidebar lists them. Ordinal order also sorts the
     * automatic cards on the Enabled page. The title serves as the sidebar label, the screen title
     * and the section name passed to the help lookups.
     */
    @Environment(EnvType.CLIENT)
    public enum Section {
        UI(Component.literal("Home")),
        ENABLED(Component.literal("Enabled")),
        OPTIMIZATION(Component.literal("Performance")),
        GRASSTOP(Component.literal("Grasstop")),
        VISUAL(Component.literal("World Visuals")),
        VISUAL_ADDONS(Component.literal("Camera & FX")),
        COMBAT(Component.literal("Combat HUD")),
        PROFILES(Component.literal("Profiles")),
        MODS(Component.literal("Installed Mods")),
        OTHER(Component.literal("Utilities"));

        private final Component title;

        Section(Component title) {
            this.title = title;
        }
    }

    /**
     * Lowercase labels hidden from the Camera & FX section while simple mode is on.
     * shouldHideBySimpleMode compares them by exact equality with the card label after the dynamic
     * suffix is stripped and the text is trimmed, so each entry must match the label word for
     * word.
     */
    private static final String[] SIMPLE_VISUAL_ADDONS_HIDDEN_LABELS = new String[]{
        "dynamic strength", "cursor bobbing",
        "extra particles", "cursor bob strength", "particle rate", "cursor bob speed",
        "zoom in smooth", "zoom out smooth", "sensitivity mode", "sens smooth",
        "atmosphere per dimension", "atmosphere (overworld)", "atmosphere (nether)", "atmosphere (end)", "atmosphere (other)",
        "biome fog"
    };

    /**
     * Exact-match list of labels hidden from the Utilities section in simple mode, compared the
     * same way as the Camera & FX list.
     */
    private static final String[] SIMPLE_OTHER_HIDDEN_LABELS = new String[]{
        "auto shadows", "no shadows", "disable fire overlay",
        "disable weather", "auto weather", "disable clouds", "auto clouds", "disable block cracks"
    };

    /**
     * Config field names that the Enabled page lists first and that the Live Status count covers,
     * in the order getFields returns them. addAutomaticEnabledEntries skips these names so no
     * field is listed twice. A name that is not a non-static boolean field of HeliumConfig fails
     * the type checks and is ignored.
     */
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

    /**
     * This is the shared supplier for entries with no enabling condition. Informational rows pass
     * () -> false instead, and profile loads pass a per-slot check.
     * Shared default for entries that never lock, so the overloads below need no enabled
     * predicate.
     */
    private static final BooleanSupplier ALWAYS_ENABLED = () -> true;
    /**
     * Texture for the Grasstop header logo. When init finds no such resource, renderGrasstopHeader
     * draws a bordered square with a letter instead.
     */
    private static final Identifier GRASSTOP_LOGO = Identifier.fromNamespaceAndPath("helium", "textures/grasstop_logo.png");

    /**
     * Screen restored by onClose. A sidebar click also passes it as the parent of the replacement
     * screen, so Back skips over sections that were switched through the sidebar.
     */
    private final Screen parent;
    /**
     * Shared live config from HeliumConfigManager.get(). Card suppliers read it on each frame, so
     * cards reflect changes made anywhere.
     */
    private final HeliumConfig config;
    private final Section section;
    /**
     * Query carried in from another screen. init copies it only while searchQuery is blank, so a
     * re-init after the user has typed keeps their text.
     */
    private final String initialSearchQuery;
    /**
     * Every card built for the current section, in build order; each card's index is its position
     * in this list.
     */
    private final List<MenuEntry> allEntries = new ArrayList<>();
    /**
     * Shortcut cards from the other sections. They are searched only while the query is non-empty.
     */
    private final List<MenuEntry> globalSearchEntries = new ArrayList<>();
    /**
     * Cards that pass the current filters, in layout and draw order. Hit testing, the match count
     * and Enter all read this list.
     */
    private final List<MenuEntry> entries = new ArrayList<>();
    private final List<SidebarButton> sidebarButtons = new ArrayList<>();

    /**
     * Panel and content geometry computed in init from width and height. searchY, contentTopBase
     * and contentBottomBase are rest positions; drawing and hit testing add the current slide
     * offset to them.
     */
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

    /**
     * Time of the latest init. It drives the slide-in offset, the fade and the staggered card
     * animation.
     */
    private long openTimeMs;

    /**
     * Slider card being dragged with the left button. Release and init clear it.
     */
    private MenuEntry draggingSlider;
    /**
     * Ratio between screen and virtual pixels. init sets it to 1; mouse input is divided by it and
     * the pose is scaled by it.
     */
    private float uiScale = 1.0f;
    private int virtualWidth;
    private int virtualHeight;
    /**
     * scrollOffset is the drawn scroll position and eases toward targetScrollOffset on each frame.
     * Both are kept within 0 to maxScroll.
     */
    private float scrollOffset;
    private float targetScrollOffset;
    private float maxScroll;
    private long lastScrollAnimationTimeMs;
    /**
     * Label of the sidebar button, search box or card under the mouse. It is recomputed every
     * frame and passed to the help panel.
     */
    private String hoveredEntryLabel;
    /**
     * Current query as typed. searchMatchCount counts the non-pinned cards that matched it.
     */
    private String searchQuery = "";
    private boolean searchFocused;
    private int searchMatchCount;
    /**
     * Text widget that handles typing, cursor and selection. init recreates it, and
     * renderSearchBar moves it every frame to follow the panel.
     */
    private EditBox searchFieldWidget;
    // Set while the widget text is changed from code, so the change listener ignores it.
    private boolean syncingSearchField;
    private boolean grasstopLogoAvailable;
    /**
     * Theme resolved in init. Glass themes change the in-world backdrop used in
     * extractRenderState.
     */
    private HeliumUiTheme uiTheme = HeliumUiTheme.AURORA;
    private boolean roundedGlassTheme = false;

    /**
     * Theme colors held as instance fields so that the selected theme's
     * palette can replace the defaults.
     * Packed color defaults, used until applyTheme replaces them.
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

    /**
     * Opens a section with an empty query.
     */
    public HeliumSectionMenuScreen(Screen parent, Section section) {
        this(parent, section, "");
    }

    /**
     * A null query is stored as empty. The title comes from the section, and buildSection starts
     * at the section so addEntry tags cards correctly.
     */
    public HeliumSectionMenuScreen(Screen parent, Section section, String initialSearchQuery) {
        super(section.title);
        this.parent = parent;
        this.section = section;
        this.config = HeliumConfigManager.get();
        this.initialSearchQuery = initialSearchQuery == null ? "" : initialSearchQuery;
        this.buildSection = section;
    }

    /**
     * Rebuilds all state from scratch, so it can run again after a config change; the Enabled
     * page, theme cycling and the library toggle all call it. It clears lists and transient state,
     * resolves the theme, centers the panel, builds the sidebar, then builds and filters the
     * cards.
     */
    @Override
    protected void init() {
        allEntries.clear();
        globalSearchEntries.clear();
        entries.clear();
        sidebarButtons.clear();
        draggingSlider = null;
        hoveredEntryLabel = null;
        searchFocused = false;
        if (this.searchQuery.isBlank() && !this.initialSearchQuery.isBlank()) {
            this.searchQuery = this.initialSearchQuery;
        }
        // Resetting the open time replays the slide-in and the staggered fade every time init
        // runs.
        openTimeMs = Util.getMillis();
        lastScrollAnimationTimeMs = openTimeMs;
        // The logo is only looked up for the Grasstop section, and only when minecraft is
        // non-null and the resource is found.
        grasstopLogoAvailable = section == Section.GRASSTOP && minecraft != null && minecraft.getResourceManager().getResource(GRASSTOP_LOGO).isPresent();

        // Resolve the active UI theme and apply its palette
        uiTheme = HeliumUiTheme.fromId(resolveThemeId());
        roundedGlassTheme = uiTheme.usesGlass();
        HeliumUiTheme.Palette palette = (section == Section.GRASSTOP)
                ? uiTheme.grasstopPalette()
                : uiTheme.defaultPalette();
        applyTheme(palette);
        applyCustomAccentOverride();

        // The panel fits the screen less 36 pixels but never drops below 360 by 260 or grows past
        // the base size. For example, a 1000 by 400 screen gives a 736 by 364 panel placed at x
        // 132, y 18.
        panelWidth = Math.max(360, Math.min(BASE_PANEL_WIDTH, width - 36));
        panelHeight = Math.max(260, Math.min(BASE_PANEL_HEIGHT, height - 36));
        uiScale = 1.0f;
        virtualWidth = width;
        virtualHeight = height;
        panelX = (virtualWidth - panelWidth) / 2;
        panelY = (virtualHeight - panelHeight) / 2;

        // Sidebar buttons stack downward from the top of the content area, one per section. Each
        // step is the 22-pixel button plus a 6-pixel gap, so buttons sit 28 pixels apart.
        int sidebarX = panelX + PANEL_PADDING;
        int sidebarY = panelY + HEADER_HEIGHT + CONTENT_TOP_PADDING;
        int sidebarButtonY = sidebarY;
        for (Section candidate : Section.values()) {
            sidebarButtons.add(new SidebarButton(candidate, sidebarX, sidebarButtonY, SIDEBAR_WIDTH, SIDEBAR_BUTTON_HEIGHT));
            sidebarButtonY += SIDEBAR_BUTTON_HEIGHT + SIDEBAR_GAP;
        }

        // With the base panel width of 736, content starts at panelX + 178 and is 540 wide. Each
        // half card is then (540 - 10) / 2 = 265 wide.
        contentX = sidebarX + SIDEBAR_WIDTH + CONTENT_GAP;
        contentWidth = (panelX + panelWidth - PANEL_PADDING) - contentX;
        searchX = contentX;
        searchY = panelY + HEADER_HEIGHT + CONTENT_TOP_PADDING;
        searchWidth = contentWidth;
        // Cards start 8 pixels below the 24-pixel search row and stop 12 pixels above the panel
        // bottom. recomputeScrollLimits uses this span as the viewport height.
        contentTopBase = searchY + SEARCH_HEIGHT + 8;
        contentBottomBase = panelY + panelHeight - CONTENT_BOTTOM_PADDING;
        cardWidth = (contentWidth - ROW_GAP) / 2;

        // Primary build: this section's cards go into allEntries with their own actions, toggles
        // and sliders.
        buildTargetEntries = allEntries;
        buildSection = section;
        buildShortcuts = false;
        populateSectionEntries(section);

        // Shortcut build: every other section except ENABLED is built again into
        // globalSearchEntries with buildShortcuts set, so addEntry turns each card into a link.
        // Skipping ENABLED keeps its reflective field toggles out of the shortcut list.
        buildTargetEntries = globalSearchEntries;
        buildShortcuts = true;
        for (Section candidate : Section.values()) {
            if (candidate == section || candidate == Section.ENABLED) {
                continue;
            }
            buildSection = candidate;
            populateSectionEntries(candidate);
        }
        // Restores the build fields, so any later addEntry call targets this section's list again.
        buildTargetEntries = allEntries;
        buildSection = section;
        buildShortcuts = false;

        // Filtering must come after both builds. The search field is created last so it picks up
        // the restored query.
        applyEntryFilters();
        initSearchField();
    }

/**
 * Adds the cards for one section through addEntry, which reads buildTargetEntries, buildSection
 * and buildShortcuts, so the same code serves the primary and the shortcut builds. The positions
 * passed here are provisional: compactEntryLayout reassigns x, y and width, so only the call order
 * and the choice of full or half width matter. Most cases end with a pinned Back card, which
 * addEntry drops during a shortcut build.
 */
private void populateSectionEntries(Section targetSection) {
            int left = contentX;
            // right is left + cardWidth + 10, the same second column that compactEntryLayout uses.
            // rowStep 74 is one 64-pixel card plus the 10-pixel gap.
            int right = left + cardWidth + 10;
            int row = contentTopBase;
            int rowStep = 74;

            switch (targetSection) {
                case UI -> {
                    // Full-width card that focuses the search field with the whole query selected.
                    // It is not a nav card, so in a shortcut build addEntry would swap its action
                    // for opening the Home section with the query.
                    addEntry(contentX, row, contentWidth, () -> Component.literal("Search & Jump"), this::focusHomeSearch, null,
                            () -> Component.literal("Ctrl+F"), null,
                            () -> Component.literal("Find any tool, setting, section, or installed mod, then press Enter to open the first match."),
                            () -> "dashboard home quick start search jump command palette ctrl f slash enter", false, true, ALWAYS_ENABLED, false);
                    row += rowStep;

                    // Nav cards pass true for nav, so their screen-opening action survives a
                    // shortcut build. Non-nav cards instead become links to their own section.
                    addEntry(left, row, cardWidth, () -> Component.literal("Global GUI Editor"),
                            () -> openScreen(new HeliumGuiEditorScreen(this)), null,
                            () -> Component.literal("Live editor"), null,
                            () -> Component.literal("Move HUD anchors, overlays, and combat widgets directly on screen."),
                            this::globalGuiEditorSearchTerms, true, true, ALWAYS_ENABLED, false);
                    addEntry(right, row, cardWidth, () -> Component.literal("Texture Pack Editor"),
                            () -> openScreen(new HeliumResourcePackCreatorScreen(this)), null,
                            () -> Component.literal("Resource pack"), null,
                            () -> Component.literal("Edit HUD, GUI, item, and block textures in a simpler resource-pack workspace."),
                            () -> "texture pack editor texture studio paint gui item block hud resource pack texture editor", true, true, ALWAYS_ENABLED, false);
                    row += rowStep;

                    // Opens the Enabled section. Its value label counts the managed boolean fields
                    // that are on, plus one when the inventory preview is not live.
                    addEntry(left, row, cardWidth, () -> Component.literal("Live Status"),
                            () -> openScreen(new HeliumSectionMenuScreen(this, Section.ENABLED)), null,
                            this::getActiveFeatureCountLabel, null,
                            () -> Component.literal("See every feature that is on or changed from default in one place."),
                            () -> "enabled active status changed from default current features currently on", true, false, ALWAYS_ENABLED, false);
                    addEntry(right, row, cardWidth, () -> Component.literal("Profiles"),
                            () -> openScreen(new HeliumSectionMenuScreen(this, Section.PROFILES)), null,
                            this::getProfileSummaryLabel, null,
                            () -> Component.literal("Save, load, import, and export complete Helium setups."),
                            () -> "profiles save load import export backups slots json txt", true, false, ALWAYS_ENABLED, false);
                    row += rowStep;

                    addEntry(left, row, cardWidth, () -> Component.literal("Performance"),
                            () -> openScreen(new HeliumOptimizationScreen(this)), null,
                            this::getPerformanceSummaryLabel, null,
                            () -> Component.literal("Tune FPS, rendering cost, culling, and preview behavior."),
                            this::optimizationGlobalSearchTerms, true, false, ALWAYS_ENABLED, false);
                    addEntry(right, row, cardWidth, () -> Component.literal("World Visuals"),
                            () -> openScreen(new HeliumVisualScreen(this)), null,
                            this::getWorldVisualSummaryLabel, null,
                            () -> Component.literal("Clean up fog, overlays, nametags, and world clutter."),
                            this::worldVisualGlobalSearchTerms, true, false, ALWAYS_ENABLED, false);
                    row += rowStep;

                    addEntry(left, row, cardWidth, () -> Component.literal("Camera & FX"),
                            () -> openScreen(new HeliumVisualAddonsScreen(this)), null,
                            this::getCameraFxSummaryLabel, null,
                            () -> Component.literal("Handle zoom, shake, particles, lighting, and atmosphere effects."),
                            this::cameraFxGlobalSearchTerms, true, false, ALWAYS_ENABLED, false);
                    // Joins two keyword strings, so this card matches both UI control words and
                    // combat words.
                    addEntry(right, row, cardWidth, () -> Component.literal("HUD & Combat"),
                            () -> openScreen(new HeliumCombatScreen(this)), null,
                            this::getHudSummaryLabel, null,
                            () -> Component.literal("Edit combat feedback, quick bars, overlays, and on-screen widgets."),
                            () -> uiControlsGlobalSearchTerms() + " " + combatHudGlobalSearchTerms(), true, false, ALWAYS_ENABLED, false);
                    row += rowStep;

                    addEntry(left, row, cardWidth, () -> Component.literal("Menu Appearance"),
                            () -> openScreen(new HeliumUiAppearanceScreen(this)), null,
                            () -> Component.literal(uiTheme.label()), null,
                            () -> Component.literal("Theme, accent, motion, help panels, and overall menu feel."),
                            () -> "menu appearance theme accent motion help panels simple mode", true, false, ALWAYS_ENABLED, false);
                    addEntry(right, row, cardWidth, () -> Component.literal("Installed Mods"),
                            () -> openScreen(new HeliumSectionMenuScreen(this, Section.MODS)), null,
                            () -> Component.literal("Embedded configs"), null,
                            () -> Component.literal("Open installed mod settings without leaving the Helium flow."),
                            () -> "installed mods embedded configs mod settings mod menu", true, false, ALWAYS_ENABLED, false);
                    row += rowStep;

                    // Toggle cards pass a getter and no value. Each action flips its field,
                    // validates and schedules a save. The Simple Mode action also refilters at
                    // once, so hidden cards appear or vanish without a rebuild.
                    addEntry(left, row, cardWidth, () -> Component.literal("Simple Mode"), this::toggleSimpleModeSetting,
                            () -> config.uiSimpleMode, null, null,
                            () -> Component.literal("Keep advanced controls out of the default flow until you need them."),
                            () -> "simple mode beginner easy advanced hidden controls", false, false, ALWAYS_ENABLED, false);
                    addEntry(right, row, cardWidth, () -> Component.literal("Help Panels"), this::toggleHelpPanelsSetting,
                            () -> config.uiHelpPanels, null, null,
                            () -> Component.literal("Show contextual help beside the menu when there is room for it."),
                            () -> "help panels hints guides side help", false, false, ALWAYS_ENABLED, false);
                    row += rowStep;

                    addEntry(left, row, cardWidth, () -> Component.literal("Quick Toggle Bar"), this::toggleQuickToggleBarSetting,
                            () -> config.quickToggleBarEnabled, null, null,
                            () -> Component.literal("Turn the quick in-game toggle strip on or off without opening the HUD editor."),
                            () -> "quick toggle bar quick bar hot toggle strip", false, false, ALWAYS_ENABLED, false);
                    addEntry(right, row, cardWidth, () -> Component.literal("Combat HUD"), this::toggleCombatHudSetting,
                            () -> config.combatHudEnabled, null, null,
                            () -> Component.literal("Enable the combat HUD instantly, then jump into the studio when you need layout work."),
                            () -> "combat hud enable disable combat overlay", false, false, ALWAYS_ENABLED, false);
                    row += rowStep;

                    // Value card that shows the current mode in a pill. Clicking cycles through
                    // still, 2d and live.
                    addEntry(left, row, cardWidth, () -> Component.literal("Inventory Preview"), this::cycleInventoryPreviewMode,
                            null, () -> Component.literal(formatInventoryPreviewModeLabel(config.getInventoryPreviewMode())), null,
                            () -> Component.literal("Cycle the inventory player viewer between live 3D, still 3D, and 2D skin modes."),
                            () -> "inventory preview player viewer 2d still live skin paper doll", false, false, ALWAYS_ENABLED, false);
                    // Cycling the theme saves and re-runs init, so the screen rebuilds with the
                    // new palette.
                    addEntry(right, row, cardWidth, () -> Component.literal("Cycle Theme"), this::cycleThemePreset,
                            null, () -> Component.literal(uiTheme.label()), null,
                            () -> Component.literal("Try a different menu theme without leaving the dashboard."),
                            () -> "cycle theme menu theme appearance", false, false, ALWAYS_ENABLED, false);
                    row += rowStep;
                    // Pinned Back card. matchesSearch always lets it through, it is not counted as
                    // a match, it always takes the full width, and it is left out of the shortcut
                    // list.
                    addPinnedActionEntryWide(row, Component.translatable("gui.back"),
                            this::onClose, true, ALWAYS_ENABLED);
                }
                // The Enabled page is built by reflection over config fields instead of fixed
                // cards.
                case ENABLED -> populateEnabledEntries();
                case OPTIMIZATION -> {
                    // The value text follows grasstopFastRendering live, because the supplier runs
                    // at draw time.
                    addEntry(contentX, row, contentWidth, () -> Component.literal("Performance Controls"),
                            () -> openScreen(new HeliumOptimizationScreen(this)), null,
                            () -> Component.literal(config.grasstopFastRendering ? "Custom Engine On" : "Custom Engine Off"), null,
                            () -> Component.literal("General FPS controls, culling, and the flat or no-directional-shading custom rendering path."),
                            this::optimizationGlobalSearchTerms, true, false, ALWAYS_ENABLED, false);
                    row += rowStep;
                    addEntry(contentX, row, contentWidth, () -> Component.literal("Grasstop Engine"),
                            () -> openScreen(new HeliumSectionMenuScreen(this, Section.GRASSTOP)), null,
                            () -> Component.literal("Modes"), null,
                            () -> Component.literal("Renderer modes, chunk states, tick throttling, and the flat custom rendering engine controls."),
                            () -> "custom rendering no shading flat shading fast engine grasstop renderer", true, false, ALWAYS_ENABLED, false);
                    row += rowStep;
                    // This overload has no description supplier. For a non-shortcut nav card,
                    // resolveEntryDescription shows the value text as the description line and
                    // resolveEntryValue then shows no pill.
                    addEntry(contentX, row, contentWidth, () -> Component.literal("Grasstop Overview"),
                            () -> openScreen(new HeliumGrasstopInfoScreen(this)), null,
                            () -> Component.literal("Architecture notes, goals, and expected performance gains"), null,
                            true, false, ALWAYS_ENABLED);
                    row += rowStep;
                    // Extra card added only in the shortcut build, so a search from other sections
                    // can find the inventory preview. It has no action, so addEntry gives it one
                    // that opens this section with the query.
                    if (this.buildShortcuts) {
                        addEntry(contentX, row, contentWidth, () -> Component.literal("Inventory Preview"), null, null,
                                () -> Component.literal(formatInventoryPreviewModeLabel(config.getInventoryPreviewMode())), null,
                                () -> Component.literal("Changes the inventory player viewer between Live 3D, Still 3D, and a 2D skin preview."),
                                () -> "inventory player viewer paper doll paperdoll 2d still fps character preview", false, false, ALWAYS_ENABLED, false);
                        row += rowStep;
                    }
                    addPinnedActionEntryWide(row, Component.translatable("gui.back"),
                            this::onClose, true, ALWAYS_ENABLED);
                }
                case GRASSTOP -> {
                    // The primary flag of each mode card is fixed from the mode at build time. The
                    // label and value suppliers re-check the mode on every frame.
                    addEntry(contentX, row, contentWidth,
                            () -> Component.literal((isGrasstopHomeMode("renderer") ? "Active: " : "Mode: ") + "Grasstop Renderer"),
                            () -> applyGrasstopHomeMode("renderer"), null,
                            () -> Component.literal(isGrasstopHomeMode("renderer")
                                    ? "Smooth renderer pipeline online"
                                    : "Balanced renderer profile without rewriting separate toggles"),
                            null, false, isGrasstopHomeMode("renderer"), ALWAYS_ENABLED);
                    row += rowStep;
                    addEntry(contentX, row, contentWidth,
                            () -> Component.literal((isGrasstopHomeMode("culler") ? "Active: " : "Mode: ") + "Turbo Culler"),
                            () -> applyGrasstopHomeMode("culler"), null,
                            () -> Component.literal(isGrasstopHomeMode("culler")
                                    ? "Aggressive culling engine online"
                                    : "Aggressive culling profile without flipping other switches"),
                            null, false, isGrasstopHomeMode("culler"), ALWAYS_ENABLED);
                    row += rowStep;
                    addEntry(contentX, row, contentWidth,
                            () -> Component.literal((isGrasstopHomeMode("booster") ? "Active: " : "Mode: ") + "Frame Booster"),
                            () -> applyGrasstopHomeMode("booster"), null,
                            () -> Component.literal(isGrasstopHomeMode("booster")
                                    ? "Maximum speed profile online"
                                    : "Fastest profile with strict budgets and no toggle rewrites"),
                            null, false, isGrasstopHomeMode("booster"), ALWAYS_ENABLED);
                    row += rowStep;
                    // The master switch goes through setGrasstopMasterEnabled, while the other
                    // toggles assign their field directly. These toggle actions neither validate
                    // nor save; onClose validates and saves the config.
                    addToggleEntry(left, row, Component.literal("Grasstop Enabled"),
                            () -> config.grasstopEnabled,
                            () -> config.setGrasstopMasterEnabled(!config.grasstopEnabled));
                    addToggleEntry(right, row, Component.literal("Surface Scanner"),
                            () -> config.grasstopSurfaceScanner,
                            () -> config.grasstopSurfaceScanner = !config.grasstopSurfaceScanner);
                    row += rowStep;
                    addToggleEntry(left, row, Component.literal("Chunk States"),
                            () -> config.grasstopChunkStateManager,
                            () -> config.grasstopChunkStateManager = !config.grasstopChunkStateManager);
                    addToggleEntry(right, row, Component.literal("Tick Throttler"),
                            () -> config.grasstopTickThrottler,
                            () -> config.grasstopTickThrottler = !config.grasstopTickThrottler);
                    row += rowStep;
                    // Slider setters round to whole numbers and keep a floor, after SliderSpec.set
                    // has clamped the value to the range. For example, a drag to the middle of 1
                    // to 24 gives 12.5, which rounds to 13 blocks. The last argument locks the
                    // slider while its feature toggle is off.
                    addSliderEntry(left, row, Component.literal("Surface Depth"), 1.0F, 24.0F,
                            () -> config.grasstopSurfaceDepth,
                            value -> config.grasstopSurfaceDepth = Math.max(1, Math.round(value)),
                            value -> Component.literal(config.grasstopSurfaceDepth + " blocks"),
                            () -> config.grasstopSurfaceScanner);
                    // The value is shown as 1/N, where N is the stored passive tick divisor.
                    addSliderEntry(right, row, Component.literal("Passive Tick Rate"), 1.0F, 20.0F,
                            () -> config.grasstopPassiveTickDivisor,
                            value -> config.grasstopPassiveTickDivisor = Math.max(1, Math.round(value)),
                            value -> Component.literal("1/" + config.grasstopPassiveTickDivisor),
                            () -> config.grasstopTickThrottler);
                    row += rowStep;
                    addSliderEntry(left, row, Component.literal("Entity Sleep Range"), 8.0F, 128.0F,
                            () -> config.grasstopEntitySleepDistance,
                            value -> config.grasstopEntitySleepDistance = Math.max(8, Math.round(value)),
                            value -> Component.literal(config.grasstopEntitySleepDistance + "m"),
                            () -> config.grasstopChunkStateManager);
                    addToggleEntry(right, row, Component.literal("Debug Overlay"),
                            () -> config.grasstopDebugOverlay,
                            () -> config.grasstopDebugOverlay = !config.grasstopDebugOverlay);
                    row += rowStep;
                    addToggleEntry(left, row, Component.literal("Render Optimizer"),
                            () -> config.grasstopRenderOptimizer,
                            () -> config.grasstopRenderOptimizer = !config.grasstopRenderOptimizer);
                    addToggleEntry(right, row, Component.literal("Entity Occlusion"),
                            () -> config.grasstopEntityOcclusion,
                            () -> config.grasstopEntityOcclusion = !config.grasstopEntityOcclusion);
                    row += rowStep;
                    addToggleEntry(left, row, Component.literal("Vertical Priority"),
                            () -> config.grasstopVerticalPriority,
                            () -> config.grasstopVerticalPriority = !config.grasstopVerticalPriority);
                    addToggleEntry(right, row, Component.literal("Light Lock"),
                            () -> config.grasstopLightLock,
                            () -> config.grasstopLightLock = !config.grasstopLightLock);
                    row += rowStep;
                    addToggleEntry(left, row, Component.literal("Chunk Hibernation"),
                            () -> config.grasstopChunkHibernation,
                            () -> config.grasstopChunkHibernation = !config.grasstopChunkHibernation);
                    // Uses the full addEntry so the card carries a description and search terms.
                    // Its action sets the engine through setFastRenderingEngineEnabled, validates
                    // and schedules a save.
                    addEntry(right, row, cardWidth, () -> Component.literal("Custom Fast Engine"),
                            this::toggleFastRenderingEngine, () -> config.grasstopFastRendering, null, null,
                            () -> Component.literal("Flattens directional face shading for a custom-rendered, lower-cost world look."),
                            () -> "custom rendering fast engine no shading flat shading flat lighting geometry shading", false, false, ALWAYS_ENABLED, false);
                    row += rowStep;
                    addPinnedActionEntryWide(row, Component.translatable("gui.back"),
                            this::onClose, true, ALWAYS_ENABLED);
                }
                case VISUAL -> {
                    addEntry(contentX, row, contentWidth, () -> Component.literal("World Visual Controls"),
                            () -> openScreen(new HeliumVisualScreen(this)), null,
                            () -> Component.literal("Sky, fog, overlays, boss bars, scoreboard, and nameplates"), null,
                            this::worldVisualGlobalSearchTerms, true, false, ALWAYS_ENABLED, false);
                    row += rowStep;
                    // Opens the same screen as the card above. Its separate search terms let
                    // nametag words find it.
                    addEntry(contentX, row, contentWidth, () -> Component.literal("Nametag Controls"),
                            () -> openScreen(new HeliumVisualScreen(this)), null,
                            () -> Component.literal("Style, own nametag, backdrop, and full disable controls"), null,
                            () -> Component.literal("Opens the visual controls page for nametag styling, your own nametag, and full nameplate disabling."),
                            () -> "nametag nameplate own nametag self nametag disable nametags nametag style nametag color nametag shadow", true, false, ALWAYS_ENABLED, false);
                    row += rowStep;
                    addEntry(contentX, row, contentWidth, () -> Component.literal("Advanced Visual Effects"),
                            () -> openScreen(new HeliumVisualAddonsScreen(this)), null,
                            () -> Component.literal("Camera shake, zoom, particles, lighting, and atmosphere tools"), null,
                            this::cameraFxGlobalSearchTerms, true, false, ALWAYS_ENABLED, false);
                    row += rowStep;
                    addPinnedActionEntryWide(row, Component.translatable("gui.back"),
                            this::onClose, true, ALWAYS_ENABLED);
                }
                case VISUAL_ADDONS -> {
                    addEntry(contentX, row, contentWidth, () -> Component.literal("Open Camera & FX Panel"),
                            () -> openScreen(new HeliumVisualAddonsScreen(this)), null,
                            () -> Component.literal("Camera shake, zoom, particles, lighting, and atmosphere editors"), null,
                            this::cameraFxGlobalSearchTerms, true, false, ALWAYS_ENABLED, false);
                    row += rowStep;
                    // Shortcut-only card, so searches from other sections find the sky enhancer.
                    // It keeps its nav action and opens Camera & FX directly.
                    if (this.buildShortcuts) {
                        addEntry(contentX, row, contentWidth, () -> Component.literal("Sky Enhancer"),
                                () -> openScreen(new HeliumVisualAddonsScreen(this)), null,
                                () -> Component.literal(config.visualSkyEnhancer ? "Camera & FX | On" : "Camera & FX"), null,
                                () -> Component.literal("Opens Camera & FX so you can tune the sky enhancer gradient and sky strength."),
                                () -> "sky enhancer sky gradient sky strength sunset sky horizon sky color", true, false, ALWAYS_ENABLED, false);
                        row += rowStep;
                    }
                    addPinnedActionEntryWide(row, Component.translatable("gui.back"),
                            this::onClose, true, ALWAYS_ENABLED);
                }
                case COMBAT -> {
                    addEntry(contentX, row, contentWidth, () -> Component.literal("Combat Panel"),
                            () -> openScreen(new HeliumCombatScreen(this)), null,
                            () -> Component.literal("HUD toggles, shield sound, layout tools, and color controls"), null,
                            true, false, ALWAYS_ENABLED);
                    row += rowStep;
                    // Sound Studio appears here and again under Utilities with different search
                    // terms, so either section's search can reach it.
                    addEntry(contentX, row, contentWidth, () -> Component.literal("Sound Studio"),
                            () -> openScreen(new HeliumSoundStudioScreen(this)), null,
                            () -> Component.literal("Replace or mute any Minecraft sound by sound ID"), null,
                            () -> Component.literal("Global sound remapper for swapping or muting any loaded Minecraft sound event."),
                            () -> "sound studio sound remapper replace any sound mute sound id audio", true, false, ALWAYS_ENABLED, false);
                    row += rowStep;
                    addEntry(contentX, row, contentWidth, () -> Component.literal("HUD Layout"),
                            () -> openScreen(new HeliumCombatHudLayoutScreen(this)), null,
                            () -> Component.literal("Move and scale the combat HUD layout"), null, true, false, ALWAYS_ENABLED);
                    row += rowStep;
                    addEntry(contentX, row, contentWidth, () -> Component.literal("HUD Colors"),
                            () -> openScreen(new HeliumCombatHudColorScreen(this)), null,
                            () -> Component.literal("Edit bar colors, crit colors, and readiness styling"), null, true, false, ALWAYS_ENABLED);
                    row += rowStep;
                    addPinnedActionEntryWide(row, Component.translatable("gui.back"),
                            this::onClose, true, ALWAYS_ENABLED);
                }
                case PROFILES -> {
                    // Informational row. Its enabled supplier returns false, so it is drawn
                    // dimmed, ignores clicks and cannot be opened by Enter. Its value lists the
                    // written slots.
                    addEntry(contentX, row, contentWidth, () -> Component.literal("Written Slots"), null, null,
                            () -> Component.literal(getWrittenSlotsSummary()), null,
                            () -> Component.literal("Shows which save slots already have a profile you can load."), null, false, false, () -> false, false);
                    row += rowStep;
                    // Load cards are enabled only while their slot file exists, checked on every
                    // frame through isProfileSlotWritten. Save cards are always enabled.
                    addEntry(left, row, cardWidth, () -> Component.literal("Save Slot 1"), () -> saveProfileSlot(1), null,
                            () -> Component.literal(getProfileSlotStatus(1)), null, false, false, ALWAYS_ENABLED);
                    addEntry(right, row, cardWidth, () -> Component.literal("Load Slot 1"), () -> loadProfileSlot(1), null,
                            () -> Component.literal(getProfileSlotStatus(1)), null, false, false, () -> isProfileSlotWritten(1));
                    row += rowStep;
                    addEntry(left, row, cardWidth, () -> Component.literal("Save Slot 2"), () -> saveProfileSlot(2), null,
                            () -> Component.literal(getProfileSlotStatus(2)), null, false, false, ALWAYS_ENABLED);
                    addEntry(right, row, cardWidth, () -> Component.literal("Load Slot 2"), () -> loadProfileSlot(2), null,
                            () -> Component.literal(getProfileSlotStatus(2)), null, false, false, () -> isProfileSlotWritten(2));
                    row += rowStep;
                    addEntry(left, row, cardWidth, () -> Component.literal("Save Slot 3"), () -> saveProfileSlot(3), null,
                            () -> Component.literal(getProfileSlotStatus(3)), null, false, false, ALWAYS_ENABLED);
                    addEntry(right, row, cardWidth, () -> Component.literal("Load Slot 3"), () -> loadProfileSlot(3), null,
                            () -> Component.literal(getProfileSlotStatus(3)), null, false, false, () -> isProfileSlotWritten(3));
                    row += rowStep;
                    // Export and import run through non-nav action cards, and each reports its
                    // result as a chat message through showStatus.
                    addActionEntry(left, row, Component.literal("Export JSON"), this::exportConfigJson, false, false);
                    addActionEntry(right, row, Component.literal("Export TXT"), this::exportConfigTxt, false, false);
                    row += rowStep;
                    addActionEntry(left, row, Component.literal("Import JSON"), this::importConfigJson, false, false);
                    addActionEntry(right, row, Component.literal("Import TXT"), this::importConfigTxt, false, false);
                    row += rowStep;
                    addActionEntryWide(row, Component.literal("Open Profiles Folder"), this::openProfilesFolder, false);
                    row += rowStep;
                    addPinnedActionEntryWide(row, Component.translatable("gui.back"),
                            this::onClose, true, ALWAYS_ENABLED);
                }
                case MODS -> {
                    // The mod list is fetched once per build. The library toggle re-runs init so
                    // the list is fetched again with the new flag. The toggle is pinned, so it
                    // stays visible during a search and is not counted as a match.
                    List<NorteToConfigBridge.ModTarget> mods = NorteToConfigBridge.listTargets(config.uiModsShowLibraries);
                    addPinnedActionEntryWide(row, Component.literal("Show Libraries: " + (config.uiModsShowLibraries ? "On" : "Off")),
                            this::toggleModLibraryVisibility, false, ALWAYS_ENABLED);
                    row += rowStep;

                    // Header row with no action and a false enabled supplier, so it is drawn as
                    // locked.
                    addEntry(contentX, row, contentWidth, () -> Component.literal("Detected Mods: " + mods.size()), null, null,
                            null, null, () -> Component.literal("Select a mod to open its config controls"), null, false, false, () -> false, false);
                    row += rowStep;

                    if (mods.isEmpty()) {
                        addEntry(contentX, row, contentWidth, () -> Component.literal("No external mods found"), null, null,
                                null, null, () -> Component.literal("Install additional mods or enable libraries view"), null, false, false, () -> false, false);
                        row += rowStep;
                    } else {
                        // Two columns: the row advances after each right-hand card
                        boolean rightColumn = false;
                        // Each card captures its own mod record. Search matches the mod name, id,
                        // version, access label and description, with a null description treated
                        // as empty.
                        for (NorteToConfigBridge.ModTarget mod : mods) {
                            int targetX = rightColumn ? right : left;
                            addEntry(targetX, row, cardWidth, () -> Component.literal(mod.name()),
                                    () -> openModControlMenu(mod), null,
                                    () -> Component.literal(mod.accessLabel() + " | v" + mod.version()), null,
                                    () -> Component.literal(mod.description() == null || mod.description().isBlank()
                                            ? "Open this mod's config screen or its detected config files."
                                            : mod.description()),
                                    () -> String.join(" ", mod.name(), mod.id(), mod.version(), mod.accessLabel(),
                                            mod.description() == null ? "" : mod.description()), true, false, ALWAYS_ENABLED, false);
                            if (rightColumn) {
                                row += rowStep;
                                rightColumn = false;
                            } else {
                                rightColumn = true;
                            }
                        }
                        // An odd mod count leaves a half row open, so the row advances once more
                        // before the Back card.
                        if (rightColumn) {
                            row += rowStep;
                        }
                    }
                    addPinnedActionEntryWide(row, Component.translatable("gui.back"),
                            this::onClose, true, ALWAYS_ENABLED);
                }
                case OTHER -> {
                    addEntry(contentX, row, contentWidth, () -> Component.literal("Asset Manager"),
                            () -> openScreen(new HeliumAssetManagerScreen(this)), null,
                            () -> Component.literal("Delete resource packs, shader packs, and Helium profile files"), null,
                            () -> Component.literal("Manage local game assets like resource packs, shader packs, and saved Helium profiles."),
                            () -> "asset manager resource packs shader packs profiles delete files", true, false, ALWAYS_ENABLED, false);
                    row += rowStep;
                    addEntry(contentX, row, contentWidth, () -> Component.literal("Sound Studio"),
                            () -> openScreen(new HeliumSoundStudioScreen(this)), null,
                            () -> Component.literal("Replace or mute any Minecraft sound by sound ID"), null,
                            () -> Component.literal("Search loaded sound IDs, then remap any sound to another one or mute it completely."),
                            () -> "sound studio sound remapper replace any sound mute sound id audio music", true, false, ALWAYS_ENABLED, false);
                    row += rowStep;
                    addEntry(contentX, row, contentWidth, () -> Component.literal("Open Utilities Panel"),
                            () -> openScreen(new HeliumOtherScreen(this)), null,
                            () -> Component.literal("Utilities"), null,
                            () -> Component.literal("Creative flight speed, fullbright, block crack control, and direct visual cleanup toggles."),
                            () -> "utilities fullbright brightness gamma no shading block cracks skip lightmap inventory preview", true, false, ALWAYS_ENABLED, false);
                    row += rowStep;
                    if (this.buildShortcuts) {
                        // Shortcut-only value cards for single utilities, so search can find them
                        // by name. Clicking one opens Utilities with the current query.
                        addEntry(contentX, row, contentWidth, () -> Component.literal("Fullbright"), null, null,
                                () -> Component.literal(config.fullbright ? "Enabled" : "Disabled"), null,
                                () -> Component.literal("Forces bright lighting in dark areas and pairs with flat or no-shading looks."),
                                () -> "brightness gamma cave dark no shading flat lighting", false, false, ALWAYS_ENABLED, false);
                        row += rowStep;
                        addEntry(contentX, row, contentWidth, () -> Component.literal("Disable Block Cracks"), null, null,
                                () -> Component.literal(config.disableBlockBreakingOverlay ? "Enabled" : "Disabled"), null,
                                () -> Component.literal("Hides the block breaking crack overlay without changing other render settings."),
                                () -> "block cracks breaking overlay mining cracks", false, false, ALWAYS_ENABLED, false);
                        row += rowStep;
                        addEntry(contentX, row, contentWidth, () -> Component.literal("Skip Lightmap Updates"), null, null,
                                () -> Component.literal(config.skipLightmapUpdates ? "Enabled" : "Disabled"), null,
                                () -> Component.literal("Skips lightmap rebuilds to save FPS when lighting updates are too expensive."),
                                () -> "lightmap lighting fps no shading brightness", false, false, ALWAYS_ENABLED, false);
                        row += rowStep;
                    }
                    addPinnedActionEntryWide(row, Component.translatable("gui.back"),
                            this::onClose, true, ALWAYS_ENABLED);
                }
            }
    }

    /**
     * Builds the Enabled page. First it adds each manual field that is a non-static boolean and
     * currently true, then an inventory preview card while the mode is not live, then any other
     * boolean that is on and differs from a fresh HeliumConfig. Each card's action turns its field
     * off, and updateConfigAndRefresh re-runs init so the card disappears.
     */
    private void populateEnabledEntries() {
        int y = contentTopBase;
        for (Field field : HeliumConfig.class.getFields()) {
            // Manual fields are shown whenever they are true, even when true is their default. The
            // automatic pass below also requires a difference from the default.
            if (MANUAL_ENABLED_FIELDS.contains(field.getName()) && field.getType() == Boolean.TYPE && !Modifier.isStatic(field.getModifiers()) && getBooleanConfigField(field)) {
                String label = formatEnabledFieldLabel(field.getName());
                y = addEnabledToggleEntry(y, label, () -> getBooleanConfigField(field), () -> setBooleanConfigField(field, false),
                        buildAutomaticEnabledDescription(resolveEnabledFieldSection(field.getName()), label));
            }
        }
        y = addEnabledValueEntry(y, "Inventory Preview", () -> !"live".equalsIgnoreCase(config.getInventoryPreviewMode()),
                () -> Component.literal(formatInventoryPreviewModeLabel(config.getInventoryPreviewMode())), this::cycleInventoryPreviewMode,
                "Cycle the inventory player viewer between live 3D, still 3D, and 2D skin modes.");
        addAutomaticEnabledEntries(y);
    }

    /**
     * Adds a full-width toggle card and returns the next y, 64 + 10 pixels lower. The action runs
     * inside updateConfigAndRefresh, so the Enabled page rebuilds after each click.
     */
    private int addEnabledToggleEntry(int y, String label, BooleanSupplier getter, Runnable action, String description) {
        addEntry(contentX, y, contentWidth, () -> Component.literal(label), () -> updateConfigAndRefresh(action), getter, null, null, () -> Component.literal(description), null, false, false, ALWAYS_ENABLED, false);
        return y + 64 + 10;
    }

    /**
     * Adds the card only while active returns true. Otherwise it returns y unchanged, so no gap is
     * left.
     */
    private int addEnabledValueEntry(int y, String label, BooleanSupplier active, Supplier<Component> valueSupplier, Runnable action, String description) {
        if (!active.getAsBoolean()) {
            return y;
        }

        addEntry(contentX, y, contentWidth, () -> Component.literal(label), () -> updateConfigAndRefresh(action), null, valueSupplier, null, () -> Component.literal(description), null, false, false, ALWAYS_ENABLED, false);
        return y + 64 + 10;
    }

    // Adds a toggle for every boolean config field that is on and differs from its default.
    private int addAutomaticEnabledEntries(int y) {
        // A freshly constructed HeliumConfig supplies the default values used in the comparison.
        HeliumConfig defaults = new HeliumConfig();
        List<Field> fields = new ArrayList<>(Arrays.asList(HeliumConfig.class.getFields()));
        // Sorts by the ordinal of each field's section, then by formatted label ignoring case, so
        // cards group by section in sidebar order. The sort covers all fields, including
        // non-boolean ones that the loop then skips.
        fields.sort((left, right) -> {
            Section leftSection = resolveEnabledFieldSection(left.getName());
            Section rightSection = resolveEnabledFieldSection(right.getName());
            int sectionCompare = Integer.compare(leftSection.ordinal(), rightSection.ordinal());
            if (sectionCompare != 0) {
                return sectionCompare;
            }
            return formatEnabledFieldLabel(left.getName()).compareToIgnoreCase(formatEnabledFieldLabel(right.getName()));
        });

        for (Field field : fields) {
            if (Modifier.isStatic(field.getModifiers()) || field.getType() != Boolean.TYPE) {
                continue;
            }

            String fieldName = field.getName();
            if (MANUAL_ENABLED_FIELDS.contains(fieldName)) {
                continue;
            }

            boolean currentValue;
            boolean defaultValue;
            try {
                // A field that cannot be read is skipped instead of listed.
                currentValue = field.getBoolean(config);
                defaultValue = field.getBoolean(defaults);
            } catch (IllegalAccessException ignored) {
                continue;
            }

            // Only fields that are on now and off by default pass. A field that is true by default
            // never appears in this pass.
            if (!currentValue || currentValue == defaultValue) {
                continue;
            }

            String label = formatEnabledFieldLabel(fieldName);
            Section sourceSection = resolveEnabledFieldSection(fieldName);
            y = addEnabledToggleEntry(
                    y,
                    label,
                    () -> getBooleanConfigField(field),
                    () -> setBooleanConfigField(field, false),
                    buildAutomaticEnabledDescription(sourceSection, label)
            );
        }
        return y;
    }

    /**
     * A read failure counts as off, so such a field is never listed and never counted.
     */
    private boolean getBooleanConfigField(Field field) {
        try {
            return field.getBoolean(config);
        } catch (IllegalAccessException ignored) {
            return false;
        }
    }

    /**
     * A write failure is rethrown unchecked with the field name, so a failed toggle is not silent.
     */
    private void setBooleanConfigField(Field field, boolean value) {
        try {
            field.setBoolean(config, value);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException("Unable to update config field " + field.getName(), exception);
        }
    }

    /**
     * Splits camelCase at each uppercase letter that follows a lowercase letter or a digit, then
     * capitalizes each word and keeps the listed acronyms uppercase. For example,
     * grasstopChunkStateManager becomes Grasstop Chunk State Manager, and uiOverlayEnabled becomes
     * UI Overlay Enabled. Runs of capitals stay in one word.
     */
    private static String formatEnabledFieldLabel(String fieldName) {
        if (fieldName == null || fieldName.isBlank()) {
            return "";
        }

        StringBuilder rawLabel = new StringBuilder();
        for (int i = 0; i < fieldName.length(); i++) {
            char current = fieldName.charAt(i);
            if (i > 0
                    && Character.isUpperCase(current)
                    && (Character.isLowerCase(fieldName.charAt(i - 1)) || Character.isDigit(fieldName.charAt(i - 1)))) {
                rawLabel.append(' ');
            }
            rawLabel.append(current);
        }

        StringBuilder formatted = new StringBuilder();
        for (String word : rawLabel.toString().trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            if (!formatted.isEmpty()) {
                formatted.append(' ');
            }
            String lower = word.toLowerCase(Locale.ROOT);
            switch (lower) {
                case "ui" -> formatted.append("UI");
                case "hud" -> formatted.append("HUD");
                case "fps" -> formatted.append("FPS");
                case "fx" -> formatted.append("FX");
                case "rgb" -> formatted.append("RGB");
                case "id" -> formatted.append("ID");
                case "2d" -> formatted.append("2D");
                case "3d" -> formatted.append("3D");
                default -> formatted.append(Character.toUpperCase(lower.charAt(0))).append(lower.substring(1));
            }
        }
        return formatted.toString();
    }

    /**
     * Maps a field name to a sidebar section by lowercase prefix, tested in this order, and falls
     * back to Performance. The order matters: customCrosshair hits the custom prefix and goes to
     * Home, while disableEntityShadows reaches Utilities only because no earlier prefix matches
     * it. A null name becomes empty and maps to Performance.
     */
    private static Section resolveEnabledFieldSection(String fieldName) {
        String lower = fieldName == null ? "" : fieldName.toLowerCase(Locale.ROOT);
        if (lower.startsWith("grasstop")) {
            return Section.GRASSTOP;
        }
        if (lower.startsWith("combat") || lower.startsWith("shieldready")) {
            return Section.COMBAT;
        }
        if (lower.startsWith("showownnameplate") || lower.startsWith("nameplate")) {
            return Section.VISUAL;
        }
        if (lower.startsWith("visual") || lower.startsWith("zoom")) {
            return Section.VISUAL_ADDONS;
        }
        if (lower.startsWith("ui")
                || lower.startsWith("custom")
                || lower.startsWith("crosshair")
                || lower.startsWith("hotbar")
                || lower.startsWith("heart")
                || lower.startsWith("bow")
                || lower.startsWith("crossbow")) {
            return Section.UI;
        }
        if (lower.startsWith("disablesky")
                || lower.startsWith("disableendsky")
                || lower.startsWith("disablecelestial")
                || lower.startsWith("disableendskyglow")
                || lower.startsWith("disableallfog")
                || lower.startsWith("disablewaterfog")
                || lower.startsWith("disablelavafog")
                || lower.startsWith("disablepowdersnowfog")
                || lower.startsWith("disablevignette")
                || lower.startsWith("disableportal")
                || lower.startsWith("disablenausea")
                || lower.startsWith("disablespyglass")
                || lower.startsWith("disablestatuseffect")
                || lower.startsWith("disablebossbars")
                || lower.startsWith("disablescoreboard")
                || lower.startsWith("disableentitynameplates")
                || lower.startsWith("disableentityoutlines")
                || lower.startsWith("adaptivedisableentityoutlines")) {
            return Section.VISUAL;
        }
        if (lower.startsWith("disableentityshadows")
                || lower.startsWith("adaptivedisableshadows")
                || lower.startsWith("disableentityfireoverlay")
                || lower.startsWith("disableweathereffects")
                || lower.startsWith("adaptivedisableweather")
                || lower.startsWith("disableclouds")
                || lower.startsWith("adaptivedisableclouds")
                || lower.startsWith("disableblockbreakingoverlay")
                || lower.startsWith("skiplightmapupdates")
                || lower.startsWith("fullbright")) {
            return Section.OTHER;
        }
        return Section.OPTIMIZATION;
    }

    /**
     * Takes the first sentence of the section's help guide for the label. A blank guide, or one
     * equal to the generic fallback text, is replaced with a fixed line. The result starts with
     * the section title, as in Combat HUD | followed by the sentence.
     */
    private static String buildAutomaticEnabledDescription(Section sourceSection, String label) {
        String guide = firstSentence(HeliumHelpContent.getOptionGuide(sourceSection.title.getString(), label));
        if (guide.isBlank() || "Adjust this option, test in-world, then fine tune values for your setup.".equals(guide)) {
            guide = "Currently enabled. Click to turn it off from this tab.";
        }
        return sourceSection.title.getString() + " | " + guide;
    }

    /**
     * Rebuilds the visible list from allEntries and appends matching shortcut cards only while a
     * query is set. Simple mode hides cards only when not searching, so a search can still reach
     * hidden cards. Layout and scroll limits must be recomputed afterwards, because positions
     * depend on which cards pass.
     */
    private void applyEntryFilters() {
        this.entries.clear();
        this.searchMatchCount = 0;

        String query = normalizeSearchText(this.searchQuery);
        boolean searching = !query.isEmpty();
        collectMatchingEntries(this.allEntries, query, !searching);
        if (searching) {
            collectMatchingEntries(this.globalSearchEntries, query, false);
        }

        compactEntryLayout();
        recomputeScrollLimits();
    }

    /**
     * Keeps source order. Pinned cards pass every query and are added, but they are not counted as
     * matches.
     */
    private void collectMatchingEntries(List<MenuEntry> source, String query, boolean applySimpleMode) {
        for (MenuEntry entry : source) {
            if ((applySimpleMode && shouldHideBySimpleMode(entry)) || !matchesSearch(entry, query)) {
                continue;
            }
            if (!entry.searchPinned) {
                this.searchMatchCount++;
            }
            this.entries.add(entry);
        }
    }

    /**
     * Simple mode hides cards only in the Camera & FX and Utilities sections, matched by their
     * cleaned label.
     */
    private boolean shouldHideBySimpleMode(MenuEntry entry) {
        if (!this.config.uiSimpleMode) {
            return false;
        }
        return switch (entry.section) {
            case VISUAL_ADDONS -> shouldHideSimpleVisualAddonsLabel(getSimpleFilterLabel(entry));
            case OTHER -> shouldHideSimpleOtherLabel(getSimpleFilterLabel(entry));
            default -> false;
        };
    }

    /**
     * Assigns final positions in list order. A wide card takes a full row on its own; other cards
     * pair into two half-width columns, and a row is as tall as the taller card of the pair. A
     * wide card that arrives while a left half is waiting first closes that row. For example, half
     * A, half B and wide C give A at contentX, B at contentX + 275 on the same row, and C 74
     * pixels lower with width 540.
     */
    private void compactEntryLayout() {
        int rowY = this.contentTopBase;
        boolean searching = !this.searchQuery.isBlank();
        MenuEntry pendingHalf = null;

        for (MenuEntry entry : this.entries) {
            // Height is reset from the slider presence on each pass, matching the value addEntry
            // gave.
            entry.height = entry.slider == null ? 64 : 76;

            boolean wideLayout = shouldUseWideEntryLayout(entry, searching);
            if (wideLayout) {
                if (pendingHalf != null) {
                    rowY += pendingHalf.height + 10;
                    pendingHalf = null;
                }

                applyEntryLayout(entry, this.contentX, rowY, this.contentWidth);
                rowY += entry.height + 10;
                continue;
            }

            if (pendingHalf == null) {
                applyEntryLayout(entry, this.contentX, rowY, this.cardWidth);
                pendingHalf = entry;
                continue;
            }

            applyEntryLayout(entry, this.contentX + this.cardWidth + 10, rowY, this.cardWidth);
            rowY += Math.max(pendingHalf.height, entry.height) + 10;
            pendingHalf = null;
        }

        // The final rowY is not stored. recomputeScrollLimits derives the content extent from the
        // cards instead.
        if (pendingHalf != null) {
            rowY += pendingHalf.height + 10;
        }
    }

    /**
     * While a query is set, every card is full width. Shortcuts, pinned cards and cards built at
     * full width stay wide at all times.
     */
    private boolean shouldUseWideEntryLayout(MenuEntry entry, boolean searching) {
        return searching || entry.globalShortcut || entry.searchPinned || entry.preferWide;
    }

    /**
     * renderX and renderY are reset here, then overwritten every frame with the animated position
     * that hit testing uses.
     */
    private void applyEntryLayout(MenuEntry entry, int x, int y, int width) {
        entry.width = width;
        entry.x = x;
        entry.y = y;
        entry.renderX = x;
        entry.renderY = y;
    }

    /**
     * Label form used by the simple-mode lists: supplier text with its dynamic suffix removed,
     * trimmed and lowercased.
     */
    private String getSimpleFilterLabel(MenuEntry entry) {
        String raw = entry.labelSupplier == null ? "" : entry.labelSupplier.get().getString();
        return HeliumHelpContent.stripDynamicSuffix(raw).trim().toLowerCase(Locale.ROOT);
    }

    /**
     * An empty query or a pinned card always matches. Otherwise the card text must contain the
     * whole query or every query word; failing that, one of the related queries may match. For
     * example, a query of fullbright also tries brightness and gamma, so a card that mentions
     * gamma but not fullbright is still found.
     */
    private boolean matchesSearch(MenuEntry entry, String query) {
        if (query.isEmpty() || entry.searchPinned) {
            return true;
        }

        String haystack = buildEntrySearchText(entry);
        if (haystack.isEmpty()) {
            return false;
        }
        if (matchesSearchTokens(haystack, query)) {
            return true;
        }
        for (String relatedQuery : getRelatedSearchQueries(query)) {
            if (matchesSearchTokens(haystack, relatedQuery)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the label, section title, description, value and extra search terms, each with its
     * dynamic suffix stripped, and normalizes the result to lowercase words. The suppliers run on
     * every filter pass, so live values such as a mode name are searchable.
     */
    private String buildEntrySearchText(MenuEntry entry) {
        StringBuilder builder = new StringBuilder();
        appendSearchText(builder, entry.labelSupplier == null ? null : entry.labelSupplier.get().getString());
        appendSearchText(builder, entry.section.title.getString());
        appendSearchText(builder, resolveEntryDescription(entry, entry.labelSupplier == null
                ? Component.literal("")
                : entry.labelSupplier.get()).getString());
        appendSearchText(builder, resolveEntryValue(entry).getString());
        appendSearchText(builder, entry.searchTermsSupplier == null ? null : entry.searchTermsSupplier.get());
        return normalizeSearchText(builder.toString());
    }

    /**
     * Skips null and blank parts, so parts are separated by exactly one space.
     */
    private static void appendSearchText(StringBuilder builder, String value) {
        if (value == null || value.isBlank()) {
            return;
        }
        if (!builder.isEmpty()) {
            builder.append(' ');
        }
        builder.append(HeliumHelpContent.stripDynamicSuffix(value));
    }

    /**
     * Tries containment of the whole phrase first, then requires every word of the query to occur
     * somewhere. Words match as substrings, so gam matches gamma. An empty query matches any text.
     */
    private static boolean matchesSearchTokens(String haystack, String query) {
        if (query.isEmpty()) {
            return true;
        }
        if (haystack.contains(query)) {
            return true;
        }
        for (String token : query.split("\\s+")) {
            if (!token.isEmpty() && !haystack.contains(token)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Three synonym groups. Each group that the query matches adds all of its terms, normalized,
     * without duplicates and without the query itself.
     */
    private static List<String> getRelatedSearchQueries(String query) {
        List<String> related = new ArrayList<>();
        addRelatedSearchGroup(
                related,
                query,
                "no shading",
                "flat shading",
                "custom rendering",
                "custom fast engine",
                "fast engine",
                "fullbright",
                "flat lighting",
                "no directional shading"
        );
        addRelatedSearchGroup(
                related,
                query,
                "fullbright",
                "brightness",
                "gamma",
                "custom rendering",
                "flat lighting",
                "no shading"
        );
        addRelatedSearchGroup(
                related,
                query,
                "custom rendering",
                "fast engine",
                "custom fast engine",
                "grasstop renderer",
                "flat shading",
                "no shading"
        );
        return related;
    }

    private static void addRelatedSearchGroup(List<String> related, String query, String... terms) {
        boolean matched = false;
        for (String term : terms) {
            if (queryMatchesRelatedTerm(query, term)) {
                matched = true;
                break;
            }
        }
        if (!matched) {
            return;
        }

        for (String term : terms) {
            String normalized = normalizeSearchText(term);
            if (!normalized.equals(query) && !related.contains(normalized)) {
                related.add(normalized);
            }
        }
    }

    /**
     * A query matches a term when the two are equal, or when the query has at least 4 characters
     * and is part of the term. So fast matches fast engine, while fas matches nothing.
     */
    private static boolean queryMatchesRelatedTerm(String query, String term) {
        String normalizedTerm = normalizeSearchText(term);
        return query.equals(normalizedTerm) || (query.length() >= 4 && normalizedTerm.contains(query));
    }

    /**
     * Lowercases with the root locale, turns each run of characters other than a to z and 0 to 9
     * into a single space, and trims. For example, Ctrl+F becomes ctrl f. Null becomes empty.
     */
    private static String normalizeSearchText(String value) {
        if (value == null) {
            return "";
        }
        return value.toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", " ")
                .trim();
    }

    private static boolean shouldHideSimpleVisualAddonsLabel(String label) {
        return Arrays.stream(SIMPLE_VISUAL_ADDONS_HIDDEN_LABELS).anyMatch(label::equals);
    }

    private static boolean shouldHideSimpleOtherLabel(String label) {
        return Arrays.stream(SIMPLE_OTHER_HIDDEN_LABELS).anyMatch(label::equals);
    }

    /**
     * Copies every palette color into the instance fields. A null palette leaves the current
     * colors unchanged.
     */
    private void applyTheme(HeliumUiTheme.Palette palette) {
        if (palette == null) {
            return;
        }

        this.panelBorderColor = palette.panelBorder;
        this.panelBgTopColor = palette.panelBgTop;
        this.panelBgBottomColor = palette.panelBgBottom;
        this.glowTopColor = palette.panelGlowTop;
        this.glowBottomColor = palette.panelGlowBottom;
        this.headerTopColor = palette.headerTop;
        this.headerBottomColor = palette.headerBottom;
        this.cardBgColor = palette.cardBg;
        this.cardBgHoverColor = palette.cardBgHover;
        this.cardBgActiveColor = palette.cardBgActive;
        this.accentColor = palette.accent;
        this.accentBrightColor = palette.accentBright;
        this.textPrimaryColor = palette.textPrimary;
        this.textMutedColor = palette.textMuted;
        this.toggleOnColor = palette.toggleOn;
        this.toggleOffColor = palette.toggleOff;
        this.toggleKnobOnColor = palette.toggleKnobOn;
        this.toggleKnobOffColor = palette.toggleKnobOff;
        this.sliderTrackColor = palette.sliderTrack;
        this.sliderFillColor = palette.sliderFill;
        this.sliderKnobColor = palette.sliderKnob;
    }

    /**
     * When the custom accent is on, it replaces the accent, bright accent, toggle-on and slider
     * fill colors, and tints the header and top glow toward it by 35 to 40 percent. It runs after
     * applyTheme, so it takes precedence over the palette.
     */
    private void applyCustomAccentOverride() {
        if (!config.uiMenuCustomAccent) {
            return;
        }
        int accent = config.getUiMenuAccentColor();
        int accentBright = config.getUiMenuAccentBrightColor();
        this.accentColor = accent;
        this.accentBrightColor = accentBright;
        this.toggleOnColor = accent;
        this.sliderFillColor = accentBright;
        this.headerTopColor = lerpColor(this.headerTopColor, accentBright, 0.35F);
        this.headerBottomColor = lerpColor(this.headerBottomColor, accent, 0.35F);
        this.glowTopColor = lerpColor(this.glowTopColor, accentBright, 0.4F);
    }

    /**
     * Validates and saves the shared config at once, then returns to the parent. Sections opened
     * from this screen receive it as their parent, so Back walks up that chain.
     */
    public void onClose() {
        this.config.validate();
        HeliumConfigManager.save();
        if (this.minecraft != null) {
            this.minecraft.setScreen(this.parent);
        }
    }

    /**
     * Handles left clicks only, in priority order: sidebar, search box, then cards inside the
     * content bounds. Other buttons go to the default handling. Coordinates are first divided by
     * uiScale into virtual units.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean focused) {
        if (click.button() == 0) {
            double mouseX = click.x() / this.uiScale;
            double mouseY = click.y() / this.uiScale;
            float panelOffset = getCurrentPanelOffset();

            for (SidebarButton button : this.sidebarButtons) {
                if (button.contains(mouseX, mouseY, panelOffset)) {
                    // Clicking the current section does nothing but still consumes the click.
                    // Switching builds a new screen with the same parent and carries the query
                    // over.
                    if (button.section != this.section && this.minecraft != null) {
                        playClickSound();
                        this.minecraft.setScreen(new HeliumSectionMenuScreen(this.parent, button.section, this.searchQuery));
                    }
                    return true;
                }
            }

            if (isInsideSearchBox(mouseX, mouseY, panelOffset)) {
                // The Clear pill lies inside the search box, so it is checked first. It empties
                // the query, which refilters the cards and resets scrolling.
                if (isInsideSearchClear(mouseX, mouseY, panelOffset)) {
                    focusSearchField(false);
                    updateSearchQuery("");
                    if (this.searchFieldWidget != null) {
                        this.searchFieldWidget.moveCursorToEnd(false);
                    }
                } else {
                    focusSearchField(false);
                    if (this.searchFieldWidget != null) {
                        // The click is forwarded in virtual coordinates, so the widget places the
                        // cursor under the mouse.
                        this.searchFieldWidget.mouseClicked(new MouseButtonEvent(mouseX, mouseY, click.buttonInfo()), focused);
                    }
                }
                return true;
            }
            // Any click outside the search box removes its focus.
            blurSearchField();

            if (!isInsideContentBounds(mouseX, mouseY, panelOffset)) {
                return super.mouseClicked(click, focused);
            }

            // Cards that are still faint from the open animation, or are disabled, ignore clicks.
            // A hit must also fall within the visible content area, because scrolled cards can lie
            // under the header.
            for (MenuEntry entry : this.entries) {
                if (entry.alpha <= 0.1F || !entry.isEnabled()) {
                    continue;
                }
                if (entry.contains(mouseX, mouseY) && isEntryVisible(entry, panelOffset)) {
                    playClickSound();
                    // A slider click sets the value at once and starts a drag. Other cards run
                    // their action, which may replace this screen.
                    if (entry.slider != null) {
                        updateSliderValue(entry, mouseX);
                        this.draggingSlider = entry;
                    } else {
                        entry.activate();
                    }
                    return true;
                }
            }
        }
        return super.mouseClicked(click, focused);
    }

    /**
     * While a slider drag is active, the value follows the mouse x. A slider that becomes disabled
     * stops updating, but the drag stays set until release. Otherwise drags go to the focused
     * search field for text selection.
     */
    @Override
    public boolean mouseDragged(MouseButtonEvent click, double deltaX, double deltaY) {
        if (this.draggingSlider != null && click.button() == 0) {
            if (this.draggingSlider.isEnabled()) {
                updateSliderValue(this.draggingSlider, click.x() / this.uiScale);
                return true;
            }
        }
        if (this.searchFocused && this.searchFieldWidget != null && click.button() == 0) {
            if (this.searchFieldWidget.mouseDragged(
                    new MouseButtonEvent(click.x() / this.uiScale, click.y() / this.uiScale, click.buttonInfo()),
                    deltaX / this.uiScale,
                    deltaY / this.uiScale
            )) {
                return true;
            }
        }
        return super.mouseDragged(click, deltaX, deltaY);
    }

	/**
	 * Releasing the left button ends a slider drag; the last value was already written during the
	 * drag.
	 */
	@Override
	public boolean mouseReleased(MouseButtonEvent click) {
		if (draggingSlider != null && click.button() == 0) {
			draggingSlider = null;
			return true;
		}
		return super.mouseReleased(click);
	}

	/**
	 * Scrolling over the content moves the target by 22 pixels per wheel unit, clamped to 0 to
	 * maxScroll. updateSmoothScroll then eases the drawn offset toward it. Wheel events inside the
	 * content are consumed even when nothing can scroll.
	 */
	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		float panelOffset = getCurrentPanelOffset();
		double uiMouseX = mouseX / uiScale;
		double uiMouseY = mouseY / uiScale;
		if (!isInsideContentBounds(uiMouseX, uiMouseY, panelOffset)) {
			return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
		}
		if (maxScroll <= 0) {
			return true;
		}

		if (verticalAmount != 0) {
			targetScrollOffset = Mth.clamp(targetScrollOffset - (float) (verticalAmount * 22.0),
					0f, maxScroll);
			return true;
		}

		return true;
	}

	/**
	 * Ctrl+F focuses the search with the query selected, and slash focuses it with the cursor at
	 * the end when it is not already focused. While focused, Escape first clears a non-empty query
	 * and blurs only on the next press, Enter runs the first usable result, and other keys go to
	 * the widget. Unhandled keys reach the default handling.
	 */
	@Override
	public boolean keyPressed(KeyEvent input) {
		int keyCode = input.key();
		boolean ctrl = (input.modifiers() & GLFW.GLFW_MOD_CONTROL) != 0;
		if (ctrl && keyCode == GLFW.GLFW_KEY_F) {
			focusSearchField(true);
			return true;
		}
		if (!searchFocused && keyCode == GLFW.GLFW_KEY_SLASH) {
			focusSearchField(false);
			return true;
		}
		if (searchFocused) {
			if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
				if (!searchQuery.isBlank()) {
					updateSearchQuery("");
				} else {
					blurSearchField();
				}
				return true;
			}
			if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
				if (openFirstSearchResult()) {
					playClickSound();
				}
				return true;
			}
			if (searchFieldWidget != null && searchFieldWidget.keyPressed(input)) {
				return true;
			}
		}

		return super.keyPressed(input);
	}

	/**
	 * Typed characters go to the search field only while it is focused. The widget's responder
	 * then updates the query.
	 */
	@Override
	public boolean charTyped(CharacterEvent input) {
		if (searchFocused && searchFieldWidget != null && searchFieldWidget.charTyped(input)) {
			return true;
		}
		return super.charTyped(input);
	}

	/**
	 * Per frame: advance the smooth scroll, compute the open animation, draw the backdrop, then
	 * the panel, header pills, sidebar, search bar and clipped cards, then the optional help
	 * panel. The open animation runs over 0.35 seconds with a cubic ease-out; the panel slides up
	 * from 12 pixels times the motion scale while fading in.
	 */
	@Override
	public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
		long nowMs = Util.getMillis();
		updateSmoothScroll(nowMs);

		// At 0.175 seconds, progress is 0.5 and eases to 0.875. At normal motion the panel then
		// sits 1.5 pixels low and is drawn at alpha 0.875.
		float elapsed = (nowMs - openTimeMs) / 1000f;
		float openProgress = Mth.clamp(elapsed / 0.35f, 0f, 1f);
		float eased = easeOutCubic(openProgress);
		float panelOffset = (1f - eased) * 12f * getMotionScale();
		float panelAlpha = eased;

		// In a world, the backdrop is a translucent fill over the game whose color depends on the
		// glass theme. Outside a world, it is a gradient derived from the panel colors.
		if (minecraft != null && minecraft.level != null) {
			int scrim = roundedGlassTheme ? 1644893206 : -1341123559;
			context.fill(0, 0, width, height, applyAlpha(scrim, panelAlpha));
		} else {
			context.fillGradient(0, 0, width, height,
					lerpColor(panelBgTopColor, -16446958, 0.42f),
					lerpColor(panelBgBottomColor, -16710646, 0.58f));
		}

		double uiMouseX = mouseX / uiScale;
		double uiMouseY = mouseY / uiScale;

		// Everything inside the panel is drawn under the uiScale transform. The matrix is popped
		// before the help panel, which pushes its own.
		context.pose().pushMatrix();
		context.pose().scale(uiScale, uiScale);

		// The scissor takes screen pixels, so virtual bounds are multiplied by uiScale and clamped
		// to width x height. The top is rounded the same way as panelTop, so the clip
		// lines up with the drawn panel.
		int panelScissorLeft = Math.max(0, Math.round(panelX * uiScale));
		int panelScissorTop = Math.max(0, Math.round(Math.round(panelY + panelOffset) * uiScale));
		int panelScissorRight = Math.min(width, Math.round((panelX + panelWidth) * uiScale));
		int panelScissorBottom = Math.min(height, Math.round((Math.round(panelY + panelOffset) + panelHeight) * uiScale));
		// The scissor is enabled only for a non-empty rectangle, and the same flag decides the
		// matching disable in finally, so the scissor stack stays balanced even if drawing throws.
		boolean panelScissorActive = panelScissorRight > panelScissorLeft && panelScissorBottom > panelScissorTop;
		if (panelScissorActive) {
			context.enableScissor(panelScissorLeft, panelScissorTop, panelScissorRight, panelScissorBottom);
		}

		try {
			// Rounded once, so the panel, its header and the scissor share the same whole-pixel
			// top.
			int panelTop = Math.round(panelY + panelOffset);

			int panelColor = lerpColor(panelBgTopColor, panelBgBottomColor, 0.5f);
			SectionPalette activePalette = getSectionPalette(section);
			int headerColorTop = lerpColor(headerTopColor, panelBgTopColor, 0.82f);
			int headerColorBottom = lerpColor(headerBottomColor, panelBgBottomColor, 0.66f);
			int shadowColor = applyAlpha(-872283129, panelAlpha * 0.18f);
			int shellGlow = applyAlpha(lerpColor(activePalette.accent(), accentBrightColor, 0.18f), panelAlpha * 0.05f);

			// Layers are drawn back to front: drop shadow, soft glow, border, body gradient,
			// header gradient, then the accent divider under the 58-pixel header.
			fillRoundedRect(context, panelX + 4, panelTop + 10, panelX + panelWidth + 10, panelTop + panelHeight + 12, shadowColor, 24);
			fillRoundedRect(context, panelX - 4, panelTop - 4, panelX + panelWidth + 4, panelTop + panelHeight + 4, shellGlow, 22);
			fillRoundedRect(context, panelX - 1, panelTop - 1, panelX + panelWidth + 1, panelTop + panelHeight + 1,
					applyAlpha(lerpColor(panelBorderColor, activePalette.accent(), 0.08f), panelAlpha * 0.94f), 20);
			fillRoundedGradient(context, panelX, panelTop, panelX + panelWidth, panelTop + panelHeight,
					applyAlpha(lerpColor(panelBgTopColor, -1, 0.03f), panelAlpha * 0.96f),
					applyAlpha(lerpColor(panelBgBottomColor, -16645110, 0.08f), panelAlpha * 0.94f), 18);
			fillRoundedGradient(context, panelX + 1, panelTop + 1, panelX + panelWidth - 1, panelTop + 58 + 8,
					applyAlpha(headerColorTop, panelAlpha * 0.34f),
					applyAlpha(headerColorBottom, panelAlpha * 0.12f), 18);
			fillRoundedRect(context, panelX + 18, panelTop + 58 - 1, panelX + panelWidth - 18, panelTop + 58 + 1,
					applyAlpha(lerpColor(activePalette.accent(), activePalette.bright(), 0.2f), panelAlpha * 0.30f), 2);

			// The sidebar background repeats init's values as literals (padding 18, header 58, top
			// padding 16, width 146), so it must change together with those constants.
			int sidebarX = panelX + 18;
			int sidebarTop = panelTop + 58 + 16;
			int sidebarBottom = panelTop + panelHeight - 12;
			fillRoundedGradient(context, sidebarX, sidebarTop, sidebarX + 146, sidebarBottom,
					applyAlpha(lerpColor(cardBgColor, -16250095, 0.12f), panelAlpha * 0.94f),
					applyAlpha(lerpColor(cardBgColor, -16645110, 0.36f), panelAlpha * 0.90f), 14);
			int sidebarRight = panelX + 18 + 146;
			context.fill(sidebarRight + 7, sidebarTop, sidebarRight + 7 + 1, sidebarBottom, applyAlpha(lerpColor(panelBorderColor, activePalette.accent(), 0.18f), panelAlpha * 0.30f));

			// Header pills are laid out from right to left; each renderHeaderPill call returns the
			// left edge less 6 for the next pill. The mode pill needs a panel at least 560 wide,
			// and the Ctrl+F pill at least 680.
			int pillRight = panelX + panelWidth - 16;
			if (panelWidth >= 560) {
				pillRight = renderHeaderPill(context, Component.literal(config.uiSimpleMode ? "Simple mode" : "Full mode"), pillRight, panelTop + 10, panelAlpha, activePalette.accent());
			}
			// Without a query, the pill counts the visible non-pinned cards. With a query it shows
			// searchMatchCount, as in 1 match or 3 matches.
			pillRight = renderHeaderPill(context,
					Component.literal(searchQuery.isBlank()
							? getVisibleEntryCount() + " tool" + (getVisibleEntryCount() == 1 ? "" : "s")
							: searchMatchCount + " match" + (searchMatchCount == 1 ? "" : "es")),
					pillRight, panelTop + 10, panelAlpha, activePalette.bright());
			if (panelWidth >= 680) {
				pillRight = renderHeaderPill(context, Component.literal("Ctrl+F"), pillRight, panelTop + 10, panelAlpha, accentBrightColor);
			}

			context.text(font, title, panelX + 18, panelTop + 11, applyAlpha(textPrimaryColor, panelAlpha));
			// The hint is truncated to the space left of the pills, but it always gets at least
			// 120 pixels.
			context.text(font, fitTextToWidth(Component.literal(getSectionHint()), Math.max(120, pillRight - (panelX + 18) - 8)),
					panelX + 18, panelTop + 27, applyAlpha(textMutedColor, panelAlpha), false);

			if (section == Section.GRASSTOP) {
				renderGrasstopHeader(context, panelTop, panelAlpha);
			}

			// Cleared before drawing, so only something hovered this frame sets it. The sidebar,
			// search bar and cards may each overwrite it, and the last one drawn wins.
			hoveredEntryLabel = null;
			renderSidebar(context, uiMouseX, uiMouseY, panelOffset, panelAlpha);
			renderSearchBar(context, uiMouseX, uiMouseY, panelOffset, panelAlpha);
			// The inner scissor nests inside the panel scissor and clips cards to the content
			// area.
			int contentTop = Math.round(getContentTop(panelOffset));
			int contentBottom = Math.round(getContentBottom(panelOffset));
			int scissorLeft = Math.max(0, Math.round(contentX * uiScale));
			int scissorTop = Math.max(0, Math.round(contentTop * uiScale));
			int scissorRight = Math.min(width, Math.round((contentX + contentWidth) * uiScale));
			int scissorBottom = Math.min(height, Math.round(contentBottom * uiScale));
			if (scissorRight > scissorLeft && scissorBottom > scissorTop) {
				context.enableScissor(scissorLeft, scissorTop, scissorRight, scissorBottom);
			}
			try {
				// The empty card shows only for a non-blank query with no counted matches. It is
				// drawn before the card loop, so pinned cards are painted after it.
				if (!searchQuery.isBlank() && searchMatchCount == 0) {
					renderEmptySearchState(context, panelOffset, panelAlpha);
				}
				for (MenuEntry entry : entries) {
					// Each card starts fading in 0.04 seconds after the previous index, so the
					// card at index 9 starts 0.36 seconds in. Shortcut cards carry their own
					// numbering from their build list.
					float entryDelay = entry.index * 0.04f;
					float entryProgress = Mth.clamp((elapsed - entryDelay) / 0.35f, 0f, 1f);
					float entryEase = easeOutCubic(entryProgress);

					entry.renderX = entry.x;
					// The drawn y combines the layout y, the panel slide, the scroll offset and an
					// extra 8-pixel rise that ends once the card has eased in.
					entry.renderY = entry.y + panelOffset - scrollOffset + (1f - entryEase) * 8f;
					entry.alpha = entryEase * panelAlpha;

					// Cards wholly outside the content area are skipped. Their render position and
					// alpha are still updated first, so hit tests stay current.
					if (entry.renderY + entry.height < contentTop || entry.renderY > contentBottom) {
						continue;
					}

					renderEntry(context, entry, uiMouseX, uiMouseY);
				}
				renderContentScrollBar(context, panelOffset, panelAlpha);
			} finally {
				if (scissorRight > scissorLeft && scissorBottom > scissorTop) {
					context.disableScissor();
				}
			}

			// Fade the content edges into the panel background
			context.fillGradient(contentX, contentTop, contentX + contentWidth, contentTop + 10,
					applyAlpha(panelColor, panelAlpha), applyAlpha(panelColor, 0f));
			context.fillGradient(contentX, contentBottom - 10, contentX + contentWidth, contentBottom,
					applyAlpha(panelColor, 0f), applyAlpha(panelColor, panelAlpha));

			// The text field is drawn after the cards and fades, so its text stays on top.
			renderSearchFieldWidget(context, (int) uiMouseX, (int) uiMouseY, delta, panelAlpha);
		} finally {
			if (panelScissorActive) {
				context.disableScissor();
			}
		}

		context.pose().popMatrix();

		if (shouldRenderHelpPanel()) {
			context.pose().pushMatrix();
			context.pose().scale(uiScale, uiScale);
			HeliumHelpPanelRenderer.render(context, font, virtualWidth, virtualHeight,
					title.getString(), hoveredEntryLabel, panelAlpha);
			context.pose().popMatrix();
		}

		super.extractRenderState(context, mouseX, mouseY, delta);
	}

	/**
	 * The help panel needs the option on, at least 170 pixels free to the right of the panel, and
	 * a screen at least 28 pixels taller than the panel.
	 */
	private boolean shouldRenderHelpPanel() {
		if (!config.uiHelpPanels) {
			return false;
		}
		int panelRightVirtual = panelX + panelWidth;
		return (virtualWidth - panelRightVirtual) >= 170 && virtualHeight >= panelHeight + 28;
	}

	private String getSectionHint() {
		return switch (section) {
			case UI -> "Start here. Search, quick toggles, and the main editors live on this dashboard.";
			case ENABLED -> "Everything currently on or changed away from default values.";
			case OPTIMIZATION -> "FPS controls, rendering cost, particles, and lighter preview modes.";
			case GRASSTOP -> "Renderer modes, chunk tuning, and the custom fast engine.";
			case VISUAL -> "Fog, overlays, nametags, and world cleanup controls.";
			case VISUAL_ADDONS -> "Camera motion, zoom, particles, lighting, and atmosphere.";
			case COMBAT -> "Combat HUD layout, sounds, alerts, and hit feedback.";
			case PROFILES -> "Save, load, import, and export complete Helium setups.";
			case MODS -> "Installed mod settings that Helium can surface in one flow.";
			case OTHER -> "Utility tools, asset cleanup, sound remaps, and misc helpers.";
		};
	}

	/**
	 * Keyword strings added to the search text of the main cards, so searching for a control
	 * inside a linked screen finds the card that opens it.
	 */
	private String optimizationGlobalSearchTerms() {
		return "performance optimization global master custom fast engine custom rendering inventory preview "
				+ "still 3d 2d skin optimization route disable all particles adaptive scaling throttle particles "
				+ "entity distance scale block entity scale particle throttle low fps particle boost max particles "
				+ "particle tick div cull behind camera cull distance cull block entities freeze block anim "
				+ "disable item glint disable anim textures auto anim low fps disable beacon beams auto beams "
				+ "low fps disable map rendering auto maps low fps";
	}

	private String globalGuiEditorSearchTerms() {
		return "global gui editor gui editor hud editor overlay editor anchor editor move hud hide preview "
				+ "show preview show all combat widgets overlays hud anchors drag hud layout";
	}

	private String cameraFxGlobalSearchTerms() {
		return "camera fx visual add ons camera shake dynamic shake zoom zoom hold zoom smoothing scroll zoom "
				+ "zoom mouse sens extra particles custom lighting colored lighting atmosphere tint atmosphere "
				+ "per dimension biome fog biome fog mode pick biome fog color biome fog blend global grass color "
				+ "pick grass color sky enhancer sky strength held item transform held item target item pos x "
				+ "item pos y item pos z item scale item pitch item yaw item roll first person item weapon "
				+ "position swords pickaxes axes shovels hoes mace shield trident bow crossbow fishing rod "
				+ "potions blocks custom held items edit custom items item ids";
	}

	private String combatHudGlobalSearchTerms() {
		return "combat hud studio sound studio combat hud shield ready sound show damage show crit ready show "
				+ "cooldown percent sound volume sound pitch edit hud layout edit hud colors";
	}

	private String uiControlsGlobalSearchTerms() {
		return "ui controls texture pack editor texture studio global gui editor hud presets custom crosshair "
				+ "edit crosshair custom outline edit outline hotbar overlay edit hotbar custom hearts edit "
				+ "hearts gui overlay edit gui overlay quick toggle bar edit quick bar bow overlay edit bow "
				+ "overlay crossbow overlay edit crossbow overlay";
	}

	private String worldVisualGlobalSearchTerms() {
		return "world visual controls disable sky disable end sky disable sun moon disable end glow disable all "
				+ "fog disable water fog disable lava fog disable powder fog disable vignette disable portal overlay "
				+ "disable nausea disable spyglass disable status effects disable boss bars disable scoreboard "
				+ "disable nameplates show own nametag nametag shadow nametag scale nametag offset nametag backdrop "
				+ "nametag see through nametag text color disable entity outlines auto outlines low fps";
	}

	/**
	 * Exact, case-sensitive comparison with the config's stored home mode; a null config yields
	 * false.
	 */
	private boolean isGrasstopHomeMode(String mode) {
		return config != null && config.getGrasstopHomeMode().equals(mode);
	}

	/**
	 * Applies a Grasstop mode preset, validates it and schedules a save instead of writing at
	 * once.
	 */
	private void applyGrasstopHomeMode(String mode) {
		config.applyGrasstopHomeMode(mode);
		config.validate();
		HeliumConfigManager.scheduleSave();
	}

	/**
	 * Does nothing while there is no Minecraft client reference.
	 */
	private void openScreen(Screen screen) {
		if (minecraft != null) {
			minecraft.setScreen(screen);
		}
	}

	/**
	 * Opens another section with this screen as the parent and the current query, so the target
	 * screen starts out filtered.
	 */
	private void openSectionSearch(Section targetSection) {
		openScreen(new HeliumSectionMenuScreen(this, targetSection, searchQuery));
	}

	/**
	 * Runs a change, validates and schedules a save. On the Enabled page it also re-runs init, so
	 * cards for fields that were turned off vanish.
	 */
	private void updateConfigAndRefresh(Runnable mutation) {
		mutation.run();
		config.validate();
		HeliumConfigManager.scheduleSave();
		if (section == Section.ENABLED) {
			init();
		}
	}

	/**
	 * Flips the fast engine through the config's setter, which may adjust related settings, then
	 * validates and schedules a save.
	 */
	private void toggleFastRenderingEngine() {
		boolean enable = !config.grasstopFastRendering;
		config.setFastRenderingEngineEnabled(enable);
		config.validate();
		HeliumConfigManager.scheduleSave();
	}

	/**
	 * Cycles live to still, still to 2d and 2d back to live; any other mode goes to still. This
	 * method does not save.
	 */
	private void cycleInventoryPreviewMode() {
		String next = switch (config.getInventoryPreviewMode()) {
			case "still" -> "2d";
			case "2d" -> "live";
			default -> "still";
		};
		config.setInventoryPreviewMode(next);
	}

	/**
	 * A null or unknown mode is displayed as Live 3D, matching the cycle's default branch.
	 */
	private static String formatInventoryPreviewModeLabel(String mode) {
		return switch (mode == null ? "live" : mode.toLowerCase(Locale.ROOT)) {
			case "still" -> "Still 3D";
			case "2d" -> "2D Skin";
			default -> "Live 3D";
		};
	}

	private void focusHomeSearch() {
		focusSearchField(true);
	}

	private void toggleSimpleModeSetting() {
		config.uiSimpleMode = !config.uiSimpleMode;
		config.validate();
		HeliumConfigManager.scheduleSave();
		applyEntryFilters();
	}

	private void toggleHelpPanelsSetting() {
		config.uiHelpPanels = !config.uiHelpPanels;
		config.validate();
		HeliumConfigManager.scheduleSave();
	}

	private void toggleQuickToggleBarSetting() {
		config.quickToggleBarEnabled = !config.quickToggleBarEnabled;
		config.validate();
		HeliumConfigManager.scheduleSave();
	}

	private void toggleCombatHudSetting() {
		config.combatHudEnabled = !config.combatHudEnabled;
		config.validate();
		HeliumConfigManager.scheduleSave();
	}

	/**
	 * The plural form is used for every count except exactly one.
	 */
	private Component getActiveFeatureCountLabel() {
		int count = countActiveManagedFeatures();
		return Component.literal(count + (count == 1 ? " active feature" : " active features"));
	}

	private Component getProfileSummaryLabel() {
		return Component.literal(countWrittenProfileSlots() + "/3 saved");
	}

	/**
	 * Counts ten performance booleans, but the label gives precedence to the fast engine, then
	 * Grasstop, then the master enabled flag. For example, with enabled on and three tweaks set
	 * the label reads 3 boosts, and with everything off it reads Default.
	 */
	private Component getPerformanceSummaryLabel() {
		int tweaks = countTrue(
				config.adaptiveScaling,
				config.disableAllParticles,
				config.throttleParticles,
				config.cullBehindCamera,
				config.cullBlockEntitiesBehindCamera,
				config.disableBlockEntityAnimations,
				config.disableItemGlint,
				config.disableAnimatedTextures,
				config.skipLightmapUpdates,
				config.fullbright
		);
		if (config.grasstopFastRendering) {
			return Component.literal("Fast engine");
		}
		if (config.grasstopEnabled) {
			return Component.literal("Grasstop");
		}
		if (config.enabled) {
			return Component.literal(tweaks > 0 ? tweaks + " boost" + (tweaks == 1 ? "" : "s") : "Optimization on");
		}
		return Component.literal(tweaks > 0 ? tweaks + " tweak" + (tweaks == 1 ? "" : "s") : "Default");
	}

	/**
	 * Counts eighteen world cleanup booleans; zero reads as Default world, and one reads as 1
	 * cleanup change.
	 */
	private Component getWorldVisualSummaryLabel() {
		int count = countTrue(
				config.disableSky,
				config.disableEndSky,
				config.disableCelestialBodies,
				config.disableAllFog,
				config.disableWaterFog,
				config.disableLavaFog,
				config.disablePowderSnowFog,
				config.disableVignetteOverlay,
				config.disablePortalOverlay,
				config.disableNauseaOverlay,
				config.disableSpyglassOverlay,
				config.disableStatusEffectOverlay,
				config.disableBossBars,
				config.disableScoreboard,
				config.disableEntityNameplates,
				config.disableClouds,
				config.disableWeatherEffects,
				config.disableBlockBreakingOverlay
		);
		return Component.literal(count == 0 ? "Default world" : count + " cleanup change" + (count == 1 ? "" : "s"));
	}

    /**
     * Counts camera and effect booleans; zero reads as Calm, otherwise for example 2 effects on.
     */
    private Component getCameraFxSummaryLabel() {
        int count = this.countTrue(this.config.zoomEnabled, this.config.zoomSmoothEnabled, this.config.zoomScrollAdjustEnabled, this.config.visualCameraShake, this.config.visualDynamicCameraShake, this.config.visualParticles, this.config.visualCustomLighting, this.config.visualColoredLighting, this.config.visualAtmosphereTint, this.config.visualSkyEnhancer, this.config.fullbright);
        return Component.literal(count == 0 ? "Calm" : count + " effect" + (count == 1 ? "" : "s") + " on");
    }

    /**
     * Counts HUD customizations; zero reads as Default HUD.
     */
    private Component getHudSummaryLabel() {
        int count = this.countTrue(this.config.customCrosshair, this.config.customBlockOutline, this.config.customHotbar, this.config.customHeartColors, this.config.uiOverlayEnabled, this.config.quickToggleBarEnabled, this.config.bowOverlayEnabled, this.config.crossbowOverlayEnabled, this.config.combatHudEnabled);
        return Component.literal(count == 0 ? "Default HUD" : count + " custom tool" + (count == 1 ? "" : "s"));
    }

    /**
     * Counts slots 1 to 3 whose profile file exists, checked on every call, so the label follows
     * saves made from the Profiles page.
     */
    private int countWrittenProfileSlots() {
        int count = 0;

        for(int slot = 1; slot <= 3; ++slot) {
            if (HeliumConfigManager.profileSlotExists(slot)) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Counts manual fields that are true, plus one when the inventory preview is not live. This
     * matches what the Enabled page lists before its automatic pass. Unreadable fields are
     * skipped.
     */
    private int countActiveManagedFeatures() {
        int count = 0;

        for (Field field : HeliumConfig.class.getFields()) {
            if (MANUAL_ENABLED_FIELDS.contains(field.getName()) && field.getType() == Boolean.TYPE && !Modifier.isStatic(field.getModifiers())) {
                try {
                    if (field.getBoolean(this.config)) {
                        ++count;
                    }
                } catch (IllegalAccessException e) {
                }
            }
        }

        if (!"live".equalsIgnoreCase(this.config.getInventoryPreviewMode())) {
            ++count;
        }

        return count;
    }

    private int countTrue(boolean... values) {
        int count = 0;

        for (boolean value : values) {
            if (value) {
                ++count;
            }
        }

        return count;
    }

    private void cycleThemePreset() {
        this.uiTheme = this.uiTheme.next();
        // Both theme ids are set to the same value. Validation runs before the save, and
        // init runs last, after the config is stored.
        this.config.uiThemeV2 = this.uiTheme.id();
        this.config.uiMenuTheme = this.uiTheme.id();
        this.config.validate();
        HeliumConfigManager.save();
        this.init();
    }

    /**
     * Flips the custom accent, saves at once and re-runs init, so the new colors apply to this
     * screen.
     */
    private void toggleCustomAccentTheme() {
        this.config.uiMenuCustomAccent = !this.config.uiMenuCustomAccent;
        this.config.validate();
        HeliumConfigManager.save();
        this.init();
    }

    /**
     * Opens the color picker with getters and setters bound to the accent fields. The color setter
     * unpacks an ARGB int into its bytes; for example 0x80FF4020 gives alpha 128, red 255, green
     * 64 and blue 32.
     */
    private void openAccentColorPicker() {
        if (this.minecraft != null) {
            this.minecraft.setScreen(new HeliumColorPickerScreen(this, "Menu Accent", () -> HeliumConfig.toColor(this.config.uiMenuAccentColorR, this.config.uiMenuAccentColorG, this.config.uiMenuAccentColorB, this.config.uiMenuAccentColorA), (color) -> {
                this.config.uiMenuAccentColorA = color >>> 24 & 255;
                this.config.uiMenuAccentColorR = color >>> 16 & 255;
                this.config.uiMenuAccentColorG = color >>> 8 & 255;
                this.config.uiMenuAccentColorB = color & 255;
            }, () -> this.config.uiMenuAccentColorRainbow, (enabled) -> this.config.uiMenuAccentColorRainbow = enabled, () -> this.config.uiMenuAccentColorRainbowSpeed, (speed) -> this.config.uiMenuAccentColorRainbowSpeed = speed));
        }

    }

    /**
     * Flips library visibility, schedules a save and re-runs init, because the mod list is only
     * fetched while building.
     */
    private void toggleModLibraryVisibility() {
        this.config.uiModsShowLibraries = !this.config.uiModsShowLibraries;
        HeliumConfigManager.scheduleSave();
        this.init();
    }

    /**
     * Does nothing when the text is unchanged. Otherwise it pushes the text into the widget under
     * the sync guard, resets both scroll values to the top and refilters.
     */
    private void updateSearchQuery(String value) {
        String updated = value == null ? "" : value;
        if (!updated.equals(this.searchQuery)) {
            this.searchQuery = updated;
            this.syncSearchFieldText();
            this.scrollOffset = 0.0F;
            this.targetScrollOffset = 0.0F;
            this.applyEntryFilters();
        }
    }

    /**
     * Needs the font, so it runs at the end of init. The widget is drawn without a border and
     * holds at most 64 characters; renderSearchBar replaces its bounds on every frame.
     */
    private void initSearchField() {
        if (this.font != null) {
            this.searchFieldWidget = new EditBox(this.font, this.searchX, this.searchY, this.searchWidth, 24, Component.literal("Global Search"));
            this.searchFieldWidget.setBordered(false);
            this.searchFieldWidget.setMaxLength(64);
            this.searchFieldWidget.setResponder(this::onSearchFieldChanged);
            this.syncSearchFieldText();
            this.searchFieldWidget.setFocused(this.searchFocused);
        }
    }

    /**
     * Ignores changes made by syncSearchFieldText, so programmatic updates do not re-enter
     * updateSearchQuery.
     */
    private void onSearchFieldChanged(String value) {
        if (!this.syncingSearchField) {
            this.updateSearchQuery(value);
        }
    }

    /**
     * Writes only when the text differs, and sets the guard flag around setValue, which notifies
     * the responder.
     */
    private void syncSearchFieldText() {
        if (this.searchFieldWidget != null) {
            if (!this.searchQuery.equals(this.searchFieldWidget.getValue())) {
                this.syncingSearchField = true;
                this.searchFieldWidget.setValue(this.searchQuery);
                this.syncingSearchField = false;
            }
        }
    }

    /**
     * With selectAll, the cursor goes to 0 and the highlight to the end of the query, selecting
     * all of it so typing replaces it. Otherwise the cursor moves to the end.
     */
    private void focusSearchField(boolean selectAll) {
        this.searchFocused = true;
        if (this.searchFieldWidget != null) {
            this.searchFieldWidget.setFocused(true);
            if (selectAll) {
                this.searchFieldWidget.setCursorPosition(0);
                this.searchFieldWidget.setHighlightPos(this.searchQuery.length());
            } else {
                this.searchFieldWidget.moveCursorToEnd(false);
            }
        }

    }

    private void blurSearchField() {
        this.searchFocused = false;
        if (this.searchFieldWidget != null) {
            this.searchFieldWidget.setFocused(false);
        }

    }

    /**
     * Runs the first visible card that is not pinned, has an action and is enabled; this section's
     * cards come before shortcuts. Returns false when there is none, and the caller then plays no
     * click sound.
     */
    private boolean openFirstSearchResult() {
        for (MenuEntry entry : this.entries) {
            if (!entry.searchPinned && entry.action != null && entry.isEnabled()) {
                entry.activate();
                return true;
            }
        }

        return false;
    }

    private String getSearchPlaceholder() {
        return "Search tools, settings, sections, or mods";
    }

    /**
     * Counts the cards shown, leaving out pinned ones such as Back, for the header pill.
     */
    private int getVisibleEntryCount() {
        int count = 0;

        for (MenuEntry entry : this.entries) {
            if (!entry.searchPinned) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Prefers the mod's own config screen. If the mod has none, or creating it returns null, it
     * falls back to the detail screen.
     */
    private void openModControlMenu(NorteToConfigBridge.ModTarget modTarget) {
        if (this.minecraft != null) {
            if (modTarget.hasConfigScreen()) {
                Screen configScreen = HeliumEmbeddedModConfigScreen.createThemedExternalScreen(modTarget, this);
                if (configScreen != null) {
                    this.minecraft.setScreen(configScreen);
                    return;
                }

                this.minecraft.setScreen(new NorteToDetailScreen(this, modTarget));
            } else {
                this.minecraft.setScreen(new NorteToDetailScreen(this, modTarget));
            }
        }

    }

    /**
     * Each button's hover value eases 20 percent per frame toward 1 when hovered or selected and
     * toward 0 otherwise, so the selected button stays fully highlighted. The drawn y follows the
     * slide offset, and renderY records it.
     */
    private void renderSidebar(GuiGraphicsExtractor context, double uiMouseX, double uiMouseY, float panelOffset, float panelAlpha) {
        for (SidebarButton button : this.sidebarButtons) {
            SectionPalette sectionPalette = this.getSectionPalette(button.section);
            int sectionAccent = sectionPalette.accent();
            int sectionBright = sectionPalette.bright();
            int x = button.x;
            int y = Math.round((float)button.y + panelOffset);
            button.renderY = (float)y;
            boolean selected = button.section == this.section;
            boolean hovered = button.contains(uiMouseX, uiMouseY, panelOffset);
            button.hover = Mth.lerp(0.2F, button.hover, !hovered && !selected ? 0.0F : 1.0F);
            float hover = button.hover;
            if (hovered) {
                this.hoveredEntryLabel = button.section.title.getString();
            }

            int base = selected ? lerpColor(this.cardBgHoverColor, sectionAccent, 0.12F + hover * 0.08F) : lerpColor(this.cardBgColor, sectionAccent, 0.03F + hover * 0.05F);
            int top = lerpColor(base, -1, selected ? 0.03F : 0.02F + 0.02F * hover);
            int bottom = lerpColor(base, -16447218, selected ? 0.1F : 0.14F);
            int borderColor = selected ? applyAlpha(lerpColor(sectionAccent, sectionBright, 0.18F), panelAlpha * (0.44F + hover * 0.1F)) : applyAlpha(lerpColor(this.panelBorderColor, sectionAccent, 0.05F + hover * 0.06F), panelAlpha * (0.18F + hover * 0.08F));
            this.fillRoundedRect(context, x - 1, y - 1, x + button.width + 1, y + button.height + 1, borderColor, 6);
            this.fillRoundedGradient(context, x, y, x + button.width, y + button.height, applyAlpha(top, panelAlpha * 0.98F), applyAlpha(bottom, panelAlpha * 0.94F), 6);
            this.fillRoundedRect(context, x + 8, y + 5, x + 10, y + button.height - 5, applyAlpha(lerpColor(sectionAccent, sectionBright, 0.18F), panelAlpha * (selected ? 0.92F : 0.2F + hover * 0.16F)), 1);
            Component label = button.section.title;
            int height = button.height;
            Objects.requireNonNull(this.font);
            // Centers the 9-pixel text line in the button: (22 - 9) / 2 = 6 pixels down.
            int textY = y + (height - 9) / 2;
            int textColor = selected ? this.textPrimaryColor : lerpColor(lerpColor(this.textMutedColor, sectionBright, 0.14F), this.textPrimaryColor, hover * 0.42F);
            context.text(this.font, label, x + 18, textY, applyAlpha(textColor, panelAlpha));
        }
    }

    /**
     * Draws the search frame, the Search prefix, the placeholder and the right-hand pills, and
     * repositions the text field between the prefix and the pills on every frame. From the right,
     * the pills are Clear (shown only with a query), the result count, then the shortcut hint.
     */
    private void renderSearchBar(GuiGraphicsExtractor context, double uiMouseX, double uiMouseY, float panelOffset, float panelAlpha) {
        int x = this.searchX;
        int y = Math.round((float)this.searchY + panelOffset);
        boolean hovered = this.isInsideSearchBox(uiMouseX, uiMouseY, panelOffset);
        if (hovered) {
            this.hoveredEntryLabel = "Search " + this.section.title.getString();
        }

        int border = this.searchFocused ? lerpColor(this.accentColor, this.accentBrightColor, 0.24F) : lerpColor(this.panelBorderColor, this.accentColor, hovered ? 0.12F : 0.05F);
        int top = lerpColor(-15657188, this.cardBgHoverColor, this.searchFocused ? 0.14F : (hovered ? 0.08F : 0.02F));
        int bottom = lerpColor(-15920617, -16315888, 0.18F);
        this.fillRoundedRect(context, x - 1, y - 1, x + this.searchWidth + 1, y + 24 + 1, applyAlpha(border, panelAlpha * 0.92F), 5);
        this.fillRoundedGradient(context, x, y, x + this.searchWidth, y + 24, applyAlpha(top, panelAlpha * 0.98F), applyAlpha(bottom, panelAlpha * 0.96F), 4);
        String resultLabel = this.searchQuery.isBlank() ? "Browse all" : this.searchMatchCount + " match" + (this.searchMatchCount == 1 ? "" : "es");
        String shortcutLabel = this.searchFocused ? "Enter opens first" : "Ctrl+F";
        int clearWidth = this.searchQuery.isBlank() ? 0 : 38;
        int resultWidth = this.font.width(resultLabel) + 10;
        int shortcutWidth = this.font.width(shortcutLabel) + 10;
        // Right-hand space reserved for the pills, their gaps and an 18-pixel margin. The text
        // field gets the rest, but never less than 20 pixels.
        int reservedRight = resultWidth + shortcutWidth + (clearWidth > 0 ? clearWidth + 8 : 0) + 18;
        String prefix = "Search";
        Objects.requireNonNull(this.font);
        // (24 - 9) / 2 + 1 = 8, placing the text line one pixel below center.
        int searchTextY = y + (24 - 9) / 2 + 1;
        context.text(this.font, Component.literal("Search"), x + 10, searchTextY, applyAlpha(lerpColor(this.textMutedColor, this.textPrimaryColor, this.searchFocused ? 0.35F : 0.12F), panelAlpha));
        int textX = x + 18 + this.font.width(prefix);
        int textMaxWidth = Math.max(20, this.searchWidth - reservedRight - (textX - x));
        if (this.searchFieldWidget != null) {
            // The field is resized and recolored every frame to follow the slide and fade. A mixin
            // accessor then sets its text y to match the Search prefix.
            this.searchFieldWidget.setRectangle(textMaxWidth, 24, textX, y);
            this.searchFieldWidget.setTextColor(applyAlpha(this.textPrimaryColor, panelAlpha));
            this.searchFieldWidget.setTextColorUneditable(applyAlpha(this.textMutedColor, panelAlpha));
            this.searchFieldWidget.setFocused(this.searchFocused);
            ((TextFieldWidgetAccessor)this.searchFieldWidget).helium$setTextY(searchTextY);
        }

        if (this.searchQuery.isBlank() && !this.searchFocused) {
            context.text(this.font, this.fitTextToWidth(Component.literal(this.getSearchPlaceholder()), textMaxWidth), textX, searchTextY, applyAlpha(this.textMutedColor, panelAlpha));
        }

        // With a query, the Clear pill is 38 wide and 10 from the right edge, followed by an
        // 8-pixel gap, the result pill, another 8 pixels and the shortcut pill.
        // isInsideSearchClear repeats the Clear pill's position.
        int resultPillX = x + this.searchWidth - resultWidth - 10 - clearWidth - (clearWidth > 0 ? 8 : 0);
        int shortcutPillX = resultPillX - shortcutWidth - 8;
        this.fillRoundedRect(context, shortcutPillX, y + 4, shortcutPillX + shortcutWidth, y + 24 - 4, applyAlpha(lerpColor(-15459552, this.accentColor, 0.07F), panelAlpha * 0.88F), 4);
        context.centeredText(this.font, Component.literal(shortcutLabel), shortcutPillX + shortcutWidth / 2, searchTextY, applyAlpha(this.textMutedColor, panelAlpha));
        this.fillRoundedRect(context, resultPillX, y + 4, resultPillX + resultWidth, y + 24 - 4, applyAlpha(lerpColor(-15525345, this.accentColor, 0.1F), panelAlpha * 0.88F), 4);
        context.text(this.font, Component.literal(resultLabel), resultPillX + 5, searchTextY, applyAlpha(this.textMutedColor, panelAlpha));
        if (clearWidth > 0) {
            int clearX = x + this.searchWidth - clearWidth - 10;
            int clearColor = hovered && this.isInsideSearchClear(uiMouseX, uiMouseY, panelOffset) ? this.textPrimaryColor : this.textMutedColor;
            this.fillRoundedRect(context, clearX, y + 4, clearX + clearWidth, y + 24 - 4, applyAlpha(lerpColor(-15459551, this.cardBgHoverColor, 0.16F), panelAlpha * 0.9F), 4);
            context.centeredText(this.font, Component.literal("Clear"), clearX + clearWidth / 2, searchTextY, applyAlpha(clearColor, panelAlpha));
        }

    }

    /**
     * The field is drawn only when it holds text or has focus. Otherwise the placeholder from
     * renderSearchBar shows in its place.
     */
    private void renderSearchFieldWidget(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta, float panelAlpha) {
        if (this.searchFieldWidget != null) {
            if (!this.searchQuery.isBlank() || this.searchFocused) {
                this.searchFieldWidget.setTextColor(applyAlpha(this.textPrimaryColor, panelAlpha));
                this.searchFieldWidget.setTextColorUneditable(applyAlpha(this.textMutedColor, panelAlpha));
                this.searchFieldWidget.setFocused(this.searchFocused);
                this.searchFieldWidget.extractRenderState(context, mouseX, mouseY, delta);
            }
        }
    }

    /**
     * Draws a pill whose right edge is at right and returns its left edge less 6, so calls chain
     * leftward. Without a label or font it returns right unchanged.
     */
    private int renderHeaderPill(GuiGraphicsExtractor context, Component label, int right, int y, float alpha, int tint) {
        if (label != null && this.font != null) {
            int width = this.font.width(label) + 14;
            int left = right - width;
            this.fillRoundedRect(context, left, y, right, y + 18, applyAlpha(lerpColor(this.cardBgColor, tint, 0.08F), alpha * 0.9F), 5);
            this.fillRoundedRect(context, left, y, right, y + 1, applyAlpha(lerpColor(tint, this.accentBrightColor, 0.18F), alpha * 0.86F), 1);
            context.text(this.font, label, left + 7, y + 5, applyAlpha(this.textMutedColor, alpha));
            return left - 6;
        } else {
            return right;
        }
    }

    /**
     * Draws a 128-pixel message card across the content width. It moves with the panel slide but
     * not with scrolling.
     */
    private void renderEmptySearchState(GuiGraphicsExtractor context, float panelOffset, float panelAlpha) {
        int x = this.contentX;
        int y = this.contentTopBase;

        // Place the empty-state card below any pinned entries.
        for (MenuEntry entry : this.entries) {
            if (entry.searchPinned) {
                y = Math.max(y, entry.y + entry.height + 10);
            }
        }

        y = Math.round((float)y + panelOffset);
        int width = this.contentWidth;
        int height = 128;
        this.fillRoundedRect(context, x - 1, y - 1, x + width + 1, y + height + 1, applyAlpha(lerpColor(this.panelBorderColor, this.accentColor, 0.1F), panelAlpha * 0.85F), 12);
        this.fillRoundedGradient(context, x, y, x + width, y + height, applyAlpha(lerpColor(this.cardBgColor, this.cardBgHoverColor, 0.1F), panelAlpha * 0.96F), applyAlpha(lerpColor(this.cardBgColor, -16513011, 0.32F), panelAlpha * 0.94F), 11);
        context.text(this.font, Component.literal("No matches"), x + 16, y + 10, applyAlpha(this.textPrimaryColor, panelAlpha));
        context.text(this.font, this.fitTextToWidth(Component.literal("Try a feature name, control, section, or mod id."), width - 32), x + 16, y + 24, applyAlpha(this.textMutedColor, panelAlpha));
    }

    /**
     * Thumb height is the visible fraction of the content, at least 20 pixels. For a 300-pixel
     * viewport and a maxScroll of 300 it is 150, and the thumb travels the remaining 150 in
     * proportion to scrollOffset over maxScroll. Nothing is drawn when there is nothing to scroll.
     */
    private void renderContentScrollBar(GuiGraphicsExtractor context, float panelOffset, float panelAlpha) {
        if (!(this.maxScroll <= 0.0F)) {
            SectionPalette sectionPalette = this.getSectionPalette(this.section);
            int contentTop = Math.round(this.getContentTop(panelOffset));
            int contentBottom = Math.round(this.getContentBottom(panelOffset));
            int viewHeight = Math.max(1, contentBottom - contentTop);
            int trackX = this.contentX + this.contentWidth - 8;
            int trackWidth = 4;
            int thumbHeight = Math.max(20, Math.round((float)viewHeight * ((float)viewHeight / ((float)viewHeight + this.maxScroll))));
            int thumbTravel = Math.max(1, viewHeight - thumbHeight);
            int thumbY = contentTop + Math.round(this.scrollOffset / this.maxScroll * (float)thumbTravel);
            this.fillRoundedRect(context, trackX, contentTop, trackX + trackWidth, contentBottom, applyAlpha(lerpColor(this.cardBgColor, -16777216, 0.45F), panelAlpha * 0.72F), 3);
            this.fillRoundedRect(context, trackX, thumbY, trackX + trackWidth, thumbY + thumbHeight, applyAlpha(lerpColor(sectionPalette.accent(), sectionPalette.bright(), 0.22F), panelAlpha * 0.82F), 3);
        }
    }

    /**
     * Same slide formula as extractRenderState, recomputed from the clock, so input hit tests line
     * up with what was drawn.
     */
    private float getCurrentPanelOffset() {
        float elapsed = (float)(Util.getMillis() - this.openTimeMs) / 1000.0F;
        float progress = Mth.clamp(elapsed / 0.35F, 0.0F, 1.0F);
        float eased = easeOutCubic(progress);
        return (1.0F - eased) * 12.0F * this.getMotionScale();
    }

    private float getContentTop(float panelOffset) {
        return (float)this.contentTopBase + panelOffset;
    }

    private float getContentBottom(float panelOffset) {
        return (float)this.contentBottomBase + panelOffset;
    }

    /**
     * Hit test for the 24-pixel search row at its slid position; edges are inclusive.
     */
    private boolean isInsideSearchBox(double uiMouseX, double uiMouseY, float panelOffset) {
        float y = (float)this.searchY + panelOffset;
        return uiMouseX >= (double)this.searchX && uiMouseX <= (double)(this.searchX + this.searchWidth) && uiMouseY >= (double)y && uiMouseY <= (double)(y + 24.0F);
    }

    /**
     * Matches the Clear pill drawn by renderSearchBar, and returns false while the query is blank
     * because the pill is then hidden.
     */
    private boolean isInsideSearchClear(double uiMouseX, double uiMouseY, float panelOffset) {
        if (this.searchQuery.isBlank()) {
            return false;
        } else {
            int clearWidth = 38;
            int clearX = this.searchX + this.searchWidth - clearWidth - 10;
            float y = (float)this.searchY + panelOffset;
            return uiMouseX >= (double)clearX && uiMouseX <= (double)(clearX + clearWidth) && uiMouseY >= (double)(y + 4.0F) && uiMouseY <= (double)(y + 24.0F - 4.0F);
        }
    }

    private boolean isInsideContentBounds(double uiMouseX, double uiMouseY, float panelOffset) {
        float top = this.getContentTop(panelOffset);
        float bottom = this.getContentBottom(panelOffset);
        return uiMouseX >= (double)this.contentX && uiMouseX <= (double)(this.contentX + this.contentWidth) && uiMouseY >= (double)top && uiMouseY <= (double)bottom;
    }

    /**
     * Accepts any overlap with the content area. Together with the content-bounds check in
     * mouseClicked, only the visible part of a partly clipped card takes clicks.
     */
    private boolean isEntryVisible(MenuEntry entry, float panelOffset) {
        float top = this.getContentTop(panelOffset);
        float bottom = this.getContentBottom(panelOffset);
        float entryTop = entry.renderY;
        float entryBottom = entryTop + (float)entry.height;
        return entryBottom >= top && entryTop <= bottom;
    }

    /**
     * maxScroll is the laid-out content height minus the viewport; cards spanning 700 pixels in a
     * 380-pixel viewport give 320. Both offsets are clamped, so a shorter list after filtering
     * does not leave the view past the end. An empty list resets everything to zero.
     */
    private void recomputeScrollLimits() {
        if (this.entries.isEmpty()) {
            this.maxScroll = 0f;
            this.scrollOffset = 0f;
            this.targetScrollOffset = 0f;
            return;
        }

        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (MenuEntry entry : this.entries) {
            minY = Math.min(minY, entry.y);
            maxY = Math.max(maxY, entry.y + entry.height);
        }

        int contentHeight = Math.max(0, maxY - minY);
        int viewportHeight = Math.max(1, this.contentBottomBase - this.contentTopBase);
        this.maxScroll = Math.max(0f, contentHeight - viewportHeight);
        this.scrollOffset = Mth.clamp(this.scrollOffset, 0f, this.maxScroll);
        this.targetScrollOffset = Mth.clamp(this.targetScrollOffset, 0f, this.maxScroll);
    }
    /**
     * Eases scrollOffset toward the target with exponential smoothing that does not depend on
     * frame rate. At 60 frames per second the step is about 0.0167 seconds, so blend is 1 -
     * e^-0.3, about 0.26 of the remaining distance. A zero timestamp, or a gap within 0.35 pixels,
     * snaps straight to the target.
     */
    private void updateSmoothScroll(long nowMs) {
        this.scrollOffset = Mth.clamp(this.scrollOffset, 0f, this.maxScroll);
        this.targetScrollOffset = Mth.clamp(this.targetScrollOffset, 0f, this.maxScroll);
        if (this.lastScrollAnimationTimeMs <= 0L) {
            this.lastScrollAnimationTimeMs = nowMs;
            this.scrollOffset = this.targetScrollOffset;
            return;
        }

        float deltaSeconds = Mth.clamp((nowMs - this.lastScrollAnimationTimeMs) / 1000.0F, 0f, SCROLL_MAX_DELTA_SECONDS);
        this.lastScrollAnimationTimeMs = nowMs;
        if (Math.abs(this.targetScrollOffset - this.scrollOffset) <= SCROLL_SNAP_EPSILON) {
            this.scrollOffset = this.targetScrollOffset;
            return;
        }

        float blend = 1.0F - (float) Math.exp(-SCROLL_BLEND_SPEED * deltaSeconds);
        this.scrollOffset = Mth.lerp(blend, this.scrollOffset, this.targetScrollOffset);
    }
    /**
     * Draws an 18-pixel logo 12 pixels in from the panel's right edge, with a label to its left.
     * Without the texture it draws a filled square with a one-pixel accent border and a letter.
     */
    private void renderGrasstopHeader(GuiGraphicsExtractor context, int headerY, float alpha) {
        int logoSize = 18;
        int logoX = this.panelX + this.panelWidth - logoSize - 12;
        int logoY = headerY + 7;

        if (this.grasstopLogoAvailable) {
            context.blit(RenderPipelines.GUI_TEXTURED, GRASSTOP_LOGO, logoX, logoY, 0.0F, 0.0F, logoSize, logoSize, logoSize, logoSize);
        } else {
            int fill = applyAlpha(0xFF1C2C34, alpha);
            int border = applyAlpha(this.accentColor, alpha);
            context.fill(logoX, logoY, logoX + logoSize, logoY + logoSize, fill);
            context.fill(logoX, logoY, logoX + logoSize, logoY + 1, border);
            context.fill(logoX, logoY + logoSize - 1, logoX + logoSize, logoY + logoSize, border);
            context.fill(logoX, logoY, logoX + 1, logoY + logoSize, border);
            context.fill(logoX + logoSize - 1, logoY, logoX + logoSize, logoY + logoSize, border);
            context.text(this.font, Component.literal("G"), logoX + 5, logoY + 4, applyAlpha(this.textPrimaryColor, alpha));
        }

        Component label = Component.literal("G-TOP");
        int labelW = this.font.width(label);
        context.text(this.font, label, logoX - labelW - 6, headerY + 10, applyAlpha(this.textMutedColor, alpha));
    }
    /**
     * Convenience overloads: each supplies the card width, null for unused parts and
     * ALWAYS_ENABLED where no lock is given, then delegates to the full addEntry.
     */
    private void addToggleEntry(int x, int y, Component label, BooleanSupplier getter, Runnable onClick) {
        addToggleEntry(x, y, label, getter, onClick, ALWAYS_ENABLED);
    }
    private void addToggleEntry(int x, int y, Component label, BooleanSupplier getter, Runnable onClick, BooleanSupplier enabledSupplier) {
        addEntry(x, y, this.cardWidth, () -> label, onClick, getter, null, null, null, false, false, enabledSupplier, false);
    }
    private void addActionEntry(int x, int y, Component label, Runnable onClick, boolean nav, boolean primary) {
        addActionEntry(x, y, label, onClick, nav, primary, ALWAYS_ENABLED);
    }
    private void addActionEntry(int x, int y, Component label, Runnable onClick, boolean nav, boolean primary, BooleanSupplier enabledSupplier) {
        addEntry(x, y, this.cardWidth, () -> label, onClick, null, null, null, null, nav, primary, enabledSupplier, false);
    }
    private void addActionEntryWide(int y, Component label, Runnable onClick, boolean primary) {
        addActionEntryWide(y, label, onClick, primary, ALWAYS_ENABLED);
    }
    private void addActionEntryWide(int y, Component label, Runnable onClick, boolean primary, BooleanSupplier enabledSupplier) {
        addEntry(this.contentX, y, this.contentWidth, () -> label, onClick, null, null, null, null, false, primary, enabledSupplier, false);
    }
    /**
     * The only helper that sets the pinned flag.
     */
    private void addPinnedActionEntryWide(int y, Component label, Runnable onClick, boolean primary, BooleanSupplier enabledSupplier) {
        addEntry(this.contentX, y, this.contentWidth, () -> label, onClick, null, null, null, null, false, primary, enabledSupplier, true);
    }
    private void addValueEntry(int x, int y, Component label, Supplier<Component> valueSupplier, Runnable onClick) {
        addValueEntry(x, y, label, valueSupplier, onClick, ALWAYS_ENABLED);
    }
    private void addValueEntry(int x, int y, Component label, Supplier<Component> valueSupplier, Runnable onClick, BooleanSupplier enabledSupplier) {
        addEntry(x, y, this.cardWidth, () -> label, onClick, null, valueSupplier, null, null, false, false, enabledSupplier, false);
    }
    private void addSliderEntry(int x, int y, Component label, float min, float max, FloatGetter getter,
                                FloatSetter setter, Function<Float, Component> formatter) {
        addSliderEntry(x, y, label, min, max, getter, setter, formatter, ALWAYS_ENABLED);
    }
    private void addSliderEntry(int x, int y, Component label, float min, float max, FloatGetter getter,
                                FloatSetter setter, Function<Float, Component> formatter, BooleanSupplier enabledSupplier) {
        addEntry(x, y, this.cardWidth, () -> label, null, null, null,
                new SliderSpec(min, max, getter, setter, formatter), null, false, false, enabledSupplier, false);
    }
    private void addSliderEntryWide(int y, Component label, float min, float max, FloatGetter getter,
                                    FloatSetter setter, Function<Float, Component> formatter) {
        addEntry(this.contentX, y, this.contentWidth, () -> label, null, null, null,
                new SliderSpec(min, max, getter, setter, formatter), null, false, false, ALWAYS_ENABLED, false);
    }
    /**
     * Overload without description or search terms.
     */
    private void addEntry(int x, int y, int width, Supplier<Component> label, Runnable action,
                          BooleanSupplier toggle, Supplier<Component> valueSupplier, SliderSpec slider,
                          boolean nav, boolean primary, BooleanSupplier enabledSupplier) {
        addEntry(x, y, width, label, action, toggle, valueSupplier, slider, null, null, nav, primary, enabledSupplier, false);
    }
    /**
     * Overload without a description supplier.
     */
    private void addEntry(int x, int y, int width, Supplier<Component> label, Runnable action,
                          BooleanSupplier toggle, Supplier<Component> valueSupplier, SliderSpec slider,
                          Supplier<String> searchTerms, boolean nav, boolean primary, BooleanSupplier enabledSupplier,
                          boolean pinnedSearchResult) {
        addEntry(x, y, width, label, action, toggle, valueSupplier, slider, null, searchTerms, nav, primary,
                enabledSupplier, pinnedSearchResult);
    }
    /**
     * Appends a MenuEntry to buildTargetEntries, tagged with buildSection and indexed by the
     * list's current size. In a shortcut build, pinned cards are dropped and every other card
     * becomes an always-enabled nav link: toggles and sliders are removed, the value pill shows
     * the section title, and a nav card's value becomes its description when it has none.
     * preferWide is set when the card was given the full content width.
     */
    private void addEntry(int x, int y, int width, Supplier<Component> label, Runnable action,
                          BooleanSupplier toggle, Supplier<Component> valueSupplier, SliderSpec slider,
                          Supplier<Component> descriptionSupplier, Supplier<String> searchTerms, boolean nav,
                          boolean primary, BooleanSupplier enabledSupplier, boolean pinnedSearchResult) {
        if (this.buildShortcuts && pinnedSearchResult) {
            return;
        }

        Runnable entryAction = action;
        BooleanSupplier entryToggle = toggle;
        Supplier<Component> entryValueSupplier = valueSupplier;
        SliderSpec entrySlider = slider;
        Supplier<Component> entryDescriptionSupplier = descriptionSupplier;
        boolean entryNav = nav;
        boolean entryPrimary = primary;
        BooleanSupplier entryEnabledSupplier = enabledSupplier;
        boolean globalShortcut = false;

        // Shortcut entries become plain navigation cards that lead into their section.
        if (this.buildShortcuts) {
            globalShortcut = true;
            Section shortcutSection = this.buildSection;
            // A nav card keeps its own action; any other card opens its section with the query.
            // For example, the Grasstop Surface Scanner toggle seen from Home becomes a card that
            // opens the Grasstop section, filtered.
            entryAction = nav && action != null ? action : () -> openSectionSearch(shortcutSection);
            entryToggle = null;
            entryValueSupplier = () -> shortcutSection.title;
            entrySlider = null;
            entryDescriptionSupplier = descriptionSupplier != null
                    ? descriptionSupplier
                    : nav && valueSupplier != null ? valueSupplier : null;
            entryNav = true;
            entryPrimary = false;
            entryEnabledSupplier = ALWAYS_ENABLED;
        }

        this.buildTargetEntries.add(new MenuEntry(this.buildTargetEntries.size(), this.buildSection, x, y, width,
                entrySlider == null ? ENTRY_HEIGHT : ENTRY_HEIGHT_WITH_SLIDER, label, entryAction, entryToggle,
                entryValueSupplier, entrySlider, entryDescriptionSupplier, searchTerms, entryNav, entryPrimary,
                entryEnabledSupplier, pinnedSearchResult, globalShortcut, width >= this.contentWidth));
    }
    /**
     * Draws one card at its animated position: border, gradient body, an accent band for primary,
     * hovered or switched-on cards, a badge, a truncated label, up to two description lines (one
     * for half cards), an optional value pill, a nav arrow, a status line, a toggle and a slider.
     * It also sets hoveredEntryLabel and eases hover, toggle and slider values by a fixed 20 to 25
     * percent per frame.
     */
    private void renderEntry(GuiGraphicsExtractor context, MenuEntry entry, double mouseX, double mouseY) {
        if (entry.alpha <= 0.01F) {
            return;
        }
        SectionPalette palette = getSectionPalette(entry.section);
        int accent = palette.accent();
        int bright = palette.bright();
        boolean entryEnabled = entry.isEnabled();

        // Disabled cards never count as hovered, so they get no highlight and no help text.
        boolean hovered = entryEnabled && entry.contains(mouseX, mouseY);
        Component displayLabel = entry.labelSupplier.get();
        Component displayDescription = resolveEntryDescription(entry, displayLabel);
        Component displayValue = resolveEntryValue(entry);
        if (hovered) {
            String rawLabel = HeliumHelpContent.stripDynamicSuffix(displayLabel.getString());
            // Shortcut cards report their section with the label, as in Grasstop: Surface Scanner.
            this.hoveredEntryLabel = entry.globalShortcut
                    ? entry.section.title.getString() + ": " + rawLabel
                    : rawLabel;
        }
        entry.hover = Mth.lerp(0.20f, entry.hover, hovered ? 1.0f : 0.0f);
        float h = entry.hover;

        if (entry.toggleValue != null) {
            float target = entry.toggleValue.getAsBoolean() ? 1.0f : 0.0f;
            entry.toggleT = Mth.lerp(0.25f, entry.toggleT, target);
        }
        if (entry.slider != null) {
            float sliderT = getSliderT(entry.slider);
            entry.sliderT = Mth.lerp(0.25f, entry.sliderT, sliderT);
        }

        // Primary cards and toggles that are on get the accented background; disabled cards use a
        // darkened base whatever their state.
        boolean activeEntry = entry.primary || (entry.toggleValue != null && entry.toggleValue.getAsBoolean());
        int base = entryEnabled
                ? (entry.primary
                ? lerpColor(this.cardBgHoverColor, accent, 0.12f + 0.08f * h)
                : (activeEntry
                ? lerpColor(this.cardBgColor, accent, 0.08f + 0.06f * h)
                : (entry.globalShortcut
                        ? lerpColor(this.cardBgColor, accent, 0.05f + 0.05f * h)
                        : lerpColor(this.cardBgColor, this.cardBgHoverColor, 0.42f * h))))
                : lerpColor(this.cardBgColor, 0xFF080C10, 0.48f);
        float menuAlpha = entryEnabled ? entry.alpha : entry.alpha * 0.72f;

        int drawX = Math.round(entry.renderX);
        int drawY = Math.round(entry.renderY);

        int top = lerpColor(base, 0xFFFFFFFF, entryEnabled ? 0.02f + 0.02f * h : 0.01f);
        int bottom = lerpColor(base, 0xFF05080D, entryEnabled ? 0.08f + 0.02f * h : 0.16f);
        int border = entryEnabled
                ? (entry.primary || entry.globalShortcut
                ? lerpColor(this.panelBorderColor, accent, 0.12f)
                : lerpColor(this.panelBorderColor, bright, 0.03f + 0.08f * h))
                : lerpColor(this.panelBorderColor, 0xFF0A0F14, 0.40f);
        fillRoundedRect(context, drawX - 1, drawY - 1, drawX + entry.width + 1, drawY + entry.height + 1,
                applyAlpha(border, menuAlpha * 0.84f), 7);
        fillRoundedGradient(context, drawX, drawY, drawX + entry.width, drawY + entry.height,
                applyAlpha(top, menuAlpha * 0.98f), applyAlpha(bottom, menuAlpha * 0.94f), 6);

        if (entryEnabled && (entry.primary || h > 0.08f || (entry.toggleValue != null && entry.toggleValue.getAsBoolean()))) {
            float topBandStrength = entry.primary
                    ? 0.84f
                    : (entry.toggleValue != null && entry.toggleValue.getAsBoolean()
                    ? 0.56f
                    : (entry.globalShortcut ? 0.36f + h * 0.16f : 0.22f + h * 0.22f));
            fillRoundedRect(context, drawX + 10, drawY + 7, drawX + entry.width - 10, drawY + 10,
                    applyAlpha(lerpColor(accent, bright, 0.22f), menuAlpha * topBandStrength), 1);
        }

        boolean compact = entry.width < this.contentWidth;
        int iconSize = compact ? 16 : 18;
        int iconX = drawX + 12;
        int iconY = drawY + 12;
        HeliumFeatureBadge.render(context, this.font, displayLabel.getString(), iconX, iconY, iconSize, accent, bright, menuAlpha);

        // Label text starts after the badge. Space on the right is reserved for a 56-pixel toggle,
        // a 14-pixel arrow, and the value pill plus 6 pixels.
        int textX = iconX + iconSize + 10;
        int trailingWidth = entry.toggleValue != null ? 56 : 0;
        if (entry.nav) {
            trailingWidth += 14;
        }
        Component fittedValue = Component.literal("");
        int valueWidth = 0;
        if (!displayValue.getString().isBlank()) {
            // Pill text gets a third of the card width, bounded to 52 to 108 pixels; for a half
            // card of 265 that is 88.
            int maxValueWidth = Math.max(52, Math.min(108, entry.width / 3));
            fittedValue = fitTextToWidth(displayValue, maxValueWidth);
            valueWidth = this.font.width(fittedValue) + 12;
        }
        int textRight = drawX + entry.width - 12 - trailingWidth - (valueWidth > 0 ? valueWidth + 6 : 0);
        // Label and description always get at least 84 pixels of width.
        int maxLabelWidth = Math.max(84, textRight - textX);
        Component fittedLabel = fitTextToWidth(displayLabel, maxLabelWidth);
        List<Component> descriptionLines = wrapTextToWidth(displayDescription, maxLabelWidth, compact ? 1 : 2);
        int labelY = drawY + 13;
        int descriptionY = drawY + 30;
        int titleColor = entryEnabled ? this.textPrimaryColor : lerpColor(this.textMutedColor, 0xFF5E6A70, 0.55f);
        int descriptionColor = entryEnabled ? this.textMutedColor : 0xFF6D787D;
        context.text(this.font, fittedLabel, textX, labelY, applyAlpha(titleColor, menuAlpha));
        for (int lineIndex = 0; lineIndex < descriptionLines.size(); lineIndex++) {
            context.text(this.font, descriptionLines.get(lineIndex), textX,
                    descriptionY + lineIndex * 10, applyAlpha(descriptionColor, menuAlpha), false);
        }

        // Draw top right status pill
        if (valueWidth > 0) {
            int pillX = drawX + entry.width - 12 - trailingWidth - valueWidth;
            int pillY = drawY + 10;
            renderStatusPill(context, fittedValue, pillX, pillY, valueWidth, menuAlpha, entryEnabled, accent, bright);
        }

        // Draw nav arrow on the right
        if (entry.nav) {
            int navX = drawX + entry.width - 16 + Math.round(h * 2.0f);
            int navY = drawY + (entry.height - this.font.lineHeight) / 2;
            context.text(this.font, Component.literal(">"), navX, navY,
                    applyAlpha(lerpColor(this.textMutedColor, bright, h * 0.30f), menuAlpha * (entryEnabled ? 0.78f + h * 0.22f : 0.45f)));
        }

        // Draw bottom left status line
        if (entry.toggleValue == null && entry.slider == null && entry.action == null && !entry.nav) {
            int subY = drawY + entry.height - 16;
            String subText = activeEntry ? "Enabled" : (entryEnabled ? "Ready" : "Locked");
            int subColor = activeEntry ? 0xFF7EE592 : this.textMutedColor;
            context.text(this.font, Component.literal(subText), textX, subY,
                    applyAlpha(subColor, menuAlpha), false);
        }

        // Toggle switch
        if (entry.toggleValue != null) {
            renderToggle(context, entry, entry.toggleValue.getAsBoolean(), menuAlpha, h, entryEnabled, accent, bright);
        }
        if (entry.slider != null) {
            renderSlider(context, entry, menuAlpha, h, entryEnabled, accent, bright);
        }
    }
    /**
     * A 16-pixel pill with a one-pixel accent line on top and centered text, muted when the card
     * is disabled.
     */
    private void renderStatusPill(GuiGraphicsExtractor context, Component valueText, int pillX, int pillY, int pillWidth, float alpha, boolean enabled, int accent, int bright) {
        int pillH = 16;
        fillRoundedRect(context, pillX, pillY, pillX + pillWidth, pillY + pillH, applyAlpha(lerpColor(this.cardBgColor, accent, 0.10f), alpha * 0.90f), 4);
        fillRoundedRect(context, pillX, pillY, pillX + pillWidth, pillY + 1, applyAlpha(lerpColor(accent, bright, 0.18f), alpha * 0.82f), 1);
        context.centeredText(this.font, valueText, pillX + pillWidth / 2, pillY + 4, applyAlpha(enabled ? lerpColor(this.textMutedColor, bright, 0.16f) : 0xFF6D787D, alpha));
    }
    /**
     * Description fallback chain: the card's own description, then for a non-shortcut nav card its
     * value text, then the first sentence of the help guide for the section and label. A blank
     * result moves on to the next step.
     */
    private Component resolveEntryDescription(MenuEntry entry, Component label) {
        String description = "";
        if (entry.descriptionSupplier != null) {
            description = safeText(entry.descriptionSupplier.get());
        }
        if (description.isBlank() && !entry.globalShortcut && entry.nav && entry.valueSupplier != null) {
            description = safeText(entry.valueSupplier.get());
        }
        if (description.isBlank()) {
            description = firstSentence(HeliumHelpContent.getOptionGuide(entry.section.title.getString(), label.getString()));
        }
        return Component.literal(description);
    }

    /**
     * A card without a value supplier shows its slider's formatted value or nothing. A
     * non-shortcut nav card with a value but no description shows nothing here, because that text
     * became its description; shortcuts always show their section title.
     */
    private Component resolveEntryValue(MenuEntry entry) {
        if (entry.valueSupplier == null) {
            return entry.slider == null ? Component.literal("") : entry.slider.formatter.apply(entry.slider.get());
        }
        if (entry.globalShortcut || !entry.nav || entry.descriptionSupplier != null) {
            return entry.valueSupplier.get();
        }
        return Component.literal("");
    }

    private static String safeText(Component text) {
        return text == null ? "" : text.getString().trim();
    }

    /**
     * Cuts after the first period only when text follows it. For "Hides fog. Use with care." it
     * returns "Hides fog."; a single sentence ending in a period is returned whole, trimmed.
     */
    private static String firstSentence(String value) {
        if (value == null || value.isBlank()) {
            return "";
        }
        int end = value.indexOf('.');
        if (end >= 0 && end + 1 < value.length()) {
            return value.substring(0, end + 1).trim();
        }
        return value.trim();
    }

    /**
     * The track is 42 by 18, at the card's right edge and vertically centered. The knob slides
     * from x + 2 to x + 26 as toggleT goes from 0 to 1, and the colors blend by the same value, so
     * the switch animates between states.
     */
    private void renderToggle(GuiGraphicsExtractor context, MenuEntry entry, boolean on, float alpha, float hover, boolean enabled, int accent, int bright) {
        int toggleWidth = 42;
        int toggleHeight = 18;
        int x = Math.round(entry.renderX) + entry.width - toggleWidth - 10;
        int y = Math.round(entry.renderY) + (entry.height - toggleHeight) / 2;

        float toggleT = entry.toggleT;
        int trackColor = lerpColor(this.toggleOffColor, this.toggleOnColor, toggleT);
        int knobColor = lerpColor(this.toggleKnobOffColor, this.toggleKnobOnColor, toggleT);
        int trackTint = lerpColor(trackColor, accent, enabled ? (on ? 0.26F : 0.10F) + hover * 0.18F : 0.0F);
        if (!enabled) {
            trackTint = lerpColor(trackTint, -16117996, 0.55F);
        }
        fillRoundedRect(context, x, y, x + toggleWidth, y + toggleHeight, applyAlpha(trackTint, alpha * 0.90F), 9);

        int knobSize = toggleHeight - 4;
        int knobX = x + 2 + Math.round((toggleWidth - knobSize - 4) * toggleT);
        int knobY = y + 2;
        if (enabled && toggleT > 0.01F) {
            int glow = applyAlpha(bright, alpha * toggleT * 0.18F);
            fillRoundedRect(context, knobX - 3, knobY - 2, knobX + knobSize + 3, knobY + knobSize + 2, glow, 8);
        }
        fillRoundedRect(context, knobX, knobY, knobX + knobSize, knobY + knobSize, applyAlpha(knobColor, enabled ? alpha : alpha * 0.70F), 7);
    }

    /**
     * The track sits 8 pixels above the card bottom, inset 10 pixels on each side. Fill and knob
     * follow the eased sliderT, so they glide toward a new value instead of jumping.
     */
    private void renderSlider(GuiGraphicsExtractor context, MenuEntry entry, float alpha, float hover, boolean enabled, int accent, int bright) {
        int x = Math.round(entry.renderX);
        int y = Math.round(entry.renderY);
        int trackX = x + 10;
        int trackWidth = Math.max(16, entry.width - 20);
        int trackHeight = 3;
        int trackY = y + entry.height - 8;

        float t = entry.sliderT;
        int fillWidth = Math.round(trackWidth * t);
        int knobX = trackX + Math.round(trackWidth * t);
        int knobWidth = 8;
        int knobHeight = trackHeight + 6;
        int knobY = trackY - 3;

        fillRoundedRect(context, trackX, trackY, trackX + trackWidth, trackY + trackHeight, applyAlpha(this.sliderTrackColor, alpha * (enabled ? 0.85F + 0.15F * hover : 0.65F)), 2);
        if (enabled && fillWidth > 0) {
            int fillTint = lerpColor(lerpColor(this.sliderFillColor, accent, 0.35F), bright, hover * 0.35F);
            fillRoundedRect(context, trackX, trackY, trackX + fillWidth, trackY + trackHeight, applyAlpha(fillTint, alpha), 2);
        }

        if (enabled && hover > 0.01F) {
            int glow = applyAlpha(bright, alpha * hover * 0.25F);
            fillRoundedRect(context, knobX - 7, knobY - 3, knobX + 7, knobY + knobHeight + 3, glow, 6);
        }

        int knobColor = enabled ? this.sliderKnobColor : -7628641;
        fillRoundedRect(context, knobX - knobWidth / 2, knobY, knobX + knobWidth / 2, knobY + knobHeight, applyAlpha(knobColor, alpha), 4);
    }

    /**
     * Position of the current value within the range, clamped to 0 to 1; an empty or inverted
     * range gives 0.
     */
    private float getSliderT(SliderSpec slider) {
        float range = slider.max - slider.min;
        if (range <= 0.0F) {
            return 0.0F;
        }
        return Mth.clamp((slider.get() - slider.min) / range, 0.0F, 1.0F);
    }

    /**
     * Maps mouse x to a value using the layout x. For a 265-wide card at x 400 the track runs from
     * 410 to 655, so a mouse x of 532.5 gives t 0.5 and the middle of the range.
     */
    private void updateSliderValue(MenuEntry entry, double mouseX) {
        if (entry.slider == null) {
            return;
        }
        SliderSpec slider = entry.slider;
        int trackX = entry.x + 10;
        int trackWidth = Math.max(1, entry.width - 20);
        float t = (float) ((mouseX - trackX) / (double) trackWidth);
        t = Mth.clamp(t, 0.0F, 1.0F);
        float value = slider.min + t * (slider.max - slider.min);
        slider.set(value);
    }

    private Component getZoomSensitivityModeLabel() {
        return Component.literal(isZoomSensitivityCalculatedMode() ? "Calculated" : "Smooth");
    }

    /**
     * Switches between the two lowercase mode strings.
     */
    private void cycleZoomSensitivityMode() {
        this.config.zoomMouseSensitivityMode = isZoomSensitivityCalculatedMode() ? "smooth" : "calculated";
    }

    /**
     * The mode counts as calculated only for that word, ignoring case and surrounding spaces; null
     * or any other text reads as smooth.
     */
    private boolean isZoomSensitivityCalculatedMode() {
        return this.config.zoomMouseSensitivityMode != null
            && "calculated".equalsIgnoreCase(this.config.zoomMouseSensitivityMode.trim());
    }

    private Component getShieldSoundLabel() {
        return Component.literal(HeliumCombatSounds.getSoundLabel(this.config.shieldReadySoundIndex));
    }

    private boolean isProfileSlotWritten(int slot) {
        return HeliumConfigManager.profileSlotExists(slot);
    }

    /**
     * Shows Empty when no slot file exists; otherwise Written with the file name.
     */
    private String getProfileSlotStatus(int slot) {
        Path path = HeliumConfigManager.getExistingProfileSlotPath(slot);
        if (path == null) {
            return "Empty";
        }
        String filename = path.getFileName() == null ? "" : path.getFileName().toString();
        return "Written (" + filename + ")";
    }

    /**
     * Lists written slots as, for example, 1 (name), 3 (name); None when no slot is written.
     */
    private String getWrittenSlotsSummary() {
        StringBuilder builder = new StringBuilder();
        for (int slot = 1; slot <= 3; slot++) {
            Path path = HeliumConfigManager.getExistingProfileSlotPath(slot);
            if (path == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(", ");
            }
            String fileName = path.getFileName() == null ? "" : path.getFileName().toString();
            builder.append(slot).append(" (").append(fileName).append(")");
        }
        if (builder.length() == 0) {
            return "None";
        }
        return builder.toString();
    }

    /**
     * Wraps the shield sound index back to 0 after the last sound.
     */
    private void cycleShieldSound() {
        int next = this.config.shieldReadySoundIndex + 1;
        if (next >= HeliumCombatSounds.getSoundCount()) {
            next = 0;
        }
        this.config.shieldReadySoundIndex = next;
    }

    /**
     * Reports the saved path or a failure in chat.
     */
    private void saveProfileSlot(int slot) {
        Path path = HeliumConfigManager.saveProfileSlot(slot);
        if (path != null) {
            showStatus("Saved slot " + slot + " to " + path.toAbsolutePath());
        } else {
            showStatus("Failed to save slot " + slot + ".");
        }
    }

    /**
     * Loading replaces the config values; the message notes that a restart is needed to apply
     * Minecraft options.
     */
    private void loadProfileSlot(int slot) {
        if (HeliumConfigManager.loadProfileSlot(slot)) {
            showStatus("Loaded slot " + slot + ". Restart to apply Minecraft options.");
        } else {
            showStatus("Slot " + slot + " not found.");
        }
    }

    private void exportConfigJson() {
        Path path = HeliumConfigManager.exportConfigJson();
        if (path != null) {
            showStatus("Exported JSON to " + path.toAbsolutePath());
        } else {
            showStatus("Failed to export JSON.");
        }
    }

    private void exportConfigTxt() {
        Path path = HeliumConfigManager.exportConfigTxt();
        if (path != null) {
            showStatus("Exported TXT to " + path.toAbsolutePath());
        } else {
            showStatus("Failed to export TXT.");
        }
    }

    /**
     * The path in the messages is resolved here, and the manager performs the import itself.
     */
    private void importConfigJson() {
        Path path = HeliumConfigManager.getProfilesDir().resolve("import.json");
        if (HeliumConfigManager.importConfigJson()) {
            showStatus("Imported JSON from " + path.toAbsolutePath() + ". Restart to apply Minecraft options.");
        } else {
            showStatus("Import JSON failed. Put a file at " + path.toAbsolutePath());
        }
    }

    private void importConfigTxt() {
        Path path = HeliumConfigManager.getProfilesDir().resolve("import.txt");
        if (HeliumConfigManager.importConfigTxt()) {
            showStatus("Imported TXT from " + path.toAbsolutePath() + ". Restart to apply Minecraft options.");
        } else {
            showStatus("Import TXT failed. Put a file at " + path.toAbsolutePath());
        }
    }

    /**
     * Creates the folder if needed and ignores failures there, then asks the platform to open it.
     * On success, or when there is no client, it reports the folder path.
     */
    private void openProfilesFolder() {
        Path dir = HeliumConfigManager.getProfilesDir();
        try {
            Files.createDirectories(dir);
        } catch (Exception ignored) {
        }
        if (this.minecraft != null) {
            try {
                Util.getPlatform().openFile(dir.toFile());
            } catch (Exception ignored) {
                showStatus("Failed to open profiles folder: " + dir.toAbsolutePath());
                return;
            }
        }
        showStatus("Profiles folder: " + dir.toAbsolutePath());
    }

    private void showStatus(String message) {
        // Messages are dropped when minecraft or its player is null.
        if (this.minecraft != null && this.minecraft.player != null) {
            this.minecraft.player.sendSystemMessage(Component.literal(message));
        }
    }

    /**
     * The radius is scaled by the config and capped at half the smaller side; a zero radius falls
     * back to a plain fill.
     */
    private void fillRoundedRect(GuiGraphicsExtractor context, int x1, int y1, int x2, int y2, int color, int radius) {
        int w = x2 - x1;
        int h = y2 - y1;
        if (w <= 0 || h <= 0) {
            return;
        }
        int r = Math.max(0, Math.min(HeliumUiUtils.scaleRadius(radius, this.config), Math.min(w / 2, h / 2)));
        if (r <= 0) {
            context.fill(x1, y1, x2, y2, color);
            return;
        }
        // One rectangle covers the middle rows, so no pixel is blended twice. The loop below fills
        // the top and bottom r rows, inset at the corners.
        context.fill(x1, y1 + r, x2, y2 - r, color);
        for (int i = 0; i < r; i++) {
            int inset = getRoundedInset(r, i);
            context.fill(x1 + inset, y1 + i, x2 - inset, y1 + i + 1, color);
            context.fill(x1 + inset, y2 - i - 1, x2 - inset, y2 - i, color);
        }
    }

    /**
     * Draws one row at a time, each with its own interpolated color and corner inset; for a height
     * of 10 the first row uses t 0 and the last uses t 1.
     */
    private void fillRoundedGradient(GuiGraphicsExtractor context, int x1, int y1, int x2, int y2, int topColor, int bottomColor, int radius) {
        int w = x2 - x1;
        int h = y2 - y1;
        if (w <= 0 || h <= 0) {
            return;
        }
        int r = Math.max(0, Math.min(HeliumUiUtils.scaleRadius(radius, this.config), Math.min(w / 2, h / 2)));
        if (r <= 0) {
            context.fillGradient(x1, y1, x2, y2, topColor, bottomColor);
            return;
        }
        int max = Math.max(1, h - 1);
        for (int y = 0; y < h; y++) {
            float t = (float) y / max;
            int rowColor = lerpColor(topColor, bottomColor, t);
            int inset = 0;
            if (y < r) {
                inset = getRoundedInset(r, y);
            } else if (y >= h - r) {
                inset = getRoundedInset(r, h - y - 1);
            }
            context.fill(x1 + inset, y1 + y, x2 - inset, y1 + y + 1, rowColor);
        }
    }

    // Horizontal inset of a corner row, taken from a quarter circle of the given radius.
    private int getRoundedInset(int radius, int rowFromTop) {
        // Samples each row at its center. For radius 4, row 0 gives yn 0.875, xn about 0.484 and
        // an inset of floor(2.06) = 2; row 3 gives yn 0.125 and an inset of 0.
        double yn = (radius - rowFromTop - 0.5) / radius;
        double xn = Math.sqrt(Math.max(0.0, 1.0 - (yn * yn)));
        return Math.max(0, (int) Math.floor((1.0 - xn) * radius));
    }

    private void playClickSound() {
        if (this.minecraft != null) {
            this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0F));
        }
    }

    /**
     * Cubic ease-out: fast at first, slow near the end; t 0.5 gives 0.875.
     */
    private static float easeOutCubic(float t) {
        float inv = 1.0F - t;
        return 1.0F - inv * inv * inv;
    }

    /**
     * Scales only the alpha byte and keeps the color channels; an alpha of 255 with factor 0.5
     * becomes 128.
     */
    private static int applyAlpha(int color, float alpha) {
        int base = (color >>> 24) & 0xFF;
        int updated = Mth.clamp(Math.round(base * alpha), 0, 255);
        return (updated << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Interpolates each of the four 8-bit channels separately with t clamped to 0 to 1, then
     * repacks them. Alpha is blended as well, so the result's opacity lies between the two inputs.
     */
    private static int lerpColor(int from, int to, float t) {
        float clamped = Mth.clamp(t, 0.0F, 1.0F);
        int a1 = (from >>> 24) & 0xFF;
        int r1 = (from >>> 16) & 0xFF;
        int g1 = (from >>> 8) & 0xFF;
        int b1 = from & 0xFF;
        int a2 = (to >>> 24) & 0xFF;
        int r2 = (to >>> 16) & 0xFF;
        int g2 = (to >>> 8) & 0xFF;
        int b2 = to & 0xFF;

        int a = Mth.clamp(Math.round(Mth.lerpInt(clamped, a1, a2)), 0, 255);
        int r = Mth.clamp(Math.round(Mth.lerpInt(clamped, r1, r2)), 0, 255);
        int g = Mth.clamp(Math.round(Mth.lerpInt(clamped, g1, g2)), 0, 255);
        int b = Mth.clamp(Math.round(Mth.lerpInt(clamped, b1, b2)), 0, 255);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Returns the text unchanged when it fits. Otherwise it binary-searches the longest prefix
     * that fits with three dots appended, and returns empty when even the dots do not fit. The
     * shortened result is plain text.
     */
    private Component fitTextToWidth(Component text, int maxWidth) {
        if (text == null || maxWidth <= 0) {
            return Component.literal("");
        }
        if (this.font.width(text) <= maxWidth) {
            return text;
        }

        String raw = text.getString();
        if (raw.isEmpty()) {
            return text;
        }

        String ellipsis = "...";
        int ellipsisWidth = this.font.width(ellipsis);
        if (ellipsisWidth >= maxWidth) {
            return Component.literal("");
        }

        int low = 0;
        int high = raw.length();
        while (low < high) {
            // The upper midpoint keeps the loop moving when low and high differ by one; low ends
            // at the longest prefix length that fits.
            int mid = (low + high + 1) >>> 1;
            String candidate = raw.substring(0, mid) + ellipsis;
            if (this.font.width(candidate) <= maxWidth) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }

        return Component.literal(raw.substring(0, low) + ellipsis);
    }

    /**
     * Fills lines greedily by width, up to maxLines; on the last line, leftover text is truncated
     * with dots instead of wrapping. Lines are cut at the width limit, which can fall inside a
     * word.
     */
    private List<Component> wrapTextToWidth(Component text, int maxWidth, int maxLines) {
        List<Component> lines = new ArrayList<>();
        if (text == null || maxWidth <= 0 || maxLines <= 0) {
            return lines;
        }
        String raw = text.getString();
        if (raw.isBlank()) {
            return lines;
        }

        String remaining = raw.trim();
        for (int lineIndex = 0; lineIndex < maxLines && !remaining.isEmpty(); lineIndex++) {
            boolean lastLine = (lineIndex == maxLines - 1);
            String fitted = this.font.plainSubstrByWidth(remaining, maxWidth).trim();
            if (fitted.isEmpty()) {
                break;
            }

            if (lastLine && fitted.length() < remaining.length()) {
                lines.add(fitTextToWidth(Component.literal(remaining), maxWidth));
                break;
            }

            lines.add(Component.literal(fitted));
            if (fitted.length() >= remaining.length()) {
                break;
            }
            remaining = remaining.substring(fitted.length()).trim();
        }
        return lines;
    }

    /**
     * Prefers uiThemeV2 when it is non-blank, otherwise uses uiMenuTheme.
     */
    private String resolveThemeId() {
        if (this.config.uiThemeV2 != null && !this.config.uiThemeV2.isBlank()) {
            return this.config.uiThemeV2;
        }
        return this.config.uiMenuTheme;
    }

    /**
     * Scales slide distances: minimal gives 0.3, high gives 1.25, and any other value gives 1.
     */
    private float getMotionScale() {
        return switch (this.config.uiMotionLevel) {
            case "minimal" -> 0.30F;
            case "high" -> 1.25F;
            default -> 1.00F;
        };
    }

    /**
     * Largest scale, at most 1, at which the content fits the screen less the margins. For an 800
     * by 500 block on a 700 by 600 screen with margins of 20, the width limit gives 680 / 800 =
     * 0.85.
     */
    private float computeFitScale(int contentWidth, int contentHeight, int marginX, int marginY) {
        int availableWidth = Math.max(1, this.width - marginX);
        int availableHeight = Math.max(1, this.height - marginY);
        float widthScale = availableWidth / (float) contentWidth;
        float heightScale = availableHeight / (float) contentHeight;
        return Math.min(1.0F, Math.min(widthScale, heightScale));
    }

    /**
     * Gives each section its own accent pair from a fixed table. A new instance is returned on
     * every call, including for each button and card on every frame.
     */
    private SectionPalette getSectionPalette(Section targetSection) {
        SectionPalette base = switch (targetSection) {
            case UI -> new SectionPalette(-13719395, -8390678);
            case ENABLED -> new SectionPalette(-8735684, -3146609);
            case OPTIMIZATION -> new SectionPalette(-2454732, -13710);
            case GRASSTOP -> new SectionPalette(-13391774, -7602249);
            case VISUAL -> new SectionPalette(-13203743, -7355137);
            case VISUAL_ADDONS -> new SectionPalette(-8624667, -4016129);
            case COMBAT -> new SectionPalette(-3126434, -24146);
            case PROFILES -> new SectionPalette(-4089300, -8830);
            case MODS -> new SectionPalette(-14312526, -7803905);
            case OTHER -> new SectionPalette(-8878445, -3615522);
        };
        // Blend the section colours slightly toward the theme accents.
        return new SectionPalette(lerpColor(base.accent(), this.accentColor, 0.18F),
            lerpColor(base.bright(), this.accentBrightColor, 0.1F));
    }

    /**
     * One card: fixed content suppliers and flags from addEntry, a position that
     * compactEntryLayout may reassign, and per-frame animation state. The suppliers run at draw
     * and filter time, so text and toggles follow the live config.
     */
    @Environment(EnvType.CLIENT)
    private static final class MenuEntry {
        /**
         * Build order within its list; it staggers the fade-in.
         */
        private final int index;
        private final Section section;
        /**
         * Layout position and size; height is 64, or 76 with a slider.
         */
        private int x;
        private int y;
        private int width;
        private int height;
        private final Supplier<Component> labelSupplier;
        private final Runnable action;
        /**
         * Non-null for toggle cards; read on every frame to draw and animate the switch.
         */
        private final BooleanSupplier toggleValue;
        private final Supplier<Component> valueSupplier;
        private final SliderSpec slider;
        private final Supplier<Component> descriptionSupplier;
        private final Supplier<String> searchTermsSupplier;
        private final boolean nav;
        private final boolean primary;
        /**
         * Null or true means clickable; false locks the card.
         */
        private final BooleanSupplier enabled;
        /**
         * Pinned cards pass every search, are left out of counts and Enter, and take the full
         * width.
         */
        private final boolean searchPinned;
        /**
         * Set for cards built in the shortcut pass; they are wide and show their section.
         */
        private final boolean globalShortcut;
        private final boolean preferWide;
        /**
         * Animated draw position used by hit testing. alpha, hover, toggleT and sliderT are eased
         * values between 0 and 1.
         */
        private float renderX;
        private float renderY;
        private float alpha;
        private float hover;
        private float toggleT;
        private float sliderT;

        private MenuEntry(int index, Section section, int x, int y, int width, int height, Supplier<Component> labelSupplier, Runnable action, BooleanSupplier toggleValue, Supplier<Component> valueSupplier, SliderSpec slider, Supplier<Component> descriptionSupplier, Supplier<String> searchTermsSupplier, boolean nav, boolean primary, BooleanSupplier enabled, boolean searchPinned, boolean globalShortcut, boolean preferWide) {
            this.index = index;
            this.section = section;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.labelSupplier = labelSupplier;
            this.action = action;
            this.toggleValue = toggleValue;
            this.valueSupplier = valueSupplier;
            this.slider = slider;
            this.descriptionSupplier = descriptionSupplier;
            this.searchTermsSupplier = searchTermsSupplier;
            this.nav = nav;
            this.primary = primary;
            this.enabled = enabled;
            this.searchPinned = searchPinned;
            this.globalShortcut = globalShortcut;
            this.preferWide = preferWide;
            this.renderX = x;
            this.renderY = y;
            this.alpha = 0.0F;
            this.hover = 0.0F;
            this.toggleT = 0.0F;
            this.sliderT = 0.0F;
        }

        /**
         * Inclusive bounds at the last drawn position.
         */
        private boolean contains(double mouseX, double mouseY) {
            return mouseX >= this.renderX && mouseX <= this.renderX + this.width
                && mouseY >= this.renderY && mouseY <= this.renderY + this.height;
        }

        private void activate() {
            if (this.action != null) {
                this.action.run();
            }
        }

        /**
         * A card without an enabled supplier counts as enabled.
         */
        private boolean isEnabled() {
            return this.enabled == null || this.enabled.getAsBoolean();
        }
    }

    /**
     * Float accessors so sliders can read and write int or float config fields through lambdas.
     */
    @Environment(EnvType.CLIENT)
    private interface FloatGetter {
        float get();
    }

    @Environment(EnvType.CLIENT)
    private interface FloatSetter {
        void set(float value);
    }

    /**
     * Range plus accessors for a slider. set clamps to min and max before calling the setter, so a
     * drag past the track writes the end value.
     */
    @Environment(EnvType.CLIENT)
    private static final class SliderSpec {
        private final float min;
        private final float max;
        private final FloatGetter getter;
        private final FloatSetter setter;
        private final Function<Float, Component> formatter;

        private SliderSpec(float min, float max, FloatGetter getter, FloatSetter setter, Function<Float, Component> formatter) {
            this.min = min;
            this.max = max;
            this.getter = getter;
            this.setter = setter;
            this.formatter = formatter;
        }

        private float get() {
            return this.getter.get();
        }

        private void set(float value) {
            float clamped = value < this.min ? this.min : Math.min(value, this.max);
            this.setter.set(clamped);
        }

    }

    /**
     * Accent and brighter accent for one section.
     */
    @Environment(EnvType.CLIENT)
    private record SectionPalette(int accent, int bright) {
    }

    /**
     * Sidebar button with a fixed rest position from init; contains adds the current slide offset
     * to it.
     */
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
            this.renderY = y;
        }

        private boolean contains(double mouseX, double mouseY, float panelOffset) {
            float currentY = y + panelOffset;
            return mouseX >= x && mouseX <= x + width && mouseY >= currentY && mouseY <= currentY + height;
        }
    }

}
