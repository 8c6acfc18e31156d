package org.norteto.helium.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5676;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

@Environment(EnvType.CLIENT)
public class HeliumHotbarScreen extends HeliumScrollableMenuScreen {
    /**
     * Two 150px columns with a 10px gap, centred: with field_22789 = 400, leftX = 45 and rightX =
     * 205, so the columns span 45–195 and 205–355.
     */
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * Each row is 4px taller than a button, which leaves a 4px gap between rows.
     */
    private static final int ROW_HEIGHT = 24;

    private final class_437 parent;
    private final HeliumConfig config;

    public HeliumHotbarScreen(class_437 parent) {
        super(class_2561.method_43470("Hotbar Overlay"));
        this.parent = parent;
        // Every widget below writes straight into this config object as it changes. Nothing is
        // persisted until method_25419 saves it.
        this.config = HeliumConfigManager.get();
    }

    @Override
    protected void method_25426() {
        int leftX = field_22789 / 2 - 155;
        int rightX = field_22789 / 2 + 5;
        // y is the running row position. Paired widgets share a row, and y advances by ROW_HEIGHT
        // only after the right-hand one.
        int y = field_22790 / 6 - 12;

        method_37063(class_5676.method_32613(config.customHotbar)
                .method_32617(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Hotbar Overlay"), (button, value) -> config.customHotbar = value));
        y += ROW_HEIGHT;

        // The slider's bounds of 0–255 match the single byte each channel holds once packed into a
        // colour.
        var hotbarBackgroundA = HeliumSliderWidgets.createInt(field_22793, leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Background Alpha", 0, 255,
                () -> config.hotbarBackgroundColorA, value -> config.hotbarBackgroundColorA = value, Object::toString, HeliumSliderWidgets.intAdapter());
        method_37063(hotbarBackgroundA);
        // The companion field from getField() is registered as its own child alongside the slider.
        // Each slider below is added the same way.
        method_37063(hotbarBackgroundA.getField());
        var hotbarBackgroundR = HeliumSliderWidgets.createInt(field_22793, rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Background Red", 0, 255,
                () -> config.hotbarBackgroundColorR, value -> config.hotbarBackgroundColorR = value, Object::toString, HeliumSliderWidgets.intAdapter());
        method_37063(hotbarBackgroundR);
        method_37063(hotbarBackgroundR.getField());
        y += ROW_HEIGHT;
        var hotbarBackgroundG = HeliumSliderWidgets.createInt(field_22793, leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Background Green", 0, 255,
                () -> config.hotbarBackgroundColorG, value -> config.hotbarBackgroundColorG = value, Object::toString, HeliumSliderWidgets.intAdapter());
        method_37063(hotbarBackgroundG);
        method_37063(hotbarBackgroundG.getField());
        var hotbarBackgroundB = HeliumSliderWidgets.createInt(field_22793, rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Background Blue", 0, 255,
                () -> config.hotbarBackgroundColorB, value -> config.hotbarBackgroundColorB = value, Object::toString, HeliumSliderWidgets.intAdapter());
        method_37063(hotbarBackgroundB);
        method_37063(hotbarBackgroundB.getField());
        y += ROW_HEIGHT;

        var hotbarSlotA = HeliumSliderWidgets.createInt(field_22793, leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Slot Alpha", 0, 255,
                () -> config.hotbarSlotColorA, value -> config.hotbarSlotColorA = value, Object::toString, HeliumSliderWidgets.intAdapter());
        method_37063(hotbarSlotA);
        method_37063(hotbarSlotA.getField());
        var hotbarSlotR = HeliumSliderWidgets.createInt(field_22793, rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Slot Red", 0, 255,
                () -> config.hotbarSlotColorR, value -> config.hotbarSlotColorR = value, Object::toString, HeliumSliderWidgets.intAdapter());
        method_37063(hotbarSlotR);
        method_37063(hotbarSlotR.getField());
        y += ROW_HEIGHT;
        var hotbarSlotG = HeliumSliderWidgets.createInt(field_22793, leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Slot Green", 0, 255,
                () -> config.hotbarSlotColorG, value -> config.hotbarSlotColorG = value, Object::toString, HeliumSliderWidgets.intAdapter());
        method_37063(hotbarSlotG);
        method_37063(hotbarSlotG.getField());
        var hotbarSlotB = HeliumSliderWidgets.createInt(field_22793, rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Slot Blue", 0, 255,
                () -> config.hotbarSlotColorB, value -> config.hotbarSlotColorB = value, Object::toString, HeliumSliderWidgets.intAdapter());
        method_37063(hotbarSlotB);
        method_37063(hotbarSlotB.getField());
        y += ROW_HEIGHT;

        var hotbarSelectedA = HeliumSliderWidgets.createInt(field_22793, leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Selected Alpha", 0, 255,
                () -> config.hotbarSelectedColorA, value -> config.hotbarSelectedColorA = value, Object::toString, HeliumSliderWidgets.intAdapter());
        method_37063(hotbarSelectedA);
        method_37063(hotbarSelectedA.getField());
        var hotbarSelectedR = HeliumSliderWidgets.createInt(field_22793, rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Selected Red", 0, 255,
                () -> config.hotbarSelectedColorR, value -> config.hotbarSelectedColorR = value, Object::toString, HeliumSliderWidgets.intAdapter());
        method_37063(hotbarSelectedR);
        method_37063(hotbarSelectedR.getField());
        y += ROW_HEIGHT;
        var hotbarSelectedG = HeliumSliderWidgets.createInt(field_22793, leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Selected Green", 0, 255,
                () -> config.hotbarSelectedColorG, value -> config.hotbarSelectedColorG = value, Object::toString, HeliumSliderWidgets.intAdapter());
        method_37063(hotbarSelectedG);
        method_37063(hotbarSelectedG.getField());
        var hotbarSelectedB = HeliumSliderWidgets.createInt(field_22793, rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT, "Selected Blue", 0, 255,
                () -> config.hotbarSelectedColorB, value -> config.hotbarSelectedColorB = value, Object::toString, HeliumSliderWidgets.intAdapter());
        method_37063(hotbarSelectedB);
        method_37063(hotbarSelectedB.getField());
        y += ROW_HEIGHT;

        // field_22787 can be null, so the picker is only opened when it is set. Passing this as
        // the parent brings the picker back to this screen.
        method_37063(class_4185.method_46430(class_2561.method_43470("Pick Background"), button -> {
            if (field_22787 != null) {
                field_22787.method_1507(new HeliumColorPickerScreen(this, "Hotbar Background",
                        () -> HeliumConfig.toColor(config.hotbarBackgroundColorR, config.hotbarBackgroundColorG, config.hotbarBackgroundColorB, config.hotbarBackgroundColorA),
                        color -> {
                            // Unpacks the picked colour with alpha in the top byte, so 0x80FF4000
                            // gives A=128, R=255, G=64, B=0. The shift plus mask always yields
                            // 0–255, matching the sliders.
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
        }).method_46434(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());
        // Sits on the same row as Pick Background, in the right column.
        method_37063(class_4185.method_46430(class_2561.method_43470("Pick Slot"), button -> {
            if (field_22787 != null) {
                field_22787.method_1507(new HeliumColorPickerScreen(this, "Hotbar Slot",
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
        }).method_46434(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());
        y += ROW_HEIGHT;
        // Starts a new row in the left column, because the previous row already holds two buttons.
        method_37063(class_4185.method_46430(class_2561.method_43470("Pick Selected"), button -> {
            if (field_22787 != null) {
                field_22787.method_1507(new HeliumColorPickerScreen(this, "Hotbar Selected",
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
        }).method_46434(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        // Done is pinned 27px above the bottom edge, independent of y, so it stays in place
        // however many rows are added above.
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), button -> method_25419())
                .method_46434(field_22789 / 2 - 100, field_22790 - 27, 200, BUTTON_HEIGHT).method_46431());
        // Kept last so every widget above is in place when the layout is finished.
        finishLayout();
    }

    @Override
    public void method_25419() {
        // Validation runs before save so the written values have passed config.validate(). Then
        // control returns to the screen this one was opened from.
        config.validate();
        HeliumConfigManager.save();
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }
}
