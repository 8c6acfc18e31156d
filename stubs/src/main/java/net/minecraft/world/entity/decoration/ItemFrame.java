// Stand-in for Minecraft's ItemFrame: only what the mod calls (it tells item frames apart).
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ItemFrame extends Entity {
    public ItemFrame(Level level) {
        super(level, 0.5F, 0.5F, 0.0F);
    }
}
