/*
 * Declares the combat HUD layout page by feeding option rows to the HeliumOptionsPageScreen
 * builder. Rows alternate between the left and right columns and include a link to the color
 * editor, cycles for mode and anchor, on/off toggles, and integer pixel sliders. Every row is a
 * getter and setter pair over a field of the inherited config object, so edits land directly in
 * that shared config. Anchor numbers become readable labels through getAnchorLabel.
 */
package org.norteto.helium.client.screen;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

@Environment(EnvType.CLIENT)
public class HeliumCombatHudLayoutScreen extends HeliumOptionsPageScreen {
    /**
     * These are the anchor values the cycle steps through. Value 0 has no case of its own and is
     * labelled Center through the default branch of getAnchorLabel.
     */
    private static final List<Integer> ANCHORS = List.of(0, 1, 2, 3, 4, 5, 6);

    public HeliumCombatHudLayoutScreen(Screen parent) {
        super(parent, Component.literal("Combat HUD Layout"));
    }

    @Override
    protected void defineOptions(Builder builder) {
        // The color screen receives this page as its parent, so Done there returns here.
        builder.button(Column.FULL, "HUD Colors", screen -> screen.openChild(new HeliumCombatHudColorScreen(screen)));
        // The mode only takes the values 0 and 1. The label shows Expanded for 0 and Compact for
        // any other value.
        builder.cycle(Column.LEFT, "HUD Mode",
                () -> config.combatHudMode,
                value -> config.combatHudMode = value,
                value -> Component.literal(value == 0 ? "Expanded" : "Compact"),
                List.of(0, 1));
        builder.cycle(Column.RIGHT, "HUD Anchor",
                () -> config.combatHudAnchor,
                value -> config.combatHudAnchor = value,
                value -> Component.literal(getAnchorLabel(value)),
                ANCHORS);

        builder.toggle(Column.LEFT, "Show Bar",
                () -> config.combatHudShowBar,
                value -> config.combatHudShowBar = value);
        builder.toggle(Column.RIGHT, "Auto Hide at Full",
                () -> config.combatHudAutoHide,
                value -> config.combatHudAutoHide = value);
        builder.toggle(Column.LEFT, "Show Attack State",
                () -> config.combatHudShowAttackState,
                value -> config.combatHudShowAttackState = value);
        builder.toggle(Column.RIGHT, "Show Damage",
                () -> config.combatHudShowDamage,
                value -> config.combatHudShowDamage = value);
        builder.toggle(Column.LEFT, "Show Crit Ready",
                () -> config.combatHudShowCritIndicator,
                value -> config.combatHudShowCritIndicator = value);
        builder.toggle(Column.RIGHT, "Show Cooldown %",
                () -> config.combatHudShowCooldownPercent,
                value -> config.combatHudShowCooldownPercent = value);
        builder.toggle(Column.LEFT, "Bar Right-to-Left",
                () -> config.combatHudBarFillRightToLeft,
                value -> config.combatHudBarFillRightToLeft = value);
        // Slider bounds fix the allowed range, here 60 to 240. The formatter adds a "px" suffix,
        // so 120 shows as "120px".
        builder.intSlider(Column.RIGHT, "Min Width", 60, 240,
                () -> config.combatHudMinWidth,
                value -> config.combatHudMinWidth = value,
                value -> value + "px", HeliumSliderWidgets.intAdapter());
        builder.intSlider(Column.LEFT, "Padding", 0, 12,
                () -> config.combatHudPadding,
                value -> config.combatHudPadding = value,
                value -> value + "px", HeliumSliderWidgets.intAdapter());
        builder.intSlider(Column.RIGHT, "Bar Height", 2, 12,
                () -> config.combatHudBarHeight,
                value -> config.combatHudBarHeight = value,
                value -> value + "px", HeliumSliderWidgets.intAdapter());
        builder.intSlider(Column.LEFT, "Bar Gap", 0, 12,
                () -> config.combatHudBarGap,
                value -> config.combatHudBarGap = value,
                value -> value + "px", HeliumSliderWidgets.intAdapter());
        builder.intSlider(Column.RIGHT, "Line Spacing", 0, 6,
                () -> config.combatHudLineSpacing,
                value -> config.combatHudLineSpacing = value,
                value -> value + "px", HeliumSliderWidgets.intAdapter());
        // The offsets are signed, from -200 to 200, and are shown as bare numbers through
        // Object::toString, with no unit.
        builder.intSlider(Column.LEFT, "HUD Offset X", -200, 200,
                () -> config.combatHudOffsetX,
                value -> config.combatHudOffsetX = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
        builder.intSlider(Column.RIGHT, "HUD Offset Y", -200, 200,
                () -> config.combatHudOffsetY,
                value -> config.combatHudOffsetY = value,
                Object::toString, HeliumSliderWidgets.intAdapter());
    }

    @Override
    protected String getPanelTag() {
        return "Combat HUD";
    }

    /**
     * Maps anchor numbers 1 to 6 to screen positions. For example, 4 gives "Bottom Left". A value
     * of 0, or any out-of-range value such as 7, falls to "Center".
     */
    private static String getAnchorLabel(int anchor) {
        return switch (anchor) {
            case 1 -> "Top Left";
            case 2 -> "Top Center";
            case 3 -> "Top Right";
            case 4 -> "Bottom Left";
            case 5 -> "Bottom Center";
            case 6 -> "Bottom Right";
            default -> "Center";
        };
    }
}
