/*
 * Replaces each method_24852 shade call inside shadeFlatQuad and normalShade with 1.0 while
 * HeliumRenderMode says geometry shading is removed, counting every bypass in
 * HeliumGrasstopDiagnostics. Otherwise the call goes to world unchanged.
 */
package org.norteto.helium.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1920;
import net.minecraft.class_2350;

import org.norteto.helium.client.HeliumGrasstopDiagnostics;
import org.norteto.helium.client.HeliumRenderMode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Environment(EnvType.CLIENT)
@Mixin(targets = "net/fabricmc/fabric/impl/client/indigo/renderer/render/AbstractTerrainRenderContext")
public abstract class IndigoTerrainRenderContextMixin {
	@Redirect(
		method = {"shadeFlatQuad", "normalShade"},
		at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1920;method_24852(Lnet/minecraft/class_2350;Z)F"),
		require = 0
	)
	private float helium$removeGrassTopIndigoFlatShade(class_1920 world, class_2350 direction, boolean shaded) {
		if (HeliumRenderMode.shouldRemoveGeometryShading()) {
			HeliumGrasstopDiagnostics.recordIndigoShadeBypass();
			return 1.0f;
		}
		return world.method_24852(direction, shaded);
	}
}
