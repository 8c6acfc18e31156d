// Stand-in for Minecraft's ItemUseAnimation: only what the mod names. How an item in use is held.
package net.minecraft.world.item;

public enum ItemUseAnimation {
    NONE,
    EAT,
    DRINK,
    BLOCK,
    BOW,
    SPEAR,
    CROSSBOW
}
