/*
 * Declares the Layout Studio options page, with anchors and pixel offsets for the main HUD,
 * crosshair, quick bar, bow and crossbow overlays and combat HUD. Each builder call names a column
 * and binds a getter/setter pair on the inherited config, and section calls group the controls
 * that follow them. The page is handed to the inherited HeliumOptionsPageScreen through
 * defineOptions. A full-width reset button restores the layout fields, saves and reopens the page,
 * and the last button opens the HUD preset screen as a child.
 */
package org.norteto.helium.client.screen;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.norteto.helium.client.config.HeliumConfigManager;

@Environment(EnvType.CLIENT)
public class HeliumLayoutStudioScreen extends HeliumOptionsPageScreen {
    /**
     * These seven anchor codes, 0 to 6, are the values each anchor control cycles through in this
     * order, and HeliumUiUtils.getAnchorLabel supplies their display text.
     */
    private static final List<Integer> ANCHORS = List.of(0, 1, 2, 3, 4, 5, 6);

    public HeliumLayoutStudioScreen(Screen parent) {
        super(parent, Component.literal("Layout Studio"));
    }

    @Override
    protected void defineOptions(Builder builder) {
        builder.section("Main HUD", "Pick an anchor first, then use pixel offsets to nudge the HUD into place.");
        // The lambda ignores its screen argument, because resetLayout acts on this instance and
        // its inherited parent.
        builder.button(Column.FULL, "Reset Layout", screen -> resetLayout());
        builder.cycle(Column.LEFT, "Main HUD Anchor", () -> config.mainHudAnchor, value -> config.mainHudAnchor = value,
                value -> Component.literal(HeliumUiUtils.getAnchorLabel(value)), ANCHORS);
        // Offset ranges are symmetric around zero and shown with a px suffix, so −12 displays as
        // −12px. HUD X spans −400 to 400 and HUD Y spans −300 to 300, while the crosshair and
        // ranged-overlay offsets use narrower ranges.
        builder.intSlider(Column.RIGHT, "HUD X", -400, 400, () -> config.mainHudOffsetX, value -> config.mainHudOffsetX = value,
                value -> value + "px", HeliumSliderWidgets.intAdapter());
        builder.intSlider(Column.LEFT, "HUD Y", -300, 300, () -> config.mainHudOffsetY, value -> config.mainHudOffsetY = value,
                value -> value + "px", HeliumSliderWidgets.intAdapter());
        builder.intSlider(Column.RIGHT, "Crosshair X", -240, 240, () -> config.crosshairOffsetX, value -> config.crosshairOffsetX = value,
                value -> value + "px", HeliumSliderWidgets.intAdapter());

        builder.section("Crosshair & Quick Bar", "These offsets let you keep the crosshair and quick bar aligned with the rest of your HUD.");
        builder.intSlider(Column.LEFT, "Crosshair Y", -180, 180, () -> config.crosshairOffsetY, value -> config.crosshairOffsetY = value,
                value -> value + "px", HeliumSliderWidgets.intAdapter());
        builder.cycle(Column.RIGHT, "Quick Bar Anchor", () -> config.quickToggleBarAnchor, value -> config.quickToggleBarAnchor = value,
                value -> Component.literal(HeliumUiUtils.getAnchorLabel(value)), ANCHORS);
        builder.intSlider(Column.LEFT, "Quick Bar X", -400, 400, () -> config.quickToggleBarOffsetX, value -> config.quickToggleBarOffsetX = value,
                value -> value + "px", HeliumSliderWidgets.intAdapter());
        builder.intSlider(Column.RIGHT, "Quick Bar Y", -300, 300, () -> config.quickToggleBarOffsetY, value -> config.quickToggleBarOffsetY = value,
                value -> value + "px", HeliumSliderWidgets.intAdapter());

        builder.section("Bow & Crossbow", "Separate offsets help ranged overlays stay out of the way of the hotbar and crosshair.");
        builder.intSlider(Column.LEFT, "Bow X", -240, 240, () -> config.bowOverlayOffsetX, value -> config.bowOverlayOffsetX = value,
                value -> value + "px", HeliumSliderWidgets.intAdapter());
        builder.intSlider(Column.RIGHT, "Bow Y", -180, 180, () -> config.bowOverlayOffsetY, value -> config.bowOverlayOffsetY = value,
                value -> value + "px", HeliumSliderWidgets.intAdapter());
        builder.intSlider(Column.LEFT, "Crossbow X", -240, 240, () -> config.crossbowOverlayOffsetX, value -> config.crossbowOverlayOffsetX = value,
                value -> value + "px", HeliumSliderWidgets.intAdapter());
        builder.intSlider(Column.RIGHT, "Crossbow Y", -180, 180, () -> config.crossbowOverlayOffsetY, value -> config.crossbowOverlayOffsetY = value,
                value -> value + "px", HeliumSliderWidgets.intAdapter());

        builder.section("Combat HUD", "The combat HUD can anchor independently so it stays readable even with custom layouts.");
        // The combat HUD has its own anchor field, so changing the main HUD anchor leaves it where
        // it is.
        builder.cycle(Column.LEFT, "Combat HUD Anchor", () -> config.combatHudAnchor, value -> config.combatHudAnchor = value,
                value -> Component.literal(HeliumUiUtils.getAnchorLabel(value)), ANCHORS);
        builder.intSlider(Column.RIGHT, "Combat HUD X", -200, 200, () -> config.combatHudOffsetX, value -> config.combatHudOffsetX = value,
                value -> value + "px", HeliumSliderWidgets.intAdapter());
        builder.intSlider(Column.LEFT, "Combat HUD Y", -200, 200, () -> config.combatHudOffsetY, value -> config.combatHudOffsetY = value,
                value -> value + "px", HeliumSliderWidgets.intAdapter());
        // The preset screen receives the page passed to the lambda as its parent, so its Done
        // button comes back here.
        builder.button(Column.RIGHT, "HUD Presets", screen -> screen.openChild(new HeliumHudPresetScreen(screen)));
    }

    /**
     * Validation and saving run before the page is reopened, so the file and the new page agree on
     * the reset values.
     */
    private void resetLayout() {
        config.resetUiLayout();
        config.validate();
        HeliumConfigManager.save();
        // A fresh page with the same parent rebuilds every widget from the reset config, since the
        // existing widgets would still show the values they were built with.
        openChild(new HeliumLayoutStudioScreen(parent));
    }
}
