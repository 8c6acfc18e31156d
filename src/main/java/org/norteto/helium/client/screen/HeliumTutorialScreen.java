/*
 * Shows a scrollable, read-only tutorial text inside a fixed 600x480 panel, with a back card that
 * returns to the parent screen. init picks a shrink-only scale so the panel fits the window and
 * lays everything out in virtual coordinates (window size divided by that scale). It also wraps
 * PARAGRAPHS into lines and derives the scroll range. The scroll, click and render handlers divide
 * mouse positions by uiScale so they compare against the same virtual fields. Rendering fades and
 * slides the panel in over 0.35 s from the time init ran, clips the text to the content area, and
 * eases the back card's hover highlight once per frame.
 */
package org.norteto.helium.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

@Environment(EnvType.CLIENT)
public class HeliumTutorialScreen extends Screen {
    /**
     * Inset used on both sides for the text column and the back card, so the wrap width is 600 - 2
     * * 16 = 568.
     */
    private static final int PANEL_PADDING = 16;
    /**
     * Height of the header band; the scrollable content starts 14 pixels below it.
     */
    private static final int HEADER_HEIGHT = 32;
    private static final int CARD_HEIGHT = 28;
    /**
     * Colors are ARGB ints. applyAlpha scales only their alpha byte by the fade progress, so
     * colors that are already translucent stay proportionally translucent while fading in.
     */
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
    /**
     * Each non-empty entry is wrapped into one or more lines and followed by a blank line, and
     * each empty entry adds a single blank line, so a chapter break shows as two blank lines.
     */
    private static final String[] PARAGRAPHS = new String[]{
            "Helium Client Tutorial",
            "A complete guide to every system in the client. Everything is OFF by default; you enable only what you want.",
            "",
            "CHAPTER 1 - Getting Started",
            "Open the modern menu with Right Shift (default). You can also open the classic menu from the bottom of the modern screen.",
            "Changes save automatically when you close a screen. Most sliders and toggles apply immediately.",
            "",
            "CHAPTER 2 - Profiles and Files",
            "Config file lives in `config/helium.json`. Profiles live in `config/helium-profiles/`.",
            "Use the Profiles section to Save/Load slots, Export JSON/TXT, Import JSON/TXT, and open the profiles folder.",
            "Importing TXT can also overwrite Minecraft options and may require a restart to fully apply.",
            "",
            "CHAPTER 3 - Optimization (Performance)",
            "Helium Optimizations is the master switch for optimization features.",
            "Adaptive Scaling lowers entity and block-entity render distance scale when FPS drops.",
            "Particle controls: Throttle Particles reduces spawn rate; Disable Particles removes all particles.",
            "Rendering throttles: Cull Behind Camera, Disable Animated Textures, Disable Beacon Beams, Disable Map Rendering.",
            "",
            "CHAPTER 4 - Grasstop (G-TOP)",
            "Grasstop is Helium's client-side performance layer for culling, render distance budgets, particles, and lightmap locking.",
            "Controls: Enable Grasstop, Surface Scanner, Chunk States, Tick Throttler, Render Optimizer, Entity Occlusion,",
            "Vertical Priority, Light Lock, Chunk Hibernation, and Fast Rendering.",
            "Sliders: Surface Depth tightens scanner-style cull range, Passive Tick Rate drives particle/visual throttling, Entity Sleep Range clamps long-range entity work.",
            "",
            "CHAPTER 5 - UI Basics",
            "Custom Crosshair supports dot, outline, hitmarker, movement/cooldown scaling, breathing, separate lengths,",
            "rotation, and draw-mode pixel editing.",
            "Custom Hotbar and Custom Hearts let you recolor and style the HUD. Use color pickers and rainbow options.",
            "GUI Overlay adds a screen tint with optional gradient, dark mode, and HUD-affect toggle in its editor.",
            "Quick Toggle Bar provides on-screen toggles. HUD Presets store and recall UI color sets.",
            "",
            "CHAPTER 6 - Weapon Overlays",
            "Bow Overlay and Crossbow Overlay add scoped UI elements with configurable colors.",
            "Crossbow Range Assist shows range markers, numbers, and range text. Each element has its own sliders.",
            "Scope Mode toggle (default V) switches sniper mode for bows/crossbows.",
            "Zoom (default C) is hold-to-zoom; smoothing sliders control in/out easing. Enable Scroll Zoom to tune zoom with mouse wheel while holding C.",
            "",
            "CHAPTER 7 - Visual",
            "Visual toggles include Disable Sky, End Sky, Fog types, Vignette, Portal, Spyglass, and other overlays.",
            "Fog options can affect underwater visuals; if you see odd underwater behavior, re-enable water fog.",
            "",
            "CHAPTER 8 - Visual Add-ons",
            "Camera Shake and Dynamic Shake react to movement, damage, and explosions. Strength sliders control intensity.",
            "Colored Lighting and Custom Lighting shape the lightmap. Atmosphere Tint adds global or per-dimension grading.",
            "Sky Enhancer boosts saturation and warmth for nicer skies and stronger sunsets. Use Sky Strength to tune it.",
            "",
            "CHAPTER 9 - Combat HUD",
            "Combat HUD shows attack cooldown, damage, crit readiness, and bar fill with custom colors.",
            "Shield Ready Sound can be enabled and cycled to a different cue.",
            "",
            "CHAPTER 10 - Other Tools",
            "Fullbright forces brighter lighting. Disable Shadows/Weather/Clouds/Block Cracks are here,",
            "and each visual toggle now controls only its own effect instead of being bundled into another button.",
            "Low-FPS auto toggles stay feature-specific.",
            "",
            "CHAPTER 11 - Keybinds",
            "Open Client Menu: Right Shift. Zoom Hold: C. Toggle Scope Mode: V.",
            "Toggle Quick Bar: F7. Toggle Crosshair: F8. Toggle Hotbar: F9. Toggle Hearts: F10.",
            "Texture Pack Editor tools: Brush B, Eraser E, Picker I, Fill F. Use [ and ] for brush size and mouse wheel for zoom.",
            "",
            "CHAPTER 12 - Texture Pack Editor",
            "The editor keeps tools on the left, the canvas in the center, and pack settings plus swatches on the right.",
            "Use the Textures tab to choose a HUD, GUI, item, or block texture, then save it into your output resource pack.",
            "",
            "CHAPTER 13 - Tips",
            "Start with one feature at a time, then layer more. If FPS drops, enable Adaptive Scaling or disable",
            "expensive visuals.",
            "This client is modular by design - toggle only what you need."
    };

    private final Screen parent;
    /**
     * Wrapped output rebuilt by init and drawn at a fixed line height; maxScroll is derived from
     * its size.
     */
    private final List<FormattedCharSequence> lines = new ArrayList<>();

    /**
     * Layout in virtual coordinates, which the scaled pose matrix maps onto the window.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int contentTop;
    private int contentHeight;
    /**
     * How many virtual pixels the text overflows the content area; 0 disables wheel scrolling.
     */
    private int maxScroll;
    /**
     * Kept within [0, maxScroll] and not reset by init, so a resize keeps the reading position
     * when the new range allows it.
     */
    private float scrollY;
    private int backX;
    private int backY;
    private int backWidth;
    /**
     * Hover highlight between 0 and 1, eased toward the hover state once per rendered frame.
     */
    private float backHover;
    /**
     * Reset on every init, so a resize replays the open animation.
     */
    private long openTimeMs;
    private float uiScale = 1.0f;
    private int virtualWidth;
    private int virtualHeight;

    public HeliumTutorialScreen(Screen parent) {
        super(Component.literal("Helium Tutorial"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        this.openTimeMs = Util.getMillis();
        this.panelWidth = 600;
        this.panelHeight = 480;
        // The panel needs 40 spare pixels on each axis. For a 480x360 window: available 440x320,
        // width scale 0.733, height scale 0.667, so uiScale is 0.667, the virtual size is 720x540
        // and the panel sits at (60, 30).
        this.uiScale = computeFitScale(this.panelWidth, this.panelHeight, 40, 40);
        this.virtualWidth = Math.round(this.width / this.uiScale);
        this.virtualHeight = Math.round(this.height / this.uiScale);
        this.panelX = (this.virtualWidth - this.panelWidth) / 2;
        this.panelY = (this.virtualHeight - this.panelHeight) / 2;

        int textWidth = this.panelWidth - PANEL_PADDING * 2;
        // Cleared because init runs again on every resize.
        this.lines.clear();
        for (String paragraph : PARAGRAPHS) {
            if (paragraph.isEmpty()) {
                this.lines.add(FormattedCharSequence.EMPTY);
                continue;
            }
            this.lines.addAll(this.font.split(Component.literal(paragraph), textWidth));
            this.lines.add(FormattedCharSequence.EMPTY);
        }

        // Two pixels of leading per line; the render loop uses the same height, so both must
        // change together.
        int lineHeight = this.font.lineHeight + 2;
        // With panelY 30, contentTop is 76 and contentBottom is 30 + 480 - 28 - 12 = 470, giving a
        // content height of 394.
        this.contentTop = this.panelY + HEADER_HEIGHT + 14;
        int contentBottom = this.panelY + this.panelHeight - CARD_HEIGHT - 12;
        // Kept at least 1 so the visible band never has zero or negative height.
        this.contentHeight = Math.max(1, contentBottom - this.contentTop);
        // With 11-pixel lines, 200 lines make 2200 pixels of text, so maxScroll = 2200 - 394 =
        // 1806. Text that fits gives 0.
        this.maxScroll = Math.max(0, this.lines.size() * lineHeight - this.contentHeight);
        // Re-clamps the scroll position carried over from before a resize to the new range.
        this.scrollY = Mth.clamp(this.scrollY, 0.0f, this.maxScroll);

        this.backWidth = this.panelWidth - PANEL_PADDING * 2;
        this.backX = this.panelX + PANEL_PADDING;
        // The back card starts 10 pixels above the panel bottom, which is 2 pixels below
        // contentBottom.
        this.backY = this.panelY + this.panelHeight - CARD_HEIGHT - 10;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Only the vertical band is tested, so the wheel scrolls anywhere between the content top
        // and bottom, including to the sides of the panel.
        double uiMouseY = mouseY / this.uiScale;
        int scrollBottom = this.contentTop + this.contentHeight;
        if (uiMouseY >= this.contentTop && uiMouseY <= scrollBottom && this.maxScroll > 0) {
            // Moves 14 virtual pixels per wheel notch. A positive amount lowers scrollY, which
            // moves toward the top.
            float delta = (float) (verticalAmount * 14.0);
            this.scrollY = Mth.clamp(this.scrollY - delta, 0.0f, this.maxScroll);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean focused) {
        // Only the event whose button is 0 can hit the back card. All others go to super.
        if (click.button() == 0) {
            // Converts to virtual coordinates to match the back card fields; both edges of the
            // card count as hits.
            double mouseX = click.x() / this.uiScale;
            double mouseY = click.y() / this.uiScale;
            if (mouseX >= this.backX && mouseX <= this.backX + this.backWidth
                    && mouseY >= this.backY && mouseY <= this.backY + CARD_HEIGHT) {
                playClickSound();
                this.onClose();
                return true;
            }
        }
        return super.mouseClicked(click, focused);
    }

    @Override
    public void onClose() {
        // Does nothing while minecraft is null. Otherwise it hands the parent screen back.
        if (this.minecraft != null) {
            this.minecraft.setScreen(this.parent);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // Seconds since init; drives both the open animation and the header pulse.
        float elapsed = (Util.getMillis() - this.openTimeMs) / 1000.0f;
        // The fade-in lasts 0.35 s. At 0.175 s, progress is 0.5 and eased is 0.875, so the panel
        // is 1.5 pixels below its rest position at alpha 0.875.
        float openProgress = Mth.clamp(elapsed / 0.35f, 0.0f, 1.0f);
        float eased = easeOutCubic(openProgress);
        float panelOffset = (1.0f - eased) * 12.0f;
        float panelAlpha = eased;

        // With level present, the backdrop is translucent and fades in with the panel.
        // Otherwise it is opaque. Either way it is drawn in window pixels, before the scale is
        // pushed.
        if (this.minecraft != null && this.minecraft.level != null) {
            context.fill(0, 0, this.width, this.height, applyAlpha(0xB0101419, panelAlpha));
        } else {
            context.fill(0, 0, this.width, this.height, 0xFF101419);
        }

        // Mouse position in virtual coordinates, for the parallax and the hover test.
        double uiMouseX = mouseX / this.uiScale;
        double uiMouseY = mouseY / this.uiScale;

        // Everything until popMatrix is drawn in virtual coordinates scaled to the window; the
        // push and pop must stay paired.
        context.pose().pushMatrix();
        context.pose().scale(this.uiScale, this.uiScale);
        // Each parallax value ranges from about -0.5 to 0.5, so the glow shifts up to 9 pixels
        // sideways and 7 pixels vertically.
        float parallaxX = ((float) uiMouseX - this.virtualWidth * 0.5f) / this.virtualWidth;
        float parallaxY = ((float) uiMouseY - this.virtualHeight * 0.5f) / this.virtualHeight;
        float glowOffsetX = parallaxX * 18.0f;
        float glowOffsetY = parallaxY * 14.0f;

        // Only the glow, border, background, header and title follow the slide offset. The text
        // area and the back card use the fixed contentTop and backY.
        int panelTop = Math.round(this.panelY + panelOffset);
        int glowLeft = Math.round(this.panelX - 26 + glowOffsetX);
        int glowTop = Math.round(panelTop - 28 + glowOffsetY);
        int glowRight = Math.round(this.panelX + this.panelWidth + 26 + glowOffsetX);
        int glowBottom = Math.round(panelTop + this.panelHeight + 28 + glowOffsetY);
        // The glow extends 26 pixels past the panel sideways and 28 pixels vertically, and fades
        // from top to bottom.
        context.fillGradient(glowLeft, glowTop, glowRight, glowBottom,
                applyAlpha(PANEL_GLOW_TOP, panelAlpha * 0.65f),
                applyAlpha(PANEL_GLOW_BOTTOM, panelAlpha * 0.20f));

        context.fill(this.panelX - 2, panelTop - 2,
                this.panelX + this.panelWidth + 2, panelTop + this.panelHeight + 2,
                applyAlpha(PANEL_BORDER, panelAlpha));
        // Flat fill at the midpoint of the two background colors.
        int panelColor = lerpColor(PANEL_BG_TOP, PANEL_BG_BOTTOM, 0.5f);
        context.fill(this.panelX, panelTop, this.panelX + this.panelWidth, panelTop + this.panelHeight,
                applyAlpha(panelColor, panelAlpha));

        // Mix oscillates between 0 and 0.16 with a period of 2π / 1.4, about 4.5 s, pulsing the
        // header toward the bright accent.
        float headerMix = 0.08f + 0.08f * Mth.sin(elapsed * 1.4f);
        int headerColor = lerpColor(HEADER_BG_TOP, CARD_ACCENT_BRIGHT, headerMix);
        context.fill(this.panelX, panelTop, this.panelX + this.panelWidth, panelTop + HEADER_HEIGHT,
                applyAlpha(headerColor, panelAlpha));
        // Two-pixel accent strip along the bottom of the header, inset 10 pixels on each side.
        context.fillGradient(this.panelX + 10, panelTop + HEADER_HEIGHT - 2,
                this.panelX + this.panelWidth - 10, panelTop + HEADER_HEIGHT,
                applyAlpha(CARD_ACCENT_BRIGHT, panelAlpha * 0.8f),
                applyAlpha(CARD_ACCENT, panelAlpha * 0.4f));

        context.text(this.font, this.title, this.panelX + 12,
                panelTop + 9,
                applyAlpha(TEXT_PRIMARY, panelAlpha));

        int textX = this.panelX + PANEL_PADDING;
        int scrollTop = this.contentTop;
        int scrollBottom = this.contentTop + this.contentHeight;
        // Clips lines scrolled past the content area so they don't draw over the header or the
        // back card. The bounds are the virtual text column multiplied by uiScale.
        int scissorLeft = Math.round(textX * this.uiScale);
        int scissorTop = Math.round(scrollTop * this.uiScale);
        int scissorRight = Math.round((this.panelX + this.panelWidth - PANEL_PADDING) * this.uiScale);
        int scissorBottom = Math.round(scrollBottom * this.uiScale);
        context.enableScissor(scissorLeft, scissorTop, scissorRight, scissorBottom);

        // Must equal the line height used in init, or the scroll range would not match the drawn
        // text.
        int lineHeight = this.font.lineHeight + 2;
        int y = scrollTop - Math.round(this.scrollY);
        int textColor = applyAlpha(TEXT_PRIMARY, panelAlpha);
        for (FormattedCharSequence line : this.lines) {
            // Only lines overlapping the visible band are drawn; the others just advance y.
            if (y + lineHeight >= scrollTop && y <= scrollBottom) {
                context.text(this.font, line, textX, y, textColor);
            }
            y += lineHeight;
        }
        // Disabled before the back card is drawn so the card is not clipped.
        context.disableScissor();

        renderBackButton(context, uiMouseX, uiMouseY, panelAlpha);
        context.pose().popMatrix();

        // Called after popMatrix, so whatever super draws is not scaled.
        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    private void renderBackButton(GuiGraphicsExtractor context, double mouseX, double mouseY, float alpha) {
        boolean hovered = mouseX >= this.backX && mouseX <= this.backX + this.backWidth
                && mouseY >= this.backY && mouseY <= this.backY + CARD_HEIGHT;
        // Moves 20% of the way toward the target each frame, so the speed depends on frame rate.
        // From 0 while hovered: 0.2, 0.36, 0.488.
        this.backHover = Mth.lerp(0.2f, this.backHover, hovered ? 1.0f : 0.0f);
        int background = lerpColor(CARD_BG, CARD_BG_HOVER, this.backHover);
        // The top is tinted 12 to 30% toward the bright accent and the bottom darkened 22 to 34%,
        // both scaling with hover.
        int bgTop = lerpColor(background, CARD_ACCENT_BRIGHT, 0.12f + 0.18f * this.backHover);
        int bgBottom = lerpColor(background, 0xFF0A0F14, 0.22f + 0.12f * this.backHover);
        context.fillGradient(this.backX, this.backY, this.backX + this.backWidth, this.backY + CARD_HEIGHT,
                applyAlpha(bgTop, alpha),
                applyAlpha(bgBottom, alpha));

        // The left accent stripe widens from 2 pixels at rest to 5 pixels when fully hovered.
        int accentWidth = 2 + Math.round(3 * this.backHover);
        context.fill(this.backX, this.backY, this.backX + accentWidth, this.backY + CARD_HEIGHT,
                applyAlpha(CARD_ACCENT, alpha));

        // Vertically centred within the 28-pixel card.
        context.text(this.font, Component.translatable("gui.back"), this.backX + 10,
                this.backY + (CARD_HEIGHT - this.font.lineHeight) / 2,
                applyAlpha(TEXT_PRIMARY, alpha));
    }

    private float computeFitScale(int contentWidth, int contentHeight, int marginX, int marginY) {
        // The margins are subtracted first, and the result is floored at 1 so tiny windows still
        // give a positive scale. The final minimum with 1.0 means large windows never enlarge the
        // panel.
        int availableWidth = Math.max(1, this.width - marginX);
        int availableHeight = Math.max(1, this.height - marginY);
        float widthScale = (float) availableWidth / contentWidth;
        float heightScale = (float) availableHeight / contentHeight;
        return Math.min(1.0f, Math.min(widthScale, heightScale));
    }

    private void playClickSound() {
        if (this.minecraft != null) {
            this.minecraft.getSoundManager()
                    .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0f));
        }
    }

    /**
     * Fast start, slow finish: maps 0 to 0 and 1 to 1, with 0.5 giving 0.875.
     */
    private static float easeOutCubic(float t) {
        float inv = 1.0f - t;
        return 1.0f - (inv * inv * inv);
    }

    /**
     * Replaces only the alpha byte. For 0xCC (204) at alpha 0.5, the result is 102, while the RGB
     * stays unchanged.
     */
    private static int applyAlpha(int color, float alpha) {
        int base = (color >>> 24) & 0xFF;
        int updated = Mth.clamp(Math.round(base * alpha), 0, 255);
        return (updated << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Interpolates each ARGB channel separately. t is clamped to [0, 1], so hover or pulse values
     * can never overshoot either color.
     */
    private static int lerpColor(int from, int to, float t) {
        float clamped = Mth.clamp(t, 0.0f, 1.0f);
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
        int b = Mth.clamp(Math.round(Mth.lerpInt(clamped, b1, b2)), 0, 255);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
