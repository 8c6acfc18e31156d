/*
 * Hooks two block-state queries. While geometry shading removal is on, every state reports a shade
 * brightness of 1.0. While foliage hiding is on, matching states report an invisible render shape,
 * so their models are not drawn. A state is hidden by testing its block's registry path against
 * four name families (grass, flowers, vines and ground clutter), each gated by its own config
 * flag. Leaf-tagged states are never hidden by this code.
 */
package org.norteto.helium.mixincurrent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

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
    /**
     * Cancelling at the head with 1.0 means no ambient-occlusion darkening factor is applied. With
     * the switch off, the vanilla computation runs unchanged.
     */
    @Inject(
        method = "getShadeBrightness",
        at = @At("HEAD"),
        cancellable = true
    )
    private void helium$disableAmbientOcclusion(
        BlockGetter world,
        BlockPos pos,
        CallbackInfoReturnable<Float> cir
    ) {
        if (HeliumRenderMode.shouldRemoveGeometryShading()) {
            cir.setReturnValue(1.0F);
        }
    }

    @Inject(
        method = "getRenderShape",
        at = @At("HEAD"),
        cancellable = true
    )
    private void helium$hideFoliage(CallbackInfoReturnable<RenderShape> cir) {
        // The master hideFoliage flag is checked first, so the registry lookup below is skipped
        // entirely when the feature is off.
        HeliumConfig config = HeliumConfigManager.get();
        if (!config.hideFoliage) {
            return;
        }

        // The double cast through Object is needed because the mixin class is not a BlockState at
        // compile time, while at runtime this code runs inside the target instance.
        BlockState state = (BlockState) (Object) this;
        if (helium$isHiddenFoliage(state, config)) {
            cir.setReturnValue(RenderShape.INVISIBLE);
        }
    }

    @Unique
    private static boolean helium$isHiddenFoliage(BlockState state, HeliumConfig config) {
        // The leaf tag is tested before any name test, so a leaf block stays visible even if its
        // path would match one of the suffixes below.
        if (state == null || state.is(BlockTags.LEAVES)) {
            return false;
        }

        // Only the path of the registry key is compared, so the namespace is ignored and a modded
        // "tall_grass" matches just like the vanilla block.
        String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();

        // Categories are tried in order, and the first enabled match returns true; a path such as
        // "twisting_vines" is hidden only when the vines flag is on.
        if (config.hideFoliageGrass && helium$isGrassLike(path)) {
            return true;
        }
        if (config.hideFoliageFlowers && helium$isFlowerLike(path)) {
            return true;
        }
        if (config.hideFoliageVines && helium$isVineLike(path)) {
            return true;
        }
        return config.hideFoliageGroundClutter && helium$isGroundClutter(path);
    }

    /**
     * The suffix tests need the underscore, so "grass_block" and "seagrass" do not match here and
     * terrain grass blocks keep drawing.
     */
    @Unique
    private static boolean helium$isGrassLike(String path) {
        return path.equals("grass")
            || path.equals("short_grass")
            || path.equals("tall_grass")
            || path.equals("fern")
            || path.equals("large_fern")
            || path.endsWith("_grass")
            || path.endsWith("_fern");
    }

    /**
     * Plain-named flowers such as "poppy" match none of these tests and stay drawn.
     */
    @Unique
    private static boolean helium$isFlowerLike(String path) {
        return path.equals("pink_petals")
            || path.equals("wildflowers")
            || path.equals("cactus_flower")
            || path.endsWith("_flower")
            || path.endsWith("_flowers");
    }

    @Unique
    private static boolean helium$isVineLike(String path) {
        // Suffix matches catch whole families, for example "weeping_vines" and "crimson_roots".
        // Mangrove roots are terrain blocks, not foliage, and stay drawn.
        return path.endsWith("_vine")
            || path.endsWith("_vines")
            || (path.endsWith("_roots") && !path.endsWith("mangrove_roots"))
            || path.equals("hanging_roots")
            || path.equals("nether_sprouts");
    }

    /**
     * "tall_seagrass" matches the "_seagrass" suffix, but plain "seagrass" does not, because it
     * has no leading underscore.
     */
    @Unique
    private static boolean helium$isGroundClutter(String path) {
        return path.equals("dead_bush")
            || path.equals("lily_pad")
            || path.equals("leaf_litter")
            || path.endsWith("_sapling")
            || path.endsWith("_moss_carpet")
            || path.endsWith("_kelp")
            || path.endsWith("_seagrass");
    }
}
