/*
 * Can turn a false result of class_1007.method_74935 into true for the local player when the
 * showOwnNameplate option is on.
 */
package org.norteto.helium.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1007;
import net.minecraft.class_11890;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.norteto.helium.client.config.HeliumConfigManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_1007.class)
public abstract class PlayerEntityRendererMixin {
    @Inject(method = "method_74935", at = @At("RETURN"), cancellable = true)
    private void helium$showOwnNameplate(class_11890 entity, double squaredDistanceToCamera, CallbackInfoReturnable<Boolean> cir) {
        // A result that is already true, or a disabled option, passes through untouched.
        if (cir.getReturnValueZ() || !HeliumConfigManager.get().showOwnNameplate) {
            return;
        }

        class_310 client = class_310.method_1551();
        // A null client, a null field_1690, or a true method_31034 result on
        // field_1690.method_31044() keeps the original false.
        if (client == null || client.field_1690 == null || client.field_1690.method_31044().method_31034()) {
            return;
        }

        // Casting through Object lets the instanceof pattern compile against the declared
        // class_11890. The result becomes true only for a class_746 whose method_7340 returns
        // true.
        if ((Object) entity instanceof class_746 localPlayer && localPlayer.method_7340()) {
            cir.setReturnValue(true);
        }
    }
}
