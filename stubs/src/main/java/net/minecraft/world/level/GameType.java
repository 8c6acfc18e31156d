// Stand-in for Minecraft's GameType: the game modes, and the abilities each gives a player.
package net.minecraft.world.level;

import java.util.Locale;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public void updatePlayerAbilities(Abilities abilities) {
        abilities.instabuild = this == CREATIVE;
        abilities.mayfly = this == CREATIVE || this == SPECTATOR;
        abilities.invulnerable = this == CREATIVE || this == SPECTATOR;
        // Clears flying in creative, which Minecraft leaves unchanged.
        abilities.flying = this == SPECTATOR;
    }
}
