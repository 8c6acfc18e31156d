/*
 * Provides an in-game editor for per-item, per-pose first-person held-item transforms, drawn
 * entirely by hand on one screen whose only widget is a search EditBox. updateLayout turns the
 * window size into a uiScale and a virtual canvas. Every hit test divides the mouse position by
 * that scale, and rendering pushes the same scale onto the pose stack, so drawing and clicking
 * share one coordinate space. The left column browses registry items, the middle column lists
 * configured entries, and the right column edits the selected entry's transform through presets,
 * sliders and step buttons. Each edit rewrites configuredItems, pushes it into HeliumConfig
 * through syncConfiguredItems and schedules a save. Closing the screen saves at once and returns
 * to the parent screen.
 */
package org.norteto.helium.client.screen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.item.TrackingItemStackRenderState;
import net.minecraft.client.renderer.state.gui.GuiItemRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.norteto.helium.client.HeliumBranding;
import org.norteto.helium.client.HeliumGuiSounds;
import org.norteto.helium.client.HeliumHeldItemTransforms;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.norteto.helium.mixincurrent.GuiGraphicsExtractorAccessor;
import org.joml.Matrix3x2f;
import org.lwjgl.glfw.GLFW;

/**
 * All geometry lives in int fields that updateLayout recomputes at the start of init, of every
 * left click and of every frame. This lets helpers such as sliderY or clearAllY read those fields
 * without passing geometry around. A new control must take its rectangle from these fields. It
 * must also be tested in mouseClicked at the right point in the order, because the first target
 * hit consumes the click.
 */
public class HeliumHeldItemTransformScreen extends Screen {
    /**
     * The panel is designed at 1280x760 virtual pixels and is never drawn larger. The MIN sizes
     * are what updateLayout keeps unless the canvas minus its margins is smaller still.
     */
    private static final int DESIGN_PANEL_WIDTH = 1280;
    private static final int DESIGN_PANEL_HEIGHT = 760;
    private static final int MIN_PANEL_WIDTH = 980;
    private static final int MIN_PANEL_HEIGHT = 560;
    private static final int HEADER_HEIGHT = 54;
    private static final int FOOTER_HEIGHT = 40;
    private static final int OUTER_PAD = 10;
    private static final int GAP = 8;
    private static final int SEARCH_HEIGHT = 32;
    private static final int CATEGORY_HEIGHT = 30;
    private static final int ITEM_CELL_WIDTH = 56;
    private static final int ITEM_CELL_HEIGHT = 52;
    private static final int SELECTED_ROW_HEIGHT = 58;
    private static final int BUTTON_HEIGHT = 34;
    /**
     * This is the base of the desired scale in updateLayout, where it is multiplied by the user's
     * pixel scale factor and divided by 1.14.
     */
    private static final float UI_SCALE = 0.74F;

    /**
     * Colors are packed ARGB with alpha in the top byte. Many of them go through the HeliumUiUtils
     * themed* helpers before they are drawn, rather than being drawn directly.
     */
    private static final int TEXT = 0xFFF2F1F6;
    private static final int TEXT_MUTED = 0xFFC4BDCA;
    private static final int TEXT_DIM = 0xFF8D8795;
    private static final int TEXT_GREEN = 0xFF9EF35B;
    private static final int PANEL_BG = 0xA30A0E14;
    private static final int HEADER_BG = 0xA811151C;
    private static final int CARD_BG = 0x6211161D;
    private static final int CARD_HOVER = 0x8A1A202A;
    private static final int INPUT_BG = 0x7210141A;
    private static final int LINE = 0x5935383F;
    private static final int PANEL_BORDER = 0x8A363941;
    private static final int DANGER = 0xFFFF5D5D;
    private static final int WHITE = 0xFFFFFFFF;

    private final Screen parent;
    private final HeliumConfig config;
    /**
     * Holds one entry per registered item except air, built once per screen instance by loadItems
     * and sorted by lowercased display name. visibleItems is the filtered subset shown in the
     * grid, rebuilt after any change to the search, the category or the configured set.
     */
    private final List<ItemChoice> allItems = new ArrayList<>();
    private final List<ItemChoice> visibleItems = new ArrayList<>();
    /**
     * Working copy of the overrides stored in config, reloaded on every init. Its order is the
     * order of the Added Items list, and it is the list handed to writeEntries on each sync.
     */
    private final List<HeliumHeldItemTransforms.Entry> configuredItems = new ArrayList<>();

    private EditBox searchFieldWidget;
    /**
     * Survives init because the EditBox is recreated on every resize and refilled from this value.
     */
    private String searchQuery = "";
    private ItemCategory activeCategory = ItemCategory.ALL;
    /**
     * Starts true so typing goes straight into the search box when the screen opens. keyPressed
     * and charTyped forward to the EditBox only while this is true.
     */
    private boolean searchFocused = true;
    private boolean loadedItems;
    /**
     * Holds an entry key built by entryKey from an item id and a pose, not a bare item id. Blank
     * means nothing is selected.
     */
    private String selectedItemId = "";
    /**
     * Footer message set by most actions. It is cut to 260 virtual pixels when drawn.
     */
    private String status = "All changes saved";
    /**
     * Set by a left press on a slider track and cleared on release. While it is non-null, every
     * drag event rewrites that field from the pointer's x position.
     */
    private SliderField draggingSlider;
    /**
     * Clipboard shared by the editor's Copy and Paste buttons and by the row menu. It stays null
     * until the first copy.
     */
    private HeliumHeldItemTransforms.Transform copiedTransform;
    /**
     * Key of the row whose popup menu is open, with blank meaning the menu is closed. menuX and
     * menuY give the menu's top-left corner in virtual coordinates.
     */
    private String menuEntryKey = "";
    private int menuX;
    private int menuY;
    /**
     * Zero-based page of the item grid, clamped to 0..maxItemPage after every change.
     */
    private int itemPage;
    /**
     * Index of the first configured entry shown in the Added Items list.
     */
    private int selectedScroll;
    /**
     * Vertical distance between slider rows. updateLayout recomputes it within 32..42.
     */
    private int sliderRowStep = 42;
    private float previewTicks;
    /**
     * Selects which hand the preview draws. The Main Hand and Offhand header buttons and
     * addCurrentHandItem set it.
     */
    private boolean previewOffhand;
    /**
     * Factor from virtual units to the screen's GUI units. Mouse positions are divided by it, and
     * rendering scales the pose stack by it.
     */
    private float uiScale = 1.0F;
    /**
     * Window size expressed in virtual units, i.e. the GUI size divided by uiScale.
     */
    private int virtualWidth;
    private int virtualHeight;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    /**
     * footerY is the top edge of the footer strip. contentY and contentHeight bound the three
     * columns between the header and the footer.
     */
    private int footerY;
    private int contentY;
    private int contentHeight;
    private int leftX;
    private int leftY;
    private int leftWidth;
    private int selectedX;
    private int selectedY;
    private int selectedWidth;
    private int selectedHeight;
    private int editorX;
    private int editorY;
    private int editorWidth;
    private int editorHeight;
    private int searchX;
    private int searchY;
    private int itemGridX;
    private int itemGridY;
    private int itemGridWidth;
    private int itemGridHeight;
    private int enabledX;
    private int mirrorX;
    private int mainHandX;
    private int offhandX;
    private int backX;

    /**
     * Reads the config object once. Every edit mutates this shared object directly, and the parent
     * screen is restored on close.
     */
    public HeliumHeldItemTransformScreen(Screen parent) {
        super(Component.literal(HeliumBranding.apply("Held Item Transform")));
        this.parent = parent;
        this.config = HeliumConfigManager.get();
    }

    /**
     * Runs on first open and again on each resize. Layout has to be computed before
     * initSearchField so the EditBox is created at the right virtual position. The registry scan
     * runs once thanks to loadedItems. Configured entries are re-read from config each time, which
     * loses nothing because syncConfiguredItems has already written back every edit.
     */
    @Override
    protected void init() {
        updateLayout();
        if (!loadedItems) {
            loadItems();
        }
        loadConfiguredItems();
        initSearchField();
        rebuildVisibleItems();
    }

    /**
     * Returning false keeps the game running behind the screen instead of pausing it.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        // Advances by 0.75 per client tick.
        previewTicks += 0.75F;
    }

    /**
     * Saves synchronously rather than scheduling the save, so edits are written before the parent
     * screen takes over. Escape and the Back button both close through here.
     */
    @Override
    public void onClose() {
        saveNow();
        if (this.minecraft != null) {
            this.minecraft.setScreen(this.parent);
        }
    }

    /**
     * Escape is handled before the search field sees the key, so it closes the screen even while
     * the user is typing. Because isInsideHeaderOrPager always returns true, Left and Right page
     * the item grid and never reach the EditBox's cursor handling. Other keys reach the EditBox
     * only while search is focused.
     */
    @Override
    public boolean keyPressed(KeyEvent input) {
        int keyCode = input.key();
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_LEFT && isInsideHeaderOrPager()) {
            itemPage = Mth.clamp(itemPage - 1, 0, maxItemPage());
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_RIGHT && isInsideHeaderOrPager()) {
            itemPage = Mth.clamp(itemPage + 1, 0, maxItemPage());
            return true;
        }
        if (searchFocused && searchFieldWidget != null && searchFieldWidget.keyPressed(input)) {
            return true;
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

    /**
     * Buttons other than the left one go straight to the base class. Layout is refreshed first so
     * the hit tests match what was last drawn, and the click is converted to virtual coordinates.
     * Targets are tested roughly from topmost to lowest: open row menu, header buttons, search
     * box, filter button, category chips, pager, grid, list buttons, row menu triggers, rows, and
     * finally the editor controls that need a selection.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean focused) {
        if (click.button() != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return super.mouseClicked(click, focused);
        }
        updateLayout();
        double mouseX = click.x() / uiScale;
        double mouseY = click.y() / uiScale;

        // While a row menu is open, a click inside it picks an option. A click anywhere outside
        // only closes the menu and is consumed, so it never also triggers whatever lies beneath.
        if (!menuEntryKey.isBlank()) {
            RowMenuOption option = rowMenuOptionAt(mouseX, mouseY);
            if (option != null) {
                HeliumGuiSounds.playClick();
                handleRowMenuOption(option);
                menuEntryKey = "";
                return true;
            }
            if (!isInside(mouseX, mouseY, menuX, menuY, rowMenuWidth(), rowMenuHeight())) {
                menuEntryKey = "";
                return true;
            }
        }

        if (isInside(mouseX, mouseY, backX, headerButtonY(), 92, BUTTON_HEIGHT)) {
            HeliumGuiSounds.playClick();
            onClose();
            return true;
        }
        if (isInside(mouseX, mouseY, enabledX, headerButtonY(), 126, BUTTON_HEIGHT)) {
            HeliumGuiSounds.playClick();
            config.firstPersonItemTransformEnabled = !config.firstPersonItemTransformEnabled;
            status = config.firstPersonItemTransformEnabled ? "Enabled transforms" : "Disabled transforms";
            saveSoon();
            return true;
        }
        if (isInside(mouseX, mouseY, mirrorX, headerButtonY(), 140, BUTTON_HEIGHT)) {
            HeliumGuiSounds.playClick();
            config.firstPersonItemMirrorHands = !config.firstPersonItemMirrorHands;
            status = config.firstPersonItemMirrorHands ? "Mirror hands enabled" : "Mirror hands disabled";
            saveSoon();
            return true;
        }
        if (isInside(mouseX, mouseY, mainHandX, headerButtonY(), 86, BUTTON_HEIGHT)) {
            HeliumGuiSounds.playClick();
            previewOffhand = false;
            addCurrentHandItem(false);
            return true;
        }
        if (isInside(mouseX, mouseY, offhandX, headerButtonY(), 82, BUTTON_HEIGHT)) {
            HeliumGuiSounds.playClick();
            previewOffhand = true;
            addCurrentHandItem(true);
            return true;
        }

        // The EditBox lives in virtual coordinates, so it receives a copy of the click built from
        // the already scaled position.
        if (isInside(mouseX, mouseY, searchX, searchY, searchBoxWidth(), SEARCH_HEIGHT)) {
            searchFocused = true;
            if (searchFieldWidget != null) {
                searchFieldWidget.setFocused(true);
                searchFieldWidget.mouseClicked(new MouseButtonEvent(mouseX, mouseY, click.buttonInfo()), focused);
            }
            return true;
        }
        // Any click that misses the search box drops search focus before the other targets are
        // tested.
        searchFocused = false;
        if (searchFieldWidget != null) {
            searchFieldWidget.setFocused(false);
        }
        if (isInside(mouseX, mouseY, filterButtonX(), searchY, SEARCH_HEIGHT + 2, SEARCH_HEIGHT)) {
            HeliumGuiSounds.playClick();
            cycleCategory();
            return true;
        }

        // Picking a chip jumps back to page 0, because the old page number may not exist in the
        // newly filtered list.
        ItemCategory category = categoryAt(mouseX, mouseY);
        if (category != null) {
            HeliumGuiSounds.playClick();
            activeCategory = category;
            itemPage = 0;
            rebuildVisibleItems();
            status = "Showing " + category.label;
            return true;
        }
        if (isInside(mouseX, mouseY, prevPageX(), pagerY(), 32, 32)) {
            HeliumGuiSounds.playClick();
            itemPage = Mth.clamp(itemPage - 1, 0, maxItemPage());
            return true;
        }
        if (isInside(mouseX, mouseY, nextPageX(), pagerY(), 32, 32)) {
            HeliumGuiSounds.playClick();
            itemPage = Mth.clamp(itemPage + 1, 0, maxItemPage());
            return true;
        }

        ItemChoice gridChoice = itemChoiceAt(mouseX, mouseY);
        if (gridChoice != null) {
            HeliumGuiSounds.playClick();
            addOrSelectItem(gridChoice);
            return true;
        }

        if (isInside(mouseX, mouseY, addCurrentX(), addCurrentY(), 102, 30)) {
            HeliumGuiSounds.playClick();
            addCurrentHandItem(false);
            return true;
        }
        if (isInside(mouseX, mouseY, clearAllX(), clearAllY(), clearAllWidth(), BUTTON_HEIGHT)) {
            HeliumGuiSounds.playClick();
            clearAllItems();
            return true;
        }
        // The menu trigger lies inside a row, so it is tested before configuredItemAt; otherwise
        // clicking it would only select the row. The 146x168 menu is pushed left and up so it
        // stays inside the panel and above the footer. Example: a click at y=700 with footerY 737
        // opens it at min(704, 737-168-6) = 563.
        String menuKey = configuredMenuAt(mouseX, mouseY);
        if (!menuKey.isBlank()) {
            HeliumGuiSounds.playClick();
            menuEntryKey = menuKey;
            menuX = Math.min((int)mouseX + 4, panelX + panelWidth - rowMenuWidth() - 12);
            menuY = Math.min((int)mouseY + 4, footerY - rowMenuHeight() - 6);
            return true;
        }
        String selectedId = configuredItemAt(mouseX, mouseY);
        if (!selectedId.isBlank()) {
            HeliumGuiSounds.playClick();
            selectedItemId = selectedId;
            status = "Editing " + displayName(selectedId);
            return true;
        }

        // Editor controls respond only when the selected key maps to an existing entry, so they
        // are inert while the editor shows its placeholder identity transform.
        if (hasSelection()) {
            String pose = poseAt(mouseX, mouseY);
            if (!pose.isBlank()) {
                HeliumGuiSounds.playClick();
                selectOrAddPose(pose);
                return true;
            }
            TransformPreset preset = presetAt(mouseX, mouseY);
            if (preset != null) {
                HeliumGuiSounds.playClick();
                updateSelectedTransform(preset.transform);
                status = "Applied " + preset.label;
                return true;
            }
            SliderButton sliderButton = sliderButtonAt(mouseX, mouseY);
            if (sliderButton != null) {
                HeliumGuiSounds.playClick();
                nudgeSelectedField(sliderButton.field(), sliderButton.direction());
                return true;
            }
            if (isInside(mouseX, mouseY, copyButtonX(), bottomButtonY(), 92, 36)) {
                HeliumGuiSounds.playClick();
                // selectedTransform returns the normalized transform of the selected entry, so the
                // clipboard holds normalized values.
                copiedTransform = selectedTransform();
                status = "Copied " + displayName(selectedItemId);
                return true;
            }
            if (isInside(mouseX, mouseY, pasteButtonX(), bottomButtonY(), 100, 36)) {
                HeliumGuiSounds.playClick();
                if (copiedTransform == null) {
                    status = "Nothing copied yet";
                } else {
                    updateSelectedTransform(copiedTransform);
                    status = "Pasted transform";
                }
                return true;
            }
            if (isInside(mouseX, mouseY, copyGlobalButtonX(), bottomButtonY(), 128, 36)) {
                HeliumGuiSounds.playClick();
                updateSelectedTransform(HeliumHeldItemTransforms.globalTransform(config));
                status = "Copied global transform";
                return true;
            }
            if (isInside(mouseX, mouseY, removeButtonX(), bottomButtonY(), 126, 36)) {
                HeliumGuiSounds.playClick();
                removeSelectedItem();
                return true;
            }
            // The slider track is tested last. draggingSlider stays set until mouseReleased, so
            // mouseDragged keeps updating the same field even after the pointer leaves the track.
            draggingSlider = sliderAt(mouseX, mouseY);
            if (draggingSlider != null) {
                HeliumGuiSounds.playClick();
                updateSliderFromMouse(draggingSlider, mouseX);
                return true;
            }
        }

        return super.mouseClicked(click, focused);
    }

    /**
     * Only the x coordinate matters while dragging. It is scaled the same way as in mouseClicked.
     */
    @Override
    public boolean mouseDragged(MouseButtonEvent click, double deltaX, double deltaY) {
        if (draggingSlider != null) {
            updateSliderFromMouse(draggingSlider, click.x() / uiScale);
            return true;
        }
        return super.mouseDragged(click, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent click) {
        if (draggingSlider != null) {
            draggingSlider = null;
            return true;
        }
        return super.mouseReleased(click);
    }

    /**
     * Uses the same virtual coordinates as clicks. A positive vertical amount, scrolling up,
     * subtracts one and moves to the previous grid page or list row. Only the sign of the amount
     * is used, so one event moves exactly one page, row or step however large the amount is. Over
     * a slider, scrolling nudges the field by one step in the wheel's direction.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        double uiMouseX = mouseX / uiScale;
        double uiMouseY = mouseY / uiScale;
        if (isInside(uiMouseX, uiMouseY, itemGridX, itemGridY, itemGridWidth, itemGridHeight)) {
            itemPage = Mth.clamp(itemPage - (int)Math.signum(verticalAmount), 0, maxItemPage());
            return true;
        }
        if (isInside(uiMouseX, uiMouseY, selectedX, selectedY, selectedWidth, selectedHeight)) {
            selectedScroll = Mth.clamp(selectedScroll - (int)Math.signum(verticalAmount), 0, maxSelectedScroll());
            return true;
        }
        if (hasSelection()) {
            SliderField hoveredSlider = sliderAt(uiMouseX, uiMouseY);
            if (hoveredSlider != null) {
                nudgeSelectedField(hoveredSlider, Math.signum(verticalAmount));
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * The background dims the world when a level is loaded and draws a gradient otherwise. All
     * panel drawing happens inside one pushed matrix scaled by uiScale, and the finally block
     * keeps the pose stack balanced if a step throws. Hover checks use the virtual mouse position;
     * the raw position goes only to the EditBox. The row menu is drawn last so it covers the
     * columns.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        updateLayout();
        if (this.minecraft != null && this.minecraft.level != null) {
            context.fill(0, 0, this.width, this.height, 0x30000000);
        } else {
            context.fillGradient(0, 0, this.width, this.height, 0x80172018, 0x66080A0E);
        }
        double uiMouseX = mouseX / uiScale;
        double uiMouseY = mouseY / uiScale;
        context.pose().pushMatrix();
        context.pose().scale(uiScale, uiScale);
        try {
            renderShell(context);
            renderHeader(context, uiMouseX, uiMouseY);
            renderItemBrowser(context, uiMouseX, uiMouseY, mouseX, mouseY, delta);
            renderConfiguredList(context, uiMouseX, uiMouseY);
            renderEditor(context, uiMouseX, uiMouseY);
            renderFooter(context, uiMouseX, uiMouseY);
            renderRowMenu(context, uiMouseX, uiMouseY);
        } finally {
            context.pose().popMatrix();
        }
        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    // Scales the fixed design layout down to the window and recomputes all panel positions.
    private void updateLayout() {
        // The desired scale follows the user's pixel scale setting. It is capped by the largest
        // scale at which the 1280x760 design fits with 12 pixels of slack per side, and never
        // drops below 0.46. Example: a 960x540 GUI gives fit scales 0.731 and 0.679, so uiScale is
        // at most 0.679 and the virtual canvas becomes about 1414x795.
        float desiredScale = UI_SCALE * HeliumUiUtils.getUiPixelScaleFactor(config) / 1.14F;
        float fitScaleX = (this.width - 24.0F) / DESIGN_PANEL_WIDTH;
        float fitScaleY = (this.height - 24.0F) / DESIGN_PANEL_HEIGHT;
        uiScale = Math.min(desiredScale, Math.max(0.46F, Math.min(fitScaleX, fitScaleY)));
        virtualWidth = Math.max(1, Math.round(this.width / uiScale));
        virtualHeight = Math.max(1, Math.round(this.height / uiScale));
        // With the 1414x795 canvas, the margins are 16 and 14, and the panel takes its full
        // 1280x760 centred at (67, 17). The second min on each axis lets the panel fall below the
        // MIN size when the canvas minus its margins is smaller than that minimum.
        int horizontalMargin = virtualWidth < 1100 ? 8 : 16;
        int verticalMargin = virtualHeight < 680 ? 8 : 14;
        panelWidth = Math.min(DESIGN_PANEL_WIDTH, Math.max(MIN_PANEL_WIDTH, virtualWidth - horizontalMargin * 2));
        panelWidth = Math.max(1, Math.min(panelWidth, virtualWidth - horizontalMargin * 2));
        panelHeight = Math.min(DESIGN_PANEL_HEIGHT, Math.max(MIN_PANEL_HEIGHT, virtualHeight - verticalMargin * 2));
        panelHeight = Math.max(1, Math.min(panelHeight, virtualHeight - verticalMargin * 2));
        panelX = Math.max(horizontalMargin, (virtualWidth - panelWidth) / 2);
        panelY = Math.max(verticalMargin, (virtualHeight - panelHeight) / 2);
        // For a 760-high panel, contentY is panelY+62 and contentHeight is 760-40-62-8 = 650.
        footerY = panelY + panelHeight - FOOTER_HEIGHT;
        contentY = panelY + HEADER_HEIGHT + GAP;
        contentHeight = Math.max(1, footerY - contentY - GAP);

        // The left and middle columns take 30% and 25% of the content width within fixed bounds,
        // and the editor gets the rest. At 1260 content width that gives 372, 315 and 557. If the
        // editor would be narrower than 400, both side columns shrink: at 960 content width,
        // 300/270/374 becomes 282/252/410.
        int contentWidth = panelWidth - OUTER_PAD * 2;
        leftWidth = Math.max(300, Math.min(372, Math.round(contentWidth * 0.30F)));
        selectedWidth = Math.max(270, Math.min(325, Math.round(contentWidth * 0.25F)));
        editorWidth = contentWidth - leftWidth - selectedWidth - GAP * 2;
        if (editorWidth < 400) {
            leftWidth = Math.max(282, leftWidth - 42);
            selectedWidth = Math.max(252, selectedWidth - 34);
            editorWidth = contentWidth - leftWidth - selectedWidth - GAP * 2;
        }

        leftX = panelX + OUTER_PAD;
        leftY = contentY;
        selectedX = leftX + leftWidth + GAP;
        selectedY = contentY;
        editorX = selectedX + selectedWidth + GAP;
        editorY = contentY;
        editorHeight = contentHeight;
        selectedHeight = contentHeight - SELECTED_ROW_HEIGHT;
        // Six slider gaps share whatever is left after 282 pixels of other editor content.
        // (650-282)/6 = 61 clamps to 42, so only short editors get rows packed down toward 32.
        sliderRowStep = Mth.clamp((editorHeight - 282) / 6, 32, 42);

        searchX = leftX + 14;
        searchY = leftY + 14;
        itemGridX = leftX + 14;
        itemGridY = leftY + 96;
        itemGridWidth = leftWidth - 28;
        // Leaves 170 pixels of the column for the search row, the category chips and the pager,
        // but never lets the grid fall below 120.
        itemGridHeight = Math.max(120, contentHeight - 170);

        // Header buttons are chained right to left from Back, each separated by GAP. With panelX
        // 67 and width 1280, the x positions are 1245, 1155, 1061, 913 and 779. Their widths must
        // match those used in renderHeader and mouseClicked.
        backX = panelX + panelWidth - OUTER_PAD - 92;
        offhandX = backX - GAP - 82;
        mainHandX = offhandX - GAP - 86;
        mirrorX = mainHandX - GAP - 140;
        enabledX = mirrorX - GAP - 126;
        // Keeps the EditBox aligned with the drawn search box whenever layout is recomputed. The
        // step is skipped before init has created the box.
        if (searchFieldWidget != null) {
            searchFieldWidget.setRectangle(searchFieldWidth(), searchFieldHeight(), searchFieldX(), searchTextY());
        }
    }

    /**
     * Builds one ItemChoice per registry entry, skipping air and any item without a key. The hover
     * name is resolved once from a default stack, so display names and search text reflect the
     * language in effect when the screen first loaded. Sorting lowercases with Locale.ROOT so the
     * order does not depend on the default locale.
     */
    private void loadItems() {
        allItems.clear();
        for (Item item : BuiltInRegistries.ITEM) {
            if (item == Items.AIR) {
                continue;
            }
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            if (id == null) {
                continue;
            }
            ItemStack stack = new ItemStack(item);
            String name = stack.getHoverName().getString();
            allItems.add(new ItemChoice(id.toString(), name, stack, item instanceof BlockItem));
        }
        allItems.sort(Comparator.comparing(choice -> choice.displayName.toLowerCase(Locale.ROOT)));
        loadedItems = true;
    }

    /**
     * Replaces the working list with the entries parsed from config. Selection falls back to the
     * first entry when nothing is selected or when the selected key no longer exists. It becomes
     * blank when the list is empty.
     */
    private void loadConfiguredItems() {
        configuredItems.clear();
        configuredItems.addAll(HeliumHeldItemTransforms.readEntries(config.getFirstPersonItemTransformOverrides()));
        if (selectedItemId.isBlank() && !configuredItems.isEmpty()) {
            selectedItemId = configuredItems.get(0).itemId();
        }
        if (!selectedItemId.isBlank() && configuredIndex(selectedItemId) < 0) {
            selectedItemId = configuredItems.isEmpty() ? "" : configuredItems.get(0).itemId();
        }
    }

    /**
     * Creates a borderless EditBox limited to 96 characters. Its responder resets the grid to page
     * 0 and refilters on every change. The saved searchQuery is written back into the new box so a
     * resize keeps the current filter.
     */
    private void initSearchField() {
        searchFieldWidget = new EditBox(this.font, searchFieldX(), searchTextY(), searchFieldWidth(), searchFieldHeight(), Component.literal("Search items"));
        searchFieldWidget.setBordered(false);
        searchFieldWidget.setMaxLength(96);
        searchFieldWidget.setResponder(value -> {
            searchQuery = value == null ? "" : value;
            itemPage = 0;
            rebuildVisibleItems();
        });
        searchFieldWidget.setValue(searchQuery);
        searchFieldWidget.setFocused(searchFocused);
    }

    /**
     * Filters allItems, keeping their sorted order. An item must contain the trimmed, lowercased
     * query in its searchText, then pass the active category. A blank query matches everything.
     * The page is clamped afterwards because the new list may have fewer pages; for example, page
     * 2 of 3 becomes page 0 when only one page remains.
     */
    private void rebuildVisibleItems() {
        visibleItems.clear();
        String query = searchQuery.trim().toLowerCase(Locale.ROOT);
        for (ItemChoice item : allItems) {
            if (!query.isBlank() && !item.searchText.contains(query)) {
                continue;
            }
            if (!activeCategory.matches(this, item)) {
                continue;
            }
            visibleItems.add(item);
        }
        itemPage = Mth.clamp(itemPage, 0, maxItemPage());
    }

    /**
     * Grid clicks always target the default pose of the clicked item.
     */
    private void addOrSelectItem(ItemChoice choice) {
        addOrSelectItemPose(choice, "default");
    }

    /**
     * Selects the entry for this item and pose, creating it with the identity transform when it is
     * missing. Adding also turns transforms on and sets the config target to "custom". It then
     * syncs and refilters so the Custom category and the grid markers update. Selecting an
     * existing entry changes only the selection and status, and triggers no save.
     */
    private void addOrSelectItemPose(ItemChoice choice, String pose) {
        String key = HeliumHeldItemTransforms.entryKey(choice.itemId, pose);
        selectedItemId = key;
        if (configuredIndex(key) < 0) {
            configuredItems.add(new HeliumHeldItemTransforms.Entry(choice.itemId, pose, HeliumHeldItemTransforms.Transform.identity()));
            config.firstPersonItemTransformEnabled = true;
            config.setFirstPersonItemTransformTarget("custom");
            status = "Added " + choice.displayName + " " + HeliumHeldItemTransforms.poseLabel(pose);
            syncConfiguredItems();
            rebuildVisibleItems();
        } else {
            status = "Editing " + choice.displayName + " " + HeliumHeldItemTransforms.poseLabel(pose);
        }
    }

    /**
     * Resolves the stack held in the given hand to a registry choice and adds or selects its
     * default pose. The final status overwrites the one set by addOrSelectItem, so it reads
     * "Added" even when the entry already existed.
     */
    private void addCurrentHandItem(boolean offhand) {
        previewOffhand = offhand;
        ItemChoice choice = currentHandChoice(offhand);
        if (choice == null) {
            status = offhand ? "No offhand item to add" : "No main-hand item to add";
            return;
        }
        addOrSelectItem(choice);
        status = (offhand ? "Added offhand " : "Added held ") + choice.displayName;
    }

    /**
     * Returns null when there is no player (as outside a world), when the hand is empty, or when
     * the item is not in allItems. The lookup goes by registry id only, so data attached to the
     * stack plays no part.
     */
    private ItemChoice currentHandChoice(boolean offhand) {
        if (this.minecraft == null || this.minecraft.player == null) {
            return null;
        }
        ItemStack stack = offhand ? this.minecraft.player.getOffhandItem() : this.minecraft.player.getMainHandItem();
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id == null ? null : findChoice(id.toString());
    }

    /**
     * After removing index i, the selection moves to the entry that slid into i, or to the new
     * last entry. Example: removing index 2 of 3 leaves two entries, and min(2, 1) selects index
     * 1. The status text is built from the removed key before the list is synced.
     */
    private void removeSelectedItem() {
        int index = configuredIndex(selectedItemId);
        if (index < 0) {
            return;
        }
        String removed = selectedItemId;
        configuredItems.remove(index);
        selectedItemId = configuredItems.isEmpty() ? "" : configuredItems.get(Math.min(index, configuredItems.size() - 1)).itemId();
        status = "Removed " + displayName(removed);
        syncConfiguredItems();
        rebuildVisibleItems();
    }

    /**
     * An empty list only reports a status and triggers no save. Otherwise the scroll is reset as
     * well, since no rows remain to scroll through.
     */
    private void clearAllItems() {
        if (configuredItems.isEmpty()) {
            status = "No added items to clear";
            return;
        }
        configuredItems.clear();
        selectedItemId = "";
        selectedScroll = 0;
        status = "Cleared all item transforms";
        syncConfiguredItems();
        rebuildVisibleItems();
    }

    /**
     * Replaces the selected entry in place, keeping its list position. The item and pose are split
     * back out of the selected key, and the transform is normalized before it is stored. Nothing
     * happens when the selection is invalid. Slider, preset, editor paste and Copy Global edits
     * all end here and trigger a sync.
     */
    private void updateSelectedTransform(HeliumHeldItemTransforms.Transform transform) {
        int index = configuredIndex(selectedItemId);
        if (index < 0) {
            return;
        }
        configuredItems.set(index, new HeliumHeldItemTransforms.Entry(
                HeliumHeldItemTransforms.itemIdFromEntryKey(selectedItemId),
                HeliumHeldItemTransforms.poseFromEntryKey(selectedItemId),
                transform.normalized()));
        syncConfiguredItems();
    }

    /**
     * Writes the whole entry list back to config, then derives a newline-separated list of
     * distinct normalized item ids, one line per item however many poses it has. Example: bow
     * default, bow pulling and shield default yield two lines, bow then shield, in first-seen
     * order. Duplicates are found by re-splitting the builder, so the cost grows with the square
     * of the entry count. The method ends by validating and scheduling a save.
     */
    private void syncConfiguredItems() {
        config.setFirstPersonItemTransformOverrides(HeliumHeldItemTransforms.writeEntries(configuredItems));
        StringBuilder ids = new StringBuilder();
        for (HeliumHeldItemTransforms.Entry entry : configuredItems) {
            String itemId = HeliumHeldItemTransforms.normalizeItemId(entry.itemId());
            if (!itemId.isBlank() && !containsLine(ids, itemId)) {
                if (ids.length() > 0) {
                    ids.append('\n');
                }
                ids.append(itemId);
            }
        }
        config.setFirstPersonItemCustomIds(ids.toString());
        saveSoon();
    }

    /**
     * Validates and schedules the save through HeliumConfigManager. Every in-screen edit uses this
     * path; only onClose writes immediately through saveNow.
     */
    private void saveSoon() {
        config.validate();
        HeliumConfigManager.scheduleSave();
    }

    private void saveNow() {
        config.validate();
        HeliumConfigManager.save();
    }

    /**
     * True only for a non-blank key that still maps to an entry. Render code uses it to grey out
     * controls, and click handling uses it to gate them.
     */
    private boolean hasSelection() {
        return !selectedItemId.isBlank() && configuredIndex(selectedItemId) >= 0;
    }

    /**
     * Splits the argument into item and pose and rebuilds it with entryKey before comparing it
     * with each entry's key(). Both spellings of the same key therefore go through one path. This
     * is a linear search that returns -1 when the key is absent.
     */
    private int configuredIndex(String itemId) {
        String key = HeliumHeldItemTransforms.entryKey(HeliumHeldItemTransforms.itemIdFromEntryKey(itemId), HeliumHeldItemTransforms.poseFromEntryKey(itemId));
        for (int i = 0; i < configuredItems.size(); i++) {
            if (configuredItems.get(i).key().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Falls back to the identity transform when nothing valid is selected, so sliders and the
     * preview show neutral values instead of failing.
     */
    private HeliumHeldItemTransforms.Transform selectedTransform() {
        int index = configuredIndex(selectedItemId);
        if (index < 0) {
            return HeliumHeldItemTransforms.Transform.identity();
        }
        return configuredItems.get(index).transform().normalized();
    }

    /**
     * Strips the pose from the selected key and looks up the registry choice. Returns null when
     * nothing is selected or the item was not found by loadItems.
     */
    private ItemChoice selectedChoice() {
        return findChoice(HeliumHeldItemTransforms.itemIdFromEntryKey(selectedItemId));
    }

    /**
     * Maps a point to a cell by integer division by the 56x52 cell size, then to a list index.
     * Example: with 6 columns and 9 rows (54 per page), page 1, row 2, column 3 gives 54 + 12 + 3
     * = 69. Points beyond the last column or row, and cells past the end of the list, return null.
     * The whole slot counts, including the 6-pixel gap that the drawing leaves.
     */
    private ItemChoice itemChoiceAt(double mouseX, double mouseY) {
        if (!isInside(mouseX, mouseY, itemGridX, itemGridY, itemGridWidth, itemGridHeight)) {
            return null;
        }
        int columns = gridColumns();
        int column = (int)((mouseX - itemGridX) / ITEM_CELL_WIDTH);
        int row = (int)((mouseY - itemGridY) / ITEM_CELL_HEIGHT);
        if (column < 0 || column >= columns || row < 0 || row >= visibleGridRows()) {
            return null;
        }
        int index = itemPage * itemsPerPage() + row * columns + column;
        return index >= 0 && index < visibleItems.size() ? visibleItems.get(index) : null;
    }

    /**
     * The row is the y offset divided by 58, plus selectedScroll. The whole row width counts here;
     * the menu trigger at the right end has already been tested by configuredMenuAt.
     */
    private String configuredItemAt(double mouseX, double mouseY) {
        if (!isInside(mouseX, mouseY, selectedX + 10, selectedListY(), selectedWidth - 20, selectedListHeight())) {
            return "";
        }
        int row = (int)((mouseY - selectedListY()) / SELECTED_ROW_HEIGHT);
        int index = selectedScroll + row;
        return index >= 0 && index < configuredItems.size() ? configuredItems.get(index).key() : "";
    }

    /**
     * Uses the same row lookup, but only a 30x38 box at the row's right end counts. That box
     * surrounds the three-line icon drawn by drawMenuLines.
     */
    private String configuredMenuAt(double mouseX, double mouseY) {
        if (!isInside(mouseX, mouseY, selectedX + 10, selectedListY(), selectedWidth - 20, selectedListHeight())) {
            return "";
        }
        int row = (int)((mouseY - selectedListY()) / SELECTED_ROW_HEIGHT);
        int index = selectedScroll + row;
        if (index < 0 || index >= configuredItems.size()) {
            return "";
        }
        int rowY = selectedListY() + row * SELECTED_ROW_HEIGHT;
        int rowX = selectedX + 10;
        int rowW = selectedWidth - 20;
        return isInside(mouseX, mouseY, rowX + rowW - 36, rowY + 8, 30, 38) ? configuredItems.get(index).key() : "";
    }

    /**
     * Tests the pose buttons currently shown for the selected item. Both this test and the drawing
     * take their positions from poseButtonX, in availablePoses order.
     */
    private String poseAt(double mouseX, double mouseY) {
        ItemChoice choice = selectedChoice();
        if (choice == null) {
            return "";
        }
        for (String pose : availablePoses(choice)) {
            if (isInside(mouseX, mouseY, poseButtonX(pose), poseButtonY(), poseButtonWidth(pose), 26)) {
                return pose;
            }
        }
        return "";
    }

    /**
     * Options are stacked 28 pixels each in enum order. A y offset of 0..27 hits EDIT, and
     * 140..167 hits DELETE.
     */
    private RowMenuOption rowMenuOptionAt(double mouseX, double mouseY) {
        if (!isInside(mouseX, mouseY, menuX, menuY, rowMenuWidth(), rowMenuHeight())) {
            return null;
        }
        int index = (int)((mouseY - menuY) / rowMenuItemHeight());
        RowMenuOption[] options = RowMenuOption.values();
        return index >= 0 && index < options.length ? options[index] : null;
    }

    /**
     * The hit box is 18 pixels tall, starting 15 below the row top. That is much taller than the
     * 5-pixel track drawn at y+20, so the track is easy to grab.
     */
    private SliderField sliderAt(double mouseX, double mouseY) {
        for (SliderField field : SliderField.values()) {
            int y = sliderY(field);
            if (isInside(mouseX, mouseY, sliderTrackX(), y + 15, sliderTrackWidth(), 18)) {
                return field;
            }
        }
        return null;
    }

    /**
     * Checks four 28x28 buttons per row. The pair beside the track and the pair around the step
     * label both return a one-step nudge in their direction. The step size is fixed per field and
     * neither pair changes it.
     */
    private SliderButton sliderButtonAt(double mouseX, double mouseY) {
        for (SliderField field : SliderField.values()) {
            int y = sliderY(field);
            if (isInside(mouseX, mouseY, sliderMinusX(), y + 8, 28, 28)) {
                return new SliderButton(field, -1.0F);
            }
            if (isInside(mouseX, mouseY, sliderPlusX(), y + 8, 28, 28)) {
                return new SliderButton(field, 1.0F);
            }
            if (isInside(mouseX, mouseY, stepMinusX(), y + 8, 28, 28)) {
                return new SliderButton(field, -1.0F);
            }
            if (isInside(mouseX, mouseY, stepPlusX(), y + 8, 28, 28)) {
                return new SliderButton(field, 1.0F);
            }
        }
        return null;
    }

    /**
     * Converts the pointer's place along the track into a fraction clamped to 0..1, then maps it
     * linearly into the field's range. Example: a click three quarters along the Yaw track
     * (-180..180) gives -180 + 0.75*360 = 90. Math.max(1.0, width) rules out division by zero.
     */
    private void updateSliderFromMouse(SliderField field, double mouseX) {
        HeliumHeldItemTransforms.Transform transform = selectedTransform();
        float amount = Mth.clamp((float)((mouseX - sliderTrackX()) / Math.max(1.0, sliderTrackWidth())), 0.0F, 1.0F);
        float value = field.min + amount * (field.max - field.min);
        updateSelectedField(field, transform, value);
    }

    /**
     * Adds one step in the sign of direction, so any positive amount moves by +step. Zero, as from
     * a purely horizontal scroll, does nothing. Example: X at 0.10 nudged by +1 becomes 0.11. The
     * status re-reads the stored transform, so it shows the value as kept by normalized() rather
     * than the requested one.
     */
    private void nudgeSelectedField(SliderField field, double direction) {
        float sign = (float)Math.signum(direction);
        if (sign == 0.0F) {
            return;
        }
        HeliumHeldItemTransforms.Transform transform = selectedTransform();
        updateSelectedField(field, transform, field.value(transform) + sign * field.step);
        status = field.label + " " + field.format(field.value(selectedTransform()));
    }

    /**
     * The switch expression must cover every SliderField constant, so adding a field without a
     * case here stops compilation.
     */
    private void updateSelectedField(SliderField field, HeliumHeldItemTransforms.Transform transform, float value) {
        HeliumHeldItemTransforms.Transform next = switch (field) {
            case OFFSET_X -> transform.withOffsetX(value);
            case OFFSET_Y -> transform.withOffsetY(value);
            case OFFSET_Z -> transform.withOffsetZ(value);
            case PITCH -> transform.withPitch(value);
            case YAW -> transform.withYaw(value);
            case ROLL -> transform.withRoll(value);
            case SCALE -> transform.withScale(value);
        };
        updateSelectedTransform(next);
    }

    /**
     * Advances to the next category in declaration order and wraps from CUSTOM back to ALL.
     */
    private void cycleCategory() {
        ItemCategory[] categories = ItemCategory.values();
        activeCategory = categories[(activeCategory.ordinal() + 1) % categories.length];
        itemPage = 0;
        rebuildVisibleItems();
        status = "Showing " + activeCategory.label;
    }

    /**
     * A pose that has no entry yet is created with a copy of the currently selected transform, so
     * it starts where the current pose is rather than at identity. selectedTransform is read
     * before selectedItemId changes, which is what makes the copy come from the old selection. An
     * existing pose is simply selected.
     */
    private void selectOrAddPose(String pose) {
        ItemChoice choice = selectedChoice();
        if (choice == null) {
            return;
        }
        String key = HeliumHeldItemTransforms.entryKey(choice.itemId, pose);
        if (configuredIndex(key) < 0) {
            configuredItems.add(new HeliumHeldItemTransforms.Entry(choice.itemId, pose, selectedTransform()));
            syncConfiguredItems();
            rebuildVisibleItems();
        }
        selectedItemId = key;
        status = "Editing " + choice.displayName + " " + HeliumHeldItemTransforms.poseLabel(pose);
    }

    /**
     * Each option first selects the row the menu was opened on. That is what lets DELETE go
     * through removeSelectedItem. If the key has vanished, only the status changes.
     */
    private void handleRowMenuOption(RowMenuOption option) {
        int index = configuredIndex(menuEntryKey);
        if (index < 0) {
            status = "Missing item";
            return;
        }
        selectedItemId = menuEntryKey;
        HeliumHeldItemTransforms.Entry entry = configuredItems.get(index);
        ItemChoice choice = findChoice(entry.itemId());
        switch (option) {
            case EDIT -> status = "Editing " + displayName(menuEntryKey);
            // Adds the first pose from availablePoses that is not configured yet, copying this
            // row's transform. The new entry goes to the end of the list and becomes the
            // selection.
            case ADD_NEXT_POSE -> {
                if (choice == null) {
                    status = "Cannot add pose";
                    return;
                }
                String nextPose = nextMissingPose(choice);
                if (nextPose.isBlank()) {
                    status = "All poses already added";
                    return;
                }
                configuredItems.add(new HeliumHeldItemTransforms.Entry(choice.itemId, nextPose, entry.transform()));
                selectedItemId = HeliumHeldItemTransforms.entryKey(choice.itemId, nextPose);
                syncConfiguredItems();
                rebuildVisibleItems();
                status = "Added " + HeliumHeldItemTransforms.poseLabel(nextPose) + " pose";
            }
            case COPY -> {
                copiedTransform = entry.transform();
                status = "Copied " + displayName(menuEntryKey);
            }
            case PASTE -> {
                if (copiedTransform == null) {
                    status = "Nothing copied yet";
                    return;
                }
                // Stores the clipboard transform as it is, without calling normalized().
                configuredItems.set(index, new HeliumHeldItemTransforms.Entry(entry.itemId(), entry.pose(), copiedTransform));
                syncConfiguredItems();
                status = "Pasted to " + displayName(menuEntryKey);
            }
            // Writes the clipboard transform into every entry with the same item id as this row,
            // across all its poses, keeping each entry's position and pose.
            case PASTE_TO_ITEM -> {
                if (copiedTransform == null) {
                    status = "Nothing copied yet";
                    return;
                }
                for (int i = 0; i < configuredItems.size(); i++) {
                    HeliumHeldItemTransforms.Entry current = configuredItems.get(i);
                    if (current.itemId().equals(entry.itemId())) {
                        configuredItems.set(i, new HeliumHeldItemTransforms.Entry(current.itemId(), current.pose(), copiedTransform));
                    }
                }
                syncConfiguredItems();
                status = "Pasted to item poses";
            }
            case DELETE -> removeSelectedItem();
        }
    }

    /**
     * Always starts with default, then adds extra poses by substring checks on the lowercased item
     * id, in a fixed order. Because "crossbow" contains "bow", a crossbow gets default, pulling
     * and charged. Food-like ids reuse the keywords of the FOOD category. This order sets both the
     * pose button positions and the pose that nextMissingPose picks.
     */
    private List<String> availablePoses(ItemChoice choice) {
        List<String> poses = new ArrayList<>();
        poses.add("default");
        if (choice == null) {
            return poses;
        }
        String id = choice.itemId.toLowerCase(Locale.ROOT);
        if (id.contains("shield")) {
            poses.add("blocking");
        }
        if (id.contains("bow")) {
            poses.add("pulling");
        }
        if (id.contains("crossbow")) {
            poses.add("charged");
        }
        if (id.contains("trident") || id.contains("spear") || id.contains("mace")) {
            poses.add("throwing");
        }
        if (ItemCategory.containsAny(id, "apple", "bread", "beef", "pork", "chicken", "mutton", "rabbit", "cod", "salmon", "potato", "carrot", "beetroot", "melon", "cookie", "stew", "soup", "berry", "potion")) {
            poses.add("using");
        }
        return poses;
    }

    /**
     * Returns the first pose, in availablePoses order, that has no entry for this item, or blank
     * when every pose exists.
     */
    private String nextMissingPose(ItemChoice choice) {
        for (String pose : availablePoses(choice)) {
            if (configuredIndex(HeliumHeldItemTransforms.entryKey(choice.itemId, pose)) < 0) {
                return pose;
            }
        }
        return "";
    }

    /**
     * Uses exact equality on raw item ids, ignoring poses. It drives the grid markers and the
     * Custom category.
     */
    private boolean itemHasConfiguredPose(String itemId) {
        for (HeliumHeldItemTransforms.Entry entry : configuredItems) {
            if (entry.itemId().equals(itemId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits on runs of line breaks and compares whole lines, so minecraft:bow does not match
     * minecraft:crossbow. An empty builder or a blank value returns false.
     */
    private static boolean containsLine(StringBuilder builder, String value) {
        if (builder == null || builder.length() == 0 || value == null || value.isBlank()) {
            return false;
        }
        for (String line : builder.toString().split("\\R+")) {
            if (value.equals(line)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The border is filled one pixel larger first, and the body and header are painted over it,
     * leaving a one-pixel outline. Separator lines mark the bottom of the header and the top of
     * the footer.
     */
    private void renderShell(GuiGraphicsExtractor context) {
        fillRoundedRect(context, panelX - 1, panelY - 1, panelX + panelWidth + 1, panelY + panelHeight + 1, HeliumUiUtils.themedBorder(PANEL_BORDER), 5);
        fillRoundedRect(context, panelX, panelY, panelX + panelWidth, panelY + panelHeight, HeliumUiUtils.themedPanelBg(PANEL_BG), 4);
        fillRoundedRect(context, panelX, panelY, panelX + panelWidth, panelY + HEADER_HEIGHT, HeliumUiUtils.themedHeaderBg(HEADER_BG), 4);
        context.fill(panelX, panelY + HEADER_HEIGHT, panelX + panelWidth, panelY + HEADER_HEIGHT + 1, HeliumUiUtils.themedLine(LINE));
        context.fill(panelX, footerY, panelX + panelWidth, footerY + 1, HeliumUiUtils.themedLine(LINE));
    }

    /**
     * Positions come from updateLayout. The Main Hand and Offhand buttons show as primary
     * according to previewOffhand. The toggles reflect the live config flags.
     */
    private void renderHeader(GuiGraphicsExtractor context, double mouseX, double mouseY) {
        drawHeldIcon(context, panelX + 16, panelY + 16, HeliumUiUtils.accentBrightColor());
        drawScaledText(context, "Held Item Transform", panelX + 48, panelY + 17, TEXT, 1.45F);
        renderToggleButton(context, "Enabled", enabledX, headerButtonY(), 126, BUTTON_HEIGHT, mouseX, mouseY, config.firstPersonItemTransformEnabled);
        renderToggleButton(context, "Mirror Hands", mirrorX, headerButtonY(), 140, BUTTON_HEIGHT, mouseX, mouseY, config.firstPersonItemMirrorHands);
        renderButton(context, "Main Hand", mainHandX, headerButtonY(), 86, BUTTON_HEIGHT, mouseX, mouseY, !previewOffhand);
        renderButton(context, "Offhand", offhandX, headerButtonY(), 82, BUTTON_HEIGHT, mouseX, mouseY, previewOffhand);
        renderButton(context, "<  Back", backX, headerButtonY(), 92, BUTTON_HEIGHT, mouseX, mouseY, false);
    }

    /**
     * Draws the left column. The grid loop walks one page of visibleItems with the same index
     * formula as itemChoiceAt and stops at the end of the list. A scissor clips cells to the grid
     * area, and the finally block always removes it. The EditBox is drawn inside the scaled pose,
     * so its virtual rectangle lines up with the search box.
     */
    private void renderItemBrowser(GuiGraphicsExtractor context, double mouseX, double mouseY, int rawMouseX, int rawMouseY, float delta) {
        renderColumn(context, leftX, leftY, leftWidth, contentHeight);
        fillRoundedRect(context, searchX, searchY, searchX + searchBoxWidth(), searchY + SEARCH_HEIGHT, HeliumUiUtils.themedInputBg(INPUT_BG), 4);
        if (searchFieldWidget != null) {
            searchFieldWidget.setTextColor(TEXT);
            searchFieldWidget.setTextColorUneditable(TEXT_MUTED);
            searchFieldWidget.setFocused(searchFocused);
            searchFieldWidget.extractRenderState(context, rawMouseX, rawMouseY, delta);
        }
        drawSearchIcon(context, searchX + searchBoxWidth() - 28, searchY + 8, TEXT_MUTED);
        renderSquareButton(context, filterButtonX(), searchY, SEARCH_HEIGHT + 2, SEARCH_HEIGHT, mouseX, mouseY);
        drawFilterIcon(context, filterButtonX() + 10, searchY + 9, activeCategory == ItemCategory.ALL ? TEXT_MUTED : HeliumUiUtils.accentBrightColor());

        for (ItemCategory category : ItemCategory.values()) {
            int x = categoryX(category);
            renderChip(context, category.label, x, categoryY(), categoryWidth(category), CATEGORY_HEIGHT, mouseX, mouseY, category == activeCategory);
        }

        int columns = gridColumns();
        int rows = visibleGridRows();
        context.enableScissor(itemGridX, itemGridY, itemGridX + itemGridWidth, itemGridY + itemGridHeight);
        try {
            int baseIndex = itemPage * itemsPerPage();
            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    int index = baseIndex + row * columns + column;
                    if (index >= visibleItems.size()) {
                        break;
                    }
                    ItemChoice item = visibleItems.get(index);
                    int x = itemGridX + column * ITEM_CELL_WIDTH;
                    int y = itemGridY + row * ITEM_CELL_HEIGHT;
                    renderItemCell(context, item, x, y, mouseX, mouseY);
                }
            }
        } finally {
            context.disableScissor();
        }
        if (visibleItems.isEmpty()) {
            centeredText(context, "No items found", itemGridX + itemGridWidth / 2, itemGridY + 110, TEXT_DIM, false);
        }
        renderPager(context, mouseX, mouseY);
    }

    /**
     * The visible row count is the list height divided by 58; for example, 544/58 gives 9 rows
     * starting at selectedScroll. Rows are clipped to the list area, and the finally block always
     * removes the scissor.
     */
    private void renderConfiguredList(GuiGraphicsExtractor context, double mouseX, double mouseY) {
        renderColumn(context, selectedX, selectedY, selectedWidth, contentHeight);
        text(context, "Added Items", selectedX + 18, selectedY + 24, TEXT, false);
        renderButton(context, "+  Add Current", addCurrentX(), addCurrentY(), 102, 30, mouseX, mouseY, false);

        int rows = Math.max(1, selectedListHeight() / SELECTED_ROW_HEIGHT);
        context.enableScissor(selectedX + 10, selectedListY(), selectedX + selectedWidth - 10, selectedListY() + selectedListHeight());
        try {
            for (int i = 0; i < rows; i++) {
                int index = selectedScroll + i;
                if (index >= configuredItems.size()) {
                    break;
                }
                renderConfiguredRow(context, configuredItems.get(index), selectedListY() + i * SELECTED_ROW_HEIGHT, mouseX, mouseY);
            }
        } finally {
            context.disableScissor();
        }
        if (configuredItems.isEmpty()) {
            centeredText(context, "No added items", selectedX + selectedWidth / 2, selectedListY() + 78, TEXT_DIM, false);
        }
        renderButton(context, "Clear All", clearAllX(), clearAllY(), clearAllWidth(), BUTTON_HEIGHT, mouseX, mouseY, false);
        drawTrashIcon(context, clearAllX() + clearAllWidth() / 2 + 46, clearAllY() + 10, TEXT_DIM);
    }

    /**
     * The editor is always drawn. Without a selection it shows the identity transform, and
     * renderPresets, renderSlider and renderBottomActions draw their controls greyed out.
     */
    private void renderEditor(GuiGraphicsExtractor context, double mouseX, double mouseY) {
        renderColumn(context, editorX, editorY, editorWidth, editorHeight);
        text(context, "Preview", editorX + 18, editorY + 18, TEXT, false);
        ItemChoice choice = selectedChoice();
        HeliumHeldItemTransforms.Transform transform = selectedTransform();
        renderPoseButtons(context, choice, mouseX, mouseY);
        renderPreview(context, choice, transform);
        renderPresets(context, mouseX, mouseY);

        for (SliderField field : SliderField.values()) {
            renderSlider(context, field, transform, mouseX, mouseY);
        }
        renderBottomActions(context, mouseX, mouseY);
    }

    /**
     * A pose that already has an entry gets white text; a missing pose is dim but still clickable,
     * and clicking it creates the entry. The pose of the selected key is drawn as primary.
     */
    private void renderPoseButtons(GuiGraphicsExtractor context, ItemChoice choice, double mouseX, double mouseY) {
        if (choice == null) {
            text(context, "Pose: Default", editorX + 86, editorY + 18, TEXT_DIM, false);
            return;
        }
        text(context, "Pose", editorX + 84, editorY + 18, TEXT_DIM, false);
        String selectedPose = HeliumHeldItemTransforms.poseFromEntryKey(selectedItemId);
        for (String pose : availablePoses(choice)) {
            boolean selected = pose.equals(selectedPose);
            boolean exists = configuredIndex(HeliumHeldItemTransforms.entryKey(choice.itemId, pose)) >= 0;
            int color = exists ? WHITE : TEXT_DIM;
            renderButton(context, HeliumHeldItemTransforms.poseLabel(pose), poseButtonX(pose), poseButtonY(), poseButtonWidth(pose), 26, mouseX, mouseY, selected, true, color);
        }
    }

    /**
     * Draws two previews of the same stack: the identity transform, smaller and placed further
     * toward the hand side, and the edited transform, larger and nearer the base point. The
     * "Before" label moves to the left side for the offhand so it stays near the unedited copy.
     */
    private void renderPreview(GuiGraphicsExtractor context, ItemChoice choice, HeliumHeldItemTransforms.Transform transform) {
        int x = previewX();
        int y = previewY();
        int width = previewWidth();
        int height = previewHeight();
        fillRoundedRect(context, x, y, x + width, y + height, 0x74101418, 3);
        drawPreviewGrid(context, x, y, width, height);
        text(context, "First Person", x + 12, y + 14, WHITE, false);
        text(context, previewOffhand ? "Left Hand" : "Right Hand", x + 12, y + 30, TEXT_DIM, false);
        text(context, "After <Edited>", x + width - 96, y + 14, TEXT_GREEN, false);
        text(context, "Before <Default>", previewOffhand ? x + 14 : x + width - 118, y + height - 34, TEXT_DIM, false);
        drawCrosshair(context, x + width / 2, y + height / 2, 0xFFE8E8EE);
        if (choice != null) {
            renderActualFirstPersonItemPreview(context, choice.stack, HeliumHeldItemTransforms.Transform.identity(), x, y, width, height, previewOffhand, false);
            renderActualFirstPersonItemPreview(context, choice.stack, transform, x, y, width, height, previewOffhand, true);
        } else {
            centeredText(context, "Select or add an item", x + width / 2, y + height / 2 + 28, TEXT_DIM, false);
        }
    }

    /**
     * Presets draw as disabled without a selection. Reset uses the danger color.
     */
    private void renderPresets(GuiGraphicsExtractor context, double mouseX, double mouseY) {
        int y = presetButtonY();
        for (TransformPreset preset : TransformPreset.values()) {
            int x = presetButtonX(preset);
            boolean reset = preset == TransformPreset.RESET;
            renderButton(context, preset.label, x, y, presetButtonWidth(preset), 32, mouseX, mouseY, false, hasSelection(), reset ? DANGER : WHITE);
        }
    }

    /**
     * Places the fill and the knob with the inverse of updateSliderFromMouse:
     * (value-min)/(max-min). Example: Scale 1.00 on 0.25..3.00 is 0.75/2.75, about 27% of the
     * track. The 0.0001 floor avoids division by zero.
     */
    private void renderSlider(GuiGraphicsExtractor context, SliderField field, HeliumHeldItemTransforms.Transform transform, double mouseX, double mouseY) {
        int y = sliderY(field);
        float value = field.value(transform);
        float amount = (value - field.min) / Math.max(0.0001F, field.max - field.min);
        text(context, field.label, sliderLabelX(), y + 16, TEXT_MUTED, false);
        renderMiniButton(context, "-", sliderMinusX(), y + 8, mouseX, mouseY, hasSelection(), TEXT);
        int trackX = sliderTrackX();
        int trackWidth = sliderTrackWidth();
        int trackY = y + 20;
        fillRoundedRect(context, trackX, trackY, trackX + trackWidth, trackY + 5, 0xFF31343A, 3);
        fillRoundedRect(context, trackX, trackY, trackX + Math.round(trackWidth * amount), trackY + 5, HeliumUiUtils.accentColor(), 3);
        int knobX = trackX + Math.round(trackWidth * amount) - 5;
        fillRoundedRect(context, knobX, trackY - 5, knobX + 10, trackY + 10, WHITE, 5);
        renderMiniButton(context, "+", sliderPlusX(), y + 8, mouseX, mouseY, hasSelection(), TEXT);
        fillRoundedRect(context, sliderValueX(), y + 8, sliderValueX() + 90, y + 36, 0x7620242B, 3);
        centeredText(context, field.format(value), sliderValueX() + 45, y + 17, TEXT, false);
        renderMiniButton(context, "-", stepMinusX(), y + 8, mouseX, mouseY, hasSelection(), TEXT);
        fillRoundedRect(context, stepValueX(), y + 8, stepValueX() + 54, y + 36, 0x7620242B, 3);
        centeredText(context, field.stepLabel(), stepValueX() + 27, y + 17, TEXT_MUTED, false);
        renderMiniButton(context, "+", stepPlusX(), y + 8, mouseX, mouseY, hasSelection(), TEXT);
    }

    /**
     * Paste is enabled only with both a selection and a copied transform. The other buttons need
     * only a selection.
     */
    private void renderBottomActions(GuiGraphicsExtractor context, double mouseX, double mouseY) {
        boolean selection = hasSelection();
        renderButton(context, "Copy", copyButtonX(), bottomButtonY(), 92, 36, mouseX, mouseY, false, selection, WHITE);
        renderButton(context, "Paste", pasteButtonX(), bottomButtonY(), 100, 36, mouseX, mouseY, false, selection && copiedTransform != null, WHITE);
        renderButton(context, "Copy Global", copyGlobalButtonX(), bottomButtonY(), 128, 36, mouseX, mouseY, false, selection, WHITE);
        renderButton(context, "Remove", removeButtonX(), bottomButtonY(), 126, 36, mouseX, mouseY, false, selection, DANGER);
        drawTrashIcon(context, removeButtonX() + 16, bottomButtonY() + 11, DANGER);
    }

    private void renderFooter(GuiGraphicsExtractor context, double mouseX, double mouseY) {
        text(context, allItems.size() + " Items", panelX + 22, footerY + 19, WHITE, false);
        drawCheck(context, panelX + 104, footerY + 20, TEXT_GREEN);
        text(context, configuredItems.size() + " Configured", panelX + 124, footerY + 19, TEXT_GREEN, false);
        drawCheck(context, panelX + panelWidth / 2 - 68, footerY + 20, TEXT_GREEN);
        // The status is trimmed to 260 pixels with an ellipsis so long item names cannot push into
        // the right-hand label.
        text(context, fit(status, 260), panelX + panelWidth / 2 - 48, footerY + 19, TEXT_GREEN, false);
        text(context, "Helium Client 1.0.17", panelX + panelWidth - 148, footerY + 19, TEXT_DIM, false);
    }

    /**
     * Draws nothing while menuEntryKey is blank. Options are stacked in enum order, 28 pixels
     * each, matching rowMenuOptionAt. The hovered option is highlighted, with a red tint for
     * Delete.
     */
    private void renderRowMenu(GuiGraphicsExtractor context, double mouseX, double mouseY) {
        if (menuEntryKey.isBlank()) {
            return;
        }
        int width = rowMenuWidth();
        int height = rowMenuHeight();
        fillRoundedRect(context, menuX - 1, menuY - 1, menuX + width + 1, menuY + height + 1, HeliumUiUtils.themedBorder(0xAA3C414A), 4);
        fillRoundedRect(context, menuX, menuY, menuX + width, menuY + height, 0xE012161D, 4);
        RowMenuOption[] options = RowMenuOption.values();
        for (int i = 0; i < options.length; i++) {
            RowMenuOption option = options[i];
            int y = menuY + i * rowMenuItemHeight();
            boolean hover = isInside(mouseX, mouseY, menuX, y, width, rowMenuItemHeight());
            if (hover) {
                fillRoundedRect(context, menuX + 3, y + 2, menuX + width - 3, y + rowMenuItemHeight() - 2, option == RowMenuOption.DELETE ? 0x662F1518 : HeliumUiUtils.themedCardHover(CARD_HOVER), 3);
            }
            int color = option == RowMenuOption.DELETE ? DANGER : WHITE;
            text(context, option.label, menuX + 12, y + 8, color, false);
        }
    }

    /**
     * Paints a dark base, then a translucent tint of the themed border color at 22% alpha over the
     * whole area, and a faint highlight line along the top edge.
     */
    private void renderColumn(GuiGraphicsExtractor context, int x, int y, int width, int height) {
        fillRoundedRect(context, x, y, x + width, y + height, 0x4F101419, 4);
        fillRoundedRect(context, x, y, x + width, y + height, HeliumUiUtils.applyAlpha(HeliumUiUtils.themedBorder(PANEL_BORDER), 0.22F), 4);
        context.fill(x + 1, y + 1, x + width - 1, y + 2, 0x353A3D45);
    }

    /**
     * Each cell is drawn 6 pixels smaller than its 56x52 slot to leave gaps. For the border, a
     * selected item (the selected key's item, any pose) beats a configured one, which beats a
     * plain one. For the fill, selected beats hover. Configured items also get an accent bar on
     * the left edge.
     */
    private void renderItemCell(GuiGraphicsExtractor context, ItemChoice item, int x, int y, double mouseX, double mouseY) {
        boolean selected = item.itemId.equals(HeliumHeldItemTransforms.itemIdFromEntryKey(selectedItemId));
        boolean configured = itemHasConfiguredPose(item.itemId);
        boolean hover = isInside(mouseX, mouseY, x, y, ITEM_CELL_WIDTH - 6, ITEM_CELL_HEIGHT - 6);
        int border = selected ? HeliumUiUtils.accentBrightColor() : configured ? HeliumUiUtils.accentColor() : 0x66383B42;
        int fill = selected ? HeliumUiUtils.applyAlpha(HeliumUiUtils.accentColor(), 0.34F) : hover ? HeliumUiUtils.themedCardHover(CARD_HOVER) : HeliumUiUtils.themedCardBg(CARD_BG);
        fillRoundedRect(context, x, y, x + ITEM_CELL_WIDTH - 6, y + ITEM_CELL_HEIGHT - 6, border, 3);
        fillRoundedRect(context, x + 1, y + 1, x + ITEM_CELL_WIDTH - 7, y + ITEM_CELL_HEIGHT - 7, fill, 3);
        renderGuiItem(context, item.stack, x + 17, y + 9, 24);
        if (configured) {
            context.fill(x + 4, y + 4, x + 6, y + ITEM_CELL_HEIGHT - 10, HeliumUiUtils.accentBrightColor());
        }
    }

    /**
     * Rows are 52 pixels tall inside 58-pixel slots. The second line shows the key rebuilt with
     * the normalized pose. The badge reads Default only when the stored transform equals identity
     * exactly, so any tweak shows Active.
     */
    private void renderConfiguredRow(GuiGraphicsExtractor context, HeliumHeldItemTransforms.Entry entry, int y, double mouseX, double mouseY) {
        String id = entry.itemId();
        String key = entry.key();
        String pose = HeliumHeldItemTransforms.normalizePose(entry.pose());
        boolean selected = key.equals(selectedItemId);
        boolean hover = isInside(mouseX, mouseY, selectedX + 10, y, selectedWidth - 20, 52);
        int rowX = selectedX + 10;
        int rowW = selectedWidth - 20;
        int fill = selected ? HeliumUiUtils.applyAlpha(HeliumUiUtils.accentColor(), 0.34F) : hover ? HeliumUiUtils.themedCardHover(CARD_HOVER) : HeliumUiUtils.themedCardBg(CARD_BG);
        fillRoundedRect(context, rowX, y, rowX + rowW, y + SELECTED_ROW_HEIGHT - 6, 0x66383B42, 3);
        fillRoundedRect(context, rowX + 1, y + 1, rowX + rowW - 1, y + SELECTED_ROW_HEIGHT - 7, fill, 3);
        context.fill(rowX + 3, y + 5, rowX + 5, y + SELECTED_ROW_HEIGHT - 11, HeliumUiUtils.accentColor());
        ItemChoice choice = findChoice(id);
        if (choice != null) {
            renderGuiItem(context, choice.stack, rowX + 14, y + 13, 26);
        }
        text(context, fit(displayName(key), rowW - 126), rowX + 54, y + 14, WHITE, false);
        text(context, fit(HeliumHeldItemTransforms.entryKey(id, pose), rowW - 126), rowX + 54, y + 32, TEXT_DIM, false);
        String badge = entry.transform().equals(HeliumHeldItemTransforms.Transform.identity()) ? "Default" : "Active";
        int badgeColor = badge.equals("Active") ? HeliumUiUtils.accentColor() : 0xFF416C9D;
        fillRoundedRect(context, rowX + rowW - 88, y + 20, rowX + rowW - 40, y + 40, badgeColor, 3);
        centeredText(context, badge, rowX + rowW - 64, y + 26, WHITE, false);
        drawMenuLines(context, rowX + rowW - 24, y + 22, TEXT_MUTED);
    }

    /**
     * Shows the zero-based itemPage as 1-based, out of maxItemPage()+1 pages.
     */
    private void renderPager(GuiGraphicsExtractor context, double mouseX, double mouseY) {
        renderSquareButton(context, prevPageX(), pagerY(), 32, 32, mouseX, mouseY);
        centeredText(context, "<", prevPageX() + 16, pagerY() + 10, TEXT_MUTED, false);
        centeredText(context, (itemPage + 1) + " / " + (maxItemPage() + 1), leftX + leftWidth / 2, pagerY() + 11, WHITE, false);
        renderSquareButton(context, nextPageX(), pagerY(), 32, 32, mouseX, mouseY);
        centeredText(context, ">", nextPageX() + 16, pagerY() + 10, WHITE, false);
    }

    private void renderChip(GuiGraphicsExtractor context, String label, int x, int y, int width, int height, double mouseX, double mouseY, boolean active) {
        renderButton(context, label, x, y, width, height, mouseX, mouseY, active);
    }

    /**
     * The pill switch sits 48 pixels from the right edge. Its knob is drawn at the right when
     * enabled and at the left otherwise.
     */
    private void renderToggleButton(GuiGraphicsExtractor context, String label, int x, int y, int width, int height, double mouseX, double mouseY, boolean enabled) {
        boolean hover = isInside(mouseX, mouseY, x, y, width, height);
        fillRoundedRect(context, x - 1, y - 1, x + width + 1, y + height + 1, enabled ? HeliumUiUtils.applyAlpha(HeliumUiUtils.accentColor(), 0.48F) : HeliumUiUtils.themedBorder(0x66383B42), 4);
        fillRoundedRect(context, x, y, x + width, y + height, hover ? HeliumUiUtils.themedCardHover(CARD_HOVER) : HeliumUiUtils.themedInputBg(INPUT_BG), 4);
        text(context, label, x + 12, y + 12, WHITE, false);
        int switchX = x + width - 48;
        int switchY = y + 8;
        fillRoundedRect(context, switchX, switchY, switchX + 38, switchY + 18, enabled ? HeliumUiUtils.accentColor() : 0xFF2E343A, 9);
        int knobX = enabled ? switchX + 22 : switchX + 4;
        fillRoundedRect(context, knobX, switchY + 3, knobX + 12, switchY + 15, WHITE, 6);
    }

    private void renderButton(GuiGraphicsExtractor context, String label, int x, int y, int width, int height, double mouseX, double mouseY, boolean primary) {
        renderButton(context, label, x, y, width, height, mouseX, mouseY, primary, true, WHITE);
    }

    /**
     * A disabled button ignores hover and forces a dim fill and dim text, overriding the caller's
     * color. Labels are trimmed to the width minus 14 and centred vertically using the font's line
     * height.
     */
    private void renderButton(GuiGraphicsExtractor context, String label, int x, int y, int width, int height, double mouseX, double mouseY, boolean primary, boolean enabled, int textColor) {
        boolean hover = enabled && isInside(mouseX, mouseY, x, y, width, height);
        int border = primary ? HeliumUiUtils.accentColor() : HeliumUiUtils.themedBorder(0x66383B42);
        int fill = primary ? HeliumUiUtils.applyAlpha(HeliumUiUtils.accentColor(), hover ? 0.78F : 0.62F) : hover ? HeliumUiUtils.themedCardHover(CARD_HOVER) : HeliumUiUtils.themedInputBg(0x5A111418);
        if (!enabled) {
            fill = 0x3A111418;
            textColor = TEXT_DIM;
        }
        fillRoundedRect(context, x - 1, y - 1, x + width + 1, y + height + 1, border, 4);
        fillRoundedRect(context, x, y, x + width, y + height, fill, 4);
        String labelText = fit(label, width - 14);
        centeredText(context, labelText, x + width / 2, y + (height - this.font.lineHeight) / 2 + 1, textColor, false);
    }

    private void renderSquareButton(GuiGraphicsExtractor context, int x, int y, int width, int height, double mouseX, double mouseY) {
        boolean hover = isInside(mouseX, mouseY, x, y, width, height);
        fillRoundedRect(context, x - 1, y - 1, x + width + 1, y + height + 1, HeliumUiUtils.themedBorder(0x66383B42), 4);
        fillRoundedRect(context, x, y, x + width, y + height, hover ? HeliumUiUtils.themedCardHover(CARD_HOVER) : HeliumUiUtils.themedInputBg(0x5A111418), 4);
    }

    private void renderMiniButton(GuiGraphicsExtractor context, String label, int x, int y, double mouseX, double mouseY, boolean enabled, int color) {
        renderButton(context, label, x, y, 28, 28, mouseX, mouseY, false, enabled, color);
    }

    /**
     * Never fewer than 3 columns, even when the grid is narrower than three cells. Example: 344/56
     * gives 6.
     */
    private int gridColumns() {
        return Math.max(3, Math.max(1, itemGridWidth / ITEM_CELL_WIDTH));
    }

    private int visibleGridRows() {
        return Math.max(1, itemGridHeight / ITEM_CELL_HEIGHT);
    }

    private int itemsPerPage() {
        return Math.max(1, gridColumns() * visibleGridRows());
    }

    /**
     * Example: 100 visible items at 54 per page give ceil(1.85) - 1 = 1, so pages 0 and 1. An
     * empty list gives max(0, -1) = 0.
     */
    private int maxItemPage() {
        return Math.max(0, (int)Math.ceil((double)visibleItems.size() / itemsPerPage()) - 1);
    }

    /**
     * Example: 12 entries with 9 visible rows allow a scroll of 0..3.
     */
    private int maxSelectedScroll() {
        return Math.max(0, configuredItems.size() - Math.max(1, selectedListHeight() / SELECTED_ROW_HEIGHT));
    }

    /**
     * Leaves 62 pixels to the right of the search box for the filter button and the gap before it.
     */
    private int searchBoxWidth() {
        return leftWidth - 62;
    }

    private int searchFieldX() {
        return searchX + 12;
    }

    /**
     * Centres one line of text vertically inside the 32-pixel search box.
     */
    private int searchTextY() {
        return searchY + (SEARCH_HEIGHT - this.font.lineHeight) / 2 + 1;
    }

    private int searchFieldWidth() {
        return searchBoxWidth() - 44;
    }

    private int searchFieldHeight() {
        return this.font.lineHeight;
    }

    private int filterButtonX() {
        return leftX + leftWidth - 48;
    }

    private int categoryY() {
        return leftY + 56;
    }

    private int categoryX(ItemCategory category) {
        int x = leftX + 14;
        for (ItemCategory current : ItemCategory.values()) {
            if (current == category) {
                return x;
            }
            x += categoryWidth(current) + 6;
        }
        return x;
    }

    /**
     * Fixed chip widths. categoryX lays the chips out cumulatively with 6-pixel gaps, so WEAPONS
     * starts at leftX+68.
     */
    private int categoryWidth(ItemCategory category) {
        return switch (category) {
            case ALL -> 48;
            case WEAPONS -> 76;
            case TOOLS -> 62;
            case BLOCKS -> 66;
            case FOOD -> 56;
            case CUSTOM -> 68;
        };
    }

    private int pagerY() {
        return leftY + contentHeight - 40;
    }

    private int prevPageX() {
        return leftX + leftWidth / 2 - 82;
    }

    private int nextPageX() {
        return leftX + leftWidth / 2 + 50;
    }

    private int selectedListY() {
        return selectedY + SELECTED_ROW_HEIGHT;
    }

    private int selectedListHeight() {
        // Keeps 48 pixels below the list for the Clear All button, and never lets the list fall
        // below 60.
        return Math.max(60, selectedHeight - 48);
    }

    private int addCurrentX() {
        return selectedX + selectedWidth - 118;
    }

    private int addCurrentY() {
        return selectedY + 16;
    }

    private int clearAllX() {
        return selectedX + 10;
    }

    private int clearAllY() {
        return selectedY + contentHeight - 44;
    }

    private int clearAllWidth() {
        return selectedWidth - 20;
    }

    private int previewX() {
        return editorX + 12;
    }

    private int previewY() {
        return editorY + 72;
    }

    private int previewWidth() {
        return editorWidth - 24;
    }

    private int previewHeight() {
        // The preview gives way to the controls beneath it: 206 pixels of fixed editor content
        // plus six slider steps. Example at a height of 650 with step 42: maxByControls is 192,
        // preferred is min(218, max(128, 200)) = 200, and the result is 192.
        int maxByControls = editorHeight - (72 + 32 + 42 + 60) - sliderRowStep * 6;
        int preferred = Math.min(218, Math.max(128, editorHeight - 450));
        return Mth.clamp(Math.min(preferred, maxByControls), 96, 235);
    }

    private int poseButtonY() {
        return editorY + 36;
    }

    /**
     * Starts at editorX+126 and accumulates button widths plus 6-pixel gaps in availablePoses
     * order. A pose that is not available ends up just past the last button.
     */
    private int poseButtonX(String pose) {
        int x = editorX + 126;
        ItemChoice choice = selectedChoice();
        if (choice == null) {
            return x;
        }
        for (String current : availablePoses(choice)) {
            if (current.equals(pose)) {
                return x;
            }
            x += poseButtonWidth(current) + 6;
        }
        return x;
    }

    private int poseButtonWidth(String pose) {
        return switch (HeliumHeldItemTransforms.normalizePose(pose)) {
            case "blocking" -> 74;
            case "pulling" -> 66;
            case "charged" -> 68;
            case "throwing" -> 78;
            case "using" -> 58;
            default -> 64;
        };
    }

    private int presetButtonY() {
        return previewY() + previewHeight() + 10;
    }

    /**
     * Reset has a fixed width of 112. The four other presets share what remains,
     * (previewWidth-160)/4, within 78..98. Example: a previewWidth of 533 gives 93.
     */
    private int presetButtonWidth(TransformPreset preset) {
        if (preset == TransformPreset.RESET) {
            return 112;
        }
        return Math.max(78, Math.min(98, (previewWidth() - 128 - 32) / 4));
    }

    /**
     * Reset is right-aligned to the preview. The other presets run left to right, and Reset's
     * width is never added to the running x.
     */
    private int presetButtonX(TransformPreset preset) {
        int x = previewX();
        for (TransformPreset current : TransformPreset.values()) {
            if (current == preset) {
                return preset == TransformPreset.RESET ? previewX() + previewWidth() - presetButtonWidth(preset) : x;
            }
            if (current != TransformPreset.RESET) {
                x += presetButtonWidth(current) + 8;
            }
        }
        return x;
    }

    private int controlsY() {
        return presetButtonY() + 42;
    }

    /**
     * The row is chosen by ordinal, so SliderField declaration order is the vertical order of the
     * rows.
     */
    private int sliderY(SliderField field) {
        return controlsY() + field.ordinal() * sliderRowStep;
    }

    private int sliderLabelX() {
        return editorX + 18;
    }

    private int sliderMinusX() {
        return editorX + 76;
    }

    /**
     * The slider controls are placed from the editor's right edge leftwards. With an editorWidth
     * of 557, offsets from editorX are: step plus 515, step label 455, step minus 421, value box
     * 317, plus 279. The track runs from 112 to 8 pixels before the plus button, which makes it
     * 159 wide, with a minimum of 76.
     */
    private int stepPlusX() {
        return editorX + editorWidth - 42;
    }

    private int stepValueX() {
        return stepPlusX() - 60;
    }

    private int stepMinusX() {
        return stepValueX() - 34;
    }

    private int sliderValueX() {
        return stepMinusX() - 104;
    }

    private int sliderPlusX() {
        return sliderValueX() - 38;
    }

    private int sliderTrackX() {
        return sliderMinusX() + 36;
    }

    private int sliderTrackWidth() {
        return Math.max(76, sliderPlusX() - sliderTrackX() - 8);
    }

    private int bottomButtonY() {
        return editorY + editorHeight - 48;
    }

    private int copyButtonX() {
        return editorX + 18;
    }

    private int pasteButtonX() {
        return copyButtonX() + 102;
    }

    private int copyGlobalButtonX() {
        return pasteButtonX() + 110;
    }

    private int removeButtonX() {
        return editorX + editorWidth - 144;
    }

    private int headerButtonY() {
        return panelY + 10;
    }

    private int rowMenuWidth() {
        return 146;
    }

    private int rowMenuItemHeight() {
        return 28;
    }

    private int rowMenuHeight() {
        return RowMenuOption.values().length * rowMenuItemHeight();
    }

    /**
     * Returns true unconditionally, so the arrow keys page the grid wherever the mouse is.
     */
    private boolean isInsideHeaderOrPager() {
        return true;
    }

    private boolean isCurrentHandSelected(boolean offhand) {
        ItemChoice choice = currentHandChoice(offhand);
        return choice != null && choice.itemId.equals(selectedItemId);
    }

    /**
     * Chips are tested in declaration order, with the same cumulative x positions used for
     * drawing.
     */
    private ItemCategory categoryAt(double mouseX, double mouseY) {
        for (ItemCategory category : ItemCategory.values()) {
            if (isInside(mouseX, mouseY, categoryX(category), categoryY(), categoryWidth(category), CATEGORY_HEIGHT)) {
                return category;
            }
        }
        return null;
    }

    private TransformPreset presetAt(double mouseX, double mouseY) {
        for (TransformPreset preset : TransformPreset.values()) {
            if (isInside(mouseX, mouseY, presetButtonX(preset), presetButtonY(), presetButtonWidth(preset), 32)) {
                return preset;
            }
        }
        return null;
    }

    /**
     * Accepts either a key or a bare id, because itemIdFromEntryKey strips the pose first. This is
     * a linear scan over allItems.
     */
    private ItemChoice findChoice(String itemId) {
        String normalizedItemId = HeliumHeldItemTransforms.itemIdFromEntryKey(itemId);
        for (ItemChoice choice : allItems) {
            if (choice.itemId.equals(normalizedItemId)) {
                return choice;
            }
        }
        return null;
    }

    /**
     * Uses the registry display name when one is found; otherwise it derives a name from the id
     * path after the last colon. Example fallback: minecraft:golden_apple becomes "golden apple",
     * then "Golden Apple". For any pose other than default, " - " and the pose label are appended.
     */
    private String displayName(String itemId) {
        String realItemId = HeliumHeldItemTransforms.itemIdFromEntryKey(itemId);
        String pose = HeliumHeldItemTransforms.poseFromEntryKey(itemId);
        ItemChoice choice = findChoice(realItemId);
        String baseName;
        if (choice != null) {
            baseName = choice.displayName;
        } else {
            String name = realItemId == null ? "" : realItemId.substring(realItemId.lastIndexOf(':') + 1).replace('_', ' ');
            baseName = cleanName(name);
        }
        if ("default".equals(pose)) {
            return baseName;
        }
        return baseName + " - " + HeliumHeldItemTransforms.poseLabel(pose);
    }

    /**
     * Items render at a 16-pixel base, so size 24 scales by 1.5. The finally block restores the
     * pose even if rendering throws.
     */
    private void renderGuiItem(GuiGraphicsExtractor context, ItemStack stack, int x, int y, int size) {
        context.pose().pushMatrix();
        try {
            context.pose().translate(x, y);
            context.pose().scale(size / 16.0F, size / 16.0F);
            context.fakeItem(stack, 0, 0);
        } finally {
            context.pose().popMatrix();
        }
    }

    /**
     * Anchors the item at 72% of the preview width (28% for the offhand) and 78% of its height.
     * The edited copy is shifted 3% of the width toward the hand side and up 2%, at scale 4.65.
     * The unedited copy is shifted 18% toward the side, at scale 2.75. side is -1 for the offhand,
     * so sideways terms flip.
     */
    private void renderActualFirstPersonItemPreview(GuiGraphicsExtractor context, ItemStack stack, HeliumHeldItemTransforms.Transform transform, int x, int y, int width, int height, boolean offhand, boolean edited) {
        HeliumHeldItemTransforms.Transform effective = effectivePreviewTransform(transform, offhand);
        int side = offhand ? -1 : 1;
        float firstPersonBaseX = x + width * (offhand ? 0.28F : 0.72F);
        float firstPersonBaseY = y + height * 0.78F;
        float itemX;
        float itemY;
        float previewScale;
        if (edited) {
            itemX = firstPersonBaseX + side * width * 0.03F;
            itemY = firstPersonBaseY - height * 0.02F;
            previewScale = 4.65F;
        } else {
            itemX = firstPersonBaseX + side * width * 0.18F;
            itemY = firstPersonBaseY + height * 0.01F;
            previewScale = 2.75F;
        }
        // Fakes a 3D transform in 2D. X moves 92 pixels per unit, Y moves 74 pixels up per unit,
        // and Z moves sideways by 36 and down by 26. Yaw and pitch also shift the item slightly.
        // Example: offsetX 0.5 on the main hand moves it 46 pixels right.
        itemX += effective.offsetX() * 92.0F + side * effective.offsetZ() * 36.0F + side * effective.yaw() * 0.18F;
        itemY += effective.offsetZ() * 26.0F - effective.offsetY() * 74.0F + effective.pitch() * 0.22F;
        float roll = effective.roll() + side * effective.yaw() * 0.32F - effective.pitch() * 0.14F;
        float itemScale = previewScale * effective.scale();
        // Squashes the item to suggest rotation. Example: yaw 90 with pitch 0 gives an x factor of
        // 1 - 90/260 ≈ 0.65 and a y factor of 1. The clamps keep it within 0.45..1.18 and
        // 0.55..1.12.
        float perspectiveX = Math.max(0.45F, Math.min(1.18F, 1.0F - Math.abs(effective.yaw()) / 260.0F + Math.abs(effective.pitch()) / 720.0F));
        float perspectiveY = Math.max(0.55F, Math.min(1.12F, 1.0F - Math.abs(effective.pitch()) / 300.0F));
        context.pose().pushMatrix();
        try {
            context.pose().translate(itemX, itemY);
            context.pose().rotate((float)Math.toRadians(roll));
            context.pose().scale(itemScale * perspectiveX, itemScale * perspectiveY);
            renderActualFirstPersonGuiItem(context, stack, offhand ? ItemDisplayContext.FIRST_PERSON_LEFT_HAND : ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, -8, -8);
        } finally {
            context.pose().popMatrix();
        }
    }

    /**
     * Resolves the item model for the chosen first-person context with the player as holder. It
     * then queues the item through the accessor with a copy of the current pose matrix, so the
     * caller's translate, rotate and scale apply. An empty stack or a missing player draws
     * nothing, so the preview stays blank outside a world.
     */
    private void renderActualFirstPersonGuiItem(GuiGraphicsExtractor context, ItemStack stack, ItemDisplayContext displayContext, int x, int y) {
        if (stack.isEmpty() || this.minecraft == null || this.minecraft.player == null) {
            return;
        }
        TrackingItemStackRenderState renderState = new TrackingItemStackRenderState();
        this.minecraft.getItemModelResolver().updateForLiving(renderState, stack, displayContext, this.minecraft.player);
        ((GuiGraphicsExtractorAccessor)context).helium$getGuiRenderState().addItem(new GuiItemRenderState(new Matrix3x2f(context.pose()), renderState, x, y, null));
    }

    /**
     * With Mirror Hands on, the offhand preview negates X, yaw and roll, showing the left hand as
     * the reflection of the right. Y, Z, pitch and scale are kept.
     */
    private HeliumHeldItemTransforms.Transform effectivePreviewTransform(HeliumHeldItemTransforms.Transform transform, boolean offhand) {
        HeliumHeldItemTransforms.Transform normalized = transform.normalized();
        if (config.firstPersonItemMirrorHands && offhand) {
            return new HeliumHeldItemTransforms.Transform(-normalized.offsetX(), normalized.offsetY(), normalized.offsetZ(), normalized.pitch(), -normalized.yaw(), -normalized.roll(), normalized.scale()).normalized();
        }
        return normalized;
    }

    /**
     * Draws faint one-pixel lines every 16 pixels, inset one pixel from the preview's edges.
     */
    private void drawPreviewGrid(GuiGraphicsExtractor context, int x, int y, int width, int height) {
        int color = 0x1D98A0A8;
        for (int lineX = x + 16; lineX < x + width; lineX += 16) {
            context.fill(lineX, y + 1, lineX + 1, y + height - 1, color);
        }
        for (int lineY = y + 16; lineY < y + height; lineY += 16) {
            context.fill(x + 1, lineY, x + width - 1, lineY + 1, color);
        }
    }

    /**
     * Small icons built from solid fill rectangles in local pixel offsets from (x, y); this one
     * uses two fixed colors plus the passed accent.
     */
    private void drawHeldIcon(GuiGraphicsExtractor context, int x, int y, int color) {
        int brown = 0xFF9B633B;
        int light = 0xFFFFC27D;
        context.fill(x + 8, y + 0, x + 14, y + 4, light);
        context.fill(x + 6, y + 4, x + 16, y + 8, brown);
        context.fill(x + 8, y + 8, x + 14, y + 26, light);
        context.fill(x + 3, y + 12, x + 8, y + 18, brown);
        context.fill(x + 14, y + 12, x + 20, y + 18, brown);
        context.fill(x + 2, y + 18, x + 8, y + 28, light);
        context.fill(x + 14, y + 18, x + 21, y + 28, light);
        context.fill(x + 9, y + 3, x + 13, y + 22, color);
    }

    private void drawSearchIcon(GuiGraphicsExtractor context, int x, int y, int color) {
        context.fill(x + 4, y, x + 12, y + 2, color);
        context.fill(x + 2, y + 2, x + 4, y + 10, color);
        context.fill(x + 12, y + 2, x + 14, y + 10, color);
        context.fill(x + 4, y + 10, x + 12, y + 12, color);
        context.fill(x + 11, y + 11, x + 17, y + 17, color);
    }

    private void drawFilterIcon(GuiGraphicsExtractor context, int x, int y, int color) {
        context.fill(x, y, x + 14, y + 2, color);
        context.fill(x + 2, y + 2, x + 12, y + 4, color);
        context.fill(x + 5, y + 4, x + 9, y + 10, color);
        context.fill(x + 5, y + 10, x + 11, y + 12, color);
    }

    private void drawCrosshair(GuiGraphicsExtractor context, int x, int y, int color) {
        context.fill(x - 11, y, x - 2, y + 1, color);
        context.fill(x + 3, y, x + 12, y + 1, color);
        context.fill(x, y - 11, x + 1, y - 2, color);
        context.fill(x, y + 3, x + 1, y + 12, color);
    }

    private void drawCheck(GuiGraphicsExtractor context, int x, int y, int color) {
        context.fill(x, y + 4, x + 3, y + 7, color);
        context.fill(x + 3, y + 7, x + 6, y + 10, color);
        context.fill(x + 6, y + 2, x + 9, y + 7, color);
        context.fill(x + 9, y, x + 12, y + 3, color);
    }

    private void drawTrashIcon(GuiGraphicsExtractor context, int x, int y, int color) {
        context.fill(x + 2, y, x + 12, y + 2, color);
        context.fill(x, y + 3, x + 14, y + 5, color);
        context.fill(x + 2, y + 5, x + 4, y + 15, color);
        context.fill(x + 10, y + 5, x + 12, y + 15, color);
        context.fill(x + 4, y + 13, x + 10, y + 15, color);
    }

    private void drawMenuLines(GuiGraphicsExtractor context, int x, int y, int color) {
        context.fill(x, y, x + 12, y + 2, color);
        context.fill(x, y + 6, x + 12, y + 8, color);
        context.fill(x, y + 12, x + 12, y + 14, color);
    }

    /**
     * All screen text goes through HeliumBranding.apply before it is drawn.
     */
    private void text(GuiGraphicsExtractor context, String text, int x, int y, int color, boolean shadow) {
        context.text(this.font, Component.literal(HeliumBranding.apply(text)), x, y, color, shadow);
    }

    private void centeredText(GuiGraphicsExtractor context, String text, int centerX, int y, int color, boolean shadow) {
        context.centeredText(this.font, Component.literal(HeliumBranding.apply(text)), centerX, y, color);
    }

    private void drawScaledText(GuiGraphicsExtractor context, String text, int x, int y, int color, float scale) {
        context.pose().pushMatrix();
        try {
            context.pose().translate(x, y);
            context.pose().scale(scale, scale);
            context.text(this.font, Component.literal(HeliumBranding.apply(text)), 0, 0, color, false);
        } finally {
            context.pose().popMatrix();
        }
    }

    /**
     * Returns the text unchanged when it fits. Otherwise it cuts the text to the width left after
     * "...", then appends the ellipsis. A null input becomes an empty string.
     */
    private String fit(String text, int maxWidth) {
        if (text == null) {
            return "";
        }
        if (this.font.width(text) <= maxWidth) {
            return text;
        }
        String ellipsis = "...";
        int limit = Math.max(0, maxWidth - this.font.width(ellipsis));
        return this.font.plainSubstrByWidth(text, limit) + ellipsis;
    }

    /**
     * Splits on spaces and skips empty pieces, so doubled spaces collapse. Only the first letter
     * of each word is uppercased, and the rest is kept as it is.
     */
    private static String cleanName(String name) {
        String[] parts = name.replace('_', ' ').split(" ");
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part.isBlank()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return builder.toString();
    }

    /**
     * The radius is scaled by a config-driven factor before drawing, so every rounded corner
     * follows the user's UI setting.
     */
    private void fillRoundedRect(GuiGraphicsExtractor context, int x1, int y1, int x2, int y2, int color, int radius) {
        HeliumUiUtils.fillRoundedRect(context, x1, y1, x2, y2, color, HeliumUiUtils.scaleRadius(radius, config));
    }

    /**
     * Half-open bounds: the left and top edges are inside, the right and bottom edges are not, so
     * adjacent cells never both claim a point.
     */
    private static boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /**
     * Declaration order sets the chip order, the cycle order of the filter button and the chip
     * positions.
     */
    private enum ItemCategory {
        ALL("All"),
        WEAPONS("Weapons"),
        TOOLS("Tools"),
        BLOCKS("Blocks"),
        FOOD("Food"),
        CUSTOM("Custom");

        private final String label;

        ItemCategory(String label) {
            this.label = label;
        }

        /**
         * Keyword checks are substring matches on the namespaced id, so "axe" also matches pickaxe
         * ids. BLOCKS relies on the BlockItem flag captured in loadItems. CUSTOM asks the screen,
         * so its result changes as entries are added or removed.
         */
        private boolean matches(HeliumHeldItemTransformScreen screen, ItemChoice item) {
            return switch (this) {
                case ALL -> true;
                case WEAPONS -> containsAny(item.itemId, "sword", "bow", "crossbow", "trident", "mace", "shield", "arrow");
                case TOOLS -> containsAny(item.itemId, "pickaxe", "axe", "shovel", "hoe", "shears", "fishing_rod", "brush", "flint_and_steel");
                case BLOCKS -> item.block;
                case FOOD -> containsAny(item.itemId, "apple", "bread", "beef", "pork", "chicken", "mutton", "rabbit", "cod", "salmon", "potato", "carrot", "beetroot", "melon", "cookie", "stew", "soup", "berry", "potion");
                case CUSTOM -> screen.itemHasConfiguredPose(item.itemId);
            };
        }

        private static boolean containsAny(String value, String... parts) {
            for (String part : parts) {
                if (value.contains(part)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Each preset's transform is normalized once at construction. Declaration order is the button
     * order, with RESET moved to the right edge by presetButtonX.
     */
    private enum TransformPreset {
        PVP("PvP", new HeliumHeldItemTransforms.Transform(-0.78F, -0.78F, 0.34F, -12.0F, 24.0F, -18.0F, 0.72F)),
        LOW("Low", new HeliumHeldItemTransforms.Transform(0.0F, -1.18F, 0.12F, 0.0F, 0.0F, 0.0F, 0.82F)),
        INSPECT("Inspect", new HeliumHeldItemTransforms.Transform(0.42F, -0.18F, 0.10F, 24.0F, -36.0F, 14.0F, 1.35F)),
        TINY("Tiny", new HeliumHeldItemTransforms.Transform(-0.35F, -0.42F, 0.46F, 0.0F, 16.0F, -10.0F, 0.48F)),
        RESET("Reset", HeliumHeldItemTransforms.Transform.identity());

        private final String label;
        private final HeliumHeldItemTransforms.Transform transform;

        TransformPreset(String label, HeliumHeldItemTransforms.Transform transform) {
            this.label = label;
            this.transform = transform.normalized();
        }
    }

    /**
     * Declaration order is both the vertical order in the menu and the index that rowMenuOptionAt
     * maps to.
     */
    private enum RowMenuOption {
        EDIT("Edit"),
        ADD_NEXT_POSE("Add Pose"),
        COPY("Copy"),
        PASTE("Paste"),
        PASTE_TO_ITEM("Paste To Item"),
        DELETE("Delete");

        private final String label;

        RowMenuOption(String label) {
            this.label = label;
        }
    }

    /**
     * min and max bound the track mapping, and step is the nudge amount; angles are in degrees.
     */
    private enum SliderField {
        OFFSET_X("X", -2.0F, 2.0F, 0.01F),
        OFFSET_Y("Y", -3.0F, 3.0F, 0.01F),
        OFFSET_Z("Z", -2.0F, 2.0F, 0.01F),
        PITCH("Pitch", -180.0F, 180.0F, 1.0F),
        YAW("Yaw", -180.0F, 180.0F, 1.0F),
        ROLL("Roll", -180.0F, 180.0F, 1.0F),
        SCALE("Scale", 0.25F, 3.00F, 0.01F);

        private final String label;
        private final float min;
        private final float max;
        private final float step;

        SliderField(String label, float min, float max, float step) {
            this.label = label;
            this.min = min;
            this.max = max;
            this.step = step;
        }

        private float value(HeliumHeldItemTransforms.Transform transform) {
            return switch (this) {
                case OFFSET_X -> transform.offsetX();
                case OFFSET_Y -> transform.offsetY();
                case OFFSET_Z -> transform.offsetZ();
                case PITCH -> transform.pitch();
                case YAW -> transform.yaw();
                case ROLL -> transform.roll();
                case SCALE -> transform.scale();
            };
        }

        /**
         * Scale and offsets show two decimals; angles add a " deg" suffix.
         */
        private String format(float value) {
            if (this == SCALE) {
                return String.format(Locale.ROOT, "%.2f", value);
            }
            if (this == PITCH || this == YAW || this == ROLL) {
                return String.format(Locale.ROOT, "%.2f deg", value);
            }
            return String.format(Locale.ROOT, "%.2f", value);
        }

        private String stepLabel() {
            return this == PITCH || this == YAW || this == ROLL ? "1.00 deg" : "0.01";
        }
    }

    /**
     * The four-argument constructor derives searchText as the lowercased display name plus a space
     * plus the id. A query can therefore match either part, as in "diamond sw" or "minecraft:".
     */
    private record ItemChoice(String itemId, String displayName, ItemStack stack, boolean block, String searchText) {
        private ItemChoice(String itemId, String displayName, ItemStack stack, boolean block) {
            this(itemId, displayName, stack, block, (displayName + " " + itemId).toLowerCase(Locale.ROOT));
        }
    }

    /**
     * direction is always ±1 as built by sliderButtonAt; nudgeSelectedField uses only its sign.
     */
    private record SliderButton(SliderField field, float direction) {
    }
}
