package org.norteto.helium.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.resource.GraphicsResourceAllocator;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostChainConfig;
import net.minecraft.client.renderer.Projection;
import net.minecraft.client.renderer.ProjectionMatrixBuffer;
import net.minecraft.client.renderer.UniformValue;
import net.minecraft.resources.Identifier;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.joml.Vector4f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Applies a two-pass color adjustment to the main render target. The post chain is rebuilt only
 * when the captured config state or the target size changes, and a build that failed is not
 * retried for the same state and size.
 */
public final class HeliumColorSaturationEffect {
	private static final Logger LOGGER = LoggerFactory.getLogger("HeliumColorSaturation");
	private static final Identifier EFFECT_ID = Identifier.fromNamespaceAndPath("helium", "color_saturation");
	private static final Identifier SWAP_TARGET_ID = Identifier.fromNamespaceAndPath("helium", "color_saturation_swap");
	private static final Identifier SCREENQUAD_SHADER_ID = Identifier.fromNamespaceAndPath("minecraft", "core/screenquad");
	private static final Identifier COLOR_SHADER_ID = Identifier.fromNamespaceAndPath("helium", "post/color_saturation");
	private static final Identifier BLIT_SHADER_ID = Identifier.fromNamespaceAndPath("minecraft", "post/blit");
	private static final Set<Identifier> EXTERNAL_TARGETS = Set.of(PostChain.MAIN_TARGET_ID);
	private static final String COLOR_UNIFORM_BLOCK = "HeliumColorFxConfig";
	private static final String BLIT_UNIFORM_BLOCK = "BlitConfig";

	private static PostChain postChain;
	private static Projection projection;
	private static ProjectionMatrixBuffer projectionMatrixBuffer;
	private static EffectState loadedState;
	/**
	 * These three fields remember the last failed build so that build is not reloaded every frame.
	 * They are cleared when the effect is disabled, when a build succeeds, and on close.
	 */
	private static EffectState failedState;
	private static int loadedWidth = -1;
	private static int loadedHeight = -1;
	private static int failedWidth = -1;
	private static int failedHeight = -1;

	private HeliumColorSaturationEffect() {
	}

	public static void registerScreen(Screen screen) {
		if (screen == null) {
			return;
		}

	}

	/**
	 * From the world hook, the effect is applied only while the GUI is hidden.
	 */
	public static void renderWorld(LevelRenderContext context) {
		Minecraft client = Minecraft.getInstance();
		if (client == null || client.options == null) {
			return;
		}
		if (client.options.hideGui) {
			render(client);
		}
	}

	public static void renderActiveScreen(Screen screen) {
		Minecraft client = Minecraft.getInstance();
		if (client == null || screen == null) {
			return;
		}
		if (client.screen == screen) {
			render(client);
		}
	}

	public static void renderHud(GuiGraphicsExtractor context, DeltaTracker tickCounter) {
		Minecraft client = Minecraft.getInstance();
		if (client == null) {
			return;
		}
		if (client.screen == null) {
			render(client);
		}
	}

	/**
	 * The effect runs here only when a level exists, no screen is open and the GUI is hidden.
	 */
	public static void renderFrame() {
		Minecraft client = Minecraft.getInstance();
		if (client == null) {
			return;
		}
		if (client.level == null && client.screen == null) {
			return;
		}
		if (client.screen != null) {
			return;
		}
		if (client.options != null && client.options.hideGui) {
			render(client);
		}
	}

	public static void close() {
		closePostChain();
		failedState = null;
		failedWidth = -1;
		failedHeight = -1;
		if (projectionMatrixBuffer != null) {
			projectionMatrixBuffer.close();
			projectionMatrixBuffer = null;
		}
		projection = null;
	}

	private static void render(Minecraft client) {
		EffectState state = EffectState.capture(HeliumConfigManager.get());
		// Disabling the effect also forgets the last failure, so enabling it again retries the
		// build at once.
		if (!state.enabled()) {
			closePostChain();
			failedState = null;
			failedWidth = -1;
			failedHeight = -1;
			return;
		}

		RenderTarget mainTarget = client.getMainRenderTarget();
		if (mainTarget == null) {
			return;
		}

		// Each size is at least 1, so a zero-sized target is treated as 1x1 for reuse and failure
		// checks.
		int width = Math.max(1, mainTarget.width);
		int height = Math.max(1, mainTarget.height);
		if (!ensurePostChain(client, state, width, height)) {
			return;
		}

		postChain.process(mainTarget, GraphicsResourceAllocator.UNPOOLED);
	}

	private static boolean ensurePostChain(Minecraft client, EffectState state, int width, int height) {
		// The chain is reused only for the same size and an equal record, so a change to any
		// config field forces a rebuild.
		if (postChain != null && loadedWidth == width && loadedHeight == height && state.equals(loadedState)) {
			return true;
		}
		// The same state and size failed last time. Skip the build until one of them changes.
		if (postChain == null && state.equals(failedState) && width == failedWidth && height == failedHeight) {
			return false;
		}

		// The old chain is closed before loading, so a failed load leaves no chain and the catch
		// block resets the loaded fields.
		closePostChain();
		ensureProjection();
		try {
			postChain = PostChain.load(
				createConfig(state),
				client.getTextureManager(),
				EXTERNAL_TARGETS,
				EFFECT_ID,
				projection,
				projectionMatrixBuffer
			);
			loadedState = state;
			loadedWidth = width;
			loadedHeight = height;
			failedState = null;
			failedWidth = -1;
			failedHeight = -1;
			return true;
		} catch (Exception ex) {
			LOGGER.warn("Failed to build Helium color saturation effect.", ex);
			postChain = null;
			loadedState = null;
			loadedWidth = -1;
			loadedHeight = -1;
			failedState = state;
			failedWidth = width;
			failedHeight = height;
			return false;
		}
	}

	/**
	 * The projection and its buffer are created once and shared by every rebuilt chain. Only
	 * close() releases them.
	 */
	private static void ensureProjection() {
		if (projection == null) {
			projection = new Projection();
			projection.setupOrtho(1.0f, 1.0f, 0.1f, 1000.0f, false);
		}
		if (projectionMatrixBuffer == null) {
			projectionMatrixBuffer = new ProjectionMatrixBuffer("helium_color_saturation");
		}
	}

	/**
	 * The color pass reads the main target into the swap target, and a blit copies the result
	 * back. No pass reads and writes the main target at the same time.
	 */
	private static PostChainConfig createConfig(EffectState state) {
		Map<Identifier, PostChainConfig.InternalTarget> targets = Map.of(
			SWAP_TARGET_ID,
			new PostChainConfig.InternalTarget(Optional.empty(), Optional.empty(), false, 0)
		);

		List<PostChainConfig.Pass> passes = List.of(
			new PostChainConfig.Pass(
				SCREENQUAD_SHADER_ID,
				COLOR_SHADER_ID,
				List.of(new PostChainConfig.TargetInput("In", PostChain.MAIN_TARGET_ID, false, false)),
				SWAP_TARGET_ID,
				Map.of(COLOR_UNIFORM_BLOCK, buildColorUniforms(state))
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
	 * The uniform list is positional: six floats, then seven colors. Its order must match the
	 * HeliumColorFxConfig block members.
	 */
	private static List<UniformValue> buildColorUniforms(EffectState state) {
		return List.of(
			new UniformValue.FloatUniform(state.saturation()),
			new UniformValue.FloatUniform(state.vibrance()),
			new UniformValue.FloatUniform(state.contrast()),
			new UniformValue.FloatUniform(state.brightness()),
			new UniformValue.FloatUniform(state.hueShift()),
			new UniformValue.FloatUniform(state.remapStrength()),
			new UniformValue.Vec4Uniform(toVector(state.tintColor())),
			new UniformValue.Vec4Uniform(toVector(state.redTargetColor())),
			new UniformValue.Vec4Uniform(toVector(state.yellowTargetColor())),
			new UniformValue.Vec4Uniform(toVector(state.greenTargetColor())),
			new UniformValue.Vec4Uniform(toVector(state.cyanTargetColor())),
			new UniformValue.Vec4Uniform(toVector(state.blueTargetColor())),
			new UniformValue.Vec4Uniform(toVector(state.magentaTargetColor()))
		);
	}

	private static List<UniformValue> buildBlitUniforms() {
		return List.of(new UniformValue.Vec4Uniform(new Vector4f(1.0f, 1.0f, 1.0f, 1.0f)));
	}

	/**
	 * Converts packed ARGB to an RGBA vector in 0..1. For example, 0x80FF0000 becomes (1, 0, 0,
	 * 0.502).
	 */
	private static Vector4f toVector(int argb) {
		float alpha = ((argb >>> 24) & 0xFF) / 255.0f;
		float red = ((argb >>> 16) & 0xFF) / 255.0f;
		float green = ((argb >>> 8) & 0xFF) / 255.0f;
		float blue = (argb & 0xFF) / 255.0f;
		return new Vector4f(red, green, blue, alpha);
	}

	/**
	 * Only the loaded chain and its key are cleared here. The failure memory is kept.
	 */
	private static void closePostChain() {
		if (postChain != null) {
			postChain.close();
			postChain = null;
		}
		loadedState = null;
		loadedWidth = -1;
		loadedHeight = -1;
	}

	/**
	 * A snapshot of the color config, compared with equals to decide whether the chain must be
	 * rebuilt.
	 */
	private record EffectState(
		boolean enabled,
		float saturation,
		float vibrance,
		float contrast,
		float brightness,
		float hueShift,
		float remapStrength,
		int tintColor,
		int redTargetColor,
		int yellowTargetColor,
		int greenTargetColor,
		int cyanTargetColor,
		int blueTargetColor,
		int magentaTargetColor
	) {
		private static EffectState capture(HeliumConfig config) {
			return new EffectState(
				config.visualColorFxEnabled,
				config.visualColorSaturation,
				config.visualColorVibrance,
				config.visualColorContrast,
				config.visualColorBrightness,
				config.visualColorHueShift,
				config.visualColorRemapStrength,
				config.getVisualColorTintColor(),
				config.getVisualColorRedTargetColor(),
				config.getVisualColorYellowTargetColor(),
				config.getVisualColorGreenTargetColor(),
				config.getVisualColorCyanTargetColor(),
				config.getVisualColorBlueTargetColor(),
				config.getVisualColorMagentaTargetColor()
			);
		}
	}
}
