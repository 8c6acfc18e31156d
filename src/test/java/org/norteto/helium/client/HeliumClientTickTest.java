/*
 * Exercises the client tick features against a test world. One test runs full client ticks. The
 * others call the router, runtime or notification ticks directly, after setting config fields and
 * measured frame rates, and check the snapshot, game options, overlay messages and played sounds
 * they produce.
 */
package org.norteto.helium.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.norteto.helium.client.HeliumFeatureRouter.OptimizationRoute;
import org.norteto.helium.client.config.HeliumConfig;

/** Tick features, and the router, smart FPS limiter, fullbright and notification rules. */
class HeliumClientTickTest {
    private final Minecraft client = Minecraft.getInstance();
    private HeliumConfig config;

    @BeforeEach
    void reset() {
        // The config returned is live, so the assignments in each test drive the next tick
        // directly.
        config = TestWorld.resetConfig();
    }

    private List<String> newOverlayMessages(int before) {
        List<Component> all = client.gui.getOverlayMessages();
        return all.subList(before, all.size()).stream().map(Component::getString).toList();
    }

    @Test
    void aClientTickRunsTheTickFeatures() throws InterruptedException {
        LocalPlayer player = TestWorld.join(GameType.CREATIVE);
        config.creativeFlightSpeed = 0.1F;
        config.adaptiveScaling = false;
        config.disableEntityShadows = true;
        config.visualParticles = true;
        // Walking on the floor: the visual tick kicks up dust.
        player.setDeltaMovement(new Vec3(0.3D, 0.0D, 0.0D));
        config.smartNotificationsEnabled = true;
        config.shieldReadySound = true;
        // Filling every inventory slot is what makes the smart notifications report a full
        // inventory.
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
            player.getInventory().setItem(slot, new ItemStack(Items.GRASS_BLOCK));
        }
        // A 2-tick shield cooldown runs out within the three ticks below, which triggers the
        // shield-ready sound.
        player.getCooldowns().addCooldown(new ItemStack(Items.SHIELD), 2);
        int messages = client.gui.getOverlayMessages().size();
        int sounds = client.getSoundManager().getPlayedSounds().size();
        // A second after the last sample, the HUD telemetry takes a latency sample.
        Thread.sleep(1010L);
        int samples = HeliumHudTelemetry.getLatencySamplesMs().length;

        for (int tick = 0; tick < 3; tick++) {
            TestWorld.clientTick(client);
        }

        assertEquals(0.1F, player.getAbilities().getFlyingSpeed());
        assertFalse(client.options.entityShadows().get());
        // The latency sample history is capped at 24 entries, so an already full history stays at
        // 24.
        assertEquals(Math.min(samples + 1, 24), HeliumHudTelemetry.getLatencySamplesMs().length);
        assertTrue(client.level.getAddedParticles().stream().anyMatch(particle -> particle == ParticleTypes.DUST_PLUME || particle == ParticleTypes.POOF),
                () -> client.level.getAddedParticles().toString());
        assertEquals(List.of("Helium: inventory is full"), newOverlayMessages(messages));
        List<Identifier> played = client.getSoundManager().getPlayedSounds();
        assertEquals(List.of(Identifier.withDefaultNamespace("item.shield.block")), played.subList(sounds, played.size()));
    }

    /**
     * The router has to tick before the snapshot reflects the changed config; reading first would
     * return the previous route.
     */
    private HeliumFeatureRouter.Snapshot route() {
        HeliumFeatureRouter.onClientTick(client);
        return HeliumFeatureRouter.getSnapshot();
    }

    @Test
    void routerTakesTheConfiguredRouteOrPicksOneByFps() throws InterruptedException {
        config.optimizationRoute = "extreme";
        assertEquals(OptimizationRoute.EXTREME, route().route());
        // With the mod disabled, the router falls back to QUALITY even though extreme is
        // configured.
        config.enabled = false;
        assertEquals(OptimizationRoute.QUALITY, route().route());

        config.enabled = true;
        config.optimizationRoute = "auto";
        // The measured frame rate is about 4 FPS, and the thresholds below are set around that
        // value.
        HeliumTestClient.measureFps(4);
        config.veryLowFps = 5;
        HeliumFeatureRouter.Snapshot veryLow = route();
        // 4 FPS is under veryLowFps 5, so the router picks EXTREME and ticks visuals every 4th
        // tick.
        assertEquals(OptimizationRoute.EXTREME, veryLow.route());
        assertTrue(veryLow.veryLowFps());
        assertEquals(4, veryLow.visualTickStride());

        config.veryLowFps = 2;
        config.lowFps = 5;
        HeliumFeatureRouter.Snapshot low = route();
        // 4 FPS is no longer under veryLowFps 2 but is still under lowFps 5, so the router picks
        // PERFORMANCE with a stride of 2.
        assertEquals(OptimizationRoute.PERFORMANCE, low.route());
        assertTrue(low.lowFps() && !low.veryLowFps());
        assertEquals(2, low.visualTickStride());

        config.lowFps = 3;
        config.targetFps = 4;
        HeliumFeatureRouter.Snapshot fast = route();
        // 4 FPS is above lowFps 3 and reaches targetFps 4, so the router returns to QUALITY.
        assertEquals(OptimizationRoute.QUALITY, fast.route());
        assertFalse(fast.lowFps());
    }

    @Test
    void smartFpsLimiterCapsActiveAndIdleThenRestores() {
        TestWorld.join(GameType.SURVIVAL);
        client.options.framerateLimit().set(120);
        config.smartFpsLimiter = true;
        config.smartFpsActiveCap = 300;
        config.smartFpsIdleCap = 5;
        config.smartFpsIdleDelayMs = 60_000;
        HeliumRuntime.onClientTick(client);
        // The game's frame limit option runs from 10 to 260, so the active cap of 300 reads back
        // as 260 and the idle cap of 5 as 10.
        assertEquals(260, client.options.framerateLimit().get());

        // With an idle delay of 0 the player counts as idle at once, and the idle cap applies.
        config.smartFpsIdleDelayMs = 0;
        HeliumRuntime.onClientTick(client);
        assertEquals(10, client.options.framerateLimit().get());

        config.smartFpsLimiter = false;
        HeliumRuntime.onClientTick(client);
        // Turning the limiter off restores the player's own limit of 120, which was kept from
        // before the limiter took over.
        assertEquals(120, client.options.framerateLimit().get());
    }

    @Test
    void fullbrightRaisesGammaAndGivesItBack() {
        TestWorld.join(GameType.SURVIVAL);
        client.options.gamma().set(0.3D);
        config.fullbright = true;
        config.fullbrightStrength = 0.8F;
        HeliumRuntime.onClientTick(client);
        // The gamma is set to the strength, and the player's 0.3 is given back exactly when
        // fullbright is switched off.
        assertEquals(0.8D, client.options.gamma().get(), 1.0E-6D);

        config.fullbright = false;
        HeliumRuntime.onClientTick(client);
        assertEquals(0.3D, client.options.gamma().get());
    }

    @Test
    void lowDurabilityNoticeWaitsOutItsCooldownUnlessTheItemWearsMore() {
        LocalPlayer player = TestWorld.join(GameType.SURVIVAL);
        config.smartNotificationsEnabled = true;
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        // A diamond sword has 1561 durability. Damage 1500 leaves 61, which is about 3.9%, shown
        // as 4%.
        sword.setDamageValue(1500);
        player.setItemSlot(EquipmentSlot.MAINHAND, sword);
        int messages = client.gui.getOverlayMessages().size();

        HeliumSmartNotifications.onClientTick(client);
        // The second tick shows nothing because the notice is on cooldown. One more point of wear
        // makes the third tick report again despite the cooldown.
        HeliumSmartNotifications.onClientTick(client);
        sword.setDamageValue(1501);
        HeliumSmartNotifications.onClientTick(client);

        assertEquals(List.of("Helium: low durability on Diamond Sword (4%)", "Helium: low durability on Diamond Sword (4%)"),
                newOverlayMessages(messages));
    }
}
