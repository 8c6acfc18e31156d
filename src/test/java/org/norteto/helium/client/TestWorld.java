/*
 * Helpers that put the shared client into a known state. resetConfig restores the default config.
 * join builds a new level holding one player and installs both on the client, so each test starts
 * fresh with no earlier world.
 */
package org.norteto.helium.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.GameType;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

/** The stand-in client in a fresh world, as the console's join makes it, with the default config. */
final class TestWorld {
    private TestWorld() {
    }

    /**
     * Default config, with no save left pending by an earlier test; HeliumRuntime first gives back
     * every option it still forces.
     */
    static HeliumConfig resetConfig() {
        // A debounced save pending from an earlier test is written now, so it cannot land on disk
        // after the reset.
        HeliumConfigManager.flushSave();
        HeliumConfig config = HeliumConfigManager.get();
        // Defaults are applied, with the smart FPS limiter off, and then one runtime tick gives
        // back options the mod forced. The defaults are applied again afterwards, which also
        // restores the limiter's default value.
        config.applyFrom(new HeliumConfig());
        config.smartFpsLimiter = false;
        HeliumRuntime.onClientTick(Minecraft.getInstance());
        config.applyFrom(new HeliumConfig());
        return config;
    }

    static LocalPlayer join(GameType mode) {
        Minecraft client = Minecraft.getInstance();
        // The player is placed in the level and the level is set on the client before the screen
        // closes, so closing it happens in the world.
        ClientLevel level = new ClientLevel();
        LocalPlayer player = new LocalPlayer(level);
        player.setPos(0.5D, 64.0D, 0.5D);
        player.setOnGround(true);
        player.setGameMode(mode);
        level.addEntity(player);
        client.level = level;
        client.player = player;
        client.setScreen(null);
        // Undoes a hidden GUI left by an earlier test, such as the render hook test.
        client.options.hideGui = false;
        return player;
    }

    /** One client tick as Minecraft.tick runs it: the world ticks, then the mod's tick handler. */
    static void clientTick(Minecraft client) {
        // Entities tick before the level and both before the mod's loop, so the loop sees this
        // tick's world state.
        client.level.tickEntities();
        client.level.tick(() -> true);
        HeliumClientLoop.onClientTick(client);
    }
}
