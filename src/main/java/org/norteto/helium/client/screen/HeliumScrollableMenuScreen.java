/*
 * Fits a widget layout to the window width, centers it and lets it scroll vertically with smoothed
 * motion. recomputeLayout, run from init and finishLayout, measures the widgets and derives the
 * scale, the centering offsets and the scroll range. Each frame extractRenderState eases the
 * scroll, draws a backdrop and a rounded container in window pixels, then renders the children
 * under a scale and translate transform, and finally draws a footer guide and an optional help
 * panel. The mouse handlers map window coordinates into that same layout space through toUiX and
 * toUiY. renderModernContainer records the container bounds for the footer guide in the same
 * frame.
 */
package org.norteto.helium.client.screen;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

import org.norteto.helium.client.config.HeliumConfigManager;

@Environment(EnvType.CLIENT)
public abstract class HeliumScrollableMenuScreen extends Screen {
    /**
     * Window pixels taken off the width before choosing the fit scale.
     */
    private static final int FIT_MARGIN_X = 40;
    /**
     * Minimum gap in layout units kept above the top widget; it is also taken off both the top and
     * the bottom of the scrollable view height.
     */
    private static final float MIN_TOP_OFFSET = 8.0f;
    private static final float DEFAULT_SCROLL_STEP = 24.0f;
    /**
     * Rate for the exponential scroll easing: a 60 fps frame (dt about 0.0167 s) gives blend = 1 -
     * exp(-0.3), about 0.26 of the remaining distance.
     */
    private static final float SCROLL_SMOOTHING_SPEED = 18.0f;
    /**
     * Below this remaining distance the scroll jumps straight to its target, so the easing ends.
     */
    private static final float SCROLL_SNAP_DISTANCE = 0.35f;

    /**
     * Ratio from layout units to window pixels; never above 1 because computeWidthFitScale caps
     * it.
     */
    protected float uiScale = 1.0f;
    /**
     * Translation in layout units applied after scaling, which centers the widget bounds in the
     * virtual screen.
     */
    private float uiOffsetX = 0.0f;
    private float uiOffsetY = 0.0f;
    /**
     * Progress from 0 to 1 of the 0.4 s open animation, recomputed every frame.
     */
    protected float openProgress = 0.0f;
    /**
     * -1 means the open animation has not started.
     */
    protected long openTime = -1L;
    protected HeliumUiTheme uiTheme = HeliumUiTheme.AURORA;
    protected boolean glassMode = false;

    /**
     * Displayed scroll in layout units; targetScrollOffset is where wheel input wants it to be,
     * and both are kept within 0..maxScroll.
     */
    private float scrollOffset = 0.0f;
    private float targetScrollOffset = 0.0f;
    private float maxScroll = 0.0f;
    /**
     * -1 means the scroll clock has not started, and updateSmoothScroll then snaps to the target.
     */
    private long lastScrollAnimationTimeMs = -1L;

    /**
     * Container bounds in window pixels, written by renderModernContainer; Integer.MIN_VALUE in
     * containerLeft means no panel was drawn this frame, and the footer guide is then skipped.
     */
    private int containerLeft = Integer.MIN_VALUE;
    private int containerTop = Integer.MIN_VALUE;
    private int containerRight = Integer.MIN_VALUE;
    private int containerBottom = Integer.MIN_VALUE;

    protected HeliumScrollableMenuScreen(Component title) {
        super(title);
    }

    @Override
    protected void init() {
        // Only set once, so calling init again does not restart the open animation or the
        // scroll clock.
        if (openTime == -1L) {
            openTime = Util.getMillis();
        }
        if (lastScrollAnimationTimeMs == -1L) {
            lastScrollAnimationTimeMs = Util.getMillis();
        }
        uiTheme = HeliumUiTheme.fromId(resolveThemeId());
        glassMode = uiTheme.usesGlass();
        recomputeLayout();
    }

    /**
     * Reruns the bounds, scale and scroll-range pass, for widgets added or moved after init.
     */
    protected final void finishLayout() {
        recomputeLayout();
    }

    /**
     * Layout units moved per unit of wheel delta; subclasses may override it.
     */
    protected float getScrollStep() {
        return DEFAULT_SCROLL_STEP;
    }

    public HeliumUiTheme.Palette getWidgetPalette() {
        return resolvePalette();
    }

    /**
     * Uses the theme's default palette and replaces its accent colors only when the config enables
     * a custom accent; the config is read on each call.
     */
    protected HeliumUiTheme.Palette resolvePalette() {
        HeliumUiTheme.Palette palette = uiTheme.defaultPalette();
        if (!HeliumConfigManager.get().uiMenuCustomAccent) {
            return palette;
        }
        return HeliumUiTheme.withAccentOverride(
                palette,
                HeliumConfigManager.get().getUiMenuAccentColor(),
                HeliumConfigManager.get().getUiMenuAccentBrightColor()
        );
    }

    /**
     * Takes the union of all widgets, including hidden ones, and falls back to the whole screen
     * when there are none. Example: width 400 with content 500 wide starting at minX 10 gives
     * scale 360/500 = 0.72, virtualWidth round(555.6) = 556 and uiOffsetX (556-500)/2 - 10 = 18.
     */
    private void recomputeLayout() {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;

        for (GuiEventListener element : children()) {
            if (!(element instanceof AbstractWidget widget)) {
                continue;
            }
            minX = Math.min(minX, widget.getX());
            minY = Math.min(minY, widget.getY());
            maxX = Math.max(maxX, widget.getX() + widget.getWidth());
            maxY = Math.max(maxY, widget.getY() + widget.getHeight());
        }

        if (minX == Integer.MAX_VALUE) {
            minX = 0;
            minY = 0;
            maxX = width;
            maxY = height;
        }

        // Clamped to at least 1 so the scale division and the scroll range stay finite.
        int contentWidth = Math.max(1, maxX - minX);
        int contentHeight = Math.max(1, maxY - minY);

        uiScale = computeWidthFitScale(contentWidth, FIT_MARGIN_X);
        int virtualWidth = Math.round(width / uiScale);
        int virtualHeight = Math.round(height / uiScale);

        uiOffsetX = ((virtualWidth - contentWidth) * 0.5f) - minX;
        uiOffsetY = ((virtualHeight - contentHeight) * 0.5f) - minY;

        // When the content is taller than the view, centering would give a negative offset; this
        // keeps the top widget at least 8 units below the top edge.
        float minVerticalOffset = MIN_TOP_OFFSET - minY;
        if (uiOffsetY < minVerticalOffset) {
            uiOffsetY = minVerticalOffset;
        }

        // Example: virtualHeight 300 gives viewHeight 284, so content 400 tall gives maxScroll
        // 116.
        int viewHeight = Math.max(1, virtualHeight - Math.round(MIN_TOP_OFFSET * 2.0f));
        maxScroll = Math.max(0.0f, contentHeight - viewHeight);
        // A resize that shrinks the range must not leave the view past the new end.
        scrollOffset = Mth.clamp(scrollOffset, 0.0f, maxScroll);
        targetScrollOffset = Mth.clamp(targetScrollOffset, 0.0f, maxScroll);
    }

    /**
     * Maps window coordinates into widget layout space by undoing the scale and the centering
     * offset.
     */
    private double toUiX(double mouseX) {
        return (mouseX / uiScale) - uiOffsetX;
    }

    private double toUiY(double mouseY) {
        // Adds scrollOffset because the content is drawn shifted up by that amount.
        return (mouseY / uiScale) - uiOffsetY + scrollOffset;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // The scroll is eased before anything is drawn, so the transform and the mouse mapping use
        // this frame's offset.
        long nowMs = Util.getMillis();
        updateSmoothScroll(nowMs);

        float elapsed = (nowMs - openTime) / 1000.0f;
        // Cubic ease-out over 0.4 s: at 0.2 s progress is 0.5 and eased is 1 - 0.125 = 0.875.
        openProgress = Mth.clamp(elapsed / 0.4f, 0.0f, 1.0f);
        float eased = 1.0f - (float) Math.pow(1.0 - openProgress, 3);
        float panelAlpha = eased;
        HeliumUiTheme.Palette palette = resolvePalette();

        // Reset each frame so that, with no visible widgets, renderFooterGuide sees no panel.
        containerLeft = Integer.MIN_VALUE;
        containerTop = Integer.MIN_VALUE;
        containerRight = Integer.MIN_VALUE;
        containerBottom = Integer.MIN_VALUE;

        // When minecraft and its level are both non-null, a translucent scrim is drawn;
        // otherwise an opaque gradient fills the screen.
        if (minecraft != null && minecraft.level != null) {
            int scrim = glassMode ? 0x620B1416 : 0xB0101419;
            context.fill(0, 0, width, height, HeliumUiUtils.applyAlpha(scrim, panelAlpha));
        } else {
            context.fillGradient(
                    0,
                    0,
                    width,
                    height,
                    HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(palette.panelBgTop, 0xFF050A13, 0.38f), 1.0f),
                    HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(palette.panelBgBottom, 0xFF02050B, 0.55f), 1.0f)
            );
        }

        // Drawn in window pixels before the transform is pushed, so the panel sits behind the
        // widgets.
        renderModernContainer(context, panelAlpha);

        // The mouse position is converted so hover checks in the children match where they are
        // drawn.
        double uiMouseX = toUiX(mouseX);
        double uiMouseY = toUiY(mouseY);
        String hoveredOptionLabel = null;

        // try/finally pops the pose stack even if a widget render throws.
        context.pose().pushMatrix();
        try {
            context.pose().scale(uiScale, uiScale);
            // Content slides up from 10 units lower while opening and reaches 0 when eased is 1.
            float panelOffset = (1.0f - eased) * 10.0f;
            context.pose().translate(0.0f, panelOffset);
            context.pose().translate(uiOffsetX, uiOffsetY - scrollOffset);

            super.extractRenderState(context, (int) uiMouseX, (int) uiMouseY, delta);
            hoveredOptionLabel = findHoveredOptionLabel(uiMouseX, uiMouseY);
        } finally {
            context.pose().popMatrix();
        }

        // Drawn after popMatrix, in the same window-pixel space as the container bounds.
        renderFooterGuide(context, hoveredOptionLabel, panelAlpha);
        if (HeliumConfigManager.get().uiHelpPanels) {
            // The help panel gets the virtual screen size because it is drawn under the same
            // scale; the 0.01 floor keeps the division finite.
            int helpWidth = Math.max(1, Math.round(width / Math.max(0.01f, uiScale)));
            int helpHeight = Math.max(1, Math.round(height / Math.max(0.01f, uiScale)));
            context.pose().pushMatrix();
            context.pose().scale(uiScale, uiScale);
            HeliumHelpPanelRenderer.render(context, font, helpWidth, helpHeight, title.getString(), hoveredOptionLabel, panelAlpha);
            context.pose().popMatrix();
        }
    }

    /**
     * Bounds come from visible widgets only, padded by 18 layout units and converted to window
     * pixels with the widgets' offset and scale but without scrollOffset, so the panel stays fixed
     * while content scrolls. Layers are drawn back to front: glow, border, body gradient, top
     * sheen, title chip with title and tag, then the accent line.
     */
    private void renderModernContainer(GuiGraphicsExtractor context, float alpha) {
        HeliumUiTheme.Palette palette = resolvePalette();
        int pixelScale = HeliumUiUtils.scaleMetric(1);
        int outerGlow = HeliumUiUtils.scaleMetric(8);
        int panelPad = HeliumUiUtils.scaleMetric(18);
        int panelRadius = HeliumUiUtils.scaleRadius(18);
        int borderRadius = HeliumUiUtils.scaleRadius(20);
        int glowRadius = HeliumUiUtils.scaleRadius(24);
        int titleChipHeight = HeliumUiUtils.scaleMetric(22);
        int titleChipRadius = HeliumUiUtils.scaleRadius(10);
        int titleInset = HeliumUiUtils.scaleMetric(18);
        int accentHeight = Math.max(2, HeliumUiUtils.scaleMetric(2));

        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        boolean found = false;

        for (GuiEventListener element : children()) {
            if (!(element instanceof AbstractWidget widget) || !widget.visible) {
                continue;
            }
            minX = Math.min(minX, widget.getX());
            minY = Math.min(minY, widget.getY());
            maxX = Math.max(maxX, widget.getX() + widget.getWidth());
            maxY = Math.max(maxY, widget.getY() + widget.getHeight());
            found = true;
        }

        if (!found) {
            return;
        }

        float pad = panelPad;
        int x1 = Math.round((minX - pad + uiOffsetX) * uiScale);
        int y1 = Math.round((minY - pad + uiOffsetY) * uiScale);
        int x2 = Math.round((maxX + pad + uiOffsetX) * uiScale);
        int y2 = Math.round((maxY + pad + uiOffsetY) * uiScale);

        containerLeft = x1;
        containerTop = y1;
        containerRight = x2;
        containerBottom = y2;

        int glowColor = HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(palette.accent, palette.accentBright, 0.42f), alpha * 0.08f);
        HeliumUiUtils.fillRoundedRect(context, x1 - outerGlow, y1 - outerGlow, x2 + outerGlow, y2 + outerGlow, glowColor, glowRadius);
        HeliumUiUtils.fillRoundedRect(
                context,
                x1 - pixelScale,
                y1 - pixelScale,
                x2 + pixelScale,
                y2 + pixelScale,
                HeliumUiUtils.applyAlpha(palette.panelBorder, alpha * 0.95f),
                borderRadius
        );
        HeliumUiUtils.fillRoundedGradient(
                context,
                x1,
                y1,
                x2,
                y2,
                HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(palette.panelBgTop, 0xFFFFFFFF, 0.02f), alpha * 0.94f),
                HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(palette.panelBgBottom, 0xFF02050B, 0.12f), alpha * 0.9f),
                panelRadius
        );
        HeliumUiUtils.fillRoundedGradient(
                context,
                x1 + pixelScale + 1,
                y1 + pixelScale + 1,
                x2 - pixelScale - 1,
                y1 + HeliumUiUtils.scaleMetric(56),
                HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(palette.panelBgTop, palette.accentBright, 0.08f), alpha * 0.72f),
                HeliumUiUtils.applyAlpha(0x00FFFFFF, alpha),
                HeliumUiUtils.scaleRadius(16)
        );

        // Title width plus 76, at least 168, capped at the panel width minus 36 but never below
        // 168.
        int titleChipWidth = Math.min(
                Math.max(HeliumUiUtils.scaleMetric(168), this.font.width(this.title) + HeliumUiUtils.scaleMetric(76)),
                Math.max(HeliumUiUtils.scaleMetric(168), (x2 - x1) - HeliumUiUtils.scaleMetric(36))
        );
        int chipX = x1 + titleInset;
        // The chip straddles the panel's top edge, starting 18 units above it.
        int chipY = y1 - HeliumUiUtils.scaleMetric(18);
        HeliumUiUtils.fillRoundedGradient(
                context,
                chipX,
                chipY,
                chipX + titleChipWidth,
                chipY + titleChipHeight,
                HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(palette.panelBgTop, palette.accentBright, 0.10f), alpha * 0.96f),
                HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(palette.panelBgBottom, palette.accent, 0.08f), alpha * 0.92f),
                titleChipRadius
        );
        // 9 is the font line height
        context.text(
                this.font,
                this.title,
                chipX + HeliumUiUtils.scaleMetric(14),
                chipY + ((titleChipHeight - 9) / 2),
                HeliumUiUtils.applyAlpha(palette.textPrimary, alpha)
        );

        // The tag is right-aligned 14 units inside the chip's right edge.
        String tag = getPanelTag();
        int tagWidth = this.font.width(tag);
        context.text(
                this.font,
                Component.literal(tag),
                chipX + titleChipWidth - tagWidth - HeliumUiUtils.scaleMetric(14),
                chipY + ((titleChipHeight - 9) / 2),
                HeliumUiUtils.applyAlpha(palette.textMuted, alpha * 0.95f)
        );

        int accentLineY = y1 + HeliumUiUtils.scaleMetric(34);
        // The accent line is drawn only when it starts inside the panel.
        if (accentLineY < y2) {
            HeliumUiUtils.fillRoundedRect(
                    context,
                    x1 + titleInset,
                    accentLineY,
                    x2 - titleInset,
                    accentLineY + accentHeight,
                    HeliumUiUtils.applyAlpha(palette.accent, alpha * 0.34f),
                    HeliumUiUtils.scaleRadius(2)
            );
        }
    }

    protected String getPanelTag() {
        return "Helium";
    }

    /**
     * Relies on the container bounds that renderModernContainer recorded earlier in the same
     * frame.
     */
    private void renderFooterGuide(GuiGraphicsExtractor context, String hoveredOptionLabel, float alpha) {
        if (containerLeft == Integer.MIN_VALUE || this.font == null) {
            return;
        }

        // Uses the lower of the panel bottom and the screen height, so the guide stays on screen
        // when the panel runs past the window.
        int guideY = Math.min(containerBottom, height) - 14;
        // The guide sits 14 px above the visible bottom and is dropped when the panel is too short for it.
        if (guideY <= containerTop + 20) {
            return;
        }

        HeliumUiTheme.Palette palette = resolvePalette();
        int lineY = guideY - 5;
        // The divider is drawn only when it lies more than 24 px below the panel top.
        if (lineY > containerTop + 24) {
            HeliumUiUtils.fillRoundedRect(
                    context,
                    containerLeft + 18,
                    lineY,
                    containerRight - 18,
                    lineY + 1,
                    HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(palette.panelBorder, palette.accent, 0.2f), alpha * 0.45f),
                    1
            );
        }

        String guide = resolveGuideText(hoveredOptionLabel);
        // Panel width minus an 18 px inset on each side, at least 60.
        String fitted = fitGuideText(guide, Math.max(60, containerRight - containerLeft - 36));
        // Text for a hovered option is brighter than the general tab guide.
        int guideColor = hoveredOptionLabel == null ? palette.textMuted : palette.textPrimary;
        context.text(this.font, Component.literal(fitted), containerLeft + 18, guideY, HeliumUiUtils.applyAlpha(guideColor, alpha * 0.94f));
    }

    /**
     * With no hovered label it shows the tab guide's first sentence and adds a scroll hint while
     * more than 1 unit is left below; e.g. with maxScroll 116, offset 110 shows the hint and
     * offset 115.5 does not.
     */
    private String resolveGuideText(String hoveredOptionLabel) {
        if (hoveredOptionLabel == null || hoveredOptionLabel.isBlank()) {
            String guide = firstSentence(HeliumHelpContent.getTabGuide(title.getString()));
            if (maxScroll > 0.0f && scrollOffset < maxScroll - 1.0f) {
                return guide.endsWith(".") ? guide + " Scroll for more." : guide + " Scroll for more";
            }
            return guide;
        }
        return firstSentence(HeliumHelpContent.getOptionGuide(title.getString(), hoveredOptionLabel));
    }

    /**
     * Null becomes empty; an over-wide string is cut so that it fits together with the ellipsis.
     */
    private String fitGuideText(String text, int maxWidth) {
        if (text == null || text.isEmpty() || this.font.width(text) <= maxWidth) {
            return text == null ? "" : text;
        }
        return this.font.plainSubstrByWidth(text, Math.max(0, maxWidth - this.font.width("..."))) + "...";
    }

    /**
     * Cuts at the first ". " and keeps the period: "Adjust fog. Applies to all" gives "Adjust
     * fog."
     */
    private String firstSentence(String text) {
        if (text == null || text.isBlank()) {
            return "";
        }
        int boundary = text.indexOf(". ");
        return boundary >= 0 ? text.substring(0, boundary + 1) : text;
    }

    /**
     * uiThemeV2 wins when it is non-blank, otherwise uiMenuTheme is used.
     */
    private String resolveThemeId() {
        if (HeliumConfigManager.get().uiThemeV2 != null && !HeliumConfigManager.get().uiThemeV2.isBlank()) {
            return HeliumConfigManager.get().uiThemeV2;
        }
        return HeliumConfigManager.get().uiMenuTheme;
    }

    /**
     * Does nothing; the backdrop comes from the scrim or gradient in extractRenderState.
     */
    @Override
    public void extractBackground(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
    }

    /**
     * Children get the event first, in layout coordinates; only if none consumes it and the
     * content overflows does the screen scroll. Only the target changes and updateSmoothScroll
     * eases toward it: an amount of 1 with step 24 moves the target 24 units up.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        double uiMouseX = toUiX(mouseX);
        double uiMouseY = toUiY(mouseY);

        if (super.mouseScrolled(uiMouseX, uiMouseY, horizontalAmount, verticalAmount)) {
            return true;
        }

        if (maxScroll <= 0.0f || verticalAmount == 0.0d) {
            return false;
        }

        float step = getScrollStep();
        targetScrollOffset = Mth.clamp(targetScrollOffset - (float) (verticalAmount * step), 0.0f, maxScroll);
        return true;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean focused) {
        // Only the position is remapped; the button info passes through unchanged.
        MouseButtonEvent adjusted = new MouseButtonEvent(toUiX(click.x()), toUiY(click.y()), click.buttonInfo());
        return super.mouseClicked(adjusted, focused);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent click) {
        MouseButtonEvent adjusted = new MouseButtonEvent(toUiX(click.x()), toUiY(click.y()), click.buttonInfo());
        return super.mouseReleased(adjusted);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent click, double deltaX, double deltaY) {
        MouseButtonEvent adjusted = new MouseButtonEvent(toUiX(click.x()), toUiY(click.y()), click.buttonInfo());
        // Drag deltas are divided by the scale so they are in layout units: at scale 0.72 a 10 px
        // drag becomes about 13.9 units.
        return super.mouseDragged(adjusted, deltaX / uiScale, deltaY / uiScale);
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        super.mouseMoved(toUiX(mouseX), toUiY(mouseY));
    }

    /**
     * Only ever shrinks: width 400, margin 40 and content 300 give 1.2, which is capped to 1.
     */
    protected float computeWidthFitScale(int contentWidth, int marginX) {
        int availableWidth = Math.max(1, width - marginX);
        float widthScale = (float) availableWidth / Math.max(1, contentWidth);
        return Math.min(1.0f, widthScale);
    }

    /**
     * Frame-rate-independent exponential easing. dt is capped at 0.1 s so a stall cannot jump,
     * which limits blend to 1 - exp(-1.8), about 0.83.
     */
    private void updateSmoothScroll(long nowMs) {
        // Clamped first because maxScroll may have shrunk since the last frame.
        scrollOffset = Mth.clamp(scrollOffset, 0.0f, maxScroll);
        targetScrollOffset = Mth.clamp(targetScrollOffset, 0.0f, maxScroll);

        if (lastScrollAnimationTimeMs < 0L) {
            lastScrollAnimationTimeMs = nowMs;
            scrollOffset = targetScrollOffset;
            return;
        }

        float deltaSeconds = Mth.clamp((nowMs - lastScrollAnimationTimeMs) / 1000.0f, 0.0f, 0.1f);
        lastScrollAnimationTimeMs = nowMs;

        if (Math.abs(targetScrollOffset - scrollOffset) <= SCROLL_SNAP_DISTANCE) {
            scrollOffset = targetScrollOffset;
            return;
        }

        float blend = 1.0f - (float) Math.exp(-SCROLL_SMOOTHING_SPEED * deltaSeconds);
        scrollOffset = Mth.lerp(blend, scrollOffset, targetScrollOffset);
    }

    /**
     * Scans children from last to first, so later widgets win where they overlap, and skips hidden
     * or inactive ones; edges count as inside. The first widget hit ends the search, even if its
     * message is null or blank, and then null is returned.
     */
    private String findHoveredOptionLabel(double uiMouseX, double uiMouseY) {
        List<? extends GuiEventListener> elements = children();
        for (int i = elements.size() - 1; i >= 0; i--) {
            GuiEventListener element = elements.get(i);
            if (!(element instanceof AbstractWidget widget)) {
                continue;
            }
            if (!widget.visible || !widget.active) {
                continue;
            }
            int x = widget.getX();
            int y = widget.getY();
            if (uiMouseX < x || uiMouseX > x + widget.getWidth() || uiMouseY < y || uiMouseY > y + widget.getHeight()) {
                continue;
            }
            Component message = widget.getMessage();
            if (message == null) {
                return null;
            }
            String label = HeliumHelpContent.stripDynamicSuffix(message.getString());
            return label.isBlank() ? null : label;
        }
        return null;
    }
}
