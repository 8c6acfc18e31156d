/*
 * Shows an editor for one model JSON: its parent and one texture reference are exposed in two text
 * fields, and a reduced model is written back into a resource pack. init lays out a virtual
 * canvas, loads the model once (pack file first, then the game's resource for sourceModel, then a
 * generated default), and builds the fields from that JSON. Both rendering and mouse handling call
 * updateLayout and work in coordinates divided by uiScale, so the whole panel is drawn under one
 * scale transform. Saving rebuilds JSON from the field values, writes the target file and reloads
 * resource packs.
 */
package org.norteto.helium.client.screen;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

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

import org.lwjgl.glfw.GLFW;
import org.norteto.helium.client.HeliumBranding;
import org.norteto.helium.client.HeliumGuiSounds;
import org.norteto.helium.client.config.HeliumConfigManager;

public class HeliumModelEditorScreen extends Screen {
	/**
	 * Pretty printing and no HTML escaping keep the written JSON readable, with characters such as
	 * '<' or '=' left literal.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
	/**
	 * Panel sizes are in virtual (unscaled) units; updateLayout clamps the panel between the
	 * minimum and these design sizes.
	 */
	private static final int DESIGN_PANEL_WIDTH = 1180;
	private static final int DESIGN_PANEL_HEIGHT = 680;
	private static final int MIN_PANEL_WIDTH = 800;
	private static final int MIN_PANEL_HEIGHT = 520;
	private static final int HEADER_HEIGHT = 96;
	private static final int SIDEBAR_WIDTH = 230;
	private static final int RIGHT_WIDTH = 310;
	private static final int OUTER_PAD = 18;
	private static final int VANILLA_TEXTURE_SIZE = 16;
	/**
	 * Base scale; updateLayout multiplies it by the configured pixel factor and divides by 1.14.
	 */
	private static final float UI_SCALE = 0.76f;

	/**
	 * Colours are packed ARGB ints written as signed decimals, so a negative value just has the
	 * top alpha bit set.
	 */
	private static final int TEXT = -855562;
	private static final int TEXT_MUTED = -3883574;
	private static final int TEXT_DIM = -7501931;
	private static final int PURPLE = -9222985;
	private static final int PURPLE_HOVER = -7907378;
	private static final int PURPLE_BRIGHT = -1799425;
	private static final int PANEL_BG = -569766380;
	private static final int HEADER_BG = -653191908;
	private static final int CARD_BG = -2112809443;
	private static final int INPUT_BG = -1676667878;
	private static final int LINE = 1496660031;
	private static final int PANEL_BORDER = -1976157887;
	private static final int WHITE = -1;

	private final Screen parent;
	private final Path packRoot;
	private final String packName;
	private final String sectionLabel;
	private final String displayName;
	private final Identifier sourceModel;
	private final Path targetFile;
	private final Identifier previewTexture;
	private EditBox parentField;
	private EditBox textureField;
	/**
	 * Focus flags are owned by the screen: mouseClicked sets both on each left click, keyPressed
	 * and charTyped route input only to the focused field, and renderEditor pushes them back onto
	 * the fields every frame.
	 */
	private boolean parentFocused;
	private boolean textureFocused;
	/**
	 * init runs again on resize, so this flag stops the model from being read a second time.
	 */
	private boolean loaded;
	/**
	 * Raw text from loadModel; parentFromJson and textureFromJson parse it each time initFields
	 * runs.
	 */
	private String modelJson = "";
	private String status = "Ready";
	/**
	 * The layout fields below are in virtual units and are recomputed by updateLayout before every
	 * frame and every click.
	 */
	private float uiScale = 1.0f;
	private int virtualWidth;
	private int virtualHeight;
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;
	private int contentX;
	private int contentY;
	private int contentWidth;
	private int rightX;

	public HeliumModelEditorScreen(Screen parent, Path packRoot, String packName, String sectionLabel, String displayName,
			Identifier sourceModel, Path targetFile, Identifier previewTexture) {
		super(Component.literal(HeliumBranding.apply("Model Editor")));
		this.parent = parent;
		this.packRoot = packRoot;
		this.packName = packName;
		this.sectionLabel = sectionLabel;
		this.displayName = displayName;
		this.sourceModel = sourceModel;
		this.targetFile = targetFile;
		this.previewTexture = previewTexture;
	}

	@Override
	protected void init() {
		// Layout must come first because the field positions come from contentX, contentY and
		// contentWidth.
		updateLayout();
		if (!this.loaded) {
			this.loadModel();
		}
		this.initFields();
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	@Override
	public void onClose() {
		if (this.minecraft != null) {
			this.minecraft.setScreen(this.parent);
		}
	}

	@Override
	public boolean keyPressed(KeyEvent input) {
		int keyCode = input.key();
		// Escape, or either Shift key while no field is focused, closes the editor
		if (keyCode == GLFW.GLFW_KEY_ESCAPE || ((keyCode == GLFW.GLFW_KEY_LEFT_SHIFT || keyCode == GLFW.GLFW_KEY_RIGHT_SHIFT) && !this.parentFocused && !this.textureFocused)) {
			this.onClose();
			return true;
		}
		// Ctrl+S saves
		if (keyCode == GLFW.GLFW_KEY_S && (input.modifiers() & GLFW.GLFW_MOD_CONTROL) != 0) {
			this.saveModel();
			return true;
		}
		// Ctrl+S is tested before the fields get the key, so saving works even while typing in a
		// field.
		if (this.parentFocused && this.parentField != null && this.parentField.keyPressed(input)) {
			return true;
		}
		if (this.textureFocused && this.textureField != null && this.textureField.keyPressed(input)) {
			return true;
		}
		return super.keyPressed(input);
	}

	@Override
	public boolean charTyped(CharacterEvent input) {
		if (this.parentFocused && this.parentField != null && this.parentField.charTyped(input)) {
			return true;
		}
		if (this.textureFocused && this.textureField != null && this.textureField.charTyped(input)) {
			return true;
		}
		return super.charTyped(input);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent click, boolean focused) {
		// Only the left button is handled here; other buttons go straight to the default handling.
		if (click.button() != 0) {
			return super.mouseClicked(click, focused);
		}
		// The layout is refreshed in case the window changed since the last frame, and the click
		// is divided by uiScale to land in the same space the panel was drawn in.
		this.updateLayout();
		double mouseX = click.x() / this.uiScale;
		double mouseY = click.y() / this.uiScale;
		// These 178 by 44 hit boxes match the buttons drawn in renderHeader; the two boxes sit 16
		// units apart, so the test order does not matter.
		if (this.isInside(mouseX, mouseY, this.saveButtonX(), this.headerButtonY(), 178, 44)) {
			this.saveModel();
			return true;
		}
		if (this.isInside(mouseX, mouseY, this.backButtonX(), this.headerButtonY(), 178, 44)) {
			HeliumGuiSounds.playClick();
			this.onClose();
			return true;
		}

		// Every left click recomputes both flags, so clicking anywhere outside the two input areas
		// unfocuses both fields.
		this.parentFocused = this.isInside(mouseX, mouseY, this.contentX + 38, this.contentY + 126, this.contentWidth - 310 - 96, 34);
		this.textureFocused = this.isInside(mouseX, mouseY, this.contentX + 38, this.contentY + 204, this.contentWidth - 310 - 96, 34);
		if (this.parentField != null) {
			this.parentField.setFocused(this.parentFocused);
			if (this.parentFocused) {
				// A new event carrying the virtual coordinates is passed on, because the EditBox
				// was built at virtual positions.
				this.parentField.mouseClicked(new MouseButtonEvent(mouseX, mouseY, click.buttonInfo()), focused);
			}
		}
		if (this.textureField != null) {
			this.textureField.setFocused(this.textureFocused);
			if (this.textureFocused) {
				this.textureField.mouseClicked(new MouseButtonEvent(mouseX, mouseY, click.buttonInfo()), focused);
			}
		}
		// The click counts as handled when it landed in a field; otherwise the default screen
		// handling gets it.
		return this.parentFocused || this.textureFocused || super.mouseClicked(click, focused);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
		this.updateLayout();
		// In a world the game stays visible under a translucent fill; elsewhere a solid gradient
		// is drawn.
		if (this.minecraft != null && this.minecraft.level != null) {
			context.fill(0, 0, this.width, this.height, 1677721600);
		} else {
			context.fillGradient(0, 0, this.width, this.height, -15458282, -16250354);
		}

		// Drawn before the scale push because renderCloseHint applies the scale itself.
		this.renderCloseHint(context);

		// The header needs virtual mouse coordinates for its hover checks, while renderEditor
		// receives the raw ones.
		double uiMouseX = mouseX / this.uiScale;
		double uiMouseY = mouseY / this.uiScale;
		context.pose().pushMatrix();
		context.pose().scale(this.uiScale, this.uiScale);
		// The finally keeps the pose stack balanced even if a render step throws.
		try {
			this.renderShell(context);
			this.renderHeader(context, uiMouseX, uiMouseY);
			this.renderSidebar(context);
			this.renderEditor(context, mouseX, mouseY, delta);
			this.renderPreview(context);
			this.renderInfo(context);
		} finally {
			context.pose().popMatrix();
		}

		// This runs after popMatrix, so anything the base screen draws is at unscaled size.
		super.extractRenderState(context, mouseX, mouseY, delta);
	}

	private void updateLayout() {
		// Example: a pixel factor of 1.14 gives uiScale 0.76; an 854 by 480 window then maps to a
		// 1124 by 632 virtual canvas.
		this.uiScale = UI_SCALE * HeliumUiUtils.getUiPixelScaleFactor(HeliumConfigManager.get()) / 1.14f;
		this.virtualWidth = Math.max(1, Math.round(this.width / this.uiScale));
		this.virtualHeight = Math.max(1, Math.round(this.height / this.uiScale));
		// Continuing the example: 1124 ≥ 900 gives margin 24, panelWidth = min(1180, max(800,
		// 1076)) = 1076; 632 ≥ 620 gives margin 26, panelHeight = min(680, max(520, 580)) = 580,
		// panelY = 26.
		int horizontalMargin = this.virtualWidth < 900 ? 10 : OUTER_PAD + 6;
		int verticalMargin = this.virtualHeight < 620 ? 10 : OUTER_PAD + 8;
		// On a canvas narrower than the minimum plus margins, the panel keeps its minimum size and
		// panelX stays at the margin, so the panel runs past the right edge instead of shrinking.
		this.panelWidth = Math.min(DESIGN_PANEL_WIDTH, Math.max(MIN_PANEL_WIDTH, this.virtualWidth - horizontalMargin * 2));
		this.panelHeight = Math.min(DESIGN_PANEL_HEIGHT, Math.max(MIN_PANEL_HEIGHT, this.virtualHeight - verticalMargin * 2));
		this.panelX = Math.max(horizontalMargin, (this.virtualWidth - this.panelWidth) / 2);
		this.panelY = Math.max(verticalMargin, (this.virtualHeight - this.panelHeight) / 2);
		// Content starts 24 past the sidebar and loses 24 on each side; with panelWidth 1076 this
		// gives contentWidth 798 and rightX = panelX + 748.
		this.contentX = this.panelX + SIDEBAR_WIDTH + 24;
		this.contentY = this.panelY + HEADER_HEIGHT;
		this.contentWidth = this.panelWidth - SIDEBAR_WIDTH - 48;
		this.rightX = this.panelX + this.panelWidth - RIGHT_WIDTH - OUTER_PAD;
	}

	private void initFields() {
		// Width follows the same formula renderEditor uses for the input boxes, floored at 220;
		// the field is borderless and one text line tall so it sits inside the rounded box drawn
		// behind it.
		this.parentField = new EditBox(this.font, this.contentX + 38, this.contentY + 126, Math.max(220, this.contentWidth - RIGHT_WIDTH - 96), this.font.lineHeight, Component.literal("Parent"));
		this.parentField.setBordered(false);
		this.parentField.setMaxLength(128);
		// Reapplying the focus flags lets a field stay focused when init runs again after a
		// resize.
		this.parentField.setValue(this.parentFromJson());
		this.parentField.setFocused(this.parentFocused);

		this.textureField = new EditBox(this.font, this.contentX + 38, this.contentY + 204, Math.max(220, this.contentWidth - RIGHT_WIDTH - 96), this.font.lineHeight, Component.literal("Texture"));
		this.textureField.setBordered(false);
		this.textureField.setMaxLength(128);
		this.textureField.setValue(this.textureFromJson());
		this.textureField.setFocused(this.textureFocused);
	}

	/**
	 * If reading the pack file throws, the resource manager is not tried; the status shows the
	 * exception name unless nothing was read, in which case the default model replaces it.
	 */
	private void loadModel() {
		try {
			if (Files.exists(this.targetFile)) {
				this.modelJson = Files.readString(this.targetFile, StandardCharsets.UTF_8);
				this.status = "Loaded pack model";
			} else if (this.minecraft != null) {
				Optional<Resource> resource = this.minecraft.getResourceManager().getResource(this.sourceModel);
				if (resource.isPresent()) {
					// try-with-resources closes the resource stream even when reading fails.
					try (InputStream stream = resource.get().open()) {
						this.modelJson = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
					}
					this.status = "Loaded vanilla model";
				}
			}
		} catch (Exception ex) {
			this.status = "Model load failed: " + ex.getClass().getSimpleName();
		}
		// isBlank also covers a file that exists but holds only whitespace.
		if (this.modelJson.isBlank()) {
			this.modelJson = defaultModelJson();
			this.status = "Using generated model";
		}
		this.loaded = true;
	}

	private void saveModel() {
		try {
			Files.createDirectories(this.targetFile.getParent());
			// A blank or whitespace value falls back to the default, as does a field that has not
			// been built yet.
			String parentValue = normalizedModelField(this.parentField == null ? defaultParent() : this.parentField.getValue(), defaultParent());
			String textureValue = normalizedModelField(this.textureField == null ? defaultTexture() : this.textureField.getValue(), defaultTexture());
			// Only parent and textures (the main key plus particle, set to the same value) are
			// written, so any other properties of the loaded model are not kept in the saved file.
			JsonObject root = new JsonObject();
			root.addProperty("parent", parentValue);
			JsonObject textures = new JsonObject();
			textures.addProperty(this.textureKey(), textureValue);
			textures.addProperty("particle", textureValue);
			root.add("textures", textures);
			// Written as UTF-8 with a trailing newline; an existing file is replaced.
			Files.writeString(this.targetFile, GSON.toJson(root) + "\n", StandardCharsets.UTF_8);
			if (this.minecraft != null) {
				// The packs are reloaded so the game picks up the new model.
				this.minecraft.reloadResourcePacks();
			}
			this.status = "Saved " + this.targetFile.getFileName();
			HeliumGuiSounds.playClick();
		} catch (Exception ex) {
			// On failure the status names the exception class and no click sound plays.
			this.status = "Save failed: " + ex.getClass().getSimpleName();
		}
	}

	/**
	 * A parse error, a root that is not an object, or a parent that is not a string all yield the
	 * default parent.
	 */
	private String parentFromJson() {
		try {
			JsonObject root = JsonParser.parseString(this.modelJson).getAsJsonObject();
			JsonElement parent = root.get("parent");
			return parent == null ? this.defaultParent() : parent.getAsString();
		} catch (Exception ignored) {
			return this.defaultParent();
		}
	}

	private String textureFromJson() {
		try {
			JsonObject root = JsonParser.parseString(this.modelJson).getAsJsonObject();
			// textures counts only when it is a JSON object; any other type is treated as absent.
			JsonObject textures = root.has("textures") && root.get("textures").isJsonObject() ? root.getAsJsonObject("textures") : null;
			if (textures == null) {
				return this.defaultTexture();
			}
			String key = this.textureKey();
			if (textures.has(key)) {
				return textures.get(key).getAsString();
			}
			// Fall back to the first texture entry
			for (var entry : textures.entrySet()) {
				return entry.getValue().getAsString();
			}
		} catch (Exception ignored) {
		}
		return this.defaultTexture();
	}

	/**
	 * Same shape as saveModel writes, so a generated model round-trips through the fields
	 * unchanged.
	 */
	private String defaultModelJson() {
		JsonObject root = new JsonObject();
		root.addProperty("parent", this.defaultParent());
		JsonObject textures = new JsonObject();
		String textureValue = this.defaultTexture();
		textures.addProperty(this.textureKey(), textureValue);
		textures.addProperty("particle", textureValue);
		root.add("textures", textures);
		return GSON.toJson(root);
	}

	/**
	 * Example: " minecraft:block/dirt " becomes "minecraft:block/dirt"; null, "" or "   " returns
	 * the fallback.
	 */
	private static String normalizedModelField(String value, String fallback) {
		String trimmed = value == null ? "" : value.trim();
		return trimmed.isBlank() ? fallback : trimmed;
	}

	private String defaultParent() {
		return this.isItemModel() ? "minecraft:item/generated" : "minecraft:block/cube_all";
	}

	private String defaultTexture() {
		// A preview id such as minecraft:textures/item/apple.png becomes minecraft:item/apple;
		// other paths use a fixed default texture.
		String path = this.previewTexture.getPath();
		if (path.startsWith("textures/") && path.endsWith(".png")) {
			return this.previewTexture.getNamespace() + ":" + path.substring("textures/".length(), path.length() - 4);
		}
		return this.isItemModel() ? "minecraft:item/diamond_sword" : "minecraft:block/stone";
	}

	private String textureKey() {
		// layer0 is the key read by item/generated and all the key read by block/cube_all,
		// matching defaultParent.
		return this.isItemModel() ? "layer0" : "all";
	}

	private boolean isItemModel() {
		// Backslashes are turned into slashes so Windows paths also match the /models/item/ check.
		return this.sectionLabel.startsWith("Item") || this.targetFile.toString().replace('\\', '/').contains("/models/item/");
	}

	private void renderShell(GuiGraphicsExtractor context) {
		// The border is one unit larger on each side with radius 5, drawn first so the radius 4
		// panel leaves a one-unit rim.
		this.fillRoundedRect(context, this.panelX - 1, this.panelY - 1, this.panelX + this.panelWidth + 1, this.panelY + this.panelHeight + 1, PANEL_BORDER, 5);
		this.fillRoundedRect(context, this.panelX, this.panelY, this.panelX + this.panelWidth, this.panelY + this.panelHeight, PANEL_BG, 4);
		context.fill(this.panelX + 1, this.panelY + 1, this.panelX + this.panelWidth - 1, this.panelY + HEADER_HEIGHT, HEADER_BG);
		context.fill(this.panelX, this.panelY + HEADER_HEIGHT, this.panelX + this.panelWidth, this.panelY + HEADER_HEIGHT + 1, LINE);
		context.fill(this.panelX + SIDEBAR_WIDTH, this.panelY + HEADER_HEIGHT, this.panelX + SIDEBAR_WIDTH + 1, this.panelY + this.panelHeight, LINE);
		context.fill(this.rightX - 1, this.contentY, this.rightX, this.panelY + this.panelHeight - OUTER_PAD, LINE);
	}

	private void renderHeader(GuiGraphicsExtractor context, double mouseX, double mouseY) {
		this.drawScaledText(context, HeliumBranding.headerWord(), this.panelX + 38, this.panelY + 24, TEXT, 2.55f);
		this.drawVanillaTexture(context, vanillaTexture("item/armor_stand"), this.panelX + 40, this.panelY + 66, 22);
		this.text(context, "Model Editor", this.panelX + 70, this.panelY + 70, TEXT_MUTED, false);
		this.renderButton(context, "Save Model", this.saveButtonX(), this.headerButtonY(), 178, 44, mouseX, mouseY, true);
		this.renderButton(context, "<  Back", this.backButtonX(), this.headerButtonY(), 178, 44, mouseX, mouseY, false);
	}

	private void renderSidebar(GuiGraphicsExtractor context) {
		// The sidebar is static: icons are matched to labels by index, rows are 58 apart, and
		// "Models" is always highlighted.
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
		int y = this.panelY + HEADER_HEIGHT + 40;
		for (int i = 0; i < labels.length; i++) {
			boolean selected = labels[i].equals("Models");
			if (selected) {
				this.fillRoundedRect(context, this.panelX + 18, y - 12, this.panelX + SIDEBAR_WIDTH - 18, y + 38, PURPLE, 4);
			}
			this.drawVanillaTexture(context, icons[i], this.panelX + 44, y - 2, 28);
			this.text(context, labels[i], this.panelX + 88, y + 7, selected ? TEXT : TEXT_MUTED, false);
			y += 58;
		}
	}

	private void renderEditor(GuiGraphicsExtractor context, int rawMouseX, int rawMouseY, float delta) {
		int x = this.contentX + 38;
		int y = this.contentY + 38;
		// Same width formula as initFields, so each rounded box lines up with the EditBox drawn
		// over it.
		int fieldWidth = Math.max(220, this.contentWidth - RIGHT_WIDTH - 96);
		this.text(context, this.displayName, x, y, TEXT, false);
		this.text(context, this.sourceModel.toString(), x, y + 24, TEXT_DIM, false);

		this.text(context, "Parent", x, y + 64, PURPLE_BRIGHT, false);
		this.fillRoundedRect(context, x, y + 84, x + fieldWidth, y + 120, INPUT_BG, 4);
		this.text(context, "Texture", x, y + 142, PURPLE_BRIGHT, false);
		this.fillRoundedRect(context, x, y + 162, x + fieldWidth, y + 198, INPUT_BG, 4);
		if (this.parentField != null) {
			this.parentField.setFocused(this.parentFocused);
			this.parentField.extractRenderState(context, rawMouseX, rawMouseY, delta);
		}
		if (this.textureField != null) {
			this.textureField.setFocused(this.textureFocused);
			this.textureField.extractRenderState(context, rawMouseX, rawMouseY, delta);
		}
		this.text(context, "Writes a model override into this pack.", x, y + 230, TEXT_MUTED, false);
		this.text(context, this.targetFile.toString(), x, y + 254, TEXT_DIM, false);
	}

	private void renderPreview(GuiGraphicsExtractor context) {
		int x = this.rightX + 22;
		int y = this.contentY + 24;
		// Item models show the preview texture stretched to 116 units; block models get the
		// procedural cube rather than the texture.
		this.fillRoundedRect(context, x, y, x + RIGHT_WIDTH - 44, y + 360, CARD_BG, 5);
		this.text(context, "Preview", x + 18, y + 18, TEXT, false);

		if (this.isItemModel()) {
			this.drawVanillaTexture(context, this.previewTexture, x + 78, y + 78, 116);
			context.fill(x + 44, y + 234, x + RIGHT_WIDTH - 88, y + 266, -10865378);
		} else {
			this.renderBlockCube(context, x + 132, y + 190);
		}
	}

	/**
	 * The top face lays a 16 by 16 grid as a diamond: each 5 by 3 tile shifts (x − y) × 5 across
	 * and (x + y) × 3 down from 80 above centre, so x = y = 15 lands at centreX, centreY + 10; the
	 * extra row of height closes gaps between tiles.
	 */
	private void renderBlockCube(GuiGraphicsExtractor context, int centerX, int centerY) {
		int tileW = 5;
		int tileH = 3;
		// Isometric top face
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 16; x++) {
				int sx = centerX + (x - y) * tileW;
				int sy = centerY - 80 + (x + y) * tileH;
				context.fill(sx, sy, sx + tileW, sy + tileH + 1, -10640837);
			}
		}
		// Left (checkered) and right side faces
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 16; x++) {
				// Each side face is 16 columns of 5 units (80 wide) and 16 rows of 4 units,
				// starting 16 above centre; the left face alternates two colours by parity of x +
				// y.
				int leftX = centerX - 80 + x * 5;
				int sideY = centerY - 16 + y * 4;
				int color = ((x + y) & 1) == 0 ? -8697045 : -10536163;
				context.fill(leftX, sideY, leftX + 5, sideY + 4, color);
				context.fill(centerX + x * 5, sideY, centerX + x * 5 + 5, sideY + 4, -11718888);
			}
		}
	}

	private void renderInfo(GuiGraphicsExtractor context) {
		// The footer sits 36 above the panel bottom, with the status 192 units right of the pack
		// name.
		int y = this.panelY + this.panelHeight - 36;
		this.text(context, "Pack: " + this.packName, this.contentX + 38, y, TEXT_DIM, false);
		this.text(context, this.status, this.contentX + 230, y, TEXT_DIM, false);
	}

	private int saveButtonX() {
		// Two 178-wide buttons and a 16 gap sit inside the right padding; with panelX 24 and width
		// 1076, Save spans 710 to 888 and Back 904 to 1082.
		return this.panelX + this.panelWidth - OUTER_PAD - 178 * 2 - 16;
	}

	private int backButtonX() {
		return this.panelX + this.panelWidth - OUTER_PAD - 178;
	}

	private int headerButtonY() {
		return this.panelY + 26;
	}

	private void renderButton(GuiGraphicsExtractor context, String label, int x, int y, int width, int height, double mouseX, double mouseY, boolean primary) {
		boolean hover = this.isInside(mouseX, mouseY, x, y, width, height);
		// A one-unit larger rectangle behind the button forms its border; hover uses virtual mouse
		// coordinates.
		this.fillRoundedRect(context, x - 1, y - 1, x + width + 1, y + height + 1, primary ? 1718306468 : 1714961218, 4);
		this.fillRoundedRect(context, x, y, x + width, y + height, primary ? (hover ? PURPLE_HOVER : PURPLE) : (hover ? 1847600171 : 1242633240), 4);
		// Vertically centred as (44 − lineHeight) / 2, plus one unit.
		this.centeredText(context, label, x + width / 2, y + (height - this.font.lineHeight) / 2 + 1, TEXT);
	}

	private void drawVanillaTexture(GuiGraphicsExtractor context, Identifier texture, int x, int y, int size) {
		// The whole 16 by 16 texture region from (0, 0) is stretched to size by size.
		context.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0.0f, 0.0f, size, size, VANILLA_TEXTURE_SIZE, VANILLA_TEXTURE_SIZE, VANILLA_TEXTURE_SIZE, VANILLA_TEXTURE_SIZE, WHITE);
	}

	private void drawScaledText(GuiGraphicsExtractor context, String text, int x, int y, int color, float scale) {
		context.pose().pushMatrix();
		try {
			// Translating before scaling makes the text grow from (x, y) instead of having its
			// position scaled too.
			context.pose().translate(x, y);
			context.pose().scale(scale, scale);
			context.text(this.font, Component.literal(HeliumBranding.apply(text)), 0, 0, color, false);
		} finally {
			context.pose().popMatrix();
		}
	}

	private void text(GuiGraphicsExtractor context, String text, int x, int y, int color, boolean shadow) {
		// All text helpers pass strings through HeliumBranding.apply; renderCloseHint draws its
		// three parts without it.
		context.text(this.font, Component.literal(HeliumBranding.apply(text)), x, y, color, shadow);
	}

	private void centeredText(GuiGraphicsExtractor context, String text, int centerX, int y, int color) {
		context.centeredText(this.font, Component.literal(HeliumBranding.apply(text)), centerX, y, color);
	}

	private void renderCloseHint(GuiGraphicsExtractor context) {
		String left = "Press ";
		String key = "SHIFT";
		String right = " to close";
		// The three parts are measured together so the hint is centred on the virtual width, and
		// placed 22 above the panel but never above y = 8.
		int total = this.font.width(left) + this.font.width(key) + this.font.width(right);
		int x = this.virtualWidth / 2 - total / 2;
		int y = Math.max(8, this.panelY - 22);
		context.pose().pushMatrix();
		try {
			context.pose().scale(this.uiScale, this.uiScale);
			context.text(this.font, Component.literal(left), x, y, TEXT, false);
			context.text(this.font, Component.literal(key), x + this.font.width(left), y, PURPLE_BRIGHT, false);
			context.text(this.font, Component.literal(right), x + this.font.width(left) + this.font.width(key), y, TEXT, false);
		} finally {
			context.pose().popMatrix();
		}
	}

	private static Identifier vanillaTexture(String path) {
		return Identifier.fromNamespaceAndPath("minecraft", "textures/" + path + ".png");
	}

	private static boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
		// Half-open test: the right and bottom edges fall outside, so boxes that only touch edges
		// do not both match.
		return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
	}

	private static void fillRoundedRect(GuiGraphicsExtractor context, int x1, int y1, int x2, int y2, int color, int radius) {
		// The corner radius is scaled by the configured UI setting before drawing.
		HeliumUiUtils.fillRoundedRect(context, x1, y1, x2, y2, color, HeliumUiUtils.scaleRadius(radius, HeliumConfigManager.get()));
	}
}
