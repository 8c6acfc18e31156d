// Stand-in for Minecraft's ArmorStand: only what the mod calls (it tells armor stands apart).
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    public ArmorStand(Level level) {
        super(level, 0.5F, 1.975F, 1.7775F);
    }
}
