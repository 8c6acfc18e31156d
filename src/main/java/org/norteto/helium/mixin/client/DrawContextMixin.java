/*
 * Hooks the GUI drawing class so that, after a sprite or texture blit finishes, a second tinted
 * copy of the same image is drawn on top. It also passes scissor rectangles through
 * HeliumEmbeddedModConfigScreen before they are applied. Each blit hook feeds one of three private
 * draw helpers, which read the current HeliumConfig, filter the image by its identifier path, pick
 * a flat, dark or vertical-gradient color and redraw. Heart sprites under hud/heart/ take a
 * separate tint path with their own fill and container colors. One static flag is set around every
 * redraw so the hooks ignore the blits they trigger themselves.
 */
package org.norteto.helium.mixin.client;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

import org.norteto.helium.client.HeliumRenderPipelines;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.norteto.helium.client.screen.HeliumEmbeddedModConfigScreen;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GuiGraphicsExtractor.class)
public abstract class DrawContextMixin {
  /**
   * Re-entrancy guard shared by every instance. The redraws below call blitSprite or blit again,
   * which fires these same TAIL hooks, so without the flag each overlay would trigger another
   * overlay without end. It is set just before a redraw and cleared right after, so it is false
   * between draws.
   */
  @Unique private static boolean helium$overlayActive = false;

  /**
   * Any sprite path starting with this counts as HUD; because "hud/hotbar" also starts with it,
   * hotbar sprites match both the HUD and hotbar checks.
   */
  @Unique private static final String HUD_PATH_PREFIX = "hud/";

  @Unique private static final String HOTBAR_PATH_PREFIX = "hud/hotbar";

  /**
   * Paths under this prefix get the heart tint rather than the generic overlay, but only while
   * customHeartColors is on.
   */
  @Unique private static final String HEART_PATH_PREFIX = "hud/heart/";

  @Unique private static final String GUI_TEXTURE_PREFIX = "textures/gui/container/";

  @Unique private static final String GUI_TEXTURE_BASE_PREFIX = "textures/gui/";

  /**
   * Sprite-relative prefixes, with no textures/ root, are matched only by the allow-list used for
   * whole-texture blits.
   */
  @Unique private static final String GUI_SPRITE_PREFIX = "container/";

  @Unique private static final String GUI_WIDGET_PREFIX = "widget/";

  @Unique private static final String GUI_WIDGETS_PREFIX = "widgets/";

  @Unique private static final String GUI_RECIPE_PREFIX = "recipe_book/";

  @Unique private static final String GUI_RECIPE_ALT_PREFIX = "recipebook/";

  @Unique private static final String GUI_CREATIVE_PREFIX = "creative_inventory/";

  /**
   * The title and ping prefixes feed only the skip list, in both full texture form and
   * sprite-relative form.
   */
  @Unique private static final String GUI_TITLE_PREFIX = "textures/gui/title/";

  @Unique private static final String GUI_TITLE_SPRITE_PREFIX = "gui/title/";

  @Unique private static final String GUI_PING_ICON_PREFIX = "textures/gui/sprites/icon/ping_";

  @Unique
  private static final String GUI_PING_SERVER_PREFIX = "textures/gui/sprites/server_list/ping";

  @Unique private static final String GUI_PING_ICON_SPRITE_PREFIX = "icon/ping_";

  @Unique private static final String GUI_PING_SERVER_SPRITE_PREFIX = "server_list/ping";

  @Unique private static final String GUI_TAB_HEADER_TEXTURE = "textures/gui/tab_header_background.png";

  /**
   * The four scissor hooks rewrite enableScissor's int arguments before its body runs. Ordinal
   * picks the nth int parameter, so ordinals 0 and 2 go through offsetScissorX and ordinals 1 and
   * 3 through offsetScissorY.
   */
  @ModifyVariable(
      method = "enableScissor",
      at = @At("HEAD"),
      ordinal = 0,
      argsOnly = true)
  private int helium$offsetScissorLeft(int value) {
    return HeliumEmbeddedModConfigScreen.offsetScissorX(value);
  }

  @ModifyVariable(
      method = "enableScissor",
      at = @At("HEAD"),
      ordinal = 1,
      argsOnly = true)
  private int helium$offsetScissorTop(int value) {
    return HeliumEmbeddedModConfigScreen.offsetScissorY(value);
  }

  @ModifyVariable(
      method = "enableScissor",
      at = @At("HEAD"),
      ordinal = 2,
      argsOnly = true)
  private int helium$offsetScissorRight(int value) {
    return HeliumEmbeddedModConfigScreen.offsetScissorX(value);
  }

  @ModifyVariable(
      method = "enableScissor",
      at = @At("HEAD"),
      ordinal = 3,
      argsOnly = true)
  private int helium$offsetScissorBottom(int value) {
    return HeliumEmbeddedModConfigScreen.offsetScissorY(value);
  }

  /**
   * Because the hook is placed at TAIL, the overlay is drawn after the original sprite and lands
   * on top of it. The plain, alpha and color overloads drop their extra argument and redraw with
   * the overlay color alone.
   */
  @Inject(
      method =
          "blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V",
      at = @At("TAIL"))
  private void helium$overlayGuiTexture(
      RenderPipeline pipeline,
      Identifier sprite,
      int x,
      int y,
      int width,
      int height,
      CallbackInfo ci) {
    helium$drawOverlayTexture(
        pipeline, sprite, x, y, width, height);
  }

  @Inject(
      method =
          "blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIIIF)V",
      at = @At("TAIL"))
  private void helium$overlayGuiTextureAlpha(
      RenderPipeline pipeline,
      Identifier sprite,
      int x,
      int y,
      int width,
      int height,
      float alpha,
      CallbackInfo ci) {
    helium$drawOverlayTexture(
        pipeline, sprite, x, y, width, height);
  }

  @Inject(
      method =
          "blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIIII)V",
      at = @At("TAIL"))
  private void helium$overlayGuiTextureColor(
      RenderPipeline pipeline,
      Identifier sprite,
      int x,
      int y,
      int width,
      int height,
      int color,
      CallbackInfo ci) {
    helium$drawOverlayTexture(
        pipeline, sprite, x, y, width, height);
  }

  /**
   * Region overloads forward the texture size and UV offset unchanged, so the overlay covers
   * exactly the sub-area the original drew; the color variant again drops the caller's color.
   */
  @Inject(
      method =
          "blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIIIIIII)V",
      at = @At("TAIL"))
  private void helium$overlayGuiTextureRegion(
      RenderPipeline pipeline,
      Identifier sprite,
      int textureWidth,
      int textureHeight,
      int u,
      int v,
      int x,
      int y,
      int width,
      int height,
      CallbackInfo ci) {
    helium$drawOverlayTextureRegion(
        pipeline, sprite, textureWidth, textureHeight, u, v, x, y, width, height);
  }

  @Inject(
      method =
          "blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIIIIIIII)V",
      at = @At("TAIL"))
  private void helium$overlayGuiTextureRegionColor(
      RenderPipeline pipeline,
      Identifier sprite,
      int textureWidth,
      int textureHeight,
      int u,
      int v,
      int x,
      int y,
      int width,
      int height,
      int color,
      CallbackInfo ci) {
    helium$drawOverlayTextureRegion(
        pipeline, sprite, textureWidth, textureHeight, u, v, x, y, width, height);
  }

  /**
   * Whole-texture blits go to a separate helper that uses an allow-list instead of the skip list
   * and never applies heart tints.
   */
  @Inject(
      method =
          "blit(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIFFIIIIIII)V",
      at = @At("TAIL"))
  private void helium$overlayTexture(
      RenderPipeline pipeline,
      Identifier sprite,
      int x,
      int y,
      float u,
      float v,
      int width,
      int height,
      int regionWidth,
      int regionHeight,
      int textureWidth,
      int textureHeight,
      int color,
      CallbackInfo ci) {
    helium$drawTextureOverlay(
        pipeline,
        sprite,
        x,
        y,
        u,
        v,
        width,
        height,
        regionWidth,
        regionHeight,
        textureWidth,
        textureHeight);
  }

  @Unique
  private void helium$drawOverlayTexture(RenderPipeline pipeline, Identifier sprite, int x, int y,
      int width, int height) {
    // A zero or negative size draws nothing, so nothing is overlaid. The heart tint runs before
    // the guard and config checks because it keeps its own guard and switch, so it works even when
    // the general overlay is off.
    if (width <= 0 || height <= 0) return;
    helium$drawCustomHudOverlay(pipeline, sprite, x, y, width, height);
    if (helium$overlayActive) return;

    HeliumConfig config = HeliumConfigManager.get();
    if (!helium$shouldApplyOverlay(config)) return;
    // Together with the next check, every path beginning with "hud/" returns here, hotbar
    // included, so heart sprites receive only the tint from above.
    if (helium$isHudSprite(sprite) && !helium$isHotbarSprite(sprite)) {
      return; // hud sprites (healthbar, xp, etc.) never get the overlay
    }
    if (helium$isHotbarSprite(sprite)) {
      return; // hotbar sprites never get the overlay either
    }
    // only blanket-skip pure noise: misc textures, slot highlights, title and ping sprites.
    if (sprite != null && helium$shouldSkipOverlay(sprite)) return;
    // The mixin is merged into GuiGraphicsExtractor, so the double cast through Object is how the
    // hook reaches the real instance to draw again.
    GuiGraphicsExtractor context = (GuiGraphicsExtractor) (Object) this;
    int overlayColor = helium$getOverlayColor(config, context, y, height);
    // The top byte is alpha; a color such as 0x00FF0000 would draw nothing visible, so the redraw
    // is skipped.
    if ((overlayColor >>> 24) == 0) return;
    helium$overlayActive = true;
    context.blitSprite(pipeline, sprite, x, y, width, height, overlayColor);
    helium$overlayActive = false;
  }

  @Unique
  private void helium$drawOverlayTextureRegion(RenderPipeline pipeline, Identifier sprite,
      int textureWidth, int textureHeight, int u, int v, int x, int y, int width, int height) {
    // Filtering is identical to the unsized sprite path; only the redraw differs, repeating the
    // region arguments so the tint matches the drawn sub-sprite.
    if (width <= 0 || height <= 0) return;
    helium$drawCustomHudOverlay(pipeline, sprite, x, y, width, height);
    if (helium$overlayActive) return;

    HeliumConfig config = HeliumConfigManager.get();
    if (!helium$shouldApplyOverlay(config)) return;
    if (helium$isHudSprite(sprite) && !helium$isHotbarSprite(sprite)) return;
    if (helium$isHotbarSprite(sprite)) return;
    if (sprite != null && helium$shouldSkipOverlay(sprite)) return;
    GuiGraphicsExtractor context = (GuiGraphicsExtractor) (Object) this;
    int overlayColor = helium$getOverlayColor(config, context, y, height);
    if ((overlayColor >>> 24) == 0) return;
    helium$overlayActive = true;
    context.blitSprite(pipeline, sprite, textureWidth, textureHeight, u, v, x, y, width, height,
        overlayColor);
    helium$overlayActive = false;
  }

  @Unique
  private void helium$drawTextureOverlay(RenderPipeline pipeline, Identifier sprite, int x, int y,
      float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth,
      int textureHeight) {
    // Unlike the sprite paths, no heart tint runs here.
    if (width <= 0 || height <= 0) return;
    if (helium$overlayActive) return;

    HeliumConfig config = HeliumConfigManager.get();
    if (!helium$shouldApplyOverlay(config)) return;
    // hud and hotbar textures never get the overlay.
    if (helium$isHudSprite(sprite) || helium$isHotbarSprite(sprite)) return;
    // only apply to explicitly known menu/inventory textures; everything else is left untouched.
    if (!helium$isGuiTexture(sprite)) return;
    GuiGraphicsExtractor context = (GuiGraphicsExtractor) (Object) this;
    int overlayColor = helium$getOverlayColor(config, context, y, height);
    if ((overlayColor >>> 24) == 0) return;
    helium$overlayActive = true;
    context.blit(pipeline, sprite, x, y, u, v, width, height, regionWidth, regionHeight,
        textureWidth, textureHeight, overlayColor);
    helium$overlayActive = false;
  }

  @Unique
  private static int helium$getOverlayColor(
      HeliumConfig config, GuiGraphicsExtractor context, int y, int height) {
    // Dark mode overrides every other color setting: 0xB0000000 is black with alpha 176 of 255,
    // whatever overlay color or gradient is configured.
    if (config.uiDarkMode) return 0xB0000000;
    int baseColor = config.getUiOverlayColor();
    if (!config.uiOverlayGradient) return baseColor;
    int gradientColor = config.getUiOverlayGradientColor();
    int screenHeight = context.guiHeight();
    // The gradient position is the vertical center of the draw over the GUI height. With guiHeight
    // 241, y 100 and height 40, t = (100 + 20) / 240 = 0.5. A height of 0 or 1 keeps t at 0 and
    // avoids dividing by zero, and t past 1 for off-screen draws is clamped by the lerp.
    float t = 0.0f;
    if (screenHeight > 1) {
      t = (float) (y + height / 2) / (float) (screenHeight - 1);
    }
    return helium$lerpColor(baseColor, gradientColor, t);
  }

  /**
   * Tints heart sprites with the configured fill color, or with the container color when the path
   * contains "container". Both sprite paths call it before their own checks, so it ignores
   * uiOverlayEnabled and does not require an open screen.
   */
  @Unique
  private void helium$drawCustomHudOverlay(
      RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
    if (sprite == null) {
      return;
    }
    HeliumConfig config = HeliumConfigManager.get();
    String path = sprite.getPath();
    if (config.customHeartColors && path != null && path.startsWith(HEART_PATH_PREFIX)) {
      boolean isContainer = path.contains("container");
      int tintColor = isContainer ? config.getHeartContainerColor() : config.getHeartFillColor();
      // A zero-alpha tint color turns the tint off for that kind of heart.
      if ((tintColor >>> 24) == 0) {
        return;
      }
      // When this call is itself inside a redraw, the tint is skipped; this also stops the tinted
      // blit below from tinting itself again.
      if (helium$overlayActive) {
        return;
      }
      GuiGraphicsExtractor context = (GuiGraphicsExtractor) (Object) this;
      helium$overlayActive = true;
      context.blitSprite(HeliumRenderPipelines.GUI_TINT_ALPHA, sprite, x, y, width, height,
          tintColor);
      helium$overlayActive = false;
    }
  }

  // only blanket-skip pure noise: misc textures, slot highlight, title screen and ping sprites.
  @Unique
  private static boolean helium$shouldSkipOverlay(Identifier sprite) {
    if (sprite == null) return false;
    String path = sprite.getPath();
    if (path == null) return false;
    // misc textures - no overlay
    if (path.startsWith("textures/misc/")) return true;
    // slot highlight - never tint this
    if (path.contains("slot_highlight")) return true;
    // title screen images - original colors only
    if (path.startsWith(GUI_TITLE_PREFIX) || path.startsWith(GUI_TITLE_SPRITE_PREFIX))
      return true;
    // ping/connection quality sprites - signal bars should stay their own colors
    if (path.startsWith(GUI_PING_ICON_PREFIX) || path.startsWith(GUI_PING_SERVER_PREFIX)
        || path.startsWith(GUI_PING_ICON_SPRITE_PREFIX)
        || path.startsWith(GUI_PING_SERVER_SPRITE_PREFIX)) return true;
    // everything else gets the overlay
    return false;
  }

  /**
   * An allow-list used only by the whole-texture blit path, with skip-list paths excluded; sprite
   * blits use the skip list alone.
   */
  private static boolean helium$isGuiTexture(Identifier sprite) {
    // The skip list is checked first because title paths such as textures/gui/title/ also start
    // with textures/gui/ and would otherwise be allowed.
    if (sprite == null) return false;
    String path = sprite.getPath();
    if (path == null) return false;
    // title screen, ping and other skipped images keep their original colors
    if (helium$shouldSkipOverlay(sprite)) return false;
    // full texture paths
    if (path.startsWith(GUI_TEXTURE_PREFIX) || path.startsWith(GUI_TEXTURE_BASE_PREFIX)) return true;
    // sprite-relative paths
    if (path.startsWith(GUI_SPRITE_PREFIX) || path.startsWith(GUI_WIDGET_PREFIX)
        || path.startsWith(GUI_WIDGETS_PREFIX) || path.startsWith(GUI_RECIPE_PREFIX)
        || path.startsWith(GUI_RECIPE_ALT_PREFIX) || path.startsWith(GUI_CREATIVE_PREFIX)) return true;
    // tab header background texture
    if (GUI_TAB_HEADER_TEXTURE.equals(path)) return true;
    return false;
  }

  /**
   * Returns true for any path under hud/, hotbar sprites included.
   */
  private static boolean helium$isHudSprite(Identifier sprite) {
    if (sprite == null) return false;
    String path = sprite.getPath();
    return path != null && path.startsWith(HUD_PATH_PREFIX);
  }

  private static boolean helium$isHotbarSprite(Identifier sprite) {
    if (sprite == null) return false;
    String path = sprite.getPath();
    return path != null && path.startsWith(HOTBAR_PATH_PREFIX);
  }

  @Unique
  private static int helium$lerpColor(int startColor, int endColor, float t) {
    // Each ARGB channel is interpolated on its own after t is clamped to [0, 1], then rounded. For
    // example, start 0xFF000000, end 0x00FFFFFF and t 0.5 give alpha round(127.5) = 128 and 128
    // for red, green and blue, which is 0x80808080.
    float clamped = t < 0.0f ? 0.0f : (t > 1.0f ? 1.0f : t);
    int a1 = (startColor >>> 24) & 0xFF;
    int r1 = (startColor >>> 16) & 0xFF;
    int g1 = (startColor >>> 8) & 0xFF;
    int b1 = startColor & 0xFF;
    int a2 = (endColor >>> 24) & 0xFF;
    int r2 = (endColor >>> 16) & 0xFF;
    int g2 = (endColor >>> 8) & 0xFF;
    int b2 = endColor & 0xFF;
    int a = Math.round(a1 + (a2 - a1) * clamped);
    int r = Math.round(r1 + (r2 - r1) * clamped);
    int g = Math.round(g1 + (g2 - g1) * clamped);
    int b = Math.round(b1 + (b2 - b1) * clamped);
    // Every channel stays within 0..255, so no shift spills into its neighbour; an alpha of 128 or
    // more makes the int negative, which is still a valid ARGB value.
    return (a << 24) | (r << 16) | (g << 8) | b;
  }

  @Unique
  private static boolean helium$shouldApplyOverlay(HeliumConfig config) {
    // The overlay applies when either the overlay or dark mode is on. Unless uiOverlayAffectsHud
    // is set, it is further limited to times when a screen is open, so in-game HUD draws without a
    // screen are left untouched.
    if (!config.uiOverlayEnabled && !config.uiDarkMode) return false;
    if (config.uiOverlayAffectsHud) return true;
    Minecraft client = Minecraft.getInstance();
    return client != null && client.screen != null;
  }

}
