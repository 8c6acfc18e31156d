/*
 * Adjusts block-state behaviour on the client in two ways. The first hook returns full shade
 * brightness 1.0, the value vanilla uses for ambient-occlusion shading, when HeliumRenderMode asks
 * to remove geometry shading and GUI lighting is not being preserved. The second hook gives chosen
 * plant blocks the INVISIBLE render shape, under a master hideFoliage switch plus one toggle per
 * category. Blocks are sorted into categories by the path of their registry id, and leaves are
 * excluded before any name is checked.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.norteto.helium.client.HeliumRenderContext;
import org.norteto.helium.client.HeliumRenderMode;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockBehaviour.BlockStateBase.class)
public abstract class AbstractBlockStateMixin {
    @Inject(method = "getShadeBrightness", at = @At("HEAD"), cancellable = true)
    private void helium$disableAmbientOcclusion(BlockGetter world, BlockPos pos, CallbackInfoReturnable<Float> cir) {
        if (HeliumRenderMode.shouldRemoveGeometryShading() && !HeliumRenderContext.shouldPreserveGuiLighting()) {
            cir.setReturnValue(1.0f);
        }
    }

    @Inject(method = "getRenderShape", at = @At("HEAD"), cancellable = true)
    private void helium$hideFoliage(CallbackInfoReturnable<RenderShape> cir) {
        HeliumConfig config = HeliumConfigManager.get();
        // The per-category flags only matter once this master switch is on. Config is fetched
        // again on every call.
        if (!config.hideFoliage) return;
        // The double cast is needed because the mixin class is not a BlockState at compile time,
        // but at runtime this object is the block state being queried.
        BlockState state = (BlockState) (Object) this;
        if (helium$isHiddenFoliage(state, config)) {
            cir.setReturnValue(RenderShape.INVISIBLE);
        }
    }

    @Unique
    private static boolean helium$isHiddenFoliage(BlockState state, HeliumConfig config) {
        // Checking the leaves tag first means no name rule can ever hide a leaves block.
        if (state == null || state.is(BlockTags.LEAVES)) {
            return false;
        }

        // Only the path is compared and the namespace is ignored, so any namespace with a matching
        // name is treated the same.
        String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        // Categories are tried in order, and the first enabled category that matches hides the
        // block.
        if (config.hideFoliageGrass && helium$isGrassLike(path)) return true;
        if (config.hideFoliageFlowers && helium$isFlowerLike(path)) return true;
        if (config.hideFoliageVines && helium$isVineLike(path)) return true;
        return config.hideFoliageGroundClutter && helium$isGroundClutter(path);
    }

    @Unique
    private static boolean helium$isGrassLike(String path) {
        // The suffix rules extend the fixed names, so a path such as short_dry_grass also counts
        // as grass.
        return path.equals("grass")
                || path.equals("short_grass")
                || path.equals("tall_grass")
                || path.equals("fern")
                || path.equals("large_fern")
                || path.endsWith("_grass")
                || path.endsWith("_fern");
    }

    @Unique
    private static boolean helium$isFlowerLike(String path) {
        return path.equals("wildflowers")
                || path.equals("pink_petals")
                || path.equals("cactus_flower")
                || path.endsWith("_flower")
                || path.endsWith("_flowers");
    }

    @Unique
    private static boolean helium$isVineLike(String path) {
        return path.equals("nether_sprouts")
                || path.equals("hanging_roots")
                || (path.endsWith("_roots") && !path.endsWith("mangrove_roots"))
                || path.endsWith("_vine")
                || path.endsWith("_vines");
    }

    @Unique
    private static boolean helium$isGroundClutter(String path) {
        // Besides the fixed names, the suffixes catch whole families, for example oak_sapling or
        // pale_moss_carpet.
        return path.equals("dead_bush")
                || path.equals("lily_pad")
                || path.equals("leaf_litter")
                || path.endsWith("_sapling")
                || path.endsWith("_moss_carpet")
                || path.endsWith("_kelp")
                || path.endsWith("_seagrass");
    }
}
