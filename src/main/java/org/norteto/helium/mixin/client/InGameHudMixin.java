/*
 * Changes how the in-game HUD is drawn. The crosshair is hidden, left to vanilla, or drawn by
 * HeliumCrosshairRenderer with a color and scale taken from config and player state. Several
 * vanilla overlays are cancelled when the feature router's current snapshot says so, and extra
 * overlays and the quick toggle bar are drawn at the start and end of extractRenderState. Hotbar
 * tinting has two paths that share helium$hotbarTinted. The flag is cleared at the head of
 * extractItemHotbar and set by the redirected sprite draws when they add a tint. At the tail, the
 * standalone overlay is drawn only if no redirected draw tinted anything.
 */
package org.norteto.helium.mixin.client;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.debug.DebugScreenEntries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.scores.Objective;

import org.norteto.helium.client.HeliumCrosshairRenderer;
import org.norteto.helium.client.HeliumCrosshairRuntime;
import org.norteto.helium.client.HeliumFeatureRouter;
import org.norteto.helium.client.HeliumQuickToggleBar;
import org.norteto.helium.client.HeliumRenderPipelines;
import org.norteto.helium.client.HeliumVisualAddons;
import org.norteto.helium.client.HeliumWeaponOverlay;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Gui.class)
public abstract class InGameHudMixin {
	/**
	 * Sprite sizes in GUI pixels, used only by helium$drawHotbarOverlay to place and size the
	 * sprites it draws on its own.
	 */
	private static final int HOTBAR_WIDTH = 182;

	private static final int HOTBAR_HEIGHT = 22;

	private static final int HOTBAR_SELECTION_WIDTH = 24;

	private static final int HOTBAR_SELECTION_HEIGHT = 22;

	private static final int HOTBAR_OFFHAND_WIDTH = 29;

	private static final int HOTBAR_OFFHAND_HEIGHT = 24;

	@SuppressWarnings("unused")
	private static final int MAIN_HUD_LAYOUT_WIDTH = 236;

	@SuppressWarnings("unused")
	private static final int MAIN_HUD_LAYOUT_HEIGHT = 88;

	@Shadow
	private Minecraft minecraft;

	/**
	 * Only meaningful within one extractItemHotbar call: true once any tint layer has been drawn.
	 * It stops the tail fallback from adding a second tint over one the redirect already drew.
	 */
	@Unique
	private boolean helium$hotbarTinted;

	/**
	 * Cleared at the head of extractHotbarAndDecorations. If it is true at the tail, one pose
	 * matrix is popped, so it may be set true only alongside a matching push.
	 */
	@Unique
	private boolean helium$mainHudTranslated;

	@Inject(method = "extractCrosshair", at = @At("HEAD"), cancellable = true)
	private void helium$renderCustomCrosshair(GuiGraphicsExtractor context, DeltaTracker tickCounter, CallbackInfo ci) {
		// The weapon overlay wins outright: when it draws, neither the vanilla crosshair nor the
		// custom one is drawn.
		if (HeliumWeaponOverlay.renderIfActive(context, this.minecraft)) {
			ci.cancel();
			return;
		}
		HeliumConfig config = HeliumConfigManager.get();
		// Defaults to MISS, so a missing client or hit result counts as "no target" when picking
		// colors below.
		HitResult.Type targetType = HitResult.Type.MISS;
		if (this.minecraft != null && this.minecraft.hitResult != null) {
			targetType = this.minecraft.hitResult.getType();
		}
		// With either filter on, the crosshair (vanilla included, since the call is cancelled)
		// shows only over a target type whose filter is enabled. For example, entity-only with a
		// BLOCK target hides it.
		if (config.crosshairOnlyOnEntity || config.crosshairOnlyOnBlock) {
			if (this.minecraft == null || this.minecraft.hitResult == null) {
				ci.cancel();
				return;
			}
			if ((config.crosshairOnlyOnEntity && targetType == HitResult.Type.ENTITY)
					|| (config.crosshairOnlyOnBlock && targetType == HitResult.Type.BLOCK)) {
				// Rendering happens below.
			} else {
				ci.cancel();
				return;
			}
		}
		// Returning without cancel hands the frame to the vanilla crosshair. The same holds for
		// the early returns up to the 3D debug check.
		if (!config.customCrosshair) {
			return;
		}
		if (this.minecraft == null || this.minecraft.options == null) {
			return;
		}
		CameraType perspective = this.minecraft.options.getCameraType();
		if (!perspective.isFirstPerson()) {
			return;
		}
		// In spectator mode, vanilla's own rule decides through the invoker. When that rule says
		// no, vanilla is left to apply the same rule itself.
		if (this.minecraft.gameMode != null && this.minecraft.gameMode.getPlayerMode() == GameType.SPECTATOR
				&& !this.helium$shouldRenderSpectatorCrosshair(this.minecraft.hitResult)) {
			return;
		}
		// While the 3D debug crosshair is on, vanilla draws it instead of the flat custom one.
		if (this.minecraft.debugEntries != null
				&& this.minecraft.debugEntries.isCurrentlyEnabled(DebugScreenEntries.THREE_DIMENSIONAL_CROSSHAIR)) {
			return;
		}

		// Color precedence, lowest to highest: base color, then entity or block target color, then
		// hit color while a hitmarker is active, then forced opacity.
		int color = config.getCrosshairColor();
		if (config.crosshairUseTargetColors) {
			if (targetType == HitResult.Type.ENTITY) {
				color = config.getCrosshairEntityColor();
			} else if (targetType == HitResult.Type.BLOCK) {
				color = config.getCrosshairBlockColor();
			}
		}
		int outlineThickness = config.crosshairOutlineEnabled ? config.crosshairOutlineThickness : 0;
		int outlineColor = config.getCrosshairOutlineColor();
		// Colors are ARGB, and >>> 24 yields the alpha byte without sign extension. The outline is
		// drawn only if its thickness is above zero and its alpha is non-zero.
		boolean drawOutline = outlineThickness > 0 && (outlineColor >>> 24) != 0;

		if (config.crosshairHitmarker && HeliumCrosshairRuntime.isHitActive(this.minecraft.player, config.crosshairHitmarkerDuration)) {
			color = config.getCrosshairHitColor();
		}

		// Applied after the hitmarker choice, so the hit color is forced opaque too.
		if (config.crosshairDisableBlending) {
			color = helium$forceOpaque(color);
			outlineColor = helium$forceOpaque(outlineColor);
		}

		// Integer center in GUI coordinates; for example, a GUI width of 427 gives 213.
		int centerX = context.guiWidth() / 2;
		int centerY = context.guiHeight() / 2;

		float scale = helium$getCrosshairScale(config, tickCounter);

		HeliumCrosshairRenderer.render(
				context,
				config,
				color,
				drawOutline,
				outlineThickness,
				outlineColor,
				centerX,
				centerY,
				scale
		);

		// Cancelled after drawing so the vanilla crosshair is not drawn as well.
		ci.cancel();
	}

	/**
	 * Exposes the vanilla method that decides whether a spectator sees a crosshair for the given
	 * target.
	 */
	@org.spongepowered.asm.mixin.gen.Invoker("canRenderCrosshairForSpectator")
	protected abstract boolean helium$shouldRenderSpectatorCrosshair(HitResult crosshairTarget);

	/**
	 * Runs at the head, before any vanilla HUD element is extracted this frame.
	 */
	@Inject(method = "extractRenderState", at = @At("HEAD"))
	private void helium$renderVisualAddons(GuiGraphicsExtractor context, DeltaTracker tickCounter, CallbackInfo ci) {
		HeliumVisualAddons.renderOverlays(context, this.minecraft, tickCounter);
	}

	@Inject(method = "extractHotbarAndDecorations", at = @At("HEAD"))
	private void helium$translateMainHud(GuiGraphicsExtractor context, DeltaTracker tickCounter, CallbackInfo ci) {
		this.helium$mainHudTranslated = false;
	}

	@Inject(method = "extractHotbarAndDecorations", at = @At("TAIL"))
	private void helium$restoreMainHud(GuiGraphicsExtractor context, DeltaTracker tickCounter, CallbackInfo ci) {
		if (!this.helium$mainHudTranslated) return;
		context.pose().popMatrix();
		this.helium$mainHudTranslated = false;
	}

	/**
	 * Runs at the tail, after every vanilla HUD element of the frame.
	 */
	@Inject(method = "extractRenderState", at = @At("TAIL"))
	private void helium$renderQuickToggleBar(GuiGraphicsExtractor context, DeltaTracker tickCounter, CallbackInfo ci) {
		HeliumQuickToggleBar.render(context, this.minecraft);
	}

	/**
	 * Starts each hotbar pass untinted; the redirect below and the tail hook both rely on this
	 * reset.
	 */
	@Inject(method = "extractItemHotbar", at = @At("HEAD"))
	private void helium$resetHotbarTint(GuiGraphicsExtractor context, DeltaTracker tickCounter, CallbackInfo ci) {
		this.helium$hotbarTinted = false;
	}

	@Unique
	private static int helium$forceOpaque(int color) {
		int alpha = (color >>> 24) & 0xFF;
		if (alpha == 0) {
			return color;
		}
		return (color & 0x00FFFFFF) | 0xFF000000;
	}

	/**
	 * Starts from 1.0 and adds three optional terms (movement, attack cooldown, breathing), then
	 * clamps. It falls back to 1.0 when there is no player.
	 */
	private float helium$getCrosshairScale(HeliumConfig config, DeltaTracker tickCounter) {
		if (this.minecraft == null || this.minecraft.player == null) {
			return 1.0f;
		}
		float scale = 1.0f;
		if (config.crosshairMovementScale > 0.0f) {
			double dx = this.minecraft.player.getDeltaMovement().x;
			double dz = this.minecraft.player.getDeltaMovement().z;
			float speed = (float) Math.sqrt(dx * dx + dz * dz);
			// Horizontal speed is in blocks per tick, and the factor saturates at 0.25. For
			// example, a speed of 0.1 gives a factor of 0.4; with crosshairMovementScale at 0.5,
			// the scale grows by 0.2.
			float movementFactor = Math.min(1.0f, speed * 4.0f);
			scale += movementFactor * config.crosshairMovementScale;
		}
		if (config.crosshairCooldownScale > 0.0f) {
			// Attack strength runs from 0 just after a swing to 1 when fully charged, so this term
			// is largest right after attacking and 0 when ready.
			float cooldown = this.minecraft.player.getAttackStrengthScale(0.0f);
			scale += (1.0f - cooldown) * config.crosshairCooldownScale;
		}
		if (config.crosshairBreathing && config.crosshairBreathingStrength > 0.0f) {
			float speed = Math.max(0.0f, config.crosshairBreathingSpeed);
			if (speed > 0.0f) {
				// A null tick counter gives no partial-tick smoothing.
				float tickDelta = tickCounter == null ? 0.0f : tickCounter.getGameTimeDeltaPartialTick(false);
				float time = 0.0f;
				if (this.minecraft.level != null) {
					// Game ticks divided by 20 give seconds at the normal tick rate, so
					// crosshairBreathingSpeed is pulses per second. For example, a speed of 0.5
					// gives one full sine cycle every 2 s.
					time = (this.minecraft.level.getGameTime() + tickDelta) / 20.0f;
				} else {
					// With no level, wall-clock time wraps every 600000 ms. This keeps the value
					// under 600, so the float keeps fine resolution.
					time = (System.currentTimeMillis() % 600000L) / 1000.0f;
				}
				float pulse = (float) Math.sin(time * speed * Math.PI * 2.0);
				// The sine lies in -1..1, so the scale swings by plus or minus
				// crosshairBreathingStrength.
				scale += pulse * config.crosshairBreathingStrength;
			}
		}
		// The final scale is held to 0.5–4.0 whatever the config values add up to.
		return Mth.clamp(scale, 0.5f, 4.0f);
	}

	/**
	 * This and each injection down to the scoreboard ones cancel the whole vanilla overlay when
	 * its snapshot flag is set; otherwise vanilla runs unchanged.
	 */
	@Inject(method = "extractVignette", at = @At("HEAD"), cancellable = true)
	private void helium$disableVignette(GuiGraphicsExtractor context, Entity entity, CallbackInfo ci) {
		if (HeliumFeatureRouter.getSnapshot().disableVignetteOverlay()) {
			ci.cancel();
		}
	}

	@Inject(method = "extractPortalOverlay", at = @At("HEAD"), cancellable = true)
	private void helium$disablePortalOverlay(GuiGraphicsExtractor context, float portalAlpha, CallbackInfo ci) {
		if (HeliumFeatureRouter.getSnapshot().disablePortalOverlay()) {
			ci.cancel();
		}
	}

	@Inject(method = "extractConfusionOverlay", at = @At("HEAD"), cancellable = true)
	private void helium$disableNauseaOverlay(GuiGraphicsExtractor context, float strength, CallbackInfo ci) {
		if (HeliumFeatureRouter.getSnapshot().disableNauseaOverlay()) {
			ci.cancel();
		}
	}

	@Inject(method = "extractSpyglassOverlay", at = @At("HEAD"), cancellable = true)
	private void helium$disableSpyglassOverlay(GuiGraphicsExtractor context, float tickDelta, CallbackInfo ci) {
		if (HeliumFeatureRouter.getSnapshot().disableSpyglassOverlay()) {
			ci.cancel();
		}
	}

	@Inject(method = "extractEffects", at = @At("HEAD"), cancellable = true)
	private void helium$disableStatusEffectOverlay(GuiGraphicsExtractor context, DeltaTracker tickCounter, CallbackInfo ci) {
		if (HeliumFeatureRouter.getSnapshot().disableStatusEffectOverlay()) {
			ci.cancel();
		}
	}

	@Inject(method = "extractBossOverlay", at = @At("HEAD"), cancellable = true)
	private void helium$disableBossBars(GuiGraphicsExtractor context, DeltaTracker tickCounter, CallbackInfo ci) {
		if (HeliumFeatureRouter.getSnapshot().disableBossBars()) {
			ci.cancel();
		}
	}

	@Inject(method = "extractScoreboardSidebar(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/DeltaTracker;)V", at = @At("HEAD"), cancellable = true)
	private void helium$disableScoreboard(GuiGraphicsExtractor context, DeltaTracker tickCounter, CallbackInfo ci) {
		if (HeliumFeatureRouter.getSnapshot().disableScoreboard()) {
			ci.cancel();
		}
	}

	/**
	 * The same scoreboard flag also cancels this objective-level entry point.
	 */
	@Inject(method = "displayScoreboardSidebar(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/world/scores/Objective;)V", at = @At("HEAD"), cancellable = true)
	private void helium$disableScoreboardObjective(GuiGraphicsExtractor context, Objective objective, CallbackInfo ci) {
		if (HeliumFeatureRouter.getSnapshot().disableScoreboard()) {
			ci.cancel();
		}
	}

	/**
	 * Vanilla's sprite identifiers, compared against each redirected draw to tell which hotbar
	 * part is being drawn.
	 */
	@org.spongepowered.asm.mixin.Final
	@org.spongepowered.asm.mixin.Shadow
	private static Identifier HOTBAR_SPRITE;

	@org.spongepowered.asm.mixin.Final
	@org.spongepowered.asm.mixin.Shadow
	private static Identifier HOTBAR_SELECTION_SPRITE;

	@org.spongepowered.asm.mixin.Final
	@org.spongepowered.asm.mixin.Shadow
	private static Identifier HOTBAR_OFFHAND_LEFT_SPRITE;

	@org.spongepowered.asm.mixin.Final
	@org.spongepowered.asm.mixin.Shadow
	private static Identifier HOTBAR_OFFHAND_RIGHT_SPRITE;

	/**
	 * Replaces each matching blitSprite call in extractItemHotbar. The original sprite is drawn
	 * first, then tint layers go on top through the GUI_TINT_ALPHA pipeline. Unrecognized sprites
	 * get no tint.
	 */
	@Redirect(
			method = "extractItemHotbar",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V"
			)
	)
	private void helium$drawCustomHotbarTexture(GuiGraphicsExtractor context, RenderPipeline pipeline, Identifier texture, int x, int y, int width, int height) {
		context.blitSprite(pipeline, texture, x, y, width, height);
		HeliumConfig config = HeliumConfigManager.get();
		boolean tintHotbar = helium$shouldTintHotbar(config);
		if (!tintHotbar) {
			return;
		}
		// Without customHotbar (tinting came from dark mode or the UI overlay), each part takes
		// its alpha from its own A field and its RGB from the UI overlay color. For example, alpha
		// 0x80 with RGB 0x123456 gives 0x80123456.
		boolean useUiColor = !config.customHotbar;
		int uiRgb = config.getUiOverlayColor() & 0x00FFFFFF;
		if (HOTBAR_SPRITE.equals(texture)) {
			int backgroundColor = useUiColor ? ((config.hotbarBackgroundColorA << 24) | uiRgb) : config.getHotbarBackgroundColor();
			int slotColor = useUiColor ? ((config.hotbarSlotColorA << 24) | uiRgb) : config.getHotbarSlotColor();
			// A zero-alpha layer is skipped and leaves the flag as it was.
			if ((backgroundColor >>> 24) != 0) {
				context.blitSprite(HeliumRenderPipelines.GUI_TINT_ALPHA, texture, x, y, width, height, backgroundColor);
				this.helium$hotbarTinted = true;
			}
			if ((slotColor >>> 24) != 0) {
				// Nine 20-px slot tiles start 1 px inside the hotbar sprite. Each one tints the
				// matching sprite region: for slot 3, drawU = 1 + 60 = 61 and drawX = x + 61.
				final int slotSize = 20;
				final int slotU = 1;
				final int slotV = 1;
				int slotX = x + slotU;
				int slotY = y + slotV;
				for (int slot = 0; slot < 9; slot++) {
					int drawX = slotX + slot * slotSize;
					int drawU = slotU + slot * slotSize;
					context.blitSprite(HeliumRenderPipelines.GUI_TINT_ALPHA, texture, width, height, drawU, slotV, drawX, slotY, slotSize, slotSize, slotColor);
				}
				this.helium$hotbarTinted = true;
			}
			// Returns so a hotbar sprite is not tested against the other sprite kinds.
			return;
		}
		if (HOTBAR_SELECTION_SPRITE.equals(texture)) {
			int selectedColor = useUiColor ? ((config.hotbarSelectedColorA << 24) | uiRgb) : config.getHotbarSelectedColor();
			if ((selectedColor >>> 24) != 0) {
				context.blitSprite(HeliumRenderPipelines.GUI_TINT_ALPHA, texture, x, y, width, height, selectedColor);
				this.helium$hotbarTinted = true;
			}
			return;
		}
		if (HOTBAR_OFFHAND_LEFT_SPRITE.equals(texture) || HOTBAR_OFFHAND_RIGHT_SPRITE.equals(texture)) {
			int backgroundColor = useUiColor ? ((config.hotbarBackgroundColorA << 24) | uiRgb) : config.getHotbarBackgroundColor();
			int slotColor = useUiColor ? ((config.hotbarSlotColorA << 24) | uiRgb) : config.getHotbarSlotColor();
			if ((backgroundColor >>> 24) != 0) {
				context.blitSprite(HeliumRenderPipelines.GUI_TINT_ALPHA, texture, x, y, width, height, backgroundColor);
				this.helium$hotbarTinted = true;
			}
			if ((slotColor >>> 24) != 0) {
				final int slotSize = 20;
				// The slot sits 1 px in on the left offhand sprite and 8 px in on the right one, 2
				// px down in both.
				int slotU = HOTBAR_OFFHAND_LEFT_SPRITE.equals(texture) ? 1 : 8;
				final int slotV = 2;
				int slotX = x + slotU;
				int slotY = y + slotV;
				context.blitSprite(HeliumRenderPipelines.GUI_TINT_ALPHA, texture, width, height, slotU, slotV, slotX, slotY, slotSize, slotSize, slotColor);
				this.helium$hotbarTinted = true;
			}
		}
	}

	/**
	 * Fallback for a pass where no redirected draw added a tint. It draws the whole tinted hotbar
	 * from computed positions instead.
	 */
	@Inject(method = "extractItemHotbar", at = @At("TAIL"))
	private void helium$renderHotbarOverlay(GuiGraphicsExtractor context, DeltaTracker tickCounter, CallbackInfo ci) {
		if (this.helium$hotbarTinted) {
			return;
		}
		HeliumConfig config = HeliumConfigManager.get();
		if (!helium$shouldTintHotbar(config) || this.minecraft == null || this.minecraft.player == null) {
			return;
		}
		helium$drawHotbarOverlay(context, config);
		this.helium$hotbarTinted = true;
	}

	@Unique
	private boolean helium$shouldTintHotbar(HeliumConfig config) {
		return config.customHotbar || config.uiDarkMode || (config.uiOverlayEnabled && config.uiOverlayAffectsHud);
	}

	@Unique
	private void helium$drawHotbarOverlay(GuiGraphicsExtractor context, HeliumConfig config) {
		int centerX = context.guiWidth() / 2;
		// Centered horizontally and flush with the bottom edge. For example, a GUI width of 427
		// gives hotbarX = 213 − 91 = 122, and hotbarY = guiHeight − 22.
		int hotbarX = centerX - (HOTBAR_WIDTH / 2);
		int hotbarY = context.guiHeight() - HOTBAR_HEIGHT;
		boolean useUiColor = !config.customHotbar;
		int uiRgb = config.getUiOverlayColor() & 0x00FFFFFF;
		int backgroundColor = useUiColor ? ((config.hotbarBackgroundColorA << 24) | uiRgb) : config.getHotbarBackgroundColor();
		int slotColor = useUiColor ? ((config.hotbarSlotColorA << 24) | uiRgb) : config.getHotbarSlotColor();
		int selectedColor = useUiColor ? ((config.hotbarSelectedColorA << 24) | uiRgb) : config.getHotbarSelectedColor();
		if ((backgroundColor >>> 24) != 0) {
			context.blitSprite(
					HeliumRenderPipelines.GUI_TINT_ALPHA,
					HOTBAR_SPRITE,
					hotbarX,
					hotbarY,
					HOTBAR_WIDTH,
					HOTBAR_HEIGHT,
					backgroundColor
			);
		}
		if ((slotColor >>> 24) != 0) {
			final int slotSize = 20;
			final int slotU = 1;
			final int slotV = 1;
			int slotX = hotbarX + slotU;
			int slotY = hotbarY + slotV;
			for (int slot = 0; slot < 9; slot++) {
				int drawX = slotX + slot * slotSize;
				int drawU = slotU + slot * slotSize;
				context.blitSprite(
						HeliumRenderPipelines.GUI_TINT_ALPHA,
						HOTBAR_SPRITE,
						HOTBAR_WIDTH,
						HOTBAR_HEIGHT,
						drawU,
						slotV,
						drawX,
						slotY,
						slotSize,
						slotSize,
						slotColor
				);
			}
		}
		if ((selectedColor >>> 24) != 0) {
			int selectedSlot = this.minecraft.player.getInventory().getSelectedSlot();
			// The 24×22 selection sprite sits 1 px left of and above its 20-px slot. For example,
			// slot 4 gives selectedX = hotbarX − 1 + 80.
			int selectedX = hotbarX - 1 + selectedSlot * 20;
			int selectedY = hotbarY - 1;
			context.blitSprite(
					HeliumRenderPipelines.GUI_TINT_ALPHA,
					HOTBAR_SELECTION_SPRITE,
					selectedX,
					selectedY,
					HOTBAR_SELECTION_WIDTH,
					HOTBAR_SELECTION_HEIGHT,
					selectedColor
			);
		}
		ItemStack offhand = this.minecraft.player.getOffhandItem();
		// With an empty offhand, no offhand background or slot tint is drawn.
		if (!offhand.isEmpty()) {
			HumanoidArm mainArm = this.minecraft.player.getMainArm();
			// A LEFT main arm puts the offhand sprite 29 px left of the hotbar; any other arm puts
			// it flush against the hotbar's right edge.
			int offhandX = mainArm == HumanoidArm.LEFT
					? hotbarX - HOTBAR_OFFHAND_WIDTH
					: hotbarX + HOTBAR_WIDTH;
			int offhandY = hotbarY - 1;
			if ((backgroundColor >>> 24) != 0) {
				Identifier texture = mainArm == HumanoidArm.LEFT
						? HOTBAR_OFFHAND_LEFT_SPRITE
						: HOTBAR_OFFHAND_RIGHT_SPRITE;
				context.blitSprite(
						HeliumRenderPipelines.GUI_TINT_ALPHA,
						texture,
						offhandX,
						offhandY,
						HOTBAR_OFFHAND_WIDTH,
						HOTBAR_OFFHAND_HEIGHT,
						backgroundColor
				);
			}
			if ((slotColor >>> 24) != 0) {
				Identifier texture = mainArm == HumanoidArm.LEFT
						? HOTBAR_OFFHAND_LEFT_SPRITE
						: HOTBAR_OFFHAND_RIGHT_SPRITE;
				final int slotSize = 20;
				int slotU = mainArm == HumanoidArm.LEFT ? 1 : 8;
				final int slotV = 2;
				int slotX = offhandX + slotU;
				int slotY = offhandY + slotV;
				context.blitSprite(
						HeliumRenderPipelines.GUI_TINT_ALPHA,
						texture,
						HOTBAR_OFFHAND_WIDTH,
						HOTBAR_OFFHAND_HEIGHT,
						slotU,
						slotV,
						slotX,
						slotY,
						slotSize,
						slotSize,
						slotColor
				);
			}
		}
	}
}
