// Stand-in for Minecraft's Attributes: only the attributes the mod (or the stand-in's attack
// strength) reads, with their vanilla defaults.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> ATTACK_DAMAGE = new Holder.Reference<>(new Attribute(2.0D));
    public static final Holder<Attribute> ATTACK_SPEED = new Holder.Reference<>(new Attribute(4.0D));

    private Attributes() {
    }
}
