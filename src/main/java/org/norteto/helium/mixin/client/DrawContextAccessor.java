/*
 * Exposes class_332's field_59826 as a class_11246 through helium$getGuiRenderState, an accessor
 * whose body Mixin generates.
 */
package org.norteto.helium.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11246;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_332.class)
public interface DrawContextAccessor {
	@Accessor("field_59826")
	class_11246 helium$getGuiRenderState();
}
