/*
 * Shows fixed help text about GRASSTOP in a centred panel that slides in, with a scrollable text
 * band and a full-width back card that returns to the parent screen. init lays out the panel,
 * wraps every paragraph to the text width, and stores the scroll range and back-card box in
 * fields. extractRenderState, mouseScrolled and mouseClicked all read that shared geometry, so
 * init must run before them. Colours are ARGB ints: the open animation scales their alpha through
 * applyAlpha, and they are blended with lerpColor.
 */
package org.norteto.helium.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

@Environment(EnvType.CLIENT)
public class HeliumGrasstopInfoScreen extends Screen {
    /**
     * CARD_HEIGHT is both the back card's height and the space init reserves for the card below
     * the text band.
     */
    private static final int PANEL_PADDING = 16;
    private static final int HEADER_HEIGHT = 32;
    private static final int CARD_HEIGHT = 28;

    private static final int PANEL_BORDER = 0xCC0A0F14;
    private static final int PANEL_BG_TOP = 0xE010171E;
    private static final int PANEL_BG_BOTTOM = 0xE0141F27;
    private static final int PANEL_GLOW_TOP = 0x552CA7A1;
    private static final int PANEL_GLOW_BOTTOM = 0x1110181F;
    private static final int HEADER_BG_TOP = 0xFF187E8A;
    private static final int HEADER_BG_BOTTOM = 0xFF0F3D46;

    private static final int CARD_BG = 0xFF1A242C;
    private static final int CARD_BG_HOVER = 0xFF24323D;
    private static final int CARD_ACCENT = 0xFF1F7B86;
    private static final int CARD_ACCENT_BRIGHT = 0xFF36CBBE;

    private static final int TEXT_PRIMARY = 0xFFEAF7FA;
    private static final int TEXT_MUTED = 0xFF9FB1B5;
    private static final Identifier GRASSTOP_LOGO = Identifier.fromNamespaceAndPath("helium", "textures/grasstop_logo.png");
    /**
     * Each entry is wrapped into as many lines as it needs and followed by one blank line. An
     * empty entry would add only a single blank line.
     */
    private static final String[] PARAGRAPHS = new String[]{
            "GRASSTOP (G-TOP)",
            "Client-side performance controls for Helium's render and HUD budgets.",
            "CORE GOAL: Draw less, update less, and keep the visible frame stable without pretending there is a full server simulator behind it.",
            "ARCHITECTURE: Surface Scanner, Chunk States, Tick Throttler, Render Optimizer, Entity Occlusion, Vertical Priority, Light Lock, Chunk Hibernation, Debug Overlay.",
            "Surface Scanner: uses Surface Depth to tighten cull range and entity/block-entity distance caps.",
            "Chunk States: uses Entity Sleep Range to clamp long-range entity and block-entity work more aggressively.",
            "Tick Throttler: turns Passive Tick Rate into particle throttling, particle caps, and visual tick stride.",
            "Render Optimizer: trims shadows, block cracks, glint, animated textures, and general render distance budget.",
            "Entity Occlusion + Vertical Priority: cut behind-camera work and strip sky/fog passes more aggressively when you want raw speed.",
            "Light Lock + Chunk Hibernation: skip repeated lightmap rebuilds, freeze block-entity animation, and tighten cloud/weather/particle cost.",
            "Debug Overlay: shows the live route, engine tier, cull distance, particle budget, and active flags in the HUD.",
            "Logo path: assets/helium/textures/gui/grasstop_logo.png"
    };

    private final Screen parent;
    /**
     * The wrapped lines are cleared and rebuilt on every init, so a resize rewraps them to the new
     * panel width.
     */
    private final List<FormattedCharSequence> lines = new ArrayList<>();
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int contentTop;
    private int contentHeight;
    /**
     * scrollY is a pixel offset into the text, kept within [0, maxScroll]. init does not reset it,
     * only clamps it again, so a resize keeps the reading position where it still fits.
     */
    private int maxScroll;
    private float scrollY;

    private int backX;
    private int backY;
    private int backWidth;
    /**
     * Eased hover amount from 0 to 1 that drives the back card's colours and accent width.
     */
    private float backHover;
    private boolean logoAvailable;
    /**
     * Set in init, so each init call restarts the open animation.
     */
    private long openTimeMs;

    public HeliumGrasstopInfoScreen(Screen parent) {
        super(Component.literal("G-TOP Overview"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        openTimeMs = Util.getMillis();

        // The panel is at most 560 by 420 pixels, otherwise leaves 20 pixels on each side, and is
        // centred in the window.
        panelWidth = Math.min(560, this.width - 40);
        panelHeight = Math.min(420, this.height - 40);
        panelX = (this.width - panelWidth) / 2;
        panelY = (this.height - panelHeight) / 2;

        int textWidth = panelWidth - (PANEL_PADDING * 2);
        lines.clear();
        for (String paragraph : PARAGRAPHS) {
            if (paragraph.isEmpty()) {
                lines.add(FormattedCharSequence.EMPTY);
                continue;
            }
            lines.addAll(this.font.split(Component.literal(paragraph), textWidth));
            lines.add(FormattedCharSequence.EMPTY);
        }

        // Must equal the line step used in extractRenderState, or the scroll range would not match
        // the drawn text.
        final int lineHeight = this.font.lineHeight + 2;
        // The band runs from 14 pixels under the header to 12 pixels above the space reserved for
        // the back card. Example: panelHeight 420 gives contentTop = panelY + 46 and contentBottom
        // = panelY + 380, so contentHeight is 334. With a 9-pixel font (11 pixels per line), 40
        // lines take 440 pixels and maxScroll is 106.
        contentTop = panelY + HEADER_HEIGHT + 14;
        int contentBottom = panelY + panelHeight - CARD_HEIGHT - 12;
        contentHeight = Math.max(1, contentBottom - contentTop);
        maxScroll = Math.max(0, lines.size() * lineHeight - contentHeight);
        scrollY = Mth.clamp(scrollY, 0, maxScroll);

        backWidth = panelWidth - (PANEL_PADDING * 2);
        backX = panelX + PANEL_PADDING;
        // The card sits 10 pixels above the panel's bottom edge, which puts its top 2 pixels below
        // the text band.
        backY = panelY + panelHeight - CARD_HEIGHT - 10;
        // Checked once per init. When the resource is not found, renderLogo draws a framed "G"
        // instead.
        logoAvailable = this.minecraft != null && this.minecraft.getResourceManager().getResource(GRASSTOP_LOGO).isPresent();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int scrollBottom = contentTop + contentHeight;
        // Only the band's vertical extent is tested, not x. Each unit of verticalAmount moves the
        // text 14 pixels, and a positive amount lowers scrollY toward the top. Outside the band,
        // or when there is nothing to scroll, the event goes to Screen.
        if (mouseY >= contentTop && mouseY <= scrollBottom && maxScroll > 0) {
            float delta = (float) (verticalAmount * 14.0D);
            scrollY = Mth.clamp(scrollY - delta, 0, maxScroll);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean focused) {
        // Only a click where click.button() is 0 can trigger the back button. Its hit area
        // matches the hover test in renderBackButton, including the edges.
        if (click.button() == 0) {
            double mouseX = click.x();
            double mouseY = click.y();
            if (mouseX >= backX && mouseX <= backX + backWidth && mouseY >= backY && mouseY <= backY + CARD_HEIGHT) {
                playClickSound();
                this.onClose();
                return true;
            }
        }
        return super.mouseClicked(click, focused);
    }

    @Override
    public void onClose() {
        // Without a client instance nothing happens, and the screen stays open.
        if (this.minecraft != null) {
            this.minecraft.setScreen(parent);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // The open animation lasts 0.35 s. At 0.175 s the progress is 0.5 and the eased value is
        // 0.875, so the panel frame sits 1.5 pixels below its rest position at 87.5% alpha.
        float elapsed = (Util.getMillis() - openTimeMs) / 1000.0F;
        float openProgress = Mth.clamp(elapsed / 0.35F, 0.0F, 1.0F);
        float eased = easeOutCubic(openProgress);
        float panelOffset = (1.0F - eased) * 12.0F;
        float panelAlpha = eased;

        // The backdrop is translucent and fades in only when level is set; otherwise it is
        // drawn opaque.
        if (this.minecraft != null && this.minecraft.level != null) {
            context.fill(0, 0, this.width, this.height, applyAlpha(0xB0101419, panelAlpha));
        } else {
            context.fill(0, 0, this.width, this.height, 0xFF101419);
        }

        // Mouse offset from the window centre as a fraction of the window size, roughly -0.5 to
        // 0.5. The glow therefore shifts at most about 9 pixels sideways and 7 pixels vertically.
        float parallaxX = (mouseX - this.width * 0.5F) / this.width;
        float parallaxY = (mouseY - this.height * 0.5F) / this.height;
        float glowOffsetX = parallaxX * 18.0F;
        float glowOffsetY = parallaxY * 14.0F;

        // Only the frame, header, title and logo use the sliding panelTop. The text band and back
        // card use the fixed positions set in init.
        int panelTop = Math.round(panelY + panelOffset);
        int glowLeft = Math.round(panelX - 26 + glowOffsetX);
        int glowTop = Math.round(panelTop - 28 + glowOffsetY);
        int glowRight = Math.round(panelX + panelWidth + 26 + glowOffsetX);
        int glowBottom = Math.round(panelTop + panelHeight + 28 + glowOffsetY);
        context.fillGradient(glowLeft, glowTop, glowRight, glowBottom,
                applyAlpha(PANEL_GLOW_TOP, panelAlpha * 0.65F),
                applyAlpha(PANEL_GLOW_BOTTOM, panelAlpha * 0.20F));

        context.fill(panelX - 2, panelTop - 2, panelX + panelWidth + 2, panelTop + panelHeight + 2,
                applyAlpha(PANEL_BORDER, panelAlpha));

        // A single flat colour halfway between the two background constants.
        int panelColor = lerpColor(PANEL_BG_TOP, PANEL_BG_BOTTOM, 0.5f);
        context.fill(panelX, panelTop, panelX + panelWidth, panelTop + panelHeight,
                applyAlpha(panelColor, panelAlpha));

        // The header tint pulses between 0 and 0.16 of the bright accent.
        float headerMix = 0.08f + 0.08f * Mth.sin(elapsed * 1.4f);
        int headerColor = lerpColor(HEADER_BG_TOP, CARD_ACCENT_BRIGHT, headerMix);
        context.fill(panelX, panelTop, panelX + panelWidth, panelTop + HEADER_HEIGHT,
                applyAlpha(headerColor, panelAlpha));
        context.fillGradient(panelX + 10, panelTop + HEADER_HEIGHT - 2, panelX + panelWidth - 10, panelTop + HEADER_HEIGHT,
                applyAlpha(CARD_ACCENT_BRIGHT, panelAlpha * 0.8f),
                applyAlpha(CARD_ACCENT, panelAlpha * 0.4f));

        context.text(this.font, this.title, panelX + 12, panelTop + 9,
                applyAlpha(TEXT_PRIMARY, panelAlpha));

        renderLogo(context, panelTop, panelAlpha);

        int textX = panelX + PANEL_PADDING;
        int scrollTop = contentTop;
        int scrollBottom = contentTop + contentHeight;
        // This is given the content band, and disableScissor follows the loop; the text loop must
        // stay between the two.
        context.enableScissor(textX, scrollTop, panelX + panelWidth - PANEL_PADDING, scrollBottom);

        // A line is drawn if any part of it touches the band, and the scissor trims lines that are
        // only partly visible.
        int lineHeight = this.font.lineHeight + 2;
        int y = scrollTop - Math.round(scrollY);
        int textColor = applyAlpha(TEXT_PRIMARY, panelAlpha);
        for (FormattedCharSequence line : lines) {
            if (y + lineHeight >= scrollTop && y <= scrollBottom) {
                context.text(this.font, line, textX, y, textColor);
            }
            y += lineHeight;
        }
        context.disableScissor();

        renderBackButton(context, mouseX, mouseY, panelAlpha);
        // Called last, so anything the base Screen draws lands above the custom panel.
        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    /**
     * The 18-pixel icon sits 12 pixels in from the header's right edge.
     */
    private void renderLogo(GuiGraphicsExtractor context, int panelTop, float panelAlpha) {
        int iconSize = 18;
        int iconX = panelX + panelWidth - iconSize - 12;
        int iconY = panelTop + 7;
        if (logoAvailable) {
            // The texture size and the drawn size are both 18, so the whole image is drawn at 18
            // by 18.
            context.blit(RenderPipelines.GUI_TEXTURED, GRASSTOP_LOGO, iconX, iconY, 0.0F, 0.0F, iconSize, iconSize, iconSize, iconSize);
            return;
        }

        int bg = applyAlpha(0xFF1C2C34, panelAlpha);
        int border = applyAlpha(CARD_ACCENT, panelAlpha);
        // The fallback is a filled square plus four 1-pixel edges forming a border, with a "G"
        // inside.
        context.fill(iconX, iconY, iconX + iconSize, iconY + iconSize, bg);
        context.fill(iconX, iconY, iconX + iconSize, iconY + 1, border);
        context.fill(iconX, iconY + iconSize - 1, iconX + iconSize, iconY + iconSize, border);
        context.fill(iconX, iconY, iconX + 1, iconY + iconSize, border);
        context.fill(iconX + iconSize - 1, iconY, iconX + iconSize, iconY + iconSize, border);
        context.text(this.font, Component.literal("G"), iconX + 5, iconY + 4,
                applyAlpha(TEXT_PRIMARY, panelAlpha));
    }

    private void renderBackButton(GuiGraphicsExtractor context, int mouseX, int mouseY, float alpha) {
        boolean hovered = mouseX >= backX && mouseX <= backX + backWidth
                && mouseY >= backY && mouseY <= backY + CARD_HEIGHT;

        // Moves 20% of the remaining distance each frame, so the speed depends on the frame rate.
        // Hovering from 0 gives 0.2, then 0.36, then 0.488.
        backHover = Mth.lerp(0.2F, backHover, hovered ? 1.0F : 0.0F);

        int background = lerpColor(CARD_BG, CARD_BG_HOVER, backHover);
        int bgTop = lerpColor(background, CARD_ACCENT_BRIGHT, 0.12F + 0.18F * backHover);
        int bgBottom = lerpColor(background, 0xFF0A0F14, 0.22F + 0.12F * backHover);

        context.fillGradient(backX, backY, backX + backWidth, backY + CARD_HEIGHT,
                applyAlpha(bgTop, alpha),
                applyAlpha(bgBottom, alpha));

        // The accent strip widens from 2 to 5 pixels as hover goes from 0 to 1.
        int accentWidth = 2 + Math.round(3.0F * backHover);
        context.fill(backX, backY, backX + accentWidth, backY + CARD_HEIGHT,
                applyAlpha(CARD_ACCENT, alpha));

        context.text(this.font, Component.translatable("gui.back"),
                backX + 10, backY + (CARD_HEIGHT - this.font.lineHeight) / 2,
                applyAlpha(TEXT_PRIMARY, alpha));
    }

    private void playClickSound() {
        if (this.minecraft != null) {
            this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0F));
        }
    }

    /**
     * Returns 1 - (1 - t)^3, which rises fast at first and flattens as t nears 1; t = 0.5 gives
     * 0.875.
     */
    private static float easeOutCubic(float t) {
        float inv = 1.0F - t;
        return 1.0F - inv * inv * inv;
    }

    /**
     * Scales the colour's own alpha byte instead of replacing it and keeps the RGB bits. For
     * example, 0xCC (204) at alpha 0.5 becomes 102.
     */
    private static int applyAlpha(int color, float alpha) {
        int base = (color >>> 24) & 0xFF;
        int updated = Mth.clamp(Math.round(base * alpha), 0, 255);
        return (updated << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Blends each ARGB channel separately, with t clamped to [0, 1]. CARD_BG and CARD_BG_HOVER at
     * t = 0.5 give red 31, halfway between 26 and 36.
     */
    private static int lerpColor(int from, int to, float t) {
        float clamped = Mth.clamp(t, 0.0F, 1.0F);
        int a1 = (from >>> 24) & 0xFF;
        int r1 = (from >>> 16) & 0xFF;
        int g1 = (from >>> 8) & 0xFF;
        int b1 = from & 0xFF;
        int a2 = (to >>> 24) & 0xFF;
        int r2 = (to >>> 16) & 0xFF;
        int g2 = (to >>> 8) & 0xFF;
        int b2 = to & 0xFF;

        int a = Mth.clamp(Math.round(Mth.lerpInt(clamped, a1, a2)), 0, 255);
        int r = Mth.clamp(Math.round(Mth.lerpInt(clamped, r1, r2)), 0, 255);
        int g = Mth.clamp(Math.round(Mth.lerpInt(clamped, g1, g2)), 0, 255);
        int b = Mth.clamp(Mth.clamp(Math.round(Mth.lerpInt(clamped, b1, b2)), 0, 255), 0, 255);

        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
