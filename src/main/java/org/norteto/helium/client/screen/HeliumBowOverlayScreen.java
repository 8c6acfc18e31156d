/*
 * Builds a client screen for the bow overlay settings: an on/off toggle, a zoom slider with a text
 * field, and four buttons that each open a color picker for one overlay color. Every widget reads
 * from and writes straight into the config object taken at construction, so edits take effect in
 * memory at once. Each color button hands the picker a getter that packs four channel fields into
 * one color and a setter that splits a color back into them, plus getters and setters for that
 * color's rainbow flag and speed. Closing the screen validates the config, saves it and returns to
 * the parent screen.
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
public class HeliumBowOverlayScreen extends HeliumScrollableMenuScreen {
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;
    private static final int ROW_HEIGHT = 24;

    private final Screen parent;
    /**
     * Every widget writes into this object; nothing is saved until onClose.
     */
    private final HeliumConfig config;

    public HeliumBowOverlayScreen(Screen parent) {
        super(Component.literal("Bow Overlay"));
        this.parent = parent;
        this.config = HeliumConfigManager.get();
    }

    @Override
    protected void init() {
        // Two 150-wide columns with a 10-pixel gap around the center, e.g. width 854 gives x = 272
        // and x = 432.
        int leftColumn = this.width / 2 - BUTTON_WIDTH - 5;
        int rightColumn = this.width / 2 + 5;
        int startY = this.height / 6 - 12;

        addRenderableWidget(CycleButton.onOffBuilder(config.bowOverlayEnabled)
                .create(leftColumn, startY, BUTTON_WIDTH, BUTTON_HEIGHT, Component.literal("Bow Overlay"),
                        (button, value) -> config.bowOverlayEnabled = value));

        // Zoom ranges from 0.5 to 1.0 and is shown as a percent, e.g. 0.75 displays as "75%".
        HeliumSliderWidgets.FloatSliderWithField zoom = HeliumSliderWidgets.createFloat(
                font, rightColumn, startY, BUTTON_WIDTH, BUTTON_HEIGHT, "Zoom", 0.5f, 1.0f,
                () -> config.bowOverlayZoom,
                value -> config.bowOverlayZoom = value,
                value -> String.format(Locale.ROOT, "%.0f%%", value * 100f),
                HeliumSliderWidgets.percentAdapter()
        );
        addRenderableWidget(zoom);
        // The text field is a separate widget and must be added on its own to be drawn and take
        // input.
        addRenderableWidget(zoom.getField());

        startY += ROW_HEIGHT;

        addRenderableWidget(Button.builder(Component.literal("Pick Accent"), button -> {
            if (minecraft != null) {
                // The picker gets this screen as its parent, and the getter builds one color from
                // the four stored channels.
                minecraft.setScreen(new HeliumColorPickerScreen(this, "Bow Accent",
                        () -> HeliumConfig.toColor(config.bowOverlayAccentColorR, config.bowOverlayAccentColorG,
                                config.bowOverlayAccentColorB, config.bowOverlayAccentColorA),
                        color -> {
                            // Splits the color as ARGB, e.g. 0x80FF4020 gives A = 128, R = 255, G
                            // = 64, B = 32.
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
        }).bounds(leftColumn, startY, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        // Same pattern as the accent button, bound to the dim accent fields and placed in the
        // right column.
        addRenderableWidget(Button.builder(Component.literal("Pick Accent Dim"), button -> {
            if (minecraft != null) {
                minecraft.setScreen(new HeliumColorPickerScreen(this, "Bow Accent Dim",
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
        }).bounds(rightColumn, startY, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        startY += ROW_HEIGHT;

        // Third row: frame color on the left, warning color on the right, each with its own
        // channel, rainbow and speed fields.
        addRenderableWidget(Button.builder(Component.literal("Pick Frame"), button -> {
            if (minecraft != null) {
                minecraft.setScreen(new HeliumColorPickerScreen(this, "Bow Frame",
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
        }).bounds(leftColumn, startY, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        addRenderableWidget(Button.builder(Component.literal("Pick Warning"), button -> {
            if (minecraft != null) {
                minecraft.setScreen(new HeliumColorPickerScreen(this, "Bow Warning",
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
        }).bounds(rightColumn, startY, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        // Centered, 200 wide, its top 27 pixels above the bottom edge, apart from the two-column
        // rows.
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(this.width / 2 - 100, this.height - 27, 200, BUTTON_HEIGHT)
                .build());
        finishLayout();
    }

    @Override
    public void onClose() {
        // Validation runs before saving, so the save sees the validated values.
        config.validate();
        HeliumConfigManager.save();
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }
}
