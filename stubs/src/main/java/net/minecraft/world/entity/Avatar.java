// Stand-in for Minecraft's Avatar: only what the mod names. A player-shaped living entity.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Avatar extends LivingEntity {
    protected Avatar(Level level, float width, float height, float eyeHeight) {
        super(level, width, height, eyeHeight);
    }
}
