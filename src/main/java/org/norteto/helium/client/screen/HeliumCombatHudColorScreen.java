/*
 * Edits the combat HUD colors and the crosshair-color switch by writing each change straight into
 * the shared config object. Each color button opens a HeliumColorPickerScreen with this screen as
 * its parent. The picker is handed lambdas that read the current packed color through
 * HeliumConfig.toColor and read or write that color's rainbow flag and speed. Picked colors come
 * back through setColor, which splits a 32-bit int into four channel fields chosen by a
 * ColorTarget. Closing validates and saves the config, then returns to the parent screen.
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
public class HeliumCombatHudColorScreen extends HeliumScrollableMenuScreen {
    /**
     * Buttons are laid out in two 150-wide columns with a 10 px gap between them. Rows step by 24,
     * which leaves 4 px between 20-tall buttons.
     */
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;
    private static final int ROW_HEIGHT = 24;

    private final Screen parent;
    private final HeliumConfig config;

    public HeliumCombatHudColorScreen(Screen parent) {
        super(Component.literal("Combat HUD Colors"));
        this.parent = parent;
        // Edits write straight into this object. They reach disk only through
        // HeliumConfigManager.save() in onClose.
        this.config = HeliumConfigManager.get();
    }

    @Override
    protected void init() {
        // The two columns are centred on the screen. With width 400, leftX is 200 - 150 - 5 = 45,
        // so the left button ends at 195, and rightX is 205.
        int leftX = this.width / 2 - BUTTON_WIDTH - 5;
        int rightX = this.width / 2 + 5;
        // The first row starts a sixth of the way down. For example, height 240 gives y = 28, and
        // the five rows then sit at 28, 52, 76, 100 and 124.
        int y = this.height / 6 - 12;

        // Each click flips the config field at once. Nothing is written to disk until this screen
        // closes.
        this.addRenderableWidget(CycleButton.onOffBuilder(config.combatHudUseCrosshairColors)
                .create(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT,
                        Component.literal("Use Crosshair Colors"),
                        (button, value) -> config.combatHudUseCrosshairColors = value));
        // The layout screen gets this screen as its parent, so closing it comes back here. Its own
        // "HUD Colors" button builds a fresh color screen, so going back and forth keeps stacking
        // new screens, each with its own parent.
        this.addRenderableWidget(Button.builder(Component.literal("HUD Layout"), button -> {
            if (this.minecraft != null) {
                this.minecraft.setScreen(new HeliumCombatHudLayoutScreen(this));
            }
        }).bounds(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        y += ROW_HEIGHT;
        // The getter rebuilds the packed color from the config fields on each call, so the picker
        // sees the current values. New colors go through setColor with this row's target, while
        // the rainbow flag and speed are read and written directly on the config. The other seven
        // buttons follow the same pattern with their own fields and target.
        this.addRenderableWidget(Button.builder(Component.literal("Background Color"), button ->
                openColorPicker("Combat HUD Background",
                        () -> HeliumConfig.toColor(config.combatHudBackgroundColorR, config.combatHudBackgroundColorG, config.combatHudBackgroundColorB, config.combatHudBackgroundColorA),
                        color -> setColor(color, ColorTarget.BACKGROUND),
                        () -> config.combatHudBackgroundColorRainbow,
                        value -> config.combatHudBackgroundColorRainbow = value,
                        () -> config.combatHudBackgroundColorRainbowSpeed,
                        value -> config.combatHudBackgroundColorRainbowSpeed = value))
                .bounds(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        this.addRenderableWidget(Button.builder(Component.literal("Border Color"), button ->
                openColorPicker("Combat HUD Border",
                        () -> HeliumConfig.toColor(config.combatHudBorderColorR, config.combatHudBorderColorG, config.combatHudBorderColorB, config.combatHudBorderColorA),
                        color -> setColor(color, ColorTarget.BORDER),
                        () -> config.combatHudBorderColorRainbow,
                        value -> config.combatHudBorderColorRainbow = value,
                        () -> config.combatHudBorderColorRainbowSpeed,
                        value -> config.combatHudBorderColorRainbowSpeed = value))
                .bounds(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        y += ROW_HEIGHT;
        this.addRenderableWidget(Button.builder(Component.literal("Text Color"), button ->
                openColorPicker("Combat HUD Text",
                        () -> HeliumConfig.toColor(config.combatHudTextColorR, config.combatHudTextColorG, config.combatHudTextColorB, config.combatHudTextColorA),
                        color -> setColor(color, ColorTarget.TEXT),
                        () -> config.combatHudTextColorRainbow,
                        value -> config.combatHudTextColorRainbow = value,
                        () -> config.combatHudTextColorRainbowSpeed,
                        value -> config.combatHudTextColorRainbowSpeed = value))
                .bounds(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        this.addRenderableWidget(Button.builder(Component.literal("Bar Base Color"), button ->
                openColorPicker("Combat HUD Bar Base",
                        () -> HeliumConfig.toColor(config.combatHudBarBaseColorR, config.combatHudBarBaseColorG, config.combatHudBarBaseColorB, config.combatHudBarBaseColorA),
                        color -> setColor(color, ColorTarget.BAR_BASE),
                        () -> config.combatHudBarBaseColorRainbow,
                        value -> config.combatHudBarBaseColorRainbow = value,
                        () -> config.combatHudBarBaseColorRainbowSpeed,
                        value -> config.combatHudBarBaseColorRainbowSpeed = value))
                .bounds(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        y += ROW_HEIGHT;
        this.addRenderableWidget(Button.builder(Component.literal("Bar Low Color"), button ->
                openColorPicker("Combat HUD Bar Low",
                        () -> HeliumConfig.toColor(config.combatHudBarLowColorR, config.combatHudBarLowColorG, config.combatHudBarLowColorB, config.combatHudBarLowColorA),
                        color -> setColor(color, ColorTarget.BAR_LOW),
                        () -> config.combatHudBarLowColorRainbow,
                        value -> config.combatHudBarLowColorRainbow = value,
                        () -> config.combatHudBarLowColorRainbowSpeed,
                        value -> config.combatHudBarLowColorRainbowSpeed = value))
                .bounds(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        this.addRenderableWidget(Button.builder(Component.literal("Bar Medium Color"), button ->
                openColorPicker("Combat HUD Bar Medium",
                        () -> HeliumConfig.toColor(config.combatHudBarMediumColorR, config.combatHudBarMediumColorG, config.combatHudBarMediumColorB, config.combatHudBarMediumColorA),
                        color -> setColor(color, ColorTarget.BAR_MEDIUM),
                        () -> config.combatHudBarMediumColorRainbow,
                        value -> config.combatHudBarMediumColorRainbow = value,
                        () -> config.combatHudBarMediumColorRainbowSpeed,
                        value -> config.combatHudBarMediumColorRainbowSpeed = value))
                .bounds(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        y += ROW_HEIGHT;
        this.addRenderableWidget(Button.builder(Component.literal("Bar High Color"), button ->
                openColorPicker("Combat HUD Bar High",
                        () -> HeliumConfig.toColor(config.combatHudBarHighColorR, config.combatHudBarHighColorG, config.combatHudBarHighColorB, config.combatHudBarHighColorA),
                        color -> setColor(color, ColorTarget.BAR_HIGH),
                        () -> config.combatHudBarHighColorRainbow,
                        value -> config.combatHudBarHighColorRainbow = value,
                        () -> config.combatHudBarHighColorRainbowSpeed,
                        value -> config.combatHudBarHighColorRainbowSpeed = value))
                .bounds(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        this.addRenderableWidget(Button.builder(Component.literal("Crit Color"), button ->
                openColorPicker("Combat HUD Crit",
                        () -> HeliumConfig.toColor(config.combatHudCritColorR, config.combatHudCritColorG, config.combatHudCritColorB, config.combatHudCritColorA),
                        color -> setColor(color, ColorTarget.CRIT),
                        () -> config.combatHudCritColorRainbow,
                        value -> config.combatHudCritColorRainbow = value,
                        () -> config.combatHudCritColorRainbowSpeed,
                        value -> config.combatHudCritColorRainbowSpeed = value))
                .bounds(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        // Done goes through onClose, so it validates and saves like any other close.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> this.onClose())
                .bounds(this.width / 2 - 100, this.height - 27, 200, 20).build());

        // This call comes after every widget has been added in init, so it works on the complete
        // set.
        this.finishLayout();
    }

    /**
     * Validation runs before saving, so the file holds the validated values. Done and any other
     * path into onClose save the config even when minecraft is null, but the screen only switches
     * back to the parent when minecraft is present.
     */
    @Override
    public void onClose() {
        config.validate();
        HeliumConfigManager.save();
        if (this.minecraft != null) {
            this.minecraft.setScreen(parent);
        }
    }

    private void openColorPicker(String title,
                                 HeliumColorPickerScreen.ColorGetter getter,
                                 HeliumColorPickerScreen.ColorSetter setter,
                                 HeliumColorPickerScreen.BooleanGetter rainbowGetter,
                                 HeliumColorPickerScreen.BooleanSetter rainbowSetter,
                                 HeliumColorPickerScreen.FloatGetter rainbowSpeedGetter,
                                 HeliumColorPickerScreen.FloatSetter rainbowSpeedSetter) {
        // If minecraft is null nothing opens and the click has no effect.
        if (this.minecraft != null) {
            this.minecraft.setScreen(new HeliumColorPickerScreen(
                    this,
                    title,
                    getter,
                    setter,
                    rainbowGetter,
                    rainbowSetter,
                    rainbowSpeedGetter,
                    rainbowSpeedSetter));
        }
    }

    /**
     * Splits the color into alpha in the top byte, then red, green and blue. For example,
     * 0x80FF4020 gives a=128, r=255, g=64, b=32. The unsigned shift plus the 0xFF mask keeps each
     * channel in 0..255 even when the top bit is set. The switch then picks which group of four
     * fields receives them.
     */
    private void setColor(int color, ColorTarget target) {
        int a = (color >>> 24) & 0xFF;
        int r = (color >>> 16) & 0xFF;
        int g = (color >>> 8) & 0xFF;
        int b = color & 0xFF;
        // Arrow cases do not fall through, so exactly one target's four fields change, and no
        // other config field changes.
        switch (target) {
            case BACKGROUND -> {
                config.combatHudBackgroundColorR = r;
                config.combatHudBackgroundColorG = g;
                config.combatHudBackgroundColorB = b;
                config.combatHudBackgroundColorA = a;
            }
            case BORDER -> {
                config.combatHudBorderColorR = r;
                config.combatHudBorderColorG = g;
                config.combatHudBorderColorB = b;
                config.combatHudBorderColorA = a;
            }
            case TEXT -> {
                config.combatHudTextColorR = r;
                config.combatHudTextColorG = g;
                config.combatHudTextColorB = b;
                config.combatHudTextColorA = a;
            }
            case BAR_BASE -> {
                config.combatHudBarBaseColorR = r;
                config.combatHudBarBaseColorG = g;
                config.combatHudBarBaseColorB = b;
                config.combatHudBarBaseColorA = a;
            }
            case BAR_LOW -> {
                config.combatHudBarLowColorR = r;
                config.combatHudBarLowColorG = g;
                config.combatHudBarLowColorB = b;
                config.combatHudBarLowColorA = a;
            }
            case BAR_MEDIUM -> {
                config.combatHudBarMediumColorR = r;
                config.combatHudBarMediumColorG = g;
                config.combatHudBarMediumColorB = b;
                config.combatHudBarMediumColorA = a;
            }
            case BAR_HIGH -> {
                config.combatHudBarHighColorR = r;
                config.combatHudBarHighColorG = g;
                config.combatHudBarHighColorB = b;
                config.combatHudBarHighColorA = a;
            }
            case CRIT -> {
                config.combatHudCritColorR = r;
                config.combatHudCritColorG = g;
                config.combatHudCritColorB = b;
                config.combatHudCritColorA = a;
            }
        }
    }

    /**
     * There is one constant per color button in init. Each constant tells setColor which group of
     * channel fields to overwrite.
     */
    @Environment(EnvType.CLIENT)
    private enum ColorTarget {
        BACKGROUND,
        BORDER,
        TEXT,
        BAR_BASE,
        BAR_LOW,
        BAR_MEDIUM,
        BAR_HIGH,
        CRIT
    }
}
