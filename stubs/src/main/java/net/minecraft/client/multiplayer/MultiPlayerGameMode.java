// Stand-in for Minecraft's MultiPlayerGameMode: only what the mod calls. The client's side of the
// player's game mode; the console's `join` makes one, and its left click attacks through it.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The local player's game mode (the stand-in keeps it on the player). */
    public GameType getPlayerMode() {
        return minecraft.player == null ? GameType.SURVIVAL : minecraft.player.gameMode();
    }

    /** Survival and adventure players can be hurt (and so see their health and food). */
    public boolean canHurtPlayer() {
        GameType mode = minecraft.player == null ? GameType.SURVIVAL : minecraft.player.gameMode();
        return mode == GameType.SURVIVAL || mode == GameType.ADVENTURE;
    }

    /**
     * The player attacks the entity. Fabric API asks AttackEntityCallback first (with no hit
     * result); an answer other than PASS stops the attack. The stand-in deals no damage.
     */
    public void attack(Player player, Entity target) {
        InteractionResult result = AttackEntityCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, target, null);
        if (result != InteractionResult.PASS) {
            System.out.println("Attack stopped by a mod: " + result);
        }
    }
}
