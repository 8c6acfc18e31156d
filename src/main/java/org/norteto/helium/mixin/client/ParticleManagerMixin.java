/*
 * Throttles client particle spawning using the current HeliumFeatureRouter snapshot. A particle is
 * dropped when the live total has reached the cap, when all particles are disabled, when a 1-in-N
 * spawn gate blocks it, or when the snapshot decides to drop it. createParticle sets a flag
 * between its HEAD and RETURN hooks so that the add call made during an accepted creation is not
 * checked a second time. The particle total is cached: it is recounted at the start of each tick
 * and recounted again when it is stale or close to the cap.
 */
package org.norteto.helium.mixin.client;

import java.util.Map;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleGroup;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;

import org.norteto.helium.client.HeliumFeatureRouter;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ParticleEngine.class)
public abstract class ParticleManagerMixin {

    /**
     * Summing the sizes of these groups gives the live particle count.
     */
    @Shadow
    private Map<ParticleRenderType, ParticleGroup<?>> particles;

    /**
     * Shared by every gated path (createParticle and direct add), so the 1-in-N pattern runs
     * across both kinds of call.
     */
    @Unique
    private int helium$spawnGateCounter = 0;
    /**
     * -1 means no count has been taken yet, which forces a recount on the next cap check.
     */
    @Unique
    private int helium$cachedParticleTotal = -1;
    /**
     * Number of cap checks made since the last recount.
     */
    @Unique
    private int helium$cachedTotalAge = 0;
    /**
     * True only while an accepted createParticle call is running.
     */
    @Unique
    private boolean helium$creatingParticle = false;

    @Inject(method = "createParticle(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)Lnet/minecraft/client/particle/Particle;",
            at = @At("HEAD"),
            cancellable = true)
    private void helium$throttleParticles(ParticleOptions parameters, double x, double y, double z,
                                          double velocityX, double velocityY, double velocityZ,
                                          CallbackInfoReturnable<Particle> cir) {
        if (parameters == null) {
            return;
        }

        // Returning null cancels the creation. The particle type's override-limiter flag is passed
        // as alwaysSpawn, so those types bypass the spawn gate.
        if (helium$overParticleCap() || helium$shouldDropParticle(parameters.getType().getOverrideLimiter())) {
            cir.setReturnValue(null);
        } else {
            helium$creatingParticle = true;
        }
    }

    @Inject(method = "createParticle(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)Lnet/minecraft/client/particle/Particle;",
            at = @At("RETURN"))
    private void helium$endCreateParticle(ParticleOptions parameters, double x, double y, double z,
                                          double velocityX, double velocityY, double velocityZ,
                                          CallbackInfoReturnable<Particle> cir) {
        helium$creatingParticle = false;
    }

    @Inject(method = "add(Lnet/minecraft/client/particle/Particle;)V",
            at = @At("HEAD"),
            cancellable = true)
    private void helium$throttleParticles(Particle particle, CallbackInfo ci) {
        // An add that happens inside an accepted createParticle has already passed both checks.
        if (helium$creatingParticle) {
            return;
        }
        // A direct add counts as a normal particle and goes through the spawn gate.
        if (helium$overParticleCap() || helium$shouldDropParticle(false)) {
            ci.cancel();
        }
    }

    @Inject(method = "createTrackingEmitter(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/core/particles/ParticleOptions;)V",
            at = @At("HEAD"),
            cancellable = true)
    private void helium$disableEmitter(Entity entity, ParticleOptions effect, CallbackInfo ci) {
        // Emitters are passed as always-spawn, so only the cap, the disable-all switch and the
        // snapshot's decision apply to them.
        if (helium$overParticleCap() || helium$shouldDropParticle(true)) {
            ci.cancel();
        }
    }

    @Inject(method = "createTrackingEmitter(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/core/particles/ParticleOptions;I)V",
            at = @At("HEAD"),
            cancellable = true)
    private void helium$disableEmitter(Entity entity, ParticleOptions effect, int maxAge, CallbackInfo ci) {
        // Same rule for the overload that takes a maximum age.
        if (helium$overParticleCap() || helium$shouldDropParticle(true)) {
            ci.cancel();
        }
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void helium$refreshParticleCache(CallbackInfo ci) {
        // Starting each tick from a fresh count limits how far the cached total can drift.
        helium$cachedParticleTotal = helium$countParticles();
        helium$cachedTotalAge = 0;
    }

    private boolean helium$shouldDropParticle(boolean alwaysSpawn) {
        HeliumFeatureRouter.Snapshot snapshot = HeliumFeatureRouter.getSnapshot();
        if (!snapshot.particleControlActive()) {
            return false;
        }
        if (snapshot.disableAllParticles()) {
            return true;
        }

        // The gate lets one in every `divider` eligible calls through. With divider 3 the counter
        // runs 1, 2, 0, so only every third call reaches the snapshot's decision. A divider of 0
        // or 1 turns the gate off.
        int divider = snapshot.particleTickDivider();
        if (divider > 1 && !alwaysSpawn) {
            helium$spawnGateCounter++;
            if (helium$spawnGateCounter >= divider) {
                helium$spawnGateCounter = 0;
            }
            if (helium$spawnGateCounter != 0) {
                return true;
            }
        }

        // The final say on a particle that passed the gate belongs to the snapshot.
        return snapshot.shouldDropParticle(alwaysSpawn);
    }

    @Unique
    private boolean helium$overParticleCap() {
        if (particles == null) {
            return false;
        }

        // Integer.MAX_VALUE means no cap, and in that case counting is skipped entirely.
        int cap = HeliumFeatureRouter.getSnapshot().particleCap();
        if (cap == Integer.MAX_VALUE) {
            return false;
        }

        helium$cachedTotalAge++;
        // A recount happens when no count exists yet, after more than 32 checks, or when the
        // cached total is within 32 of the cap. With cap 4000 and a cached 3970, every check
        // recounts, so the count is exact near the limit.
        if (helium$cachedParticleTotal < 0
                || helium$cachedTotalAge > 32
                || helium$cachedParticleTotal >= cap - 32) {
            helium$cachedParticleTotal = helium$countParticles();
            helium$cachedTotalAge = 0;
        }

        // Between recounts, accepted spawns do not raise the cached total, so far from the cap the
        // value can lag behind the real count.
        return helium$cachedParticleTotal >= cap;
    }

    @Unique
    private int helium$countParticles() {
        if (particles == null || particles.isEmpty()) {
            return 0;
        }

        int total = 0;
        for (ParticleGroup<?> renderer : particles.values()) {
            total += renderer.size();
        }
        return total;
    }
}
