/*
 * Builds a client-side settings screen for the hotbar overlay. It has an on/off toggle, twelve
 * 0–255 channel sliders for the background, slot and selected-slot colours, three buttons that
 * open a colour picker for those colours, and a Done button. Every widget reads and writes fields
 * of the one HeliumConfig object, so the sliders and the pickers edit the same values. Minecraft
 * runs init again whenever this screen is shown, and init rebuilds the sliders from the current
 * config. Edits stay in memory until onClose validates the config, saves it through
 * HeliumConfigManager and returns to the parent.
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

@Environment(EnvType.CLIENT)
public class HeliumHotbarScreen extends HeliumScrollableMenuScreen {
    /**
     * Two 150px columns with a 10px gap, centred: with width = 400, leftX = 45 and rightX =
     * 205, so the columns span 45–195 and 205–355.
     */
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * BUTTON_HEIGHT is 20 and ROW_HEIGHT is 24, so consecutive rows leave a 4px gap between
     * widgets.
     */
    private static final int ROW_HEIGHT = 24;

    /**
     * onClose returns to this screen, while the picker screens get this screen as their parent
     * instead.
     */
    private final Screen parent;
    private final HeliumConfig config;

    public HeliumHotbarScreen(Screen parent) {
        super(Component.literal("Hotbar Overlay"));
        this.parent = parent;
        // Every widget below writes straight into this config object as it changes. Nothing is
        // persisted until onClose saves it.
        this.config = HeliumConfigManager.get();
    }

    @Override
    protected void init() {
        // Positions are worked out from the current width and height on every init call, such as
        // on first open and after a resize, so nothing is laid out in the constructor.
        int leftX = width / 2 - 155;
        int rightX = width / 2 + 5;
        // Rows start a sixth of the way down, less 12. With height = 240, y starts at 28, and each
        // ROW_HEIGHT step places the nine rows at 28, 52, 76 and so on up to 220.
        int y = height / 6 - 12;

        // The toggle only flips customHotbar, and the colour widgets below stay editable whichever
        // way it is set.
        addRenderableWidget(CycleButton.onOffBuilder(config.customHotbar)
                .create(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT, Component.literal("Hotbar Overlay"), (button, value) -> config.customHotbar = value));
        y += ROW_HEIGHT;

        // Each channel gets a 0–255 int slider plus the companion widget from getField(), and both
        // are registered because only widgets passed to addRenderableWidget are drawn and receive
        // input. The supplier reads the config field, the consumer writes it back, and
        // Object::toString shows the raw number.
        var hotbarBackgroundA = HeliumSliderWidgets.createInt(font, leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Background Alpha", 0, 255,
                () -> config.hotbarBackgroundColorA, value -> config.hotbarBackgroundColorA = value, Object::toString, HeliumSliderWidgets.intAdapter());
        addRenderableWidget(hotbarBackgroundA);
        addRenderableWidget(hotbarBackgroundA.getField());
        var hotbarBackgroundR = HeliumSliderWidgets.createInt(font, rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Background Red", 0, 255,
                () -> config.hotbarBackgroundColorR, value -> config.hotbarBackgroundColorR = value, Object::toString, HeliumSliderWidgets.intAdapter());
        addRenderableWidget(hotbarBackgroundR);
        addRenderableWidget(hotbarBackgroundR.getField());
        y += ROW_HEIGHT;
        // Channels fill the two columns in A, R, G, B order, so alpha and red share one row and
        // green and blue the next; each colour takes two rows.
        var hotbarBackgroundG = HeliumSliderWidgets.createInt(font, leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Background Green", 0, 255,
                () -> config.hotbarBackgroundColorG, value -> config.hotbarBackgroundColorG = value, Object::toString, HeliumSliderWidgets.intAdapter());
        addRenderableWidget(hotbarBackgroundG);
        addRenderableWidget(hotbarBackgroundG.getField());
        var hotbarBackgroundB = HeliumSliderWidgets.createInt(font, rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Background Blue", 0, 255,
                () -> config.hotbarBackgroundColorB, value -> config.hotbarBackgroundColorB = value, Object::toString, HeliumSliderWidgets.intAdapter());
        addRenderableWidget(hotbarBackgroundB);
        addRenderableWidget(hotbarBackgroundB.getField());
        y += ROW_HEIGHT;

        // The slot and selected-slot colours repeat the background's two-row pattern, each bound
        // to its own four config fields.
        var hotbarSlotA = HeliumSliderWidgets.createInt(font, leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Slot Alpha", 0, 255,
                () -> config.hotbarSlotColorA, value -> config.hotbarSlotColorA = value, Object::toString, HeliumSliderWidgets.intAdapter());
        addRenderableWidget(hotbarSlotA);
        addRenderableWidget(hotbarSlotA.getField());
        var hotbarSlotR = HeliumSliderWidgets.createInt(font, rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Slot Red", 0, 255,
                () -> config.hotbarSlotColorR, value -> config.hotbarSlotColorR = value, Object::toString, HeliumSliderWidgets.intAdapter());
        addRenderableWidget(hotbarSlotR);
        addRenderableWidget(hotbarSlotR.getField());
        y += ROW_HEIGHT;
        var hotbarSlotG = HeliumSliderWidgets.createInt(font, leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Slot Green", 0, 255,
                () -> config.hotbarSlotColorG, value -> config.hotbarSlotColorG = value, Object::toString, HeliumSliderWidgets.intAdapter());
        addRenderableWidget(hotbarSlotG);
        addRenderableWidget(hotbarSlotG.getField());
        var hotbarSlotB = HeliumSliderWidgets.createInt(font, rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Slot Blue", 0, 255,
                () -> config.hotbarSlotColorB, value -> config.hotbarSlotColorB = value, Object::toString, HeliumSliderWidgets.intAdapter());
        addRenderableWidget(hotbarSlotB);
        addRenderableWidget(hotbarSlotB.getField());
        y += ROW_HEIGHT;

        var hotbarSelectedA = HeliumSliderWidgets.createInt(font, leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Selected Alpha", 0, 255,
                () -> config.hotbarSelectedColorA, value -> config.hotbarSelectedColorA = value, Object::toString, HeliumSliderWidgets.intAdapter());
        addRenderableWidget(hotbarSelectedA);
        addRenderableWidget(hotbarSelectedA.getField());
        var hotbarSelectedR = HeliumSliderWidgets.createInt(font, rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Selected Red", 0, 255,
                () -> config.hotbarSelectedColorR, value -> config.hotbarSelectedColorR = value, Object::toString, HeliumSliderWidgets.intAdapter());
        addRenderableWidget(hotbarSelectedR);
        addRenderableWidget(hotbarSelectedR.getField());
        y += ROW_HEIGHT;
        var hotbarSelectedG = HeliumSliderWidgets.createInt(font, leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Selected Green", 0, 255,
                () -> config.hotbarSelectedColorG, value -> config.hotbarSelectedColorG = value, Object::toString, HeliumSliderWidgets.intAdapter());
        addRenderableWidget(hotbarSelectedG);
        addRenderableWidget(hotbarSelectedG.getField());
        var hotbarSelectedB = HeliumSliderWidgets.createInt(font, rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Selected Blue", 0, 255,
                () -> config.hotbarSelectedColorB, value -> config.hotbarSelectedColorB = value, Object::toString, HeliumSliderWidgets.intAdapter());
        addRenderableWidget(hotbarSelectedB);
        addRenderableWidget(hotbarSelectedB.getField());
        y += ROW_HEIGHT;

        // minecraft can be null, so the picker is only opened when it is set. Passing this as
        // the parent brings the picker back to this screen.
        addRenderableWidget(Button.builder(Component.literal("Pick Background"), button -> {
            if (minecraft != null) {
                // The picker's starting colour comes from the four current channel fields via
                // HeliumConfig.toColor. The rainbow flag and speed are handed over as their own
                // getter/setter pairs, so the picker writes them straight into config as well.
                minecraft.setScreen(new HeliumColorPickerScreen(this, "Hotbar Background",
                        () -> HeliumConfig.toColor(config.hotbarBackgroundColorR, config.hotbarBackgroundColorG, config.hotbarBackgroundColorB, config.hotbarBackgroundColorA),
                        color -> {
                            // The returned int is unpacked as ARGB, with each shift-and-mask
                            // leaving a 0–255 value. For example, 0x80FF4020 stores A = 128, R =
                            // 255, G = 64 and B = 32, matching the sliders' range.
                            config.hotbarBackgroundColorA = (color >>> 24) & 0xFF;
                            config.hotbarBackgroundColorR = (color >>> 16) & 0xFF;
                            config.hotbarBackgroundColorG = (color >>> 8) & 0xFF;
                            config.hotbarBackgroundColorB = color & 0xFF;
                        },
                        () -> config.hotbarBackgroundColorRainbow,
                        value -> config.hotbarBackgroundColorRainbow = value,
                        () -> config.hotbarBackgroundColorRainbowSpeed,
                        value -> config.hotbarBackgroundColorRainbowSpeed = value));
            }
        }).bounds(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        // This button is wired like Pick Background but uses the slot fields, and it sits in the
        // right column of the same row.
        addRenderableWidget(Button.builder(Component.literal("Pick Slot"), button -> {
            if (minecraft != null) {
                minecraft.setScreen(new HeliumColorPickerScreen(this, "Hotbar Slot",
                        () -> HeliumConfig.toColor(config.hotbarSlotColorR, config.hotbarSlotColorG, config.hotbarSlotColorB, config.hotbarSlotColorA),
                        color -> {
                            config.hotbarSlotColorA = (color >>> 24) & 0xFF;
                            config.hotbarSlotColorR = (color >>> 16) & 0xFF;
                            config.hotbarSlotColorG = (color >>> 8) & 0xFF;
                            config.hotbarSlotColorB = color & 0xFF;
                        },
                        () -> config.hotbarSlotColorRainbow,
                        value -> config.hotbarSlotColorRainbow = value,
                        () -> config.hotbarSlotColorRainbowSpeed,
                        value -> config.hotbarSlotColorRainbowSpeed = value));
            }
        }).bounds(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        y += ROW_HEIGHT;
        // This button starts a new row in the left column because the previous row already holds
        // two buttons.
        addRenderableWidget(Button.builder(Component.literal("Pick Selected"), button -> {
            if (minecraft != null) {
                minecraft.setScreen(new HeliumColorPickerScreen(this, "Hotbar Selected",
                        () -> HeliumConfig.toColor(config.hotbarSelectedColorR, config.hotbarSelectedColorG, config.hotbarSelectedColorB, config.hotbarSelectedColorA),
                        color -> {
                            config.hotbarSelectedColorA = (color >>> 24) & 0xFF;
                            config.hotbarSelectedColorR = (color >>> 16) & 0xFF;
                            config.hotbarSelectedColorG = (color >>> 8) & 0xFF;
                            config.hotbarSelectedColorB = color & 0xFF;
                        },
                        () -> config.hotbarSelectedColorRainbow,
                        value -> config.hotbarSelectedColorRainbow = value,
                        () -> config.hotbarSelectedColorRainbowSpeed,
                        value -> config.hotbarSelectedColorRainbowSpeed = value));
            }
        }).bounds(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        // The Done button is centred and 200px wide at x = width / 2 − 100, and y = height − 27
        // leaves 7px under its 20px height. It calls onClose, so clicking it saves just as closing
        // does.
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(width / 2 - 100, height - 27, 200, BUTTON_HEIGHT).build());
        // finishLayout comes after every addRenderableWidget call, so it works on the complete set
        // of widgets.
        finishLayout();
    }

    @Override
    public void onClose() {
        // Validation runs before the save, so the file holds whatever validate corrects rather
        // than the raw edits. Pressing Escape also calls onClose, so both ways out persist the
        // config.
        config.validate();
        HeliumConfigManager.save();
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }
}
