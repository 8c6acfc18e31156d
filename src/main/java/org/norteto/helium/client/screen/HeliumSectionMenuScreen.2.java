package org.norteto.helium.client.screen;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_437;
import org.norteto.helium.client.config.HeliumConfig;

@Environment(EnvType.CLIENT)
public class HeliumSectionMenuScreen extends class_437 {
    @Environment(EnvType.CLIENT)
    public enum Section {
        /**
         * Constant names need not match the titles: UI is shown as "Home" and OTHER as
         * "Utilities". Each title is fixed text created once, when the enum initialises.
         */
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

    /**
     * This is the shared supplier for entries with no enabling condition. Informational rows pass
     * () -> false instead, and profile loads pass a per-slot check.
     */
    private static final BooleanSupplier ALWAYS_ENABLED = () -> true;
    private final HeliumConfig config;
    /**
     * These layout fields are read at the top of populateSectionEntries and must be set before it
     * runs.
     */
    private int contentX;
    private int contentWidth;
    private int contentTopBase;
    private int cardWidth;
    /**
     * Starts as AURORA. The Menu Appearance and Cycle Theme cards both show its label.
     */
    private HeliumUiTheme uiTheme = HeliumUiTheme.AURORA;
    /**
     * When false, the optional shortcut rows under Performance, Camera & FX and Utilities are left
     * out, and the back entry moves up accordingly.
     */
    private boolean buildShortcuts;
/**
 * Adds the entries for one section as full-width rows and two-column card pairs, starting at
 * contentTopBase. It reads contentX, contentWidth, contentTopBase and cardWidth, so those must
 * hold the current layout before this runs. Every branch except ENABLED ends with a back entry one
 * row below its last card.
 */
private void populateSectionEntries(Section targetSection) {
            int left = contentX;
            // The right column starts one card width plus a 10 pixel gutter after the left column.
            // With contentX at 40 and cardWidth at 150, left cards start at 40 and right cards at
            // 200.
            int right = left + cardWidth + 10;
            int row = contentTopBase;
            // This is the vertical distance between rows, so the nth row below the top sits at
            // contentTopBase + 74 * n. The sixth row (n = 5) is 370 pixels down.
            int rowStep = 74;

            // This is a switch statement, not a switch expression, so a Section constant added
            // without a case compiles and produces a page with no entries.
            switch (targetSection) {
                case UI -> {
                    // This full-width entry spans contentWidth from contentX. The cards below
                    // split that width into the left and right columns.
                    addEntry(contentX, row, contentWidth, () -> class_2561.method_43470("Search & Jump"), this::focusHomeSearch, null,
                            () -> class_2561.method_43470("Ctrl+F"), null,
                            () -> class_2561.method_43470("Find any tool, setting, section, or installed mod, then press Enter to open the first match."),
                            () -> "dashboard home quick start search jump command palette ctrl f slash enter", false, true, ALWAYS_ENABLED, false);
                    row += rowStep;

                    addEntry(left, row, cardWidth, () -> class_2561.method_43470("Global GUI Editor"),
                            () -> openScreen(new HeliumGuiEditorScreen(this)), null,
                            () -> class_2561.method_43470("Live editor"), null,
                            () -> class_2561.method_43470("Move HUD anchors, overlays, and combat widgets directly on screen."),
                            this::globalGuiEditorSearchTerms, true, true, ALWAYS_ENABLED, false);
                    addEntry(right, row, cardWidth, () -> class_2561.method_43470("Texture Pack Editor"),
                            () -> openScreen(new HeliumTextureStudioScreen(this)), null,
                            () -> class_2561.method_43470("Resource pack"), null,
                            () -> class_2561.method_43470("Edit HUD, GUI, item, and block textures in a simpler resource-pack workspace."),
                            () -> "texture pack editor texture studio paint gui item block hud resource pack texture editor", true, true, ALWAYS_ENABLED, false);
                    row += rowStep;

                    // The section pages open as new instances of this screen, with this screen
                    // passed as the first argument, the same way the editor screens receive it.
                    addEntry(left, row, cardWidth, () -> class_2561.method_43470("Live Status"),
                            () -> openScreen(new HeliumSectionMenuScreen(this, Section.ENABLED)), null,
                            this::getActiveFeatureCountLabel, null,
                            () -> class_2561.method_43470("See every feature that is on or changed from default in one place."),
                            () -> "enabled active status changed from default current features currently on", true, false, ALWAYS_ENABLED, false);
                    addEntry(right, row, cardWidth, () -> class_2561.method_43470("Profiles"),
                            () -> openScreen(new HeliumSectionMenuScreen(this, Section.PROFILES)), null,
                            this::getProfileSummaryLabel, null,
                            () -> class_2561.method_43470("Save, load, import, and export complete Helium setups."),
                            () -> "profiles save load import export backups slots json txt", true, false, ALWAYS_ENABLED, false);
                    row += rowStep;

                    addEntry(left, row, cardWidth, () -> class_2561.method_43470("Performance"),
                            () -> openScreen(new HeliumOptimizationScreen(this)), null,
                            this::getPerformanceSummaryLabel, null,
                            () -> class_2561.method_43470("Tune FPS, rendering cost, culling, and preview behavior."),
                            this::optimizationGlobalSearchTerms, true, false, ALWAYS_ENABLED, false);
                    addEntry(right, row, cardWidth, () -> class_2561.method_43470("World Visuals"),
                            () -> openScreen(new HeliumVisualScreen(this)), null,
                            this::getWorldVisualSummaryLabel, null,
                            () -> class_2561.method_43470("Clean up fog, overlays, nametags, and world clutter."),
                            this::worldVisualGlobalSearchTerms, true, false, ALWAYS_ENABLED, false);
                    row += rowStep;

                    addEntry(left, row, cardWidth, () -> class_2561.method_43470("Camera & FX"),
                            () -> openScreen(new HeliumVisualAddonsScreen(this)), null,
                            this::getCameraFxSummaryLabel, null,
                            () -> class_2561.method_43470("Handle zoom, shake, particles, lighting, and atmosphere effects."),
                            this::cameraFxGlobalSearchTerms, true, false, ALWAYS_ENABLED, false);
                    // The two term sets are joined with a space, so the last word of one and the
                    // first word of the other stay separate when searched.
                    addEntry(right, row, cardWidth, () -> class_2561.method_43470("HUD & Combat"),
                            () -> openScreen(new HeliumCombatScreen(this)), null,
                            this::getHudSummaryLabel, null,
                            () -> class_2561.method_43470("Edit combat feedback, quick bars, overlays, and on-screen widgets."),
                            () -> uiControlsGlobalSearchTerms() + " " + combatHudGlobalSearchTerms(), true, false, ALWAYS_ENABLED, false);
                    row += rowStep;

                    addEntry(left, row, cardWidth, () -> class_2561.method_43470("Menu Appearance"),
                            () -> openScreen(new HeliumUiAppearanceScreen(this)), null,
                            () -> class_2561.method_43470(uiTheme.label()), null,
                            () -> class_2561.method_43470("Theme, accent, motion, help panels, and overall menu feel."),
                            () -> "menu appearance theme accent motion help panels simple mode", true, false, ALWAYS_ENABLED, false);
                    addEntry(right, row, cardWidth, () -> class_2561.method_43470("Installed Mods"),
                            () -> openScreen(new HeliumSectionMenuScreen(this, Section.MODS)), null,
                            () -> class_2561.method_43470("Embedded configs"), null,
                            () -> class_2561.method_43470("Open installed mod settings without leaving the Helium flow."),
                            () -> "installed mods embedded configs mod settings mod menu", true, false, ALWAYS_ENABLED, false);
                    row += rowStep;

                    // Toggle cards pass a boolean state supplier and leave the label supplier
                    // null. The cycling cards further down do the reverse.
                    addEntry(left, row, cardWidth, () -> class_2561.method_43470("Simple Mode"), this::toggleSimpleModeSetting,
                            () -> config.uiSimpleMode, null, null,
                            () -> class_2561.method_43470("Keep advanced controls out of the default flow until you need them."),
                            () -> "simple mode beginner easy advanced hidden controls", false, false, ALWAYS_ENABLED, false);
                    addEntry(right, row, cardWidth, () -> class_2561.method_43470("Help Panels"), this::toggleHelpPanelsSetting,
                            () -> config.uiHelpPanels, null, null,
                            () -> class_2561.method_43470("Show contextual help beside the menu when there is room for it."),
                            () -> "help panels hints guides side help", false, false, ALWAYS_ENABLED, false);
                    row += rowStep;

                    addEntry(left, row, cardWidth, () -> class_2561.method_43470("Quick Toggle Bar"), this::toggleQuickToggleBarSetting,
                            () -> config.quickToggleBarEnabled, null, null,
                            () -> class_2561.method_43470("Turn the quick in-game toggle strip on or off without opening the HUD editor."),
                            () -> "quick toggle bar quick bar hot toggle strip", false, false, ALWAYS_ENABLED, false);
                    addEntry(right, row, cardWidth, () -> class_2561.method_43470("Combat HUD"), this::toggleCombatHudSetting,
                            () -> config.combatHudEnabled, null, null,
                            () -> class_2561.method_43470("Enable the combat HUD instantly, then jump into the studio when you need layout work."),
                            () -> "combat hud enable disable combat overlay", false, false, ALWAYS_ENABLED, false);
                    row += rowStep;

                    addEntry(left, row, cardWidth, () -> class_2561.method_43470("Inventory Preview"), this::cycleInventoryPreviewMode,
                            null, () -> class_2561.method_43470(formatInventoryPreviewModeLabel(config.getInventoryPreviewMode())), null,
                            () -> class_2561.method_43470("Cycle the inventory player viewer between live 3D, still 3D, and 2D skin modes."),
                            () -> "inventory preview player viewer 2d still live skin paper doll", false, false, ALWAYS_ENABLED, false);
                    // Both theme labels read uiTheme through a supplier on each call, so they
                    // follow cycleThemePreset without the entries being rebuilt.
                    addEntry(right, row, cardWidth, () -> class_2561.method_43470("Cycle Theme"), this::cycleThemePreset,
                            null, () -> class_2561.method_43470(uiTheme.label()), null,
                            () -> class_2561.method_43470("Try a different menu theme without leaving the dashboard."),
                            () -> "cycle theme menu theme appearance", false, false, ALWAYS_ENABLED, false);
                    row += rowStep;
                    addPinnedActionEntryWide(row, class_2561.method_43471("gui.back"),
                            this::method_25419, true, ALWAYS_ENABLED);
                }
                // ENABLED builds its own entries. Neither row nor rowStep is passed on, so that
                // page's layout does not follow the steps counted here.
                case ENABLED -> populateEnabledEntries();
                case OPTIMIZATION -> {
                    // The label depends on config.grasstopFastRendering, the same field the Custom
                    // Fast Engine card toggles on the Grasstop page.
                    addEntry(contentX, row, contentWidth, () -> class_2561.method_43470("Performance Controls"),
                            () -> openScreen(new HeliumOptimizationScreen(this)), null,
                            () -> class_2561.method_43470(config.grasstopFastRendering ? "Custom Engine On" : "Custom Engine Off"), null,
                            () -> class_2561.method_43470("General FPS controls, culling, and the flat or no-directional-shading custom rendering path."),
                            this::optimizationGlobalSearchTerms, true, false, ALWAYS_ENABLED, false);
                    row += rowStep;
                    addEntry(contentX, row, contentWidth, () -> class_2561.method_43470("Grasstop Engine"),
                            () -> openScreen(new HeliumSectionMenuScreen(this, Section.GRASSTOP)), null,
                            () -> class_2561.method_43470("Modes"), null,
                            () -> class_2561.method_43470("Renderer modes, chunk states, tick throttling, and the flat custom rendering engine controls."),
                            () -> "custom rendering no shading flat shading fast engine grasstop renderer", true, false, ALWAYS_ENABLED, false);
                    row += rowStep;
                    addEntry(contentX, row, contentWidth, () -> class_2561.method_43470("Grasstop Overview"),
                            () -> openScreen(new HeliumGrasstopInfoScreen(this)), null,
                            () -> class_2561.method_43470("Architecture notes, goals, and expected performance gains"), null,
                            true, false, ALWAYS_ENABLED);
                    row += rowStep;
                    // The shortcut row is added only when buildShortcuts is set. The row advance
                    // sits inside the block, so the back entry moves down only when the shortcut
                    // exists.
                    if (this.buildShortcuts) {
                        addEntry(contentX, row, contentWidth, () -> class_2561.method_43470("Inventory Preview"), null, null,
                                () -> class_2561.method_43470(formatInventoryPreviewModeLabel(config.getInventoryPreviewMode())), null,
                                () -> class_2561.method_43470("Changes the inventory player viewer between Live 3D, Still 3D, and a 2D skin preview."),
                                () -> "inventory player viewer paper doll paperdoll 2d still fps character preview", false, false, ALWAYS_ENABLED, false);
                        row += rowStep;
                    }
                    // The back entry is always added last, on the row after the final card. Every
                    // branch must advance row before this call, or the back entry overlaps the
                    // last entry.
                    addPinnedActionEntryWide(row, class_2561.method_43471("gui.back"),
                            this::method_25419, true, ALWAYS_ENABLED);
                }
                case GRASSTOP -> {
                    // The key "renderer" is passed to both isGrasstopHomeMode and
                    // applyGrasstopHomeMode. The same literal must appear in every call for one
                    // entry, or its active state and its action refer to different modes. The same
                    // holds for "culler" and "booster" below.
                    addEntry(contentX, row, contentWidth,
                            () -> class_2561.method_43470((isGrasstopHomeMode("renderer") ? "Active: " : "Mode: ") + "Grasstop Renderer"),
                            () -> applyGrasstopHomeMode("renderer"), null,
                            () -> class_2561.method_43470(isGrasstopHomeMode("renderer")
                                    ? "Smooth renderer pipeline online"
                                    : "Balanced renderer profile without rewriting separate toggles"),
                            null, false, isGrasstopHomeMode("renderer"), ALWAYS_ENABLED);
                    row += rowStep;
                    addEntry(contentX, row, contentWidth,
                            () -> class_2561.method_43470((isGrasstopHomeMode("culler") ? "Active: " : "Mode: ") + "Turbo Culler"),
                            () -> applyGrasstopHomeMode("culler"), null,
                            () -> class_2561.method_43470(isGrasstopHomeMode("culler")
                                    ? "Aggressive culling engine online"
                                    : "Aggressive culling profile without flipping other switches"),
                            null, false, isGrasstopHomeMode("culler"), ALWAYS_ENABLED);
                    row += rowStep;
                    addEntry(contentX, row, contentWidth,
                            () -> class_2561.method_43470((isGrasstopHomeMode("booster") ? "Active: " : "Mode: ") + "Frame Booster"),
                            () -> applyGrasstopHomeMode("booster"), null,
                            () -> class_2561.method_43470(isGrasstopHomeMode("booster")
                                    ? "Maximum speed profile online"
                                    : "Fastest profile with strict budgets and no toggle rewrites"),
                            null, false, isGrasstopHomeMode("booster"), ALWAYS_ENABLED);
                    row += rowStep;
                    // Unlike the other Grasstop toggles, this one goes through
                    // config.setGrasstopMasterEnabled instead of assigning the field. Its state is
                    // still read from config.grasstopEnabled.
                    addToggleEntry(left, row, class_2561.method_43470("Grasstop Enabled"),
                            () -> config.grasstopEnabled,
                            () -> config.setGrasstopMasterEnabled(!config.grasstopEnabled));
                    addToggleEntry(right, row, class_2561.method_43470("Surface Scanner"),
                            () -> config.grasstopSurfaceScanner,
                            () -> config.grasstopSurfaceScanner = !config.grasstopSurfaceScanner);
                    row += rowStep;
                    addToggleEntry(left, row, class_2561.method_43470("Chunk States"),
                            () -> config.grasstopChunkStateManager,
                            () -> config.grasstopChunkStateManager = !config.grasstopChunkStateManager);
                    addToggleEntry(right, row, class_2561.method_43470("Tick Throttler"),
                            () -> config.grasstopTickThrottler,
                            () -> config.grasstopTickThrottler = !config.grasstopTickThrottler);
                    row += rowStep;
                    // Slider values are rounded to whole numbers and clamped below at the slider
                    // minimum, so 0.4 is stored as 1 rather than 0. The label reads the stored
                    // config field, not the raw slider value, so 7.6 shows as "8 blocks". The last
                    // supplier ties each slider to its related toggle: Surface Depth follows
                    // Surface Scanner, Passive Tick Rate follows Tick Throttler, and Entity Sleep
                    // Range follows Chunk States.
                    addSliderEntry(left, row, class_2561.method_43470("Surface Depth"), 1.0F, 24.0F,
                            () -> config.grasstopSurfaceDepth,
                            value -> config.grasstopSurfaceDepth = Math.max(1, Math.round(value)),
                            value -> class_2561.method_43470(config.grasstopSurfaceDepth + " blocks"),
                            () -> config.grasstopSurfaceScanner);
                    // The value is stored as a divisor and shown as a fraction, so 4 displays as
                    // "1/4". The clamp to 1 keeps the divisor from ever being 0.
                    addSliderEntry(right, row, class_2561.method_43470("Passive Tick Rate"), 1.0F, 20.0F,
                            () -> config.grasstopPassiveTickDivisor,
                            value -> config.grasstopPassiveTickDivisor = Math.max(1, Math.round(value)),
                            value -> class_2561.method_43470("1/" + config.grasstopPassiveTickDivisor),
                            () -> config.grasstopTickThrottler);
                    row += rowStep;
                    // The minimum of 8 matches the slider's lower bound, so 7.4 rounds to 7 and is
                    // stored as 8.
                    addSliderEntry(left, row, class_2561.method_43470("Entity Sleep Range"), 8.0F, 128.0F,
                            () -> config.grasstopEntitySleepDistance,
                            value -> config.grasstopEntitySleepDistance = Math.max(8, Math.round(value)),
                            value -> class_2561.method_43470(config.grasstopEntitySleepDistance + "m"),
                            () -> config.grasstopChunkStateManager);
                    addToggleEntry(right, row, class_2561.method_43470("Debug Overlay"),
                            () -> config.grasstopDebugOverlay,
                            () -> config.grasstopDebugOverlay = !config.grasstopDebugOverlay);
                    row += rowStep;
                    addToggleEntry(left, row, class_2561.method_43470("Render Optimizer"),
                            () -> config.grasstopRenderOptimizer,
                            () -> config.grasstopRenderOptimizer = !config.grasstopRenderOptimizer);
                    addToggleEntry(right, row, class_2561.method_43470("Entity Occlusion"),
                            () -> config.grasstopEntityOcclusion,
                            () -> config.grasstopEntityOcclusion = !config.grasstopEntityOcclusion);
                    row += rowStep;
                    addToggleEntry(left, row, class_2561.method_43470("Vertical Priority"),
                            () -> config.grasstopVerticalPriority,
                            () -> config.grasstopVerticalPriority = !config.grasstopVerticalPriority);
                    addToggleEntry(right, row, class_2561.method_43470("Light Lock"),
                            () -> config.grasstopLightLock,
                            () -> config.grasstopLightLock = !config.grasstopLightLock);
                    row += rowStep;
                    addToggleEntry(left, row, class_2561.method_43470("Chunk Hibernation"),
                            () -> config.grasstopChunkHibernation,
                            () -> config.grasstopChunkHibernation = !config.grasstopChunkHibernation);
                    // Its state supplier reads config.grasstopFastRendering, the field that also
                    // drives the label of the Performance Controls entry.
                    addEntry(right, row, cardWidth, () -> class_2561.method_43470("Custom Fast Engine"),
                            this::toggleFastRenderingEngine, () -> config.grasstopFastRendering, null, null,
                            () -> class_2561.method_43470("Flattens directional face shading for a custom-rendered, lower-cost world look."),
                            () -> "custom rendering fast engine no shading flat shading flat lighting geometry shading", false, false, ALWAYS_ENABLED, false);
                    row += rowStep;
                    addPinnedActionEntryWide(row, class_2561.method_43471("gui.back"),
                            this::method_25419, true, ALWAYS_ENABLED);
                }
                case VISUAL -> {
                    addEntry(contentX, row, contentWidth, () -> class_2561.method_43470("World Visual Controls"),
                            () -> openScreen(new HeliumVisualScreen(this)), null,
                            () -> class_2561.method_43470("Sky, fog, overlays, boss bars, scoreboard, and nameplates"), null,
                            this::worldVisualGlobalSearchTerms, true, false, ALWAYS_ENABLED, false);
                    row += rowStep;
                    addEntry(contentX, row, contentWidth, () -> class_2561.method_43470("Nametag Controls"),
                            () -> openScreen(new HeliumVisualScreen(this)), null,
                            () -> class_2561.method_43470("Style, own nametag, backdrop, and full disable controls"), null,
                            () -> class_2561.method_43470("Opens the visual controls page for nametag styling, your own nametag, and full nameplate disabling."),
                            () -> "nametag nameplate own nametag self nametag disable nametags nametag style nametag color nametag shadow", true, false, ALWAYS_ENABLED, false);
                    row += rowStep;
                    addEntry(contentX, row, contentWidth, () -> class_2561.method_43470("Advanced Visual Effects"),
                            () -> openScreen(new HeliumVisualAddonsScreen(this)), null,
                            () -> class_2561.method_43470("Camera shake, zoom, particles, lighting, and atmosphere tools"), null,
                            this::cameraFxGlobalSearchTerms, true, false, ALWAYS_ENABLED, false);
                    row += rowStep;
                    addPinnedActionEntryWide(row, class_2561.method_43471("gui.back"),
                            this::method_25419, true, ALWAYS_ENABLED);
                }
                case VISUAL_ADDONS -> {
                    addEntry(contentX, row, contentWidth, () -> class_2561.method_43470("Open Camera & FX Panel"),
                            () -> openScreen(new HeliumVisualAddonsScreen(this)), null,
                            () -> class_2561.method_43470("Camera shake, zoom, particles, lighting, and atmosphere editors"), null,
                            this::cameraFxGlobalSearchTerms, true, false, ALWAYS_ENABLED, false);
                    row += rowStep;
                    // As under Performance, this shortcut and its row advance exist only when
                    // buildShortcuts is set.
                    if (this.buildShortcuts) {
                        addEntry(contentX, row, contentWidth, () -> class_2561.method_43470("Sky Enhancer"),
                                () -> openScreen(new HeliumVisualAddonsScreen(this)), null,
                                () -> class_2561.method_43470(config.visualSkyEnhancer ? "Camera & FX | On" : "Camera & FX"), null,
                                () -> class_2561.method_43470("Opens Camera & FX so you can tune the sky enhancer gradient and sky strength."),
                                () -> "sky enhancer sky gradient sky strength sunset sky horizon sky color", true, false, ALWAYS_ENABLED, false);
                        row += rowStep;
                    }
                    addPinnedActionEntryWide(row, class_2561.method_43471("gui.back"),
                            this::method_25419, true, ALWAYS_ENABLED);
                }
                case COMBAT -> {
                    addEntry(contentX, row, contentWidth, () -> class_2561.method_43470("Combat Panel"),
                            () -> openScreen(new HeliumCombatScreen(this)), null,
                            () -> class_2561.method_43470("HUD toggles, shield sound, layout tools, and color controls"), null,
                            true, false, ALWAYS_ENABLED);
                    row += rowStep;
                    addEntry(contentX, row, contentWidth, () -> class_2561.method_43470("Sound Studio"),
                            () -> openScreen(new HeliumSoundStudioScreen(this)), null,
                            () -> class_2561.method_43470("Replace or mute any Minecraft sound by sound ID"), null,
                            () -> class_2561.method_43470("Global sound remapper for swapping or muting any loaded Minecraft sound event."),
                            () -> "sound studio sound remapper replace any sound mute sound id audio", true, false, ALWAYS_ENABLED, false);
                    row += rowStep;
                    addEntry(contentX, row, contentWidth, () -> class_2561.method_43470("HUD Layout"),
                            () -> openScreen(new HeliumCombatHudLayoutScreen(this)), null,
                            () -> class_2561.method_43470("Move and scale the combat HUD layout"), null, true, false, ALWAYS_ENABLED);
                    row += rowStep;
                    addEntry(contentX, row, contentWidth, () -> class_2561.method_43470("HUD Colors"),
                            () -> openScreen(new HeliumCombatHudColorScreen(this)), null,
                            () -> class_2561.method_43470("Edit bar colors, crit colors, and readiness styling"), null, true, false, ALWAYS_ENABLED);
                    row += rowStep;
                    addPinnedActionEntryWide(row, class_2561.method_43471("gui.back"),
                            this::method_25419, true, ALWAYS_ENABLED);
                }
                case PROFILES -> {
                    // This is an informational row. It has no action, and in the position where
                    // other entries pass ALWAYS_ENABLED it passes a supplier that always returns
                    // false.
                    addEntry(contentX, row, contentWidth, () -> class_2561.method_43470("Written Slots"), null, null,
                            () -> class_2561.method_43470(getWrittenSlotsSummary()), null,
                            () -> class_2561.method_43470("Shows which save slots already have a profile you can load."), null, false, false, () -> false, false);
                    row += rowStep;
                    addEntry(left, row, cardWidth, () -> class_2561.method_43470("Save Slot 1"), () -> saveProfileSlot(1), null,
                            () -> class_2561.method_43470(getProfileSlotStatus(1)), null, false, false, ALWAYS_ENABLED);
                    // Loading is gated on isProfileSlotWritten for the same slot number, while
                    // saving is always available. Slots are numbered 1 to 3, and each save and
                    // load pair shares a row.
                    addEntry(right, row, cardWidth, () -> class_2561.method_43470("Load Slot 1"), () -> loadProfileSlot(1), null,
                            () -> class_2561.method_43470(getProfileSlotStatus(1)), null, false, false, () -> isProfileSlotWritten(1));
                    row += rowStep;
                    addEntry(left, row, cardWidth, () -> class_2561.method_43470("Save Slot 2"), () -> saveProfileSlot(2), null,
                            () -> class_2561.method_43470(getProfileSlotStatus(2)), null, false, false, ALWAYS_ENABLED);
                    addEntry(right, row, cardWidth, () -> class_2561.method_43470("Load Slot 2"), () -> loadProfileSlot(2), null,
                            () -> class_2561.method_43470(getProfileSlotStatus(2)), null, false, false, () -> isProfileSlotWritten(2));
                    row += rowStep;
                    addEntry(left, row, cardWidth, () -> class_2561.method_43470("Save Slot 3"), () -> saveProfileSlot(3), null,
                            () -> class_2561.method_43470(getProfileSlotStatus(3)), null, false, false, ALWAYS_ENABLED);
                    addEntry(right, row, cardWidth, () -> class_2561.method_43470("Load Slot 3"), () -> loadProfileSlot(3), null,
                            () -> class_2561.method_43470(getProfileSlotStatus(3)), null, false, false, () -> isProfileSlotWritten(3));
                    row += rowStep;
                    addActionEntry(left, row, class_2561.method_43470("Export JSON"), this::exportConfigJson, false, false);
                    addActionEntry(right, row, class_2561.method_43470("Export TXT"), this::exportConfigTxt, false, false);
                    row += rowStep;
                    addActionEntry(left, row, class_2561.method_43470("Import JSON"), this::importConfigJson, false, false);
                    addActionEntry(right, row, class_2561.method_43470("Import TXT"), this::importConfigTxt, false, false);
                    row += rowStep;
                    addActionEntryWide(row, class_2561.method_43470("Open Profiles Folder"), this::openProfilesFolder, false);
                    row += rowStep;
                    addPinnedActionEntryWide(row, class_2561.method_43471("gui.back"),
                            this::method_25419, true, ALWAYS_ENABLED);
                }
                case MODS -> {
                    // The list is fetched once per population. The "Detected Mods" count and every
                    // mod card close over this same list, so changes to the installed set or to
                    // the library filter only show up after this method runs again.
                    List<NorteToConfigBridge.ModTarget> mods = NorteToConfigBridge.listTargets(config.uiModsShowLibraries);
                    // This label is built once from config.uiModsShowLibraries rather than through
                    // a supplier, so it shows the value from when the entries were populated. It
                    // takes the top row, ahead of the mod count.
                    addPinnedActionEntryWide(row, class_2561.method_43470("Show Libraries: " + (config.uiModsShowLibraries ? "On" : "Off")),
                            this::toggleModLibraryVisibility, false, ALWAYS_ENABLED);
                    row += rowStep;

                    addEntry(contentX, row, contentWidth, () -> class_2561.method_43470("Detected Mods: " + mods.size()), null, null,
                            null, null, () -> class_2561.method_43470("Select a mod to open its config controls"), null, false, false, () -> false, false);
                    row += rowStep;

                    // With no mods, one informational row replaces the grid. The back entry still
                    // lands one row below the last entry.
                    if (mods.isEmpty()) {
                        addEntry(contentX, row, contentWidth, () -> class_2561.method_43470("No external mods found"), null, null,
                                null, null, () -> class_2561.method_43470("Install additional mods or enable libraries view"), null, false, false, () -> false, false);
                        row += rowStep;
                    } else {
                        // Two columns: the row advances after each right-hand card
                        boolean rightColumn = false;
                        for (NorteToConfigBridge.ModTarget mod : mods) {
                            int targetX = rightColumn ? right : left;
                            addEntry(targetX, row, cardWidth, () -> class_2561.method_43470(mod.name()),
                                    () -> openModControlMenu(mod), null,
                                    () -> class_2561.method_43470(mod.accessLabel() + " | v" + mod.version()), null,
                                    () -> class_2561.method_43470(mod.description() == null || mod.description().isBlank()
                                            ? "Open this mod's config screen or its detected config files."
                                            : mod.description()),
                                    () -> String.join(" ", mod.name(), mod.id(), mod.version(), mod.accessLabel(),
                                            mod.description() == null ? "" : mod.description()), true, false, ALWAYS_ENABLED, false);
                            // The row advances only after a right-hand card, so each pair of mods
                            // shares one row. The flag alternates left, right, left for every mod
                            // in list order.
                            if (rightColumn) {
                                row += rowStep;
                                rightColumn = false;
                            } else {
                                rightColumn = true;
                            }
                        }
                        // An odd number of mods leaves the last card alone in the left column
                        // without moving the row down, so this step keeps the back entry from
                        // overlapping it. With three mods starting at row r, the cards land at r,
                        // r and r + 74, the loop ends with rightColumn true, and the back entry
                        // goes to r + 148.
                        if (rightColumn) {
                            row += rowStep;
                        }
                    }
                    addPinnedActionEntryWide(row, class_2561.method_43471("gui.back"),
                            this::method_25419, true, ALWAYS_ENABLED);
                }
                case OTHER -> {
                    addEntry(contentX, row, contentWidth, () -> class_2561.method_43470("Asset Manager"),
                            () -> openScreen(new HeliumAssetManagerScreen(this)), null,
                            () -> class_2561.method_43470("Delete resource packs, shader packs, and Helium profile files"), null,
                            () -> class_2561.method_43470("Manage local game assets like resource packs, shader packs, and saved Helium profiles."),
                            () -> "asset manager resource packs shader packs profiles delete files", true, false, ALWAYS_ENABLED, false);
                    row += rowStep;
                    addEntry(contentX, row, contentWidth, () -> class_2561.method_43470("Sound Studio"),
                            () -> openScreen(new HeliumSoundStudioScreen(this)), null,
                            () -> class_2561.method_43470("Replace or mute any Minecraft sound by sound ID"), null,
                            () -> class_2561.method_43470("Search loaded sound IDs, then remap any sound to another one or mute it completely."),
                            () -> "sound studio sound remapper replace any sound mute sound id audio music", true, false, ALWAYS_ENABLED, false);
                    row += rowStep;
                    addEntry(contentX, row, contentWidth, () -> class_2561.method_43470("Open Utilities Panel"),
                            () -> openScreen(new HeliumOtherScreen(this)), null,
                            () -> class_2561.method_43470("Utilities"), null,
                            () -> class_2561.method_43470("Creative flight speed, fullbright, block crack control, and direct visual cleanup toggles."),
                            () -> "utilities fullbright brightness gamma no shading block cracks skip lightmap inventory preview", true, false, ALWAYS_ENABLED, false);
                    row += rowStep;
                    // The three shortcut rows are added together or not at all. Each one advances
                    // the row itself, so the back entry always follows the last row that was
                    // added.
                    if (this.buildShortcuts) {
                        addEntry(contentX, row, contentWidth, () -> class_2561.method_43470("Fullbright"), null, null,
                                () -> class_2561.method_43470(config.fullbright ? "Enabled" : "Disabled"), null,
                                () -> class_2561.method_43470("Forces bright lighting in dark areas and pairs with flat or no-shading looks."),
                                () -> "brightness gamma cave dark no shading flat lighting", false, false, ALWAYS_ENABLED, false);
                        row += rowStep;
                        addEntry(contentX, row, contentWidth, () -> class_2561.method_43470("Disable Block Cracks"), null, null,
                                () -> class_2561.method_43470(config.disableBlockBreakingOverlay ? "Enabled" : "Disabled"), null,
                                () -> class_2561.method_43470("Hides the block breaking crack overlay without changing other render settings."),
                                () -> "block cracks breaking overlay mining cracks", false, false, ALWAYS_ENABLED, false);
                        row += rowStep;
                        addEntry(contentX, row, contentWidth, () -> class_2561.method_43470("Skip Lightmap Updates"), null, null,
                                () -> class_2561.method_43470(config.skipLightmapUpdates ? "Enabled" : "Disabled"), null,
                                () -> class_2561.method_43470("Skips lightmap rebuilds to save FPS when lighting updates are too expensive."),
                                () -> "lightmap lighting fps no shading brightness", false, false, ALWAYS_ENABLED, false);
                        row += rowStep;
                    }
                    addPinnedActionEntryWide(row, class_2561.method_43471("gui.back"),
                            this::method_25419, true, ALWAYS_ENABLED);
                }
            }
    }

}
