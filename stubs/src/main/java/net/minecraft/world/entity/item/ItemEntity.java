// Stand-in for Minecraft's ItemEntity: only what the mod calls (it tells dropped items apart).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    public ItemEntity(Level level) {
        super(level, 0.25F, 0.25F, 0.2125F);
    }
}
