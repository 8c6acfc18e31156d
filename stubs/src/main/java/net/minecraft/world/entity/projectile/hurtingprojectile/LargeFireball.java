// Stand-in for Minecraft's LargeFireball: only what the mod names. A ghast's fireball.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.projectile.Projectile;

public class LargeFireball extends Projectile {
}
