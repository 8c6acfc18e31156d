/*
 * Builds the heart colour page: a Custom Hearts toggle, pickers for the fill and container
 * colours, a reset button and a Done button, all laid out in the same two-column grid as the
 * overlay page. The toggle and the pickers write into the config object taken in the constructor,
 * packing and unpacking ARGB channels through getter and setter lambdas. Reset only rewrites the
 * eight colour channels in memory. onClose validates, saves and returns to the parent.
 */
package org.norteto.helium.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

/**
 * Heart colour screen with a toggle, pickers for fill and container, and a reset. Edits go into
 * the shared HeliumConfig, and this class saves only in onClose.
 */
@Environment(EnvType.CLIENT)
public class HeliumHeartColorClassicScreen extends HeliumScrollableMenuScreen {
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;
    private static final int ROW_HEIGHT = 24;

    private final Screen parent;
    /**
     * Fetched once at construction; the toggle, both pickers and resetColors all change this same
     * object.
     */
    private final HeliumConfig config;

    public HeliumHeartColorClassicScreen(Screen parent) {
        super(Component.literal("Heart Colors"));
        this.parent = parent;
        this.config = HeliumConfigManager.get();
    }

    @Override
    protected void init() {
        int left = this.width / 2 - 155;
        int right = this.width / 2 + 5;
        // Same two-column layout as the overlay screen. With width = 400, left = 45 and
        // right = 205. With height = 240 the first row is at 28.
        int row = this.height / 6 - 12;

        this.addRenderableWidget(CycleButton.onOffBuilder(this.config.customHeartColors)
                .create(left, row, BUTTON_WIDTH, BUTTON_HEIGHT, Component.literal("Custom Hearts"), (button, value) -> this.config.customHeartColors = value));
        // Sits beside the toggle in the first row; the container picker and the reset button take
        // the second row.
        this.addRenderableWidget(Button.builder(Component.literal("Pick Fill"), button -> {
            if (this.minecraft != null) {
                this.minecraft.setScreen(new HeliumColorPickerScreen(
                        this,
                        "Heart Fill",
                        () -> HeliumConfig.toColor(this.config.heartFillColorR, this.config.heartFillColorG, this.config.heartFillColorB, this.config.heartFillColorA),
                        color -> {
                            // Unpacks the picker's ARGB int, so 0xFFFF5858 stores A = 255 and R,
                            // G, B = 255, 88, 88, which matches the fill values that resetColors
                            // writes.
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
        }).bounds(right, row, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        row += ROW_HEIGHT;
        // Same pattern as the fill picker, but bound to the container channels and their own
        // rainbow flag and speed.
        this.addRenderableWidget(Button.builder(Component.literal("Pick Container"), button -> {
            if (this.minecraft != null) {
                this.minecraft.setScreen(new HeliumColorPickerScreen(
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
        }).bounds(left, row, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        // Reset changes only the in-memory config. Nothing is written until onClose runs.
        this.addRenderableWidget(Button.builder(Component.literal("Reset Colors"), button -> this.resetColors())
                .bounds(right, row, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        // Centred, 200 px wide, and anchored to the bottom edge instead of the row counter.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> this.onClose())
                .bounds(this.width / 2 - 100, this.height - 27, 200, BUTTON_HEIGHT)
                .build());
        this.finishLayout();
    }

    @Override
    public void onClose() {
        // Validate before saving so the saved file holds validated values. The save still runs
        // when minecraft is null.
        this.config.validate();
        HeliumConfigManager.save();
        if (this.minecraft != null) {
            this.minecraft.setScreen(this.parent);
        }
    }

    /**
     * Writes fixed defaults: an opaque fill of 255, 88, 88 and a container of 40, 40, 40 at alpha
     * 200. The toggle, the rainbow flags and the speeds keep their values. A picker opened
     * afterwards shows these values, because its getter reads the fields each time.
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
