/*
 * Intercepts biome tint averaging before vanilla runs. When betterLeaves is on, the foliage tint
 * becomes a boosted version of either the configured grass colour or a fixed green. When
 * visualGlobalGrassColor is on, the grass tint becomes the configured colour, made opaque. Any
 * other resolver, or a disabled setting, falls through to vanilla.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ColorResolver;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BiomeColors.class)
public abstract class BiomeColorsMixin {
    @Shadow
    @Final
    private static ColorResolver GRASS_COLOR_RESOLVER;

    @Shadow
    @Final
    private static ColorResolver FOLIAGE_COLOR_RESOLVER;

    @Inject(method = "getAverageColor", at = @At("HEAD"), cancellable = true)
    private static void helium$overrideSharedGrassResolver(
            BlockAndTintGetter world,
            BlockPos pos,
            ColorResolver resolver,
            CallbackInfoReturnable<Integer> cir
    ) {
        HeliumConfig config = HeliumConfigManager.get();

        // Foliage is checked first and only needs betterLeaves. visualGlobalGrassColor here just
        // picks which base colour gets boosted.
        if (resolver == FOLIAGE_COLOR_RESOLVER && config.betterLeaves) {
            cir.setReturnValue(enhanceFoliageColor(config.visualGlobalGrassColor
                    ? config.getVisualGrassColor()
                    : 0xFF5ECF5A));
            return;
        }

        // Resolvers are matched by identity against the shadowed static instances.
        if (resolver != GRASS_COLOR_RESOLVER) {
            return;
        }

        if (!config.visualGlobalGrassColor) {
            return;
        }

        // & binds tighter than |, so the configured RGB is kept and alpha is forced to 0xFF.
        cir.setReturnValue(config.getVisualGrassColor() & 0x00FFFFFF | 0xFF000000);
    }

    /**
     * Each channel is scaled and offset, and the casts truncate. For example, channels 100, 100,
     * 100 become 94, 146, 80. The input alpha is dropped and the result is opaque.
     */
    private static int enhanceFoliageColor(int color) {
        int red = color >> 16 & 0xFF;
        int green = color >> 8 & 0xFF;
        int blue = color & 0xFF;

        red = Math.min(255, (int) (red * 0.78F) + 16);
        green = Math.min(255, (int) (green * 1.22F) + 24);
        blue = Math.min(255, (int) (blue * 0.72F) + 8);

        return 0xFF000000 | red << 16 | green << 8 | blue;
    }
}
