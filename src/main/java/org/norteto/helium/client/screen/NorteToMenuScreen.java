package org.norteto.helium.client.screen;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

import org.lwjgl.glfw.GLFW;
import org.norteto.helium.client.HeliumBranding;
import org.norteto.helium.client.HeliumCombatSounds;
import org.norteto.helium.client.HeliumCrosshairRenderer;
import org.norteto.helium.client.HeliumGuiSounds;
import org.norteto.helium.client.HeliumKeybinds;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.norteto.helium.client.screen.HeliumFeatureDetailScreen.Column;

/**
 * Each instance owns layout fields that only hold meaningful values after updateLayout has run.
 * The search EditBox is never registered as a child widget, so this class forwards clicks, key
 * presses and typed characters to it and draws it itself in renderSearch.
 */
public class NorteToMenuScreen extends Screen {
	/**
	 * The declaration order matters: ordinal() picks the sidebar slot in tabY, indexes
	 * SAVED_SCROLL_OFFSETS, and is the primary sort key in getConfigFields. Reordering the
	 * constants therefore moves tabs on screen and regroups the All Feature Controls list. label
	 * is the sidebar text; title is drawn above the row list and used as a section heading in
	 * openAllFeatureControls.
	 */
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

    /**
     * Row icons. Each constant resolves its texture identifier once, when the enum is initialised,
     * to textures/gui/feature_icons/<name>.png in the helium namespace. drawRowIcon draws these at
     * 44 pixels, except GRASSTOP, which it replaces with the GRASSTOP_LOGO image.
     */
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

        Icon(String textureName) {
            // featureIcon only concatenates its argument into a path and reads no static field, so
            // calling it from the enum constructor does not depend on the outer class's static
            // initialisation order.
            this.texture = featureIcon(textureName);
        }
    }

	/**
	 * One list entry. state, toggle and action may each be null: a null state draws no switch, a
	 * null toggle makes the whole row fall through to action in mouseClicked, and when both toggle
	 * and action are null a click on the row is still consumed but does nothing.
	 */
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
			// Precomputed once per row so filtering is a plain substring test. A null iconText
			// becomes an empty string, and Locale.ROOT keeps lowercasing independent of the
			// player's locale. For example, title FPS Counter with description Shows current
			// framerate. and no iconText yields fps counter, a newline, shows current framerate.,
			// a newline; the newline separators stop a single-line query from matching across the
			// end of the title and the start of the description.
			this.searchText = (title + "\n" + description + "\n" + (iconText == null ? "" : iconText)).toLowerCase(Locale.ROOT);
			this.icon = icon;
			this.iconText = iconText;
			this.state = state;
			this.toggle = toggle;
			this.action = action;
		}
	}
	/**
	 * Target panel size in virtual pixels. updateLayout grows the panel up to this size and
	 * otherwise shrinks it toward MIN_PANEL_WIDTH by MIN_PANEL_HEIGHT, or below those when the
	 * virtual screen is smaller still.
	 */
	private static final int DESIGN_PANEL_WIDTH = 1170;
	private static final int DESIGN_PANEL_HEIGHT = 770;
	private static final int MIN_PANEL_WIDTH = 760;
	private static final int MIN_PANEL_HEIGHT = 520;
	/**
	 * Height of the header band. renderShell and renderHeader use the literal 100 for the same
	 * edge, so the two must stay equal for the sidebar, content and info columns (which start at
	 * panelY + HEADER_HEIGHT) to line up with the drawn separator.
	 */
	private static final int HEADER_HEIGHT = 100;
	private static final int SIDEBAR_WIDTH = 248;
	private static final int INFO_WIDTH = 250;
	private static final int OUTER_PAD = 18;
	private static final int CONTENT_GAP = 14;
	/**
	 * Height of one list row and also the scroll step. updateLayout snaps the list viewport to
	 * whole multiples of it and updateMaxScroll snaps scrollOffset to it; renderContent and
	 * renderListScrollbar use the literal 82, which has to match this value.
	 */
	private static final int ROW_HEIGHT = 82;
	/**
	 * Upper bound for the search box width; updateLayout uses a third of the content width clamped
	 * to 84..152. SEARCH_HEIGHT is matched by the literal 40 in renderSearch.
	 */
	private static final int SEARCH_WIDTH = 152;
	private static final int SEARCH_HEIGHT = 40;
	/**
	 * Size of the header's Menu Settings button as hit-tested in mouseClicked; renderHeader and
	 * menuSettingsButtonX draw it with the matching literals 190 and 44.
	 */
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
	/**
	 * Base menu scale. updateLayout multiplies it by HeliumUiUtils.getUiPixelScaleFactor and
	 * divides by 1.14, so a factor of exactly 1.14 leaves uiScale at 0.76; at that scale a screen
	 * 960 units wide becomes round(960 / 0.76) = 1263 virtual pixels.
	 */
	private static final float MENU_UI_SCALE = 0.76F;
	/**
	 * Computed once when the class loads; the constructor passes it as the screen title.
	 */
	private static final String MENU_TITLE = HeliumBranding.displayName();
	private static final int GRASSTOP_LOGO_TEXTURE_SIZE = 1080;
	/**
	 * Image drawn by drawRowIcon for the GRASSTOP icon; the blit call treats it as a 1080 by 1080
	 * texture and scales all of it into a 44 pixel square.
	 */
	private static final Identifier GRASSTOP_LOGO =
		Identifier.fromNamespaceAndPath("helium", "textures/grasstop_logo.png");
	private static final int FEATURE_ICON_TEXTURE_SIZE = 48;

	private static Identifier featureIcon(String name) {
		return Identifier.fromNamespaceAndPath("helium", "textures/gui/feature_icons/" + name + ".png");
	}

	private static final Identifier SEARCH_ICON = featureIcon("search");
	/**
	 * tabIconTexture returns this icon for both the ALL and MODS tabs; every tab icon is a 48
	 * pixel texture drawn at 32 pixels by drawTabIcon.
	 */
	private static final Identifier TAB_MODS_ICON = featureIcon("tab_mods");
	private static final Identifier TAB_COSMETICS_ICON = featureIcon("tab_cosmetics");
	private static final Identifier TAB_WORLD_ICON = featureIcon("tab_world");
	private static final Identifier TAB_HUD_ICON = featureIcon("tab_hud");
	private static final Identifier TAB_KEYBINDS_ICON = featureIcon("tab_keybinds");
	private static final Identifier TAB_SETTINGS_ICON = featureIcon("tab_settings");

	/**
	 * Static so scroll positions survive closing and reopening the menu. There is one slot per Tab
	 * ordinal, sized from Tab.values(), so a new tab gets a slot automatically. Stored values are
	 * virtual pixels from the layout that saved them and may exceed a later layout's maxScroll,
	 * which is why each load passes through updateMaxScroll to be clamped.
	 */
	private static final float[] SAVED_SCROLL_OFFSETS = new float[Tab.values().length];
	/**
	 * Field names that already have a hand-written row in one of the build methods.
	 * isAutoTopLevelField rejects these, so addAutoFeatureRows does not add a second,
	 * reflection-built row for the same field; a new hand-written row needs its field name added
	 * here.
	 */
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
	/**
	 * Fields that get their own generated row even when they are not booleans, so such a row shows
	 * no switch and only opens settings. isAutoTopLevelField consults this set after the curated
	 * and feature-group checks: targetFps maps to group key targetFps, which is not a detail
	 * group, so it reaches this set, returns true, and appears under SETTINGS because
	 * autoFeatureTab matches none of its prefixes.
	 */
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
	/**
	 * Group keys, as produced by autoFieldGroupKey, whose fields belong to a detail screen rather
	 * than getting rows of their own. For example crosshairGap maps to crosshair, which is listed,
	 * so isAutoTopLevelField returns false for it and the field is only reachable through that
	 * group's settings screen.
	 */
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

	/**
	 * When isGrassTopOnlyMenu is true this is the only tab drawn and the one restoreMenuState
	 * forces; its rows then come from buildGrassTopOnlyRows rather than buildWorldRows.
	 */
	private static final Tab GRASSTOP_ONLY_TAB = Tab.WORLD;
	/**
	 * Shared across instances. saveMenuState leaves it untouched in the grass-top-only menu, so
	 * the normal menu's last tab is not overwritten by the forced one.
	 */
	private static Tab savedActiveTab = Tab.ALL;
	private static String savedSearchQuery = "";

	/**
	 * Screen restored by onClose. Child screens opened from rows receive this menu, not this
	 * parent, as their parent, so backing out of them returns here.
	 */
	private final Screen parent;
	private final HeliumConfig config;
	/**
	 * Rows for the active tab before search filtering, in build order. rebuildRows clears and
	 * refills it; a search change only rebuilds visibleRows from it.
	 */
	private final List<ModuleRow> allRows = new ArrayList<>();
	/**
	 * Rows matching the current query, in allRows order. Rendering, click hit-testing, maxScroll
	 * and the scrollbar all index this list, so it must be rebuilt whenever allRows or the query
	 * changes.
	 */
	private final List<ModuleRow> visibleRows = new ArrayList<>();

	/**
	 * Placeholder only; init calls restoreMenuState, which replaces it before any rows are built.
	 */
	private Tab activeTab = Tab.MODS;
	/**
	 * Null until init runs initSearchField. updateLayout is first called in init before the widget
	 * exists, which is why every use checks for null; a resize re-runs init and replaces the
	 * widget.
	 */
	private EditBox searchFieldWidget;
	/**
	 * This screen's own focus flag for the search box. renderSearch copies it onto the widget
	 * every frame, and keyPressed uses it to decide whether Shift closes the menu and where keys
	 * go.
	 */
	private boolean searchFocused;
	/**
	 * True only while setSearchQuery writes into the widget, so the responder callback that write
	 * triggers does not feed the same value back in as a new query.
	 */
	private boolean syncingSearchField;
	private String searchQuery = "";
	private float uiScale = 1.0F;
	/**
	 * Screen size divided by uiScale. Every panel, row and hit-box coordinate in this class lives
	 * in this space, and the render pose is scaled by uiScale to map it back to screen units.
	 */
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
	/**
	 * Pixels the list is scrolled, kept within 0..maxScroll and, while the list can scroll, on a
	 * ROW_HEIGHT boundary so the top row starts exactly at listTop.
	 */
	private float scrollOffset;
	/**
	 * Largest allowed scrollOffset; zero when every visible row fits, which also disables wheel
	 * scrolling and hides the scrollbar.
	 */
	private float maxScroll;
	/**
	 * Layout variants of the constants, chosen in updateLayout from the panel width; narrower
	 * panels get a smaller sidebar, padding, gap and search box.
	 */
	private int layoutSidebarWidth = SIDEBAR_WIDTH;
	private int layoutInfoWidth = INFO_WIDTH;
	private int layoutSearchWidth = SEARCH_WIDTH;
	private int layoutOuterPad = OUTER_PAD;
	private int layoutContentGap = CONTENT_GAP;
	/**
	 * Set by updateLayout only when the panel is at least 1040 virtual pixels wide. When false the
	 * info column is neither drawn nor clickable and the content area extends to the panel's
	 * padded right edge.
	 */
	private boolean showInfoPanel = true;

	/**
	 * The config is fetched once here and then read and written through this reference for the
	 * life of the screen.
	 */
	public NorteToMenuScreen(Screen parent) {
		super(Component.literal(MENU_TITLE));
		this.parent = parent;
		this.config = HeliumConfigManager.get();
	}

	@Override
	protected void init() {
		// Restores tab, query and scroll from the static fields first, so activeTab is known
		// before rows are built.
		restoreMenuState();
		// Layout must exist before rows, because rebuildVisibleRows ends with updateMaxScroll,
		// which reads listTop and listBottom.
		updateLayout();
		rebuildRows();
		// Re-reads the saved offset: the updateMaxScroll inside updateLayout ran while visibleRows
		// was still empty or stale and may have clamped scrollOffset to 0. This restores it, and
		// the next call clamps it against the real row count.
		scrollOffset = getSavedScrollOffset(activeTab);
		updateMaxScroll();
		// Created last so the widget starts with the restored query and focus state.
		initSearchField();
	}

	@Override
	public void onClose() {
		// Writes tab, query and scroll to the static fields before the screen goes away; the Shift
		// shortcut and the default Escape handling both end up here.
		saveMenuState();
		// validate runs before save, so whatever validate corrects is what gets written.
		config.validate();
		HeliumConfigManager.save();
		// With minecraft unset no screen switch happens, though state and config are still saved.
		if (this.minecraft != null) {
			this.minecraft.setScreen(this.parent);
		}
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent click, boolean focused) {
		// Only the left button is handled here; other buttons go straight to the default handling
		// without a layout update.
		if (click.button() != 0) {
			return super.mouseClicked(click, focused);
		}

		// Layout is refreshed first so hit boxes match what was last drawn, even if the window
		// size changed since.
		updateLayout();
		// Click positions arrive in screen units; dividing by uiScale puts them in the same
		// virtual space as every hit box.
		double mouseX = click.x() / this.uiScale;
		double mouseY = click.y() / this.uiScale;

		// Hit tests run in a fixed order and the first match returns: header button, search box,
		// tabs, info button, then rows. Because isInside includes both edges, a point on a shared
		// border goes to whichever test comes first.
		if (isInside(mouseX, mouseY, menuSettingsButtonX(), menuSettingsButtonY(), MENU_SETTINGS_BUTTON_WIDTH, MENU_SETTINGS_BUTTON_HEIGHT)) {
			HeliumGuiSounds.playClick();
			openMenuAppearanceSettings();
			return true;
		}

		if (isInside(mouseX, mouseY, searchX, searchY, layoutSearchWidth, SEARCH_HEIGHT)) {
			focusSearch();
			if (searchFieldWidget != null) {
				// The EditBox sits in virtual coordinates, so it gets a new event carrying the
				// converted position rather than the raw one.
				searchFieldWidget.mouseClicked(new MouseButtonEvent(mouseX, mouseY, click.buttonInfo()), focused);
			}
			return true;
		}

		// Any left click outside the search box drops search focus, even when it hits nothing
		// else.
		blurSearch();

		for (Tab tab : visibleTabs()) {
			int y = tabY(tab);
			// Same geometry renderSidebar draws: an 18 pixel inset on each side, 54 pixels tall,
			// slots 64 pixels apart as placed by tabY.
			if (isInside(mouseX, mouseY, sidebarX + 18, y, layoutSidebarWidth - 36, 54)) {
				HeliumGuiSounds.playClick();
				if (tab != activeTab) {
					// The old tab's offset is saved before switching, then the new tab's saved
					// offset is loaded before rebuildRows, so the updateMaxScroll at the end of
					// the rebuild clamps it against the new tab's row count. Clicking the tab that
					// is already active only plays the click sound.
					saveCurrentTabScroll();
					activeTab = tab;
					scrollOffset = getSavedScrollOffset(activeTab);
					rebuildRows();
					saveMenuState();
				}
				return true;
			}
		}

		// Same formula renderInfoPanel uses to place its button: 56 pixels above the info column's
		// padded bottom.
		int editHudY = infoY + infoHeight - layoutOuterPad - 56;
		// Guarded by showInfoPanel so the area stays inert while the column is hidden on narrow
		// panels.
		if (showInfoPanel && isInside(mouseX, mouseY, infoX + 20, editHudY, layoutInfoWidth - 40, 50)) {
			HeliumGuiSounds.playClick();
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
			// Row top in virtual pixels, the same formula renderContent uses. For example listTop
			// 190, index 3 and scrollOffset 164 put the row at 190 + 246 - 164 = 272.
			int rowY = Math.round(listTop + index * ROW_HEIGHT - scrollOffset);
			index++;
			// Rows entirely above or below the viewport are skipped, matching the culling in
			// renderContent, so a click in the clipped region cannot reach a row that is not
			// drawn.
			if (rowY + ROW_HEIGHT <= listTop || rowY >= listBottom) {
				continue;
			}

			if (isInside(mouseX, mouseY, rowX, rowY, rowWidth, ROW_HEIGHT)) {
				// The switch hot zone runs from 110 to 48 pixels left of the row's right edge and
				// from 22 to 60 pixels down, enclosing the 48 by 26 switch renderRow draws at
				// width - 102, y + 27. A click there only toggles; anywhere else in the row runs
				// action, and a row without a toggle treats its whole area as action.
				if (row.toggle != null && isInside(mouseX, mouseY, rowX + rowWidth - 110, rowY + 22, 62, 38)) {
					HeliumGuiSounds.playClick();
					row.toggle.run();
					// Only the direct toggle asks HeliumConfigManager to schedule a save here;
					// actions open other screens, and onClose saves on the way out.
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
		// Only the sign of verticalAmount is used, so each wheel event moves exactly one
		// ROW_HEIGHT however large the reported delta. It acts only inside the panel and only
		// while the list can scroll; otherwise the default handler gets the event. For example
		// with scrollOffset 82 and maxScroll 164, one upward notch (positive amount) gives 82 - 82
		// = 0.
		if (verticalAmount != 0.0D && maxScroll > 0.0F && isInside(uiMouseX, uiMouseY, panelX, panelY, panelWidth, panelHeight)) {
			scrollOffset = Mth.clamp(scrollOffset - (float) Math.signum(verticalAmount) * ROW_HEIGHT, 0.0F, maxScroll);
			// Saved on every scroll so switching tabs or closing keeps the position without a
			// separate save step.
			saveCurrentTabScroll();
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
	}

	@Override
	public boolean keyPressed(KeyEvent input) {
		int keyCode = input.key();
		// Reads the Control bit from the event's GLFW modifier mask.
		boolean ctrl = (input.modifiers() & GLFW.GLFW_MOD_CONTROL) != 0;

		// Shift closes the menu only while search is unfocused, so holding Shift to type capitals
		// into the box does not close it.
		if (!searchFocused && (keyCode == GLFW.GLFW_KEY_LEFT_SHIFT || keyCode == GLFW.GLFW_KEY_RIGHT_SHIFT)) {
			onClose();
			return true;
		}

		// Ctrl+F and Ctrl+K both move focus to the search box from anywhere in the menu, even
		// while it already has focus.
		if (ctrl && (keyCode == GLFW.GLFW_KEY_F || keyCode == GLFW.GLFW_KEY_K)) {
			focusSearch();
			return true;
		}

		if (searchFocused) {
			if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
				// Escape first clears a non-blank query and only a second press drops focus; a
				// query of only spaces counts as blank and goes straight to blurring. While search
				// is focused Escape always returns here, so it never closes the menu in that
				// state.
				if (!searchQuery.isBlank()) {
					setSearchQuery("");
				} else {
					blurSearch();
				}
				return true;
			}

			// Other keys go to the EditBox only while search is focused; unfocused, everything
			// falls to the default Screen handling.
			if (searchFieldWidget != null && searchFieldWidget.keyPressed(input)) {
				return true;
			}
		}

		return super.keyPressed(input);
	}

	@Override
	public boolean charTyped(CharacterEvent input) {
		// Typed characters reach the EditBox only while searchFocused is set, since the widget is
		// not a registered child.
		if (searchFocused && searchFieldWidget != null && searchFieldWidget.charTyped(input)) {
			return true;
		}
		return super.charTyped(input);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
		// Layout is recomputed every frame so a resize or a changed pixel-scale setting takes
		// effect at once.
		updateLayout();
		// With a world loaded the background is one flat fill over the whole screen; without one
		// it is a vertical gradient.
		if (this.minecraft != null && this.minecraft.level != null) {
			context.fill(0, 0, this.width, this.height, -1711276032);
		} else {
			context.fillGradient(0, 0, this.width, this.height, -15195856, -16250354);
		}
		// Drawn before the pose is scaled, because renderCloseHint applies uiScale itself.
		renderCloseHint(context);
		double uiMouseX = mouseX / this.uiScale;
		double uiMouseY = mouseY / this.uiScale;
		// From here on every draw call uses virtual coordinates; the mouse position was converted
		// the same way so hover tests line up.
		context.pose().pushMatrix();
		context.pose().scale(this.uiScale, this.uiScale);
		// The finally block keeps push and pop paired even if one render step throws, so later
		// drawing is not left scaled.
		try {
			renderShell(context);
			renderHeader(context, uiMouseX, uiMouseY);
			renderSidebar(context, uiMouseX, uiMouseY);
			renderContent(context, uiMouseX, uiMouseY, mouseX, mouseY, delta);
			renderInfoPanel(context, uiMouseX, uiMouseY);
		} finally {
			context.pose().popMatrix();
		}
		// Called after popMatrix, so anything the base class draws uses unscaled screen
		// coordinates.
		super.extractRenderState(context, mouseX, mouseY, delta);
	}

	private void updateLayout() {
		// Scale applied to the whole panel. With getUiPixelScaleFactor returning 1.14 this is
		// exactly MENU_UI_SCALE, 0.76; other factors scale the menu proportionally.
		this.uiScale = MENU_UI_SCALE
			* HeliumUiUtils.getUiPixelScaleFactor(this.config)
			/ 1.14F;
		// Virtual screen size, never below 1. Worked example with uiScale 0.76 on a 960 by 540
		// screen: virtualWidth = round(1263.16) = 1263 and virtualHeight = round(710.53) = 711;
		// the comments that follow continue with these numbers.
		this.virtualWidth = Math.max(1, Math.round(this.width / this.uiScale));
		this.virtualHeight = Math.max(1, Math.round(this.height / this.uiScale));
		// Margins shrink to 10 when the virtual size is under 900 wide or 650 tall; in the example
		// 1263 and 711 both clear the thresholds, giving margins 20 and 24.
		int horizontalMargin = this.virtualWidth < MIN_PANEL_WIDTH + 140 ? 10 : 20;
		int verticalMargin = this.virtualHeight < MIN_PANEL_HEIGHT + 130 ? 10 : 24;
		// First clamp: the space inside the margins bounded to MIN..DESIGN, here min(1170,
		// max(760, 1263 - 40)) = 1170.
		this.panelWidth = Math.min(DESIGN_PANEL_WIDTH, Math.max(MIN_PANEL_WIDTH, this.virtualWidth - horizontalMargin * 2));
		// Second clamp lets the panel go below the minimum when the screen cannot hold it: with
		// virtualWidth 700 and margin 10 the first step gives 760 and this one reduces it to 680.
		// Math.max(1) keeps the width positive on tiny windows.
		this.panelWidth = Math.max(1, Math.min(this.panelWidth, this.virtualWidth - horizontalMargin * 2));
		// Height works the same way: min(770, max(520, 711 - 48)) = 663, and the second clamp
		// keeps 663.
		this.panelHeight = Math.min(DESIGN_PANEL_HEIGHT, Math.max(MIN_PANEL_HEIGHT, this.virtualHeight - verticalMargin * 2));
		this.panelHeight = Math.max(1, Math.min(this.panelHeight, this.virtualHeight - verticalMargin * 2));
		// Centred, but never closer to the edge than the margin: max(20, (1263 - 1170) / 2) = 46
		// and max(24, (711 - 663) / 2) = 24.
		this.panelX = Math.max(horizontalMargin, (this.virtualWidth - this.panelWidth) / 2);
		this.panelY = Math.max(verticalMargin, (this.virtualHeight - this.panelHeight) / 2);
		// With a world loaded the panel is lifted 18 pixels, though not above the margin; in the
		// example it stays at 24.
		if (this.minecraft != null && this.minecraft.level != null) {
			this.panelY = Math.max(verticalMargin, this.panelY - 18);
		}
		// Pulls the panel back up if its bottom would cross the lower margin; 24 + 663 = 687
		// equals 711 - 24, so nothing moves in the example.
		if (this.panelY + this.panelHeight > this.virtualHeight - verticalMargin) {
			this.panelY = Math.max(verticalMargin, this.virtualHeight - this.panelHeight - verticalMargin);
		}

		// The info column appears only at 1040 or more; below 900 the padding and gap drop to 12
		// and 10.
		this.showInfoPanel = this.panelWidth >= 1040;
		this.layoutOuterPad = this.panelWidth < 900 ? 12 : OUTER_PAD;
		this.layoutContentGap = this.panelWidth < 900 ? 10 : CONTENT_GAP;
		// Below 860 the sidebar takes a quarter of the panel but at least 166, e.g. 800 / 4 = 200;
		// the example keeps 248.
		this.layoutSidebarWidth = this.panelWidth < 860
			? Math.max(166, this.panelWidth / 4)
			: SIDEBAR_WIDTH;
		// The info column is a quarter of the panel clamped to 220..250 when shown, else 0:
		// min(250, max(220, 292)) = 250 in the example.
		this.layoutInfoWidth = this.showInfoPanel
			? Math.min(INFO_WIDTH, Math.max(220, this.panelWidth / 4))
			: 0;

		this.sidebarX = this.panelX;
		this.sidebarY = this.panelY + HEADER_HEIGHT;
		// Measured from the panel's right edge: 46 + 1170 - 250 - 18 = 948; infoHeight becomes 663
		// - 100 = 563.
		this.infoX = this.panelX + this.panelWidth - this.layoutInfoWidth - this.layoutOuterPad;
		this.infoY = this.sidebarY;
		this.infoHeight = this.panelHeight - HEADER_HEIGHT;

		// Content starts after the sidebar and the gap: 46 + 248 + 14 = 308.
		this.contentX = this.panelX + this.layoutSidebarWidth + this.layoutContentGap;
		this.contentY = this.sidebarY;
		// Content ends one gap before the info column, 948 - 14 = 934, or at the panel's padded
		// right edge when the column is hidden; width here is 934 - 308 = 626.
		int contentRight = this.showInfoPanel ? this.infoX - this.layoutContentGap : this.panelX + this.panelWidth - this.layoutOuterPad;
		this.contentWidth = Math.max(1, contentRight - this.contentX);
		// The search box is a third of the content width clamped to 84..152: 626 / 3 = 208, so
		// 152.
		this.layoutSearchWidth = Math.max(84, Math.min(SEARCH_WIDTH, Math.max(84, this.contentWidth / 3)));
		// Right-aligned 14 pixels inside the content, 308 + 626 - 152 - 14 = 768, and 14 below the
		// content top.
		this.searchX = this.contentX + this.contentWidth - this.layoutSearchWidth - 14;
		this.searchY = this.contentY + 14;
		// The list starts 66 below the content top, under the title and the 40 pixel search box
		// that ends at +54: 124 + 66 = 190 in the example.
		this.listTop = this.contentY + 66;
		int rawListBottom = this.panelY + this.panelHeight - this.layoutOuterPad;
		int availableListHeight = Math.max(1, rawListBottom - this.listTop);
		// The viewport is cut to whole rows: the padded bottom 24 + 663 - 18 = 669 leaves 479, and
		// 479 / 82 * 82 = 410, five rows. When not even one full row fits, the raw height is kept
		// so the list is not collapsed to nothing.
		int snappedListHeight = availableListHeight / ROW_HEIGHT * ROW_HEIGHT;
		this.listBottom = this.listTop + (snappedListHeight >= ROW_HEIGHT ? snappedListHeight : availableListHeight);
		// The viewport height may have changed, so maxScroll and the clamped offset are
		// recomputed.
		updateMaxScroll();
		// Null during the first pass in init, because the widget is created after layout.
		if (searchFieldWidget != null) {
			positionSearchField();
		}
	}

	private void updateMaxScroll() {
		// Viewport height, at least 1.
		int contentHeight = Math.max(1, this.listBottom - this.listTop);
		int rowsHeight = this.visibleRows.size() * ROW_HEIGHT;
		// Scrolling room is total row height minus viewport, floored at 0. With 12 rows and the
		// 410 pixel viewport: 984 - 410 = 574.
		this.maxScroll = Math.max(0.0F, rowsHeight - contentHeight);
		this.scrollOffset = Mth.clamp(this.scrollOffset, 0.0F, this.maxScroll);
		if (this.maxScroll > 0.0F) {
			// Rounds to the nearest row, then clamps: an offset of 100 becomes round(1.22) * 82 =
			// 82. Because updateLayout snaps the viewport to whole rows, maxScroll is then itself
			// a multiple of 82 and the offset lands on a row boundary; only a viewport shorter
			// than one row can leave a clamped value off that grid.
			this.scrollOffset = Mth.clamp(Math.round(this.scrollOffset / ROW_HEIGHT) * ROW_HEIGHT, 0.0F, this.maxScroll);
		}
	}

	private int rowX() {
		return this.contentX + 14;
	}

	/**
	 * 16 pixels narrower while the scrollbar is shown, leaving room for the track drawn at
	 * contentX + contentWidth - 9. It depends on maxScroll, so it is only current after
	 * updateMaxScroll.
	 */
	private int rowWidth() {
		return Math.max(1, this.contentWidth - (maxScroll > 0.0F ? 58 : 42));
	}

	private int searchFieldX() {
		return this.searchX + 14;
	}

	private int searchTextY() {
		// Centres one text line in the 40 pixel box plus a 1 pixel nudge: with a 9 pixel line
		// height, searchY + 15 + 1.
		return this.searchY + (SEARCH_HEIGHT - this.font.lineHeight) / 2 + 1;
	}

	private int searchFieldWidth() {
		// The field starts 14 pixels into the box and is 42 narrower, so its right edge is searchX
		// + width - 28, exactly where renderSearch draws the search icon. It never goes below 24.
		return Math.max(24, this.layoutSearchWidth - 42);
	}

	private int searchFieldHeight() {
		return Math.max(10, this.font.lineHeight);
	}

	private void positionSearchField() {
		// setRectangle takes width and height before x and y. It is called from updateLayout and
		// from every renderSearch, so the field follows layout changes.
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
		// No EditBox border because renderSearch draws its own rounded box.
		this.searchFieldWidget.setBordered(false);
		// Queries are capped at 64 characters.
		this.searchFieldWidget.setMaxLength(64);
		// The responder is attached before the value is set; if setting the restored query
		// notifies it, setSearchQuery sees an unchanged value and returns without rebuilding.
		this.searchFieldWidget.setResponder(this::onSearchChanged);
		this.searchFieldWidget.setValue(searchQuery);
		// Focus comes from the restored flag, so a resize keeps the caret in the box.
		this.searchFieldWidget.setFocused(searchFocused);
	}

	private void onSearchChanged(String value) {
		// Ignores the change that setSearchQuery itself writes into the widget; otherwise that
		// value would come back in as a new query.
		if (syncingSearchField) {
			return;
		}
		setSearchQuery(value);
	}

	private void setSearchQuery(String value) {
		// Null is treated as an empty query, and an unchanged value returns early so repeated
		// notifications cost nothing.
		String next = value == null ? "" : value;
		if (searchQuery.equals(next)) {
			return;
		}
		searchQuery = next;
		// The widget is only written when it disagrees, which happens when the query changes from
		// code, such as Escape clearing it, rather than from typing.
		if (searchFieldWidget != null && !searchQuery.equals(searchFieldWidget.getValue())) {
			syncingSearchField = true;
			searchFieldWidget.setValue(searchQuery);
			syncingSearchField = false;
		}
		// A new filter yields a different list, so the view jumps to its top; saveMenuState then
		// stores that 0 for the active tab.
		scrollOffset = 0.0F;
		// Only the filtered view is rebuilt; allRows stays as built for the tab.
		rebuildVisibleRows();
		saveMenuState();
	}

	private void restoreMenuState() {
		// The grass-top-only menu always opens on its one tab; otherwise the last saved tab is
		// used, or ALL if none was saved.
		activeTab = isGrassTopOnlyMenu() ? GRASSTOP_ONLY_TAB : savedActiveTab == null ? Tab.ALL : savedActiveTab;
		searchQuery = savedSearchQuery == null ? "" : savedSearchQuery;
		// Each tab keeps its own offset; it is clamped later, once the row count is known.
		scrollOffset = getSavedScrollOffset(activeTab);
	}

	private void saveMenuState() {
		// In the grass-top-only menu the forced tab is not written back, so the normal menu's
		// remembered tab survives.
		if (!isGrassTopOnlyMenu()) {
			savedActiveTab = activeTab;
		}
		savedSearchQuery = searchQuery;
		saveCurrentTabScroll();
	}

	private void saveCurrentTabScroll() {
		// Indexed by ordinal, matching the size of SAVED_SCROLL_OFFSETS.
		SAVED_SCROLL_OFFSETS[activeTab.ordinal()] = scrollOffset;
	}

	private float getSavedScrollOffset(Tab tab) {
		return SAVED_SCROLL_OFFSETS[tab.ordinal()];
	}

	private void focusSearch() {
		// The flag is set even when the widget does not exist yet; initSearchField applies it when
		// the widget is created.
		searchFocused = true;
		if (searchFieldWidget != null) {
			searchFieldWidget.setFocused(true);
			// The caret goes to the end so typing continues the existing query.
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
		// Clearing first means a tab switch replaces the whole list rather than appending to it.
		allRows.clear();
		// The grass-top-only menu ignores activeTab and shows only its four bundle rows.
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
		// Filters the new list with the current query and reclamps scrolling.
		rebuildVisibleRows();
	}

	private void buildAllRows() {
		// Builders are appended in tab order with no de-duplication, so a row built by two
		// builders appears twice here: Custom Crosshair and Custom Hotbar are added by both
		// buildCosmeticRows and buildKeybindRows.
		buildModsRows();
		buildCosmeticRows();
		buildWorldRows();
		buildHudRows();
		buildKeybindRows();
		buildSettingsRows();
	}

	private void rebuildVisibleRows() {
		visibleRows.clear();
		// The query is trimmed and lowercased with Locale.ROOT to match searchText, and an empty
		// result keeps every row. For example a query of Zoom with spaces around it becomes zoom
		// and keeps any row whose title, description or icon text contains it.
		String query = searchQuery.trim().toLowerCase(Locale.ROOT);
		for (ModuleRow row : allRows) {
			if (!query.isEmpty() && !row.searchText.contains(query)) {
				continue;
			}
			visibleRows.add(row);
		}
		// The row count changed, so the scroll range and offset are recomputed.
		updateMaxScroll();
	}

    private void buildModsRows() {
        // The stored flag decides whether library mods are included in the list.
        List<NorteToConfigBridge.ModTarget> mods = NorteToConfigBridge.listTargets(config.uiModsShowLibraries);
        // With nothing to list, a single hint row links to the Show Libraries setting so the tab
        // is not empty.
        if (mods.isEmpty()) {
            addRow("No user mods found",
                    "Only library mods are loaded. Enable Show Libraries in Settings to inspect them.", Icon.MOD, "?",
                    null, null, this::openShowLibrariesSettings);
            return;
        }
        for (NorteToConfigBridge.ModTarget modTarget : mods) {
            // Mod rows have no switch; clicking opens the mod's config. The initials from
            // modIconLabel go into iconText and therefore into searchText, so typing them finds
            // the mod.
            addRow(modTarget.name(), describeModTarget(modTarget), Icon.MOD, modIconLabel(modTarget), null, null,
                    () -> openModTarget(modTarget));
        }
    }

    // Up to two uppercase initials taken from the mod name (or id when the name is blank).
    private String modIconLabel(NorteToConfigBridge.ModTarget modTarget) {
        // Falls back to the id when the name is null or blank.
        String source = modTarget.name() != null && !modTarget.name().isBlank() ? modTarget.name() : modTarget.id();
        StringBuilder out = new StringBuilder(3);
        // Splits on runs of anything but ASCII letters and digits and takes each part's first
        // character: Fabric API gives FA, sodium-extra gives SE, and a single word gives one
        // letter. A leading separator produces an empty first part, which the blank check skips.
        for (String part : source.trim().split("[^A-Za-z0-9]+")) {
            if (!part.isBlank()) {
                out.append(Character.toUpperCase(part.charAt(0)));
                if (out.length() == 2) {
                    break;
                }
            }
        }
        if (out.isEmpty()) {
            // A source with no ASCII letters or digits, such as !!!, falls back to MD.
            return "MD";
        }
        return out.toString();
    }

    private String describeModTarget(NorteToConfigBridge.ModTarget modTarget) {
        // Format: Live config or Generated config, then | v and the version, then | and the
        // description, or the mod id when the description is null or blank.
        String status = (modTarget.hasConfigScreen() ? "Live config" : "Generated config") + " | v"
                + modTarget.version();
        String description = modTarget.description();
        if (description != null && !description.isBlank()) {
            return status + " | " + description;
        }
        return status + " | " + modTarget.id();
    }

    private void buildCosmeticRows() {
        // Each state and toggle lambda reads and writes the config field at the moment it runs, so
        // a row shows changes made anywhere else as soon as it is drawn again.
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
        // Generated rows for the remaining Visuals fields follow the hand-written ones, sorted by
        // label.
        addAutoFeatureRows(Tab.COSMETICS);
    }

    private void buildWorldRows() {
        // The switch goes through setGrasstopMasterEnabled instead of flipping grasstopEnabled
        // directly.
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
        // Each bundle row's state is true only when the master switch and every member field are
        // on, and its toggle writes the negation of that combined state. A bundle that is partly
        // on therefore reads off, and one click turns all its members on. All four rows open the
        // same grasstop settings screen.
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
        // These four rows have no hand-built screen; their action opens the generated group
        // screen, e.g. voidGuardHudEnabled opens every voidGuard field under the title Void Guard.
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
        // The key names in these descriptions are fixed text; only the zoom settings screen reads
        // the bound key, through HeliumKeybinds.
        addRow("Open GUI Editor", "Right Shift opens the global GUI editor.", Icon.KEYBOARD, null, null,
                () -> openScreen(new HeliumGuiEditorScreen(this)));
        addRow("Zoom", "Hold C to zoom when Zoom is enabled.", Icon.ZOOM, () -> config.zoomEnabled,
                () -> config.zoomEnabled = !config.zoomEnabled, this::openZoomSettings);
        addRow("Quick Toggle Bar", "F7 toggles the quick bar.", Icon.KEYBOARD, () -> config.quickToggleBarEnabled,
                () -> config.quickToggleBarEnabled = !config.quickToggleBarEnabled, this::openQuickToggleBarSettings);
        addRow("Custom Crosshair", "F8 toggles the custom crosshair.", Icon.CROSSHAIR, () -> config.customCrosshair,
                () -> config.customCrosshair = !config.customCrosshair, this::openCrosshairSettings);
        addRow("Custom Hotbar", "F9 toggles the custom hotbar.", Icon.HUD, () -> config.customHotbar,
                () -> config.customHotbar = !config.customHotbar, this::openHotbarSettings);
        addAutoFeatureRows(Tab.KEYBINDS);
    }

    private void buildSettingsRows() {
        // The master switch goes through setOptimizationMasterEnabled rather than writing enabled
        // directly.
        addRow("Global Master", "Enables Helium's optimization master switch.", Icon.SETTINGS, () -> config.enabled,
                () -> config.setOptimizationMasterEnabled(!config.enabled), this::openGlobalMasterSettings);
        addRow("Simple Mode", "Keeps setup lists short and direct.", Icon.SETTINGS, () -> config.uiSimpleMode,
                () -> config.uiSimpleMode = !config.uiSimpleMode, this::openSimpleModeSettings);
        addRow("Help Panels", "Shows contextual help in detailed screens.", Icon.SETTINGS, () -> config.uiHelpPanels,
                () -> config.uiHelpPanels = !config.uiHelpPanels, this::openHelpPanelSettings);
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
        // Rows with null state and toggle are plain links: no switch is drawn and the whole row
        // opens the action.
        addRow("Resource Pack Creator", "Create packs, open asset folders, repair metadata, and reload resources.",
                Icon.CUBE, null, null, this::openTexturePackEditorSettings);
        addRow("Menu Settings", "Theme, animations, accent, and Shift behavior.", Icon.SETTINGS, null, null,
                this::openMenuAppearanceSettings);
        addRow("All Feature Controls", "Every Helium feature and tuning value in the new GUI.", Icon.SETTINGS, null,
                null, this::openAllFeatureControls);
        addAutoFeatureRows(Tab.SETTINGS);
    }

    private void addRow(String title, String description, Icon icon, BooleanSupplier state, Runnable toggle,
                        Runnable action) {
        // Hand-written rows carry no icon text, so only title and description are searchable.
        addRow(title, description, icon, null, state, toggle, action);
    }

    private void addRow(String title, String description, Icon icon, String iconText, BooleanSupplier state,
                        Runnable toggle, Runnable action) {
        allRows.add(new ModuleRow(title, description, icon, iconText, state, toggle, action));
    }

    /**
     * Controls alternate LEFT and RIGHT columns. The two cycles take their choices from
     * stringValuesForField and their display names from formatStringField, so Theme offers aurora,
     * classic, green_glass and zinc, shown as Aurora, Classic, Green glass and Zinc.
     */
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
            // Roundness 0..4 and Pixel Scale 1..4 are plain int sliders; their formatters append
            // px and x.
            builder.intSlider(HeliumFeatureDetailScreen.Column.LEFT, "Roundness", 0, 4, () -> config.uiRoundness,
                    value -> config.uiRoundness = value, value -> value + "px", HeliumSliderWidgets.intAdapter());
            builder.intSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Pixel Scale", 1, 4, () -> config.uiPixelScale,
                    value -> config.uiPixelScale = value, value -> value + "x", HeliumSliderWidgets.intAdapter());
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Custom Accent", () -> config.uiMenuCustomAccent,
                    value -> config.uiMenuCustomAccent = value);
            // addRgbaControls turns the four accent channel fields into one FULL-width color
            // picker.
            addRgbaControls(builder, "Accent Color", () -> config.uiMenuAccentColorR,
                    value -> config.uiMenuAccentColorR = value, () -> config.uiMenuAccentColorG,
                    value -> config.uiMenuAccentColorG = value, () -> config.uiMenuAccentColorB,
                    value -> config.uiMenuAccentColorB = value, () -> config.uiMenuAccentColorA,
                    value -> config.uiMenuAccentColorA = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Accent Rainbow",
                    () -> config.uiMenuAccentColorRainbow, value -> config.uiMenuAccentColorRainbow = value);
        });
    }

    private void openFeatureSettings(String title, String description,
                                     HeliumFeatureDetailScreen.OptionDefinition definition) {
        // Child screens get this menu as parent. Every definition is wrapped so the screen opens
        // with a section whose heading and text are the given title and description; a null
        // definition yields that section alone.
        openScreen(new HeliumFeatureDetailScreen(this, Component.literal(title), (screen, builder) -> {
            builder.section(title, description);
            if (definition != null) {
                definition.define(screen, builder);
            }
        }));
    }

    // Adds a row for every top-level config field assigned to the tab, sorted by label.
    private void addAutoFeatureRows(Tab tab) {
        // getConfigFields already drops static, non-public, removed and unsupported fields; the
        // filters here keep only fields that deserve a top-level row and belong to this tab.
        // Sorting by the lowercased label makes the order case-insensitive.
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
        // Reads the current value through reflection and writes the opposite, which also runs
        // config.validate inside setBooleanField.
        Runnable toggle = type == boolean.class ? (() -> setBooleanField(field, !getBooleanField(field))) : null;
        // Every generated row, boolean or not, opens the generated screen for its field's group.
        addRow(labelForField(name), descriptionForField(name), autoFeatureIcon(name), state, toggle,
                () -> openAutoFeatureSettings(name));
    }

    private void openAllFeatureControls() {
        // The grass-top-only menu has no full field list and shows its own settings screen
        // instead.
        if (isGrassTopOnlyMenu()) {
            openGrasstopSettings();
            return;
        }
        openScreen(new HeliumFeatureDetailScreen(this, Component.literal("All Feature Controls"),
                (screen, builder) -> {
            builder.section("All Feature Controls", "Every Helium feature and tuning value in the new GUI.");
            Tab lastTab = null;
            // Fields arrive sorted by tab ordinal, then label, so the tab check opens exactly one
            // section per tab that has fields.
            List<Field> fields = getConfigFields();
            // Shared across the whole screen, so each color channel group gets one picker however
            // the fields are spread.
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
        // An unknown field name falls back to the full list instead of opening an empty screen.
        Field source = getConfigField(fieldName);
        if (source == null) {
            openAllFeatureControls();
            return;
        }
        String groupKey = autoFieldGroupKey(fieldName);
        // Every supported field whose group key equals the source's, sorted by label. For example
        // voidGuardHudEnabled has key voidGuard, so all voidGuard fields are collected and the
        // screen is titled Void Guard.
        List<Field> groupFields = getConfigFields().stream()
                .filter(field -> autoFieldGroupKey(field.getName()).equals(groupKey))
                .sorted(Comparator.comparing(field -> labelForField(field.getName()).toLowerCase(Locale.ROOT))).toList();
        // A field always matches its own key, so the list is empty only when getConfigFields
        // dropped the source itself (static, removed, or of an unsupported type); it is then shown
        // alone.
        if (groupFields.isEmpty()) {
            groupFields = List.of(source);
        }
        // Known group keys get a fixed title; anything else is titled from the clicked field's own
        // label.
        String title = groupLabel(groupKey, fieldName);
        // A copy the lambda can capture, since groupFields is reassigned.
        List<Field> fields = groupFields;
        openScreen(new HeliumFeatureDetailScreen(this, Component.literal(title), (screen, builder) -> {
            // The section text describes the field that was clicked, not the group as a whole.
            builder.section(title, descriptionForField(fieldName));
            Set<String> emittedColorGroups = new HashSet<>();
            for (Field field : fields) {
                addFieldControl(builder, field, emittedColorGroups);
            }
        }));
    }

    private void addMissingAutoGroupControls(HeliumFeatureDetailScreen.Builder builder, String groupKey, String... handledNamesOrColorBases) {
        // Each handled entry may be an exact field name or a color base such as crosshairColor, so
        // every entry goes into both sets. An entry that is itself a channel name, e.g.
        // crosshairColorR, also adds its base, crosshairColor, which marks all four channels as
        // handled.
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

        // Fields of the group that are not already handled, sorted by label; a crosshair-group
        // field missing from the list in openCrosshairSettings, for instance, lands in a More
        // Crosshair section.
        List<Field> fields = getConfigFields().stream()
            .filter(field -> autoFieldGroupKey(field.getName()).equals(groupKey))
            .filter(field -> !isHandledRelatedField(field, handledFields, emittedColorGroups))
            .sorted(Comparator.comparing(field -> labelForField(field.getName()).toLowerCase(Locale.ROOT)))
            .toList();

        // No leftover fields means no extra section, so a screen that covers its whole group adds
        // nothing.
        if (fields.isEmpty()) {
            return;
        }

        // groupLabel falls back to labelForField on the key when the key has no fixed title.
        builder.section("More " + groupLabel(groupKey, groupKey), "Additional settings tied to this feature.");
        for (Field field : fields) {
            // The set already holds the handled color bases, so a leftover channel of a handled
            // color is skipped while a new color base gets exactly one picker.
            addFieldControl(builder, field, emittedColorGroups);
        }
    }

    private boolean isHandledRelatedField(Field field, Set<String> handledFields, Set<String> handledColorGroups) {
        String name = field.getName();
        // A field counts as handled when listed by name, or when it is a channel whose base is
        // handled.
        if (handledFields.contains(name)) {
            return true;
        }

        String colorBase = colorChannelBase(name);
        return colorBase != null && handledColorGroups.contains(colorBase);
    }

    private void addFieldControl(HeliumFeatureDetailScreen.Builder builder, Field field, Set<String> emittedColorGroups) {
        // Color channels never get individual sliders: the first channel seen for a base adds one
        // picker, and Set.add returning false makes the other three channels of that base do
        // nothing, so fooColorR, fooColorG, fooColorB and fooColorA produce a single control.
        String colorBase = colorChannelBase(field.getName());
        if (colorBase != null) {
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

        // Every generated control spans the FULL column.
        if (type == Boolean.TYPE) {
            builder.toggle(HeliumFeatureDetailScreen.Column.FULL, label, () -> getBooleanField(field), value -> setBooleanField(field, value));
            return;
        }

        if (type == Integer.TYPE) {
            // Any int field whose name ends in Anchor becomes a cycle over positions 0..6 labelled
            // by HeliumUiUtils.getAnchorLabel instead of a slider.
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

            // Range and value text come from the name rules in intRangeForField and
            // formatIntField.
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
            // Range, text and decimal places all come from name rules, so a new float field gets
            // fitting controls only if its name matches one of them.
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
            // A String field with no known choices becomes a button that only displays label:
            // value; its click handler is empty.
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
        // Looks up the four channel fields by appending R, G, B and A to the base.
        Field red = getConfigField(baseName + "R");
        Field green = getConfigField(baseName + "G");
        Field blue = getConfigField(baseName + "B");
        Field alpha = getConfigField(baseName + "A");
        // Red, green and blue must all exist as int fields or no picker is added; because the
        // caller has already recorded the base, the remaining channels are not shown either.
        if (!isIntField(red) || !isIntField(green) || !isIntField(blue)) {
            return;
        }

        // Alpha is optional: a missing alpha field reads as 255 and writes to it are dropped.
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
        // getFields returns public fields, inherited ones included, in no guaranteed order; static
        // fields are skipped and only boolean, int, float and String fields are kept.
        for (Field field : HeliumConfig.class.getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || !Modifier.isPublic(modifiers) || REMOVED_FEATURE_FIELDS.contains(field.getName())) {
                continue;
            }

            Class<?> type = field.getType();
            if (type == Boolean.TYPE || type == Integer.TYPE || type == Float.TYPE || type == String.class) {
                fields.add(field);
            }
        }

        // The sort gives a fixed order: autoFeatureTab ordinal first, then lowercased label, which
        // openAllFeatureControls relies on to emit one section per tab.
        fields.sort(Comparator.comparing((Field field) -> autoFeatureTab(field.getName()).ordinal())
            .thenComparing(field -> labelForField(field.getName()).toLowerCase(Locale.ROOT)));
        return fields;
    }

    private Field getConfigField(String name) {
        try {
            // getField only finds public fields; a missing name yields null, which callers treat
            // as no field.
            return HeliumConfig.class.getField(name);
        } catch (NoSuchFieldException ex) {
            return null;
        }
    }

    private boolean isAutoTopLevelField(Field field) {
        // The checks run in order and the first decisive one wins: removed names, hand-written
        // rows, the detail-group test, the standalone set, then booleans that are not low-level.
        // fpsHudEnabled has a hand-written row and returns false; crosshairGap belongs to the
        // crosshair detail group and returns false; disableEntityShadows maps to group entities,
        // which no detail screen owns, so if it is a boolean it gets a WORLD row.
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
        // Apart from the standalone set, only booleans become rows, because a row's switch needs a
        // boolean to show.
        if (field.getType() != Boolean.TYPE) {
            return false;
        }
        return !isLowLevelAutoField(name);
    }

    private boolean isFeatureDetailOwnedField(String name) {
        return FEATURE_DETAIL_GROUP_KEYS.contains(autoFieldGroupKey(name));
    }

    private boolean isLowLevelAutoField(String name) {
        // Names with these endings are sub-options of a feature, such as rainbow color modes or
        // text visibility flags, and are kept out of the top-level row list.
        return name.endsWith("ColorRainbow")
            || name.endsWith("Rainbow")
            || name.endsWith("MirrorHands")
            || name.endsWith("ShowLineNumbers")
            || name.endsWith("ShowLastLineText")
            || name.endsWith("ShowRangeText");
    }

    private Tab autoFeatureTab(String name) {
        // Blocks are tested top to bottom and the first match decides. Order matters where
        // prefixes overlap: disableFirstPersonHandSway is named in the Visuals block, tested
        // before the World block's disable prefix, so it lands in COSMETICS;
        // crossbowRangeAssistEnabled matches crossbow and also goes to COSMETICS; zoomEnabled
        // reaches the KEYBINDS test; a name matching nothing, such as targetFps, falls to
        // SETTINGS.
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
        // hudClean names match nothing earlier, so this later test puts them in HUD.
        if (name.startsWith("hudClean")) {
            return Tab.HUD;
        }
        if (name.startsWith("zoom") || name.startsWith("smoothSensitivity")) {
            return Tab.KEYBINDS;
        }
        return Tab.SETTINGS;
    }

    private Icon autoFeatureIcon(String name) {
        // The icon follows the field's tab, with name checks inside each tab. contains is
        // case-sensitive: fpsHudEnabled contains fps and gets the FPS icon, cpsHudAnchor contains
        // cps and gets KEYBOARD, while a HUD name that only contains Fps with a capital F gets the
        // plain HUD icon.
        return switch (autoFeatureTab(name)) {
            case ALL -> Icon.MOD;
            case MODS -> Icon.MOD;
            case COSMETICS -> name.contains("heart") ? Icon.HEART : (name.contains("crosshair") ? Icon.CROSSHAIR : Icon.HUD);
            case WORLD -> name.startsWith("performance")
                ? Icon.FPS
                : (name.startsWith("betterLeaves")
                    ? Icon.LEAVES
                    : (name.startsWith("visual") ? Icon.SPARK : Icon.WORLD));
            case HUD -> name.contains("fps") ? Icon.FPS : (name.contains("cps") ? Icon.KEYBOARD : Icon.HUD);
            case KEYBINDS -> name.startsWith("zoom") ? Icon.ZOOM : Icon.KEYBOARD;
            case SETTINGS -> name.startsWith("grasstop") ? Icon.GRASSTOP : Icon.SETTINGS;
        };
    }

    // Maps a config field name to the feature group it belongs to; the first matching rule wins.
    private String autoFieldGroupKey(String name) {
        // More specific prefixes are tested before the general ones they share, so
        // crossbowRangeAssistEnabled keeps its own group while crossbowSniperMode falls through to
        // crossbowOverlay, and zoomMouse and zoomSmooth come before zoom.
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
        // customCrosshair is matched by exact name so the master switch joins the crosshair group
        // with its crosshair-prefixed settings.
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
        // All of these prefixes share one detail group, which is why menu appearance fields get no
        // rows of their own.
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
        // visualGlobalGrassColor and the visualGrassColor channels share one group, matching the
        // pair openGlobalGrassSettings passes as handled.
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
        // From here the rules look for words anywhere in the name: disableAllFog and
        // disableWaterFog go to fog, disableSky and disableCelestialBodies to sky,
        // adaptiveDisableWeather and disableClouds to weather. A name only reaches the HUD prefix
        // rules further down if it contains none of the words tested here first.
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
        // An unmatched name is its own one-field group; targetFps, for example, returns targetFps.
        return name;
    }

    private String groupLabel(String groupKey, String fallbackFieldName) {
        // Fixed titles for known group keys; any other key is titled through labelForField on the
        // fallback name, so a one-field group reads like its field.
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


    private String descriptionForField(String name) {
        // Prefix-specific texts come first; every other field gets a generic sentence built from
        // its lowercased label, e.g. targetFps yields a sentence starting Controls target fps.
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

        // Generic conversion from a camelCase field name: prefix and acronym rewrites run first,
        // then two regexes insert spaces. combatHudShowDamage becomes combatHUDShowDamage, then
        // combat HUDShow Damage after the lower-to-upper split, then combat HUD Show Damage after
        // the acronym split, and finally Combat HUD Show Damage.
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
        // Applied anywhere in the name: smartFpsIdleDelayMs becomes smartFPSIdleDelayMS, and the
        // two regexes then give Smart FPS Idle Delay MS.
        label = label.replace("Ms", "MS");
        label = label.replace("Rgb", "RGB");
        label = label.replaceAll("([a-z])([A-Z])", "$1 $2");
        // Splits a run of capitals from a following capitalised word, so HUDShow becomes HUD Show.
        // Adjacent acronyms such as FPS and HUD have no lowercase letter between them and stay
        // joined.
        label = label.replaceAll("([A-Z]+)([A-Z][a-z])", "$1 $2");
        // Collapses double spaces once and trims the ends.
        label = label.replace("  ", " ").trim();
        // The master field enabled is shown as Global Master wherever labels are generated.
        if (label.equalsIgnoreCase("enabled")) {
            return "Global Master";
        }
        // If the rewrites leave nothing, the raw name is returned, e.g. a field named visual
        // alone; otherwise the first character is capitalised.
        return label.isBlank() ? name : Character.toUpperCase(label.charAt(0)) + label.substring(1);
    }

    private boolean getBooleanField(Field field) {
        try {
            // The fields are public, so access normally succeeds; on IllegalAccessException the
            // control shows false.
            return field.getBoolean(config);
        } catch (IllegalAccessException ex) {
            return false;
        }
    }

    private void setBooleanField(Field field, boolean value) {
        try {
            field.setBoolean(config, value);
            // Turning on any grasstop field other than the master also turns the master on;
            // turning one off never changes the master.
            if (value && field.getName().startsWith("grasstop") && !field.getName().equals("grasstopEnabled")) {
                config.grasstopEnabled = true;
            }
            // validate runs after every reflective write, so any correction it applies shows up
            // the next time the control reads the field.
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

    /**
     * Same write-then-validate pattern as setBooleanField, without the master-switch side effect.
     */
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
            // A null String value reads as empty, so labels and cycle matching never see null.
            return value == null ? "" : value.toString();
        } catch (IllegalAccessException ex) {
            return "";
        }
    }

    private void setStringField(Field field, String value) {
        try {
            field.set(config, value);
            // Choosing a grasstopHomeMode value turns the grasstop master on.
            if (field.getName().equals("grasstopHomeMode")) {
                config.grasstopEnabled = true;
            }
            config.validate();
        } catch (IllegalAccessException ignored) {
        }
    }

    private void setGrasstopFeature(boolean value, Consumer<Boolean> setter) {
        setter.accept(value);
        if (value) {
            config.grasstopEnabled = true;
        }
    }

    private boolean isGrasstopRendererBundleEnabled() {
        // A bundle reads as on only when the master and every listed member are on, so with the
        // master off all bundles read off whatever their members hold.
        return config.grasstopEnabled
                && config.grasstopFastRendering
                && config.grasstopRenderOptimizer;
    }

    private void setGrasstopRendererBundle(boolean value) {
        // The renderer bundle's members are set inside the config method; only the master handling
        // happens here.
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
     * Writes seven fields, but isGrasstopCullingBundleEnabled reads only the first four, so the
     * armor stand, item frame and dropped item culling flags follow the bundle without affecting
     * how it reads.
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
     * Also writes disableBlockBreakingOverlay, which the state check does not read;
     * disableWeatherEffects and hideFoliage are the same fields that the World tab's own rows
     * toggle.
     */
    private void setGrasstopCleanWorldBundle(boolean value) {
        config.disableEntityShadows = value;
        config.disableWeatherEffects = value;
        config.disableClouds = value;
        config.disableBlockBreakingOverlay = value;
        config.hideFoliage = value;
        updateGrasstopBundleMaster(value);
    }

    private void updateGrasstopBundleMaster(boolean enabled) {
        // Turning a bundle on forces the master on. Turning one off keeps the master on only if
        // another bundle still has all its members on: with the renderer and culling bundles on,
        // switching culling off leaves the renderer bundle complete, so the master stays true.
        if (enabled) {
            config.grasstopEnabled = true;
        } else {
            config.grasstopEnabled = isAnyGrasstopBundleEnabled();
        }
        // Every bundle change also clears grasstopDebugOverlay and grasstopLightLock before
        // validating.
        config.grasstopDebugOverlay = false;
        config.grasstopLightLock = false;
        config.validate();
    }

    private boolean isAnyGrasstopBundleEnabled() {
        // Same member sets as the four state methods but without the master condition, so it can
        // decide the master's new value.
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

    private int[] intRangeForField(String name) {
        // First matching rule wins. crosshairColorR is a channel and gets 0..255; combatHudOffsetX
        // ends in OffsetX and gets -400..400; crossbowRangeAssistLineSpacing contains Range,
        // tested before Spacing, so it gets 0..256 from the distance rule. Names matching nothing
        // get -512..512.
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
        // Any name containing Fps or FPS, or ending in Cap, is treated as a framerate, 1..300,
        // before the DelayMs and later rules are tried.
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
        // Exact names first, then name fragments in order; the first match decides.
        if (name.equals("creativeFlightSpeed")) return new float[]{0.01F, 0.4F};
        if (name.equals("betterLeavesPuffAmount")) return new float[]{0.0F, 0.7F};
        if (name.equals("betterLeavesWindStrength")) return new float[]{0.0F, 1.0F};
        if (name.equals("betterLeavesWindSpeed")) return new float[]{0.0F, 3.0F};
        if (name.contains("HueShift") || name.contains("Rotation")) return new float[]{-180.0F, 180.0F};
        // YOffset is tested before the general Offset rule, so such fields get -1..1 rather than
        // -3..3.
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
        // Tested after the fragment rules, none of which smoothSensitivityAmount matches, so it
        // still gets 0..100.
        if (name.equals("smoothSensitivityAmount")) {
            return new float[]{0.0F, 100.0F};
        }
        // Anything unmatched gets 0..10, e.g. zoomSmoothInTime.
        return new float[]{0.0F, 10.0F};
    }

    private boolean isColorChannelField(String name) {
        return colorChannelBase(name) != null;
    }

    private String colorChannelBase(String name) {
        // Only names ending in ColorR, ColorG, ColorB, ColorA or the Tint equivalents count as
        // channels; the base is the name without its last letter, so visualColorTintR gives
        // visualColorTint and heartFillColorA gives heartFillColor.
        if (!(name.endsWith("ColorR") || name.endsWith("ColorG") || name.endsWith("ColorB") || name.endsWith("ColorA")
                || name.endsWith("TintR") || name.endsWith("TintG") || name.endsWith("TintB") || name.endsWith("TintA"))) {
            return null;
        }
        return name.substring(0, name.length() - 1);
    }

    private String formatIntField(String name, int value) {
        // Picks a unit suffix by name, first match wins: crosshairGap 4 shows 4px, a Distance
        // field at 32 shows 32m, a DelayMs field at 500 shows 500ms, and anything else shows the
        // bare number.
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
            // Shown relative to 0.05: 0.1 gives 2.00x vanilla.
            return String.format(Locale.ROOT, "%.2fx vanilla", value / 0.05F);
        }
        if (name.equals("betterLeavesPuffAmount")) {
            return String.format(Locale.ROOT, "%.0f%%", value * 100.0F);
        }
        if (name.equals("betterLeavesWindSpeed")) {
            return String.format(Locale.ROOT, "%.2fx", value);
        }
        if (name.contains("HueShift") || name.contains("Rotation")) {
            return String.format(Locale.ROOT, "%+.0f deg", value);
        }
        // Time fields are stored in seconds and shown in milliseconds: 0.25 gives 250ms.
        if (name.contains("Time")) {
            return String.format(Locale.ROOT, "%.0fms", value * 1000.0F);
        }
        if (name.contains("Strength") || name.contains("Blend") || name.contains("Opacity")
                || name.contains("Threshold") || name.contains("Multiplier") || name.contains("Throttle")) {
            // Fractions are shown as percent: 0.4 gives 40%.
            return String.format(Locale.ROOT, "%.0f%%", value * 100.0F);
        }
        if (name.contains("Scale") || name.contains("Rate") || name.contains("Contrast") || name.contains("Saturation")) {
            return String.format(Locale.ROOT, "%.2fx", value);
        }
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private int floatDecimalsForField(String name) {
        // Zero decimals for hue shifts and smoothSensitivityAmount; every other field, whichever
        // branch it takes, gets two.
        if (name.contains("HueShift") || name.equals("smoothSensitivityAmount")) {
            return 0;
        }
        if (name.contains("Time") || name.contains("Scale") || name.contains("Strength") || name.contains("Speed")) {
            return 2;
        }
        return 2;
    }

    private List<String> stringValuesForField(String name) {
        // The list order is the cycle order. An empty list for a String field makes
        // addFieldControl show a read-only button instead of a cycle.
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

    private String formatStringField(String name, String value) {
        // Unknown or null preview modes display as Live 3D, and unknown or null routes as
        // Balanced.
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
        // Other values have underscores turned into spaces and pass through labelForField:
        // green_glass shows as Green glass, v2 as V2.
        return labelForField(value == null ? "" : value.replace('_', ' '));
    }

    private void openCrosshairSettings() {
        // The preview callback draws the crosshair from the current config on every frame, so
        // control changes show at once.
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
            // The handled list names every field controlled in this screen plus crosshairOffsetX,
            // crosshairOffsetY and the two color bases, so the leftover section shows only
            // crosshair-group fields outside that list.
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


    private void renderCrosshairSettingsPreview(HeliumFeatureDetailScreen screen, GuiGraphicsExtractor context, int x, int y, int width, int height, double mouseX, double mouseY, float delta) {
        // The preview field is inset 18 pixels from the area it is given.
        int inset = 18;
        int fieldX1 = x + inset;
        int fieldY1 = y + inset;
        int fieldX2 = x + width - inset;
        int fieldY2 = y + height - inset;
        fillRoundedRect(context, fieldX1, fieldY1, fieldX2, fieldY2, 0xFF151A12, 4);
        // Checkerboard backdrop behind the preview crosshair
        int cell = 28;
        // Cells are 28 pixels from the field's top-left; the last row and column are cut at the
        // field edge by Math.min.
        for (int yy = fieldY1; yy < fieldY2; yy += cell) {
            for (int xx = fieldX1; xx < fieldX2; xx += cell) {
                // Cell parity picks the shade: cells (0,0) and (1,1) get the first, (1,0) and
                // (0,1) the second.
                int shade = (((xx - fieldX1) / cell + (yy - fieldY1) / cell) % 2 == 0) ? 0xFF24321E : 0xFF1A2617;
                context.fill(xx, yy, Math.min(fieldX2, xx + cell), Math.min(fieldY2, yy + cell), shade);
            }
        }
        // 2 pixel bands along the top and bottom of the field.
        context.fill(fieldX1, fieldY1, fieldX2, fieldY1 + 2, 0x6639D15E);
        context.fill(fieldX1, fieldY2 - 2, fieldX2, fieldY2, 0x660E7A32);

        // Center guide lines
        int centerX = x + width / 2;
        int centerY = y + height / 2;
        context.fill(centerX, fieldY1 + 12, centerX + 1, fieldY2 - 12, 0x4428E7C8);
        context.fill(fieldX1 + 12, centerY, fieldX2 - 12, centerY + 1, 0x4428E7C8);

        int color = config.getCrosshairColor();
        int outlineColor = config.getCrosshairOutlineColor();
        // With crosshairDisableBlending set both colors are made fully opaque; a fully transparent
        // color stays transparent.
        if (config.crosshairDisableBlending) {
            color = forceOpaque(color);
            outlineColor = forceOpaque(outlineColor);
        }
        // The outline is drawn only when enabled, thicker than 0 and with a nonzero alpha byte.
        boolean drawOutline = config.crosshairOutlineEnabled
                && config.crosshairOutlineThickness > 0
                && (outlineColor >>> 24) != 0;
        // Scale is the smaller preview side over 92, clamped to 2..5: a 300 by 200 area gives 200
        // / 92 = 2.17.
        float previewScale = Math.max(2.0F, Math.min(5.0F, Math.min(width, height) / 92.0F));
        HeliumCrosshairRenderer.render(
                context,
                config,
                color,
                drawOutline,
                config.crosshairOutlineThickness,
                outlineColor,
                centerX,
                centerY,
                previewScale
        );
    }

    private static int forceOpaque(int color) {
        // Alpha is the top byte of the ARGB int. Zero alpha is returned unchanged so an invisible
        // color stays invisible; any other alpha becomes 255 with RGB kept, e.g. 0x80FF0000
        // becomes 0xFFFF0000.
        int alpha = (color >>> 24) & 0xFF;
        if (alpha == 0) {
            return color;
        }
        return (color & 0x00FFFFFF) | 0xFF000000;
    }

    private void openOutlineSettings() {
        openFeatureSettings("Block Outline", "Only block outline controls live here.", (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.customBlockOutline, value -> config.customBlockOutline = value);
            builder.floatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Width", 0.5F, 3.0F, () -> config.blockOutlineWidthScale, value -> config.blockOutlineWidthScale = value, value -> String.format(Locale.ROOT, "%.2fx", value), HeliumSliderWidgets.floatAdapter(2));
            builder.percentFloatSlider(HeliumFeatureDetailScreen.Column.LEFT, "Smoothness", 0.0F, 1.0F, () -> config.blockOutlineSmoothness, value -> config.blockOutlineSmoothness = value);
            addRgbaControls(builder, "Outline Color", () -> config.blockOutlineColorR, value -> config.blockOutlineColorR = value, () -> config.blockOutlineColorG, value -> config.blockOutlineColorG = value, () -> config.blockOutlineColorB, value -> config.blockOutlineColorB = value, () -> config.blockOutlineColorA, value -> config.blockOutlineColorA = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Rainbow", () -> config.blockOutlineColorRainbow, value -> config.blockOutlineColorRainbow = value);
            builder.floatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Rainbow Speed", 0.05F, 3.0F, () -> config.blockOutlineColorRainbowSpeed, value -> config.blockOutlineColorRainbowSpeed = value, value -> String.format(Locale.ROOT, "%.2fx", value), HeliumSliderWidgets.floatAdapter(2));
            // Passing color bases such as blockOutlineColor marks all four channels as handled, so
            // the leftover section covers only fields outside this list.
            addMissingAutoGroupControls(
                    builder,
                    "blockOutline",
                    "customBlockOutline",
                    "blockOutlineWidthScale",
                    "blockOutlineSmoothness",
                    "blockOutlineColor",
                    "blockOutlineColorRainbow",
                    "blockOutlineColorRainbowSpeed"
            );
        });
    }

    private void openHotbarSettings() {
        openFeatureSettings("Custom Hotbar", "Only hotbar style controls live here.", (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.customHotbar, value -> config.customHotbar = value);
            addRgbaControls(builder, "Background", () -> config.hotbarBackgroundColorR, value -> config.hotbarBackgroundColorR = value, () -> config.hotbarBackgroundColorG, value -> config.hotbarBackgroundColorG = value, () -> config.hotbarBackgroundColorB, value -> config.hotbarBackgroundColorB = value, () -> config.hotbarBackgroundColorA, value -> config.hotbarBackgroundColorA = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Background Rainbow", () -> config.hotbarBackgroundColorRainbow, value -> config.hotbarBackgroundColorRainbow = value);
            addRgbaControls(builder, "Slot Color", () -> config.hotbarSlotColorR, value -> config.hotbarSlotColorR = value, () -> config.hotbarSlotColorG, value -> config.hotbarSlotColorG = value, () -> config.hotbarSlotColorB, value -> config.hotbarSlotColorB = value, () -> config.hotbarSlotColorA, value -> config.hotbarSlotColorA = value);
            addRgbaControls(builder, "Selected Slot", () -> config.hotbarSelectedColorR, value -> config.hotbarSelectedColorR = value, () -> config.hotbarSelectedColorG, value -> config.hotbarSelectedColorG = value, () -> config.hotbarSelectedColorB, value -> config.hotbarSelectedColorB = value, () -> config.hotbarSelectedColorA, value -> config.hotbarSelectedColorA = value);
            addMissingAutoGroupControls(
                    builder,
                    "hotbar",
                    "customHotbar",
                    "hotbarBackgroundColor",
                    "hotbarBackgroundColorRainbow",
                    "hotbarSlotColor",
                    "hotbarSelectedColor"
            );
        });
    }

    private void openHeartSettings() {
        openFeatureSettings("Heart Colors", "Only heart color controls live here.", (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.customHeartColors, value -> config.customHeartColors = value);
            addRgbaControls(builder, "Fill Color", () -> config.heartFillColorR, value -> config.heartFillColorR = value, () -> config.heartFillColorG, value -> config.heartFillColorG = value, () -> config.heartFillColorB, value -> config.heartFillColorB = value, () -> config.heartFillColorA, value -> config.heartFillColorA = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Fill Rainbow", () -> config.heartFillColorRainbow, value -> config.heartFillColorRainbow = value);
            addRgbaControls(builder, "Container Color", () -> config.heartContainerColorR, value -> config.heartContainerColorR = value, () -> config.heartContainerColorG, value -> config.heartContainerColorG = value, () -> config.heartContainerColorB, value -> config.heartContainerColorB = value, () -> config.heartContainerColorA, value -> config.heartContainerColorA = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Container Rainbow", () -> config.heartContainerColorRainbow, value -> config.heartContainerColorRainbow = value);
            addMissingAutoGroupControls(
                    builder,
                    "heart",
                    "customHeartColors",
                    "heartFillColor",
                    "heartFillColorRainbow",
                    "heartContainerColor",
                    "heartContainerColorRainbow"
            );
        });
    }

    private void openBowOverlaySettings() {
        openFeatureSettings("Bow Overlay", "Only bow overlay controls live here.", (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.bowOverlayEnabled, value -> config.bowOverlayEnabled = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Sniper Mode", () -> config.bowSniperMode, value -> config.bowSniperMode = value);
            builder.percentFloatSlider(HeliumFeatureDetailScreen.Column.LEFT, "Zoom", 0.5F, 1.0F, () -> config.bowOverlayZoom, value -> config.bowOverlayZoom = value);
            builder.intSlider(HeliumFeatureDetailScreen.Column.RIGHT, "X", -240, 240, () -> config.bowOverlayOffsetX, value -> config.bowOverlayOffsetX = value, value -> value + "px", HeliumSliderWidgets.intAdapter());
            builder.intSlider(HeliumFeatureDetailScreen.Column.LEFT, "Y", -180, 180, () -> config.bowOverlayOffsetY, value -> config.bowOverlayOffsetY = value, value -> value + "px", HeliumSliderWidgets.intAdapter());
            addRgbaControls(builder, "Frame Color", () -> config.bowOverlayFrameColorR, value -> config.bowOverlayFrameColorR = value, () -> config.bowOverlayFrameColorG, value -> config.bowOverlayFrameColorG = value, () -> config.bowOverlayFrameColorB, value -> config.bowOverlayFrameColorB = value, () -> config.bowOverlayFrameColorA, value -> config.bowOverlayFrameColorA = value);
            addRgbaControls(builder, "Accent Color", () -> config.bowOverlayAccentColorR, value -> config.bowOverlayAccentColorR = value, () -> config.bowOverlayAccentColorG, value -> config.bowOverlayAccentColorG = value, () -> config.bowOverlayAccentColorB, value -> config.bowOverlayAccentColorB = value, () -> config.bowOverlayAccentColorA, value -> config.bowOverlayAccentColorA = value);
            addRgbaControls(builder, "Warning Color", () -> config.bowOverlayWarningColorR, value -> config.bowOverlayWarningColorR = value, () -> config.bowOverlayWarningColorG, value -> config.bowOverlayWarningColorG = value, () -> config.bowOverlayWarningColorB, value -> config.bowOverlayWarningColorB = value, () -> config.bowOverlayWarningColorA, value -> config.bowOverlayWarningColorA = value);
            addMissingAutoGroupControls(
                    builder,
                    "bowOverlay",
                    "bowOverlayEnabled",
                    "bowSniperMode",
                    "bowOverlayZoom",
                    "bowOverlayOffsetX",
                    "bowOverlayOffsetY",
                    "bowOverlayFrameColor",
                    "bowOverlayAccentColor",
                    "bowOverlayWarningColor"
            );
        });
    }

    private void openCrossbowOverlaySettings() {
        openFeatureSettings("Crossbow Overlay", "Only crossbow overlay controls live here.", (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.crossbowOverlayEnabled, value -> config.crossbowOverlayEnabled = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Sniper Mode", () -> config.crossbowSniperMode, value -> config.crossbowSniperMode = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Range Assist", () -> config.crossbowRangeAssistEnabled, value -> config.crossbowRangeAssistEnabled = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Range Text", () -> config.crossbowRangeAssistShowRangeText, value -> config.crossbowRangeAssistShowRangeText = value);
            builder.percentFloatSlider(HeliumFeatureDetailScreen.Column.LEFT, "Zoom", 0.2F, 1.0F, () -> config.crossbowOverlayZoom, value -> config.crossbowOverlayZoom = value);
            builder.intSlider(HeliumFeatureDetailScreen.Column.RIGHT, "X", -240, 240, () -> config.crossbowOverlayOffsetX, value -> config.crossbowOverlayOffsetX = value, value -> value + "px", HeliumSliderWidgets.intAdapter());
            builder.intSlider(HeliumFeatureDetailScreen.Column.LEFT, "Y", -180, 180, () -> config.crossbowOverlayOffsetY, value -> config.crossbowOverlayOffsetY = value, value -> value + "px", HeliumSliderWidgets.intAdapter());
            builder.intSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Line Count", 1, 24, () -> config.crossbowRangeAssistLineCount, value -> config.crossbowRangeAssistLineCount = value, Object::toString, HeliumSliderWidgets.intAdapter());
            builder.intSlider(HeliumFeatureDetailScreen.Column.LEFT, "Line Spacing", 2, 32, () -> config.crossbowRangeAssistLineSpacing, value -> config.crossbowRangeAssistLineSpacing = value, value -> value + "px", HeliumSliderWidgets.intAdapter());
            addRgbaControls(builder, "Mask Color", () -> config.crossbowOverlayMaskColorR, value -> config.crossbowOverlayMaskColorR = value, () -> config.crossbowOverlayMaskColorG, value -> config.crossbowOverlayMaskColorG = value, () -> config.crossbowOverlayMaskColorB, value -> config.crossbowOverlayMaskColorB = value, () -> config.crossbowOverlayMaskColorA, value -> config.crossbowOverlayMaskColorA = value);
            addRgbaControls(builder, "Line Color", () -> config.crossbowOverlayLineColorR, value -> config.crossbowOverlayLineColorR = value, () -> config.crossbowOverlayLineColorG, value -> config.crossbowOverlayLineColorG = value, () -> config.crossbowOverlayLineColorB, value -> config.crossbowOverlayLineColorB = value, () -> config.crossbowOverlayLineColorA, value -> config.crossbowOverlayLineColorA = value);
            // The crossbow screen spans two group keys, so leftovers for each get their own More
            // section: crossbowOverlay first, then crossbowRangeAssist.
            addMissingAutoGroupControls(
                    builder,
                    "crossbowOverlay",
                    "crossbowOverlayEnabled",
                    "crossbowSniperMode",
                    "crossbowOverlayZoom",
                    "crossbowOverlayOffsetX",
                    "crossbowOverlayOffsetY",
                    "crossbowOverlayMaskColor",
                    "crossbowOverlayLineColor"
            );
            addMissingAutoGroupControls(
                    builder,
                    "crossbowRangeAssist",
                    "crossbowRangeAssistEnabled",
                    "crossbowRangeAssistShowRangeText",
                    "crossbowRangeAssistLineCount",
                    "crossbowRangeAssistLineSpacing"
            );
        });
    }

    private void openGuiOverlaySettings() {
        openFeatureSettings("GUI Overlay", "Only GUI overlay controls live here.", (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.uiOverlayEnabled, value -> config.uiOverlayEnabled = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Gradient", () -> config.uiOverlayGradient, value -> config.uiOverlayGradient = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Affects HUD", () -> config.uiOverlayAffectsHud, value -> config.uiOverlayAffectsHud = value);
            addRgbaControls(builder, "Base Color", () -> config.uiOverlayColorR, value -> config.uiOverlayColorR = value, () -> config.uiOverlayColorG, value -> config.uiOverlayColorG = value, () -> config.uiOverlayColorB, value -> config.uiOverlayColorB = value, () -> config.uiOverlayColorA, value -> config.uiOverlayColorA = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Base Rainbow", () -> config.uiOverlayColorRainbow, value -> config.uiOverlayColorRainbow = value);
            addRgbaControls(builder, "Gradient Color", () -> config.uiOverlayGradientColorR, value -> config.uiOverlayGradientColorR = value, () -> config.uiOverlayGradientColorG, value -> config.uiOverlayGradientColorG = value, () -> config.uiOverlayGradientColorB, value -> config.uiOverlayGradientColorB = value, () -> config.uiOverlayGradientColorA, value -> config.uiOverlayGradientColorA = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Gradient Rainbow", () -> config.uiOverlayGradientColorRainbow, value -> config.uiOverlayGradientColorRainbow = value);
            addMissingAutoGroupControls(
                    builder,
                    "uiOverlay",
                    "uiOverlayEnabled",
                    "uiOverlayGradient",
                    "uiOverlayAffectsHud",
                    "uiOverlayColor",
                    "uiOverlayColorRainbow",
                    "uiOverlayGradientColor",
                    "uiOverlayGradientColorRainbow"
            );
        });
    }

    private void openColorFxSettings() {
        openFeatureSettings("Color FX", "Only color FX controls live here.", (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.visualColorFxEnabled, value -> config.visualColorFxEnabled = value);
            builder.floatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Saturation", 0.0F, 2.0F, () -> config.visualColorSaturation, value -> config.visualColorSaturation = value, value -> String.format(Locale.ROOT, "%.2fx", value), HeliumSliderWidgets.floatAdapter(2));
            builder.floatSlider(HeliumFeatureDetailScreen.Column.LEFT, "Vibrance", -1.0F, 1.0F, () -> config.visualColorVibrance, value -> config.visualColorVibrance = value, value -> String.format(Locale.ROOT, "%+.2f", value), HeliumSliderWidgets.floatAdapter(2));
            builder.floatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Contrast", 0.0F, 2.0F, () -> config.visualColorContrast, value -> config.visualColorContrast = value, value -> String.format(Locale.ROOT, "%.2fx", value), HeliumSliderWidgets.floatAdapter(2));
            builder.floatSlider(HeliumFeatureDetailScreen.Column.LEFT, "Brightness", -1.0F, 1.0F, () -> config.visualColorBrightness, value -> config.visualColorBrightness = value, value -> String.format(Locale.ROOT, "%+.2f", value), HeliumSliderWidgets.floatAdapter(2));
            // The slider adapter keeps one decimal place while the text shows whole degrees.
            builder.floatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Hue Shift", -180.0F, 180.0F, () -> config.visualColorHueShift, value -> config.visualColorHueShift = value, value -> String.format(Locale.ROOT, "%+.0f deg", value), HeliumSliderWidgets.floatAdapter(1));
            builder.percentFloatSlider(HeliumFeatureDetailScreen.Column.LEFT, "Remap Strength", 0.0F, 1.0F, () -> config.visualColorRemapStrength, value -> config.visualColorRemapStrength = value);
            addRgbaControls(builder, "Tint Color", () -> config.visualColorTintR, value -> config.visualColorTintR = value, () -> config.visualColorTintG, value -> config.visualColorTintG = value, () -> config.visualColorTintB, value -> config.visualColorTintB = value, () -> config.visualColorTintA, value -> config.visualColorTintA = value);
            addMissingAutoGroupControls(
                    builder,
                    "visualColor",
                    "visualColorFxEnabled",
                    "visualColorSaturation",
                    "visualColorVibrance",
                    "visualColorContrast",
                    "visualColorBrightness",
                    "visualColorHueShift",
                    "visualColorRemapStrength",
                    "visualColorTint"
            );
        });
    }

    private void openHeldItemTransformSettings() {
        // Held-item settings have a dedicated screen rather than a builder definition.
        openScreen(new HeliumHeldItemTransformScreen(this));
    }

    private void openFullbrightSettings() {
        openFeatureSettings("Fullbright", "Only fullbright controls live here.", (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.fullbright, value -> config.fullbright = value);
            builder.percentFloatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Brightness", 0.0F, 1.0F, () -> config.fullbrightStrength, value -> config.fullbrightStrength = value);
            // fullbright is both the toggle and a handled name; any skipLightmap fields share the
            // fullbright group and so appear in the leftover section.
            addMissingAutoGroupControls(builder, "fullbright", "fullbright", "fullbrightStrength");
        });
    }

    private void openFogSettings() {
        openFeatureSettings("Clear Fog", "Only fog-removal controls live here.", (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Disable All Fog", () -> config.disableAllFog, value -> config.disableAllFog = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Disable Water Fog", () -> config.disableWaterFog, value -> config.disableWaterFog = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Disable Lava Fog", () -> config.disableLavaFog, value -> config.disableLavaFog = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Disable Powder Fog", () -> config.disablePowderSnowFog, value -> config.disablePowderSnowFog = value);
            addMissingAutoGroupControls(builder, "fog", "disableAllFog", "disableWaterFog", "disableLavaFog", "disablePowderSnowFog");
        });
    }


    private void openSkySettings() {
        this.openFeatureSettings("Disable Sky", "Only sky-removal controls live here.",
                (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Disable Sky", () -> config.disableSky, value -> config.disableSky = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Disable End Sky", () -> config.disableEndSky, value -> config.disableEndSky = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Disable Sun/Moon", () -> config.disableCelestialBodies, value -> config.disableCelestialBodies = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Disable End Glow", () -> config.disableEndSkyGlow, value -> config.disableEndSkyGlow = value);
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
            builder.percentFloatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Strength", 0.0f, 1.0f, () -> config.visualAtmosphereStrength, value -> config.visualAtmosphereStrength = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Per Dimension", () -> config.visualAtmospherePerDimension, value -> config.visualAtmospherePerDimension = value);
            this.addRgbaControls(builder, "Atmosphere Color",
                    () -> config.visualAtmosphereColorR, value -> config.visualAtmosphereColorR = value,
                    () -> config.visualAtmosphereColorG, value -> config.visualAtmosphereColorG = value,
                    () -> config.visualAtmosphereColorB, value -> config.visualAtmosphereColorB = value,
                    () -> config.visualAtmosphereColorA, value -> config.visualAtmosphereColorA = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Rainbow Color", () -> config.visualAtmosphereColorRainbow, value -> config.visualAtmosphereColorRainbow = value);
            builder.floatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Rainbow Speed", 0.05f, 3.0f, () -> config.visualAtmosphereColorRainbowSpeed, value -> config.visualAtmosphereColorRainbowSpeed = value,
                    value -> String.format(Locale.ROOT, "%.2fx", value), HeliumSliderWidgets.floatAdapter(2));
            this.addMissingAutoGroupControls(builder, "visualAtmosphere", "visualAtmosphereTint", "visualAtmosphereStrength", "visualAtmospherePerDimension",
                    "visualAtmosphereColor", "visualAtmosphereColorRainbow", "visualAtmosphereColorRainbowSpeed");
        });
    }

    private void openBiomeFogSettings() {
        this.openFeatureSettings("Biome Fog", "Only biome fog controls live here.",
                (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.visualBiomeFog, value -> config.visualBiomeFog = value);
            // Mode uses config's getter and setter methods instead of the field, and
            // formatBiomeFogMode for the labels.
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
            this.addMissingAutoGroupControls(builder, "visualGrass", "visualGlobalGrassColor", "visualGrassColor");
        });
    }

    private void openFoliageSettings() {
        // This screen adds no leftover section, so it shows exactly these five foliage fields.
        this.openFeatureSettings("Hide Foliage", "Choose the foliage types to hide. Leaves are never included.",
                (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.FULL, "Hide Foliage", () -> config.hideFoliage, value -> config.hideFoliage = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Grass", () -> config.hideFoliageGrass, value -> config.hideFoliageGrass = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Flowers", () -> config.hideFoliageFlowers, value -> config.hideFoliageFlowers = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Vines & Roots", () -> config.hideFoliageVines, value -> config.hideFoliageVines = value);
            builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Ground Clutter", () -> config.hideFoliageGroundClutter, value -> config.hideFoliageGroundClutter = value);
        });
    }

    private void openLoadingScreenSettings() {
        this.openFeatureSettings("Remove Loading Screen", "Only loading overlay controls live here.",
                (screen, builder) -> builder.toggle(HeliumFeatureDetailScreen.Column.FULL, "Remove Loading Screen", () -> config.removeLoadingScreen, value -> config.removeLoadingScreen = value));
    }

    private void openGrasstopSettings() {
        // The same four bundles as buildGrassTopOnlyRows; the builder passes the new switch value
        // straight into each bundle setter.
        this.openFeatureSettings("Grasstop", "Only Grasstop controls live here.",
                (screen, builder) -> {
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
            // Mode cycles 0 and 1; any value other than 1 is labelled Detailed.
            builder.cycle(HeliumFeatureDetailScreen.Column.LEFT, "Mode", () -> config.combatHudMode, value -> config.combatHudMode = value,
                    value -> Component.literal(value == 1 ? "Compact" : "Detailed"), List.of(0, 1));
            builder.cycle(HeliumFeatureDetailScreen.Column.RIGHT, "Anchor", () -> config.combatHudAnchor, value -> config.combatHudAnchor = value,
                    value -> Component.literal(HeliumUiUtils.getAnchorLabel(value)), List.of(0, 1, 2, 3, 4, 5, 6));
            builder.intSlider(HeliumFeatureDetailScreen.Column.LEFT, "X", -200, 200, () -> config.combatHudOffsetX, value -> config.combatHudOffsetX = value, value -> value + "px", HeliumSliderWidgets.intAdapter());
            builder.intSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Y", -200, 200, () -> config.combatHudOffsetY, value -> config.combatHudOffsetY = value, value -> value + "px", HeliumSliderWidgets.intAdapter());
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
            builder.button(HeliumFeatureDetailScreen.Column.RIGHT, () -> Component.literal("Sound: " + HeliumCombatSounds.getSoundLabel(config.shieldReadySoundIndex)),
                    (s, button) -> {
                // Advances the sound index and wraps to 0 at getSoundCount, then relabels the
                // button right away.
                int next = config.shieldReadySoundIndex + 1;
                if (next >= HeliumCombatSounds.getSoundCount()) {
                    next = 0;
                }
                config.shieldReadySoundIndex = next;
                button.setMessage(Component.literal("Sound: " + HeliumCombatSounds.getSoundLabel(next)));
            });
            builder.floatSlider(HeliumFeatureDetailScreen.Column.LEFT, "Volume", 0f, 1.0f, () -> config.shieldReadySoundVolume, value -> config.shieldReadySoundVolume = value,
                    value -> String.format(Locale.ROOT, "%.2f", value), HeliumSliderWidgets.floatAdapter(2));
            builder.floatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Pitch", 0.5f, 2.0f, () -> config.shieldReadySoundPitch, value -> config.shieldReadySoundPitch = value,
                    value -> String.format(Locale.ROOT, "%.2f", value), HeliumSliderWidgets.floatAdapter(2));
            this.addMissingAutoGroupControls(builder, "shieldReadySound", "shieldReadySound", "shieldReadySoundIndex", "shieldReadySoundVolume", "shieldReadySoundPitch");
        });
    }

    private void openFpsSettings() {
        // One of several HUD elements that share openHudPlacementSettings; only the field names
        // and accessors differ.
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

    private void openHudPlacementSettings(String title, String groupKey, String enabledFieldName, String anchorFieldName,
                                          String xFieldName, String yFieldName,
                                          BooleanSupplier enabledGetter, Consumer<Boolean> enabledSetter,
                                          Supplier<Integer> anchorGetter, Consumer<Integer> anchorSetter,
                                          Supplier<Integer> xGetter, Consumer<Integer> xSetter,
                                          Supplier<Integer> yGetter, Consumer<Integer> ySetter) {
        // Shared layout for movable HUD elements: switch, anchor cycle 0..6, X in -400..400 and Y
        // in -300..300, the same ranges intRangeForField gives OffsetX and OffsetY fields. The
        // four field names are passed as handled, so only the group's other fields appear in the
        // leftover section.
        this.openFeatureSettings(title, "Only " + title + " controls live here.",
                (screen, builder) -> {
            builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", enabledGetter, enabledSetter);
            builder.cycle(HeliumFeatureDetailScreen.Column.RIGHT, "Anchor", anchorGetter, anchorSetter,
                    value -> Component.literal(HeliumUiUtils.getAnchorLabel(value)), List.of(0, 1, 2, 3, 4, 5, 6));
            builder.intSlider(HeliumFeatureDetailScreen.Column.LEFT, "X", -400, 400, xGetter, xSetter, value -> value + "px", HeliumSliderWidgets.intAdapter());
            builder.intSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Y", -300, 300, yGetter, ySetter, value -> value + "px", HeliumSliderWidgets.intAdapter());
            this.addMissingAutoGroupControls(builder, groupKey, enabledFieldName, anchorFieldName, xFieldName, yFieldName);
        });
    }

    private void openZoomSettings() { openFeatureSettings("Zoom", "Only zoom controls live here.", (screen, builder) -> {
        builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.zoomEnabled, value -> config.zoomEnabled = value);
        // Opens the standard controls screen as a child of the detail screen to rebind zoom; the
        // button text reads the current key through HeliumKeybinds.
        builder.button(HeliumFeatureDetailScreen.Column.RIGHT, () -> Component.literal("Zoom Key: " + HeliumKeybinds.getZoomKeyName()), (detailScreen, button) -> { if (minecraft != null) detailScreen.openChild(new ControlsScreen(detailScreen, minecraft.options)); });
        builder.percentFloatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Zoom Level", 0.1F, 1.0F, () -> config.zoomMultiplier, value -> config.zoomMultiplier = value);
        builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Scroll Zoom", () -> config.zoomScrollAdjustEnabled, value -> config.zoomScrollAdjustEnabled = value);
        builder.toggle(HeliumFeatureDetailScreen.Column.RIGHT, "Smoothing", () -> config.zoomSmoothEnabled, value -> config.zoomSmoothEnabled = value);
        builder.floatSlider(HeliumFeatureDetailScreen.Column.LEFT, "Zoom In", 0.0F, 1.0F, () -> config.zoomSmoothInTime, value -> config.zoomSmoothInTime = value, value -> String.format(Locale.ROOT, "%.0fms", value * 1000.0F), HeliumSliderWidgets.floatAdapter(2));
        builder.floatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Zoom Out", 0.0F, 1.0F, () -> config.zoomSmoothOutTime, value -> config.zoomSmoothOutTime = value, value -> String.format(Locale.ROOT, "%.0fms", value * 1000.0F), HeliumSliderWidgets.floatAdapter(2));
        builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Mouse Sens", () -> config.zoomMouseSensitivityEnabled, value -> config.zoomMouseSensitivityEnabled = value);
        builder.floatSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Sens Smooth", 0.0F, 1.0F, () -> config.zoomMouseSensitivitySmoothTime, value -> config.zoomMouseSensitivitySmoothTime = value, value -> String.format(Locale.ROOT, "%.0fms", value * 1000.0F), HeliumSliderWidgets.floatAdapter(2));
        // Zoom spans three group keys, so each gets its own leftover section.
        addMissingAutoGroupControls(builder, "zoom", "zoomEnabled", "zoomMultiplier", "zoomScrollAdjustEnabled");
        addMissingAutoGroupControls(builder, "zoomSmooth", "zoomSmoothEnabled", "zoomSmoothInTime", "zoomSmoothOutTime");
        addMissingAutoGroupControls(builder, "zoomMouse", "zoomMouseSensitivityEnabled", "zoomMouseSensitivitySmoothTime");
    }); }

    /**
     * Same placement layout as the HUD counters.
     */
    private void openQuickToggleBarSettings() { openHudPlacementSettings("Quick Toggle Bar", "quickToggleBar", "quickToggleBarEnabled", "quickToggleBarAnchor", "quickToggleBarOffsetX", "quickToggleBarOffsetY", () -> config.quickToggleBarEnabled, value -> config.quickToggleBarEnabled = value, () -> config.quickToggleBarAnchor, value -> config.quickToggleBarAnchor = value, () -> config.quickToggleBarOffsetX, value -> config.quickToggleBarOffsetX = value, () -> config.quickToggleBarOffsetY, value -> config.quickToggleBarOffsetY = value); }

    /**
     * The switch uses setOptimizationMasterEnabled, as the row toggle does.
     */
    private void openGlobalMasterSettings() { openFeatureSettings("Global Master", "Only the optimization master controls live here.", (screen, builder) -> builder.toggle(HeliumFeatureDetailScreen.Column.FULL, "Enabled", () -> config.enabled, config::setOptimizationMasterEnabled)); }

    private void openSimpleModeSettings() { openFeatureSettings("Simple Mode", "Only simple mode controls live here.", (screen, builder) -> builder.toggle(HeliumFeatureDetailScreen.Column.FULL, "Enabled", () -> config.uiSimpleMode, value -> config.uiSimpleMode = value)); }

    private void openHelpPanelSettings() { openFeatureSettings("Help Panels", "Only help panel controls live here.", (screen, builder) -> builder.toggle(HeliumFeatureDetailScreen.Column.FULL, "Enabled", () -> config.uiHelpPanels, value -> config.uiHelpPanels = value)); }

    private void openShowLibrariesSettings() { openFeatureSettings("Show Libraries", "Only installed-mod list controls live here.", (screen, builder) -> builder.toggle(HeliumFeatureDetailScreen.Column.FULL, "Enabled", () -> config.uiModsShowLibraries, value -> config.uiModsShowLibraries = value)); }

    /**
     * Keeps the idle cap at or below the active cap: lowering Active Cap below the idle value
     * pulls idle down with it, and Idle Cap is clamped to the active value, so asking for 90 with
     * an active cap of 60 stores 60.
     */
    private void openSmartFpsSettings() { openFeatureSettings("Smart FPS Limiter", "Only Smart FPS limiter controls live here.", (screen, builder) -> { builder.toggle(HeliumFeatureDetailScreen.Column.LEFT, "Enabled", () -> config.smartFpsLimiter, value -> config.smartFpsLimiter = value); builder.intSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Active Cap", 30, 260, () -> config.smartFpsActiveCap, value -> { config.smartFpsActiveCap = value; if (config.smartFpsIdleCap > value) config.smartFpsIdleCap = value; }, value -> value + " FPS", HeliumSliderWidgets.intAdapter()); builder.intSlider(HeliumFeatureDetailScreen.Column.LEFT, "Idle Cap", 10, 260, () -> config.smartFpsIdleCap, value -> config.smartFpsIdleCap = Math.min(value, config.smartFpsActiveCap), value -> value + " FPS", HeliumSliderWidgets.intAdapter()); builder.intSlider(HeliumFeatureDetailScreen.Column.RIGHT, "Idle Delay", 500, 10000, () -> config.smartFpsIdleDelayMs, value -> config.smartFpsIdleDelayMs = value, value -> value + "ms", HeliumSliderWidgets.intAdapter()); addMissingAutoGroupControls(builder, "smartFps", "smartFpsLimiter", "smartFpsActiveCap", "smartFpsIdleCap", "smartFpsIdleDelayMs");
    }); }

    private void openFocusModeSettings() { openFeatureSettings("Focus Mode", "Only Focus Mode controls live here.", (screen, builder) -> builder.toggle(HeliumFeatureDetailScreen.Column.FULL, "Enabled", () -> config.focusModeEnabled, value -> config.focusModeEnabled = value)); }

    private void openTexturePackEditorSettings() { openScreen(new HeliumResourcePackCreatorScreen(this)); }

    private void openVanillaResourcePackScreen(HeliumFeatureDetailScreen detailScreen) { if (minecraft == null) return; detailScreen.openChild(new PackSelectionScreen(minecraft.getResourcePackRepository(), repository -> { minecraft.options.updateResourcePacks(repository); minecraft.reloadResourcePacks(); }, minecraft.getResourcePackDirectory(), Component.translatable("resourcePack.title"))); }

    private void openResourcePackFolder() { if (minecraft != null) Util.getPlatform().openPath(minecraft.getResourcePackDirectory()); }

    /**
     * Null or unrecognised modes display as Biome.
     */
    private Component formatBiomeFogMode(String id) { return switch (id == null ? "biome" : id.toLowerCase(Locale.ROOT)) { case "global" -> Component.literal("Global Color"); case "tint" -> Component.literal("Tint Existing"); default -> Component.literal("Biome"); }; }

    /**
     * Adapter from four channel accessors to one FULL-width color picker.
     */
    private void addRgbaControls(HeliumFeatureDetailScreen.Builder builder, String title, Supplier<Integer> redGetter, Consumer<Integer> redSetter, Supplier<Integer> greenGetter, Consumer<Integer> greenSetter, Supplier<Integer> blueGetter, Consumer<Integer> blueSetter, Supplier<Integer> alphaGetter, Consumer<Integer> alphaSetter) { builder.colorPicker(HeliumFeatureDetailScreen.Column.FULL, title, redGetter, redSetter, greenGetter, greenSetter, blueGetter, blueSetter, alphaGetter, alphaSetter); }

    /**
     * Saves tab, query and scroll first so returning from the mod's config finds the menu as it
     * was; does nothing while minecraft is unset.
     */
    private void openModTarget(NorteToConfigBridge.ModTarget modTarget) { if (minecraft == null) return; saveMenuState(); minecraft.setScreen(new HeliumEmbeddedModConfigScreen(this, modTarget)); }

    /**
     * Same save-then-switch step for every child screen; nothing happens while minecraft is null.
     */
    private void openScreen(Screen screen) { if (minecraft != null) { saveMenuState(); minecraft.setScreen(screen); } }

    /**
     * The palette is resolved from config on every call, so a theme change takes effect on the
     * next frame without rebuilding the screen.
     */
    private HeliumUiTheme.Palette menuPalette() { return HeliumUiUtils.resolveConfiguredPalette(config); }

    private int menuPanelBorder() { return menuPalette().panelBorder; }

    /**
     * The panel fill is the palette's two panel colors mixed 55% of the way from top to bottom;
     * the header uses 45% of its pair.
     */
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

    /**
     * The palette's knob color doubles as the menu's white for titles, selected tabs and button
     * labels.
     */
    private int menuWhite() { return menuPalette().toggleKnobOn; }

    /**
     * The border is a rounded rectangle one pixel larger than the panel, drawn first so the panel
     * covers its middle; then the header separator at 100 pixels and the sidebar divider.
     */
    private void renderShell(GuiGraphicsExtractor context) { fillRoundedRect(context, panelX - 1, panelY - 1, panelX + panelWidth + 1, panelY + panelHeight + 1, menuPanelBorder(), 5); fillRoundedRect(context, panelX, panelY, panelX + panelWidth, panelY + panelHeight, menuPanelBg(), 4); context.fill(panelX, panelY + 100, panelX + panelWidth, panelY + 100 + 1, menuLine()); context.fill(panelX + layoutSidebarWidth, panelY + 100, panelX + layoutSidebarWidth + 1, panelY + panelHeight, menuLine()); }

    /**
     * Header word drawn at 2.55 times font size; the Menu Settings button geometry matches what
     * mouseClicked tests.
     */
    private void renderHeader(GuiGraphicsExtractor context, double mouseX, double mouseY) { context.fill(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + 100, menuHeaderBg()); drawScaledText(context, HeliumBranding.headerWord(), panelX + 36, panelY + 34, menuText(), 2.55F); renderInfoButton(context, "Menu Settings", menuSettingsButtonX(), menuSettingsButtonY(), 190, 44, mouseX, mouseY, true); }

    /**
     * Right-aligned inside the padding with 12 extra pixels: 46 + 1170 - 18 - 190 - 12 = 996 in
     * the updateLayout example.
     */
    private int menuSettingsButtonX() { return panelX + panelWidth - layoutOuterPad - 190 - 12; }

    private int menuSettingsButtonY() { return panelY + 28; }

    /**
     * Hit box and background share the geometry mouseClicked tests; a color of 0 means no
     * background for a tab that is neither selected nor hovered.
     */
    private void renderSidebar(GuiGraphicsExtractor context, double mouseX, double mouseY) { context.fill(sidebarX + 1, sidebarY, sidebarX + layoutSidebarWidth, panelY + panelHeight - 1, 0x470A0C10); for (Tab tab : visibleTabs()) { int y = tabY(tab); boolean selected = activeTab == tab; boolean hover = isInside(mouseX, mouseY, sidebarX + 18, y, layoutSidebarWidth - 36, 54); int color = selected ? menuAccent() : (hover ? HeliumUiUtils.applyAlpha(menuPalette().cardBgHover, 0.58F) : 0); if (color != 0) fillRoundedRect(context, sidebarX + 18, y, sidebarX + layoutSidebarWidth - 18, y + 54, color, 5); int iconColor = selected ? menuWhite() : menuTextMuted(); drawTabIcon(context, tab, sidebarX + 44, y + 11, iconColor); text(context, tabLabel(tab), sidebarX + 88, y + 22, selected ? menuWhite() : menuTextMuted(), false); } }

    /**
     * Slots are 64 pixels apart: SETTINGS, ordinal 6, sits at sidebarY + 18 + 384.
     */
    private int tabY(Tab tab) { return sidebarY + 18 + tabDisplayIndex(tab) * 64; }

    // In the Grass-Top-only menu the single visible tab takes the first slot.
    private int tabDisplayIndex(Tab tab) { if (isGrassTopOnlyMenu()) return 0; return tab.ordinal(); }

    /**
     * In the grass-top-only menu only the forced tab is listed and clickable.
     */
    private Tab[] visibleTabs() { return isGrassTopOnlyMenu() ? new Tab[]{GRASSTOP_ONLY_TAB} : Tab.values(); }

    /**
     * Read on every call, so the menu mode follows HeliumBranding on each frame and click.
     */
    private boolean isGrassTopOnlyMenu() { return HeliumBranding.isGrassTop(); }

    private String tabLabel(Tab tab) { return isGrassTopOnlyMenu() && tab == GRASSTOP_ONLY_TAB ? "Grass-Top" : tab.label; }

    private String activeTabTitle() { return isGrassTopOnlyMenu() ? "Grass-Top" : activeTab.title; }

    /**
     * Title, search box, a separator line, then the clipped row list and the scrollbar. The
     * scissor rectangle is clamped to the virtual screen and enabled only if it has area, and the
     * finally block disables it even if a row throws. The empty message shows whenever visibleRows
     * is empty, whether from a search or a tab without rows.
     */
    private void renderContent(GuiGraphicsExtractor context, double mouseX, double mouseY, int rawMouseX, int rawMouseY, float delta) { text(context, activeTabTitle(), contentX + 24, contentY + 26, menuWhite(), false); renderSearch(context, mouseX, mouseY, rawMouseX, rawMouseY, delta); int rowX = rowX(); int rowWidth = rowWidth(); context.fill(rowX + 4, listTop - 1, rowX + rowWidth - 4, listTop, menuLine()); int scissorLeft = Math.max(0, rowX - 2); int scissorTop = Math.max(0, listTop); int scissorRight = Math.min(virtualWidth, rowX + rowWidth + 2); int scissorBottom = Math.min(virtualHeight, listBottom); boolean clipped = scissorRight > scissorLeft && scissorBottom > scissorTop; if (clipped) context.enableScissor(scissorLeft, scissorTop, scissorRight, scissorBottom); try { for (int i = 0; i < visibleRows.size(); i++) { int y = Math.round(listTop + i * 82 - scrollOffset); if (y + 82 <= listTop || y >= listBottom) continue; renderRow(context, visibleRows.get(i), rowX, y, rowWidth, 82, mouseX, mouseY); } if (visibleRows.isEmpty()) text(context, "No modules match your search.", contentX + 24, listTop + 28, menuTextMuted(), false); } finally { if (clipped) context.disableScissor(); } renderListScrollbar(context); }

    /**
     * Thumb height is the visible fraction of the track, at least 24, and its position is the
     * scroll fraction of the remaining travel. With a 410 pixel viewport and 12 rows (984), the
     * track is 398, the thumb round(398 * 410 / 984) = 166, the travel 232, and at scrollOffset
     * 246 of 574 the thumb sits 99 below the track top. rowsHeight is kept above the viewport so
     * the fraction stays below 1.
     */
    private void renderListScrollbar(GuiGraphicsExtractor context) { if (maxScroll <= 0.0F) return; int trackX = contentX + contentWidth - 9; int trackY = listTop + 6; int trackHeight = Math.max(24, listBottom - listTop - 12); int viewportHeight = Math.max(1, listBottom - listTop); int rowsHeight = Math.max(viewportHeight + 1, visibleRows.size() * 82); int thumbHeight = Math.max(24, Math.round(trackHeight * ((float) viewportHeight / rowsHeight))); int thumbTravel = Math.max(0, trackHeight - thumbHeight); int thumbY = trackY + Math.round(thumbTravel * (scrollOffset / maxScroll)); fillRoundedRect(context, trackX, trackY, trackX + 4, trackY + trackHeight, HeliumUiUtils.applyAlpha(menuPalette().sliderTrack, 0.44F), 2); fillRoundedRect(context, trackX - 1, thumbY, trackX + 5, thumbY + thumbHeight, HeliumUiUtils.applyAlpha(menuAccent(), 0.74F), 3); }

    /**
     * The placeholder shows only when the query is blank and the box unfocused, and the widget is
     * drawn only otherwise, so the two never overlap. The widget is repositioned and recolored
     * every frame so layout and palette changes apply, and it receives the mouse in virtual
     * coordinates.
     */
    private void renderSearch(GuiGraphicsExtractor context, double mouseX, double mouseY, int rawMouseX, int rawMouseY, float delta) { boolean hover = isInside(mouseX, mouseY, searchX, searchY, layoutSearchWidth, 40); int border = searchFocused ? menuAccent() : (hover ? 0x99595D66 : 0x73383B42); fillRoundedRect(context, searchX - 1, searchY - 1, searchX + layoutSearchWidth + 1, searchY + 40 + 1, border, 5); fillRoundedRect(context, searchX, searchY, searchX + layoutSearchWidth, searchY + 40, menuInputBg(), 4); if (searchQuery.isBlank() && !searchFocused) text(context, "Search...", searchFieldX(), searchTextY(), menuTextDim(), false); drawSearchIcon(context, searchX + layoutSearchWidth - 28, searchY + 12, hover ? menuText() : menuTextDim()); if (searchFieldWidget != null) { positionSearchField(); searchFieldWidget.setTextColor(menuText()); searchFieldWidget.setTextColorUneditable(menuTextMuted()); searchFieldWidget.setFocused(searchFocused); } if (searchFieldWidget != null && (!searchQuery.isBlank() || searchFocused)) searchFieldWidget.extractRenderState(context, Math.round(rawMouseX / uiScale), Math.round(rawMouseY / uiScale), delta); }

    /**
     * The background switches on hover; the icon box spans 24..78, title and description start at
     * +92, and the description is cut with an ellipsis to width - 240. The switch is drawn only
     * for rows with state, and every row ends with a > marker.
     */
    private void renderRow(GuiGraphicsExtractor context, ModuleRow row, int x, int y, int width, int height, double mouseX, double mouseY) { boolean hover = isInside(mouseX, mouseY, x, y, width, height); context.fill(x, y, x + width, y + height - 1, menuRowBg(hover)); context.fill(x, y + height - 1, x + width, y + height, menuLine()); fillRoundedRect(context, x + 24, y + 16, x + 78, y + 66, HeliumUiUtils.applyAlpha(menuPalette().cardBgActive, 0.54F), 5); drawRowIcon(context, row.icon, row.iconText, x + 34, y + 24); text(context, row.title, x + 92, y + 22, menuWhite(), false); text(context, fit(row.description, width - 240), x + 92, y + 48, menuTextMuted(), false); if (row.state != null) renderToggle(context, x + width - 102, y + 27, row.state.getAsBoolean()); text(context, ">", x + width - 34, y + 35, menuText(), false); }

    /**
     * A 48 by 26 track with full rounding; the 18 pixel knob sits 4 pixels in from the top, at x +
     * 26 when on and x + 4 when off.
     */
    private void renderToggle(GuiGraphicsExtractor context, int x, int y, boolean enabled) { fillRoundedRect(context, x, y, x + 48, y + 26, enabled ? menuAccent() : menuToggleOff(), 13); int knobX = enabled ? x + 26 : x + 4; fillRoundedRect(context, knobX, y + 4, knobX + 18, y + 22, menuWhite(), 9); }

    private void renderInfoPanel(GuiGraphicsExtractor context, double mouseX, double mouseY) {
        if (!showInfoPanel) return;
        // The column stops layoutOuterPad above the panel bottom, matching the button position
        // mouseClicked uses.
        fillRoundedRect(context, infoX - 1, infoY - 1, infoX + layoutInfoWidth + 1, infoY + infoHeight - layoutOuterPad + 1, menuLine(), 6);
        fillRoundedRect(context, infoX, infoY, infoX + layoutInfoWidth, infoY + infoHeight - layoutOuterPad, HeliumUiUtils.applyAlpha(menuPalette().cardBgActive, 0.66f), 6);

        text(context, "Info", infoX + 20, infoY + 30, menuAccentBright(), false);

        if (isGrassTopOnlyMenu()) {
            text(context, "Grass-Top keeps engine", infoX + 20, infoY + 74, menuTextMuted(), false);
            text(context, "optimization settings", infoX + 20, infoY + 102, menuTextMuted(), false);
            text(context, "in one focused config", infoX + 20, infoY + 130, menuTextMuted(), false);
            text(context, "surface.", infoX + 20, infoY + 158, menuTextMuted(), false);
        } else {
            text(context, "Helium is a lightweight", infoX + 20, infoY + 74, menuTextMuted(), false);
            text(context, "Minecraft mod menu", infoX + 20, infoY + 102, menuTextMuted(), false);
            text(context, "built for simplicity and", infoX + 20, infoY + 130, menuTextMuted(), false);
            text(context, "customization.", infoX + 20, infoY + 158, menuTextMuted(), false);
        }

        text(context, "Made for Minecraft", infoX + 20, infoY + 214, menuTextMuted(), false);
        // Shows the word Minecraft when the loader reports no minecraft container.
        text(context, getMinecraftVersion(), infoX + 20, infoY + 242, menuTextMuted(), false);

        int editHudY = infoY + infoHeight - layoutOuterPad - 56;
        // Same position as the mouseClicked hit box; the label reads Engine Settings in the
        // grass-top-only menu, where the button opens grasstop settings instead of the HUD editor.
        renderInfoButton(context, isGrassTopOnlyMenu() ? "Engine Settings" : "Edit HUD", infoX + 20, editHudY, layoutInfoWidth - 40, 50, mouseX, mouseY, true);
    }

    private void renderInfoButton(GuiGraphicsExtractor context, String label, int x, int y, int width, int height, double mouseX, double mouseY, boolean primary) {
        boolean hover = isInside(mouseX, mouseY, x, y, width, height);
        // Primary buttons get a faded accent border and brighten on hover; non-primary ones use
        // fixed colors and a [] marker at the right.
        fillRoundedRect(context, x - 1, y - 1, x + width + 1, y + height + 1, primary ? HeliumUiUtils.applyAlpha(menuAccent(), 0.32f) : 0x66383B42, 4);
        fillRoundedRect(context, x, y, x + width, y + height, primary ? (hover ? menuAccentBright() : menuAccent()) : (hover ? 0x6E20242B : 0x4A111418), 4);
        centeredText(context, label, x + width / 2, y + (height - font.lineHeight) / 2 + 1, menuWhite());
        if (!primary) {
            text(context, "[]", x + width - 38, y + (height - font.lineHeight) / 2 + 1, menuWhite(), false);
        }
    }

    private void renderCloseHint(GuiGraphicsExtractor context) {
        String left = "Press ";
        String key = "SHIFT";
        String right = " to close";
        // Widths are measured on the raw strings, which are drawn directly rather than through
        // text, so no branding rewrite changes them.
        int total = font.width(left) + font.width(key) + font.width(right);
        int x = virtualWidth / 2 - total / 2;
        // Centred horizontally in virtual pixels, 50 above the panel but at least 12 from the top.
        int y = Math.max(12, panelY - 50);

        context.pose().pushMatrix();
        try {
            // Called before the main pose scale, so it applies uiScale itself to use the same
            // virtual coordinates.
            context.pose().scale(uiScale, uiScale);
            context.text(font, Component.literal(left), x, y, menuText(), false);
            context.text(font, Component.literal(key), x + font.width(left), y, menuAccentBright(), false);
            context.text(font, Component.literal(right), x + font.width(left) + font.width(key), y, menuText(), false);
        } finally {
            context.pose().popMatrix();
        }
    }

    private void text(GuiGraphicsExtractor context, String text, int x, int y, int color, boolean shadow) {
        // All menu text passes through HeliumBranding.apply before drawing.
        context.text(font, Component.literal(HeliumBranding.apply(text)), x, y, color, shadow);
    }

    private void centeredText(GuiGraphicsExtractor context, String text, int centerX, int y, int color) {
        context.centeredText(font, Component.literal(HeliumBranding.apply(text)), centerX, y, color);
    }

    private void drawScaledText(GuiGraphicsExtractor context, String text, int x, int y, int color, float scale) {
        String brandedText = HeliumBranding.apply(text);
        context.pose().pushMatrix();
        try {
            // Translate before scale so the text grows from (x, y) instead of having its position
            // scaled too.
            context.pose().translate(x, y);
            context.pose().scale(scale, scale);
            context.text(font, Component.literal(brandedText), 0, 0, color, false);
        } finally {
            context.pose().popMatrix();
        }
    }

    private String fit(String text, int maxWidth) {
        String brandedText = HeliumBranding.apply(text);
        // Measures the branded text, since that is what gets drawn. When too wide, it keeps as
        // much as fits in maxWidth minus the ellipsis width and appends three dots, so the result
        // stays within maxWidth.
        if (font.width(brandedText) <= maxWidth) return brandedText;
        String ellipsis = "...";
        int limit = Math.max(0, maxWidth - font.width(ellipsis));
        String out = font.plainSubstrByWidth(brandedText, limit);
        return out + ellipsis;
    }

    private void drawCloudLogo(GuiGraphicsExtractor context, int x, int y, int color) {
        fillRoundedRect(context, x + 5, y + 34, x + 72, y + 56, color, 10);
        fillRoundedRect(context, x + 18, y + 16, x + 48, y + 56, color, 16);
        fillRoundedRect(context, x + 44, y + 28, x + 82, y + 56, color, 14);
        fillRoundedRect(context, x, y + 42, x + 88, y + 64, color, 11);
        fillRoundedRect(context, x + 4, y + 36, x + 42, y + 60, 0x665E3E96, 10);
    }

    private void drawTabIcon(GuiGraphicsExtractor context, Tab tab, int x, int y, int color) {
        drawIconTexture(context, tabIconTexture(tab), x, y, 32);
    }

    private void drawRowIcon(GuiGraphicsExtractor context, Icon icon, String iconText, int x, int y) {
        if (icon == Icon.GRASSTOP) {
            // GRASSTOP rows draw the logo scaled from its full 1080 pixel source to 44 pixels; all
            // others draw their 48 pixel icon texture at 44.
            context.blit(RenderPipelines.GUI_TEXTURED, GRASSTOP_LOGO, x + 4, y + 4, 0f, 0f, 44, 44, 1080, 1080, 1080, 1080, -1);
            return;
        }
        drawIconTexture(context, icon.texture, x + 2, y + 2, 44);
    }

    private Identifier tabIconTexture(Tab tab) {
        return switch (tab) {
            // ALL has no icon of its own and reuses the mods icon.
            case ALL -> TAB_MODS_ICON;
            case MODS -> TAB_MODS_ICON;
            case COSMETICS -> TAB_COSMETICS_ICON;
            case WORLD -> TAB_WORLD_ICON;
            case HUD -> TAB_HUD_ICON;
            case KEYBINDS -> TAB_KEYBINDS_ICON;
            case SETTINGS -> TAB_SETTINGS_ICON;
        };
    }

    private void drawIconTexture(GuiGraphicsExtractor context, Identifier texture, int x, int y, int size) {
        // The whole 48 by 48 source texture is drawn stretched into a size by size square.
        context.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0f, 0f, size, size, 48, 48, 48, 48, -1);
    }

    private void drawModBadge(GuiGraphicsExtractor context, int x, int y, String label) {
        String text = label == null || label.isBlank() ? "MD" : label.trim().toUpperCase(Locale.ROOT);
        if (text.length() > 3) text = text.substring(0, 3);

        fillRoundedRect(context, x, y, x + 44, y + 44, 0xFF2B3340, 7);
        fillRoundedRect(context, x + 3, y + 3, x + 41, y + 41, 0xFF101720, 5);
        context.fill(x + 7, y + 8, x + 12, y + 36, 0xFF6B46A4);
        context.fill(x + 16, y + 9, x + 34, y + 13, 0xFF8C99AD);
        context.fill(x + 16, y + 31, x + 37, y + 35, 0xFF434D5D);
        context.fill(x + 31, y + 3, x + 41, y + 13, 0xFF3A4658);
        context.fill(x + 35, y + 7, x + 41, y + 13, 0xFF171F2B);
        context.fill(x + 15, y + 17, x + 19, y + 21, 0xFF34E36B);
        context.fill(x + 25, y + 17, x + 29, y + 21, 0xFF34E36B);
        context.fill(x + 20, y + 24, x + 24, y + 28, 0xFF34E36B);

        int textWidth = font.width(text);
        context.text(font, Component.literal(text), x + (44 - textWidth) / 2, y + 18, 0xFFEDECF2, false);
    }

    private void drawSearchIcon(GuiGraphicsExtractor context, int x, int y, int color) {
        drawIconTexture(context, SEARCH_ICON, x, y - 2, 20);
    }

    private void drawMagnifier(GuiGraphicsExtractor context, int x, int y, int color) {
        fillRoundedRect(context, x + 1, y + 1, x + 31, y + 31, color, 15);
        fillRoundedRect(context, x + 6, y + 6, x + 26, y + 26, 0xFF111820, 10);
        context.fill(x + 25, y + 26, x + 33, y + 31, color);
        context.fill(x + 31, y + 31, x + 41, y + 37, color);
        context.fill(x + 12, y + 11, x + 18, y + 14, 0xAAFFFFFF);
    }

    private void drawSpeaker(GuiGraphicsExtractor context, int x, int y, int color) {
        int dark = HeliumUiUtils.lerpColor(color, 0xFF000000, 0.35f);
        context.fill(x + 3, y + 14, x + 12, y + 26, color);
        context.fill(x + 12, y + 9, x + 22, y + 31, dark);
        context.fill(x + 22, y + 15, x + 27, y + 25, HeliumUiUtils.lerpColor(color, 0xFF000000, 0.18f));
        context.fill(x + 31, y + 15, x + 34, y + 25, color);
        context.fill(x + 38, y + 10, x + 41, y + 30, color);
        context.fill(x + 42, y + 5, x + 45, y + 35, color);
    }

    private void drawCube(GuiGraphicsExtractor context, int x, int y, int color) {
        int dark = HeliumUiUtils.lerpColor(color, 0xFF000000, 0.28f);
        int light = HeliumUiUtils.lerpColor(color, 0xFFFFFFFF, 0.20f);
        int edge = HeliumUiUtils.lerpColor(color, 0xFFFFFFFF, 0.38f);
        context.fill(x + 14, y + 7, x + 32, y + 12, light);
        context.fill(x + 9, y + 12, x + 38, y + 19, light);
        context.fill(x + 8, y + 19, x + 25, y + 36, color);
        context.fill(x + 25, y + 19, x + 41, y + 36, dark);
        context.fill(x + 12, y + 36, x + 37, y + 41, HeliumUiUtils.lerpColor(color, 0xFF000000, 0.18f));
        context.fill(x + 24, y + 20, x + 27, y + 36, edge);
        context.fill(x + 12, y + 18, x + 35, y + 21, edge);
    }

    private void drawShirt(GuiGraphicsExtractor context, int x, int y, int color) {
        int dark = HeliumUiUtils.lerpColor(color, 0xFF000000, 0.22f);
        context.fill(x + 14, y + 9, x + 34, y + 39, color);
        context.fill(x + 5, y + 14, x + 17, y + 27, color);
        context.fill(x + 31, y + 14, x + 43, y + 27, color);
        context.fill(x + 18, y + 9, x + 30, y + 16, 0xFF10151C);
        context.fill(x + 14, y + 34, x + 34, y + 39, dark);
        context.fill(x + 20, y + 18, x + 28, y + 22, HeliumUiUtils.lerpColor(color, 0xFFFFFFFF, 0.20f));
    }

    private void drawGlobe(GuiGraphicsExtractor context, int x, int y, int color) {
        fillRoundedRect(context, x + 5, y + 3, x + 43, y + 41, color, 19);
        fillRoundedRect(context, x + 10, y + 8, x + 38, y + 36, 0xFF111820, 14);
        context.fill(x + 23, y + 6, x + 26, y + 38, color);
        context.fill(x + 8, y + 21, x + 40, y + 24, color);
        context.fill(x + 14, y + 13, x + 24, y + 17, 0xFF4FE071);
        context.fill(x + 28, y + 16, x + 34, y + 20, 0xFF4FE071);
        context.fill(x + 18, y + 28, x + 27, y + 32, 0xFF4FE071);
        context.fill(x + 29, y + 30, x + 35, y + 34, 0xFF4FE071);
    }

    private void drawMonitor(GuiGraphicsExtractor context, int x, int y, int color) {
        fillRoundedRect(context, x + 3, y + 4, x + 43, y + 31, color, 4);
        context.fill(x + 7, y + 8, x + 39, y + 26, 0xFF10151B);
        context.fill(x + 10, y + 11, x + 22, y + 14, 0x664FE071);
        context.fill(x + 10, y + 17, x + 34, y + 20, 0x334FE071);
        context.fill(x + 21, y + 31, x + 25, y + 38, color);
        context.fill(x + 13, y + 38, x + 33, y + 41, color);
    }

    private void drawKeyboard(GuiGraphicsExtractor context, int x, int y, int color) {
        fillRoundedRect(context, x + 2, y + 8, x + 44, y + 34, color, 4);
        context.fill(x + 6, y + 12, x + 40, y + 29, 0xFF10151B);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 6; col++) {
                context.fill(x + 9 + col * 5, y + 14 + row * 4, x + 12 + col * 5, y + 16 + row * 4, color);
            }
        }
        context.fill(x + 18, y + 26, x + 31, y + 28, color);
        context.fill(x + 8, y + 31, x + 38, y + 34, HeliumUiUtils.lerpColor(color, 0xFF000000, 0.2f));
    }

    private void drawGear(GuiGraphicsExtractor context, int x, int y, int color) {
        fillRoundedRect(context, x + 10, y + 10, x + 36, y + 36, color, 13);
        fillRoundedRect(context, x + 18, y + 18, x + 28, y + 28, 0xFF10151B, 5);
        context.fill(x + 21, y + 2, x + 26, y + 13, color);
        context.fill(x + 21, y + 33, x + 26, y + 44, color);
        context.fill(x + 2, y + 21, x + 13, y + 26, color);
        context.fill(x + 33, y + 21, x + 44, y + 26, color);
        context.fill(x + 8, y + 8, x + 15, y + 15, color);
        context.fill(x + 31, y + 8, x + 38, y + 15, color);
        context.fill(x + 8, y + 31, x + 15, y + 38, color);
        context.fill(x + 31, y + 31, x + 38, y + 38, color);
    }

    private void drawPerformanceIcon(GuiGraphicsExtractor context, int x, int y, int color) {
        int dark = HeliumUiUtils.lerpColor(color, 0xFF000000, 0.28f);
        fillRoundedRect(context, x + 2, y + 3, x + 42, y + 30, color, 4);
        context.fill(x + 6, y + 7, x + 38, y + 26, 0xFF10151B);
        context.fill(x + 10, y + 22, x + 14, y + 25, color);
        context.fill(x + 14, y + 18, x + 18, y + 21, color);
        context.fill(x + 18, y + 18, x + 22, y + 21, color);
        context.fill(x + 22, y + 13, x + 26, y + 16, color);
        context.fill(x + 26, y + 13, x + 30, y + 16, color);
        context.fill(x + 30, y + 16, x + 34, y + 19, color);
        context.fill(x + 20, y + 30, x + 24, y + 37, color);
        context.fill(x + 12, y + 37, x + 32, y + 40, dark);
    }

    private void drawCrosshairIcon(GuiGraphicsExtractor context, int x, int y, int color) {
        context.fill(x + 23, y + 5, x + 27, y + 20, color);
        context.fill(x + 23, y + 32, x + 27, y + 47, color);
        context.fill(x + 5, y + 23, x + 20, y + 27, color);
        context.fill(x + 32, y + 23, x + 47, y + 27, color);
        context.fill(x + 23, y + 23, x + 27, y + 27, 0xFFFFFFFF);
        context.fill(x + 24, y + 24, x + 26, y + 26, 0xFF10151B);
    }

    private void drawHeartIcon(GuiGraphicsExtractor context, int x, int y, int color) {
        int light = HeliumUiUtils.lerpColor(color, 0xFFFFFFFF, 0.22f);
        int dark = HeliumUiUtils.lerpColor(color, 0xFF000000, 0.16f);
        fillRoundedRect(context, x + 3, y + 5, x + 20, y + 23, light, 8);
        fillRoundedRect(context, x + 20, y + 5, x + 39, y + 23, color, 8);
        context.fill(x + 7, y + 20, x + 36, y + 31, color);
        context.fill(x + 12, y + 31, x + 31, y + 37, color);
        context.fill(x + 17, y + 37, x + 26, y + 42, dark);
        context.fill(x + 11, y + 12, x + 18, y + 16, 0xAAFFFFFF);
    }

    private void drawSparkIcon(GuiGraphicsExtractor context, int x, int y, int color) {
        int warm = HeliumUiUtils.lerpColor(color, 0xFFFF8A00, 0.30f);
        context.fill(x + 23, y + 4, x + 28, y + 46, color);
        context.fill(x + 5, y + 23, x + 46, y + 28, color);
        context.fill(x + 13, y + 12, x + 38, y + 17, warm);
        context.fill(x + 13, y + 34, x + 38, y + 39, warm);
        context.fill(x + 18, y + 18, x + 34, y + 34, 0x88FFEFA5);
        context.fill(x + 7, y + 8, x + 11, y + 17, color);
        context.fill(x + 4, y + 11, x + 14, y + 15, color);
    }

    private void fillRoundedRect(GuiGraphicsExtractor context, int x1, int y1, int x2, int y2, int color, int radius) {
        // The corner radius passes through HeliumUiUtils.scaleRadius with the config, so the drawn
        // radius depends on config as well as on the requested value.
        HeliumUiUtils.fillRoundedRect(context, x1, y1, x2, y2, color, HeliumUiUtils.scaleRadius(radius, config));
    }

    // Horizontal inset of a rounded corner at the given row, from the circle equation.
    private int getRoundedInset(int radius, int rowFromTop) {
        double yn = (radius - rowFromTop - 0.5) / radius;
        double xn = Math.sqrt(Math.max(0.0, 1.0 - yn * yn));
        return Math.max(0, (int) Math.floor((1.0 - xn) * radius));
    }

    private boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Both edges are inclusive, so a box at x 10 with width 20 accepts 10 through 30; where
        // two hit boxes touch, the order of tests in mouseClicked decides.
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    private String getHeliumVersion() {
        return HeliumBranding.version();
    }

    private String getMinecraftVersion() {
        // Reads the friendly version string of the minecraft mod container from Fabric Loader, or
        // returns the word Minecraft when no such container is found.
        return FabricLoader.getInstance()
                .getModContainer("minecraft")
                .map(container -> container.getMetadata().getVersion().getFriendlyString())
                .orElse("Minecraft");
    }
}
