/*
 * Calls directly the helper methods that mixins feed the game's values through, since no mixin
 * runs in these tests. The zoom tests hold the zoom key through KeyMapping and read HeliumKeybinds
 * and HeliumWeaponOverlay. The sensitivity tests watch the options value that HeliumRuntime lowers
 * and gives back. The rest check look smoothing, the F3 backend label with no Vulkan binding, and
 * the one-shot reload overlay request. Each test starts from a reset config, a user sensitivity of
 * 0.5, and zoom easing reset by a call with no player.
 */
package org.norteto.helium.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.screen.HeliumHubV2Screen;

/**
 * What the mixins hand the game's values to (the stand-in applies no mixins): the zoom FOV
 * factor and zoomed mouse sensitivity (Camera and MouseHandler mixins), smoothed look deltas, the
 * F3 backend label and the hidden reload overlay.
 */
class HeliumMixinHelpersTest {
    /**
     * The key pressed to hold zoom; the finally block in the zoom test releases it, so later tests
     * start unzoomed.
     */
    private static final InputConstants.Key ZOOM_KEY = InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_C);

    private final Minecraft client = HeliumTestClient.start();
    private HeliumConfig config;

    @BeforeEach
    void reset() {
        config = HeliumTestClient.reset();
        // No player: the zoom easing starts again from 1.
        HeliumKeybinds.getZoomMultiplier(client);
        // 0.5 is the user sensitivity that zoom scaling multiplies and must restore exactly.
        client.options.sensitivity().set(0.5D);
    }

    /** A player drawing its bow for the given ticks (the stand-in's players use no items). */
    private LocalPlayer drawBow(int ticks) {
        ItemStack bow = new ItemStack(Items.BOW);
        // The anonymous subclass reports a bow in use for a fixed number of ticks. It is set as
        // client.player so that HeliumWeaponOverlay, called with no arguments, finds it.
        LocalPlayer player = new LocalPlayer((ClientLevel) client.level) {
            @Override
            public boolean isUsingItem() {
                return true;
            }

            @Override
            public ItemStack getUseItem() {
                return bow;
            }

            @Override
            public int getTicksUsingItem() {
                return ticks;
            }
        };
        player.setItemSlot(EquipmentSlot.MAINHAND, bow);
        client.player = player;
        return player;
    }

    @Test
    void zoomFovEasesToTheZoomKeysFactorAndFollowsTheDrawnBow() throws InterruptedException {
        TestWorld.join(GameType.SURVIVAL);
        // With nothing pressed, both factors are exactly 1.
        assertEquals(1.0F, HeliumKeybinds.getZoomMultiplier(client));
        assertEquals(1.0F, HeliumWeaponOverlay.getWeaponZoomMultiplier());

        KeyMapping.set(ZOOM_KEY, true);
        try {
            config.zoomSmoothEnabled = false;
            // Without smoothing, the held key gives the reset config's 0.25 at once.
            assertEquals(0.25F, HeliumKeybinds.getZoomMultiplier(client));
            config.zoomSmoothEnabled = true;
            config.zoomMultiplier = 0.5F;
            config.zoomSmoothInTime = 0.05F;
            // Eased: the first call has no elapsed time, so it stays; after the key is let go the
            // factor climbs back toward 1 with the out-time.
            assertEquals(0.25F, HeliumKeybinds.getZoomMultiplier(client));
            KeyMapping.set(ZOOM_KEY, false);
            config.zoomSmoothOutTime = 0.05F;
            Thread.sleep(20L);
            float easing = HeliumKeybinds.getZoomMultiplier(client);
            assertTrue(easing > 0.25F && easing < 1.0F, () -> "eased " + easing);
            Thread.sleep(500L);
            // Half a second is ten times the 0.05 s out-time, enough to settle within 0.001 of 1.
            assertEquals(1.0F, HeliumKeybinds.getZoomMultiplier(client), 1.0E-3F);
            KeyMapping.set(ZOOM_KEY, true);
            config.zoomSmoothInTime = 0.0F;
            // An in-time of zero jumps straight to the configured 0.5.
            assertEquals(0.5F, HeliumKeybinds.getZoomMultiplier(client));
            config.zoomSmoothEnabled = false;
            config.zoomEnabled = false;
            // With zoom disabled, the factor is 1 even while the key is held.
            assertEquals(1.0F, HeliumKeybinds.getZoomMultiplier(client));
        } finally {
            KeyMapping.set(ZOOM_KEY, false);
        }

        // Drawn 10 ticks a bow is at getPowerForTime(10) of the way to its overlay's zoom (0.85),
        // or the crossbow's (0.5) in sniper mode; only with the bow overlay on.
        drawBow(10);
        float power = BowItem.getPowerForTime(10);
        // Still 1 until bowOverlayEnabled is set, even with the bow drawn.
        assertEquals(1.0F, HeliumWeaponOverlay.getWeaponZoomMultiplier());
        config.bowOverlayEnabled = true;
        assertEquals(1.0F - power * 0.15F, HeliumWeaponOverlay.getWeaponZoomMultiplier(), 1.0E-6F);
        config.bowSniperMode = true;
        assertEquals(1.0F - power * 0.5F, HeliumWeaponOverlay.getWeaponZoomMultiplier(), 1.0E-6F);
        client.options.hideGui = true;
        // A hidden GUI turns the weapon zoom off.
        assertEquals(1.0F, HeliumWeaponOverlay.getWeaponZoomMultiplier());
    }

    @Test
    void zoomedMouseSensitivityMatchesTheZoomedViewAndIsGivenBack() {
        TestWorld.join(GameType.SURVIVAL);
        config.zoomMouseSensitivityMode = "calculated";
        // FOV 70 at zoom 0.5: tan(17.5°) / tan(35°) of the user's 0.5; repeated calls do not compound.
        double zoomed = 0.5D * Math.tan(Math.toRadians(17.5D)) / Math.tan(Math.toRadians(35.0D));
        HeliumRuntime.applyZoomMouseSensitivity(client, 0.5F);
        // Called twice to show the scale is taken from the saved 0.5, not from the already lowered
        // value.
        HeliumRuntime.applyZoomMouseSensitivity(client, 0.5F);
        assertEquals(zoomed, client.options.sensitivity().get(), 1.0E-6D);
        HeliumRuntime.applyZoomMouseSensitivity(client, 1.0F);
        // A factor of 1 restores exactly 0.5.
        assertEquals(0.5D, client.options.sensitivity().get());

        // Smooth mode (smooth time 0: no easing) scales by the zoom itself; a menu gives it back too.
        config.zoomMouseSensitivityMode = "smooth";
        config.zoomMouseSensitivitySmoothTime = 0.0F;
        HeliumRuntime.applyZoomMouseSensitivity(client, 0.5F);
        // 0.5 times the zoom of 0.5 gives 0.25.
        assertEquals(0.25D, client.options.sensitivity().get(), 1.0E-6D);
        client.setScreen(new HeliumHubV2Screen(null));
        // A client tick with a screen open restores the user value.
        HeliumRuntime.onClientTick(client);
        assertEquals(0.5D, client.options.sensitivity().get());
        // Clears the screen so the disabled case below runs with no menu open.
        client.setScreen(null);

        config.zoomMouseSensitivityEnabled = false;
        HeliumRuntime.applyZoomMouseSensitivity(client, 0.5F);
        // With zoom sensitivity disabled, the user value is left alone.
        assertEquals(0.5D, client.options.sensitivity().get());
    }

    @Test
    void smoothSensitivityScalesAndTrailsTheLookDeltas() throws InterruptedException {
        TestWorld.join(GameType.SURVIVAL);
        HeliumRuntime.LookDelta raw = HeliumRuntime.applySmoothSensitivity(client, 10.0D, -4.0D);
        // With the reset amount, the deltas pass through unchanged.
        assertEquals(10.0D, raw.x());
        assertEquals(-4.0D, raw.y());

        // Amount 50, ease-in-out: sensitivity times 1 - 0.5 * 0.15. The first delta passes at once,
        // then a stop only eases toward zero.
        config.smoothSensitivityAmount = 50.0F;
        HeliumRuntime.LookDelta first = HeliumRuntime.applySmoothSensitivity(client, 10.0D, -4.0D);
        // 10 × (1 − 0.5 × 0.15) = 9.25 and −4 × 0.925 = −3.7.
        assertEquals(9.25D, first.x(), 1.0E-9D);
        assertEquals(-3.7D, first.y(), 1.0E-9D);
        Thread.sleep(20L);
        HeliumRuntime.LookDelta trailing = HeliumRuntime.applySmoothSensitivity(client, 0.0D, 0.0D);
        // After 20 ms of zero input, each axis keeps its previous sign but has shrunk below the
        // first output.
        assertTrue(trailing.x() > 0.0D && trailing.x() < 9.25D, () -> "trailing " + trailing.x());
        assertTrue(trailing.y() < 0.0D && trailing.y() > -3.7D, () -> "trailing " + trailing.y());

        client.setScreen(new HeliumHubV2Screen(null));
        // With a screen open, smoothing is skipped and 10 passes through.
        assertEquals(10.0D, HeliumRuntime.applySmoothSensitivity(client, 10.0D, 0.0D).x());
    }

    @Test
    void f3BackendLabelKeepsTheGamesValuesWithoutVulkan() {
        // This machine has no GLFW/Vulkan natives, so the debug entry shows the device's own text.
        String backend = RenderSystem.getDevice().getBackendName();
        String version = RenderSystem.getDevice().getVersion();
        // Both labels pass through unchanged, matching isBindingPresent being false.
        assertEquals(backend, HeliumVulkanRenderer.debugBackendName(backend));
        assertEquals(version, HeliumVulkanRenderer.debugBackendVersion(version));
        assertFalse(HeliumVulkanRenderer.isBindingPresent());
    }

    @Test
    void aSuppressedReloadHidesOneLoadingOverlayUntilItIsCleared() {
        // As the Minecraft and LoadingOverlay mixins use it: the request is spent by the next overlay.
        HeliumReloadManager.suppressNextReloadOverlay();
        HeliumReloadManager.suppressNextReloadOverlay();
        // Requests do not stack: after two, the first consume returns true and the second false.
        assertTrue(HeliumReloadManager.consumeSuppressReloadOverlay());
        assertFalse(HeliumReloadManager.consumeSuppressReloadOverlay());
    }
}
