package org.norteto.helium.client.screen;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5676;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

/**
 * Settings screen for the crossbow overlay and range assist. Each control writes straight into
 * config as it changes, with no cancel path. Persisting happens only in method_25419, which is
 * also what the Done button calls.
 */
@Environment(EnvType.CLIENT)
public class HeliumCrossbowOverlayScreen extends HeliumScrollableMenuScreen {
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * One row is BUTTON_HEIGHT plus a 4-pixel gap. Every y step below uses this.
     */
    private static final int ROW_HEIGHT = 24;

    /**
     * Passed to method_1507 on close, so leaving this screen returns there.
     */
    private final class_437 parent;
    /**
     * Taken from HeliumConfigManager.get() once, at construction. Every control and colour
     * callback below reads and writes this same object.
     */
    private final HeliumConfig config;

    public HeliumCrossbowOverlayScreen(class_437 parent) {
        super(class_2561.method_43470("Crossbow Overlay"));
        this.parent = parent;
        this.config = HeliumConfigManager.get();
    }

    @Override
    protected void method_25426() {
        // Two 150-wide columns with a 10-pixel gap, spanning 310 pixels centred on field_22789 /
        // 2. With field_22789 = 400, leftX is 45 and rightX is 205, so the right column ends at
        // 355.
        int leftX = this.field_22789 / 2 - 155;
        int rightX = this.field_22789 / 2 + 5;
        int y = this.field_22790 / 6 - 12;

        // The toggle starts from the current config value, and its callback writes each change
        // back immediately.
        this.method_37063(class_5676.method_32613(config.crossbowOverlayEnabled)
                .method_32617(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Crossbow Overlay"), (btn, val) -> config.crossbowOverlayEnabled = val));
        // Zoom runs from 0.2 to 1.0 and is labelled as a whole percent, so 0.35 shows as "35%".
        // Locale.ROOT keeps the digits the same whatever the user's locale.
        HeliumSliderWidgets.FloatSliderWithField zoom = HeliumSliderWidgets.createFloat(this.field_22793, rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT,
                "Zoom", 0.2f, 1.0f, () -> config.crossbowOverlayZoom, val -> config.crossbowOverlayZoom = val,
                val -> String.format(Locale.ROOT, "%.0f%%", val * 100.0f), HeliumSliderWidgets.percentAdapter());
        // The slider and its text field are registered separately. Each slider below needs both
        // calls.
        this.method_37063(zoom);
        this.method_37063(zoom.getField());
        y += ROW_HEIGHT;

        this.method_37063(class_5676.method_32613(config.crossbowRangeAssistEnabled)
                .method_32617(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Range Assist"), (btn, val) -> config.crossbowRangeAssistEnabled = val));
        this.method_37063(class_5676.method_32613(config.crossbowRangeAssistShowRangeText)
                .method_32617(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Range Text"), (btn, val) -> config.crossbowRangeAssistShowRangeText = val));
        y += ROW_HEIGHT;

        // The slider bounds here (4 to 40, 1 to 20, 1 to 6, 2 to 40, 4 to 30, 1 to 10) are only
        // the ranges the controls offer. The config fields themselves are checked only by
        // config.validate() on close.
        HeliumSliderWidgets.IntSliderWithField markerWidth = HeliumSliderWidgets.createInt(this.field_22793, leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT,
                "Range Bar Width", 4, 40, () -> config.crossbowRangeAssistMarkerWidth, val -> config.crossbowRangeAssistMarkerWidth = val, Object::toString, HeliumSliderWidgets.intAdapter());
        this.method_37063(markerWidth);
        this.method_37063(markerWidth.getField());

        HeliumSliderWidgets.IntSliderWithField markerHeight = HeliumSliderWidgets.createInt(this.field_22793, rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT,
                "Line Length", 1, 20, () -> config.crossbowRangeAssistMarkerHeight, val -> config.crossbowRangeAssistMarkerHeight = val, Object::toString, HeliumSliderWidgets.intAdapter());
        this.method_37063(markerHeight);
        this.method_37063(markerHeight.getField());
        y += ROW_HEIGHT;

        HeliumSliderWidgets.IntSliderWithField markerThickness = HeliumSliderWidgets.createInt(this.field_22793, leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT,
                "Bar Thickness", 1, 6, () -> config.crossbowRangeAssistMarkerThickness, val -> config.crossbowRangeAssistMarkerThickness = val, Object::toString, HeliumSliderWidgets.intAdapter());
        this.method_37063(markerThickness);
        this.method_37063(markerThickness.getField());

        HeliumSliderWidgets.IntSliderWithField lineCount = HeliumSliderWidgets.createInt(this.field_22793, rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT,
                "Line Count", 2, 40, () -> config.crossbowRangeAssistLineCount, val -> config.crossbowRangeAssistLineCount = val, Object::toString, HeliumSliderWidgets.intAdapter());
        this.method_37063(lineCount);
        this.method_37063(lineCount.getField());
        y += ROW_HEIGHT;

        HeliumSliderWidgets.IntSliderWithField lineSpacing = HeliumSliderWidgets.createInt(this.field_22793, leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT,
                "Line Spacing", 4, 30, () -> config.crossbowRangeAssistLineSpacing, val -> config.crossbowRangeAssistLineSpacing = val, Object::toString, HeliumSliderWidgets.intAdapter());
        this.method_37063(lineSpacing);
        this.method_37063(lineSpacing.getField());

        this.method_37063(class_5676.method_32613(config.crossbowRangeAssistShowLineNumbers)
                .method_32617(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Line Numbers"), (btn, val) -> config.crossbowRangeAssistShowLineNumbers = val));
        y += ROW_HEIGHT;

        HeliumSliderWidgets.IntSliderWithField lineNumberInterval = HeliumSliderWidgets.createInt(this.field_22793, leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT,
                "Number Interval", 1, 10, () -> config.crossbowRangeAssistNumberInterval, val -> config.crossbowRangeAssistNumberInterval = val, Object::toString, HeliumSliderWidgets.intAdapter());
        this.method_37063(lineNumberInterval);
        this.method_37063(lineNumberInterval.getField());

        this.method_37063(class_5676.method_32613(config.crossbowRangeAssistShowLastLineText)
                .method_32617(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Last Line Text"), (btn, val) -> config.crossbowRangeAssistShowLastLineText = val));
        y += ROW_HEIGHT;

        // Each Pick button opens HeliumColorPickerScreen with this screen as its parent. It passes
        // getters and setters for one colour, its rainbow flag and its rainbow speed. The null
        // check guards the method_1507 call; without field_22787 the click does nothing.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Pick Mask"), btn -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new HeliumColorPickerScreen(this, "Scope Mask",
                                        () -> HeliumConfig.toColor(config.crossbowOverlayMaskColorR, config.crossbowOverlayMaskColorG, config.crossbowOverlayMaskColorB, config.crossbowOverlayMaskColorA),
                                        color -> {
                                                // The picker hands back one int with alpha in bits
                                                // 24 to 31, red in 16 to 23, green in 8 to 15 and
                                                // blue in 0 to 7. For 0x80FF4000 this stores A=128,
                                                // R=255, G=64, B=0. >>> avoids sign extension when
                                                // alpha is 128 or more, and & 0xFF keeps each
                                                // channel within 0 to 255.
                                                config.crossbowOverlayMaskColorA = (color >>> 24) & 0xFF;
                                                config.crossbowOverlayMaskColorR = (color >>> 16) & 0xFF;
                                                config.crossbowOverlayMaskColorG = (color >>> 8) & 0xFF;
                                                config.crossbowOverlayMaskColorB = color & 0xFF;
                                        },
                                        () -> config.crossbowOverlayMaskColorRainbow,
                                        v -> config.crossbowOverlayMaskColorRainbow = v,
                                        () -> config.crossbowOverlayMaskColorRainbowSpeed,
                                        v -> config.crossbowOverlayMaskColorRainbowSpeed = v));
            }
        }).method_46434(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        // Same pattern as Pick Mask, bound to the line colour fields. Only the config fields and
        // the x column differ between these buttons.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Pick Line"), btn -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new HeliumColorPickerScreen(this, "Scope Lines",
                                        () -> HeliumConfig.toColor(config.crossbowOverlayLineColorR, config.crossbowOverlayLineColorG, config.crossbowOverlayLineColorB, config.crossbowOverlayLineColorA),
                                        color -> {
                                                config.crossbowOverlayLineColorA = (color >>> 24) & 0xFF;
                                                config.crossbowOverlayLineColorR = (color >>> 16) & 0xFF;
                                                config.crossbowOverlayLineColorG = (color >>> 8) & 0xFF;
                                                config.crossbowOverlayLineColorB = color & 0xFF;
                                        },
                                        () -> config.crossbowOverlayLineColorRainbow,
                                        v -> config.crossbowOverlayLineColorRainbow = v,
                                        () -> config.crossbowOverlayLineColorRainbowSpeed,
                                        v -> config.crossbowOverlayLineColorRainbowSpeed = v));
            }
        }).method_46434(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());
        y += ROW_HEIGHT;

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Pick Tick"), btn -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new HeliumColorPickerScreen(this, "Scope Ticks",
                                        () -> HeliumConfig.toColor(config.crossbowOverlayTickColorR, config.crossbowOverlayTickColorG, config.crossbowOverlayTickColorB, config.crossbowOverlayTickColorA),
                                        color -> {
                                                config.crossbowOverlayTickColorA = (color >>> 24) & 0xFF;
                                                config.crossbowOverlayTickColorR = (color >>> 16) & 0xFF;
                                                config.crossbowOverlayTickColorG = (color >>> 8) & 0xFF;
                                                config.crossbowOverlayTickColorB = color & 0xFF;
                                        },
                                        () -> config.crossbowOverlayTickColorRainbow,
                                        v -> config.crossbowOverlayTickColorRainbow = v,
                                        () -> config.crossbowOverlayTickColorRainbowSpeed,
                                        v -> config.crossbowOverlayTickColorRainbowSpeed = v));
            }
        }).method_46434(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Pick Frame"), btn -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new HeliumColorPickerScreen(this, "Scope Frame",
                                        () -> HeliumConfig.toColor(config.crossbowOverlayFrameColorR, config.crossbowOverlayFrameColorG, config.crossbowOverlayFrameColorB, config.crossbowOverlayFrameColorA),
                                        color -> {
                                                config.crossbowOverlayFrameColorA = (color >>> 24) & 0xFF;
                                                config.crossbowOverlayFrameColorR = (color >>> 16) & 0xFF;
                                                config.crossbowOverlayFrameColorG = (color >>> 8) & 0xFF;
                                                config.crossbowOverlayFrameColorB = color & 0xFF;
                                        },
                                        () -> config.crossbowOverlayFrameColorRainbow,
                                        v -> config.crossbowOverlayFrameColorRainbow = v,
                                        () -> config.crossbowOverlayFrameColorRainbowSpeed,
                                        v -> config.crossbowOverlayFrameColorRainbowSpeed = v));
            }
        }).method_46434(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());
        y += ROW_HEIGHT;

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Pick Bar Base"), btn -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new HeliumColorPickerScreen(this, "Scope Bar Base",
                                        () -> HeliumConfig.toColor(config.crossbowOverlayBarBaseColorR, config.crossbowOverlayBarBaseColorG, config.crossbowOverlayBarBaseColorB, config.crossbowOverlayBarBaseColorA),
                                        color -> {
                                                config.crossbowOverlayBarBaseColorA = (color >>> 24) & 0xFF;
                                                config.crossbowOverlayBarBaseColorR = (color >>> 16) & 0xFF;
                                                config.crossbowOverlayBarBaseColorG = (color >>> 8) & 0xFF;
                                                config.crossbowOverlayBarBaseColorB = color & 0xFF;
                                        },
                                        () -> config.crossbowOverlayBarBaseColorRainbow,
                                        v -> config.crossbowOverlayBarBaseColorRainbow = v,
                                        () -> config.crossbowOverlayBarBaseColorRainbowSpeed,
                                        v -> config.crossbowOverlayBarBaseColorRainbowSpeed = v));
            }
        }).method_46434(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Pick Range Marker"), btn -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new HeliumColorPickerScreen(this, "Range Marker",
                                        () -> HeliumConfig.toColor(config.crossbowRangeAssistColorR, config.crossbowRangeAssistColorG, config.crossbowRangeAssistColorB, config.crossbowRangeAssistColorA),
                                        color -> {
                                                config.crossbowRangeAssistColorA = (color >>> 24) & 0xFF;
                                                config.crossbowRangeAssistColorR = (color >>> 16) & 0xFF;
                                                config.crossbowRangeAssistColorG = (color >>> 8) & 0xFF;
                                                config.crossbowRangeAssistColorB = color & 0xFF;
                                        },
                                        () -> config.crossbowRangeAssistColorRainbow,
                                        v -> config.crossbowRangeAssistColorRainbow = v,
                                        () -> config.crossbowRangeAssistColorRainbowSpeed,
                                        v -> config.crossbowRangeAssistColorRainbowSpeed = v));
            }
        }).method_46434(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());
        y += ROW_HEIGHT;

        // Pick Warning sits alone in the last row's left column.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Pick Warning"), btn -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new HeliumColorPickerScreen(this, "Range Warning",
                                        () -> HeliumConfig.toColor(config.crossbowRangeAssistWarningColorR, config.crossbowRangeAssistWarningColorG, config.crossbowRangeAssistWarningColorB, config.crossbowRangeAssistWarningColorA),
                                        color -> {
                                                config.crossbowRangeAssistWarningColorA = (color >>> 24) & 0xFF;
                                                config.crossbowRangeAssistWarningColorR = (color >>> 16) & 0xFF;
                                                config.crossbowRangeAssistWarningColorG = (color >>> 8) & 0xFF;
                                                config.crossbowRangeAssistWarningColorB = color & 0xFF;
                                        },
                                        () -> config.crossbowRangeAssistWarningColorRainbow,
                                        v -> config.crossbowRangeAssistWarningColorRainbow = v,
                                        () -> config.crossbowRangeAssistWarningColorRainbowSpeed,
                                        v -> config.crossbowRangeAssistWarningColorRainbowSpeed = v));
            }
        }).method_46434(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());

        // Placed 27 pixels above the bottom edge (field_22790), independent of y, and 200 wide,
        // centred.
        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), btn -> this.method_25419())
                .method_46434(this.field_22789 / 2 - 100, this.field_22790 - 27, 200, BUTTON_HEIGHT).method_46431());
        // Kept after every widget is added.
        finishLayout();
    }

    /**
     * Order matters: validate, then save, then switch back to parent. The save runs even when
     * field_22787 is null, in which case the screen stays open.
     */
    @Override
    public void method_25419() {
        config.validate();
        HeliumConfigManager.save();
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }
}
