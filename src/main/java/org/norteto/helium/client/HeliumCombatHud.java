package org.norteto.helium.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.norteto.helium.client.screen.HeliumUiUtils;

/**
 * Draws a panel with the attack charge, estimated damage, cooldown percent and a charge bar.
 */
public final class HeliumCombatHud {
	private HeliumCombatHud() {
	}

	public static void render(GuiGraphicsExtractor context, DeltaTracker tickCounter) {
		HeliumConfig config = HeliumConfigManager.get();
		if (!config.combatHudEnabled) {
			return;
		}

		Minecraft client = Minecraft.getInstance();
		if (client == null || client.player == null) {
			return;
		}
		if (client.options != null && client.options.hideGui) {
			return;
		}

						// Charge thresholds: below 0.5 is Weak, below 0.9 is Medium, anything else
						// is Maximum. getStateColor uses the same cut-offs.
						float cooldown = client.player.getAttackStrengthScale(0.0f);
						boolean compact = config.combatHudMode == 1;
						boolean useCrosshairColors = config.combatHudUseCrosshairColors;
						String state;
						if (cooldown < 0.5f) {
					state = "Weak";
				} else if (cooldown < 0.9f) {
					state = "Medium";
				} else {
					state = "Maximum";
				}

				boolean critReady = config.combatHudShowCritIndicator && isCritReady(client);
						boolean showAttack = !compact && config.combatHudShowAttackState;
						boolean showCooldown = !compact && config.combatHudShowCooldownPercent;
						boolean showBar = config.combatHudShowBar;
						String attackLine = showAttack
								? "Attack: " + state + (critReady ? " (Crit)" : "")
								: null;

						// Auto-hide treats a charge of 0.999 or more as full. A ready crit keeps
						// the panel visible.
						if (config.combatHudAutoHide && cooldown >= 0.999f && !critReady) {
								return;
						}

				String damageLine = null;
				String cooldownLine = null;

				if (config.combatHudShowDamage) {
					float baseDamage = (float) client.player.getAttributeValue(Attributes.ATTACK_DAMAGE);
					// The multiplier is 0.2 + 0.8·c². For example, base 7 at c = 0.5 gives 0.4 × 7
					// = 2.8, with 4.2 as the crit value.
					float cooldownMultiplier = 0.2f + (cooldown * cooldown) * 0.8f;
					float damage = baseDamage * cooldownMultiplier;
					float critDamage = damage * 1.5f;
					damageLine = "Damage: " + formatTenths(damage);
					if (!compact && config.combatHudShowCritIndicator) {
						damageLine = damageLine + " (Crit: " + formatTenths(critDamage) + ")";
					}
				}

				if (showCooldown) {
					cooldownLine = "Cooldown: " + Math.round(cooldown * 100.0f) + "%";
				}

		int width = context.guiWidth();
		int height = context.guiHeight();
				int lineHeight = client.font.lineHeight;
				int lineSpacing = config.combatHudLineSpacing;
				int lineStep = lineHeight + lineSpacing;
				int lines = 0;

				int textWidth = 0;
				if (attackLine != null) {
					textWidth = Math.max(textWidth, client.font.width(attackLine));
					lines++;
				}
				if (damageLine != null) {
					textWidth = Math.max(textWidth, client.font.width(damageLine));
					lines++;
				}
				if (cooldownLine != null) {
					textWidth = Math.max(textWidth, client.font.width(cooldownLine));
					lines++;
				}

				// With no text lines and no bar there is nothing to draw.
				if (lines == 0 && !showBar) {
					return;
				}

				int padding = config.combatHudPadding;
				int barHeight = config.combatHudBarHeight;
				int barGap = config.combatHudBarGap;
				int panelWidth = Math.max(textWidth, config.combatHudMinWidth) + padding * 2;
				// Spacing goes only between lines. For example, 3 lines of height 9 with spacing 2
				// give 31.
				int textHeight = lines > 0 ? lines * lineHeight + lineSpacing * (lines - 1) : 0;
				int panelHeight = padding * 2 + textHeight + (showBar ? barGap + barHeight : 0);

				int anchorCenterX = HeliumUiUtils.getAnchorCenterX(width, panelWidth, config.combatHudAnchor, 2);
				int anchorCenterY = HeliumUiUtils.getAnchorCenterY(height, panelHeight, config.combatHudAnchor, 2);
				anchorCenterX += config.combatHudOffsetX;
				anchorCenterY += config.combatHudOffsetY;

				// Clamping runs after the offsets are added, so a large offset still keeps the
				// panel inside the screen.
				int startX = HeliumUiUtils.clampRectStart(anchorCenterX - panelWidth / 2, panelWidth, width, 0);
				int startY = HeliumUiUtils.clampRectStart(anchorCenterY - panelHeight / 2, panelHeight, height, 0);
				int centerX = startX + panelWidth / 2;
				int y = startY + padding;

				int panelRadius = HeliumUiUtils.scaleRadius(6, config);
				int barRadius = HeliumUiUtils.scaleRadius(4, config);

				int backgroundColor = config.getCombatHudBackgroundColor();
				// Colors with zero alpha are skipped instead of drawn.
				if (backgroundColor >>> 24 != 0) {
					HeliumUiUtils.fillRoundedRect(context, startX, startY, startX + panelWidth, startY + panelHeight, backgroundColor, panelRadius);
				}
				int borderColor = config.getCombatHudBorderColor();
				if (borderColor >>> 24 != 0) {
					// The border color is filled at half alpha across the panel, then drawn as a
					// 1-pixel outline.
					int innerBorder = HeliumUiUtils.applyAlpha(borderColor, 0.5f);
					HeliumUiUtils.fillRoundedRect(context, startX, startY, startX + panelWidth, startY + panelHeight, innerBorder, panelRadius);
					drawBorder(context, startX, startY, panelWidth, panelHeight, borderColor);
				}

				if (showBar) {
					int barX = startX + padding;
					int barY = startY + panelHeight - padding - barHeight;
					int barWidth = panelWidth - padding * 2;
					int barBaseColor = useCrosshairColors
						? scaleRgb(config.getCrosshairColor(), 0.25f)
						: config.getCombatHudBarBaseColor();
					if (barBaseColor >>> 24 != 0) {
						HeliumUiUtils.fillRoundedRect(context, barX, barY, barX + barWidth, barY + barHeight, barBaseColor, barRadius);
					}

					// The fill is between 1 pixel and barWidth. For example, width 80 at a charge
					// of 0.5 gives 40.
					int fillWidth = Math.max(1, Math.min(barWidth, Math.round(barWidth * cooldown)));
					int barColor = getStateColor(cooldown, config, useCrosshairColors);
					if (barColor >>> 24 != 0) {
						int barColorSoft = HeliumUiUtils.lerpColor(barColor, 0xFFFFFFFF, 0.25f);
						if (config.combatHudBarFillRightToLeft) {
							HeliumUiUtils.fillRoundedGradient(context, barX + barWidth - fillWidth, barY, barX + barWidth, barY + barHeight, barColorSoft, barColor, barRadius);
						} else {
							HeliumUiUtils.fillRoundedGradient(context, barX, barY, barX + fillWidth, barY + barHeight, barColorSoft, barColor, barRadius);
						}
					}
				}

				// The crit marker is a 6-pixel square in the top-right corner inside the padding.
				// It is hidden in compact mode.
				if (!compact && critReady) {
					int critSize = 6;
					int critX = startX + panelWidth - padding - critSize;
					int critY = startY + padding;
					int critColor = useCrosshairColors ? config.getCrosshairColor() : config.getCombatHudCritColor();
					if (critColor >>> 24 != 0) {
						HeliumUiUtils.fillRoundedRect(context, critX, critY, critX + critSize, critY + critSize, critColor, HeliumUiUtils.scaleRadius(3, config));
					}
					int critBorder = config.getCombatHudBorderColor();
					if (critBorder >>> 24 != 0) {
						drawBorder(context, critX, critY, critSize, critSize, critBorder);
					}
				}

				int drawLine = 0;
				int textColor = useCrosshairColors ? config.getCrosshairColor() : config.getCombatHudTextColor();

				if (attackLine != null) {
					int attackColor = getStateColor(cooldown, config, useCrosshairColors);
					drawCenteredText(context, client, attackLine, centerX, y, attackColor);
					drawLine++;
				}

				if (damageLine != null) {
					drawCenteredText(context, client, damageLine, centerX, y + drawLine * lineStep, textColor);
					drawLine++;
				}

				if (cooldownLine != null) {
					drawCenteredText(context, client, cooldownLine, centerX, y + drawLine * lineStep, textColor);
				}
	}

	/**
	 * Integer halving means odd widths are drawn one pixel left of true center.
	 */
	private static void drawCenteredText(GuiGraphicsExtractor context, Minecraft client, String text, int centerX, int y, int color) {
		int width = client.font.width(text);
		int x = centerX - width / 2;
		context.text(client.font, text, x, y, color);
	}

	private static boolean isCritReady(Minecraft client) {
		if (client == null || client.player == null) {
			return false;
		}
		// Every condition must hold. Sprinting, flying, riding, climbing or being in liquid each
		// rule out a crit.
		return client.player.fallDistance > 0.0
				&& !client.player.onGround()
				&& !client.player.onClimbable()
				&& !client.player.isInWater()
				&& !client.player.isInLava()
				&& !client.player.isPassenger()
				&& !client.player.isSprinting()
				&& !client.player.getAbilities().flying;
	}

	private static int getStateColor(float cooldown, HeliumConfig config, boolean useCrosshairColors) {
		if (useCrosshairColors) {
			return config.getCrosshairColor();
		}
		if (cooldown < 0.5f) {
			return config.getCombatHudBarLowColor();
		}
		if (cooldown < 0.9f) {
			return config.getCombatHudBarMediumColor();
		}
		return config.getCombatHudBarHighColor();
	}

	/**
	 * Alpha is kept unchanged. Only scales in 0..1 keep each channel within a byte. For example,
	 * 0xFF80C040 × 0.25 gives 0xFF203010.
	 */
	private static int scaleRgb(int color, float scale) {
		int a = (color >>> 24) & 0xFF;
		int r = (color >>> 16) & 0xFF;
		int g = (color >>> 8) & 0xFF;
		int b = color & 0xFF;
		int nr = Math.round(r * scale);
		int ng = Math.round(g * scale);
		int nb = Math.round(b * scale);
		return (a << 24) | (nr << 16) | (ng << 8) | nb;
	}

	/**
	 * Rounds to one decimal place for non-negative values. For example, 2.84 becomes "2.8" and 3.0
	 * becomes "3.0".
	 */
	private static String formatTenths(float value) {
		int scaled = Math.round(value * 10.0f);
		int whole = scaled / 10;
		int frac = Math.abs(scaled % 10);
		return whole + "." + frac;
	}

	/**
	 * Draws a 1-pixel outline inside the rectangle's bounds. The corner pixels are filled twice.
	 */
	private static void drawBorder(GuiGraphicsExtractor context, int x, int y, int width, int height, int color) {
		context.fill(x, y, x + width, y + 1, color);
		context.fill(x, y + height - 1, x + width, y + height, color);
		context.fill(x, y, x + 1, y + height, color);
		context.fill(x + width - 1, y, x + width, y + height, color);
	}
}
