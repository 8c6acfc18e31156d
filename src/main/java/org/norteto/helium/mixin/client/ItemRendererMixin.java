package org.norteto.helium.mixin.client;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_918;

import org.norteto.helium.client.HeliumFeatureRouter;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_918.class)
public abstract class ItemRendererMixin {
    /**
     * When glint is disabled, returns an empty list before the original body runs; otherwise the
     * original runs unchanged.
     */
    @Inject(method = "method_72988", at = @At("HEAD"), cancellable = true)
    private static void helium$disableGlint(class_1921 layer, boolean direct, boolean solid, CallbackInfoReturnable<List<class_1921>> cir) {
        if (HeliumFeatureRouter.getSnapshot().disableItemGlint()) {
            cir.setReturnValue(List.of());
        }
    }
}
