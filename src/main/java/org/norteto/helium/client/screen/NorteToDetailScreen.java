/*
 * Shows one mod's details in a themed panel: its name, ID, version, up to two wrapped description
 * lines, its access label and how many config files were found. Below the panel text sit buttons
 * that open the embedded config screen, the primary config file, the config folder, the first
 * detected file and the homepage, plus a Back button. init resolves the theme palette and the
 * custom accent, lays out the panel, rescans config files and builds the buttons, in that order.
 * The render pass only reads the fields init filled. Action results are reported as chat messages,
 * which appear only while a player exists.
 */
package org.norteto.helium.client.screen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Util;

import org.norteto.helium.client.HeliumBranding;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

public class NorteToDetailScreen extends Screen {
    private static final int PANEL_WIDTH = 430;
    private static final int PANEL_HEIGHT = 282;

    /**
     * Screen restored by onClose.
     */
    private final Screen parent;
    private final NorteToConfigBridge.ModTarget modTarget;
    private final HeliumConfig config;

    /**
     * Defaults used until init resolves the configured theme.
     */
    private HeliumUiTheme uiTheme = HeliumUiTheme.AURORA;
    private boolean roundedGlassTheme;

    private int panelX;
    private int panelY;
    /**
     * These colors are replaced by init's palette and accent override. applyTheme leaves them
     * unchanged when the palette is null.
     */
    private int panelBorderColor = 0xCC0A0F14;
    private int panelBgTopColor = 0xE010171E;
    private int panelBgBottomColor = 0xE0141F27;
    private int headerTopColor = 0xFF187E8A;
    private int headerBottomColor = 0xFF0F3D46;
    private int accentColor = 0xFF1F7B86;
    private int accentBrightColor = 0xFF36CBBE;
    private int textPrimaryColor = 0xFFEAF7FA;
    private int textMutedColor = 0xFF9FB1B5;

    /**
     * Filled in init with at most five paths from findConfigFiles. Until then the count shows 0
     * and the list is empty.
     */
    private List<Path> detectedConfigFiles = List.of();
    /**
     * Wrapped-description cache keyed by text and width. The starting width of -1 forces the first
     * lookup to split the text.
     */
    private List<FormattedCharSequence> cachedDescriptionLines = List.of();
    private String cachedDescription = "";
    private int cachedDescriptionWidth = -1;

    public NorteToDetailScreen(Screen parent, NorteToConfigBridge.ModTarget modTarget) {
        super(Component.literal(modTarget.name() + " Controls"));
        this.parent = parent;
        this.modTarget = modTarget;
        // The config captured here is read again each time init runs, for the theme and the
        // accent.
        this.config = HeliumConfigManager.get();
    }

    @Override
    protected void init() {
        uiTheme = HeliumUiTheme.fromId(resolveThemeId());
        roundedGlassTheme = uiTheme.usesGlass();
        // The palette must be applied before the accent override, because the override blends into
        // the palette's header colors; in the reverse order the palette would overwrite the custom
        // accent.
        applyTheme(uiTheme.defaultPalette());
        applyCustomAccentOverride();

        // Centers the fixed 430x282 panel; for example, a 854-wide screen gives panelX = (854 -
        // 430) / 2 = 212.
        panelX = (this.width - PANEL_WIDTH) / 2;
        panelY = (this.height - PANEL_HEIGHT) / 2;
        // Rescanned on every init, so files created while the screen was away are counted again.
        detectedConfigFiles = NorteToConfigBridge.findConfigFiles(modTarget.id(), 5);

        // Buttons are 16 px in from each panel side and start 94 px below the panel top, under the
        // text rows at +8, +22, +52/+62 and +76. A 24 px step leaves a 4 px gap between 20 px
        // buttons.
        int left = panelX + 16;
        int width = PANEL_WIDTH - 32;
        int row = panelY + 94;
        int rowStep = 24;

        // This button is always active; it opens Helium's embedded screen whether or not the mod
        // has a GUI factory.
        Button configScreenButton = Button.builder(
                Component.literal(HeliumBranding.apply("Open In Helium Hub")),
                button -> openModConfigScreen()
        ).bounds(left, row, width, 20).build();
        addRenderableWidget(configScreenButton);
        row += rowStep;

        Button configFileButton = Button.builder(
                Component.literal("Open Primary Config File"),
                button -> openPrimaryConfigFile()
        ).bounds(left, row, width, 20).build();
        // Disabled when no primary file was found when the targets were listed;
        // openPrimaryConfigFile checks again, since the file may have been removed since.
        configFileButton.active = modTarget.primaryConfigFile() != null;
        addRenderableWidget(configFileButton);
        row += rowStep;

        // Always active, because openConfigDirectory falls back to the loader's config root.
        addRenderableWidget(Button.builder(
                Component.literal("Open Config Folder"),
                button -> openConfigDirectory()
        ).bounds(left, row, width, 20).build());
        row += rowStep;

        Button detectedButton = Button.builder(
                Component.literal("Open First Detected Config"),
                button -> openFirstDetectedConfig()
        ).bounds(left, row, width, 20).build();
        detectedButton.active = !detectedConfigFiles.isEmpty();
        addRenderableWidget(detectedButton);
        row += rowStep;

        Button homepageButton = Button.builder(
                Component.literal("Open Mod Homepage"),
                button -> openHomepage()
        ).bounds(left, row, width, 20).build();
        homepageButton.active = modTarget.homepage() != null && !modTarget.homepage().isBlank();
        addRenderableWidget(homepageButton);
        // The extra 6 px sets Back apart: the five buttons sit at +94 to +190, and Back at +220,
        // ending at +240 inside the 282 px panel.
        row += rowStep + 6;

        addRenderableWidget(Button.builder(
                Component.translatable("gui.back"),
                button -> onClose()
        ).bounds(left, row, width, 20).build());
    }

    @Override
    public void onClose() {
        // Returns to the parent screen, which may be null.
        if (this.minecraft != null) {
            this.minecraft.setScreen(this.parent);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // With no world loaded the background is filled opaque. In a world a translucent scrim is
        // used, lighter for the glass theme (alpha 0x62 versus 0xB0).
        if (this.minecraft == null || this.minecraft.level == null) {
            context.fill(0, 0, this.width, this.height, 0xFF101419);
        } else {
            int scrim = roundedGlassTheme ? 0x620B1416 : 0xB0101419;
            context.fill(0, 0, this.width, this.height, scrim);
        }

        int panelTop = this.panelY;
        // The flat theme paints the body with the midpoint of the two background colors. Both
        // header colors are nudged toward the accents, by 12% at the top and 8% at the bottom.
        int panelColor = HeliumUiUtils.lerpColor(panelBgTopColor, panelBgBottomColor, 0.5F);
        int headerColorTop = HeliumUiUtils.lerpColor(headerTopColor, accentBrightColor, 0.12F);
        int headerColorBottom = HeliumUiUtils.lerpColor(headerBottomColor, accentColor, 0.08F);
        if (roundedGlassTheme) {
            // The glass theme stacks rounded shapes: a border 1 px larger with radius 12, the body
            // with radius 11, and a header inset 1 px down to +42 with radius 10. The flat theme
            // uses a 2 px border and a 40 px header.
            HeliumUiUtils.fillRoundedRect(context, this.panelX - 1, panelTop - 1, this.panelX + PANEL_WIDTH + 1, panelTop + PANEL_HEIGHT + 1, panelBorderColor, 12);
            HeliumUiUtils.fillRoundedGradient(context, this.panelX, panelTop, this.panelX + PANEL_WIDTH, panelTop + PANEL_HEIGHT, panelBgTopColor, panelBgBottomColor, 11);
            HeliumUiUtils.fillRoundedGradient(context, this.panelX + 1, panelTop + 1, this.panelX + PANEL_WIDTH - 1, panelTop + 42, headerColorTop, headerColorBottom, 10);
        } else {
            context.fill(this.panelX - 2, panelTop - 2, this.panelX + PANEL_WIDTH + 2, panelTop + PANEL_HEIGHT + 2, panelBorderColor);
            context.fill(this.panelX, panelTop, this.panelX + PANEL_WIDTH, panelTop + PANEL_HEIGHT, panelColor);
            context.fillGradient(this.panelX, panelTop, this.panelX + PANEL_WIDTH, panelTop + 40, headerColorTop, headerColorBottom);
        }

        context.text(this.font, Component.literal(modTarget.name()), this.panelX + 12, panelTop + 8, textPrimaryColor);
        context.text(this.font, Component.literal(modTarget.id() + "  |  v" + modTarget.version()), this.panelX + 12, panelTop + 22, textMutedColor);

        String description = modTarget.description();
        if (description != null && !description.isBlank()) {
            // Wraps to the panel width minus 12 px on each side. Only the first two lines are
            // drawn, at +52 and +62, so the description never reaches the access row at +76.
            List<FormattedCharSequence> lines = getDescriptionLines(description, PANEL_WIDTH - 24);
            int limit = Math.min(2, lines.size());
            for (int i = 0; i < limit; i++) {
                context.text(this.font, lines.get(i), this.panelX + 12, panelTop + 52 + i * 10, textMutedColor, false);
            }
        }

        int detectedCount = detectedConfigFiles.size();
        context.text(this.font, Component.literal("Access: " + modTarget.accessLabel() + "  |  Detected files: " + detectedCount), this.panelX + 12, panelTop + 76, textPrimaryColor);
        // The superclass draws the buttons after the panel, so they appear on top of it.
        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    /**
     * Called every frame; the text is re-split only when the text or the width differs from the
     * cached pair.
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

    private void openModConfigScreen() {
        if (this.minecraft == null) {
            return;
        }

        // Keep module configuration inside Helium's own settings UI.
        this.minecraft.setScreen(new HeliumEmbeddedModConfigScreen(this, modTarget));
    }

    private void openPrimaryConfigFile() {
        Path path = modTarget.primaryConfigFile();
        // Checks that the file still exists, since the path was recorded when the targets were
        // listed.
        if (path == null || !Files.exists(path)) {
            showStatus("No primary config file detected for " + modTarget.name() + ".");
            return;
        }
        openPath(path, "Opened " + path.getFileName() + ".", "Failed to open " + path.getFileName() + ".");
    }

    private void openConfigDirectory() {
        Path path = modTarget.configDirectory();
        if (path == null) {
            path = FabricLoader.getInstance().getConfigDir();
        }

        // The folder is created before opening it, so a folder that was missing still opens. Any
        // error, including one from creating the folder, is reported as a failure.
        try {
            Files.createDirectories(path);
            Util.getPlatform().openFile(path.toFile());
            showStatus("Opened config folder: " + path.toAbsolutePath());
        } catch (Exception ignored) {
            showStatus("Failed to open config folder for " + modTarget.name() + ".");
        }
    }

    private void openFirstDetectedConfig() {
        if (detectedConfigFiles.isEmpty()) {
            showStatus("No detected config files for " + modTarget.name() + ".");
            return;
        }
        // The first detected file is the shortest path, following the ordering in findConfigFiles.
        Path path = detectedConfigFiles.getFirst();
        openPath(path, "Opened " + path.getFileName() + ".", "Failed to open " + path.getFileName() + ".");
    }

    private void openHomepage() {
        String homepage = modTarget.homepage();
        if (homepage == null || homepage.isBlank()) {
            showStatus("No homepage link exposed for " + modTarget.name() + ".");
            return;
        }
        try {
            Util.getPlatform().openUri(homepage);
            showStatus("Opened homepage for " + modTarget.name() + ".");
        } catch (Exception ignored) {
            showStatus("Failed to open homepage for " + modTarget.name() + ".");
        }
    }

    private void openPath(Path path, String successMessage, String failureMessage) {
        try {
            Util.getPlatform().openFile(path.toFile());
            showStatus(successMessage);
        } catch (Exception ignored) {
            showStatus(failureMessage);
        }
    }

    /**
     * Messages go to the player's chat; with no player (for example, opened from the title screen)
     * they are dropped.
     */
    private void showStatus(String message) {
        if (this.minecraft != null && this.minecraft.player != null) {
            this.minecraft.player.sendSystemMessage(Component.literal(message));
        }
    }

    /**
     * A non-blank uiThemeV2 takes precedence; otherwise uiMenuTheme is passed to
     * HeliumUiTheme.fromId as is.
     */
    private String resolveThemeId() {
        if (config.uiThemeV2 != null && !config.uiThemeV2.isBlank()) {
            return config.uiThemeV2;
        }
        return config.uiMenuTheme;
    }

    private void applyTheme(HeliumUiTheme.Palette palette) {
        if (palette == null) {
            return;
        }
        panelBorderColor = palette.panelBorder;
        panelBgTopColor = palette.panelBgTop;
        panelBgBottomColor = palette.panelBgBottom;
        headerTopColor = palette.headerTop;
        headerBottomColor = palette.headerBottom;
        accentColor = palette.accent;
        accentBrightColor = palette.accentBright;
        textPrimaryColor = palette.textPrimary;
        textMutedColor = palette.textMuted;
    }

    /**
     * When a custom accent is enabled, both accent colors are replaced and the header colors are
     * blended 35% toward them, so the header keeps some of the palette's tint.
     */
    private void applyCustomAccentOverride() {
        if (!config.uiMenuCustomAccent) {
            return;
        }
        int accent = config.getUiMenuAccentColor();
        int bright = config.getUiMenuAccentBrightColor();
        accentColor = accent;
        accentBrightColor = bright;
        headerTopColor = HeliumUiUtils.lerpColor(headerTopColor, bright, 0.35F);
        headerBottomColor = HeliumUiUtils.lerpColor(headerBottomColor, accent, 0.35F);
    }
}
