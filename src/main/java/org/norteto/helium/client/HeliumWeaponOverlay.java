/*
 * Draws a first-person HUD over bows and crossbows and supplies the zoom factor that goes with it.
 * Each frame, renderIfActive checks the shared gating rules and then draws one of two layouts: a
 * framed reticle with a charge bar, or a circular scope. The scope adds a range-assist ladder. Its
 * target comes from the crosshair hit, then the crosshair entity, then a cone search whose result
 * is briefly cached. For that target, the code solves the projectile launch angle and turns the
 * gap between that angle and the current pitch into screen pixels, using an effective FOV that
 * itself calls getWeaponZoomMultiplier. Static fields carry the last target, its ladder line and
 * the search cache from one frame to the next.
 */
package org.norteto.helium.client;

import java.util.Objects;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.norteto.helium.client.screen.HeliumGuiEditorScreen;

public final class HeliumWeaponOverlay {
    // Projectile speeds (blocks/tick), used for the holdover calculation.
    private static final float CROSSBOW_ARROW_SPEED = 3.15F;
    // Firework/rocket defaults
    private static final float CROSSBOW_ROCKET_SPEED = 1.6F;
    // Projectile gravity (blocks/tick^2).
    private static final float CROSSBOW_ARROW_GRAVITY = 0.05F;
    private static final float CROSSBOW_ROCKET_GRAVITY = 0.01F;
    /**
     * Pixels kept clear inside the scope radius: ladder ticks stop, and the holdover marker is
     * clamped, at radius minus this value.
     */
    private static final int RANGE_MARGIN = 12;
    /**
     * Reach of the fallback target search in blocks, used both for the ray end point and for the
     * length of the search box.
     */
    private static final double LONG_RANGE_TARGET_DISTANCE = 4096.0;
    /**
     * Screen-space half-width of the fallback aim cone. findLongRangeTarget converts it to radians
     * with the frame's pixels-per-radian, then clamps it.
     */
    private static final double AIM_ASSIST_PIXELS = 12.0;
    /**
     * A cached search result is reused for at most this many camera-entity ticks. It is reused
     * only while the eye moved no more than the squared distance below (0.09, so 0.3 blocks) and
     * the unit view vectors keep a dot product at or above the aim threshold.
     */
    private static final int LONG_RANGE_CACHE_TICKS = 3;
    private static final double LONG_RANGE_CACHE_AIM_DOT = 0.9999;
    private static final double LONG_RANGE_CACHE_START_DIST_SQ = 0.09;

    /**
     * Remembered across frames: the id of the most recently seen target, the ladder line it last
     * fell on, and whether that line has been computed. These are only overwritten by later
     * targets, never reset here.
     */
    private static int lastEntityId = -1;
    private static int lastEntityLineIndex = 0;
    private static double lastEntityDistance = 0.0;
    private static boolean lastEntityValid = false;

    /**
     * The last known point and entity id of the target used when nothing is under the crosshair.
     * The point is the fallback when the id no longer resolves in the level.
     */
    private static Vec3 lastTargetPos = null;
    private static int lastTargetEntityId = -1;

    /**
     * Long-range search cache; Integer.MIN_VALUE in the tick marks it empty, and the direction
     * starts as a unit vector so the dot test has a valid operand.
     */
    private static int cachedLongRangeTick = Integer.MIN_VALUE;
    private static int cachedLongRangeEntityId = -1;
    private static boolean cachedLongRangeHasHit = false;
    private static Vec3 cachedLongRangeStart = new Vec3(0.0D, 0.0D, 0.0D);
    private static Vec3 cachedLongRangeDir = new Vec3(0.0D, 0.0D, 1.0D);

    /**
     * Holds only static members; no instances are made.
     */
    private HeliumWeaponOverlay() {
    }

    /**
     * Returns true when a weapon overlay was drawn this frame. The bow branch needs the bow to be
     * in use, so a drawn bow takes priority; the crossbow branch then fires whenever a crossbow is
     * in the main hand, charging or not. Each weapon has its own sniper flag choosing the scope or
     * the reticle layout.
     */
    public static boolean renderIfActive(GuiGraphicsExtractor context, Minecraft client) {
        if (!canRenderOverlay(client)) {
            return false;
        }
        HeliumConfig config = HeliumConfigManager.get();
        boolean bowActive = config.bowOverlayEnabled && isBowOverlayActive(client);
        if (bowActive) {
            if (config.bowSniperMode) {
                renderSniperOverlay(context, client);
            } else {
                renderBowOverlay(context, client);
            }
            return true;
        }
        boolean crossbowActive = config.crossbowOverlayEnabled && isCrossbowOverlayActive(client);
        if (crossbowActive) {
            if (config.crossbowSniperMode) {
                renderSniperOverlay(context, client);
            } else {
                renderBowOverlay(context, client);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns a factor that getEffectiveFov multiplies into the base FOV, so values below 1 narrow
     * the view. It eases from 1 toward the configured zoom as draw or charge progress goes from 0
     * to 1. For example, progress 0.5 with zoom 0.25 gives 1 + (0.25 - 1) * 0.5 = 0.625.
     * Underwater it is always 1.
     */
    public static float getWeaponZoomMultiplier() {
        Minecraft client = Minecraft.getInstance();
        if (isCameraSubmerged(client)) {
            return 1.0F;
        }
        HeliumConfig config = HeliumConfigManager.get();
        if (config.crossbowOverlayEnabled && isCrossbowOverlayActive(client)) {
            float progress = getCrossbowChargeProgress(client);
            // In sniper mode, a crossbow that is already loaded keeps the full zoom, even while it
            // is not being charged.
            if (config.crossbowSniperMode) {
                ItemStack mainHand = client.player.getMainHandItem();
                if (!mainHand.isEmpty() && mainHand.getItem() instanceof CrossbowItem && CrossbowItem.isCharged(mainHand)) {
                    return config.crossbowOverlayZoom;
                }
                float zoom = config.crossbowOverlayZoom;
                return Mth.lerp(Mth.clamp(progress, 0.0F, 1.0F), 1.0F, zoom);
            }
            // The standard crossbow layout takes its zoom from the bow setting.
            float zoom = config.bowOverlayZoom;
            return Mth.lerp(Mth.clamp(progress, 0.0F, 1.0F), 1.0F, zoom);
        }
        if (config.bowOverlayEnabled && isBowOverlayActive(client)) {
            float progress = getBowDrawProgress(client);
            // Bow sniper mode takes the crossbow zoom value, so both sniper layouts share one
            // zoom.
            float zoom = config.bowSniperMode ? config.crossbowOverlayZoom : config.bowOverlayZoom;
            return Mth.lerp(Mth.clamp(progress, 0.0F, 1.0F), 1.0F, zoom);
        }
        return 1.0F;
    }

    /**
     * The common gate for every overlay path: a player and options exist, the GUI editor screen is
     * not open, the HUD is not hidden, the view is first person, and the camera is not underwater.
     */
    private static boolean canRenderOverlay(Minecraft client) {
        if (client == null || client.player == null || client.options == null) {
            return false;
        }
        if (client.screen instanceof HeliumGuiEditorScreen) {
            return false;
        }
        if (client.options.hideGui) {
            return false;
        }
        CameraType perspective = client.options.getCameraType();
        if (!perspective.isFirstPerson()) {
            return false;
        }
        return !isCameraSubmerged(client);
    }

    /**
     * Checks the camera entity rather than the player, so while viewing through another entity,
     * that entity's water state decides.
     */
    private static boolean isCameraSubmerged(Minecraft client) {
        if (client == null) {
            return false;
        }
        Entity cameraEntity = client.getCameraEntity();
        if (cameraEntity == null) {
            return false;
        }
        return cameraEntity.isUnderWater();
    }

    private static boolean isBowOverlayActive(Minecraft client) {
        return isActiveItem(client, BowItem.class);
    }

    /**
     * Needs only a crossbow in the main hand; unlike the bow check, it does not require the item
     * to be in use, so the crossbow overlay stays up while the crossbow is merely held.
     */
    private static boolean isCrossbowOverlayActive(Minecraft client) {
        if (!canRenderOverlay(client)) {
            return false;
        }
        if (client.player == null) {
            return false;
        }
        ItemStack mainHand = client.player.getMainHandItem();
        return !mainHand.isEmpty() && mainHand.getItem() instanceof CrossbowItem;
    }

    /**
     * True only while the player is actively using an item of the given class, whichever hand it
     * is in.
     */
    private static boolean isActiveItem(Minecraft client, Class<?> itemClass) {
        if (!canRenderOverlay(client)) {
            return false;
        }
        if (!client.player.isUsingItem()) {
            return false;
        }
        ItemStack stack = client.player.getUseItem();
        return stack != null && !stack.isEmpty() && itemClass.isInstance(stack.getItem());
    }

    /**
     * Draws the standard layout: corner brackets at a fixed 16 px margin, two dim side bars, a
     * four-arm reticle with a centre dot, and a draw or charge bar whose colour moves from the
     * accent towards the warning colour as pull rises.
     */
    private static void renderBowOverlay(GuiGraphicsExtractor context, Minecraft client) {
        HeliumConfig config = HeliumConfigManager.get();
        int frameColor = config.getBowOverlayFrameColor();
        int accentColor = config.getBowOverlayAccentColor();
        int accentDimColor = config.getBowOverlayAccentDimColor();
        int warningColor = config.getBowOverlayWarningColor();
        ItemStack mainHand = client.player.getMainHandItem();
        boolean isCrossbow = !mainHand.isEmpty() && mainHand.getItem() instanceof CrossbowItem;
        int overlayOffsetX = isCrossbow ? config.crossbowOverlayOffsetX : config.bowOverlayOffsetX;
        int overlayOffsetY = isCrossbow ? config.crossbowOverlayOffsetY : config.bowOverlayOffsetY;

        int width = context.guiWidth();
        int height = context.guiHeight();
        // The per-weapon offsets move the reticle, bar, label and side-bar height; the corner
        // brackets stay pinned to the screen edges.
        int centerX = width / 2 + overlayOffsetX;
        int centerY = height / 2 + overlayOffsetY;

        int margin = 16;
        // Bracket arms scale with the screen but never drop below 26 px; for a 640x360 GUI, 360 /
        // 10 = 36 px.
        int cornerLength = Math.max(26, Math.min(width, height) / 10);
        int thickness = 2;

        drawCorner(context, margin, margin, cornerLength, thickness, accentColor, true, true);
        drawCorner(context, width - margin, margin, cornerLength, thickness, accentColor, false, true);
        drawCorner(context, margin, height - margin, cornerLength, thickness, accentColor, true, false);
        drawCorner(context, width - margin, height - margin, cornerLength, thickness, accentColor, false, false);

        context.fill(margin - 6, centerY - 70, margin - 2, centerY + 70, accentDimColor);
        context.fill(width - margin + 2, centerY - 70, width - margin + 6, centerY + 70, accentDimColor);

        int reticleGap = 6;
        int reticleLength = 14;
        int reticleThickness = 2;
        // Each arm starts 6 px from the centre and is 14 px long. With thickness 2, thickness / 2
        // is 1, so every arm spans 2 px across the centre line.
        context.fill(centerX - reticleGap - reticleLength, centerY - (reticleThickness / 2), centerX - reticleGap, centerY + (reticleThickness / 2), accentColor);
        context.fill(centerX + reticleGap, centerY - (reticleThickness / 2), centerX + reticleGap + reticleLength, centerY + (reticleThickness / 2), accentColor);
        context.fill(centerX - (reticleThickness / 2), centerY - reticleGap - reticleLength, centerX + (reticleThickness / 2), centerY - reticleGap, accentColor);
        context.fill(centerX - (reticleThickness / 2), centerY + reticleGap, centerX + (reticleThickness / 2), centerY + reticleGap + reticleLength, accentColor);
        context.fill(centerX - 1, centerY - 1, centerX + 1, centerY + 1, accentColor);

        int useTicks = client.player.getTicksUsingItem();
        // Bow power follows the platform's draw curve: at 10 ticks f = 0.5 and power = (0.25 + 1)
        // / 3 ≈ 0.42. Crossbows use the plain charge fraction instead.
        float pull = isCrossbow ? getCrossbowChargeProgress(client) : BowItem.getPowerForTime(useTicks);
        int barWidth = Math.min(160, width / 3);
        int barHeight = 6;
        int barX = centerX - (barWidth / 2);
        // The bar is anchored 24 px above the bottom margin and shifted by the same vertical
        // offset as the reticle.
        int barY = height - margin - 24 + overlayOffsetY;

        context.fill(barX - 2, barY - 4, barX + barWidth + 2, barY + barHeight + 4, frameColor);
        int barFillColor = lerpColor(accentColor, warningColor, pull);
        context.fill(barX, barY, barX + barWidth, barY + barHeight, accentDimColor);
        // For a 160 px bar at pull 0.4, round(64.0) = 64 px are filled; nothing is drawn at zero.
        int filled = Math.round(barWidth * Mth.clamp(pull, 0.0F, 1.0F));
        if (filled > 0) {
            context.fill(barX, barY, barX + filled, barY + barHeight, barFillColor);
        }

        String label = isCrossbow ? "CHARGE" : "DRAW";
        int labelWidth = client.font.width(label);
        context.text(client.font, label, centerX - (labelWidth / 2), barY - 12, accentColor);
        boolean sniperMode = isSniperModeForHeldItem(client, config);
        renderModeHint(context, client, sniperMode, accentColor, centerX, overlayOffsetY);
    }

    /**
     * Draws the scope layout: an opaque mask outside a circle, full-diameter crosshair lines, the
     * range-assist ladder, a dotted ring, and a vertical charge bar inside the right edge of the
     * ring.
     */
    private static void renderSniperOverlay(GuiGraphicsExtractor context, Minecraft client) {
        HeliumConfig config = HeliumConfigManager.get();
        int maskColor = config.getCrossbowOverlayMaskColor();
        int lineColor = config.getCrossbowOverlayLineColor();
        int tickColor = config.getCrossbowOverlayTickColor();
        int frameColor = config.getCrossbowOverlayFrameColor();
        int barBaseColor = config.getCrossbowOverlayBarBaseColor();
        int overlayOffsetX = config.crossbowOverlayOffsetX;
        int overlayOffsetY = config.crossbowOverlayOffsetY;

        int width = context.guiWidth();
        int height = context.guiHeight();
        int centerX = width / 2 + overlayOffsetX;
        int centerY = height / 2 + overlayOffsetY;
        // The circle fits the shorter screen side less 6 px; for 640x360 the radius is 174.
        int radius = Math.min(width, height) / 2 - 6;

        // Drawing order matters: the mask first, so the lines, ladder, ring and bar all land on
        // top of it.
        drawScopeMask(context, width, height, centerX, centerY, radius, maskColor);
        context.fill(centerX - 1, centerY - radius, centerX + 1, centerY + radius, lineColor);
        context.fill(centerX - radius, centerY - 1, centerX + radius, centerY + 1, lineColor);

        renderRangeAssist(context, client, centerX, centerY, radius, tickColor);
        drawScopeRing(context, centerX, centerY, radius, tickColor);

        float progress = getCrossbowChargeProgress(client);
        // The bar is 1.5 times the radius tall (261 px at radius 174), centred vertically, and
        // fills from the bottom up.
        int barHeight = radius + radius / 2;
        int barWidth = 4;
        int barX = centerX + radius - 14;
        int barY = centerY - barHeight / 2;
        context.fill(barX - 2, barY - 2, barX + barWidth + 2, barY + barHeight + 2, frameColor);
        context.fill(barX, barY, barX + barWidth, barY + barHeight, barBaseColor);
        int filled = Math.round(barHeight * Mth.clamp(progress, 0.0F, 1.0F));
        if (filled > 0) {
            context.fill(barX, barY + barHeight - filled, barX + barWidth, barY + barHeight, tickColor);
        }

        String zoomText = "ZOOM x4";
        int zoomWidth = client.font.width(zoomText);
        context.text(client.font, zoomText, centerX + radius - zoomWidth - 12, centerY + radius - 18, tickColor);
        boolean sniperMode = isSniperModeForHeldItem(client, config);
        renderModeHint(context, client, sniperMode, tickColor, centerX, overlayOffsetY);
    }

    /**
     * Draws the holdover ladder and marker for a crossbow in the main hand. It picks a target,
     * computes the pitch that would land the projectile on it, and shows the gap to the current
     * pitch as pixels, using numbered tick lines, a marker bar, range text and a HIT / NO HIT
     * verdict. Remembered state lets the ladder keep showing the last target after aim leaves it.
     */
    private static void renderRangeAssist(GuiGraphicsExtractor context, Minecraft client, int centerX, int centerY, int radius, int tickColor) {
        if (client == null || client.player == null) {
            return;
        }
        HeliumConfig config = HeliumConfigManager.get();
        if (!config.crossbowRangeAssistEnabled) {
            return;
        }
        ItemStack mainHand = client.player.getMainHandItem();
        if (mainHand.isEmpty() || !(mainHand.getItem() instanceof CrossbowItem)) {
            return;
        }
        Entity cameraEntity = client.getCameraEntity();
        if (cameraEntity == null) {
            return;
        }
        // Uses the zoomed FOV, so the pixel scale matches what the scope currently shows.
        double fov = getEffectiveFov(client);
        if (fov <= 1.0) {
            return;
        }
        // Treats the GUI height as spanning the vertical FOV linearly. For example, 360 px over
        // 70° (1.2217 rad) gives about 294.7 px per radian.
        double pixelsPerRad = context.guiHeight() / Math.toRadians(fov);
        Vec3 cameraPos = cameraEntity.getEyePosition(1.0F);
        float currentPitch = cameraEntity.getXRot();
        HoldoverInfo currentInfo = null;
        HoldoverInfo lastInfo = null;
        HoldoverInfo lastTargetInfo = null;
        boolean currentHasTarget = false;
        Vec3 currentTargetPos = null;
        int currentTargetEntityId = -1;

        // Target priority: the entity in the crosshair hit result, then the crosshair pick entity,
        // then the cone search out to 4096 blocks.
        HitResult hit = client.hitResult;
        if (hit instanceof EntityHitResult entityHit) {
            currentHasTarget = true;
            Entity entity = entityHit.getEntity();
            if (entity != null) {
                currentTargetEntityId = entity.getId();
                lastEntityId = currentTargetEntityId;
            }
            // The hit result gives the exact ray contact point, while the other two sources use
            // the entity's eye position.
            currentTargetPos = entityHit.getLocation();
        } else if (client.crosshairPickEntity != null) {
            currentHasTarget = true;
            Entity entity = client.crosshairPickEntity;
            currentTargetEntityId = entity.getId();
            lastEntityId = currentTargetEntityId;
            currentTargetPos = entity.getEyePosition();
        } else {
            TargetInfo longRangeTarget = findLongRangeTarget(client, cameraEntity, LONG_RANGE_TARGET_DISTANCE, pixelsPerRad);
            if (longRangeTarget != null) {
                currentHasTarget = true;
                currentTargetEntityId = longRangeTarget.entity.getId();
                lastEntityId = currentTargetEntityId;
                currentTargetPos = longRangeTarget.pos;
            }
        }
        // Saves the target so later frames without one can still show "LAST" readings.
        if (currentHasTarget) {
            lastTargetEntityId = currentTargetEntityId;
            if (currentTargetPos != null) {
                lastTargetPos = currentTargetPos;
            }
        }
        if (currentTargetPos != null) {
            currentInfo = computeHoldover(cameraPos, currentTargetPos, pixelsPerRad, currentPitch, mainHand);
        }
        // Recomputed every frame from the remembered entity's current eye position, so the ladder
        // tracks it even after aim moves away, as long as the entity stays loaded.
        if (client.level != null && lastEntityId != -1) {
            Entity lastEntity = client.level.getEntity(lastEntityId);
            if (lastEntity != null) {
                HoldoverInfo info = computeHoldover(cameraPos, lastEntity.getEyePosition(), pixelsPerRad, currentPitch, mainHand);
                if (info != null) {
                    lastInfo = info;
                }
            }
        }
        // Only when nothing is targeted: the live position of the remembered entity, or else its
        // stored point if the id no longer resolves.
        if (!currentHasTarget) {
            Vec3 lastTargetPosToUse = null;
            if (client.level != null && lastTargetEntityId != -1) {
                Entity lastTarget = client.level.getEntity(lastTargetEntityId);
                if (lastTarget != null) {
                    lastTargetPosToUse = lastTarget.getEyePosition();
                }
            }
            if (lastTargetPosToUse == null) {
                lastTargetPosToUse = lastTargetPos;
            }
            if (lastTargetPosToUse != null) {
                lastTargetInfo = computeHoldover(cameraPos, lastTargetPosToUse, pixelsPerRad, currentPitch, mainHand);
            }
        }
        // The marker and range text follow the live target when there is one, and otherwise the
        // remembered target.
        boolean useLastTarget = !currentHasTarget && lastTargetInfo != null;
        HoldoverInfo activeInfo = currentInfo != null ? currentInfo : (useLastTarget ? lastTargetInfo : null);

        // Nothing is drawn until some target has been seen; after the first computed line,
        // lastEntityValid stays true and the ladder keeps drawing.
        if (currentInfo == null && lastInfo == null && !lastEntityValid && lastTargetInfo == null && !currentHasTarget) {
            return;
        }

        // The configured spacing is floored at 4 px and the line count at 1.
        int baseSpacing = Math.max(4, config.crossbowRangeAssistLineSpacing);
        int baseLineCount = Math.max(1, config.crossbowRangeAssistLineCount);
        int spacing = baseSpacing;
        int lineCount = baseLineCount;
        int currentLine = 0;
        int lastLine = lastEntityValid ? lastEntityLineIndex : 0;

        // Grows the line count to reach the furthest needed line and shrinks the spacing to fit
        // inside radius minus 12. It runs at most twice. Example: spacing 10, 8 lines, radius 174
        // (162 px usable), offset -131 px: line round(-13.1) = -13, lineCount 13, maxSpacing 162 /
        // 13 = 12, min(10, 12) = 10, unchanged, so it stops.
        for (int i = 0; i < 2; i++) {
            currentLine = activeInfo != null ? (int) Math.round(activeInfo.offsetPixels / spacing) : 0;
            lastLine = lastInfo != null ? (int) Math.round(lastInfo.offsetPixels / spacing) : lastLine;
            int requiredLine = Math.max(Math.abs(currentLine), Math.abs(lastLine));
            lineCount = Math.max(baseLineCount, requiredLine);
            int maxSpacing = Math.max(2, (radius - RANGE_MARGIN) / Math.max(1, lineCount));
            int newSpacing = Math.min(baseSpacing, maxSpacing);
            if (newSpacing == spacing) {
                break;
            }
            spacing = newSpacing;
        }

        // A final pass for very large offsets: if the needed line still exceeds the count, the
        // count grows and the spacing may drop to as little as 2 px, after which the line indexes
        // are recomputed.
        currentLine = activeInfo != null ? (int) Math.round(activeInfo.offsetPixels / spacing) : 0;
        lastLine = lastInfo != null ? (int) Math.round(lastInfo.offsetPixels / spacing) : lastLine;
        int requiredLine = Math.max(Math.abs(currentLine), Math.abs(lastLine));
        if (requiredLine > lineCount) {
            lineCount = requiredLine;
            int maxSpacing = Math.max(2, (radius - RANGE_MARGIN) / Math.max(1, lineCount));
            if (spacing > maxSpacing) {
                spacing = maxSpacing;
                currentLine = activeInfo != null ? (int) Math.round(activeInfo.offsetPixels / spacing) : 0;
                lastLine = lastInfo != null ? (int) Math.round(lastInfo.offsetPixels / spacing) : lastLine;
            }
        }

        // Persists the line so "LAST LINE" and the next frame's lineCount still account for it.
        if (lastInfo != null) {
            lastEntityLineIndex = lastLine;
            lastEntityDistance = lastInfo.horizontalDistance;
            lastEntityValid = true;
        }

        int tickLength = Math.max(2, config.crossbowRangeAssistMarkerHeight);
        int tickThickness = 2;
        int numberInterval = Math.max(1, config.crossbowRangeAssistNumberInterval);
        int minSpacingForText = client.font.lineHeight + 2;
        // When lines are too close for text, only every n-th line is numbered. For example, a 9 px
        // font needs 11 px, so at 4 px spacing every ceil(11 / 4) = 3rd line gets a number.
        if (spacing < minSpacingForText) {
            int skip = (int) Math.ceil((double) minSpacingForText / spacing);
            numberInterval = Math.max(numberInterval, skip);
        }
        int numberColor = config.getCrossbowRangeAssistColor();
        int warningColor = config.getCrossbowRangeAssistWarningColor();

        // Ticks are mirrored on both axes; with thickness 2, each tick covers one pixel either
        // side of its line. The loop stops once a tick would pass radius minus 12.
        for (int i = 1; i <= lineCount; i++) {
            int offset = i * spacing;
            if (offset > radius - RANGE_MARGIN) {
                break;
            }
            int yUp = centerY - offset;
            int yDown = centerY + offset;
            context.fill(centerX - tickLength, yUp - tickThickness / 2, centerX + tickLength, yUp + (tickThickness + 1) / 2, tickColor);
            context.fill(centerX - tickLength, yDown - tickThickness / 2, centerX + tickLength, yDown + (tickThickness + 1) / 2, tickColor);
            context.fill(centerX - offset - tickThickness / 2, centerY - tickLength, centerX - offset + (tickThickness + 1) / 2, centerY + tickLength, tickColor);
            context.fill(centerX + offset - tickThickness / 2, centerY - tickLength, centerX + offset + (tickThickness + 1) / 2, centerY + tickLength, tickColor);

            // Lines above the centre are labelled i and lines below are labelled -i, at the same
            // interval.
            if (config.crossbowRangeAssistShowLineNumbers && (i % numberInterval == 0)) {
                int textX = centerX + tickLength + 4;
                context.text(client.font, Integer.toString(i), textX, yUp - client.font.lineHeight / 2, numberColor);
                context.text(client.font, "-" + i, textX, yDown - client.font.lineHeight / 2, numberColor);
            }
        }

        // The marker is drawn at centre minus the offset, clamped to radius minus 12 either side,
        // so an out-of-reach holdover pins at the edge instead of leaving the scope.
        if (activeInfo != null) {
            int maxOffset = radius - RANGE_MARGIN;
            double rawOffset = activeInfo.offsetPixels;
            double clampedOffset = Math.max(-maxOffset, Math.min(maxOffset, rawOffset));
            int markerY = centerY - (int) Math.round(clampedOffset);
            int halfWidth = Math.max(2, config.crossbowRangeAssistMarkerWidth);
            int thickness = Math.max(1, config.crossbowRangeAssistMarkerThickness);
            int top = markerY - thickness / 2;
            int bottom = top + thickness;
            int markerColor = warningColor;
            context.fill(centerX - halfWidth, top, centerX + halfWidth, bottom, markerColor);
        }

        int infoTextX = centerX - radius + 12;
        int infoTextY = centerY + radius - 26;
        if (config.crossbowRangeAssistShowRangeText && activeInfo != null) {
            // "RNG" is the live target's horizontal distance; "LAST RNG" comes from the remembered
            // target.
            String label = currentInfo != null ? "RNG " : "LAST RNG ";
            int range = (int) Math.round(activeInfo.horizontalDistance);
            String rangeText = label + range + "m";
            context.text(client.font, rangeText, infoTextX, infoTextY, numberColor);
        }

        // Counts as aligned within a quarter of the line spacing, but never less than 1 px; at 10
        // px spacing that is 2.5 px.
        double hitTolerance = Math.max(1.0, spacing * 0.25);
        String hitText = null;
        int hitColor = numberColor;
        if (currentHasTarget) {
            boolean aligned = currentInfo != null && Math.abs(currentInfo.offsetPixels) <= hitTolerance;
            hitText = aligned ? "HIT" : "NO HIT";
            hitColor = aligned ? numberColor : warningColor;
        } else if (useLastTarget && activeInfo != null) {
            boolean aligned = Math.abs(activeInfo.offsetPixels) <= hitTolerance;
            hitText = aligned ? "LAST HIT" : "LAST NO HIT";
            hitColor = aligned ? numberColor : warningColor;
        }
        if (hitText != null) {
            int hitTextY = infoTextY - client.font.lineHeight - 2;
            context.text(client.font, hitText, infoTextX, hitTextY, hitColor);
        }

        // Shown in the upper-left of the scope once any line has been remembered, even after the
        // target is gone.
        if (config.crossbowRangeAssistShowLastLineText && lastEntityValid) {
            String lineText = "LAST LINE " + formatLineIndex(lastEntityLineIndex);
            int textX = centerX - radius + 12;
            int textY = centerY - radius + 12;
            context.text(client.font, lineText, textX, textY, numberColor);
        }
    }

    /**
     * Finds an entity near the view ray when nothing is under the crosshair. It first tries an
     * exact ray hit along the view vector, then falls back to the alive, non-spectator entity
     * whose eye lies inside a narrow cone and is best aligned. Results, including a miss, are
     * cached by tick, eye position and view direction, so frames within the same few ticks reuse
     * them.
     */
    private static TargetInfo findLongRangeTarget(Minecraft client, Entity cameraEntity, double maxDistance, double pixelsPerRad) {
        if (client.level == null) {
            clearLongRangeCache();
            return null;
        }
        Vec3 start = cameraEntity.getEyePosition(1.0F);
        Vec3 direction = cameraEntity.getViewVector(1.0F).normalize();
        int tick = cameraEntity.tickCount;
        // A cached miss returns null without searching again; a cached hit is accepted only if the
        // entity still exists, is alive and is not a spectator.
        if (isLongRangeCacheValid(start, direction, tick)) {
            if (!cachedLongRangeHasHit) {
                return null;
            }
            Entity cachedEntity = client.level.getEntity(cachedLongRangeEntityId);
            if (cachedEntity != null && cachedEntity.isAlive() && !cachedEntity.isSpectator()) {
                // A cache hit reports the entity's current eye position, not the original ray
                // contact point.
                return new TargetInfo(cachedEntity, cachedEntity.getEyePosition());
            }
            clearLongRangeCache();
        }
        Vec3 end = start.add(direction.scale(maxDistance));
        // An axis-aligned box swept from the camera's bounds along the view vector for the full
        // reach, widened by 1.5 blocks; both the ray test and the cone scan only see entities
        // inside it.
        AABB box = cameraEntity.getBoundingBox().expandTowards(direction.scale(maxDistance)).inflate(1.5D, 1.5D, 1.5D);
        EntityHitResult rayHit = ProjectileUtil.getEntityHitResult(
                client.level,
                cameraEntity,
                start,
                end,
                box,
                hitEntity -> !hitEntity.isSpectator() && hitEntity.isAlive() && hitEntity != cameraEntity,
                0.3F
        );
        if (rayHit != null) {
            Entity entity = rayHit.getEntity();
            updateLongRangeCache(tick, start, direction, entity != null ? entity.getId() : -1, entity != null);
            return entity != null ? new TargetInfo(entity, rayHit.getLocation()) : null;
        }
        // Example: at 294.7 px/rad, 12 px is about 0.041 rad (2.3°) and is clamped to 1.5°; at
        // 1031 px/rad it is about 0.0116 rad (0.67°) and stays.
        double angleTolerance = AIM_ASSIST_PIXELS / pixelsPerRad;
        angleTolerance = Mth.clamp(angleTolerance, Math.toRadians(0.25D), Math.toRadians(1.5D));
        double cosTolerance = Math.cos(angleTolerance);
        Entity best = null;
        Vec3 bestPos = null;
        // Starting at the cone's cosine means only entities inside the cone can win; bestDistance
        // starting at the reach means a tie with the threshold must also be nearer than 4096.
        double bestDot = cosTolerance;
        double bestDistance = maxDistance;
        for (Entity entity : client.level.getEntities(
                cameraEntity,
                box,
                candidate -> !candidate.isSpectator() && candidate.isAlive() && candidate != cameraEntity
        )) {
            Vec3 pos = entity.getEyePosition();
            Vec3 toTarget = pos.subtract(start);
            double distance = toTarget.length();
            if (distance <= 0.01 || distance > maxDistance) {
                continue;
            }
            double dot = direction.dot(toTarget.normalize());
            // Prefer the entity closest to the aim direction; on equal alignment, the nearer one.
            if (dot < bestDot || (!(dot > bestDot) && !(distance < bestDistance))) {
                continue;
            }
            bestDot = dot;
            bestDistance = distance;
            best = entity;
            bestPos = pos;
        }
        if (best == null) {
            updateLongRangeCache(tick, start, direction, -1, false);
            return null;
        }
        updateLongRangeCache(tick, start, direction, best.getId(), true);
        return new TargetInfo(best, bestPos);
    }

    /**
     * The sentinel is tested first, which also keeps tick minus Integer.MIN_VALUE from being
     * evaluated on an empty cache.
     */
    private static boolean isLongRangeCacheValid(Vec3 start, Vec3 direction, int tick) {
        if (cachedLongRangeTick == Integer.MIN_VALUE) {
            return false;
        }
        if (tick - cachedLongRangeTick > LONG_RANGE_CACHE_TICKS) {
            return false;
        }
        if (cachedLongRangeStart.distanceToSqr(start) > LONG_RANGE_CACHE_START_DIST_SQ) {
            return false;
        }
        return cachedLongRangeDir.dot(direction) >= LONG_RANGE_CACHE_AIM_DOT;
    }

    /**
     * Stores the exact vectors passed in, so later dot tests compare unit direction against unit
     * direction.
     */
    private static void updateLongRangeCache(int tick, Vec3 start, Vec3 direction, int entityId, boolean hasHit) {
        cachedLongRangeTick = tick;
        cachedLongRangeStart = start;
        cachedLongRangeDir = direction;
        cachedLongRangeEntityId = entityId;
        cachedLongRangeHasHit = hasHit;
    }

    /**
     * Resetting the tick alone is enough to invalidate the cache; the stored start and direction
     * are left as they are.
     */
    private static void clearLongRangeCache() {
        cachedLongRangeTick = Integer.MIN_VALUE;
        cachedLongRangeEntityId = -1;
        cachedLongRangeHasHit = false;
    }

    /**
     * Builds the holdover for one target: it solves the low launch angle for the held crossbow's
     * projectile, converts it to a pitch, and scales the pitch difference to pixels. It returns
     * null when the target is almost straight above or below (under 0.01 blocks of horizontal
     * distance) or out of ballistic reach.
     */
    private static HoldoverInfo computeHoldover(Vec3 cameraPos, Vec3 targetPos, double pixelsPerRad, float currentPitch, ItemStack crossbowStack) {
        double dx = targetPos.x - cameraPos.x;
        double dz = targetPos.z - cameraPos.z;
        double dy = targetPos.y - cameraPos.y;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal < 0.01) {
            return null;
        }
        float speed = getCrossbowProjectileSpeed(crossbowStack);
        float gravity = getCrossbowGravity(crossbowStack);
        double ballisticAngle = getBallisticAngle(horizontal, dy, speed, gravity);
        if (Double.isNaN(ballisticAngle)) {
            return null;
        }
        // Negated because an upward launch angle corresponds to a negative pitch value, matching
        // the sign of getXRot.
        double idealPitch = -Math.toDegrees(ballisticAngle);
        double deltaPitch = idealPitch - currentPitch;
        // Example: an ideal pitch of -7.3° at a current pitch of 0 gives -0.127 rad; at 294.7
        // px/rad that is about -37.5 px, which puts the marker 37 px below the centre.
        double offsetPixels = Math.toRadians(deltaPitch) * pixelsPerRad;
        return new HoldoverInfo(offsetPixels, horizontal);
    }

    /**
     * Positive indexes get an explicit plus sign; zero and negative values print as
     * Integer.toString gives them.
     */
    private static String formatLineIndex(int lineIndex) {
        if (lineIndex > 0) {
            return "+" + lineIndex;
        }
        return Integer.toString(lineIndex);
    }

    /**
     * The fraction of the full charge time elapsed, clamped to 0..1. For example, 10 ticks into a
     * 25-tick charge gives 0.4. It returns 0 when not using a crossbow or when the charge duration
     * is not positive.
     */
    private static float getCrossbowChargeProgress(Minecraft client) {
        if (client == null || client.player == null) {
            return 0.0F;
        }
        if (!client.player.isUsingItem()) {
            return 0.0F;
        }
        ItemStack active = client.player.getUseItem();
        if (active.isEmpty() || !(active.getItem() instanceof CrossbowItem)) {
            return 0.0F;
        }
        int pullTime = CrossbowItem.getChargeDuration(active, client.player);
        if (pullTime <= 0) {
            return 0.0F;
        }
        int useTicks = client.player.getTicksUsingItem();
        return Mth.clamp(useTicks / (float) pullTime, 0.0F, 1.0F);
    }

    /**
     * The bow draw power for the current use time, or 0 when a bow is not being drawn.
     */
    private static float getBowDrawProgress(Minecraft client) {
        if (client == null || client.player == null) {
            return 0.0F;
        }
        if (!client.player.isUsingItem()) {
            return 0.0F;
        }
        ItemStack active = client.player.getUseItem();
        if (active.isEmpty() || !(active.getItem() instanceof BowItem)) {
            return 0.0F;
        }
        int useTicks = client.player.getTicksUsingItem();
        return Mth.clamp(BowItem.getPowerForTime(useTicks), 0.0F, 1.0F);
    }

    /**
     * Any firework rocket among the loaded projectiles selects rocket values; an empty crossbow,
     * or one loaded with anything else, uses arrow values. getCrossbowGravity applies the same
     * rule.
     */
    private static float getCrossbowProjectileSpeed(ItemStack stack) {
        ChargedProjectiles charged = stack.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
        if (!charged.isEmpty()) {
            for (ItemStack projectile : charged.itemCopies()) {
                if (projectile.isEmpty()) {
                    continue;
                }
                if (projectile.is(Items.FIREWORK_ROCKET)) {
                    return CROSSBOW_ROCKET_SPEED;
                }
            }
        }
        return CROSSBOW_ARROW_SPEED;
    }

    private static float getCrossbowGravity(ItemStack stack) {
        ChargedProjectiles charged = stack.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
        if (!charged.isEmpty()) {
            for (ItemStack projectile : charged.itemCopies()) {
                if (projectile.isEmpty()) {
                    continue;
                }
                if (projectile.is(Items.FIREWORK_ROCKET)) {
                    return CROSSBOW_ROCKET_GRAVITY;
                }
            }
        }
        return CROSSBOW_ARROW_GRAVITY;
    }

    /**
     * Returns the flatter root of tan θ = (v² ± √(v⁴ − g(gx² + 2yv²))) / (gx), or NaN when there
     * is no solution. Example: v 3.15, g 0.05, x 50, y 0: v² = 9.9225, discriminant = 98.456 −
     * 6.25 = 92.206, root 9.6024, (9.9225 − 9.6024) / 2.5 = 0.128, atan ≈ 0.127 rad ≈ 7.3°.
     */
    private static double getBallisticAngle(double horizontal, double dy, double speed, double gravity) {
        if (horizontal <= 0.0 || speed <= 0.0 || gravity <= 0.0) {
            return Double.NaN;
        }
        double speedSquared = speed * speed;
        double g = gravity;
        double discriminant = speedSquared * speedSquared - (g * (g * horizontal * horizontal + 2.0 * dy * speedSquared));
        if (discriminant < 0.0) {
            return Double.NaN;
        }
        double sqrt = Math.sqrt(discriminant);
        return Math.atan((speedSquared - sqrt) / (g * horizontal));
    }

    /**
     * The configured FOV times the weapon zoom, clamped to 10..170 degrees; 70 is used when there
     * are no options. It reads zoom through getWeaponZoomMultiplier, which fetches the client
     * instance itself.
     */
    private static double getEffectiveFov(Minecraft client) {
        if (client == null || client.options == null) {
            return 70.0;
        }
        double baseFov = client.options.fov().get().doubleValue();
        double zoom = getWeaponZoomMultiplier();
        double fov = baseFov * zoom;
        if (fov < 10.0) {
            return 10.0;
        }
        if (fov > 170.0) {
            return 170.0;
        }
        return fov;
    }

    /**
     * Looks only at the main hand, so a bow held in the off hand reports false.
     */
    private static boolean isSniperModeForHeldItem(Minecraft client, HeliumConfig config) {
        if (client == null || client.player == null) {
            return false;
        }
        ItemStack mainHand = client.player.getMainHandItem();
        if (!mainHand.isEmpty() && mainHand.getItem() instanceof CrossbowItem) {
            return config.crossbowSniperMode;
        }
        if (!mainHand.isEmpty() && mainHand.getItem() instanceof BowItem) {
            return config.bowSniperMode;
        }
        return false;
    }

    /**
     * Shows the key that switches to the other layout, centred on the overlay and kept at least 8
     * px inside every screen edge. Nothing is drawn when the key name is empty.
     */
    private static void renderModeHint(GuiGraphicsExtractor context, Minecraft client, boolean sniperMode, int color, int centerX, int offsetY) {
        if (client == null) {
            return;
        }
        String keyName = HeliumKeybinds.getToggleScopeKeyName();
        if (keyName.isEmpty()) {
            return;
        }
        String targetMode = sniperMode ? "STANDARD" : "SNIPER";
        String text = "Press " + keyName + " for " + targetMode;
        int width = context.guiWidth();
        int textWidth = client.font.width(text);
        // Math.max keeps the upper clamp bound at or above 8 when the text is wider than the
        // screen, so the bounds never invert.
        int x = Mth.clamp(centerX - (textWidth / 2), 8, Math.max(8, width - textWidth - 8));
        int y = context.guiHeight() - 32 + offsetY;
        y = Mth.clamp(y, 8, context.guiHeight() - client.font.lineHeight - 8);
        context.text(client.font, text, x, y, color);
    }

    /**
     * Draws an L-shaped bracket whose corner is at (x, y). The flags choose whether the horizontal
     * arm runs right or left and the vertical arm runs down or up; each arm is thickness pixels
     * wide.
     */
    private static void drawCorner(GuiGraphicsExtractor context, int x, int y, int length, int thickness, int color, boolean right, boolean down) {
        int x2 = right ? x + length : x - length;
        int y2 = down ? y + length : y - length;
        int left = Math.min(x, x2);
        int rightEdge = Math.max(x, x2);
        int top = Math.min(y, y2);
        int bottom = Math.max(y, y2);
        context.fill(left, y, rightEdge, y + thickness, color);
        context.fill(x, top, x + thickness, bottom, color);
    }

    /**
     * Masks everything outside the circle: two full-width bands above and below it, then for each
     * row a fill on each side of the half-chord. For example, at radius 100, row dy = 60 gives dx
     * = 80, so fills end at centreX − 80 and start at centreX + 80.
     */
    private static void drawScopeMask(GuiGraphicsExtractor context, int width, int height, int centerX, int centerY, int radius, int maskColor) {
        int top = centerY - radius;
        int bottom = centerY + radius;
        context.fill(0, 0, width, top, maskColor);
        context.fill(0, bottom, width, height, maskColor);
        int radiusSq = radius * radius;
        for (int dy = -radius; dy <= radius; dy++) {
            int y = centerY + dy;
            int dx = (int) Math.sqrt(radiusSq - dy * dy);
            context.fill(0, y, centerX - dx, y + 1, maskColor);
            context.fill(centerX + dx, y, width, y + 1, maskColor);
        }
    }

    /**
     * Draws 180 single-pixel dots, one every 2 degrees, 2 px inside the mask edge.
     */
    private static void drawScopeRing(GuiGraphicsExtractor context, int centerX, int centerY, int radius, int color) {
        int ringRadius = Math.max(1, radius - 2);
        for (int degrees = 0; degrees < 360; degrees += 2) {
            double angle = Math.toRadians(degrees);
            int x = centerX + (int) Math.round(Math.cos(angle) * ringRadius);
            int y = centerY + (int) Math.round(Math.sin(angle) * ringRadius);
            context.fill(x, y, x + 1, y + 1, color);
        }
    }

    /**
     * Interpolates ARGB channels separately, with t clamped to 0..1. For example, alpha 255 to 0
     * at t = 0.5 gives round(127.5) = 128; the unsigned shifts keep the alpha channel free of sign
     * extension.
     */
    private static int lerpColor(int startColor, int endColor, float t) {
        float clamped = Mth.clamp(t, 0.0F, 1.0F);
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
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * A signed pixel gap between the current aim and the ballistic aim, together with the
     * horizontal distance in blocks that produced it.
     */
    private static final class HoldoverInfo {
        private final double offsetPixels;
        private final double horizontalDistance;

        private HoldoverInfo(double offsetPixels, double horizontalDistance) {
            this.offsetPixels = offsetPixels;
            this.horizontalDistance = horizontalDistance;
        }
    }

    /**
     * A long-range search result: the entity, and the point that the holdover is computed against.
     */
    private static final class TargetInfo {
        private final Entity entity;
        private final Vec3 pos;

        private TargetInfo(Entity entity, Vec3 pos) {
            this.entity = entity;
            this.pos = pos;
        }
    }
}
