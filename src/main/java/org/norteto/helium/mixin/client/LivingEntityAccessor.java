/*
 * Gives read access to LivingEntity's hurtTime field through a generated accessor method.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LivingEntity.class)
public interface LivingEntityAccessor {
    @Accessor("hurtTime")
    int helium$getHurtTime();
}
