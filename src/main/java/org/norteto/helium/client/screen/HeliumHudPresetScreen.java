/*
 * Offers three save/load button pairs for HUD colour presets kept in the shared HeliumConfig, plus
 * a Done button. Saving copies the current HUD colours into a preset and writes the config at
 * once. Loading copies a preset back, validates, saves and rebuilds this screen with the same
 * parent. onClose validates and saves once more before returning to the parent.
 */
package org.norteto.helium.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

@Environment(EnvType.CLIENT)
public class HeliumHudPresetScreen extends HeliumScrollableMenuScreen {
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;
    private static final int ROW_HEIGHT = 24;

    private final Screen parent;
    private final HeliumConfig config;

    public HeliumHudPresetScreen(Screen parent) {
        super(Component.literal("HUD Presets"));
        this.parent = parent;
        this.config = HeliumConfigManager.get();
    }

    @Override
    protected void init() {
        int leftX = width / 2 - 155;
        int rightX = width / 2 + 5;
        int y = height / 6 - 12;

        addRenderableWidget(Button.builder(Component.literal("Save Slot 1"), button -> savePreset(1))
                .bounds(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        addRenderableWidget(Button.builder(Component.literal("Load Slot 1"), button -> loadPreset(1))
                .bounds(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        y += ROW_HEIGHT;

        addRenderableWidget(Button.builder(Component.literal("Save Slot 2"), button -> savePreset(2))
                .bounds(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        addRenderableWidget(Button.builder(Component.literal("Load Slot 2"), button -> loadPreset(2))
                .bounds(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        y += ROW_HEIGHT;

        addRenderableWidget(Button.builder(Component.literal("Save Slot 3"), button -> savePreset(3))
                .bounds(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        addRenderableWidget(Button.builder(Component.literal("Load Slot 3"), button -> loadPreset(3))
                .bounds(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(width / 2 - 100, height - 27, 200, BUTTON_HEIGHT).build());
        finishLayout();
    }

    @Override
    public void onClose() {
        config.validate();
        HeliumConfigManager.save();
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }

    /**
     * Buttons are numbered 1–3, and the config takes 0-based indexes, so Save Slot 1 writes preset
     * 0. The config is saved right away, so the stored preset does not wait for onClose.
     */
    private void savePreset(int slot) {
        config.saveHudColorPreset(slot - 1);
        HeliumConfigManager.save();
    }

    private void loadPreset(int slot) {
        config.loadHudColorPreset(slot - 1);
        config.validate();
        HeliumConfigManager.save();
        if (minecraft != null) {
            // A new instance with the original parent replaces this one instead of stacking on top
            // of it, so Done still returns to the screen that opened the presets.
            minecraft.setScreen(new HeliumHudPresetScreen(parent));
        }
    }
}
