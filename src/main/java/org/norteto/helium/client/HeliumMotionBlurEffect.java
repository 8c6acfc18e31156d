/*
 * Applies a camera-driven motion blur as a two-pass post chain over the main render target. Each
 * frame, render compares the camera's yaw, pitch and position with the previous sample to get a
 * smoothed blur amount and direction. It then builds the chain for the current target size if
 * needed, writes those values into the first pass's uniform buffer, and runs the chain. The first
 * pass renders the main target through the motion shader into a swap target, and the second blits
 * the swap target back. All state is static and shared by the world and HUD entry points, and
 * close releases it.
 */
package org.norteto.helium.client;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.buffers.Std140SizeCalculator;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.resource.GraphicsResourceAllocator;
import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostChainConfig;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.client.renderer.Projection;
import net.minecraft.client.renderer.ProjectionMatrixBuffer;
import net.minecraft.client.renderer.UniformValue;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.joml.Vector4f;
import org.lwjgl.system.MemoryStack;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HeliumMotionBlurEffect {
	private static final Logger LOGGER = LoggerFactory.getLogger("HeliumMotionBlur");
	private static final Identifier EFFECT_ID = Identifier.fromNamespaceAndPath("helium", "motion_blur");
	private static final Identifier SWAP_TARGET_ID = Identifier.fromNamespaceAndPath("helium", "motion_blur_swap");
	private static final Identifier SCREENQUAD_SHADER_ID = Identifier.fromNamespaceAndPath("minecraft", "core/screenquad");
	private static final Identifier MOTION_SHADER_ID = Identifier.fromNamespaceAndPath("helium", "post/motion_blur");
	private static final Identifier BLIT_SHADER_ID = Identifier.fromNamespaceAndPath("minecraft", "post/blit");
	private static final Set<Identifier> EXTERNAL_TARGETS = Set.of(PostChain.MAIN_TARGET_ID);
	private static final String MOTION_UNIFORM_BLOCK = "HeliumMotionBlurConfig";
	private static final String BLIT_UNIFORM_BLOCK = "BlitConfig";
	/**
	 * Std140 size of the eight-float block. It sizes the staging buffer and is checked against the
	 * mapped GPU buffer, so it must match the write order in buildMotionUniforms and
	 * updateMotionUniforms.
	 */
	private static final int MOTION_UNIFORM_SIZE = calculateMotionUniformSize();
	/**
	 * Both fields are resolved when the class loads; findField throws IllegalStateException if
	 * either is absent, so class initialization fails instead of a later frame.
	 */
	private static final Field PASSES_FIELD = findField(PostChain.class, "passes");
	private static final Field CUSTOM_UNIFORMS_FIELD = findField(PostPass.class, "customUniforms");

	private static PostChain postChain;
	private static Projection projection;
	@SuppressWarnings("deprecation")
	private static ProjectionMatrixBuffer projectionMatrixBuffer;
	private static UniformHandles uniformHandles;
	/**
	 * Size the live chain was built for; -1 means there is no chain.
	 */
	private static int loadedWidth = -1;
	private static int loadedHeight = -1;
	/**
	 * Size whose last build threw, so ensurePostChain does not retry every frame at that size; a
	 * size change or a reset to -1 allows another attempt.
	 */
	private static int failedWidth = -1;
	private static int failedHeight = -1;

	private static boolean motionInitialized;
	private static float lastYaw;
	private static float lastPitch;
	private static Vec3 lastPosition = Vec3.ZERO;
	private static long lastFrameNanos;
	private static int lastCameraEntityId = Integer.MIN_VALUE;
	private static float smoothedAmount;
	private static float smoothedDirectionX;
	private static float smoothedDirectionY;
	/**
	 * Set after the first failure to resolve or write uniforms; it suppresses repeated warnings
	 * and stops further handle lookups.
	 */
	private static boolean reflectionFailed;

	private HeliumMotionBlurEffect() {
	}

	public static void renderWorld(LevelRenderContext context) {
		Minecraft client = Minecraft.getInstance();
		// The world path also needs a loaded level, and runs only while the GUI is hidden (the HUD
		// element blurs the frame otherwise); both paths skip while a screen is open.
		if (client == null || client.level == null || client.screen != null || !client.options.hideGui) {
			return;
		}
		render(client);
	}

	/**
	 * Unlike renderWorld, this runs without a loaded level and whether or not the GUI is hidden.
	 */
	public static void renderHud(GuiGraphicsExtractor context, DeltaTracker tickCounter) {
		Minecraft client = Minecraft.getInstance();
		if (client == null || client.screen != null) {
			return;
		}
		render(client);
	}

	/**
	 * Clearing the failed size lets the next render try a fresh build.
	 */
	public static void close() {
		closePostChain();
		failedWidth = -1;
		failedHeight = -1;
		resetMotionTracking();
		if (projectionMatrixBuffer != null) {
			projectionMatrixBuffer.close();
			projectionMatrixBuffer = null;
		}
		projection = null;
	}

	private static void render(Minecraft client) {
		HeliumConfig config = HeliumConfigManager.get();
		// Tearing down tracking here makes a re-enabled effect start from zero blur instead of a
		// stale delta.
		if (!config.visualMotionBlur) {
			closePostChain();
			resetMotionTracking();
			failedWidth = -1;
			failedHeight = -1;
			return;
		}

		RenderTarget mainTarget = client.getMainRenderTarget();
		if (mainTarget == null) {
			return;
		}

		// Clamping to 1 keeps the aspect ratio finite and avoids building a zero-sized chain.
		int width = Math.max(1, mainTarget.width);
		int height = Math.max(1, mainTarget.height);
		// Motion is sampled before the chain check, so the last-frame values keep advancing even
		// on frames where the chain is missing or fails to build.
		MotionState motionState = captureMotionState(client, config, width, height);
		if (!ensurePostChain(client, width, height)) {
			return;
		}

		updateMotionUniforms(motionState);
		postChain.process(mainTarget, GraphicsResourceAllocator.UNPOOLED);
	}

	private static MotionState captureMotionState(Minecraft client, HeliumConfig config, int width, int height) {
		float aspectRatio = (float) width / Math.max(1, height);
		Camera camera = client.gameRenderer == null ? null : client.gameRenderer.getMainCamera();
		long now = System.nanoTime();
		// Without a usable camera only the timestamp is refreshed; stored angles and position
		// stay, and zero blur is sent.
		if (camera == null || !camera.isInitialized()) {
			lastFrameNanos = now;
			return new MotionState(0.0F, 0.0F, 0.0F, modeIndex(config.visualMotionBlurMode), aspectRatio, 0.0F, 0.0F);
		}

		float yaw = camera.yRot();
		float pitch = camera.xRot();
		Vec3 position = camera.position();
		int cameraEntityId = camera.entity() == null ? Integer.MIN_VALUE : camera.entity().getId();

		// Restarts tracking on the first sample, a new camera entity, or a jump over 8 units
		// (squared distance 64), so a teleport gives zero blur instead of a huge streak.
		if (!motionInitialized || cameraEntityId != lastCameraEntityId || position.distanceToSqr(lastPosition) > 64.0D) {
			motionInitialized = true;
			lastYaw = yaw;
			lastPitch = pitch;
			lastPosition = position;
			lastFrameNanos = now;
			lastCameraEntityId = cameraEntityId;
			smoothedAmount = 0.0F;
			smoothedDirectionX = 0.0F;
			smoothedDirectionY = 0.0F;
			return new MotionState(0.0F, 0.0F, 0.0F, modeIndex(config.visualMotionBlurMode), aspectRatio, 0.0F, 0.0F);
		}

		// Frame time is clamped to 1/240 s through 0.2 s: 1 ms becomes about 4.17 ms and a 500 ms
		// stall becomes 200 ms, bounding the speed estimate.
		double deltaSeconds = Math.max(1.0D / 240.0D, Math.min((now - lastFrameNanos) / 1_000_000_000.0D, 0.2D));
		// wrapDegrees keeps the yaw step short: going from 359 to 1 gives 2, not -358.
		float yawDelta = Mth.wrapDegrees(yaw - lastYaw);
		float pitchDelta = pitch - lastPitch;
		Vec3 positionDelta = position.subtract(lastPosition);
		// Example: 6 degrees of yaw and 2 of pitch give 0.45 + 0.2 = 0.65; yaw alone saturates
		// near 13.3 degrees.
		float turnAmount = Mth.clamp(Math.abs(yawDelta) * 0.075F + Math.abs(pitchDelta) * 0.10F, 0.0F, 1.0F);
		// Horizontal speed in units per second times 0.075: 0.1 units in 1/60 s is 6 units/s,
		// giving 0.45; it saturates near 13.3 units/s.
		float travelAmount = Mth.clamp((float) (positionDelta.horizontalDistance() / deltaSeconds) * 0.075F, 0.0F, 1.0F);
		// Turning dominates: 0.65 * 0.92 + 0.45 * 0.38 gives about 0.77, then scaled by the
		// configured strength.
		float targetAmount = config.visualMotionBlurStrength * Mth.clamp(turnAmount * 0.92F + travelAmount * 0.38F, 0.0F, 1.0F);
		// Moves 24% of the way to the target each frame, so going from 0 toward 0.77 gives about
		// 0.18 on the first frame.
		smoothedAmount = Mth.lerp(0.24F, smoothedAmount, targetAmount);

		// Yaw is negated for the screen-space direction. The divide by 8 only matters through the
		// clamp before normalizing: yaw 16 and pitch 4 give (-1, 0.5), which normalizes to about
		// (-0.89, 0.45) instead of a 4:1 ratio.
		float targetDirectionX = Mth.clamp(-yawDelta / 8.0F, -1.0F, 1.0F);
		float targetDirectionY = Mth.clamp(pitchDelta / 8.0F, -1.0F, 1.0F);
		float directionLength = Mth.sqrt(targetDirectionX * targetDirectionX + targetDirectionY * targetDirectionY);
		if (directionLength > 0.0001F) {
			targetDirectionX /= directionLength;
			targetDirectionY /= directionLength;
		} else {
			targetDirectionX = 0.0F;
			targetDirectionY = 0.0F;
		}
		// The direction follows faster while the camera is turning and drifts more slowly
		// otherwise.
		float directionBlend = turnAmount > 0.01F ? 0.35F : 0.18F;
		smoothedDirectionX = Mth.lerp(directionBlend, smoothedDirectionX, targetDirectionX);
		smoothedDirectionY = Mth.lerp(directionBlend, smoothedDirectionY, targetDirectionY);
		// The blended vector is renormalized to unit length; if opposite directions cancel to
		// nearly zero, it is zeroed instead of divided.
		float smoothedDirectionLength = Mth.sqrt(smoothedDirectionX * smoothedDirectionX + smoothedDirectionY * smoothedDirectionY);
		if (smoothedDirectionLength > 0.0001F) {
			smoothedDirectionX /= smoothedDirectionLength;
			smoothedDirectionY /= smoothedDirectionLength;
		} else {
			smoothedDirectionX = 0.0F;
			smoothedDirectionY = 0.0F;
		}

		// Stored only on this path, so the next frame's deltas are measured from this sample.
		lastYaw = yaw;
		lastPitch = pitch;
		lastPosition = position;
		lastFrameNanos = now;
		lastCameraEntityId = cameraEntityId;

		return new MotionState(
			smoothedAmount,
			smoothedDirectionX,
			smoothedDirectionY,
			modeIndex(config.visualMotionBlurMode),
			aspectRatio,
			turnAmount,
			travelAmount
		);
	}

	private static boolean ensurePostChain(Minecraft client, int width, int height) {
		// Reuse the chain only when the target size matches; otherwise rebuild, unless the last
		// build at this exact size failed.
		if (postChain != null && loadedWidth == width && loadedHeight == height) {
			return true;
		}
		if (postChain == null && failedWidth == width && failedHeight == height) {
			return false;
		}

		closePostChain();
		ensureProjection();
		try {
			postChain = PostChain.load(createConfig(), client.getTextureManager(), EXTERNAL_TARGETS, EFFECT_ID, projection, projectionMatrixBuffer);
			loadedWidth = width;
			loadedHeight = height;
			failedWidth = -1;
			failedHeight = -1;
			// Cached handles point into the old chain's buffers, so they are dropped and resolved
			// again lazily.
			uniformHandles = null;
			return true;
		} catch (Exception ex) {
			LOGGER.warn("Failed to build Helium motion blur effect.", ex);
			postChain = null;
			loadedWidth = -1;
			loadedHeight = -1;
			failedWidth = width;
			failedHeight = height;
			uniformHandles = null;
			return false;
		}
	}

	/**
	 * The projection and its buffer are created once and survive chain rebuilds; only close
	 * releases them.
	 */
	private static void ensureProjection() {
		if (projection == null) {
			projection = new Projection();
			projection.setupOrtho(1.0F, 1.0F, 0.1F, 1000.0F, false);
		}
		if (projectionMatrixBuffer == null) {
			projectionMatrixBuffer = new ProjectionMatrixBuffer("helium_motion_blur");
		}
	}

	private static PostChainConfig createConfig() {
		Map<Identifier, PostChainConfig.InternalTarget> targets = Map.of(
			SWAP_TARGET_ID,
			new PostChainConfig.InternalTarget(Optional.empty(), Optional.empty(), false, 0)
		);
		// Pass order matters: resolveUniformHandles reads the motion uniforms from the first pass.
		List<PostChainConfig.Pass> passes = List.of(
			new PostChainConfig.Pass(
				SCREENQUAD_SHADER_ID,
				MOTION_SHADER_ID,
				List.of(new PostChainConfig.TargetInput("In", PostChain.MAIN_TARGET_ID, false, false)),
				SWAP_TARGET_ID,
				Map.of(MOTION_UNIFORM_BLOCK, buildMotionUniforms(MotionState.ZERO))
			),
			new PostChainConfig.Pass(
				SCREENQUAD_SHADER_ID,
				BLIT_SHADER_ID,
				List.of(new PostChainConfig.TargetInput("In", SWAP_TARGET_ID, false, false)),
				PostChain.MAIN_TARGET_ID,
				Map.of(BLIT_UNIFORM_BLOCK, buildBlitUniforms())
			)
		);
		return new PostChainConfig(targets, passes);
	}

	/**
	 * Initial uniform values for the chain; the order matches the std140 writes, with a constant
	 * zero as the eighth float.
	 */
	private static List<UniformValue> buildMotionUniforms(MotionState state) {
		return List.of(
			new UniformValue.FloatUniform(state.blurAmount),
			new UniformValue.FloatUniform(state.directionX),
			new UniformValue.FloatUniform(state.directionY),
			new UniformValue.FloatUniform(state.mode),
			new UniformValue.FloatUniform(state.aspectRatio),
			new UniformValue.FloatUniform(state.turnAmount),
			new UniformValue.FloatUniform(state.travelAmount),
			new UniformValue.FloatUniform(0.0F)
		);
	}

	private static List<UniformValue> buildBlitUniforms() {
		return List.of(new UniformValue.Vec4Uniform(new Vector4f(1.0F, 1.0F, 1.0F, 1.0F)));
	}

	/**
	 * Overwrites the first pass's uniform buffer in place each frame; nothing is written until the
	 * handles have been resolved.
	 */
	private static void updateMotionUniforms(MotionState state) {
		UniformHandles handles = resolveUniformHandles();
		if (handles == null) {
			return;
		}

		try (MemoryStack stack = MemoryStack.stackPush()) {
			Std140Builder builder = Std140Builder.onStack(stack, MOTION_UNIFORM_SIZE);
			builder.putFloat(state.blurAmount);
			builder.putFloat(state.directionX);
			builder.putFloat(state.directionY);
			builder.putFloat(state.mode);
			builder.putFloat(state.aspectRatio);
			builder.putFloat(state.turnAmount);
			builder.putFloat(state.travelAmount);
			builder.putFloat(0.0F);
			java.nio.ByteBuffer buffer = builder.get();
			// The staging buffer is bounded to exactly MOTION_UNIFORM_SIZE bytes so put copies
			// only the block.
			buffer.position(0);
			buffer.limit(MOTION_UNIFORM_SIZE);

			try (GpuBuffer.MappedView mapped = RenderSystem.getDevice().createCommandEncoder().mapBuffer(handles.motionConfig(), false, true)) {
				// A duplicate lets clear and limit change positions without touching the mapped
				// view's own buffer.
				java.nio.ByteBuffer target = mapped.data().duplicate();
				target.clear();
				if (target.remaining() < MOTION_UNIFORM_SIZE) {
					throw new IllegalStateException("Helium motion blur uniform buffer is smaller than expected.");
				}
				target.limit(MOTION_UNIFORM_SIZE);
				target.put(buffer);
			}
		} catch (Exception ex) {
			if (!reflectionFailed) {
				LOGGER.warn("Failed to update Helium motion blur uniforms.", ex);
			}
			reflectionFailed = true;
		}
	}

	@SuppressWarnings("unchecked")
	private static UniformHandles resolveUniformHandles() {
		// Returns the cached handles, or null when there is no chain or after a failure.
		if (uniformHandles != null || postChain == null || reflectionFailed) {
			return uniformHandles;
		}
		try {
			List<PostPass> passes = (List<PostPass>) PASSES_FIELD.get(postChain);
			if (passes.isEmpty()) {
				return null;
			}
			Map<String, GpuBuffer> uniforms = (Map<String, GpuBuffer>) CUSTOM_UNIFORMS_FIELD.get(passes.get(0));
			GpuBuffer motionConfig = uniforms.get(MOTION_UNIFORM_BLOCK);
			if (motionConfig == null) {
				return null;
			}
			uniformHandles = new UniformHandles(motionConfig);
			return uniformHandles;
		} catch (IllegalAccessException ex) {
			LOGGER.warn("Failed to resolve Helium motion blur uniform handles.", ex);
			reflectionFailed = true;
			return null;
		}
	}

	/**
	 * The failed size is left alone; callers that want a retry clear it themselves.
	 */
	private static void closePostChain() {
		if (postChain != null) {
			postChain.close();
			postChain = null;
		}
		uniformHandles = null;
		loadedWidth = -1;
		loadedHeight = -1;
	}

	private static void resetMotionTracking() {
		motionInitialized = false;
		lastYaw = 0.0F;
		lastPitch = 0.0F;
		lastPosition = Vec3.ZERO;
		lastFrameNanos = 0L;
		lastCameraEntityId = Integer.MIN_VALUE;
		smoothedAmount = 0.0F;
		smoothedDirectionX = 0.0F;
		smoothedDirectionY = 0.0F;
	}

	private static int calculateMotionUniformSize() {
		Std140SizeCalculator calculator = new Std140SizeCalculator();
		calculator.putFloat();
		calculator.putFloat();
		calculator.putFloat();
		calculator.putFloat();
		calculator.putFloat();
		calculator.putFloat();
		calculator.putFloat();
		calculator.putFloat();
		return calculator.get();
	}

	/**
	 * Trimmed and case-insensitive, so " Radial " gives 2; null or unknown names give 0.
	 */
	private static float modeIndex(String mode) {
		if (mode == null) {
			return 0.0F;
		}
		return switch (mode.trim().toLowerCase(Locale.ROOT)) {
			case "cinematic" -> 1.0F;
			case "radial" -> 2.0F;
			case "zoom" -> 3.0F;
			case "soft" -> 4.0F;
			default -> 0.0F;
		};
	}

	private static Field findField(Class<?> owner, String name) {
		try {
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			return field;
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException("Failed to access " + owner.getSimpleName() + "." + name, ex);
		}
	}

	/**
	 * Holds the motion pass's uniform buffer, which belongs to the current chain and is cleared
	 * whenever the chain is closed or rebuilt.
	 */
	private record UniformHandles(GpuBuffer motionConfig) {
	}

	private record MotionState(
		float blurAmount,
		float directionX,
		float directionY,
		float mode,
		float aspectRatio,
		float turnAmount,
		float travelAmount
	) {
		/**
		 * Used only for the initial uniforms in createConfig; an aspect ratio of 1 stands in until
		 * the first real frame.
		 */
		private static final MotionState ZERO = new MotionState(0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
	}
}
