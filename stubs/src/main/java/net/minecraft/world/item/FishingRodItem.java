// Stand-in for Minecraft's FishingRodItem: only what the mod names.
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }
}
