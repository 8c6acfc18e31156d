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
 * Heart colour screen with a toggle, pickers for fill and container, and a reset. Edits go into
 * the shared HeliumConfig, and this class saves only in method_25419.
 */
@Environment(EnvType.CLIENT)
public class HeliumHeartColorClassicScreen extends HeliumScrollableMenuScreen {
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;
    private static final int ROW_HEIGHT = 24;

    private final class_437 parent;
    private final HeliumConfig config;

    public HeliumHeartColorClassicScreen(class_437 parent) {
        super(class_2561.method_43470("Heart Colors"));
        this.parent = parent;
        this.config = HeliumConfigManager.get();
    }

    @Override
    protected void method_25426() {
        int left = this.field_22789 / 2 - 155;
        int right = this.field_22789 / 2 + 5;
        // Same two-column layout as the overlay screen. With field_22789 = 400, left = 45 and
        // right = 205. With field_22790 = 240 the first row is at 28.
        int row = this.field_22790 / 6 - 12;

        this.method_37063(class_5676.method_32613(this.config.customHeartColors)
                .method_32617(left, row, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Custom Hearts"), (button, value) -> this.config.customHeartColors = value));
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Pick Fill"), button -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new HeliumColorPickerScreen(
                        this,
                        "Heart Fill",
                        () -> HeliumConfig.toColor(this.config.heartFillColorR, this.config.heartFillColorG, this.config.heartFillColorB, this.config.heartFillColorA),
                        color -> {
                            // Alpha comes from bits 24-31, then red, green and blue. 0xC8282828
                            // gives A=200 and R=G=B=40.
                            this.config.heartFillColorA = (color >>> 24) & 0xFF;
                            this.config.heartFillColorR = (color >>> 16) & 0xFF;
                            this.config.heartFillColorG = (color >>> 8) & 0xFF;
                            this.config.heartFillColorB = color & 0xFF;
                        },
                        () -> this.config.heartFillColorRainbow,
                        value -> this.config.heartFillColorRainbow = value,
                        () -> this.config.heartFillColorRainbowSpeed,
                        value -> this.config.heartFillColorRainbowSpeed = value));
            }
        }).method_46434(right, row, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        row += ROW_HEIGHT;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Pick Container"), button -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new HeliumColorPickerScreen(
                        this,
                        "Heart Container",
                        () -> HeliumConfig.toColor(this.config.heartContainerColorR, this.config.heartContainerColorG, this.config.heartContainerColorB, this.config.heartContainerColorA),
                        color -> {
                            this.config.heartContainerColorA = (color >>> 24) & 0xFF;
                            this.config.heartContainerColorR = (color >>> 16) & 0xFF;
                            this.config.heartContainerColorG = (color >>> 8) & 0xFF;
                            this.config.heartContainerColorB = color & 0xFF;
                        },
                        () -> this.config.heartContainerColorRainbow,
                        value -> this.config.heartContainerColorRainbow = value,
                        () -> this.config.heartContainerColorRainbowSpeed,
                        value -> this.config.heartContainerColorRainbowSpeed = value));
            }
        }).method_46434(left, row, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());
        // Reset changes only the in-memory config. Nothing is written until method_25419 runs.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Reset Colors"), button -> this.resetColors())
                .method_46434(right, row, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), button -> this.method_25419())
                .method_46434(this.field_22789 / 2 - 100, this.field_22790 - 27, 200, BUTTON_HEIGHT)
                .method_46431());
        this.finishLayout();
    }

    @Override
    public void method_25419() {
        // Validate before saving so the saved file holds validated values. The save still runs
        // when field_22787 is null.
        this.config.validate();
        HeliumConfigManager.save();
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    /**
     * Restores only the eight RGBA channels. The rainbow flags, the rainbow speeds and
     * customHeartColors keep their current values.
     */
    private void resetColors() {
        this.config.heartFillColorR = 255;
        this.config.heartFillColorG = 88;
        this.config.heartFillColorB = 88;
        this.config.heartFillColorA = 255;
        this.config.heartContainerColorR = 40;
        this.config.heartContainerColorG = 40;
        this.config.heartContainerColorB = 40;
        this.config.heartContainerColorA = 200;
    }
}
