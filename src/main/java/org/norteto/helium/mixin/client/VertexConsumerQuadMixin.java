/*
 * Adjusts per-vertex shading and light values before method_22920 uses them, by overwriting the
 * caller's arrays in place at HEAD. A HeliumRenderContext check leaves GUI lighting untouched.
 * Otherwise two independent HeliumRenderMode flags decide whether brightnesses become 1.0 and
 * lights become 15728880.
 */
package org.norteto.helium.mixin.client;

import java.util.Arrays;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_777;

import org.norteto.helium.client.HeliumRenderContext;
import org.norteto.helium.client.HeliumRenderMode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_4588.class)
public interface VertexConsumerQuadMixin {

    @Inject(
            method = "method_22920",
            at = @At("HEAD")
    )
    private void helium$forceGrassTopQuadLighting(class_4587.class_4665 entry,
                                                  class_777 quad,
                                                  float[] brightnesses,
                                                  float red,
                                                  float green,
                                                  float blue,
                                                  float alpha,
                                                  int[] lights,
                                                  int overlay,
                                                  CallbackInfo ci) {
        // Returning early keeps both arrays as passed whenever GUI lighting is preserved, even if
        // either flag is on.
        if (HeliumRenderContext.shouldPreserveGuiLighting()) {
            return;
        }

        // The arrays are changed in place, so the original method and the caller see the new
        // values. A null array is skipped, which avoids a NullPointerException from Arrays.fill.
        if (HeliumRenderMode.shouldRemoveGeometryShading() && brightnesses != null) {
            Arrays.fill(brightnesses, 1.0F);
        }

        if (HeliumRenderMode.shouldFlattenGeometryLighting() && lights != null) {
            Arrays.fill(lights, 15728880);
        }
    }
}
