package org.norteto.helium.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.norteto.helium.client.HeliumBranding;
import org.norteto.helium.client.HeliumKeybinds;
import org.norteto.helium.client.config.HeliumConfig;

public class NorteToMenuScreen extends Screen {
    private static final Tab GRASSTOP_ONLY_TAB = Tab.WORLD;
    /**
     * The declaration order of the constants sets each tab's slot in the sidebar through
     * ordinal(), so reordering them moves the tabs.
     */
    private enum Tab {
        ALL("All", "All Mods"), MODS("Mods", "Mods"), COSMETICS("Visuals", "Visuals"), WORLD("World", "World"), HUD("HUD", "HUD"),
        KEYBINDS("Keybinds", "Keybinds"), SETTINGS("Settings", "Settings");
        private final String label; private final String title;
        Tab(String label, String title) { this.label = label; this.title = title; }
    }
    private static final class ModuleRow {
        private final String title; private final String description; private final String searchText; private final Icon icon; private final String iconText;
        private final BooleanSupplier state; private final Runnable toggle; private final Runnable action;
        private ModuleRow(String title, String description, Icon icon, String iconText, BooleanSupplier state, Runnable toggle, Runnable action) {
            // Search text is lowercased with Locale.ROOT so that matching does not depend on the
            // default locale. A null iconText counts as empty. The fields are joined with
            // newlines, so a query cannot match across the end of one field and the start of the
            // next.
            this.title = title; this.description = description; this.searchText = (title + "\n" + description + "\n" + (iconText == null ? "" : iconText)).toLowerCase(Locale.ROOT);
            this.icon = icon; this.iconText = iconText; this.state = state; this.toggle = toggle; this.action = action;
        }
    }
    private final HeliumConfig config; private final List<ModuleRow> visibleRows = new ArrayList<>(); private Tab activeTab = Tab.MODS; private EditBox searchFieldWidget; private boolean searchFocused;
    private String searchQuery = ""; private float uiScale = 1.0F; private int virtualWidth; private int virtualHeight; private int panelX; private int panelY; private int panelWidth; private int panelHeight;
    private int sidebarX; private int sidebarY; private int contentX; private int contentY; private int contentWidth; private int listTop; private int listBottom; private int searchX; private int searchY;
    private float scrollOffset; private float maxScroll; private int layoutSidebarWidth = 248; private int layoutSearchWidth = 152; private int layoutOuterPad = 18;
    private void openZoomSettings() { openFeatureSettings("Zoom", "Only zoom controls live here.", (screen, builder) -> {
        builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.zoomEnabled, value -> config.zoomEnabled = value);
        builder.button(HeliumFeatureDetailScreen.Column.RIGHT, () -> Component.literal("Zoom Key: " + HeliumKeybinds.getZoomKeyName()), (detailScreen, button) -> { if (minecraft != null) detailScreen.openChild(new ControlsScreen(detailScreen, minecraft.options)); });
        builder.percentFloatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Zoom Level", 0.1F, 1.0F, () -> config.zoomMultiplier, value -> config.zoomMultiplier = value);
        builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Scroll Zoom", () -> config.zoomScrollAdjustEnabled, value -> config.zoomScrollAdjustEnabled = value);
        builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Smoothing", () -> config.zoomSmoothEnabled, value -> config.zoomSmoothEnabled = value);
        // These times are stored in seconds but labelled in milliseconds, so 0.25 shows as
        // "250ms".
        builder.floatSlider(HeliumFeatureDetailScreen.Column.LEFT, "Zoom In", 0.0F, 1.0F, () -> config.zoomSmoothInTime, value -> config.zoomSmoothInTime = value, value -> String.format(Locale.ROOT, "%.0fms", value * 1000.0F), HeliumSliderWidgets.floatAdapter(2));
        builder.floatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Zoom Out", 0.0F, 1.0F, () -> config.zoomSmoothOutTime, value -> config.zoomSmoothOutTime = value, value -> String.format(Locale.ROOT, "%.0fms", value * 1000.0F), HeliumSliderWidgets.floatAdapter(2));
        builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Mouse Sens", () -> config.zoomMouseSensitivityEnabled, value -> config.zoomMouseSensitivityEnabled = value);
        builder.floatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Sens Smooth", 0.0F, 1.0F, () -> config.zoomMouseSensitivitySmoothTime, value -> config.zoomMouseSensitivitySmoothTime = value, value -> String.format(Locale.ROOT, "%.0fms", value * 1000.0F), HeliumSliderWidgets.floatAdapter(2));
        // The field names passed to each group are the same config fields bound by the controls
        // above.
        addMissingAutoGroupControls(builder, "zoom", "zoomEnabled", "zoomMultiplier", "zoomScrollAdjustEnabled");
        addMissingAutoGroupControls(builder, "zoomSmooth", "zoomSmoothEnabled", "zoomSmoothInTime", "zoomSmoothOutTime");
        addMissingAutoGroupControls(builder, "zoomMouse", "zoomMouseSensitivityEnabled", "zoomMouseSensitivitySmoothTime");
    }); }
    private void openQuickToggleBarSettings() { openHudPlacementSettings("Quick Toggle Bar", "quickToggleBar", "quickToggleBarEnabled", "quickToggleBarAnchor", "quickToggleBarOffsetX", "quickToggleBarOffsetY", () -> config.quickToggleBarEnabled, value -> config.quickToggleBarEnabled = value, () -> config.quickToggleBarAnchor, value -> config.quickToggleBarAnchor = value, () -> config.quickToggleBarOffsetX, value -> config.quickToggleBarOffsetX = value, () -> config.quickToggleBarOffsetY, value -> config.quickToggleBarOffsetY = value); }
    /**
     * Unlike the other toggles, this one writes through config.setOptimizationMasterEnabled rather
     * than assigning the field directly.
     */
    private void openGlobalMasterSettings() { openFeatureSettings("Global Master", "Only the optimization master controls live here.", (screen, builder) -> builder.toggle(HeliumFeatureDetailScreen.Column.FULL, "Enabled", () -> config.enabled, config::setOptimizationMasterEnabled)); }
    private void openSimpleModeSettings() { openFeatureSettings("Simple Mode", "Only simple mode controls live here.", (screen, builder) -> builder.toggle(HeliumFeatureDetailScreen.Column.FULL, "Enabled", () -> config.uiSimpleMode, value -> config.uiSimpleMode = value)); }
    private void openHelpPanelSettings() { openFeatureSettings("Help Panels", "Only help panel controls live here.", (screen, builder) -> builder.toggle(HeliumFeatureDetailScreen.Column.FULL, "Enabled", () -> config.uiHelpPanels, value -> config.uiHelpPanels = value)); }
    private void openShowLibrariesSettings() { openFeatureSettings("Show Libraries", "Only installed-mod list controls live here.", (screen, builder) -> builder.toggle(HeliumFeatureDetailScreen.Column.FULL, "Enabled", () -> config.uiModsShowLibraries, value -> config.uiModsShowLibraries = value)); }
    /**
     * Idle Cap is kept at or below Active Cap from both sides. Lowering the active cap pulls the
     * idle cap down with it, and the idle setter clamps to the active cap. For example, active 60
     * with idle 90 leaves idle at 60. Idle Delay is in milliseconds, from 500 to 10000.
     */
    private void openSmartFpsSettings() { openFeatureSettings("Smart FPS Limiter", "Only Smart FPS limiter controls live here.", (screen, builder) -> { builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.smartFpsLimiter, value -> config.smartFpsLimiter = value); builder.intSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Active Cap", 30, 260, () -> config.smartFpsActiveCap, value -> { config.smartFpsActiveCap = value; if (config.smartFpsIdleCap > value) config.smartFpsIdleCap = value; }, value -> value + " FPS", HeliumSliderWidgets.intAdapter()); builder.intSlider(HeliumFeatureDetailScreen.Column.LEFT, "Idle Cap", 10, 260, () -> config.smartFpsIdleCap, value -> config.smartFpsIdleCap = Math.min(value, config.smartFpsActiveCap), value -> value + " FPS", HeliumSliderWidgets.intAdapter()); builder.intSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Idle Delay", 500, 10000, () -> config.smartFpsIdleDelayMs, value -> config.smartFpsIdleDelayMs = value, value -> value + "ms", HeliumSliderWidgets.intAdapter()); addMissingAutoGroupControls(builder, "smartFps", "smartFpsLimiter", "smartFpsActiveCap", "smartFpsIdleCap", "smartFpsIdleDelayMs");
    }); }
    private void openFocusModeSettings() { openFeatureSettings("Focus Mode", "Only Focus Mode controls live here.", (screen, builder) -> builder.toggle(HeliumFeatureDetailScreen.Column.FULL, "Enabled", () -> config.focusModeEnabled, value -> config.focusModeEnabled = value)); }
    private void openTexturePackEditorSettings() { openScreen(new HeliumResourcePackCreatorScreen(this)); }
    /**
     * The pack screen's callback writes the chosen packs to the options and then reloads
     * resources. The screen is opened only when the client is available.
     */
    private void openVanillaResourcePackScreen(HeliumFeatureDetailScreen detailScreen) { if (minecraft == null) return; detailScreen.openChild(new PackSelectionScreen(minecraft.getResourcePackRepository(), repository -> { minecraft.options.updateResourcePacks(repository); minecraft.reloadResourcePacks(); }, minecraft.getResourcePackDirectory(), Component.translatable("resourcePack.title"))); }
    private void openResourcePackFolder() { if (minecraft != null) Util.getPlatform().openPath(minecraft.getResourcePackDirectory()); }
    /**
     * A null id and any unrecognised id both show as "Biome". Matching ignores case.
     */
    private Component formatBiomeFogMode(String id) { return switch (id == null ? "biome" : id.toLowerCase(Locale.ROOT)) { case "global" -> Component.literal("Global Color"); case "tint" -> Component.literal("Tint Existing"); default -> Component.literal("Biome"); }; }
    private void addRgbaControls(HeliumFeatureDetailScreen.Builder builder, String title, Supplier<Integer> redGetter, Consumer<Integer> redSetter, Supplier<Integer> greenGetter, Consumer<Integer> greenSetter, Supplier<Integer> blueGetter, Consumer<Integer> blueSetter, Supplier<Integer> alphaGetter, Consumer<Integer> alphaSetter) { builder.colorPicker(HeliumFeatureDetailScreen.Column.FULL, title, redGetter, redSetter, greenGetter, greenSetter, blueGetter, blueSetter, alphaGetter, alphaSetter); }
    /**
     * Menu state is saved before switching screens. Nothing happens when there is no client
     * instance.
     */
    private void openModTarget(NorteToConfigBridge.ModTarget modTarget) { if (minecraft == null) return; saveMenuState(); minecraft.setScreen(new HeliumEmbeddedModConfigScreen(this, modTarget)); }
    /**
     * Same rule as openModTarget: save first, then switch, and do nothing without a client.
     */
    private void openScreen(Screen screen) { if (minecraft != null) { saveMenuState(); minecraft.setScreen(screen); } }
    private HeliumUiTheme.Palette menuPalette() { return HeliumUiUtils.resolveConfiguredPalette(config); }
    private int menuPanelBorder() { return menuPalette().panelBorder; }
    private int menuPanelBg() { HeliumUiTheme.Palette palette = menuPalette(); return HeliumUiUtils.lerpColor(palette.panelBgTop, palette.panelBgBottom, 0.55F); }
    private int menuHeaderBg() { HeliumUiTheme.Palette palette = menuPalette(); return HeliumUiUtils.lerpColor(palette.headerTop, palette.headerBottom, 0.45F); }
    private int menuLine() { return HeliumUiUtils.applyAlpha(menuPalette().panelBorder, 0.65F); }
    private int menuRowBg(boolean hover) { HeliumUiTheme.Palette palette = menuPalette(); return hover ? HeliumUiUtils.applyAlpha(palette.cardBgHover, 0.72F) : HeliumUiUtils.applyAlpha(palette.cardBg, 0.58F); }
    private int menuInputBg() { return HeliumUiUtils.applyAlpha(menuPalette().cardBgActive, 0.68F); }
    private int menuText() { return menuPalette().textPrimary; }
    private int menuTextMuted() { return menuPalette().textMuted; }
    private int menuTextDim() { return HeliumUiUtils.applyAlpha(menuPalette().textMuted, 0.72F); }
    private int menuAccent() { return menuPalette().accent; }
    private int menuAccentBright() { return menuPalette().accentBright; }
    private int menuToggleOff() { return menuPalette().toggleOff; }
    private int menuWhite() { return menuPalette().toggleKnobOn; }
    /**
     * The horizontal divider at 100 px lines up with the bottom of the header fill in
     * renderHeader. The border is drawn 1 px larger with radius 5 underneath the radius-4
     * background, so only a 1 px outline shows.
     */
    private void renderShell(GuiGraphicsExtractor context) { fillRoundedRect(context, panelX - 1, panelY - 1, panelX + panelWidth + 1, panelY + panelHeight + 1, menuPanelBorder(), 5); fillRoundedRect(context, panelX, panelY, panelX + panelWidth, panelY + panelHeight, menuPanelBg(), 4); context.fill(panelX, panelY + 100, panelX + panelWidth, panelY + 100 + 1, menuLine()); context.fill(panelX + layoutSidebarWidth, panelY + 100, panelX + layoutSidebarWidth + 1, panelY + panelHeight, menuLine()); }
    private void renderHeader(GuiGraphicsExtractor context, double mouseX, double mouseY) { context.fill(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + 100, menuHeaderBg()); drawScaledText(context, HeliumBranding.headerWord(), panelX + 36, panelY + 34, menuText(), 2.55F); renderInfoButton(context, "Menu Settings", menuSettingsButtonX(), menuSettingsButtonY(), 190, 44, mouseX, mouseY, true); }
    /**
     * The 190 px button is right-aligned inside the outer padding plus a further 12 px margin.
     */
    private int menuSettingsButtonX() { return panelX + panelWidth - layoutOuterPad - 190 - 12; }
    private int menuSettingsButtonY() { return panelY + 28; }
    /**
     * The hover box matches the filled rectangle: it is inset 18 px on each side, so its width is
     * sidebar width minus 36. A color of 0 means nothing is filled behind an idle tab.
     */
    private void renderSidebar(GuiGraphicsExtractor context, double mouseX, double mouseY) { context.fill(sidebarX + 1, sidebarY, sidebarX + layoutSidebarWidth, panelY + panelHeight - 1, 0x470A0C10); for (Tab tab : visibleTabs()) { int y = tabY(tab); boolean selected = activeTab == tab; boolean hover = isInside(mouseX, mouseY, sidebarX + 18, y, layoutSidebarWidth - 36, 54); int color = selected ? menuAccent() : (hover ? HeliumUiUtils.applyAlpha(menuPalette().cardBgHover, 0.58F) : 0); if (color != 0) fillRoundedRect(context, sidebarX + 18, y, sidebarX + layoutSidebarWidth - 18, y + 54, color, 5); int iconColor = selected ? menuWhite() : menuTextMuted(); drawTabIcon(context, tab, sidebarX + 44, y + 11, iconColor); text(context, tabLabel(tab), sidebarX + 88, y + 22, selected ? menuWhite() : menuTextMuted(), false); } }
    /**
     * Tab slots sit 64 px apart and the tab boxes are 54 px tall, which leaves a 10 px gap. The
     * first slot starts 18 px below sidebarY.
     */
    private int tabY(Tab tab) { return sidebarY + 18 + tabDisplayIndex(tab) * 64; }
    // In the Grass-Top-only menu the single visible tab takes the first slot.
    private int tabDisplayIndex(Tab tab) { if (isGrassTopOnlyMenu()) return 0; return tab.ordinal(); }
    /**
     * In the Grass-Top-only menu just one tab is shown, and its label and the content title read
     * "Grass-Top" instead of the tab's own text.
     */
    private Tab[] visibleTabs() { return isGrassTopOnlyMenu() ? new Tab[]{GRASSTOP_ONLY_TAB} : Tab.values(); }
    private boolean isGrassTopOnlyMenu() { return HeliumBranding.isGrassTop(); }
    private String tabLabel(Tab tab) { return isGrassTopOnlyMenu() && tab == GRASSTOP_ONLY_TAB ? "Grass-Top" : tab.label; }
    private String activeTabTitle() { return isGrassTopOnlyMenu() ? "Grass-Top" : activeTab.title; }
    /**
     * Rows are a fixed 82 px tall and are offset by scrollOffset. Rows lying wholly above listTop
     * or below listBottom are skipped. The scissor rectangle is clamped to the virtual screen and
     * applied only if it is non-empty. The finally block makes sure a scissor that was enabled is
     * always disabled, even if drawing a row throws.
     */
    private void renderContent(GuiGraphicsExtractor context, double mouseX, double mouseY, int rawMouseX, int rawMouseY, float delta) { text(context, activeTabTitle(), contentX + 24, contentY + 26, menuWhite(), false); renderSearch(context, mouseX, mouseY, rawMouseX, rawMouseY, delta); int rowX = rowX(); int rowWidth = rowWidth(); context.fill(rowX + 4, listTop - 1, rowX + rowWidth - 4, listTop, menuLine()); int scissorLeft = Math.max(0, rowX - 2); int scissorTop = Math.max(0, listTop); int scissorRight = Math.min(virtualWidth, rowX + rowWidth + 2); int scissorBottom = Math.min(virtualHeight, listBottom); boolean clipped = scissorRight > scissorLeft && scissorBottom > scissorTop; if (clipped) context.enableScissor(scissorLeft, scissorTop, scissorRight, scissorBottom); try { for (int i = 0; i < visibleRows.size(); i++) { int y = Math.round(listTop + i * 82 - scrollOffset); if (y + 82 <= listTop || y >= listBottom) continue; renderRow(context, visibleRows.get(i), rowX, y, rowWidth, 82, mouseX, mouseY); } if (visibleRows.isEmpty()) text(context, "No modules match your search.", contentX + 24, listTop + 28, menuTextMuted(), false); } finally { if (clipped) context.disableScissor(); } renderListScrollbar(context); }
    /**
     * The scrollbar is skipped when maxScroll is zero or less, which also keeps the scrollOffset /
     * maxScroll division below from dividing by zero. rowsHeight is forced above viewportHeight,
     * so the thumb never fills the whole track. For example, a 400 px viewport with 10 rows of 820
     * px gives a 388 px track, a thumb of round(388 * 400 / 820) = 189 px and 199 px of travel.
     */
    private void renderListScrollbar(GuiGraphicsExtractor context) { if (maxScroll <= 0.0F) return; int trackX = contentX + contentWidth - 9; int trackY = listTop + 6; int trackHeight = Math.max(24, listBottom - listTop - 12); int viewportHeight = Math.max(1, listBottom - listTop); int rowsHeight = Math.max(viewportHeight + 1, visibleRows.size() * 82); int thumbHeight = Math.max(24, Math.round(trackHeight * ((float) viewportHeight / rowsHeight))); int thumbTravel = Math.max(0, trackHeight - thumbHeight); int thumbY = trackY + Math.round(thumbTravel * (scrollOffset / maxScroll)); fillRoundedRect(context, trackX, trackY, trackX + 4, trackY + trackHeight, HeliumUiUtils.applyAlpha(menuPalette().sliderTrack, 0.44F), 2); fillRoundedRect(context, trackX - 1, thumbY, trackX + 5, thumbY + thumbHeight, HeliumUiUtils.applyAlpha(menuAccent(), 0.74F), 3); }
    /**
     * The placeholder and the edit box are never drawn together: the placeholder shows only when
     * the query is blank and unfocused, and the widget only otherwise. The widget is repositioned
     * and recoloured every frame before drawing, so theme or layout changes apply at once. Its
     * mouse position is the raw position divided by uiScale.
     */
    private void renderSearch(GuiGraphicsExtractor context, double mouseX, double mouseY, int rawMouseX, int rawMouseY, float delta) { boolean hover = isInside(mouseX, mouseY, searchX, searchY, layoutSearchWidth, 40); int border = searchFocused ? menuAccent() : (hover ? 0x99595D66 : 0x73383B42); fillRoundedRect(context, searchX - 1, searchY - 1, searchX + layoutSearchWidth + 1, searchY + 40 + 1, border, 5); fillRoundedRect(context, searchX, searchY, searchX + layoutSearchWidth, searchY + 40, menuInputBg(), 4); if (searchQuery.isBlank() && !searchFocused) text(context, "Search...", searchFieldX(), searchTextY(), menuTextDim(), false); drawSearchIcon(context, searchX + layoutSearchWidth - 28, searchY + 12, hover ? menuText() : menuTextDim()); if (searchFieldWidget != null) { positionSearchField(); searchFieldWidget.setTextColor(menuText()); searchFieldWidget.setTextColorUneditable(menuTextMuted()); searchFieldWidget.setFocused(searchFocused); } if (searchFieldWidget != null && (!searchQuery.isBlank() || searchFocused)) searchFieldWidget.extractRenderState(context, Math.round(rawMouseX / uiScale), Math.round(rawMouseY / uiScale), delta); }
    /**
     * The description is fitted to width minus 240 so it stays clear of the icon on the left and
     * the toggle and arrow on the right. Rows without a state supplier get no toggle.
     */
    private void renderRow(GuiGraphicsExtractor context, ModuleRow row, int x, int y, int width, int height, double mouseX, double mouseY) { boolean hover = isInside(mouseX, mouseY, x, y, width, height); context.fill(x, y, x + width, y + height - 1, menuRowBg(hover)); context.fill(x, y + height - 1, x + width, y + height, menuLine()); fillRoundedRect(context, x + 24, y + 16, x + 78, y + 66, HeliumUiUtils.applyAlpha(menuPalette().cardBgActive, 0.54F), 5); drawRowIcon(context, row.icon, row.iconText, x + 34, y + 24); text(context, row.title, x + 92, y + 22, menuWhite(), false); text(context, fit(row.description, width - 240), x + 92, y + 48, menuTextMuted(), false); if (row.state != null) renderToggle(context, x + width - 102, y + 27, row.state.getAsBoolean()); text(context, ">", x + width - 34, y + 35, menuText(), false); }
    /**
     * The 13 px radius is half the 26 px height, which rounds the track ends fully. The 18 px knob
     * sits at x+4 when off or x+26 when on, leaving a 4 px margin either way within the 48 px
     * track.
     */
    private void renderToggle(GuiGraphicsExtractor context, int x, int y, boolean enabled) { fillRoundedRect(context, x, y, x + 48, y + 26, enabled ? menuAccent() : menuToggleOff(), 13); int knobX = enabled ? x + 26 : x + 4; fillRoundedRect(context, knobX, y + 4, knobX + 18, y + 22, menuWhite(), 9); }
}
