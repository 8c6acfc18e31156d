// Stand-in for Minecraft's Animal: only what the mod calls (it tells animals apart).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Animal extends LivingEntity {
    protected Animal(Level level, float width, float height) {
        super(level, width, height, height * 0.85F);
    }
}
