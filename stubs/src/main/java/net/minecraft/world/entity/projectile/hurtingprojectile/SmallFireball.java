// Stand-in for Minecraft's SmallFireball: only what the mod names. A blaze's fireball.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.projectile.Projectile;

public class SmallFireball extends Projectile {
}
