/*
 * Replaces the sky drawing in SkyRenderer with recoloured versions when the sky enhancer is on,
 * and cancels sky, sun/moon/star and End sky drawing when the feature router says so. The top-disc
 * hook derives top, bottom and glow colours from the incoming sky colour, stores them in instance
 * fields and sets a flag. The dark-disc and sunrise hooks draw with those stored colours only
 * while the flag is set, so they use whatever the most recent renderSkyDisc call computed. When
 * the flag is clear they fall through to the normal drawing. All colour math works on packed ARGB
 * ints.
 */
package org.norteto.helium.mixin.client;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.OptionalDouble;
import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SkyRenderer;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.level.MoonPhase;

import org.norteto.helium.client.HeliumFeatureRouter;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Matrix4fc;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SkyRenderer.class)
public abstract class SkyRenderingMixin {
	@Shadow
	@Final
	private GpuBuffer topSkyBuffer;

	@Shadow
	@Final
	private GpuBuffer bottomSkyBuffer;

	@Shadow
	@Final
	private GpuBuffer sunriseBuffer;

	@Unique
	private int helium$enhancedSkyTopColor = 0xFF0A1830;

	@Unique
	private int helium$enhancedSkyBottomColor = 0xFF01040B;

	@Unique
	private int helium$enhancedSkyGlowColor = 0x550C2143;

	/**
	 * True only after all three colour fields above were overwritten by the top-sky hook; the
	 * dark-disc and glow hooks check it before reading them.
	 */
	@Unique
	private boolean helium$hasEnhancedSkyColors;

	@Inject(method = "renderSkyDisc", at = @At("HEAD"), cancellable = true)
	private void helium$renderEnhancedTopSky(int color, CallbackInfo ci) {
		// Clearing the flag here, as well as cancelling, stops the later hooks from reusing
		// colours computed in an earlier frame.
		if (HeliumFeatureRouter.getSnapshot().disableSky()) {
			helium$hasEnhancedSkyColors = false;
			ci.cancel();
			return;
		}

		HeliumConfig config = HeliumConfigManager.get();
		float strength = helium$getSkyEnhancerStrength(config);
		// Strength zero leaves the normal sky disc to draw, and clearing the flag makes the
		// dark-disc and glow hooks defer to normal drawing too.
		if (strength <= 0.0f) {
			helium$hasEnhancedSkyColors = false;
			return;
		}

		// Order matters: the horizon colour is built from the enhanced top colour, and the bottom
		// and glow colours are both built from the horizon colour.
		int topColor = helium$applySkyEnhancer(color, strength);
		int horizonColor = helium$computeSkyHorizonColor(color, topColor, strength);

		helium$enhancedSkyTopColor = topColor;
		helium$enhancedSkyBottomColor = helium$computeSkyBottomColor(color, horizonColor, strength);
		helium$enhancedSkyGlowColor = helium$computeSkyGlowColor(color, horizonColor, strength);
		helium$hasEnhancedSkyColors = true;

		// Draws the top disc with the current model-view matrix and the enhanced colour, then
		// cancels so the normal disc is not drawn on top.
		helium$renderSkyDisc(topSkyBuffer, RenderSystem.getModelViewMatrix(), topColor, "Helium top sky");
		ci.cancel();
	}

	@Inject(method = "renderDarkDisc", at = @At("HEAD"), cancellable = true)
	private void helium$renderEnhancedSkyDark(CallbackInfo ci) {
		if (HeliumFeatureRouter.getSnapshot().disableSky()) {
			helium$hasEnhancedSkyColors = false;
			ci.cancel();
			return;
		}

		if (!helium$hasEnhancedSkyColors) {
			return;
		}

		Matrix4fStack modelViewStack = RenderSystem.getModelViewStack();
		modelViewStack.pushMatrix();
		try {
			// Shifts the bottom disc 12 units along y; the push/pop in try/finally keeps the
			// shared model-view stack balanced even if drawing throws.
			modelViewStack.translate(0.0f, 12.0f, 0.0f);
			helium$renderSkyDisc(bottomSkyBuffer, modelViewStack, helium$enhancedSkyBottomColor, "Helium bottom sky");
		} finally {
			modelViewStack.popMatrix();
		}

		ci.cancel();
	}

	@Inject(method = "renderSunriseAndSunset", at = @At("HEAD"), cancellable = true)
	private void helium$renderEnhancedSkyGlow(PoseStack matrices, float sunAngle, int color, CallbackInfo ci) {
		if (HeliumFeatureRouter.getSnapshot().disableSky()) {
			ci.cancel();
			return;
		}

		if (!helium$hasEnhancedSkyColors) {
			return;
		}

		// Blends the stored glow with the colour passed in for this sunrise/sunset, so the normal
		// sunset tint still shows through.
		int glowColor = helium$mergeSkyGlowColor(helium$enhancedSkyGlowColor, color);
		helium$renderSkyGlowFan(matrices, sunAngle, glowColor);
		ci.cancel();
	}

	@Inject(method = "renderSunMoonAndStars", at = @At("HEAD"), cancellable = true)
	private void helium$disableCelestialBodies(PoseStack matrices, float tickDelta, float moonSize, float sunSize, MoonPhase moonPhase, float moonAlpha, float sunAlpha, CallbackInfo ci) {
		// Cancels only when the router flag is set; otherwise the normal sun, moon and stars draw
		// unchanged.
		if (HeliumFeatureRouter.getSnapshot().disableCelestialBodies()) {
			ci.cancel();
		}
	}

	@Inject(method = "renderEndSky", at = @At("HEAD"), cancellable = true)
	private void helium$disableEndSky(CallbackInfo ci) {
		if (HeliumFeatureRouter.getSnapshot().disableEndSky()) {
			ci.cancel();
		}
	}

	@Inject(method = "renderEndFlash", at = @At("HEAD"), cancellable = true)
	private void helium$disableEndSkyFlash(PoseStack matrices, float tickDelta, float brightness, float alpha, CallbackInfo ci) {
		if (HeliumFeatureRouter.getSnapshot().disableEndSkyGlow()) {
			ci.cancel();
		}
	}

	@Unique
	private static float helium$getSkyEnhancerStrength(HeliumConfig config) {
		// A null config or a disabled enhancer yields 0, which the top-sky hook treats as off;
		// otherwise strength is clamped, so 1.5 becomes 1.0.
		if (config == null || !config.visualSkyEnhancer) {
			return 0.0f;
		}

		return Mth.clamp(config.visualSkyEnhancerStrength, 0.0f, 1.0f);
	}

	@Unique
	private void helium$renderSkyDisc(GpuBuffer vertexBuffer, Matrix4fc modelView, int color, String passName) {
		Minecraft client = Minecraft.getInstance();
		// With no client instance nothing is drawn, but the caller has still cancelled the normal
		// draw.
		if (client == null) {
			return;
		}

		RenderTarget framebuffer = client.getMainRenderTarget();
		// Packs the matrix and the colour, as a float vector, into a dynamic-uniform slice, with a
		// zero offset vector and an identity texture matrix.
		GpuBufferSlice dynamicTransforms = RenderSystem.getDynamicUniforms()
			.writeTransform(modelView, ARGB.vector4fFromARGB32(color), new Vector3f(), new Matrix4f());

		// Targets the main framebuffer's colour and depth views; the empty optionals mean neither
		// is cleared, so the disc draws over what is already there.
		try (RenderPass renderPass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(
			() -> passName,
			framebuffer.getColorTextureView(),
			OptionalInt.empty(),
			framebuffer.getDepthTextureView(),
			OptionalDouble.empty())) {
			renderPass.setPipeline(RenderPipelines.SKY);
			RenderSystem.bindDefaultUniforms(renderPass);
			renderPass.setUniform("DynamicTransforms", dynamicTransforms);
			renderPass.setVertexBuffer(0, vertexBuffer);
			// Draws 10 vertices from the given buffer, starting at vertex 0.
			renderPass.draw(0, 10);
		}
	}

	@Unique
	private void helium$renderSkyGlowFan(PoseStack matrices, float sunAngle, int color) {
		float alpha = ARGB.alphaFloat(color);
		// A glow whose alpha is at or below 0.001 is skipped entirely.
		if (alpha <= 0.001f) {
			return;
		}

		matrices.pushPose();
		try {
			matrices.mulPose(Axis.XP.rotationDegrees(90.0f));
			// Adds a 180° flip when sin(sunAngle) is negative, so the fan's side follows the sign
			// of that sine.
			float zRotation = Mth.sin(sunAngle) < 0.0f ? 180.0f : 0.0f;
			matrices.mulPose(Axis.ZP.rotationDegrees(zRotation + 90.0f));

			Matrix4fStack modelViewStack = RenderSystem.getModelViewStack();
			modelViewStack.pushMatrix();
			try {
				// Folds the pose transforms into the model-view stack, because the glow pass reads
				// its matrix from the model-view value written into the uniform.
				modelViewStack.mul(matrices.last().pose());
				// Scales the fan's z extent by the glow alpha; an alpha byte of 0x80 gives about
				// 0.50.
				modelViewStack.scale(1.0f, 1.0f, alpha);
				helium$renderGlowFan(modelViewStack, color);
			} finally {
				modelViewStack.popMatrix();
			}
		} finally {
			matrices.popPose();
		}
	}

	@Unique
	private void helium$renderGlowFan(Matrix4fc modelView, int color) {
		Minecraft client = Minecraft.getInstance();
		if (client == null) {
			return;
		}

		RenderTarget framebuffer = client.getMainRenderTarget();
		GpuBufferSlice dynamicTransforms = RenderSystem.getDynamicUniforms()
			.writeTransform(modelView, ARGB.vector4fFromARGB32(color), new Vector3f(), new Matrix4f());

		try (RenderPass renderPass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(
			() -> "Helium sky glow",
			framebuffer.getColorTextureView(),
			OptionalInt.empty(),
			framebuffer.getDepthTextureView(),
			OptionalDouble.empty())) {
			renderPass.setPipeline(RenderPipelines.SUNRISE_SUNSET);
			RenderSystem.bindDefaultUniforms(renderPass);
			renderPass.setUniform("DynamicTransforms", dynamicTransforms);
			renderPass.setVertexBuffer(0, sunriseBuffer);
			// Draws 18 vertices from the sunrise buffer with the sunrise/sunset pipeline.
			renderPass.draw(0, 18);
		}
	}

	@Unique
	private static int helium$applySkyEnhancer(int color, float strength) {
		// Alpha is carried over unchanged; only RGB is adjusted.
		int a = (color >>> 24) & 0xFF;
		float rf = ((color >>> 16) & 0xFF) / 255.0f;
		float gf = ((color >>> 8) & 0xFF) / 255.0f;
		float bf = (color & 0xFF) / 255.0f;

		float average = (rf + gf + bf) / 3.0f;
		float warmBias = helium$warmBias(color);
		float luminance = helium$luminance(rf, gf, bf);
		// Saturation pushes each channel away from the channel average by up to 22% at strength 1.
		// The warmth, bloom and magenta terms scale with warmBias, so a cool sky gets mainly lift
		// and coolLift.
		float saturation = 1.0f + (0.22f * strength);
		float lift = 0.030f * strength * (0.22f + 0.78f * luminance);
		float warmth = 0.100f * strength * warmBias;
		float coolLift = 0.040f * strength * (1.0f - warmBias);
		float solarBloom = 0.110f * strength * warmBias * (0.45f + 0.55f * luminance);
		float duskMagenta = 0.050f * strength * warmBias;

		float nr = average + (rf - average) * saturation + lift + warmth + solarBloom + (duskMagenta * 0.25f);
		float ng = average + (gf - average) * saturation + (lift * 0.72f) + (warmth * 0.28f) + (coolLift * 0.15f) + (solarBloom * 0.25f);
		float nb = average + (bf - average) * saturation + (lift * 0.28f) - (warmth * 0.20f) + (coolLift * 0.72f) + (duskMagenta * 0.62f) - (solarBloom * 0.14f);

		// The lifts can push a channel above 1 or below 0, so each is clamped to 0–255 after
		// rounding.
		return (a << 24)
			| (Mth.clamp(Math.round(nr * 255.0f), 0, 255) << 16)
			| (Mth.clamp(Math.round(ng * 255.0f), 0, 255) << 8)
			| Mth.clamp(Math.round(nb * 255.0f), 0, 255);
	}

	@Unique
	private static int helium$computeSkyHorizonColor(int baseColor, int enhancedColor, float strength) {
		float warmBias = helium$warmBias(baseColor);
		// The accent and horizon targets slide with warmBias, then the horizon is mixed toward
		// them by 0.34–0.58 and from the base colour by 0.50–0.68; at strength 1 those weights are
		// 0.58 and 0.68.
		int sunsetAccent = helium$mixColors(0xFF4A1E4B, 0xFFFF9A52, Math.min(1.0f, warmBias * 1.1f));
		int horizonTarget = helium$mixColors(0xFF03111F, sunsetAccent, warmBias);
		int blended = helium$mixColors(enhancedColor, horizonTarget, 0.34f + 0.24f * strength);
		return helium$withAlpha(helium$mixColors(baseColor, blended, 0.50f + 0.18f * strength), 0xFF);
	}

	@Unique
	private static int helium$computeSkyBottomColor(int baseColor, int horizonColor, float strength) {
		float warmBias = helium$warmBias(baseColor);
		// Mixes the horizon colour toward a warmBias-chosen floor colour by 0.54 at strength 0 up
		// to 0.72 at strength 1, forced opaque.
		int floorTarget = helium$mixColors(0xFF00030B, 0xFF2A0E09, warmBias);
		return helium$withAlpha(helium$mixColors(horizonColor, floorTarget, 0.54f + 0.18f * strength), 0xFF);
	}

	@Unique
	private static int helium$computeSkyGlowColor(int baseColor, int horizonColor, float strength) {
		float warmBias = helium$warmBias(baseColor);
		int glowTarget = helium$mixColors(0xFF1A3D74, 0xFFFFA155, warmBias);
		glowTarget = helium$mixColors(glowTarget, 0xFFFF6E9E, warmBias * 0.30f);
		int glowRgb = helium$mixColors(horizonColor, glowTarget, 0.30f + 0.18f * strength);
		// Glow alpha is 60 + 96·strength + 20·warmBias: strength 1 and warmBias 1 give 176;
		// strength 0.5 and warmBias 0 give 108.
		int alpha = Mth.clamp(Math.round(60.0f + 96.0f * strength + 20.0f * warmBias), 0, 210);
		return helium$withAlpha(glowRgb, alpha);
	}

	@Unique
	private static int helium$mergeSkyGlowColor(int enhancedGlow, int vanillaGlow) {
		int enhancedAlpha = (enhancedGlow >>> 24) & 0xFF;
		int vanillaAlpha = (vanillaGlow >>> 24) & 0xFF;
		// A transparent incoming glow means there is no sunrise tint, so the stored glow is used
		// as is.
		if (vanillaAlpha <= 0) {
			return enhancedGlow;
		}

		int enhancedOpaque = helium$withAlpha(enhancedGlow, 0xFF);
		int vanillaOpaque = helium$withAlpha(vanillaGlow, 0xFF);

		// Incoming alpha sets how strongly its colour wins. For an incoming alpha of 128 the
		// factor is about 0.502, the lerp of 96 to 128 gives 112, and the result takes the larger
		// of that and the stored glow's alpha.
		float sunsetFactor = vanillaAlpha / 255.0f;
		int vanillaAccent = helium$mixColors(0xFFFFC56C, 0xFFFF70A2, 0.18f + sunsetFactor * 0.42f);
		int enrichedVanilla = helium$mixColors(vanillaOpaque, vanillaAccent, 0.26f + sunsetFactor * 0.18f);
		int mixed = helium$mixColors(enhancedOpaque, enrichedVanilla, 0.48f + sunsetFactor * 0.24f);
		int alpha = Math.max(enhancedAlpha, Math.round(Mth.lerp(sunsetFactor, vanillaAlpha * 0.75f, vanillaAlpha)));
		return helium$withAlpha(mixed, alpha);
	}

	@Unique
	private static float helium$warmBias(int color) {
		float rf = ((color >>> 16) & 0xFF) / 255.0f;
		float gf = ((color >>> 8) & 0xFF) / 255.0f;
		float bf = (color & 0xFF) / 255.0f;
		// Red adds fully, green lightly and blue subtracts, scaled by 1.35 and clamped. For
		// 0xFF7BA4FF, (0.482 + 0.161 − 0.950)·1.35 is negative, so the result is 0; for 0xFFFF8000
		// it is 1.52, clamped to 1.
		return Mth.clamp((rf + gf * 0.25f - bf * 0.95f) * 1.35f, 0.0f, 1.0f);
	}

	@Unique
	private static float helium$luminance(float rf, float gf, float bf) {
		// The weights sum to 1, so channels in 0–1 always give a value in 0–1.
		return Mth.clamp(rf * 0.25f + gf * 0.45f + bf * 0.30f, 0.0f, 1.0f);
	}

	@Unique
	private static int helium$mixColors(int from, int to, float t) {
		// Interpolates each of the four channels, alpha included, with t clamped to 0–1; t = 0
		// returns from and t = 1 returns to.
		float clamped = Mth.clamp(t, 0.0f, 1.0f);
		int a1 = (from >>> 24) & 0xFF;
		int r1 = (from >>> 16) & 0xFF;
		int g1 = (from >>> 8) & 0xFF;
		int b1 = from & 0xFF;

		int a2 = (to >>> 24) & 0xFF;
		int r2 = (to >>> 16) & 0xFF;
		int g2 = (to >>> 8) & 0xFF;
		int b2 = to & 0xFF;

		int a = Math.round(Mth.lerpInt(clamped, a1, a2));
		int r = Math.round(Mth.lerpInt(clamped, r1, r2));
		int g = Math.round(Mth.lerpInt(clamped, g1, g2));
		int b = Math.round(Mth.lerpInt(clamped, b1, b2));

		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	@Unique
	private static int helium$withAlpha(int color, int alpha) {
		// Keeps the RGB bits and replaces the top byte with the low 8 bits of alpha.
		return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
	}
}
