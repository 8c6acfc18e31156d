package org.norteto.helium.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.norteto.helium.client.config.HeliumConfig;

/** J10 attack (hit marker, hit particles) and J11 world render (colour grading). */
class HeliumWorldHooksTest {
    private final Minecraft client = Minecraft.getInstance();
    private HeliumConfig config;
    private LocalPlayer player;

    @BeforeEach
    void join() {
        config = TestWorld.resetConfig();
        player = TestWorld.join(GameType.SURVIVAL);
    }

    @Test
    void attackStartsTheHitMarkerAndHitParticles() {
        config.visualParticles = true;
        Animal cow = new Animal(client.level, 0.9F, 1.4F) {
        };
        cow.setPos(0.5D, 64.0D, 2.5D);
        client.level.addEntity(cow);

        // What HeliumClient's AttackEntityCallback listener does on the client side.
        HeliumCrosshairRuntime.onHit(player);
        HeliumVisualAddons.onEntityHit(cow);

        assertTrue(HeliumCrosshairRuntime.isHitActive(player, 5));
        List<ParticleOptions> particles = client.level.getAddedParticles();
        assertTrue(particles.stream().anyMatch(particle -> particle == ParticleTypes.CRIT || particle == ParticleTypes.ENCHANTED_HIT));
        assertTrue(particles.stream().anyMatch(particle -> particle.getType() == ParticleTypes.ENTITY_EFFECT));
        for (int tick = 0; tick < 6; tick++) {
            client.level.tickEntities();
        }
        assertFalse(HeliumCrosshairRuntime.isHitActive(player, 5));
    }

    @Test
    void worldRenderAppliesColourGradingWhileTheGuiIsHidden() {
        config.visualColorFxEnabled = true;
        LevelRenderContext context = new LevelRenderContext() {
        };
        int effects = client.getMainRenderTarget().getPostEffects().size();

        HeliumVisualAddons.onWorldRender(context);
        client.options.hideGui = true;
        HeliumVisualAddons.onWorldRender(context);

        List<Identifier> run = client.getMainRenderTarget().getPostEffects();
        assertEquals(List.of(Identifier.fromNamespaceAndPath("helium", "color_saturation")), run.subList(effects, run.size()));
    }
}
