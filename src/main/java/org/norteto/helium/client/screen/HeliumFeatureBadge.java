/*
 * Draws a small square badge showing a short uppercase code for a feature label. render stacks
 * three rounded layers, then centres the code that badgeText derives from the label. badgeText
 * maps the cleaned label to a two-letter code through an ordered keyword list, and falls back to
 * initials taken from the label's words.
 */
package org.norteto.helium.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

@Environment(EnvType.CLIENT)
public final class HeliumFeatureBadge {
    private HeliumFeatureBadge() {
    }

    /**
     * Draws nothing when there is no font or when size is 4 or less. alpha scales the alpha of
     * every colour built here, and the glow stays faint because of its 0.12 factor.
     */
    public static void render(GuiGraphicsExtractor context, Font textRenderer, String label, int x, int y, int size, int baseColor, int accentColor, float alpha) {
        if (textRenderer == null || size <= 4) {
            return;
        }

        int borderColor = HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(baseColor, accentColor, 0.30F), alpha * 0.92F);
        int fillTop = HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(0xFF0C1218, accentColor, 0.14F), alpha * 0.98F);
        int fillBottom = HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(0xFF121B22, baseColor, 0.22F), alpha * 0.96F);
        int glowColor = HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(baseColor, accentColor, 0.42F), alpha * 0.12F);
        int textColor = HeliumUiUtils.applyAlpha(0xFFF6FBFF, alpha);
        // The corner radius is size / 8, held between 2 and 4: size 20 gives 2, and size 40 gives
        // 5, which is capped to 4. The glow and border add 2 and 1 to the radius so their curves
        // follow the fill.
        int radius = Math.max(2, Math.min(4, size / 8));

        HeliumUiUtils.fillRoundedRect(context, x - 2, y - 2, x + size + 2, y + size + 2, glowColor, radius + 2);
        HeliumUiUtils.fillRoundedRect(context, x - 1, y - 1, x + size + 1, y + size + 1, borderColor, radius + 1);
        HeliumUiUtils.fillRoundedGradient(context, x, y, x + size, y + size, fillTop, fillBottom, radius);

        String badgeText = badgeText(label);
        // Integer division centres the code. Text wider than size gives a negative offset and
        // spills past both sides evenly.
        int textX = x + (size - textRenderer.width(badgeText)) / 2;
        int textY = y + (size - textRenderer.lineHeight) / 2;
        context.text(textRenderer, Component.literal(badgeText), textX, textY, textColor);
    }

    /**
     * A null label, or one that is blank after stripDynamicSuffix and trimming, gives "?".
     * Keywords are matched as substrings in the fixed order below, and the first hit wins. For
     * example, "camera zoom" yields "ZM" rather than "CM". Moving a check therefore changes the
     * result for labels that hold two keywords.
     */
    public static String badgeText(String rawLabel) {
        String label = rawLabel == null ? "" : HeliumHelpContent.stripDynamicSuffix(rawLabel).trim().toLowerCase();
        if (label.isBlank()) {
            return "?";
        }

        if (containsAny(label, "zoom")) {
            return "ZM";
        }
        if (containsAny(label, "camera")) {
            return "CM";
        }
        if (containsAny(label, "shake")) {
            return "SK";
        }
        if (containsAny(label, "particle")) {
            return "PT";
        }
        if (containsAny(label, "light")) {
            return "LT";
        }
        if (containsAny(label, "fog")) {
            return "FG";
        }
        if (containsAny(label, "sky")) {
            return "SY";
        }
        if (containsAny(label, "grass")) {
            return "GR";
        }
        if (containsAny(label, "outline")) {
            return "OL";
        }
        if (containsAny(label, "crosshair")) {
            return "CH";
        }
        if (containsAny(label, "hotbar")) {
            return "HB";
        }
        if (containsAny(label, "heart")) {
            return "HP";
        }
        if (containsAny(label, "gui")) {
            return "UI";
        }
        if (containsAny(label, "hud")) {
            return "HD";
        }
        if (containsAny(label, "combat")) {
            return "CB";
        }
        if (containsAny(label, "sound")) {
            return "SD";
        }
        if (containsAny(label, "nametag", "nameplate")) {
            return "NT";
        }
        if (containsAny(label, "profile")) {
            return "PF";
        }
        if (containsAny(label, "mod")) {
            return "MD";
        }
        if (containsAny(label, "asset", "pack", "shader")) {
            return "PK";
        }
        if (containsAny(label, "flight")) {
            return "FL";
        }
        if (containsAny(label, "render")) {
            return "RD";
        }
        if (containsAny(label, "texture")) {
            return "TX";
        }
        if (containsAny(label, "color")) {
            return "CL";
        }
        if (containsAny(label, "block")) {
            return "BK";
        }
        if (containsAny(label, "entity")) {
            return "EN";
        }
        if (containsAny(label, "map")) {
            return "MP";
        }
        if (containsAny(label, "beam")) {
            return "BM";
        }
        if (containsAny(label, "master")) {
            return "MS";
        }
        if (containsAny(label, "enabled", "disable")) {
            return "ON";
        }

        // The fallback takes the initials of the first two runs of lowercase letters or digits.
        // Any other character, including a non-ASCII letter, separates words, so "free look" gives
        // "FL".
        String[] words = label.split("[^a-z0-9]+");
        StringBuilder builder = new StringBuilder(2);
        for (String word : words) {
            if (!word.isEmpty()) {
                builder.append(Character.toUpperCase(word.charAt(0)));
                if (builder.length() == 2) {
                    return builder.toString();
                }
            }
        }

        // When there is only one initial, the second letter of the first word is added, so "zzz"
        // gives "ZZ" and "x" stays "X". A label that starts with a separator makes split return an
        // empty first element, so this step is skipped and "#abc" gives "A".
        if (builder.length() == 1 && !words[0].isEmpty()) {
            int second = Math.min(1, words[0].length() - 1);
            if (second >= 1) {
                builder.append(Character.toUpperCase(words[0].charAt(1)));
            }
        }

        if (builder.isEmpty()) {
            builder.append("?");
        }
        return builder.toString();
    }

    /**
     * Returns true on the first needle found as a substring of value. value is already lowercased,
     * so a needle must be lowercase to match.
     */
    private static boolean containsAny(String value, String... needles) {
        for (String needle : needles) {
            if (value.contains(needle)) {
                return true;
            }
        }
        return false;
    }
}
