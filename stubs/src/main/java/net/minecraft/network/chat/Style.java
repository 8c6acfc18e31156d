// Stand-in for Minecraft's Style: only what the mod calls. Unset attributes are null.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null);

    private final Integer color;
    private final Boolean bold;
    private final Boolean italic;

    private Style(Integer color, Boolean bold, Boolean italic) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }

    public Style withColor(int rgb) {
        return new Style(rgb & 0xFFFFFF, bold, italic);
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold, italic);
    }

    public Style withItalic(Boolean italic) {
        return new Style(color, bold, italic);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + "}";
    }
}
