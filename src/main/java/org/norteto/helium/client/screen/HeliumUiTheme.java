/*
 * Defines the selectable UI color themes as an enum, each carrying an id, a display label, a glass
 * flag and two fixed Palettes, a default one and a grasstop one. fromId turns a stored id back
 * into a theme, falling back to AURORA, and next cycles through the constants in declaration
 * order. withAccentOverride derives a new Palette from an existing one by swapping in accent
 * colors, and newGuiPalette hands out one shared Palette tied to no theme. Palettes have only
 * final fields, so the same instances are shared rather than copied.
 */
package org.norteto.helium.client.screen;

import java.util.Locale;

public enum HeliumUiTheme {
    /**
     * Each constant lists id, label, glass flag, then the default and the grasstop palette;
     * palette arguments are positional in Palette's field order, from panelBorder through
     * sliderKnob, so inserting or moving one value shifts every later color.
     */
    AURORA("aurora", "Lunar", true, new Palette(
            2050763615,
            -704050414,
            -804647659,
            1284794623,
            302450189,
            -1256516824,
            -2146891760,
            -703589606,
            -535159256,
            -534373570,
            -8499227,
            -3695617,
            -527617,
            -5594440,
            -8499227,
            2049714487,
            -395777,
            -3160098,
            -2045504992,
            -7576577,
            -395777
    ), new Palette(
            2050052927,
            -754249202,
            -804579824,
            1077536678,
            302385162,
            -1257036516,
            -2146955509,
            -720365805,
            -535156190,
            -518244567,
            -13117553,
            -5768751,
            -720903,
            -5980494,
            -13117553,
            2049851704,
            -458756,
            -3547692,
            -2045763560,
            -12986982,
            -458756
    )),
    CLASSIC("classic", "Classic", false, new Palette(
            -871756012,
            -535816418,
            -535552217,
            1428989857,
            286267423,
            -15171958,
            -15778490,
            -15064020,
            -14405059,
            -14729657,
            -14713978,
            -13186114,
            -1378310,
            -6311499,
            -14900340,
            -14273733,
            -1245190,
            -4932158,
            -15854308,
            -14700900,
            -1378310
    ), new Palette(
            -871755506,
            -535815403,
            -535551206,
            1429856394,
            286267423,
            -14972354,
            -15773910,
            -15062239,
            -14401486,
            -14726601,
            -14705077,
            -11869317,
            -1378310,
            -5785426,
            -14833580,
            -14535894,
            -1245190,
            -4932158,
            -15853805,
            -14038934,
            -1378310
    )),
    /**
     * Its id is green_glass, not the constant's name, which is why fromId maps modern_glass to it
     * explicitly.
     */
    MODERN_GLASS("green_glass", "Green Glass", true, new Palette(
            1283123139,
            1428172342,
            1158748704,
            1180563146,
            286265360,
            1580156739,
            1242966051,
            1293362219,
            1478702655,
            1377844806,
            -12528999,
            -6752048,
            -787208,
            -5586760,
            -12789602,
            1312839009,
            -589828,
            -4929856,
            1244676685,
            -12329819,
            -655365
    ), new Palette(
            1284174516,
            1428370986,
            1158749975,
            1182202046,
            286265360,
            1580161602,
            1242968611,
            1293300776,
            1478709308,
            1378376262,
            -11804512,
            -5963820,
            -984076,
            -5192008,
            -11868250,
            1313169235,
            -655366,
            -4600382,
            1244875584,
            -11670612,
            -852746
    )),
    ZINC("zinc", "Zinc", false, new Palette(
            -870438597,
            -535881942,
            -534894277,
            1144569336,
            286201642,
            -15817239,
            -16553567,
            -14800581,
            -13418155,
            -15788246,
            -13058568,
            -8530948,
            -920071,
            -7035976,
            -15817239,
            -13418155,
            -460036,
            -3418655,
            -13418155,
            -15817239,
            -460036
    ), new Palette(
            -869454547,
            -535686638,
            -534502364,
            1147166816,
            286396946,
            -12566464,
            -14277082,
            -14277082,
            -12566464,
            -15263977,
            -6052957,
            -2829100,
            -657931,
            -6052957,
            -11382190,
            -12566464,
            -1710619,
            -6052957,
            -12566464,
            -9211021,
            -1710619
    ));

    /**
     * id is the key fromId matches after trimming and lowercasing, while label is display text;
     * fromId also accepts "lunar", which is AURORA's label lowercased.
     */
    private final String id;
    private final String label;
    private final boolean glass;
    private final Palette defaultPalette;
    private final Palette grasstopPalette;

    HeliumUiTheme(String id, String label, boolean glass, Palette defaultPalette, Palette grasstopPalette) {
        this.id = id;
        this.label = label;
        this.glass = glass;
        this.defaultPalette = defaultPalette;
        this.grasstopPalette = grasstopPalette;
    }

    public String id() {
        return id;
    }

    public String label() {
        return label;
    }

    /**
     * True for AURORA and MODERN_GLASS, false for CLASSIC and ZINC.
     */
    public boolean usesGlass() {
        return glass;
    }

    public Palette defaultPalette() {
        return defaultPalette;
    }

    public Palette grasstopPalette() {
        return grasstopPalette;
    }

    /**
     * Copies base with the accent swapped in: accent, toggleOn and sliderFill take accent,
     * accentBright takes bright, and the two header colors are blended toward bright and accent
     * through HeliumUiUtils.lerpColor at 0.35f, while every other color stays as in base. A null
     * base returns AURORA's default palette and ignores both given colors.
     */
    public static Palette withAccentOverride(Palette base, int accent, int bright) {
        if (base == null) {
            return AURORA.defaultPalette();
        }
        // Arguments follow the constructor's positional order, and every slot is an int, so a line
        // moved out of place would still compile and give a color to the wrong role.
        return new Palette(
                base.panelBorder,
                base.panelBgTop,
                base.panelBgBottom,
                base.panelGlowTop,
                base.panelGlowBottom,
                HeliumUiUtils.lerpColor(base.headerTop, bright, 0.35f),
                HeliumUiUtils.lerpColor(base.headerBottom, accent, 0.35f),
                base.cardBg,
                base.cardBgHover,
                base.cardBgActive,
                accent,
                bright,
                base.textPrimary,
                base.textMuted,
                accent,
                base.toggleOff,
                base.toggleKnobOn,
                base.toggleKnobOff,
                base.sliderTrack,
                accent,
                base.sliderKnob);
    }

    /**
     * Declared after the constants, which works because no constant refers to it; it is built once
     * when the enum class initializes.
     */
    private static final Palette NEW_GUI_PALETTE = new Palette(
            -1976157887,
            -687009771,
            -502460395,
            1429682754,
            302845973,
            -669969382,
            -669969382,
            -653126375,
            -535225054,
            -535751656,
            -9746780,
            -1999873,
            -1184526,
            -4343611,
            -9746780,
            -13883083,
            -1184526,
            -3160098,
            -13947082,
            -9746780,
            -1184526
    );

    /**
     * Returns the same instance on every call; its fields are final, so no caller can change it
     * for the others.
     */
    public static Palette newGuiPalette() {
        return NEW_GUI_PALETTE;
    }

    /**
     * Wraps around through the modulo: ZINC, the last constant, is followed by AURORA.
     */
    public HeliumUiTheme next() {
        HeliumUiTheme[] values = values();
        return values[(ordinal() + 1) % values.length];
    }

    /**
     * Null and unknown ids fall back to AURORA, and " Zinc " is trimmed and lowercased to zinc
     * before comparison. Two extra spellings are checked ahead of the loop: "lunar" for AURORA and
     * "modern_glass" for MODERN_GLASS.
     */
    public static HeliumUiTheme fromId(String value) {
        if (value == null) {
            return AURORA;
        }
        // Locale.ROOT keeps lowercasing independent of the default locale, so ids like "classic"
        // match regardless of where the client runs.
        String id = value.trim().toLowerCase(Locale.ROOT);
        if (id.equals("lunar")) {
            return AURORA;
        }
        if (id.equals("modern_glass")) {
            return MODERN_GLASS;
        }
        for (HeliumUiTheme theme : values()) {
            if (theme.id.equals(id)) {
                return theme;
            }
        }
        return AURORA;
    }

    /**
     * Holds 21 colors as public final ints that callers read directly by field name; the private
     * constructor means only HeliumUiTheme can create instances.
     */
    public static final class Palette {
        public final int panelBorder;
        public final int panelBgTop;
        public final int panelBgBottom;
        public final int panelGlowTop;
        public final int panelGlowBottom;
        public final int headerTop;
        public final int headerBottom;
        public final int cardBg;
        public final int cardBgHover;
        public final int cardBgActive;
        public final int accent;
        public final int accentBright;
        public final int textPrimary;
        public final int textMuted;
        public final int toggleOn;
        public final int toggleOff;
        public final int toggleKnobOn;
        public final int toggleKnobOff;
        public final int sliderTrack;
        public final int sliderFill;
        public final int sliderKnob;

        /**
         * Assigns each parameter to the field of the same name, with no checks or conversion.
         */
        private Palette(
                int panelBorder,
                int panelBgTop,
                int panelBgBottom,
                int panelGlowTop,
                int panelGlowBottom,
                int headerTop,
                int headerBottom,
                int cardBg,
                int cardBgHover,
                int cardBgActive,
                int accent,
                int accentBright,
                int textPrimary,
                int textMuted,
                int toggleOn,
                int toggleOff,
                int toggleKnobOn,
                int toggleKnobOff,
                int sliderTrack,
                int sliderFill,
                int sliderKnob
        ) {
            this.panelBorder = panelBorder;
            this.panelBgTop = panelBgTop;
            this.panelBgBottom = panelBgBottom;
            this.panelGlowTop = panelGlowTop;
            this.panelGlowBottom = panelGlowBottom;
            this.headerTop = headerTop;
            this.headerBottom = headerBottom;
            this.cardBg = cardBg;
            this.cardBgHover = cardBgHover;
            this.cardBgActive = cardBgActive;
            this.accent = accent;
            this.accentBright = accentBright;
            this.textPrimary = textPrimary;
            this.textMuted = textMuted;
            this.toggleOn = toggleOn;
            this.toggleOff = toggleOff;
            this.toggleKnobOn = toggleKnobOn;
            this.toggleKnobOff = toggleKnobOff;
            this.sliderTrack = sliderTrack;
            this.sliderFill = sliderFill;
            this.sliderKnob = sliderKnob;
        }
    }
}
