// Stand-in for Minecraft's EquipmentSlot: only what the mod calls. The hands and the worn slots.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND,
    OFFHAND,
    FEET,
    LEGS,
    CHEST,
    HEAD,
    BODY,
    SADDLE;

    /** The four slots a humanoid wears armour in. */
    public boolean isArmor() {
        return this == FEET || this == LEGS || this == CHEST || this == HEAD;
    }
}
