package org.norteto.helium.client.screen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3532;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5676;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

/**
 * Two-column editor for the crosshair settings. Every control writes straight into the shared
 * config object. Changes are validated and saved when a preset is loaded and when the screen is
 * closed. All rows except the done button scroll together inside a clipped band.
 */
@Environment(EnvType.CLIENT)
public class HeliumCrosshairScreen extends class_437 {
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * A 20 px button plus 4 px spacing. Also the distance one wheel notch scrolls.
     */
    private static final int ROW_HEIGHT = 24;

    private final class_437 parent;
    private final HeliumConfig config;
    private final List<class_339> scrollWidgets = new ArrayList<>();
    /**
     * Layout-time Y of each scrolled widget. Offsets are always applied relative to these, never
     * to a widget's current Y, so applying the same offset repeatedly gives the same positions.
     */
    private final Map<class_339, Integer> scrollBaseY = new HashMap<>();
    /**
     * Pixels scrolled from the layout positions, kept within 0..maxScroll.
     */
    private int scrollOffset;
    /**
     * Top and bottom screen Y of the clipped scroll band, recomputed by updateScrollBounds.
     */
    private int scrollTop;
    private int scrollBottom;
    private int scrollContentHeight;
    private class_339 doneButton;

    /**
     * Holds the config instance from the manager, so edits here change the live settings before
     * any save.
     */
    public HeliumCrosshairScreen(class_437 parent) {
        super(class_2561.method_43470("Crosshair Editor"));
        this.parent = parent;
        this.config = HeliumConfigManager.get();
    }

    @Override
    protected void method_25426() {
        // Two columns of BUTTON_WIDTH with a 10 px gutter. For example, width 400 gives x1 = 45
        // (spanning 45..195) and x2 = 205.
        int x1 = this.field_22789 / 2 - 155;
        int x2 = this.field_22789 / 2 + 5;
        // The first row sits 4 px below scrollTop whenever height/6 - 16 is at least 16. For
        // example, height 240 gives y = 28 and scrollTop = 24.
        int y = this.field_22790 / 6 - 12;

        this.method_37063(class_5676.method_32613(this.config.customCrosshair)
            .method_32617(x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Custom Crosshair"),
                (button, value) -> this.config.customCrosshair = value));
        this.method_37063(class_5676.method_32613(this.config.crosshairDot)
            .method_32617(x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Center Dot"),
                (button, value) -> this.config.crosshairDot = value));
        y += ROW_HEIGHT;

        this.method_37063(class_5676.method_32613(this.config.crosshairOnlyOnEntity)
            .method_32617(x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Show Only On Entity"),
                (button, value) -> this.config.crosshairOnlyOnEntity = value));
        this.method_37063(class_5676.method_32613(this.config.crosshairOnlyOnBlock)
            .method_32617(x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Show Only On Block"),
                (button, value) -> this.config.crosshairOnlyOnBlock = value));
        y += ROW_HEIGHT;

        this.method_37063(class_5676.method_32613(this.config.crosshairUseTargetColors)
            .method_32617(x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Target Colors"),
                (button, value) -> this.config.crosshairUseTargetColors = value));
        this.method_37063(class_5676.method_32613(this.config.crosshairOutlineEnabled)
            .method_32617(x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Outline"),
                (button, value) -> this.config.crosshairOutlineEnabled = value));
        y += ROW_HEIGHT;

        this.method_37063(class_5676.method_32613(this.config.crosshairDrawMode)
            .method_32617(x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Draw Mode"),
                (button, value) -> this.config.crosshairDrawMode = value));
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Drawing Editor"), button -> {
            // The null check only skips opening the sub-screen. The config is untouched either
            // way.
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new HeliumCrosshairDrawScreen(this));
            }
        }).method_46434(x2, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());
        y += ROW_HEIGHT;

        this.method_37063(class_5676.method_32613(this.config.crosshairUseSeparateLengths)
            .method_32617(x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Separate Lengths"),
                (button, value) -> this.config.crosshairUseSeparateLengths = value));
        this.method_37063(class_5676.method_32613(this.config.crosshairDisableBlending)
            .method_32617(x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Disable Cursor Blending"),
                (button, value) -> this.config.crosshairDisableBlending = value));
        y += ROW_HEIGHT;

        // Cycles through 0, 1 and 2, shown 1-based as Slot 1 to Slot 3. The stored index feeds
        // both preset buttons below. Only the right column is used on this row.
        this.method_37063(class_5676.method_32606(value -> class_2561.method_43470("Slot " + (value + 1)))
            .method_32624(0, 1, 2)
            .method_32619(this.config.crosshairPresetIndex)
            .method_32617(x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Preset Slot"),
                (button, value) -> this.config.crosshairPresetIndex = value));
        y += ROW_HEIGHT;

        // Copies the current settings into the selected slot and persists them at once, without
        // validating first.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Save Preset"), button -> {
            this.config.saveCrosshairPreset(this.config.crosshairPresetIndex);
            HeliumConfigManager.save();
        }).method_46434(x1, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Load Preset"), button -> {
            this.config.loadCrosshairPreset(this.config.crosshairPresetIndex);
            // Loaded preset values pass through validate before they are written to disk.
            this.config.validate();
            HeliumConfigManager.save();
            // Reopen the screen so every widget picks up the loaded values
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new HeliumCrosshairScreen(this.parent));
            }
        }).method_46434(x2, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());
        y += ROW_HEIGHT;

        // The slider and its text field are added separately. Both edit crosshairLength through
        // the same getter and setter, within 1..24.
        HeliumSliderWidgets.IntSliderWithField length = HeliumSliderWidgets.createInt(
            this.field_22793, x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Length",
            1, 24, () -> this.config.crosshairLength, value -> this.config.crosshairLength = value,
            String::valueOf, HeliumSliderWidgets.intAdapter()
        );
        this.method_37063(length);
        this.method_37063(length.getField());
        HeliumSliderWidgets.IntSliderWithField gap = HeliumSliderWidgets.createInt(
            this.field_22793, x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Gap",
            0, 16, () -> this.config.crosshairGap, value -> this.config.crosshairGap = value,
            String::valueOf, HeliumSliderWidgets.intAdapter()
        );
        this.method_37063(gap);
        this.method_37063(gap.getField());
        y += ROW_HEIGHT;

        HeliumSliderWidgets.IntSliderWithField lengthHorizontal = HeliumSliderWidgets.createInt(
            this.field_22793, x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Horizontal Length",
            1, 24, () -> this.config.crosshairLengthHorizontal,
            value -> this.config.crosshairLengthHorizontal = value,
            String::valueOf, HeliumSliderWidgets.intAdapter()
        );
        this.method_37063(lengthHorizontal);
        this.method_37063(lengthHorizontal.getField());
        HeliumSliderWidgets.IntSliderWithField lengthVertical = HeliumSliderWidgets.createInt(
            this.field_22793, x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Vertical Length",
            1, 24, () -> this.config.crosshairLengthVertical,
            value -> this.config.crosshairLengthVertical = value,
            String::valueOf, HeliumSliderWidgets.intAdapter()
        );
        this.method_37063(lengthVertical);
        this.method_37063(lengthVertical.getField());
        y += ROW_HEIGHT;

        HeliumSliderWidgets.IntSliderWithField thickness = HeliumSliderWidgets.createInt(
            this.field_22793, x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Thickness",
            1, 8, () -> this.config.crosshairThickness, value -> this.config.crosshairThickness = value,
            String::valueOf, HeliumSliderWidgets.intAdapter()
        );
        this.method_37063(thickness);
        this.method_37063(thickness.getField());
        HeliumSliderWidgets.IntSliderWithField dot = HeliumSliderWidgets.createInt(
            this.field_22793, x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Dot Size",
            1, 12, () -> this.config.crosshairDotSize, value -> this.config.crosshairDotSize = value,
            String::valueOf, HeliumSliderWidgets.intAdapter()
        );
        this.method_37063(dot);
        this.method_37063(dot.getField());
        y += ROW_HEIGHT;

        HeliumSliderWidgets.IntSliderWithField alpha = HeliumSliderWidgets.createInt(
            this.field_22793, x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Alpha",
            0, 255, () -> this.config.crosshairColorA, value -> this.config.crosshairColorA = value,
            String::valueOf, HeliumSliderWidgets.intAdapter()
        );
        this.method_37063(alpha);
        this.method_37063(alpha.getField());
        HeliumSliderWidgets.IntSliderWithField rotation = HeliumSliderWidgets.createInt(
            this.field_22793, x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Rotation",
            0, 180, () -> this.config.crosshairRotation, value -> this.config.crosshairRotation = value,
            value -> value + "deg", HeliumSliderWidgets.intAdapter()
        );
        this.method_37063(rotation);
        this.method_37063(rotation.getField());
        y += ROW_HEIGHT;

        HeliumSliderWidgets.IntSliderWithField red = HeliumSliderWidgets.createInt(
            this.field_22793, x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Red",
            0, 255, () -> this.config.crosshairColorR, value -> this.config.crosshairColorR = value,
            String::valueOf, HeliumSliderWidgets.intAdapter()
        );
        this.method_37063(red);
        this.method_37063(red.getField());
        HeliumSliderWidgets.IntSliderWithField green = HeliumSliderWidgets.createInt(
            this.field_22793, x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Green",
            0, 255, () -> this.config.crosshairColorG, value -> this.config.crosshairColorG = value,
            String::valueOf, HeliumSliderWidgets.intAdapter()
        );
        this.method_37063(green);
        this.method_37063(green.getField());
        y += ROW_HEIGHT;

        HeliumSliderWidgets.IntSliderWithField blue = HeliumSliderWidgets.createInt(
            this.field_22793, x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Blue",
            0, 255, () -> this.config.crosshairColorB, value -> this.config.crosshairColorB = value,
            String::valueOf, HeliumSliderWidgets.intAdapter()
        );
        this.method_37063(blue);
        this.method_37063(blue.getField());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Color Picker"), button -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new HeliumColorPickerScreen(
                    this,
                    "Crosshair Color",
                    () -> HeliumConfig.toColor(this.config.crosshairColorR, this.config.crosshairColorG,
                        this.config.crosshairColorB, this.config.crosshairColorA),
                    color -> {
                        // The picker's colour is read as 0xAARRGGBB. For example, 0x80FF2010 gives
                        // A = 128, R = 255, G = 32, B = 16. The unsigned shift and mask keep each
                        // channel in 0..255 even when the top bit makes the int negative.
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
        }).method_46434(x2, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());
        y += ROW_HEIGHT;

        HeliumSliderWidgets.IntSliderWithField outlineThickness = HeliumSliderWidgets.createInt(
            this.field_22793, x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Outline Thickness",
            1, 4, () -> this.config.crosshairOutlineThickness,
            value -> this.config.crosshairOutlineThickness = value,
            String::valueOf, HeliumSliderWidgets.intAdapter()
        );
        this.method_37063(outlineThickness);
        this.method_37063(outlineThickness.getField());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Outline Color"), button -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new HeliumColorPickerScreen(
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
        }).method_46434(x2, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());
        y += ROW_HEIGHT;

        this.method_37063(class_5676.method_32613(this.config.crosshairHitmarker)
            .method_32617(x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Hitmarker"),
                (button, value) -> this.config.crosshairHitmarker = value));
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Hit Color"), button -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new HeliumColorPickerScreen(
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
        }).method_46434(x2, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());
        y += ROW_HEIGHT;

        HeliumSliderWidgets.IntSliderWithField hitDuration = HeliumSliderWidgets.createInt(
            this.field_22793, x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Hit Duration",
            1, 20, () -> this.config.crosshairHitmarkerDuration,
            value -> this.config.crosshairHitmarkerDuration = value,
            value -> value + "t", HeliumSliderWidgets.intAdapter()
        );
        this.method_37063(hitDuration);
        this.method_37063(hitDuration.getField());
        HeliumSliderWidgets.IntSliderWithField drawPixel = HeliumSliderWidgets.createInt(
            this.field_22793, x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Draw Pixel",
            1, 6, () -> this.config.crosshairDrawPixelSize,
            value -> this.config.crosshairDrawPixelSize = value,
            String::valueOf, HeliumSliderWidgets.intAdapter()
        );
        this.method_37063(drawPixel);
        this.method_37063(drawPixel.getField());
        y += ROW_HEIGHT;

        // Locale.ROOT keeps the dot as the decimal separator on every system locale. Two decimals
        // match floatAdapter(2).
        HeliumSliderWidgets.FloatSliderWithField moveScale = HeliumSliderWidgets.createFloat(
            this.field_22793, x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Move Scale",
            0.0f, 2.0f, () -> this.config.crosshairMovementScale,
            value -> this.config.crosshairMovementScale = value,
            value -> String.format(Locale.ROOT, "%.2f", value), HeliumSliderWidgets.floatAdapter(2)
        );
        this.method_37063(moveScale);
        this.method_37063(moveScale.getField());
        HeliumSliderWidgets.FloatSliderWithField cooldownScale = HeliumSliderWidgets.createFloat(
            this.field_22793, x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Cooldown Scale",
            0.0f, 2.0f, () -> this.config.crosshairCooldownScale,
            value -> this.config.crosshairCooldownScale = value,
            value -> String.format(Locale.ROOT, "%.2f", value), HeliumSliderWidgets.floatAdapter(2)
        );
        this.method_37063(cooldownScale);
        this.method_37063(cooldownScale.getField());
        y += ROW_HEIGHT;

        this.method_37063(class_5676.method_32613(this.config.crosshairBreathing)
            .method_32617(x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Breathing"),
                (button, value) -> this.config.crosshairBreathing = value));
        HeliumSliderWidgets.FloatSliderWithField breathSpeed = HeliumSliderWidgets.createFloat(
            this.field_22793, x2, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Breath Speed",
            0.0f, 5.0f, () -> this.config.crosshairBreathingSpeed,
            value -> this.config.crosshairBreathingSpeed = value,
            value -> String.format(Locale.ROOT, "%.2f", value), HeliumSliderWidgets.floatAdapter(2)
        );
        this.method_37063(breathSpeed);
        this.method_37063(breathSpeed.getField());
        y += ROW_HEIGHT;

        HeliumSliderWidgets.FloatSliderWithField breathStrength = HeliumSliderWidgets.createFloat(
            this.field_22793, x1, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Breath Strength",
            0.0f, 3.0f, () -> this.config.crosshairBreathingStrength,
            value -> this.config.crosshairBreathingStrength = value,
            value -> String.format(Locale.ROOT, "%.2f", value), HeliumSliderWidgets.floatAdapter(2)
        );
        this.method_37063(breathStrength);
        this.method_37063(breathStrength.getField());
        y += ROW_HEIGHT;

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Pick Entity"), button -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new HeliumColorPickerScreen(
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
        }).method_46434(x1, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Pick Block"), button -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new HeliumColorPickerScreen(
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
        }).method_46434(x2, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        // Kept in a field so the scroll bookkeeping can leave it out. It must be assigned before
        // rebuildScrollState runs, or it would be collected as a scrolled widget.
        this.doneButton = this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), button -> this.method_25419())
                .method_46434(this.field_22789 / 2 - 100, this.field_22790 - 27, 200, 20).method_46431());

        // Must stay the last step. It snapshots the Y of every widget added so far, and any widget
        // added after it would not scroll.
        this.rebuildScrollState();
    }

    /**
     * Validates and saves before handing control back. With no client reference the settings are
     * still saved, but the screen is not switched.
     */
    @Override
    public void method_25419() {
        this.config.validate();
        HeliumConfigManager.save();
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // At least 1 so a collapsed band never gives a zero or negative view height.
        int viewHeight = Math.max(1, this.scrollBottom - this.scrollTop);
        int maxScroll = Math.max(0, this.scrollContentHeight - viewHeight);
        // When the content fits in the band there is nothing to scroll, so default handling
        // applies.
        if (maxScroll <= 0) {
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }
        // Scrolling with the pointer outside the clipped band, like over the done button, is
        // handed to the default handling.
        if (mouseY < this.scrollTop || mouseY > this.scrollBottom) {
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }
        // Scroll one row per wheel notch
        int delta = (int) Math.signum(verticalAmount) * ROW_HEIGHT;
        this.scrollOffset = class_3532.method_15340(this.scrollOffset - delta, 0, maxScroll);
        this.applyScrollOffset();
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context, mouseX, mouseY, delta);
        // Reapplied every frame from the base positions, so positions follow the current offset
        // even after other code moved a widget.
        this.applyScrollOffset();

        // Hide the done button while the clipped scroll area is drawn, then draw it unclipped
        boolean doneVisible = this.doneButton == null || this.doneButton.field_22764;
        if (this.doneButton != null) {
            this.doneButton.field_22764 = false;
        }

        // The clip covers the full width from scrollTop to scrollBottom. Rows scrolled outside
        // this band are cut off. The push here must stay paired with the pop below.
        context.method_44379(0, this.scrollTop, this.field_22789, this.scrollBottom);
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_44380();

        if (this.doneButton != null) {
            this.doneButton.field_22764 = doneVisible;
            // Drawn after the clip is removed so the button is never cut off, whatever the scroll
            // offset.
            this.doneButton.method_25394(context, mouseX, mouseY, delta);
        }
    }

    private void rebuildScrollState() {
        this.scrollWidgets.clear();
        this.scrollBaseY.clear();
        for (class_364 element : this.method_25396()) {
            if (element instanceof class_339 widget && widget != this.doneButton) {
                this.scrollWidgets.add(widget);
                this.scrollBaseY.put(widget, widget.method_46427());
            }
        }
        this.updateScrollBounds();
    }

    /**
     * Content height is the span from the highest widget top to the lowest widget bottom, measured
     * from the base positions. The band starts at height/6 - 16, but never above 16. It ends 8 px
     * above the done button. It is always at least 40 px tall. For example, height 240 gives
     * scrollTop 24 and scrollBottom 213 - 8 = 205, a 181 px view. Nineteen row steps of 24 plus a
     * 20 px last row give a span of 476 px if every widget is BUTTON_HEIGHT tall, so maxScroll is
     * 476 - 181 = 295.
     */
    private void updateScrollBounds() {
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (class_339 widget : this.scrollWidgets) {
            int baseY = this.scrollBaseY.getOrDefault(widget, widget.method_46427());
            minY = Math.min(minY, baseY);
            maxY = Math.max(maxY, baseY + widget.method_25364());
        }
        // With no widgets, both ends fall back to 0, so content height and maxScroll are 0.
        if (minY == Integer.MAX_VALUE) {
            minY = 0;
            maxY = 0;
        }
        this.scrollTop = Math.max(16, this.field_22790 / 6 - 16);
        if (this.doneButton != null) {
            this.scrollBottom = Math.max(this.scrollTop + 40, this.doneButton.method_46427() - 8);
        } else {
            this.scrollBottom = Math.max(this.scrollTop + 40, this.field_22790 - 32);
        }
        int viewHeight = Math.max(1, this.scrollBottom - this.scrollTop);
        this.scrollContentHeight = Math.max(0, maxY - minY);
        int maxScroll = Math.max(0, this.scrollContentHeight - viewHeight);
        // Re-clamped because a smaller content span or a taller band can leave the old offset past
        // the new maximum.
        this.scrollOffset = class_3532.method_15340(this.scrollOffset, 0, maxScroll);
    }

    private void applyScrollOffset() {
        for (class_339 widget : this.scrollWidgets) {
            Integer baseY = this.scrollBaseY.get(widget);
            // Widgets without a recorded base position are left where they are.
            if (baseY != null) {
                widget.method_46419(baseY - this.scrollOffset);
            }
        }
    }
}
