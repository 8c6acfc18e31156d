package org.norteto.helium.client.screen;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5676;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

@Environment(EnvType.CLIENT)
public class HeliumOutlineScreen extends HeliumScrollableMenuScreen {
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;
    private static final int ROW_HEIGHT = 24;
    private final class_437 parent;
    private final HeliumConfig config;

    /**
     * Every widget callback writes straight into this one config instance. Changes are only stored
     * when the screen closes.
     */
    public HeliumOutlineScreen(class_437 parent) {
        super(class_2561.method_43470("Block Outline Editor"));
        this.parent = parent;
        this.config = HeliumConfigManager.get();
    }

    @Override
    protected void method_25426() {
        // Two 150-wide columns with a 10px gap around the centre. With width 400, left spans
        // 45..195 and right spans 205..355.
        int left = this.field_22789 / 2 - 155;
        int right = this.field_22789 / 2 + 5;
        int row = this.field_22790 / 6 - 12;

        this.method_37063(class_5676.method_32613(this.config.customBlockOutline)
                .method_32617(left, row, BUTTON_WIDTH, BUTTON_HEIGHT,
                        class_2561.method_43470("Custom Outline"),
                        (button, value) -> this.config.customBlockOutline = value));
        HeliumSliderWidgets.FloatSliderWithField outlineWidth = HeliumSliderWidgets.createFloat(
                this.field_22793, right, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Outline Width", 0.5F, 3.0F,
                () -> this.config.blockOutlineWidthScale,
                value -> this.config.blockOutlineWidthScale = value,
                value -> String.format(Locale.ROOT, "%.2fx", value),
                HeliumSliderWidgets.floatAdapter(2));
        // The slider and its text field are separate widgets, so each one has to be added for both
        // to show.
        this.method_37063(outlineWidth);
        this.method_37063(outlineWidth.getField());

        // Each row step is the 20px button height plus a 4px gap.
        row += ROW_HEIGHT;
        HeliumSliderWidgets.FloatSliderWithField smoothness = HeliumSliderWidgets.createFloat(
                this.field_22793, left, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Smoothness", 0.0F, 1.0F,
                () -> this.config.blockOutlineSmoothness,
                value -> this.config.blockOutlineSmoothness = value,
                value -> String.format(Locale.ROOT, "%.0f%%", value * 100.0F),
                HeliumSliderWidgets.percentAdapter());
        this.method_37063(smoothness);
        this.method_37063(smoothness.getField());

        // The 0..255 range matches the single byte each channel takes in the picker callback.
        HeliumSliderWidgets.IntSliderWithField alpha = HeliumSliderWidgets.createInt(
                this.field_22793, right, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Alpha", 0, 255,
                () -> this.config.blockOutlineColorA,
                value -> this.config.blockOutlineColorA = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        this.method_37063(alpha);
        this.method_37063(alpha.getField());

        row += ROW_HEIGHT;
        HeliumSliderWidgets.IntSliderWithField red = HeliumSliderWidgets.createInt(
                this.field_22793, left, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Red", 0, 255,
                () -> this.config.blockOutlineColorR,
                value -> this.config.blockOutlineColorR = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        this.method_37063(red);
        this.method_37063(red.getField());

        HeliumSliderWidgets.IntSliderWithField green = HeliumSliderWidgets.createInt(
                this.field_22793, right, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Green", 0, 255,
                () -> this.config.blockOutlineColorG,
                value -> this.config.blockOutlineColorG = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        this.method_37063(green);
        this.method_37063(green.getField());

        row += ROW_HEIGHT;
        HeliumSliderWidgets.IntSliderWithField blue = HeliumSliderWidgets.createInt(
                this.field_22793, left, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Blue", 0, 255,
                () -> this.config.blockOutlineColorB,
                value -> this.config.blockOutlineColorB = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        this.method_37063(blue);
        this.method_37063(blue.getField());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Color Picker"),
                        button -> {
                            // Without a client no picker opens, and the click does nothing.
                            if (this.field_22787 != null) {
                                // This screen is passed as the picker's parent. The getter
                                // rebuilds the color from the current config fields each time, so
                                // picker edits and slider edits stay in step.
                                this.field_22787.method_1507(new HeliumColorPickerScreen(this, "Outline Color",
                                        () -> HeliumConfig.toColor(
                                                this.config.blockOutlineColorR,
                                                this.config.blockOutlineColorG,
                                                this.config.blockOutlineColorB,
                                                this.config.blockOutlineColorA
                                        ),
                                        color -> {
                                            // Shift binds tighter than &, so each line is (color
                                            // >>> n) & 0xFF. The top byte goes to alpha, e.g.
                                            // 0x80FF4020 gives A=128, R=255, G=64, B=32.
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
                .method_46434(right, row, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), button -> this.method_25419())
                .method_46434(this.field_22789 / 2 - 100, this.field_22790 - 27, 200, BUTTON_HEIGHT).method_46431());
        // This is called once, after every widget has been added.
        finishLayout();
    }

    @Override
    public void method_25419() {
        // Validation runs before saving, so whatever validate changes is what gets written.
        this.config.validate();
        HeliumConfigManager.save();
        // The config is saved even when there is no client to return to the parent screen.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

}
