/*
 * Adds client-side cosmetic effects: camera shake, particles for armor, movement, landings, melee
 * hits and fireball blasts, and a colored light tint sampled from nearby glowing blocks.
 * onClientTick runs once per tick. It decays the explosion shake boost, spawns the gameplay
 * particles at a rate taken from the config and the feature-router snapshot, and re-samples the
 * light tint. applyCameraShake runs per camera update and adds the configured, movement-driven and
 * explosion shake to the camera's yaw and pitch through a reflected setter. onEntityHit and
 * onFireballExplosion are event hooks, and onFireballExplosion raises the boost that
 * applyCameraShake later reads. All state lives in static fields shared by these entry points, and
 * render code reads the tint through getDynamicLightColor and getDynamicLightStrength.
 */
package org.norteto.helium.client;

import java.lang.reflect.Method;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.Vec3;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Static-only holder; the private constructor below prevents instances.
 */
public final class HeliumVisualAddons {
    /**
     * One shared two-element array handed out by getCursorBobbingOffset, so each caller sees the
     * same instance, which is overwritten on every call.
     */
    private static final float[] BOB_OFFSET = new float[]{0.0f, 0.0f};
    /**
     * Fractional particle budget carried across ticks, so rates below one particle per tick still
     * spawn one now and then once the total passes 1.
     */
    private static float armorShineRemainder = 0.0f;
    private static float movementDustRemainder = 0.0f;
    /**
     * Landing detection compares against these values from the previous tick; starting as grounded
     * keeps the first tick on the ground from counting as a landing.
     */
    private static boolean particleWasOnGround = true;
    private static double particleLastVerticalVelocity = 0.0;
    /**
     * Dark red tinted effect particle, built once and reused for every animal hit.
     */
    private static final ColorParticleOption BLOOD_EFFECT = ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, 0.82f, 0.12f, 0.12f);
    /**
     * Cursor-bobbing smoothing values; within this class they are only ever set back to zero by
     * resetCursorBobbingState.
     */
    private static float smoothedBobX = 0.0f;
    private static float smoothedBobY = 0.0f;
    private static float smoothedBobMovement = 0.0f;
    private static float smoothedBobAmplitude = 0.0f;
    /**
     * Eased toward the target shake each camera update, so shake fades in and out instead of
     * jumping.
     */
    private static float smoothedShakeStrength = 0.0f;
    /**
     * Extra shake raised by explosions and lowered by 0.06 on every client tick until it reaches
     * zero.
     */
    private static float fireballShakeBoost = 0.0f;
    /**
     * Current tint strength eases toward dynamicLightTargetStrength each tick; the target fields
     * below hold the last sampled result.
     */
    private static float dynamicLightStrength = 0.0f;
    private static float dynamicLightTargetStrength = 0.0f;
    private static float dynamicLightTargetRed = 1.0f;
    private static float dynamicLightTargetGreen = 1.0f;
    private static float dynamicLightTargetBlue = 1.0f;
    /**
     * Advanced once per sampling pass and used to shift the sampling grid's starting cell.
     */
    private static int dynamicLightSamplePhase = 0;
    /**
     * Long.MIN_VALUE means no sample has been taken, which forces a sample on the next tick.
     */
    private static long dynamicLightLastSampleTick = Long.MIN_VALUE;
    /**
     * Integer.MIN_VALUE for the cached cell makes the first real block position count as a moved
     * cell.
     */
    private static int dynamicLightLastSampleX = Integer.MIN_VALUE;
    private static int dynamicLightLastSampleY = Integer.MIN_VALUE;
    private static int dynamicLightLastSampleZ = Integer.MIN_VALUE;
    /**
     * Mutable vector returned as-is by getDynamicLightColor, so readers always see the latest
     * eased color.
     */
    private static final Vector3f DYNAMIC_LIGHT_COLOR = new Vector3f(1.0f, 1.0f, 1.0f);
    /**
     * Looked up once when the class loads; if the lookup fails it stays null and camera shake has
     * no effect.
     */
    private static final Method CAMERA_SET_ROTATION = HeliumVisualAddons.resolveCameraSetRotation();

    private HeliumVisualAddons() {
    }

    /**
     * Per-tick driver: handles the explosion shake decay, the gameplay particles and the light
     * tint, in that order.
     */
    public static void onClientTick(Minecraft client) {
        if (client == null) {
            return;
        }
        // With no player or level, all carried state is cleared so nothing leaks into the next
        // world that is joined.
        if (client.player == null || client.level == null) {
            HeliumVisualAddons.resetExtraParticleState(null);
            dynamicLightStrength = 0.0f;
            fireballShakeBoost = 0.0f;
            HeliumVisualAddons.resetCursorBobbingState();
            return;
        }
        // Linear decay: a boost of 0.8 reaches zero after 14 ticks (0.8 / 0.06 ≈ 13.3).
        fireballShakeBoost = Math.max(0.0f, fireballShakeBoost - 0.06f);

        HeliumConfig config = HeliumConfigManager.get();
        HeliumFeatureRouter.Snapshot snapshot = HeliumFeatureRouter.getSnapshot();
        // Particles need both the config switch and a snapshot that does not disable all
        // particles.
        if (config.visualParticles && !snapshot.disableAllParticles()) {
            float rate = HeliumVisualAddons.helium$getEffectiveParticleRate(config, snapshot);
            // A zero effective rate still resyncs the landing tracker with the player, so later
            // ticks do not compare against a stale airborne state.
            if (rate <= 0.0f) {
                HeliumVisualAddons.resetExtraParticleState(client);
            } else {
                HeliumVisualAddons.spawnGameplayParticles(client, rate);
            }
        } else {
            HeliumVisualAddons.resetExtraParticleState(client);
        }
        // When colored lighting is off, the same neutral values as updateDynamicLightTint's
        // no-player branch are restored, so re-enabling it starts from white at zero strength with
        // a forced sample.
        if (config.visualColoredLighting) {
            HeliumVisualAddons.updateDynamicLightTint(client, config);
        } else {
            dynamicLightStrength = 0.0f;
            dynamicLightTargetStrength = 0.0f;
            dynamicLightTargetRed = 1.0f;
            dynamicLightTargetGreen = 1.0f;
            dynamicLightTargetBlue = 1.0f;
            dynamicLightLastSampleTick = Long.MIN_VALUE;
            dynamicLightLastSampleX = Integer.MIN_VALUE;
            dynamicLightLastSampleY = Integer.MIN_VALUE;
            dynamicLightLastSampleZ = Integer.MIN_VALUE;
            DYNAMIC_LIGHT_COLOR.set(1.0f, 1.0f, 1.0f);
        }
    }

    /**
     * Builds a target shake strength from three sources, eases toward it, then offsets the
     * camera's rotation by a time-based oscillation.
     */
    public static void applyCameraShake(Camera camera, Minecraft client, DeltaTracker tickCounter) {
        if (camera == null || client == null || client.player == null || client.options == null) {
            return;
        }
        HeliumConfig config = HeliumConfigManager.get();
        // Stops only when both shake options are off and the explosion boost is negligible, so a
        // blast still shakes the camera with both options disabled.
        if (!config.visualCameraShake && !config.visualDynamicCameraShake && fireballShakeBoost <= 0.001f) {
            smoothedShakeStrength = 0.0f;
            return;
        }
        CameraType perspective = client.options.getCameraType();
        // Non-first-person views get no shake; resetting the smoothed value makes shake ramp up
        // from zero when first person returns.
        if (!perspective.isFirstPerson()) {
            smoothedShakeStrength = 0.0f;
            return;
        }
        float baseStrength = config.visualCameraShake ? config.visualCameraShakeStrength : 0.0f;
        float dynamicStrength = 0.0f;
        if (config.visualDynamicCameraShake) {
            Vec3 velocity = client.player.getDeltaMovement();
            float horizontalSpeed = (float)Math.sqrt(velocity.x * velocity.x + velocity.z * velocity.z);
            float verticalSpeed = (float)Math.abs(velocity.y);
            // Horizontal motion saturates at 1/3 block per tick and vertical motion at 0.4 blocks
            // per tick.
            float movementFactor = Mth.clamp(horizontalSpeed * 3.0f, 0.0f, 1.0f);
            float verticalFactor = Mth.clamp(verticalSpeed * 2.5f, 0.0f, 1.0f);
            float fallDistance = (float)Math.max(0.0, client.player.fallDistance);
            // Fall shake starts after 2.5 blocks of falling and is full at 12.5 blocks; a
            // 7.5-block fall gives 0.5.
            float fallFactor = Mth.clamp((fallDistance - 2.5f) / 10.0f, 0.0f, 1.0f);
            int hurtTime = client.player.hurtTime;
            // hurtTime 10 gives full hurt shake and 5 gives half.
            float hurtFactor = Mth.clamp((float)hurtTime / 10.0f, 0.0f, 1.0f);
            // The strongest factor wins rather than a sum, so the dynamic part never exceeds
            // visualDynamicCameraShakeStrength.
            float combined = Math.max(Math.max(movementFactor, verticalFactor), Math.max(fallFactor, hurtFactor));
            // When standing on the ground, not hurt and not falling, whatever factor remains (for
            // example from small vertical motion) is cut to 40%.
            if (client.player.onGround() && horizontalSpeed < 0.02f && fallFactor <= 0.0f && hurtFactor <= 0.0f) {
                combined *= 0.4f;
            }
            dynamicStrength = config.visualDynamicCameraShakeStrength * combined;
        }
        float targetStrength = baseStrength + dynamicStrength + fireballShakeBoost;
        float smoothing = 0.25f;
        // Each call moves 25% of the way to the target: from 0 toward 1 the values go 0.25,
        // 0.4375, 0.578. Because this runs per camera update, the ramp speed follows the frame
        // rate.
        smoothedShakeStrength = Mth.lerp(smoothing, smoothedShakeStrength, targetStrength);
        float strength = smoothedShakeStrength;
        if (strength <= 0.0f) {
            return;
        }
        // Different sine and cosine frequencies make yaw and pitch drift out of phase, so the view
        // traces a looping path instead of a straight line; the amplitude is the smoothed
        // strength.
        float time = HeliumVisualAddons.getTimeSeconds(client, tickCounter);
        float yawOffset = (float)Math.sin(time * 2.1f) * strength;
        float pitchOffset = (float)Math.cos(time * 2.6f) * strength;
        HeliumVisualAddons.setCameraRotation(camera, camera.yRot() + yawOffset, camera.xRot() + pitchOffset);
    }

    /**
     * Always returns (0, 0) in the shared array and clears the bobbing smoothing fields on each
     * call.
     */
    public static float[] getCursorBobbingOffset(Minecraft client, DeltaTracker tickCounter) {
        BOB_OFFSET[0] = 0.0f;
        BOB_OFFSET[1] = 0.0f;
        HeliumVisualAddons.resetCursorBobbingState();
        return BOB_OFFSET;
    }

    public static void renderOverlays(GuiGraphicsExtractor context, Minecraft client, DeltaTracker tickCounter) {
    }

    /**
     * Returns the live vector, not a copy; readers should not modify it.
     */
    public static Vector3fc getDynamicLightColor() {
        return DYNAMIC_LIGHT_COLOR;
    }

    public static float getDynamicLightStrength() {
        return dynamicLightStrength;
    }

    public static void onWorldRender(LevelRenderContext context) {
        HeliumColorSaturationEffect.renderWorld(context);
    }

    /**
     * Spawns crit-style sparks at a living target pushed away from the player, plus blood-tinted
     * particles when the target is an Animal; it is skipped whenever the effective particle rate
     * is zero.
     */
    public static void onEntityHit(Entity entity) {
        if (!(entity instanceof LivingEntity target)) {
            return;
        }
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null) {
            return;
        }
        HeliumConfig config = HeliumConfigManager.get();
        HeliumFeatureRouter.Snapshot snapshot = HeliumFeatureRouter.getSnapshot();
        if (!config.visualParticles || snapshot.disableAllParticles()) {
            return;
        }
        float rate = HeliumVisualAddons.helium$getEffectiveParticleRate(config, snapshot);
        if (rate <= 0.0f) {
            return;
        }

        // Impact point is at 55% of the target's bounding-box height, roughly its torso.
        Vec3 impactPos = new Vec3(target.getX(), target.getY() + (double)target.getBbHeight() * 0.55, target.getZ());
        Vec3 hitDir = impactPos.subtract(client.player.getEyePosition());
        // If the eye and impact positions coincide, the player's yaw gives the push direction
        // instead of normalizing a near-zero vector.
        if (hitDir.lengthSqr() < 1.0E-5) {
            float yawRad = client.player.getYRot() * ((float)Math.PI / 180);
            // Yaw to forward vector: yaw 0 gives (0, 0, 1), and yaw 90 degrees gives (-1, 0, 0).
            hitDir = new Vec3(-Mth.sin(yawRad), 0.0, Mth.cos(yawRad));
        } else {
            hitDir = hitDir.normalize();
        }

        // Rates below 8 give one spark, rate 16 gives 3, and rate 24 and above gives 4.
        int sparkCount = Mth.clamp(1 + Mth.floor(rate / 8.0f), 1, 4);
        for (int i = 0; i < sparkCount; ++i) {
            // Spawn spread follows the target's size but never drops below 0.25 blocks, so tiny
            // mobs still get visible scatter.
            double x = impactPos.x + (client.level.getRandom().nextDouble() - 0.5) * Math.max(0.25, (double)target.getBbWidth());
            double y = impactPos.y + (client.level.getRandom().nextDouble() - 0.5) * Math.max(0.25, (double)target.getBbHeight() * 0.35);
            double z = impactPos.z + (client.level.getRandom().nextDouble() - 0.5) * Math.max(0.25, (double)target.getBbWidth());
            // Horizontal velocity follows the hit direction at 0.035–0.06 plus small random
            // jitter; vertical speed is always a slight upward drift.
            double vx = hitDir.x * (0.035 + client.level.getRandom().nextDouble() * 0.025) + (client.level.getRandom().nextDouble() - 0.5) * 0.03;
            double vy = 0.015 + client.level.getRandom().nextDouble() * 0.03;
            double vz = hitDir.z * (0.035 + client.level.getRandom().nextDouble() * 0.025) + (client.level.getRandom().nextDouble() - 0.5) * 0.03;
            // About 45% of sparks use the enchanted-hit particle and the rest use plain crit.
            if (client.level.getRandom().nextFloat() < 0.45f) {
                client.level.addParticle(ParticleTypes.ENCHANTED_HIT, x, y, z, vx, vy, vz);
            } else {
                client.level.addParticle(ParticleTypes.CRIT, x, y, z, vx, vy, vz);
            }
        }

        if (target instanceof Animal) {
            // Blood count grows by one per 10 rate: rate 5 gives 1 and rate 25 gives 3.
            int bloodCount = Mth.clamp(1 + Mth.floor(rate / 10.0f), 1, 5);
            for (int i = 0; i < bloodCount; ++i) {
                double x = impactPos.x + (client.level.getRandom().nextDouble() - 0.5) * Math.max(0.2, (double)target.getBbWidth() * 0.7);
                double y = impactPos.y + (client.level.getRandom().nextDouble() - 0.5) * Math.max(0.2, (double)target.getBbHeight() * 0.4);
                double z = impactPos.z + (client.level.getRandom().nextDouble() - 0.5) * Math.max(0.2, (double)target.getBbWidth() * 0.7);
                double push = 0.02 + client.level.getRandom().nextDouble() * 0.02;
                double vx = hitDir.x * push + (client.level.getRandom().nextDouble() - 0.5) * 0.02;
                double vy = 0.01 + client.level.getRandom().nextDouble() * 0.02;
                double vz = hitDir.z * push + (client.level.getRandom().nextDouble() - 0.5) * 0.02;
                client.level.addParticle(BLOOD_EFFECT, x, y, z, vx, vy, vz);
                // About 35% of blood particles also drop a falling lava drip, which has a gentler
                // sideways push and a fixed downward speed.
                if (client.level.getRandom().nextFloat() < 0.35f) {
                    client.level.addParticle(ParticleTypes.FALLING_DRIPSTONE_LAVA, x, y, z, vx * 0.35, -0.02, vz * 0.35);
                }
            }
        }
    }

    /**
     * Raises the shared shake boost by distance and intensity, then spawns a flame, smoke, spark
     * and optional colored-glow burst at the impact point.
     */
    public static void onFireballExplosion(Entity projectile, Vec3 impactPos, float intensity) {
        if (projectile == null || impactPos == null) {
            return;
        }
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null || client.level == null) {
            return;
        }
        // Runs only against a client-side level, since the particles are visual only.
        if (!client.level.isClientSide()) {
            return;
        }

        double distanceSq = client.player.distanceToSqr(impactPos.x, impactPos.y, impactPos.z);
        // Explosions more than 48 blocks away have no effect; squared distances avoid a square
        // root for this check.
        if (distanceSq > 48.0 * 48.0) {
            return;
        }

        float distance = (float)Math.sqrt(distanceSq);
        // Linear falloff with a floor: 24 blocks gives 0.5, and 44 blocks gives 0.083, which is
        // raised to 0.15.
        float distanceScale = Mth.clamp(1.0f - distance / 48.0f, 0.15f, 1.0f);
        float clampedIntensity = Mth.clamp(intensity, 0.6f, 1.8f);
        HeliumConfig config = HeliumConfigManager.get();
        HeliumFeatureRouter.Snapshot snapshot = HeliumFeatureRouter.getSnapshot();
        // Takes the larger value instead of adding, so overlapping blasts do not stack; intensity
        // 1 at zero distance gives 0.77. The boost is set before the particle check, so shake
        // still happens with all particles disabled.
        fireballShakeBoost = Math.max(fireballShakeBoost, (0.22f + clampedIntensity * 0.55f) * distanceScale);

        if (snapshot.disableAllParticles()) {
            return;
        }

        // Particle rate 12 gives detail 1.0 and rate 6 is lifted to 0.65; with the particle option
        // off, a fixed 0.85 is used.
        float detail = config.visualParticles ? Mth.clamp(HeliumVisualAddons.helium$getEffectiveParticleRate(config, snapshot) / 12.0f, 0.65f, 2.1f) : 0.85f;
        // With intensity 1, detail 1 and scale 1 this gives 20 flames; a distant blast at scale
        // 0.15 computes 3, which is raised to the minimum of 6.
        int flameCount = Mth.clamp(Math.round((8.0f + clampedIntensity * 12.0f) * detail * distanceScale), 6, 40);
        int smokeCount = Mth.clamp(Math.round((5.0f + clampedIntensity * 9.0f) * detail * distanceScale), 4, 30);
        int sparkCount = Mth.clamp(Math.round((6.0f + clampedIntensity * 8.0f) * detail * distanceScale), 5, 32);

        // One emitter at the center supplies the main explosion puff; the loops below add scatter
        // around it.
        client.level.addParticle(ParticleTypes.EXPLOSION_EMITTER, impactPos.x, impactPos.y, impactPos.z, 0.0, 0.0, 0.0);

        // Flames spread radially at a random angle, and their spawn volume and speed both grow
        // with intensity.
        for (int i = 0; i < flameCount; ++i) {
            double angle = client.level.getRandom().nextDouble() * Math.PI * 2.0;
            double horizontal = 0.06 + client.level.getRandom().nextDouble() * (0.08 + (double)clampedIntensity * 0.12);
            double vertical = 0.03 + client.level.getRandom().nextDouble() * (0.06 + (double)clampedIntensity * 0.07);
            double x = impactPos.x + (client.level.getRandom().nextDouble() - 0.5) * (0.45 + (double)clampedIntensity * 0.55);
            double y = impactPos.y + client.level.getRandom().nextDouble() * (0.35 + (double)clampedIntensity * 0.5);
            double z = impactPos.z + (client.level.getRandom().nextDouble() - 0.5) * (0.45 + (double)clampedIntensity * 0.55);
            double vx = Math.cos(angle) * horizontal;
            double vy = vertical;
            double vz = Math.sin(angle) * horizontal;
            client.level.addParticle(ParticleTypes.FLAME, x, y, z, vx, vy, vz);
            if (client.level.getRandom().nextFloat() < 0.22f) {
                client.level.addParticle(ParticleTypes.SOUL_FIRE_FLAME, x, y, z, vx * 0.75, vy * 0.8, vz * 0.75);
            }
        }

        // Smoke uses a wider spawn area than flames but a slower, mostly fixed upward speed; about
        // 20% also add a poof.
        for (int i = 0; i < smokeCount; ++i) {
            double angle = client.level.getRandom().nextDouble() * Math.PI * 2.0;
            double horizontal = 0.03 + client.level.getRandom().nextDouble() * (0.05 + (double)clampedIntensity * 0.09);
            double x = impactPos.x + (client.level.getRandom().nextDouble() - 0.5) * (0.6 + (double)clampedIntensity * 0.65);
            double y = impactPos.y + client.level.getRandom().nextDouble() * (0.4 + (double)clampedIntensity * 0.55);
            double z = impactPos.z + (client.level.getRandom().nextDouble() - 0.5) * (0.6 + (double)clampedIntensity * 0.65);
            double vx = Math.cos(angle) * horizontal;
            double vy = 0.02 + client.level.getRandom().nextDouble() * 0.05;
            double vz = Math.sin(angle) * horizontal;
            client.level.addParticle(ParticleTypes.LARGE_SMOKE, x, y, z, vx, vy, vz);
            if (client.level.getRandom().nextFloat() < 0.2f) {
                client.level.addParticle(ParticleTypes.POOF, x, y, z, vx * 0.65, vy * 0.65, vz * 0.65);
            }
        }

        // Sparks rise from just above the impact point; about 18% also shed a slower lava
        // particle.
        for (int i = 0; i < sparkCount; ++i) {
            double angle = client.level.getRandom().nextDouble() * Math.PI * 2.0;
            double speed = 0.05 + client.level.getRandom().nextDouble() * (0.07 + (double)clampedIntensity * 0.1);
            double x = impactPos.x + (client.level.getRandom().nextDouble() - 0.5) * (0.3 + (double)clampedIntensity * 0.4);
            double y = impactPos.y + 0.04 + client.level.getRandom().nextDouble() * 0.4;
            double z = impactPos.z + (client.level.getRandom().nextDouble() - 0.5) * (0.3 + (double)clampedIntensity * 0.4);
            double vx = Math.cos(angle) * speed;
            double vy = 0.04 + client.level.getRandom().nextDouble() * 0.07;
            double vz = Math.sin(angle) * speed;
            client.level.addParticle(ParticleTypes.ELECTRIC_SPARK, x, y, z, vx, vy, vz);
            if (client.level.getRandom().nextFloat() < 0.18f) {
                client.level.addParticle(ParticleTypes.LAVA, x, y, z, vx * 0.4, vy * 0.35, vz * 0.4);
            }
        }

        // The glow burst reuses the colored-lighting color; the RGB is unpacked from the int's low
        // 24 bits into 0–1 channels.
        if (config.visualColoredLighting) {
            int color = config.getVisualColoredLightingColor();
            float r = (float)(color >> 16 & 0xFF) / 255.0f;
            float g = (float)(color >> 8 & 0xFF) / 255.0f;
            float b = (float)(color & 0xFF) / 255.0f;
            ColorParticleOption glow = ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, r, g, b);
            // Intensity 1 gives 7 glows, and intensity 1.8 computes 10, which is capped at 8.
            int glowCount = Mth.clamp(Math.round(3.0f + clampedIntensity * 4.0f), 2, 8);
            for (int i = 0; i < glowCount; ++i) {
                double angle = client.level.getRandom().nextDouble() * Math.PI * 2.0;
                double speed = 0.02 + client.level.getRandom().nextDouble() * 0.05;
                double x = impactPos.x + (client.level.getRandom().nextDouble() - 0.5) * 0.45;
                double y = impactPos.y + 0.1 + client.level.getRandom().nextDouble() * 0.5;
                double z = impactPos.z + (client.level.getRandom().nextDouble() - 0.5) * 0.45;
                client.level.addParticle(glow, x, y, z, Math.cos(angle) * speed, 0.02 + client.level.getRandom().nextDouble() * 0.04, Math.sin(angle) * speed);
            }
        }
    }

    /**
     * Finds Camera's declared setRotation(float, float) by reflection and makes it accessible; any
     * lookup failure yields null.
     */
    private static Method resolveCameraSetRotation() {
        try {
            Method method = Camera.class.getDeclaredMethod("setRotation", Float.TYPE, Float.TYPE);
            method.setAccessible(true);
            return method;
        }
        catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * Does nothing when the method was not found; invocation failures are swallowed, so that
     * frame's shake is dropped.
     */
    private static void setCameraRotation(Camera camera, float yRot, float xRot) {
        if (CAMERA_SET_ROTATION == null) {
            return;
        }
        try {
            CAMERA_SET_ROTATION.invoke(camera, Float.valueOf(yRot), Float.valueOf(xRot));
        }
        catch (ReflectiveOperationException ignored) {
        }
    }

    private static void resetCursorBobbingState() {
        smoothedBobX = 0.0f;
        smoothedBobY = 0.0f;
        smoothedBobMovement = 0.0f;
        smoothedBobAmplitude = 0.0f;
    }

    /**
     * Clamps the configured rate to 0–30, cuts it under low FPS, then scales it further by the
     * fast-render tier. For example, a configured 20 at low FPS becomes 12, and under TURBO it
     * becomes 6.
     */
    private static float helium$getEffectiveParticleRate(HeliumConfig config, HeliumFeatureRouter.Snapshot snapshot) {
        float rate = Mth.clamp(config.visualParticlesRate, 0.0f, 30.0f);
        // Very low FPS is checked first, so only one of the two FPS cuts ever applies.
        if (snapshot.veryLowFps()) {
            rate *= 0.35f;
        } else if (snapshot.lowFps()) {
            rate *= 0.6f;
        }
        if (snapshot.fastRendering()) {
            HeliumFastRenderEngine.Profile profile = HeliumFastRenderEngine.buildProfile(config, snapshot.fps(), snapshot.lowFps(), snapshot.veryLowFps());
            float tierScale = switch (profile.tier()) {
                case BOOST -> 0.7f;
                case TURBO -> 0.5f;
                case ULTRA -> 0.3f;
            };
            rate = rate * tierScale;
        }
        return Mth.clamp(rate, 0.0f, 30.0f);
    }

    /**
     * Picks the atmosphere color for the current dimension; with per-dimension colors off, or with
     * no level, the single global color is returned.
     */
    private static int getActiveAtmosphereColor(HeliumConfig config, Minecraft client) {
        if (!config.visualAtmospherePerDimension || client == null || client.level == null) {
            return config.getVisualAtmosphereColor();
        }
        if (Level.NETHER.equals(client.level.dimension())) {
            return config.getVisualAtmosphereNetherColor();
        }
        if (Level.END.equals(client.level.dimension())) {
            return config.getVisualAtmosphereEndColor();
        }
        if (Level.OVERWORLD.equals(client.level.dimension())) {
            return config.getVisualAtmosphereOverworldColor();
        }
        return config.getVisualAtmosphereOtherColor();
    }

    /**
     * Clears the particle accumulators and syncs the landing tracker to the player's current
     * ground state and vertical velocity, so the next active tick does not report a false landing.
     */
    private static void resetExtraParticleState(Minecraft client) {
        armorShineRemainder = 0.0f;
        movementDustRemainder = 0.0f;
        if (client == null || client.player == null) {
            particleWasOnGround = true;
            particleLastVerticalVelocity = 0.0;
            return;
        }
        particleWasOnGround = client.player.onGround();
        particleLastVerticalVelocity = client.player.getDeltaMovement().y;
    }

    /**
     * Maps rate 0–30 to a multiplier of 0.4–2.2; rate 15 gives 1.3.
     */
    private static void spawnGameplayParticles(Minecraft client, float rate) {
        float rateScale = 0.4f + rate / 30.0f * 1.8f;
        HeliumVisualAddons.spawnArmorShineParticles(client, rateScale);
        HeliumVisualAddons.spawnMovementDustParticles(client, rateScale);

        boolean onGround = client.player.onGround();
        // A landing is the tick where the player turns grounded after being airborne, measured
        // with the vertical velocity recorded on the previous tick; only falls faster than 0.1
        // blocks per tick spawn a burst.
        if (onGround && !particleWasOnGround) {
            float impact = (float)Math.max(0.0, -particleLastVerticalVelocity);
            if (impact > 0.1f) {
                HeliumVisualAddons.spawnLandingParticles(client, impact, rateScale);
            }
        }
        // These must be updated after the landing check so the next tick compares against this
        // tick's values.
        particleWasOnGround = onGround;
        particleLastVerticalVelocity = client.player.getDeltaMovement().y;
    }

    /**
     * Counts worn armor and enchanted pieces, adds a per-tick budget to the accumulator, and
     * spawns its whole-number part, capped at 2 plus the enchanted count.
     */
    private static void spawnArmorShineParticles(Minecraft client, float rateScale) {
        int armorPieces = 0;
        int enchantedPieces = 0;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (!slot.isArmor()) {
                continue;
            }
            ItemStack stack = client.player.getItemBySlot(slot);
            if (stack.isEmpty()) {
                continue;
            }
            ++armorPieces;
            if (stack.isEnchanted()) {
                ++enchantedPieces;
            }
        }

        if (armorPieces <= 0) {
            armorShineRemainder = 0.0f;
            return;
        }

        // With 4 pieces, 2 enchanted and rateScale 1.3, the budget is (0.008 + 0.036 + 0.024) ×
        // 1.3 ≈ 0.088 per tick, about one particle every 11–12 ticks.
        armorShineRemainder += (0.008f + (float)armorPieces * 0.009f + (float)enchantedPieces * 0.012f) * rateScale;
        // The int cast truncates, so the fraction stays in the accumulator for later ticks.
        int spawnCount = Math.min((int)armorShineRemainder, 2 + enchantedPieces);
        if (spawnCount <= 0) {
            return;
        }
        armorShineRemainder -= (float)spawnCount;

        Vec3 pos = new Vec3(client.player.getX(), client.player.getY(), client.player.getZ());
        for (int i = 0; i < spawnCount; ++i) {
            double x = pos.x + (client.level.getRandom().nextDouble() - 0.5) * 0.9;
            double y = pos.y + 0.35 + client.level.getRandom().nextDouble() * 1.3;
            double z = pos.z + (client.level.getRandom().nextDouble() - 0.5) * 0.9;
            double vx = (client.level.getRandom().nextDouble() - 0.5) * 0.01;
            double vy = 0.008 + client.level.getRandom().nextDouble() * 0.02;
            double vz = (client.level.getRandom().nextDouble() - 0.5) * 0.01;
            // With any enchanted piece, about half the particles are enchant glyphs; otherwise all
            // of them are glow.
            if (enchantedPieces > 0 && client.level.getRandom().nextFloat() < 0.5f) {
                client.level.addParticle(ParticleTypes.ENCHANT, x, y, z, vx, vy, vz);
            } else {
                client.level.addParticle(ParticleTypes.GLOW, x, y, z, vx, vy, vz);
            }
        }
    }

    /**
     * Kicks up dust behind the player while walking on the ground, at a rate that grows with
     * horizontal speed.
     */
    private static void spawnMovementDustParticles(Minecraft client, float rateScale) {
        Vec3 velocity = client.player.getDeltaMovement();
        double horizontalSpeed = Math.sqrt(velocity.x * velocity.x + velocity.z * velocity.z);
        if (!client.player.onGround() || horizontalSpeed < 0.08) {
            // Airborne or slow ticks drain the budget by 0.2, so a brief hop does not release a
            // saved-up burst.
            movementDustRemainder = Math.max(0.0f, movementDustRemainder - 0.2f);
            return;
        }

        float sprintBoost = client.player.isSprinting() ? 1.25f : 1.0f;
        // At 0.2 blocks per tick while sprinting with rateScale 1.3, this adds 0.2 × 3.2 × 1.25 ×
        // 1.3 ≈ 1.04, about one particle per tick, capped at 4.
        movementDustRemainder += (float)(horizontalSpeed * 3.2f * (double)sprintBoost * (double)rateScale);
        int spawnCount = Math.min((int)movementDustRemainder, 4);
        if (spawnCount <= 0) {
            return;
        }
        movementDustRemainder -= (float)spawnCount;

        // Unit direction of travel; the speed check above guarantees the divisor is at least 0.08,
        // and the extra guard only returns zero for near-zero speed.
        double dirX = horizontalSpeed > 1.0E-4 ? velocity.x / horizontalSpeed : 0.0;
        double dirZ = horizontalSpeed > 1.0E-4 ? velocity.z / horizontalSpeed : 0.0;
        Vec3 pos = new Vec3(client.player.getX(), client.player.getY(), client.player.getZ());
        for (int i = 0; i < spawnCount; ++i) {
            double side = (client.level.getRandom().nextDouble() - 0.5) * 0.4;
            // Particles start 0.2 blocks behind the player and are offset sideways along (-dirZ,
            // dirX), which is perpendicular to the motion.
            double x = pos.x - dirX * 0.2 + side * (-dirZ);
            double y = pos.y + 0.05 + client.level.getRandom().nextDouble() * 0.08;
            double z = pos.z - dirZ * 0.2 + side * dirX;

            // Velocity points backward along the motion with small jitter, so dust trails away
            // from the player.
            double vx = (-dirX) * (0.03 + client.level.getRandom().nextDouble() * 0.015) + (client.level.getRandom().nextDouble() - 0.5) * 0.01;
            double vy = 0.01 + client.level.getRandom().nextDouble() * 0.02;
            double vz = (-dirZ) * (0.03 + client.level.getRandom().nextDouble() * 0.015) + (client.level.getRandom().nextDouble() - 0.5) * 0.01;

            if (client.player.isSprinting()) {
                client.level.addParticle(ParticleTypes.DUST_PLUME, x, y, z, vx, vy, vz);
            } else {
                client.level.addParticle(ParticleTypes.POOF, x, y, z, vx, vy, vz);
            }
        }
    }

    /**
     * Impact 0.5 with rateScale 1.3 gives floor(5.5 × 1.3) = 7 plumes, kept between 2 and 10,
     * spread in a ring around the feet.
     */
    private static void spawnLandingParticles(Minecraft client, float impact, float rateScale) {
        int burst = Mth.clamp(Mth.floor((1.5f + impact * 8.0f) * rateScale), 2, 10);
        Vec3 pos = new Vec3(client.player.getX(), client.player.getY(), client.player.getZ());
        for (int i = 0; i < burst; ++i) {
            double angle = client.level.getRandom().nextDouble() * Math.PI * 2.0;
            // Harder landings push the plumes outward faster.
            double speed = 0.02 + client.level.getRandom().nextDouble() * 0.03 + (double)impact * 0.025;
            double vx = Math.cos(angle) * speed;
            double vy = 0.01 + client.level.getRandom().nextDouble() * 0.025;
            double vz = Math.sin(angle) * speed;

            double x = pos.x + Math.cos(angle) * (0.12 + client.level.getRandom().nextDouble() * 0.2);
            double y = pos.y + 0.03;
            double z = pos.z + Math.sin(angle) * (0.12 + client.level.getRandom().nextDouble() * 0.2);
            client.level.addParticle(ParticleTypes.DUST_PLUME, x, y, z, vx, vy, vz);
            if (client.level.getRandom().nextFloat() < 0.35f) {
                client.level.addParticle(ParticleTypes.CLOUD, x, y, z, vx * 0.6, vy * 0.5, vz * 0.6);
            }
        }
    }

    /**
     * Samples light-emitting blocks around the player on a coarse grid, averages their colors by a
     * weighted sum, then eases the shared color and strength toward that result every tick.
     */
    private static void updateDynamicLightTint(Minecraft client, HeliumConfig config) {
        if (client.player == null || client.level == null) {
            dynamicLightStrength = 0.0f;
            dynamicLightTargetStrength = 0.0f;
            dynamicLightTargetRed = 1.0f;
            dynamicLightTargetGreen = 1.0f;
            dynamicLightTargetBlue = 1.0f;
            dynamicLightLastSampleTick = Long.MIN_VALUE;
            dynamicLightLastSampleX = Integer.MIN_VALUE;
            dynamicLightLastSampleY = Integer.MIN_VALUE;
            dynamicLightLastSampleZ = Integer.MIN_VALUE;
            DYNAMIC_LIGHT_COLOR.set(1.0f, 1.0f, 1.0f);
            return;
        }
        // FPS is floored at 1; lower frame rates get longer intervals, smaller radii and coarser
        // steps to cut the number of block lookups.
        int fps = Math.max(1, client.getFps());
        Vec3 velocity = client.player.getDeltaMovement();
        double horizontalSpeed = Math.sqrt(velocity.x * velocity.x + velocity.z * velocity.z);
        boolean movingFast = horizontalSpeed > 0.09 || Math.abs(velocity.y) > 0.08;
        // Interval in game ticks: 2 at 220+ FPS up to 6 below 90, plus 2 more when the player is
        // barely moving.
        int sampleInterval = fps >= 220 ? 2 : (fps >= 160 ? 3 : (fps >= 120 ? 4 : (fps >= 90 ? 5 : 6)));
        if (!movingFast) {
            sampleInterval += 2;
        }
        BlockPos playerPos = client.player.blockPosition();
        boolean movedCell = playerPos.getX() != dynamicLightLastSampleX || playerPos.getY() != dynamicLightLastSampleY || playerPos.getZ() != dynamicLightLastSampleZ;
        long worldTime = client.level.getGameTime();
        // A new sample is taken on the first call, when the interval has passed, or immediately
        // whenever the player enters a new block cell.
        boolean intervalElapsed = dynamicLightLastSampleTick == Long.MIN_VALUE || worldTime - dynamicLightLastSampleTick >= (long)sampleInterval;
        boolean shouldSample = movedCell || intervalElapsed;
        if (shouldSample) {
            // Radius goes from 10 blocks at 160+ FPS down to 7; slow movement shrinks it by one
            // but never below 6.
            int radius = fps >= 160 ? 10 : (fps >= 110 ? 9 : (fps >= 75 ? 8 : 7));
            if (!movingFast) {
                radius = Math.max(6, radius - 1);
            }
            int height = fps >= 160 ? 7 : (fps >= 90 ? 6 : 5);
            int horizontalStep = fps >= 160 ? 2 : (fps >= 110 ? 3 : (fps >= 90 ? 4 : 5));
            int verticalStep = fps >= 160 ? 2 : (fps >= 90 ? 3 : 4);
            double weightSum = 0.0;
            double red = 0.0;
            double green = 0.0;
            double blue = 0.0;
            int emissiveCount = 0;
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            // The radius squared bounds a sphere; corner cells of the cube loop beyond it are
            // skipped.
            float maxDistanceSq = radius * radius;
            // Rotate the grid start on each pass so that successive samples cover the skipped cells.
            int phase = dynamicLightSamplePhase++;
            int dxOffset = Math.floorMod(phase, horizontalStep);
            int dzOffset = Math.floorMod(phase / horizontalStep, horizontalStep);
            // The vertical offset advances once per full cycle of horizontal offsets: with step 3,
            // phases 0–8 cover every dx/dz start, and phase 9 shifts dy.
            int dyOffset = Math.floorMod(phase / Math.max(1, horizontalStep * horizontalStep), verticalStep);
            // Fallback for blocks without a usable color: the active atmosphere color when
            // atmosphere tint is on, otherwise white.
            int fallbackColor = config.visualAtmosphereTint ? HeliumVisualAddons.getActiveAtmosphereColor(config, client) & 0xFFFFFF : 0xFFFFFF;
            for (int dx = -radius + dxOffset; dx <= radius; dx += horizontalStep) {
                int x = playerPos.getX() + dx;
                for (int dy = -height + dyOffset; dy <= height; dy += verticalStep) {
                    int y = playerPos.getY() + dy;
                    for (int dz = -radius + dzOffset; dz <= radius; dz += horizontalStep) {
                        int z = playerPos.getZ() + dz;
                        pos.set(x, y, z);
                        BlockState state = client.level.getBlockState((BlockPos)pos);
                        int blockLight = client.level.getBrightness(LightLayer.BLOCK, pos);
                        // A cell counts only if it has block light and the block itself emits
                        // light, so lit air next to a torch is ignored.
                        if (blockLight <= 0) continue;
                        int luminance = state.getLightEmission();
                        if (luminance <= 0) continue;
                        float distSq = (float)client.player.distanceToSqr((double)x + 0.5, (double)y + 0.5, (double)z + 0.5);
                        if (distSq > maxDistanceSq) continue;
                        // The color comes from the first usable source: the block's tint source at
                        // index 0 (-1 meaning no tint), then its map color, then its block's
                        // default map color, then the fallback.
                        BlockTintSource tintSource = client.getBlockColors().getTintSource(state, 0);
                        int color = tintSource != null ? tintSource.colorInWorld(state, client.level, (BlockPos)pos) : -1;
                        if (color == -1) {
                            MapColor mapColor = state.getMapColor(client.level, pos);
                            if (mapColor != null && mapColor != MapColor.NONE) {
                                color = mapColor.col;
                            } else {
                                MapColor defaultMapColor = state.getBlock().defaultMapColor();
                                if (defaultMapColor != null && defaultMapColor != MapColor.NONE) {
                                    color = defaultMapColor.col;
                                } else {
                                    color = fallbackColor;
                                }
                            }
                        }
                        float distanceFactor = 1.0f - distSq / maxDistanceSq;
                        float emissionFactor = Mth.clamp((float)luminance / 15.0f, 0.0f, 1.0f);
                        // The weight combines the light level, nearness (a 0.25 floor at the edge)
                        // and emission (a 0.45 floor). A level-15 block emitting 15 at the
                        // player's cell weighs 1.0, and the same block at the edge weighs 0.25.
                        float weight = (float)blockLight / 15.0f * (0.25f + 0.75f * distanceFactor) * (0.45f + 0.55f * emissionFactor);
                        if (!(weight <= 0.0f)) {
                            red += (double)((color >>> 16 & 0xFF) / 255.0f * weight);
                            green += (double)((color >>> 8 & 0xFF) / 255.0f * weight);
                            blue += (double)((color & 0xFF) / 255.0f * weight);
                            weightSum += (double)weight;
                            ++emissiveCount;
                        }
                    }
                }
            }
            // The target color is the weighted mean. Strength is the mean weight divided by 0.45
            // and clamped, so a mean weight of 0.3 gives 0.67 and any mean of 0.45 or more gives
            // full strength.
            if (weightSum > 0.0 && emissiveCount > 0) {
                dynamicLightTargetRed = (float)(red / weightSum);
                dynamicLightTargetGreen = (float)(green / weightSum);
                dynamicLightTargetBlue = (float)(blue / weightSum);
                dynamicLightTargetStrength = Mth.clamp((float)(weightSum / (double)((float)emissiveCount * 0.45f)), 0.0f, 1.0f);
            } else {
                dynamicLightTargetRed = 1.0f;
                dynamicLightTargetGreen = 1.0f;
                dynamicLightTargetBlue = 1.0f;
                dynamicLightTargetStrength = 0.0f;
            }
            // The sample tick and cell are recorded for the next tick's interval and moved-cell
            // checks.
            dynamicLightLastSampleTick = worldTime;
            dynamicLightLastSampleX = playerPos.getX();
            dynamicLightLastSampleY = playerPos.getY();
            dynamicLightLastSampleZ = playerPos.getZ();
        }
        // Easing runs every tick, even without a new sample, so the color keeps gliding toward the
        // last target; higher FPS uses a larger step, 0.22 at 160+ FPS versus 0.1 below 80.
        float smoothing = fps >= 160 ? 0.22f : (fps >= 110 ? 0.16f : (fps >= 80 ? 0.12f : 0.1f));
        DYNAMIC_LIGHT_COLOR.set(Mth.lerp(smoothing, DYNAMIC_LIGHT_COLOR.x, dynamicLightTargetRed), Mth.lerp(smoothing, DYNAMIC_LIGHT_COLOR.y, dynamicLightTargetGreen), Mth.lerp(smoothing, DYNAMIC_LIGHT_COLOR.z, dynamicLightTargetBlue));
        dynamicLightStrength = Mth.lerp(smoothing, dynamicLightStrength, dynamicLightTargetStrength);
    }

    /**
     * Converts game ticks plus the partial tick into seconds at 20 ticks per second, so the shake
     * moves smoothly between ticks; without a tick counter it moves only once per tick.
     */
    private static float getTimeSeconds(Minecraft client, DeltaTracker tickCounter) {
        float tickDelta = tickCounter != null ? tickCounter.getGameTimeDeltaPartialTick(false) : 0.0f;
        return ((float)client.level.getGameTime() + tickDelta) / 20.0f;
    }
}
