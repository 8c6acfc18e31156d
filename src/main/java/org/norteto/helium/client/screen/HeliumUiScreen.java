/*
 * Builds the client-side options page titled "UI" on top of the shared options-page base.
 * defineOptions feeds the builder three sections in order. The first section holds full-width
 * buttons that open editor screens. The other two pair a left-column toggle, bound to a boolean
 * field of the inherited config, with a right-column button that opens that feature's editor.
 */
package org.norteto.helium.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Marks the class as client-only through Fabric's environment annotation, matching the client-only
 * Screen type it builds on.
 */
@Environment(EnvType.CLIENT)
public class HeliumUiScreen extends HeliumOptionsPageScreen {
    /**
     * The parent is handed unchanged to the base class along with the fixed title.
     */
    public HeliumUiScreen(Screen parent) {
        super(parent, Component.literal("UI"));
    }

    /**
     * Entries go to the builder in the order written, and each section call comes before the
     * entries meant to sit under it.
     */
    @Override
    protected void defineOptions(Builder builder) {
        builder.section(
                "Editors",
                "Open the main visual editors and preset tools first, then toggle the HUD modules you want to show."
        );
        // Full-width buttons have no matching toggle. Each lambda receives the screen at click
        // time and builds a new editor with that screen as its parent, so no editor instance is
        // kept between clicks.
        builder.button(
                Column.FULL,
                "Texture Pack Editor",
                screen -> screen.openChild(new HeliumResourcePackCreatorScreen(screen))
        );
        builder.button(
                Column.FULL,
                "Global GUI Editor",
                screen -> screen.openChild(new HeliumGuiEditorScreen(screen))
        );
        builder.button(
                Column.FULL,
                "HUD Presets",
                screen -> screen.openChild(new HeliumHudPresetScreen(screen))
        );

        builder.section(
                "HUD Modules",
                "Enable each module on the left and jump into its matching editor on the right."
        );
        // The getter and setter lambdas read and write config each time they run rather than
        // capturing a copy, so the toggle follows whatever config currently holds.
        builder.toggle(Column.LEFT, "Custom Crosshair", () -> config.customCrosshair, value -> config.customCrosshair = value);
        builder.button(
                Column.RIGHT,
                "Edit Crosshair",
                screen -> screen.openChild(new HeliumCrosshairScreen(screen))
        );
        builder.toggle(Column.LEFT, "Custom Outline", () -> config.customBlockOutline, value -> config.customBlockOutline = value);
        builder.button(
                Column.RIGHT,
                "Edit Outline",
                screen -> screen.openChild(new HeliumOutlineScreen(screen))
        );
        builder.toggle(Column.LEFT, "Hotbar Overlay", () -> config.customHotbar, value -> config.customHotbar = value);
        builder.button(
                Column.RIGHT,
                "Edit Hotbar",
                screen -> screen.openChild(new HeliumHotbarScreen(screen))
        );
        builder.toggle(Column.LEFT, "Custom Hearts", () -> config.customHeartColors, value -> config.customHeartColors = value);
        builder.button(
                Column.RIGHT,
                "Edit Hearts",
                screen -> screen.openChild(new HeliumHeartColorClassicScreen(screen))
        );
        builder.toggle(Column.LEFT, "GUI Overlay", () -> config.uiOverlayEnabled, value -> config.uiOverlayEnabled = value);
        builder.button(
                Column.RIGHT,
                "Edit GUI Overlay",
                screen -> screen.openChild(new HeliumGuiOverlayScreen(screen))
        );
        builder.toggle(Column.LEFT, "Quick Toggle Bar", () -> config.quickToggleBarEnabled, value -> config.quickToggleBarEnabled = value);
        builder.button(
                Column.RIGHT,
                "Edit Quick Bar",
                screen -> screen.openChild(new HeliumLayoutStudioScreen(screen))
        );

        // These two toggles use the same left-toggle, right-editor pairing as the HUD modules,
        // writing bowOverlayEnabled and crossbowOverlayEnabled.
        builder.section("Weapon Overlays", "These overlays only appear while using bows and crossbows.");
        builder.toggle(Column.LEFT, "Bow Overlay", () -> config.bowOverlayEnabled, value -> config.bowOverlayEnabled = value);
        builder.button(
                Column.RIGHT,
                "Edit Bow Overlay",
                screen -> screen.openChild(new HeliumBowOverlayScreen(screen))
        );
        builder.toggle(Column.LEFT, "Crossbow Overlay", () -> config.crossbowOverlayEnabled, value -> config.crossbowOverlayEnabled = value);
        builder.button(
                Column.RIGHT,
                "Edit Crossbow Overlay",
                screen -> screen.openChild(new HeliumCrossbowOverlayScreen(screen))
        );
    }
}
