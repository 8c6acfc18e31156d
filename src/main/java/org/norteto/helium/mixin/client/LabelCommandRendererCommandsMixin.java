/*
 * Takes over name tag submission when any nameplate setting differs from its default, queuing the
 * tag's own draw commands into the storage's normal and see-through lists and cancelling the
 * vanilla add. With default settings the vanilla add runs unchanged, apart from calls with a null
 * position or text, which are dropped.
 */
package org.norteto.helium.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.phys.Vec3;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.client.renderer.feature.NameTagFeatureRenderer$Storage")
public abstract class LabelCommandRendererCommandsMixin {
    /**
     * Shadowed list of see-through name tag submissions; draws queued here are ones the code
     * routes to the pass that shows through walls.
     */
    @Shadow @Final private List<SubmitNodeStorage.NameTagSubmit> nameTagSubmitsSeethrough;

    @Shadow @Final private List<SubmitNodeStorage.NameTagSubmit> nameTagSubmitsNormal;

    /**
     * Runs before the vanilla body; each cancel() below stops vanilla from also queuing the same
     * tag.
     */
    @Inject(method = "add", at = @At("HEAD"), cancellable = true)
    private void helium$customizeNameplates(PoseStack matrices, Vec3 position, int labelOffset, Component text,
            boolean renderSeeThrough, int light, double distanceSq, CameraRenderState camera, CallbackInfo ci) {
        // Cancelling here drops the tag entirely rather than letting vanilla work with a null
        // value.
        if (position == null || text == null) {
            ci.cancel();
            return;
        }

        HeliumConfig config = HeliumConfigManager.get();
        // Default styling returns without cancelling, so vanilla adds the tag itself.
        if (!usesCustomNameplateStyle(config)) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        if (client == null || client.font == null) {
            return;
        }

        matrices.pushPose();
        // Places the tag half a block above the given position.
        matrices.translate(position.x, position.y + 0.5D, position.z);
        matrices.mulPose(camera.orientation);
        float scale = 0.025F * config.nameplateScale;
        // The negative Y scale flips the font's downward Y axis to match world space.
        matrices.scale(scale, -scale, scale);
        // JOML's copy constructor gives the submissions their own matrix, so the popPose below
        // cannot change it.
        Matrix4f matrix = new Matrix4f(matrices.last().pose());
        float textX = -client.font.width(text) / 2.0F;
        float textY = labelOffset + config.nameplateYOffset;
        // The opacity becomes the alpha byte over black, e.g. 0.25 gives 63, or 0x3F000000.
        int backgroundColor = ((int) (config.nameplateBackgroundOpacity * 255.0F) & 0xFF) << 24;
        int textColor = config.getNameplateTextColor();
        // The shadow alpha is the text alpha minus 48 but never below 96, e.g. opaque text gives
        // 207.
        int shadowColor = HeliumConfig.toColor(0, 0, 0, Math.max(96, ((textColor >>> 24) & 0xFF) - 48));
        int brightLight = LightCoordsUtil.lightCoordsWithEmission(light, 2);

        if (config.nameplateShadow) {
            // The shadow is offset one text unit right and down, has no background, and is queued
            // before the main text.
            this.nameTagSubmitsNormal.add(new SubmitNodeStorage.NameTagSubmit(matrix, textX + 1.0F, textY + 1.0F, text, brightLight, shadowColor, 0, distanceSq));
        }
        if (config.nameplateSeeThrough && renderSeeThrough) {
            // The see-through pass carries the background, so the normal pass draws none
            this.nameTagSubmitsSeethrough.add(new SubmitNodeStorage.NameTagSubmit(matrix, textX, textY, text, light, withAlpha(textColor, Math.min(220, (textColor >>> 24) & 0xFF)), backgroundColor, distanceSq));
        }
        this.nameTagSubmitsNormal.add(new SubmitNodeStorage.NameTagSubmit(matrix, textX, textY, text, brightLight, textColor, config.nameplateSeeThrough && renderSeeThrough ? 0 : backgroundColor, distanceSq));
        matrices.popPose();
        ci.cancel();
    }

    /**
     * Replaces only the alpha byte, e.g. withAlpha(0x80FFFFFF, 200) gives 0xC8FFFFFF.
     */
    private static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    /**
     * True when any setting departs from its default of scale 1, offset 0, opacity 0.25, opaque
     * white text and all flags off; float settings use a 0.001 tolerance.
     */
    private static boolean usesCustomNameplateStyle(HeliumConfig config) {
        return config.nameplateShadow
                || config.nameplateSeeThrough
                || config.nameplateTextColorRainbow
                || Math.abs(config.nameplateScale - 1.0F) > 0.001F
                || Math.abs(config.nameplateYOffset) > 0.001F
                || Math.abs(config.nameplateBackgroundOpacity - 0.25F) > 0.001F
                || config.nameplateTextColorR != 255
                || config.nameplateTextColorG != 255
                || config.nameplateTextColorB != 255
                || config.nameplateTextColorA != 255;
    }
}
