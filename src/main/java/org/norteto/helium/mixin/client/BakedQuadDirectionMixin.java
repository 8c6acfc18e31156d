/*
 * While HeliumRenderMode flattens geometry lighting and HeliumRenderContext is not preserving GUI
 * lighting, every call to class_777.comp_3723 returns class_2350.field_11036 before its own body
 * runs. Otherwise the original value is returned.
 */
package org.norteto.helium.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2350;
import net.minecraft.class_777;

import org.norteto.helium.client.HeliumRenderContext;
import org.norteto.helium.client.HeliumRenderMode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_777.class)
public abstract class BakedQuadDirectionMixin {
    @Inject(method = "comp_3723", at = @At("HEAD"), cancellable = true)
    private void helium$flattenDirectionForGrassTop(CallbackInfoReturnable<class_2350> cir) {
        // Both checks are read again on each call, so switching either mode changes the very next
        // comp_3723 result.
        if (HeliumRenderMode.shouldFlattenGeometryLighting() && !HeliumRenderContext.shouldPreserveGuiLighting()) {
            cir.setReturnValue(class_2350.field_11036);
        }
    }
}
