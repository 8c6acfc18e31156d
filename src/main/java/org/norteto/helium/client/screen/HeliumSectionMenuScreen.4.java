package org.norteto.helium.client.screen;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.lwjgl.glfw.GLFW;

/**
 * Section screen for the Helium settings menu. Layout fields are in virtual units, and the pose is
 * scaled by uiScale when drawing, so anything compared against them must first be divided by
 * uiScale.
 */
@Environment(EnvType.CLIENT)
public class HeliumSectionMenuScreen extends class_437 {

	@Environment(EnvType.CLIENT)
	public enum Section {
		UI(class_2561.method_43470("Home")),
		ENABLED(class_2561.method_43470("Enabled")),
		OPTIMIZATION(class_2561.method_43470("Performance")),
		GRASSTOP(class_2561.method_43470("Grasstop")),
		VISUAL(class_2561.method_43470("World Visuals")),
		VISUAL_ADDONS(class_2561.method_43470("Camera & FX")),
		COMBAT(class_2561.method_43470("Combat HUD")),
		PROFILES(class_2561.method_43470("Profiles")),
		MODS(class_2561.method_43470("Installed Mods")),
		OTHER(class_2561.method_43470("Utilities"));

		private final class_2561 title;

		Section(class_2561 title) {
			this.title = title;
		}
	}

	@Environment(EnvType.CLIENT)
	private record SectionPalette(int accent, int bright) {
	}

	private final HeliumConfig config;
	private final Section section;

	private final List<MenuEntry> entries = new ArrayList<>();

	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;
	private int contentX;
	private int contentWidth;

	private long openTimeMs;
	private MenuEntry draggingSlider;

	private float uiScale = 1.0f;
	private int virtualWidth;
	private int virtualHeight;
	private float scrollOffset = 0f;
	private float targetScrollOffset = 0f;
	private float maxScroll = 0f;
	private String hoveredEntryLabel;
	private String searchQuery = "";
	private boolean searchFocused;
	private int searchMatchCount;
	private class_342 searchFieldWidget;

	private boolean roundedGlassTheme = false;
	private int panelBorderColor = -871756012, panelBgTopColor = -535816418, panelBgBottomColor = -535552217;
	private int cardBgColor = -15064020, textPrimaryColor = -1378310, textMutedColor = -6311499;
	private int headerTopColor = -15171958, headerBottomColor = -15778490, accentBrightColor = -13186114;

	@Override
	public boolean method_25406(class_11909 click) {
		// Only a release of button 0 ends a slider drag; other buttons fall through.
		if (draggingSlider != null && click.method_74245() == 0) {
			draggingSlider = null;
			return true;
		}
		return super.method_25406(click);
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		float panelOffset = getCurrentPanelOffset();
		// Converts to virtual units before testing against the content bounds.
		double uiMouseX = mouseX / uiScale;
		double uiMouseY = mouseY / uiScale;
		if (!isInsideContentBounds(uiMouseX, uiMouseY, panelOffset)) {
			return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
		}
		// Wheel input inside the content area is consumed even when there is nothing to scroll, so
		// it never reaches the parent.
		if (maxScroll <= 0) {
			return true;
		}

		if (verticalAmount != 0) {
			// Each wheel notch moves the target 22 units, clamped to 0..maxScroll. A notch down
			// (verticalAmount -1) adds 22. Only the target changes here; scrollOffset follows it
			// in updateSmoothScroll.
			targetScrollOffset = class_3532.method_15363(targetScrollOffset - (float) (verticalAmount * 22.0),
					0f, maxScroll);
			return true;
		}

		return true;
	}

	@Override
	public boolean method_25404(class_11908 input) {
		int keyCode = input.comp_4795();
		boolean ctrl = (input.comp_4797() & GLFW.GLFW_MOD_CONTROL) != 0;
		// Ctrl+F is checked first, so it also works while the field already has focus.
		if (ctrl && keyCode == GLFW.GLFW_KEY_F) {
			focusSearchField(true);
			return true;
		}
		// Slash opens search only when the field is unfocused, so it can still be typed into a
		// query.
		if (!searchFocused && keyCode == GLFW.GLFW_KEY_SLASH) {
			focusSearchField(false);
			return true;
		}
		if (searchFocused) {
			// Escape first clears a non-blank query and only blurs on a second press. It is always
			// consumed, so the screen does not close while search is focused.
			if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
				if (!searchQuery.isBlank()) {
					updateSearchQuery("");
				} else {
					blurSearchField();
				}
				return true;
			}
			if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
				if (openFirstSearchResult()) {
					playClickSound();
				}
				return true;
			}
			if (searchFieldWidget != null && searchFieldWidget.method_25404(input)) {
				return true;
			}
		}

		return super.method_25404(input);
	}

	@Override
	public boolean method_25400(class_11905 input) {
		// Typed characters reach the search field only while it has focus.
		if (searchFocused && searchFieldWidget != null && searchFieldWidget.method_25400(input)) {
			return true;
		}
		return super.method_25400(input);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		long nowMs = class_156.method_658();
		updateSmoothScroll(nowMs);

		// The open animation runs 0.35 s. panelOffset starts at 12 * getMotionScale() units below
		// the final position and eases to 0, while alpha eases from 0 to 1 on the same curve.
		float elapsed = (nowMs - openTimeMs) / 1000f;
		float openProgress = class_3532.method_15363(elapsed / 0.35f, 0f, 1f);
		float eased = easeOutCubic(openProgress);
		float panelOffset = (1f - eased) * 12f * getMotionScale();
		float panelAlpha = eased;

		// In a world, a translucent scrim shows the game behind the menu. Otherwise an opaque
		// gradient is drawn.
		if (field_22787 != null && field_22787.field_1687 != null) {
			int scrim = roundedGlassTheme ? 1644893206 : -1341123559;
			context.method_25294(0, 0, field_22789, field_22790, applyAlpha(scrim, panelAlpha));
		} else {
			context.method_25296(0, 0, field_22789, field_22790,
					lerpColor(panelBgTopColor, -16446958, 0.42f),
					lerpColor(panelBgBottomColor, -16710646, 0.58f));
		}

		double uiMouseX = mouseX / uiScale;
		double uiMouseY = mouseY / uiScale;

		context.method_51448().pushMatrix();
		context.method_51448().scale(uiScale, uiScale);

		// The scissor takes screen pixels, so virtual bounds are multiplied by uiScale and clamped
		// to field_22789 x field_22790. The top is rounded the same way as panelTop, so the clip
		// lines up with the drawn panel.
		int panelScissorLeft = Math.max(0, Math.round(panelX * uiScale));
		int panelScissorTop = Math.max(0, Math.round(Math.round(panelY + panelOffset) * uiScale));
		int panelScissorRight = Math.min(field_22789, Math.round((panelX + panelWidth) * uiScale));
		int panelScissorBottom = Math.min(field_22790, Math.round((Math.round(panelY + panelOffset) + panelHeight) * uiScale));
		// An empty or inverted rectangle is never pushed. The finally block pops only when a
		// rectangle was pushed, which keeps the scissor stack balanced.
		boolean panelScissorActive = panelScissorRight > panelScissorLeft && panelScissorBottom > panelScissorTop;
		if (panelScissorActive) {
			context.method_44379(panelScissorLeft, panelScissorTop, panelScissorRight, panelScissorBottom);
		}

		try {
			int panelTop = Math.round(panelY + panelOffset);

			// The midpoint panel colour is reused for the content edge fades below.
			int panelColor = lerpColor(panelBgTopColor, panelBgBottomColor, 0.5f);
			SectionPalette activePalette = getSectionPalette(section);
			int headerColorTop = lerpColor(headerTopColor, panelBgTopColor, 0.82f);
			int headerColorBottom = lerpColor(headerBottomColor, panelBgBottomColor, 0.66f);
			int shadowColor = applyAlpha(-872283129, panelAlpha * 0.18f);
			int shellGlow = applyAlpha(lerpColor(activePalette.accent(), accentBrightColor, 0.18f), panelAlpha * 0.05f);

			// Layers are painted back to front: shadow, glow, border, body, header band and
			// divider. The header is 58 units tall, and the sidebar starts 16 units below it.
			fillRoundedRect(context, panelX + 4, panelTop + 10, panelX + panelWidth + 10, panelTop + panelHeight + 12, shadowColor, 24);
			fillRoundedRect(context, panelX - 4, panelTop - 4, panelX + panelWidth + 4, panelTop + panelHeight + 4, shellGlow, 22);
			fillRoundedRect(context, panelX - 1, panelTop - 1, panelX + panelWidth + 1, panelTop + panelHeight + 1,
					applyAlpha(lerpColor(panelBorderColor, activePalette.accent(), 0.08f), panelAlpha * 0.94f), 20);
			fillRoundedGradient(context, panelX, panelTop, panelX + panelWidth, panelTop + panelHeight,
					applyAlpha(lerpColor(panelBgTopColor, -1, 0.03f), panelAlpha * 0.96f),
					applyAlpha(lerpColor(panelBgBottomColor, -16645110, 0.08f), panelAlpha * 0.94f), 18);
			fillRoundedGradient(context, panelX + 1, panelTop + 1, panelX + panelWidth - 1, panelTop + 58 + 8,
					applyAlpha(headerColorTop, panelAlpha * 0.34f),
					applyAlpha(headerColorBottom, panelAlpha * 0.12f), 18);
			fillRoundedRect(context, panelX + 18, panelTop + 58 - 1, panelX + panelWidth - 18, panelTop + 58 + 1,
					applyAlpha(lerpColor(activePalette.accent(), activePalette.bright(), 0.2f), panelAlpha * 0.30f), 2);

			int sidebarX = panelX + 18;
			int sidebarTop = panelTop + 58 + 16;
			int sidebarBottom = panelTop + panelHeight - 12;
			fillRoundedGradient(context, sidebarX, sidebarTop, sidebarX + 146, sidebarBottom,
					applyAlpha(lerpColor(cardBgColor, -16250095, 0.12f), panelAlpha * 0.94f),
					applyAlpha(lerpColor(cardBgColor, -16645110, 0.36f), panelAlpha * 0.90f), 14);
			int sidebarRight = panelX + 18 + 146;
			context.method_25294(sidebarRight + 7, sidebarTop, sidebarRight + 7 + 1, sidebarBottom, applyAlpha(lerpColor(panelBorderColor, activePalette.accent(), 0.18f), panelAlpha * 0.30f));

			int pillRight = panelX + panelWidth - 16;
			// Pills are laid out right to left. Each call's return value becomes the right edge
			// for the next pill, and the optional pills appear only on wide panels.
			if (panelWidth >= 560) {
				pillRight = renderHeaderPill(context, class_2561.method_43470(config.uiSimpleMode ? "Simple mode" : "Full mode"), pillRight, panelTop + 10, panelAlpha, activePalette.accent());
			}
			pillRight = renderHeaderPill(context,
					class_2561.method_43470(searchQuery.isBlank()
							? getVisibleEntryCount() + " tool" + (getVisibleEntryCount() == 1 ? "" : "s")
							: searchMatchCount + " match" + (searchMatchCount == 1 ? "" : "es")),
					pillRight, panelTop + 10, panelAlpha, activePalette.bright());
			if (panelWidth >= 680) {
				pillRight = renderHeaderPill(context, class_2561.method_43470("Ctrl+F"), pillRight, panelTop + 10, panelAlpha, accentBrightColor);
			}

			context.method_27535(field_22793, field_22785, panelX + 18, panelTop + 11, applyAlpha(textPrimaryColor, panelAlpha));
			// The hint gets at least 120 units even when the pills leave less room.
			context.method_51439(field_22793, fitTextToWidth(class_2561.method_43470(getSectionHint()), Math.max(120, pillRight - (panelX + 18) - 8)),
					panelX + 18, panelTop + 27, applyAlpha(textMutedColor, panelAlpha), false);

			if (section == Section.GRASSTOP) {
				renderGrasstopHeader(context, panelTop, panelAlpha);
			}

			// Cleared every frame before the sidebar and entries are drawn, so the help panel
			// never shows a label from an earlier frame.
			hoveredEntryLabel = null;
			renderSidebar(context, uiMouseX, uiMouseY, panelOffset, panelAlpha);
			renderSearchBar(context, uiMouseX, uiMouseY, panelOffset, panelAlpha);
			int contentTop = Math.round(getContentTop(panelOffset));
			int contentBottom = Math.round(getContentBottom(panelOffset));
			int scissorLeft = Math.max(0, Math.round(contentX * uiScale));
			int scissorTop = Math.max(0, Math.round(contentTop * uiScale));
			int scissorRight = Math.min(field_22789, Math.round((contentX + contentWidth) * uiScale));
			int scissorBottom = Math.min(field_22790, Math.round(contentBottom * uiScale));
			// This condition must match the one in the finally block below, so that every push
			// gets exactly one pop.
			if (scissorRight > scissorLeft && scissorBottom > scissorTop) {
				context.method_44379(scissorLeft, scissorTop, scissorRight, scissorBottom);
			}
			try {
				// The empty-search message is drawn in addition to the entry loop; the loop still
				// runs.
				if (!searchQuery.isBlank() && searchMatchCount == 0) {
					renderEmptySearchState(context, panelOffset, panelAlpha);
				}
				for (MenuEntry entry : entries) {
					// Entries are staggered by 0.04 s per index, each with its own 0.35 s ease.
					// For example, index 5 starts at 0.20 s and settles at 0.55 s.
					float entryDelay = entry.index * 0.04f;
					float entryProgress = class_3532.method_15363((elapsed - entryDelay) / 0.35f, 0f, 1f);
					float entryEase = easeOutCubic(entryProgress);

					// Position and alpha are assigned before the visibility check, so entries that
					// are skipped still carry this frame's values.
					entry.renderX = entry.x;
					// Combines the panel slide, the current scroll and an 8-unit rise that shrinks
					// to 0 as the entry eases in.
					entry.renderY = entry.y + panelOffset - scrollOffset + (1f - entryEase) * 8f;
					entry.alpha = entryEase * panelAlpha;

					// Entries lying completely above contentTop or below contentBottom are not
					// drawn.
					if (entry.renderY + entry.height < contentTop || entry.renderY > contentBottom) {
						continue;
					}

					renderEntry(context, entry, uiMouseX, uiMouseY);
				}
				renderContentScrollBar(context, panelOffset, panelAlpha);
			} finally {
				if (scissorRight > scissorLeft && scissorBottom > scissorTop) {
					context.method_44380();
				}
			}

			// Fade the content edges into the panel background
			context.method_25296(contentX, contentTop, contentX + contentWidth, contentTop + 10,
					applyAlpha(panelColor, panelAlpha), applyAlpha(panelColor, 0f));
			context.method_25296(contentX, contentBottom - 10, contentX + contentWidth, contentBottom,
					applyAlpha(panelColor, 0f), applyAlpha(panelColor, panelAlpha));

			renderSearchFieldWidget(context, (int) uiMouseX, (int) uiMouseY, delta, panelAlpha);
		} finally {
			if (panelScissorActive) {
				context.method_44380();
			}
		}

		context.method_51448().popMatrix();

		// Drawn after both scissors are popped, so it can sit outside the panel. The scale is
		// pushed again because the first matrix was already popped.
		if (shouldRenderHelpPanel()) {
			context.method_51448().pushMatrix();
			context.method_51448().scale(uiScale, uiScale);
			HeliumHelpPanelRenderer.render(context, field_22793, virtualWidth, virtualHeight,
					field_22785.getString(), hoveredEntryLabel, panelAlpha);
			context.method_51448().popMatrix();
		}

		super.method_25394(context, mouseX, mouseY, delta);
	}

	private boolean shouldRenderHelpPanel() {
		if (!config.uiHelpPanels) {
			return false;
		}
		int panelRightVirtual = panelX + panelWidth;
		// The help panel needs at least 170 virtual units to the right of the panel and 28 units
		// of height beyond it.
		return (virtualWidth - panelRightVirtual) >= 170 && virtualHeight >= panelHeight + 28;
	}

	private String getSectionHint() {
		return switch (section) {
			case UI -> "Start here. Search, quick toggles, and the main editors live on this dashboard.";
			case ENABLED -> "Everything currently on or changed away from default values.";
			case OPTIMIZATION -> "FPS controls, rendering cost, particles, and lighter preview modes.";
			case GRASSTOP -> "Renderer modes, chunk tuning, and the custom fast engine.";
			case VISUAL -> "Fog, overlays, nametags, and world cleanup controls.";
			case VISUAL_ADDONS -> "Camera motion, zoom, particles, lighting, and atmosphere.";
			case COMBAT -> "Combat HUD layout, sounds, alerts, and hit feedback.";
			case PROFILES -> "Save, load, import, and export complete Helium setups.";
			case MODS -> "Installed mod settings that Helium can surface in one flow.";
			case OTHER -> "Utility tools, asset cleanup, sound remaps, and misc helpers.";
		};
	}

	private String optimizationGlobalSearchTerms() {
		return "performance optimization global master custom fast engine custom rendering inventory preview "
				+ "still 3d 2d skin optimization route disable all particles adaptive scaling throttle particles "
				+ "entity distance scale block entity scale particle throttle low fps particle boost max particles "
				+ "particle tick div cull behind camera cull distance cull block entities freeze block anim "
				+ "disable item glint disable anim textures auto anim low fps disable beacon beams auto beams "
				+ "low fps disable map rendering auto maps low fps";
	}

	private String globalGuiEditorSearchTerms() {
		return "global gui editor gui editor hud editor overlay editor anchor editor move hud hide preview "
				+ "show preview show all combat widgets overlays hud anchors drag hud layout";
	}

	private String cameraFxGlobalSearchTerms() {
		return "camera fx visual add ons camera shake dynamic shake zoom zoom hold zoom smoothing scroll zoom "
				+ "zoom mouse sens extra particles custom lighting colored lighting atmosphere tint atmosphere "
				+ "per dimension biome fog biome fog mode pick biome fog color biome fog blend global grass color "
				+ "pick grass color sky enhancer sky strength held item transform held item target item pos x "
				+ "item pos y item pos z item scale item pitch item yaw item roll first person item weapon "
				+ "position swords pickaxes axes shovels hoes mace shield trident bow crossbow fishing rod "
				+ "potions blocks custom held items edit custom items item ids";
	}

	private String combatHudGlobalSearchTerms() {
		return "combat hud studio sound studio combat hud shield ready sound show damage show crit ready show "
				+ "cooldown percent sound volume sound pitch edit hud layout edit hud colors";
	}

	private String uiControlsGlobalSearchTerms() {
		return "ui controls texture pack editor texture studio global gui editor hud presets custom crosshair "
				+ "edit crosshair custom outline edit outline hotbar overlay edit hotbar custom hearts edit "
				+ "hearts gui overlay edit gui overlay quick toggle bar edit quick bar bow overlay edit bow "
				+ "overlay crossbow overlay edit crossbow overlay";
	}

	private String worldVisualGlobalSearchTerms() {
		return "world visual controls disable sky disable end sky disable sun moon disable end glow disable all "
				+ "fog disable water fog disable lava fog disable powder fog disable vignette disable portal overlay "
				+ "disable nausea disable spyglass disable status effects disable boss bars disable scoreboard "
				+ "disable nameplates show own nametag nametag shadow nametag scale nametag offset nametag backdrop "
				+ "nametag see through nametag text color disable entity outlines auto outlines low fps";
	}

	private boolean isGrasstopHomeMode(String mode) {
		// Returns false while config is null.
		return config != null && config.getGrasstopHomeMode().equals(mode);
	}

	/**
	 * Changes are validated before scheduling a save, so the stored values are the corrected ones.
	 */
	private void applyGrasstopHomeMode(String mode) {
		config.applyGrasstopHomeMode(mode);
		config.validate();
		HeliumConfigManager.scheduleSave();
	}

	private void openScreen(class_437 screen) {
		if (field_22787 != null) {
			field_22787.method_1507(screen);
		}
	}

	private void openSectionSearch(Section targetSection) {
		openScreen(new HeliumSectionMenuScreen(this, targetSection, searchQuery));
	}

	private void updateConfigAndRefresh(Runnable mutation) {
		mutation.run();
		config.validate();
		HeliumConfigManager.scheduleSave();
		// The Enabled section lists only changed settings, so it is rebuilt after every change.
		if (section == Section.ENABLED) {
			method_25426();
		}
	}

	private void toggleFastRenderingEngine() {
		boolean enable = !config.grasstopFastRendering;
		config.setFastRenderingEngineEnabled(enable);
		config.validate();
		HeliumConfigManager.scheduleSave();
	}

	private void cycleInventoryPreviewMode() {
		// Cycles still -> 2d -> live -> still. Any other value restarts at still.
		String next = switch (config.getInventoryPreviewMode()) {
			case "still" -> "2d";
			case "2d" -> "live";
			default -> "still";
		};
		config.setInventoryPreviewMode(next);
	}

	private static String formatInventoryPreviewModeLabel(String mode) {
		// Null is shown as Live 3D, and matching ignores case.
		return switch (mode == null ? "live" : mode.toLowerCase(Locale.ROOT)) {
			case "still" -> "Still 3D";
			case "2d" -> "2D Skin";
			default -> "Live 3D";
		};
	}

	private void focusHomeSearch() {
		focusSearchField(true);
	}

	private void toggleSimpleModeSetting() {
		config.uiSimpleMode = !config.uiSimpleMode;
		config.validate();
		HeliumConfigManager.scheduleSave();
		// Simple mode changes which entries are visible, so the filters are reapplied.
		applyEntryFilters();
	}

	private void toggleHelpPanelsSetting() {
		config.uiHelpPanels = !config.uiHelpPanels;
		config.validate();
		HeliumConfigManager.scheduleSave();
	}

	private void toggleQuickToggleBarSetting() {
		config.quickToggleBarEnabled = !config.quickToggleBarEnabled;
		config.validate();
		HeliumConfigManager.scheduleSave();
	}

	private void toggleCombatHudSetting() {
		config.combatHudEnabled = !config.combatHudEnabled;
		config.validate();
		HeliumConfigManager.scheduleSave();
	}

	private class_2561 getActiveFeatureCountLabel() {
		int count = countActiveManagedFeatures();
		return class_2561.method_43470(count + (count == 1 ? " active feature" : " active features"));
	}

	private class_2561 getProfileSummaryLabel() {
		// The denominator is fixed at 3 slots.
		return class_2561.method_43470(countWrittenProfileSlots() + "/3 saved");
	}

	private class_2561 getPerformanceSummaryLabel() {
		int tweaks = countTrue(
				config.adaptiveScaling,
				config.disableAllParticles,
				config.throttleParticles,
				config.cullBehindCamera,
				config.cullBlockEntitiesBehindCamera,
				config.disableBlockEntityAnimations,
				config.disableItemGlint,
				config.disableAnimatedTextures,
				config.skipLightmapUpdates,
				config.fullbright
		);
		// The fast engine takes precedence over Grasstop, which takes precedence over the master
		// switch. The tweak count appears only in the last two labels.
		if (config.grasstopFastRendering) {
			return class_2561.method_43470("Fast engine");
		}
		if (config.grasstopEnabled) {
			return class_2561.method_43470("Grasstop");
		}
		if (config.enabled) {
			return class_2561.method_43470(tweaks > 0 ? tweaks + " boost" + (tweaks == 1 ? "" : "s") : "Optimization on");
		}
		return class_2561.method_43470(tweaks > 0 ? tweaks + " tweak" + (tweaks == 1 ? "" : "s") : "Default");
	}

	private class_2561 getWorldVisualSummaryLabel() {
		int count = countTrue(
				config.disableSky,
				config.disableEndSky,
				config.disableCelestialBodies,
				config.disableAllFog,
				config.disableWaterFog,
				config.disableLavaFog,
				config.disablePowderSnowFog,
				config.disableVignetteOverlay,
				config.disablePortalOverlay,
				config.disableNauseaOverlay,
				config.disableSpyglassOverlay,
				config.disableStatusEffectOverlay,
				config.disableBossBars,
				config.disableScoreboard,
				config.disableEntityNameplates,
				config.disableClouds,
				config.disableWeatherEffects,
				config.disableBlockBreakingOverlay
		);
		return class_2561.method_43470(count == 0 ? "Default world" : count + " cleanup change" + (count == 1 ? "" : "s"));
	}
}
