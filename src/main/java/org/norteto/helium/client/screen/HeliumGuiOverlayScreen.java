/*
 * Builds a two-column settings page for the GUI overlay: four on/off toggles, eight 0–255 channel
 * sliders with typed fields, two colour-picker buttons and a Done button. Every control reads its
 * start value from the config object fetched in the constructor and writes changes straight back
 * into it through lambdas. The picker buttons hand the same fields to HeliumColorPickerScreen,
 * with this screen as its parent, as getter and setter pairs. Nothing is persisted until onClose
 * validates the config, saves it, and returns to the parent screen.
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
 * Settings screen for the overlay toggles, the base and gradient colour channels, and their
 * pickers. Every control writes straight into the shared HeliumConfig object, and this class calls
 * save only from onClose.
 */
@Environment(EnvType.CLIENT)
public class HeliumGuiOverlayScreen extends HeliumScrollableMenuScreen {
    /**
     * Shared by every toggle, slider and picker button, so all widgets in both columns line up at
     * the same size.
     */
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * Vertical step between rows: the 20 px control height plus a 4 px gap, giving rows at 28, 52,
     * 76 and so on for height = 240.
     */
    private static final int ROW_HEIGHT = 24;

    /**
     * Screen restored by onClose; the pickers return here instead, because they receive this
     * screen as their parent.
     */
    private final Screen parent;
    /**
     * Fetched once at construction; every widget callback below mutates this same object in place.
     */
    private final HeliumConfig config;

    public HeliumGuiOverlayScreen(Screen parent) {
        super(Component.literal("GUI Overlay"));
        this.parent = parent;
        this.config = HeliumConfigManager.get();
    }

    @Override
    protected void init() {
        // The two 150-wide columns sit around width / 2: the left spans -155..-5 and the
        // right +5..+155, with a 10 px gap between them. With width = 400, left = 45 and
        // right = 205.
        int left = this.width / 2 - 155;
        int right = this.width / 2 + 5;
        // With height = 240 the first row sits at 28, and each later row adds 24.
        int row = this.height / 6 - 12;

        // The on/off builder takes the current config value as the button's starting state, and
        // the callback writes each new state back to the same field.
        this.addRenderableWidget(CycleButton.onOffBuilder(this.config.uiOverlayEnabled)
                .create(left, row, BUTTON_WIDTH, BUTTON_HEIGHT, Component.literal("GUI Overlay"), (button, value) -> this.config.uiOverlayEnabled = value));
        this.addRenderableWidget(CycleButton.onOffBuilder(this.config.uiDarkMode)
                .create(right, row, BUTTON_WIDTH, BUTTON_HEIGHT, Component.literal("Quick Dark Mode"), (button, value) -> this.config.uiDarkMode = value));

        row += ROW_HEIGHT;
        this.addRenderableWidget(CycleButton.onOffBuilder(this.config.uiOverlayGradient)
                .create(left, row, BUTTON_WIDTH, BUTTON_HEIGHT, Component.literal("Use Gradient"), (button, value) -> this.config.uiOverlayGradient = value));
        this.addRenderableWidget(CycleButton.onOffBuilder(this.config.uiOverlayAffectsHud)
                .create(right, row, BUTTON_WIDTH, BUTTON_HEIGHT, Component.literal("Affect HUD"), (button, value) -> this.config.uiOverlayAffectsHud = value));

        row += ROW_HEIGHT;
        // Each channel slider is limited to 0..255 and bound to one config field through a getter
        // and setter, with Object::toString as its display text and intAdapter for its typed
        // field.
        HeliumSliderWidgets.IntSliderWithField baseAlpha = HeliumSliderWidgets.createInt(
                this.font, left, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Base Alpha", 0, 255,
                () -> this.config.uiOverlayColorA, value -> this.config.uiOverlayColorA = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        this.addRenderableWidget(baseAlpha);
        // The text field is a widget of its own and is added beside its slider; without this line
        // the typed field would not be shown or take input.
        this.addRenderableWidget(baseAlpha.getField());
        HeliumSliderWidgets.IntSliderWithField gradientAlpha = HeliumSliderWidgets.createInt(
                this.font, right, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Gradient Alpha", 0, 255,
                () -> this.config.uiOverlayGradientColorA, value -> this.config.uiOverlayGradientColorA = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        this.addRenderableWidget(gradientAlpha);
        this.addRenderableWidget(gradientAlpha.getField());

        row += ROW_HEIGHT;
        // Channels fill the grid in reading order, not one colour per row, so base blue and
        // gradient red share a row.
        HeliumSliderWidgets.IntSliderWithField baseRed = HeliumSliderWidgets.createInt(
                this.font, left, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Base Red", 0, 255,
                () -> this.config.uiOverlayColorR, value -> this.config.uiOverlayColorR = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        this.addRenderableWidget(baseRed);
        this.addRenderableWidget(baseRed.getField());
        HeliumSliderWidgets.IntSliderWithField baseGreen = HeliumSliderWidgets.createInt(
                this.font, right, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Base Green", 0, 255,
                () -> this.config.uiOverlayColorG, value -> this.config.uiOverlayColorG = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        this.addRenderableWidget(baseGreen);
        this.addRenderableWidget(baseGreen.getField());

        row += ROW_HEIGHT;
        HeliumSliderWidgets.IntSliderWithField baseBlue = HeliumSliderWidgets.createInt(
                this.font, left, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Base Blue", 0, 255,
                () -> this.config.uiOverlayColorB, value -> this.config.uiOverlayColorB = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        this.addRenderableWidget(baseBlue);
        this.addRenderableWidget(baseBlue.getField());
        HeliumSliderWidgets.IntSliderWithField gradientRed = HeliumSliderWidgets.createInt(
                this.font, right, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Gradient Red", 0, 255,
                () -> this.config.uiOverlayGradientColorR, value -> this.config.uiOverlayGradientColorR = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        this.addRenderableWidget(gradientRed);
        this.addRenderableWidget(gradientRed.getField());

        row += ROW_HEIGHT;
        HeliumSliderWidgets.IntSliderWithField gradientGreen = HeliumSliderWidgets.createInt(
                this.font, left, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Gradient Green", 0, 255,
                () -> this.config.uiOverlayGradientColorG, value -> this.config.uiOverlayGradientColorG = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        this.addRenderableWidget(gradientGreen);
        this.addRenderableWidget(gradientGreen.getField());
        HeliumSliderWidgets.IntSliderWithField gradientBlue = HeliumSliderWidgets.createInt(
                this.font, right, row, BUTTON_WIDTH, BUTTON_HEIGHT, "Gradient Blue", 0, 255,
                () -> this.config.uiOverlayGradientColorB, value -> this.config.uiOverlayGradientColorB = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        this.addRenderableWidget(gradientBlue);
        this.addRenderableWidget(gradientBlue.getField());

        row += ROW_HEIGHT;
        this.addRenderableWidget(Button.builder(Component.literal("Pick Base"), button -> {
            // When minecraft is null the click does nothing.
            if (this.minecraft != null) {
                // The getter packs the four base channels with toColor whenever the picker asks
                // for the current colour, so the picker starts from whatever the sliders last set.
                this.minecraft.setScreen(new HeliumColorPickerScreen(
                        this,
                        "GUI Base",
                        () -> HeliumConfig.toColor(this.config.uiOverlayColorR, this.config.uiOverlayColorG, this.config.uiOverlayColorB, this.config.uiOverlayColorA),
                        color -> {
                            // The picker's result is read as ARGB and split into channels; for
                            // 0x80FF4020 this gives A = 128, R = 255, G = 64 and B = 32. The
                            // unsigned shift and the 0xFF mask keep each channel within 0..255
                            // even when a high alpha makes the int negative.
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
        }).bounds(left, row, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        // Works like the base picker but reads and writes only the gradient fields, and it sits in
        // the right column.
        this.addRenderableWidget(Button.builder(Component.literal("Pick Gradient"), button -> {
            if (this.minecraft != null) {
                this.minecraft.setScreen(new HeliumColorPickerScreen(
                        this,
                        "GUI Gradient",
                        () -> HeliumConfig.toColor(this.config.uiOverlayGradientColorR, this.config.uiOverlayGradientColorG, this.config.uiOverlayGradientColorB, this.config.uiOverlayGradientColorA),
                        color -> {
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
        }).bounds(right, row, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        // A width of 200 starting at width / 2 - 100 centres the button. Its bottom edge
        // sits 7 px above height.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> this.onClose())
                .bounds(this.width / 2 - 100, this.height - 27, 200, BUTTON_HEIGHT)
                .build());
        // Called last, once every widget above has been added.
        this.finishLayout();
    }

    @Override
    public void onClose() {
        // Validation runs before the save so the written file holds validated values. The save
        // happens even when minecraft is null and no screen switch follows.
        this.config.validate();
        HeliumConfigManager.save();
        if (this.minecraft != null) {
            // After the picker screens close they land back here, so this is the only step that
            // leaves for the parent.
            this.minecraft.setScreen(this.parent);
        }
    }
}
