package org.norteto.helium.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5676;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

/**
 * Settings screen for the overlay toggles, the base and gradient colour channels, and their
 * pickers. Every control writes straight into the shared HeliumConfig object, and this class calls
 * save only from method_25419.
 */
@Environment(EnvType.CLIENT)
public class HeliumGuiOverlayScreen extends HeliumScrollableMenuScreen {
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * Four pixels more than BUTTON_HEIGHT, which leaves a 4 px gap between rows.
     */
    private static final int ROW_HEIGHT = 24;

    private final class_437 parent;
    private final HeliumConfig config;

    public HeliumGuiOverlayScreen(class_437 parent) {
        super(class_2561.method_43470("GUI Overlay"));
        this.parent = parent;
        // Fetched once here. The lambdas below read and write this object when they run, so a
        // value changed elsewhere, such as by a picker, shows on the next read.
        this.config = HeliumConfigManager.get();
    }

    @Override
    protected void method_25426() {
        // The two 150-wide columns sit around field_22789 / 2: the left spans -155..-5 and the
        // right +5..+155, with a 10 px gap between them. With field_22789 = 400, left = 45 and
        // right = 205.
        int left = this.field_22789 / 2 - 155;
        int right = this.field_22789 / 2 + 5;
        // With field_22790 = 240 the first row sits at 28, and each later row adds 24.
        int row = this.field_22790 / 6 - 12;

        this.method_37063(class_5676.method_32613(this.config.uiOverlayEnabled)
                .method_32617(left, row, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("GUI Overlay"), (button, value) -> this.config.uiOverlayEnabled = value));
        this.method_37063(class_5676.method_32613(this.config.uiDarkMode)
                .method_32617(right, row, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Quick Dark Mode"), (button, value) -> this.config.uiDarkMode = value));

        row += ROW_HEIGHT;
        this.method_37063(class_5676.method_32613(this.config.uiOverlayGradient)
                .method_32617(left, row, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Use Gradient"), (button, value) -> this.config.uiOverlayGradient = value));
        this.method_37063(class_5676.method_32613(this.config.uiOverlayAffectsHud)
                .method_32617(right, row, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Affect HUD"), (button, value) -> this.config.uiOverlayAffectsHud = value));

        row += ROW_HEIGHT;
        // Slider bounds 0..255 match the single byte each channel takes in the packed colour the
        // pickers write back.
        HeliumSliderWidgets.IntSliderWithField baseAlpha = HeliumSliderWidgets.createInt(
                this.field_22793, left, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Base Alpha", 0, 255,
                () -> this.config.uiOverlayColorA, value -> this.config.uiOverlayColorA = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        this.method_37063(baseAlpha);
        this.method_37063(baseAlpha.getField());
        HeliumSliderWidgets.IntSliderWithField gradientAlpha = HeliumSliderWidgets.createInt(
                this.field_22793, right, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Gradient Alpha", 0, 255,
                () -> this.config.uiOverlayGradientColorA, value -> this.config.uiOverlayGradientColorA = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        this.method_37063(gradientAlpha);
        this.method_37063(gradientAlpha.getField());

        row += ROW_HEIGHT;
        HeliumSliderWidgets.IntSliderWithField baseRed = HeliumSliderWidgets.createInt(
                this.field_22793, left, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Base Red", 0, 255,
                () -> this.config.uiOverlayColorR, value -> this.config.uiOverlayColorR = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        this.method_37063(baseRed);
        this.method_37063(baseRed.getField());
        HeliumSliderWidgets.IntSliderWithField baseGreen = HeliumSliderWidgets.createInt(
                this.field_22793, right, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Base Green", 0, 255,
                () -> this.config.uiOverlayColorG, value -> this.config.uiOverlayColorG = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        this.method_37063(baseGreen);
        this.method_37063(baseGreen.getField());

        row += ROW_HEIGHT;
        HeliumSliderWidgets.IntSliderWithField baseBlue = HeliumSliderWidgets.createInt(
                this.field_22793, left, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Base Blue", 0, 255,
                () -> this.config.uiOverlayColorB, value -> this.config.uiOverlayColorB = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        this.method_37063(baseBlue);
        this.method_37063(baseBlue.getField());
        HeliumSliderWidgets.IntSliderWithField gradientRed = HeliumSliderWidgets.createInt(
                this.field_22793, right, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Gradient Red", 0, 255,
                () -> this.config.uiOverlayGradientColorR, value -> this.config.uiOverlayGradientColorR = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        this.method_37063(gradientRed);
        this.method_37063(gradientRed.getField());

        row += ROW_HEIGHT;
        HeliumSliderWidgets.IntSliderWithField gradientGreen = HeliumSliderWidgets.createInt(
                this.field_22793, left, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Gradient Green", 0, 255,
                () -> this.config.uiOverlayGradientColorG, value -> this.config.uiOverlayGradientColorG = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        this.method_37063(gradientGreen);
        this.method_37063(gradientGreen.getField());
        HeliumSliderWidgets.IntSliderWithField gradientBlue = HeliumSliderWidgets.createInt(
                this.field_22793, right, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Gradient Blue", 0, 255,
                () -> this.config.uiOverlayGradientColorB, value -> this.config.uiOverlayGradientColorB = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        this.method_37063(gradientBlue);
        this.method_37063(gradientBlue.getField());

        row += ROW_HEIGHT;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Pick Base"), button -> {
            // When field_22787 is null the click does nothing.
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new HeliumColorPickerScreen(
                        this,
                        "GUI Base",
                        () -> HeliumConfig.toColor(this.config.uiOverlayColorR, this.config.uiOverlayColorG, this.config.uiOverlayColorB, this.config.uiOverlayColorA),
                        color -> {
                            // The setter takes alpha from bits 24-31, then red, green and blue
                            // from the lower bytes. 0x80FF5858 gives A=128, R=255, G=88, B=88.
                            // Masking with 0xFF keeps every channel in 0..255 even when the top
                            // bit of the int is set.
                            this.config.uiOverlayColorA = (color >>> 24) & 0xFF;
                            this.config.uiOverlayColorR = (color >>> 16) & 0xFF;
                            this.config.uiOverlayColorG = (color >>> 8) & 0xFF;
                            this.config.uiOverlayColorB = color & 0xFF;
                        },
                        () -> this.config.uiOverlayColorRainbow,
                        value -> this.config.uiOverlayColorRainbow = value,
                        () -> this.config.uiOverlayColorRainbowSpeed,
                        value -> this.config.uiOverlayColorRainbowSpeed = value));
            }
        }).method_46434(left, row, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Pick Gradient"), button -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new HeliumColorPickerScreen(
                        this,
                        "GUI Gradient",
                        () -> HeliumConfig.toColor(this.config.uiOverlayGradientColorR, this.config.uiOverlayGradientColorG, this.config.uiOverlayGradientColorB, this.config.uiOverlayGradientColorA),
                        color -> {
                            // Same byte layout as the base colour, stored into the gradient
                            // fields.
                            this.config.uiOverlayGradientColorA = (color >>> 24) & 0xFF;
                            this.config.uiOverlayGradientColorR = (color >>> 16) & 0xFF;
                            this.config.uiOverlayGradientColorG = (color >>> 8) & 0xFF;
                            this.config.uiOverlayGradientColorB = color & 0xFF;
                        },
                        () -> this.config.uiOverlayGradientColorRainbow,
                        value -> this.config.uiOverlayGradientColorRainbow = value,
                        () -> this.config.uiOverlayGradientColorRainbowSpeed,
                        value -> this.config.uiOverlayGradientColorRainbowSpeed = value));
            }
        }).method_46434(right, row, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        // A width of 200 starting at field_22789 / 2 - 100 centres the button. Its bottom edge
        // sits 7 px above field_22790.
        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), button -> this.method_25419())
                .method_46434(this.field_22789 / 2 - 100, this.field_22790 - 27, 200, BUTTON_HEIGHT)
                .method_46431());
        this.finishLayout();
    }

    @Override
    public void method_25419() {
        // Validation runs before the save so the written file holds validated values. The save
        // happens even when field_22787 is null and no screen switch follows.
        this.config.validate();
        HeliumConfigManager.save();
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }
}
