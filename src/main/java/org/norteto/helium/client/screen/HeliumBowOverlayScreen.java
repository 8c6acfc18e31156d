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
public class HeliumBowOverlayScreen extends HeliumScrollableMenuScreen {
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;
    private static final int ROW_HEIGHT = 24;

    private final class_437 parent;
    private final HeliumConfig config;

    public HeliumBowOverlayScreen(class_437 parent) {
        super(class_2561.method_43470("Bow Overlay"));
        this.parent = parent;
        this.config = HeliumConfigManager.get();
    }

    @Override
    protected void method_25426() {
        // Two 150-pixel columns with 10 pixels between them. On an 854-wide screen the left column
        // starts at 272 and the right at 432.
        int leftColumn = this.field_22789 / 2 - BUTTON_WIDTH - 5;
        int rightColumn = this.field_22789 / 2 + 5;
        int startY = this.field_22790 / 6 - 12;

        method_37063(class_5676.method_32613(config.bowOverlayEnabled)
                .method_32617(leftColumn, startY, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Bow Overlay"),
                        (button, value) -> config.bowOverlayEnabled = value));

        // Zoom is limited to 0.5 to 1.0 and shown as a whole percent, so 0.75 reads "75%".
        HeliumSliderWidgets.FloatSliderWithField zoom = HeliumSliderWidgets.createFloat(
                field_22793, rightColumn, startY, BUTTON_WIDTH, BUTTON_HEIGHT, "Zoom", 0.5f, 1.0f,
                () -> config.bowOverlayZoom,
                value -> config.bowOverlayZoom = value,
                value -> String.format(Locale.ROOT, "%.0f%%", value * 100f),
                HeliumSliderWidgets.percentAdapter()
        );
        method_37063(zoom);
        method_37063(zoom.getField());

        startY += ROW_HEIGHT;

        // Every picker below reads and writes the shared config object directly. Edits land there
        // at once, but HeliumConfigManager.save runs only when this screen closes.
        method_37063(class_4185.method_46430(class_2561.method_43470("Pick Accent"), button -> {
            if (field_22787 != null) {
                field_22787.method_1507(new HeliumColorPickerScreen(this, "Bow Accent",
                        () -> HeliumConfig.toColor(config.bowOverlayAccentColorR, config.bowOverlayAccentColorG,
                                config.bowOverlayAccentColorB, config.bowOverlayAccentColorA),
                        color -> {
                            // The picker hands back one packed int with alpha in the top byte. For
                            // example, 0x80FF4000 splits into A 128, R 255, G 64, B 0. The
                            // unsigned >>> keeps the shifted bits free of sign extension before
                            // masking.
                            config.bowOverlayAccentColorA = (color >>> 24) & 0xFF;
                            config.bowOverlayAccentColorR = (color >>> 16) & 0xFF;
                            config.bowOverlayAccentColorG = (color >>> 8) & 0xFF;
                            config.bowOverlayAccentColorB = color & 0xFF;
                        },
                        () -> config.bowOverlayAccentColorRainbow,
                        value -> config.bowOverlayAccentColorRainbow = value,
                        () -> config.bowOverlayAccentColorRainbowSpeed,
                        value -> config.bowOverlayAccentColorRainbowSpeed = value));
            }
        }).method_46434(leftColumn, startY, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Pick Accent Dim"), button -> {
            if (field_22787 != null) {
                field_22787.method_1507(new HeliumColorPickerScreen(this, "Bow Accent Dim",
                        () -> HeliumConfig.toColor(config.bowOverlayAccentDimColorR, config.bowOverlayAccentDimColorG,
                                config.bowOverlayAccentDimColorB, config.bowOverlayAccentDimColorA),
                        color -> {
                            config.bowOverlayAccentDimColorA = (color >>> 24) & 0xFF;
                            config.bowOverlayAccentDimColorR = (color >>> 16) & 0xFF;
                            config.bowOverlayAccentDimColorG = (color >>> 8) & 0xFF;
                            config.bowOverlayAccentDimColorB = color & 0xFF;
                        },
                        () -> config.bowOverlayAccentDimColorRainbow,
                        value -> config.bowOverlayAccentDimColorRainbow = value,
                        () -> config.bowOverlayAccentDimColorRainbowSpeed,
                        value -> config.bowOverlayAccentDimColorRainbowSpeed = value));
            }
        }).method_46434(rightColumn, startY, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        startY += ROW_HEIGHT;

        method_37063(class_4185.method_46430(class_2561.method_43470("Pick Frame"), button -> {
            if (field_22787 != null) {
                field_22787.method_1507(new HeliumColorPickerScreen(this, "Bow Frame",
                        () -> HeliumConfig.toColor(config.bowOverlayFrameColorR, config.bowOverlayFrameColorG,
                                config.bowOverlayFrameColorB, config.bowOverlayFrameColorA),
                        color -> {
                            config.bowOverlayFrameColorA = (color >>> 24) & 0xFF;
                            config.bowOverlayFrameColorR = (color >>> 16) & 0xFF;
                            config.bowOverlayFrameColorG = (color >>> 8) & 0xFF;
                            config.bowOverlayFrameColorB = color & 0xFF;
                        },
                        () -> config.bowOverlayFrameColorRainbow,
                        value -> config.bowOverlayFrameColorRainbow = value,
                        () -> config.bowOverlayFrameColorRainbowSpeed,
                        value -> config.bowOverlayFrameColorRainbowSpeed = value));
            }
        }).method_46434(leftColumn, startY, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Pick Warning"), button -> {
            if (field_22787 != null) {
                field_22787.method_1507(new HeliumColorPickerScreen(this, "Bow Warning",
                        () -> HeliumConfig.toColor(config.bowOverlayWarningColorR, config.bowOverlayWarningColorG,
                                config.bowOverlayWarningColorB, config.bowOverlayWarningColorA),
                        color -> {
                            config.bowOverlayWarningColorA = (color >>> 24) & 0xFF;
                            config.bowOverlayWarningColorR = (color >>> 16) & 0xFF;
                            config.bowOverlayWarningColorG = (color >>> 8) & 0xFF;
                            config.bowOverlayWarningColorB = color & 0xFF;
                        },
                        () -> config.bowOverlayWarningColorRainbow,
                        value -> config.bowOverlayWarningColorRainbow = value,
                        () -> config.bowOverlayWarningColorRainbowSpeed,
                        value -> config.bowOverlayWarningColorRainbowSpeed = value));
            }
        }).method_46434(rightColumn, startY, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        // A centred 200-pixel button sitting 27 pixels above the bottom edge.
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), button -> method_25419())
                .method_46434(this.field_22789 / 2 - 100, this.field_22790 - 27, 200, BUTTON_HEIGHT)
                .method_46431());
        finishLayout();
    }

    @Override
    public void method_25419() {
        // validate runs before save so the written file holds the validated values.
        config.validate();
        HeliumConfigManager.save();
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }
}
