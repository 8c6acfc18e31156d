/*
 * Runs once per client tick to push configured performance and visual choices onto the game's own
 * option values, and supplies mouse-look adjustments for zoom and smoothing. Each overridden
 * option follows one pattern: the first time a condition wants it changed, the player's current
 * value is saved and a forced flag set; while the condition holds, the option is kept at the
 * desired value; when the condition ends, the saved value is written back and the flag cleared.
 * onClientTick drives the renderer refresh checks, entity view scale, video overrides and the
 * smart frame limiter, in that order. applyZoomMouseSensitivity and applySmoothSensitivity are
 * public entry points that take look input. All state lives in static fields shared by these
 * methods, with no synchronization.
 */
package org.norteto.helium.client;

import java.util.Locale;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.PrioritizeChunkUpdates;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.entity.Entity;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

public final class HeliumRuntime {
    /**
     * Floor applied to the profile's simulation distance cap before it is compared with the
     * player's saved value in the distance block.
     */
    private static final int MIN_SIMULATION_DISTANCE = 5;
    /**
     * Floor applied to the profile's cloud range cap in the same way.
     */
    private static final int MIN_CLOUD_RENDER_DISTANCE = 2;

    /**
     * NaN makes the first tick's multiplier compare as different, so Entity.setViewScale runs once
     * at start; later ticks call it only when the value changes.
     */
    private static double lastEntityMultiplier = Double.NaN;
    /**
     * Last values recorded by the refresh methods; null means nothing recorded yet, so the first
     * call always records.
     */
    private static Boolean lastFastRenderingState = null;
    private static Boolean lastFlattenGeometryState = null;
    /**
     * Held as Object and compared by reference, so any new level instance, including a switch to
     * no level, counts as a change.
     */
    private static Object lastRendererWorld = null;
    private static Integer lastBetterLeavesRenderKey = null;
    /**
     * Player values captured when the matching override first engaged; each is written back when
     * that override ends and then cleared to null.
     */
    private static Double previousGammaValue = null;
    private static Boolean previousEntityShadowOption = null;
    private static CloudStatus previousCloudRenderMode = null;
    private static ParticleStatus previousParticlesMode = null;
    private static Integer previousViewDistance = null;
    private static Integer previousSimulationDistance = null;
    private static Integer previousCloudRenderDistance = null;
    private static Integer previousBiomeBlendRadius = null;
    private static Integer previousMipmapLevels = null;
    private static Boolean previousAmbientOcclusionOption = null;
    private static PrioritizeChunkUpdates previousChunkUpdatePriority = null;
    private static Boolean previousCutoutLeavesOption = null;
    private static Boolean previousImprovedTransparencyOption = null;
    private static Double previousMouseSensitivityValue = null;
    private static Integer previousFramerateLimit = null;
    /**
     * True while the matching option is held by an override. A saved value is captured only on the
     * false-to-true transition, so later ticks never replace it with the forced value.
     */
    private static boolean gammaForced = false;
    private static boolean shadowOptionForced = false;
    private static boolean cloudModeForced = false;
    private static boolean particlesModeForced = false;
    private static boolean viewDistanceForced = false;
    private static boolean simulationDistanceForced = false;
    private static boolean cloudRenderDistanceForced = false;
    private static boolean biomeBlendRadiusForced = false;
    private static boolean mipmapLevelsForced = false;
    private static boolean ambientOcclusionForced = false;
    private static boolean chunkUpdatePriorityForced = false;
    private static boolean cutoutLeavesForced = false;
    private static boolean improvedTransparencyForced = false;
    private static boolean mouseSensitivityForced = false;
    private static boolean framerateLimitForced = false;
    /**
     * Current eased zoom sensitivity scale, where 1.0 means no reduction.
     */
    private static double smoothedMouseSensitivityScale = 1.0;
    /**
     * Millisecond time of the last zoom smoothing step; 0 means no step has been taken since the
     * last restore.
     */
    private static long lastMouseSensitivityUpdateMs = 0L;
    /**
     * Smoothed look deltas carried between applySmoothSensitivity calls.
     */
    private static double smoothedLookDeltaX = 0.0;
    private static double smoothedLookDeltaY = 0.0;
    /**
     * Time of the last smoothing call; 0 marks the smoother as unseeded.
     */
    private static long lastSmoothSensitivityUpdateMs = 0L;
    /**
     * Last sampled player pose for the smart frame limiter. The flag says whether a sample exists,
     * and the activity time records when movement was last seen, with 0 meaning unset.
     */
    private static boolean smartFpsHasPlayerSample = false;
    private static long lastSmartFpsActivityMs = 0L;
    private static double lastSmartFpsX = 0.0;
    private static double lastSmartFpsY = 0.0;
    private static double lastSmartFpsZ = 0.0;
    private static float lastSmartFpsYaw = 0.0F;
    private static float lastSmartFpsPitch = 0.0F;

    private HeliumRuntime() {
    }

    /**
     * Per-tick entry point; it returns early on a null client. It reads the feature snapshot and
     * config once and refreshes renderer bookkeeping. It then applies the entity view scale only
     * when the multiplier changed, so setViewScale is not called every tick. Video overrides run
     * before the frame limiter.
     */
    public static void onClientTick(Minecraft client) {
        if (client == null) {
            return;
        }

        HeliumFeatureRouter.Snapshot snapshot = HeliumFeatureRouter.getSnapshot();
        HeliumConfig config = HeliumConfigManager.get();

        refreshFlattenGeometryRendererState(client, HeliumRenderMode.shouldFlattenGeometryLighting());
        refreshFastRenderingRendererState(client, snapshot.fastRendering());
        refreshBetterLeavesRendererState(client, betterLeavesRenderKey(config));

        double multiplier = snapshot.entityRenderDistanceMultiplier();
        if (Double.compare(multiplier, lastEntityMultiplier) != 0) {
            Entity.setViewScale(multiplier);
            lastEntityMultiplier = multiplier;
        }

        applyVideoOptionOverrides(client);
        applySmartFpsLimiter(client);
        // With no player or with a screen open, zoom sensitivity is restored and look smoothing
        // reset, so menus see the player's own sensitivity and the next look input starts fresh.
        // Smoothing is also reset while its amount is zero or less.
        if (client.player == null || client.screen != null) {
            restoreZoomMouseSensitivity(client);
            resetSmoothSensitivity();
        } else if (config.smoothSensitivityAmount <= 0.0F) {
            resetSmoothSensitivity();
        }
    }

    /**
     * Stores the latest fast-rendering flag; calls that repeat the stored flag return at once.
     */
    private static void refreshFastRenderingRendererState(Minecraft client, boolean fastRendering) {
        if (lastFastRenderingState != null && lastFastRenderingState.booleanValue() == fastRendering) {
            return;
        }

        lastFastRenderingState = fastRendering;
    }

    /**
     * Records the flatten-geometry flag together with the current level; a changed flag or a
     * different level both update the stored pair.
     */
    private static void refreshFlattenGeometryRendererState(Minecraft client, boolean flattenGeometry) {
        Object currentWorld = client.level;
        if (lastFlattenGeometryState != null
                && lastFlattenGeometryState.booleanValue() == flattenGeometry
                && lastRendererWorld == currentWorld) {
            return;
        }

        lastFlattenGeometryState = flattenGeometry;
        lastRendererWorld = currentWorld;
    }

    /**
     * When the leaves key differs from the stored one, it stores the new key. If a level and
     * renderer exist, it then marks all renderer sections changed and invalidates the occlusion
     * graph, so leaves are rebuilt with the new settings. With no level the key is still stored,
     * so a later world load does not rebuild for this change.
     */
    private static void refreshBetterLeavesRendererState(Minecraft client, int betterLeavesRenderKey) {
        if (lastBetterLeavesRenderKey != null && lastBetterLeavesRenderKey.intValue() == betterLeavesRenderKey) {
            return;
        }

        lastBetterLeavesRenderKey = betterLeavesRenderKey;
        if (client.level == null || client.levelRenderer == null) {
            return;
        }

        client.levelRenderer.allChanged();
        // The occlusion graph can be null, so it is checked before invalidation.
        if (client.levelRenderer.getSectionOcclusionGraph() != null) {
            client.levelRenderer.getSectionOcclusionGraph().invalidate();
        }
    }

    /**
     * Folds every leaves-related setting into one int, multiplying by 31 between fields so each
     * position weighs differently. Float settings are scaled by 1000 and rounded, so 0.35 becomes
     * 350. A change below about 0.0005 leaves the key unchanged and causes no rebuild.
     */
    private static int betterLeavesRenderKey(HeliumConfig config) {
        int key = config.betterLeaves ? 1 : 0;
        key = 31 * key + (config.betterLeavesPuffy ? 1 : 0);
        key = 31 * key + Math.round(config.betterLeavesPuffAmount * 1000.0F);
        key = 31 * key + (config.betterLeavesWindSway ? 1 : 0);
        key = 31 * key + Math.round(config.betterLeavesWindStrength * 1000.0F);
        key = 31 * key + Math.round(config.betterLeavesWindSpeed * 1000.0F);
        key = 31 * key + (config.performanceFastLeaves ? 1 : 0);
        return key;
    }

    /**
     * Does nothing while options are unavailable. Handles fullbright and entity shadows here, then
     * hands off to the fast engine and better leaves handlers. Better leaves runs last, so its
     * result for cutout leaves and improved transparency stands for the tick.
     */
    private static void applyVideoOptionOverrides(Minecraft client) {
        if (client.options == null) {
            return;
        }

        HeliumConfig config = HeliumConfigManager.get();
        if (config.fullbright) {
            double currentGamma = client.options.gamma().get();
            if (!gammaForced) {
                previousGammaValue = currentGamma;
                gammaForced = true;
            }

            // Gamma is only ever raised. With strength 0.8, a player gamma of 1.0 is left alone,
            // while a gamma of 0.5 becomes 0.8. Strength is clamped to 0..1 first.
            double targetGamma = Mth.clamp(config.fullbrightStrength, 0.0F, 1.0F);
            if (currentGamma < targetGamma) {
                client.options.gamma().set(targetGamma);
            }
        } else if (gammaForced) {
            if (previousGammaValue != null) {
                client.options.gamma().set(previousGammaValue);
            }

            previousGammaValue = null;
            gammaForced = false;
        }

        // Shadows follow the router snapshot rather than the config. A true value is switched off,
        // and the captured value is restored once the snapshot stops asking.
        boolean shouldForceNoShadows = HeliumFeatureRouter.getSnapshot().disableEntityShadows();
        if (shouldForceNoShadows) {
            boolean current = client.options.entityShadows().get();
            if (!shadowOptionForced) {
                previousEntityShadowOption = current;
                shadowOptionForced = true;
            }

            if (current) {
                client.options.entityShadows().set(false);
            }
        } else if (shadowOptionForced) {
            if (previousEntityShadowOption != null) {
                client.options.entityShadows().set(previousEntityShadowOption);
            }

            previousEntityShadowOption = null;
            shadowOptionForced = false;
        }

        applyFastEngineOptionOverrides(client, config);
        applyBetterLeavesOptionOverrides(client, config);
    }

    /**
     * Better leaves needs both cutout leaves and improved transparency on; each original value is
     * captured on first use, and the method returns before the restore path. When better leaves is
     * off, each option is restored only if the fast engine would not still force it this tick.
     * Restoring regardless would undo the value the fast engine handler has just set.
     */
    private static void applyBetterLeavesOptionOverrides(Minecraft client, HeliumConfig config) {
        if (config.betterLeaves) {
            boolean currentCutoutLeaves = client.options.cutoutLeaves().get();
            if (!cutoutLeavesForced) {
                previousCutoutLeavesOption = currentCutoutLeaves;
                cutoutLeavesForced = true;
            }
            if (!currentCutoutLeaves) {
                client.options.cutoutLeaves().set(true);
            }

            boolean currentImprovedTransparency = client.options.improvedTransparency().get();
            if (!improvedTransparencyForced) {
                previousImprovedTransparencyOption = currentImprovedTransparency;
                improvedTransparencyForced = true;
            }
            if (!currentImprovedTransparency) {
                client.options.improvedTransparency().set(true);
            }
            return;
        }

        if (cutoutLeavesForced && !fastEngineForcesCutoutLeaves(client, config)) {
            if (previousCutoutLeavesOption != null) {
                client.options.cutoutLeaves().set(previousCutoutLeavesOption);
            }

            previousCutoutLeavesOption = null;
            cutoutLeavesForced = false;
        }

        if (improvedTransparencyForced && !fastEngineDisablesImprovedTransparency(client, config)) {
            if (previousImprovedTransparencyOption != null) {
                client.options.improvedTransparency().set(previousImprovedTransparencyOption);
            }

            previousImprovedTransparencyOption = null;
            improvedTransparencyForced = false;
        }
    }

    /**
     * Returns null when fast rendering is off, and callers treat null as no profile. A negative
     * frame count from the client is floored at zero before the profile is built from the config,
     * fps and the low-fps flags.
     */
    private static HeliumFastRenderEngine.Profile currentFastEngineProfile(
            Minecraft client,
            HeliumConfig config,
            HeliumFeatureRouter.Snapshot snapshot
    ) {
        if (!snapshot.fastRendering()) {
            return null;
        }

        int fps = Math.max(client.getFps(), 0);
        return HeliumFastRenderEngine.buildProfile(config, fps, snapshot.lowFps(), snapshot.veryLowFps());
    }

    /**
     * Mirrors the cutout-leaves condition in applyFastEngineOptionOverrides without the better
     * leaves term, so the better leaves restore path can tell whether the fast engine still holds
     * the option. Returns false when the fast engine gate is closed.
     */
    private static boolean fastEngineForcesCutoutLeaves(Minecraft client, HeliumConfig config) {
        HeliumFeatureRouter.Snapshot snapshot = HeliumFeatureRouter.getSnapshot();
        if (!shouldApplyFastEngineOptionOverrides(snapshot, config)) {
            return false;
        }

        HeliumFastRenderEngine.Profile profile = currentFastEngineProfile(client, config, snapshot);
        return ((profile != null && profile.forceCutoutLeaves()) || config.performanceFastLeaves);
    }

    /**
     * Same role for improved transparency. While better leaves is on it never disables
     * transparency, which matches the fast engine condition.
     */
    private static boolean fastEngineDisablesImprovedTransparency(Minecraft client, HeliumConfig config) {
        if (config.betterLeaves) {
            return false;
        }

        HeliumFeatureRouter.Snapshot snapshot = HeliumFeatureRouter.getSnapshot();
        if (!shouldApplyFastEngineOptionOverrides(snapshot, config)) {
            return false;
        }

        HeliumFastRenderEngine.Profile profile = currentFastEngineProfile(client, config, snapshot);
        return ((profile != null && profile.disableImprovedTransparency())
                || config.performanceNoTransparency
                || config.performanceLowEndMode
                || config.performanceGpuSaver);
    }

    /**
     * When the gate is closed, every fast engine override is restored and nothing else runs.
     * Otherwise each option group below is checked on its own with the shared capture, hold and
     * restore pattern. The profile is null when fast rendering is off; config switches alone then
     * decide.
     */
    private static void applyFastEngineOptionOverrides(Minecraft client, HeliumConfig config) {
        HeliumFeatureRouter.Snapshot snapshot = HeliumFeatureRouter.getSnapshot();
        if (!shouldApplyFastEngineOptionOverrides(snapshot, config)) {
            restoreFastEngineOptionOverrides(client);
            return;
        }

        HeliumFastRenderEngine.Profile profile = currentFastEngineProfile(client, config, snapshot);

        // Clouds are switched fully off whenever any of these flags is set; no partial cloud mode
        // is chosen.
        boolean cloudLimiter = snapshot.fastRendering()
                || snapshot.disableClouds()
                || config.performanceCloudLimiter
                || config.performanceGpuSaver
                || config.performanceLowEndMode
                || config.performanceBatterySaver
                || config.performanceStaticWorld
                || config.visualCleanClouds
                || config.visualCleanSky;

        if (cloudLimiter) {
            CloudStatus desiredCloudMode = CloudStatus.OFF;

            CloudStatus currentCloudMode = client.options.getCloudStatus();
            if (!cloudModeForced) {
                previousCloudRenderMode = currentCloudMode;
                cloudModeForced = true;
            }

            if (currentCloudMode != desiredCloudMode) {
                client.options.cloudStatus().set(desiredCloudMode);
            }
        } else if (cloudModeForced) {
            if (previousCloudRenderMode != null) {
                client.options.cloudStatus().set(previousCloudRenderMode);
            }

            previousCloudRenderMode = null;
            cloudModeForced = false;
        }

        // Any non-null profile limits particles, whatever the config says.
        boolean particleLimiter = profile != null
                || config.performanceReducedParticles
                || config.performanceLazyParticles
                || config.performanceLowEndMode
                || config.performanceBatterySaver
                || config.performanceMemorySaver
                || config.performanceGpuSaver;

        if (particleLimiter) {
            ParticleStatus desiredParticlesMode;
            if (profile != null) {
                // ULTRA maps to MINIMAL, and TURBO or BOOST to DECREASED. Without a profile,
                // low-end or battery saver picks MINIMAL and any other trigger picks DECREASED.
                desiredParticlesMode = switch (profile.tier()) {
                    case ULTRA -> ParticleStatus.MINIMAL;
                    case TURBO, BOOST -> ParticleStatus.DECREASED;
                };
            } else {
                desiredParticlesMode = (config.performanceLowEndMode || config.performanceBatterySaver)
                        ? ParticleStatus.MINIMAL
                        : ParticleStatus.DECREASED;
            }

            ParticleStatus currentParticlesMode = client.options.particles().get();
            if (!particlesModeForced) {
                previousParticlesMode = currentParticlesMode;
                particlesModeForced = true;
            }

            if (currentParticlesMode != desiredParticlesMode) {
                client.options.particles().set(desiredParticlesMode);
            }
        } else if (particlesModeForced) {
            if (previousParticlesMode != null) {
                client.options.particles().set(previousParticlesMode);
            }

            previousParticlesMode = null;
            particlesModeForced = false;
        }

        // While a profile is active, each distance is lowered to the profile's cap, or kept at the
        // player's own value when that is lower. Simulation and cloud distances never go below
        // their minimums.
        if (profile != null) {
            int currentViewDistance = client.options.renderDistance().get();
            if (!viewDistanceForced) {
                previousViewDistance = currentViewDistance;
                viewDistanceForced = true;
            }

            // The cap is taken against the saved player value, not the current one, so the result
            // stays stable across ticks. With a saved 16 and a cap of 8 the option is set to 8;
            // with a saved 6 it stays 6. A manual change while capped is set back on the next
            // tick.
            int desiredViewDistance = Math.min(previousViewDistance, profile.viewDistanceCap());
            if (currentViewDistance != desiredViewDistance) {
                client.options.renderDistance().set(desiredViewDistance);
            }

            int currentSimulationDistance = client.options.simulationDistance().get();
            if (!simulationDistanceForced) {
                previousSimulationDistance = currentSimulationDistance;
                simulationDistanceForced = true;
            }

            // Example: a cap of 3 is raised to the floor of 5, so a saved distance of 12 becomes 5
            // and a saved 4 stays 4.
            int desiredSimulationDistance = Math.min(previousSimulationDistance, Math.max(profile.simulationDistanceCap(), MIN_SIMULATION_DISTANCE));
            if (currentSimulationDistance != desiredSimulationDistance) {
                client.options.simulationDistance().set(desiredSimulationDistance);
            }

            int currentCloudRenderDistance = client.options.cloudRange().get();
            if (!cloudRenderDistanceForced) {
                previousCloudRenderDistance = currentCloudRenderDistance;
                cloudRenderDistanceForced = true;
            }

            // Cloud range uses the same rule with a floor of 2: a cap of 1 becomes 2, and a saved
            // 8 becomes 2.
            int desiredCloudRenderDistance = Math.min(previousCloudRenderDistance, Math.max(profile.cloudRenderDistanceCap(), MIN_CLOUD_RENDER_DISTANCE));
            if (currentCloudRenderDistance != desiredCloudRenderDistance) {
                client.options.cloudRange().set(desiredCloudRenderDistance);
            }

            int currentBiomeBlendRadius = client.options.biomeBlendRadius().get();
            if (!biomeBlendRadiusForced) {
                previousBiomeBlendRadius = currentBiomeBlendRadius;
                biomeBlendRadiusForced = true;
            }

            // Biome blend and mipmap levels are capped with no floor, so a cap of 0 drives them to
            // 0.
            int desiredBiomeBlendRadius = Math.min(previousBiomeBlendRadius, profile.biomeBlendRadiusCap());
            if (currentBiomeBlendRadius != desiredBiomeBlendRadius) {
                client.options.biomeBlendRadius().set(desiredBiomeBlendRadius);
            }

            int currentMipmapLevels = client.options.mipmapLevels().get();
            if (!mipmapLevelsForced) {
                previousMipmapLevels = currentMipmapLevels;
                mipmapLevelsForced = true;
            }

            int desiredMipmapLevels = Math.min(previousMipmapLevels, profile.mipmapLevelsCap());
            if (currentMipmapLevels != desiredMipmapLevels) {
                client.options.mipmapLevels().set(desiredMipmapLevels);
            }
        } else {
            // With no profile every distance cap is restored, even while other config switches
            // keep the rest of this method running.
            restoreFastEngineDistanceCaps(client);
        }

        // Smooth lighting is turned off for the profile flag or for any of three config switches;
        // a player value that is already off is only recorded.
        boolean disableAmbientOcclusion = (profile != null && profile.disableAmbientOcclusion())
                || config.performanceNoSmoothLighting
                || config.performanceLowEndMode
                || config.performanceGpuSaver;

        if (disableAmbientOcclusion) {
            boolean currentAmbientOcclusion = client.options.ambientOcclusion().get();
            if (!ambientOcclusionForced) {
                previousAmbientOcclusionOption = currentAmbientOcclusion;
                ambientOcclusionForced = true;
            }

            if (currentAmbientOcclusion) {
                client.options.ambientOcclusion().set(false);
            }
        } else if (ambientOcclusionForced) {
            if (previousAmbientOcclusionOption != null) {
                client.options.ambientOcclusion().set(previousAmbientOcclusionOption);
            }

            previousAmbientOcclusionOption = null;
            ambientOcclusionForced = false;
        }

        // Chunk updates are pinned to NEARBY while any of these conditions holds.
        boolean prioritizeNearbyChunkUpdates = (profile != null && profile.prioritizeNearbyChunkUpdates())
                || config.performanceFastChunkUpdates
                || config.performanceChunkTravelMode
                || config.performanceCpuSaver
                || config.performanceLowEndMode;

        if (prioritizeNearbyChunkUpdates) {
            PrioritizeChunkUpdates currentChunkUpdatePriority = client.options.prioritizeChunkUpdates().get();
            if (!chunkUpdatePriorityForced) {
                previousChunkUpdatePriority = currentChunkUpdatePriority;
                chunkUpdatePriorityForced = true;
            }

            if (currentChunkUpdatePriority != PrioritizeChunkUpdates.NEARBY) {
                client.options.prioritizeChunkUpdates().set(PrioritizeChunkUpdates.NEARBY);
            }
        } else if (chunkUpdatePriorityForced) {
            if (previousChunkUpdatePriority != null) {
                client.options.prioritizeChunkUpdates().set(previousChunkUpdatePriority);
            }

            previousChunkUpdatePriority = null;
            chunkUpdatePriorityForced = false;
        }

        // Better leaves is included so this block keeps cutout leaves on, instead of restoring the
        // option while better leaves wants it.
        boolean forceCutoutLeaves = ((profile != null && profile.forceCutoutLeaves())
                || config.performanceFastLeaves
                || config.betterLeaves);
        if (forceCutoutLeaves) {
            boolean currentCutoutLeaves = client.options.cutoutLeaves().get();
            if (!cutoutLeavesForced) {
                previousCutoutLeavesOption = currentCutoutLeaves;
                cutoutLeavesForced = true;
            }

            if (!currentCutoutLeaves) {
                client.options.cutoutLeaves().set(true);
            }
        } else if (cutoutLeavesForced) {
            if (previousCutoutLeavesOption != null) {
                client.options.cutoutLeaves().set(previousCutoutLeavesOption);
            }

            previousCutoutLeavesOption = null;
            cutoutLeavesForced = false;
        }

        // Transparency has three outcomes: disabled for the performance triggers, forced on while
        // better leaves is active, or restored. Better leaves wins over the disabling triggers
        // because the first condition is false whenever it is set.
        boolean disableImprovedTransparency = !config.betterLeaves && ((profile != null && profile.disableImprovedTransparency())
                || config.performanceNoTransparency
                || config.performanceLowEndMode
                || config.performanceGpuSaver);
        if (disableImprovedTransparency) {
            boolean currentImprovedTransparency = client.options.improvedTransparency().get();
            if (!improvedTransparencyForced) {
                previousImprovedTransparencyOption = currentImprovedTransparency;
                improvedTransparencyForced = true;
            }

            if (currentImprovedTransparency) {
                client.options.improvedTransparency().set(false);
            }
        } else if (config.betterLeaves) {
            boolean currentImprovedTransparency = client.options.improvedTransparency().get();
            if (!improvedTransparencyForced) {
                previousImprovedTransparencyOption = currentImprovedTransparency;
                improvedTransparencyForced = true;
            }

            if (!currentImprovedTransparency) {
                client.options.improvedTransparency().set(true);
            }
        } else if (improvedTransparencyForced) {
            if (previousImprovedTransparencyOption != null) {
                client.options.improvedTransparency().set(previousImprovedTransparencyOption);
            }

            previousImprovedTransparencyOption = null;
            improvedTransparencyForced = false;
        }
    }

    /**
     * Gate for the whole fast engine handler. It is true when the snapshot has fast rendering or
     * cloud disabling on, or when any listed performance or visual switch is set.
     */
    private static boolean shouldApplyFastEngineOptionOverrides(HeliumFeatureRouter.Snapshot snapshot, HeliumConfig config) {
        return snapshot.fastRendering()
                || snapshot.disableClouds()
                || config.performanceLowEndMode
                || config.performanceChunkTravelMode
                || config.performanceBatterySaver
                || config.performanceMemorySaver
                || config.performanceGpuSaver
                || config.performanceReducedParticles
                || config.performanceLazyParticles
                || config.performanceCloudLimiter
                || config.performanceFastChunkUpdates
                || config.performanceShortRenderDistance
                || config.performanceShortSimulationDistance
                || config.performanceLowBiomeBlend
                || config.performanceLowMipmaps
                || config.performanceNoSmoothLighting
                || config.performanceNoTransparency
                || config.performanceFastLeaves
                || config.visualCleanClouds
                || config.visualCleanSky;
    }

    /**
     * Restores each fast engine override in turn. Cutout leaves and improved transparency stay
     * held while better leaves is on, because applyBetterLeavesOptionOverrides handles them then
     * and restores them once better leaves is turned off.
     */
    private static void restoreFastEngineOptionOverrides(Minecraft client) {
        if (cloudModeForced) {
            if (previousCloudRenderMode != null) {
                client.options.cloudStatus().set(previousCloudRenderMode);
            }

            previousCloudRenderMode = null;
            cloudModeForced = false;
        }

        if (particlesModeForced) {
            if (previousParticlesMode != null) {
                client.options.particles().set(previousParticlesMode);
            }

            previousParticlesMode = null;
            particlesModeForced = false;
        }
        restoreFastEngineDistanceCaps(client);
        if (ambientOcclusionForced) {
            if (previousAmbientOcclusionOption != null) {
                client.options.ambientOcclusion().set(previousAmbientOcclusionOption);
            }

            previousAmbientOcclusionOption = null;
            ambientOcclusionForced = false;
        }
        if (chunkUpdatePriorityForced) {
            if (previousChunkUpdatePriority != null) {
                client.options.prioritizeChunkUpdates().set(previousChunkUpdatePriority);
            }

            previousChunkUpdatePriority = null;
            chunkUpdatePriorityForced = false;
        }
        if (cutoutLeavesForced && !HeliumConfigManager.get().betterLeaves) {
            if (previousCutoutLeavesOption != null) {
                client.options.cutoutLeaves().set(previousCutoutLeavesOption);
            }

            previousCutoutLeavesOption = null;
            cutoutLeavesForced = false;
        }
        if (improvedTransparencyForced && !HeliumConfigManager.get().betterLeaves) {
            if (previousImprovedTransparencyOption != null) {
                client.options.improvedTransparency().set(previousImprovedTransparencyOption);
            }

            previousImprovedTransparencyOption = null;
            improvedTransparencyForced = false;
        }
    }

    /**
     * Writes back each saved view distance, simulation distance, cloud range, biome blend and
     * mipmap value that is still forced, then clears its record. Options that are not forced are
     * left alone.
     */
    private static void restoreFastEngineDistanceCaps(Minecraft client) {
        if (viewDistanceForced) {
            if (previousViewDistance != null) {
                client.options.renderDistance().set(previousViewDistance);
            }

            previousViewDistance = null;
            viewDistanceForced = false;
        }

        if (simulationDistanceForced) {
            if (previousSimulationDistance != null) {
                client.options.simulationDistance().set(previousSimulationDistance);
            }

            previousSimulationDistance = null;
            simulationDistanceForced = false;
        }

        if (cloudRenderDistanceForced) {
            if (previousCloudRenderDistance != null) {
                client.options.cloudRange().set(previousCloudRenderDistance);
            }

            previousCloudRenderDistance = null;
            cloudRenderDistanceForced = false;
        }

        if (biomeBlendRadiusForced) {
            if (previousBiomeBlendRadius != null) {
                client.options.biomeBlendRadius().set(previousBiomeBlendRadius);
            }

            previousBiomeBlendRadius = null;
            biomeBlendRadiusForced = false;
        }

        if (mipmapLevelsForced) {
            if (previousMipmapLevels != null) {
                client.options.mipmapLevels().set(previousMipmapLevels);
            }

            previousMipmapLevels = null;
            mipmapLevelsForced = false;
        }
    }

    /**
     * When the limiter is off, it restores the player's frame limit and forgets activity, so
     * re-enabling starts from a fresh sample. When it is on, it captures the player's limit once
     * and then sets the limit to the active or idle cap each tick.
     */
    private static void applySmartFpsLimiter(Minecraft client) {
        if (client.options == null) {
            return;
        }

        HeliumConfig config = HeliumConfigManager.get();
        if (!config.smartFpsLimiter) {
            restoreSmartFpsLimiter(client);
            resetSmartFpsActivity();
            return;
        }

        int currentLimit = client.options.framerateLimit().get();
        if (!framerateLimitForced) {
            previousFramerateLimit = currentLimit;
            framerateLimitForced = true;
        }

        boolean active = isSmartFpsActive(client, config);
        // The active cap is clamped to 30..260 and the idle cap to 10..activeCap, so idle never
        // exceeds active. An active cap of 144 with an idle cap of 200 gives an idle cap of 144,
        // and an idle cap of 5 becomes 10.
        int activeCap = Mth.clamp(config.smartFpsActiveCap, 30, 260);
        int idleCap = Mth.clamp(config.smartFpsIdleCap, 10, activeCap);
        int desiredLimit = active ? activeCap : idleCap;

        if (currentLimit != desiredLimit) {
            client.options.framerateLimit().set(desiredLimit);
        }
    }

    /**
     * Active means movement was seen within smartFpsIdleDelayMs. The first call seeds the activity
     * time with now, so the limiter starts active for one full delay.
     */
    private static boolean isSmartFpsActive(Minecraft client, HeliumConfig config) {
        long now = Util.getMillis();
        if (lastSmartFpsActivityMs == 0L) {
            lastSmartFpsActivityMs = now;
        }

        // With no player or with a screen open, no sample is taken and the timer runs on from the
        // last movement, so menus drop to the idle cap once the delay passes.
        if (client.player == null || client.screen != null) {
            return now - lastSmartFpsActivityMs < config.smartFpsIdleDelayMs;
        }

        double x = client.player.getX();
        double y = client.player.getY();
        double z = client.player.getZ();
        float yaw = client.player.getYRot();
        float pitch = client.player.getXRot();

        // The first sample always counts as movement. Thresholds are 0.0001 blocks per axis and
        // 0.02 degrees of yaw or pitch, so tiny jitter does not keep the limiter active.
        boolean moved = !smartFpsHasPlayerSample
                || Math.abs(x - lastSmartFpsX) > 0.0001D
                || Math.abs(y - lastSmartFpsY) > 0.0001D
                || Math.abs(z - lastSmartFpsZ) > 0.0001D
                || Math.abs(yaw - lastSmartFpsYaw) > 0.02F
                || Math.abs(pitch - lastSmartFpsPitch) > 0.02F;

        // The pose is stored on every call, so movement is measured between consecutive calls, not
        // from the last active moment.
        lastSmartFpsX = x;
        lastSmartFpsY = y;
        lastSmartFpsZ = z;
        lastSmartFpsYaw = yaw;
        lastSmartFpsPitch = pitch;
        smartFpsHasPlayerSample = true;

        if (moved) {
            lastSmartFpsActivityMs = now;
        }

        return now - lastSmartFpsActivityMs < config.smartFpsIdleDelayMs;
    }

    /**
     * Writes back the saved limit only if one exists and options are available, but always clears
     * the forced state.
     */
    private static void restoreSmartFpsLimiter(Minecraft client) {
        if (!framerateLimitForced) {
            return;
        }

        if (previousFramerateLimit != null && client.options != null) {
            client.options.framerateLimit().set(previousFramerateLimit);
        }

        previousFramerateLimit = null;
        framerateLimitForced = false;
    }

    /**
     * Zero activity time makes the next isSmartFpsActive call reseed the activity clock with the
     * current time.
     */
    private static void resetSmartFpsActivity() {
        smartFpsHasPlayerSample = false;
        lastSmartFpsActivityMs = 0L;
    }

    /**
     * Zoom is clamped to 0.1..1, and a value of 0.999 or more counts as no zoom, which restores
     * the player's sensitivity. While zoomed, the player's sensitivity is saved on first use. The
     * option is then set to saved value × scale, clamped to 0..1, so repeated calls never compound
     * the reduction.
     */
    public static void applyZoomMouseSensitivity(Minecraft client, float zoomMultiplier) {
        if (client == null || client.options == null) {
            return;
        }

        HeliumConfig config = HeliumConfigManager.get();
        float clampedZoom = Mth.clamp(zoomMultiplier, 0.1F, 1.0F);
        boolean shouldApply = config.zoomMouseSensitivityEnabled && clampedZoom < 0.999F;

        if (!shouldApply) {
            restoreZoomMouseSensitivity(client);
            return;
        }

        double currentSensitivity = client.options.sensitivity().get();
        // A missing saved value also triggers a capture. Smoothing restarts from scale 1.0, so
        // entering zoom eases down from full sensitivity.
        if (!mouseSensitivityForced || previousMouseSensitivityValue == null) {
            previousMouseSensitivityValue = currentSensitivity;
            mouseSensitivityForced = true;
            smoothedMouseSensitivityScale = 1.0;
            lastMouseSensitivityUpdateMs = Util.getMillis();
        }

        double targetScale = computeTargetMouseSensitivityScale(client, config, clampedZoom);
        double appliedScale;
        // Calculated mode jumps straight to the target and keeps the timestamp current, so
        // switching modes later does not see a stale gap.
        if (isCalculatedZoomSensitivityMode(config.zoomMouseSensitivityMode)) {
            smoothedMouseSensitivityScale = targetScale;
            lastMouseSensitivityUpdateMs = Util.getMillis();
            appliedScale = targetScale;
        } else {
            long now = Util.getMillis();
            if (lastMouseSensitivityUpdateMs == 0L) {
                lastMouseSensitivityUpdateMs = now;
            }

            // Elapsed time since the previous step, in seconds and never negative.
            float deltaSeconds = Math.max(0.0F, (float) (now - lastMouseSensitivityUpdateMs) / 1000.0F);
            lastMouseSensitivityUpdateMs = now;

            float smoothTime = Mth.clamp(config.zoomMouseSensitivitySmoothTime, 0.0F, 1.0F);
            if (smoothTime <= 0.0F || deltaSeconds <= 0.0F) {
                smoothedMouseSensitivityScale = targetScale;
            } else {
                // Exponential approach: with 0.05 s elapsed and a smooth time of 0.1 s, smoothing
                // is 1 − e^−0.5 ≈ 0.39, so the scale moves about 39% of the way to the target. A
                // zero smooth time or no elapsed time snaps straight to the target.
                float smoothing = 1.0F - (float) Math.exp(-deltaSeconds / smoothTime);
                smoothedMouseSensitivityScale = Mth.lerp(smoothing, smoothedMouseSensitivityScale, targetScale);
            }

            appliedScale = smoothedMouseSensitivityScale;
        }

        double forcedSensitivity = Mth.clamp(previousMouseSensitivityValue.doubleValue() * appliedScale, 0.0D, 1.0D);
        // Writes only when the change exceeds 0.00001, so a settled scale does not store the
        // option on every call.
        if (Math.abs(currentSensitivity - forcedSensitivity) > 0.00001D) {
            client.options.sensitivity().set(forcedSensitivity);
        }
    }

    /**
     * In calculated mode the scale is the ratio of the tangents of the half angles of the zoomed
     * and base fields of view. Example: a base FOV of 70 and zoom 0.25 give tan(8.75°)/tan(35°) ≈
     * 0.154/0.700 ≈ 0.22. Other modes use the zoom multiplier itself. Results are clamped to
     * 0.06..1.
     */
    private static double computeTargetMouseSensitivityScale(Minecraft client, HeliumConfig config, float clampedZoom) {
        if (isCalculatedZoomSensitivityMode(config.zoomMouseSensitivityMode)) {
            // The base FOV is clamped to 30..110 before use.
            int baseFov = Mth.clamp(client.options.fov().get(), 30, 110);
            double baseHalfFovRad = Math.toRadians(baseFov * 0.5D);
            double zoomHalfFovRad = Math.toRadians(baseFov * clampedZoom * 0.5D);

            double denominator = Math.tan(baseHalfFovRad);
            // If the tangent denominator is too small, the linear zoom scale is used as a
            // fallback.
            if (denominator <= 0.00001D) {
                return Mth.clamp(clampedZoom, 0.06F, 1.0F);
            }

            double ratio = Math.tan(zoomHalfFovRad) / denominator;
            return Mth.clamp(ratio, 0.06D, 1.0D);
        }

        return Mth.clamp(clampedZoom, 0.06F, 1.0F);
    }

    /**
     * The match ignores case and surrounding spaces; a null mode counts as not calculated.
     */
    private static boolean isCalculatedZoomSensitivityMode(String mode) {
        return mode != null && "calculated".equalsIgnoreCase(mode.trim());
    }

    /**
     * Filters raw mouse look deltas. It returns them unchanged for a null client, a zero amount,
     * no player or an open screen, and resets the smoother in the last three cases. Otherwise it
     * blends each axis toward the raw input over time and scales the result down by a factor that
     * depends on the amount.
     */
    public static LookDelta applySmoothSensitivity(Minecraft client, double rawX, double rawY) {
        if (client == null) {
            return new LookDelta(rawX, rawY);
        }
        HeliumConfig config = HeliumConfigManager.get();

        float amount = Mth.clamp(config.smoothSensitivityAmount, 0.0F, 100.0F);
        if (amount <= 0.0F || client.player == null || client.screen != null) {
            resetSmoothSensitivity();
            return new LookDelta(rawX, rawY);
        }

        String lerpMode = helium$normalizeSmoothSensitivityLerpMode(config.smoothSensitivityLerpMode);
        double sensitivityScale = helium$computeSmoothSensitivityScale(lerpMode, amount);
        long now = Util.getMillis();
        // The first call after a reset seeds the smoother with the raw input and returns that
        // input only scaled.
        if (lastSmoothSensitivityUpdateMs == 0L) {
            lastSmoothSensitivityUpdateMs = now;
            smoothedLookDeltaX = rawX;
            smoothedLookDeltaY = rawY;
            return new LookDelta(rawX * sensitivityScale, rawY * sensitivityScale);
        }

        // Elapsed time is capped at 0.25 s, so a long gap between calls gives a bounded blend
        // instead of jumping fully to the raw value.
        double deltaSeconds = Math.max(0.0D, Math.min(0.25D, (double)(now - lastSmoothSensitivityUpdateMs) / 1000.0D));
        lastSmoothSensitivityUpdateMs = now;
        // Two calls in the same millisecond reuse the stored smoothed value without blending.
        if (deltaSeconds <= 0.0D) {
            return new LookDelta(smoothedLookDeltaX * sensitivityScale, smoothedLookDeltaY * sensitivityScale);
        }

        // Smooth time grows linearly with the amount, up to 0.35 s; an amount of 50 gives 0.175 s.
        double smoothTime = Mth.lerp(amount / 100.0F, 0.0F, 0.35F);
        if (smoothTime <= 0.0001D) {
            smoothedLookDeltaX = rawX;
            smoothedLookDeltaY = rawY;
            return new LookDelta(rawX * sensitivityScale, rawY * sensitivityScale);
        }

        // The blend factor comes from elapsed time and is then reshaped by the easing curve. With
        // 0.016 s elapsed and a 0.175 s smooth time, 1 − e^−0.091 ≈ 0.087, and inout easing gives
        // 2 × 0.087² ≈ 0.015.
        double blend = 1.0D - Math.exp(-deltaSeconds / smoothTime);
        blend = helium$applyNormalizedSmoothSensitivityLerp(lerpMode, blend);
        smoothedLookDeltaX = Mth.lerp(blend, smoothedLookDeltaX, rawX);
        smoothedLookDeltaY = Mth.lerp(blend, smoothedLookDeltaY, rawY);

        // Once both the input and the stored output are tiny, the stored values snap to zero so
        // the view stops drifting on a leftover residual.
        if (Math.abs(rawX) < 0.0001D && Math.abs(rawY) < 0.0001D
                && Math.abs(smoothedLookDeltaX) < 0.0001D && Math.abs(smoothedLookDeltaY) < 0.0001D) {
            smoothedLookDeltaX = 0.0D;
            smoothedLookDeltaY = 0.0D;
        }

        return new LookDelta(smoothedLookDeltaX * sensitivityScale, smoothedLookDeltaY * sensitivityScale);
    }

    /**
     * Immutable pair of look deltas returned by applySmoothSensitivity.
     */
    public static final class LookDelta {
        private final double x;
        private final double y;

        public LookDelta(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public double x() {
            return this.x;
        }

        public double y() {
            return this.y;
        }
    }

    private static double helium$applySmoothSensitivityLerp(String mode, double value) {
        return helium$applyNormalizedSmoothSensitivityLerp(helium$normalizeSmoothSensitivityLerpMode(mode), value);
    }

    /**
     * Eases a 0..1 value after clamping it. "in" gives t², "out" gives 1 − (1 − t)², and anything
     * else uses the two-part in-out curve. For t = 0.3 these give 0.09, 0.51 and 0.18.
     */
    private static double helium$applyNormalizedSmoothSensitivityLerp(String normalizedMode, double value) {
        double clamped = Mth.clamp(value, 0.0D, 1.0D);
        return switch (normalizedMode) {
            case "in" -> clamped * clamped;
            case "out" -> 1.0D - (1.0D - clamped) * (1.0D - clamped);
            default -> clamped < 0.5D
                    ? 2.0D * clamped * clamped
                    : 1.0D - Math.pow(-2.0D * clamped + 2.0D, 2.0D) * 0.5D;
        };
    }

    /**
     * The scale shrinks with the eased amount, up to a per-mode maximum reduction. With inout at
     * amount 50, the amount eases to 0.5, giving 1 − 0.5 × 0.15 = 0.925. With in at amount 100 the
     * result is 0.88.
     */
    private static double helium$computeSmoothSensitivityScale(String normalizedMode, float amount) {
        double normalizedAmount = helium$applyNormalizedSmoothSensitivityLerp(normalizedMode, amount / 100.0D);
        double maxReduction = switch (normalizedMode) {
            case "in" -> 0.12D;
            case "out" -> 0.18D;
            default -> 0.15D;
        };
        return 1.0D - (normalizedAmount * maxReduction);
    }

    /**
     * Null or unknown modes fall back to inout; matching ignores case and surrounding spaces.
     */
    private static String helium$normalizeSmoothSensitivityLerpMode(String mode) {
        if (mode == null) {
            return "inout";
        }

        String normalized = mode.trim().toLowerCase(Locale.ROOT);
        return switch (normalized) {
            case "in", "out" -> normalized;
            default -> "inout";
        };
    }

    /**
     * A zero timestamp marks the smoother as unseeded for the next call.
     */
    private static void resetSmoothSensitivity() {
        smoothedLookDeltaX = 0.0D;
        smoothedLookDeltaY = 0.0D;
        lastSmoothSensitivityUpdateMs = 0L;
    }

    /**
     * Does nothing unless zoom has forced sensitivity. It writes back the saved value when
     * possible and always clears the forced state and smoothing, so the next zoom captures the
     * player's sensitivity afresh.
     */
    private static void restoreZoomMouseSensitivity(Minecraft client) {
        if (!mouseSensitivityForced) {
            return;
        }

        if (client != null && client.options != null && previousMouseSensitivityValue != null) {
            client.options.sensitivity().set(previousMouseSensitivityValue);
        }

        previousMouseSensitivityValue = null;
        mouseSensitivityForced = false;
        smoothedMouseSensitivityScale = 1.0;
        lastMouseSensitivityUpdateMs = 0L;
    }
}
