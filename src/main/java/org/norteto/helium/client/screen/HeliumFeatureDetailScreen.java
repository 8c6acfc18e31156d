/*
 * Builds a scrollable settings panel for one feature. During init, a caller-supplied
 * OptionDefinition fills an entry list through the inner Builder, and the screen then draws and
 * hit-tests those entries in the same top-to-bottom order. Every frame and every mouse event first
 * calls updateLayout. It turns the real screen size into a virtual space divided by uiScale, so
 * drawing runs under a matching pose scale and mouse positions are divided by the same factor.
 * Edits go straight to the config through each entry's getter and setter lambdas. Each edit
 * validates and schedules a save, and leaving the screen validates and saves at once. An optional
 * PreviewRenderer gets its own pane beside the list when the panel is wide enough.
 */
package org.norteto.helium.client.screen;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;
import org.norteto.helium.client.HeliumGuiSounds;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

/**
 * Screen whose rows are plain Entry records drawn by hand rather than widgets, so layout,
 * hit-testing and rendering must all walk the entry list identically.
 */
public class HeliumFeatureDetailScreen extends Screen {
    /**
     * Largest panel size in virtual pixels, that is, screen pixels divided by uiScale.
     */
    private static final int DESIGN_PANEL_WIDTH = 900;
    private static final int DESIGN_PANEL_HEIGHT = 650;
    /**
     * Preferred minimum panel size; updateLayout still shrinks the panel below this when the
     * virtual screen minus its margins is smaller.
     */
    private static final int MIN_PANEL_WIDTH = 620;
    private static final int MIN_PANEL_HEIGHT = 440;
    private static final int HEADER_HEIGHT = 82;
    private static final int OUTER_PAD = 18;
    /**
     * Height of every non-section row, and also the distance one scroll notch moves the list.
     */
    private static final int ROW_HEIGHT = 58;
    private static final int SECTION_HEIGHT = 64;
    private static final int COLOR_PICKER_HEIGHT = 154;
    private static final int SAVE_BUTTON_WIDTH = 150;
    private static final int SAVE_BUTTON_HEIGHT = 38;

    private static final int PANEL_BORDER = -1976157887;
    private static final int PANEL_BG = -502460395;
    private static final int HEADER_BG = -669969382;
    private static final int SECTION_LINE = 1429551167;
    private static final int ROW_BG = 1913787673;
    private static final int ROW_BG_HOVER = -1810293470;
    private static final int CONTROL_BG = -1810885608;
    private static final int TEXT = -855562;
    private static final int TEXT_MUTED = -4343611;
    private static final int TEXT_DIM = -7764593;
    private static final int PURPLE = -9746780;
    private static final int PURPLE_BRIGHT = -1999873;
    private static final int TOGGLE_OFF = -13883083;
    private static final int WHITE = -1184526;
    /**
     * Base scale, combined in updateLayout with the configured UI pixel scale.
     */
    private static final float DETAIL_UI_SCALE = 0.76F;

    private final Screen parent;
    private final HeliumConfig config;
    private final OptionDefinition definition;
    /**
     * Rows in display order; indices into this list are what draggingEntryIndex holds, and init
     * clears and refills it.
     */
    private final List<Entry<?>> entries = new ArrayList<>();

    /**
     * Factor from virtual to real screen pixels; recomputed by every updateLayout call.
     */
    private float uiScale = 1.0F;
    /**
     * Screen size divided by uiScale, never below 1; the clamp bounds for scissor rectangles.
     */
    private int virtualWidth;
    private int virtualHeight;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int listX;
    private int listTop;
    private int listBottom;
    private int listWidth;
    private int previewX;
    private int previewY;
    private int previewWidth;
    private int previewHeight;
    private int saveX;
    private int saveY;

    /**
     * Vertical scroll of the entry list in virtual pixels, kept within 0..maxScroll by
     * updateMaxScroll.
     */
    private float scrollOffset;
    private float maxScroll;
    /**
     * Index of the slider or color picker being dragged, or -1 when no drag is active.
     */
    private int draggingEntryIndex = -1;
    /**
     * Which color control is being dragged, using colorPartAt's codes: 0 none, 1 square, 2 hue
     * bar, 3 alpha bar.
     */
    private int draggingColorPart;
    /**
     * Set only through Builder.preview while the definition runs; null means no preview pane is
     * laid out.
     */
    private PreviewRenderer previewRenderer;

    /**
     * The config instance is fetched once here, and all entry lambdas and saves act on it; a null
     * definition leaves the screen with no rows.
     */
    public HeliumFeatureDetailScreen(Screen parent, Component title, OptionDefinition definition) {
        super(title);
        this.parent = parent;
        this.config = HeliumConfigManager.get();
        this.definition = definition;
    }

    @Override
    protected void init() {
        // init runs again on window resize and after a rebuilding toggle, so both the entry list
        // and the preview renderer are reset before the definition re-adds them; scrollOffset is
        // kept and only re-clamped.
        entries.clear();
        previewRenderer = null;
        Builder builder = new Builder();
        if (definition != null) {
            definition.define(this, builder);
        }
        updateLayout();
    }

    @Override
    public void onClose() {
        // Validates before the immediate save, then returns to the screen this one was opened
        // from.
        config.validate();
        HeliumConfigManager.save();
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }

    /**
     * Saves the same way as onClose before switching, so a child screen sees the current values on
     * disk.
     */
    public void openChild(Screen screen) {
        config.validate();
        HeliumConfigManager.save();
        if (minecraft != null) {
            minecraft.setScreen(screen);
        }
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        int keyCode = input.key();
        // Escape and either Shift key, matching the "Press SHIFT" hint, save and return to the
        // parent.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_LEFT_SHIFT || keyCode == GLFW.GLFW_KEY_RIGHT_SHIFT) {
            onClose();
            return true;
        }
        return super.keyPressed(input);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean focused) {
        // Only the primary button drives this screen's controls; others fall through to Screen.
        if (click.button() != 0) {
            return super.mouseClicked(click, focused);
        }

        // Layout is refreshed before hit-testing so the rectangles match the current window size
        // and scroll.
        updateLayout();
        // Converts to virtual pixels; with uiScale 0.8, a click at real x 400 becomes 500.
        double mouseX = click.x() / uiScale;
        double mouseY = click.y() / uiScale;
        // The Save & Back button is tested before the list, so it wins even where it overlaps a
        // row.
        if (isInside(mouseX, mouseY, saveX, saveY, SAVE_BUTTON_WIDTH, SAVE_BUTTON_HEIGHT)) {
            HeliumGuiSounds.playClick();
            onClose();
            return true;
        }

        int index = findEntryIndex(mouseX, mouseY);
        if (index < 0) {
            return super.mouseClicked(click, focused);
        }

        Entry<?> entry = entries.get(index);
        // Section headers swallow the click without any change or sound.
        if (entry.type == EntryType.SECTION) {
            return true;
        }

        if (entry.type == EntryType.FLOAT_SLIDER || entry.type == EntryType.INT_SLIDER) {
            // Clicks on the label left of the track are consumed but change nothing.
            if (mouseX < sliderTrackX()) {
                return true;
            }
            HeliumGuiSounds.playClick();
            // Records the drag so mouseDragged keeps updating this slider, and applies the click
            // position immediately.
            draggingEntryIndex = index;
            updateSliderFromMouse(entry, mouseX);
        } else if (entry.type == EntryType.COLOR_PICKER) {
            // A click on the picker row but outside its square and bars returns part 0 and is
            // consumed unchanged.
            int part = colorPartAt(entry, mouseX, mouseY);
            if (part == 0) {
                return true;
            }
            HeliumGuiSounds.playClick();
            draggingEntryIndex = index;
            draggingColorPart = part;
            updateColorFromMouse(entry, mouseX, mouseY, part);
        } else {
            HeliumGuiSounds.playClick();
            activateEntry(entry);
        }
        // Reached only after a real edit; the early returns above skip saving.
        saveSoon();
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent click, double deltaX, double deltaY) {
        // The range check stops a stale index from being read if init rebuilt the list with fewer
        // rows during a drag.
        if (draggingEntryIndex >= 0 && draggingEntryIndex < entries.size()) {
            updateLayout();
            Entry<?> entry = entries.get(draggingEntryIndex);
            if (entry.type == EntryType.COLOR_PICKER) {
                // Only sliders and color pickers ever set draggingEntryIndex, so every other entry
                // here is a slider.
                updateColorFromMouse(entry, click.x() / uiScale, click.y() / uiScale, draggingColorPart);
            } else {
                updateSliderFromMouse(entry, click.x() / uiScale);
            }
            saveSoon();
            return true;
        }
        return super.mouseDragged(click, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent click) {
        // Any button release ends a drag and clears the color part, even if a different button
        // started it.
        if (draggingEntryIndex >= 0) {
            draggingEntryIndex = -1;
            draggingColorPart = 0;
            return true;
        }
        return super.mouseReleased(click);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        updateLayout();
        double uiMouseX = mouseX / uiScale;
        double uiMouseY = mouseY / uiScale;
        // Scrolls only when the pointer is over the panel and the content overflows. Each notch
        // moves one full row whatever the wheel magnitude: offset 100 with amount +1 becomes 100 -
        // 58 = 42, then clamped to 0..maxScroll.
        if (verticalAmount != 0.0 && maxScroll > 0.0F && isInside(uiMouseX, uiMouseY, panelX, panelY, panelWidth, panelHeight)) {
            scrollOffset = Mth.clamp(scrollOffset - (float)Math.signum(verticalAmount) * ROW_HEIGHT, 0.0F, maxScroll);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        updateLayout();
        // Inside a world the backdrop is a flat fill, with its own value for the Color FX screen;
        // on the title menu a gradient is drawn instead.
        if (minecraft != null && minecraft.level != null) {
            context.fill(0, 0, width, height, isColorFxScreen() ? 402653184 : -1711276032);
        } else {
            context.fillGradient(0, 0, width, height, -15195856, -16250354);
        }
        // Drawn before the pose push because renderCloseHint applies uiScale itself.
        renderCloseHint(context);

        double uiMouseX = mouseX / uiScale;
        double uiMouseY = mouseY / uiScale;
        // All panel drawing uses virtual coordinates under this scale; the finally block keeps the
        // push and pop paired if a renderer throws.
        context.pose().pushMatrix();
        context.pose().scale(uiScale, uiScale);
        try {
            renderShell(context);
            renderHeader(context, uiMouseX, uiMouseY);
            renderEntries(context, uiMouseX, uiMouseY);
            renderPreviewPane(context, uiMouseX, uiMouseY, delta);
            renderScrollbar(context);
        } finally {
            context.pose().popMatrix();
        }

        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    private void updateLayout() {
        // With a pixel scale factor of 1.14 this gives exactly 0.76, and the result rises and
        // falls linearly with that factor.
        uiScale = (DETAIL_UI_SCALE * HeliumUiUtils.getUiPixelScaleFactor(config)) / 1.14F;
        // Example: a 1280-wide window at uiScale 0.76 gives a virtual width of round(1684.2) =
        // 1684.
        virtualWidth = Math.max(1, Math.round(width / uiScale));
        virtualHeight = Math.max(1, Math.round(height / uiScale));
        // Smaller margins on small virtual screens leave more room for the panel.
        int horizontalMargin = virtualWidth < 820 ? 10 : 20;
        int verticalMargin = virtualHeight < 580 ? 10 : 24;
        // Aims for the available width, kept between 620 and 900; the next line then caps it at
        // the available width. With virtual width 600 and margin 10, the first line gives 620 and
        // the second cuts it to 580.
        panelWidth = Math.min(DESIGN_PANEL_WIDTH, Math.max(MIN_PANEL_WIDTH, virtualWidth - horizontalMargin * 2));
        panelWidth = Math.max(1, Math.min(panelWidth, virtualWidth - horizontalMargin * 2));
        panelHeight = Math.min(DESIGN_PANEL_HEIGHT, Math.max(MIN_PANEL_HEIGHT, virtualHeight - verticalMargin * 2));
        panelHeight = Math.max(1, Math.min(panelHeight, virtualHeight - verticalMargin * 2));
        // Centered, but never closer to the edge than the margin.
        panelX = Math.max(horizontalMargin, (virtualWidth - panelWidth) / 2);
        panelY = Math.max(verticalMargin, (virtualHeight - panelHeight) / 2);
        // Save button anchored to the panel's bottom-right corner inside the padding.
        saveX = panelX + panelWidth - OUTER_PAD - SAVE_BUTTON_WIDTH;
        saveY = panelY + panelHeight - OUTER_PAD - SAVE_BUTTON_HEIGHT;

        // Two passes: the first lays out without a scrollbar to learn whether content overflows,
        // and the second reserves scrollbar room only if it does. maxScroll is recomputed
        // afterwards so scrollOffset stays clamped.
        layoutColumns(false);
        updateMaxScroll();
        layoutColumns(maxScroll > 0.0F);
        updateMaxScroll();
    }

    private void layoutColumns(boolean reserveScrollbar) {
        // 14 virtual pixels fit the scrollbar, which renderScrollbar places 5 pixels right of the
        // list.
        int scrollReserve = reserveScrollbar ? 14 : 0;
        int contentWidth = Math.max(1, panelWidth - OUTER_PAD * 2);
        int contentTop = panelY + HEADER_HEIGHT + OUTER_PAD;
        // The list ends 12 pixels above the save button so rows never sit under it.
        int contentBottom = panelY + panelHeight - OUTER_PAD - SAVE_BUTTON_HEIGHT - 12;
        listX = panelX + OUTER_PAD;
        listTop = contentTop;
        listBottom = contentBottom;

        // The preview pane needs both a renderer and at least 650 pixels of content width.
        // Example: panel 900 gives content 864 and preview round(328.3) = 328, within 240..330;
        // the list then gets 864 - 328 - 18 = 518 pixels, less any scrollbar reserve.
        if (previewRenderer != null && contentWidth >= 650) {
            int gap = 18;
            previewWidth = Math.max(240, Math.min(330, Math.round(contentWidth * 0.38F)));
            previewHeight = Math.max(1, contentBottom - contentTop);
            previewX = panelX + panelWidth - OUTER_PAD - previewWidth;
            previewY = contentTop;
            listWidth = Math.max(360, previewX - gap - listX - scrollReserve);
        } else {
            // Zero size tells renderPreviewPane to skip the pane, and the list takes the full
            // content width.
            previewX = 0;
            previewY = 0;
            previewWidth = 0;
            previewHeight = 0;
            listWidth = Math.max(1, contentWidth - scrollReserve);
        }
    }

    private void updateMaxScroll() {
        // Example: a 400-pixel list band holding one section plus seven rows (64 + 7 * 58 = 470)
        // gives maxScroll 70.
        int contentHeight = Math.max(1, listBottom - listTop);
        int entriesHeight = 0;
        for (Entry<?> entry : entries) {
            entriesHeight += entry.height;
        }
        maxScroll = Math.max(0.0F, entriesHeight - contentHeight);
        scrollOffset = Mth.clamp(scrollOffset, 0.0F, maxScroll);
    }

    private int findEntryIndex(double mouseX, double mouseY) {
        // Walks rows with a running y exactly as renderEntries does, so a hit always matches the
        // row drawn under the pointer.
        int y = Math.round(listTop - scrollOffset);
        for (int i = 0; i < entries.size(); i++) {
            Entry<?> entry = entries.get(i);
            // Rows entirely outside the visible band are skipped. isInside has inclusive edges, so
            // a click exactly on a row boundary goes to the upper row, which is tested first.
            if (y + entry.height > listTop && y < listBottom && isInside(mouseX, mouseY, listX, y, listWidth, entry.height)) {
                return i;
            }
            y += entry.height;
        }
        return -1;
    }

    private void activateEntry(Entry<?> entry) {
        switch (entry.type) {
            // Toggles flip the current value read through the getter rather than any cached state.
            case TOGGLE -> entry.booleanSetter.accept(!entry.booleanGetter.getAsBoolean());
            case CYCLE -> cycleEntry(entry);
            // A fresh DynamicButton carrying the current label is built for each press and not
            // kept; the row label is always re-read from buttonLabel when drawn.
            case BUTTON -> entry.buttonAction.accept(this, new DynamicButton(entry.buttonLabel.get()));
            default -> {
            }
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void cycleEntry(Entry<?> raw) {
        // Raw types let the setter accept the Object taken from the list without a typed capture.
        Entry entry = raw;
        if (entry.values == null || entry.values.isEmpty()) {
            return;
        }
        List values = entry.values;
        Object current = entry.valueGetter.get();
        // indexOf gives -1 when the current value is not in the list, so (-1 + 1 + n) % n moves to
        // the first value. With three values and index 2, (2 + 1 + 3) % 3 = 0 wraps to the start.
        int index = values.indexOf(current);
        Object next = values.get((index + 1 + values.size()) % values.size());
        entry.valueSetter.accept(next);
    }

    private void updateSliderFromMouse(Entry<?> entry, double mouseX) {
        int trackX = sliderTrackX();
        int trackWidth = sliderTrackWidth();
        // Maps the pointer onto 0..1 along the track. Example: track at 300, width 200, mouse 350
        // gives 0.25, which becomes 0.5 on a 0..2 float slider or round(2.5) = 3 on a 0..10 int
        // slider.
        float amount = (float)((mouseX - trackX) / Math.max(1.0, trackWidth));
        amount = Mth.clamp(amount, 0.0F, 1.0F);

        if (entry.type == EntryType.FLOAT_SLIDER) {
            float value = entry.floatMin + amount * (entry.floatMax - entry.floatMin);
            entry.floatSetter.accept(value);
        } else if (entry.type == EntryType.INT_SLIDER) {
            int value = Math.round(entry.intMin + amount * (entry.intMax - entry.intMin));
            entry.intSetter.accept(value);
        }
    }

    /**
     * Runs the same validate step as onClose but asks HeliumConfigManager.scheduleSave instead of
     * saving directly; it is called after each edit click and each drag event.
     */
    private void saveSoon() {
        config.validate();
        HeliumConfigManager.scheduleSave();
    }

    private void renderShell(GuiGraphicsExtractor context) {
        // A one-pixel-larger border rectangle drawn first shows as an outline around the panel
        // body; the Color FX screen passes both through applyAlpha.
        fillRoundedRect(context, panelX - 1, panelY - 1, panelX + panelWidth + 1, panelY + panelHeight + 1,
                isColorFxScreen() ? HeliumUiUtils.applyAlpha(HeliumUiUtils.themedBorder(PANEL_BORDER), 0.48F) : HeliumUiUtils.themedBorder(PANEL_BORDER), 5);
        fillRoundedRect(context, panelX, panelY, panelX + panelWidth, panelY + panelHeight,
                isColorFxScreen() ? HeliumUiUtils.applyAlpha(HeliumUiUtils.themedPanelBg(PANEL_BG), 0.48F) : HeliumUiUtils.themedPanelBg(PANEL_BG), 4);
        context.fill(panelX, panelY + HEADER_HEIGHT, panelX + panelWidth, panelY + HEADER_HEIGHT + 1,
                isColorFxScreen() ? HeliumUiUtils.applyAlpha(HeliumUiUtils.themedLine(SECTION_LINE), 0.35F) : HeliumUiUtils.themedLine(SECTION_LINE));
    }

    private void renderHeader(GuiGraphicsExtractor context, double mouseX, double mouseY) {
        context.fill(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + HEADER_HEIGHT,
                isColorFxScreen() ? HeliumUiUtils.applyAlpha(HeliumUiUtils.themedHeaderBg(HEADER_BG), 0.42F) : HeliumUiUtils.themedHeaderBg(HEADER_BG));
        // Title drawn at 1.6 times size through drawScaledText.
        drawScaledText(context, title.getString(), panelX + OUTER_PAD, panelY + 22, TEXT, 1.6F);
        text(context, "Feature", panelX + OUTER_PAD, panelY + 53, HeliumUiUtils.accentBrightColor(), false);

        // The save button is drawn with the header pass although it sits at the panel's bottom;
        // mouseClicked uses the same saveX and saveY for its hit test.
        renderButton(context, "Save & Back", saveX, saveY, SAVE_BUTTON_WIDTH, SAVE_BUTTON_HEIGHT, mouseX, mouseY, true);
    }

    private void renderEntries(GuiGraphicsExtractor context, double mouseX, double mouseY) {
        // Clip to the list band with 2 pixels of slack on each side, bounded by the virtual
        // screen.
        int scissorLeft = Math.max(0, listX - 2);
        int scissorTop = Math.max(0, listTop);
        int scissorRight = Math.min(virtualWidth, listX + listWidth + 2);
        int scissorBottom = Math.min(virtualHeight, listBottom);
        // An empty rectangle skips the scissor, and the finally block repeats the same test so
        // enable and disable always pair.
        if (scissorRight > scissorLeft && scissorBottom > scissorTop) {
            context.enableScissor(scissorLeft, scissorTop, scissorRight, scissorBottom);
        }
        try {
            int y = Math.round(listTop - scrollOffset);
            for (Entry<?> entry : entries) {
                // Same visibility test as findEntryIndex; rows outside the band are skipped but
                // still advance y.
                if (y + entry.height > listTop && y < listBottom) {
                    renderEntry(context, entry, listX, y, listWidth, mouseX, mouseY);
                }
                y += entry.height;
            }
        } finally {
            if (scissorRight > scissorLeft && scissorBottom > scissorTop) {
                context.disableScissor();
            }
        }
    }

    private void renderPreviewPane(GuiGraphicsExtractor context, double mouseX, double mouseY, float delta) {
        // Skips when there is no renderer or layoutColumns hid the pane for lack of width.
        if (previewRenderer == null || previewWidth <= 0 || previewHeight <= 0) {
            return;
        }
        fillRoundedRect(context, previewX - 1, previewY - 1, previewX + previewWidth + 1, previewY + previewHeight + 1, 1714961218, 5);
        fillRoundedRect(context, previewX, previewY, previewX + previewWidth, previewY + previewHeight, isColorFxScreen() ? 1544557593 : -1710222311, 4);
        // The renderer draws into the pane rectangle using virtual mouse coordinates, inside the
        // scaled pose.
        previewRenderer.render(this, context, previewX, previewY, previewWidth, previewHeight, mouseX, mouseY, delta);
    }

    private boolean isColorFxScreen() {
        // The translucent styling depends on the literal title text, so any other title gets the
        // normal colors.
        return "Color FX".equals(title.getString());
    }

    private void renderEntry(GuiGraphicsExtractor context, Entry<?> entry, int x, int y, int width, double mouseX, double mouseY) {
        // Sections have no background: a white label and, if present, a muted description cut to
        // the row width.
        if (entry.type == EntryType.SECTION) {
            text(context, entry.label, x + 6, y + 8, WHITE, false);
            if (entry.description != null && !entry.description.isBlank()) {
                text(context, fit(entry.description, width - 12), x + 6, y + 34, TEXT_MUTED, false);
            }
            return;
        }

        // The hover highlight covers the whole row, not just the control.
        boolean hover = isInside(mouseX, mouseY, x, y, width, entry.height);
        context.fill(x, y, x + width, y + entry.height - 1, isColorFxScreen()
                ? (hover ? 2014911778 : 1376916761)
                : (hover ? ROW_BG_HOVER : ROW_BG));
        // A one-pixel line on the row's last pixel separates it from the next row.
        context.fill(x, y + entry.height - 1, x + width, y + entry.height, 1060386362);

        text(context, entry.label, x + 18, y + 16, WHITE, false);

        switch (entry.type) {
            case TOGGLE -> renderToggle(context, x + width - 72, y + 16, entry.booleanGetter.getAsBoolean());
            case CYCLE -> renderControlPill(context, formatCycleValue(entry), x + width - 230, y + 11, 200, 36);
            case BUTTON -> renderButton(context, entry.buttonLabel.get().getString(), x + width - 230, y + 10, 200, 38, mouseX, mouseY, false);
            // Sliders and the color picker place their controls from list geometry via
            // sliderTrackX and colorSquareX, not from this row's x.
            case FLOAT_SLIDER -> renderFloatSlider(context, entry, x, y, width);
            case INT_SLIDER -> renderIntSlider(context, entry, x, y, width);
            case COLOR_PICKER -> renderColorPicker(context, entry, x, y, width, mouseX, mouseY);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> String formatCycleValue(Entry<?> raw) {
        // The unchecked cast matches the wildcard entry to its own getter and formatter type.
        Entry<T> entry = (Entry<T>)raw;
        T value = entry.valueGetter.get();
        return entry.valueFormatter.apply(value).getString();
    }

    private void renderFloatSlider(GuiGraphicsExtractor context, Entry<?> entry, int x, int y, int width) {
        // Displays a clamped value so an out-of-range config value cannot push the fill past the
        // track. The 0.0001 floor avoids dividing by zero when min equals max. Example: 0.5 on
        // 0..2 fills a quarter.
        float value = Mth.clamp(entry.floatGetter.get(), entry.floatMin, entry.floatMax);
        String valueText = entry.floatFormatter.apply(value);
        renderSlider(context, x, y, width, (value - entry.floatMin) / Math.max(0.0001F, entry.floatMax - entry.floatMin), valueText);
    }

    private void renderIntSlider(GuiGraphicsExtractor context, Entry<?> entry, int x, int y, int width) {
        int value = Mth.clamp(entry.intGetter.get(), entry.intMin, entry.intMax);
        String valueText = entry.intFormatter.apply(value);
        // Same as the float case, with a divisor floor of 1 for a zero-width range.
        renderSlider(context, x, y, width, (float)(value - entry.intMin) / Math.max(1, entry.intMax - entry.intMin), valueText);
    }

    private void renderSlider(GuiGraphicsExtractor context, int x, int y, int width, float amount, String valueText) {
        int trackX = sliderTrackX();
        int trackWidth = sliderTrackWidth();
        // The track sits 27 pixels into the row, 6 pixels tall; the 10-pixel knob is centered on
        // the end of the fill.
        int trackY = y + 27;
        fillRoundedRect(context, trackX, trackY, trackX + trackWidth, trackY + 6, -13750216, 3);
        fillRoundedRect(context, trackX, trackY, trackX + Math.round(trackWidth * amount), trackY + 6, HeliumUiUtils.accentColor(), 3);
        int knobX = trackX + Math.round(trackWidth * amount) - 5;
        fillRoundedRect(context, knobX, trackY - 5, knobX + 10, trackY + 11, WHITE, 5);
        // Value text sits 88 pixels from the row's right edge and is cut to a fifth of the row
        // width, but to no less than 60 pixels.
        text(context, fit(valueText, Math.max(60, width / 5)), x + width - 88, y + 16, TEXT_MUTED, false);
    }

    private int sliderTrackX() {
        // The track starts halfway along the list, but at least 260 pixels in to leave room for
        // the label. A 518-pixel list gives max(260, 259) = 260.
        return listX + Math.max(260, listWidth / 2);
    }

    private int sliderTrackWidth() {
        // Whatever remains after the value text's 110 pixels, but at least 120. A 518-pixel list
        // gives 518 - 260 - 110 = 148.
        return Math.max(120, listWidth - (sliderTrackX() - listX) - 110);
    }

    private void updateColorFromMouse(Entry<?> entry, double mouseX, double mouseY, int part) {
        if (part == 1) {
            int squareX = colorSquareX();
            int squareY = colorControlY(entry);
            int size = colorSquareSize();
            // Saturation grows to the right and brightness falls downward. On a 94-pixel square, a
            // point 47 right and 23.5 down gives saturation 0.5 and brightness 0.75.
            float saturation = Mth.clamp((float)((mouseX - squareX) / Math.max(1.0, size)), 0.0F, 1.0F);
            float brightness = 1.0F - Mth.clamp((float)((mouseY - squareY) / Math.max(1.0, size)), 0.0F, 1.0F);
            // Hue is read back from the stored RGB on every move, except that grey and black keep
            // the last hue chosen through the picker.
            setColorFromHsb(entry, colorHue(entry), saturation, brightness);
        } else if (part == 2) {
            int barY = colorControlY(entry);
            int size = colorSquareSize();
            // The hue bar runs 0 at the top to 1 at the bottom, matching renderHueBar; saturation
            // and brightness are kept from the current RGB.
            float hue = Mth.clamp((float)((mouseY - barY) / Math.max(1.0, size)), 0.0F, 1.0F);
            setColorFromHsb(entry, hue, colorSaturation(entry), colorBrightness(entry));
        } else if (part == 3) {
            int barY = colorControlY(entry);
            int size = colorSquareSize();
            // Alpha is 255 at the top and 0 at the bottom; the halfway point gives round(127.5) =
            // 128. Only alpha changes, so RGB and pickerHue stay as they are.
            int alpha = Math.round((1.0F - Mth.clamp((float)((mouseY - barY) / Math.max(1.0, size)), 0.0F, 1.0F)) * 255.0F);
            entry.alphaSetter.accept(alpha);
        }
    }

    /**
     * Returns 1 for the square, 2 for the hue bar 12 pixels to its right, 3 for the alpha bar 22
     * pixels beyond that, and 0 elsewhere. Both bars are 14 wide and as tall as the square.
     */
    private int colorPartAt(Entry<?> entry, double mouseX, double mouseY) {
        int squareX = colorSquareX();
        int squareY = colorControlY(entry);
        int size = colorSquareSize();
        int hueX = squareX + size + 12;
        int alphaX = hueX + 22;
        if (isInside(mouseX, mouseY, squareX, squareY, size, size)) {
            return 1;
        }
        if (isInside(mouseX, mouseY, hueX, squareY, 14, size)) {
            return 2;
        }
        if (isInside(mouseX, mouseY, alphaX, squareY, 14, size)) {
            return 3;
        }
        return 0;
    }

    private void renderColorPicker(GuiGraphicsExtractor context, Entry<?> entry, int x, int y, int width, double mouseX, double mouseY) {
        // These local previewX and previewY mark the small swatch and hide the preview pane fields
        // of the same name within this method.
        int previewColor = colorArgb(entry);
        int previewX = x + OUTER_PAD;
        int previewY = y + 43;
        fillRoundedRect(context, previewX - 1, previewY - 1, previewX + 55, previewY + 43, -2009580734, 4);
        // The checkerboard under the swatch makes partial alpha visible.
        renderChecker(context, previewX, previewY, previewX + 54, previewY + 42, 6);
        fillRoundedRect(context, previewX, previewY, previewX + 54, previewY + 42, previewColor, 4);
        text(context, colorHex(entry), x + 88, y + 45, TEXT_MUTED, false);
        text(context, "Alpha " + entry.alphaGetter.get(), x + 88, y + 70, TEXT_DIM, false);

        int squareX = colorSquareX();
        // The offset of 36 must equal the one in colorControlY, or clicks would land off the drawn
        // controls.
        int squareY = y + 36;
        int size = colorSquareSize();
        renderSaturationValueSquare(context, entry, squareX, squareY, size);
        renderHueBar(context, squareX + size + 12, squareY, 14, size);
        renderAlphaBar(context, entry, squareX + size + 34, squareY, 14, size);
    }

    private void renderSaturationValueSquare(GuiGraphicsExtractor context, Entry<?> entry, int x, int y, int size) {
        float hue = colorHue(entry);
        // Larger squares are filled in 2-pixel blocks: at size 94 that is 47 * 47 = 2209 fills
        // instead of 8836.
        int step = size <= 64 ? 1 : 2;
        fillRoundedRect(context, x - 1, y - 1, x + size + 1, y + size + 1, -2009580734, 3);
        for (int yy = 0; yy < size; yy += step) {
            // Dividing by size - 1 makes the last row reach exactly brightness 0, and the last
            // column saturation 1.
            float brightness = 1.0F - (float)yy / Math.max(1, size - 1);
            for (int xx = 0; xx < size; xx += step) {
                float saturation = (float)xx / Math.max(1, size - 1);
                // HSBtoRGB's alpha byte is masked off and replaced with full opacity.
                int rgb = Color.HSBtoRGB(hue, saturation, brightness) & 0x00ffffff;
                context.fill(x + xx, y + yy, x + Math.min(size, xx + step), y + Math.min(size, yy + step), 0xff000000 | rgb);
            }
        }
        // The crosshair marks the stored color's saturation and brightness, read back from RGB.
        int markerX = x + Math.round(colorSaturation(entry) * size);
        int markerY = y + Math.round((1.0F - colorBrightness(entry)) * size);
        context.fill(markerX - 5, markerY - 1, markerX + 6, markerY + 1, WHITE);
        context.fill(markerX - 1, markerY - 5, markerX + 1, markerY + 6, WHITE);
    }

    private void renderHueBar(GuiGraphicsExtractor context, int x, int y, int width, int height) {
        fillRoundedRect(context, x - 1, y - 1, x + width + 1, y + height + 1, -2009580734, 3);
        // One fill per pixel row, so the bar shows every hue that a click at that height selects.
        for (int yy = 0; yy < height; yy++) {
            float hue = (float)yy / Math.max(1, height - 1);
            int rgb = Color.HSBtoRGB(hue, 1.0F, 1.0F) & 0x00ffffff;
            context.fill(x, y + yy, x + width, y + yy + 1, 0xff000000 | rgb);
        }
    }

    private void renderAlphaBar(GuiGraphicsExtractor context, Entry<?> entry, int x, int y, int width, int height) {
        fillRoundedRect(context, x - 1, y - 1, x + width + 1, y + height + 1, -2009580734, 3);
        renderChecker(context, x, y, x + width, y + height, 4);
        int red = entry.redGetter.get();
        int green = entry.greenGetter.get();
        int blue = entry.blueGetter.get();
        for (int yy = 0; yy < height; yy++) {
            // The current RGB fades from opaque at the top to clear at the bottom over the
            // checkerboard.
            int alpha = Math.round((1.0F - (float)yy / Math.max(1, height - 1)) * 255.0F);
            context.fill(x, y + yy, x + width, y + yy + 1, argb(alpha, red, green, blue));
        }
        int markerY = y + Math.round((1.0F - entry.alphaGetter.get() / 255.0F) * height);
        context.fill(x - 3, markerY - 1, x + width + 3, markerY + 1, WHITE);
    }

    private void renderChecker(GuiGraphicsExtractor context, int x1, int y1, int x2, int y2, int cell) {
        for (int y = y1; y < y2; y += cell) {
            for (int x = x1; x < x2; x += cell) {
                // Cells alternate by the parity of their column plus row index, and edge cells are
                // clipped at x2 and y2.
                boolean dark = (((x - x1) / cell) + ((y - y1) / cell)) % 2 == 0;
                context.fill(x, y, Math.min(x2, x + cell), Math.min(y2, y + cell), dark ? -13947339 : -11183771);
            }
        }
    }

    private int colorSquareX() {
        // The square sits 174 pixels from the list's right edge, at least 246 pixels in. A
        // 518-pixel list gives max(246, 344) = 344.
        return listX + Math.max(246, listWidth - 174);
    }

    private int colorControlY(Entry<?> entry) {
        // Finds the row's y by the same walk as renderEntries, since hit-tests receive only the
        // entry; an entry not in the list falls back to the top row's position.
        int y = Math.round(listTop - scrollOffset);
        for (Entry<?> candidate : entries) {
            if (candidate == entry) {
                return y + 36;
            }
            y += candidate.height;
        }
        return listTop + 36;
    }

    private int colorSquareSize() {
        // Leaves 62 pixels right of the square for the two bars and their gaps, kept within
        // 64..94. A 518-pixel list gives 518 - 344 - 62 = 112, capped to 94.
        return Math.max(64, Math.min(94, listWidth - (colorSquareX() - listX) - 62));
    }

    private float colorHue(Entry<?> entry) {
        float[] hsb = Color.RGBtoHSB(entry.redGetter.get(), entry.greenGetter.get(), entry.blueGetter.get(), null);
        // Grey and black carry no hue, so the last hue set through the picker is kept for them.
        if (hsb[1] == 0.0F && !Float.isNaN(entry.pickerHue)) {
            return entry.pickerHue;
        }
        return hsb[0];
    }

    private float colorSaturation(Entry<?> entry) {
        return Color.RGBtoHSB(entry.redGetter.get(), entry.greenGetter.get(), entry.blueGetter.get(), null)[1];
    }

    private float colorBrightness(Entry<?> entry) {
        return Color.RGBtoHSB(entry.redGetter.get(), entry.greenGetter.get(), entry.blueGetter.get(), null)[2];
    }

    private void setColorFromHsb(Entry<?> entry, float hue, float saturation, float brightness) {
        // Remembering the hue lets colorHue return it while the color is grey or black.
        entry.pickerHue = hue;
        int rgb = Color.HSBtoRGB(hue, saturation, brightness);
        // Unpacks HSBtoRGB's packed int into the three channel setters; its alpha byte is dropped.
        entry.redSetter.accept((rgb >> 16) & 0xff);
        entry.greenSetter.accept((rgb >> 8) & 0xff);
        entry.blueSetter.accept(rgb & 0xff);
    }

    private int colorArgb(Entry<?> entry) {
        return argb(entry.alphaGetter.get(), entry.redGetter.get(), entry.greenGetter.get(), entry.blueGetter.get());
    }

    private String colorHex(Entry<?> entry) {
        // Locale.ROOT keeps the hex digits ASCII; alpha is shown separately and left out.
        return String.format(Locale.ROOT, "#%02X%02X%02X", entry.redGetter.get(), entry.greenGetter.get(), entry.blueGetter.get());
    }

    private int argb(int alpha, int red, int green, int blue) {
        // Each channel is clamped to 0..255 before shifting, so an out-of-range value cannot spill
        // into a neighboring byte.
        return (Mth.clamp(alpha, 0, 255) << 24) | (Mth.clamp(red, 0, 255) << 16) | (Mth.clamp(green, 0, 255) << 8) | Mth.clamp(blue, 0, 255);
    }

    private void renderControlPill(GuiGraphicsExtractor context, String label, int x, int y, int width, int height) {
        fillRoundedRect(context, x - 1, y - 1, x + width + 1, y + height + 1, 1714961218, 5);
        fillRoundedRect(context, x, y, x + width, y + height, CONTROL_BG, 4);
        // The label keeps 14 pixels clear on each side of the pill.
        centeredText(context, fit(label, width - 28), x + width / 2, y + 13, TEXT, false);
    }

    private void renderButton(GuiGraphicsExtractor context, String label, int x, int y, int width, int height, double mouseX, double mouseY, boolean primary) {
        boolean hover = isInside(mouseX, mouseY, x, y, width, height);
        fillRoundedRect(context, x - 1, y - 1, x + width + 1, y + height + 1, primary ? HeliumUiUtils.applyAlpha(HeliumUiUtils.accentColor(), 0.28F) : 1714961218, 4);
        fillRoundedRect(context, x, y, x + width, y + height, primary ? (hover ? HeliumUiUtils.accentHoverColor() : HeliumUiUtils.accentColor()) : (hover ? 1847600171 : CONTROL_BG), 4);
        // Centered vertically for a 9-pixel line height.
        centeredText(context, fit(label, width - 20), x + width / 2, y + (height - 9) / 2 + 1, WHITE, false);
    }

    private void renderToggle(GuiGraphicsExtractor context, int x, int y, boolean enabled) {
        fillRoundedRect(context, x, y, x + 48, y + 26, enabled ? HeliumUiUtils.accentColor() : TOGGLE_OFF, 13);
        // The 18-pixel knob sits 4 pixels in from the left when off and 4 pixels in from the right
        // when on, inside the 48-pixel track.
        int knobX = enabled ? x + 26 : x + 4;
        fillRoundedRect(context, knobX, y + 4, knobX + 18, y + 22, WHITE, 9);
    }

    private void renderScrollbar(GuiGraphicsExtractor context) {
        if (maxScroll <= 0.0F) {
            return;
        }
        int trackX = listX + listWidth + 5;
        int trackY = listTop + 6;
        int trackHeight = Math.max(24, listBottom - listTop - 12);
        int contentHeight = Math.max(1, listBottom - listTop);
        int entriesHeight = 0;
        for (Entry<?> entry : entries) {
            entriesHeight += entry.height;
        }
        // Thumb height follows the visible fraction, with a floor of 24. The max with
        // contentHeight + 1 keeps the ratio below 1. Example: track 388, band 400, content 470
        // gives round(330.2) = 330, leaving 58 pixels of travel; scrollOffset 35 of 70 puts the
        // thumb 29 pixels down.
        int thumbHeight = Math.max(24, Math.round(trackHeight * ((float)contentHeight / Math.max(contentHeight + 1, entriesHeight))));
        int thumbTravel = Math.max(0, trackHeight - thumbHeight);
        int thumbY = trackY + Math.round(thumbTravel * (scrollOffset / maxScroll));
        fillRoundedRect(context, trackX, trackY, trackX + 4, trackY + trackHeight, 1143680822, 2);
        fillRoundedRect(context, trackX - 1, thumbY, trackX + 5, thumbY + thumbHeight, HeliumUiUtils.applyAlpha(HeliumUiUtils.accentColor(), 0.72F), 3);
    }

    private void renderCloseHint(GuiGraphicsExtractor context) {
        String left = "Press ";
        String key = "SHIFT";
        String right = " to go back";
        int total = font.width(left) + font.width(key) + font.width(right);
        // Centered in virtual units before scaling, so it lands at the real screen center; it sits
        // 50 pixels above the panel but never above y 12.
        int x = virtualWidth / 2 - total / 2;
        int y = Math.max(12, panelY - 50);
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

    private void text(GuiGraphicsExtractor context, String text, int x, int y, int color, boolean shadow) {
        context.text(font, Component.literal(text), x, y, color, shadow);
    }

    private void centeredText(GuiGraphicsExtractor context, String text, int centerX, int y, int color, boolean shadow) {
        context.centeredText(font, Component.literal(text), centerX, y, color);
    }

    private void drawScaledText(GuiGraphicsExtractor context, String text, int x, int y, int color, float scale) {
        context.pose().pushMatrix();
        try {
            // Translating before scaling makes the text grow from its own origin rather than from
            // the screen origin.
            context.pose().translate(x, y);
            context.pose().scale(scale, scale);
            context.text(font, Component.literal(text), 0, 0, color, false);
        } finally {
            context.pose().popMatrix();
        }
    }

    /**
     * Null becomes empty. Text wider than maxWidth is cut so that the cut text plus "..." fits
     * maxWidth; if maxWidth is smaller than the ellipsis, only "..." is returned.
     */
    private String fit(String text, int maxWidth) {
        if (text == null) {
            return "";
        }
        if (font.width(text) <= maxWidth) {
            return text;
        }
        String ellipsis = "...";
        int limit = Math.max(0, maxWidth - font.width(ellipsis));
        return font.plainSubstrByWidth(text, limit) + ellipsis;
    }

    private void fillRoundedRect(GuiGraphicsExtractor context, int x1, int y1, int x2, int y2, int color, int radius) {
        // Every rounded rectangle's radius is passed through scaleRadius with the config.
        HeliumUiUtils.fillRoundedRect(context, x1, y1, x2, y2, color, HeliumUiUtils.scaleRadius(radius, config));
    }

    private int getRoundedInset(int radius, int rowFromTop) {
        // Inset for one pixel row of a rounded corner, sampled at the row's center. Radius 4, row
        // 0: yn = 3.5 / 4 = 0.875, xn is about 0.484, and floor((1 - 0.484) * 4) = 2.
        double yn = (radius - rowFromTop - 0.5D) / radius;
        double xn = Math.sqrt(Math.max(0.0D, 1.0D - yn * yn));
        return Math.max(0, (int)Math.floor((1.0D - xn) * radius));
    }

    private boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Edges are inclusive on all sides, so the hit area is one pixel wider and taller than
        // width by height.
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    @FunctionalInterface
    public interface OptionDefinition {
        void define(HeliumFeatureDetailScreen screen, Builder builder);
    }

    @FunctionalInterface
    public interface PreviewRenderer {
        void render(HeliumFeatureDetailScreen screen, GuiGraphicsExtractor context, int x, int y, int width, int height,
                    double mouseX, double mouseY, float delta);
    }

    /**
     * Inner class that writes straight into the owning screen's entries and previewRenderer; the
     * order of calls is the order rows are laid out and drawn.
     */
    public final class Builder {
        /**
         * Only the last renderer set is kept.
         */
        public Builder preview(PreviewRenderer renderer) {
            previewRenderer = renderer;
            return this;
        }

        public Builder section(String title) {
            return section(title, "");
        }

        public Builder section(String title, String description) {
            entries.add(Entry.section(title, description));
            return this;
        }

        public Builder toggle(Column column, String label, BooleanSupplier getter, Consumer<Boolean> setter) {
            return toggle(column, label, getter, setter, false);
        }

        /**
         * With rebuildAfterToggle, the screen re-runs init after the setter, so the definition can
         * show or hide rows based on the new value; the scroll position is kept.
         */
        public Builder toggle(Column column, String label, BooleanSupplier getter, Consumer<Boolean> setter, boolean rebuildAfterToggle) {
            entries.add(Entry.toggle(label, getter, value -> {
                setter.accept(value);
                if (rebuildAfterToggle) {
                    init();
                }
            }));
            return this;
        }

        /**
         * The values are copied into an immutable list when the entry is built, which List.copyOf
         * does not allow to hold nulls.
         */
        public <T> Builder cycle(Column column, String label, Supplier<T> getter, Consumer<T> setter, Function<T, Component> valueFormatter, List<T> values) {
            entries.add(Entry.cycle(label, getter, setter, valueFormatter, values));
            return this;
        }

        public Builder button(Column column, String label, Consumer<HeliumFeatureDetailScreen> onPress) {
            // Adapts a plain action to the two-argument form, with a fixed label and the button
            // handle ignored.
            return button(column, () -> Component.literal(label), (screen, button) -> onPress.accept(screen));
        }

        public Builder button(Column column, Supplier<Component> labelSupplier, BiConsumer<HeliumFeatureDetailScreen, DynamicButton> onPress) {
            entries.add(Entry.button(labelSupplier, onPress));
            return this;
        }

        public Builder floatSlider(Column column, String label, float min, float max, Supplier<Float> getter, Consumer<Float> setter,
                                   Function<Float, String> messageFormatter, HeliumSliderWidgets.FloatFieldAdapter fieldAdapter) {
            entries.add(Entry.floatSlider(label, min, max, getter, setter, messageFormatter));
            return this;
        }

        public Builder percentFloatSlider(Column column, String label, float min, float max, Supplier<Float> getter, Consumer<Float> setter) {
            // Shows the value times 100 with no decimals: 0.25 becomes "25%".
            return floatSlider(column, label, min, max, getter, setter,
                    value -> String.format(Locale.ROOT, "%.0f%%", value * 100.0F), HeliumSliderWidgets.percentAdapter());
        }

        public Builder intSlider(Column column, String label, int min, int max, Supplier<Integer> getter, Consumer<Integer> setter,
                                 Function<Integer, String> messageFormatter, HeliumSliderWidgets.IntFieldAdapter fieldAdapter) {
            entries.add(Entry.intSlider(label, min, max, getter, setter, messageFormatter));
            return this;
        }

        /**
         * Each channel is read and written as an int; argb clamps reads to 0..255 when drawing.
         */
        public Builder colorPicker(Column column, String label,
                                   Supplier<Integer> redGetter, Consumer<Integer> redSetter,
                                   Supplier<Integer> greenGetter, Consumer<Integer> greenSetter,
                                   Supplier<Integer> blueGetter, Consumer<Integer> blueSetter,
                                   Supplier<Integer> alphaGetter, Consumer<Integer> alphaSetter) {
            entries.add(Entry.colorPicker(label, redGetter, redSetter, greenGetter, greenSetter, blueGetter, blueSetter, alphaGetter, alphaSetter));
            return this;
        }
    }

    public enum Column {
        LEFT,
        RIGHT,
        FULL
    }

    /**
     * Handle passed to a button's action. The private constructor means only this screen creates
     * one, once per press.
     */
    public static final class DynamicButton {
        private Component message;

        private DynamicButton(Component message) {
            this.message = message;
        }

        public void setMessage(Component message) {
            this.message = message;
        }

        public Component getMessage() {
            return message;
        }
    }

    private enum EntryType {
        SECTION,
        TOGGLE,
        CYCLE,
        BUTTON,
        FLOAT_SLIDER,
        INT_SLIDER,
        COLOR_PICKER
    }

    /**
     * One record type for every row kind: the factory for a type sets only that type's fields and
     * leaves the others null. Height is fixed per type and drives scrolling and hit-testing.
     */
    private static final class Entry<T> {
        private final EntryType type;
        private final String label;
        private final String description;
        private final int height;
        private BooleanSupplier booleanGetter;
        private Consumer<Boolean> booleanSetter;
        private Supplier<T> valueGetter;
        private Consumer<T> valueSetter;
        private Function<T, Component> valueFormatter;
        private List<T> values;
        private Supplier<Component> buttonLabel;
        private BiConsumer<HeliumFeatureDetailScreen, DynamicButton> buttonAction;
        private float floatMin;
        private float floatMax;
        private Supplier<Float> floatGetter;
        private Consumer<Float> floatSetter;
        private Function<Float, String> floatFormatter;
        private int intMin;
        private int intMax;
        private Supplier<Integer> intGetter;
        private Consumer<Integer> intSetter;
        private Function<Integer, String> intFormatter;
        private Supplier<Integer> redGetter;
        private Consumer<Integer> redSetter;
        private Supplier<Integer> greenGetter;
        private Consumer<Integer> greenSetter;
        private Supplier<Integer> blueGetter;
        private Consumer<Integer> blueSetter;
        private Supplier<Integer> alphaGetter;
        private Consumer<Integer> alphaSetter;
        /**
         * NaN until the picker first sets a color, so colorHue uses the RGB-derived hue until
         * then.
         */
        private float pickerHue = Float.NaN;

        /**
         * Null label or description becomes an empty string, so text drawing and the isBlank check
         * never see null.
         */
        private Entry(EntryType type, String label, String description, int height) {
            this.type = type;
            this.label = label == null ? "" : label;
            this.description = description == null ? "" : description;
            this.height = height;
        }

        private static Entry<?> section(String label, String description) {
            return new Entry<>(EntryType.SECTION, label, description, SECTION_HEIGHT);
        }

        private static Entry<?> toggle(String label, BooleanSupplier getter, Consumer<Boolean> setter) {
            Entry<?> entry = new Entry<>(EntryType.TOGGLE, label, "", ROW_HEIGHT);
            entry.booleanGetter = getter;
            entry.booleanSetter = setter;
            return entry;
        }

        private static <T> Entry<T> cycle(String label, Supplier<T> getter, Consumer<T> setter, Function<T, Component> formatter, List<T> values) {
            Entry<T> entry = new Entry<>(EntryType.CYCLE, label, "", ROW_HEIGHT);
            entry.valueGetter = getter;
            entry.valueSetter = setter;
            entry.valueFormatter = formatter;
            // A null list becomes empty, which cycleEntry treats as having nothing to cycle.
            entry.values = values == null ? List.of() : List.copyOf(values);
            return entry;
        }

        private static Entry<?> button(Supplier<Component> labelSupplier, BiConsumer<HeliumFeatureDetailScreen, DynamicButton> onPress) {
            Entry<?> entry = new Entry<>(EntryType.BUTTON, "", "", ROW_HEIGHT);
            entry.buttonLabel = labelSupplier;
            entry.buttonAction = onPress;
            return entry;
        }

        private static Entry<?> floatSlider(String label, float min, float max, Supplier<Float> getter, Consumer<Float> setter,
                                            Function<Float, String> formatter) {
            Entry<?> entry = new Entry<>(EntryType.FLOAT_SLIDER, label, "", ROW_HEIGHT);
            entry.floatMin = min;
            entry.floatMax = max;
            entry.floatGetter = getter;
            entry.floatSetter = setter;
            entry.floatFormatter = formatter;
            return entry;
        }

        private static Entry<?> intSlider(String label, int min, int max, Supplier<Integer> getter, Consumer<Integer> setter,
                                          Function<Integer, String> formatter) {
            Entry<?> entry = new Entry<>(EntryType.INT_SLIDER, label, "", ROW_HEIGHT);
            entry.intMin = min;
            entry.intMax = max;
            entry.intGetter = getter;
            entry.intSetter = setter;
            entry.intFormatter = formatter;
            return entry;
        }

        private static Entry<?> colorPicker(String label,
                                            Supplier<Integer> redGetter, Consumer<Integer> redSetter,
                                            Supplier<Integer> greenGetter, Consumer<Integer> greenSetter,
                                            Supplier<Integer> blueGetter, Consumer<Integer> blueSetter,
                                            Supplier<Integer> alphaGetter, Consumer<Integer> alphaSetter) {
            Entry<?> entry = new Entry<>(EntryType.COLOR_PICKER, label, "", COLOR_PICKER_HEIGHT);
            entry.redGetter = redGetter;
            entry.redSetter = redSetter;
            entry.greenGetter = greenGetter;
            entry.greenSetter = greenSetter;
            entry.blueGetter = blueGetter;
            entry.blueSetter = blueSetter;
            entry.alphaGetter = alphaGetter;
            entry.alphaSetter = alphaSetter;
            return entry;
        }
    }
}
