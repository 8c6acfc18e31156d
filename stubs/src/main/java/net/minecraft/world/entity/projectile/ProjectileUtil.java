// Stand-in for Minecraft's ProjectileUtil: only what the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * The nearest entity in the area (other than the shooter, accepted by the filter) whose box,
     * grown by the margin, the segment from..to passes through; null when there is none.
     */
    public static EntityHitResult getEntityHitResult(Level level, Entity shooter, Vec3 from, Vec3 to, AABB area,
                                                     Predicate<Entity> filter, float margin) {
        Entity nearest = null;
        Vec3 nearestHit = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Entity entity : level.getEntities(shooter, area, filter)) {
            Optional<Vec3> hit = entity.getBoundingBox().inflate(margin, margin, margin).clip(from, to);
            if (hit.isPresent() && from.distanceToSqr(hit.get()) < nearestDistance) {
                nearest = entity;
                nearestHit = hit.get();
                nearestDistance = from.distanceToSqr(nearestHit);
            }
        }
        return nearest == null ? null : new EntityHitResult(nearest, nearestHit);
    }
}
