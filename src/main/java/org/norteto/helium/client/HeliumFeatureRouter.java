/*
 * Turns the current configuration and frame rate into one immutable Snapshot of rendering, culling
 * and particle decisions, rebuilt once per client tick and read through getSnapshot. onClientTick
 * advances a tick counter and calls buildSnapshot. buildSnapshot resolves an optimization route
 * and derives the grasstop feature flags. It then combines manual toggles, presets, routes, focus
 * mode and the fast render profile, mostly by taking the minimum of scale and distance caps and
 * the maximum of dividers, strides and drop chances. The static snapshot, tickCounter and
 * lastComputedTick are shared state: getSnapshot rebuilds lazily when the counter has moved past
 * the last build, and shouldRunVisualTick gates work on the same counter. In a development
 * environment each build is checked so that several grasstop toggles must each change at least one
 * snapshot field, or an IllegalStateException escapes the build.
 */
package org.norteto.helium.client;

import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

public final class HeliumFeatureRouter {
    /**
     * Named levels of optimization. AUTO is turned into another route from the frame rate in
     * resolveRoute. Only PERFORMANCE and EXTREME add limits of their own in buildSnapshot, and
     * only while no grasstop feature is active.
     */
    public enum OptimizationRoute {
        AUTO("auto"),
        QUALITY("quality"),
        BALANCED("balanced"),
        PERFORMANCE("performance"),
        EXTREME("extreme");

        /**
         * Lower-case id that config strings are matched against in fromId.
         */
        private final String id;

        OptimizationRoute(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }

        /**
         * Matches after trimming and lower-casing with Locale.ROOT, so " Extreme " maps to EXTREME
         * whatever the default locale is. Null or unknown text falls back to BALANCED rather than
         * AUTO.
         */
        public static OptimizationRoute fromId(String id) {
            if (id == null) {
                return BALANCED;
            }
            String normalized = id.trim().toLowerCase(Locale.ROOT);
            for (OptimizationRoute route : values()) {
                if (route.id.equals(normalized)) {
                    return route;
                }
            }
            return BALANCED;
        }
    }

    /**
     * Immutable set of per-tick decisions. Components are positional, so buildSnapshot and
     * defaults must pass values in exactly this order, and a new component means updating both
     * constructor calls. Scales below 1.0 shrink render distances, a particleCap of
     * Integer.MAX_VALUE means no cap, and a particleTickDivider or visualTickStride of 1 means
     * nothing is skipped.
     */
    public record Snapshot(
        OptimizationRoute route,
        boolean optimizationActive,
        boolean fastRendering,
        boolean flattenGeometryLighting,
        boolean disableFirstPersonHandSway,
        int fps,
        boolean lowFps,
        boolean veryLowFps,
        double entityRenderDistanceMultiplier,
        float blockEntityDistanceScale,
        boolean cullEntitiesBehindCamera,
        boolean cullBlockEntitiesBehindCamera,
        int cullBehindCameraDistance,
        boolean disableEntityShadows,
        boolean disableEntityFireOverlay,
        boolean disableClouds,
        boolean disableWeatherEffects,
        boolean disableBlockBreakingOverlay,
        boolean disableAnimatedTextures,
        boolean disableBeaconBeams,
        boolean disableMapRendering,
        boolean disableItemGlint,
        boolean disableBlockEntityAnimations,
        boolean lockLightUpdates,
        boolean showGrasstopDebugOverlay,
        boolean disableEntityNameplates,
        boolean disableEntityOutlines,
        boolean disableSky,
        boolean disableCelestialBodies,
        boolean disableEndSky,
        boolean disableEndSkyGlow,
        boolean disableAllFog,
        boolean disableWaterFog,
        boolean disableLavaFog,
        boolean disablePowderSnowFog,
        boolean disableVignetteOverlay,
        boolean disablePortalOverlay,
        boolean disableNauseaOverlay,
        boolean disableSpyglassOverlay,
        boolean disableStatusEffectOverlay,
        boolean disableBossBars,
        boolean disableScoreboard,
        boolean particleControlActive,
        boolean disableAllParticles,
        int particleTickDivider,
        int particleCap,
        float particleDropChanceNormal,
        float particleDropChanceAlwaysSpawn,
        int visualTickStride,
        boolean focusMode
    ) {
        // Neutral snapshot that getSnapshot serves until a real one is built. It uses the BALANCED
        // route, disables and culls nothing, and has scales of 1.0, a cull distance of 16, no
        // particle cap, zero drop chances and strides of 1.
        public static Snapshot defaults() {
            return new Snapshot(
                OptimizationRoute.BALANCED,
                false,
                false,
                false,
                false,
                0,
                false,
                false,
                1.0,
                1.0f,
                false,
                false,
                16,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                1,
                Integer.MAX_VALUE,
                0.0f,
                0.0f,
                1,
                false
            );
        }

        // Decides the fate of one particle spawn. disableAllParticles drops everything. Otherwise
        // the chance for the particle's class is compared with a uniform float in [0, 1), so a
        // chance of 0.35 drops about 35 of every 100 requests. A zero chance returns false before
        // touching the random generator, and ThreadLocalRandom draws from the calling thread's own
        // generator.
        public boolean shouldDropParticle(boolean alwaysSpawn) {
            if (this.disableAllParticles) {
                return true;
            }

            float chance = alwaysSpawn ? this.particleDropChanceAlwaysSpawn : this.particleDropChanceNormal;
            return chance > 0.0f && ThreadLocalRandom.current().nextFloat() < chance;
        }
    }

    /**
     * Volatile, so a snapshot assigned on one thread is seen by other threads that read the
     * reference. The record holds only primitives and an enum, and it is replaced whole rather
     * than changed.
     */
    private static volatile Snapshot snapshot = Snapshot.defaults();
    /**
     * Counts onClientTick calls. shouldRunVisualTick also uses it as the phase that it tests
     * against the stride.
     */
    private static int tickCounter = 0;
    /**
     * Tick at which the snapshot was last built. It starts at Integer.MIN_VALUE, so a getSnapshot
     * call before any tick sees it differ from a tickCounter of 0 and builds.
     */
    private static int lastComputedTick = Integer.MIN_VALUE;

    private HeliumFeatureRouter() {
    }

    /**
     * Called once per client tick: advances the counter, rebuilds from the live config, then
     * records the tick so later getSnapshot calls in the same tick reuse the result. If
     * buildSnapshot throws, the counter has already moved but lastComputedTick has not, so the
     * next getSnapshot call retries the build.
     */
    public static void onClientTick(Minecraft client) {
        tickCounter++;
        snapshot = buildSnapshot(client, HeliumConfigManager.get());
        lastComputedTick = tickCounter;
    }

    /**
     * Returns the cached snapshot and builds only when the counter moved without a matching build,
     * as before the first tick. After onClientTick the two values are equal and this is a plain
     * read.
     */
    public static Snapshot getSnapshot() {
        if (lastComputedTick != tickCounter) {
            snapshot = buildSnapshot(Minecraft.getInstance(), HeliumConfigManager.get());
            lastComputedTick = tickCounter;
        }
        return snapshot;
    }

    /**
     * True on ticks whose counter is a multiple of the current stride: with stride 3, counter
     * values 6 and 9 pass while 7 and 8 do not. A stride of 1 passes every tick, and the max with
     * 1 keeps a zero or negative stride out of the modulo.
     */
    public static boolean shouldRunVisualTick() {
        Snapshot current = getSnapshot();
        int stride = Math.max(1, current.visualTickStride());
        return stride == 1 || (tickCounter % stride) == 0;
    }

    /**
     * Decides whether an armor stand, item frame or dropped item is far enough from the camera to
     * skip, with each kind gated by its own config toggle. Any other entity, and a null entity,
     * returns false.
     */
    public static boolean shouldCullGrasstopDecor(Entity entity, double cameraX, double cameraY, double cameraZ) {
        HeliumConfig config = HeliumConfigManager.get();
        if (entity == null) {
            return false;
        }

        boolean shouldCull = false;
        if (config.grasstopArmorStandCulling && entity instanceof ArmorStand) {
            shouldCull = true;
        } else if (config.grasstopItemFrameCulling && entity instanceof ItemFrame) {
            shouldCull = true;
        } else if (config.grasstopDroppedItemCulling && entity instanceof ItemEntity) {
            shouldCull = true;
        }
        if (!shouldCull) {
            return false;
        }

        // The limit is clamped to 8 through 128 blocks and compared squared, which avoids a square
        // root. With a limit of 32, an item 30 blocks east and 40 up has a squared distance of
        // 2500 against 1024 and is culled. A configured 500 acts as 128.
        double maxDistance = Mth.clamp(config.grasstopDecorCullDistance, 8, 128);
        double dx = entity.getX() - cameraX;
        double dy = entity.getY() - cameraY;
        double dz = entity.getZ() - cameraZ;
        return dx * dx + dy * dy + dz * dz >= maxDistance * maxDistance;
    }

    /**
     * Builds one snapshot in stages: frame-rate flags, grasstop feature flags, route, adaptive
     * scale, entity and block entity scales, disable flags, behind-camera culling, particle
     * budget, fog and overlay flags, visual stride, and finally the development check. Most later
     * steps only tighten. Caps on scales, distances and particle counts use Math.min, while
     * dividers, strides and drop chances use Math.max, so adding a mode cannot loosen what an
     * earlier step set. The exceptions are the final clamps, the fast-rendering floor of 8 on the
     * cull distance and the grasstop stride reset.
     */
    private static Snapshot buildSnapshot(Minecraft client, HeliumConfig config) {
        // A null client or a negative reading becomes 0, which later code treats as an unknown
        // frame rate: veryLowFps requires fps above 0, and resolveRoute picks BALANCED for it.
        int fps = client == null ? 0 : Math.max(client.getFps(), 0);
        boolean lowFps = config.isBelowLowFps(fps);
        boolean veryLowFps = fps > 0 && fps < config.veryLowFps;
        boolean focusMode = config.focusModeEnabled;

        boolean fastRendering = config.isFastRenderingActive();
        boolean grasstopMasterEnabled = config.grasstopEnabled;
        // Fast rendering or any single grasstop feature toggle counts as grasstop being on, even
        // with the master grasstop flag off. grasstopLightLock is not in this list, so the light
        // lock alone does not turn grasstop on.
        boolean grasstopFeatureActive = fastRendering
            || config.grasstopSurfaceScanner
            || config.grasstopChunkStateManager
            || config.grasstopTickThrottler
            || config.grasstopRenderOptimizer
            || config.grasstopEntityOcclusion
            || config.grasstopVerticalPriority
            || config.grasstopChunkHibernation
            || config.grasstopArmorStandCulling
            || config.grasstopItemFrameCulling
            || config.grasstopDroppedItemCulling;
        boolean grasstopEnabled = grasstopMasterEnabled || grasstopFeatureActive;
        boolean researchedFeaturesActive = hasResearchedFeatureOverrides(config);
        // Grasstop or any preset also makes the master enabled. So turning on one preset starts
        // route resolution and adaptive disables even with the main enabled flag off.
        boolean optimizationMasterEnabled = config.enabled || grasstopEnabled || researchedFeaturesActive;
        // The fast render profile exists only while fast rendering is active. Every later use
        // checks it for null, and a null profile adds no caps or flags.
        HeliumFastRenderEngine.Profile fastEngineProfile = fastRendering
            ? HeliumFastRenderEngine.buildProfile(config, fps, lowFps, veryLowFps)
            : null;
        boolean grassTopStableRenderer = grasstopEnabled && fastRendering;
        // With the master off the route is QUALITY. The performance and extreme routes are
        // suppressed whenever grasstop is on, so their caps, particle limits and strides never
        // stack with grasstop tuning.
        OptimizationRoute route = optimizationMasterEnabled ? resolveRoute(config, fps) : OptimizationRoute.QUALITY;
        boolean performanceRoute = optimizationMasterEnabled
            && route == OptimizationRoute.PERFORMANCE
            && !grasstopEnabled;
        boolean extremeRoute = optimizationMasterEnabled
            && route == OptimizationRoute.EXTREME
            && !grasstopEnabled;
        String grasstopHomeMode = config.getGrasstopHomeMode();
        // A multiplayer session here means a level is loaded and no integrated server is running.
        // In such a session the surface scanner, chunk state manager, entity occlusion, vertical
        // priority and light lock are switched off. The tick throttler, render optimizer and
        // hibernation stay available.
        boolean multiplayerGrassTopSession = grassTopStableRenderer && isMultiplayerGrassTopSession(client);
        boolean grasstopSurfaceScanner = grasstopEnabled && config.grasstopSurfaceScanner && !multiplayerGrassTopSession;
        boolean grasstopChunkStateManager = grasstopEnabled && config.grasstopChunkStateManager && !multiplayerGrassTopSession;
        boolean grasstopTickThrottler = grasstopEnabled && config.grasstopTickThrottler;
        boolean grasstopRenderOptimizer = grasstopEnabled && config.grasstopRenderOptimizer;
        boolean grasstopEntityOcclusion = grasstopEnabled && config.grasstopEntityOcclusion && !multiplayerGrassTopSession;
        boolean grasstopVerticalPriority = grasstopEnabled && config.grasstopVerticalPriority && !multiplayerGrassTopSession;
        boolean grasstopLightLock = grasstopEnabled && config.grasstopLightLock && !multiplayerGrassTopSession;
        boolean grasstopChunkHibernation = grasstopEnabled && config.grasstopChunkHibernation;
        boolean grasstopDebugOverlay = false;

        // Home renderer mode needs the master grasstop flag itself, not merely one grasstop
        // feature, plus a home mode string equal to renderer.
        boolean homeRenderer = grasstopMasterEnabled && "renderer".equals(grasstopHomeMode);
        boolean homeCuller = false;
        boolean homeBooster = false;

        // Each researched helper groups the presets that feed one subsystem. A single preset can
        // feed several of them: low-end mode drives entity culling, block entity culling, the
        // particle budget and the animation limiter.
        boolean researchedEntityCulling = usesResearchedEntityCulling(config);
        boolean researchedBlockEntityCulling = usesResearchedBlockEntityCulling(config);
        boolean researchedParticleBudget = usesResearchedParticleBudget(config);
        boolean researchedAnimationLimiter = usesResearchedAnimationLimiter(config);
        boolean researchedOverlayLimiter = usesResearchedOverlayLimiter(config);
        boolean researchedClarityMode = config.performancePvPMode || config.visualPvPClarity;

        // Also counts manual toggles, which take in every preset through
        // hasManualFeatureOverrides, so any single override marks the snapshot active.
        boolean optimizationActive = optimizationMasterEnabled
            || hasManualFeatureOverrides(config)
            || performanceRoute
            || extremeRoute
            || homeRenderer
            || homeCuller
            || homeBooster
            || researchedFeaturesActive;
        if (focusMode) {
            optimizationActive = true;
        }

        // Grasstop throttling and cap values derive from the passive tick divisor, surface depth
        // and entity sleep distance; the compute helpers below carry worked numbers. When the
        // matching feature is off, each takes a neutral value: divider and stride 1, no particle
        // cap, scale caps of 1.0 and cull caps of 128.
        int grasstopTickDivider = grasstopTickThrottler ? computeGrasstopTickDivider(config.grasstopPassiveTickDivisor) : 1;
        int grasstopVisualStride = grasstopTickThrottler ? computeGrasstopVisualStride(config.grasstopPassiveTickDivisor) : 1;
        int grasstopParticleCap = grasstopTickThrottler ? computeGrasstopParticleCap(config.grasstopPassiveTickDivisor) : Integer.MAX_VALUE;
        float surfaceScannerEntityCap = grasstopSurfaceScanner ? computeSurfaceScannerEntityCap(config.grasstopSurfaceDepth) : 1.0f;
        float surfaceScannerBlockEntityCap = grasstopSurfaceScanner ? computeSurfaceScannerBlockEntityCap(config.grasstopSurfaceDepth) : 1.0f;
        float chunkStateEntityCap = grasstopChunkStateManager ? computeChunkStateEntityCap(config.grasstopEntitySleepDistance) : 1.0f;
        float chunkStateBlockEntityCap = grasstopChunkStateManager ? computeChunkStateBlockEntityCap(config.grasstopEntitySleepDistance) : 1.0f;
        int surfaceScannerCullCap = grasstopSurfaceScanner ? computeSurfaceScannerCullDistance(config.grasstopSurfaceDepth) : 128;
        int chunkStateCullCap = grasstopChunkStateManager ? computeChunkStateCullDistance(config.grasstopEntitySleepDistance) : 128;

        // Starts from the config's frame-rate curve, and each active mode can only lower it
        // through Math.min. With a curve value of 1.0, grasstop at a normal frame rate gives 0.97
        // and the render optimizer then gives 0.94. It reaches the distance scales only when
        // adaptive scaling or a performance or extreme route is in effect.
        float adaptiveScale = config.getAdaptiveScale(fps);
        if (performanceRoute) {
            adaptiveScale = Math.min(adaptiveScale, lowFps ? 0.82f : 0.92f);
        }
        if (extremeRoute) {
            adaptiveScale = Math.min(adaptiveScale, veryLowFps ? 0.58f : 0.72f);
        }
        if (homeCuller) {
            adaptiveScale = Math.min(adaptiveScale, lowFps ? 0.78f : 0.90f);
        }
        if (homeBooster) {
            adaptiveScale = Math.min(adaptiveScale, veryLowFps ? 0.56f : 0.74f);
        }
        if (grasstopEnabled) {
            adaptiveScale = Math.min(adaptiveScale, lowFps ? 0.94f : 0.97f);
        }
        if (grasstopRenderOptimizer) {
            adaptiveScale = Math.min(adaptiveScale, lowFps ? 0.88f : 0.94f);
        }
        // Low-end and battery presets use a three-step curve: 0.54 at a very low frame rate, 0.66
        // at a low one and 0.78 otherwise.
        if (config.performanceLowEndMode || config.performanceBatterySaver) {
            adaptiveScale = Math.min(adaptiveScale, veryLowFps ? 0.54f : lowFps ? 0.66f : 0.78f);
        }
        if (config.performanceCpuSaver || config.performanceServerLobbyMode || config.performanceChunkTravelMode) {
            adaptiveScale = Math.min(adaptiveScale, lowFps ? 0.72f : 0.84f);
        }
        if (grasstopVerticalPriority) {
            adaptiveScale = Math.min(adaptiveScale, veryLowFps ? 0.70f : 0.82f);
        }
        if (grasstopChunkHibernation) {
            adaptiveScale = Math.min(adaptiveScale, veryLowFps ? 0.64f : 0.80f);
        }
        if (fastEngineProfile != null) {
            // The switch expression over the tier has no default, so the compiler requires one arm
            // per tier constant; a new tier fails to compile until it is given a cap.
            adaptiveScale = Math.min(adaptiveScale, switch (fastEngineProfile.tier()) {
                case ULTRA -> 0.58f;
                case TURBO -> 0.72f;
                case BOOST -> 0.82f;
            });
        }
        if (focusMode) {
            adaptiveScale = Math.min(adaptiveScale, lowFps ? 0.76f : 0.84f);
        }

        // Entity distance scaling engages when requested directly, when the configured scale is
        // below about 1.0, or when any mode that caps entities is active. Otherwise the multiplier
        // stays exactly 1.0.
        boolean scaleEntities = config.scaleEntityDistance
            || config.entityDistanceScale < 0.999f
            || grasstopEnabled
            || focusMode
            || (fastRendering && !grassTopStableRenderer)
            || grasstopRenderOptimizer
            || grasstopSurfaceScanner
            || grasstopChunkStateManager
            || grasstopVerticalPriority
            || grasstopChunkHibernation
            || performanceRoute
            || extremeRoute
            || researchedEntityCulling
            || homeRenderer
            || homeCuller
            || homeBooster;
        // Starts from the configured scale, applies the adaptive factor once, lets each active
        // mode cap the value, then clamps it. Example: a configured 0.9 with adaptive scaling and
        // an adaptive factor of 0.94 gives 0.846. Grasstop's 0.96 and a normal-rate render
        // optimizer's 0.90 leave that unchanged, and a surface scanner at depth 8 caps it to 0.64.
        float entityScale = 1.0f;
        if (scaleEntities) {
            entityScale = config.entityDistanceScale;
            if (config.adaptiveScaling || performanceRoute || extremeRoute) {
                entityScale *= adaptiveScale;
            }
            if (fastRendering && !grassTopStableRenderer) {
                entityScale = Math.min(entityScale, 0.65f);
            }
            if (fastEngineProfile != null) {
                entityScale = Math.min(entityScale, fastEngineProfile.entityScaleCap());
            }
            if (performanceRoute) {
                entityScale = Math.min(entityScale, lowFps ? 0.74f : 0.85f);
            }
            if (researchedEntityCulling) {
                entityScale = Math.min(entityScale, config.performanceServerLobbyMode ? 0.54f
                    : config.performanceLowEndMode ? 0.58f
                    : config.performanceBatterySaver ? 0.66f : 0.72f);
            }
            if (extremeRoute) {
                entityScale = Math.min(entityScale, veryLowFps ? 0.55f : 0.65f);
            }
            if (homeRenderer) {
                entityScale = Math.min(entityScale, lowFps ? 0.88f : 0.94f);
            }
            if (homeCuller) {
                entityScale = Math.min(entityScale, veryLowFps ? 0.65f : 0.76f);
            }
            if (homeBooster) {
                entityScale = Math.min(entityScale, veryLowFps ? 0.52f : 0.64f);
            }
            if (focusMode) {
                entityScale = Math.min(entityScale, lowFps ? 0.72f : 0.82f);
            }
            if (grasstopEnabled) {
                entityScale = Math.min(entityScale, 0.96f);
            }
            if (grasstopRenderOptimizer) {
                entityScale = Math.min(entityScale, lowFps ? 0.84f : 0.90f);
            }
            if (grasstopSurfaceScanner) {
                entityScale = Math.min(entityScale, surfaceScannerEntityCap);
            }
            if (grasstopChunkStateManager) {
                entityScale = Math.min(entityScale, chunkStateEntityCap);
            }
            if (grasstopVerticalPriority) {
                entityScale = Math.min(entityScale, veryLowFps ? 0.66f : 0.78f);
            }
            if (grasstopChunkHibernation) {
                entityScale = Math.min(entityScale, veryLowFps ? 0.58f : 0.72f);
            }
            // The 0.1 floor keeps a zero or negative configured scale from reaching the snapshot
            // as zero. The 1.0 ceiling keeps a configured value above 1.0 from lengthening render
            // distance.
            entityScale = Mth.clamp(entityScale, 0.1f, 1.0f);
        }

        // Same gating as for entities, using the block entity helpers. For the same mode, block
        // entity caps are mostly a little lower than the entity ones.
        boolean scaleBlockEntities = config.scaleBlockEntityDistance
            || config.blockEntityDistanceScale < 0.999f
            || grasstopEnabled
            || focusMode
            || (fastRendering && !grassTopStableRenderer)
            || grasstopRenderOptimizer
            || grasstopSurfaceScanner
            || grasstopChunkStateManager
            || grasstopVerticalPriority
            || grasstopChunkHibernation
            || performanceRoute
            || extremeRoute
            || researchedBlockEntityCulling
            || homeRenderer
            || homeCuller
            || homeBooster;
        // Stored as a float in the snapshot, whereas the entity scale is widened to the record's
        // double multiplier.
        float blockEntityScale = 1.0f;
        if (scaleBlockEntities) {
            blockEntityScale = config.blockEntityDistanceScale;
            if (config.adaptiveScaling || performanceRoute || extremeRoute) {
                blockEntityScale *= adaptiveScale;
            }
            if (fastRendering && !grassTopStableRenderer) {
                blockEntityScale = Math.min(blockEntityScale, 0.60f);
            }
            if (fastEngineProfile != null) {
                blockEntityScale = Math.min(blockEntityScale, fastEngineProfile.blockEntityScaleCap());
            }
            if (performanceRoute) {
                blockEntityScale = Math.min(blockEntityScale, lowFps ? 0.70f : 0.82f);
            }
            if (researchedBlockEntityCulling) {
                blockEntityScale = Math.min(blockEntityScale, config.performanceServerLobbyMode ? 0.48f
                    : config.performanceLowEndMode ? 0.52f
                    : config.performanceBatterySaver ? 0.60f : 0.68f);
            }
            if (extremeRoute) {
                blockEntityScale = Math.min(blockEntityScale, veryLowFps ? 0.50f : 0.62f);
            }
            if (homeRenderer) {
                blockEntityScale = Math.min(blockEntityScale, lowFps ? 0.84f : 0.90f);
            }
            if (homeCuller) {
                blockEntityScale = Math.min(blockEntityScale, veryLowFps ? 0.60f : 0.72f);
            }
            if (homeBooster) {
                blockEntityScale = Math.min(blockEntityScale, veryLowFps ? 0.48f : 0.60f);
            }
            if (focusMode) {
                blockEntityScale = Math.min(blockEntityScale, lowFps ? 0.66f : 0.76f);
            }
            if (grasstopEnabled) {
                blockEntityScale = Math.min(blockEntityScale, 0.96f);
            }
            if (grasstopRenderOptimizer) {
                blockEntityScale = Math.min(blockEntityScale, lowFps ? 0.80f : 0.88f);
            }
            if (grasstopSurfaceScanner) {
                blockEntityScale = Math.min(blockEntityScale, surfaceScannerBlockEntityCap);
            }
            if (grasstopChunkStateManager) {
                blockEntityScale = Math.min(blockEntityScale, chunkStateBlockEntityCap);
            }
            if (grasstopVerticalPriority) {
                blockEntityScale = Math.min(blockEntityScale, veryLowFps ? 0.60f : 0.72f);
            }
            if (grasstopChunkHibernation) {
                blockEntityScale = Math.min(blockEntityScale, veryLowFps ? 0.52f : 0.66f);
            }
            blockEntityScale = Mth.clamp(blockEntityScale, 0.1f, 1.0f);
        }

        // Each adaptive disable needs the master enabled, its adaptive option and a low frame rate
        // all at once. It lifts again on the first tick where lowFps is false.
        boolean adaptiveShadows = optimizationMasterEnabled && config.adaptiveDisableShadows && lowFps;
        boolean adaptiveClouds = optimizationMasterEnabled && config.adaptiveDisableClouds && lowFps;
        boolean adaptiveWeather = optimizationMasterEnabled && config.adaptiveDisableWeather && lowFps;
        boolean adaptiveAnimated = optimizationMasterEnabled && config.adaptiveDisableAnimatedTextures && lowFps;
        boolean adaptiveBeacons = optimizationMasterEnabled && config.adaptiveDisableBeaconBeams && lowFps;
        boolean adaptiveMaps = optimizationMasterEnabled && config.adaptiveDisableMapRendering && lowFps;
        boolean adaptiveEntityOutlines = optimizationMasterEnabled && config.adaptiveDisableEntityOutlines && lowFps;

        // Light updates lock either through the manual option or through the grasstop light lock,
        // which a multiplayer session has already switched off above.
        boolean lockLightUpdates = config.skipLightmapUpdates || grasstopLightLock;
        boolean flattenGeometryLighting = false;
        boolean disableFirstPersonHandSway = config.disableFirstPersonHandSway || grasstopEnabled;

        // Each disable flag is the OR of its manual toggle, its adaptive counterpart where one
        // exists, and the presets that imply it. The fast profile, focus mode and routes below
        // only ever set these flags to true and never clear them.
        boolean disableEntityShadows = config.disableEntityShadows || adaptiveShadows
            || config.performanceShadowLimiter || config.performanceLowEndMode || config.performancePvPMode;
        boolean disableClouds = config.disableClouds || adaptiveClouds || config.performanceCloudLimiter || config.performanceGpuSaver
            || config.performanceStaticWorld || config.performanceLowEndMode || config.performanceBatterySaver
            || researchedClarityMode || config.visualCleanClouds || config.visualCleanSky;
        boolean disableWeather = config.disableWeatherEffects || adaptiveWeather || config.performanceWeatherLimiter
            || config.performanceStaticWorld || config.performanceLowEndMode || config.performanceBatterySaver
            || researchedClarityMode || config.visualCleanWeather;
        boolean disableAnimatedTextures = config.disableAnimatedTextures || adaptiveAnimated
            || researchedAnimationLimiter
            || config.performanceGpuSaver || config.performanceStaticWorld || config.performanceFastLeaves;
        boolean disableBeaconBeams = config.disableBeaconBeams || adaptiveBeacons || config.performanceBeaconLimiter || config.performanceGpuSaver
            || config.performanceLowEndMode;
        boolean disableMapRendering = config.disableMapRendering || adaptiveMaps || config.performanceMapLimiter || config.performanceGpuSaver
            || config.performanceLowEndMode;
        boolean disableItemGlint = config.disableItemGlint
            || config.performanceItemGlintLimiter || config.performanceGpuSaver || config.visualNoItemGlint;
        boolean disableBlockEntityAnimations = config.disableBlockEntityAnimations
            || config.performanceBlockEntityAnimationLimiter || researchedAnimationLimiter || config.performanceCpuSaver
            || config.performanceLowEndMode;
        boolean disableEntityFireOverlay = config.disableEntityFireOverlay
            || config.performanceFireOverlayLimiter || researchedClarityMode || config.visualCleanFire;
        boolean disableEntityNameplates = config.disableEntityNameplates
            || config.performanceNameplateLimiter || config.performanceServerLobbyMode || config.performanceNoExpensiveOverlays
            || config.visualNameplateControl;
        boolean disableEntityOutlines = config.disableEntityOutlines || adaptiveEntityOutlines;

        boolean disableBlockBreakingOverlay = config.disableBlockBreakingOverlay
            || (config.performanceOverlayLimiter) || researchedClarityMode || config.visualCleanBlockDamage;
        boolean disableSky = config.disableSky
            || config.performanceSkyLimiter || config.performanceLowEndMode || config.visualCleanSky;
        boolean disableCelestialBodies = config.disableCelestialBodies
            || config.performanceSkyLimiter || config.performanceLowEndMode || config.visualCleanSky;
        boolean disableEndSky = config.disableEndSky
            || config.performanceSkyLimiter || config.performanceLowEndMode || config.visualCleanSky;
        boolean disableEndSkyGlow = config.disableEndSkyGlow
            || config.performanceSkyLimiter || config.performanceLowEndMode || config.visualCleanSky;

        // The profile's flags are ORed in, so the profile can add a disable but cannot clear one
        // that a toggle or preset already set.
        if (fastEngineProfile != null) {
            disableClouds |= fastEngineProfile.disableClouds();
            disableWeather |= fastEngineProfile.disableWeather();
            disableAnimatedTextures |= fastEngineProfile.disableAnimatedTextures();
            disableBeaconBeams |= fastEngineProfile.disableBeaconBeams();
            disableMapRendering |= fastEngineProfile.disableMapRendering();
            disableItemGlint |= fastEngineProfile.disableItemGlint();
            disableBlockEntityAnimations |= fastEngineProfile.disableBlockEntityAnimations();
            disableEntityFireOverlay |= fastEngineProfile.disableEntityFireOverlay();
            disableEntityNameplates |= fastEngineProfile.disableEntityNameplates();
            disableEntityOutlines |= fastEngineProfile.disableEntityOutlines();
            disableSky |= fastEngineProfile.disableSky();
            disableCelestialBodies |= fastEngineProfile.disableCelestialBodies();
            disableEndSky |= fastEngineProfile.disableEndSky();
            disableEndSkyGlow |= fastEngineProfile.disableEndSkyGlow();
        }

        // Focus mode forces this fixed set of visual reductions, whatever the profile and toggles
        // say.
        if (focusMode) {
            disableEntityShadows = true;
            disableClouds = true;
            disableWeather = true;
            disableItemGlint = true;
            disableBlockEntityAnimations = true;
            disableEntityNameplates = true;
        }

        // Behind-camera culling turns on from its own toggle or from any mode that implies it.
        // Entities and block entities share the same modes apart from their researched helpers.
        boolean cullEntitiesBehindCamera = config.cullBehindCamera || focusMode || grasstopEntityOcclusion || grasstopSurfaceScanner
            || performanceRoute || extremeRoute || researchedEntityCulling
            || homeCuller || homeBooster;
        boolean cullBlockEntitiesBehindCamera = config.cullBlockEntitiesBehindCamera || focusMode || grasstopEntityOcclusion || grasstopSurfaceScanner
            || performanceRoute || extremeRoute || researchedBlockEntityCulling
            || homeCuller || homeBooster;
        // Cull distance example: a configured 24 with fast rendering halves to 12, while 10 halves
        // to 5 and is raised to the floor of 8, as is a configured 6. The caps below can then only
        // lower it, and the final clamp keeps it within 4 through 128.
        int cullBehindCameraDistance = config.cullBehindCameraDistance;
        if (fastRendering) {
            cullBehindCameraDistance = Math.max(8, cullBehindCameraDistance / 2);
        }
        if (fastEngineProfile != null) {
            cullBehindCameraDistance = Math.min(cullBehindCameraDistance, fastEngineProfile.cullDistanceCap());
        }
        if (performanceRoute) {
            cullBehindCameraDistance = Math.min(cullBehindCameraDistance, lowFps ? 12 : 16);
        }
        // Researched culling shortens the distance to 8 under the server lobby or low-end preset
        // and to 12 otherwise.
        if (researchedEntityCulling || researchedBlockEntityCulling) {
            cullBehindCameraDistance = Math.min(cullBehindCameraDistance, config.performanceServerLobbyMode || config.performanceLowEndMode ? 8 : 12);
        }
        if (extremeRoute) {
            cullBehindCameraDistance = Math.min(cullBehindCameraDistance, veryLowFps ? 8 : 10);
        }
        if (homeRenderer) {
            cullBehindCameraDistance = Math.min(cullBehindCameraDistance, lowFps ? 14 : 18);
        }
        if (homeCuller) {
            cullBehindCameraDistance = Math.min(cullBehindCameraDistance, veryLowFps ? 9 : 12);
        }
        if (homeBooster) {
            cullBehindCameraDistance = Math.min(cullBehindCameraDistance, veryLowFps ? 7 : 9);
        }
        if (focusMode) {
            cullBehindCameraDistance = Math.min(cullBehindCameraDistance, lowFps ? 9 : 12);
        }
        // Occlusion takes the chunk state cap, which stays 128 unless the chunk state manager is
        // also active. Occlusion alone therefore mainly turns culling on, while with a sleep
        // distance of 48 the cap becomes 17.
        if (grasstopEntityOcclusion) {
            cullBehindCameraDistance = Math.min(cullBehindCameraDistance, chunkStateCullCap);
        }
        if (grasstopSurfaceScanner) {
            cullBehindCameraDistance = Math.min(cullBehindCameraDistance, surfaceScannerCullCap);
        }
        if (grasstopVerticalPriority) {
            cullBehindCameraDistance = Math.min(cullBehindCameraDistance, veryLowFps ? 8 : 10);
        }
        if (grasstopChunkHibernation) {
            cullBehindCameraDistance = Math.min(cullBehindCameraDistance, veryLowFps ? 7 : 9);
        }
        cullBehindCameraDistance = Mth.clamp(cullBehindCameraDistance, 4, 128);

        // On when any source wants particles limited. When off, both drop chances stay 0, though
        // the divider and cap below are still computed and stored.
        boolean particleControlActive = config.disableAllParticles
            || config.throttleParticles
            || config.particleMaxCount > 0
            || config.particleTickDivider > 1
            || researchedParticleBudget
            || focusMode
            || grasstopTickThrottler
            || grasstopChunkHibernation
            || fastRendering
            || performanceRoute
            || extremeRoute
            || homeCuller
            || homeBooster;
        // All particles vanish only through the manual toggle or the extreme route at a very low
        // frame rate.
        boolean disableAllParticles = config.disableAllParticles || (extremeRoute && veryLowFps);
        // The divider only rises through Math.max, so the largest request wins. A config value of
        // 1 with fast rendering becomes at least 2, and an extreme route at a very low frame rate
        // then makes it at least 4.
        int particleTickDivider = config.particleTickDivider;
        if (fastRendering) {
            particleTickDivider = Math.max(particleTickDivider, 2);
        }
        if (researchedParticleBudget) {
            particleTickDivider = Math.max(particleTickDivider, (config.performanceLazyParticles || config.performanceLowEndMode || config.performanceBatterySaver) ? 3 : 2);
        }
        if (fastEngineProfile != null) {
            particleTickDivider = Math.max(particleTickDivider, fastEngineProfile.particleTickDivider());
        }
        if (performanceRoute) {
            particleTickDivider = Math.max(particleTickDivider, lowFps ? 2 : 1);
        }
        if (extremeRoute) {
            particleTickDivider = Math.max(particleTickDivider, veryLowFps ? 4 : 3);
        }
        if (homeCuller) {
            particleTickDivider = Math.max(particleTickDivider, lowFps ? 2 : 1);
        }
        if (homeBooster) {
            particleTickDivider = Math.max(particleTickDivider, veryLowFps ? 4 : 3);
        }
        if (focusMode) {
            particleTickDivider = Math.max(particleTickDivider, lowFps ? 3 : 2);
        }
        if (grasstopTickThrottler) {
            particleTickDivider = Math.max(particleTickDivider, grasstopTickDivider);
        }
        if (grasstopChunkHibernation) {
            particleTickDivider = Math.max(particleTickDivider, 2);
        }

        // Integer.MAX_VALUE means no cap, and a particleMaxCount of 0 or less leaves it there.
        // Every other source lowers the cap through Math.min, so a manual 1500 with fast rendering
        // ends at 1200 or less.
        int particleCap = Integer.MAX_VALUE;
        if (config.particleMaxCount > 0) {
            particleCap = config.particleMaxCount;
        }
        if (fastRendering) {
            particleCap = Math.min(particleCap, 1200);
        }
        if (researchedParticleBudget) {
            particleCap = Math.min(particleCap, config.performanceLowEndMode || config.performanceBatterySaver ? 700
                : config.performanceServerLobbyMode || config.performanceLazyParticles ? 900 : 1400);
        }
        if (fastEngineProfile != null) {
            particleCap = Math.min(particleCap, fastEngineProfile.particleCap());
        }
        if (performanceRoute) {
            particleCap = Math.min(particleCap, lowFps ? 1600 : 2200);
        }
        if (extremeRoute) {
            particleCap = Math.min(particleCap, veryLowFps ? 800 : 1000);
        }
        if (homeCuller) {
            particleCap = Math.min(particleCap, veryLowFps ? 1300 : 1700);
        }
        if (homeBooster) {
            particleCap = Math.min(particleCap, veryLowFps ? 900 : 1200);
        }
        if (focusMode) {
            particleCap = Math.min(particleCap, lowFps ? 1000 : 1400);
        }
        if (grasstopTickThrottler) {
            particleCap = Math.min(particleCap, grasstopParticleCap);
        }
        if (grasstopChunkHibernation) {
            particleCap = Math.min(particleCap, lowFps ? 1200 : 1600);
        }

        // Drop chances start at 0. Fast rendering takes the profile's chances directly and skips
        // every other source. Otherwise each active mode raises the chances through Math.max.
        float dropChanceNormal = 0.0f;
        float dropChanceAlwaysSpawn = 0.0f;
        if (particleControlActive) {
            if (fastRendering) {
                if (fastEngineProfile != null) {
                    dropChanceAlwaysSpawn = fastEngineProfile.particleDropChanceAlwaysSpawn();
                    dropChanceNormal = fastEngineProfile.particleDropChanceNormal();
                } else {
                    dropChanceAlwaysSpawn = 0.35f;
                    dropChanceNormal = 0.85f;
                }
            } else {
                // Without fast rendering, the normal chance gets a base from the adaptive throttle
                // curve only when particle throttling is on. Always-spawn particles get no base
                // and rise only through the modes below.
                if (config.throttleParticles) {
                    dropChanceNormal = computeAdaptiveParticleDropChance(config, client, fps);
                }
                if (performanceRoute && lowFps) {
                    dropChanceNormal = Math.max(dropChanceNormal, veryLowFps ? 0.55f : 0.35f);
                    dropChanceAlwaysSpawn = Math.max(dropChanceAlwaysSpawn, veryLowFps ? 0.12f : 0.05f);
                }
                if (extremeRoute) {
                    dropChanceNormal = Math.max(dropChanceNormal, veryLowFps ? 0.90f : 0.72f);
                    dropChanceAlwaysSpawn = Math.max(dropChanceAlwaysSpawn, veryLowFps ? 0.25f : 0.15f);
                }
                if (homeCuller) {
                    dropChanceNormal = Math.max(dropChanceNormal, veryLowFps ? 0.58f : lowFps ? 0.42f : 0.24f);
                    dropChanceAlwaysSpawn = Math.max(dropChanceAlwaysSpawn, veryLowFps ? 0.08f : 0.04f);
                }
                if (homeBooster) {
                    dropChanceNormal = Math.max(dropChanceNormal, veryLowFps ? 0.92f : lowFps ? 0.74f : 0.55f);
                    dropChanceAlwaysSpawn = Math.max(dropChanceAlwaysSpawn, veryLowFps ? 0.25f : 0.12f);
                }
                if (focusMode) {
                    dropChanceNormal = Math.max(dropChanceNormal, lowFps ? 0.56f : 0.30f);
                    dropChanceAlwaysSpawn = Math.max(dropChanceAlwaysSpawn, lowFps ? 0.10f : 0.04f);
                }
                // With a passive divisor of 10 the throttler divider is 3, so this raises the
                // normal chance to at least 0.28 and the always-spawn chance to at least 0.05.
                if (grasstopTickThrottler) {
                    dropChanceNormal = Math.max(dropChanceNormal, grasstopTickDivider >= 4 ? 0.55f : grasstopTickDivider >= 2 ? 0.28f : 0.12f);
                    dropChanceAlwaysSpawn = Math.max(dropChanceAlwaysSpawn, grasstopTickDivider >= 4 ? 0.14f : 0.05f);
                }
                if (grasstopChunkHibernation) {
                    dropChanceNormal = Math.max(dropChanceNormal, lowFps ? 0.58f : 0.32f);
                    dropChanceAlwaysSpawn = Math.max(dropChanceAlwaysSpawn, lowFps ? 0.12f : 0.04f);
                }
                if (researchedParticleBudget) {
                    dropChanceNormal = Math.max(dropChanceNormal, config.performanceLowEndMode || config.performanceBatterySaver ? 0.72f
                        : config.performanceServerLobbyMode || config.performanceLazyParticles ? 0.58f : 0.35f);
                    dropChanceAlwaysSpawn = Math.max(dropChanceAlwaysSpawn, config.performanceLowEndMode || config.performanceBatterySaver ? 0.18f : 0.08f);
                }
            }
        }
        // Normal particles are capped at a 95 percent drop chance and always-spawn particles at 80
        // percent, so some of each class still appear unless disableAllParticles is set.
        dropChanceNormal = Mth.clamp(dropChanceNormal, 0.0f, 0.95f);
        dropChanceAlwaysSpawn = Mth.clamp(dropChanceAlwaysSpawn, 0.0f, 0.80f);

        // Disabling all fog also sets the water, lava and powder snow fog flags below.
        boolean disableAllFog = config.disableAllFog
            || config.performanceFogLimiter || researchedClarityMode
            || (fastEngineProfile != null && fastEngineProfile.disableAllFog());
        boolean disableWaterFog = config.disableWaterFog || config.visualCleanWater || disableAllFog;
        boolean disableLavaFog = config.disableLavaFog || config.visualCleanLava || disableAllFog;
        boolean disablePowderSnowFog = config.disablePowderSnowFog || config.visualCleanPowderSnow || disableAllFog;
        boolean disableVignetteOverlay = config.disableVignetteOverlay || researchedOverlayLimiter || config.visualCleanVignette;
        boolean disablePortalOverlay = config.disablePortalOverlay || researchedOverlayLimiter || config.visualCleanPortal;
        boolean disableNauseaOverlay = config.disableNauseaOverlay || researchedOverlayLimiter || config.visualCleanNausea;
        boolean disableSpyglassOverlay = config.disableSpyglassOverlay || researchedOverlayLimiter || config.visualCleanSpyglass;
        boolean disableStatusEffectOverlay = config.disableStatusEffectOverlay
            || researchedOverlayLimiter || config.hudCleanStatusEffects;
        boolean disableBossBars = config.disableBossBars || config.performanceNoExpensiveOverlays || config.hudCleanBossBars;
        boolean disableScoreboard = config.disableScoreboard;
        if (fastEngineProfile != null) {
            disableVignetteOverlay |= fastEngineProfile.disableVignetteOverlay();
            disablePortalOverlay |= fastEngineProfile.disablePortalOverlay();
            disableNauseaOverlay |= fastEngineProfile.disableNauseaOverlay();
            disableSpyglassOverlay |= fastEngineProfile.disableSpyglassOverlay();
        }
        // As with the earlier disable flags, focus mode and the routes below only ever set
        // overlays to hidden.
        if (focusMode) {
            disableVignetteOverlay = true;
            disableStatusEffectOverlay = true;
            disableBossBars = true;
        }

        // The performance route hides nameplates and status effects only while the frame rate is
        // low, whereas the extreme route hides them and boss bars at any frame rate.
        if (performanceRoute && lowFps) {
            disableEntityNameplates = true;
            disableStatusEffectOverlay = true;
        }

        if (extremeRoute) {
            disableEntityNameplates = true;
            disableStatusEffectOverlay = true;
            disableBossBars = true;
        }

        // The extreme or performance route sets a base stride, and later sources raise it with
        // Math.max. Any active grasstop state resets it to 1 as the last step, overriding every
        // earlier raise.
        int visualTickStride = 1;
        if (extremeRoute) {
            visualTickStride = veryLowFps ? 4 : 3;
        } else if (performanceRoute && lowFps) {
            visualTickStride = 2;
        }
        if (homeCuller && lowFps) {
            visualTickStride = Math.max(visualTickStride, 2);
        }
        if (homeBooster) {
            visualTickStride = Math.max(visualTickStride, veryLowFps ? 4 : 3);
        }
        // Reduced motion and steady HUD accessibility options also slow visual ticks, to a stride
        // of 2, or 4 when low-end mode is on.
        if (config.performanceVisualTickLimiter || config.performanceStaticWorld || config.accessibilityReducedMotion || config.accessibilitySteadyHud) {
            visualTickStride = Math.max(visualTickStride, config.performanceLowEndMode ? 4 : 2);
        }
        if (focusMode) {
            visualTickStride = Math.max(visualTickStride, lowFps ? 3 : 2);
        }
        if (fastEngineProfile != null) {
            visualTickStride = Math.max(visualTickStride, fastEngineProfile.visualTickStride());
        }
        if (grasstopTickThrottler) {
            visualTickStride = Math.max(visualTickStride, grasstopVisualStride);
        }
        if (grasstopChunkHibernation) {
            visualTickStride = Math.max(visualTickStride, lowFps ? 3 : 2);
        }
        if (grasstopEnabled) {
            visualTickStride = 1;
        }

        // Arguments are positional and must follow the record's component order. entityScale
        // widens to the double multiplier, and grasstopDebugOverlay fills
        // showGrasstopDebugOverlay.
        Snapshot result = new Snapshot(
            route,
            optimizationActive,
            fastRendering,
            flattenGeometryLighting,
            disableFirstPersonHandSway,
            fps,
            lowFps,
            veryLowFps,
            entityScale,
            blockEntityScale,
            cullEntitiesBehindCamera,
            cullBlockEntitiesBehindCamera,
            cullBehindCameraDistance,
            disableEntityShadows,
            disableEntityFireOverlay,
            disableClouds,
            disableWeather,
            disableBlockBreakingOverlay,
            disableAnimatedTextures,
            disableBeaconBeams,
            disableMapRendering,
            disableItemGlint,
            disableBlockEntityAnimations,
            lockLightUpdates,
            grasstopDebugOverlay,
            disableEntityNameplates,
            disableEntityOutlines,
            disableSky,
            disableCelestialBodies,
            disableEndSky,
            disableEndSkyGlow,
            disableAllFog,
            disableWaterFog,
            disableLavaFog,
            disablePowderSnowFog,
            disableVignetteOverlay,
            disablePortalOverlay,
            disableNauseaOverlay,
            disableSpyglassOverlay,
            disableStatusEffectOverlay,
            disableBossBars,
            disableScoreboard,
            particleControlActive,
            disableAllParticles,
            particleTickDivider,
            particleCap,
            dropChanceNormal,
            dropChanceAlwaysSpawn,
            visualTickStride,
            focusMode
        );
        // Runs after the snapshot is complete, so each enabled grasstop feature can be checked
        // against the fields it is expected to change. In a development environment a failed check
        // throws out of buildSnapshot, and the snapshot field keeps its previous value.
        validateGrasstopWiring(
            config,
            result,
            grasstopSurfaceScanner,
            grasstopChunkStateManager,
            grasstopTickThrottler,
            grasstopRenderOptimizer,
            grasstopEntityOcclusion,
            grasstopVerticalPriority,
            grasstopLightLock,
            grasstopChunkHibernation,
            grasstopDebugOverlay
        );
        return result;
    }

    /**
     * An explicit route is returned as configured, and unrecognized text resolves to BALANCED
     * through fromId. AUTO picks a route from frame-rate thresholds: with very low 20, low 40 and
     * target 60, fps 15 gives EXTREME, 30 gives PERFORMANCE, 50 gives BALANCED and 70 gives
     * QUALITY. An unknown rate of 0 gives BALANCED.
     */
    private static OptimizationRoute resolveRoute(HeliumConfig config, int fps) {
        OptimizationRoute configured = OptimizationRoute.fromId(config.optimizationRoute);
        if (configured != OptimizationRoute.AUTO) {
            return configured;
        }

        if (fps <= 0) {
            return OptimizationRoute.BALANCED;
        }
        if (fps < config.veryLowFps) {
            return OptimizationRoute.EXTREME;
        }
        if (fps < config.lowFps) {
            return OptimizationRoute.PERFORMANCE;
        }
        if (fps < config.targetFps) {
            return OptimizationRoute.BALANCED;
        }
        return OptimizationRoute.QUALITY;
    }

    /**
     * Multiplayer means a level is loaded and this client hosts no integrated server. A null
     * client or no loaded level counts as not multiplayer.
     */
    private static boolean isMultiplayerGrassTopSession(Minecraft client) {
        return client != null && client.level != null && !client.hasSingleplayerServer();
    }

    /**
     * True when any manual toggle or any preset is set, including focus mode and each grasstop
     * feature. The numeric particle settings count only above their neutral values: 0 for the
     * maximum count and 1 for the divider.
     */
    private static boolean hasManualFeatureOverrides(HeliumConfig config) {
        return config.scaleEntityDistance
            || config.focusModeEnabled
            || config.smartFpsLimiter
            || config.scaleBlockEntityDistance
            || config.cullBehindCamera
            || config.cullBlockEntitiesBehindCamera
            || config.disableEntityShadows
            || config.disableEntityFireOverlay
            || config.disableClouds
            || config.disableWeatherEffects
            || config.disableBlockBreakingOverlay
            || config.disableAnimatedTextures
            || config.disableBeaconBeams
            || config.disableMapRendering
            || config.disableItemGlint
            || config.disableBlockEntityAnimations
            || config.disableEntityNameplates
            || config.disableEntityOutlines
            || config.disableSky
            || config.disableCelestialBodies
            || config.disableEndSky
            || config.disableEndSkyGlow
            || config.disableAllFog
            || config.disableWaterFog
            || config.disableLavaFog
            || config.disablePowderSnowFog
            || config.disableVignetteOverlay
            || config.disablePortalOverlay
            || config.disableNauseaOverlay
            || config.disableSpyglassOverlay
            || config.disableStatusEffectOverlay
            || config.disableBossBars
            || config.disableScoreboard
            || config.disableAllParticles
            || config.throttleParticles
            || config.particleMaxCount > 0
            || config.particleTickDivider > 1
            || config.disableFirstPersonHandSway
            || config.grasstopSurfaceScanner
            || config.grasstopChunkStateManager
            || config.grasstopTickThrottler
            || config.grasstopRenderOptimizer
            || config.grasstopEntityOcclusion
            || config.grasstopVerticalPriority
            || config.grasstopChunkHibernation
            || config.grasstopArmorStandCulling
            || config.grasstopItemFrameCulling
            || config.grasstopDroppedItemCulling
            || config.grasstopFastRendering
            || hasResearchedFeatureOverrides(config);
    }

    /**
     * True when any preset, visual clarity, HUD or accessibility option is set. Any one of them
     * makes optimizationMasterEnabled true in buildSnapshot.
     */
    private static boolean hasResearchedFeatureOverrides(HeliumConfig config) {
        return config.performanceLowEndMode
            || config.performanceServerLobbyMode
            || config.performancePvPMode
            || config.performanceChunkTravelMode
            || config.performanceBatterySaver
            || config.performanceMemorySaver
            || config.performanceGpuSaver
            || config.performanceCpuSaver
            || config.performanceQuietBackground
            || config.performanceReducedParticles
            || config.performanceLazyParticles
            || config.performanceReducedAnimations
            || config.performanceVisualTickLimiter
            || config.performanceBlockEntityAnimationLimiter
            || config.performanceShadowLimiter
            || config.performanceCloudLimiter
            || config.performanceWeatherLimiter
            || config.performanceFogLimiter
            || config.performanceSkyLimiter
            || config.performanceOverlayLimiter
            || config.performanceNameplateLimiter
            || config.performanceFireOverlayLimiter
            || config.performanceBeaconLimiter
            || config.performanceMapLimiter
            || config.performanceItemGlintLimiter
            || config.performanceCullEntities
            || config.performanceCullBlockEntities
            || config.performanceStaticWorld
            || config.performanceNoExpensiveOverlays
            || config.performanceFastMenus
            || config.performanceFastChunkUpdates
            || config.performanceShortRenderDistance
            || config.performanceShortSimulationDistance
            || config.performanceLowBiomeBlend
            || config.performanceLowMipmaps
            || config.performanceNoSmoothLighting
            || config.performanceNoTransparency
            || config.performanceFastLeaves
            || config.visualPvPClarity
            || config.visualCleanWater
            || config.visualCleanLava
            || config.visualCleanPowderSnow
            || config.visualCleanSky
            || config.visualCleanWeather
            || config.visualCleanClouds
            || config.visualCleanBlockDamage
            || config.visualCleanFire
            || config.visualCleanVignette
            || config.visualCleanPortal
            || config.visualCleanNausea
            || config.visualCleanSpyglass
            || config.visualNameplateControl
            || config.visualNoItemGlint
            || config.hudCleanBossBars
            || config.hudCleanStatusEffects
            || config.accessibilityReducedMotion
            || config.accessibilitySteadyHud
            || config.accessibilityHighContrastMenus;
    }

    /**
     * Presets that imply capping entity distance and culling entities behind the camera.
     */
    private static boolean usesResearchedEntityCulling(HeliumConfig config) {
        return config.performanceCullEntities
            || config.performanceLowEndMode
            || config.performanceServerLobbyMode
            || config.performanceBatterySaver
            || config.performanceCpuSaver;
    }

    /**
     * The matching set for block entities; memory saver is in this list but not in the entity one.
     */
    private static boolean usesResearchedBlockEntityCulling(HeliumConfig config) {
        return config.performanceCullBlockEntities
            || config.performanceLowEndMode
            || config.performanceServerLobbyMode
            || config.performanceBatterySaver
            || config.performanceCpuSaver
            || config.performanceMemorySaver;
    }

    /**
     * Presets that impose a particle budget, meaning a higher divider, a lower cap and raised drop
     * chances.
     */
    private static boolean usesResearchedParticleBudget(HeliumConfig config) {
        return config.performanceReducedParticles
            || config.performanceLazyParticles
            || config.performanceLowEndMode
            || config.performanceServerLobbyMode
            || config.performancePvPMode
            || config.performanceChunkTravelMode
            || config.performanceBatterySaver
            || config.performanceMemorySaver
            || config.visualPvPClarity;
    }

    /**
     * Presets that disable animated textures and block entity animations.
     */
    private static boolean usesResearchedAnimationLimiter(HeliumConfig config) {
        return config.performanceReducedAnimations
            || config.performanceLowEndMode
            || config.performanceGpuSaver
            || config.performanceMemorySaver
            || config.performanceStaticWorld
            || config.accessibilityReducedMotion;
    }

    /**
     * Presets that hide the vignette, portal, nausea, spyglass and status effect overlays.
     */
    private static boolean usesResearchedOverlayLimiter(HeliumConfig config) {
        return config.performanceOverlayLimiter
            || config.performanceNoExpensiveOverlays
            || config.performancePvPMode
            || config.visualPvPClarity
            || config.accessibilitySteadyHud;
    }

    /**
     * Rises linearly with surface depth between 0.52 and 0.88: depth 8 gives 0.64, and depth 24 or
     * more gives 0.88.
     */
    private static float computeSurfaceScannerEntityCap(int surfaceDepth) {
        return Mth.clamp(0.52f + (surfaceDepth * 0.015f), 0.52f, 0.88f);
    }

    /**
     * Depth 8 gives 0.592, and depth 26 or more reaches the 0.84 ceiling.
     */
    private static float computeSurfaceScannerBlockEntityCap(int surfaceDepth) {
        return Mth.clamp(0.48f + (surfaceDepth * 0.014f), 0.48f, 0.84f);
    }

    /**
     * A sleep distance of 48 gives about 0.667. Distances of 36 or less floor at 0.50, and 65 or
     * more cap at 0.90.
     */
    private static float computeChunkStateEntityCap(int entitySleepDistance) {
        return Mth.clamp(entitySleepDistance / 72.0f, 0.50f, 0.90f);
    }

    /**
     * A sleep distance of 48 gives 0.60. Distances of 36 or less floor at 0.45, and 69 or more cap
     * at 0.86.
     */
    private static float computeChunkStateBlockEntityCap(int entitySleepDistance) {
        return Mth.clamp(entitySleepDistance / 80.0f, 0.45f, 0.86f);
    }

    /**
     * Depth 8 gives 14 blocks. Depth 18 or more caps at 24, and 0 or less floors at 6.
     */
    private static int computeSurfaceScannerCullDistance(int surfaceDepth) {
        return Mth.clamp(surfaceDepth + 6, 6, 24);
    }

    /**
     * A sleep distance of 48 gives round(16.8), which is 17. Distances of 24 or less give 8, and
     * 80 or more cap at 28.
     */
    private static int computeChunkStateCullDistance(int entitySleepDistance) {
        return Mth.clamp(Math.round(entitySleepDistance * 0.35f), 8, 28);
    }

    /**
     * The integer division rounds the divisor over 4 upward: 10 gives 13 / 4 = 3, 1 gives 1 raised
     * to 2, and 30 gives 8 capped at 6.
     */
    private static int computeGrasstopTickDivider(int passiveTickDivisor) {
        return Mth.clamp((passiveTickDivisor + 3) / 4, 2, 6);
    }

    /**
     * Rounds the divisor over 6 upward: 10 gives 2, and 40 gives 7 capped at 5. The result is
     * never below 2.
     */
    private static int computeGrasstopVisualStride(int passiveTickDivisor) {
        return Mth.clamp((passiveTickDivisor + 5) / 6, 2, 5);
    }

    /**
     * Each divisor step removes 80 particles: 10 gives 1400, 20 gives 600 raised to 650, and 0 or
     * less gives 2200.
     */
    private static int computeGrasstopParticleCap(int passiveTickDivisor) {
        return Mth.clamp(2200 - (passiveTickDivisor * 80), 650, 2200);
    }

    /**
     * Development-only assertion: for each grasstop feature, the final snapshot must show at least
     * one of that feature's listed effects, such as a lowered scale or active culling. Outside a
     * development environment it returns at once.
     */
    private static void validateGrasstopWiring(
        HeliumConfig config,
        Snapshot snapshot,
        boolean grasstopSurfaceScanner,
        boolean grasstopChunkStateManager,
        boolean grasstopTickThrottler,
        boolean grasstopRenderOptimizer,
        boolean grasstopEntityOcclusion,
        boolean grasstopVerticalPriority,
        boolean grasstopLightLock,
        boolean grasstopChunkHibernation,
        boolean grasstopDebugOverlay
    ) {
        if (!FabricLoader.getInstance().isDevelopmentEnvironment()) {
            return;
        }

        ensureToggleEffect("Surface Scanner", grasstopSurfaceScanner,
            snapshot.entityRenderDistanceMultiplier() < 0.999
                || snapshot.blockEntityDistanceScale() < 0.999f
                || snapshot.cullEntitiesBehindCamera()
                || snapshot.cullBlockEntitiesBehindCamera());
        ensureToggleEffect("Chunk States", grasstopChunkStateManager,
            snapshot.entityRenderDistanceMultiplier() < 0.999
                || snapshot.blockEntityDistanceScale() < 0.999f
                || snapshot.disableBlockEntityAnimations());
        // The throttler always raises particleTickDivider to at least 2, so this check passes
        // whenever the throttler is on.
        ensureToggleEffect("Tick Throttler", grasstopTickThrottler,
            snapshot.particleTickDivider() > 1
                || snapshot.visualTickStride() > 1
                || snapshot.particleCap() < Integer.MAX_VALUE);
        ensureToggleEffect("Render Optimizer", grasstopRenderOptimizer,
            snapshot.entityRenderDistanceMultiplier() < 0.999
                || snapshot.blockEntityDistanceScale() < 0.999f
                || snapshot.disableBlockBreakingOverlay()
                || snapshot.disableAnimatedTextures()
                || snapshot.disableItemGlint());
        ensureToggleEffect("Entity Occlusion", grasstopEntityOcclusion,
            snapshot.cullEntitiesBehindCamera()
                || snapshot.cullBlockEntitiesBehindCamera()
                || snapshot.disableEntityNameplates()
                || snapshot.disableEntityOutlines());
        // Vertical priority also passes when the final cull distance ended below the configured
        // one.
        ensureToggleEffect("Vertical Priority", grasstopVerticalPriority,
            snapshot.disableSky()
                || snapshot.disableCelestialBodies()
                || snapshot.disableEndSky()
                || snapshot.disableWaterFog()
                || snapshot.cullBehindCameraDistance() < config.cullBehindCameraDistance);
        ensureToggleEffect("Chunk Hibernation", grasstopChunkHibernation,
            snapshot.disableBlockEntityAnimations()
                || snapshot.particleTickDivider() > 1
                || snapshot.visualTickStride() > 1
                || snapshot.disableClouds()
                || snapshot.disableWeatherEffects());
    }

    /**
     * Throws only for an enabled feature whose listed effects are all absent. Disabled features
     * are never checked.
     */
    private static void ensureToggleEffect(String label, boolean enabled, boolean effectActive) {
        if (enabled && !effectActive) {
            throw new IllegalStateException(label + " is enabled but has no active effect in the router");
        }
    }

    /**
     * The base chance comes from frame-rate tiers, with the extra drop added only below the very
     * low threshold. The game's particle setting then raises it to at least 0.60 for minimal or
     * 0.35 for decreased. The strength multiplier applies after that floor, so it scales the
     * setting's contribution too. With thresholds 20, 40 and 60, fps 30 gives 0.45, decreased
     * particles keep it at 0.45, and a strength of 0.5 yields 0.225; the result is clamped to 0
     * through 0.90.
     */
    private static float computeAdaptiveParticleDropChance(HeliumConfig config, Minecraft client, int fps) {
        float dropChance = 0.0f;
        // An unknown frame rate of 0 skips the tiers, leaving only the particle-setting floor.
        if (fps > 0) {
            if (fps < config.veryLowFps) {
                dropChance = 0.65f + config.lowFpsExtraParticleDrop;
            } else if (fps < config.lowFps) {
                dropChance = 0.45f;
            } else if (fps < config.targetFps) {
                dropChance = 0.20f;
            }
        }

        if (client != null && client.options != null) {
            ParticleStatus mode = client.options.particles().get();
            if (mode == ParticleStatus.MINIMAL) {
                dropChance = Math.max(dropChance, 0.60f);
            } else if (mode == ParticleStatus.DECREASED) {
                dropChance = Math.max(dropChance, 0.35f);
            }
        }

        dropChance *= config.particleThrottleStrength;
        return Mth.clamp(dropChance, 0.0f, 0.90f);
    }
}
