/*
 * Hosts another mod's config screen inside a themed Helium panel. init computes the panel and
 * content rectangles, adds the footer buttons, then builds the embedded screen from
 * NorteToConfigBridge, falling back to HeliumGeneratedModConfigScreen, and sizes it to the content
 * rectangle. Ticks, input and rendering are forwarded to it with coordinates shifted into
 * content-local space. Any Throwable it throws drops it and puts a failure message in its place.
 * Static fields record the screen being drawn and its offset during rendering, plus an external
 * themed screen and its palette. Static methods answer from them whether to theme widgets, which
 * palette applies and how to shift scissor coordinates.
 */
package org.norteto.helium.client.screen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.norteto.helium.client.HeliumBranding;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

//? if >=1.21.9 {
public class HeliumEmbeddedModConfigScreen extends Screen {
    /**
     * Non-null only between beginEmbeddedRender and endEmbeddedRender inside renderEmbeddedConfig;
     * that window is when isSuppressingBackground matches and the scissor offsets apply.
     */
    private static Screen activeEmbeddedScreen;
    /**
     * Set by createThemedExternalScreen and reset only by clearThemedExternalScreen; the palette
     * is the one resolved when that screen was opened.
     */
    private static Screen activeThemedExternalScreen;
    private static HeliumUiTheme.Palette activeThemedExternalPalette = HeliumUiTheme.newGuiPalette();
    /**
     * Hold the host's contentX and contentY while an embedded screen renders, and zero otherwise.
     */
    private static int activeScissorOffsetX;
    private static int activeScissorOffsetY;

    private static final int SCREEN_MARGIN = 28;
    private static final int MAX_PANEL_WIDTH = 980;
    private static final int MAX_PANEL_HEIGHT = 660;
    private static final int PANEL_PADDING = 16;
    private static final int HEADER_HEIGHT = 54;
    private static final int FOOTER_HEIGHT = 42;

    private final Screen parent;
    private final NorteToConfigBridge.ModTarget modTarget;
    private final HeliumConfig config;

    private HeliumUiTheme uiTheme = HeliumUiTheme.AURORA;
    private boolean roundedGlassTheme;
    /**
     * Replaced in init by the configured palette; getActivePalette reads it through getPalette
     * while this screen is current.
     */
    private HeliumUiTheme.Palette palette = HeliumUiTheme.AURORA.defaultPalette();

    /**
     * Null when no screen could be built or after any forwarded call threw; the two failure
     * strings then drive the placeholder text.
     */
    private Screen embeddedScreen;
    private String embeddedFailureMessage;
    private String embeddedFailureDetail;

    /**
     * Panel and content rectangles in screen coordinates, recomputed on every init, so they follow
     * resizes.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int contentX;
    private int contentY;
    private int contentWidth;
    private int contentHeight;

    /**
     * Wrap cache for the header description, keyed on text and width; the -1 width forces a split
     * on first use.
     */
    private List<FormattedCharSequence> cachedDescriptionLines = List.of();
    private String cachedDescription = "";
    private int cachedDescriptionWidth = -1;

    public HeliumEmbeddedModConfigScreen(Screen parent, NorteToConfigBridge.ModTarget modTarget) {
        super(Component.literal(modTarget.name() + " Config"));
        this.parent = parent;
        this.modTarget = modTarget;
        this.config = HeliumConfigManager.get();
    }

    /**
     * Runs on first open and on every resize. Order matters: buttons use the panel rectangle, and
     * the embedded screen is initialised at the contentWidth and contentHeight that computeLayout
     * has just set.
     */
    @Override
    protected void init() {
        uiTheme = HeliumUiTheme.AURORA;
        // Being true selects the rounded drawing branches in renderBackdrop and renderPanel.
        roundedGlassTheme = true;
        palette = HeliumUiUtils.resolveConfiguredPalette(config);

        computeLayout();
        buildFooterButtons();
        rebuildEmbeddedScreen();
    }

    /**
     * Forwards ticks; a throw here replaces the embedded screen with the failure placeholder.
     */
    @Override
    public void tick() {
        super.tick();
        if (embeddedScreen != null) {
            try {
                embeddedScreen.tick();
            } catch (Throwable throwable) {
                handleEmbeddedFailure("update", throwable);
            }
        }
    }

    /**
     * Lets the embedded screen run its own removal before this screen's.
     */
    @Override
    public void removed() {
        if (embeddedScreen != null) {
            try {
                embeddedScreen.removed();
            } catch (Throwable throwable) {
                handleEmbeddedFailure("close", throwable);
            }
        }
        super.removed();
    }

    /**
     * Returns to the screen that opened this one instead of the default close behaviour.
     */
    @Override
    public void onClose() {
        if (this.minecraft != null) {
            this.minecraft.setScreen(parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Footer buttons get the first chance. Only clicks inside the content rectangle reach the
     * embedded screen, shifted to local coordinates: with contentX 44 and contentY 92, a click at
     * (100, 150) arrives as (56, 58).
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean focused) {
        if (super.mouseClicked(click, focused)) {
            return true;
        }
        if (embeddedScreen != null && isInsideContent(click.x(), click.y())) {
            try {
                return embeddedScreen.mouseClicked(adjustClick(click), focused);
            } catch (Throwable throwable) {
                handleEmbeddedFailure("interact with", throwable);
                return false;
            }
        }
        return false;
    }

    /**
     * Unlike clicks, releases are not bounds-checked, so a press inside the content that ends
     * outside it still reaches the embedded screen.
     */
    @Override
    public boolean mouseReleased(MouseButtonEvent click) {
        if (super.mouseReleased(click)) {
            return true;
        }
        if (embeddedScreen == null) {
            return false;
        }
        try {
            return embeddedScreen.mouseReleased(adjustClick(click));
        } catch (Throwable throwable) {
            handleEmbeddedFailure("interact with", throwable);
            return false;
        }
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent click, double deltaX, double deltaY) {
        if (super.mouseDragged(click, deltaX, deltaY)) {
            return true;
        }
        if (embeddedScreen == null) {
            return false;
        }
        try {
            return embeddedScreen.mouseDragged(adjustClick(click), deltaX, deltaY);
        } catch (Throwable throwable) {
            handleEmbeddedFailure("interact with", throwable);
            return false;
        }
    }

    /**
     * Takes raw doubles, so the content origin is subtracted directly instead of through
     * adjustClick.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)) {
            return true;
        }
        if (embeddedScreen != null && isInsideContent(mouseX, mouseY)) {
            try {
                return embeddedScreen.mouseScrolled(mouseX - contentX, mouseY - contentY, horizontalAmount, verticalAmount);
            } catch (Throwable throwable) {
                handleEmbeddedFailure("scroll", throwable);
                return false;
            }
        }
        return false;
    }

    /**
     * Movement is forwarded even outside the content rectangle, shifted by the same origin.
     */
    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        super.mouseMoved(mouseX, mouseY);
        if (embeddedScreen != null) {
            try {
                embeddedScreen.mouseMoved(mouseX - contentX, mouseY - contentY);
            } catch (Throwable throwable) {
                handleEmbeddedFailure("interact with", throwable);
            }
        }
    }

    /**
     * The embedded screen sees keys first so its text fields can consume them; only unconsumed
     * keys reach the default handling here. If it throws, false is returned and the default
     * handling is skipped for that key.
     */
    @Override
    public boolean keyPressed(KeyEvent input) {
        if (embeddedScreen != null) {
            try {
                if (embeddedScreen.keyPressed(input)) {
                    return true;
                }
            } catch (Throwable throwable) {
                handleEmbeddedFailure("handle input for", throwable);
                return false;
            }
        }
        return super.keyPressed(input);
    }

    @Override
    public boolean keyReleased(KeyEvent input) {
        if (embeddedScreen != null) {
            try {
                if (embeddedScreen.keyReleased(input)) {
                    return true;
                }
            } catch (Throwable throwable) {
                handleEmbeddedFailure("handle input for", throwable);
                return false;
            }
        }
        return super.keyReleased(input);
    }

    @Override
    public boolean charTyped(CharacterEvent input) {
        if (embeddedScreen != null) {
            try {
                if (embeddedScreen.charTyped(input)) {
                    return true;
                }
            } catch (Throwable throwable) {
                handleEmbeddedFailure("handle input for", throwable);
                return false;
            }
        }
        return super.charTyped(input);
    }

    /**
     * Layers are drawn back to front. super runs last so the footer buttons sit above the panel
     * and the embedded content.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        this.renderBackdrop(context);
        this.renderPanel(context);
        this.renderHeader(context);
        this.renderContentSurface(context);
        this.renderEmbeddedConfig(context, mouseX, mouseY, delta);

        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    /**
     * Example at 854x480: panelWidth = min(980, max(320, 798)) = 798 and panelHeight = min(660,
     * max(240, 424)) = 424, so panelX = panelY = 28. That gives content at (44, 92), 766 wide and
     * 424 - 54 - 42 - 18 = 310 tall. Below 376 pixels of width the 320 minimum wins and panelX
     * goes negative.
     */
    private void computeLayout() {
        panelWidth = Math.min(MAX_PANEL_WIDTH, Math.max(320, width - SCREEN_MARGIN * 2));
        panelHeight = Math.min(MAX_PANEL_HEIGHT, Math.max(240, height - SCREEN_MARGIN * 2));
        panelX = (width - panelWidth) / 2;
        panelY = (height - panelHeight) / 2;

        contentX = panelX + PANEL_PADDING;
        contentY = panelY + HEADER_HEIGHT + 10;
        contentWidth = panelWidth - PANEL_PADDING * 2;
        contentHeight = panelHeight - HEADER_HEIGHT - FOOTER_HEIGHT - 18;
    }

    private void buildFooterButtons() {
        // Buttons sit 10 pixels below the top of the footer band.
        int by = panelY + panelHeight - FOOTER_HEIGHT + 10;
        addRenderableWidget(Button.builder(Component.literal("Files & Details"), button -> {
            if (this.minecraft != null) {
                // This screen is passed as parent, so leaving the detail screen comes back here.
                this.minecraft.setScreen(new NorteToDetailScreen(this, modTarget));
            }
        }).bounds(panelX + PANEL_PADDING, by, 126, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.back"), button -> onClose())
            .bounds(panelX + panelWidth - PANEL_PADDING - 110, by, 110, 20)
            .build());
    }

    /**
     * Clears the previous failure and screen first, so a rebuild after a failure gets a fresh
     * attempt. The bridge screen receives this screen's parent, while the generated fallback
     * receives this screen. init(contentWidth, contentHeight) makes the embedded layout work in
     * local coordinates, which the pose translation in renderEmbeddedConfig maps onto the content
     * rectangle.
     */
    private void rebuildEmbeddedScreen() {
        embeddedFailureMessage = null;
        embeddedFailureDetail = null;
        embeddedScreen = null;
        try {
            Screen screen = NorteToConfigBridge.createConfigScreen(modTarget.id(), parent);
            if (screen == null) {
                screen = new HeliumGeneratedModConfigScreen(this, modTarget);
            }
            screen.init(contentWidth, contentHeight);
            embeddedScreen = screen;
        } catch (Throwable throwable) {
            handleEmbeddedFailure("load", throwable);
        }
    }

    private void renderBackdrop(GuiGraphicsExtractor context) {
        // With a world loaded, a translucent scrim keeps it visible behind the panel; without one,
        // an opaque gradient pulled toward near-black fills the screen.
        if (this.minecraft != null && this.minecraft.level != null) {
            int scrim = roundedGlassTheme ? 0x620B1416 : 0xB0101419;
            context.fill(0, 0, this.width, this.height, scrim);
            return;
        }

        context.fillGradient(
            0,
            0,
            width,
            height,
            HeliumUiUtils.lerpColor(palette.panelBgTop, 0xFF050A13, 0.35f),
            HeliumUiUtils.lerpColor(palette.panelBgBottom, 0xFF02050B, 0.55f)
        );
    }

    private void renderPanel(GuiGraphicsExtractor context) {
        // A faint accent glow drawn 8 scaled units outside the panel, then the border, body and
        // header band on top.
        int glowColor = HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(palette.accent, palette.accentBright, 0.32f), 0.14f);
        HeliumUiUtils.fillRoundedRect(
            context,
            panelX - HeliumUiUtils.scaleMetric(8, config),
            panelY - HeliumUiUtils.scaleMetric(8, config),
            panelX + panelWidth + HeliumUiUtils.scaleMetric(8, config),
            panelY + panelHeight + HeliumUiUtils.scaleMetric(8, config),
            glowColor,
            HeliumUiUtils.scaleRadius(24, config)
        );

        if (roundedGlassTheme) {
            HeliumUiUtils.fillRoundedRect(context, panelX - 1, panelY - 1, panelX + panelWidth + 1, panelY + panelHeight + 1, palette.panelBorder, HeliumUiUtils.scaleRadius(18, config));
            HeliumUiUtils.fillRoundedGradient(
                context,
                panelX,
                panelY,
                panelX + panelWidth,
                panelY + panelHeight,
                palette.panelBgTop,
                palette.panelBgBottom,
                HeliumUiUtils.scaleRadius(17, config)
            );
            HeliumUiUtils.fillRoundedGradient(
                context,
                panelX + 1,
                panelY + 1,
                panelX + panelWidth - 1,
                panelY + HEADER_HEIGHT,
                HeliumUiUtils.lerpColor(palette.headerTop, palette.accentBright, 0.08f),
                HeliumUiUtils.lerpColor(palette.headerBottom, palette.accent, 0.05f),
                HeliumUiUtils.scaleRadius(16, config)
            );
        } else {
            context.fill(panelX - 2, panelY - 2, panelX + panelWidth + 2, panelY + panelHeight + 2, palette.panelBorder);
            context.fillGradient(panelX, panelY, panelX + panelWidth, panelY + panelHeight, palette.panelBgTop, palette.panelBgBottom);
            context.fillGradient(panelX, panelY, panelX + panelWidth, panelY + HEADER_HEIGHT, palette.headerTop, palette.headerBottom);
        }
    }

    private void renderHeader(GuiGraphicsExtractor context) {
        context.text(this.font, Component.literal(modTarget.name()), panelX + PANEL_PADDING, panelY + 10, palette.textPrimary);
        context.text(
            this.font,
            Component.literal(modTarget.id() + "  |  v" + modTarget.version() + "  |  Mods Hub"),
            panelX + PANEL_PADDING,
            panelY + 24,
            palette.textMuted
        );

        // The chip text is capped at max(96, panelWidth / 3) pixels, and 18 pixels of padding are
        // added around it; for an 798-wide panel the cap is 266.
        String chip = fitChip(modTarget.name() + " Hosted Config", Math.max(96, panelWidth / 3));
        int chipWidth = this.font.width(chip) + 18;
        int chipX = panelX + panelWidth - chipWidth - PANEL_PADDING;
        int chipY = panelY + 11;
        HeliumUiUtils.fillRoundedGradient(
            context,
            chipX,
            chipY,
            chipX + chipWidth,
            chipY + 18,
            HeliumUiUtils.lerpColor(palette.cardBg, palette.accentBright, 0.12f),
            HeliumUiUtils.lerpColor(palette.cardBgActive, palette.accent, 0.10f),
            HeliumUiUtils.scaleRadius(9, config)
        );
        context.text(this.font, Component.literal(chip), chipX + 9, chipY + 5, palette.textPrimary);

        String description = modTarget.description();
        if (description != null && !description.isBlank()) {
            // Only the first wrapped line is drawn, at panelY + 39, so longer descriptions are cut
            // to one line.
            List<FormattedCharSequence> lines = getDescriptionLines(description, panelWidth - PANEL_PADDING * 2);
            if (!lines.isEmpty()) {
                context.text(this.font, lines.getFirst(), panelX + PANEL_PADDING, panelY + 39, palette.textMuted, false);
            }
        }
    }

    /**
     * Re-splits only when the text or width changes, so a steady header does not re-wrap every
     * frame.
     */
    private List<FormattedCharSequence> getDescriptionLines(String description, int width) {
        String safeDescription = description == null ? "" : description;
        if (cachedDescriptionWidth != width || !cachedDescription.equals(safeDescription)) {
            cachedDescriptionWidth = width;
            cachedDescription = safeDescription;
            cachedDescriptionLines = this.font.split(Component.literal(safeDescription), width);
        }
        return cachedDescriptionLines;
    }

    /**
     * Text that fits is returned unchanged. Otherwise it is cut to maxWidth minus the ellipsis
     * width and "..." is appended, so the result stays within maxWidth; the limit is clamped at 0
     * for very small widths.
     */
    private String fitChip(String text, int maxWidth) {
        if (this.font.width(text) <= maxWidth) {
            return text;
        }
        String ellipsis = "...";
        int limit = Math.max(0, maxWidth - this.font.width(ellipsis));
        return this.font.plainSubstrByWidth(text, limit) + ellipsis;
    }

    private void renderContentSurface(GuiGraphicsExtractor context) {
        int borderColor = HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(palette.panelBorder, palette.accent, 0.24f), 0.95f);
        int innerTop = HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(palette.cardBg, palette.panelBgTop, 0.24f), 0.96f);
        int innerBottom = HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(palette.cardBgActive, palette.panelBgBottom, 0.18f), 0.94f);

        // A border one pixel outside the content, a gradient fill inside it, and a one-pixel
        // accent line inset 10 pixels from the top.
        HeliumUiUtils.fillRoundedRect(context, contentX - 1, contentY - 1, contentX + contentWidth + 1, contentY + contentHeight + 1, borderColor, HeliumUiUtils.scaleRadius(14, config));
        HeliumUiUtils.fillRoundedGradient(context, contentX, contentY, contentX + contentWidth, contentY + contentHeight, innerTop, innerBottom, HeliumUiUtils.scaleRadius(13, config));
        HeliumUiUtils.fillRoundedRect(context, contentX + 10, contentY + 10, contentX + contentWidth - 10, contentY + 11, HeliumUiUtils.applyAlpha(palette.accent, 0.28f), 1);
    }

    private void renderEmbeddedConfig(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // With no embedded screen, a placeholder is centred in the content. It shows the recorded
        // failure text if there is any, otherwise the default no-GUI message.
        if (embeddedScreen == null) {
            int centerX = contentX + contentWidth / 2;
            int textY = contentY + contentHeight / 2 - 16;
            String headline = embeddedFailureMessage != null
                ? embeddedFailureMessage
                : "This mod does not expose a GUI config screen.";
            String detail = embeddedFailureDetail != null
                ? embeddedFailureDetail
                : "Use Files & Details to open files or the config folder.";
            context.centeredText(this.font, Component.literal(headline), centerX, textY, palette.textPrimary);
            context.centeredText(this.font, Component.literal(detail), centerX, textY + 12, palette.textMuted);
            return;
        }

        int innerMouseX = mouseX - contentX;
        int innerMouseY = mouseY - contentY;
        // Drawing is clipped to the content rectangle and translated to its origin, and the mouse
        // is passed in local coordinates to match the translation.
        context.enableScissor(contentX, contentY, contentX + contentWidth, contentY + contentHeight);
        context.pose().pushMatrix();
        try {
            context.pose().translate(contentX, contentY);
            beginEmbeddedRender(embeddedScreen, contentX, contentY);
            embeddedScreen.extractRenderStateWithTooltipAndSubtitles(context, innerMouseX, innerMouseY, delta);
        } catch (Throwable throwable) {
            handleEmbeddedFailure("render", throwable);
        } finally {
            endEmbeddedRender();
            context.pose().popMatrix();
            context.disableScissor();
        }
    }

    /**
     * Edges are inclusive on all four sides.
     */
    private boolean isInsideContent(double mouseX, double mouseY) {
        return mouseX >= contentX
            && mouseX <= contentX + contentWidth
            && mouseY >= contentY
            && mouseY <= contentY + contentHeight;
    }

    /**
     * Keeps the button info and shifts only the position into content-local space.
     */
    private MouseButtonEvent adjustClick(MouseButtonEvent click) {
        return new MouseButtonEvent(click.x() - contentX, click.y() - contentY, click.buttonInfo());
    }

    private String resolveThemeId() {
        if (config.uiThemeV2 != null && !config.uiThemeV2.isBlank()) {
            return config.uiThemeV2;
        }
        return config.uiMenuTheme;
    }

    private void applyCustomAccentOverride() {
        if (!config.uiMenuCustomAccent) {
            return;
        }
        palette = HeliumUiTheme.withAccentOverride(
            palette,
            config.getUiMenuAccentColor(),
            config.getUiMenuAccentBrightColor()
        );
    }

    public HeliumUiTheme.Palette getPalette() {
        return palette;
    }

    /**
     * Dropping the screen makes later frames draw the placeholder and stops further forwarding.
     * The detail is the exception's simple class name plus its trimmed message. Anything over 96
     * characters becomes its first 93 plus "...", so the result is exactly 96.
     */
    private void handleEmbeddedFailure(String action, Throwable throwable) {
        embeddedScreen = null;
        embeddedFailureMessage = HeliumBranding.apply("Helium could not " + action + " this config screen.");
        if (throwable == null) {
            embeddedFailureDetail = "Use Files & Details to open the config files instead.";
            return;
        }

        String detail = throwable.getClass().getSimpleName();
        if (throwable.getMessage() != null && !throwable.getMessage().isBlank()) {
            detail += ": " + throwable.getMessage().trim();
        }
        if (detail.length() > 96) {
            detail = detail.substring(0, 93) + "...";
        }
        embeddedFailureDetail = detail;
    }

    /**
     * Returns null when the target is null, reports no config screen, or the bridge builds none.
     * Otherwise it records the screen and a palette resolved now, so widgets on it can be themed.
     */
    public static Screen createThemedExternalScreen(NorteToConfigBridge.ModTarget modTarget, Screen parent) {
        if (modTarget == null || !modTarget.hasConfigScreen()) {
            return null;
        }
        Screen screen = NorteToConfigBridge.createConfigScreen(modTarget.id(), parent);
        if (screen == null) {
            return null;
        }
        activeThemedExternalScreen = screen;
        activeThemedExternalPalette = resolveThemedExternalPalette();
        return screen;
    }

    /**
     * True for the listed Helium screen types and for the recorded external screen. It is also
     * true for any class in this package whose simple name starts with "Helium".
     */
    public static boolean shouldThemeWidgets() {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.screen == null) {
            return false;
        }
        return client.screen instanceof HeliumEmbeddedModConfigScreen
            || client.screen instanceof NorteToMenuScreen
            || client.screen instanceof HeliumFeatureDetailScreen
            || client.screen instanceof HeliumGuiEditorScreen
            || client.screen == activeThemedExternalScreen
            || isHeliumInternalScreen(client.screen);
    }

    /**
     * Checked in order: the current host screen's own palette, then the palette saved for the
     * external screen, then a palette freshly resolved from the current config.
     */
    public static HeliumUiTheme.Palette getActivePalette() {
        Minecraft client = Minecraft.getInstance();
        if (client != null && client.screen instanceof HeliumEmbeddedModConfigScreen screen) {
            return screen.getPalette();
        }
        if (client != null && client.screen == activeThemedExternalScreen) {
            return activeThemedExternalPalette;
        }
        return resolveThemedExternalPalette();
    }

    /**
     * Clears only when the given screen is the recorded one, so closing an older screen cannot
     * unset a newer registration.
     */
    public static void clearThemedExternalScreen(Screen screen) {
        if (screen == null || screen != activeThemedExternalScreen) {
            return;
        }
        activeThemedExternalScreen = null;
        activeThemedExternalPalette = HeliumUiTheme.newGuiPalette();
    }

    /**
     * True only for the screen that renderEmbeddedConfig is drawing at that moment.
     */
    public static boolean isSuppressingBackground(Screen screen) {
        return screen != null && screen == activeEmbeddedScreen;
    }

    /**
     * During an embedded render this shifts a content-local coordinate to screen space, for
     * example 10 becomes 54 with contentX 44; otherwise the value is returned unchanged.
     */
    public static int offsetScissorX(int value) {
        return activeEmbeddedScreen == null ? value : value + activeScissorOffsetX;
    }

    public static int offsetScissorY(int value) {
        return activeEmbeddedScreen == null ? value : value + activeScissorOffsetY;
    }

    private static void beginEmbeddedRender(Screen screen, int scissorOffsetX, int scissorOffsetY) {
        activeEmbeddedScreen = screen;
        activeScissorOffsetX = scissorOffsetX;
        activeScissorOffsetY = scissorOffsetY;
    }

    private static void endEmbeddedRender() {
        activeEmbeddedScreen = null;
        activeScissorOffsetX = 0;
        activeScissorOffsetY = 0;
    }

    /**
     * Reads the current config on each call, so changed settings are picked up the next time a
     * palette is resolved.
     */
    private static HeliumUiTheme.Palette resolveThemedExternalPalette() {
        return HeliumUiUtils.resolveConfiguredPalette(HeliumConfigManager.get());
    }

    /**
     * Matches on the package name and a "Helium" class-name prefix, so new screens following that
     * naming are themed without being listed in shouldThemeWidgets.
     */
    private static boolean isHeliumInternalScreen(Screen screen) {
        return screen != null
            && "org.norteto.helium.client.screen".equals(screen.getClass().getPackageName())
            && screen.getClass().getSimpleName().startsWith("Helium");
    }
}
//?}
