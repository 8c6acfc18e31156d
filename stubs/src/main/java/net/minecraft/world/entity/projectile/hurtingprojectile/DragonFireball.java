// Stand-in for Minecraft's DragonFireball: only what the mod names. The ender dragon's fireball.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.projectile.Projectile;

public class DragonFireball extends Projectile {
}
