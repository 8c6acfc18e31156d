/*
 * Shows a Minecraft client screen that lists vanilla model JSON files under one resource folder,
 * filters them by a typed query, and opens an editor screen for the chosen model. `init` computes
 * a scaled layout, loads the assets once, builds the search box and filters the list; the search
 * box responder refilters on each change and resets scrolling. Drawing runs inside a pose scaled
 * by `uiScale`, and the input handlers divide raw mouse coordinates by the same factor, so hit
 * tests and drawing share one virtual coordinate space. The list shows a window of rows starting
 * at `scrollOffset`, which is clamped between zero and `maxScroll`.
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

import org.norteto.helium.client.HeliumBranding;
import org.norteto.helium.client.HeliumGuiSounds;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.lwjgl.glfw.GLFW;

/**
 * Keeps the full asset list alongside a filtered view; `visibleAssets` holds a subset of `assets`
 * in the same order and is rebuilt by `rebuildVisibleAssets`.
 */
public class HeliumModelAssetPickerScreen extends Screen {
	/**
	 * The panel size is clamped between these minimum and design sizes in virtual units; see
	 * `updateLayout`.
	 */
	private static final int DESIGN_PANEL_WIDTH = 1120;
	private static final int DESIGN_PANEL_HEIGHT = 650;
	private static final int MIN_PANEL_WIDTH = 760;
	private static final int MIN_PANEL_HEIGHT = 500;
	private static final int HEADER_HEIGHT = 94;
	private static final int SIDEBAR_WIDTH = 220;
	private static final int OUTER_PAD = 18;

	/**
	 * Row stride: cards are drawn `ROW_HEIGHT - 8` (50) tall, so an 8-unit gap separates them.
	 */
	private static final int ROW_HEIGHT = 58;
	private static final int SEARCH_WIDTH = 320;
	/**
	 * Sizes used to sample the source textures when they are stretched to the requested draw size.
	 */
	private static final int VANILLA_TEXTURE_SIZE = 16;
	/**
	 * Base scale, multiplied by the configured pixel scale in `updateLayout`.
	 */
	private static final float UI_SCALE = 0.76F;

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
	 * Screen restored by `onClose`.
	 */
	private final Screen parent;
	private final Path packRoot;
	private final String packName;
	private final ModelGroup group;
	private final List<ModelAsset> assets = new ArrayList<>();
	private final List<ModelAsset> visibleAssets = new ArrayList<>();

	private EditBox searchFieldWidget;
	private String searchQuery = "";
	/**
	 * Starts true so typing reaches the search box immediately; it is copied into the `EditBox` on
	 * every frame.
	 */
	private boolean searchFocused = true;
	/**
	 * Guards `loadAssets` so that later `init` calls keep the list that was already built.
	 */
	private boolean loaded;
	/**
	 * Index into `visibleAssets` of the first drawn row, kept within 0..`maxScroll()`.
	 */
	private int scrollOffset;
	private String status = "Search for a model";

	/**
	 * The virtual and layout fields below are in unscaled units, that is, screen pixels divided by
	 * `uiScale`.
	 */
	private float uiScale = 1.0F;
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

	public HeliumModelAssetPickerScreen(
			Screen parent,
			Path packRoot,
			String packName,
			String sectionLabel,
			String resourceRoot,
			String targetRoot,
			String previewTexturePrefix
	) {
		super(Component.literal(HeliumBranding.apply("Model Search")));
		this.parent = parent;
		this.packRoot = packRoot;
		this.packName = packName;
		this.group = new ModelGroup(sectionLabel, resourceRoot, targetRoot, previewTexturePrefix);
	}

	@Override
	protected void init() {
		// Layout must run first because `initSearchField` reads `searchX` and `searchY` through
		// the field position helpers.
		updateLayout();
		if (!loaded) {
			loadAssets();
		}
		initSearchField();
		// Filtering runs after the field exists, so a query restored from before a re-init is
		// applied again.
		rebuildVisibleAssets();
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	@Override
	public void onClose() {
		if (minecraft != null) {
			minecraft.setScreen(parent);
		}
	}

	@Override
	public boolean keyPressed(KeyEvent input) {
		int keyCode = input.key();
		// Either Shift key closes the screen while the search field is unfocused, and this check
		// comes before the search field sees the key. While it is focused, Shift reaches the field.
		if (keyCode == GLFW.GLFW_KEY_ESCAPE || (!searchFocused && (keyCode == GLFW.GLFW_KEY_LEFT_SHIFT || keyCode == GLFW.GLFW_KEY_RIGHT_SHIFT))) {
			onClose();
			return true;
		}
		// Enter opens the first filtered result, even when the list is scrolled away from it.
		if (keyCode == GLFW.GLFW_KEY_ENTER && !visibleAssets.isEmpty()) {
			openAsset(visibleAssets.get(0));
			return true;
		}
		// The arrow keys move by one row, and these checks run before the search field, so Enter,
		// Up and Down never reach it.
		if (keyCode == GLFW.GLFW_KEY_DOWN) {
			scrollOffset = Math.min(maxScroll(), scrollOffset + 1);
			return true;
		}
		if (keyCode == GLFW.GLFW_KEY_UP) {
			scrollOffset = Math.max(0, scrollOffset - 1);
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

	@Override
	public boolean mouseClicked(MouseButtonEvent click, boolean focused) {
		// Only left clicks are handled here; other buttons fall through to the default handling.
		if (click.button() != 0) {
			return super.mouseClicked(click, focused);
		}

		// Recomputes the layout so that the hit boxes match the current window size.
		updateLayout();
		// Converts to virtual units; for example, with `uiScale` 0.76 a click at x 380 maps to
		// 500.
		double mouseX = click.x() / uiScale;
		double mouseY = click.y() / uiScale;

		// The 170x42 box matches the back button drawn in `renderHeader`.
		if (isInside(mouseX, mouseY, backButtonX(), headerButtonY(), 170, 42)) {
			HeliumGuiSounds.playClick();
			onClose();
			return true;
		}

		if (isInside(mouseX, mouseY, searchX, searchY, SEARCH_WIDTH, 38)) {
			searchFocused = true;
			if (searchFieldWidget != null) {
				searchFieldWidget.setFocused(true);
				// The click is forwarded in virtual coordinates because the field's rectangle is
				// set in virtual units.
				searchFieldWidget.mouseClicked(new MouseButtonEvent(mouseX, mouseY, click.buttonInfo()), focused);
			}
			return true;
		}

		// Any other left click removes focus from the search box before the rows are checked.
		searchFocused = false;
		if (searchFieldWidget != null) {
			searchFieldWidget.setFocused(false);
		}

		int rows = visibleRows();
		for (int i = 0; i < rows; i++) {
			int assetIndex = scrollOffset + i;
			if (assetIndex >= visibleAssets.size()) {
				break;
			}

			int y = listY + i * ROW_HEIGHT;
			int editX = listX + listWidth - 88;
			// The 50-unit hit height equals the drawn card height, so clicks in the 8-unit gap
			// between cards hit nothing.
			boolean rowHit = isInside(mouseX, mouseY, listX, y, listWidth, 50);
			boolean editHit = isInside(mouseX, mouseY, editX, y + 10, 68, 32);
			if (rowHit || editHit) {
				HeliumGuiSounds.playClick();
				openAsset(visibleAssets.get(assetIndex));
				return true;
			}
		}

		return super.mouseClicked(click, focused);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		double uiMouseX = mouseX / uiScale;
		double uiMouseY = mouseY / uiScale;
		if (isInside(uiMouseX, uiMouseY, listX, listY, listWidth, listHeight)) {
			// Each scroll event moves exactly one row regardless of its magnitude; scrolling up (a
			// positive amount) lowers the offset.
			scrollOffset = Mth.clamp(scrollOffset - (int) Math.signum(verticalAmount), 0, maxScroll());
			return true;
		}

		return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
		updateLayout();
		// Dims the world when one is loaded; otherwise it paints an opaque gradient.
		if (minecraft != null && minecraft.level != null) {
			context.fill(0, 0, width, height, 0x64000000);
		} else {
			context.fillGradient(0, 0, width, height, 0xFF142016, 0xFF080A0E);
		}
		// Drawn before the pose is pushed because the hint applies its own scale.
		renderCloseHint(context);

		double uiMouseX = mouseX / uiScale;
		double uiMouseY = mouseY / uiScale;
		// Everything after this point is drawn in virtual coordinates; the `finally` block keeps
		// the push and pop paired even if drawing throws.
		context.pose().pushMatrix();
		context.pose().scale(uiScale, uiScale);
		try {
			renderShell(context);
			renderHeader(context, uiMouseX, uiMouseY);
			renderSidebar(context);
			renderSearch(context, uiMouseX, uiMouseY, mouseX, mouseY, delta);
			renderList(context, uiMouseX, uiMouseY);
			renderInfo(context);
		} finally {
			context.pose().popMatrix();
		}
		super.extractRenderState(context, mouseX, mouseY, delta);
	}

	private void updateLayout() {
		// With a configured pixel scale factor of 1.14, `uiScale` is exactly 0.76; a
		// 1920-pixel-wide window then gives a `virtualWidth` of 2526.
		uiScale = UI_SCALE * HeliumUiUtils.getUiPixelScaleFactor(HeliumConfigManager.get()) / 1.14F;
		virtualWidth = Math.max(1, Math.round(width / uiScale));
		virtualHeight = Math.max(1, Math.round(height / uiScale));

		// Narrow or short virtual screens get 10-unit margins instead of 24 or 26.
		int horizontalMargin = virtualWidth < 900 ? 10 : 24;
		int verticalMargin = virtualHeight < 620 ? 10 : 26;
		// For example, at a virtual width of 2526 the panel width is min(1120, 2478) = 1120 and
		// `panelX` is 703. At 700 the minimum of 760 wins and `panelX` becomes the margin, 10, so
		// the panel extends past the right edge.
		panelWidth = Math.min(DESIGN_PANEL_WIDTH, Math.max(MIN_PANEL_WIDTH, virtualWidth - (horizontalMargin * 2)));
		panelHeight = Math.min(DESIGN_PANEL_HEIGHT, Math.max(MIN_PANEL_HEIGHT, virtualHeight - (verticalMargin * 2)));
		panelX = Math.max(horizontalMargin, (virtualWidth - panelWidth) / 2);
		panelY = Math.max(verticalMargin, (virtualHeight - panelHeight) / 2);
		// Content starts 24 units right of the sidebar and ends 24 units before the panel's right
		// edge, which is why 48 is subtracted.
		contentX = panelX + SIDEBAR_WIDTH + 24;
		contentY = panelY + HEADER_HEIGHT;
		contentWidth = panelWidth - SIDEBAR_WIDTH - 48;
		// The search box is right-aligned with 18 units of padding.
		searchX = contentX + contentWidth - SEARCH_WIDTH - 18;
		searchY = contentY + 18;
		listX = contentX + 18;
		listY = contentY + 72;
		listWidth = contentWidth - 36;
		// The list stops above the footer text. At a panel height of 650, `listY` is `panelY` +
		// 166 and `listHeight` is 424.
		listHeight = (panelY + panelHeight - OUTER_PAD - 42) - listY;

		// Layout runs on each frame and each click, so the field is repositioned every time to
		// follow resizes.
		if (searchFieldWidget != null) {
			searchFieldWidget.setRectangle(searchFieldWidth(), searchFieldHeight(), searchFieldX(), searchTextY());
		}
	}

	private void initSearchField() {
		searchFieldWidget = new EditBox(font, searchFieldX(), searchTextY(), searchFieldWidth(), searchFieldHeight(), Component.literal("Search models"));
		searchFieldWidget.setBordered(false);
		searchFieldWidget.setMaxLength(96);
		// Each query change jumps back to the top and refilters immediately.
		searchFieldWidget.setResponder(value -> {
			searchQuery = value == null ? "" : value;
			scrollOffset = 0;
			rebuildVisibleAssets();
		});
		// Restores the query that was typed before a re-init.
		searchFieldWidget.setValue(searchQuery);
		searchFieldWidget.setFocused(searchFocused);
	}

	private void loadAssets() {
		assets.clear();
		if (minecraft != null) {
			try {
				// Only `minecraft`-namespace `.json` files under `group.resourceRoot` are listed.
				Map<Identifier, Resource> resources = minecraft.getResourceManager().listResources(
						group.resourceRoot,
						id -> id.getNamespace().equals("minecraft") && id.getPath().endsWith(".json")
				);
				// Sorting by path gives a stable alphabetical order.
				resources.keySet().stream()
						.sorted(Comparator.comparing(Identifier::getPath))
						.forEach(this::addAsset);
			} catch (Exception ignored) {
			}
		}

		if (assets.isEmpty()) {
			addFallbackAssets();
			status = "Loaded fallback model list";
		} else {
			status = "Loaded " + assets.size() + " Minecraft models";
		}
		loaded = true;
	}

	private void addAsset(Identifier sourceModel) {
		String path = sourceModel.getPath();
		// The path must lie strictly inside `resourceRoot` and be a `.json` file; anything else is
		// skipped.
		if (!path.startsWith(group.resourceRoot + "/") || !path.endsWith(".json")) {
			return;
		}

		// Example: `models/item/diamond_sword.json` gives `relative` `item/diamond_sword.json`,
		// `name` `diamond_sword.json`, `baseName` `diamond_sword` and the display name "Diamond
		// Sword".
		String relative = path.substring("models/".length());
		String name = relative.substring(relative.lastIndexOf('/') + 1);
		String baseName = name.substring(0, name.length() - ".json".length());
		String displayName = cleanName(baseName);
		// The target mirrors the source under `packRoot`, for example
		// `packRoot/assets/minecraft/models/item/diamond_sword.json`, with the separators
		// converted for the platform.
		Path target = packRoot.resolve("assets")
				.resolve(sourceModel.getNamespace())
				.resolve(path.replace("/", File.separator));
		Identifier preview = previewTextureFor(baseName);
		assets.add(new ModelAsset(displayName, name, sourceModel, target, preview, relative));
	}

	private void addFallbackAssets() {
		// A section label starting with "Block" selects the block fallbacks; every other label
		// gets the item fallbacks. `addAsset` still applies its `resourceRoot` check to each of
		// them.
		if (group.sectionLabel.startsWith("Block")) {
			addFallback("block/grass_block");
			addFallback("block/stone");
			addFallback("block/oak_planks");
			addFallback("block/dirt");
			addFallback("block/crafting_table");
		} else {
			addFallback("item/diamond_sword");
			addFallback("item/iron_pickaxe");
			addFallback("item/bow");
			addFallback("item/apple");
			addFallback("item/book");
		}
	}

	private void addFallback(String modelPath) {
		addAsset(Identifier.fromNamespaceAndPath("minecraft", "models/" + modelPath + ".json"));
	}

	/**
	 * Builds prefix/baseName; for example, prefix "item" with "apple" gives
	 * `minecraft:textures/item/apple.png`. Two names are remapped to a specific face texture.
	 */
	private Identifier previewTextureFor(String baseName) {
		String path = group.previewTexturePrefix + "/" + baseName;
		if (path.equals("block/grass_block")) {
			path = "block/grass_block_side";
		}
		if (path.equals("block/crafting_table")) {
			path = "block/crafting_table_front";
		}
		return vanillaTexture(path);
	}

	private void rebuildVisibleAssets() {
		visibleAssets.clear();
		// Trimmed, case-insensitive substring match, and a blank query shows every asset.
		String query = searchQuery.trim().toLowerCase(Locale.ROOT);
		for (ModelAsset asset : assets) {
			if (!query.isBlank() && !asset.searchText.contains(query)) {
				continue;
			}
			visibleAssets.add(asset);
		}
		// The filtered list may have shrunk, so the offset is pulled back into range.
		scrollOffset = Mth.clamp(scrollOffset, 0, maxScroll());
	}

	/**
	 * Passes this screen as the parent, and `loaded` stays true, so returning from the editor
	 * keeps the list without reloading.
	 */
	private void openAsset(ModelAsset asset) {
		if (minecraft != null) {
			minecraft.setScreen(new HeliumModelEditorScreen(
					this,
					packRoot,
					packName,
					group.sectionLabel,
					asset.displayName,
					asset.sourceModel,
					asset.targetFile,
					asset.previewTexture
			));
		}
	}

	/**
	 * The border is a rectangle one unit larger on each side, with the panel drawn over it.
	 */
	private void renderShell(GuiGraphicsExtractor context) {
		fillRoundedRect(context, panelX - 1, panelY - 1, panelX + panelWidth + 1, panelY + panelHeight + 1, HeliumUiUtils.themedBorder(PANEL_BORDER), 5);
		fillRoundedRect(context, panelX, panelY, panelX + panelWidth, panelY + panelHeight, HeliumUiUtils.themedPanelBg(PANEL_BG), 4);
		context.fill(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + HEADER_HEIGHT, HeliumUiUtils.themedHeaderBg(HEADER_BG));
		context.fill(panelX, panelY + HEADER_HEIGHT, panelX + panelWidth, panelY + HEADER_HEIGHT + 1, HeliumUiUtils.themedLine(LINE));
		context.fill(panelX + SIDEBAR_WIDTH, panelY + HEADER_HEIGHT, panelX + SIDEBAR_WIDTH + 1, panelY + panelHeight, HeliumUiUtils.themedLine(LINE));
	}

	private void renderHeader(GuiGraphicsExtractor context, double mouseX, double mouseY) {
		drawScaledText(context, HeliumBranding.headerWord(), panelX + 38, panelY + 24, TEXT, 2.55F);
		drawVanillaTexture(context, vanillaTexture("item/armor_stand"), panelX + 40, panelY + 66, 22);
		text(context, group.sectionLabel + " Search", panelX + 70, panelY + 70, TEXT_MUTED, false);
		renderButton(context, "<  Back", backButtonX(), headerButtonY(), 170, 42, mouseX, mouseY, false);
	}

	private void renderSidebar(GuiGraphicsExtractor context) {
		String[] labels = {"All", "Packs", "Textures", "Models", "Sounds", "Fonts", "UI", "Settings"};
		Identifier[] icons = {
				vanillaTexture("block/crafting_table_top"),
				vanillaTexture("block/barrel_side"),
				vanillaTexture("block/grass_block_side"),
				vanillaTexture("item/armor_stand"),
				vanillaTexture("item/music_disc_cat"),
				vanillaTexture("item/name_tag"),
				vanillaTexture("item/painting"),
				vanillaTexture("item/comparator")
		};
		int y = panelY + HEADER_HEIGHT + 40;
		for (int i = 0; i < labels.length; i++) {
			// The highlight follows the label match, so only the "Models" entry is drawn as
			// selected.
			boolean selected = labels[i].equals("Models");
			if (selected) {
				fillRoundedRect(context, panelX + 18, y - 12, panelX + SIDEBAR_WIDTH - 18, y + 38, HeliumUiUtils.accentColor(), 4);
			}
			drawVanillaTexture(context, icons[i], panelX + 44, y - 2, 28);
			text(context, labels[i], panelX + 88, y + 7, selected ? TEXT : TEXT_MUTED, false);
			y += 58;
		}
	}

	private void renderSearch(GuiGraphicsExtractor context, double mouseX, double mouseY, int rawMouseX, int rawMouseY, float delta) {
		text(context, group.sectionLabel, contentX + 18, contentY + 30, TEXT, false);
		fillRoundedRect(context, searchX, searchY, searchX + SEARCH_WIDTH, searchY + 38, HeliumUiUtils.themedInputBg(INPUT_BG), 4);
		// The underline color shows whether the search box is focused.
		context.fill(searchX, searchY + 37, searchX + SEARCH_WIDTH, searchY + 38, searchFocused ? HeliumUiUtils.accentColor() : HeliumUiUtils.themedLine(LINE));
		if (searchFieldWidget != null) {
			searchFieldWidget.setTextColor(TEXT);
			searchFieldWidget.setTextColorUneditable(TEXT_MUTED);
			searchFieldWidget.setFocused(searchFocused);
			searchFieldWidget.extractRenderState(context, rawMouseX, rawMouseY, delta);
		}
		// The icon sits at `searchX` + 288, just past the 272-wide text field that starts at
		// `searchX` + 14.
		drawSearchIcon(context, searchX + SEARCH_WIDTH - 32, searchY + 10, 0xFF70CFFF);
	}

	private void renderList(GuiGraphicsExtractor context, double mouseX, double mouseY) {
		int rows = visibleRows();
		// The clip is padded by 2 units and clamped to the virtual screen. It is enabled only when
		// non-empty, and the `finally` block disables it under the same condition, so enable and
		// disable stay paired.
		int scissorLeft = Math.max(0, listX - 2);
		int scissorTop = Math.max(0, listY - 2);
		int scissorRight = Math.min(virtualWidth, listX + listWidth + 2);
		int scissorBottom = Math.min(virtualHeight, listY + listHeight + 2);
		if (scissorRight > scissorLeft && scissorBottom > scissorTop) {
			context.enableScissor(scissorLeft, scissorTop, scissorRight, scissorBottom);
		}
		try {
			for (int i = 0; i < rows; i++) {
				int assetIndex = scrollOffset + i;
				int y = listY + i * ROW_HEIGHT;
				if (assetIndex >= visibleAssets.size()) {
					break;
				}

				ModelAsset asset = visibleAssets.get(assetIndex);
				boolean hover = isInside(mouseX, mouseY, listX, y, listWidth, 50);
				fillRoundedRect(context, listX, y, listX + listWidth, y + ROW_HEIGHT - 8, hover ? HeliumUiUtils.themedCardHover(CARD_HOVER) : HeliumUiUtils.themedCardBg(CARD_BG), 5);
				drawVanillaTexture(context, asset.previewTexture, listX + 14, y + 10, 32);
				text(context, asset.displayName, listX + 62, y + 12, TEXT, false);
				text(context, asset.relativePath, listX + 62, y + 34, TEXT_DIM, false);
				renderButton(context, "Edit", listX + listWidth - 88, y + 10, 68, 32, mouseX, mouseY, true);
			}

			if (visibleAssets.isEmpty()) {
				centeredText(context, "No models found", listX + listWidth / 2, listY + 120, TEXT_DIM);
			}
		} finally {
			if (scissorRight > scissorLeft && scissorBottom > scissorTop) {
				context.disableScissor();
			}
		}
	}

	private void renderInfo(GuiGraphicsExtractor context) {
		text(context, visibleAssets.size() + " results", contentX + 18, panelY + panelHeight - 34, TEXT_DIM, false);
		text(context, status, contentX + 128, panelY + panelHeight - 34, TEXT_DIM, false);
	}

	/**
	 * At least one row; with `listHeight` 424 this gives 424 / 58 = 7 rows.
	 */
	private int visibleRows() {
		return Math.max(1, Math.max(ROW_HEIGHT, listHeight) / ROW_HEIGHT);
	}

	/**
	 * For example, 20 results with 7 visible rows allow offsets 0 through 13.
	 */
	private int maxScroll() {
		return Math.max(0, visibleAssets.size() - visibleRows());
	}

	private int searchFieldX() {
		return searchX + 14;
	}

	private int searchTextY() {
		// Centers the text vertically in the 38-unit box: with a 9-pixel line height this gives
		// `searchY` + 15.
		return searchY + (38 - font.lineHeight) / 2 + 1;
	}

	private int searchFieldWidth() {
		return 272;
	}

	private int searchFieldHeight() {
		return font.lineHeight;
	}

	private int backButtonX() {
		// Right-aligns the 170-wide button 18 units from the panel edge, matching the hit test in
		// `mouseClicked`.
		return panelX + panelWidth - 18 - 170;
	}

	private int headerButtonY() {
		return panelY + 27;
	}

	private void renderButton(GuiGraphicsExtractor context, String label, int x, int y, int width, int height, double mouseX, double mouseY, boolean primary) {
		boolean hover = isInside(mouseX, mouseY, x, y, width, height);
		// Primary buttons use the accent color; others use the themed neutral colors, with a hover
		// variant for each.
		fillRoundedRect(context, x - 1, y - 1, x + width + 1, y + height + 1, primary ? HeliumUiUtils.applyAlpha(HeliumUiUtils.accentColor(), 0.4F) : HeliumUiUtils.themedBorder(0x66383B42), 4);
		fillRoundedRect(context, x, y, x + width, y + height, primary ? (hover ? HeliumUiUtils.accentHoverColor() : HeliumUiUtils.accentColor()) : (hover ? HeliumUiUtils.themedCardHover(0x6E20242B) : HeliumUiUtils.themedInputBg(0x4A111418)), 4);
		centeredText(context, label, x + width / 2, y + (height - font.lineHeight) / 2 + 1, TEXT);
	}

	private void drawVanillaTexture(GuiGraphicsExtractor context, Identifier texture, int x, int y, int size) {
		// Samples the whole 16x16 source and stretches it to a `size` x `size` square.
		context.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0.0F, 0.0F, size, size, VANILLA_TEXTURE_SIZE, VANILLA_TEXTURE_SIZE, VANILLA_TEXTURE_SIZE, VANILLA_TEXTURE_SIZE, WHITE);
	}

	private static Identifier vanillaTexture(String path) {
		return Identifier.fromNamespaceAndPath("minecraft", "textures/" + path + ".png");
	}

	/**
	 * Half-open bounds, so a point on the right or bottom edge is outside the box.
	 */
	private static boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
		return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
	}

	private static void fillRoundedRect(GuiGraphicsExtractor context, int x1, int y1, int x2, int y2, int color, int radius) {
		// The radius is scaled by the configured setting before drawing.
		HeliumUiUtils.fillRoundedRect(context, x1, y1, x2, y2, color, HeliumUiUtils.scaleRadius(radius, HeliumConfigManager.get()));
	}

	/**
	 * Builds a magnifier from five rectangles: four bars forming a ring and a 6x6 square at the
	 * lower right as the handle.
	 */
	private void drawSearchIcon(GuiGraphicsExtractor context, int x, int y, int color) {
		context.fill(x + 4, y, x + 12, y + 2, color);
		context.fill(x + 2, y + 2, x + 4, y + 10, color);
		context.fill(x + 12, y + 2, x + 14, y + 10, color);
		context.fill(x + 4, y + 10, x + 12, y + 12, color);
		context.fill(x + 11, y + 11, x + 17, y + 17, color);
	}

	private void drawScaledText(GuiGraphicsExtractor context, String text, int x, int y, int color, float scale) {
		context.pose().pushMatrix();
		try {
			// Translating before scaling keeps the text's origin at (x, y) while the glyphs grow
			// from there.
			context.pose().translate(x, y);
			context.pose().scale(scale, scale);
			context.text(font, Component.literal(HeliumBranding.apply(text)), 0, 0, color, false);
		} finally {
			context.pose().popMatrix();
		}
	}

	private void text(GuiGraphicsExtractor context, String text, int x, int y, int color, boolean shadow) {
		context.text(font, Component.literal(HeliumBranding.apply(text)), x, y, color, shadow);
	}

	private void centeredText(GuiGraphicsExtractor context, String text, int centerX, int y, int color) {
		context.centeredText(font, Component.literal(HeliumBranding.apply(text)), centerX, y, color);
	}

	private void renderCloseHint(GuiGraphicsExtractor context) {
		String left = "Press ";
		String key = "SHIFT";
		String right = " to close";
		// The total width of the three segments is used for centering, and the key segment is
		// drawn in the bright accent color.
		int total = font.width(left) + font.width(key) + font.width(right);
		int x = virtualWidth / 2 - total / 2;
		// Sits 22 units above the panel but never closer than 8 units to the top.
		int y = Math.max(8, panelY - 22);
		context.pose().pushMatrix();
		try {
			context.pose().scale(uiScale, uiScale);
			context.text(font, Component.literal(left), x, y, TEXT, false);
			context.text(font, Component.literal(key), x + font.width(left), y, HeliumUiUtils.accentBrightColor(), false);
			context.text(font, Component.literal(right), x + font.width(left) + font.width(key), y, TEXT, false);
		} finally {
			context.pose().popMatrix();
		}
	}

	/**
	 * Example: "oak_planks" becomes "Oak Planks"; empty pieces, as from doubled underscores, are
	 * dropped, and only each word's first letter is changed.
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

	private record ModelGroup(
			String sectionLabel,
			String resourceRoot,
			String targetRoot,
			String previewTexturePrefix
	) {
	}

	private static final class ModelAsset {
		private final String displayName;
		private final String fileName;
		private final Identifier sourceModel;
		private final Path targetFile;
		private final Identifier previewTexture;
		private final String relativePath;
		private final String searchText;

		private ModelAsset(
				String displayName,
				String fileName,
				Identifier sourceModel,
				Path targetFile,
				Identifier previewTexture,
				String relativePath
		) {
			this.displayName = displayName;
			this.fileName = fileName;
			this.sourceModel = sourceModel;
			this.targetFile = targetFile;
			this.previewTexture = previewTexture;
			this.relativePath = relativePath;
			// Combines the display name, file name and relative path, for example "diamond sword
			// diamond_sword.json item/diamond_sword.json", so queries such as "diamond sword",
			// "sword.json" or "item/" all match.
			this.searchText = (displayName + " " + fileName + " " + relativePath).toLowerCase(Locale.ROOT);
		}
	}
}
