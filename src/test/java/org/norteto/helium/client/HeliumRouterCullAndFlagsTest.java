/*
 * Checks the HeliumFeatureRouter snapshot that world mixins read, rebuilding it with onClientTick
 * and reading each flag and distance back. Every test starts from the quality route with both
 * behind-camera culls off. A flag then turns on only through its own option, the extreme route, or
 * a low-fps fast profile. Other tests do three things. They run HeliumRuntime's tick to apply the
 * clouds flag to the game option. They invoke EntityRendererMixin's shouldRender hook through
 * reflection. They measure HeliumCameraForwardCache.dot against cameras turned in known
 * directions.
 */
package org.norteto.helium.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.mixin.client.EntityRendererMixin;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The router values the world mixins read (behind-camera culls, block entity distance, frozen
 * block entity animations, fire, beacon beams, maps, water and lava fog, hand sway), the camera's
 * forward dot the culls test against, Disable Clouds in the runtime's cloud option, and Grass-Top
 * decor culling in EntityRendererMixin's shouldRender hook.
 */
class HeliumRouterCullAndFlagsTest {
    private final Minecraft client = Minecraft.getInstance();
    private HeliumConfig config;

    @BeforeEach
    void reset() {
        config = TestWorld.resetConfig();
        // The quality route is the baseline in which every flag checked below is off.
        config.optimizationRoute = "quality";
        config.cullBehindCamera = false;
        config.cullBlockEntitiesBehindCamera = false;
    }

    /** Built at unknown fps (no client), so no fps rule applies. */
    private static HeliumFeatureRouter.Snapshot routeAtUnknownFps() {
        // A null client makes the router build the snapshot with no fps reading, so only the route
        // and options decide.
        HeliumFeatureRouter.onClientTick(null);
        return HeliumFeatureRouter.getSnapshot();
    }

    private static List<Boolean> flags(HeliumFeatureRouter.Snapshot snapshot) {
        // The order matches the expected lists: entity cull, block entity cull, animations, fire,
        // beacon, maps, water fog, lava fog, hand sway.
        return List.of(snapshot.cullEntitiesBehindCamera(), snapshot.cullBlockEntitiesBehindCamera(),
                snapshot.disableBlockEntityAnimations(), snapshot.disableEntityFireOverlay(), snapshot.disableBeaconBeams(),
                snapshot.disableMapRendering(), snapshot.disableWaterFog(), snapshot.disableLavaFog(),
                snapshot.disableFirstPersonHandSway());
    }

    @Test
    void qualityRouteLeavesThemOffAndTheirOptionsOrTheExtremeRouteTurnThemOn() {
        HeliumFeatureRouter.Snapshot quality = routeAtUnknownFps();
        assertEquals(List.of(false, false, false, false, false, false, false, false, false), flags(quality));
        assertEquals(1.0F, quality.blockEntityDistanceScale());
        // Quality keeps a scale of 1 and a behind-camera distance of 16.
        assertEquals(16, quality.cullBehindCameraDistance());

        config.cullBehindCamera = true;
        config.cullBlockEntitiesBehindCamera = true;
        config.cullBehindCameraDistance = 20;
        config.blockEntityDistanceScale = 0.5F;
        config.disableBlockEntityAnimations = true;
        config.disableEntityFireOverlay = true;
        config.disableBeaconBeams = true;
        config.disableMapRendering = true;
        config.disableWaterFog = true;
        config.disableLavaFog = true;
        config.disableFirstPersonHandSway = true;
        HeliumFeatureRouter.Snapshot options = routeAtUnknownFps();
        assertEquals(List.of(true, true, true, true, true, true, true, true, true), flags(options));
        assertEquals(0.5F, options.blockEntityDistanceScale());
        assertEquals(20, options.cullBehindCameraDistance());

        // All fog off implies the water and lava flags the fog mixin reads.
        reset();
        config.disableAllFog = true;
        HeliumFeatureRouter.Snapshot noFog = routeAtUnknownFps();
        assertTrue(noFog.disableWaterFog() && noFog.disableLavaFog());

        reset();
        config.optimizationRoute = "extreme";
        HeliumFeatureRouter.Snapshot extreme = routeAtUnknownFps();
        assertTrue(extreme.cullEntitiesBehindCamera() && extreme.cullBlockEntitiesBehindCamera());
        // The extreme route alone gives a distance of 10 and a scale of 0.62.
        assertEquals(10, extreme.cullBehindCameraDistance());
        assertEquals(0.62F, extreme.blockEntityDistanceScale());
    }

    @Test
    void aLowFpsFastProfileTurnsThemOn() throws InterruptedException {
        // One measured second with a frame gives a known fps above 0.
        HeliumTestClient.measureFps(1);
        // Thresholds at the largest int make any known fps count as very low. With the adaptive
        // beacon and map switches off, those two flags still come on below.
        config.lowFps = Integer.MAX_VALUE;
        config.veryLowFps = Integer.MAX_VALUE;
        config.adaptiveDisableBeaconBeams = false;
        config.adaptiveDisableMapRendering = false;
        config.grasstopFastRendering = true;

        HeliumFeatureRouter.onClientTick(client);
        HeliumFeatureRouter.Snapshot fast = HeliumFeatureRouter.getSnapshot();
        assertTrue(fast.veryLowFps());
        // The fast profile leaves both behind-camera culls off and turns the other seven on, with
        // scale 0.34 and distance 5.
        assertEquals(List.of(false, false, true, true, true, true, true, true, true), flags(fast));
        assertEquals(0.34F, fast.blockEntityDistanceScale());
        assertEquals(5, fast.cullBehindCameraDistance());
    }

    @Test
    void disableCloudsTurnsTheCloudOptionOffAndGivesItBack() {
        // FANCY is the user's choice, which the runtime must put back once the flag clears.
        client.options.cloudStatus().set(CloudStatus.FANCY);
        config.disableClouds = true;
        assertTrue(routeAtUnknownFps().disableClouds());
        HeliumRuntime.onClientTick(client);
        assertEquals(CloudStatus.OFF, client.options.getCloudStatus());

        config.disableClouds = false;
        // The snapshot is rebuilt before each runtime tick, which then applies the router's
        // disableClouds value to the option.
        routeAtUnknownFps();
        HeliumRuntime.onClientTick(client);
        assertEquals(CloudStatus.FANCY, client.options.getCloudStatus());
    }

    /** EntityRendererMixin's shouldRender hooks as the game runs them (camera at 0, 0, 0): the value set, or null. */
    private static Boolean shouldRender(Entity entity) throws ReflectiveOperationException {
        // Starts uncancelled with true; a hook that decides sets the value and cancels.
        CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("shouldRender", true);
        Class<?>[] hookParameters = {Entity.class, Frustum.class, double.class, double.class, double.class, CallbackInfoReturnable.class};
        // Runs every declared method whose parameters exactly match the shouldRender hook's.
        for (Method hook : EntityRendererMixin.class.getDeclaredMethods()) {
            if (Arrays.equals(hook.getParameterTypes(), hookParameters)) {
                hook.setAccessible(true);
                // An empty anonymous subclass supplies an instance to invoke on; the frustum is
                // null and the camera position is the origin.
                hook.invoke(new EntityRendererMixin() { }, entity, null, 0.0D, 0.0D, 0.0D, cir);
            }
        }
        // null means no hook changed the result.
        return cir.isCancelled() ? cir.getReturnValue() : null;
    }

    @Test
    void grasstopDecorCullingStopsRenderingFarArmorStands() throws ReflectiveOperationException {
        ArmorStand stand = new ArmorStand(new ClientLevel());
        stand.setPos(20.0D, 0.0D, 25.0D);
        // With armor stand culling off, no hook decides, even at this distance.
        assertNull(shouldRender(stand));
        // 20² + 25² = 1025 is past the default 32 blocks (1024); 20² + 24² = 976 is within them.
        config.grasstopArmorStandCulling = true;
        assertEquals(false, shouldRender(stand));
        stand.setPos(20.0D, 0.0D, 24.0D);
        assertNull(shouldRender(stand));
    }

    /** A camera at the player's eyes turned to yaw and pitch. */
    private static Camera looking(LocalPlayer player, float yaw, float pitch) {
        // The instance initializer of an anonymous subclass sets the camera up at the player, then
        // turns it.
        return new Camera() {
            {
                setup(player, 0.0F);
                setRotation(yaw, pitch);
            }
        };
    }

    @Test
    void forwardDotIsNegativeBehindTheCameraAndPositiveAhead() {
        LocalPlayer player = TestWorld.join(GameType.SURVIVAL);
        Camera south = looking(player, 0.0F, 0.0F);
        // Yaw 0 looks toward +z, so a point 5 ahead gives 5, one behind gives −5, and one to the
        // side gives 0.
        assertEquals(5.0D, HeliumCameraForwardCache.dot(south, 0.0D, 0.0D, 5.0D), 1.0E-5D);
        assertEquals(-5.0D, HeliumCameraForwardCache.dot(south, 0.0D, 0.0D, -5.0D), 1.0E-5D);
        assertEquals(0.0D, HeliumCameraForwardCache.dot(south, 5.0D, 0.0D, 0.0D), 1.0E-5D);

        Camera west = looking(player, 90.0F, 0.0F);
        // Yaw 90 faces −x, so a point at negative x is ahead.
        assertTrue(HeliumCameraForwardCache.dot(west, -3.0D, 1.0D, 0.0D) > 0.0D);
        assertTrue(HeliumCameraForwardCache.dot(west, 3.0D, 1.0D, 0.0D) < 0.0D);

        Camera down = looking(player, 0.0F, 90.0F);
        // Pitch 90 looks straight down, so a point below is ahead.
        assertTrue(HeliumCameraForwardCache.dot(down, 0.0D, -4.0D, 0.0D) > 0.0D);
        assertTrue(HeliumCameraForwardCache.dot(down, 0.0D, 4.0D, 0.0D) < 0.0D);

        // A camera not yet set up counts every point as ahead.
        assertEquals(1.0D, HeliumCameraForwardCache.dot(new Camera(), 0.0D, 0.0D, -5.0D));
    }
}
