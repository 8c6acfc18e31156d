/*
 * A Minecraft screen that lists the vanilla PNG textures under one resource root, narrows them
 * with a search box and opens an editor screen for the chosen texture. Layout is computed in
 * virtual coordinates (screen pixels divided by uiScale). Rendering and mouse clicks both call
 * updateLayout first, so every hit test and every draw uses the same rectangles. The texture list
 * is loaded once into assets. It is then filtered into visibleAssets on every search change, and
 * scrollOffset indexes into that filtered list one row at a time.
 */
package org.norteto.helium.client.screen;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;
import org.norteto.helium.client.HeliumBranding;
import org.norteto.helium.client.HeliumGuiSounds;
import org.norteto.helium.client.config.HeliumConfigManager;

public class HeliumTextureAssetPickerScreen extends Screen {
    /**
     * Upper bounds for the panel size; updateLayout never makes the panel larger than these,
     * whatever the screen size.
     */
    private static final int DESIGN_PANEL_WIDTH = 1120;
    private static final int DESIGN_PANEL_HEIGHT = 650;
    /**
     * Lower bounds for the panel; they can make the panel wider or taller than a small virtual
     * screen.
     */
    private static final int MIN_PANEL_WIDTH = 760;
    private static final int MIN_PANEL_HEIGHT = 500;
    private static final int HEADER_HEIGHT = 94;
    private static final int SIDEBAR_WIDTH = 220;
    private static final int OUTER_PAD = 18;
    /**
     * Vertical stride of both list rows and sidebar entries; each list card is drawn 8 pixels
     * shorter, which leaves a gap between cards.
     */
    private static final int ROW_HEIGHT = 58;
    private static final int SEARCH_WIDTH = 320;
    /**
     * Source region and texture size passed to blit, so the whole 16x16 image is stretched to the
     * requested draw size.
     */
    private static final int VANILLA_TEXTURE_SIZE = 16;

    /**
     * Base scale applied to the whole panel, adjusted by the configured UI pixel scale.
     */
    private static final float UI_SCALE = 0.76f;

    // Helium browser palette.
    private static final int TEXT = 0xFFF2F1F6;
    private static final int TEXT_MUTED = 0xFFC4BDCA;
    private static final int TEXT_DIM = 0xFF8D8795;
    private static final int PURPLE = 0xFF7344B7;
    private static final int PURPLE_HOVER = 0xFF8757CE;
    private static final int PURPLE_BRIGHT = 0xFFE48AFF;
    private static final int PANEL_BG = 0xDE0A0E14;
    private static final int HEADER_BG = 0xD911151C;
    private static final int CARD_BG = 0x8211161D;
    private static final int CARD_HOVER = 0x9A1A202A;
    private static final int INPUT_BG = 0x9C10141A;
    private static final int LINE = 0x5935383F;
    private static final int PANEL_BORDER = 0x8A363941;
    private static final int WHITE = 0xFFFFFFFF;

    /**
     * Screen restored by onClose, so both Escape and the back button return here.
     */
    private final Screen parent;
    private final Path packRoot;
    private final String packName;
    private final AssetGroup group;
    /**
     * Every loaded texture, in path order; it is filled once by loadAssets.
     */
    private final List<TextureAsset> assets = new ArrayList<>();
    /**
     * Subset of assets whose search text matches the current query, kept in the same order; rows,
     * Enter and the scrollbar all read from this list.
     */
    private final List<TextureAsset> visibleAssets = new ArrayList<>();
    private EditBox searchFieldWidget;

    private String searchQuery = "";

    /**
     * Starts true so typed characters reach the search box without a click first; while it is
     * false, Shift closes the screen.
     */
    private boolean searchFocused = true;

    /**
     * While true, onSearchChanged ignores responder callbacks from the edit box.
     */
    private boolean syncingSearchField;
    /**
     * Keeps loadAssets from running again when init is called a second time, for example after a
     * resize.
     */
    private boolean loaded;

    /**
     * Index in visibleAssets of the first row drawn, kept within 0..maxScroll().
     */
    private int scrollOffset;
    private String status = "Search for a texture";

    /**
     * Recomputed in updateLayout; the fields below are all in virtual coordinates.
     */
    private float uiScale = 1F;
    private int virtualWidth;
    private int virtualHeight;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int contentX;
    private int contentY;
    private int contentWidth;
    private int listX;
    private int listY;
    private int listWidth;
    private int listHeight;
    private int searchX;
    private int searchY;

    public HeliumTextureAssetPickerScreen(Screen parent, Path packRoot, String packName, String sectionLabel, String resourceRoot, String targetRoot) {
        super(Component.literal(HeliumBranding.apply("Texture Search")));
        this.parent = parent; this.packRoot = packRoot; this.packName = packName;
        this.group = new AssetGroup(sectionLabel, resourceRoot, targetRoot);
    }

    /**
     * Layout must come before the field is created, because initSearchField reads searchX and
     * searchY through its position helpers. Rebuilding last applies any saved query and clamps the
     * scroll.
     */
    @Override
    protected void init() {
        updateLayout();
        if (!loaded) loadAssets();
        initSearchField();
        rebuildVisibleAssets();
    }

    @Override public boolean isPauseScreen() { return false; }

    @Override public void onClose() { if (this.minecraft != null) this.minecraft.setScreen(parent); }

    @Override public boolean keyPressed(KeyEvent input) {
        int keyCode = input.key();
        // These are checked before the search field sees the key, so Enter and the arrows never
        // reach the edit box. Shift closes the screen only while the search is unfocused.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE || (!searchFocused && (keyCode == GLFW.GLFW_KEY_LEFT_SHIFT || keyCode == GLFW.GLFW_KEY_RIGHT_SHIFT))) { onClose(); return true; }
        // Opens visibleAssets index 0, the best match for the query, even when the list is
        // scrolled past it.
        if (keyCode == GLFW.GLFW_KEY_ENTER && !visibleAssets.isEmpty()) { openAsset(visibleAssets.get(0)); return true; }
        // Moves the list by one row, never past maxScroll().
        if (keyCode == GLFW.GLFW_KEY_DOWN) { scrollOffset = Math.min(maxScroll(), scrollOffset + 1); return true; }
        if (keyCode == GLFW.GLFW_KEY_UP) { scrollOffset = Math.max(0, scrollOffset - 1); return true; }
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

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean focused) {
        // Only the left button is handled here; other buttons go straight to the default handling.
        if (click.button() != 0) return super.mouseClicked(click, focused);
        updateLayout();
        // click coords inside scaled context — divide raw by uiScale.
        double mx = click.x() / uiScale;
        double my = click.y() / uiScale;
        // Same 170x42 rectangle that renderHeader draws the back button in.
        if (isInside(mx, my, backButtonX(), headerButtonY(), 170, 42)) { HeliumGuiSounds.playClick(); onClose(); return true; }
        if (isInside(mx, my, searchX, searchY, SEARCH_WIDTH, 38)) {
            focusSearch();
            if (searchFieldWidget != null) {
                // The edit box is positioned in virtual coordinates, so it receives the scaled
                // position and not the raw one.
                searchFieldWidget.mouseClicked(new MouseButtonEvent(mx, my, click.buttonInfo()), focused);
            }
            return true;
        }
        // Any click outside the search box drops focus, which lets Shift close the screen.
        blurSearch();

        // Hit-tests only the rows that are drawn; each row's clickable area is 50 tall, matching
        // the card height in renderList.
        int rows = visibleRows();
        for (int r = 0; r < rows; r++) {
            int index = scrollOffset + r;
            if (index >= visibleAssets.size()) break;
            int y = listY + r * ROW_HEIGHT;
            int editX = listX + listWidth - 88;
            boolean inRow = isInside(mx, my, listX, y, listWidth, 50);
            boolean inEditButton = isInside(mx, my, editX, y + 10, 68, 32);
            if (inRow || inEditButton) {
                HeliumGuiSounds.playClick();
                openAsset(visibleAssets.get(index));
                return true;
            }
        }
        return super.mouseClicked(click, focused);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        double scaledX = mouseX / uiScale;
        double scaledY = mouseY / uiScale;
        if (isInside(scaledX, scaledY, listX, listY, listWidth, listHeight)) {
            // Moves exactly one row per wheel event, whatever the magnitude; a positive amount
            // (wheel up) lowers the offset and scrolls toward the top.
            scrollOffset = Mth.clamp(scrollOffset - (int) Math.signum(verticalAmount), 0, maxScroll());
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        updateLayout();
        // Inside a world the game stays visible behind a translucent dim; otherwise an opaque
        // gradient is drawn.
        if (this.minecraft != null && this.minecraft.level != null) context.fill(0, 0, width, height, 0x64000000);
        else context.fillGradient(0, 0, width, height, 0xFF142016, 0xFF080A0E);

        // Drawn before the pose is scaled, because renderCloseHint applies uiScale itself.
        renderCloseHint(context);

        double scaledMouseX = mouseX / uiScale;
        double scaledMouseY = mouseY / uiScale;
        // Scaling the pose lets every render helper below work in virtual coordinates; the finally
        // block pops the matrix even if a helper throws, so later drawing is not left scaled.
        context.pose().pushMatrix();
        context.pose().scale(uiScale, uiScale);
        try {
            renderShell(context);
            renderHeader(context, scaledMouseX, scaledMouseY);
            renderSidebar(context);
            renderSearch(context, scaledMouseX, scaledMouseY, mouseX, mouseY, delta);
            renderList(context, scaledMouseX, scaledMouseY);
            renderInfo(context);
        } finally {
            context.pose().popMatrix();
        }
        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    private void updateLayout() {
        // For example, a configured factor of 1.5 gives 0.76 * 1.5 / 1.14 = 1.0, so the virtual
        // size equals the screen size.
        uiScale = UI_SCALE * HeliumUiUtils.getUiPixelScaleFactor(HeliumConfigManager.get()) / 1.14f;
        virtualWidth = Math.max(1, Math.round(width / uiScale));
        virtualHeight = Math.max(1, Math.round(height / uiScale));

        // Smaller margins when the virtual screen is under 900 wide or 620 tall.
        int sidePadding = virtualWidth < 900 ? 10 : 24;
        int verticalPadding = virtualHeight < 620 ? 10 : 26;
        // For example, virtual width 1280 gives 1280 - 48 = 1232, which is capped to 1120, and
        // panelX = (1280 - 1120) / 2 = 80. A virtual width of 700 gives a 760-wide panel at x =
        // 10, which runs past the right edge.
        panelWidth = Math.min(DESIGN_PANEL_WIDTH, Math.max(MIN_PANEL_WIDTH, virtualWidth - sidePadding * 2));
        panelHeight = Math.min(DESIGN_PANEL_HEIGHT, Math.max(MIN_PANEL_HEIGHT, virtualHeight - verticalPadding * 2));
        panelX = Math.max(sidePadding, (virtualWidth - panelWidth) / 2);
        panelY = Math.max(verticalPadding, (virtualHeight - panelHeight) / 2);
        contentX = panelX + SIDEBAR_WIDTH + OUTER_PAD + 6;
        contentY = panelY + HEADER_HEIGHT;
        // Content area to the right of the sidebar; 48 covers the sidebar padding and the right
        // margin.
        contentWidth = panelWidth - SIDEBAR_WIDTH - 48;
        searchX = contentX + contentWidth - SEARCH_WIDTH - 18;
        searchY = contentY + 18;
        listX = contentX + 18;
        listY = contentY + 72;
        listWidth = contentWidth - 36;
        // Leaves 18 pixels of bottom padding plus 42 for the results line. For example, with a
        // panel 650 tall, listY is panelY + 166, so listHeight is 424, which gives 7 visible rows.
        listHeight = panelY + panelHeight - 18 - 42 - listY;
        // The widget does not exist on the first call from init, so it is only moved on later
        // calls.
        if (searchFieldWidget != null) positionSearchField();
    }

    private void initSearchField() {
        // The borderless box sits inside the 38-tall search rectangle drawn by renderSearch; its
        // width leaves room on the right for the search icon.
        searchFieldWidget = new EditBox(font, searchFieldX(), searchTextY(),
            searchFieldWidth(), searchFieldHeight(), Component.literal("Search textures"));
        searchFieldWidget.setBordered(false);
        searchFieldWidget.setMaxLength(96);
        searchFieldWidget.setResponder(this::onSearchChanged);
        // Restores the query kept across init calls, so a resize does not clear the search.
        searchFieldWidget.setValue(searchQuery);
        searchFieldWidget.setFocused(searchFocused);
    }

    private void focusSearch() {
        searchFocused = true;
        if (searchFieldWidget != null) searchFieldWidget.setFocused(true);
    }

    private void blurSearch() {
        searchFocused = false;
        if (searchFieldWidget != null) searchFieldWidget.setFocused(false);
    }

    /**
     * Responder for the edit box; every text change restarts the list at the top and refilters it.
     */
    private void onSearchChanged(String value) {
        if (syncingSearchField) return;
        searchQuery = value == null ? "" : value;
        scrollOffset = 0;
        rebuildVisibleAssets();
    }

    private void positionSearchField() {
        // EditBox.setRectangle takes width and height before x and y.
        searchFieldWidget.setRectangle(searchFieldWidth(), searchFieldHeight(), searchFieldX(), searchTextY());
    }

    private int searchFieldX() { return searchX + 14; }

    /**
     * Centers one line of text vertically in the 38-tall box. For example, a lineHeight of 9 gives
     * (38 - 9) / 2 + 1 = 15.
     */
    private int searchTextY() { return searchY + (38 - font.lineHeight) / 2 + 1; }

    private int searchFieldWidth() { return SEARCH_WIDTH - 48; }

    private int searchFieldHeight() { return font.lineHeight; }

    /**
     * Asks the resource manager for minecraft-namespace PNGs under resourceRoot and adds them in
     * path order. Any exception is swallowed, and an empty result falls back to a short built-in
     * list.
     */
    private void loadAssets() {
        assets.clear();
        if (minecraft != null) {
            try {
                Map<Identifier, Resource> resources = minecraft.getResourceManager().listResources(group.resourceRoot,
                    id -> id.getNamespace().equals("minecraft") && id.getPath().endsWith(".png"));
                resources.keySet().stream().sorted(Comparator.comparing(Identifier::getPath)).forEach(this::addAsset);
            } catch (Exception ignored) { }
        }
        if (assets.isEmpty()) { addFallbackAssets(); status = "Loaded fallback texture list"; }
        else status = "Loaded " + assets.size() + " Minecraft textures";
        loaded = true;
    }

    private void addAsset(Identifier sourceTexture) {
        String path = sourceTexture.getPath();
        String prefix = group.resourceRoot + "/";
        // Skips resources that do not sit under resourceRoot followed by a slash, or that are not
        // PNGs.
        if (!path.startsWith(prefix) || !path.endsWith(".png")) return;
        // Drops the first nine characters, which is the "textures/" segment. For example,
        // "textures/block/stone.png" gives "block/stone.png", file name "stone.png" and display
        // name "Stone".
        String relative = path.substring("textures/".length());
        String name = relative.substring(relative.lastIndexOf('/') + 1);
        String display = cleanName(name.substring(0, name.length() - 4));
        // Mirrors the source path inside the pack, for example
        // packRoot/assets/minecraft/textures/block/stone.png, using the platform file separator.
        Path target = packRoot.resolve("assets").resolve(sourceTexture.getNamespace()).resolve(path.replace("/", File.separator));
        assets.add(new TextureAsset(display, name, sourceTexture, target, relative));
    }

    private void addFallbackAssets() {
        // The fallback set is chosen only by section label; any label other than Block or Item
        // gets the GUI entries. These entries skip the resourceRoot check that addAsset makes.
        if (group.sectionLabel.equals("Block")) {
            addFallback("Block", "block/grass_block_top");
            addFallback("Block", "block/grass_block_side");
            addFallback("Block", "block/stone");
            addFallback("Block", "block/oak_planks");
            addFallback("Block", "block/dirt");
            addFallback("Block", "block/sand");
        } else if (group.sectionLabel.equals("Item")) {
            addFallback("Item", "item/diamond_sword");
            addFallback("Item", "item/iron_pickaxe");
            addFallback("Item", "item/bow");
            addFallback("Item", "item/apple");
            addFallback("Item", "item/ender_pearl");
            addFallback("Item", "item/book");
        } else {
            addFallback("GUI", "gui/sprites/hud/heart/full");
            addFallback("GUI", "gui/sprites/widget/button");
            addFallback("GUI", "gui/sprites/icon/accessibility");
        }
    }

    /**
     * Builds an entry the same way addAsset does, but from a path given relative to textures/ and
     * without the suffix.
     */
    private void addFallback(String section, String texturePath) {
        Identifier source = vanillaTexture(texturePath);
        String path = source.getPath(); String relative = path.substring("textures/".length());
        String name = relative.substring(relative.lastIndexOf('/') + 1);
        Path target = packRoot.resolve("assets").resolve(source.getNamespace()).resolve(path.replace("/", File.separator));
        assets.add(new TextureAsset(cleanName(name.substring(0, name.length() - 4)), name, source, target, relative));
    }

    private void rebuildVisibleAssets() {
        visibleAssets.clear();
        // Case-insensitive substring match against each asset's combined search text; a blank
        // query keeps every asset.
        String query = searchQuery.trim().toLowerCase(Locale.ROOT);
        for (TextureAsset asset : assets) {
            if (query.isBlank() || asset.searchText.contains(query)) visibleAssets.add(asset);
        }
        // The filtered list may have shrunk, so the offset is clamped back into the new range.
        scrollOffset = Mth.clamp(scrollOffset, 0, maxScroll());
    }

    /**
     * The editor receives this screen as its parent, together with the source texture and the
     * target file inside the pack.
     */
    private void openAsset(TextureAsset asset) {
        if (this.minecraft == null) return;
        this.minecraft.setScreen(new HeliumTextureEditorScreen(this, packRoot, packName, group.sectionLabel,
            asset.fileName, asset.sourceTexture, asset.targetFile));
    }

    private void renderShell(GuiGraphicsExtractor context) {
        // The border is a rounded rectangle one pixel larger on each side, drawn before the panel
        // covers its inside.
        fillRoundedRect(context, panelX - 1, panelY - 1, panelX + panelWidth + 1, panelY + panelHeight + 1, HeliumUiUtils.themedBorder(PANEL_BORDER), 5);
        fillRoundedRect(context, panelX, panelY, panelX + panelWidth, panelY + panelHeight, HeliumUiUtils.themedPanelBg(PANEL_BG), 4);
        context.fill(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + HEADER_HEIGHT, HeliumUiUtils.themedHeaderBg(HEADER_BG));
        context.fill(panelX, panelY + HEADER_HEIGHT, panelX + panelWidth, panelY + HEADER_HEIGHT + 1, HeliumUiUtils.themedLine(LINE));
        context.fill(panelX + SIDEBAR_WIDTH, panelY + HEADER_HEIGHT, panelX + SIDEBAR_WIDTH + 1, panelY + panelHeight, HeliumUiUtils.themedLine(LINE));
    }

    private void renderHeader(GuiGraphicsExtractor context, double mouseX, double mouseY) {
        drawScaledText(context, HeliumBranding.headerWord(), panelX + 38, panelY + 24, TEXT, 2.55f);
        drawVanillaTexture(context, Identifier.fromNamespaceAndPath("minecraft", "textures/block/purple_shulker_box.png"), panelX + 40, panelY + 66, 22);
        text(context, group.sectionLabel + " Texture Search", panelX + 70, panelY + 70, TEXT_MUTED, false);
        renderButton(context, "<  Back", backButtonX(), headerButtonY(), 170, 42, mouseX, mouseY, false);
    }

    private void renderSidebar(GuiGraphicsExtractor context) {
        // Labels and icons pair by index; an entry is highlighted only when its label equals the
        // section label exactly.
        String[] labels = {"All", "Block", "Item", "GUI", "Font", "Particles", "Colors", "Settings"};
        Identifier[] icons = {
        vanillaTexture("block/crafting_table_top"),
        vanillaTexture("block/grass_block_side"),
        vanillaTexture("item/diamond_sword"),
        vanillaTexture("block/barrel_side"),
        vanillaTexture("item/name_tag"),
        vanillaTexture("item/blaze_powder"),
        vanillaTexture("item/filled_map"),
        vanillaTexture("item/comparator")
        };
        int y = panelY + HEADER_HEIGHT + 40;
        for (int i = 0; i < labels.length; i++) {
            boolean selected = labels[i].equals(group.sectionLabel);
            if (selected) fillRoundedRect(context, panelX + OUTER_PAD, y - 12, panelX + SIDEBAR_WIDTH - OUTER_PAD, y + 38, HeliumUiUtils.accentColor(), 4);
            drawVanillaTexture(context, icons[i], panelX + 44, y - 2, 28);
            text(context, labels[i], panelX + 88, y + 7, selected ? TEXT : TEXT_MUTED, false);
            y += ROW_HEIGHT;
        }
    }

    /**
     * The edit box is given the raw mouse position, while the other helpers get the scaled one.
     */
    private void renderSearch(GuiGraphicsExtractor context, double mouseX, double mouseY, int rawMouseX, int rawMouseY, float delta) {
        text(context, group.sectionLabel + " textures", contentX + 18, contentY + 30, TEXT, false);
        fillRoundedRect(context, searchX, searchY, searchX + SEARCH_WIDTH, searchY + 38, HeliumUiUtils.themedInputBg(INPUT_BG), 4);
        context.fill(searchX, searchY + 37, searchX + SEARCH_WIDTH, searchY + 38, searchFocused ? HeliumUiUtils.accentColor() : HeliumUiUtils.themedLine(LINE));
        if (searchFieldWidget != null) {
            searchFieldWidget.setTextColor(TEXT);
            searchFieldWidget.setTextColorUneditable(TEXT_MUTED);
            searchFieldWidget.setFocused(searchFocused);
            searchFieldWidget.extractRenderState(context, rawMouseX, rawMouseY, delta);
        }
        drawSearchIcon(context, searchX + SEARCH_WIDTH - 32, searchY + 10, 0xFF70CFFF);
    }

    private void renderList(GuiGraphicsExtractor context, double mouseX, double mouseY) {
        int rows = visibleRows();
        // Clip row draws to the list rectangle so partially-scrolled rows stay inside it.
        int scissorLeft = Math.max(0, listX - 2);
        int scissorTop = Math.max(0, listY - 2);
        int scissorRight = Math.min(virtualWidth, listX + listWidth + 2);
        int scissorBottom = Math.min(virtualHeight, listY + listHeight + 2);
        boolean scissor = scissorRight > scissorLeft && scissorBottom > scissorTop;
        if (scissor) context.enableScissor(scissorLeft, scissorTop, scissorRight, scissorBottom);
        try {
            for (int r = 0; r < rows; r++) {
                int index = scrollOffset + r; int y = listY + r * ROW_HEIGHT;
                if (index >= visibleAssets.size()) break;
                TextureAsset asset = visibleAssets.get(index);
                boolean hover = isInside(mouseX, mouseY, listX, y, listWidth, 50);
                fillRoundedRect(context, listX, y, listX + listWidth, y + ROW_HEIGHT - 8, hover ? HeliumUiUtils.themedCardHover(CARD_HOVER) : HeliumUiUtils.themedCardBg(CARD_BG), 5);
                drawVanillaTexture(context, asset.sourceTexture, listX + 14, y + 10, 32);
                text(context, asset.displayName, listX + 62, y + 12, TEXT, false);
                text(context, asset.relativePath, listX + 62, y + 34, TEXT_DIM, false);
                renderButton(context, "Edit", listX + listWidth - 88, y + 10, 68, 32, mouseX, mouseY, true);
            }
            if (visibleAssets.isEmpty()) centeredText(context, "No textures found", listX + listWidth / 2, listY + 120, TEXT_DIM);
        } finally {
            if (scissor) context.disableScissor();
        }
        // For example, with 20 results and 7 rows the track is max(80, 396) = 396 tall and the
        // thumb is max(28, 396 * 7 / 20) = 138. At offset 13 of 13, the thumb sits at listY + 258.
        if (maxScroll() > 0) {
            int trackX = listX + listWidth - 6; int trackHeight = Math.max(80, rows * ROW_HEIGHT - 10);
            int thumbHeight = Math.max(28, trackHeight * rows / Math.max(rows, visibleAssets.size()));
            int thumbY = listY + Math.round((trackHeight - thumbHeight) * ((float) scrollOffset / (float) maxScroll()));
            context.fill(trackX, listY, trackX + 3, listY + trackHeight, 0x55282C34);
            context.fill(trackX, thumbY, trackX + 3, thumbY + thumbHeight, HeliumUiUtils.accentColor());
        }
    }

    private void renderInfo(GuiGraphicsExtractor context) {
        int x = contentX + 18; int y = panelY + panelHeight - 34;
        text(context, visibleAssets.size() + " results", x, y, TEXT_DIM, false);
        text(context, status, x + 110, y, TEXT_DIM, false);
    }

    /**
     * At least one row, even when listHeight is smaller than a row.
     */
    private int visibleRows() { return Math.max(1, Math.max(ROW_HEIGHT, listHeight) / ROW_HEIGHT); }

    /**
     * Zero when all results fit, which also hides the scrollbar.
     */
    private int maxScroll() { return Math.max(0, visibleAssets.size() - visibleRows()); }

    private int backButtonX() { return panelX + panelWidth - OUTER_PAD - 170; }

    private int headerButtonY() { return panelY + 27; }

    /**
     * A primary button uses the accent color; a secondary button uses themed input and card
     * colors. The hover state comes from the same rectangle that is drawn.
     */
    private void renderButton(GuiGraphicsExtractor context, String label, int x, int y, int width, int height, double mouseX, double mouseY, boolean primary) {
        boolean hover = isInside(mouseX, mouseY, x, y, width, height);
        fillRoundedRect(context, x - 1, y - 1, x + width + 1, y + height + 1, primary ? HeliumUiUtils.applyAlpha(HeliumUiUtils.accentColor(), 0.4f) : HeliumUiUtils.themedBorder(0x6638B342), 4);
        fillRoundedRect(context, x, y, x + width, y + height, primary ? (hover ? HeliumUiUtils.accentHoverColor() : HeliumUiUtils.accentColor()) : (hover ? HeliumUiUtils.themedCardHover(0x6E20242B) : HeliumUiUtils.themedInputBg(0x4A111418)), 4);
        centeredText(context, label, x + width / 2, y + (height - font.lineHeight) / 2 + 1, TEXT);
    }

    private void drawVanillaTexture(GuiGraphicsExtractor context, Identifier texture, int x, int y, int size) {
        context.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0f, 0f, size, size, VANILLA_TEXTURE_SIZE, VANILLA_TEXTURE_SIZE, VANILLA_TEXTURE_SIZE, VANILLA_TEXTURE_SIZE, WHITE);
    }

    private void drawSearchIcon(GuiGraphicsExtractor context, int x, int y, int color) {
        // Draws a ring from four bars plus a 6x6 square at the lower right as the handle.
        context.fill(x + 4, y, x + 12, y + 2, color); context.fill(x + 2, y + 2, x + 4, y + 10, color);
        context.fill(x + 12, y + 2, x + 14, y + 10, color); context.fill(x + 4, y + 10, x + 12, y + 12, color);
        context.fill(x + 11, y + 11, x + 17, y + 17, color);
    }

    /**
     * Translating before scaling makes the text grow from (x, y) rather than from the origin.
     */
    private void drawScaledText(GuiGraphicsExtractor context, String text, int x, int y, int color, float scale) {
        context.pose().pushMatrix();
        try { context.pose().translate(x, y); context.pose().scale(scale, scale); context.text(font, Component.literal(HeliumBranding.apply(text)), 0, 0, color, false); }
        finally { context.pose().popMatrix(); }
    }

    private void text(GuiGraphicsExtractor context, String text, int x, int y, int color, boolean shadow) {
        context.text(font, Component.literal(HeliumBranding.apply(text)), x, y, color, shadow);
    }

    private void centeredText(GuiGraphicsExtractor context, String text, int centerX, int y, int color) {
        context.centeredText(font, Component.literal(HeliumBranding.apply(text)), centerX, y, color);
    }

    /**
     * Draws the "Press SHIFT to close" hint centered above the panel.
     */
    private void renderCloseHint(GuiGraphicsExtractor context) {
        String prefix = "Press ";
        String hotkey = "SHIFT";
        String suffix = " to close";
        int totalWidth = font.width(prefix) + font.width(hotkey) + font.width(suffix);
        // Centered on the virtual width and placed 22 above the panel, but never above y = 8, in
        // its own scaled pose.
        int x = virtualWidth / 2 - totalWidth / 2;
        int y = Math.max(8, panelY - 22);
        context.pose().pushMatrix();
        try {
            context.pose().scale(uiScale, uiScale);
            int yAt = y;
            context.text(font, Component.literal(prefix), x, yAt, TEXT, false);
            x += font.width(prefix);
            context.text(font, Component.literal(hotkey), x, yAt, HeliumUiUtils.accentBrightColor(), false);
            x += font.width(hotkey);
            context.text(font, Component.literal(suffix), x, yAt, TEXT, false);
        } finally {
            context.pose().popMatrix();
        }
    }

    /**
     * Turns underscores into spaces and capitalizes each word, for example "grass_block_top" gives
     * "Grass Block Top". Empty parts from repeated underscores are dropped, and the other letters
     * are left unchanged.
     */
    private static String cleanName(String name) {
        String[] parts = name.replace('_', ' ').split(" ");
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part.isBlank()) continue;
            if (builder.length() > 0) builder.append(' ');
            builder.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return builder.toString();
    }

    private static Identifier vanillaTexture(String path) { return Identifier.fromNamespaceAndPath("minecraft", "textures/" + path + ".png"); }

    /**
     * Half-open test: the left and top edges count as inside, the right and bottom edges do not.
     */
    private static boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private static void fillRoundedRect(GuiGraphicsExtractor context, int x1, int y1, int x2, int y2, int color, int radius) {
        // The radius is adjusted for the configured UI scale before drawing.
        HeliumUiUtils.fillRoundedRect(context, x1, y1, x2, y2, color, HeliumUiUtils.scaleRadius(radius, HeliumConfigManager.get()));
    }

    private record AssetGroup(String sectionLabel, String resourceRoot, String targetRoot) { }

    private static final class TextureAsset {
        private final String displayName; private final String fileName; private final Identifier sourceTexture;
        private final Path targetFile; private final String relativePath; private final String searchText;

        private TextureAsset(String displayName, String fileName, Identifier sourceTexture, Path targetFile, String relativePath) {
            this.displayName = displayName; this.fileName = fileName; this.sourceTexture = sourceTexture;
            this.targetFile = targetFile; this.relativePath = relativePath;
            // Built once so that filtering only does a substring check; it is lowercased with the
            // root locale to match the query.
            this.searchText = (displayName + ' ' + fileName + ' ' + relativePath).toLowerCase(Locale.ROOT);
        }

    }
}
