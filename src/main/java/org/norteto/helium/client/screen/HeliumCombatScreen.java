/*
 * Builds the top-level combat page with the same options builder. It has a section of HUD switches
 * with links to the layout and color editors, and a section for the shield ready sound. The
 * damage, crit-ready and cooldown-percent toggles write the same config fields as the layout page,
 * so a change on either page shows on the other.
 */
package org.norteto.helium.client.screen;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.norteto.helium.client.HeliumCombatSounds;

@Environment(EnvType.CLIENT)
public class HeliumCombatScreen extends HeliumOptionsPageScreen {
    public HeliumCombatScreen(Screen parent) {
        super(parent, Component.literal("Combat HUD"));
    }

    @Override
    protected void defineOptions(Builder builder) {
        builder.section("Combat HUD", "Keep the combat overlay lean here, then open the layout and color editors for visual tuning.");
        builder.toggle(Column.LEFT, "Combat HUD",
                () -> config.combatHudEnabled,
                value -> config.combatHudEnabled = value);
        builder.toggle(Column.LEFT, "Show Damage",
                () -> config.combatHudShowDamage,
                value -> config.combatHudShowDamage = value);
        builder.toggle(Column.RIGHT, "Show Crit Ready",
                () -> config.combatHudShowCritIndicator,
                value -> config.combatHudShowCritIndicator = value);
        builder.toggle(Column.LEFT, "Show Cooldown %",
                () -> config.combatHudShowCooldownPercent,
                value -> config.combatHudShowCooldownPercent = value);
        // Both editors receive this page as their parent through openChild.
        builder.button(Column.LEFT, "Edit HUD Layout", screen -> screen.openChild(new HeliumCombatHudLayoutScreen(screen)));
        builder.button(Column.RIGHT, "Edit HUD Colors", screen -> screen.openChild(new HeliumCombatHudColorScreen(screen)));

        builder.section("Shield Ready Sound", "Turn on the ready cue, choose its sample, and tune the mix so it is noticeable without being loud.");
        builder.toggle(Column.LEFT, "Shield Ready Sound",
                () -> config.shieldReadySound,
                value -> config.shieldReadySound = value);
        // The label supplier reads the current sound index. A click steps to the next sample and
        // wraps to the first one. For example, with 3 sounds, index 2 becomes 3, which is not
        // below 3, so it resets to 0. setMessage then refreshes the button text right after the
        // change.
        builder.button(Column.RIGHT,
                () -> Component.literal("Sound: " + HeliumCombatSounds.getSoundLabel(config.shieldReadySoundIndex)),
                (screen, button) -> {
                    int next = config.shieldReadySoundIndex + 1;
                    if (next >= HeliumCombatSounds.getSoundCount()) {
                        next = 0;
                    }
                    config.shieldReadySoundIndex = next;
                    button.setMessage(Component.literal("Sound: " + HeliumCombatSounds.getSoundLabel(next)));
                });
        // Volume runs from 0 to 1 and is shown with two decimals. Locale.ROOT keeps a dot as the
        // decimal separator whatever the user's locale.
        builder.floatSlider(Column.LEFT, "Sound Volume", 0.0f, 1.0f,
                () -> config.shieldReadySoundVolume,
                value -> config.shieldReadySoundVolume = value,
                value -> String.format(Locale.ROOT, "%.2f", value), HeliumSliderWidgets.floatAdapter(2));
        // Pitch ranges from 0.5 to 2.0 and uses the same two-decimal display.
        builder.floatSlider(Column.RIGHT, "Sound Pitch", 0.5f, 2.0f,
                () -> config.shieldReadySoundPitch,
                value -> config.shieldReadySoundPitch = value,
                value -> String.format(Locale.ROOT, "%.2f", value), HeliumSliderWidgets.floatAdapter(2));
        builder.button(Column.FULL, "Sound Studio", screen -> screen.openChild(new HeliumSoundStudioScreen(screen)));
    }
}
