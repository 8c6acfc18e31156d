package org.norteto.helium.client.screen;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

import org.norteto.helium.client.HeliumBranding;
import org.norteto.helium.client.HeliumGuiSounds;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

public class NorteToMenuScreen extends Screen {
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

	private static final class ModuleRow {
		private final String title;
		private final String description;
		private final String searchText;
		private final Icon icon;
		private final String iconText;
		private final BooleanSupplier state;
		private final Runnable toggle;
		private final Runnable action;

		private ModuleRow(String title, String description, Icon icon, String iconText, BooleanSupplier state, Runnable toggle, Runnable action) {
			this.title = title;
			this.description = description;
			// Null iconText counts as empty. Newlines keep a query without a newline from matching
			// across the join of two fields.
			this.searchText = (title + "\n" + description + "\n" + (iconText == null ? "" : iconText)).toLowerCase(Locale.ROOT);
			this.icon = icon;
			this.iconText = iconText;
			this.state = state;
			this.toggle = toggle;
			this.action = action;
		}
	}
	private static final int DESIGN_PANEL_WIDTH = 1170;
	private static final int DESIGN_PANEL_HEIGHT = 770;
	private static final int MIN_PANEL_WIDTH = 760;
	private static final int MIN_PANEL_HEIGHT = 520;
	private static final int HEADER_HEIGHT = 100;
	private static final int SIDEBAR_WIDTH = 248;
	private static final int INFO_WIDTH = 250;
	private static final int OUTER_PAD = 18;
	private static final int CONTENT_GAP = 14;
	private static final int ROW_HEIGHT = 82;
	private static final int SEARCH_WIDTH = 152;
	private static final int SEARCH_HEIGHT = 40;
	private static final int MENU_SETTINGS_BUTTON_WIDTH = 190;
	private static final int MENU_SETTINGS_BUTTON_HEIGHT = 44;
	private static final int PANEL_BORDER = -1976157887;
	private static final int PANEL_BG = -687009771;
	private static final int HEADER_BG = -669969382;
	private static final int SECTION_LINE = 1429551167;
	private static final int ROW_BG = 1762792729;
	private static final int ROW_BG_HOVER = -1944511198;
	private static final int INPUT_BG = -1810885608;
	private static final int TEXT = -855562;
	private static final int TEXT_MUTED = -4343611;
	private static final int TEXT_DIM = -7764593;
	private static final int PURPLE = -9746780;
	private static final int PURPLE_BRIGHT = -1999873;
	private static final int TOGGLE_OFF = -13883083;
	private static final int WHITE = -1184526;
	private static final float MENU_UI_SCALE = 0.76F;
	private static final String MENU_TITLE = HeliumBranding.displayName();
	private static final int GRASSTOP_LOGO_TEXTURE_SIZE = 1080;
	private static final Identifier GRASSTOP_LOGO =
		Identifier.fromNamespaceAndPath("helium", "textures/grasstop_logo.png");
	private static final int FEATURE_ICON_TEXTURE_SIZE = 48;

	private static Identifier featureIcon(String name) {
		return Identifier.fromNamespaceAndPath("helium", "textures/gui/feature_icons/" + name + ".png");
	}

	private static final Identifier SEARCH_ICON = featureIcon("search");
	private static final Identifier TAB_MODS_ICON = featureIcon("tab_mods");
	private static final Identifier TAB_COSMETICS_ICON = featureIcon("tab_cosmetics");
	private static final Identifier TAB_WORLD_ICON = featureIcon("tab_world");
	private static final Identifier TAB_HUD_ICON = featureIcon("tab_hud");
	private static final Identifier TAB_KEYBINDS_ICON = featureIcon("tab_keybinds");
	private static final Identifier TAB_SETTINGS_ICON = featureIcon("tab_settings");

	/**
	 * Static, so each tab's scroll position survives closing and reopening the menu. It is indexed
	 * by Tab ordinal and sized from Tab.values(), so it follows any change to the enum.
	 */
	private static final float[] SAVED_SCROLL_OFFSETS = new float[Tab.values().length];
	private static final Set<String> CURATED_FEATURE_ROWS = Set.of(
		"customCrosshair",
		"customBlockOutline",
		"customHotbar",
		"customHeartColors",
		"bowOverlayEnabled",
		"crossbowOverlayEnabled",
		"uiOverlayEnabled",
		"visualColorFxEnabled",
		"grasstopEnabled",
		"fullbright",
		"disableAllFog",
		"disableSky",
		"disableWeatherEffects",
		"visualAtmosphereTint",
		"visualBiomeFog",
		"visualSkyEnhancer",
		"visualGlobalGrassColor",
		"hideFoliage",
		"hideFoliageGrass",
		"hideFoliageFlowers",
		"hideFoliageVines",
		"hideFoliageGroundClutter",
		"combatHudEnabled",
		"shieldReadySound",
		"fpsHudEnabled",
		"cpsHudEnabled",
		"msHudEnabled",
		"coordsHudEnabled",
		"keystrokesHudEnabled",
		"sessionHudEnabled",
		"zoomEnabled",
		"quickToggleBarEnabled",
		"enabled",
		"uiSimpleMode",
		"uiHelpPanels",
		"uiModsShowLibraries",
		"smartFpsLimiter",
		"focusModeEnabled",
		"uiShiftOpensModMenu",
		"removeLoadingScreen",
		"voidGuardHudEnabled",
		"durabilityGuardHudEnabled",
		"inventoryHeadroomHudEnabled",
		"spawnLightHudEnabled",
		"firstPersonItemTransformEnabled"
	);
	private static final Set<String> STANDALONE_VALUE_ROWS = Set.of(
		"adaptiveScaling",
		"rendererTelemetryEnabled",
		"smartNotificationsEnabled",
		"inventoryPreviewMode",
		"creativeFlightSpeed",
		"targetFps",
		"lowFps",
		"veryLowFps",
		"optimizationRoute",
		"grasstopHomeMode",
		"firstPersonItemTransformTarget",
		"smoothSensitivityAmount"
	);
	private static final Set<String> FEATURE_DETAIL_GROUP_KEYS = Set.of(
		"crosshair",
		"blockOutline",
		"hotbar",
		"heart",
		"bowOverlay",
		"crossbowOverlay",
		"crossbowRangeAssist",
		"uiOverlay",
		"visualColor",
		"fullbright",
		"fog",
		"sky",
		"weather",
		"visualAtmosphere",
		"visualBiomeFog",
		"visualSkyEnhancer",
		"visualGrass",
		"grasstop",
		"combatHud",
		"shieldReadySound",
		"fpsHud",
		"cpsHud",
		"msHud",
		"coordsHud",
		"keystrokesHud",
		"sessionHud",
		"zoom",
		"zoomMouse",
		"zoomSmooth",
		"quickToggleBar",
		"smartFps",
		"menuAppearance",
		"foliage",
		"voidGuard",
		"durabilityGuard",
		"inventoryHeadroom",
		"spawnLight",
		"firstPersonItem"
	);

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

	private static final Tab GRASSTOP_ONLY_TAB = Tab.WORLD;
	private static Tab savedActiveTab = Tab.ALL;
	private static String savedSearchQuery = "";

	private final Screen parent;
	private final HeliumConfig config;
	private final List<ModuleRow> allRows = new ArrayList<>();
	private final List<ModuleRow> visibleRows = new ArrayList<>();

	private Tab activeTab = Tab.MODS;
	private EditBox searchFieldWidget;
	private boolean searchFocused;
	private boolean syncingSearchField;
	private String searchQuery = "";
	private float uiScale = 1.0F;
	private int virtualWidth;
	private int virtualHeight;
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;
	private int sidebarX;
	private int sidebarY;
	private int contentX;
	private int contentY;
	private int contentWidth;
	private int listTop;
	private int listBottom;
	private int infoX;
	private int infoY;
	private int infoHeight;
	private int searchX;
	private int searchY;
	private float scrollOffset;
	private float maxScroll;
	private int layoutSidebarWidth = SIDEBAR_WIDTH;
	private int layoutInfoWidth = INFO_WIDTH;
	private int layoutSearchWidth = SEARCH_WIDTH;
	private int layoutOuterPad = OUTER_PAD;
	private int layoutContentGap = CONTENT_GAP;
	private boolean showInfoPanel = true;

	public NorteToMenuScreen(Screen parent) {
		super(Component.literal(MENU_TITLE));
		this.parent = parent;
		this.config = HeliumConfigManager.get();
	}

	@Override
	protected void init() {
		restoreMenuState();
		updateLayout();
		rebuildRows();
		// The saved offset is applied again here because updateLayout ran before any rows existed,
		// and its clamp against an empty list reset the offset that restoreMenuState had set to
		// zero.
		scrollOffset = getSavedScrollOffset(activeTab);
		updateMaxScroll();
		// The search field is created last, so positionSearchField in updateLayout is skipped
		// until it exists.
		initSearchField();
	}

	@Override
	public void onClose() {
		saveMenuState();
		// The config is validated before it is written.
		config.validate();
		HeliumConfigManager.save();
		if (this.minecraft != null) {
			this.minecraft.setScreen(this.parent);
		}
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent click, boolean focused) {
		if (click.button() != 0) {
			return super.mouseClicked(click, focused);
		}

		// Layout is recomputed first so hit areas match the current window size and config.
		updateLayout();
		// Drawing is scaled by uiScale, so hit tests divide the raw mouse position by it to work
		// in the same virtual coordinates as the layout fields.
		double mouseX = click.x() / this.uiScale;
		double mouseY = click.y() / this.uiScale;

		if (isInside(mouseX, mouseY, menuSettingsButtonX(), menuSettingsButtonY(), MENU_SETTINGS_BUTTON_WIDTH, MENU_SETTINGS_BUTTON_HEIGHT)) {
			HeliumGuiSounds.playClick();
			openMenuAppearanceSettings();
			return true;
		}

		if (isInside(mouseX, mouseY, searchX, searchY, layoutSearchWidth, SEARCH_HEIGHT)) {
			focusSearch();
			if (searchFieldWidget != null) {
				// Virtual coordinates are forwarded because the field's rectangle is set in the
				// same space.
				searchFieldWidget.mouseClicked(new MouseButtonEvent(mouseX, mouseY, click.buttonInfo()), focused);
			}
			return true;
		}

		// Any left click outside the search box drops its focus, even one that hits nothing.
		blurSearch();

		for (Tab tab : visibleTabs()) {
			int y = tabY(tab);
			if (isInside(mouseX, mouseY, sidebarX + 18, y, layoutSidebarWidth - 36, 54)) {
				HeliumGuiSounds.playClick();
				if (tab != activeTab) {
					// The old tab's scroll is stored before switching so returning to it restores
					// its position.
					saveCurrentTabScroll();
					activeTab = tab;
					scrollOffset = getSavedScrollOffset(activeTab);
					rebuildRows();
					saveMenuState();
				}
				return true;
			}
		}

		int editHudY = infoY + infoHeight - layoutOuterPad - 56;
		if (showInfoPanel && isInside(mouseX, mouseY, infoX + 20, editHudY, layoutInfoWidth - 40, 50)) {
			HeliumGuiSounds.playClick();
			// In grass-top-only mode the info panel button opens grass-top settings instead of the
			// HUD editor.
			if (isGrassTopOnlyMenu()) {
				openGrasstopSettings();
			} else {
				openScreen(new HeliumGuiEditorScreen(this));
			}
			return true;
		}

		int rowX = rowX();
		int rowWidth = rowWidth();
		int index = 0;
		for (ModuleRow row : visibleRows) {
			int rowY = Math.round(listTop + index * ROW_HEIGHT - scrollOffset);
			index++;
			// Rows scrolled outside the list area are skipped, so a row hidden under the header or
			// below the list cannot be clicked.
			if (rowY + ROW_HEIGHT <= listTop || rowY >= listBottom) {
				continue;
			}

			if (isInside(mouseX, mouseY, rowX, rowY, rowWidth, ROW_HEIGHT)) {
				// The toggle hit zone sits at the right end of the row. A click there toggles, and
				// anywhere else on the row runs the action, if there is one.
				if (row.toggle != null && isInside(mouseX, mouseY, rowX + rowWidth - 110, rowY + 22, 62, 38)) {
					HeliumGuiSounds.playClick();
					row.toggle.run();
					// Toggles only schedule a save; a full validate and save happens on close.
					HeliumConfigManager.scheduleSave();
				} else if (row.action != null) {
					HeliumGuiSounds.playClick();
					row.action.run();
				}
				return true;
			}
		}

		return super.mouseClicked(click, focused);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		updateLayout();
		double uiMouseX = mouseX / this.uiScale;
		double uiMouseY = mouseY / this.uiScale;
		if (verticalAmount != 0.0D && maxScroll > 0.0F && isInside(uiMouseX, uiMouseY, panelX, panelY, panelWidth, panelHeight)) {
			// Each wheel event moves exactly one row in the wheel's direction, whatever its
			// magnitude, and stays within 0..maxScroll.
			scrollOffset = Mth.clamp(scrollOffset - (float) Math.signum(verticalAmount) * ROW_HEIGHT, 0.0F, maxScroll);
			saveCurrentTabScroll();
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
	}

	@Override
	public boolean keyPressed(KeyEvent input) {
		int keyCode = input.key();
		// Bit 2 of the GLFW modifier mask is Control.
		boolean ctrl = (input.modifiers() & 2) != 0;

		// Shift closes the menu only while search is unfocused, so typing capitals into the search
		// field does not close it.
		if (!searchFocused && (keyCode == 340/*GLFW_KEY_LEFT_SHIFT*/ || keyCode == 344/*GLFW_KEY_RIGHT_SHIFT*/)) {
			onClose();
			return true;
		}

		if (ctrl && (keyCode == 70/*GLFW_KEY_F*/ || keyCode == 75/*GLFW_KEY_K*/)) {
			focusSearch();
			return true;
		}

		if (searchFocused) {
			// The first Escape clears a non-blank query and the second drops focus. A
			// whitespace-only query counts as blank and just drops focus.
			if (keyCode == 256/*GLFW_KEY_ESCAPE*/) {
				if (!searchQuery.isBlank()) {
					setSearchQuery("");
				} else {
					blurSearch();
				}
				return true;
			}

			if (searchFieldWidget != null && searchFieldWidget.keyPressed(input)) {
				return true;
			}
		}

		return super.keyPressed(input);
	}

	@Override
	public boolean charTyped(CharacterEvent input) {
		if (searchFocused && searchFieldWidget != null && searchFieldWidget.charTyped(input)) {
			return true;
		}
		return super.charTyped(input);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
		updateLayout();
		// With a world loaded the menu fills over the world; otherwise it draws its own gradient
		// background.
		if (this.minecraft != null && this.minecraft.level != null) {
			context.fill(0, 0, this.width, this.height, -1711276032);
		} else {
			context.fillGradient(0, 0, this.width, this.height, -15195856, -16250354);
		}
		renderCloseHint(context);
		double uiMouseX = mouseX / this.uiScale;
		double uiMouseY = mouseY / this.uiScale;
		// The pose is popped in finally so an exception while drawing cannot leave the scale
		// applied. super runs after the pop and draws unscaled.
		context.pose().pushMatrix();
		context.pose().scale(this.uiScale, this.uiScale);
		try {
			renderShell(context);
			renderHeader(context, uiMouseX, uiMouseY);
			renderSidebar(context, uiMouseX, uiMouseY);
			renderContent(context, uiMouseX, uiMouseY, mouseX, mouseY, delta);
			renderInfoPanel(context, uiMouseX, uiMouseY);
		} finally {
			context.pose().popMatrix();
		}
		super.extractRenderState(context, mouseX, mouseY, delta);
	}

	private void updateLayout() {
		// A pixel scale factor of 1.14 gives exactly MENU_UI_SCALE. The virtual size is the screen
		// size divided by this, e.g. 1920 / 0.76 is about 2526.
		this.uiScale = MENU_UI_SCALE
			* HeliumUiUtils.getUiPixelScaleFactor(this.config)
			/ 1.14F;
		this.virtualWidth = Math.max(1, Math.round(this.width / this.uiScale));
		this.virtualHeight = Math.max(1, Math.round(this.height / this.uiScale));
		int horizontalMargin = this.virtualWidth < MIN_PANEL_WIDTH + 140 ? 10 : 20;
		int verticalMargin = this.virtualHeight < MIN_PANEL_HEIGHT + 130 ? 10 : 24;
		this.panelWidth = Math.min(DESIGN_PANEL_WIDTH, Math.max(MIN_PANEL_WIDTH, this.virtualWidth - horizontalMargin * 2));
		// The first clamp keeps the panel between MIN and DESIGN size. This second clamp lets it
		// drop below MIN so it still fits the screen, e.g. virtual width 700 with margin 10 gives
		// 680, never less than 1.
		this.panelWidth = Math.max(1, Math.min(this.panelWidth, this.virtualWidth - horizontalMargin * 2));
		this.panelHeight = Math.min(DESIGN_PANEL_HEIGHT, Math.max(MIN_PANEL_HEIGHT, this.virtualHeight - verticalMargin * 2));
		this.panelHeight = Math.max(1, Math.min(this.panelHeight, this.virtualHeight - verticalMargin * 2));
		this.panelX = Math.max(horizontalMargin, (this.virtualWidth - this.panelWidth) / 2);
		this.panelY = Math.max(verticalMargin, (this.virtualHeight - this.panelHeight) / 2);
		if (this.minecraft != null && this.minecraft.level != null) {
			// With a world loaded the panel is lifted 18 units but stays within the top margin.
			this.panelY = Math.max(verticalMargin, this.panelY - 18);
		}
		// This keeps the panel's bottom edge inside the bottom margin.
		if (this.panelY + this.panelHeight > this.virtualHeight - verticalMargin) {
			this.panelY = Math.max(verticalMargin, this.virtualHeight - this.panelHeight - verticalMargin);
		}

		// The info panel and its edit-HUD button exist only when the panel is at least 1040 wide;
		// otherwise content runs to the right padding.
		this.showInfoPanel = this.panelWidth >= 1040;
		this.layoutOuterPad = this.panelWidth < 900 ? 12 : OUTER_PAD;
		this.layoutContentGap = this.panelWidth < 900 ? 10 : CONTENT_GAP;
		// Below 860 the sidebar shrinks to a quarter of the panel, at least 166.
		this.layoutSidebarWidth = this.panelWidth < 860
			? Math.max(166, this.panelWidth / 4)
			: SIDEBAR_WIDTH;
		this.layoutInfoWidth = this.showInfoPanel
			? Math.min(INFO_WIDTH, Math.max(220, this.panelWidth / 4))
			: 0;

		this.sidebarX = this.panelX;
		this.sidebarY = this.panelY + HEADER_HEIGHT;
		this.infoX = this.panelX + this.panelWidth - this.layoutInfoWidth - this.layoutOuterPad;
		this.infoY = this.sidebarY;
		this.infoHeight = this.panelHeight - HEADER_HEIGHT;

		this.contentX = this.panelX + this.layoutSidebarWidth + this.layoutContentGap;
		this.contentY = this.sidebarY;
		int contentRight = this.showInfoPanel ? this.infoX - this.layoutContentGap : this.panelX + this.panelWidth - this.layoutOuterPad;
		this.contentWidth = Math.max(1, contentRight - this.contentX);
		// The search box takes a third of the content width, kept within 84..152.
		this.layoutSearchWidth = Math.max(84, Math.min(SEARCH_WIDTH, Math.max(84, this.contentWidth / 3)));
		this.searchX = this.contentX + this.contentWidth - this.layoutSearchWidth - 14;
		this.searchY = this.contentY + 14;
		this.listTop = this.contentY + 66;
		int rawListBottom = this.panelY + this.panelHeight - this.layoutOuterPad;
		int availableListHeight = Math.max(1, rawListBottom - this.listTop);
		// The list height is rounded down to whole rows so no row is ever cut off at the bottom,
		// e.g. 400 available gives 4 rows, 328. If not even one row fits, the raw height is used
		// instead.
		int snappedListHeight = availableListHeight / ROW_HEIGHT * ROW_HEIGHT;
		this.listBottom = this.listTop + (snappedListHeight >= ROW_HEIGHT ? snappedListHeight : availableListHeight);
		updateMaxScroll();
		if (searchFieldWidget != null) {
			positionSearchField();
		}
	}

	private void updateMaxScroll() {
		int contentHeight = Math.max(1, this.listBottom - this.listTop);
		int rowsHeight = this.visibleRows.size() * ROW_HEIGHT;
		this.maxScroll = Math.max(0.0F, rowsHeight - contentHeight);
		this.scrollOffset = Mth.clamp(this.scrollOffset, 0.0F, this.maxScroll);
		if (this.maxScroll > 0.0F) {
			// Scrolling snaps to whole rows. With a snapped list height maxScroll is also a whole
			// number of rows, e.g. 10 rows (820) in a 328 view gives 492, six rows.
			this.scrollOffset = Mth.clamp(Math.round(this.scrollOffset / ROW_HEIGHT) * ROW_HEIGHT, 0.0F, this.maxScroll);
		}
	}

	private int rowX() {
		return this.contentX + 14;
	}

	private int rowWidth() {
		// The larger inset leaves room for the scrollbar when the list can scroll.
		return Math.max(1, this.contentWidth - (maxScroll > 0.0F ? 58 : 42));
	}

	private int searchFieldX() {
		return this.searchX + 14;
	}

	private int searchTextY() {
		return this.searchY + (SEARCH_HEIGHT - this.font.lineHeight) / 2 + 1;
	}

	private int searchFieldWidth() {
		return Math.max(24, this.layoutSearchWidth - 42);
	}

	private int searchFieldHeight() {
		return Math.max(10, this.font.lineHeight);
	}

	private void positionSearchField() {
		this.searchFieldWidget.setRectangle(
			searchFieldWidth(),
			searchFieldHeight(),
			searchFieldX(),
			searchTextY()
		);
	}

	private void initSearchField() {
		this.searchFieldWidget = new EditBox(
			this.font,
			searchFieldX(),
			searchTextY(),
			searchFieldWidth(),
			searchFieldHeight(),
			Component.literal("Search")
		);
		this.searchFieldWidget.setBordered(false);
		this.searchFieldWidget.setMaxLength(64);
		this.searchFieldWidget.setResponder(this::onSearchChanged);
		this.searchFieldWidget.setValue(searchQuery);
		this.searchFieldWidget.setFocused(searchFocused);
	}

	private void onSearchChanged(String value) {
		// setSearchQuery writes into the widget, which fires this responder again; the flag stops
		// that echo from running the update twice.
		if (syncingSearchField) {
			return;
		}
		setSearchQuery(value);
	}

	private void setSearchQuery(String value) {
		String next = value == null ? "" : value;
		// An unchanged value returns early, so reapplying the same text does not reset the scroll.
		if (searchQuery.equals(next)) {
			return;
		}
		searchQuery = next;
		if (searchFieldWidget != null && !searchQuery.equals(searchFieldWidget.getValue())) {
			syncingSearchField = true;
			searchFieldWidget.setValue(searchQuery);
			syncingSearchField = false;
		}
		// A new query always scrolls back to the top of the filtered list.
		scrollOffset = 0.0F;
		rebuildVisibleRows();
		saveMenuState();
	}

	private void restoreMenuState() {
		// Grass-top-only mode always opens on its fixed tab. Otherwise the last tab is restored,
		// falling back to ALL; the field's MODS default is always overwritten here.
		activeTab = isGrassTopOnlyMenu() ? GRASSTOP_ONLY_TAB : savedActiveTab == null ? Tab.ALL : savedActiveTab;
		searchQuery = savedSearchQuery == null ? "" : savedSearchQuery;
		scrollOffset = getSavedScrollOffset(activeTab);
	}

	private void saveMenuState() {
		// The forced grass-top tab is not stored, so it does not replace the tab remembered for
		// the normal menu.
		if (!isGrassTopOnlyMenu()) {
			savedActiveTab = activeTab;
		}
		savedSearchQuery = searchQuery;
		saveCurrentTabScroll();
	}

	private void saveCurrentTabScroll() {
		SAVED_SCROLL_OFFSETS[activeTab.ordinal()] = scrollOffset;
	}

	private float getSavedScrollOffset(Tab tab) {
		return SAVED_SCROLL_OFFSETS[tab.ordinal()];
	}

	private void focusSearch() {
		searchFocused = true;
		if (searchFieldWidget != null) {
			searchFieldWidget.setFocused(true);
			searchFieldWidget.moveCursorToEnd(false);
		}
	}

	private void blurSearch() {
		searchFocused = false;
		if (searchFieldWidget != null) {
			searchFieldWidget.setFocused(false);
		}
	}

	private void rebuildRows() {
		allRows.clear();
		// In grass-top-only mode the active tab is ignored and only its own rows are built.
		if (isGrassTopOnlyMenu()) {
			buildGrassTopOnlyRows();
			rebuildVisibleRows();
			return;
		}
		switch (activeTab) {
			case ALL -> buildAllRows();
			case MODS -> buildModsRows();
			case COSMETICS -> buildCosmeticRows();
			case WORLD -> buildWorldRows();
			case HUD -> buildHudRows();
			case KEYBINDS -> buildKeybindRows();
			case SETTINGS -> buildSettingsRows();
			default -> {
			}
		}
		rebuildVisibleRows();
	}

	private void buildAllRows() {
		buildModsRows();
		buildCosmeticRows();
		buildWorldRows();
		buildHudRows();
		buildKeybindRows();
		buildSettingsRows();
	}

	private void rebuildVisibleRows() {
		visibleRows.clear();
		// The query is trimmed and lowercased the same way as searchText. An empty query shows
		// every row.
		String query = searchQuery.trim().toLowerCase(Locale.ROOT);
		for (ModuleRow row : allRows) {
			if (!query.isEmpty() && !row.searchText.contains(query)) {
				continue;
			}
			visibleRows.add(row);
		}
		updateMaxScroll();
	}

}
