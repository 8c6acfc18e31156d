// Stand-in for Minecraft's Projectile: only what the mod calls. An entity shot by another, its
// owner (none for the stand-in's projectiles, which nothing shoots).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;

public abstract class Projectile extends Entity {
    private Entity owner;

    public Entity getOwner() {
        return owner;
    }
}
