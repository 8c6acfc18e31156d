/*
 * A client-side settings screen that edits the block outline fields of the HeliumConfig instance
 * obtained from HeliumConfigManager. init lays out two columns of toggles, sliders and buttons,
 * and adds each slider together with its paired text field. The getter and setter lambdas on those
 * widgets read and write config fields directly. A button opens a color picker that reaches the
 * same colour fields through callbacks. Closing validates and saves the config, then shows the
 * parent screen again.
 */
package org.norteto.helium.client.screen;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

@Environment(EnvType.CLIENT)
public class HeliumOutlineScreen extends HeliumScrollableMenuScreen {
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * One row step is the 20-pixel button height plus a 4-pixel gap.
     */
    private static final int ROW_HEIGHT = 24;
    private final Screen parent;
    /**
     * Fetched once in the constructor, and every widget lambda below reads and writes this same
     * object.
     */
    private final HeliumConfig config;

    public HeliumOutlineScreen(Screen parent) {
        super(Component.literal("Block Outline Editor"));
        this.parent = parent;
        this.config = HeliumConfigManager.get();
    }

    @Override
    protected void init() {
        // Both 150-wide columns sit around the centre with a 10-pixel gap between them; for a
        // width of 400, left is 45 and right is 205.
        int left = this.width / 2 - 155;
        int right = this.width / 2 + 5;
        // The first row starts at a sixth of the height minus 12, so a height of 240 gives row 28.
        int row = this.height / 6 - 12;

        this.addRenderableWidget(CycleButton.onOffBuilder(this.config.customBlockOutline)
                .create(left, row, BUTTON_WIDTH, BUTTON_HEIGHT,
                        Component.literal("Custom Outline"),
                        (button, value) -> this.config.customBlockOutline = value));
        // The width scale runs from 0.5 to 3.0 and is shown with two decimals and an x suffix, so
        // 1.5 reads "1.50x".
        HeliumSliderWidgets.FloatSliderWithField outlineWidth = HeliumSliderWidgets.createFloat(
                this.font, right, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Outline Width", 0.5F, 3.0F,
                () -> this.config.blockOutlineWidthScale,
                value -> this.config.blockOutlineWidthScale = value,
                value -> String.format(Locale.ROOT, "%.2fx", value),
                HeliumSliderWidgets.floatAdapter(2));
        this.addRenderableWidget(outlineWidth);
        // The text field is registered as its own widget so it is also rendered and receives
        // input.
        this.addRenderableWidget(outlineWidth.getField());

        row += ROW_HEIGHT;
        // Smoothness is stored from 0 to 1 but shown as a percentage, so 0.25 reads "25%".
        HeliumSliderWidgets.FloatSliderWithField smoothness = HeliumSliderWidgets.createFloat(
                this.font, left, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Smoothness", 0.0F, 1.0F,
                () -> this.config.blockOutlineSmoothness,
                value -> this.config.blockOutlineSmoothness = value,
                value -> String.format(Locale.ROOT, "%.0f%%", value * 100.0F),
                HeliumSliderWidgets.percentAdapter());
        this.addRenderableWidget(smoothness);
        this.addRenderableWidget(smoothness.getField());

        // Colour channels are whole numbers from 0 to 255, shown as plain integers.
        HeliumSliderWidgets.IntSliderWithField alpha = HeliumSliderWidgets.createInt(
                this.font, right, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Alpha", 0, 255,
                () -> this.config.blockOutlineColorA,
                value -> this.config.blockOutlineColorA = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        this.addRenderableWidget(alpha);
        this.addRenderableWidget(alpha.getField());

        row += ROW_HEIGHT;
        HeliumSliderWidgets.IntSliderWithField red = HeliumSliderWidgets.createInt(
                this.font, left, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Red", 0, 255,
                () -> this.config.blockOutlineColorR,
                value -> this.config.blockOutlineColorR = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        this.addRenderableWidget(red);
        this.addRenderableWidget(red.getField());

        HeliumSliderWidgets.IntSliderWithField green = HeliumSliderWidgets.createInt(
                this.font, right, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Green", 0, 255,
                () -> this.config.blockOutlineColorG,
                value -> this.config.blockOutlineColorG = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        this.addRenderableWidget(green);
        this.addRenderableWidget(green.getField());

        row += ROW_HEIGHT;
        HeliumSliderWidgets.IntSliderWithField blue = HeliumSliderWidgets.createInt(
                this.font, left, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Blue", 0, 255,
                () -> this.config.blockOutlineColorB,
                value -> this.config.blockOutlineColorB = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        this.addRenderableWidget(blue);
        this.addRenderableWidget(blue.getField());

        this.addRenderableWidget(Button.builder(Component.literal("Color Picker"),
                        button -> {
                            // The minecraft field is checked before use, and the click does
                            // nothing if it is null.
                            if (this.minecraft != null) {
                                // The picker gets this screen, a getter that packs the four stored
                                // channels into one colour, and a setter that splits a colour back
                                // into them.
                                this.minecraft.setScreen(new HeliumColorPickerScreen(this, "Outline Color",
                                        () -> HeliumConfig.toColor(
                                                this.config.blockOutlineColorR,
                                                this.config.blockOutlineColorG,
                                                this.config.blockOutlineColorB,
                                                this.config.blockOutlineColorA
                                        ),
                                        color -> {
                                            // The setter reads the colour as ARGB, with the shift
                                            // applied before the mask; 0x80FF0000 gives A=128,
                                            // R=255, G=0 and B=0.
                                            this.config.blockOutlineColorA = color >>> 24 & 0xFF;
                                            this.config.blockOutlineColorR = color >>> 16 & 0xFF;
                                            this.config.blockOutlineColorG = color >>> 8 & 0xFF;
                                            this.config.blockOutlineColorB = color & 0xFF;
                                        },
                                        () -> this.config.blockOutlineColorRainbow,
                                        value -> this.config.blockOutlineColorRainbow = value,
                                        () -> this.config.blockOutlineColorRainbowSpeed,
                                        value -> this.config.blockOutlineColorRainbowSpeed = value
                                ));
                            }
                        })
                .bounds(right, row, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        // The Done button is 200 wide, centred, and sits 27 pixels above the bottom edge.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> this.onClose())
                .bounds(this.width / 2 - 100, this.height - 27, 200, BUTTON_HEIGHT).build());
        // Called only after every widget has been added, so it sees the full set.
        finishLayout();
    }

    @Override
    public void onClose() {
        // Validation comes before the save, so any changes it makes to the config are part of what
        // gets saved.
        this.config.validate();
        HeliumConfigManager.save();
        // The screen switch is skipped if minecraft is null, but the validate and save calls above
        // still run.
        if (this.minecraft != null) {
            this.minecraft.setScreen(this.parent);
        }
    }

}
