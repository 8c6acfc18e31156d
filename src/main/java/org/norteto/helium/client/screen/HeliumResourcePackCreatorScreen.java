/*
 * Draws a full-screen resource pack creator and turns its clicks into file operations on the
 * game's resourcepacks folder. Layout is worked out in virtual units, which are the GUI size
 * divided by uiScale, by updateLayout. Both rendering and mouseClicked call updateLayout first, so
 * the hit tests match what was drawn. A sidebar Nav picks which Category rows are listed, and the
 * search text filters them further; in the PACKS view the content area lists pack folders instead.
 * Pressing Edit first makes sure the pack's folders and metadata exist, then opens a model or
 * texture picker screen or, for other categories, the system file browser.
 */
package org.norteto.helium.client.screen;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

import org.norteto.helium.client.HeliumBranding;
import org.norteto.helium.client.HeliumGuiSounds;
import org.norteto.helium.client.HeliumResourcePackMeta;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.lwjgl.glfw.GLFW;

/**
 * Drawing happens under a pose scaled by uiScale, and raw mouse positions are divided by uiScale
 * before any test, so drawn rectangles and hit rectangles share the same virtual coordinates.
 */
public class HeliumResourcePackCreatorScreen extends Screen {
    /**
     * Largest panel size in virtual units; updateLayout shrinks the panel toward the MIN values on
     * smaller screens but never below them.
     */
    private static final int DESIGN_PANEL_WIDTH = 1210;
    private static final int DESIGN_PANEL_HEIGHT = 690;
    private static final int MIN_PANEL_WIDTH = 760;
    private static final int MIN_PANEL_HEIGHT = 500;
    private static final int HEADER_HEIGHT = 96;
    private static final int SIDEBAR_WIDTH = 260;
    private static final int INFO_WIDTH = 280;
    private static final int OUTER_PAD = 18;
    /**
     * Vertical step between category rows; each card is drawn and hit-tested 8 units shorter (68),
     * which leaves a gap between rows.
     */
    private static final int ROW_HEIGHT = 76;
    private static final int SEARCH_WIDTH = 235;
    private static final int SEARCH_HEIGHT = 36;
    private static final int BUTTON_HEIGHT = 44;
    private static final int TOP_BUTTON_WIDTH = 190;
    /**
     * Base scale; updateLayout multiplies it by the configured pixel scale factor and divides by
     * 1.14, so a factor of exactly 1.14 gives a uiScale of 0.76.
     */
    private static final float UI_SCALE = 0.76F;

    private static final int TEXT = 0xFFF2F1F6;
    private static final int TEXT_MUTED = 0xFFC4BDCA;
    private static final int TEXT_DIM = 0xFF8C8793;
    private static final int PURPLE = 0xFF7344B7;
    private static final int PURPLE_HOVER = 0xFF8757CE;
    private static final int PURPLE_BRIGHT = 0xFFE48AFF;
    private static final int PANEL_BORDER = 0x8A363941;
    private static final int PANEL_BG = 0xDF0A0E14;
    private static final int HEADER_BG = 0xD911151C;
    private static final int CARD_BG = 0x7A12171F;
    private static final int CARD_HOVER = 0x951A202A;
    private static final int INPUT_BG = 0x94101418;
    private static final int LINE = 0x5535383F;
    /**
     * Source size used for every blit: each texture is mapped as a whole 16 by 16 image and
     * stretched to the requested square.
     */
    private static final int VANILLA_TEXTURE_SIZE = 16;
    private static final Identifier TEX_GRASS_BLOCK = vanillaTexture("block/grass_block_side");
    private static final Identifier TEX_CRAFTING_TABLE_FRONT = vanillaTexture("block/crafting_table_front");
    private static final Identifier TEX_CRAFTING_TABLE_TOP = vanillaTexture("block/crafting_table_top");
    private static final Identifier TEX_BARREL_SIDE = vanillaTexture("block/barrel_side");
    private static final Identifier TEX_PURPLE_SHULKER_BOX = vanillaTexture("block/purple_shulker_box");
    private static final Identifier TEX_DIAMOND_SWORD = vanillaTexture("item/diamond_sword");
    private static final Identifier TEX_ARMOR_STAND = vanillaTexture("item/armor_stand");
    private static final Identifier TEX_MUSIC_DISC = vanillaTexture("item/music_disc_cat");
    private static final Identifier TEX_PAPER = vanillaTexture("item/paper");
    private static final Identifier TEX_NAME_TAG = vanillaTexture("item/name_tag");
    private static final Identifier TEX_BOOK = vanillaTexture("item/book");
    private static final Identifier TEX_WRITABLE_BOOK = vanillaTexture("item/writable_book");
    private static final Identifier TEX_PAINTING = vanillaTexture("item/painting");
    private static final Identifier TEX_COMPARATOR = vanillaTexture("item/comparator");
    private static final Identifier TEX_BLAZE_POWDER = vanillaTexture("item/blaze_powder");
    private static final Identifier TEX_FILLED_MAP = vanillaTexture("item/filled_map");
    /**
     * Each shared preview array holds 24 entries, one for each cell of the 4 by 6 preview grid;
     * renderPreviewGrid wraps around any shorter array.
     */
    private static final Identifier[] BLOCK_PREVIEW_TEXTURES = new Identifier[]{
        vanillaTexture("block/stone"),
        vanillaTexture("block/dirt"),
        vanillaTexture("block/coarse_dirt"),
        vanillaTexture("block/oak_planks"),
        vanillaTexture("block/spruce_planks"),
        vanillaTexture("block/birch_planks"),
        TEX_GRASS_BLOCK,
        vanillaTexture("block/oak_leaves"),
        vanillaTexture("block/spruce_leaves"),
        vanillaTexture("block/sand"),
        vanillaTexture("block/sandstone_top"),
        vanillaTexture("block/stone_bricks"),
        vanillaTexture("block/diamond_ore"),
        vanillaTexture("block/copper_ore"),
        vanillaTexture("block/redstone_ore"),
        vanillaTexture("block/netherrack"),
        vanillaTexture("block/deepslate"),
        vanillaTexture("block/tuff"),
        vanillaTexture("block/moss_block"),
        vanillaTexture("block/mud"),
        vanillaTexture("block/packed_mud"),
        TEX_CRAFTING_TABLE_FRONT,
        TEX_BARREL_SIDE,
        vanillaTexture("block/bookshelf")
    };
    private static final Identifier[] ITEM_PREVIEW_TEXTURES = new Identifier[]{
        TEX_DIAMOND_SWORD,
        vanillaTexture("item/iron_pickaxe"),
        vanillaTexture("item/bow"),
        vanillaTexture("item/apple"),
        vanillaTexture("item/ender_pearl"),
        vanillaTexture("item/experience_bottle"),
        TEX_BOOK,
        TEX_WRITABLE_BOOK,
        TEX_PAPER,
        TEX_FILLED_MAP,
        TEX_NAME_TAG,
        TEX_ARMOR_STAND,
        TEX_MUSIC_DISC,
        TEX_BLAZE_POWDER,
        TEX_COMPARATOR,
        vanillaTexture("item/redstone"),
        vanillaTexture("item/shulker_shell"),
        vanillaTexture("item/yellow_bundle"),
        vanillaTexture("item/painting"),
        vanillaTexture("item/item_frame"),
        vanillaTexture("item/diamond"),
        vanillaTexture("item/emerald"),
        vanillaTexture("item/gold_ingot"),
        vanillaTexture("item/iron_ingot")
    };
    private static final Identifier[] SOUND_PREVIEW_TEXTURES = new Identifier[]{
        TEX_MUSIC_DISC,
        vanillaTexture("item/music_disc_creator"),
        vanillaTexture("item/music_disc_relic"),
        vanillaTexture("item/music_disc_otherside"),
        vanillaTexture("item/music_disc_mall"),
        vanillaTexture("item/music_disc_wait"),
        vanillaTexture("block/note_block"),
        vanillaTexture("block/jukebox_side"),
        vanillaTexture("item/goat_horn"),
        TEX_BLAZE_POWDER,
        vanillaTexture("item/experience_bottle"),
        vanillaTexture("item/echo_shard"),
        vanillaTexture("item/amethyst_shard"),
        vanillaTexture("block/sculk_sensor_top"),
        vanillaTexture("item/bell"),
        vanillaTexture("item/ender_eye"),
        vanillaTexture("item/ghast_tear"),
        vanillaTexture("item/slime_ball"),
        vanillaTexture("item/honey_bottle"),
        vanillaTexture("item/snowball"),
        vanillaTexture("item/firework_rocket"),
        vanillaTexture("item/flint_and_steel"),
        vanillaTexture("item/tnt_minecart"),
        vanillaTexture("item/minecart")
    };

    /**
     * Screen restored by onClose.
     */
    private final Screen parent;
    /**
     * Pack folders found by reloadPacks; the list is never empty once reloadPacks has run, because
     * a placeholder is added when nothing is found.
     */
    private final List<PackEntry> packs = new ArrayList<>();
    /**
     * Categories for the current Nav and search query. Rendering and click handling walk this list
     * in the same order, so row positions agree.
     */
    private final List<Category> visibleCategories = new ArrayList<>();

    private Nav activeNav = Nav.PACKS;
    private Category selectedCategory = Category.BLOCK_TEXTURES;
    /**
     * Index into packs; it is clamped after each reload and whenever activePack reads it, so an
     * index left from a longer list still picks a valid entry.
     */
    private int selectedPackIndex;
    private EditBox searchFieldWidget;
    /**
     * Screen-level focus flag; it is copied to the EditBox on click and again on every frame in
     * renderSearch.
     */
    private boolean searchFocused;
    /**
     * Set while setSearchQuery writes into the EditBox, so a responder callback fired by that
     * write does not re-enter setSearchQuery.
     */
    private boolean syncingSearchField;
    private String searchQuery = "";
    /**
     * Result of the last action, shown truncated in the info panel.
     */
    private String status = "Ready";

    /**
     * Recomputed on every updateLayout call; the initial 1.0 is only in effect before the first
     * layout.
     */
    private float uiScale = 1.0F;
    /**
     * Screen size in virtual units: GUI width and height divided by uiScale, rounded, and at least
     * 1.
     */
    private int virtualWidth;
    private int virtualHeight;
    /**
     * Panel and region origins in virtual units, written only by updateLayout.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int sidebarX;
    private int sidebarY;
    private int contentX;
    private int contentY;
    private int contentWidth;
    private int infoX;
    private int infoY;
    private int infoHeight;
    private int searchX;
    private int searchY;

    public HeliumResourcePackCreatorScreen(Screen parent) {
        // The title text goes through HeliumBranding.apply before it is wrapped as a literal
        // component.
        super(Component.literal(HeliumBranding.apply("Resource Pack Creator")));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Layout must run first because initSearchField reads searchX and searchY. init also runs
        // again on resize, which re-reads the pack folders and carries the current query and focus
        // into the new EditBox.
        this.updateLayout();
        this.reloadPacks();
        this.rebuildVisibleCategories();
        this.initSearchField();
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while this screen is open.
        return false;
    }

    @Override
    public void onClose() {
        // Goes back to the parent screen; without a client instance nothing happens.
        if (this.minecraft != null) {
            this.minecraft.setScreen(this.parent);
        }
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        int keyCode = input.key();
        // When the search box is not focused, Escape and either Shift key close the screen,
        // matching the hint drawn by renderCloseHint. While the user is typing, Shift is left to
        // the EditBox.
        if (!this.searchFocused && (keyCode == GLFW.GLFW_KEY_ESCAPE
            || keyCode == GLFW.GLFW_KEY_LEFT_SHIFT
            || keyCode == GLFW.GLFW_KEY_RIGHT_SHIFT)) {
            this.onClose();
            return true;
        }

        if (this.searchFocused) {
            // Escape inside the search box works in two steps: the first press clears a non-blank
            // query, the next removes focus. It never closes the screen while the box is focused.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                if (!this.searchQuery.isBlank()) {
                    this.setSearchQuery("");
                } else {
                    this.blurSearch();
                }
                return true;
            }

            // Other keys reach the EditBox only while it is focused; any key it does not handle
            // falls through to the base screen.
            if (this.searchFieldWidget != null && this.searchFieldWidget.keyPressed(input)) {
                return true;
            }
        }

        return super.keyPressed(input);
    }

    @Override
    public boolean charTyped(CharacterEvent input) {
        // Typed characters reach the EditBox only while the screen-level flag marks the search box
        // as focused.
        if (this.searchFocused && this.searchFieldWidget != null && this.searchFieldWidget.charTyped(input)) {
            return true;
        }

        return super.charTyped(input);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean focused) {
        // Only the left button is handled here; other buttons go straight to the base screen.
        if (click.button() != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return super.mouseClicked(click, focused);
        }

        // Layout is refreshed first so the hit areas match the current size even if no frame has
        // been drawn since a resize.
        this.updateLayout();
        // Converts raw coordinates to virtual units; with uiScale 0.76, a click at x 380 becomes x
        // 500.
        double mouseX = click.x() / this.uiScale;
        double mouseY = click.y() / this.uiScale;

        // Tests run from top to bottom and the first match consumes the click: header buttons,
        // search box, sidebar, list rows, then the info panel Edit button.
        if (this.isInside(mouseX, mouseY, this.openFolderButtonX(), this.topButtonY(), TOP_BUTTON_WIDTH, BUTTON_HEIGHT)) {
            HeliumGuiSounds.playClick();
            this.openResourcePackFolder();
            return true;
        }

        if (this.isInside(mouseX, mouseY, this.createButtonX(), this.topButtonY(), TOP_BUTTON_WIDTH, BUTTON_HEIGHT)) {
            HeliumGuiSounds.playClick();
            this.createNewPack();
            return true;
        }

        if (this.isInside(mouseX, mouseY, this.searchX, this.searchY, SEARCH_WIDTH, SEARCH_HEIGHT)) {
            this.focusSearch();
            if (this.searchFieldWidget != null) {
                // The EditBox is placed in virtual coordinates, so it receives a rebuilt event
                // that carries the virtual position instead of the raw click.
                this.searchFieldWidget.mouseClicked(new MouseButtonEvent(mouseX, mouseY, click.buttonInfo()), focused);
            }
            return true;
        }

        // Any click outside the search box removes its focus before the remaining tests run, even
        // when nothing else is hit.
        this.blurSearch();

        // Sidebar rows use the same rectangle as renderSidebar: 18 units in from the sidebar edge,
        // 224 wide and 50 tall, at the y given by navY.
        for (Nav nav : Nav.values()) {
            int y = this.navY(nav);
            if (this.isInside(mouseX, mouseY, this.sidebarX + 18, y, SIDEBAR_WIDTH - 36, 50)) {
                HeliumGuiSounds.playClick();
                this.activeNav = nav;
                this.rebuildVisibleCategories();
                return true;
            }
        }

        if (this.activeNav == Nav.PACKS) {
            // Pack rows start 82 units below the content top, are 52 tall and are stepped by 60,
            // the same as in renderPackList.
            int y = this.contentY + 82;
            for (int i = 0; i < this.packs.size(); i++) {
                if (this.isInside(mouseX, mouseY, this.contentX + 24, y, this.contentWidth - 48, 52)) {
                    HeliumGuiSounds.playClick();
                    this.selectedPackIndex = i;
                    this.status = "Selected " + this.packs.get(i).name;
                    return true;
                }
                y += 60;
            }
        } else {
            // Category rows start 76 below the content top, are 68 tall and are stepped by
            // ROW_HEIGHT. The inner test below covers the drawn Edit button, because rowX +
            // rowWidth - 102 works out to contentX + contentWidth - 126.
            int y = this.contentY + 76;
            for (Category category : this.visibleCategories) {
                if (this.isInside(mouseX, mouseY, this.contentX + 24, y, this.contentWidth - 48, 68)) {
                    HeliumGuiSounds.playClick();
                    this.selectedCategory = category;
                    // Selecting a category also moves the sidebar highlight to the Nav it belongs
                    // to.
                    this.activeNav = navForCategory(category);
                    // A click on the row's Edit area selects the category and opens the editor in
                    // the same step.
                    if (this.isInside(mouseX, mouseY, this.contentX + this.contentWidth - 126, y + 18, 82, 34)) {
                        this.openSelectedCategoryEditor();
                    }
                    return true;
                }
                y += ROW_HEIGHT;
            }
        }

        // Same spot where renderInfoPanel draws its Edit Texture button: infoY + infoHeight - 80.
        int editButtonY = this.infoY + this.infoHeight - 18 - 62;
        if (this.isInside(mouseX, mouseY, this.infoX + 22, editButtonY, 236, BUTTON_HEIGHT)) {
            HeliumGuiSounds.playClick();
            this.openSelectedCategoryEditor();
            return true;
        }

        return super.mouseClicked(click, focused);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        this.updateLayout();
        // Inside a world, the game stays visible behind a translucent dim; without a world, a
        // solid vertical gradient is drawn instead.
        if (this.minecraft != null && this.minecraft.level != null) {
            context.fill(0, 0, this.width, this.height, 0x77000000);
        } else {
            context.fillGradient(0, 0, this.width, this.height, 0xFF161919, 0xFF080A0E);
        }
        // Drawn before the shared scale push because it applies its own scaling.
        this.renderCloseHint(context);
        double uiMouseX = mouseX / this.uiScale;
        double uiMouseY = mouseY / this.uiScale;

        // Every panel section is drawn in virtual units under one scale. The finally block pops
        // the matrix even if a section throws, so later rendering is not left scaled.
        context.pose().pushMatrix();
        context.pose().scale(this.uiScale, this.uiScale);
        try {
            this.renderShell(context);
            this.renderHeader(context, uiMouseX, uiMouseY);
            this.renderSidebar(context, uiMouseX, uiMouseY);
            this.renderContent(context, uiMouseX, uiMouseY, mouseX, mouseY, delta);
            this.renderInfoPanel(context, uiMouseX, uiMouseY);
        } finally {
            context.pose().popMatrix();
        }

        // The base screen draws after the pop, so anything it draws uses unscaled coordinates.
        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    private void updateLayout() {
        // Because layout is recomputed on every frame and click, a change to the configured pixel
        // scale takes effect without reopening the screen.
        this.uiScale = UI_SCALE * HeliumUiUtils.getUiPixelScaleFactor(HeliumConfigManager.get()) / 1.14F;
        this.virtualWidth = Math.max(1, Math.round(this.width / this.uiScale));
        this.virtualHeight = Math.max(1, Math.round(this.height / this.uiScale));

        // Worked example at uiScale 0.76 with a 960 by 540 GUI: the virtual size is 1263 by 711,
        // the margins are 24 and 26, the panel is clamped to 1210 by 659, and its origin is (26,
        // 26).
        int horizontalMargin = this.virtualWidth < 900 ? 10 : 24;
        int verticalMargin = this.virtualHeight < 620 ? 10 : OUTER_PAD + 8;
        // The panel size stays between the MIN and DESIGN limits, and the panel is centred but
        // never closer to the edge than its margin.
        this.panelWidth = Math.min(DESIGN_PANEL_WIDTH, Math.max(MIN_PANEL_WIDTH, this.virtualWidth - horizontalMargin * 2));
        this.panelHeight = Math.min(DESIGN_PANEL_HEIGHT, Math.max(MIN_PANEL_HEIGHT, this.virtualHeight - verticalMargin * 2));
        this.panelX = Math.max(horizontalMargin, (this.virtualWidth - this.panelWidth) / 2);
        this.panelY = Math.max(verticalMargin, (this.virtualHeight - this.panelHeight) / 2);

        this.sidebarX = this.panelX;
        this.sidebarY = this.panelY + HEADER_HEIGHT;
        // The info panel is anchored to the right inner edge. The content area fills the space
        // between sidebar and info panel with 22 units of padding and is at least 320 wide.
        // Continuing the example: infoX 938, contentX 308, contentWidth 608, searchX 659.
        this.infoX = this.panelX + this.panelWidth - INFO_WIDTH - OUTER_PAD;
        this.infoY = this.sidebarY;
        this.infoHeight = this.panelHeight - HEADER_HEIGHT;
        this.contentX = this.panelX + SIDEBAR_WIDTH + 22;
        this.contentY = this.sidebarY;
        this.contentWidth = Math.max(320, this.infoX - this.contentX - 22);
        this.searchX = this.contentX + this.contentWidth - SEARCH_WIDTH - 22;
        this.searchY = this.contentY + 16;
        // The EditBox exists only after init, so the first layout call skips moving it.
        if (this.searchFieldWidget != null) {
            this.positionSearchField();
        }
    }

    private void initSearchField() {
        this.searchFieldWidget = new EditBox(
            this.font,
            this.searchFieldX(),
            this.searchTextY(),
            this.searchFieldWidth(),
            this.searchFieldHeight(),
            Component.literal("Search assets")
        );
        // No border, because renderSearch draws its own rounded frame behind the text.
        this.searchFieldWidget.setBordered(false);
        // Caps the query at 64 characters.
        this.searchFieldWidget.setMaxLength(64);
        this.searchFieldWidget.setResponder(this::onSearchChanged);
        // Restores the current query after a re-init; if this write fires the responder,
        // setSearchQuery sees an equal value and returns early.
        this.searchFieldWidget.setValue(this.searchQuery);
        this.searchFieldWidget.setFocused(this.searchFocused);
    }

    private int searchFieldX() {
        // Text starts 14 units in from the left edge of the search box.
        return this.searchX + 14;
    }

    private int searchTextY() {
        // Centres one text line vertically in the 36-unit box; with a 9-unit line height this
        // gives searchY + 14.
        return this.searchY + (SEARCH_HEIGHT - this.font.lineHeight) / 2 + 1;
    }

    private int searchFieldWidth() {
        // Evaluates to 191, which leaves room on the right for the magnifier drawn at SEARCH_WIDTH
        // - 27.
        return Math.max(24, SEARCH_WIDTH - 44);
    }

    private int searchFieldHeight() {
        return Math.max(10, this.font.lineHeight);
    }

    private void positionSearchField() {
        // setRectangle takes width and height before x and y.
        this.searchFieldWidget.setRectangle(this.searchFieldWidth(), this.searchFieldHeight(), this.searchFieldX(), this.searchTextY());
    }

    private void onSearchChanged(String value) {
        // Ignores callbacks caused by setSearchQuery writing into the widget itself.
        if (this.syncingSearchField) {
            return;
        }

        this.setSearchQuery(value);
    }

    private void setSearchQuery(String value) {
        // Null counts as empty, and an unchanged value returns early, so the category list is
        // rebuilt only on a real change.
        String next = value == null ? "" : value;
        if (this.searchQuery.equals(next)) {
            return;
        }

        this.searchQuery = next;
        // The widget is written only when its value differs, as on the Escape-to-clear path, where
        // the change starts on the screen side rather than in the EditBox.
        if (this.searchFieldWidget != null && !this.searchQuery.equals(this.searchFieldWidget.getValue())) {
            this.syncingSearchField = true;
            this.searchFieldWidget.setValue(this.searchQuery);
            this.syncingSearchField = false;
        }
        this.rebuildVisibleCategories();
    }

    private void focusSearch() {
        this.searchFocused = true;
        if (this.searchFieldWidget != null) {
            this.searchFieldWidget.setFocused(true);
            // Places the cursor at the end without selecting, so typing appends to the existing
            // query.
            this.searchFieldWidget.moveCursorToEnd(false);
        }
    }

    private void blurSearch() {
        this.searchFocused = false;
        if (this.searchFieldWidget != null) {
            this.searchFieldWidget.setFocused(false);
        }
    }

    private void reloadPacks() {
        // Lists only directories, sorted case-insensitively by folder name; plain files in the
        // folder are not listed.
        this.packs.clear();
        Path dir = this.resourcePackDir();
        try {
            Files.createDirectories(dir);
            try (Stream<Path> stream = Files.list(dir)) {
                stream
                    .filter(Files::isDirectory)
                    .sorted(Comparator.comparing(path -> path.getFileName().toString().toLowerCase(Locale.ROOT)))
                    .forEach(path -> this.packs.add(new PackEntry(path.getFileName().toString(), path)));
            }
        } catch (Exception ignored) {
        }

        if (this.packs.isEmpty()) {
            // Placeholder entry for an empty or unreadable folder. Its directory is not created
            // here; createPackStructure creates it when a category is opened.
            this.packs.add(new PackEntry("Default Pack", dir.resolve("Default Pack")));
        }
        // Keeps the previous selection, clamped to the new list size.
        this.selectedPackIndex = Mth.clamp(this.selectedPackIndex, 0, Math.max(0, this.packs.size() - 1));
    }

    private void rebuildVisibleCategories() {
        this.visibleCategories.clear();
        // The query is trimmed and lower-cased to match Category.searchText, which the constructor
        // lower-cases; a blank query shows every category for the current Nav.
        String query = this.searchQuery.trim().toLowerCase(Locale.ROOT);
        for (Category category : Category.values()) {
            // ALL and PACKS include every category, while other Navs include only the categories
            // navForCategory maps to them, so PARTICLES always yields an empty list. Example: Nav
            // ALL with the query json keeps both model categories, while Nav TEXTURES with json
            // keeps none.
            if (this.activeNav == Nav.ALL
                || this.activeNav == Nav.PACKS
                || navForCategory(category) == this.activeNav) {
                if (query.isBlank() || category.searchText.contains(query)) {
                    this.visibleCategories.add(category);
                }
            }
        }
    }

    private Path resourcePackDir() {
        if (this.minecraft != null) {
            // Uses the client's configured folder when a client is present, otherwise
            // resourcepacks under the Fabric game directory.
            return this.minecraft.getResourcePackDirectory();
        }
        return FabricLoader.getInstance().getGameDir().resolve("resourcepacks");
    }

    private PackEntry activePack() {
        // The clamp handles an index left over from a longer list; packs must not be empty, which
        // reloadPacks ensures.
        return this.packs.get(Mth.clamp(this.selectedPackIndex, 0, Math.max(0, this.packs.size() - 1)));
    }

    private void createNewPack() {
        Path root = this.resourcePackDir();
        try {
            Files.createDirectories(root);
            // Finds the first free name, builds the folder skeleton, reloads the list, then
            // selects the new entry by comparing paths.
            Path pack = this.uniquePackPath(root, "Helium Resource Pack");
            this.createPackStructure(pack);
            this.reloadPacks();
            for (int i = 0; i < this.packs.size(); i++) {
                // The comparison matches because both paths are resolved from the same
                // resourcePackDir result.
                if (this.packs.get(i).path.equals(pack)) {
                    this.selectedPackIndex = i;
                    break;
                }
            }
            this.status = "Created " + pack.getFileName();
            // The client reloads its resource packs once the new pack is on disk.
            this.reloadGameResources();
        } catch (Exception ex) {
            // The status line shows only the exception's class name.
            this.status = "Failed to create pack: " + ex.getClass().getSimpleName();
        }
    }

    /**
     * Tries baseName, then "baseName 2", "baseName 3" and so on until no file or folder of that
     * name exists; the first suffix tried is 2.
     */
    private Path uniquePackPath(Path root, String baseName) {
        Path candidate = root.resolve(baseName);
        int index = 2;
        while (Files.exists(candidate)) {
            candidate = root.resolve(baseName + " " + index);
            index++;
        }
        return candidate;
    }

    /**
     * The folder and file steps only add what is missing: createDirectories accepts folders that
     * already exist, and writeIfMissing keeps existing files.
     */
    private void createPackStructure(Path pack) throws IOException {
        Files.createDirectories(pack);
        HeliumResourcePackMeta.ensureCompatiblePackMeta(
            pack,
            HeliumResourcePackMeta.getCurrentClientPackFormat(),
            HeliumBranding.displayName() + " Resource Pack"
        );
        Files.createDirectories(pack.resolve("assets/minecraft/textures/block"));
        Files.createDirectories(pack.resolve("assets/minecraft/textures/item"));
        Files.createDirectories(pack.resolve("assets/minecraft/textures/gui/sprites"));
        Files.createDirectories(pack.resolve("assets/minecraft/models/block"));
        Files.createDirectories(pack.resolve("assets/minecraft/models/item"));
        Files.createDirectories(pack.resolve("assets/minecraft/sounds"));
        Files.createDirectories(pack.resolve("assets/minecraft/font"));
        Files.createDirectories(pack.resolve("assets/minecraft/particles"));
        // sounds.json starts out as an empty JSON object.
        writeIfMissing(pack.resolve("assets/minecraft/sounds.json"), "{}\n");
        writeIfMissing(pack.resolve("README.txt"), "Created by " + HeliumBranding.displayName() + " Resource Pack Creator.\nPut textures, models, sounds, fonts, and particles in assets/minecraft.\n");
    }

    private void writeIfMissing(Path path, String text) throws IOException {
        // Existing files are never overwritten; for a new file, its parent folder is created
        // first.
        if (!Files.exists(path)) {
            Files.createDirectories(path.getParent());
            Files.writeString(path, text, StandardCharsets.UTF_8);
        }
    }

    private void openResourcePackFolder() {
        try {
            Path dir = this.resourcePackDir();
            Files.createDirectories(dir);
            // Opens the folder in the system file browser; the folder is created first so that a
            // missing folder does not make the open fail.
            Util.getPlatform().openFile(dir.toFile());
            this.status = "Opened resourcepacks";
        } catch (Exception ignored) {
            this.status = "Failed to open resourcepacks";
        }
    }

    private void openSelectedCategoryFolder() {
        try {
            PackEntry pack = this.activePack();
            this.createPackStructure(pack.path);
            HeliumResourcePackMeta.ensureCompatiblePackMeta(
                pack.path,
                HeliumResourcePackMeta.getCurrentClientPackFormat(),
                pack.name
            );
            Path folder = this.selectedCategory.resolve(pack.path);
            Files.createDirectories(folder);
            Util.getPlatform().openFile(folder.toFile());
            this.reloadGameResources();
            this.status = "Editing " + this.selectedCategory.title;
        } catch (Exception ex) {
            this.status = "Failed to open category: " + ex.getClass().getSimpleName();
        }
    }

    private void openSelectedCategoryEditor() {
        try {
            // Before any editor opens, the selected pack is made to exist on disk with its
            // metadata, so the placeholder Default Pack is first created here.
            PackEntry pack = this.activePack();
            this.createPackStructure(pack.path);
            HeliumResourcePackMeta.ensureCompatiblePackMeta(
                pack.path,
                HeliumResourcePackMeta.getCurrentClientPackFormat(),
                pack.name
            );

            // Model categories are checked before texture categories. No category maps to both,
            // and categories that map to neither fall through to opening their folder.
            ModelTarget modelTarget = modelTargetFor(this.selectedCategory);
            if (modelTarget != null) {
                if (this.minecraft != null) {
                    // The picker gets this screen as its parent, together with the pack location
                    // and the target's labels and roots.
                    this.minecraft.setScreen(new HeliumModelAssetPickerScreen(
                        this,
                        pack.path,
                        pack.name,
                        modelTarget.sectionLabel,
                        modelTarget.resourceRoot,
                        modelTarget.targetRoot,
                        modelTarget.previewTexturePrefix
                    ));
                }
                // The status is set even when no client is present and no screen was opened.
                this.status = "Searching " + modelTarget.sectionLabel;
                return;
            }

            TextureTarget target = textureTargetFor(this.selectedCategory, pack.path);
            // Font sheets, sound events and pack metadata have no picker, so their
            // Category.resolve folder is opened instead; for pack metadata that folder is the pack
            // root.
            if (target == null) {
                Path folder = this.selectedCategory.resolve(pack.path);
                Files.createDirectories(folder);
                Util.getPlatform().openFile(folder.toFile());
                // Resources are reloaded after the folder is created, as in createNewPack.
                this.reloadGameResources();
                this.status = "Opened " + this.selectedCategory.title;
                return;
            }

            if (this.minecraft != null) {
                this.minecraft.setScreen(new HeliumTextureAssetPickerScreen(
                    this,
                    pack.path,
                    pack.name,
                    target.sectionLabel,
                    target.resourceRoot,
                    target.targetRoot
                ));
            }
            this.status = "Searching " + target.sectionLabel + " textures";
        } catch (Exception ex) {
            this.status = "Failed to edit category: " + ex.getClass().getSimpleName();
        }
    }

    /**
     * resourceRoot is relative to a resource namespace and targetRoot to the pack root. GUI icons
     * target textures/gui/sprites, one level below the gui folder that Category.resolve returns.
     * The switch has no default, so a new Category must be listed here or compilation fails.
     */
    private TextureTarget textureTargetFor(Category category, Path pack) {
        return switch (category) {
            case BLOCK_TEXTURES -> new TextureTarget("Block", "textures/block", "assets/minecraft/textures/block");
            case ITEM_TEXTURES -> new TextureTarget("Item", "textures/item", "assets/minecraft/textures/item");
            case GUI_ICONS -> new TextureTarget("GUI", "textures/gui/sprites", "assets/minecraft/textures/gui/sprites");
            case BLOCK_MODELS, ITEM_MODELS, CUSTOM_FONT_SHEETS, SOUND_EVENTS, PACK_METADATA -> null;
        };
    }

    private ModelTarget modelTargetFor(Category category) {
        return switch (category) {
            // The last argument is the texture folder kind, block or item, matching the model
            // kind.
            case BLOCK_MODELS -> new ModelTarget("Block Models", "models/block", "assets/minecraft/models/block", "block");
            case ITEM_MODELS -> new ModelTarget("Item Models", "models/item", "assets/minecraft/models/item", "item");
            case BLOCK_TEXTURES, ITEM_TEXTURES, GUI_ICONS, CUSTOM_FONT_SHEETS, SOUND_EVENTS, PACK_METADATA -> null;
        };
    }

    private void reloadGameResources() {
        // Does nothing without a client instance.
        if (this.minecraft != null) {
            this.minecraft.reloadResourcePacks();
        }
    }

    private void renderShell(GuiGraphicsExtractor context) {
        // A border is made by filling a rounded rect one unit larger behind the panel. Then come
        // the header band, the header divider, the sidebar divider, and a divider left of the info
        // panel that stops 18 units above the bottom.
        fillRoundedRect(context, this.panelX - 1, this.panelY - 1, this.panelX + this.panelWidth + 1, this.panelY + this.panelHeight + 1,
            HeliumUiUtils.themedBorder(PANEL_BORDER), 5);
        fillRoundedRect(context, this.panelX, this.panelY, this.panelX + this.panelWidth, this.panelY + this.panelHeight,
            HeliumUiUtils.themedPanelBg(PANEL_BG), 4);
        context.fill(this.panelX + 1, this.panelY + 1, this.panelX + this.panelWidth - 1, this.panelY + HEADER_HEIGHT,
            HeliumUiUtils.themedHeaderBg(HEADER_BG));
        context.fill(this.panelX, this.panelY + HEADER_HEIGHT, this.panelX + this.panelWidth,
            this.panelY + HEADER_HEIGHT + 1, HeliumUiUtils.themedLine(LINE));
        context.fill(this.panelX + SIDEBAR_WIDTH, this.panelY + HEADER_HEIGHT, this.panelX + SIDEBAR_WIDTH + 1,
            this.panelY + this.panelHeight, HeliumUiUtils.themedLine(LINE));
        context.fill(this.infoX - 1, this.infoY, this.infoX, this.panelY + this.panelHeight - 18,
            HeliumUiUtils.themedLine(LINE));
    }

    private void renderHeader(GuiGraphicsExtractor context, double mouseX, double mouseY) {
        // The brand word is drawn 2.55 times larger through drawScaledText.
        drawScaledText(context, HeliumBranding.headerWord(), this.panelX + 40, this.panelY + 28, TEXT, 2.55F);
        drawResourcePackIcon(context, this.panelX + 42, this.panelY + 66, 20);
        text(context, "Resource Pack Creator", this.panelX + 70, this.panelY + 70, TEXT_MUTED, false);

        // The create button uses the primary accent fill; the folder button uses the neutral
        // style.
        this.renderButton(context, "Open Pack Folder", this.openFolderButtonX(), this.topButtonY(), TOP_BUTTON_WIDTH, BUTTON_HEIGHT, mouseX, mouseY, false);
        this.renderButton(context, "+  Create New Pack", this.createButtonX(), this.topButtonY(), TOP_BUTTON_WIDTH, BUTTON_HEIGHT, mouseX, mouseY, true);
    }

    private int openFolderButtonX() {
        // Sits one button width plus a 16-unit gap to the left of the create button; with panelX
        // 26 and width 1210, the buttons start at 822 and 1028.
        return this.panelX + this.panelWidth - OUTER_PAD - TOP_BUTTON_WIDTH * 2 - 16;
    }

    private int createButtonX() {
        return this.panelX + this.panelWidth - OUTER_PAD - TOP_BUTTON_WIDTH;
    }

    private int topButtonY() {
        return this.panelY + 26;
    }

    private void renderSidebar(GuiGraphicsExtractor context, double mouseX, double mouseY) {
        // The sidebar tint stops one unit above the panel bottom.
        context.fill(this.sidebarX + 1, this.sidebarY, this.sidebarX + SIDEBAR_WIDTH, this.panelY + this.panelHeight - 1, 0x470A0C10);
        for (Nav nav : Nav.values()) {
            int y = this.navY(nav);
            boolean selected = this.activeNav == nav;
            boolean hover = this.isInside(mouseX, mouseY, this.sidebarX + 18, y, SIDEBAR_WIDTH - 36, 50);
            // A row gets a background only when selected or hovered; the accent colour of the
            // selected state wins over hover.
            if (selected || hover) {
                fillRoundedRect(context, this.sidebarX + 18, y, this.sidebarX + SIDEBAR_WIDTH - 18, y + 50,
                    selected ? HeliumUiUtils.accentColor() : HeliumUiUtils.themedCardHover(CARD_HOVER), 5);
            }
            drawNavIcon(context, nav, this.sidebarX + 42, y + 12, selected ? 0xFFFFFFFF : 0xFFBFC4CC);
            text(context, nav.label, this.sidebarX + 84, y + 20, selected ? TEXT : 0xFFD4D1D8, false);
        }
    }

    private int navY(Nav nav) {
        // Rows follow Nav declaration order, 56 units apart, so reordering the enum moves both the
        // drawn rows and their hit areas; the last of the nine rows starts 472 below sidebarY.
        return this.sidebarY + 24 + nav.ordinal() * 56;
    }

    private void renderContent(GuiGraphicsExtractor context, double mouseX, double mouseY, int rawMouseX, int rawMouseY, float delta) {
        // Breadcrumb "Packs > name", with the pack name truncated to 180 units.
        String packName = this.activePack().name;
        text(context, "Packs", this.contentX + 24, this.contentY + 40, TEXT_MUTED, false);
        text(context, ">", this.contentX + 76, this.contentY + 40, TEXT_DIM, false);
        text(context, fit(packName, 180), this.contentX + 96, this.contentY + 40, HeliumUiUtils.accentBrightColor(), false);

        this.renderSearch(context, mouseX, mouseY, rawMouseX, rawMouseY, delta);

        if (this.activeNav == Nav.PACKS) {
            this.renderPackList(context, mouseX, mouseY);
        } else {
            this.renderCategoryList(context, mouseX, mouseY);
        }
    }

    private void renderSearch(GuiGraphicsExtractor context, double mouseX, double mouseY, int rawMouseX, int rawMouseY, float delta) {
        // The border colour shows focus first, then hover, and otherwise the themed line colour.
        boolean hover = this.isInside(mouseX, mouseY, this.searchX, this.searchY, SEARCH_WIDTH, SEARCH_HEIGHT);
        fillRoundedRect(context, this.searchX - 1, this.searchY - 1, this.searchX + SEARCH_WIDTH + 1, this.searchY + SEARCH_HEIGHT + 1,
            this.searchFocused ? HeliumUiUtils.accentColor() : (hover ? 0x99595D66 : HeliumUiUtils.themedLine(LINE)), 4);
        fillRoundedRect(context, this.searchX, this.searchY, this.searchX + SEARCH_WIDTH, this.searchY + SEARCH_HEIGHT,
            HeliumUiUtils.themedInputBg(INPUT_BG), 4);
        // The placeholder and the EditBox are shown in opposite cases, so they never overlap: the
        // widget is drawn only when there is text or focus.
        if (this.searchQuery.isBlank() && !this.searchFocused) {
            text(context, "search assets", this.searchFieldX(), this.searchTextY(), TEXT_DIM, false);
        }
        drawSearchIcon(context, this.searchX + SEARCH_WIDTH - 27, this.searchY + 10, hover ? TEXT : 0xFF65C7FF);

        if (this.searchFieldWidget != null) {
            // Position, colours and focus are set again on every frame, so the widget follows
            // layout changes and the screen-level focus flag.
            this.positionSearchField();
            this.searchFieldWidget.setTextColor(TEXT);
            this.searchFieldWidget.setTextColorUneditable(TEXT_MUTED);
            this.searchFieldWidget.setFocused(this.searchFocused);
        }

        if (this.searchFieldWidget != null && (!this.searchQuery.isBlank() || this.searchFocused)) {
            // The mouse position passed to the widget is converted to virtual units to match the
            // scaled pose it draws under.
            this.searchFieldWidget.extractRenderState(context, Math.round(rawMouseX / this.uiScale), Math.round(rawMouseY / this.uiScale), delta);
        }
    }

    private void renderPackList(GuiGraphicsExtractor context, double mouseX, double mouseY) {
        // This geometry must stay in step with the pack-row test in mouseClicked.
        int y = this.contentY + 82;
        int rowX = this.contentX + 24;
        int rowWidth = this.contentWidth - 48;
        for (int i = 0; i < this.packs.size(); i++) {
            PackEntry pack = this.packs.get(i);
            boolean selected = i == this.selectedPackIndex;
            boolean hover = this.isInside(mouseX, mouseY, rowX, y, rowWidth, 52);
            // The selected row is drawn in the accent colour at 42% alpha; the hover colour
            // applies only to unselected rows.
            fillRoundedRect(context, rowX, y, rowX + rowWidth, y + 52,
                selected ? HeliumUiUtils.applyAlpha(HeliumUiUtils.accentColor(), 0.42F)
                    : (hover ? HeliumUiUtils.themedCardHover(CARD_HOVER) : HeliumUiUtils.themedCardBg(CARD_BG)), 5);
            drawPackCubeIcon(context, rowX + 18, y + 12, 28);
            // The name is truncated to leave room for the icon on its left.
            text(context, fit(pack.name, rowWidth - 118), rowX + 62, y + 12, TEXT, false);
            text(context, selected ? "Active pack" : "Available pack", rowX + 62, y + 30, TEXT_MUTED, false);
            y += 60;
        }
    }

    private void renderCategoryList(GuiGraphicsExtractor context, double mouseX, double mouseY) {
        int y = this.contentY + 76;
        int rowX = this.contentX + 24;
        int rowWidth = this.contentWidth - 48;
        // An empty list, from a search with no matches or from a Nav with no categories such as
        // PARTICLES, shows one message instead of rows.
        if (this.visibleCategories.isEmpty()) {
            text(context, "No assets match your search.", rowX, y + 20, TEXT_MUTED, false);
            return;
        }

        for (Category category : this.visibleCategories) {
            boolean selected = this.selectedCategory == category;
            boolean hover = this.isInside(mouseX, mouseY, rowX, y, rowWidth, 68);
            // The card height is ROW_HEIGHT - 8, that is 68, the same height mouseClicked tests.
            fillRoundedRect(context, rowX, y, rowX + rowWidth, y + ROW_HEIGHT - 8,
                selected ? HeliumUiUtils.applyAlpha(HeliumUiUtils.accentColor(), 0.42F)
                    : (hover ? HeliumUiUtils.themedCardHover(CARD_HOVER) : HeliumUiUtils.themedCardBg(CARD_BG)), 5);
            fillRoundedRect(context, rowX + 18, y + 12, rowX + 62, y + 56, 0x661C1F22, 4);
            drawCategoryIcon(context, category, rowX + 25, y + 19, 30);

            text(context, category.title, rowX + 80, y + 18, TEXT, false);
            text(context, fit(category.description, rowWidth - 220), rowX + 80, y + 42, TEXT_MUTED, false);

            // directEdit chooses between an Edit button and a plain arrow; the button sits where
            // mouseClicked looks for it.
            if (category.directEdit) {
                this.renderButton(context, "Edit", rowX + rowWidth - 102, y + 18, 82, 34, mouseX, mouseY, true);
            } else {
                text(context, ">", rowX + rowWidth - 30, y + 28, TEXT, false);
            }
            y += ROW_HEIGHT;
        }
    }

    private void renderInfoPanel(GuiGraphicsExtractor context, double mouseX, double mouseY) {
        // The info card ends 18 units above the panel bottom, like the divider in renderShell.
        fillRoundedRect(context, this.infoX - 1, this.infoY - 1, this.infoX + INFO_WIDTH + 1, this.infoY + this.infoHeight - 18 + 1, 0x55373A42, 6);
        fillRoundedRect(context, this.infoX, this.infoY, this.infoX + INFO_WIDTH, this.infoY + this.infoHeight - 18, 0x7A0B0D11, 6);
        text(context, "Info", this.infoX + 22, this.infoY + 34, HeliumUiUtils.accentBrightColor(), false);
        text(context, "The Resource Pack Creator lets you", this.infoX + 22, this.infoY + 74, TEXT_MUTED, false);
        text(context, "customize visual and audio assets", this.infoX + 22, this.infoY + 98, TEXT_MUTED, false);
        text(context, "inside a real Minecraft resource pack.", this.infoX + 22, this.infoY + 122, TEXT_MUTED, false);

        text(context, "Active Pack", this.infoX + 22, this.infoY + 170, HeliumUiUtils.accentBrightColor(), false);
        text(context, fit(this.activePack().name, INFO_WIDTH - 44), this.infoX + 22, this.infoY + 194, TEXT_MUTED, false);
        // Shows the client's current pack format as reported by HeliumResourcePackMeta.
        text(context, "Format: " + HeliumResourcePackMeta.getCurrentClientPackFormat(), this.infoX + 22, this.infoY + 218, TEXT_MUTED, false);
        // The status is truncated to leave room for its label.
        text(context, "Status: " + fit(this.status, INFO_WIDTH - 84), this.infoX + 22, this.infoY + 242, TEXT_DIM, false);

        text(context, "Preview: " + this.selectedCategory.title + " (16x16)", this.infoX + 22, this.infoY + 286, TEXT_DIM, false);
        // The grid spans 6 columns and 4 rows of 28 units, 168 by 112 in total.
        this.renderPreviewGrid(context, this.infoX + 24, this.infoY + 306);

        // Must equal the position mouseClicked tests for this button.
        int editButtonY = this.infoY + this.infoHeight - 18 - 62;
        this.renderButton(context, "Edit Texture", this.infoX + 22, editButtonY, INFO_WIDTH - 44, BUTTON_HEIGHT, mouseX, mouseY, true);
    }

    private void renderPreviewGrid(GuiGraphicsExtractor context, int x, int y) {
        // The 24 cells are filled in row order, and the index is taken modulo the array length, so
        // the 18-entry block model list repeats its first six textures in the last six cells.
        // Every array returned must be non-empty, because modulo by zero throws.
        Identifier[] textures = previewTexturesFor(this.selectedCategory);
        int size = 28;
        int index = 0;
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 6; col++) {
                int px = x + col * size;
                int py = y + row * size;
                // Each cell is a 26-unit dark square with the texture inset by one unit at 24
                // units, plus a light strip along the top and a dark strip along the bottom.
                context.fill(px, py, px + size - 2, py + size - 2, 0xFF10151C);
                drawVanillaTexture(context, textures[index++ % textures.length], px + 1, py + 1, size - 4);
                context.fill(px, py, px + size - 2, py + 2, 0x33FFFFFF);
                context.fill(px, py + size - 4, px + size - 2, py + size - 2, 0x33000000);
            }
        }
    }

    private Identifier[] previewTexturesFor(Category category) {
        // The switch covers every Category without a default, so a new constant must be added here
        // too.
        return switch (category) {
            case BLOCK_TEXTURES -> BLOCK_PREVIEW_TEXTURES;
            case ITEM_TEXTURES, GUI_ICONS -> ITEM_PREVIEW_TEXTURES;
            case BLOCK_MODELS -> new Identifier[]{
                TEX_GRASS_BLOCK,
                vanillaTexture("block/stone"),
                vanillaTexture("block/oak_planks"),
                TEX_CRAFTING_TABLE_FRONT,
                TEX_BARREL_SIDE,
                vanillaTexture("block/bookshelf"),
                vanillaTexture("block/sand"),
                vanillaTexture("block/stone_bricks"),
                vanillaTexture("block/deepslate"),
                vanillaTexture("block/moss_block"),
                vanillaTexture("block/netherrack"),
                vanillaTexture("block/diamond_ore"),
                vanillaTexture("block/spruce_planks"),
                vanillaTexture("block/birch_planks"),
                vanillaTexture("block/tuff"),
                vanillaTexture("block/copper_ore"),
                vanillaTexture("block/redstone_ore"),
                vanillaTexture("block/mud")
            };
            case ITEM_MODELS -> ITEM_PREVIEW_TEXTURES;
            case CUSTOM_FONT_SHEETS, PACK_METADATA -> new Identifier[]{
                TEX_BOOK,
                TEX_WRITABLE_BOOK,
                TEX_PAPER,
                TEX_NAME_TAG,
                TEX_FILLED_MAP,
                TEX_PAINTING,
                vanillaTexture("item/ink_sac"),
                vanillaTexture("item/feather"),
                vanillaTexture("item/emerald"),
                vanillaTexture("item/diamond"),
                vanillaTexture("item/writable_book"),
                vanillaTexture("item/map"),
                vanillaTexture("item/filled_map"),
                vanillaTexture("item/compass_00"),
                vanillaTexture("item/recovery_compass_00"),
                vanillaTexture("item/glow_ink_sac"),
                vanillaTexture("item/book"),
                vanillaTexture("item/paper"),
                vanillaTexture("item/name_tag"),
                vanillaTexture("item/item_frame"),
                vanillaTexture("item/painting"),
                vanillaTexture("item/written_book"),
                vanillaTexture("item/knowledge_book"),
                vanillaTexture("item/enchanted_book")
            };
            case SOUND_EVENTS -> SOUND_PREVIEW_TEXTURES;
        };
    }

    private void renderButton(GuiGraphicsExtractor context, String label, int x, int y, int width, int height, double mouseX, double mouseY, boolean primary) {
        // The border is a rounded rect one unit larger on each side. Primary buttons use the
        // accent colour, brighter on hover; others use neutral themed colours. The label is
        // centred both ways within the button.
        boolean hover = this.isInside(mouseX, mouseY, x, y, width, height);
        fillRoundedRect(context, x - 1, y - 1, x + width + 1, y + height + 1,
            primary ? HeliumUiUtils.applyAlpha(HeliumUiUtils.accentColor(), 0.40F) : HeliumUiUtils.themedBorder(0x66383B42), 4);
        fillRoundedRect(context, x, y, x + width, y + height,
            primary ? (hover ? HeliumUiUtils.accentHoverColor() : HeliumUiUtils.accentColor()) : (hover ? HeliumUiUtils.themedCardHover(0x6E20242B) : HeliumUiUtils.themedInputBg(0x4A111418)), 4);
        this.centeredText(context, label, x + width / 2, y + (height - this.font.lineHeight) / 2 + 1, TEXT);
    }

    private void renderCloseHint(GuiGraphicsExtractor context) {
        String left = "Press ";
        String key = "SHIFT";
        String right = " to close";
        // The total width centres the three pieces as one line; each piece is placed after the
        // widths of the pieces before it.
        int total = this.font.width(left) + this.font.width(key) + this.font.width(right);
        // Coordinates are in virtual units and drawn under this method's own scale push, because
        // extractRenderState calls it before the shared push.
        int x = this.virtualWidth / 2 - total / 2;
        // Sits 28 units above the panel but no higher than 12; with panelY 26 it lands at 12.
        int y = Math.max(12, this.panelY - 28);
        context.pose().pushMatrix();
        try {
            context.pose().scale(this.uiScale, this.uiScale);
            context.text(this.font, Component.literal(left), x, y, TEXT, false);
            context.text(this.font, Component.literal(key), x + this.font.width(left), y, HeliumUiUtils.accentBrightColor(), false);
            context.text(this.font, Component.literal(right), x + this.font.width(left) + this.font.width(key), y, TEXT, false);
        } finally {
            context.pose().popMatrix();
        }
    }

    private void drawPackCubeIcon(GuiGraphicsExtractor context, int x, int y, int size) {
        drawVanillaTexture(context, TEX_CRAFTING_TABLE_FRONT, x, y, size);
    }

    private void drawResourcePackIcon(GuiGraphicsExtractor context, int x, int y, int size) {
        drawVanillaTexture(context, TEX_PURPLE_SHULKER_BOX, x, y, size);
    }

    private void drawNavIcon(GuiGraphicsExtractor context, Nav nav, int x, int y, int color) {
        // Each Nav maps to a vanilla texture icon; the packs and textures icons are drawn at 26
        // units, the others at 30.
        switch (nav) {
            case ALL -> drawWireCube(context, x, y, color);
            case PACKS -> drawPackCubeIcon(context, x, y, 26);
            case TEXTURES -> drawGrassBlock(context, x, y, 26);
            case MODELS -> drawModelIcon(context, x, y, color);
            case SOUNDS -> drawMusicIcon(context, x, y, color);
            case FONTS -> drawLetterIcon(context, x, y, color);
            case PARTICLES -> drawSparkIcon(context, x, y, 0xFFFFB432);
            case UI -> drawMonitorIcon(context, x, y, color);
            case SETTINGS -> drawGearIcon(context, x, y, color);
        }
    }

    private void drawCategoryIcon(GuiGraphicsExtractor context, Category category, int x, int y, int size) {
        // Each Category maps to a vanilla texture icon; the two model categories share the armor
        // stand texture.
        switch (category) {
            case BLOCK_TEXTURES -> drawGrassBlock(context, x, y, size);
            case ITEM_TEXTURES -> drawSwordIcon(context, x, y, 0xFF6FE7E8);
            case BLOCK_MODELS, ITEM_MODELS -> drawModelIcon(context, x, y, TEXT);
            case GUI_ICONS -> drawChestIcon(context, x, y, size);
            case CUSTOM_FONT_SHEETS -> drawLetterIcon(context, x, y, TEXT);
            case SOUND_EVENTS -> drawDiscIcon(context, x, y);
            case PACK_METADATA -> drawBookIcon(context, x, y);
        }
    }

    private void drawGrassBlock(GuiGraphicsExtractor context, int x, int y, int size) {
        drawVanillaTexture(context, TEX_GRASS_BLOCK, x, y, size);
    }

    private void drawSwordIcon(GuiGraphicsExtractor context, int x, int y, int color) {
        drawVanillaTexture(context, TEX_DIAMOND_SWORD, x, y, 30);
    }

    private void drawChestIcon(GuiGraphicsExtractor context, int x, int y, int size) {
        drawVanillaTexture(context, TEX_BARREL_SIDE, x, y, size);
    }

    private void drawWireCube(GuiGraphicsExtractor context, int x, int y, int color) {
        drawVanillaTexture(context, TEX_CRAFTING_TABLE_TOP, x, y, 30);
    }

    private void drawModelIcon(GuiGraphicsExtractor context, int x, int y, int color) {
        drawVanillaTexture(context, TEX_ARMOR_STAND, x, y, 30);
    }

    private void drawMusicIcon(GuiGraphicsExtractor context, int x, int y, int color) {
        drawVanillaTexture(context, TEX_MUSIC_DISC, x, y, 30);
    }

    private void drawLetterIcon(GuiGraphicsExtractor context, int x, int y, int color) {
        drawVanillaTexture(context, TEX_NAME_TAG, x, y, 30);
    }

    private void drawSparkIcon(GuiGraphicsExtractor context, int x, int y, int color) {
        drawVanillaTexture(context, TEX_BLAZE_POWDER, x, y, 30);
    }

    private void drawMonitorIcon(GuiGraphicsExtractor context, int x, int y, int color) {
        drawVanillaTexture(context, TEX_PAINTING, x, y, 30);
    }

    private void drawGearIcon(GuiGraphicsExtractor context, int x, int y, int color) {
        drawVanillaTexture(context, TEX_COMPARATOR, x, y, 30);
    }

    private void drawDiscIcon(GuiGraphicsExtractor context, int x, int y) {
        drawVanillaTexture(context, TEX_MUSIC_DISC, x, y, 30);
    }

    private void drawBookIcon(GuiGraphicsExtractor context, int x, int y) {
        drawVanillaTexture(context, TEX_BOOK, x, y, 30);
    }

    private void drawVanillaTexture(GuiGraphicsExtractor context, Identifier texture, int x, int y, int size) {
        // Maps the whole 16 by 16 texture, starting at UV (0, 0), onto a size by size square with
        // a white (untinted) colour.
        context.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0.0F, 0.0F, size, size, VANILLA_TEXTURE_SIZE, VANILLA_TEXTURE_SIZE,
            VANILLA_TEXTURE_SIZE, VANILLA_TEXTURE_SIZE, 0xFFFFFFFF);
    }

    private static Identifier vanillaTexture(String path) {
        // Builds a minecraft-namespace texture path; for example, item/paper becomes
        // minecraft:textures/item/paper.png.
        return Identifier.fromNamespaceAndPath("minecraft", "textures/" + path + ".png");
    }

    private void drawSearchIcon(GuiGraphicsExtractor context, int x, int y, int color) {
        // A magnifier made from plain fills: a ring of 2-unit bars around a 10 by 10 opening, plus
        // a 6 by 6 handle at the lower right, 17 units across in all.
        context.fill(x + 4, y, x + 12, y + 2, color);
        context.fill(x + 2, y + 2, x + 4, y + 10, color);
        context.fill(x + 12, y + 2, x + 14, y + 10, color);
        context.fill(x + 4, y + 10, x + 12, y + 12, color);
        context.fill(x + 11, y + 11, x + 17, y + 17, color);
    }

    private void drawScaledText(GuiGraphicsExtractor context, String text, int x, int y, int color, float scale) {
        context.pose().pushMatrix();
        try {
            // Translating before scaling keeps the text anchored at (x, y) while the glyphs grow
            // by the factor.
            context.pose().translate(x, y);
            context.pose().scale(scale, scale);
            context.text(this.font, Component.literal(HeliumBranding.apply(text)), 0, 0, color, false);
        } finally {
            context.pose().popMatrix();
        }
    }

    private void text(GuiGraphicsExtractor context, String text, int x, int y, int color, boolean shadow) {
        // Every label goes through HeliumBranding.apply before it is drawn.
        context.text(this.font, Component.literal(HeliumBranding.apply(text)), x, y, color, shadow);
    }

    private void centeredText(GuiGraphicsExtractor context, String text, int centerX, int y, int color) {
        context.centeredText(this.font, Component.literal(HeliumBranding.apply(text)), centerX, y, color);
    }

    private String fit(String text, int maxWidth) {
        // Branding is applied before measuring, so the width checks use the text as it will
        // appear; null becomes empty.
        String brandedText = HeliumBranding.apply(text == null ? "" : text);
        if (this.font.width(brandedText) <= maxWidth) {
            return brandedText;
        }
        String ellipsis = "...";
        int ellipsisWidth = this.font.width(ellipsis);
        StringBuilder builder = new StringBuilder();
        // Adds characters while the prefix plus the ellipsis still fits; if the ellipsis alone is
        // wider than maxWidth, the result is just the ellipsis.
        for (int i = 0; i < brandedText.length(); i++) {
            char c = brandedText.charAt(i);
            if (this.font.width(builder.toString() + c) + ellipsisWidth > maxWidth) {
                break;
            }
            builder.append(c);
        }
        return builder + ellipsis;
    }

    private static boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // The right and bottom edges are excluded, so a point on an edge shared by two touching
        // rectangles belongs to only one of them.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private static void fillRoundedRect(GuiGraphicsExtractor context, int x1, int y1, int x2, int y2, int color, int radius) {
        // The radius is scaled through the same config object used for uiScale before the call is
        // handed on.
        HeliumUiUtils.fillRoundedRect(context, x1, y1, x2, y2, color,
            HeliumUiUtils.scaleRadius(radius, HeliumConfigManager.get()));
    }

    private static Nav navForCategory(Category category) {
        // An exhaustive switch with no default; ALL, PACKS and PARTICLES are never returned.
        return switch (category) {
            case BLOCK_TEXTURES, ITEM_TEXTURES -> Nav.TEXTURES;
            case BLOCK_MODELS, ITEM_MODELS -> Nav.MODELS;
            case GUI_ICONS -> Nav.UI;
            case CUSTOM_FONT_SHEETS -> Nav.FONTS;
            case SOUND_EVENTS -> Nav.SOUNDS;
            case PACK_METADATA -> Nav.SETTINGS;
        };
    }

    /**
     * Declaration order sets the sidebar order through navY, and rebuildVisibleCategories treats
     * ALL and PACKS specially.
     */
    private enum Nav {
        ALL("All"),
        PACKS("Packs"),
        TEXTURES("Textures"),
        MODELS("Models"),
        SOUNDS("Sounds"),
        FONTS("Fonts"),
        PARTICLES("Particles"),
        UI("UI"),
        SETTINGS("Settings");

        private final String label;

        Nav(String label) {
            this.label = label;
        }
    }

    /**
     * Declaration order is the order in which categories are listed.
     */
    private enum Category {
        BLOCK_TEXTURES("Block Textures", "Edit textures for blocks, including variants and overlays.", true, "block textures terrain"),
        ITEM_TEXTURES("Item Textures", "Edit item textures, overlays, and custom items.", true, "item textures tools weapons"),
        BLOCK_MODELS("Block Models", "Edit block model JSON, parents, and texture bindings.", true, "block models json cube parent textures"),
        ITEM_MODELS("Item Models", "Edit item model JSON, generated parents, and layer textures.", true, "item models json generated layer textures"),
        GUI_ICONS("GUI Icons", "Edit icons used in the game interface and menus.", true, "gui ui icons widgets"),
        CUSTOM_FONT_SHEETS("Custom Font Sheets", "Edit and manage font sheets used for text rendering.", false, "font sheets text"),
        SOUND_EVENTS("Sound Events", "Replace or add custom sound events and music tracks.", true, "sound events music audio"),
        PACK_METADATA("Pack Metadata", "Edit pack.mcmeta, pack description, and pack settings.", false, "metadata mcmeta description settings");

        private final String title;
        private final String description;
        /**
         * True shows an Edit button in the row and false an arrow; the info panel's Edit button
         * still opens the editor for either.
         */
        private final boolean directEdit;
        private final String searchText;

        Category(String title, String description, boolean directEdit, String searchText) {
            this.title = title;
            this.description = description;
            this.directEdit = directEdit;
            // The search text joins the title, description and extra keywords, lower-cased once
            // here, so a query can match any word of the description too.
            this.searchText = (title + " " + description + " " + searchText).toLowerCase(Locale.ROOT);
        }

        /**
         * The folder that is opened for categories without a picker; PACK_METADATA points at the
         * pack root itself.
         */
        private Path resolve(Path pack) {
            return switch (this) {
                case BLOCK_TEXTURES -> pack.resolve("assets/minecraft/textures/block");
                case ITEM_TEXTURES -> pack.resolve("assets/minecraft/textures/item");
                case BLOCK_MODELS -> pack.resolve("assets/minecraft/models/block");
                case ITEM_MODELS -> pack.resolve("assets/minecraft/models/item");
                case GUI_ICONS -> pack.resolve("assets/minecraft/textures/gui");
                case CUSTOM_FONT_SHEETS -> pack.resolve("assets/minecraft/font");
                case SOUND_EVENTS -> pack.resolve("assets/minecraft/sounds");
                case PACK_METADATA -> pack;
            };
        }
    }

    /**
     * The name is the folder name as listed; for the placeholder entry, the path may not exist
     * yet.
     */
    private static final class PackEntry {
        private final String name;
        private final Path path;

        private PackEntry(String name, Path path) {
            this.name = name;
            this.path = path;
        }
    }

    /**
     * Arguments passed to HeliumTextureAssetPickerScreen: a label, a path relative to a resource
     * namespace, and a path inside the pack.
     */
    private static final class TextureTarget {
        private final String sectionLabel;
        private final String resourceRoot;
        private final String targetRoot;

        private TextureTarget(String sectionLabel, String resourceRoot, String targetRoot) {
            this.sectionLabel = sectionLabel;
            this.resourceRoot = resourceRoot;
            this.targetRoot = targetRoot;
        }
    }

    /**
     * The same arguments as TextureTarget, plus the texture folder kind passed to
     * HeliumModelAssetPickerScreen.
     */
    private static final class ModelTarget {
        private final String sectionLabel;
        private final String resourceRoot;
        private final String targetRoot;
        private final String previewTexturePrefix;

        private ModelTarget(String sectionLabel, String resourceRoot, String targetRoot, String previewTexturePrefix) {
            this.sectionLabel = sectionLabel;
            this.resourceRoot = resourceRoot;
            this.targetRoot = targetRoot;
            this.previewTexturePrefix = previewTexturePrefix;
        }
    }
}
