/*
 * Tests that the mod's attack hook and world render hook react to real client calls. Each test
 * starts with default config and a player who has just joined. The attack test checks that the hit
 * marker and particles start and that the marker expires over entity ticks. The render test checks
 * which post effects a frame with the GUI hidden appends.
 */
package org.norteto.helium.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.Animal;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.norteto.helium.client.config.HeliumConfig;

/** Attack (hit marker, hit particles) and world render (colour grading, motion blur). */
class HeliumWorldHooksTest {
    /**
     * Runs for every test instance; after the first, start only returns the client.
     */
    private final Minecraft client = HeliumTestClient.start();
    private HeliumConfig config;
    private LocalPlayer player;

    @BeforeEach
    void join() {
        // The config is reset before joining, so the join and its game mode see default settings.
        config = TestWorld.resetConfig();
        player = HeliumTestClient.join();
    }

    @Test
    void leftClickOnAnAnimalStartsTheHitMarkerAndHitParticles() {
        config.visualParticles = true;
        Animal cow = new Animal(client.level, 0.9F, 1.4F) {
        };
        // Two blocks in front of the player, who stands at z 0.5.
        cow.setPos(0.5D, 64.0D, 2.5D);
        client.level.addEntity(cow);

        // Gives the hit a non-zero start tick, which the rejoin check below depends on: a new
        // player starts again at tick 0.
        player.tickCount = 100;
        // The start's left click on the animal under the crosshair.
        client.gameMode.attack(player, cow);

        assertTrue(HeliumCrosshairRuntime.isHitActive(player, 5));
        List<ParticleOptions> particles = client.level.getAddedParticles();
        assertTrue(particles.stream().anyMatch(particle -> particle == ParticleTypes.CRIT || particle == ParticleTypes.ENCHANTED_HIT));
        assertTrue(particles.stream().anyMatch(particle -> particle.getType() == ParticleTypes.ENTITY_EFFECT));
        // Six entity ticks are one more than the 5-tick window checked for the hit marker, so it
        // has run out.
        for (int tick = 0; tick < 6; tick++) {
            client.level.tickEntities();
        }
        assertFalse(HeliumCrosshairRuntime.isHitActive(player, 5));
        // A rejoined player counts its ticks from 0 again, and the old hit stays over.
        assertFalse(HeliumCrosshairRuntime.isHitActive(HeliumTestClient.join(), 5));
    }

    @Test
    void aFrameWithTheGuiHiddenRunsColourGradingAndMotionBlurFromTheWorldHook() {
        config.visualColorFxEnabled = true;
        config.visualMotionBlur = true;
        client.options.hideGui = true;
        // Effects already on the render target are counted first, so only the ones this frame
        // appends are compared, in order: colour grading, then motion blur.
        int effects = client.getMainRenderTarget().getPostEffects().size();

        client.renderFrame(new GuiGraphicsExtractor(960, 540), 0, 0);

        List<Identifier> run = client.getMainRenderTarget().getPostEffects();
        assertEquals(List.of(Identifier.fromNamespaceAndPath("helium", "color_saturation"), Identifier.fromNamespaceAndPath("helium", "motion_blur")),
                run.subList(effects, run.size()));
    }
}
