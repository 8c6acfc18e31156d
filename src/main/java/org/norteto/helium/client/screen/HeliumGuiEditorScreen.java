/*
 * Lets the player move Helium's HUD elements around over the running game view. Each enabled
 * element gets a PreviewRect in fixed-UI coordinates, built from its config anchor and offset.
 * Clicks, drags and arrow keys turn pointer motion back into clamped, optionally grid-snapped
 * config offsets. The config object is the single source of truth and the preview list is a cache:
 * ensureLayout and every setter mark it dirty, and ensurePreviewCache rebuilds it before any hit
 * test or draw. Edits schedule a save as they happen, and leaving the screen validates and saves
 * at once.
 */
package org.norteto.helium.client.screen;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

import org.lwjgl.glfw.GLFW;
import org.norteto.helium.client.HeliumBranding;
import org.norteto.helium.client.HeliumClientStatsHud;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

/**
 * Two coordinate spaces meet here. Screen space is this screen's width by height, and config
 * offsets are stored in it. Preview space is the fixed-UI viewport, where previews are drawn and
 * hit-tested. The scale and map helpers near the end convert between the two, so any new geometry
 * must say which space it is in.
 */
public class HeliumGuiEditorScreen extends HeliumFixedScaleScreen {
    private static final int OUTER_MARGIN = 16;
    private static final int HEADER_HEIGHT = 48;
    private static final int INSPECTOR_WIDTH = 286;
    private static final int SECTION_GAP = 12;
    private static final int BUTTON_HEIGHT = 22;
    private static final int GRID_MARGIN = 12;
    private static final int INSPECTOR_PADDING = 18;
    private static final int INSPECTOR_HEADER_HEIGHT = 54;
    private static final int LIST_ROW_HEIGHT = 34;
    private static final int DETAIL_CARD_HEIGHT = 172;
    private static final int BUTTON_STACK_HEIGHT = 168;
    /**
     * Snapped centres land on multiples of 8 screen units; see snapToGrid.
     */
    private static final int SNAP_GRID_SIZE = 8;
    /**
     * Radius in screen units around the drag's starting centre. Inside it, applyDrag restores the
     * starting offset instead of computing a new one.
     */
    private static final int DRAG_RESET_SNAP_DISTANCE = 8;
    /**
     * Anchor written for the main HUD by both resetSelectedElement and setOffset. It is also the
     * reference point for the main HUD anchor-shift helpers.
     */
    private static final int DEFAULT_MAIN_HUD_ANCHOR = 5;
    private static final int MAIN_HUD_LAYOUT_WIDTH = 236;
    private static final int MAIN_HUD_LAYOUT_HEIGHT = 88;
    private static final int MAIN_HUD_LAYOUT_MARGIN = 8;
    private static final int MAIN_HUD_HOTBAR_WIDTH = 182;
    private static final int MAIN_HUD_HOTBAR_HEIGHT = 22;
    private static final int MAIN_HUD_STATUS_WIDTH = 182;
    private static final int MAIN_HUD_STATUS_HEIGHT = 9;
    private static final int MAIN_HUD_HEARTS_TO_HOTBAR_GAP = 8;
    /**
     * 22 + 9 + 8 = 39 units: status band, gap and hotbar stacked from top to bottom.
     */
    private static final int MAIN_HUD_WITH_HEARTS_HEIGHT = MAIN_HUD_HOTBAR_HEIGHT + MAIN_HUD_STATUS_HEIGHT + MAIN_HUD_HEARTS_TO_HOTBAR_GAP;

    /**
     * Declaration order matters. rebuildPreviewCache builds previews in this order, so later
     * elements draw on top and are hit-tested first. Tab cycling also walks this order by ordinal.
     */
    private enum EditableElement {
        MAIN_HUD("Main HUD"),
        CROSSHAIR("Crosshair"),
        QUICK_BAR("Quick Bar"),
        COMBAT_HUD("Combat HUD"),
        FPS_HUD("FPS Counter"),
        CPS_HUD("CPS Counter"),
        MS_HUD("MS Meter"),
        XYZ_HUD("Coordinates"),
        KEYS_HUD("Keystrokes"),
        SESSION_HUD("Session"),
        BOW_OVERLAY("Bow Overlay"),
        CROSSBOW_OVERLAY("Crossbow Overlay");

        private final String label;

        EditableElement(String label) {
            this.label = label;
        }
    }

    /**
     * Immutable snapshot of one element's placement in preview space. After a config change it
     * stays stale until the cache is rebuilt. centerX/centerY is the middle of the whole box.
     * dragCenterX/dragCenterY is the point a drag moves, and anchorX/anchorY is where the
     * element's anchor lands in preview space.
     */
    private static final class PreviewRect {
        private final EditableElement element;
        private final int x;
        private final int y;
        private final int width;
        private final int height;
        private final int centerX;
        private final int centerY;
        private final int dragCenterX;
        private final int dragCenterY;
        private final int anchorX;
        private final int anchorY;
        /**
         * When true and the preview is selected, drawPreview draws guide lines from the anchor
         * point to the centre plus an anchor marker.
         */
        private final boolean anchored;
        /**
         * Copy of the element's enable flag taken when the preview was built.
         */
        private final boolean liveEnabled;

        private PreviewRect(EditableElement element, int x, int y, int width, int height, int centerX, int centerY, int dragCenterX, int dragCenterY, int anchorX, int anchorY, boolean anchored, boolean liveEnabled) {
            this.element = element;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.centerX = centerX;
            this.centerY = centerY;
            this.dragCenterX = dragCenterX;
            this.dragCenterY = dragCenterY;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
            this.anchored = anchored;
            this.liveEnabled = liveEnabled;
        }

        private boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
        }
    }

    /**
     * Preview-space edges of the hotbar and of the status band above it. When showStatus is false,
     * getMainHudBounds fills the band with the hotbar's left and right and puts both its top and
     * bottom at the hotbar top. That zero-height band leaves the unions in buildMainHudPreview
     * unchanged.
     */
    private static final class MainHudBounds {
        private final int hotbarLeft;
        private final int hotbarTop;
        private final int hotbarRight;
        private final int hotbarBottom;
        private final int heartsLeft;
        private final int heartsTop;
        private final int heartsRight;
        private final int heartsBottom;
        private final boolean showStatus;

        private MainHudBounds(int hotbarLeft, int hotbarTop, int hotbarRight, int hotbarBottom, int heartsLeft, int heartsTop, int heartsRight, int heartsBottom, boolean showStatus) {
            this.hotbarLeft = hotbarLeft;
            this.hotbarTop = hotbarTop;
            this.hotbarRight = hotbarRight;
            this.hotbarBottom = hotbarBottom;
            this.heartsLeft = heartsLeft;
            this.heartsTop = heartsTop;
            this.heartsRight = heartsRight;
            this.heartsBottom = heartsBottom;
            this.showStatus = showStatus;
        }
    }

    private final Screen parent;
    private final HeliumConfig config;
    /**
     * Rebuilt from scratch by rebuildPreviewCache. It holds one entry per configurable element, in
     * enum order, and only the element draws and hit tests read it.
     */
    private final List<PreviewRect> previews = new ArrayList<>();
    /**
     * Editor-only visibility, never written to config. Hidden previews are neither drawn nor hit
     * by clicks. The constructor hides the bow and crossbow overlays at the start.
     */
    private final Set<EditableElement> hiddenPreviewElements = EnumSet.noneOf(EditableElement.class);
    private HeliumUiTheme.Palette palette;
    /**
     * Never null. updateButtonState and cycleSelection fall back to MAIN_HUD, which
     * canConfigureElement always accepts.
     */
    private EditableElement selectedElement = EditableElement.MAIN_HUD;
    /**
     * Null while no drag is in progress. Only a left click on a draggable preview sets it, and any
     * mouse release clears it.
     */
    private EditableElement draggedElement;
    /**
     * Preview-space distance from the drag centre to the point that was grabbed. It keeps the
     * element from jumping so that its centre sits under the pointer.
     */
    private double dragOffsetX;
    private double dragOffsetY;
    /**
     * Screen-space drag centre at press time, compared by shouldSnapToDragStart on each drag step.
     */
    private int dragStartCenterX;
    private int dragStartCenterY;
    /**
     * Config offsets at press time, written back when a drag ends near where it began.
     */
    private int dragStartOffsetX;
    private int dragStartOffsetY;
    private int headerX;
    private int headerY;
    private int headerWidth;
    private int inspectorWidth;
    private int inspectorX;
    private int inspectorY;
    private int inspectorHeight;
    private int inspectorViewportY;
    private int inspectorViewportHeight;
    private int inspectorContentHeight;
    private int inspectorScroll;
    private int listX;
    private int listY;
    private int listWidth;
    private int detailX;
    private int detailY;
    private int detailWidth;
    private int detailHeight;
    private int canvasX;
    private int canvasY;
    private int canvasWidth;
    private int canvasHeight;
    private int previewViewportX;
    private int previewViewportY;
    private int previewViewportWidth;
    private int previewViewportHeight;
    private long openedAt;
    /**
     * The -1 and Integer.MIN_VALUE sentinels make the first ensureLayout call lay out again and
     * dirty the cache, even though init has already called layoutEditor.
     */
    private int lastLayoutWidth = -1;
    private int lastLayoutHeight = -1;
    private int lastLayoutInspectorScroll = Integer.MIN_VALUE;
    /**
     * Starts true so the first ensurePreviewCache call builds the list.
     */
    private boolean previewCacheDirty = true;

    private Button doneButton;
    private Button advancedButton;
    private Button resetSelectedButton;
    private Button resetAllButton;
    private Button anchorButton;
    private Button visibilityButton;
    private Button showAllButton;
    private Button liveButton;
    private Button snapButton;
    private Button menuButton;

    /**
     * The config object fetched here is edited in place by every action. Saving happens through
     * HeliumConfigManager.
     */
    public HeliumGuiEditorScreen(Screen parent) {
        super(Component.literal("Global GUI Editor"));
        this.parent = parent;
        this.config = HeliumConfigManager.get();
        this.hiddenPreviewElements.add(EditableElement.BOW_OVERLAY);
        this.hiddenPreviewElements.add(EditableElement.CROSSBOW_OVERLAY);
    }

    @Override
    protected void init() {
        // The palette is resolved again on each init, so a theme change in config shows up the
        // next time the screen initialises.
        palette = HeliumUiUtils.resolveConfiguredPalette(config);
        openedAt = Util.getMillis();
        // Buttons are created with placeholder bounds. layoutEditor, called at the end of init,
        // gives them their real bounds and visibility. The live button's empty label is filled
        // each frame by updateButtonState.
        doneButton = addActionButton("Done", this::onClose);
        advancedButton = addActionButton(HeliumBranding.apply("Helium Menu"), this::openAdvancedOffsets);
        resetSelectedButton = addActionButton("Reset Selected", this::resetSelectedElement);
        resetAllButton = addActionButton("Reset All", this::resetAllLayout);
        anchorButton = addActionButton("", this::cycleSelectedAnchor);
        visibilityButton = addActionButton("", this::toggleSelectedPreviewVisibility);
        showAllButton = addActionButton("Show All", this::showAllPreviews);
        liveButton = addActionButton("", this::toggleSelectedLiveState);
        snapButton = addActionButton("", this::toggleSnapToGrid);
        menuButton = addActionButton("Mod Menu", this::openHeliumMenu);
        layoutEditor();
    }

    /**
     * Wraps a Runnable as a button press handler and registers the button as a renderable widget.
     * The 80 by 22 bounds are placeholders that layoutEditor replaces.
     */
    private Button addActionButton(String label, Runnable action) {
        Button button = Button.builder(
                Component.literal(label),
                widget -> action.run()
        ).bounds(0, 0, 80, BUTTON_HEIGHT).build();
        this.addRenderableWidget(button);
        return button;
    }

    @Override
    public void onClose() {
        // Validation runs before the save so the written file holds values that passed the
        // config's own checks. This path saves at once instead of scheduling, because the screen
        // is being left.
        config.validate();
        HeliumConfigManager.save();
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game from pausing while the editor is open.
        return false;
    }

    /**
     * Clicks are handled in fixed UI coordinates. Layout and cache are brought up to date first,
     * so the hit test holds even if no frame has drawn since the last change. A left click on a
     * preview that no shown widget covers selects it and is consumed. MAIN_HUD and CROSSHAIR can be
     * selected but not dragged.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean focused) {
        MouseButtonEvent uiClick = toFixedUiClick(click);
        ensureLayout();
        ensurePreviewCache();
        // Widgets draw over the previews, so a click on a shown widget is left to the widgets.
        PreviewRect preview = getChildAt(uiClick.x(), uiClick.y()).isPresent() ? null : findPreviewAt(uiClick.x(), uiClick.y());
        if (preview != null && uiClick.button() == 0) {
            if (!canConfigureElement(preview.element)) {
                return false;
            }
            selectedElement = preview.element;
            if (!isDraggableElement(preview.element)) {
                return true;
            }
            draggedElement = preview.element;
            // Worked example: the drag centre is at (300, 200) and the click lands at (310, 195),
            // so the grab offset is (10, -5). Later, with the pointer at (350, 195), mouseDragged
            // asks for a centre of (340, 200).
            dragOffsetX = uiClick.x() - preview.dragCenterX;
            dragOffsetY = uiClick.y() - preview.dragCenterY;
            // The start centre is kept in screen space because applyDrag compares screen-space
            // centres against it.
            dragStartCenterX = mapPreviewXToScreen(preview.dragCenterX);
            dragStartCenterY = mapPreviewYToScreen(preview.dragCenterY);
            // getOffsetX and getOffsetY read the config, so these are the offsets restored on a
            // snap back.
            dragStartOffsetX = getOffsetX(preview.element);
            dragStartOffsetY = getOffsetY(preview.element);
            return true;
        }

        // Clicks on a widget, clicks that miss every preview, and other buttons go to the widgets.
        return super.mouseClicked(uiClick, focused);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent click, double deltaX, double deltaY) {
        // Pointer events reach the screen in window-scaled units and are converted to fixed-UI
        // units before any comparison with preview geometry.
        MouseButtonEvent uiClick = toFixedUiClick(click);
        if (draggedElement != null && uiClick.button() == 0) {
            // The element may have been switched off mid-drag, for example with the L key. That
            // leaves it no longer configurable, so the drag ends here.
            if (!isDraggableElement(draggedElement)) {
                draggedElement = null;
                return false;
            }

            // The previous drag step's setOffset marked the cache dirty. Rebuilding first gives
            // applyDrag centres that reflect the offset just written.
            ensureLayout();
            ensurePreviewCache();
            PreviewRect preview = getPreview(draggedElement);
            // No cached preview means there is nothing to move, so the event is left unconsumed.
            if (preview == null) {
                return false;
            }

            // Pointer position minus grab offset is the requested drag centre in preview space. It
            // is rounded to the nearest whole unit.
            int nextCenterX = Math.round((float) (uiClick.x() - dragOffsetX));
            int nextCenterY = Math.round((float) (uiClick.y() - dragOffsetY));
            applyDrag(draggedElement, preview, nextCenterX, nextCenterY);
            // Drag events arrive many times a second, so the save is scheduled rather than written
            // on each one.
            HeliumConfigManager.scheduleSave();
            return true;
        }

        // Drags not owned by the editor go to the widgets, with the deltas converted into fixed-UI
        // units as well.
        return super.mouseDragged(uiClick, scalePointerDelta(deltaX), scalePointerDelta(deltaY));
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent click) {
        MouseButtonEvent uiClick = toFixedUiClick(click);
        // A release of any mouse button ends a drag in progress. The config is validated after the
        // last offset write.
        if (draggedElement != null) {
            draggedElement = null;
            dragOffsetX = 0.0D;
            dragOffsetY = 0.0D;
            config.validate();
            HeliumConfigManager.scheduleSave();
            return true;
        }

        return super.mouseReleased(uiClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Only the position is converted; scroll amounts pass through unchanged.
        double uiMouseX = toFixedUiX(mouseX);
        double uiMouseY = toFixedUiY(mouseY);
        return super.mouseScrolled(uiMouseX, uiMouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        int keyCode = input.key();
        int modifiers = input.modifiers();
        // Shift reverses Tab cycling and multiplies arrow-key nudges by ten.
        boolean shift = (modifiers & GLFW.GLFW_MOD_SHIFT) != 0;
        // Escape closes the screen, saving through onClose.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        // Tab moves forward through the enum and Shift+Tab moves backward, skipping switched-off
        // elements.
        if (keyCode == GLFW.GLFW_KEY_TAB) {
            cycleSelection(shift ? -1 : 1);
            return true;
        }
        // The R, A, G, M and L shortcuts run the same actions as the buttons. A and G act even
        // though layoutEditor hides the anchor and snap buttons.
        if (keyCode == GLFW.GLFW_KEY_R) {
            resetSelectedElement();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_A) {
            cycleSelectedAnchor();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_G) {
            toggleSnapToGrid();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_M) {
            openHeliumMenu();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_L) {
            toggleSelectedLiveState();
            return true;
        }
        // The four arrow keys nudge in screen-space offset units.
        if (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_RIGHT || keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_DOWN) {
            // Worked example: Shift+Right adds 10 to the stored X offset. If the viewport is twice
            // the screen width, the preview moves 20 fixed-UI units.
            int amount = shift ? 10 : 1;
            if (keyCode == GLFW.GLFW_KEY_LEFT) {
                nudgeSelected(-amount, 0);
            } else if (keyCode == GLFW.GLFW_KEY_RIGHT) {
                nudgeSelected(amount, 0);
            } else if (keyCode == GLFW.GLFW_KEY_UP) {
                nudgeSelected(0, -amount);
            } else {
                nudgeSelected(0, amount);
            }

            return true;
        }
        return super.keyPressed(input);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // Mouse coordinates are converted once so that hover tests and widget rendering use the
        // same fixed-UI units as the layout.
        int uiMouseX = toFixedUiMouseX(mouseX);
        int uiMouseY = toFixedUiMouseY(mouseY);

        // Layout runs first because it can dirty the cache. updateButtonState may move the
        // selection away from a switched-off element. The cache is rebuilt last, so drawing sees
        // all three results.
        ensureLayout();
        updateButtonState();
        ensurePreviewCache();
        // The scale push is paired with a pop in finally, so the pose stack stays balanced even if
        // a draw call throws.
        pushFixedUiScale(context);
        try {
            drawBackdrop(context);
            drawCanvasGuides(context);

            // Previews are drawn before the header, the inspector and the widgets, so the widgets
            // paint over them. This matches mouseClicked, where a click on a shown widget takes
            // priority over any preview under it.
            for (PreviewRect preview : previews) {
                drawPreview(context, preview, uiMouseX, uiMouseY);
            }

            drawHeader(context);
            drawInspector(context, uiMouseX, uiMouseY);
            super.extractRenderState(context, uiMouseX, uiMouseY, delta);
        } finally {
            popFixedUiScale(context);
        }
    }

    /**
     * A new fixed-UI size or inspector scroll reruns layoutEditor and dirties the cache, because
     * every preview coordinate depends on the viewport. For example, resizing the window changes
     * getFixedUiWidth, and the next input event or frame lays out again.
     */
    private void ensureLayout() {
        int uiWidth = getFixedUiWidth();
        int uiHeight = getFixedUiHeight();
        if (lastLayoutWidth == uiWidth
                && lastLayoutHeight == uiHeight
                && lastLayoutInspectorScroll == inspectorScroll) {
            return;
        }

        layoutEditor();
        lastLayoutWidth = uiWidth;
        lastLayoutHeight = uiHeight;
        lastLayoutInspectorScroll = inspectorScroll;
        previewCacheDirty = true;
    }

    /**
     * Lazy rebuild: setters only set the flag, and this rebuilds at most once per dirty period.
     */
    private void ensurePreviewCache() {
        if (!previewCacheDirty) {
            return;
        }

        rebuildPreviewCache();
        previewCacheDirty = false;
    }

    /**
     * Recomputes the header position, the canvas, the preview viewport and the bounds and
     * visibility of every button from the current fixed-UI size. It stores results in fields and
     * returns nothing.
     */
    private void layoutEditor() {
        int uiWidth = getFixedUiWidth();
        int uiHeight = getFixedUiHeight();
        headerX = uiWidth / 2;
        headerY = 8;
        // The header is given at least 220 units even on very narrow layouts.
        headerWidth = Math.max(220, uiWidth - OUTER_MARGIN * 2);

        // The canvas, and so the preview viewport, covers the whole fixed-UI area.
        canvasX = 0;
        canvasY = 0;
        canvasWidth = uiWidth;
        canvasHeight = uiHeight;
        layoutPreviewViewport();

        // The inspector, list and detail regions get zero size in this layout.
        inspectorX = 0;
        inspectorY = 0;
        inspectorWidth = 0;
        inspectorHeight = 0;
        inspectorViewportY = 0;
        inspectorViewportHeight = 0;
        inspectorContentHeight = 0;
        listX = 0;
        listY = 0;
        listWidth = 0;

        int menuWidth = 144;
        int menuHeight = 22;
        // Worked example at 960 by 540: 540 - 16 - 22 - 12 = 490 for the bottom button row.
        int controlButtonY = uiHeight - OUTER_MARGIN - 22 - SECTION_GAP;
        // On very short layouts the menu button stays at least 6 units from the top. At height 40
        // the row is at -10, but the menu sits at 6.
        int menuButtonY = Math.max(6, controlButtonY);
        detailWidth = 0;
        detailHeight = 0;
        detailX = 0;
        detailY = 0;

        int resetWidth = 96;
        int liveWidth = 96;
        int doneWidth = 96;
        int buttonGap = 8;
        // Done is right-aligned within the margin, and Live sits 8 units to its left. At width 960
        // that gives Done at 848 and Live at 744; Reset stays at 16.
        int doneX = uiWidth - OUTER_MARGIN - doneWidth;
        int liveX = doneX - buttonGap - liveWidth;
        int resetX = OUTER_MARGIN;
        int buttonY = controlButtonY;
        // The menu button is centred: at width 960, 480 - 72 = 408.
        int menuX = (uiWidth / 2) - (menuWidth / 2);

        setButtonBounds(resetSelectedButton, resetX, buttonY, resetWidth, 22);
        setButtonBounds(liveButton, liveX, buttonY, liveWidth, 22);
        setButtonBounds(doneButton, doneX, buttonY, doneWidth, 22);
        setButtonBounds(menuButton, menuX, menuButtonY, menuWidth, menuHeight);

        // Four buttons are shown. The other six are hidden, and setButtonVisible also deactivates
        // them.
        setButtonVisible(resetSelectedButton, true);
        setButtonVisible(liveButton, true);
        setButtonVisible(menuButton, true);
        setButtonVisible(doneButton, true);
        setButtonVisible(advancedButton, false);
        setButtonVisible(resetAllButton, false);
        setButtonVisible(anchorButton, false);
        setButtonVisible(visibilityButton, false);
        setButtonVisible(showAllButton, false);
        setButtonVisible(snapButton, false);
    }

    /**
     * Width and height are kept at 1 or more, so the map and scale helpers never divide by zero.
     */
    private void layoutPreviewViewport() {
        previewViewportX = canvasX;
        previewViewportY = canvasY;
        previewViewportWidth = Math.max(1, canvasWidth);
        previewViewportHeight = Math.max(1, canvasHeight);
    }

    private void updateButtonState() {
        // If the selected element was switched off, its preview is gone, so the selection moves to
        // MAIN_HUD, which is always configurable.
        if (!canConfigureElement(selectedElement)) {
            selectedElement = EditableElement.MAIN_HUD;
        }

        // MAIN_HUD cannot be switched off, so the live button shows "Always On" and is inactive
        // for it. For other elements the label names the action a press would take.
        boolean canToggleLive = canToggleLiveState(selectedElement);
        liveButton.active = canToggleLive;
        liveButton.setMessage(Component.literal(canToggleLive
                ? (isLiveEnabled(selectedElement) ? "Turn Off" : "Turn On")
                : "Always On"));
        resetSelectedButton.active = true;
        resetSelectedButton.setMessage(Component.literal("Reset"));
        boolean hideMenuButton = draggedElement == EditableElement.MAIN_HUD;
        menuButton.visible = !hideMenuButton;
        menuButton.active = !hideMenuButton;
        menuButton.setMessage(Component.literal("Mod Menu"));
    }

    /**
     * Discards the previous list and builds one preview per configurable element, in enum order.
     * Switched-off elements are skipped, and MAIN_HUD uses its own two-part builder.
     */
    private void rebuildPreviewCache() {
        previews.clear();
        for (EditableElement element : EditableElement.values()) {
            if (!canConfigureElement(element)) {
                continue;
            }
            previews.add(element == EditableElement.MAIN_HUD ? buildMainHudPreview() : buildPreview(element));
        }
    }

    /**
     * Works out the size, anchor and offset in screen space, then maps the result into preview
     * space. Worked example: screen width 480, viewport 960, a widget 60 wide with anchor centre
     * 42 and offset 0. Its screen centre is 42, its preview centre 84, its preview width 120 and x
     * = 84 - 60 = 24.
     */
    private PreviewRect buildPreview(EditableElement element) {
        int actualWidth = getPreviewWidth(element);
        int actualHeight = getPreviewHeight(element);
        int anchorX = getAnchorCenterX(element, actualWidth, actualHeight);
        int anchorY = getAnchorCenterY(element, actualWidth, actualHeight);
        // Clamping here only affects the drawn position. An out-of-range offset in config still
        // draws inside the screen, but the config itself is not changed.
        int offsetX = clampPreviewOffsetX(element, getOffsetX(element), actualWidth, actualHeight);
        int offsetY = clampPreviewOffsetY(element, getOffsetY(element), actualWidth, actualHeight);
        int centerX = anchorX + offsetX;
        int centerY = anchorY + offsetY;
        int previewWidth = scaleScreenWidthToPreview(actualWidth);
        int previewHeight = scaleScreenHeightToPreview(actualHeight);
        int previewCenterX = mapScreenXToPreview(centerX);
        int previewCenterY = mapScreenYToPreview(centerY);
        return new PreviewRect(
                element,
                previewCenterX - previewWidth / 2,
                previewCenterY - previewHeight / 2,
                previewWidth,
                previewHeight,
                previewCenterX,
                previewCenterY,
                previewCenterX,
                previewCenterY,
                mapScreenXToPreview(anchorX),
                mapScreenYToPreview(anchorY),
                supportsAnchor(element),
                isLiveEnabled(element)
        );
    }

    /**
     * The box is the union of the hotbar and, when shown, the status band. Worked example: band
     * top 231 and hotbar bottom 270 give a 39-unit-tall box when no scaling applies.
     */
    private PreviewRect buildMainHudPreview() {
        MainHudBounds bounds = getMainHudBounds();
        int left = Math.min(bounds.hotbarLeft, bounds.heartsLeft);
        // Without the status band the hearts fields carry no height, so only the hotbar top
        // counts.
        int top = bounds.showStatus ? Math.min(bounds.heartsTop, bounds.hotbarTop) : bounds.hotbarTop;
        int right = Math.max(bounds.hotbarRight, bounds.heartsRight);
        int bottom = Math.max(bounds.hotbarBottom, bounds.heartsBottom);
        // The drag centre is the hotbar's centre rather than the centre of the union box.
        int hotbarCenterX = (bounds.hotbarLeft + bounds.hotbarRight) / 2;
        int hotbarCenterY = (bounds.hotbarTop + bounds.hotbarBottom) / 2;
        return new PreviewRect(
                EditableElement.MAIN_HUD,
                left,
                top,
                Math.max(1, right - left),
                Math.max(1, bottom - top),
                (left + right) / 2,
                (top + bottom) / 2,
                hotbarCenterX,
                hotbarCenterY,
                mapScreenXToPreview(getMainHudBaseCenterX()),
                mapScreenYToPreview(getMainHudBaseCenterY()),
                false,
                true
        );
    }

    /**
     * Screen-space width, from fixed metrics run through HeliumUiUtils.scaleMetric. The stat
     * widgets ask HeliumClientStatsHud for their own width.
     */
    private int getPreviewWidth(EditableElement element) {
        int preferred = switch (element) {
            case MAIN_HUD -> MAIN_HUD_HOTBAR_WIDTH;
            case CROSSHAIR -> HeliumUiUtils.scaleMetric(84, config);
            case QUICK_BAR -> HeliumUiUtils.scaleMetric(236, config);
            // The combat HUD is at least its configured minimum width plus padding on both sides.
            case COMBAT_HUD -> Math.max(
                    HeliumUiUtils.scaleMetric(150, config),
                    config.combatHudMinWidth + config.combatHudPadding * 2
            );
            case FPS_HUD, CPS_HUD, MS_HUD, XYZ_HUD, KEYS_HUD, SESSION_HUD -> HeliumClientStatsHud.getWidgetWidth(minecraft, toHudWidget(element));
            case BOW_OVERLAY -> HeliumUiUtils.scaleMetric(170, config);
            case CROSSBOW_OVERLAY -> HeliumUiUtils.scaleMetric(210, config);
        };
        // The result is kept between 24 and the screen width minus 24. Worked example: on a
        // 300-wide screen a preferred 400 becomes 276. On a 40-wide screen every element becomes
        // 24 wide.
        return Math.max(24, Math.min(preferred, Math.max(24, getPreviewScreenWidth() - 24)));
    }

    private int getPreviewHeight(EditableElement element) {
        int preferred = switch (element) {
            // Before the clamp below, this is 39 with the status band or 22 without. The clamp
            // raises 22 to 24.
            case MAIN_HUD -> shouldShowMainHudStatusBand() ? MAIN_HUD_WITH_HEARTS_HEIGHT : MAIN_HUD_HOTBAR_HEIGHT;
            case CROSSHAIR -> HeliumUiUtils.scaleMetric(84, config);
            case QUICK_BAR -> HeliumUiUtils.scaleMetric(86, config);
            // Padding on both sides, plus three text lines with spacing between them, plus the bar
            // when shown. Worked example with line height 9, spacing 2, padding 6, bar gap 4 and
            // bar height 5: 12 + (3 * 11 - 2) + 9 = 52. That is then compared with the scaled 54.
            case COMBAT_HUD -> Math.max(
                    HeliumUiUtils.scaleMetric(54, config),
                    config.combatHudPadding * 2
                            + (3 * ((font == null ? 9 : font.lineHeight) + config.combatHudLineSpacing) - config.combatHudLineSpacing)
                            + (config.combatHudShowBar ? config.combatHudBarGap + config.combatHudBarHeight : 0)
            );
            case FPS_HUD, CPS_HUD, MS_HUD, XYZ_HUD, KEYS_HUD, SESSION_HUD -> HeliumClientStatsHud.getWidgetHeight(toHudWidget(element));
            case BOW_OVERLAY -> HeliumUiUtils.scaleMetric(170, config);
            case CROSSBOW_OVERLAY -> HeliumUiUtils.scaleMetric(210, config);
        };
        // Same range rule as the width, against the screen height.
        return Math.max(24, Math.min(preferred, Math.max(24, getPreviewScreenHeight() - 24)));
    }

    /**
     * Linear search of the cache. It returns null when the element has no preview, for example
     * when it is switched off.
     */
    private PreviewRect getPreview(EditableElement element) {
        for (PreviewRect preview : previews) {
            if (preview.element == element) {
                return preview;
            }
        }

        return null;
    }

    /**
     * Walks the list backwards, so the preview drawn last, which is on top, wins where shapes
     * overlap.
     */
    private PreviewRect findPreviewAt(double mouseX, double mouseY) {
        for (int i = previews.size() - 1; i >= 0; i--) {
            PreviewRect preview = previews.get(i);
            if (isPreviewHidden(preview.element)) {
                continue;
            }
            if (!canConfigureElement(preview.element)) {
                continue;
            }
            if (isPointInPreview(preview, mouseX, mouseY, preview.element == selectedElement)) {
                return preview;
            }
        }

        return null;
    }

    /**
     * Tests the shape the matching draw method paints, not just the bounding box. A click through
     * a gap in the crosshair or the bow frame therefore misses. The rounded radii follow the drawn
     * radii.
     */
    private boolean isPointInPreview(PreviewRect preview, double mouseX, double mouseY, boolean selected) {
        return switch (preview.element) {
            case MAIN_HUD -> selected && !preview.liveEnabled
                    ? containsRoundedRect(mouseX, mouseY, preview.x, preview.y, preview.x + preview.width, preview.y + preview.height, 14)
                    : isPointInMainHudPreview(preview, mouseX, mouseY);
            case CROSSHAIR -> isPointInCrosshairPreview(preview, mouseX, mouseY);
            case QUICK_BAR -> containsRoundedRect(mouseX, mouseY, preview.x, preview.y, preview.x + preview.width, preview.y + preview.height, 13);
            case COMBAT_HUD -> containsRoundedRect(mouseX, mouseY, preview.x, preview.y, preview.x + preview.width, preview.y + preview.height, 13);
            case FPS_HUD, CPS_HUD, MS_HUD, XYZ_HUD, KEYS_HUD, SESSION_HUD -> containsRoundedRect(mouseX, mouseY, preview.x, preview.y, preview.x + preview.width, preview.y + preview.height, 8);
            case BOW_OVERLAY -> isPointInBowPreview(preview, mouseX, mouseY);
            case CROSSBOW_OVERLAY -> isPointInCrossbowPreview(preview, mouseX, mouseY);
        };
    }

    /**
     * Recomputes the bounds instead of reading the cached box, and tests the status band and the
     * hotbar separately. A click in the 8-unit gap between them selects nothing.
     */
    private boolean isPointInMainHudPreview(PreviewRect preview, double mouseX, double mouseY) {
        MainHudBounds bounds = getMainHudBounds();
        if (bounds.showStatus
                && containsRoundedRect(mouseX, mouseY, bounds.heartsLeft, bounds.heartsTop, bounds.heartsRight, bounds.heartsBottom, 3)) {
            return true;
        }

        return containsRoundedRect(mouseX, mouseY, bounds.hotbarLeft, bounds.hotbarTop, bounds.hotbarRight, bounds.hotbarBottom, 10);
    }

    /**
     * Worked example with the centre at (100, 100): the left arm covers x 80 to 94 and y 99 to
     * 102, and the centre dot covers 98 to 103. These numbers must stay in step with
     * drawCrosshairPreview.
     */
    private boolean isPointInCrosshairPreview(PreviewRect preview, double mouseX, double mouseY) {
        int centerX = preview.centerX;
        int centerY = preview.centerY;
        int gap = 6;
        int length = 14;
        int thickness = 2;
        return containsRect(mouseX, mouseY, centerX - gap - length, centerY - thickness / 2, centerX - gap, centerY + thickness / 2 + 1)
                || containsRect(mouseX, mouseY, centerX + gap, centerY - thickness / 2, centerX + gap + length, centerY + thickness / 2 + 1)
                || containsRect(mouseX, mouseY, centerX - thickness / 2, centerY - gap - length, centerX + thickness / 2 + 1, centerY - gap)
                || containsRect(mouseX, mouseY, centerX - thickness / 2, centerY + gap, centerX + thickness / 2 + 1, centerY + gap + length)
                || containsRoundedRect(mouseX, mouseY, centerX - 2, centerY - 2, centerX + 3, centerY + 3, 2);
    }

    /**
     * Four corner brackets inset 8 units, a cross 20 units long at the centre, and a strip 10 to
     * 16 units above the bottom edge inset 24 from the sides. This matches the geometry
     * drawBowPreview paints.
     */
    private boolean isPointInBowPreview(PreviewRect preview, double mouseX, double mouseY) {
        int x1 = preview.x;
        int y1 = preview.y;
        int x2 = preview.x + preview.width;
        int y2 = preview.y + preview.height;
        return containsCorner(mouseX, mouseY, x1 + 8, y1 + 8, 18, 2, true, true)
                || containsCorner(mouseX, mouseY, x2 - 8, y1 + 8, 18, 2, false, true)
                || containsCorner(mouseX, mouseY, x1 + 8, y2 - 8, 18, 2, true, false)
                || containsCorner(mouseX, mouseY, x2 - 8, y2 - 8, 18, 2, false, false)
                || containsRect(mouseX, mouseY, preview.centerX - 1, preview.centerY - 10, preview.centerX + 1, preview.centerY + 10)
                || containsRect(mouseX, mouseY, preview.centerX - 10, preview.centerY - 1, preview.centerX + 10, preview.centerY + 1)
                || containsRoundedRect(mouseX, mouseY, preview.x + 24, preview.y + preview.height - 16, preview.x + preview.width - 24, preview.y + preview.height - 10, 4);
    }

    /**
     * The centre lines are inset 22 from the edges, a 2-unit inner frame sits 18 to 20 units in,
     * and a side strip runs 12 to 16 units from the right edge. This is the same geometry
     * drawCrossbowPreview paints.
     */
    private boolean isPointInCrossbowPreview(PreviewRect preview, double mouseX, double mouseY) {
        int x1 = preview.x;
        int y1 = preview.y;
        int x2 = preview.x + preview.width;
        int y2 = preview.y + preview.height;
        return containsRoundedRect(mouseX, mouseY, preview.centerX - 1, y1 + 22, preview.centerX + 1, y2 - 22, 1)
                || containsRoundedRect(mouseX, mouseY, x1 + 22, preview.centerY - 1, x2 - 22, preview.centerY + 1, 1)
                || containsRoundedRect(mouseX, mouseY, x1 + 18, y1 + 18, x2 - 18, y1 + 20, 2)
                || containsRoundedRect(mouseX, mouseY, x1 + 18, y2 - 20, x2 - 18, y2 - 18, 2)
                || containsRoundedRect(mouseX, mouseY, x1 + 18, y1 + 18, x1 + 20, y2 - 18, 2)
                || containsRoundedRect(mouseX, mouseY, x2 - 20, y1 + 18, x2 - 18, y2 - 18, 2)
                || containsRoundedRect(mouseX, mouseY, x2 - 16, preview.y + 32, x2 - 12, y2 - 32, 3);
    }

    /**
     * Tests an L made of two bars that start at (x, y) and run length units right or left and down
     * or up. Worked example: left, top, x = y = 108, length 18, thickness 2 gives a horizontal bar
     * over x 108 to 126 and y 107 to 110, and a vertical bar over x 107 to 110 and y 108 to 126.
     */
    private boolean containsCorner(double mouseX, double mouseY, int x, int y, int length, int thickness, boolean left, boolean top) {
        int dx = left ? 1 : -1;
        int dy = top ? 1 : -1;
        int xEnd = x + dx * length;
        int yEnd = y + dy * length;
        return containsRect(mouseX, mouseY, Math.min(x, xEnd), y - thickness / 2, Math.max(x, xEnd), y + thickness / 2 + 1)
                || containsRect(mouseX, mouseY, x - thickness / 2, Math.min(y, yEnd), x + thickness / 2 + 1, Math.max(y, yEnd));
    }

    /**
     * Corners may be given in any order. Edges are inclusive on every side, so the right and
     * bottom edges count as hits.
     */
    private boolean containsRect(double mouseX, double mouseY, int x1, int y1, int x2, int y2) {
        int left = Math.min(x1, x2);
        int right = Math.max(x1, x2);
        int top = Math.min(y1, y2);
        int bottom = Math.max(y1, y2);
        return mouseX >= left && mouseX <= right && mouseY >= top && mouseY <= bottom;
    }

    /**
     * The point must fall inside the box and, near a corner, within radius of the inner rectangle.
     * Points in the cut-away corners therefore miss.
     */
    private boolean containsRoundedRect(double mouseX, double mouseY, int x1, int y1, int x2, int y2, int radius) {
        int left = Math.min(x1, x2);
        int right = Math.max(x1, x2);
        int top = Math.min(y1, y2);
        int bottom = Math.max(y1, y2);
        if (!containsRect(mouseX, mouseY, left, top, right, bottom)) {
            return false;
        }

        // The radius is capped at half the shorter side. Worked example: a 20 by 6 box with radius
        // 13 uses min(13, min(10, 3)) = 3.
        int clampedRadius = Math.max(0, Math.min(radius, Math.min((right - left) / 2, (bottom - top) / 2)));
        // A box 1 unit thick or less gets radius 0 and is tested as a plain rectangle.
        if (clampedRadius == 0) {
            return true;
        }

        double innerLeft = left + clampedRadius;
        double innerRight = right - clampedRadius;
        double innerTop = top + clampedRadius;
        double innerBottom = bottom - clampedRadius;
        // Nearest point of the inner rectangle to the pointer. Its distance is zero anywhere
        // except in a corner zone.
        double nearestX = Math.max(innerLeft, Math.min(mouseX, innerRight));
        double nearestY = Math.max(innerTop, Math.min(mouseY, innerBottom));
        double dx = mouseX - nearestX;
        double dy = mouseY - nearestY;
        return (dx * dx + dy * dy) <= (double) clampedRadius * clampedRadius;
    }

    private EditableElement getListElementAt(double mouseX, double mouseY) {
        for (int i = 0; i < EditableElement.values().length; i++) {
            int rowY = listY + i * LIST_ROW_HEIGHT;
            if (mouseX >= listX && mouseX <= listX + listWidth && mouseY >= rowY && mouseY <= rowY + LIST_ROW_HEIGHT - 4) {
                EditableElement element = EditableElement.values()[i];
                return canConfigureElement(element) ? element : null;
            }
        }

        return null;
    }

    /**
     * Paints a dark gradient only when no world is loaded. In a world, the game view shows behind
     * the previews.
     */
    private void drawBackdrop(GuiGraphicsExtractor context) {
        int uiWidth = getFixedUiWidth();
        int uiHeight = getFixedUiHeight();
        if (minecraft == null || minecraft.level == null) {
            context.fillGradient(0, 0, uiWidth, uiHeight, 0xFF0B1017, 0xFF03060C);
        }

    }

    /**
     * Drawing nothing here leaves the game view visible behind the previews; drawBackdrop covers
     * the case with no world.
     */
    @Override
    public void extractBackground(GuiGraphicsExtractor context, int mouseX, int mouseY, float deltaTicks) {
    }

    private void drawCanvasGuides(GuiGraphicsExtractor context) {
    }

    private void drawHeader(GuiGraphicsExtractor context) {
        // The title is clipped to the header width minus 80, with at least 120. At width 960 that
        // is 928 - 80 = 848.
        String text = clipText("Global GUI Editor", Math.max(120, headerWidth - 80));
        int width = font.width(text);
        context.text(font, Component.literal(text), headerX - width / 2, headerY, HeliumUiUtils.applyAlpha(palette.textMuted, 0.85F));
    }

    private void drawInspector(GuiGraphicsExtractor context, int mouseX, int mouseY) {
    }

    private void drawPreview(GuiGraphicsExtractor context, PreviewRect preview, int mouseX, int mouseY) {
        // Hidden previews draw nothing at all: no anchor guide and no selection bounds.
        if (isPreviewHidden(preview.element)) {
            return;
        }

        boolean selected = preview.element == selectedElement;
        // Hover uses the same shape test as clicking, so the highlight matches what a click would
        // hit.
        boolean hovered = isPointInPreview(preview, mouseX, mouseY, selected);
        boolean showGhost = selected && !preview.liveEnabled;
        int accent = getElementAccent(preview.element);
        // Selected previews get the accent lightened toward white. Hovered ones get the plain
        // accent, and all others get the panel border tinted 18 percent toward the accent.
        int border = selected
                ? HeliumUiUtils.lerpColor(accent, 0xFFFFFFFF, 0.14F)
                : hovered
                ? accent
                : HeliumUiUtils.lerpColor(palette.panelBorder, accent, 0.18F);

        // The guide runs horizontally along the anchor row to the centre's column, then vertically
        // to the centre. Each fill adds 1 to its far end so the end unit is covered.
        if (selected && preview.anchored) {
            int lineColor = HeliumUiUtils.applyAlpha(accent, selected ? 0.45F : 0.22F);
            context.fill(Math.min(preview.anchorX, preview.centerX), preview.anchorY, Math.max(preview.anchorX, preview.centerX) + 1, preview.anchorY + 1, lineColor);
            context.fill(preview.centerX, Math.min(preview.anchorY, preview.centerY), preview.centerX + 1, Math.max(preview.anchorY, preview.centerY) + 1, lineColor);
            drawAnchorMarker(context, preview.anchorX, preview.anchorY, accent, selected);
        }

        if (showGhost) {
            switch (preview.element) {
                case MAIN_HUD -> drawMainHudPreview(context, preview, border, selected, hovered);
                case CROSSHAIR -> drawCrosshairPreview(context, preview, border, selected);
                case QUICK_BAR -> drawQuickBarPreview(context, preview, border, selected);
                case COMBAT_HUD -> drawCombatHudPreview(context, preview, border, selected);
                case FPS_HUD, CPS_HUD, MS_HUD, XYZ_HUD, KEYS_HUD, SESSION_HUD -> drawHudWidgetPreview(context, preview, selected);
                case BOW_OVERLAY -> drawBowPreview(context, preview, border, selected);
                case CROSSBOW_OVERLAY -> drawCrossbowPreview(context, preview, border, selected);
            }
        }

        // Selection bounds are drawn last so they sit above the rest of the preview.
        if (selected) {
            drawSelectionBounds(context, preview, accent);
        }
    }

    private void drawMainHudPreview(GuiGraphicsExtractor context, PreviewRect preview, int border, boolean selected, boolean hovered) {
        // The fill is slightly more opaque when hovered or selected.
        int fill = hovered || selected ? 0xAA101921 : 0x9010181F;
        HeliumUiUtils.fillRoundedRect(context, preview.x - 2, preview.y - 2, preview.x + preview.width + 2, preview.y + preview.height + 2, border, 16);
        HeliumUiUtils.fillRoundedGradient(context, preview.x, preview.y, preview.x + preview.width, preview.y + preview.height,
                fill,
                0xAA0C1218,
                14);

        int heartsY = preview.y + 12;
        // Ten hearts sit 16 units apart starting 12 units in, each a 10-unit tile with a brighter
        // 6-unit core.
        for (int i = 0; i < 10; i++) {
            int hx = preview.x + 12 + i * 16;
            HeliumUiUtils.fillRoundedRect(context, hx, heartsY, hx + 10, heartsY + 10, 0xFF5B1D2A, 4);
            context.fill(hx + 2, heartsY + 2, hx + 8, heartsY + 8, 0xFFFF667A);
        }

        int hotbarX = preview.x + 10;
        int hotbarY = preview.y + preview.height - 28;
        // Nine equal slots share the hotbar width. A 364-wide preview gives (364 - 20) / 9 = 38
        // per slot, and slot index 4, the middle one, is highlighted.
        int slotWidth = (preview.width - 20) / 9;
        HeliumUiUtils.fillRoundedRect(context, hotbarX, hotbarY, hotbarX + preview.width - 20, hotbarY + 18, 0xCC111822, 10);
        for (int i = 0; i < 9; i++) {
            int slotX = hotbarX + i * slotWidth;
            int slotColor = i == 4 ? 0x66FFFFFF : 0x22000000;
            context.fill(slotX + 1, hotbarY + 1, slotX + slotWidth - 1, hotbarY + 17, slotColor);
        }

    }

    /**
     * Uses the same arm gap, length and thickness as isPointInCrosshairPreview, so clicks land on
     * what is drawn.
     */
    private void drawCrosshairPreview(GuiGraphicsExtractor context, PreviewRect preview, int border, boolean selected) {
        int cx = preview.centerX;
        int cy = preview.centerY;
        int gap = 6;
        int length = 14;
        int thickness = 2;
        context.fill(cx - gap - length, cy - thickness / 2, cx - gap, cy + thickness / 2 + 1, border);
        context.fill(cx + gap, cy - thickness / 2, cx + gap + length, cy + thickness / 2 + 1, border);
        context.fill(cx - thickness / 2, cy - gap - length, cx + thickness / 2 + 1, cy - gap, border);
        context.fill(cx - thickness / 2, cy + gap, cx + thickness / 2 + 1, cy + gap + length, border);
        HeliumUiUtils.fillRoundedRect(context, cx - 2, cy - 2, cx + 3, cy + 3, 0xFFFFFFFF, 2);

        if (selected) {
            HeliumUiUtils.fillRoundedRect(context, preview.x, preview.y, preview.x + preview.width, preview.y + preview.height, 0x12000000, 20);
        }

    }

    private void drawQuickBarPreview(GuiGraphicsExtractor context, PreviewRect preview, int border, boolean selected) {
        drawCardFrame(context, preview, border, selected);
        // Three sample rows 23 units apart, each with a state chip. The first shows ON and the
        // rest TEMP.
        String[] labels = {"Crosshair", "Hotbar", "Hearts"};
        for (int i = 0; i < labels.length; i++) {
            int rowY = preview.y + 10 + i * 23;
            HeliumUiUtils.fillRoundedGradient(context, preview.x + 10, rowY, preview.x + preview.width - 10, rowY + 18, 0xFF1C2630, 0xFF111821, 10);
            HeliumUiUtils.fillRoundedRect(context, preview.x + 16, rowY + 4, preview.x + 20, rowY + 14, border, 2);
            context.text(font, Component.literal(labels[i]), preview.x + 28, rowY + 5, palette.textPrimary);
            drawChip(context, preview.x + preview.width - 58, rowY + 2, 42, 14, i == 0 ? "ON" : "TEMP", i == 0 ? palette.accentBright : palette.textMuted, i == 0);
        }

    }

    private void drawCombatHudPreview(GuiGraphicsExtractor context, PreviewRect preview, int border, boolean selected) {
        drawCardFrame(context, preview, border, selected);
        int textX = preview.x + 12;
        int textY = preview.y + 10;
        context.text(font, Component.literal("Attack: Maximum"), textX, textY, palette.textPrimary);
        context.text(font, Component.literal("Damage: 8.4 (Crit: 12.6)"), textX, textY + 12, palette.textMuted);
        context.text(font, Component.literal("Cooldown: 100%"), textX, textY + 24, palette.textMuted);

        int barX = preview.x + 12;
        int barY = preview.y + preview.height - 12;
        int barWidth = preview.width - 24;
        HeliumUiUtils.fillRoundedRect(context, barX, barY, barX + barWidth, barY + 5, 0xFF1B2730, 3);
        // The bar is filled to 78 percent of its width: a 150-wide preview has a 126-wide bar and
        // 98 units filled.
        HeliumUiUtils.fillRoundedGradient(context, barX, barY, barX + Math.round(barWidth * 0.78F), barY + 5,
                HeliumUiUtils.lerpColor(border, 0xFFFFFFFF, 0.25F), border, 3);

    }

    private void drawHudWidgetPreview(GuiGraphicsExtractor context, PreviewRect preview, boolean selected) {
        // Non-stat elements map to null and draw nothing here.
        HeliumClientStatsHud.WidgetType widgetType = toHudWidget(preview.element);
        if (widgetType == null) {
            return;
        }

        HeliumClientStatsHud.drawWidget(
                context,
                minecraft,
                palette,
                preview.x,
                preview.y,
                preview.width,
                preview.height,
                widgetType,
                selected,
                1.0F
        );
    }

    private void drawBowPreview(GuiGraphicsExtractor context, PreviewRect preview, int border, boolean selected) {
        int x1 = preview.x;
        int y1 = preview.y;
        int x2 = preview.x + preview.width;
        int y2 = preview.y + preview.height;
        // Selected bow previews get a faint halo 2 units outside the box.
        if (selected) {
            HeliumUiUtils.fillRoundedRect(context, x1 - 2, y1 - 2, x2 + 2, y2 + 2, 0x18111A23, 18);
        }

        drawCorner(context, x1 + 8, y1 + 8, 18, 2, border, true, true);
        drawCorner(context, x2 - 8, y1 + 8, 18, 2, border, false, true);
        drawCorner(context, x1 + 8, y2 - 8, 18, 2, border, true, false);
        drawCorner(context, x2 - 8, y2 - 8, 18, 2, border, false, false);
        context.fill(preview.centerX - 1, preview.centerY - 10, preview.centerX + 1, preview.centerY + 10, border);
        context.fill(preview.centerX - 10, preview.centerY - 1, preview.centerX + 10, preview.centerY + 1, border);
        HeliumUiUtils.fillRoundedRect(context, preview.x + 24, preview.y + preview.height - 16, preview.x + preview.width - 24, preview.y + preview.height - 10, 0x66121A23, 4);
        // The bright fill stops 50 units from the right while the track stops at 24, leaving part
        // of the track empty.
        HeliumUiUtils.fillRoundedGradient(context, preview.x + 24, preview.y + preview.height - 16, preview.x + preview.width - 50, preview.y + preview.height - 10,
                HeliumUiUtils.lerpColor(border, 0xFFFFFFFF, 0.22F), border, 4);

    }

    private void drawCrossbowPreview(GuiGraphicsExtractor context, PreviewRect preview, int border, boolean selected) {
        int x1 = preview.x;
        int y1 = preview.y;
        int x2 = preview.x + preview.width;
        int y2 = preview.y + preview.height;
        if (selected) {
            HeliumUiUtils.fillRoundedRect(context, x1 - 2, y1 - 2, x2 + 2, y2 + 2, 0x18111A23, 18);
        }

        HeliumUiUtils.fillRoundedRect(context, preview.centerX - 1, y1 + 22, preview.centerX + 1, y2 - 22, border, 1);
        HeliumUiUtils.fillRoundedRect(context, x1 + 22, preview.centerY - 1, x2 - 22, preview.centerY + 1, border, 1);
        HeliumUiUtils.fillRoundedRect(context, x1 + 18, y1 + 18, x2 - 18, y1 + 20, border, 2);
        HeliumUiUtils.fillRoundedRect(context, x1 + 18, y2 - 20, x2 - 18, y2 - 18, border, 2);
        HeliumUiUtils.fillRoundedRect(context, x1 + 18, y1 + 18, x1 + 20, y2 - 18, border, 2);
        HeliumUiUtils.fillRoundedRect(context, x2 - 20, y1 + 18, x2 - 18, y2 - 18, border, 2);
        HeliumUiUtils.fillRoundedRect(context, x2 - 16, preview.y + 32, x2 - 12, y2 - 32, 0x66202F3B, 3);
        // The side gauge fill starts 30 units lower than its track, at y + 62 against y + 32.
        HeliumUiUtils.fillRoundedGradient(context, x2 - 16, preview.y + 62, x2 - 12, y2 - 32, HeliumUiUtils.lerpColor(border, 0xFFFFFFFF, 0.25F), border, 3);

    }

    private void drawPreviewChip(GuiGraphicsExtractor context, PreviewRect preview, boolean selected, boolean hovered) {
        String label = preview.element.label;
        int width = font.width(label) + 52;
        int chipX = preview.x + Math.max(4, (preview.width - width) / 2);
        int chipY = preview.y - 20;
        int top = selected ? HeliumUiUtils.lerpColor(getElementAccent(preview.element), 0xFFFFFFFF, 0.10F) : 0xEE19212A;
        int bottom = selected ? HeliumUiUtils.lerpColor(getElementAccent(preview.element), 0xFF111821, 0.10F) : 0xEE111821;
        HeliumUiUtils.fillRoundedGradient(context, chipX, chipY, chipX + width, chipY + 16, top, bottom, 8);
        context.text(font, Component.literal(label), chipX + 8, chipY + 4, palette.textPrimary);
        drawChip(context, chipX + width - 34, chipY + 1, 28, 14, preview.liveEnabled ? "ON" : "TMP", preview.liveEnabled ? palette.accentBright : palette.textMuted, preview.liveEnabled);

        if (hovered && !selected) {
            HeliumUiUtils.fillRoundedRect(context, preview.x - 2, preview.y - 2, preview.x + preview.width + 2, preview.y + preview.height + 2,
                    HeliumUiUtils.applyAlpha(getElementAccent(preview.element), 0.24F), 16);
        }
    }

    /**
     * The main HUD outlines its two parts separately. Every other element gets a 2-unit outline
     * drawn 2 units outside its preview box.
     */
    private void drawSelectionBounds(GuiGraphicsExtractor context, PreviewRect preview, int accent) {
        int color = HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(accent, 0xFFFFFFFF, 0.18F), 0.92F);
        switch (preview.element) {
            case MAIN_HUD -> drawMainHudSelectionBounds(context, preview, color);
            default -> drawRectOutline(context, preview.x - 2, preview.y - 2, preview.x + preview.width + 2, preview.y + preview.height + 2, color, 2);
        }
    }

    /**
     * Bounds are recomputed from current config rather than read from the cached box, matching the
     * main HUD hit test.
     */
    private void drawMainHudSelectionBounds(GuiGraphicsExtractor context, PreviewRect preview, int color) {
        MainHudBounds bounds = getMainHudBounds();
        if (bounds.showStatus) {
            drawRectOutline(context, bounds.heartsLeft, bounds.heartsTop, bounds.heartsRight, bounds.heartsBottom, color, 2);
        }

        drawRectOutline(context, bounds.hotbarLeft, bounds.hotbarTop, bounds.hotbarRight, bounds.hotbarBottom, color, 2);
    }

    /**
     * Draws four bars that each lie inside the given edges, so thickness grows inward.
     */
    private void drawRectOutline(GuiGraphicsExtractor context, int left, int top, int right, int bottom, int color, int thickness) {
        context.fill(left, top, right, top + thickness, color);
        context.fill(left, bottom - thickness, right, bottom, color);
        context.fill(left, top, left + thickness, bottom, color);
        context.fill(right - thickness, top, right, bottom, color);
    }

    /**
     * Three layers: an optional glow 4 units outside when selected, a 1-unit border, then the
     * gradient body.
     */
    private void drawCardFrame(GuiGraphicsExtractor context, PreviewRect preview, int border, boolean selected) {
        if (selected) {
            HeliumUiUtils.fillRoundedRect(context, preview.x - 4, preview.y - 4, preview.x + preview.width + 4, preview.y + preview.height + 4,
                    HeliumUiUtils.applyAlpha(border, 0.20F), 16);
        }
        HeliumUiUtils.fillRoundedRect(context, preview.x - 1, preview.y - 1, preview.x + preview.width + 1, preview.y + preview.height + 1, border, 14);
        HeliumUiUtils.fillRoundedGradient(context, preview.x, preview.y, preview.x + preview.width, preview.y + preview.height,
                0xE81A232C, 0xD810161D, 13);
    }

    private void drawPanel(GuiGraphicsExtractor context, int x, int y, int width, int height, int radius) {
        HeliumUiUtils.fillRoundedRect(context, x - 1, y - 1, x + width + 1, y + height + 1, palette.panelBorder, radius + 1);
        HeliumUiUtils.fillRoundedGradient(context, x, y, x + width, y + height,
                HeliumUiUtils.lerpColor(palette.panelBgTop, 0xFFFFFFFF, 0.03F),
                HeliumUiUtils.lerpColor(palette.panelBgBottom, 0xFF060A0F, 0.10F),
                radius);
    }

    private void drawSectionCard(GuiGraphicsExtractor context, int x, int y, int width, int height, String title) {
        HeliumUiUtils.fillRoundedRect(context, x, y, x + width, y + height, 0xFF111821, 14);
        HeliumUiUtils.fillRoundedGradient(context, x + 1, y + 1, x + width - 1, y + 26, 0xFF202A34, 0xFF141B22, 13);
        context.text(font, Component.literal(title), x + 12, y + 8, palette.textPrimary);
    }

    /**
     * A pill with its radius at half the height and the label centred. With width 42 and a 12-wide
     * label, the text starts 15 units in.
     */
    private void drawChip(GuiGraphicsExtractor context, int x, int y, int width, int height, String label, int textColor, boolean accent) {
        int top = accent ? HeliumUiUtils.lerpColor(palette.accent, 0xFFFFFFFF, 0.10F) : 0xFF1A232C;
        int bottom = accent ? HeliumUiUtils.lerpColor(palette.accentBright, palette.accent, 0.12F) : 0xFF121A22;
        HeliumUiUtils.fillRoundedGradient(context, x, y, x + width, y + height, top, bottom, height / 2);
        int textX = x + (width - font.width(label)) / 2;
        int textY = y + (height - font.lineHeight) / 2;
        context.text(font, Component.literal(label), textX, textY, textColor);
    }

    private void drawAnchorDot(GuiGraphicsExtractor context, int x, int y) {
        HeliumUiUtils.fillRoundedRect(context, x - 2, y - 2, x + 3, y + 3, 0x8836CBBE, 2);
    }

    /**
     * A translucent 9-unit square with a near-white 5-unit core, centred on the anchor point.
     */
    private void drawAnchorMarker(GuiGraphicsExtractor context, int x, int y, int accent, boolean selected) {
        int color = selected ? HeliumUiUtils.lerpColor(accent, 0xFFFFFFFF, 0.22F) : accent;
        HeliumUiUtils.fillRoundedRect(context, x - 4, y - 4, x + 5, y + 5, HeliumUiUtils.applyAlpha(color, 0.60F), 4);
        HeliumUiUtils.fillRoundedRect(context, x - 2, y - 2, x + 3, y + 3, 0xFFF5FBFF, 2);
    }

    /**
     * Paints the same L shape that containsCorner tests, so the bow hit area follows these bars.
     */
    private void drawCorner(GuiGraphicsExtractor context, int x, int y, int length, int thickness, int color, boolean left, boolean top) {
        int dx = left ? 1 : -1;
        int dy = top ? 1 : -1;
        int xEnd = x + dx * length;
        int yEnd = y + dy * length;
        context.fill(Math.min(x, xEnd), y - thickness / 2, Math.max(x, xEnd), y + thickness / 2 + 1, color);
        context.fill(x - thickness / 2, Math.min(y, yEnd), x + thickness / 2 + 1, Math.max(y, yEnd), color);
    }

    private void drawInspectorValueRow(GuiGraphicsExtractor context, int left, int right, int y, String label, String value) {
        int labelWidth = 46;
        int valueX = left + labelWidth;
        int valueMaxWidth = Math.max(40, right - valueX);
        context.text(font, Component.literal(label), left, y, palette.textMuted);
        context.text(font, Component.literal(clipText(value, valueMaxWidth)), valueX, y, palette.textPrimary);
    }

    private void drawScrollBar(GuiGraphicsExtractor context, int x, int y, int height, int viewportSize, int contentSize, int scrollOffset) {
        if (height <= 0 || viewportSize <= 0 || contentSize <= viewportSize) {
            return;
        }

        int railWidth = 4;
        int railColor = HeliumUiUtils.applyAlpha(0xFF0E141B, 0.85F);
        int thumbColor = HeliumUiUtils.applyAlpha(
                HeliumUiUtils.lerpColor(palette.accent, palette.accentBright, 0.22F),
                0.92F
        );
        HeliumUiUtils.fillRoundedRect(context, x, y, x + railWidth, y + height, railColor, 2);

        int thumbHeight = Math.max(16, Math.round(height * (viewportSize / (float) contentSize)));
        thumbHeight = Math.min(height, thumbHeight);
        int travel = Math.max(1, height - thumbHeight);
        int maxOffset = Math.max(1, contentSize - viewportSize);
        int thumbY = y + Math.round(travel * (scrollOffset / (float) maxOffset));
        HeliumUiUtils.fillRoundedRect(context, x, thumbY, x + railWidth, thumbY + thumbHeight, thumbColor, 2);
    }

    private void adjustInspectorScroll(double amount) {
        int maxScroll = Math.max(0, inspectorContentHeight - inspectorViewportHeight);
        inspectorScroll = Mth.clamp(inspectorScroll - (int) Math.signum(amount) * 18, 0, maxScroll);
    }

    private boolean isInInspector(double mouseX, double mouseY) {
        return mouseX >= inspectorX && mouseX <= inspectorX + inspectorWidth
                && mouseY >= inspectorY && mouseY <= inspectorY + inspectorHeight;
    }

    /**
     * Returns "" for null text or a non-positive width, and the text unchanged when it fits. When
     * the width is narrower than "...", the text is cut hard with no ellipsis. Otherwise it is cut
     * to leave room for the ellipsis, which is then appended.
     */
    private String clipText(String text, int maxWidth) {
        if (text == null || maxWidth <= 0) {
            return "";
        }

        if (font.width(text) <= maxWidth) {
            return text;
        }

        int ellipsisWidth = font.width("...");
        if (maxWidth <= ellipsisWidth) {
            return font.plainSubstrByWidth(text, maxWidth);
        }

        return font.plainSubstrByWidth(text, Math.max(0, maxWidth - ellipsisWidth)) + "...";
    }

    /**
     * Turns a requested preview-space drag centre into clamped config offsets. The steps are:
     * shift to the layout centre, map to screen space, optionally snap to the grid, check for a
     * snap back to the start, then subtract the anchor and clamp.
     */
    private void applyDrag(EditableElement element, PreviewRect preview, int requestedCenterX, int requestedCenterY) {
        // The shift is the gap between the layout centre and the drag centre. Previews from
        // buildPreview have equal centres, so there it is zero.
        int requestedLayoutCenterX = requestedCenterX + (preview.centerX - preview.dragCenterX);
        int requestedLayoutCenterY = requestedCenterY + (preview.centerY - preview.dragCenterY);
        int actualCenterX = mapPreviewXToScreen(requestedLayoutCenterX);
        int actualCenterY = mapPreviewYToScreen(requestedLayoutCenterY);
        // Grid snapping applies to the element centre in screen units, not to the stored offset.
        if (config.hudEditorSnapToGrid) {
            actualCenterX = snapToGrid(actualCenterX);
            actualCenterY = snapToGrid(actualCenterY);
        }

        // Worked example: the start centre is (240, 135) and the new centre (245, 141). 25 + 36 =
        // 61 is within 64, so the starting offset is restored exactly.
        if (element == draggedElement && shouldSnapToDragStart(actualCenterX, actualCenterY)) {
            setOffset(element, dragStartOffsetX, dragStartOffsetY);
            return;
        }

        int width = getPreviewWidth(element);
        int height = getPreviewHeight(element);

        // The offset is measured from the element's anchor centre, so the same screen position
        // gives different offsets under different anchors.
        int offsetX = actualCenterX - getAnchorCenterX(element, width, height);
        int offsetY = actualCenterY - getAnchorCenterY(element, width, height);
        setOffset(element,
                clampPreviewOffsetX(element, offsetX, width, height),
                clampPreviewOffsetY(element, offsetY, width, height));
    }

    /**
     * Squared distances avoid a square root: a delta of (6, 6) gives 72 > 64, so there is no snap.
     */
    private boolean shouldSnapToDragStart(int centerX, int centerY) {
        int deltaX = centerX - dragStartCenterX;
        int deltaY = centerY - dragStartCenterY;
        return deltaX * deltaX + deltaY * deltaY <= DRAG_RESET_SNAP_DISTANCE * DRAG_RESET_SNAP_DISTANCE;
    }

    /**
     * Moves the selected element by a screen-space offset step, clamped to stay on screen. It does
     * nothing for MAIN_HUD, CROSSHAIR or switched-off elements.
     */
    private void nudgeSelected(int dx, int dy) {
        if (!isDraggableElement(selectedElement)) {
            return;
        }

        int width = getPreviewWidth(selectedElement);
        int height = getPreviewHeight(selectedElement);
        setOffset(selectedElement,
                clampPreviewOffsetX(selectedElement, getOffsetX(selectedElement) + dx, width, height),
                clampPreviewOffsetY(selectedElement, getOffsetY(selectedElement) + dy, width, height));
        HeliumConfigManager.scheduleSave();
    }

    /**
     * Steps through the enum in the given direction with wraparound, skipping elements that cannot
     * be configured. Worked example: from QUICK_BAR backward with the crosshair off, it skips
     * CROSSHAIR and lands on MAIN_HUD. MAIN_HUD always passes, so the loop stops by the time it
     * reaches it.
     */
    private void cycleSelection(int direction) {
        EditableElement[] values = EditableElement.values();
        int index = selectedElement.ordinal() + direction;
        for (int i = 0; i < values.length; i++) {
            if (index < 0) {
                index = values.length - 1;
            } else if (index >= values.length) {
                index = 0;
            }
            if (canConfigureElement(values[index])) {
                selectedElement = values[index];
                return;
            }
            index += direction;
        }
        selectedElement = EditableElement.MAIN_HUD;
    }

    private void cycleSelectedAnchor() {
        if (!canConfigureElement(selectedElement)) {
            return;
        }

        if (!supportsAnchor(selectedElement)) {
            return;
        }

        // Anchors run 0 through 6 and wrap, so 6 goes back to 0.
        int anchor = getAnchor(selectedElement) + 1;
        if (anchor > 6) {
            anchor = 0;
        }

        // The stored offset is kept but clamped again, because the new anchor moves the centre the
        // offset is measured from.
        setAnchor(selectedElement, anchor);
        int width = getPreviewWidth(selectedElement);
        int height = getPreviewHeight(selectedElement);
        setOffset(selectedElement,
                clampPreviewOffsetX(selectedElement, getOffsetX(selectedElement), width, height),
                clampPreviewOffsetY(selectedElement, getOffsetY(selectedElement), width, height));
        HeliumConfigManager.scheduleSave();
    }

    /**
     * Writes each element's built-in default anchor and offsets straight into config. Because it
     * bypasses setOffset, it marks the cache dirty itself.
     */
    private void resetSelectedElement() {
        if (!canConfigureElement(selectedElement)) {
            return;
        }

        switch (selectedElement) {
            case MAIN_HUD -> {
                config.mainHudAnchor = DEFAULT_MAIN_HUD_ANCHOR;
                config.mainHudOffsetX = 0;
                config.mainHudOffsetY = 0;
            }
            case CROSSHAIR -> {
                config.crosshairOffsetX = 0;
                config.crosshairOffsetY = 0;
            }
            case QUICK_BAR -> {
                config.quickToggleBarAnchor = 1;
                config.quickToggleBarOffsetX = 0;
                config.quickToggleBarOffsetY = 0;
            }
            case COMBAT_HUD -> {
                config.combatHudAnchor = 0;
                config.combatHudOffsetX = 0;
                config.combatHudOffsetY = 30;
            }
            case FPS_HUD -> {
                config.fpsHudAnchor = 1;
                config.fpsHudOffsetX = 0;
                config.fpsHudOffsetY = 0;
            }
            case CPS_HUD -> {
                config.cpsHudAnchor = 1;
                config.cpsHudOffsetX = 0;
                config.cpsHudOffsetY = 40;
            }
            case MS_HUD -> {
                config.msHudAnchor = 1;
                config.msHudOffsetX = 0;
                config.msHudOffsetY = 80;
            }
            case XYZ_HUD -> {
                config.coordsHudAnchor = 1;
                config.coordsHudOffsetX = 0;
                config.coordsHudOffsetY = 120;
            }
            case KEYS_HUD -> {
                config.keystrokesHudAnchor = 1;
                config.keystrokesHudOffsetX = 136;
                config.keystrokesHudOffsetY = 0;
            }
            case SESSION_HUD -> {
                config.sessionHudAnchor = 1;
                config.sessionHudOffsetX = 0;
                config.sessionHudOffsetY = 178;
            }
            case BOW_OVERLAY -> {
                config.bowOverlayOffsetX = 0;
                config.bowOverlayOffsetY = 0;
            }
            case CROSSBOW_OVERLAY -> {
                config.crossbowOverlayOffsetX = 0;
                config.crossbowOverlayOffsetY = 0;
            }
        }

        config.validate();
        previewCacheDirty = true;
        HeliumConfigManager.scheduleSave();
    }

    /**
     * The defaults come from config.resetUiLayout. Validation and the cache flag follow the same
     * pattern as a single reset.
     */
    private void resetAllLayout() {
        config.resetUiLayout();
        config.validate();
        previewCacheDirty = true;
        HeliumConfigManager.scheduleSave();
    }

    /**
     * Flips editor-only visibility. Hiding the element being dragged also ends that drag.
     */
    private void toggleSelectedPreviewVisibility() {
        if (!canConfigureElement(selectedElement)) {
            return;
        }

        if (hiddenPreviewElements.contains(selectedElement)) {
            hiddenPreviewElements.remove(selectedElement);
        } else {
            hiddenPreviewElements.add(selectedElement);
            if (draggedElement == selectedElement) {
                draggedElement = null;
            }
        }
    }

    private void showAllPreviews() {
        // Also unhides the bow and crossbow overlays that start hidden.
        hiddenPreviewElements.clear();
    }

    private boolean canToggleLiveState(EditableElement element) {
        return element != EditableElement.MAIN_HUD;
    }

    /**
     * MAIN_HUD is always configurable. Every other element only while its enable flag is on, so
     * switched-off elements have no preview and cannot be selected.
     */
    private boolean canConfigureElement(EditableElement element) {
        return element == EditableElement.MAIN_HUD || isLiveEnabled(element);
    }

    /**
     * MAIN_HUD and CROSSHAIR can be selected but never moved.
     */
    private boolean isDraggableElement(EditableElement element) {
        return element != EditableElement.MAIN_HUD && element != EditableElement.CROSSHAIR && canConfigureElement(element);
    }

    /**
     * Flips the selected element's enable flag. Turning it off drops its preview on the next
     * rebuild, and updateButtonState then moves the selection to MAIN_HUD.
     */
    private void toggleSelectedLiveState() {
        if (!canToggleLiveState(selectedElement)) {
            return;
        }

        switch (selectedElement) {
            case CROSSHAIR -> config.customCrosshair = !config.customCrosshair;
            case QUICK_BAR -> config.quickToggleBarEnabled = !config.quickToggleBarEnabled;
            case COMBAT_HUD -> config.combatHudEnabled = !config.combatHudEnabled;
            case FPS_HUD -> config.fpsHudEnabled = !config.fpsHudEnabled;
            case CPS_HUD -> config.cpsHudEnabled = !config.cpsHudEnabled;
            case MS_HUD -> config.msHudEnabled = !config.msHudEnabled;
            case XYZ_HUD -> config.coordsHudEnabled = !config.coordsHudEnabled;
            case KEYS_HUD -> config.keystrokesHudEnabled = !config.keystrokesHudEnabled;
            case SESSION_HUD -> config.sessionHudEnabled = !config.sessionHudEnabled;
            case BOW_OVERLAY -> config.bowOverlayEnabled = !config.bowOverlayEnabled;
            case CROSSBOW_OVERLAY -> config.crossbowOverlayEnabled = !config.crossbowOverlayEnabled;
            // Only MAIN_HUD reaches the default branch. It returns before marking the cache or
            // saving.
            default -> {
                return;
            }
        }

        previewCacheDirty = true;
        HeliumConfigManager.scheduleSave();
    }

    private void toggleSnapToGrid() {
        // The snap setting lives in config, so it is saved and kept between sessions.
        config.hudEditorSnapToGrid = !config.hudEditorSnapToGrid;
        HeliumConfigManager.scheduleSave();
    }

    /**
     * Validates and saves before leaving. The hub gets this screen as its parent, so going back
     * returns to the editor.
     */
    private void openHeliumMenu() {
        config.validate();
        HeliumConfigManager.save();
        if (minecraft != null) {
            minecraft.setScreen(new HeliumHubV2Screen(this));
        }
    }

    private void openAdvancedOffsets() {
        config.validate();
        HeliumConfigManager.save();
        if (minecraft != null) {
            minecraft.setScreen(new HeliumHubV2Screen(this));
        }
    }

    /**
     * Elements with an anchor setting use HeliumUiUtils with their own margin: scaled 8 for the
     * quick bar, 2 for the combat HUD and 12 for the stat widgets. The crosshair and both overlays
     * are anchored at the screen centre.
     */
    private int getAnchorCenterX(EditableElement element, int width, int height) {
        return switch (element) {
            case MAIN_HUD -> getMainHudBaseCenterX();
            case QUICK_BAR -> HeliumUiUtils.getAnchorCenterX(getPreviewScreenWidth(), width, config.quickToggleBarAnchor, HeliumUiUtils.scaleMetric(8, config));
            case COMBAT_HUD -> HeliumUiUtils.getAnchorCenterX(getPreviewScreenWidth(), width, config.combatHudAnchor, 2);
            case FPS_HUD -> HeliumUiUtils.getAnchorCenterX(getPreviewScreenWidth(), width, config.fpsHudAnchor, 12);
            case CPS_HUD -> HeliumUiUtils.getAnchorCenterX(getPreviewScreenWidth(), width, config.cpsHudAnchor, 12);
            case MS_HUD -> HeliumUiUtils.getAnchorCenterX(getPreviewScreenWidth(), width, config.msHudAnchor, 12);
            case XYZ_HUD -> HeliumUiUtils.getAnchorCenterX(getPreviewScreenWidth(), width, config.coordsHudAnchor, 12);
            case KEYS_HUD -> HeliumUiUtils.getAnchorCenterX(getPreviewScreenWidth(), width, config.keystrokesHudAnchor, 12);
            case SESSION_HUD -> HeliumUiUtils.getAnchorCenterX(getPreviewScreenWidth(), width, config.sessionHudAnchor, 12);
            default -> getPreviewScreenWidth() / 2;
        };
    }

    private int getAnchorCenterY(EditableElement element, int width, int height) {
        return switch (element) {
            case MAIN_HUD -> getMainHudBaseCenterY();
            case QUICK_BAR -> HeliumUiUtils.getAnchorCenterY(getPreviewScreenHeight(), height, config.quickToggleBarAnchor, HeliumUiUtils.scaleMetric(8, config));
            case COMBAT_HUD -> HeliumUiUtils.getAnchorCenterY(getPreviewScreenHeight(), height, config.combatHudAnchor, 2);
            case FPS_HUD -> HeliumUiUtils.getAnchorCenterY(getPreviewScreenHeight(), height, config.fpsHudAnchor, 12);
            case CPS_HUD -> HeliumUiUtils.getAnchorCenterY(getPreviewScreenHeight(), height, config.cpsHudAnchor, 12);
            case MS_HUD -> HeliumUiUtils.getAnchorCenterY(getPreviewScreenHeight(), height, config.msHudAnchor, 12);
            case XYZ_HUD -> HeliumUiUtils.getAnchorCenterY(getPreviewScreenHeight(), height, config.coordsHudAnchor, 12);
            case KEYS_HUD -> HeliumUiUtils.getAnchorCenterY(getPreviewScreenHeight(), height, config.keystrokesHudAnchor, 12);
            case SESSION_HUD -> HeliumUiUtils.getAnchorCenterY(getPreviewScreenHeight(), height, config.sessionHudAnchor, 12);
            default -> getPreviewScreenHeight() / 2;
        };
    }

    /**
     * The eight elements listed here store an anchor. The crosshair, the overlays and the main HUD
     * are excluded, so cycleSelectedAnchor leaves them alone.
     */
    private boolean supportsAnchor(EditableElement element) {
        return element == EditableElement.QUICK_BAR
                || element == EditableElement.COMBAT_HUD
                || element == EditableElement.FPS_HUD
                || element == EditableElement.CPS_HUD
                || element == EditableElement.MS_HUD
                || element == EditableElement.XYZ_HUD
                || element == EditableElement.KEYS_HUD
                || element == EditableElement.SESSION_HUD;
    }

    /**
     * Elements without a stored anchor report 0.
     */
    private int getAnchor(EditableElement element) {
        return switch (element) {
            case MAIN_HUD -> config.mainHudAnchor;
            case QUICK_BAR -> config.quickToggleBarAnchor;
            case COMBAT_HUD -> config.combatHudAnchor;
            case FPS_HUD -> config.fpsHudAnchor;
            case CPS_HUD -> config.cpsHudAnchor;
            case MS_HUD -> config.msHudAnchor;
            case XYZ_HUD -> config.coordsHudAnchor;
            case KEYS_HUD -> config.keystrokesHudAnchor;
            case SESSION_HUD -> config.sessionHudAnchor;
            default -> 0;
        };
    }

    private void setAnchor(EditableElement element, int anchor) {
        switch (element) {
            case MAIN_HUD -> config.mainHudAnchor = anchor;
            case QUICK_BAR -> config.quickToggleBarAnchor = anchor;
            case COMBAT_HUD -> config.combatHudAnchor = anchor;
            case FPS_HUD -> config.fpsHudAnchor = anchor;
            case CPS_HUD -> config.cpsHudAnchor = anchor;
            case MS_HUD -> config.msHudAnchor = anchor;
            case XYZ_HUD -> config.coordsHudAnchor = anchor;
            case KEYS_HUD -> config.keystrokesHudAnchor = anchor;
            case SESSION_HUD -> config.sessionHudAnchor = anchor;
            default -> {
            }
        }
        // The cache is dirtied even for elements without an anchor field.
        previewCacheDirty = true;
    }

    /**
     * MAIN_HUD and CROSSHAIR report 0 whatever the config holds, so drags and nudges always start
     * from zero for them.
     */
    private int getOffsetX(EditableElement element) {
        return switch (element) {
            case MAIN_HUD -> 0;
            case QUICK_BAR -> config.quickToggleBarOffsetX;
            case COMBAT_HUD -> config.combatHudOffsetX;
            case FPS_HUD -> config.fpsHudOffsetX;
            case CPS_HUD -> config.cpsHudOffsetX;
            case MS_HUD -> config.msHudOffsetX;
            case XYZ_HUD -> config.coordsHudOffsetX;
            case KEYS_HUD -> config.keystrokesHudOffsetX;
            case SESSION_HUD -> config.sessionHudOffsetX;
            case CROSSHAIR -> 0;
            case BOW_OVERLAY -> config.bowOverlayOffsetX;
            case CROSSBOW_OVERLAY -> config.crossbowOverlayOffsetX;
        };
    }

    private int getOffsetY(EditableElement element) {
        return switch (element) {
            case MAIN_HUD -> 0;
            case QUICK_BAR -> config.quickToggleBarOffsetY;
            case COMBAT_HUD -> config.combatHudOffsetY;
            case FPS_HUD -> config.fpsHudOffsetY;
            case CPS_HUD -> config.cpsHudOffsetY;
            case MS_HUD -> config.msHudOffsetY;
            case XYZ_HUD -> config.coordsHudOffsetY;
            case KEYS_HUD -> config.keystrokesHudOffsetY;
            case SESSION_HUD -> config.sessionHudOffsetY;
            case CROSSHAIR -> 0;
            case BOW_OVERLAY -> config.bowOverlayOffsetY;
            case CROSSBOW_OVERLAY -> config.crossbowOverlayOffsetY;
        };
    }

    /**
     * Callers pass offsets that are already clamped. MAIN_HUD ignores x and y, restoring its
     * default anchor and zero offsets; CROSSHAIR is zeroed. Every other element stores the values
     * as given.
     */
    private void setOffset(EditableElement element, int x, int y) {
        switch (element) {
            case MAIN_HUD -> {
                config.mainHudAnchor = DEFAULT_MAIN_HUD_ANCHOR;
                config.mainHudOffsetX = 0;
                config.mainHudOffsetY = 0;
            }
            case QUICK_BAR -> {
                config.quickToggleBarOffsetX = x;
                config.quickToggleBarOffsetY = y;
            }
            case COMBAT_HUD -> {
                config.combatHudOffsetX = x;
                config.combatHudOffsetY = y;
            }
            case FPS_HUD -> {
                config.fpsHudOffsetX = x;
                config.fpsHudOffsetY = y;
            }
            case CPS_HUD -> {
                config.cpsHudOffsetX = x;
                config.cpsHudOffsetY = y;
            }
            case MS_HUD -> {
                config.msHudOffsetX = x;
                config.msHudOffsetY = y;
            }
            case XYZ_HUD -> {
                config.coordsHudOffsetX = x;
                config.coordsHudOffsetY = y;
            }
            case KEYS_HUD -> {
                config.keystrokesHudOffsetX = x;
                config.keystrokesHudOffsetY = y;
            }
            case SESSION_HUD -> {
                config.sessionHudOffsetX = x;
                config.sessionHudOffsetY = y;
            }
            case CROSSHAIR -> {
                config.crosshairOffsetX = 0;
                config.crosshairOffsetY = 0;
            }
            case BOW_OVERLAY -> {
                config.bowOverlayOffsetX = x;
                config.bowOverlayOffsetY = y;
            }
            case CROSSBOW_OVERLAY -> {
                config.crossbowOverlayOffsetX = x;
                config.crossbowOverlayOffsetY = y;
            }
        }
        previewCacheDirty = true;
    }

    /**
     * Works on the left edge rather than the centre. Worked example: anchor 240, value 10 and
     * width 100 give left edge 200. If clampRectStart returns 200 unchanged, the offset comes back
     * as 200 + 50 - 240 = 10.
     */
    private int clampPreviewOffsetX(EditableElement element, int value, int width, int height) {
        int anchorX = getAnchorCenterX(element, width, height);
        int requestedLeft = anchorX + value - (width / 2);
        int clampedLeft = HeliumUiUtils.clampRectStart(requestedLeft, width, getPreviewScreenWidth(), 0);
        return clampedLeft + (width / 2) - anchorX;
    }

    /**
     * Same left-edge approach as the X version, applied to the top edge against the screen height.
     */
    private int clampPreviewOffsetY(EditableElement element, int value, int width, int height) {
        int anchorY = getAnchorCenterY(element, width, height);
        int requestedTop = anchorY + value - (height / 2);
        int clampedTop = HeliumUiUtils.clampRectStart(requestedTop, height, getPreviewScreenHeight(), 0);
        return clampedTop + (height / 2) - anchorY;
    }

    /**
     * Never below 1, so the ratios in the map and scale helpers never divide by zero.
     */
    private int getPreviewScreenWidth() {
        return Math.max(1, width);
    }

    private int getPreviewScreenHeight() {
        return Math.max(1, height);
    }

    /**
     * Scales a size by viewport width over screen width, with a floor of 10. The 182-wide hotbar
     * on a viewport twice the screen size becomes 364.
     */
    private int scaleScreenWidthToPreview(int value) {
        return Math.max(10, Math.round(value * (previewViewportWidth / (float) Math.max(1, getPreviewScreenWidth()))));
    }

    private int scaleScreenHeightToPreview(int value) {
        return Math.max(10, Math.round(value * (previewViewportHeight / (float) Math.max(1, getPreviewScreenHeight()))));
    }

    /**
     * Worked example: viewport x 0, width 960, screen width 480. Screen x 100 maps to 200.
     */
    private int mapScreenXToPreview(int screenX) {
        return previewViewportX + Math.round(screenX * (previewViewportWidth / (float) Math.max(1, getPreviewScreenWidth())));
    }

    private int mapScreenYToPreview(int screenY) {
        return previewViewportY + Math.round(screenY * (previewViewportHeight / (float) Math.max(1, getPreviewScreenHeight())));
    }

    /**
     * Inverse of mapScreenXToPreview. Both directions round, so a round trip can be off by one
     * unit.
     */
    private int mapPreviewXToScreen(int previewX) {
        return Math.round((previewX - previewViewportX) * (getPreviewScreenWidth() / (float) Math.max(1, previewViewportWidth)));
    }

    private int mapPreviewYToScreen(int previewY) {
        return Math.round((previewY - previewViewportY) * (getPreviewScreenHeight() / (float) Math.max(1, previewViewportHeight)));
    }

    /**
     * Builds the bounds in screen space from the screen size and maps them to preview space.
     * Worked example on a 480 by 270 screen: the hotbar's left edge is 240 - 91 = 149 and its top
     * 270 - 22 = 248. The status band's top is 270 - 39 = 231.
     */
    private MainHudBounds getMainHudBounds() {
        int translateX = getMainHudTranslateX();
        int translateY = getMainHudTranslateY();
        int rawHotbarLeft = (getPreviewScreenWidth() / 2) - (MAIN_HUD_HOTBAR_WIDTH / 2) + translateX;
        int rawHotbarTop = getPreviewScreenHeight() - MAIN_HUD_HOTBAR_HEIGHT + translateY;
        int hotbarLeft = mapScreenXToPreview(rawHotbarLeft);
        int hotbarTop = mapScreenYToPreview(rawHotbarTop);
        int hotbarRight = hotbarLeft + scaleScreenWidthToPreview(MAIN_HUD_HOTBAR_WIDTH);
        int hotbarBottom = hotbarTop + scaleScreenHeightToPreview(MAIN_HUD_HOTBAR_HEIGHT);
        boolean showStatus = shouldShowMainHudStatusBand();
        if (!showStatus) {
            return new MainHudBounds(hotbarLeft, hotbarTop, hotbarRight, hotbarBottom, hotbarLeft, hotbarTop, hotbarRight, hotbarTop, false);
        }

        int rawStatusLeft = (getPreviewScreenWidth() / 2) - (MAIN_HUD_STATUS_WIDTH / 2) + translateX;
        int rawStatusTop = getPreviewScreenHeight() - MAIN_HUD_WITH_HEARTS_HEIGHT + translateY;
        int statusLeft = mapScreenXToPreview(rawStatusLeft);
        int statusTop = mapScreenYToPreview(rawStatusTop);
        int statusRight = statusLeft + scaleScreenWidthToPreview(MAIN_HUD_STATUS_WIDTH);
        int statusBottom = statusTop + scaleScreenHeightToPreview(MAIN_HUD_STATUS_HEIGHT);
        return new MainHudBounds(hotbarLeft, hotbarTop, hotbarRight, hotbarBottom, statusLeft, statusTop, statusRight, statusBottom, true);
    }

    /**
     * The status band is shown when the current game mode can hurt the player, and also whenever
     * no game mode is available.
     */
    private boolean shouldShowMainHudStatusBand() {
        if (minecraft != null && minecraft.gameMode != null) {
            return minecraft.gameMode.canHurtPlayer();
        }
        return true;
    }

    private int getMainHudBaseCenterX() {
        return getPreviewScreenWidth() / 2;
    }

    /**
     * The default top plus half the main HUD's clamped height. At screen height 270 this is 231 +
     * 19 = 250 with the status band, or 248 + 12 = 260 without, because the clamp raises 22 to 24.
     */
    private int getMainHudBaseCenterY() {
        int defaultTop = shouldShowMainHudStatusBand()
                ? getPreviewScreenHeight() - MAIN_HUD_WITH_HEARTS_HEIGHT
                : getPreviewScreenHeight() - MAIN_HUD_HOTBAR_HEIGHT;
        return defaultTop + getPreviewHeight(EditableElement.MAIN_HUD) / 2;
    }

    private int getMainHudTranslateX() {
        return 0;
    }

    private int getMainHudTranslateY() {
        return 0;
    }

    private int getMainHudAnchorShiftX() {
        int margin = HeliumUiUtils.scaleMetric(MAIN_HUD_LAYOUT_MARGIN, config);
        int defaultAnchorCenter = HeliumUiUtils.getAnchorCenterX(getPreviewScreenWidth(), MAIN_HUD_LAYOUT_WIDTH, DEFAULT_MAIN_HUD_ANCHOR, margin);
        int targetAnchorCenter = HeliumUiUtils.getAnchorCenterX(getPreviewScreenWidth(), MAIN_HUD_LAYOUT_WIDTH, config.mainHudAnchor, margin);
        return targetAnchorCenter - defaultAnchorCenter;
    }

    private int getMainHudAnchorShiftY() {
        int margin = HeliumUiUtils.scaleMetric(MAIN_HUD_LAYOUT_MARGIN, config);
        int defaultAnchorCenter = HeliumUiUtils.getAnchorCenterY(getPreviewScreenHeight(), MAIN_HUD_LAYOUT_HEIGHT, DEFAULT_MAIN_HUD_ANCHOR, margin);
        int targetAnchorCenter = HeliumUiUtils.getAnchorCenterY(getPreviewScreenHeight(), MAIN_HUD_LAYOUT_HEIGHT, config.mainHudAnchor, margin);
        return targetAnchorCenter - defaultAnchorCenter;
    }

    /**
     * MAIN_HUD is always live. The crosshair follows the custom crosshair flag.
     */
    private boolean isLiveEnabled(EditableElement element) {
        return switch (element) {
            case MAIN_HUD -> true;
            case QUICK_BAR -> config.quickToggleBarEnabled;
            case COMBAT_HUD -> config.combatHudEnabled;
            case FPS_HUD -> config.fpsHudEnabled;
            case CPS_HUD -> config.cpsHudEnabled;
            case MS_HUD -> config.msHudEnabled;
            case XYZ_HUD -> config.coordsHudEnabled;
            case KEYS_HUD -> config.keystrokesHudEnabled;
            case SESSION_HUD -> config.sessionHudEnabled;
            case CROSSHAIR -> config.customCrosshair;
            case BOW_OVERLAY -> config.bowOverlayEnabled;
            case CROSSBOW_OVERLAY -> config.crossbowOverlayEnabled;
        };
    }

    private boolean isPreviewHidden(EditableElement element) {
        return hiddenPreviewElements.contains(element);
    }

    /**
     * The stat widgets follow the palette accent so they track the theme. Other elements use fixed
     * colours.
     */
    private int getElementAccent(EditableElement element) {
        return switch (element) {
            case MAIN_HUD -> 0xFF5ED9FF;
            case QUICK_BAR -> 0xFF77F2B4;
            case COMBAT_HUD -> 0xFFFFB870;
            case FPS_HUD, CPS_HUD, MS_HUD, XYZ_HUD, KEYS_HUD, SESSION_HUD -> palette.accent;
            case CROSSHAIR -> 0xFFFFFFFF;
            case BOW_OVERLAY -> 0xFF63E9FF;
            case CROSSBOW_OVERLAY -> 0xFF9DFFB2;
        };
    }

    /**
     * Returns null for elements that are not stat widgets. getPreviewWidth and getPreviewHeight
     * only call it for the six stat cases.
     */
    private HeliumClientStatsHud.WidgetType toHudWidget(EditableElement element) {
        return switch (element) {
            case FPS_HUD -> HeliumClientStatsHud.WidgetType.FPS;
            case CPS_HUD -> HeliumClientStatsHud.WidgetType.CPS;
            case MS_HUD -> HeliumClientStatsHud.WidgetType.MS;
            case XYZ_HUD -> HeliumClientStatsHud.WidgetType.XYZ;
            case KEYS_HUD -> HeliumClientStatsHud.WidgetType.KEYS;
            case SESSION_HUD -> HeliumClientStatsHud.WidgetType.SESSION;
            default -> null;
        };
    }

    /**
     * Rounds to the nearest multiple of 8: 13 gives 16, 12 gives 16 because 1.5 rounds up, and -12
     * gives -8.
     */
    private int snapToGrid(int value) {
        return Math.round(value / (float) SNAP_GRID_SIZE) * SNAP_GRID_SIZE;
    }

    private static void setButtonBounds(Button button, int x, int y, int width, int height) {
        // Buttons are null until init creates them, so layout calls that come earlier do nothing.
        if (button == null) {
            return;
        }

        button.setX(x);
        button.setY(y);
        button.setWidth(width);
        button.setHeight(height);
    }

    private static void setButtonVisible(Button button, boolean visible) {
        if (button == null) {
            return;
        }

        button.visible = visible;
        // Hiding also deactivates. Showing keeps whatever active state the button already had, so
        // a hidden then reshown button stays inactive until something sets active again.
        button.active = visible && button.active;
    }

    private static String formatSigned(int value) {
        return value > 0 ? "+" + value : Integer.toString(value);
    }
}
