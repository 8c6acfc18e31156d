/*
 * Adjusts the targeted BlockRenderInfo by reading its shadowed blockState field at the moment each
 * hook runs. While shading removal is on or the block is a better-leaves state, effectiveAo is
 * forced to false. For better-leaves states, shouldDrawSide is forced to true for every side.
 * require = 0 lets either hook be skipped where its method is absent.
 */
package org.norteto.helium.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3481;
import net.minecraft.class_7923;

import org.norteto.helium.client.HeliumGrasstopDiagnostics;
import org.norteto.helium.client.HeliumRenderMode;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(targets = "net/fabricmc/fabric/impl/client/indigo/renderer/render/BlockRenderInfo")
public abstract class IndigoBlockRenderInfoMixin {
	@Shadow
	public class_2680 blockState;

	/**
	 * When the override applies, the aoMode argument is ignored, and each bypass is recorded in
	 * HeliumGrasstopDiagnostics.
	 */
	@Inject(method = "effectiveAo", at = @At("HEAD"), cancellable = true, require = 0)
	private void helium$disableGrassTopIndigoAo(TriState aoMode, CallbackInfoReturnable<Boolean> cir) {
		if (HeliumRenderMode.shouldRemoveGeometryShading() || helium$isBetterLeavesState()) {
			HeliumGrasstopDiagnostics.recordIndigoAoBypass();
			cir.setReturnValue(false);
		}
	}

	/**
	 * Returning true means no side of a leaf block is skipped, matching the cull value false that
	 * BlockModelRendererMixin passes for leaf states.
	 */
	@Inject(method = "shouldDrawSide", at = @At("HEAD"), cancellable = true, require = 0)
	private void helium$drawBetterLeavesInteriorSides(class_2350 side, CallbackInfoReturnable<Boolean> cir) {
		if (helium$isBetterLeavesState()) {
			cir.setReturnValue(true);
		}
	}

	/**
	 * Uses the same rule as BlockModelRendererMixin.helium$isBetterLeavesState, applied to
	 * blockState. A null blockState is never treated as a leaf state.
	 */
	private boolean helium$isBetterLeavesState() {
		return blockState != null
			&& (blockState.method_26164(class_3481.field_15503)
				|| class_7923.field_41175.method_10221(blockState.method_26204()).method_12832().endsWith("_leaves"))
			&& HeliumConfigManager.get().betterLeaves;
	}
}
