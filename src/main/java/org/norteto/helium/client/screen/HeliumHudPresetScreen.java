package org.norteto.helium.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

@Environment(EnvType.CLIENT)
public class HeliumHudPresetScreen extends HeliumScrollableMenuScreen {
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;
    private static final int ROW_HEIGHT = 24;

    private final class_437 parent;
    private final HeliumConfig config;

    public HeliumHudPresetScreen(class_437 parent) {
        super(class_2561.method_43470("HUD Presets"));
        this.parent = parent;
        this.config = HeliumConfigManager.get();
    }

    @Override
    protected void method_25426() {
        int leftX = field_22789 / 2 - 155;
        int rightX = field_22789 / 2 + 5;
        int y = field_22790 / 6 - 12;

        // Slots are numbered 1–3 on screen. savePreset and loadPreset turn them into 0-based
        // indices.
        method_37063(class_4185.method_46430(class_2561.method_43470("Save Slot 1"), button -> savePreset(1))
                .method_46434(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Load Slot 1"), button -> loadPreset(1))
                .method_46434(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());
        y += ROW_HEIGHT;

        method_37063(class_4185.method_46430(class_2561.method_43470("Save Slot 2"), button -> savePreset(2))
                .method_46434(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Load Slot 2"), button -> loadPreset(2))
                .method_46434(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());
        y += ROW_HEIGHT;

        method_37063(class_4185.method_46430(class_2561.method_43470("Save Slot 3"), button -> savePreset(3))
                .method_46434(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Load Slot 3"), button -> loadPreset(3))
                .method_46434(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), button -> method_25419())
                .method_46434(field_22789 / 2 - 100, field_22790 - 27, 200, BUTTON_HEIGHT).method_46431());
        finishLayout();
    }

    @Override
    public void method_25419() {
        config.validate();
        HeliumConfigManager.save();
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    private void savePreset(int slot) {
        // Slot 1 maps to index 0, and slot 3 to index 2.
        config.saveHudColorPreset(slot - 1);
        // Saving a preset persists at once, without validating or rebuilding the screen.
        HeliumConfigManager.save();
    }

    private void loadPreset(int slot) {
        // Loaded values replace the current ones, so they are validated before being saved.
        config.loadHudColorPreset(slot - 1);
        config.validate();
        HeliumConfigManager.save();
        if (field_22787 != null) {
            // A fresh screen is opened with the same parent, so Done still returns to the original
            // caller.
            field_22787.method_1507(new HeliumHudPresetScreen(parent));
        }
    }
}
