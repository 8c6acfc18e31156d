// Stand-in for Minecraft's Font: only what the mod calls. Every character is 6 GUI pixels wide
// and a line is 9 pixels high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHAR_ADVANCE = 6;

    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_ADVANCE;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    /** The longest start of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_ADVANCE);
        int count = text.codePointCount(0, text.length());
        return chars >= count ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /**
     * Wraps the text into lines no wider than the width: at line breaks, at the last space that
     * fits (the space is dropped), or inside a word that is longer than a line.
     */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int perLine = Math.max(1, maxWidth / CHAR_ADVANCE);
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (rest.codePointCount(0, rest.length()) > perLine) {
                int limit = rest.offsetByCodePoints(0, perLine);
                int space = rest.lastIndexOf(' ', limit);
                if (space > 0) {
                    lines.add(line(rest.substring(0, space)));
                    rest = rest.substring(space + 1);
                } else {
                    lines.add(line(rest.substring(0, limit)));
                    rest = rest.substring(limit);
                }
            }
            lines.add(line(rest));
        }
        return lines;
    }

    private static FormattedCharSequence line(String text) {
        return () -> text;
    }
}
