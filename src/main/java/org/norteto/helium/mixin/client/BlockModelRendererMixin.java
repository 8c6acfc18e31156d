/*
 * Alters class_778's block drawing in two modes read from HeliumRenderMode and
 * HeliumConfigManager. Shading removal forces shade factors to 1.0 and, when geometry lighting is
 * also flattened, forces light values to HELIUM$FULL_BRIGHT_LIGHT. Better leaves moves and scales
 * leaf blocks and draws four offset copies of them. The HEAD hook on method_3374 applies the leaf
 * transform to matrices, then in either mode draws through the shadowed method_3373 itself and
 * cancels the original. A per-thread flag records whether that transform is still applied, so the
 * matching method_22909 runs once.
 */
package org.norteto.helium.mixin.client;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10889;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3481;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_778;
import net.minecraft.class_7923;

import org.norteto.helium.client.HeliumBetterLeaves;
import org.norteto.helium.client.HeliumGrasstopDiagnostics;
import org.norteto.helium.client.HeliumRenderMode;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Environment(EnvType.CLIENT)
@Mixin(class_778.class)
public abstract class BlockModelRendererMixin {
	/**
	 * Packed light value written into every light slot of a quad when geometry lighting is
	 * flattened; see both full-bright helpers below.
	 */
	@Unique
	private static final int HELIUM$FULL_BRIGHT_LIGHT = 0x00F000F0;
	/**
	 * True on a thread from the moment helium$applyBetterLeavesTransform changes matrices until
	 * helium$popBetterLeavesTransform undoes it. Each thread keeps its own value, starting at
	 * false.
	 */
	@Unique
	private static final ThreadLocal<Boolean> helium$betterLeavesTransformed = ThreadLocal.withInitial(() -> false);

	/**
	 * While shading removal is on, the class_310.method_1588() call inside method_3374 reads as
	 * false; otherwise the real result is returned. require = 0 lets the mixin apply even where no
	 * such call is found.
	 */
	@Redirect(
		method = "method_3374",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/class_310;method_1588()Z"),
		require = 0
	)
	private boolean helium$forceFlatRenderPath() {
		if (HeliumRenderMode.shouldRemoveGeometryShading()) {
			return false;
		}
		return class_310.method_1588();
	}

	/**
	 * The target's own method_3373, called by the HEAD hook and by each shell draw to render the
	 * parts with the chosen matrices and cull value.
	 */
	@Shadow
	public abstract void method_3373(
		class_1920 world,
		List<class_10889> parts,
		class_2680 state,
		class_2338 pos,
		class_4587 matrices,
		class_4588 vertexConsumers,
		boolean cull,
		int overlay
	);

	@Inject(
		method = "method_3374",
		at = @At("HEAD"),
		cancellable = true
	)
	private void helium$forceFlatGeometryPass(
		class_1920 world,
		List<class_10889> parts,
		class_2680 state,
		class_2338 pos,
		class_4587 matrices,
		class_4588 vertexConsumers,
		boolean cull,
		int overlay,
		CallbackInfo ci
	) {
		// Called before the early return, so the per-thread flag is reset to false for every
		// non-leaf state instead of keeping a value from an earlier block.
		boolean betterLeavesTransform = helium$applyBetterLeavesTransform(state, pos, matrices);
		boolean betterLeaves = helium$isBetterLeavesState(state);
		boolean removeGeometryShading = HeliumRenderMode.shouldRemoveGeometryShading();
		// With neither mode active, nothing is drawn here and the original method_3374 runs
		// unchanged.
		if (!removeGeometryShading && !betterLeaves) {
			return;
		}

		try {
			if (removeGeometryShading) {
				HeliumGrasstopDiagnostics.recordVanillaFlatPass();
			}
			// Leaf states are drawn with cull false, as every shell is; other states keep the
			// caller's cull value.
			method_3373(world, parts, state, pos, matrices, vertexConsumers, betterLeaves ? false : cull, overlay);
			if (betterLeaves) {
				helium$renderBetterLeavesShells(world, parts, state, pos, matrices, vertexConsumers, overlay);
			}
		} finally {
			// The pop sits in finally so the leaf transform is removed even if a draw throws,
			// leaving matrices as the caller passed it.
			if (betterLeavesTransform) {
				helium$popBetterLeavesTransform(matrices);
			}
		}

		// Cancelling skips method_3374's own body, so only the draws above happen for this block.
		ci.cancel();
	}

	@Inject(
		method = "method_3374",
		at = @At("RETURN")
	)
	private void helium$clearBetterLeavesTransform(
		class_1920 world,
		List<class_10889> parts,
		class_2680 state,
		class_2338 pos,
		class_4587 matrices,
		class_4588 vertexConsumers,
		boolean cull,
		int overlay,
		CallbackInfo ci
	) {
		// Pops only while the flag is still true, meaning a transform from the HEAD hook is still
		// applied on a path that did not cancel. The pop clears the flag, so it cannot run twice
		// for one transform.
		if (helium$betterLeavesTransformed.get()) {
			helium$popBetterLeavesTransform(matrices);
		}
	}

	/**
	 * Every method_24852 shade lookup in method_3370 returns 1.0 while shading removal is on, and
	 * each override is counted in HeliumGrasstopDiagnostics. Otherwise the lookup goes to world as
	 * before.
	 */
	@Redirect(
		method = "method_3370",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1920;method_24852(Lnet/minecraft/class_2350;Z)F")
	)
	private float helium$removeDirectionalFlatBrightness(class_1920 world, class_2350 direction, boolean shaded) {
		if (HeliumRenderMode.shouldRemoveGeometryShading()) {
			HeliumGrasstopDiagnostics.recordVanillaShadeOverride();
			return 1.0f;
		}
		return world.method_24852(direction, shaded);
	}

	/**
	 * In this signature the float[] is argument 2 and the int[] is argument 7, after four floats.
	 * The legacy variant below has three floats, which moves the int[] to 6. require = 0 on each
	 * hook lets a signature missing from the target simply not match.
	 */
	@ModifyArgs(
		method = "method_23073",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/class_4588;quad(Lnet/minecraft/class_4587$class_4665;Lnet/minecraft/class_777;[FFFFF[IIZ)V"
		),
		require = 0
	)
	private void helium$forceCurrentQuadFullBright(Args args) {
		helium$forceFullBrightQuadArgs(args, 2, 7);
	}

	@ModifyArgs(
		method = "method_23073",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/class_4588;method_22920(Lnet/minecraft/class_4587$class_4665;Lnet/minecraft/class_777;[FFFFF[II)V"
		),
		require = 0
	)
	private void helium$forceNoFlagQuadFullBright(Args args) {
		helium$forceFullBrightQuadArgs(args, 2, 7);
	}

	@ModifyArgs(
		method = "method_23073",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/class_4588;quad(Lnet/minecraft/class_4587$class_4665;Lnet/minecraft/class_777;[FFFF[IIZ)V"
		),
		require = 0
	)
	private void helium$forceLegacyQuadFullBright(Args args) {
		helium$forceFullBrightQuadArgs(args, 2, 6);
	}

	/**
	 * In (…, F, F, F, I, I) the three floats are arguments 2 to 4 and the first int is argument 5.
	 * In the next hook a fourth float pushes that int to 6. Both hooks are static and target
	 * method_23073 and method_3365.
	 */
	@ModifyArgs(
		method = {"method_23073", "method_3365"},
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/class_4588;quad(Lnet/minecraft/class_4587$class_4665;Lnet/minecraft/class_777;FFFII)V"
		),
		require = 0
	)
	private static void helium$forceLegacySingleQuadFullBright(Args args) {
		helium$forceSingleFullBrightQuadArgs(args, 2, 5);
	}

	@ModifyArgs(
		method = {"method_23073", "method_3365"},
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/class_4588;method_22919(Lnet/minecraft/class_4587$class_4665;Lnet/minecraft/class_777;FFFFII)V"
		),
		require = 0
	)
	private static void helium$forceCurrentSingleQuadFullBright(Args args) {
		helium$forceSingleFullBrightQuadArgs(args, 2, 6);
	}

	/**
	 * Does nothing unless shading removal is on. It overwrites entries of the arrays obtained from
	 * args rather than setting new arrays, and a null array is skipped.
	 */
	@Unique
	private static void helium$forceFullBrightQuadArgs(Args args, int brightnessIndex, int lightIndex) {
		if (!HeliumRenderMode.shouldRemoveGeometryShading()) {
			return;
		}

		float[] brightness = args.get(brightnessIndex);
		if (brightness != null) {
			for (int i = 0; i < brightness.length; i++) {
				brightness[i] = 1.0f;
			}
		}
		// Light values are replaced only when geometry lighting is also flattened, so shading
		// removal alone leaves the int array untouched.
		if (!HeliumRenderMode.shouldFlattenGeometryLighting()) {
			return;
		}
		int[] lights = args.get(lightIndex);
		if (lights != null) {
			for (int i = 0; i < lights.length; i++) {
				lights[i] = HELIUM$FULL_BRIGHT_LIGHT;
			}
		}
	}

	@Unique
	private static void helium$forceSingleFullBrightQuadArgs(Args args, int colorStartIndex, int lightIndex) {
		if (!HeliumRenderMode.shouldRemoveGeometryShading()) {
			return;
		}

		args.set(colorStartIndex, 1.0f);
		args.set(colorStartIndex + 1, 1.0f);
		args.set(colorStartIndex + 2, 1.0f);
		// A fourth float is set only when four floats come before the light. With indices (2, 6),
		// arguments 2 to 5 become 1.0. With (2, 5), only 2 to 4 change, and argument 5, the light,
		// is left for the step below.
		if (lightIndex - colorStartIndex == 4) {
			args.set(colorStartIndex + 3, 1.0f);
		}
		if (HeliumRenderMode.shouldFlattenGeometryLighting()) {
			args.set(lightIndex, HELIUM$FULL_BRIGHT_LIGHT);
		}
	}

	/**
	 * Returns whether it changed matrices and stores the same answer in the per-thread flag. A
	 * true result obliges the caller to call helium$popBetterLeavesTransform once.
	 */
	@Unique
	private static boolean helium$applyBetterLeavesTransform(class_2680 state, class_2338 pos, class_4587 matrices) {
		if (!helium$isBetterLeavesState(state)) {
			helium$betterLeavesTransformed.set(false);
			return false;
		}
		HeliumConfig config = HeliumConfigManager.get();
		float amount = HeliumBetterLeaves.effectivePuffAmount(config.betterLeavesPuffy, config.betterLeavesPuffAmount);
		float scale = HeliumBetterLeaves.puffScale(amount);
		float xOffset = 0.0f;
		float yOffset = 0.0f;
		float zOffset = 0.0f;
		// The wind offsets stay zero unless sway is enabled and both strength and speed are
		// positive. They come from HeliumBetterLeaves, using pos's method_10263, method_10264 and
		// method_10260 values and a time derived from speed.
		if (config.betterLeavesWindSway && config.betterLeavesWindStrength > 0.0f && config.betterLeavesWindSpeed > 0.0f) {
			double time = HeliumBetterLeaves.windTime(config.betterLeavesWindSpeed);
			xOffset = HeliumBetterLeaves.windOffsetX(pos.method_10263(), pos.method_10264(), pos.method_10260(), time, config.betterLeavesWindStrength);
			yOffset = HeliumBetterLeaves.windOffsetY(pos.method_10263(), pos.method_10264(), pos.method_10260(), time, config.betterLeavesWindStrength);
			zOffset = HeliumBetterLeaves.windOffsetZ(pos.method_10263(), pos.method_10264(), pos.method_10260(), time, config.betterLeavesWindStrength);
		}
		// When scale is within 0.0001 of 1 and every offset is smaller than 0.0001 in size,
		// matrices is not touched. For example, scale 1.00005 with wind off returns false.
		if (Math.abs(scale - 1.0f) < 0.0001f && Math.abs(xOffset) < 0.0001f && Math.abs(yOffset) < 0.0001f && Math.abs(zOffset) < 0.0001f) {
			helium$betterLeavesTransformed.set(false);
			return false;
		}
		matrices.method_22903();
		matrices.method_46416(xOffset, yOffset, zOffset);
		// With offsets but no scale change, only the method_46416 shift is applied.
		if (Math.abs(scale - 1.0f) >= 0.0001f) {
			matrices.method_22904(0.5, 0.5, 0.5);
			matrices.method_22905(scale, scale, scale);
			matrices.method_22904(-0.5, -0.5, -0.5);
		}
		helium$betterLeavesTransformed.set(true);
		return true;
	}

	@Unique
	private void helium$renderBetterLeavesShells(
		class_1920 world,
		List<class_10889> parts,
		class_2680 state,
		class_2338 pos,
		class_4587 matrices,
		class_4588 vertexConsumers,
		int overlay
	) {
		HeliumConfig config = HeliumConfigManager.get();
		float amount = HeliumBetterLeaves.effectivePuffAmount(config.betterLeavesPuffy, config.betterLeavesPuffAmount);
		// No shells are drawn when the effective puff amount is zero or negative.
		if (amount <= 0.0f) {
			return;
		}
		float shell = HeliumBetterLeaves.shellOffset(amount);
		float scale = HeliumBetterLeaves.shellScale(amount);
		// Four shells share one scale, at offsets (shell, 0, 0), (-shell, 0, 0), (0, 0.45*shell,
		// shell) and (0, -0.25*shell, -shell). With shell 0.1, the last two become (0, 0.045, 0.1)
		// and (0, -0.025, -0.1). They are drawn on top of the block's own leaf transform, which
		// the HEAD hook removes only after they return.
		helium$renderBetterLeavesShell(world, parts, state, pos, matrices, vertexConsumers, overlay, shell, 0.0f, 0.0f, scale);
		helium$renderBetterLeavesShell(world, parts, state, pos, matrices, vertexConsumers, overlay, -shell, 0.0f, 0.0f, scale);
		helium$renderBetterLeavesShell(world, parts, state, pos, matrices, vertexConsumers, overlay, 0.0f, shell * 0.45f, shell, scale);
		helium$renderBetterLeavesShell(world, parts, state, pos, matrices, vertexConsumers, overlay, 0.0f, -shell * 0.25f, -shell, scale);
	}

	@Unique
	private void helium$renderBetterLeavesShell(
		class_1920 world,
		List<class_10889> parts,
		class_2680 state,
		class_2338 pos,
		class_4587 matrices,
		class_4588 vertexConsumers,
		int overlay,
		float xOffset,
		float yOffset,
		float zOffset,
		float scale
	) {
		// Each shell brackets its changes between method_22903 and method_22909. The latter sits
		// in finally, so the pair completes even if method_3373 throws.
		matrices.method_22903();
		try {
			matrices.method_46416(xOffset, yOffset, zOffset);
			matrices.method_22904(0.5, 0.5, 0.5);
			matrices.method_22905(scale, scale, scale);
			matrices.method_22904(-0.5, -0.5, -0.5);
			method_3373(world, parts, state, pos, matrices, vertexConsumers, false, overlay);
		} finally {
			matrices.method_22909();
		}
	}

	/**
	 * Undoes one helium$applyBetterLeavesTransform with method_22909 and clears the per-thread
	 * flag.
	 */
	@Unique
	private static void helium$popBetterLeavesTransform(class_4587 matrices) {
		matrices.method_22909();
		helium$betterLeavesTransformed.set(false);
	}

	/**
	 * A state counts when it is non-null, when method_26164 accepts class_3481.field_15503 or its
	 * registry id path ends in "_leaves", and when the betterLeaves option is on. The config is
	 * read on each call.
	 */
	@Unique
	private static boolean helium$isBetterLeavesState(class_2680 state) {
		return state != null
			&& (state.method_26164(class_3481.field_15503)
				|| class_7923.field_41175.method_10221(state.method_26204()).method_12832().endsWith("_leaves"))
			&& HeliumConfigManager.get().betterLeaves;
	}
}
