/*
 * Turns the config and current frame-rate readings into a Profile, a flat bundle of caps and
 * on/off switches for rendering work. buildProfile returns a fixed grass-top profile when that
 * mode and its fast-rendering option are both on. Otherwise resolveTier picks BOOST, TURBO or
 * ULTRA from the FPS state, and the matching preset is built through profile. Nothing here applies
 * the settings; callers read the record's fields.
 */
package org.norteto.helium.client;

import org.norteto.helium.client.config.HeliumConfig;

public final class HeliumFastRenderEngine {
    public enum Tier {
        BOOST,
        TURBO,
        ULTRA
    }

    /**
     * The numeric fields come first, in the same order as the arguments to profile, followed by 23
     * boolean switches.
     */
    public record Profile(
            Tier tier,
            float entityScaleCap,
            float blockEntityScaleCap,
            int cullDistanceCap,
            int particleTickDivider,
            int particleCap,
            float particleDropChanceNormal,
            float particleDropChanceAlwaysSpawn,
            int visualTickStride,
            int viewDistanceCap,
            int simulationDistanceCap,
            int cloudRenderDistanceCap,
            int biomeBlendRadiusCap,
            int mipmapLevelsCap,
            boolean disableAmbientOcclusion,
            boolean prioritizeNearbyChunkUpdates,
            boolean forceCutoutLeaves,
            boolean disableImprovedTransparency,
            boolean disableAllFog,
            boolean disableEntityFireOverlay,
            boolean disableEntityNameplates,
            boolean disableClouds,
            boolean disableWeather,
            boolean disableAnimatedTextures,
            boolean disableBeaconBeams,
            boolean disableMapRendering,
            boolean disableItemGlint,
            boolean disableBlockEntityAnimations,
            boolean disableSky,
            boolean disableCelestialBodies,
            boolean disableEndSky,
            boolean disableEndSkyGlow,
            boolean disableEntityOutlines,
            boolean disableVignetteOverlay,
            boolean disablePortalOverlay,
            boolean disableNauseaOverlay,
            boolean disableSpyglassOverlay
    ) {
    }

    private HeliumFastRenderEngine() {
    }

    public static Profile buildProfile(HeliumConfig config, int fps, boolean lowFps, boolean veryLowFps) {
        // The grass-top check overrides FPS entirely: even at very low FPS this branch returns the
        // same stable profile.
        if (config.grasstopEnabled && config.grasstopFastRendering) {
            return grassTopStableProfile();
        }
        Tier tier = resolveTier(config, fps, lowFps, veryLowFps);
        return switch (tier) {
            // BOOST keeps fog, sky, celestial bodies, the End sky and glow, and the portal, nausea
            // and spyglass overlays. It turns off clouds, weather, nameplates, item glint,
            // animated textures, beacon beams, maps, block entity animations, entity outlines,
            // vignette and the fire overlay.
            case BOOST -> profile(
                    tier,
                    0.58f,
                    0.54f,
                    8,
                    2,
                    900,
                    0.58f,
                    0.08f,
                    2,
                    8,
                    6,
                    3,
                    0,
                    3,
                    false,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    false,
                    false,
                    false,
                    false,
                    true,
                    true,
                    false,
                    false,
                    false
            );
            // TURBO turns every switch on except the spyglass overlay and tightens the numbers:
            // for example, view distance goes from 8 to 6, the particle cap from 900 to 650, and
            // mipmap levels from 3 to 2.
            case TURBO -> profile(
                    tier,
                    0.48f,
                    0.44f,
                    6,
                    3,
                    650,
                    0.80f,
                    0.16f,
                    3,
                    6,
                    5,
                    2,
                    0,
                    2,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    false
            );
            // ULTRA sets all 19 switches and uses the tightest caps: view distance 4, particle cap
            // 420, one mipmap level, and particle drop chances of 0.95 and 0.24.
            case ULTRA -> profile(
                    tier,
                    0.38f,
                    0.34f,
                    5,
                    4,
                    420,
                    0.95f,
                    0.24f,
                    4,
                    4,
                    5,
                    2,
                    0,
                    1,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true
            );
        };
    }

    /**
     * Keeps much higher caps than any tier (entity scale 0.94, cull distance 128, particle cap
     * 1600, view distance 12, visual stride 1) and leaves most switches off. Unlike profile, it
     * does not disable improved transparency. It is labelled BOOST, so the overlay shows "boost"
     * for it.
     */
    private static Profile grassTopStableProfile() {
        return new Profile(
                Tier.BOOST,
                0.94f,
                0.94f,
                128,
                2,
                1600,
                0.25f,
                0.03f,
                1,
                12,
                8,
                4,
                1,
                3,
                true,
                true,
                true,
                false,
                false,
                true,
                false,
                true,
                true,
                false,
                false,
                false,
                true,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false
        );
    }

    /**
     * These 19 booleans map by position to the record fields that follow the four fixed ones, so a
     * shifted value toggles the wrong feature without any error.
     */
    private static Profile profile(
            Tier tier,
            float entityScaleCap,
            float blockEntityScaleCap,
            int cullDistanceCap,
            int particleTickDivider,
            int particleCap,
            float particleDropChanceNormal,
            float particleDropChanceAlwaysSpawn,
            int visualTickStride,
            int viewDistanceCap,
            int simulationDistanceCap,
            int cloudRenderDistanceCap,
            int biomeBlendRadiusCap,
            int mipmapLevelsCap,
            boolean disableAllFog,
            boolean disableEntityFireOverlay,
            boolean disableEntityNameplates,
            boolean disableClouds,
            boolean disableWeather,
            boolean disableAnimatedTextures,
            boolean disableBeaconBeams,
            boolean disableMapRendering,
            boolean disableItemGlint,
            boolean disableBlockEntityAnimations,
            boolean disableSky,
            boolean disableCelestialBodies,
            boolean disableEndSky,
            boolean disableEndSkyGlow,
            boolean disableEntityOutlines,
            boolean disableVignetteOverlay,
            boolean disablePortalOverlay,
            boolean disableNauseaOverlay,
            boolean disableSpyglassOverlay
    ) {
        // The four literal trues fill disableAmbientOcclusion, prioritizeNearbyChunkUpdates,
        // forceCutoutLeaves and disableImprovedTransparency for every tier.
        return new Profile(
                tier,
                entityScaleCap,
                blockEntityScaleCap,
                cullDistanceCap,
                particleTickDivider,
                particleCap,
                particleDropChanceNormal,
                particleDropChanceAlwaysSpawn,
                visualTickStride,
                viewDistanceCap,
                simulationDistanceCap,
                cloudRenderDistanceCap,
                biomeBlendRadiusCap,
                mipmapLevelsCap,
                true,
                true,
                true,
                true,
                disableAllFog,
                disableEntityFireOverlay,
                disableEntityNameplates,
                disableClouds,
                disableWeather,
                disableAnimatedTextures,
                disableBeaconBeams,
                disableMapRendering,
                disableItemGlint,
                disableBlockEntityAnimations,
                disableSky,
                disableCelestialBodies,
                disableEndSky,
                disableEndSkyGlow,
                disableEntityOutlines,
                disableVignetteOverlay,
                disablePortalOverlay,
                disableNauseaOverlay,
                disableSpyglassOverlay
        );
    }

    /**
     * The flags are checked from most to least severe, so veryLowFps wins even when lowFps is also
     * set. Without flags, a positive fps below targetFps picks TURBO (target 60, fps 45 → TURBO),
     * while fps 0 or below falls through to BOOST.
     */
    private static Tier resolveTier(HeliumConfig config, int fps, boolean lowFps, boolean veryLowFps) {
        if (veryLowFps) return Tier.ULTRA;
        if (lowFps) return Tier.TURBO;
        if (fps > 0 && fps < config.targetFps) return Tier.TURBO;
        return Tier.BOOST;
    }
}
