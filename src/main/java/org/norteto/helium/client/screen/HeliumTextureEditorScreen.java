/*
 * A 16×16 pixel editor screen. It loads a texture from the pack file or, failing that, from the
 * game's resources, lets the user paint it with pencil, eraser, bucket, line and rectangle tools,
 * and writes it back as PNG, plus a .mcmeta file when it has several frames. All tools edit the
 * single `pixels` array. Undo and redo hold whole-array snapshots, and animation frames are
 * separate arrays that the current pixels are copied back into before any frame switch. Every
 * input handler and the renderer call updateLayout first and divide pointer coordinates by
 * uiScale, so hit tests and drawing share one virtual coordinate space and one set of geometry
 * helpers.
 */
package org.norteto.helium.client.screen;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

import org.lwjgl.glfw.GLFW;
import org.norteto.helium.client.HeliumBranding;
import org.norteto.helium.client.HeliumGuiSounds;
import org.norteto.helium.client.HeliumKeybinds;
import org.norteto.helium.client.config.HeliumConfigManager;

public class HeliumTextureEditorScreen extends Screen {
   /**
    * The canvas side length in pixels. Many clamps elsewhere use the literal 15, which equals
    * TEXTURE_SIZE - 1, so this value and those literals must change together.
    */
   private static final int TEXTURE_SIZE = 16;
   /**
    * Must equal TEXTURE_SIZE squared: every pixel buffer is sized by it and addressed through
    * index(x, y) = y * 16 + x.
    */
   private static final int PIXEL_COUNT = 256;
   /**
    * Design metrics for the panel. updateLayout and the render methods repeat the same numbers as
    * literals (1430, 770, 104, 230, 290, 220, 62, 18), so editing a constant here alone does not
    * move anything on screen.
    */
   private static final int DESIGN_PANEL_WIDTH = 1430;
   private static final int DESIGN_PANEL_HEIGHT = 770;
   private static final int MIN_PANEL_WIDTH = 980;
   private static final int MIN_PANEL_HEIGHT = 620;
   private static final int HEADER_HEIGHT = 104;
   private static final int SIDEBAR_WIDTH = 230;
   private static final int RIGHT_WIDTH = 290;
   private static final int PREVIEW_WIDTH = 220;
   private static final int TOOL_STRIP_WIDTH = 62;
   private static final int OUTER_PAD = 18;
   /**
    * Base factor that updateLayout repeats as the literal 0.76 when it derives uiScale.
    */
   private static final float UI_SCALE = 0.76F;
   /**
    * Packed ARGB colours written as signed ints. The render code repeats the same literals inline,
    * often passed through HeliumUiUtils themed helpers that may substitute theme colours.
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
   private static final int CARD_HOVER = -1709563862;
   private static final int INPUT_BG = -1676667878;
   private static final int LINE = 1496660031;
   private static final int GRID_LINE = 1440013256;
   private static final int PANEL_BORDER = -1976157887;
   private static final int WHITE = -1;
   private static final int VANILLA_TEXTURE_SIZE = 16;
   /**
    * Sidebar and header icons, each built by vanillaTexture into a minecraft:textures/<path>.png
    * identifier and drawn with drawVanillaTexture at a 16×16 source size.
    */
   private static final Identifier TEX_GRASS_TOP = vanillaTexture("block/grass_block_top");
   private static final Identifier TEX_GRASS_SIDE = vanillaTexture("block/grass_block_side");
   private static final Identifier TEX_DIRT = vanillaTexture("block/dirt");
   private static final Identifier TEX_DIAMOND_SWORD = vanillaTexture("item/diamond_sword");
   private static final Identifier TEX_BARREL_SIDE = vanillaTexture("block/barrel_side");
   private static final Identifier TEX_NAME_TAG = vanillaTexture("item/name_tag");
   private static final Identifier TEX_BLAZE_POWDER = vanillaTexture("item/blaze_powder");
   private static final Identifier TEX_FILLED_MAP = vanillaTexture("item/filled_map");
   private static final Identifier TEX_COMPARATOR = vanillaTexture("item/comparator");
   private static final Identifier TEX_PURPLE_SHULKER_BOX = vanillaTexture("block/purple_shulker_box");
   private static final Identifier TEX_CRAFTING_TABLE_TOP = vanillaTexture("block/crafting_table_top");
   /**
    * Thirteen swatches laid out seven per row by renderPalette and handlePaletteClick. Entry 0 is
    * also the colour firstVisibleColor returns for a fully transparent texture, and it matches the
    * initial selectedColor literal.
    */
   private static final int[] DEFAULT_PALETTE = new int[]{
      -9587905,
      -10536163,
      -2046097,
      -4750778,
      -11578534,
      -13815240,
      -2699864,
      -10639422,
      -6270411,
      -4968651,
      -13745117,
      -10076128,
      -15591908
   };
   /**
    * Screen restored by onClose. Closing never saves on its own.
    */
   private final Screen parent;
   private final Path packRoot;
   /**
    * Destination of every save, and the first source tried when loading. Its parent directories
    * are created on save if needed.
    */
   private final Path targetFile;
   /**
    * Game resource read when targetFile does not exist or cannot be decoded. Its path also drives
    * the item or block lookup for the 3D preview.
    */
   private final Identifier sourceTexture;
   private final String packName;
   /**
    * Compared with Nav labels to highlight a sidebar row, and checked for "Item" or "GUI" to
    * choose a preview style.
    */
   private final String sectionLabel;
   private final String fileName;
   /**
    * Working image in row-major ARGB order. Every tool writes here, every view reads from here,
    * and save writes it out directly when there is no animation.
    */
   private final int[] pixels = new int[PIXEL_COUNT];
   /**
    * Copy of pixels taken right after loading finishes.
    */
   private final int[] basePixels = new int[PIXEL_COUNT];
   /**
    * One 256-entry ARGB array per frame. While a frame is shown, pixels holds an editable copy of
    * frames[animationFrameIndex]. syncCurrentPixelsToAnimation writes it back, and every frame
    * switch and every animated save calls that first.
    */
   private final List<int[]> animationFrames = new ArrayList<int[]>();
   /**
    * Full pixel snapshots with the newest at the head (push and pop). pushUndo caps this stack at
    * 32 entries.
    */
   private final Deque<int[]> undoStack = new ArrayDeque<int[]>();
   private final Deque<int[]> redoStack = new ArrayDeque<int[]>();
   private HeliumTextureEditorScreen.Tool selectedTool = HeliumTextureEditorScreen.Tool.PENCIL;
   private HeliumTextureEditorScreen.DragMode dragMode = HeliumTextureEditorScreen.DragMode.NONE;
   /**
    * ARGB colour used by painting. Its alpha is kept equal to round(opacity * 255) by the colour
    * controls, and applyOpacity reapplies that alpha at paint time.
    */
   private int selectedColor = -9587905;
   /**
    * Hue, saturation and brightness in 0..1 that drive the colour square and hue bar. They are
    * rebuilt from selectedColor after a load, an eyedropper pick or a palette click.
    */
   private float hue = 0.27F;
   private float saturation = 0.65F;
   private float brightness = 0.7F;
   private float opacity = 1.0F;
   /**
    * Range 1..6. paintAt paints a square of side 2 * brushSize - 1 centred on the pixel.
    */
   private int brushSize = 1;
   private boolean showGrid = true;
   private boolean symmetry = false;
   private boolean autoRotate = true;
   private boolean animationEnabled = false;
   /**
    * Set once loading finishes, so that init, which runs again on every resize, never reloads over
    * unsaved edits.
    */
   private boolean loaded;
   /**
    * True from a canvas press until release. mouseDragged paints only while it is set and the tool
    * is pencil or eraser.
    */
   private boolean drawing;
   private int animationFrameIndex;
   private int animationFrameTicks;
   /**
    * Game ticks per animation frame, both for in-editor playback (floored at 1) and for the
    * frametime written to .mcmeta.
    */
   private int animationFrameTime = 2;
   /**
    * Anchor pixel for the line and rectangle tools. -1 means no anchor, and mouseReleased resets
    * both to -1 after every release.
    */
   private int lineStartX = -1;
   private int lineStartY = -1;
   /**
    * Last canvas pixel under a press or drag. It stays set after the pointer leaves the canvas, so
    * renderCanvas can still draw a dimmer outline there.
    */
   private int hoverPixelX = -1;
   private int hoverPixelY = -1;
   private String status = "Ready";
   /**
    * Grows by 0.75 per tick while auto-rotate is on. It drives the cube's quarter turns and the
    * item wobble.
    */
   private float rotationTicks;
   /**
    * Ratio from screen pixels to virtual layout units. Pointer positions are divided by it and
    * rendering is multiplied by it.
    */
   private float uiScale = 1.0F;
   /**
    * Every layout field below is in virtual units and is recomputed by updateLayout. Read them
    * only after a call to it in the same frame or event.
    */
   private int virtualWidth;
   private int virtualHeight;
   private int panelX;
   private int panelY;
   private int panelWidth;
   private int panelHeight;
   private int sidebarX;
   private int sidebarY;
   private int toolbarX;
   private int toolbarY;
   private int toolbarWidth;
   private int toolX;
   private int toolY;
   private int canvasX;
   private int canvasY;
   private int canvasSize;
   private int cellSize;
   private int previewX;
   private int previewWidth;
   private int rightX;
   private int contentY;
   private int contentBottom;
   private int colorX;
   private int colorY;
   /**
    * Zoom as a cell size in virtual pixels. Zero means unset, and updateLayout then adopts the
    * largest cell that fits.
    */
   private int requestedCellSize;

   public HeliumTextureEditorScreen(
      Screen parent, Path packRoot, String packName, String sectionLabel, String fileName, Identifier sourceTexture, Path targetFile
   ) {
      super(Component.literal(HeliumBranding.apply("Texture Editor")));
      this.parent = parent;
      this.packRoot = packRoot;
      this.packName = packName;
      this.sectionLabel = sectionLabel;
      this.fileName = fileName;
      this.sourceTexture = sourceTexture;
      this.targetFile = targetFile;
   }

   /**
    * Runs on open and again after every resize. Layout is always refreshed, but the texture is
    * loaded only the first time.
    */
   protected void init() {
      this.updateLayout();
      if (!this.loaded) {
         this.loadTexture();
      }
   }

   /**
    * Returning false keeps the game running while the editor is open.
    */
   public boolean isPauseScreen() {
      return false;
   }

   /**
    * Leaving by any route (Escape, Shift, the back buttons) goes back to the parent screen without
    * saving.
    */
   public void onClose() {
      if (this.minecraft != null) {
         this.minecraft.setScreen(this.parent);
      }
   }

   public boolean keyPressed(KeyEvent input) {
      int keyCode = input.key();
      // Escape and the Shift keys close, matching the "Press SHIFT to close" hint. Ctrl+Z, Ctrl+Y
      // and Ctrl+S undo, redo and save. Otherwise a texture_tool_* key mapping picks its tool.
      if (keyCode != GLFW.GLFW_KEY_ESCAPE && keyCode != GLFW.GLFW_KEY_LEFT_SHIFT && keyCode != GLFW.GLFW_KEY_RIGHT_SHIFT) {
         // Control is read from the modifier bitmask, so Ctrl combined with other modifiers still
         // triggers undo, redo or save.
         boolean ctrl = (input.modifiers() & GLFW.GLFW_MOD_CONTROL) != 0;
         if (keyCode == GLFW.GLFW_KEY_Z && ctrl) {
            this.undo();
            return true;
         } else if (keyCode == GLFW.GLFW_KEY_Y && ctrl) {
            this.redo();
            return true;
         } else if (keyCode == GLFW.GLFW_KEY_S && ctrl) {
            this.saveTexture();
            return true;
         } else {
            // Keys that map to no tool fall through to the base Screen handling.
            HeliumTextureEditorScreen.Tool tool = toolForKey(input);
            if (tool == null) {
               return super.keyPressed(input);
            }
            this.selectedTool = tool;
            HeliumGuiSounds.playClick();
            this.status = tool.label + " selected";
            return true;
         }
      } else {
         this.onClose();
         return true;
      }
   }

   /**
    * The editor's tool for a texture_tool_* key, or null. Circle and spray have no tool here.
    */
   private static HeliumTextureEditorScreen.Tool toolForKey(KeyEvent input) {
      // Tried in a fixed order and the first match wins, so a key bound to two tool actions
      // selects whichever appears earlier here.
      if (HeliumKeybinds.isTextureToolSelect(input)) {
         return HeliumTextureEditorScreen.Tool.SELECT;
      } else if (HeliumKeybinds.isTextureToolBrush(input)) {
         return HeliumTextureEditorScreen.Tool.PENCIL;
      } else if (HeliumKeybinds.isTextureToolEraser(input)) {
         return HeliumTextureEditorScreen.Tool.ERASER;
      } else if (HeliumKeybinds.isTextureToolPicker(input)) {
         return HeliumTextureEditorScreen.Tool.EYEDROPPER;
      } else if (HeliumKeybinds.isTextureToolFill(input)) {
         return HeliumTextureEditorScreen.Tool.BUCKET;
      } else if (HeliumKeybinds.isTextureToolLine(input)) {
         return HeliumTextureEditorScreen.Tool.LINE;
      } else if (HeliumKeybinds.isTextureToolRect(input)) {
         return HeliumTextureEditorScreen.Tool.RECTANGLE;
      } else {
         return null;
      }
   }

   /**
    * Only the left button is handled. The click is scaled into virtual units and tested against
    * the controls in a fixed order, and the first hit consumes it, so where regions overlap the
    * earlier test wins. The layout is refreshed first so the hit boxes match the current size and
    * zoom.
    */
   public boolean mouseClicked(MouseButtonEvent click, boolean focused) {
      if (click.button() != 0) {
         return super.mouseClicked(click, focused);
      } else {
         this.updateLayout();
         double mouseX = click.x() / this.uiScale;
         double mouseY = click.y() / this.uiScale;
         if (isInside(mouseX, mouseY, this.saveButtonX(), this.headerButtonY(), 190, 48)) {
            HeliumGuiSounds.playClick();
            this.saveTexture();
            return true;
         } else if (isInside(mouseX, mouseY, this.backButtonX(), this.headerButtonY(), 190, 48)) {
            HeliumGuiSounds.playClick();
            this.onClose();
            return true;
         } else if (isInside(mouseX, mouseY, this.toolbarX + 8, this.toolbarY + 14, 42, 36)) {
            HeliumGuiSounds.playClick();
            this.onClose();
            return true;
         } else if (isInside(mouseX, mouseY, this.toolbarUndoX(), this.toolbarY + 18, 26, 28)) {
            this.undo();
            return true;
         } else if (isInside(mouseX, mouseY, this.toolbarRedoX(), this.toolbarY + 18, 26, 28)) {
            this.redo();
            return true;
         } else if (isInside(mouseX, mouseY, this.toolbarZoomMinusX(), this.toolbarY + 16, 32, 32)) {
            this.zoom(-1);
            return true;
         } else if (isInside(mouseX, mouseY, this.toolbarZoomPlusX(), this.toolbarY + 16, 32, 32)) {
            this.zoom(1);
            return true;
         } else if (this.isGridControlHit(mouseX, mouseY)) {
            this.showGrid = !this.showGrid;
            HeliumGuiSounds.playClick();
            return true;
         } else if (this.isSymmetryControlHit(mouseX, mouseY)) {
            this.symmetry = !this.symmetry;
            HeliumGuiSounds.playClick();
            return true;
         } else {
            // Tool buttons are found by ordinal, 48 units apart, and must match the positions
            // renderToolStrip draws.
            for (HeliumTextureEditorScreen.Tool tool : HeliumTextureEditorScreen.Tool.values()) {
               int y = this.toolButtonY(tool);
               if (isInside(mouseX, mouseY, this.toolX + 9, y, 44, 44)) {
                  this.selectedTool = tool;
                  HeliumGuiSounds.playClick();
                  this.status = tool.label + " selected";
                  return true;
               }
            }

            // pixelX and pixelY clamp to 0..15, so a click on the canvas's last virtual column
            // still maps to pixel 15.
            if (isInside(mouseX, mouseY, this.canvasX, this.canvasY, this.canvasSize, this.canvasSize)) {
               int px = this.pixelX(mouseX);
               int py = this.pixelY(mouseY);
               this.hoverPixelX = px;
               this.hoverPixelY = py;
               this.beginCanvasAction(px, py);
               return true;
            } else if (isInside(mouseX, mouseY, this.colorX, this.colorY, this.colorPickerWidth(), this.colorPickerHeight())) {
               // The drag mode is recorded on press so that later drags keep updating this control
               // even after the pointer leaves it.
               this.dragMode = HeliumTextureEditorScreen.DragMode.COLOR_SQUARE;
               this.updateColorSquare(mouseX, mouseY);
               return true;
            } else if (isInside(mouseX, mouseY, this.hueBarX(), this.colorY, 22, this.colorPickerHeight())) {
               this.dragMode = HeliumTextureEditorScreen.DragMode.HUE_BAR;
               this.updateHue(mouseY);
               return true;
            } else if (isInside(mouseX, mouseY, this.opacitySliderX(), this.opacitySliderY(), this.opacitySliderWidth(), 16)) {
               this.dragMode = HeliumTextureEditorScreen.DragMode.OPACITY;
               this.updateOpacity(mouseX);
               return true;
            } else if (isInside(mouseX, mouseY, this.brushSliderX(), this.brushSliderY(), this.brushSliderWidth(), 16)) {
               this.dragMode = HeliumTextureEditorScreen.DragMode.BRUSH;
               this.updateBrush(mouseX);
               return true;
            } else if (this.handlePaletteClick(mouseX, mouseY)) {
               return true;
            } else if (isInside(mouseX, mouseY, this.rightX + 18, this.contentBottom - 64, 254, 48)) {
               this.saveTexture();
               return true;
            } else if (this.previewWidth > 0
               && isInside(mouseX, mouseY, this.previewX + this.previewWidth - 60, this.autoRotateControlY(), 42, 24)) {
               this.autoRotate = !this.autoRotate;
               return true;
            } else if (this.previewWidth > 0 && this.handleAnimationClick(mouseX, mouseY)) {
               return true;
            } else {
               return super.mouseClicked(click, focused);
            }
         }
      }
   }

   /**
    * Dispatches on the drag mode fixed at press time rather than on where the pointer is now. On
    * the canvas, positions are clamped, so dragging past an edge keeps painting the edge pixels.
    */
   public boolean mouseDragged(MouseButtonEvent click, double deltaX, double deltaY) {
      this.updateLayout();
      double mouseX = click.x() / this.uiScale;
      double mouseY = click.y() / this.uiScale;
      if (this.dragMode == HeliumTextureEditorScreen.DragMode.CANVAS) {
         int px = this.pixelXClamped(mouseX);
         int py = this.pixelYClamped(mouseY);
         this.hoverPixelX = px;
         this.hoverPixelY = py;
         // Only pencil and eraser paint while dragging. A whole stroke uses the single undo
         // snapshot taken at press, so one undo removes the whole stroke. Line and rectangle only
         // draw on release.
         if (this.drawing && this.selectedTool.isDragPaintTool()) {
            this.paintAt(px, py);
            this.status = this.selectedTool == HeliumTextureEditorScreen.Tool.ERASER ? "Erasing" : "Drawing";
         }

         return true;
      } else if (this.dragMode == HeliumTextureEditorScreen.DragMode.COLOR_SQUARE) {
         this.updateColorSquare(mouseX, mouseY);
         return true;
      } else if (this.dragMode == HeliumTextureEditorScreen.DragMode.HUE_BAR) {
         this.updateHue(mouseY);
         return true;
      } else if (this.dragMode == HeliumTextureEditorScreen.DragMode.OPACITY) {
         this.updateOpacity(mouseX);
         return true;
      } else if (this.dragMode == HeliumTextureEditorScreen.DragMode.BRUSH) {
         this.updateBrush(mouseX);
         return true;
      } else {
         return super.mouseDragged(click, deltaX, deltaY);
      }
   }

   public boolean mouseReleased(MouseButtonEvent click) {
      boolean consumedCanvas = this.dragMode == HeliumTextureEditorScreen.DragMode.CANVAS;
      // The line and rectangle tools commit here: they take an undo snapshot, draw from the press
      // anchor to the clamped release pixel, and clear redo so that an older redo cannot overwrite
      // the new shape.
      if (this.dragMode == HeliumTextureEditorScreen.DragMode.CANVAS
         && this.selectedTool == HeliumTextureEditorScreen.Tool.LINE
         && this.lineStartX >= 0) {
         int endX = this.pixelXClamped(click.x() / this.uiScale);
         int endY = this.pixelYClamped(click.y() / this.uiScale);
         this.pushUndo();
         this.drawLine(this.lineStartX, this.lineStartY, endX, endY);
         this.clearRedo();
      } else if (this.dragMode == HeliumTextureEditorScreen.DragMode.CANVAS
         && this.selectedTool == HeliumTextureEditorScreen.Tool.RECTANGLE
         && this.lineStartX >= 0) {
         int endX = this.pixelXClamped(click.x() / this.uiScale);
         int endY = this.pixelYClamped(click.y() / this.uiScale);
         this.pushUndo();
         this.drawRectangle(this.lineStartX, this.lineStartY, endX, endY);
         this.clearRedo();
      }

      // Drag state resets on every release, even one that started elsewhere, so the next press
      // always starts from NONE with no anchor.
      this.drawing = false;
      this.dragMode = HeliumTextureEditorScreen.DragMode.NONE;
      this.lineStartX = -1;
      this.lineStartY = -1;
      return consumedCanvas ? true : super.mouseReleased(click);
   }

   /**
    * Scrolling over the canvas zooms by one 2-unit cell step. A positive vertical amount zooms in,
    * any other value zooms out.
    */
   public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
      this.updateLayout();
      double uiMouseX = mouseX / this.uiScale;
      double uiMouseY = mouseY / this.uiScale;
      if (isInside(uiMouseX, uiMouseY, this.canvasX, this.canvasY, this.canvasSize, this.canvasSize)) {
         this.zoom(verticalAmount > 0.0 ? 1 : -1);
         return true;
      } else {
         return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
      }
   }

   /**
    * Called once per game tick. Playback advances when the counter reaches max(1, frametime) and
    * wraps by modulo. With a frametime of 2 and 3 frames, the frame changes every 2 ticks: 0, 1,
    * 2, 0. Each advance goes through setAnimationFrame, which clears undo and redo.
    */
   public void tick() {
      if (this.autoRotate) {
         this.rotationTicks += 0.75F;
      }

      if (this.animationEnabled && this.animationFrames.size() > 1) {
         this.animationFrameTicks++;
         if (this.animationFrameTicks >= Math.max(1, this.animationFrameTime)) {
            this.animationFrameTicks = 0;
            this.setAnimationFrame((this.animationFrameIndex + 1) % this.animationFrames.size());
         }
      }
   }

   /**
    * Backgrounds fill the real screen size before any scaling. The close hint applies its own
    * scale, and everything else is drawn inside one scaled pose. The pose is popped in finally so
    * an exception cannot leave the matrix stack unbalanced. Later panels draw over earlier ones.
    */
   public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
      this.updateLayout();
      if (this.minecraft != null && this.minecraft.level != null) {
         context.fill(0, 0, this.width, this.height, 1677721600);
      } else {
         context.fillGradient(0, 0, this.width, this.height, -15458282, -16250354);
      }

      this.renderCloseHint(context);
      double uiMouseX = mouseX / this.uiScale;
      double uiMouseY = mouseY / this.uiScale;
      context.pose().pushMatrix();
      context.pose().scale(this.uiScale, this.uiScale);

      try {
         this.renderShell(context);
         this.renderHeader(context, uiMouseX, uiMouseY);
         this.renderSidebar(context, uiMouseX, uiMouseY);
         this.renderToolbar(context, uiMouseX, uiMouseY);
         this.renderToolStrip(context, uiMouseX, uiMouseY);
         this.renderCanvas(context, uiMouseX, uiMouseY);
         this.renderPreviewPanel(context, uiMouseX, uiMouseY, delta);
         this.renderRightPanel(context, uiMouseX, uiMouseY);
         this.renderFooter(context);
      } finally {
         context.pose().popMatrix();
      }

      super.extractRenderState(context, mouseX, mouseY, delta);
   }

   private void updateLayout() {
      // The scale follows the configured UI pixel factor. A factor of 1.14 gives exactly 0.76.
      this.uiScale = 0.76F * HeliumUiUtils.getUiPixelScaleFactor(HeliumConfigManager.get()) / 1.14F;
      // The virtual canvas is the screen divided by the scale. A 1280-pixel-wide screen at 0.76
      // gives a width of 1684.
      this.virtualWidth = Math.max(1, Math.round((float)this.width / this.uiScale));
      this.virtualHeight = Math.max(1, Math.round((float)this.height / this.uiScale));
      // Margins shrink from 24 to 8 on small virtual screens.
      int horizontalMargin = this.virtualWidth < 1100 ? 8 : 24;
      int verticalMargin = this.virtualHeight < 720 ? 8 : 24;
      // The panel never goes below 760×560 even when the virtual screen is smaller, and it never
      // exceeds the 1430×770 design size.
      int usablePanelWidth = Math.max(760, this.virtualWidth - horizontalMargin * 2);
      int usablePanelHeight = Math.max(560, this.virtualHeight - verticalMargin * 2);
      this.panelWidth = Math.min(1430, usablePanelWidth);
      this.panelHeight = Math.min(770, usablePanelHeight);
      // The panel is centred, but never placed closer to the edge than the margin.
      this.panelX = Math.max(horizontalMargin, (this.virtualWidth - this.panelWidth) / 2);
      this.panelY = Math.max(verticalMargin, (this.virtualHeight - this.panelHeight) / 2);
      this.sidebarX = this.panelX;
      // Content starts below the 104-unit header. The sidebar is 230 wide and the right column is
      // 290 wide, with 18 units of padding.
      this.sidebarY = this.panelY + 104;
      this.contentY = this.sidebarY;
      this.contentBottom = this.panelY + this.panelHeight - 18;
      this.rightX = this.panelX + this.panelWidth - 290 - 18;
      this.toolbarX = this.panelX + 230 + 18;
      this.toolbarY = this.sidebarY + 12;
      this.toolbarWidth = this.rightX - this.toolbarX - 18;
      this.toolX = this.toolbarX;
      this.toolY = this.toolbarY + 72;
      // The preview column width is picked from breakpoints on the space between the sidebar and
      // the right column: 760 or more gives 220, 650 or more gives 196, 560 or more gives 164, and
      // anything smaller hides it (0).
      int mainWidth = Math.max(0, this.rightX - this.toolbarX - 18);
      this.previewWidth = mainWidth >= 760 ? 220 : (mainWidth >= 650 ? 196 : (mainWidth >= 560 ? 164 : 0));
      int previewReserve = this.previewWidth > 0 ? this.previewWidth + 18 : 0;
      // Canvas space is what remains after the 62-unit tool strip, a 20-unit gap, the preview with
      // its gap, and padding, with a floor of 128 each way.
      int availableW = Math.max(128, mainWidth - 62 - 20 - previewReserve - 18);
      int availableH = Math.max(128, this.contentBottom - this.toolY - 72);
      // The largest whole cell that fits, held to 8..40. With 500 units of width and 480 of
      // height, 480 / 16 gives 30.
      int maxCellSize = Math.max(8, Math.min(40, Math.min(availableW, availableH) / TEXTURE_SIZE));
      if (this.requestedCellSize <= 0) {
         this.requestedCellSize = maxCellSize;
      }

      // Zoom is clamped to what fits now, so shrinking the window lowers it, and it stays lowered
      // after the window grows again.
      this.requestedCellSize = Mth.clamp(this.requestedCellSize, 8, maxCellSize);
      this.cellSize = this.requestedCellSize;
      this.canvasSize = this.cellSize * TEXTURE_SIZE;
      this.canvasX = this.toolX + 62 + 20;
      this.canvasY = this.toolY;
      // With the preview hidden, previewX is the canvas's right edge, and the footer width uses
      // the canvas edge instead.
      this.previewX = this.previewWidth > 0 ? this.canvasX + this.canvasSize + 16 : this.canvasX + this.canvasSize;
      this.colorX = this.rightX + 18;
      this.colorY = this.contentY + 42;
   }

   /**
    * Resets all pixel and animation state. It then tries the pack file, then the game resource,
    * then a generated texture. ImageIO.read returns null for data it cannot decode, which lets the
    * game resource be tried next. Any exception leaves image null, so the generated texture is
    * used.
    */
   private void loadTexture() {
      Arrays.fill(this.pixels, 0);
      Arrays.fill(this.basePixels, 0);
      this.animationFrames.clear();
      this.animationEnabled = false;
      this.animationFrameIndex = 0;
      this.animationFrameTicks = 0;
      BufferedImage image = null;

      try {
         if (Files.exists(this.targetFile)) {
            image = ImageIO.read(this.targetFile.toFile());
            this.status = "Loaded pack texture";
         }

         if (image == null && this.minecraft != null) {
            Optional<Resource> resource = this.minecraft.getResourceManager().getResource(this.sourceTexture);
            if (resource.isPresent()) {
               try (InputStream stream = resource.get().open()) {
                  image = ImageIO.read(stream);
               }

               this.status = "Loaded vanilla texture";
            }
         }
      } catch (Exception ex) {
         this.status = "Texture load failed: " + ex.getClass().getSimpleName();
      }

      if (image == null) {
         this.makeFallbackTexture();
      } else {
         this.loadPixelsFromImage(image);
      }

      // The loaded result is copied into basePixels before a colour is chosen from it.
      System.arraycopy(this.pixels, 0, this.basePixels, 0, PIXEL_COUNT);
      // The starting colour is the first pixel with non-zero alpha, and the HSB controls are
      // rebuilt from it.
      this.selectedColor = this.firstVisibleColor();
      this.syncHsbFromSelectedColor();
      this.loaded = true;
   }

   /**
    * Nearest-neighbour resampling of the whole image to 16×16. For a 32-wide image, x = 5 reads
    * source column 10. For an 8-wide image, x = 5 reads column 40 / 16 = 2. Math.min keeps the
    * index inside the image.
    */
   private void copyImageToPixels(BufferedImage image, int[] target) {
      int width = Math.max(1, image.getWidth());
      int height = Math.max(1, image.getHeight());

      for (int y = 0; y < TEXTURE_SIZE; y++) {
         int sourceY = Math.min(height - 1, y * height / TEXTURE_SIZE);

         for (int x = 0; x < TEXTURE_SIZE; x++) {
            int sourceX = Math.min(width - 1, x * width / TEXTURE_SIZE);
            target[index(x, y)] = image.getRGB(sourceX, sourceY);
         }
      }
   }

   /**
    * An image taller than it is wide, with a height that is an exact multiple of its width, is
    * read as a vertical strip of square frames. A 16×48 image gives 3 frames. Square and other
    * sizes are resampled as one image.
    */
   private void loadPixelsFromImage(BufferedImage image) {
      int width = Math.max(1, image.getWidth());
      int height = Math.max(1, image.getHeight());
      if (height > width && height % width == 0) {
         this.loadAnimationFrames(image);
      } else {
         this.copyImageToPixels(image, this.pixels);
      }
   }

   private void loadAnimationFrames(BufferedImage image) {
      this.animationFrames.clear();
      this.animationFrameIndex = 0;
      this.animationFrameTicks = 0;
      int width = Math.max(1, image.getWidth());
      // The frame count is height / width. Each frame is a square of side width, resampled to
      // 16×16 on its own.
      int frames = Math.max(1, image.getHeight() / width);

      for (int frame = 0; frame < frames; frame++) {
         int[] framePixels = new int[PIXEL_COUNT];
         this.copyImageFrameToPixels(image, frame, framePixels);
         this.animationFrames.add(framePixels);
      }

      if (!this.animationFrames.isEmpty()) {
         System.arraycopy(this.animationFrames.get(0), 0, this.pixels, 0, PIXEL_COUNT);
         // Animation turns on only when there are at least two frames. The count is appended to
         // the load status, giving for example "Loaded pack texture (3 frames)".
         this.animationEnabled = this.animationFrames.size() > 1;
         this.status = this.status + " (" + this.animationFrames.size() + " frames)";
      }
   }

   /**
    * The frame's top row is frame * width. Rows inside the frame are sampled nearest-neighbour,
    * and the result is clamped to the image height.
    */
   private void copyImageFrameToPixels(BufferedImage image, int frame, int[] target) {
      int width = Math.max(1, image.getWidth());
      int frameHeight = width;
      int frameY = frame * frameHeight;

      for (int y = 0; y < TEXTURE_SIZE; y++) {
         int sourceY = frameY + Math.min(frameHeight - 1, y * frameHeight / TEXTURE_SIZE);
         sourceY = Math.min(image.getHeight() - 1, sourceY);

         for (int x = 0; x < TEXTURE_SIZE; x++) {
            int sourceX = Math.min(width - 1, x * width / TEXTURE_SIZE);
            target[index(x, y)] = image.getRGB(sourceX, sourceY);
         }
      }
   }

   /**
    * Generated pattern used when nothing loads. Rows below 11, plus pixels of rows 8 to 10 where
    * (x + y) % 4 == 0, take the `dirt` branch. The others take the `green` branch. Each branch
    * adds a per-pixel value between 0 and 31 to the base colour. For x = 3, y = 9: 12 % 4 == 0, so
    * the pixel is dirt, with brown = (33 + 63) & 31 = 0.
    */
   private void makeFallbackTexture() {
      for (int y = 0; y < TEXTURE_SIZE; y++) {
         for (int x = 0; x < TEXTURE_SIZE; x++) {
            boolean dirt = y > 10 || y > 7 && (x + y) % 4 == 0;
            int green = (x * 17 + y * 9) & 31;
            int brown = (x * 11 + y * 7) & 31;
            this.pixels[index(x, y)] = dirt ? -10536163 + (brown << 16) + (brown << 8) : -11691986 + (green << 8);
         }
      }

      this.status = "Using fallback texture";
   }

   /**
    * Alpha is read with an unsigned shift, so only fully transparent pixels are skipped. An
    * all-transparent image yields palette entry 0.
    */
   private int firstVisibleColor() {
      for (int pixel : this.pixels) {
         if (pixel >>> 24 > 0) {
            return pixel;
         }
      }

      return DEFAULT_PALETTE[0];
   }

   /**
    * With two or more frames and animation on, the current pixels are first written back into
    * their frame. The frames are then stacked vertically into a 16×(16·N) image, and a frametime
    * .mcmeta is written. Otherwise a single 16×16 image is written and any .mcmeta sidecar left by
    * an earlier animated save is deleted. Any exception only sets a status naming its class.
    */
   private void saveTexture() {
      try {
         Files.createDirectories(this.targetFile.getParent());
         BufferedImage image;
         if (this.animationEnabled && this.animationFrames.size() > 1) {
            this.syncCurrentPixelsToAnimation();
            image = new BufferedImage(TEXTURE_SIZE, TEXTURE_SIZE * this.animationFrames.size(), BufferedImage.TYPE_INT_ARGB);

            for (int frame = 0; frame < this.animationFrames.size(); frame++) {
               // With 3 frames the image is 16×48, and frame 2 is written starting at row 32, with
               // a scan width of 16.
               image.setRGB(0, frame * TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE, this.animationFrames.get(frame), 0, TEXTURE_SIZE);
            }

            this.writeAnimationMeta();
         } else {
            image = new BufferedImage(TEXTURE_SIZE, TEXTURE_SIZE, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, TEXTURE_SIZE, TEXTURE_SIZE, this.pixels, 0, TEXTURE_SIZE);
            Files.deleteIfExists(this.textureMetaPath());
         }

         ImageIO.write(image, "PNG", this.targetFile.toFile());
         // When the config allows it, reloading the resource packs makes the game use the new file
         // at once. Otherwise the change shows only after a later reload.
         if (this.minecraft != null && HeliumConfigManager.get().textureEditorAutoReload) {
            this.minecraft.reloadResourcePacks();
            this.status = "Saved and reloaded " + this.fileName;
         } else {
            this.status = "Saved " + this.fileName;
         }

         HeliumGuiSounds.playClick();
      } catch (Exception ex) {
         this.status = "Save failed: " + ex.getClass().getSimpleName();
      }
   }

   /**
    * The sidecar sits next to the texture with ".mcmeta" appended to the full file name, so
    * "dirt.png" gives "dirt.png.mcmeta".
    */
   private Path textureMetaPath() {
      return this.targetFile.resolveSibling(this.targetFile.getFileName().toString() + ".mcmeta");
   }

   /**
    * Writes {"animation":{"frametime":N}} with N at least 1, followed by a newline, in UTF-8,
    * replacing any existing file.
    */
   private void writeAnimationMeta() throws IOException {
      JsonObject root = new JsonObject();
      JsonObject animation = new JsonObject();
      animation.addProperty("frametime", Math.max(1, this.animationFrameTime));
      root.add("animation", animation);
      Files.writeString(this.textureMetaPath(), root.toString() + "\n", StandardCharsets.UTF_8);
   }

   /**
    * Starts a canvas drag for every tool. Pencil and eraser snapshot for undo, paint and clear
    * redo. The eyedropper picks a colour and clears `drawing`. The bucket fills in one undo step.
    * Line and rectangle only store the anchor. The remaining tools only report that they are
    * ready.
    */
   private void beginCanvasAction(int px, int py) {
      this.dragMode = HeliumTextureEditorScreen.DragMode.CANVAS;
      this.drawing = true;
      if (this.selectedTool != HeliumTextureEditorScreen.Tool.PENCIL
         && this.selectedTool != HeliumTextureEditorScreen.Tool.ERASER) {
         if (this.selectedTool == HeliumTextureEditorScreen.Tool.EYEDROPPER) {
            this.pickColor(px, py);
            this.drawing = false;
         } else if (this.selectedTool == HeliumTextureEditorScreen.Tool.BUCKET) {
            this.pushUndo();
            // The fill matches the exact ARGB value of the clicked pixel, alpha included, and
            // replaces it with the selected colour at the current opacity.
            this.floodFill(px, py, this.pixels[index(px, py)], this.applyOpacity(this.selectedColor));
            this.clearRedo();
         } else if (this.selectedTool == HeliumTextureEditorScreen.Tool.LINE
            || this.selectedTool == HeliumTextureEditorScreen.Tool.RECTANGLE) {
            this.lineStartX = px;
            this.lineStartY = py;
         } else {
            this.status = this.selectedTool.label + " ready";
         }
      } else {
         this.pushUndo();
         this.paintAt(px, py);
         this.clearRedo();
         this.status = this.selectedTool == HeliumTextureEditorScreen.Tool.ERASER ? "Erasing" : "Drawing";
      }
   }

   /**
    * Nothing is painted unless the centre pixel is on the canvas. The brush is a square of radius
    * brushSize - 1: size 1 paints one pixel, size 3 paints up to a 5×5 block. Cells past the edges
    * are skipped. The eraser writes 0, which is fully transparent.
    */
   private void paintAt(int px, int py) {
      if (inPixel(px, py)) {
         int radius = Math.max(0, this.brushSize - 1);

         for (int oy = -radius; oy <= radius; oy++) {
            for (int ox = -radius; ox <= radius; ox++) {
               int tx = px + ox;
               int ty = py + oy;
               if (inPixel(tx, ty)) {
                  this.setPixelWithSymmetry(tx, ty, this.selectedTool == HeliumTextureEditorScreen.Tool.ERASER ? 0 : this.applyOpacity(this.selectedColor));
               }
            }
         }
      }
   }

   /**
    * Symmetry mirrors across the vertical centre line, so x = 2 is also written at 13. On the
    * centre pair (7 and 8) each pixel mirrors to the other.
    */
   private void setPixelWithSymmetry(int x, int y, int argb) {
      this.pixels[index(x, y)] = argb;
      if (this.symmetry) {
         this.pixels[index(15 - x, y)] = argb;
      }
   }

   /**
    * Replaces the colour's alpha with round(opacity × 255) and keeps its RGB. An opacity of 0.5
    * gives alpha 128.
    */
   private int applyOpacity(int color) {
      int alpha = Math.round(clamp01(this.opacity) * 255.0F);
      return alpha << 24 | color & 16777215;
   }

   /**
    * Fully transparent pixels are ignored. A picked pixel's alpha becomes the opacity, so picking
    * also moves the opacity slider.
    */
   private void pickColor(int px, int py) {
      int pixel = this.pixels[index(px, py)];
      if (pixel >>> 24 > 0) {
         this.selectedColor = pixel;
         this.opacity = (pixel >>> 24) / 255.0F;
         this.syncHsbFromSelectedColor();
         this.status = "Picked #" + this.hexColor(this.selectedColor);
      }
   }

   /**
    * Breadth-first fill over the four neighbours of each pixel. The `seen` array stops any index
    * being queued twice, so a 256-entry queue is always enough. The colour is checked again when a
    * pixel is dequeued: with symmetry on, a mirrored write may already have changed a queued
    * pixel, and that pixel is then skipped. Nothing happens when the target equals the
    * replacement.
    */
   private void floodFill(int px, int py, int targetColor, int replacementColor) {
      if (targetColor != replacementColor && inPixel(px, py)) {
         int[] queue = new int[PIXEL_COUNT];
         boolean[] seen = new boolean[PIXEL_COUNT];
         int head = 0;
         int tail = 0;
         queue[tail++] = index(px, py);
         seen[index(px, py)] = true;

         while (head < tail) {
            int next = queue[head++];
            int x = next % TEXTURE_SIZE;
            int y = next / TEXTURE_SIZE;
            if (this.pixels[next] == targetColor) {
               this.setPixelWithSymmetry(x, y, replacementColor);
               tail = this.enqueueFill(queue, seen, tail, x + 1, y, targetColor);
               tail = this.enqueueFill(queue, seen, tail, x - 1, y, targetColor);
               tail = this.enqueueFill(queue, seen, tail, x, y + 1, targetColor);
               tail = this.enqueueFill(queue, seen, tail, x, y - 1, targetColor);
            }
         }
      }
   }

   /**
    * Returns the new tail index. Out-of-range, already-seen and non-matching pixels leave the tail
    * unchanged.
    */
   private int enqueueFill(int[] queue, boolean[] seen, int tail, int x, int y, int targetColor) {
      if (!inPixel(x, y)) {
         return tail;
      } else {
         int next = index(x, y);
         if (!seen[next] && this.pixels[next] == targetColor && tail < queue.length) {
            seen[next] = true;
            queue[tail] = next;
            return tail + 1;
         } else {
            return tail;
         }
      }
   }

   /**
    * Integer Bresenham line. The end point is clamped, and the start comes from an already clamped
    * press. From (0,0) to (3,1): dx = 3, dy = 1, err = 2, and the pixels painted are (0,0), (1,0),
    * (2,1), (3,1).
    */
   private void drawLine(int x0, int y0, int x1, int y1) {
      x1 = Mth.clamp(x1, 0, 15);
      y1 = Mth.clamp(y1, 0, 15);
      int dx = Math.abs(x1 - x0);
      int dy = Math.abs(y1 - y0);
      int sx = x0 < x1 ? 1 : -1;
      int sy = y0 < y1 ? 1 : -1;
      int err = dx - dy;

      while (true) {
         this.paintLinePixel(x0, y0);
         if (x0 == x1 && y0 == y1) {
            break;
         }

         int e2 = err * 2;
         if (e2 > -dy) {
            err -= dy;
            x0 += sx;
         }

         if (e2 < dx) {
            err += dx;
            y0 += sy;
         }
      }
   }

   /**
    * Outline only, between any two opposite corners in either order. Corner pixels are painted
    * twice with the same colour, and equal corners paint a single pixel.
    */
   private void drawRectangle(int x0, int y0, int x1, int y1) {
      x1 = Mth.clamp(x1, 0, 15);
      y1 = Mth.clamp(y1, 0, 15);
      int minX = Math.min(x0, x1);
      int maxX = Math.max(x0, x1);
      int minY = Math.min(y0, y1);
      int maxY = Math.max(y0, y1);

      for (int x = minX; x <= maxX; x++) {
         this.paintLinePixel(x, minY);
         this.paintLinePixel(x, maxY);
      }

      for (int y = minY; y <= maxY; y++) {
         this.paintLinePixel(minX, y);
         this.paintLinePixel(maxX, y);
      }
   }

   /**
    * Used by the line and rectangle tools, so these shapes always paint the selected colour at the
    * current opacity, whatever the brush size.
    */
   private void paintLinePixel(int x, int y) {
      if (inPixel(x, y)) {
         this.setPixelWithSymmetry(x, y, this.applyOpacity(this.selectedColor));
      }
   }

   /**
    * Pushes a copy of the current pixels and drops the oldest snapshots from the tail once there
    * are more than 32.
    */
   private void pushUndo() {
      this.undoStack.push(Arrays.copyOf(this.pixels, this.pixels.length));

      while (this.undoStack.size() > 32) {
         this.undoStack.removeLast();
      }
   }

   private void clearRedo() {
      this.redoStack.clear();
   }

   /**
    * The current pixels move to redo before the previous snapshot is restored, so redo can return
    * to them. Only `pixels` changes. The animation frame gets the result at the next sync.
    */
   private void undo() {
      if (this.undoStack.isEmpty()) {
         this.status = "Nothing to undo";
      } else {
         this.redoStack.push(Arrays.copyOf(this.pixels, this.pixels.length));
         int[] previous = this.undoStack.pop();
         System.arraycopy(previous, 0, this.pixels, 0, PIXEL_COUNT);
         this.status = "Undo";
      }
   }

   private void redo() {
      if (this.redoStack.isEmpty()) {
         this.status = "Nothing to redo";
      } else {
         this.undoStack.push(Arrays.copyOf(this.pixels, this.pixels.length));
         int[] next = this.redoStack.pop();
         System.arraycopy(next, 0, this.pixels, 0, PIXEL_COUNT);
         this.status = "Redo";
      }
   }

   /**
    * Steps by 2 units per notch within 8..40. updateLayout then clamps again to the space
    * available, so at a 30-unit limit zooming in from 30 asks for 32 and gets 30 back. The toolbar
    * shows cellSize × 100 / 4, which is 750% for 30.
    */
   private void zoom(int direction) {
      if (this.requestedCellSize <= 0) {
         this.requestedCellSize = this.cellSize;
      }

      this.requestedCellSize = Mth.clamp(this.requestedCellSize + direction * 2, 8, 40);
      this.updateLayout();
   }

   /**
    * Horizontal position sets saturation and vertical position sets brightness, with the top of
    * the square brightest. HSBtoRGB returns an opaque colour, so its low 24 bits are kept and the
    * alpha comes from opacity.
    */
   private void updateColorSquare(double mouseX, double mouseY) {
      this.saturation = clamp01((float)((mouseX - this.colorX) / this.colorPickerWidth()));
      this.brightness = 1.0F - clamp01((float)((mouseY - this.colorY) / this.colorPickerHeight()));
      this.selectedColor = Math.round(this.opacity * 255.0F) << 24 | Color.HSBtoRGB(this.hue, this.saturation, this.brightness) & 16777215;
   }

   /**
    * Hue runs from 0 at the top of the bar to 1 at the bottom. Saturation, brightness and opacity
    * are kept.
    */
   private void updateHue(double mouseY) {
      this.hue = clamp01((float)((mouseY - this.colorY) / this.colorPickerHeight()));
      this.selectedColor = Math.round(this.opacity * 255.0F) << 24 | Color.HSBtoRGB(this.hue, this.saturation, this.brightness) & 16777215;
   }

   /**
    * Changes only the alpha of the selected colour and keeps its RGB.
    */
   private void updateOpacity(double mouseX) {
      this.opacity = clamp01((float)((mouseX - this.opacitySliderX()) / this.opacitySliderWidth()));
      this.selectedColor = Math.round(this.opacity * 255.0F) << 24 | this.selectedColor & 16777215;
   }

   /**
    * Maps the slider fraction to 1..6. A fraction of 0.5 gives 1 + round(2.5) = 4.
    */
   private void updateBrush(double mouseX) {
      float value = clamp01((float)((mouseX - this.brushSliderX()) / this.brushSliderWidth()));
      this.brushSize = Mth.clamp(1 + Math.round(value * 5.0F), 1, 6);
   }

   /**
    * Seven swatches per row, each 22 units with a 4-unit gap, so entry 8 sits one column and one
    * row in (offset 26, 26). The palette's RGB is combined with the current opacity, so choosing a
    * swatch keeps the alpha.
    */
   private boolean handlePaletteClick(double mouseX, double mouseY) {
      int swatchSize = 22;
      int gap = 4;
      int x = this.rightX + 18;
      int y = this.paletteSwatchesY();

      for (int i = 0; i < DEFAULT_PALETTE.length; i++) {
         int sx = x + i % 7 * (swatchSize + gap);
         int sy = y + i / 7 * (swatchSize + gap);
         if (isInside(mouseX, mouseY, sx, sy, swatchSize, swatchSize)) {
            this.selectedColor = Math.round(this.opacity * 255.0F) << 24 | DEFAULT_PALETTE[i] & 16777215;
            this.syncHsbFromSelectedColor();
            return true;
         }
      }

      return false;
   }

   /**
    * These rectangles must match the ones renderAnimationControls draws. The enable toggle shares
    * its x position with the auto-rotate toggle but sits higher, at the top of the controls box.
    */
   private boolean handleAnimationClick(double mouseX, double mouseY) {
      int y = this.animationControlY();
      int innerX = this.previewX + 14;
      if (isInside(mouseX, mouseY, innerX + 8, y + 4, 26, 22)) {
         this.addAnimationFrame();
         return true;
      } else if (isInside(mouseX, mouseY, innerX + 40, y + 4, 26, 22)) {
         this.removeAnimationFrame();
         return true;
      } else if (isInside(mouseX, mouseY, innerX + 8, y + 32, 28, 22)) {
         this.previousAnimationFrame();
         return true;
      } else if (isInside(mouseX, mouseY, innerX + 42, y + 32, 28, 22)) {
         this.nextAnimationFrame();
         return true;
      } else if (isInside(mouseX, mouseY, this.previewX + this.previewWidth - 60, y + 4, 42, 24)) {
         this.setAnimationEnabled(!this.animationEnabled);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Alpha is ignored. Only the RGB bytes feed the HSB values.
    */
   private void syncHsbFromSelectedColor() {
      float[] hsb = Color.RGBtoHSB(this.selectedColor >> 16 & 0xFF, this.selectedColor >> 8 & 0xFF, this.selectedColor & 0xFF, null);
      this.hue = hsb[0];
      this.saturation = hsb[1];
      this.brightness = hsb[2];
   }

   /**
    * A border rectangle one unit larger is drawn under the panel. A header band and separator
    * lines follow at the header bottom (104), the sidebar edge (230) and the right column's left
    * edge.
    */
   private void renderShell(GuiGraphicsExtractor context) {
      fillRoundedRect(context, this.panelX - 1, this.panelY - 1, this.panelX + this.panelWidth + 1, this.panelY + this.panelHeight + 1, HeliumUiUtils.themedBorder(-1976157887), 5);
      fillRoundedRect(context, this.panelX, this.panelY, this.panelX + this.panelWidth, this.panelY + this.panelHeight, HeliumUiUtils.themedPanelBg(-569766380), 4);
      context.fill(this.panelX + 1, this.panelY + 1, this.panelX + this.panelWidth - 1, this.panelY + 104, HeliumUiUtils.themedHeaderBg(-653191908));
      context.fill(this.panelX, this.panelY + 104, this.panelX + this.panelWidth, this.panelY + 104 + 1, HeliumUiUtils.themedLine(1496660031));
      context.fill(this.panelX + 230, this.panelY + 104, this.panelX + 230 + 1, this.panelY + this.panelHeight, HeliumUiUtils.themedLine(1496660031));
      context.fill(this.rightX - 1, this.panelY + 104, this.rightX, this.panelY + this.panelHeight, HeliumUiUtils.themedLine(1496660031));
   }

   private void renderHeader(GuiGraphicsExtractor context, double mouseX, double mouseY) {
      this.drawScaledText(context, HeliumBranding.headerWord(), this.panelX + 40, this.panelY + 26, -855562, 2.65F);
      this.drawVanillaTexture(context, TEX_PURPLE_SHULKER_BOX, this.panelX + 42, this.panelY + 68, 22);
      this.text(context, "Texture Editor", this.panelX + 72, this.panelY + 72, -3883574, false);
      this.renderButton(context, "Save Texture", this.saveButtonX(), this.headerButtonY(), 190, 48, mouseX, mouseY, true);
      this.renderButton(context, "<  Back to Packs", this.backButtonX(), this.headerButtonY(), 190, 48, mouseX, mouseY, false);
   }

   /**
    * Rows follow the Nav declaration order, 62 units apart. A row is highlighted when its label
    * equals sectionLabel, and hovered rows get the hover fill.
    */
   private void renderSidebar(GuiGraphicsExtractor context, double mouseX, double mouseY) {
      int y = this.sidebarY + 46;

      for (HeliumTextureEditorScreen.Nav nav : HeliumTextureEditorScreen.Nav.values()) {
         boolean selected = nav.label.equals(this.sectionLabel) || this.sectionLabel.equals("Block") && nav == HeliumTextureEditorScreen.Nav.BLOCK;
         boolean hover = isInside(mouseX, mouseY, this.sidebarX + 18, y - 14, 194, 50);
         if (selected || hover) {
            fillRoundedRect(
               context, this.sidebarX + 18, y - 14, this.sidebarX + 230 - 18, y + 36, selected ? HeliumUiUtils.accentColor() : HeliumUiUtils.themedCardHover(-1709563862), 4
            );
         }

         this.drawNavIcon(context, nav, this.sidebarX + 42, y - 5, 28);
         this.text(context, nav.label, this.sidebarX + 86, y + 4, selected ? -855562 : -3883574, false);
         y += 62;
      }
   }

   /**
    * Toolbar controls are placed from the right by the toolbar*X helpers. The file name is trimmed
    * to fit the gap before the undo button.
    */
   private void renderToolbar(GuiGraphicsExtractor context, double mouseX, double mouseY) {
      context.fill(this.toolbarX, this.toolbarY + 62, this.toolbarX + this.toolbarWidth, this.toolbarY + 63, HeliumUiUtils.themedLine(1496660031));
      this.renderSmallButton(context, "<", this.toolbarX + 8, this.toolbarY + 14, 42, 36, mouseX, mouseY);
      int nameMaxWidth = Math.max(36, this.toolbarUndoX() - (this.toolbarX + 72) - 18);
      this.text(context, this.trimToWidth(this.fileName, nameMaxWidth), this.toolbarX + 72, this.toolbarY + 25, -855562, false);
      this.renderSmallButton(context, "undo", this.toolbarUndoX(), this.toolbarY + 18, 26, 28, mouseX, mouseY);
      this.renderSmallButton(context, "redo", this.toolbarRedoX(), this.toolbarY + 18, 26, 28, mouseX, mouseY);
      this.renderSmallButton(context, "-", this.toolbarZoomMinusX(), this.toolbarY + 16, 32, 32, mouseX, mouseY);
      // Shows cellSize × 100 / 4, so 8 units reads 200% and 40 reads 1000%.
      this.centeredText(context, Math.round(this.cellSize * 100 / 4.0F) + "%", this.toolbarZoomTextX(), this.toolbarY + 26, -855562);
      this.renderSmallButton(context, "+", this.toolbarZoomPlusX(), this.toolbarY + 16, 32, 32, mouseX, mouseY);
      if (this.showGridControl()) {
         this.text(context, "Grid", this.toolbarGridToggleX() - 46, this.toolbarY + 26, -3883574, false);
         this.renderToggle(context, this.toolbarGridToggleX(), this.toolbarY + 20, this.showGrid);
      }

      if (this.showSymmetryControl()) {
         this.text(context, "Symmetry", this.toolbarSymmetryToggleX() - 74, this.toolbarY + 26, -3883574, false);
         this.renderToggle(context, this.toolbarSymmetryToggleX(), this.toolbarY + 20, this.symmetry);
      }

      this.text(context, ":", this.toolbarX + this.toolbarWidth - 24, this.toolbarY + 26, -7501931, false);
   }

   /**
    * Buttons step down 48 units in enum order, matching toolButtonY, which mouseClicked uses.
    */
   private void renderToolStrip(GuiGraphicsExtractor context, double mouseX, double mouseY) {
      int y = this.toolY;

      for (HeliumTextureEditorScreen.Tool tool : HeliumTextureEditorScreen.Tool.values()) {
         boolean selected = this.selectedTool == tool;
         boolean hover = isInside(mouseX, mouseY, this.toolX + 9, y, 44, 44);
         fillRoundedRect(
            context, this.toolX + 8, y - 1, this.toolX + 54, y + 45, selected ? HeliumUiUtils.applyAlpha(HeliumUiUtils.accentColor(), 0.6F) : 1714961218, 4
         );
         fillRoundedRect(
            context,
            this.toolX + 9,
            y,
            this.toolX + 53,
            y + 44,
            selected ? HeliumUiUtils.accentColor() : (hover ? HeliumUiUtils.themedCardHover(-1709563862) : HeliumUiUtils.themedInputBg(-1676667878)),
            4
         );
         this.drawToolIcon(context, tool, this.toolX + 22, y + 12, selected ? -1 : -3883574);
         y += 48;
      }
   }

   /**
    * Transparent pixels show as a two-tone checkerboard chosen by the parity of x + y. Grid lines
    * run at i = 0..16, so both outer edges get a line.
    */
   private void renderCanvas(GuiGraphicsExtractor context, double mouseX, double mouseY) {
      fillRoundedRect(context, this.canvasX - 2, this.canvasY - 2, this.canvasX + this.canvasSize + 2, this.canvasY + this.canvasSize + 2, 1143483699, 2);

      for (int y = 0; y < TEXTURE_SIZE; y++) {
         for (int x = 0; x < TEXTURE_SIZE; x++) {
            int color = this.pixels[index(x, y)];
            if (color >>> 24 == 0) {
               color = ((x + y) & 1) == 0 ? -13618118 : -14407634;
            }

            int px = this.canvasX + x * this.cellSize;
            int py = this.canvasY + y * this.cellSize;
            context.fill(px, py, px + this.cellSize, py + this.cellSize, color);
         }
      }

      if (this.showGrid) {
         for (int i = 0; i <= TEXTURE_SIZE; i++) {
            int p = this.canvasX + i * this.cellSize;
            context.fill(p, this.canvasY, p + 1, this.canvasY + this.canvasSize, 1440013256);
            p = this.canvasY + i * this.cellSize;
            context.fill(this.canvasX, p, this.canvasX + this.canvasSize, p + 1, 1440013256);
         }
      }

      // A bright outline follows the live pointer. Off the canvas, the last pressed or dragged
      // pixel keeps a dimmer one.
      if (isInside(mouseX, mouseY, this.canvasX, this.canvasY, this.canvasSize, this.canvasSize)) {
         int px = this.pixelX(mouseX);
         int py = this.pixelY(mouseY);
         this.drawPixelOutline(context, px, py, -1);
      } else if (this.hoverPixelX >= 0) {
         this.drawPixelOutline(context, this.hoverPixelX, this.hoverPixelY, -1996488705);
      }
   }

   /**
    * Draws a 2-unit border inside the cell so it does not cover neighbouring cells.
    */
   private void drawPixelOutline(GuiGraphicsExtractor context, int px, int py, int color) {
      if (inPixel(px, py)) {
         int x = this.canvasX + px * this.cellSize;
         int y = this.canvasY + py * this.cellSize;
         context.fill(x, y, x + this.cellSize, y + 2, color);
         context.fill(x, y + this.cellSize - 2, x + this.cellSize, y + this.cellSize, color);
         context.fill(x, y, x + 2, y + this.cellSize, color);
         context.fill(x + this.cellSize - 2, y, x + this.cellSize, y + this.cellSize, color);
      }
   }

   /**
    * Draws nothing while the preview column is hidden. The rows are stacked with the same helpers
    * mouseClicked uses for hit tests.
    */
   private void renderPreviewPanel(GuiGraphicsExtractor context, double mouseX, double mouseY, float delta) {
      if (this.previewWidth > 0) {
         int panelTop = this.canvasY;
         int panelBottom = this.previewPanelBottom();
         fillRoundedRect(context, this.previewX, panelTop, this.previewX + this.previewWidth, panelBottom, HeliumUiUtils.themedCardBg(-2112809443), 5);
         this.text(context, "Preview", this.previewX + 18, panelTop + 20, -855562, false);
         int preview2dSize = this.preview2dSize();
         this.text(context, "2D (16x16)", this.previewX + 18, panelTop + 54, -3883574, false);
         int preview2dX = this.previewX + (this.previewWidth - preview2dSize) / 2;
         int preview2dY = panelTop + 82;
         fillRoundedRect(context, preview2dX - 12, preview2dY - 12, preview2dX + preview2dSize + 12, preview2dY + preview2dSize + 12, HeliumUiUtils.themedInputBg(-1676667878), 3);
         this.drawPixels(context, preview2dX, preview2dY, preview2dSize, false);
         int preview3dLabelY = this.preview3dLabelY();
         this.text(context, "3D Preview", this.previewX + 18, preview3dLabelY, -3883574, false);
         int modelCenterX = this.previewX + this.previewWidth / 2;
         int modelTop = preview3dLabelY + 24;
         // The model gets the height between its label and the animation controls, at least 44
         // units, and never more than previewWidth - 50.
         int maxModelSize = Math.max(44, Math.min(this.previewWidth - 50, this.animationControlY() - modelTop - 12));
         int modelCenterY = modelTop + maxModelSize / 2;
         this.renderModelPreview(context, modelCenterX, modelCenterY, maxModelSize);
         this.renderAnimationControls(context, mouseX, mouseY);
         int rotateY = this.autoRotateControlY();
         this.text(context, "Auto Rotate", this.previewX + 18, rotateY + 5, -3883574, false);
         this.renderToggle(context, this.previewX + this.previewWidth - 60, rotateY, this.autoRotate);
      }
   }

   private void renderAnimationControls(GuiGraphicsExtractor context, double mouseX, double mouseY) {
      int y = this.animationControlY();
      int innerX = this.previewX + 14;
      int innerW = this.previewWidth - 28;
      fillRoundedRect(context, innerX, y - 6, innerX + innerW, y + 58, HeliumUiUtils.themedInputBg(-1676667878), 4);
      this.renderSmallButton(context, "+", innerX + 8, y + 4, 26, 22, mouseX, mouseY);
      this.renderSmallButton(context, "-", innerX + 40, y + 4, 26, 22, mouseX, mouseY);
      this.text(context, "Anim", innerX + 76, y + 10, -3883574, false);
      this.renderToggle(context, this.previewX + this.previewWidth - 60, y + 4, this.animationEnabled);
      this.renderSmallButton(context, "<", innerX + 8, y + 32, 28, 22, mouseX, mouseY);
      this.renderSmallButton(context, ">", innerX + 42, y + 32, 28, 22, mouseX, mouseY);
      // Shows "Frame i/n" only when two or more frames exist.
      String frameText = this.animationFrames.size() > 1
         ? "Frame " + (this.animationFrameIndex + 1) + "/" + this.animationFrames.size()
         : "1 frame";
      this.text(context, this.trimToWidth(frameText, Math.max(24, this.previewWidth - 122)), innerX + 82, y + 39, -7501931, false);
   }

   /**
    * The sections stack vertically through the chain of *LabelY helpers, each offset from the one
    * before.
    */
   private void renderRightPanel(GuiGraphicsExtractor context, double mouseX, double mouseY) {
      fillRoundedRect(context, this.rightX, this.contentY, this.rightX + 290, this.contentBottom, HeliumUiUtils.themedCardBg(-2112809443), 5);
      this.text(context, "Color Picker", this.rightX + 18, this.contentY + 18, -855562, false);
      this.renderColorSquare(context);
      this.renderHueBar(context);
      int swatchY = this.colorY + this.colorPickerHeight() + 12;
      // The swatch is filled with selectedColor, alpha included, so low opacity shows through to
      // the panel.
      context.fill(this.rightX + 18, swatchY, this.rightX + 54, swatchY + 32, this.selectedColor);
      fillRoundedRect(context, this.rightX + 62, swatchY, this.rightX + 290 - 18, swatchY + 32, HeliumUiUtils.themedInputBg(-1676667878), 3);
      this.text(context, "#  " + this.hexColor(this.selectedColor), this.rightX + 78, swatchY + 12, -855562, false);
      this.renderNumberBox(context, "R", this.selectedColor >> 16 & 0xFF, this.rightX + 18, swatchY + 40);
      this.renderNumberBox(context, "G", this.selectedColor >> 8 & 0xFF, this.rightX + 88, swatchY + 40);
      this.renderNumberBox(context, "B", this.selectedColor & 0xFF, this.rightX + 158, swatchY + 40);
      this.renderNumberBox(context, "A", this.selectedColor >>> 24 & 0xFF, this.rightX + 228, swatchY + 40);
      int paletteY = this.paletteLabelY();
      this.text(context, "Palette", this.rightX + 18, paletteY, -855562, false);
      this.renderPalette(context);
      int layersY = this.layersLabelY();
      this.text(context, "Layers", this.rightX + 18, layersY, -855562, false);
      this.text(context, "+  copy  trash", this.rightX + 290 - 122, layersY, -7501931, false);
      // Both layer rows are fixed labels. The first row's chip shows the selected colour.
      this.renderLayerRow(context, layersY + 28, "Layer 1", true, false, this.selectedColor, true);
      this.renderLayerRow(context, layersY + 64, "Background", false, true, -10536163, false);
      int opacityY = this.opacityLabelY();
      this.text(context, "Opacity", this.rightX + 18, opacityY, -855562, false);
      this.text(context, Math.round(this.opacity * 100.0F) + "%", this.rightX + 290 - 54, opacityY, -855562, false);
      this.renderSlider(context, this.opacitySliderX(), this.opacitySliderY(), this.opacitySliderWidth(), this.opacity);
      int brushY = this.brushLabelY();
      this.text(context, "Brush Size", this.rightX + 18, brushY, -855562, false);
      this.text(context, this.brushSize + " px", this.rightX + 290 - 46, brushY, -855562, false);
      // The slider position for brushSize is (size - 1) / 5, the inverse of updateBrush.
      this.renderSlider(context, this.brushSliderX(), this.brushSliderY(), this.brushSliderWidth(), (this.brushSize - 1) / 5.0F);
      this.renderButton(context, "Apply Changes", this.rightX + 18, this.contentBottom - 64, 254, 48, mouseX, mouseY, true);
   }

   private void renderFooter(GuiGraphicsExtractor context) {
      int footerY = this.contentBottom - 34;
      int footerX = this.canvasX - 62 - 6;
      // The footer spans from just left of the tool strip to the preview's right edge, or to the
      // canvas edge when there is no preview.
      int footerW = (this.previewWidth > 0 ? this.previewX + this.previewWidth : this.canvasX + this.canvasSize) - footerX;
      fillRoundedRect(context, footerX, footerY, footerX + footerW, footerY + 34, HeliumUiUtils.themedInputBg(-1676667878), 3);
      this.text(context, "16 x 16 px", footerX + 22, footerY + 12, -855562, false);
      context.fill(footerX + 132, footerY + 8, footerX + 133, footerY + 26, HeliumUiUtils.themedLine(1496660031));
      this.text(context, "RGBA", footerX + 172, footerY + 12, -855562, false);
      context.fill(footerX + 260, footerY + 8, footerX + 261, footerY + 26, HeliumUiUtils.themedLine(1496660031));
      this.text(context, this.status, footerX + 300, footerY + 12, -7501931, false);
   }

   /**
    * Filled in 4-unit blocks to keep the number of fill calls down: 218×100 takes 55×25 = 1375
    * fills. The crosshair is placed from the stored saturation and brightness, not from
    * selectedColor.
    */
   private void renderColorSquare(GuiGraphicsExtractor context) {
      int width = this.colorPickerWidth();
      int height = this.colorPickerHeight();
      int step = 4;

      for (int y = 0; y < height; y += step) {
         float b = 1.0F - y / (float)Math.max(1, height - 1);

         for (int x = 0; x < width; x += step) {
            float s = x / (float)Math.max(1, width - 1);
            int rgb = Color.HSBtoRGB(this.hue, s, b);
            context.fill(this.colorX + x, this.colorY + y, this.colorX + Math.min(width, x + step), this.colorY + Math.min(height, y + step), 0xFF000000 | rgb & 16777215);
         }
      }

      int px = this.colorX + Math.round(this.saturation * width);
      int py = this.colorY + Math.round((1.0F - this.brightness) * height);
      context.fill(px - 4, py - 1, px + 5, py + 1, -1);
      context.fill(px - 1, py - 4, px + 1, py + 5, -1);
   }

   /**
    * Uses the same 4-unit blocks, with hue from 0 at the top to 1 at the bottom, and a marker at
    * the current hue.
    */
   private void renderHueBar(GuiGraphicsExtractor context) {
      int x = this.hueBarX();
      int height = this.colorPickerHeight();
      int step = 4;

      for (int y = 0; y < height; y += step) {
         int rgb = Color.HSBtoRGB(y / (float)Math.max(1, height - 1), 1.0F, 1.0F);
         context.fill(x, this.colorY + y, x + 22, this.colorY + Math.min(height, y + step), 0xFF000000 | rgb & 16777215);
      }

      int markerY = this.colorY + Math.round(this.hue * height);
      context.fill(x - 2, markerY - 2, x + 24, markerY + 2, -1);
   }

   private void renderPalette(GuiGraphicsExtractor context) {
      int swatchSize = 22;
      int gap = 4;
      int x = this.rightX + 18;
      int y = this.paletteSwatchesY();

      for (int i = 0; i < DEFAULT_PALETTE.length; i++) {
         int sx = x + i % 7 * (swatchSize + gap);
         int sy = y + i / 7 * (swatchSize + gap);
         context.fill(sx, sy, sx + swatchSize, sy + swatchSize, DEFAULT_PALETTE[i]);
         // Swatches are compared by RGB only, so a swatch stays outlined whatever the opacity.
         if ((DEFAULT_PALETTE[i] & 16777215) == (this.selectedColor & 16777215)) {
            context.fill(sx, sy, sx + swatchSize, sy + 2, -1);
            context.fill(sx, sy + swatchSize - 2, sx + swatchSize, sy + swatchSize, -1);
            context.fill(sx, sy, sx + 2, sy + swatchSize, -1);
            context.fill(sx + swatchSize - 2, sy, sx + swatchSize, sy + swatchSize, -1);
         }
      }

      // The pointer is passed as -1, -1, so this button never shows a hover state.
      this.renderSmallButton(context, "+", this.rightX + 290 - 50, y + 22, 28, 28, -1.0, -1.0);
   }

   private void renderLayerRow(GuiGraphicsExtractor context, int y, String label, boolean active, boolean locked, int chipColor, boolean visible) {
      int x = this.rightX + 18;
      int w = 254;
      fillRoundedRect(context, x, y, x + w, y + 36, active ? HeliumUiUtils.accentColor() : HeliumUiUtils.themedInputBg(-1676667878), 3);
      this.text(context, visible ? "eye" : "-", x + 10, y + 13, active ? -855562 : -7501931, false);
      context.fill(x + 48, y + 6, x + 74, y + 32, chipColor);
      this.text(context, label, x + 88, y + 13, -855562, false);
      this.text(context, locked ? "lock" : "100%", x + w - 52, y + 13, -7501931, false);
   }

   /**
    * Returns the live array, not a copy, so every preview reflects edits immediately.
    */
   private int[] previewPixels() {
      return pixels;
   }

   /**
    * With no frames, the current pixels become frame 0. Otherwise they overwrite the current
    * frame, whose index is clamped.
    */
   private void syncCurrentPixelsToAnimation() {
      if (this.animationFrames.isEmpty()) {
         this.animationFrames.add(Arrays.copyOf(this.pixels, this.pixels.length));
         this.animationFrameIndex = 0;
      } else {
         int index = Mth.clamp(this.animationFrameIndex, 0, this.animationFrames.size() - 1);
         System.arraycopy(this.pixels, 0, this.animationFrames.get(index), 0, PIXEL_COUNT);
      }
   }

   /**
    * Syncs before switching while animation is on, and again after enabling. Enabling with an
    * empty frame list therefore creates frame 0 from the current pixels.
    */
   private void setAnimationEnabled(boolean enabled) {
      if (this.animationEnabled) {
         this.syncCurrentPixelsToAnimation();
      }

      this.animationEnabled = enabled;
      if (this.animationEnabled) {
         this.syncCurrentPixelsToAnimation();
      }

      this.animationFrameTicks = 0;
      this.status = this.animationEnabled ? "Animation enabled" : "Animation disabled";
      HeliumGuiSounds.playClick();
   }

   private void previousAnimationFrame() {
      if (this.animationFrames.size() <= 1) {
         this.status = "Add another frame first";
      } else {
         // floorMod wraps from frame 0 to the last frame.
         this.setAnimationFrame(Math.floorMod(this.animationFrameIndex - 1, this.animationFrames.size()));
         this.status = "Frame " + (this.animationFrameIndex + 1) + "/" + this.animationFrames.size();
         HeliumGuiSounds.playClick();
      }
   }

   private void nextAnimationFrame() {
      if (this.animationFrames.size() <= 1) {
         this.status = "Add another frame first";
      } else {
         this.setAnimationFrame((this.animationFrameIndex + 1) % this.animationFrames.size());
         this.status = "Frame " + (this.animationFrameIndex + 1) + "/" + this.animationFrames.size();
         HeliumGuiSounds.playClick();
      }
   }

   /**
    * The current edits are saved into their frame before the target frame is loaded. Undo and redo
    * are then cleared, because their snapshots belong to the frame that was left.
    */
   private void setAnimationFrame(int frameIndex) {
      if (!this.animationFrames.isEmpty()) {
         this.syncCurrentPixelsToAnimation();
         this.animationFrameIndex = Mth.clamp(frameIndex, 0, this.animationFrames.size() - 1);
         System.arraycopy(this.animationFrames.get(this.animationFrameIndex), 0, this.pixels, 0, PIXEL_COUNT);
         this.undoStack.clear();
         this.redoStack.clear();
      }
   }

   /**
    * Appends a copy of the current, freshly synced frame and makes it current. It also turns
    * animation on, even when there was only one frame before.
    */
   private void addAnimationFrame() {
      this.syncCurrentPixelsToAnimation();
      int[] copy = Arrays.copyOf(this.pixels, PIXEL_COUNT);
      this.animationFrames.add(copy);
      this.animationEnabled = true;
      this.animationFrameIndex = this.animationFrames.size() - 1;
      System.arraycopy(copy, 0, this.pixels, 0, PIXEL_COUNT);
      this.animationFrameTicks = 0;
      this.status = "Added frame " + this.animationFrames.size();
      HeliumGuiSounds.playClick();
   }

   /**
    * Removes the current frame only when at least two exist. The index is clamped, so removing the
    * last of 3 frames (index 2) selects the new last frame, index 1.
    */
   private void removeAnimationFrame() {
      if (this.animationFrames.size() <= 1) {
         this.animationEnabled = false;
         this.status = "Need another frame to remove";
      } else {
         this.animationFrames.remove(Mth.clamp(this.animationFrameIndex, 0, this.animationFrames.size() - 1));
         this.animationFrameIndex = Mth.clamp(this.animationFrameIndex, 0, this.animationFrames.size() - 1);
         System.arraycopy(this.animationFrames.get(this.animationFrameIndex), 0, this.pixels, 0, PIXEL_COUNT);
         this.animationEnabled = this.animationFrames.size() > 1;
         this.status = "Removed frame";
         HeliumGuiSounds.playClick();
      }
   }

   /**
    * Textures counted as GUI textures get a flat 2D preview. The others draw the item stack
    * resolved from the texture path, or the cube preview when none is found.
    */
   private void renderModelPreview(GuiGraphicsExtractor context, int centerX, int centerY, int maxSize) {
      if (this.isGuiTexture()) {
         this.renderFlatModelPreview(context, centerX, centerY, maxSize);
      } else {
         this.resolvePreviewStack()
            .ifPresentOrElse(stack -> this.renderActualItemPreview(context, stack, centerX, centerY, maxSize), () -> this.renderCubePreview(context, centerX, centerY, maxSize));
      }
   }

   /**
    * Draws the game's own model for the stack, not the `pixels` array, so edits appear here only
    * after a save and resource reload. The 16-unit item is scaled to the box (44..92). With
    * auto-rotate on it wobbles by at most 0.08 radians around the box centre.
    */
   private void renderActualItemPreview(GuiGraphicsExtractor context, ItemStack stack, int centerX, int centerY, int maxSize) {
      int box = Mth.clamp(Math.min(maxSize, this.previewWidth - 76), 44, 92);
      fillRoundedRect(context, centerX - box / 2 - 8, centerY - box / 2 - 8, centerX + box / 2 + 8, centerY + box / 2 + 8, HeliumUiUtils.themedInputBg(-1676667878), 4);
      this.renderPreviewCardShading(context, centerX, centerY, box);
      context.pose().pushMatrix();

      try {
         float scale = box / 16.0F;
         context.pose().translate(centerX - box / 2.0F, centerY - box / 2.0F);
         if (this.autoRotate) {
            float wobble = (float)Math.sin(this.rotationTicks / 22.0F) * 0.08F;
            context.pose().translate(box / 2.0F, box / 2.0F);
            context.pose().rotate(wobble);
            context.pose().translate(-box / 2.0F, -box / 2.0F);
         }

         context.pose().scale(scale, scale);
         context.fakeItem(stack, 0, 0);
      } finally {
         context.pose().popMatrix();
      }

      this.renderPreviewHighlight(context, centerX, centerY, box);
   }

   private void renderCubePreview(GuiGraphicsExtractor context, int centerX, int centerY, int maxSize) {
      int[] source = this.previewPixels();
      // One texel is 2 to 4 screen units depending on the available size. The rotation quarter is
      // round(rotationTicks / 24) mod 4, or 0 when auto-rotate is off.
      int unit = Mth.clamp(Math.max(2, (maxSize - 14) / 32), 2, 4);
      int quarter = this.autoRotate ? Math.floorMod(Math.round(this.rotationTicks / 24.0F), 4) : 0;
      int topY = centerY - 24 * unit;
      fillRoundedRect(
         context,
         centerX - 18 * unit - 8,
         topY - 8,
         centerX + 18 * unit + 8,
         centerY + 16 * unit + 8,
         HeliumUiUtils.themedInputBg(-1676667878),
         4
      );
      // Faces are drawn back to front: the left side, then the right side sampled one quarter turn
      // further, then the top, shaded brighter than either side.
      this.drawIsoSideFace(context, source, centerX - 18 * unit, centerY - 15 * unit, true, quarter, 0.58F, unit);
      this.drawIsoSideFace(context, source, centerX, centerY - 6 * unit, false, quarter + 1, 0.78F, unit);
      this.drawIsoTopFace(context, source, centerX, topY, quarter, 1.14F, unit);
      this.drawIsoEdges(context, centerX, centerY, unit);
   }

   /**
    * Diamond projection. (x - y) sets the horizontal offset and (x + y) × 0.56 sets the vertical
    * one, so texel (0,0) is the top corner and (15,15) the bottom corner.
    */
   private void drawIsoTopFace(GuiGraphicsExtractor context, int[] source, int centerX, int topY, int quarter, float brightness, int unit) {
      for (int y = 0; y < TEXTURE_SIZE; y++) {
         for (int x = 0; x < TEXTURE_SIZE; x++) {
            int sx = centerX + (x - y) * unit;
            int sy = topY + Math.round((x + y) * unit * 0.56F);
            context.fill(sx, sy, sx + unit + 1, sy + unit, shade(this.samplePixel(source, x, y, quarter), brightness));
         }
      }
   }

   /**
    * Each column is shifted by half a unit per texel to form a parallelogram, downward for the
    * left face and upward for the right. Rows darken by 0.006 each going down.
    */
   private void drawIsoSideFace(GuiGraphicsExtractor context, int[] source, int startX, int startY, boolean left, int quarter, float brightness, int unit) {
      int skew = Math.max(1, unit / 2);

      for (int y = 0; y < TEXTURE_SIZE; y++) {
         for (int x = 0; x < TEXTURE_SIZE; x++) {
            int sx = startX + x * unit;
            int sy = left ? startY + x * skew + y * (unit + 1) : startY - x * skew + y * (unit + 1);
            float depth = brightness - y * 0.006F;
            context.fill(sx, sy, sx + unit + 1, sy + unit + 2, shade(this.samplePixel(source, x, y, quarter), depth));
         }
      }
   }

   /**
    * Outlines the top diamond and the front vertical edge with the same corner offsets the faces
    * use.
    */
   private void drawIsoEdges(GuiGraphicsExtractor context, int centerX, int centerY, int unit) {
      this.drawLinePixels(context, centerX, centerY - 24 * unit, centerX + 16 * unit, centerY - 15 * unit, 1728053247);
      this.drawLinePixels(context, centerX, centerY - 24 * unit, centerX - 16 * unit, centerY - 15 * unit, 1728053247);
      this.drawLinePixels(context, centerX - 16 * unit, centerY - 15 * unit, centerX, centerY - 6 * unit, 1711276032);
      this.drawLinePixels(context, centerX + 16 * unit, centerY - 15 * unit, centerX, centerY - 6 * unit, 1711276032);
      this.drawLinePixels(context, centerX, centerY - 6 * unit, centerX, centerY + 14 * unit, 1996488704);
   }

   /**
    * Screen-space Bresenham, like drawLine, but it stamps a 2×2 block at each step and has no
    * canvas bounds.
    */
   private void drawLinePixels(GuiGraphicsExtractor context, int x0, int y0, int x1, int y1, int color) {
      int dx = Math.abs(x1 - x0);
      int dy = Math.abs(y1 - y0);
      int sx = x0 < x1 ? 1 : -1;
      int sy = y0 < y1 ? 1 : -1;
      int err = dx - dy;

      while (true) {
         context.fill(x0, y0, x0 + 2, y0 + 2, color);
         if (x0 == x1 && y0 == y1) {
            break;
         }

         int e2 = err * 2;
         if (e2 > -dy) {
            err -= dy;
            x0 += sx;
         }

         if (e2 < dx) {
            err += dx;
            y0 += sy;
         }
      }
   }

   /**
    * Reads the texture rotated by quarter × 90 degrees. With quarter 1, position (0,0) reads pixel
    * (15,0).
    */
   private int samplePixel(int[] source, int x, int y, int quarter) {
      return switch (Math.floorMod(quarter, 4)) {
         case 1 -> source[index(15 - y, x)];
         case 2 -> source[index(15 - x, 15 - y)];
         case 3 -> source[index(y, 15 - x)];
         default -> source[index(x, y)];
      };
   }

   /**
    * Used where the pointer can be outside the canvas (drags and releases), so the pixel always
    * stays within 0..15.
    */
   private int pixelXClamped(double mouseX) {
      return Mth.clamp(this.pixelX(mouseX), 0, 15);
   }

   private int pixelYClamped(double mouseY) {
      return Mth.clamp(this.pixelY(mouseY), 0, 15);
   }

   /**
    * Crops to the pixels with alpha of at least 12 and picks a whole scale from 3 to 7 that fits
    * 146×92. Bounds 10 wide and 14 tall give min(14, 6) = 6. Five darker copies, offset
    * diagonally, are drawn from back to front before the front layer to suggest depth. With no
    * visible pixel it falls back to the flat preview.
    */
   private void renderItemModelPreview(GuiGraphicsExtractor context, int centerX, int centerY) {
      int[] source = this.previewPixels();
      int[] bounds = this.visibleBounds(source);
      if (bounds == null) {
         this.renderFlatModelPreview(context, centerX, centerY, Math.max(48, this.previewWidth - 64));
      } else {
         int sourceW = bounds[2] - bounds[0] + 1;
         int sourceH = bounds[3] - bounds[1] + 1;
         int maxW = 146;
         int maxH = 92;
         int scale = Math.max(3, Math.min(7, Math.min(maxW / Math.max(1, sourceW), maxH / Math.max(1, sourceH))));
         int drawX = centerX - sourceW * scale / 2;
         int drawY = centerY - 96;
         int sway = this.autoRotate ? Math.round((float)Math.sin(this.rotationTicks / 12.0F) * 4.0F) : 0;
         this.renderItemStand(context, centerX, centerY + 44);

         for (int depth = 5; depth >= 1; depth--) {
            // Depth 5 is shaded by 0.535 and depth 1 by 0.395.
            float shade = 0.36F + depth * 0.035F;
            this.drawVisiblePixels(context, source, drawX + depth * 2 + sway, drawY + depth, bounds, scale, shade, false);
         }

         this.drawVisiblePixels(context, source, drawX + sway, drawY, bounds, scale, 1.0F, true);
      }
   }

   /**
    * Translucent bands along the card's bottom, right, top and left edges, inside the same
    * rectangle as the card drawn in renderActualItemPreview.
    */
   private void renderPreviewCardShading(GuiGraphicsExtractor context, int centerX, int centerY, int size) {
      int left = centerX - size / 2 - 8;
      int top = centerY - size / 2 - 8;
      int right = centerX + size / 2 + 8;
      int bottom = centerY + size / 2 + 8;
      context.fill(left + 2, bottom - 12, right - 2, bottom - 2, 1140850688);
      context.fill(right - 14, top + 12, right - 2, bottom - 2, 771751936);
      context.fill(left + 2, top + 2, right - 2, top + 8, 419430399);
      context.fill(left + 2, top + 2, left + 8, bottom - 2, 285212671);
   }

   /**
    * One-unit edges around the card, drawn after the item so they sit on top.
    */
   private void renderPreviewHighlight(GuiGraphicsExtractor context, int centerX, int centerY, int size) {
      int left = centerX - size / 2 - 8;
      int top = centerY - size / 2 - 8;
      int right = centerX + size / 2 + 8;
      int bottom = centerY + size / 2 + 8;
      context.fill(left, top, right, top + 1, 1157627903);
      context.fill(left, top, left + 1, bottom, 687865855);
      context.fill(left, bottom - 1, right, bottom, 1711276032);
      context.fill(right - 1, top, right, bottom, 1426063360);
   }

   private void renderItemStand(GuiGraphicsExtractor context, int centerX, int baseY) {
      context.fill(centerX - 82, baseY, centerX + 82, baseY + 30, -10865378);
      context.fill(centerX - 82, baseY, centerX + 82, baseY + 4, -8762839);

      for (int x = centerX - 82; x < centerX + 82; x += 8) {
         context.fill(x, baseY, x + 4, baseY + 30, 860954902);
      }

      context.fill(centerX - 42, baseY - 18, centerX - 30, baseY, -14693463);
      context.fill(centerX + 30, baseY - 18, centerX + 42, baseY, -14693463);
      context.fill(centerX - 44, baseY - 18, centerX - 28, baseY - 12, -15882357);
      context.fill(centerX + 28, baseY - 18, centerX + 44, baseY - 12, -15882357);
   }

   /**
    * The size is clamped to 48..96. drawPixels rounds the cell down, so a size of 90 draws 5-unit
    * cells covering 80 units.
    */
   private void renderFlatModelPreview(GuiGraphicsExtractor context, int centerX, int centerY, int maxSize) {
      int size = Mth.clamp(maxSize, 48, 96);
      int x = centerX - size / 2;
      int y = centerY - size / 2;
      fillRoundedRect(context, x - 10, y - 10, x + size + 10, y + size + 10, HeliumUiUtils.themedInputBg(-1676667878), 4);
      this.drawPixels(context, x, y, size, false, this.previewPixels());
      this.renderPreviewHighlight(context, centerX, centerY, size);
   }

   /**
    * Pixels with alpha below 12 are skipped. Back layers are shaded and the front layer keeps its
    * original colours.
    */
   private void drawVisiblePixels(GuiGraphicsExtractor context, int[] source, int drawX, int drawY, int[] bounds, int scale, float shade, boolean front) {
      for (int y = bounds[1]; y <= bounds[3]; y++) {
         for (int x = bounds[0]; x <= bounds[2]; x++) {
            int color = source[index(x, y)];
            int alpha = color >>> 24;
            if (alpha >= 12) {
               int px = drawX + (x - bounds[0]) * scale;
               int py = drawY + (y - bounds[1]) * scale;
               int finalColor = front ? color : shade(color, shade);
               context.fill(px, py, px + scale, py + scale, finalColor);
            }
         }
      }
   }

   /**
    * Returns {minX, minY, maxX, maxY} over pixels with alpha of at least 12, or null when there
    * are none.
    */
   private int[] visibleBounds(int[] source) {
      int minX = TEXTURE_SIZE;
      int minY = TEXTURE_SIZE;
      int maxX = -1;
      int maxY = -1;

      for (int y = 0; y < TEXTURE_SIZE; y++) {
         for (int x = 0; x < TEXTURE_SIZE; x++) {
            if (source[index(x, y)] >>> 24 >= 12) {
               minX = Math.min(minX, x);
               minY = Math.min(minY, y);
               maxX = Math.max(maxX, x);
               maxY = Math.max(maxY, y);
            }
         }
      }

      return maxX >= minX && maxY >= minY ? new int[]{minX, minY, maxX, maxY} : null;
   }

   /**
    * Backslashes are normalised so the path test also works with Windows separators.
    */
   private boolean isItemTexture() {
      return this.sectionLabel.equalsIgnoreCase("Item")
         || this.targetFile.toString().replace('\\', '/').contains("/textures/item/");
   }

   private boolean isGuiTexture() {
      return this.sectionLabel.equalsIgnoreCase("GUI")
         || this.targetFile.toString().replace('\\', '/').contains("/textures/gui/");
   }

   /**
    * An "item/" path is looked up as an item id. A "block/" path is tried through several block
    * names, with "block/oak_log_top" trying oak_log_top and then oak_log. Failing both, it returns
    * a fixed stack chosen by isItemTexture, so the result is never empty.
    */
   private Optional<ItemStack> resolvePreviewStack() {
      String path = this.textureAssetPath();
      String namespace = this.sourceTexture == null ? "minecraft" : this.sourceTexture.getNamespace();
      if (path.startsWith("item/")) {
         Optional<ItemStack> item = this.itemStackForId(Identifier.fromNamespaceAndPath(namespace, path.substring("item/".length())));
         if (item.isPresent()) {
            return item;
         }
      }

      if (path.startsWith("block/")) {
         String name = path.substring("block/".length());

         for (String candidate : blockCandidates(name)) {
            Optional<ItemStack> block = this.blockStackForId(Identifier.fromNamespaceAndPath(namespace, candidate));
            if (block.isPresent()) {
               return block;
            }
         }
      }

      return this.isItemTexture() ? Optional.of(new ItemStack(Items.DIAMOND_SWORD)) : Optional.of(new ItemStack(Items.GRASS_BLOCK));
   }

   /**
    * The containsKey check comes first, and a result equal to air counts as no item.
    */
   private Optional<ItemStack> itemStackForId(Identifier id) {
      if (!BuiltInRegistries.ITEM.containsKey(id)) {
         return Optional.empty();
      } else {
         Item item = BuiltInRegistries.ITEM.getValue(id);
         return item != Items.AIR ? Optional.of(new ItemStack(item)) : Optional.empty();
      }
   }

   /**
    * Blocks with no item form give air through asItem, and that counts as not found.
    */
   private Optional<ItemStack> blockStackForId(Identifier id) {
      if (!BuiltInRegistries.BLOCK.containsKey(id)) {
         return Optional.empty();
      } else {
         Block block = BuiltInRegistries.BLOCK.getValue(id);
         Item item = block.asItem();
         return item != Items.AIR ? Optional.of(new ItemStack(item)) : Optional.empty();
      }
   }

   /**
    * Candidates in lookup order: the name itself, the name without "_overlay", then that name with
    * each matching suffix removed once. Duplicates and blank names are skipped.
    * "grass_block_side_overlay" gives grass_block_side_overlay, grass_block_side, grass_block.
    */
   private List<String> blockCandidates(String textureName) {
      List<String> candidates = new ArrayList<>();
      addCandidate(candidates, textureName);
      String withoutOverlay = textureName.replace("_overlay", "");
      addCandidate(candidates, withoutOverlay);
      String[] suffixes = new String[]{
         "_top",
         "_side",
         "_bottom",
         "_front",
         "_back",
         "_end",
         "_inner",
         "_outer",
         "_up",
         "_down",
         "_north",
         "_south",
         "_east",
         "_west",
         "_on",
         "_off",
         "_lit",
         "_active"
      };

      for (String suffix : suffixes) {
         if (withoutOverlay.endsWith(suffix)) {
            addCandidate(candidates, withoutOverlay.substring(0, withoutOverlay.length() - suffix.length()));
         }
      }

      return candidates;
   }

   private void addCandidate(List<String> candidates, String candidate) {
      if (candidate != null && !candidate.isBlank() && !candidates.contains(candidate)) {
         candidates.add(candidate);
      }
   }

   /**
    * Reduces the source id's path to the form used for lookups: "textures/item/apple.png" becomes
    * "item/apple". With no source path it uses the target file from "/textures/" on, so
    * ".../textures/block/dirt.png" becomes "block/dirt".
    */
   private String textureAssetPath() {
      String path = this.sourceTexture == null ? "" : this.sourceTexture.getPath();
      if (path.isBlank()) {
         path = this.targetFile.toString().replace('\\', '/');
         int marker = path.indexOf("/textures/");
         if (marker >= 0) {
            path = path.substring(marker + 1);
         }
      }

      if (path.startsWith("textures/")) {
         path = path.substring("textures/".length());
      }

      if (path.endsWith(".png")) {
         path = path.substring(0, path.length() - 4);
      }

      return path;
   }

   private void drawPixels(GuiGraphicsExtractor context, int x, int y, int size, boolean outline) {
      this.drawPixels(context, x, y, size, outline, this.previewPixels());
   }

   /**
    * The cell size is size / 16, rounded down and at least 1, so the drawn area can be smaller
    * than `size`, while the optional outline uses the full size. Transparent pixels use the canvas
    * checkerboard.
    */
   private void drawPixels(GuiGraphicsExtractor context, int x, int y, int size, boolean outline, int[] source) {
      int cell = Math.max(1, size / TEXTURE_SIZE);

      for (int py = 0; py < TEXTURE_SIZE; py++) {
         for (int px = 0; px < TEXTURE_SIZE; px++) {
            int color = source[index(px, py)];
            if (color >>> 24 == 0) {
               color = ((px + py) & 1) == 0 ? -13618118 : -14407634;
            }

            context.fill(x + px * cell, y + py * cell, x + (px + 1) * cell, y + (py + 1) * cell, color);
         }
      }

      if (outline) {
         context.fill(x, y, x + size, y + 1, -1);
         context.fill(x, y + size - 1, x + size, y + size, -1);
         context.fill(x, y, x + 1, y + size, -1);
         context.fill(x + size - 1, y, x + size, y + size, -1);
      }
   }

   private void renderNumberBox(GuiGraphicsExtractor context, String label, int value, int x, int y) {
      fillRoundedRect(context, x, y, x + 62, y + 30, HeliumUiUtils.themedInputBg(-1676667878), 3);
      this.text(context, label, x + 8, y + 10, -7501931, false);
      this.text(context, String.valueOf(value), x + 28, y + 10, -855562, false);
   }

   private void renderButton(GuiGraphicsExtractor context, String label, int x, int y, int width, int height, double mouseX, double mouseY, boolean primary) {
      boolean hover = isInside(mouseX, mouseY, x, y, width, height);
      fillRoundedRect(context, x - 1, y - 1, x + width + 1, y + height + 1, primary ? HeliumUiUtils.applyAlpha(HeliumUiUtils.accentColor(), 0.4F) : 1714961218, 4);
      fillRoundedRect(
         context,
         x,
         y,
         x + width,
         y + height,
         primary ? (hover ? HeliumUiUtils.accentHoverColor() : HeliumUiUtils.accentColor()) : (hover ? 1847600171 : 1242633240),
         4
      );
      // Centres the label vertically by assuming a 9-unit font height.
      this.centeredText(context, label, x + width / 2, y + (height - 9) / 2 + 1, -855562);
   }

   private void renderSmallButton(GuiGraphicsExtractor context, String label, int x, int y, int width, int height, double mouseX, double mouseY) {
      boolean hover = isInside(mouseX, mouseY, x, y, width, height);
      fillRoundedRect(context, x - 1, y - 1, x + width + 1, y + height + 1, 1714961218, 3);
      fillRoundedRect(context, x, y, x + width, y + height, hover ? HeliumUiUtils.themedCardHover(-1709563862) : HeliumUiUtils.themedInputBg(-1676667878), 3);
      this.centeredText(context, label, x + width / 2, y + (height - 9) / 2 + 1, -855562);
   }

   private void renderToggle(GuiGraphicsExtractor context, int x, int y, boolean on) {
      fillRoundedRect(context, x, y, x + 42, y + 24, on ? HeliumUiUtils.accentColor() : -13817800, 12);
      // The knob sits at the right end when on and the left end when off, inside a 42×24 track.
      int knobX = on ? x + 22 : x + 4;
      fillRoundedRect(context, knobX, y + 3, knobX + 18, y + 21, -855562, 9);
   }

   private void renderSlider(GuiGraphicsExtractor context, int x, int y, int width, float value) {
      context.fill(x, y + 7, x + width, y + 10, -14144460);
      // The fill width is clamp01(value) × width, and the knob is centred on the end of the fill.
      int filled = Math.round(clamp01(value) * width);
      context.fill(x, y + 7, x + filled, y + 10, HeliumUiUtils.accentColor());
      fillRoundedRect(context, x + filled - 7, y, x + filled + 7, y + 16, HeliumUiUtils.accentColor(), 8);
   }

   private void drawNavIcon(GuiGraphicsExtractor context, HeliumTextureEditorScreen.Nav nav, int x, int y, int size) {
      switch (nav) {
         case ALL:
            this.drawVanillaTexture(context, TEX_CRAFTING_TABLE_TOP, x, y, size);
            break;
         case BLOCK:
            this.drawVanillaTexture(context, TEX_GRASS_SIDE, x, y, size);
            break;
         case ITEM:
            this.drawVanillaTexture(context, TEX_DIAMOND_SWORD, x, y, size);
            break;
         case GUI:
            this.drawVanillaTexture(context, TEX_BARREL_SIDE, x, y, size);
            break;
         case FONT:
            this.drawVanillaTexture(context, TEX_NAME_TAG, x, y, size);
            break;
         case PARTICLES:
            this.drawVanillaTexture(context, TEX_BLAZE_POWDER, x, y, size);
            break;
         case COLORS:
            this.drawVanillaTexture(context, TEX_FILLED_MAP, x, y, size);
            break;
         case SETTINGS:
            this.drawVanillaTexture(context, TEX_COMPARATOR, x, y, size);
      }
   }

   /**
    * Each icon is a few filled rectangles within roughly a 22×22 box starting at (x, y).
    */
   private void drawToolIcon(GuiGraphicsExtractor context, HeliumTextureEditorScreen.Tool tool, int x, int y, int color) {
      switch (tool) {
         case PENCIL:
            context.fill(x + 3, y + 14, x + 6, y + 17, color);
            context.fill(x + 6, y + 11, x + 9, y + 14, color);
            context.fill(x + 9, y + 8, x + 12, y + 11, color);
            context.fill(x + 12, y + 5, x + 15, y + 8, color);
            break;
         case ERASER:
            context.fill(x + 4, y + 11, x + 12, y + 19, color);
            context.fill(x + 10, y + 7, x + 18, y + 15, color);
            context.fill(x + 3, y + 20, x + 17, y + 22, color);
            break;
         case BUCKET:
            context.fill(x + 4, y + 6, x + 18, y + 8, color);
            context.fill(x + 4, y + 8, x + 18, y + 19, color);
            context.fill(x + 8, y + 3, x + 14, y + 6, color);
            break;
         case EYEDROPPER:
            context.fill(x + 13, y + 3, x + 18, y + 8, color);
            context.fill(x + 10, y + 8, x + 15, y + 13, color);
            context.fill(x + 5, y + 13, x + 10, y + 18, color);
            context.fill(x + 3, y + 18, x + 7, y + 21, color);
            break;
         case LINE:
            for (int i = 0; i < 17; i++) {
               context.fill(x + i, y + 19 - i, x + i + 2, y + 21 - i, color);
            }
            break;
         case RECTANGLE:
            context.fill(x + 3, y + 5, x + 19, y + 7, color);
            context.fill(x + 3, y + 19, x + 19, y + 21, color);
            context.fill(x + 3, y + 5, x + 5, y + 21, color);
            context.fill(x + 17, y + 5, x + 19, y + 21, color);
            break;
         case SELECT:
            for (int i = 0; i < 18; i += 4) {
               context.fill(x + 3 + i, y + 5, x + 5 + i, y + 7, color);
               context.fill(x + 3 + i, y + 19, x + 5 + i, y + 21, color);
               context.fill(x + 3, y + 5 + i, x + 5, y + 7 + i, color);
               context.fill(x + 17, y + 5 + i, x + 19, y + 7 + i, color);
            }
            break;
         case MOVE:
            context.fill(x + 10, y + 3, x + 13, y + 21, color);
            context.fill(x + 3, y + 10, x + 21, y + 13, color);
            context.fill(x + 8, y + 3, x + 15, y + 6, color);
            context.fill(x + 8, y + 18, x + 15, y + 21, color);
            context.fill(x + 3, y + 8, x + 6, y + 15, color);
            context.fill(x + 18, y + 8, x + 21, y + 15, color);
      }
   }

   private void drawVanillaTexture(GuiGraphicsExtractor context, Identifier texture, int x, int y, int size) {
      // Draws the whole 16×16 texture stretched to size × size.
      context.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0.0F, 0.0F, size, size, VANILLA_TEXTURE_SIZE, VANILLA_TEXTURE_SIZE, VANILLA_TEXTURE_SIZE, VANILLA_TEXTURE_SIZE, -1);
   }

   /**
    * Translates before scaling, so the text grows from its top-left corner at (x, y).
    */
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

   private void text(GuiGraphicsExtractor context, String text, int x, int y, int color, boolean shadow) {
      context.text(this.font, Component.literal(HeliumBranding.apply(text)), x, y, color, shadow);
   }

   private void centeredText(GuiGraphicsExtractor context, String text, int centerX, int y, int color) {
      context.centeredText(this.font, Component.literal(HeliumBranding.apply(text)), centerX, y, color);
   }

   /**
    * Removes characters from the end until the prefix plus "..." fits, measuring each try with the
    * font. It returns an empty string when even "..." does not fit, and null input returns an
    * empty string.
    */
   private String trimToWidth(String text, int maxWidth) {
      if (text != null && maxWidth > 0) {
         if (this.font.width(text) <= maxWidth) {
            return text;
         } else {
            String suffix = "...";
            int suffixWidth = this.font.width(suffix);
            if (suffixWidth >= maxWidth) {
               return "";
            } else {
               int end;
               for (end = text.length(); end > 0 && this.font.width(text.substring(0, end)) + suffixWidth > maxWidth; end--) {
               }

               return text.substring(0, Math.max(0, end)) + suffix;
            }
         }
      } else {
         return text == null ? "" : text;
      }
   }

   /**
    * Drawn in three parts so "SHIFT" can use the accent colour. It is positioned in virtual units
    * and scaled separately, because it is drawn before the main scaled pose. It sits 22 units
    * above the panel but never higher than 8.
    */
   private void renderCloseHint(GuiGraphicsExtractor context) {
      String left = "Press ";
      String key = "SHIFT";
      String right = " to close";
      int total = this.font.width(left) + this.font.width(key) + this.font.width(right);
      int x = this.virtualWidth / 2 - total / 2;
      int y = Math.max(8, this.panelY - 22);
      context.pose().pushMatrix();

      try {
         context.pose().scale(this.uiScale, this.uiScale);
         context.text(this.font, Component.literal(left), x, y, -855562, false);
         context.text(this.font, Component.literal(key), x + this.font.width(left), y, HeliumUiUtils.accentBrightColor(), false);
         context.text(this.font, Component.literal(right), x + this.font.width(left) + this.font.width(key), y, -855562, false);
      } finally {
         context.pose().popMatrix();
      }
   }

   /**
    * Converts a virtual x to a column by truncating the division. With a 30-unit cell, 65 units
    * into the canvas gives column 2. The result is always clamped to 0..15.
    */
   private int pixelX(double mouseX) {
      return Mth.clamp((int)((mouseX - this.canvasX) / Math.max(1, this.cellSize)), 0, 15);
   }

   private int pixelY(double mouseY) {
      return Mth.clamp((int)((mouseY - this.canvasY) / Math.max(1, this.cellSize)), 0, 15);
   }

   /**
    * Row-major: (3, 2) gives 35.
    */
   private static int index(int x, int y) {
      return y * TEXTURE_SIZE + x;
   }

   private static boolean inPixel(int x, int y) {
      return x >= 0 && x < TEXTURE_SIZE && y >= 0 && y < TEXTURE_SIZE;
   }

   private int toolButtonY(HeliumTextureEditorScreen.Tool tool) {
      return this.toolY + tool.ordinal() * 48;
   }

   private int toolbarRight() {
      return this.toolbarX + this.toolbarWidth - 16;
   }

   /**
    * Toolbar width breakpoints: the grid toggle appears at 560 units and the symmetry toggle at
    * 900.
    */
   private boolean showGridControl() {
      return this.toolbarWidth >= 560;
   }

   private boolean showSymmetryControl() {
      return this.toolbarWidth >= 900;
   }

   /**
    * The hit box also covers the label left of the toggle, so clicking the word toggles too.
    */
   private boolean isGridControlHit(double mouseX, double mouseY) {
      return this.showGridControl() && isInside(mouseX, mouseY, this.toolbarGridToggleX() - 52, this.toolbarY + 16, 100, 34);
   }

   private boolean isSymmetryControlHit(double mouseX, double mouseY) {
      return this.showSymmetryControl() && isInside(mouseX, mouseY, this.toolbarSymmetryToggleX() - 82, this.toolbarY + 16, 132, 34);
   }

   /**
    * The toolbar is laid out from the right: symmetry toggle, grid toggle, zoom plus, zoom minus,
    * redo, undo. With both toggles shown and toolbarRight at 1000, these land at 938, 788, 684,
    * 582, 518 and 472, with the zoom text at 650.
    */
   private int toolbarSymmetryToggleX() {
      return this.toolbarRight() - 62;
   }

   private int toolbarGridToggleX() {
      return this.showSymmetryControl() ? this.toolbarSymmetryToggleX() - 150 : this.toolbarRight() - 62;
   }

   private int toolbarZoomPlusX() {
      return this.showGridControl() ? this.toolbarGridToggleX() - 104 : this.toolbarRight() - 32;
   }

   private int toolbarZoomMinusX() {
      return this.toolbarZoomPlusX() - 102;
   }

   private int toolbarZoomTextX() {
      return this.toolbarZoomMinusX() + 68;
   }

   private int toolbarRedoX() {
      return this.toolbarZoomMinusX() - 64;
   }

   private int toolbarUndoX() {
      return this.toolbarRedoX() - 46;
   }

   /**
    * The two header buttons are 190 units wide with a 16-unit gap, and Save sits left of Back.
    */
   private int saveButtonX() {
      return this.panelX + this.panelWidth - 18 - 380 - 16;
   }

   private int backButtonX() {
      return this.panelX + this.panelWidth - 18 - 190;
   }

   private int headerButtonY() {
      return this.panelY + 28;
   }

   /**
    * The preview card ends 8 units above the canvas bottom, or 48 above the content bottom when
    * that is higher.
    */
   private int previewPanelBottom() {
      return Math.min(this.contentBottom - 48, this.canvasY + this.canvasSize - 8);
   }

   /**
    * A preview width of 220 gives 96, and 164 gives 68.
    */
   private int preview2dSize() {
      return Mth.clamp(this.previewWidth - 96, 64, 96);
   }

   private int preview3dLabelY() {
      return this.canvasY + 82 + this.preview2dSize() + 38;
   }

   /**
    * The auto-rotate row sits 34 units above the card bottom, and the animation controls 72 units
    * above that.
    */
   private int autoRotateControlY() {
      return this.previewPanelBottom() - 34;
   }

   private int animationControlY() {
      return this.autoRotateControlY() - 72;
   }

   private int colorPickerWidth() {
      return 218;
   }

   private int colorPickerHeight() {
      return 100;
   }

   /**
    * The 22-unit hue bar starts 12 units right of the square. Both fit within the 290-unit right
    * column, whose padded contents end at 270.
    */
   private int hueBarX() {
      return this.colorX + this.colorPickerWidth() + 12;
   }

   /**
    * Each section's y derives from the one above, so changing one offset shifts every later
    * section together.
    */
   private int paletteLabelY() {
      return this.colorY + this.colorPickerHeight() + 82;
   }

   private int paletteSwatchesY() {
      return this.paletteLabelY() + 22;
   }

   private int layersLabelY() {
      return this.paletteSwatchesY() + 58;
   }

   private int opacityLabelY() {
      return this.layersLabelY() + 108;
   }

   private int brushLabelY() {
      return this.opacityLabelY() + 58;
   }

   private int opacitySliderX() {
      return this.rightX + 18;
   }

   private int opacitySliderY() {
      return this.opacityLabelY() + 28;
   }

   private int opacitySliderWidth() {
      return 254;
   }

   private int brushSliderX() {
      return this.rightX + 18;
   }

   private int brushSliderY() {
      return this.brushLabelY() + 28;
   }

   private int brushSliderWidth() {
      return 254;
   }

   /**
    * Six uppercase hex digits of the RGB bytes, with alpha dropped. Locale.ROOT keeps the digits
    * the same in every locale.
    */
   private String hexColor(int color) {
      return String.format(Locale.ROOT, "%06X", color & 16777215);
   }

   /**
    * Scales each RGB channel by `amount`, clamped to 0..255, and keeps alpha. A channel of 200
    * scaled by 1.14 becomes 228, and a channel of 250 is clamped to 255.
    */
   private static int shade(int argb, float amount) {
      int alpha = argb >>> 24 & 0xFF;
      int red = Mth.clamp(Math.round((argb >> 16 & 0xFF) * amount), 0, 255);
      int green = Mth.clamp(Math.round((argb >> 8 & 0xFF) * amount), 0, 255);
      int blue = Mth.clamp(Math.round((argb & 0xFF) * amount), 0, 255);
      return alpha << 24 | red << 16 | green << 8 | blue;
   }

   private static float clamp01(float value) {
      return Math.max(0.0F, Math.min(1.0F, value));
   }

   /**
    * Half-open test: the left and top edges count as inside, the right and bottom edges do not.
    */
   private static boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
      return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
   }

   private static void fillRoundedRect(GuiGraphicsExtractor context, int x1, int y1, int x2, int y2, int color, int radius) {
      // The corner radius is scaled by the configured UI settings before drawing.
      HeliumUiUtils.fillRoundedRect(context, x1, y1, x2, y2, color, HeliumUiUtils.scaleRadius(radius, HeliumConfigManager.get()));
   }

   private static Identifier vanillaTexture(String path) {
      return Identifier.fromNamespaceAndPath("minecraft", "textures/" + path + ".png");
   }

   /**
    * Which control owns the current press. It is set on press, read by mouseDragged, and reset to
    * NONE on every release.
    */
   private static enum DragMode {
      NONE,
      CANVAS,
      COLOR_SQUARE,
      HUE_BAR,
      OPACITY,
      BRUSH;
   }

   /**
    * Sidebar rows, drawn in declaration order. Each label is compared with sectionLabel to find
    * the highlighted row.
    */
   private static enum Nav {
      ALL("All"),
      BLOCK("Block"),
      ITEM("Item"),
      GUI("GUI"),
      FONT("Font"),
      PARTICLES("Particles"),
      COLORS("Colors"),
      SETTINGS("Settings");

      private final String label;

      private Nav(String label) {
         this.label = label;
      }
   }

   /**
    * Declaration order is the tool strip order, and the ordinal sets each button's y position. The
    * label text appears in status messages.
    */
   private static enum Tool {
      PENCIL("Pencil"),
      ERASER("Eraser"),
      BUCKET("Bucket"),
      EYEDROPPER("Picker"),
      LINE("Line"),
      RECTANGLE("Rectangle"),
      SELECT("Select"),
      MOVE("Move");

      private final String label;

      private Tool(String label) {
         this.label = label;
      }

      /**
       * Pencil and eraser are the only tools that paint on press and while dragging.
       */
      private boolean isDragPaintTool() {
         return this == PENCIL || this == ERASER;
      }
   }
}
