/*
 * Hooks onHit of the three fireball types and, on the client only, passes the hit location and a
 * per-type intensity to HeliumVisualAddons. Misses and a dragon fireball striking its own owner
 * produce nothing.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.hurtingprojectile.DragonFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.norteto.helium.client.HeliumVisualAddons;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Spawns client-side explosion effects when a fireball (large, small or dragon) hits something.
 */
@Mixin({LargeFireball.class, SmallFireball.class, DragonFireball.class})
public abstract class FireballCollisionMixin {

    @Inject(method = "onHit", at = @At("TAIL"))
    private void helium$spawnFireballExplosionFx(HitResult hit, CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        // Hits handled in a server world are ignored, so the effect is only spawned from the
        // client world.
        if (!self.level().isClientSide()) return;
        if (hit == null || hit.getType() == HitResult.Type.MISS) {
            return;
        }
        // a dragon fireball hitting its own owner produces no effect
        if (self instanceof DragonFireball && hit instanceof EntityHitResult er
                && self instanceof Projectile proj) {
            if (er.getEntity() == proj.getOwner()) {
                return;
            }
        }
        // Dragon fireballs are tested first, giving 1.35 for dragon, 1.0 for large, and 0.72 for
        // anything else, which among the three targeted classes means small fireballs.
        float intensity;
        if (self instanceof DragonFireball) {
            intensity = 1.35F;
        } else if (self instanceof LargeFireball) {
            intensity = 1.0F;
        } else {
            intensity = 0.72F;
        }
        HeliumVisualAddons.onFireballExplosion(self, hit.getLocation(), intensity);
    }
}
