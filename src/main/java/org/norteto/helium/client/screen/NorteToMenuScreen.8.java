package org.norteto.helium.client.screen;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.norteto.helium.client.HeliumBranding;
import org.norteto.helium.client.config.HeliumConfig;

public class NorteToMenuScreen extends Screen {
    private static final Identifier GRASSTOP_LOGO = Identifier.fromNamespaceAndPath(
            "helium",
            "textures/grasstop_logo.png"
    );
    private static final Identifier SEARCH_ICON = featureIcon("search");
    private static final Identifier TAB_MODS_ICON = featureIcon("tab_mods");
    private static final Identifier TAB_COSMETICS_ICON = featureIcon("tab_cosmetics");
    private static final Identifier TAB_WORLD_ICON = featureIcon("tab_world");
    private static final Identifier TAB_HUD_ICON = featureIcon("tab_hud");
    private static final Identifier TAB_KEYBINDS_ICON = featureIcon("tab_keybinds");
    private static final Identifier TAB_SETTINGS_ICON = featureIcon("tab_settings");

    private enum Icon {
        MOD("mod"),
        GRASSTOP("grasstop"),
        LEAVES("leaves"),
        SOUND("sound"),
        ZOOM("zoom"),
        CUBE("cube"),
        BOOT("boot"),
        CLOCK("clock"),
        FPS("fps"),
        CROSSHAIR("crosshair"),
        HUD("hud"),
        HEART("heart"),
        WORLD("world"),
        KEYBOARD("keyboard"),
        SETTINGS("settings"),
        SPARK("spark");

        private final Identifier texture;

        /**
         * Each texture identifier is resolved once, when the enum is initialised.
         */
        Icon(String textureName) {
            this.texture = featureIcon(textureName);
        }
    }

    private enum Tab {
        ALL("All", "All Mods"),
        MODS("Mods", "Mods"),
        COSMETICS("Visuals", "Visuals"),
        WORLD("World", "World"),
        HUD("HUD", "HUD"),
        KEYBINDS("Keybinds", "Keybinds"),
        SETTINGS("Settings", "Settings");

        private final String label;
        private final String title;

        /**
         * label is the short tab caption and title is the heading. They differ only for ALL.
         */
        Tab(String label, String title) {
            this.label = label;
            this.title = title;
        }
    }

    private static final class ModuleRow {
        private final String title;
        private final String description;
        private final String searchText;
        private final Icon icon;
        private final String iconText;
        private final BooleanSupplier state;
        private final Runnable toggle;
        private final Runnable action;

        private ModuleRow(String title, String description, Icon icon, String iconText, BooleanSupplier state, Runnable toggle, Runnable action) {
            this.title = title;
            this.description = description;
            // Lowercased with Locale.ROOT so matching does not change with the user's locale.
            // Newlines keep a query from matching across the end of one field and the start of the
            // next. A null iconText adds nothing.
            this.searchText = (title + "\n" + description + "\n" + (iconText == null ? "" : iconText)).toLowerCase(Locale.ROOT);
            this.icon = icon;
            this.iconText = iconText;
            this.state = state;
            this.toggle = toggle;
            this.action = action;
        }
    }

    private final HeliumConfig config;
    private float uiScale = 1.0F;
    private int virtualWidth;
    private int panelY;
    private int infoX;
    private int infoY;
    private int infoHeight;
    private int layoutInfoWidth = 250;
    private int layoutOuterPad = 18;
    private boolean showInfoPanel = true;

    private void renderInfoPanel(GuiGraphicsExtractor context, double mouseX, double mouseY) {
        if (!showInfoPanel) return;
        // The border is filled one pixel larger on every side before the body. The body must come
        // second to cover it and leave a one pixel outline. The bottom edge stops layoutOuterPad
        // short of infoHeight.
        fillRoundedRect(context, infoX - 1, infoY - 1, infoX + layoutInfoWidth + 1, infoY + infoHeight - layoutOuterPad + 1, menuLine(), 6);
        fillRoundedRect(context, infoX, infoY, infoX + layoutInfoWidth, infoY + infoHeight - layoutOuterPad, HeliumUiUtils.applyAlpha(menuPalette().cardBgActive, 0.66f), 6);

        text(context, "Info", infoX + 20, infoY + 30, menuAccentBright(), false);

        // The lines are placed at fixed 28 pixel steps and do not wrap. Longer text must be split
        // by hand.
        if (isGrassTopOnlyMenu()) {
            text(context, "Grass-Top keeps engine", infoX + 20, infoY + 74, menuTextMuted(), false);
            text(context, "optimization settings", infoX + 20, infoY + 102, menuTextMuted(), false);
            text(context, "in one focused config", infoX + 20, infoY + 130, menuTextMuted(), false);
            text(context, "surface.", infoX + 20, infoY + 158, menuTextMuted(), false);
        } else {
            text(context, "Helium is a lightweight", infoX + 20, infoY + 74, menuTextMuted(), false);
            text(context, "Minecraft mod menu", infoX + 20, infoY + 102, menuTextMuted(), false);
            text(context, "built for simplicity and", infoX + 20, infoY + 130, menuTextMuted(), false);
            text(context, "customization.", infoX + 20, infoY + 158, menuTextMuted(), false);
        }

        text(context, "Made for Minecraft", infoX + 20, infoY + 214, menuTextMuted(), false);
        text(context, getMinecraftVersion(), infoX + 20, infoY + 242, menuTextMuted(), false);

        // Sits 56 above the panel bottom. With the 50 pixel button this leaves a 6 pixel gap. With
        // the default width of 250 the button spans 210 pixels, leaving 20 on each side.
        int editHudY = infoY + infoHeight - layoutOuterPad - 56;
        renderInfoButton(context, isGrassTopOnlyMenu() ? "Engine Settings" : "Edit HUD", infoX + 20, editHudY, layoutInfoWidth - 40, 50, mouseX, mouseY, true);
    }

    private void renderInfoButton(GuiGraphicsExtractor context, String label, int x, int y, int width, int height, double mouseX, double mouseY, boolean primary) {
        boolean hover = isInside(mouseX, mouseY, x, y, width, height);
        fillRoundedRect(context, x - 1, y - 1, x + width + 1, y + height + 1, primary ? HeliumUiUtils.applyAlpha(menuAccent(), 0.32f) : 0x66383B42, 4);
        fillRoundedRect(context, x, y, x + width, y + height, primary ? (hover ? menuAccentBright() : menuAccent()) : (hover ? 0x6E20242B : 0x4A111418), 4);
        // Vertical centring: with a height of 50 and a 9 pixel line height, the text sits at y +
        // 20 + 1.
        centeredText(context, label, x + width / 2, y + (height - font.lineHeight) / 2 + 1, menuWhite());
        // Only secondary buttons get the "[]" marker, placed 38 pixels from the right edge.
        if (!primary) {
            text(context, "[]", x + width - 38, y + (height - font.lineHeight) / 2 + 1, menuWhite(), false);
        }
    }

    private void renderCloseHint(GuiGraphicsExtractor context) {
        String left = "Press ";
        String key = "SHIFT";
        String right = " to close";
        int total = font.width(left) + font.width(key) + font.width(right);
        // x and y are in virtual, unscaled units. The scale is applied inside the pushed matrix,
        // so they are multiplied by uiScale when drawn.
        int x = virtualWidth / 2 - total / 2;
        // Clamped to 12 so the hint stays on screen when the panel sits near the top.
        int y = Math.max(12, panelY - 50);

        context.pose().pushMatrix();
        // popMatrix runs in finally so the pose stack stays balanced even if a draw call throws.
        try {
            context.pose().scale(uiScale, uiScale);
            // These three pieces are drawn straight through context.text, so the hint is not
            // passed through HeliumBranding.
            context.text(font, Component.literal(left), x, y, menuText(), false);
            context.text(font, Component.literal(key), x + font.width(left), y, menuAccentBright(), false);
            context.text(font, Component.literal(right), x + font.width(left) + font.width(key), y, menuText(), false);
        } finally {
            context.pose().popMatrix();
        }
    }

    private void text(GuiGraphicsExtractor context, String text, int x, int y, int color, boolean shadow) {
        context.text(font, Component.literal(HeliumBranding.apply(text)), x, y, color, shadow);
    }

    private void centeredText(GuiGraphicsExtractor context, String text, int centerX, int y, int color) {
        context.centeredText(font, Component.literal(HeliumBranding.apply(text)), centerX, y, color);
    }

    private void drawScaledText(GuiGraphicsExtractor context, String text, int x, int y, int color, float scale) {
        String brandedText = HeliumBranding.apply(text);
        context.pose().pushMatrix();
        try {
            // Translating before scaling keeps x and y in unscaled units. Only the glyphs grow or
            // shrink around that point.
            context.pose().translate(x, y);
            context.pose().scale(scale, scale);
            context.text(font, Component.literal(brandedText), 0, 0, color, false);
        } finally {
            context.pose().popMatrix();
        }
    }

    /**
     * Branding is applied before measuring, so the width check and the cut both see the final
     * text. The returned string is already branded.
     */
    private String fit(String text, int maxWidth) {
        String brandedText = HeliumBranding.apply(text);
        if (font.width(brandedText) <= maxWidth) return brandedText;
        String ellipsis = "...";
        // When maxWidth is narrower than "..." the limit clamps to 0. The result is then the bare
        // ellipsis, which can still be wider than maxWidth.
        int limit = Math.max(0, maxWidth - font.width(ellipsis));
        String out = font.plainSubstrByWidth(brandedText, limit);
        return out + ellipsis;
    }

    private void drawCloudLogo(GuiGraphicsExtractor context, int x, int y, int color) {
        fillRoundedRect(context, x + 5, y + 34, x + 72, y + 56, color, 10);
        fillRoundedRect(context, x + 18, y + 16, x + 48, y + 56, color, 16);
        fillRoundedRect(context, x + 44, y + 28, x + 82, y + 56, color, 14);
        // Fills are painted in order, so each later piece covers the earlier ones. The translucent
        // fill at the end tints the lower left over the cloud body.
        fillRoundedRect(context, x, y + 42, x + 88, y + 64, color, 11);
        fillRoundedRect(context, x + 4, y + 36, x + 42, y + 60, 0x665E3E96, 10);
    }

    /**
     * The colour argument is not used. Tab icons are always drawn from textures at 32 pixels.
     */
    private void drawTabIcon(GuiGraphicsExtractor context, Tab tab, int x, int y, int color) {
        drawIconTexture(context, tabIconTexture(tab), x, y, 32);
    }

    private void drawRowIcon(GuiGraphicsExtractor context, Icon icon, String iconText, int x, int y) {
        if (icon == Icon.GRASSTOP) {
            // The logo is a 1080 by 1080 texture squeezed whole into 44 by 44. The 4 pixel offset
            // centres it in the same 52 pixel slot the other icons use.
            context.blit(RenderPipelines.GUI_TEXTURED, GRASSTOP_LOGO, x + 4, y + 4, 0f, 0f, 44, 44, 1080, 1080, 1080, 1080, -1);
            return;
        }
        // Other icons use the shared 48 by 48 textures drawn at 44, inset by 2.
        drawIconTexture(context, icon.texture, x + 2, y + 2, 44);
    }

    private Identifier tabIconTexture(Tab tab) {
        return switch (tab) {
            // ALL has no icon of its own and shares the Mods icon.
            case ALL -> TAB_MODS_ICON;
            case MODS -> TAB_MODS_ICON;
            case COSMETICS -> TAB_COSMETICS_ICON;
            case WORLD -> TAB_WORLD_ICON;
            case HUD -> TAB_HUD_ICON;
            case KEYBINDS -> TAB_KEYBINDS_ICON;
            case SETTINGS -> TAB_SETTINGS_ICON;
        };
    }

    private void drawIconTexture(GuiGraphicsExtractor context, Identifier texture, int x, int y, int size) {
        // The full 48 by 48 texture is scaled to size by size. A colour of -1 is opaque white,
        // which leaves the texture colours unchanged.
        context.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0f, 0f, size, size, 48, 48, 48, 48, -1);
    }

    private void drawModBadge(GuiGraphicsExtractor context, int x, int y, String label) {
        // A null or blank label falls back to "MD". Otherwise the label is trimmed, uppercased and
        // cut to at most 3 characters so it fits the 44 pixel badge.
        String text = label == null || label.isBlank() ? "MD" : label.trim().toUpperCase(Locale.ROOT);
        if (text.length() > 3) text = text.substring(0, 3);

        fillRoundedRect(context, x, y, x + 44, y + 44, 0xFF2B3340, 7);
        fillRoundedRect(context, x + 3, y + 3, x + 41, y + 41, 0xFF101720, 5);
        context.fill(x + 7, y + 8, x + 12, y + 36, 0xFF6B46A4);
        context.fill(x + 16, y + 9, x + 34, y + 13, 0xFF8C99AD);
        context.fill(x + 16, y + 31, x + 37, y + 35, 0xFF434D5D);
        context.fill(x + 31, y + 3, x + 41, y + 13, 0xFF3A4658);
        context.fill(x + 35, y + 7, x + 41, y + 13, 0xFF171F2B);
        context.fill(x + 15, y + 17, x + 19, y + 21, 0xFF34E36B);
        context.fill(x + 25, y + 17, x + 29, y + 21, 0xFF34E36B);
        context.fill(x + 20, y + 24, x + 24, y + 28, 0xFF34E36B);

        int textWidth = font.width(text);
        // Centred horizontally in the 44 pixel badge. The label is drawn without branding.
        context.text(font, Component.literal(text), x + (44 - textWidth) / 2, y + 18, 0xFFEDECF2, false);
    }

    private void drawSearchIcon(GuiGraphicsExtractor context, int x, int y, int color) {
        drawIconTexture(context, SEARCH_ICON, x, y - 2, 20);
    }

    private void drawMagnifier(GuiGraphicsExtractor context, int x, int y, int color) {
        fillRoundedRect(context, x + 1, y + 1, x + 31, y + 31, color, 15);
        fillRoundedRect(context, x + 6, y + 6, x + 26, y + 26, 0xFF111820, 10);
        context.fill(x + 25, y + 26, x + 33, y + 31, color);
        context.fill(x + 31, y + 31, x + 41, y + 37, color);
        context.fill(x + 12, y + 11, x + 18, y + 14, 0xAAFFFFFF);
    }

    private void drawSpeaker(GuiGraphicsExtractor context, int x, int y, int color) {
        int dark = HeliumUiUtils.lerpColor(color, 0xFF000000, 0.35f);
        context.fill(x + 3, y + 14, x + 12, y + 26, color);
        context.fill(x + 12, y + 9, x + 22, y + 31, dark);
        context.fill(x + 22, y + 15, x + 27, y + 25, HeliumUiUtils.lerpColor(color, 0xFF000000, 0.18f));
        context.fill(x + 31, y + 15, x + 34, y + 25, color);
        context.fill(x + 38, y + 10, x + 41, y + 30, color);
        context.fill(x + 42, y + 5, x + 45, y + 35, color);
    }

    private void drawCube(GuiGraphicsExtractor context, int x, int y, int color) {
        int dark = HeliumUiUtils.lerpColor(color, 0xFF000000, 0.28f);
        int light = HeliumUiUtils.lerpColor(color, 0xFFFFFFFF, 0.20f);
        int edge = HeliumUiUtils.lerpColor(color, 0xFFFFFFFF, 0.38f);
        context.fill(x + 14, y + 7, x + 32, y + 12, light);
        context.fill(x + 9, y + 12, x + 38, y + 19, light);
        context.fill(x + 8, y + 19, x + 25, y + 36, color);
        context.fill(x + 25, y + 19, x + 41, y + 36, dark);
        context.fill(x + 12, y + 36, x + 37, y + 41, HeliumUiUtils.lerpColor(color, 0xFF000000, 0.18f));
        context.fill(x + 24, y + 20, x + 27, y + 36, edge);
        context.fill(x + 12, y + 18, x + 35, y + 21, edge);
    }

    private void drawShirt(GuiGraphicsExtractor context, int x, int y, int color) {
        int dark = HeliumUiUtils.lerpColor(color, 0xFF000000, 0.22f);
        context.fill(x + 14, y + 9, x + 34, y + 39, color);
        context.fill(x + 5, y + 14, x + 17, y + 27, color);
        context.fill(x + 31, y + 14, x + 43, y + 27, color);
        context.fill(x + 18, y + 9, x + 30, y + 16, 0xFF10151C);
        context.fill(x + 14, y + 34, x + 34, y + 39, dark);
        context.fill(x + 20, y + 18, x + 28, y + 22, HeliumUiUtils.lerpColor(color, 0xFFFFFFFF, 0.20f));
    }

    private void drawGlobe(GuiGraphicsExtractor context, int x, int y, int color) {
        fillRoundedRect(context, x + 5, y + 3, x + 43, y + 41, color, 19);
        fillRoundedRect(context, x + 10, y + 8, x + 38, y + 36, 0xFF111820, 14);
        context.fill(x + 23, y + 6, x + 26, y + 38, color);
        context.fill(x + 8, y + 21, x + 40, y + 24, color);
        context.fill(x + 14, y + 13, x + 24, y + 17, 0xFF4FE071);
        context.fill(x + 28, y + 16, x + 34, y + 20, 0xFF4FE071);
        context.fill(x + 18, y + 28, x + 27, y + 32, 0xFF4FE071);
        context.fill(x + 29, y + 30, x + 35, y + 34, 0xFF4FE071);
    }

    private void drawMonitor(GuiGraphicsExtractor context, int x, int y, int color) {
        fillRoundedRect(context, x + 3, y + 4, x + 43, y + 31, color, 4);
        context.fill(x + 7, y + 8, x + 39, y + 26, 0xFF10151B);
        context.fill(x + 10, y + 11, x + 22, y + 14, 0x664FE071);
        context.fill(x + 10, y + 17, x + 34, y + 20, 0x334FE071);
        context.fill(x + 21, y + 31, x + 25, y + 38, color);
        context.fill(x + 13, y + 38, x + 33, y + 41, color);
    }

    private void drawKeyboard(GuiGraphicsExtractor context, int x, int y, int color) {
        fillRoundedRect(context, x + 2, y + 8, x + 44, y + 34, color, 4);
        context.fill(x + 6, y + 12, x + 40, y + 29, 0xFF10151B);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 6; col++) {
                // A 3 by 6 grid of 3 by 2 keys on a 5 pixel column pitch and a 4 pixel row pitch.
                // The last column spans x + 34 to x + 37, inside the x + 40 face.
                context.fill(x + 9 + col * 5, y + 14 + row * 4, x + 12 + col * 5, y + 16 + row * 4, color);
            }
        }
        context.fill(x + 18, y + 26, x + 31, y + 28, color);
        context.fill(x + 8, y + 31, x + 38, y + 34, HeliumUiUtils.lerpColor(color, 0xFF000000, 0.2f));
    }

    private void drawGear(GuiGraphicsExtractor context, int x, int y, int color) {
        fillRoundedRect(context, x + 10, y + 10, x + 36, y + 36, color, 13);
        fillRoundedRect(context, x + 18, y + 18, x + 28, y + 28, 0xFF10151B, 5);
        context.fill(x + 21, y + 2, x + 26, y + 13, color);
        context.fill(x + 21, y + 33, x + 26, y + 44, color);
        context.fill(x + 2, y + 21, x + 13, y + 26, color);
        context.fill(x + 33, y + 21, x + 44, y + 26, color);
        context.fill(x + 8, y + 8, x + 15, y + 15, color);
        context.fill(x + 31, y + 8, x + 38, y + 15, color);
        context.fill(x + 8, y + 31, x + 15, y + 38, color);
        context.fill(x + 31, y + 31, x + 38, y + 38, color);
    }

    private void drawPerformanceIcon(GuiGraphicsExtractor context, int x, int y, int color) {
        int dark = HeliumUiUtils.lerpColor(color, 0xFF000000, 0.28f);
        fillRoundedRect(context, x + 2, y + 3, x + 42, y + 30, color, 4);
        context.fill(x + 6, y + 7, x + 38, y + 26, 0xFF10151B);
        context.fill(x + 10, y + 22, x + 14, y + 25, color);
        context.fill(x + 14, y + 18, x + 18, y + 21, color);
        context.fill(x + 18, y + 18, x + 22, y + 21, color);
        context.fill(x + 22, y + 13, x + 26, y + 16, color);
        context.fill(x + 26, y + 13, x + 30, y + 16, color);
        context.fill(x + 30, y + 16, x + 34, y + 19, color);
        context.fill(x + 20, y + 30, x + 24, y + 37, color);
        context.fill(x + 12, y + 37, x + 32, y + 40, dark);
    }

    private void drawCrosshairIcon(GuiGraphicsExtractor context, int x, int y, int color) {
        context.fill(x + 23, y + 5, x + 27, y + 20, color);
        context.fill(x + 23, y + 32, x + 27, y + 47, color);
        context.fill(x + 5, y + 23, x + 20, y + 27, color);
        context.fill(x + 32, y + 23, x + 47, y + 27, color);
        context.fill(x + 23, y + 23, x + 27, y + 27, 0xFFFFFFFF);
        context.fill(x + 24, y + 24, x + 26, y + 26, 0xFF10151B);
    }

    private void drawHeartIcon(GuiGraphicsExtractor context, int x, int y, int color) {
        int light = HeliumUiUtils.lerpColor(color, 0xFFFFFFFF, 0.22f);
        int dark = HeliumUiUtils.lerpColor(color, 0xFF000000, 0.16f);
        fillRoundedRect(context, x + 3, y + 5, x + 20, y + 23, light, 8);
        fillRoundedRect(context, x + 20, y + 5, x + 39, y + 23, color, 8);
        context.fill(x + 7, y + 20, x + 36, y + 31, color);
        context.fill(x + 12, y + 31, x + 31, y + 37, color);
        context.fill(x + 17, y + 37, x + 26, y + 42, dark);
        context.fill(x + 11, y + 12, x + 18, y + 16, 0xAAFFFFFF);
    }

    private void drawSparkIcon(GuiGraphicsExtractor context, int x, int y, int color) {
        int warm = HeliumUiUtils.lerpColor(color, 0xFFFF8A00, 0.30f);
        context.fill(x + 23, y + 4, x + 28, y + 46, color);
        context.fill(x + 5, y + 23, x + 46, y + 28, color);
        context.fill(x + 13, y + 12, x + 38, y + 17, warm);
        context.fill(x + 13, y + 34, x + 38, y + 39, warm);
        context.fill(x + 18, y + 18, x + 34, y + 34, 0x88FFEFA5);
        context.fill(x + 7, y + 8, x + 11, y + 17, color);
        context.fill(x + 4, y + 11, x + 14, y + 15, color);
    }

    private void fillRoundedRect(GuiGraphicsExtractor context, int x1, int y1, int x2, int y2, int color, int radius) {
        // Every corner radius is passed through HeliumUiUtils.scaleRadius with the config, so the
        // literal radii here are base values.
        HeliumUiUtils.fillRoundedRect(context, x1, y1, x2, y2, color, HeliumUiUtils.scaleRadius(radius, config));
    }

    // Horizontal inset of a rounded corner at the given row, from the circle equation.
    private int getRoundedInset(int radius, int rowFromTop) {
        // Worked example for radius 6: row 0 gives yn = 5.5/6 ≈ 0.917 and xn ≈ 0.400, so the inset
        // is floor(0.600 * 6) = 3. Row 5 gives yn ≈ 0.083 and xn ≈ 0.997, so the inset is 0.
        // Sampling at row + 0.5 measures the middle of each pixel row.
        double yn = (radius - rowFromTop - 0.5) / radius;
        // Rows at or beyond twice the radius push |yn| past 1. The clamp keeps sqrt off negative
        // input, so those rows get the full radius as the inset. A radius of 0 also ends here and
        // returns 0.
        double xn = Math.sqrt(Math.max(0.0, 1.0 - yn * yn));
        return Math.max(0, (int) Math.floor((1.0 - xn) * radius));
    }

    private boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Both edges are inclusive, so a box of width w reacts across w + 1 pixels.
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    private String getHeliumVersion() {
        return HeliumBranding.version();
    }

    private String getMinecraftVersion() {
        // Falls back to the literal "Minecraft" when no "minecraft" mod container is found.
        return FabricLoader.getInstance()
                .getModContainer("minecraft")
                .map(container -> container.getMetadata().getVersion().getFriendlyString())
                .orElse("Minecraft");
    }
}
