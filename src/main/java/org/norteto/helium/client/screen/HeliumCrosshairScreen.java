/*
 * Builds a scrollable two-column editor for the crosshair settings held in the HeliumConfig object
 * from HeliumConfigManager, where each toggle, slider and text field writes its value straight
 * into that object. init lays out the rows top-down in fixed 24-pixel steps, places the done
 * button at the bottom, then records each other widget's unscrolled y. Wheel input changes
 * scrollOffset, and each frame shifts the recorded widgets by it and draws them clipped to a band
 * above the done button, which is drawn and clicked separately. Closing validates and saves the
 * config, then returns to the parent screen.
 */
package org.norteto.helium.client.screen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

/**
 * Scroll state outlives a call to init because scrollOffset is an instance field;
 * updateScrollBounds re-clamps it to the new content and view sizes each time the widgets are
 * rebuilt.
 */
@Environment(EnvType.CLIENT)
public class HeliumCrosshairScreen extends Screen {
    /**
     * The two columns at center-155 and center+5, each 150 wide, leave a 10-pixel gap between them
     * and span 310 pixels in all.
     */
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * A 20-pixel button plus 4 pixels of spacing; also the distance one wheel notch scrolls, so a
     * notch moves the content by exactly one row.
     */
    private static final int ROW_HEIGHT = 24;

    /**
     * The screen shown again by onClose; the Load Preset button hands it to the fresh instance so
     * the screen chain does not grow with each reload.
     */
    private final Screen parent;
    /**
     * Widgets edit this object in place; nothing is written to disk until onClose or one of the
     * preset buttons calls HeliumConfigManager.save.
     */
    private final HeliumConfig config;
    /**
     * Every widget except the done button, in the order children() returned them when the list was
     * rebuilt.
     */
    private final List<AbstractWidget> scrollWidgets = new ArrayList<>();
    /**
     * Each scrolled widget's y as laid out by init, before any offset; applyScrollOffset always
     * derives the drawn y from this, so offsets never accumulate.
     */
    private final Map<AbstractWidget, Integer> scrollBaseY = new HashMap<>();
    /**
     * Pixels the content is moved up, kept within 0 and the content height minus the view height.
     */
    private int scrollOffset;
    /**
     * scrollTop and scrollBottom bound the visible band in screen y; scrollContentHeight spans
     * from the top of the highest widget to the bottom of the lowest.
     */
    private int scrollTop;
    private int scrollBottom;
    private int scrollContentHeight;
    /**
     * Kept apart from the scrolled widgets so it stays fixed at the bottom and can be drawn
     * outside the clipped band.
     */
    private AbstractWidget doneButton;

    public HeliumCrosshairScreen(Screen parent) {
        super(Component.literal("Crosshair Editor"));
        this.parent = parent;
        // Holds the manager's config instance, so edits made here act on whatever
        // HeliumConfigManager.get returned rather than on a copy made by this screen.
        this.config = HeliumConfigManager.get();
    }

    @Override
    protected void init() {
        // Left and right column x; rows start at one sixth of the height minus 12, so on a
        // 240-pixel-high screen the first row sits at y 28.
        int x1 = this.width / 2 - 155;
        int x2 = this.width / 2 + 5;
        int y = this.height / 6 - 12;

        // Each on/off toggle starts from the current config value and writes every change straight
        // back to the matching field.
        this.addRenderableWidget(CycleButton.onOffBuilder(this.config.customCrosshair)
            .create(x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, Component.literal("Custom Crosshair"),
                (button, value) -> this.config.customCrosshair = value));
        this.addRenderableWidget(CycleButton.onOffBuilder(this.config.crosshairDot)
            .create(x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, Component.literal("Center Dot"),
                (button, value) -> this.config.crosshairDot = value));
        y += ROW_HEIGHT;

        this.addRenderableWidget(CycleButton.onOffBuilder(this.config.crosshairOnlyOnEntity)
            .create(x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, Component.literal("Show Only On Entity"),
                (button, value) -> this.config.crosshairOnlyOnEntity = value));
        this.addRenderableWidget(CycleButton.onOffBuilder(this.config.crosshairOnlyOnBlock)
            .create(x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, Component.literal("Show Only On Block"),
                (button, value) -> this.config.crosshairOnlyOnBlock = value));
        y += ROW_HEIGHT;

        this.addRenderableWidget(CycleButton.onOffBuilder(this.config.crosshairUseTargetColors)
            .create(x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, Component.literal("Target Colors"),
                (button, value) -> this.config.crosshairUseTargetColors = value));
        this.addRenderableWidget(CycleButton.onOffBuilder(this.config.crosshairOutlineEnabled)
            .create(x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, Component.literal("Outline"),
                (button, value) -> this.config.crosshairOutlineEnabled = value));
        y += ROW_HEIGHT;

        this.addRenderableWidget(CycleButton.onOffBuilder(this.config.crosshairDrawMode)
            .create(x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, Component.literal("Draw Mode"),
                (button, value) -> this.config.crosshairDrawMode = value));
        // Opens the drawing editor with this screen as its parent.
        this.addRenderableWidget(Button.builder(Component.literal("Drawing Editor"), button -> {
            if (this.minecraft != null) {
                this.minecraft.setScreen(new HeliumCrosshairDrawScreen(this));
            }
        }).bounds(x2, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        y += ROW_HEIGHT;

        this.addRenderableWidget(CycleButton.onOffBuilder(this.config.crosshairUseSeparateLengths)
            .create(x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, Component.literal("Separate Lengths"),
                (button, value) -> this.config.crosshairUseSeparateLengths = value));
        this.addRenderableWidget(CycleButton.onOffBuilder(this.config.crosshairDisableBlending)
            .create(x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, Component.literal("Disable Cursor Blending"),
                (button, value) -> this.config.crosshairDisableBlending = value));
        y += ROW_HEIGHT;

        // Cycles through slot indices 0 to 2, shown to the user as Slot 1 to Slot 3; this row has
        // only a right-hand widget.
        this.addRenderableWidget(CycleButton.builder(value -> Component.literal("Slot " + (value + 1)), this.config.crosshairPresetIndex)
            .withValues(0, 1, 2)
            .create(x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, Component.literal("Preset Slot"),
                (button, value) -> this.config.crosshairPresetIndex = value));
        y += ROW_HEIGHT;

        // Copies the current settings into the selected slot and persists the whole config at
        // once.
        this.addRenderableWidget(Button.builder(Component.literal("Save Preset"), button -> {
            this.config.saveCrosshairPreset(this.config.crosshairPresetIndex);
            HeliumConfigManager.save();
        }).bounds(x1, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        // Validation runs after the load and before the save, so whatever validate adjusts in the
        // loaded values is what gets written.
        this.addRenderableWidget(Button.builder(Component.literal("Load Preset"), button -> {
            this.config.loadCrosshairPreset(this.config.crosshairPresetIndex);
            this.config.validate();
            HeliumConfigManager.save();
            // Reopen the screen so every widget picks up the loaded values
            if (this.minecraft != null) {
                // The new instance starts with scrollOffset at 0, so the view jumps back to the
                // top after loading.
                this.minecraft.setScreen(new HeliumCrosshairScreen(this.parent));
            }
        }).bounds(x2, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        y += ROW_HEIGHT;

        // Each slider comes with a separate field widget, and both must be registered for both to
        // be drawn and to receive input; the two numbers bound the slider, here 1 to 24.
        HeliumSliderWidgets.IntSliderWithField length = HeliumSliderWidgets.createInt(
            this.font, x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Length",
            1, 24, () -> this.config.crosshairLength, value -> this.config.crosshairLength = value,
            String::valueOf, HeliumSliderWidgets.intAdapter()
        );
        this.addRenderableWidget(length);
        this.addRenderableWidget(length.getField());
        HeliumSliderWidgets.IntSliderWithField gap = HeliumSliderWidgets.createInt(
            this.font, x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Gap",
            0, 16, () -> this.config.crosshairGap, value -> this.config.crosshairGap = value,
            String::valueOf, HeliumSliderWidgets.intAdapter()
        );
        this.addRenderableWidget(gap);
        this.addRenderableWidget(gap.getField());
        y += ROW_HEIGHT;

        HeliumSliderWidgets.IntSliderWithField lengthHorizontal = HeliumSliderWidgets.createInt(
            this.font, x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Horizontal Length",
            1, 24, () -> this.config.crosshairLengthHorizontal,
            value -> this.config.crosshairLengthHorizontal = value,
            String::valueOf, HeliumSliderWidgets.intAdapter()
        );
        this.addRenderableWidget(lengthHorizontal);
        this.addRenderableWidget(lengthHorizontal.getField());
        HeliumSliderWidgets.IntSliderWithField lengthVertical = HeliumSliderWidgets.createInt(
            this.font, x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Vertical Length",
            1, 24, () -> this.config.crosshairLengthVertical,
            value -> this.config.crosshairLengthVertical = value,
            String::valueOf, HeliumSliderWidgets.intAdapter()
        );
        this.addRenderableWidget(lengthVertical);
        this.addRenderableWidget(lengthVertical.getField());
        y += ROW_HEIGHT;

        HeliumSliderWidgets.IntSliderWithField thickness = HeliumSliderWidgets.createInt(
            this.font, x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Thickness",
            1, 8, () -> this.config.crosshairThickness, value -> this.config.crosshairThickness = value,
            String::valueOf, HeliumSliderWidgets.intAdapter()
        );
        this.addRenderableWidget(thickness);
        this.addRenderableWidget(thickness.getField());
        HeliumSliderWidgets.IntSliderWithField dot = HeliumSliderWidgets.createInt(
            this.font, x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Dot Size",
            1, 12, () -> this.config.crosshairDotSize, value -> this.config.crosshairDotSize = value,
            String::valueOf, HeliumSliderWidgets.intAdapter()
        );
        this.addRenderableWidget(dot);
        this.addRenderableWidget(dot.getField());
        y += ROW_HEIGHT;

        HeliumSliderWidgets.IntSliderWithField alpha = HeliumSliderWidgets.createInt(
            this.font, x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Alpha",
            0, 255, () -> this.config.crosshairColorA, value -> this.config.crosshairColorA = value,
            String::valueOf, HeliumSliderWidgets.intAdapter()
        );
        this.addRenderableWidget(alpha);
        this.addRenderableWidget(alpha.getField());
        // Rotation is bounded to 0 to 180 and its label gets a "deg" suffix; the stored value is
        // the plain integer.
        HeliumSliderWidgets.IntSliderWithField rotation = HeliumSliderWidgets.createInt(
            this.font, x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Rotation",
            0, 180, () -> this.config.crosshairRotation, value -> this.config.crosshairRotation = value,
            value -> value + "deg", HeliumSliderWidgets.intAdapter()
        );
        this.addRenderableWidget(rotation);
        this.addRenderableWidget(rotation.getField());
        y += ROW_HEIGHT;

        HeliumSliderWidgets.IntSliderWithField red = HeliumSliderWidgets.createInt(
            this.font, x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Red",
            0, 255, () -> this.config.crosshairColorR, value -> this.config.crosshairColorR = value,
            String::valueOf, HeliumSliderWidgets.intAdapter()
        );
        this.addRenderableWidget(red);
        this.addRenderableWidget(red.getField());
        HeliumSliderWidgets.IntSliderWithField green = HeliumSliderWidgets.createInt(
            this.font, x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Green",
            0, 255, () -> this.config.crosshairColorG, value -> this.config.crosshairColorG = value,
            String::valueOf, HeliumSliderWidgets.intAdapter()
        );
        this.addRenderableWidget(green);
        this.addRenderableWidget(green.getField());
        y += ROW_HEIGHT;

        HeliumSliderWidgets.IntSliderWithField blue = HeliumSliderWidgets.createInt(
            this.font, x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Blue",
            0, 255, () -> this.config.crosshairColorB, value -> this.config.crosshairColorB = value,
            String::valueOf, HeliumSliderWidgets.intAdapter()
        );
        this.addRenderableWidget(blue);
        this.addRenderableWidget(blue.getField());
        // Opens a picker seeded with the packed current color; the picker's result is split back
        // into four 0 to 255 channels, along with the rainbow flag and speed.
        this.addRenderableWidget(Button.builder(Component.literal("Color Picker"), button -> {
            if (this.minecraft != null) {
                this.minecraft.setScreen(new HeliumColorPickerScreen(
                    this,
                    "Crosshair Color",
                    () -> HeliumConfig.toColor(this.config.crosshairColorR, this.config.crosshairColorG,
                        this.config.crosshairColorB, this.config.crosshairColorA),
                    color -> {
                        // Unpacks the result with alpha in the top byte: 0x80FF0000 gives A 128, R
                        // 255, G 0, B 0. The unsigned shift keeps alpha from going negative when
                        // its top bit is set.
                        this.config.crosshairColorA = (color >>> 24) & 0xFF;
                        this.config.crosshairColorR = (color >>> 16) & 0xFF;
                        this.config.crosshairColorG = (color >>> 8) & 0xFF;
                        this.config.crosshairColorB = color & 0xFF;
                    },
                    () -> this.config.crosshairColorRainbow,
                    value -> this.config.crosshairColorRainbow = value,
                    () -> this.config.crosshairColorRainbowSpeed,
                    value -> this.config.crosshairColorRainbowSpeed = value
                ));
            }
        }).bounds(x2, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        y += ROW_HEIGHT;

        HeliumSliderWidgets.IntSliderWithField outlineThickness = HeliumSliderWidgets.createInt(
            this.font, x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Outline Thickness",
            1, 4, () -> this.config.crosshairOutlineThickness,
            value -> this.config.crosshairOutlineThickness = value,
            String::valueOf, HeliumSliderWidgets.intAdapter()
        );
        this.addRenderableWidget(outlineThickness);
        this.addRenderableWidget(outlineThickness.getField());
        // Same picker pattern as the main color, bound to the outline color, rainbow and speed
        // fields.
        this.addRenderableWidget(Button.builder(Component.literal("Outline Color"), button -> {
            if (this.minecraft != null) {
                this.minecraft.setScreen(new HeliumColorPickerScreen(
                    this,
                    "Crosshair Outline",
                    () -> HeliumConfig.toColor(this.config.crosshairOutlineColorR, this.config.crosshairOutlineColorG,
                        this.config.crosshairOutlineColorB, this.config.crosshairOutlineColorA),
                    color -> {
                        this.config.crosshairOutlineColorA = (color >>> 24) & 0xFF;
                        this.config.crosshairOutlineColorR = (color >>> 16) & 0xFF;
                        this.config.crosshairOutlineColorG = (color >>> 8) & 0xFF;
                        this.config.crosshairOutlineColorB = color & 0xFF;
                    },
                    () -> this.config.crosshairOutlineColorRainbow,
                    value -> this.config.crosshairOutlineColorRainbow = value,
                    () -> this.config.crosshairOutlineColorRainbowSpeed,
                    value -> this.config.crosshairOutlineColorRainbowSpeed = value
                ));
            }
        }).bounds(x2, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        y += ROW_HEIGHT;

        this.addRenderableWidget(CycleButton.onOffBuilder(this.config.crosshairHitmarker)
            .create(x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, Component.literal("Hitmarker"),
                (button, value) -> this.config.crosshairHitmarker = value));
        // Same picker pattern, bound to the hitmarker color fields.
        this.addRenderableWidget(Button.builder(Component.literal("Hit Color"), button -> {
            if (this.minecraft != null) {
                this.minecraft.setScreen(new HeliumColorPickerScreen(
                    this,
                    "Hitmarker Color",
                    () -> HeliumConfig.toColor(this.config.crosshairHitColorR, this.config.crosshairHitColorG,
                        this.config.crosshairHitColorB, this.config.crosshairHitColorA),
                    color -> {
                        this.config.crosshairHitColorA = (color >>> 24) & 0xFF;
                        this.config.crosshairHitColorR = (color >>> 16) & 0xFF;
                        this.config.crosshairHitColorG = (color >>> 8) & 0xFF;
                        this.config.crosshairHitColorB = color & 0xFF;
                    },
                    () -> this.config.crosshairHitColorRainbow,
                    value -> this.config.crosshairHitColorRainbow = value,
                    () -> this.config.crosshairHitColorRainbowSpeed,
                    value -> this.config.crosshairHitColorRainbowSpeed = value
                ));
            }
        }).bounds(x2, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        y += ROW_HEIGHT;

        // Bounded to 1 to 20; the label shows the value with a "t" suffix.
        HeliumSliderWidgets.IntSliderWithField hitDuration = HeliumSliderWidgets.createInt(
            this.font, x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Hit Duration",
            1, 20, () -> this.config.crosshairHitmarkerDuration,
            value -> this.config.crosshairHitmarkerDuration = value,
            value -> value + "t", HeliumSliderWidgets.intAdapter()
        );
        this.addRenderableWidget(hitDuration);
        this.addRenderableWidget(hitDuration.getField());
        HeliumSliderWidgets.IntSliderWithField drawPixel = HeliumSliderWidgets.createInt(
            this.font, x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Draw Pixel",
            1, 6, () -> this.config.crosshairDrawPixelSize,
            value -> this.config.crosshairDrawPixelSize = value,
            String::valueOf, HeliumSliderWidgets.intAdapter()
        );
        this.addRenderableWidget(drawPixel);
        this.addRenderableWidget(drawPixel.getField());
        y += ROW_HEIGHT;

        // The float sliders format two decimals with Locale.ROOT so the label always uses a
        // period, for example 1.25, whatever the user's locale.
        HeliumSliderWidgets.FloatSliderWithField moveScale = HeliumSliderWidgets.createFloat(
            this.font, x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Move Scale",
            0.0f, 2.0f, () -> this.config.crosshairMovementScale,
            value -> this.config.crosshairMovementScale = value,
            value -> String.format(Locale.ROOT, "%.2f", value), HeliumSliderWidgets.floatAdapter(2)
        );
        this.addRenderableWidget(moveScale);
        this.addRenderableWidget(moveScale.getField());
        HeliumSliderWidgets.FloatSliderWithField cooldownScale = HeliumSliderWidgets.createFloat(
            this.font, x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Cooldown Scale",
            0.0f, 2.0f, () -> this.config.crosshairCooldownScale,
            value -> this.config.crosshairCooldownScale = value,
            value -> String.format(Locale.ROOT, "%.2f", value), HeliumSliderWidgets.floatAdapter(2)
        );
        this.addRenderableWidget(cooldownScale);
        this.addRenderableWidget(cooldownScale.getField());
        y += ROW_HEIGHT;

        this.addRenderableWidget(CycleButton.onOffBuilder(this.config.crosshairBreathing)
            .create(x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, Component.literal("Breathing"),
                (button, value) -> this.config.crosshairBreathing = value));
        HeliumSliderWidgets.FloatSliderWithField breathSpeed = HeliumSliderWidgets.createFloat(
            this.font, x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Breath Speed",
            0.0f, 5.0f, () -> this.config.crosshairBreathingSpeed,
            value -> this.config.crosshairBreathingSpeed = value,
            value -> String.format(Locale.ROOT, "%.2f", value), HeliumSliderWidgets.floatAdapter(2)
        );
        this.addRenderableWidget(breathSpeed);
        this.addRenderableWidget(breathSpeed.getField());
        y += ROW_HEIGHT;

        HeliumSliderWidgets.FloatSliderWithField breathStrength = HeliumSliderWidgets.createFloat(
            this.font, x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Breath Strength",
            0.0f, 3.0f, () -> this.config.crosshairBreathingStrength,
            value -> this.config.crosshairBreathingStrength = value,
            value -> String.format(Locale.ROOT, "%.2f", value), HeliumSliderWidgets.floatAdapter(2)
        );
        this.addRenderableWidget(breathStrength);
        this.addRenderableWidget(breathStrength.getField());
        y += ROW_HEIGHT;

        // The entity and block pickers edit separate color sets, each with its own rainbow flag
        // and speed.
        this.addRenderableWidget(Button.builder(Component.literal("Pick Entity"), button -> {
            if (this.minecraft != null) {
                this.minecraft.setScreen(new HeliumColorPickerScreen(
                    this,
                    "Crosshair Entity",
                    () -> HeliumConfig.toColor(this.config.crosshairEntityColorR, this.config.crosshairEntityColorG,
                        this.config.crosshairEntityColorB, this.config.crosshairEntityColorA),
                    color -> {
                        this.config.crosshairEntityColorA = (color >>> 24) & 0xFF;
                        this.config.crosshairEntityColorR = (color >>> 16) & 0xFF;
                        this.config.crosshairEntityColorG = (color >>> 8) & 0xFF;
                        this.config.crosshairEntityColorB = color & 0xFF;
                    },
                    () -> this.config.crosshairEntityColorRainbow,
                    value -> this.config.crosshairEntityColorRainbow = value,
                    () -> this.config.crosshairEntityColorRainbowSpeed,
                    value -> this.config.crosshairEntityColorRainbowSpeed = value
                ));
            }
        }).bounds(x1, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        this.addRenderableWidget(Button.builder(Component.literal("Pick Block"), button -> {
            if (this.minecraft != null) {
                this.minecraft.setScreen(new HeliumColorPickerScreen(
                    this,
                    "Crosshair Block",
                    () -> HeliumConfig.toColor(this.config.crosshairBlockColorR, this.config.crosshairBlockColorG,
                        this.config.crosshairBlockColorB, this.config.crosshairBlockColorA),
                    color -> {
                        this.config.crosshairBlockColorA = (color >>> 24) & 0xFF;
                        this.config.crosshairBlockColorR = (color >>> 16) & 0xFF;
                        this.config.crosshairBlockColorG = (color >>> 8) & 0xFF;
                        this.config.crosshairBlockColorB = color & 0xFF;
                    },
                    () -> this.config.crosshairBlockColorRainbow,
                    value -> this.config.crosshairBlockColorRainbow = value,
                    () -> this.config.crosshairBlockColorRainbowSpeed,
                    value -> this.config.crosshairBlockColorRainbowSpeed = value
                ));
            }
        }).bounds(x2, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        // Assigned before rebuildScrollState runs, so that method can leave it out of the scrolled
        // set; it is centered, 200 wide and 27 pixels above the bottom edge.
        this.doneButton = this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> this.onClose())
                .bounds(this.width / 2 - 100, this.height - 27, 200, 20).build());

        // Must come last in init: it records the y of each widget as just laid out, and a widget
        // added after this call would neither scroll nor count toward the content height.
        this.rebuildScrollState();
    }

    @Override
    public void onClose() {
        // Validation runs before the save so the file holds the checked values; this also runs
        // when the done button is pressed.
        this.config.validate();
        HeliumConfigManager.save();
        if (this.minecraft != null) {
            this.minecraft.setScreen(this.parent);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubleClick) {
        // Rows scrolled outside the clipped band are not drawn, so a click there only reaches the
        // done button.
        if (this.doneButton != null && (click.y() < this.scrollTop || click.y() >= this.scrollBottom)) {
            // Rows scrolled outside the band are still in children() at their shifted y, so
            // without this check a click above or below the band could hit a hidden row.
            return this.doneButton.mouseClicked(click, doubleClick);
        }
        return super.mouseClicked(click, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // The view height is at least 1, and the scroll limit is the content height beyond that
        // view, never negative.
        int viewHeight = Math.max(1, this.scrollBottom - this.scrollTop);
        int maxScroll = Math.max(0, this.scrollContentHeight - viewHeight);
        // When the content fits in the band there is nothing to scroll, so the event goes to the
        // default handling.
        if (maxScroll <= 0) {
            return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
        }
        // Wheel events above or below the band also go to the default handling; a y equal to
        // scrollBottom still counts as inside here.
        if (mouseY < this.scrollTop || mouseY > this.scrollBottom) {
            return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
        }
        // Scroll one row per wheel notch
        int delta = (int) Math.signum(verticalAmount) * ROW_HEIGHT;
        // A wheel-up notch has a positive amount, so it lowers the offset and moves toward the
        // top. With content 476 tall (20 rows, if every widget is 20 tall) and a 181-pixel view on
        // a 240-high screen, the limit is 295, and the last notch is shortened to hit it.
        this.scrollOffset = Mth.clamp(this.scrollOffset - delta, 0, maxScroll);
        // Moves the widgets at once, so hit testing matches the new position before the next
        // frame.
        this.applyScrollOffset();
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        this.extractBackground(context, mouseX, mouseY, delta);
        // Reapplied each frame so the y values stay right after init recreates the widgets at
        // their unscrolled positions.
        this.applyScrollOffset();

        // Hide the done button while the clipped scroll area is drawn, then draw it unclipped
        boolean doneVisible = this.doneButton == null || this.doneButton.visible;
        if (this.doneButton != null) {
            this.doneButton.visible = false;
        }

        // The scissor box runs from x 0 to the screen width and from scrollTop to scrollBottom, so
        // anything a widget draws outside the band is cut off.
        context.enableScissor(0, this.scrollTop, this.width, this.scrollBottom);
        // Draws every registered widget, and the hidden done button is skipped, so it is neither
        // clipped nor drawn twice.
        super.extractRenderState(context, mouseX, mouseY, delta);
        context.disableScissor();

        if (this.doneButton != null) {
            this.doneButton.visible = doneVisible;
            // Drawn after the scissor is turned off so it stays fully visible at its fixed
            // position.
            this.doneButton.extractRenderState(context, mouseX, mouseY, delta);
        }
    }

    private void rebuildScrollState() {
        // Both collections are cleared first, since init can run again on the same instance and
        // would otherwise keep widgets from a previous layout.
        this.scrollWidgets.clear();
        this.scrollBaseY.clear();
        for (GuiEventListener element : this.children()) {
            // Only AbstractWidget children can be moved; the done button is checked by identity
            // and stays in place.
            if (element instanceof AbstractWidget widget && widget != this.doneButton) {
                this.scrollWidgets.add(widget);
                // Taken while scrollOffset has not yet been applied to the freshly built widgets,
                // so this is the layout position.
                this.scrollBaseY.put(widget, widget.getY());
            }
        }
        // Bounds depend on the widgets just recorded and on the done button's position, so they
        // are recomputed with every rebuild.
        this.updateScrollBounds();
    }

    private void updateScrollBounds() {
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (AbstractWidget widget : this.scrollWidgets) {
            // Uses the recorded base y, so the content size does not change with the current
            // scroll position.
            int baseY = this.scrollBaseY.getOrDefault(widget, widget.getY());
            minY = Math.min(minY, baseY);
            maxY = Math.max(maxY, baseY + widget.getHeight());
        }
        // With no scrolled widgets, both ends fall to 0, so the content height is 0 and scrolling
        // stays off.
        if (minY == Integer.MAX_VALUE) {
            minY = 0;
            maxY = 0;
        }
        // The band starts 4 pixels above the first row, which init places at height/6 - 12, and
        // never above y 16.
        this.scrollTop = Math.max(16, this.height / 6 - 16);
        if (this.doneButton != null) {
            // Ends 8 pixels above the done button; the band is always at least 40 pixels tall,
            // even on a very short screen.
            this.scrollBottom = Math.max(this.scrollTop + 40, this.doneButton.getY() - 8);
        } else {
            // Without a done button, the band ends 32 pixels above the bottom edge under the same
            // 40-pixel minimum.
            this.scrollBottom = Math.max(this.scrollTop + 40, this.height - 32);
        }
        int viewHeight = Math.max(1, this.scrollBottom - this.scrollTop);
        this.scrollContentHeight = Math.max(0, maxY - minY);
        int maxScroll = Math.max(0, this.scrollContentHeight - viewHeight);
        // Keeps an offset carried over from before a resize or rebuild within the new limit, so a
        // taller screen never shows empty space below the last row.
        this.scrollOffset = Mth.clamp(this.scrollOffset, 0, maxScroll);
    }

    private void applyScrollOffset() {
        for (AbstractWidget widget : this.scrollWidgets) {
            // Widgets with no recorded base are left where they are.
            Integer baseY = this.scrollBaseY.get(widget);
            if (baseY != null) {
                // Shifting up by the offset: a row laid out at y 76 with an offset of 48 is drawn
                // at y 28.
                widget.setY(baseY - this.scrollOffset);
            }
        }
    }
}
