/*
 * Builds a two-column settings page in which every control is bound to one field of the shared
 * HeliumConfig through a getter and a setter lambda, so each change lands in config the moment it
 * happens. On/off cycle buttons toggle booleans, slider-and-field pairs edit bounded numbers, and
 * Pick buttons hand a colour's packed ARGB value, rainbow flag and rainbow speed to
 * HeliumColorPickerScreen with this screen as its parent. init lays the rows out top to bottom,
 * stepping y by one row per pair, and ends with finishLayout. onClose validates and saves the
 * config before returning to the parent screen.
 */
package org.norteto.helium.client.screen;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

/**
 * Settings screen for the crossbow overlay and range assist. Each control writes straight into
 * config as it changes, with no cancel path. Persisting happens only in onClose, which is
 * also what the Done button calls.
 */
@Environment(EnvType.CLIENT)
public class HeliumCrossbowOverlayScreen extends HeliumScrollableMenuScreen {
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * A row is the 20-pixel button height plus a 4-pixel gap, so a first row whose top is at 28
     * puts the second row's top at 52.
     */
    private static final int ROW_HEIGHT = 24;

    /**
     * Passed to setScreen on close, so leaving this screen returns there.
     */
    private final Screen parent;
    /**
     * Every lambda built in init captures this one reference, and onClose validates it before
     * saving.
     */
    private final HeliumConfig config;

    /**
     * Each Pick button passes this very instance to the colour picker as its parent, so closing
     * the picker comes back to this screen object rather than to a new one.
     */
    public HeliumCrossbowOverlayScreen(Screen parent) {
        super(Component.literal("Crossbow Overlay"));
        this.parent = parent;
        // HeliumConfigManager.get() is read once here, not in init, so rebuilding the widgets
        // keeps working on the same config object.
        this.config = HeliumConfigManager.get();
    }

    /**
     * Minecraft calls init each time the screen is shown or resized, so the widgets are rebuilt
     * from the config's current values; that is how a colour changed in the picker appears once
     * this screen is shown again.
     */
    @Override
    protected void init() {
        // Two 150-wide columns with a 10-pixel gap, spanning 310 pixels centred on width /
        // 2. With width = 400, leftX is 45 and rightX is 205, so the right column ends at
        // 355.
        int leftX = this.width / 2 - 155;
        int rightX = this.width / 2 + 5;
        // The first row sits a sixth of the way down, less 12: with height = 240, y starts at 28.
        int y = this.height / 6 - 12;

        // The cycle button starts from the current flag, and its callback writes each new value
        // back into config straight away.
        this.addRenderableWidget(CycleButton.onOffBuilder(config.crossbowOverlayEnabled)
                .create(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT, Component.literal("Crossbow Overlay"), (btn, val) -> config.crossbowOverlayEnabled = val));
        // Zoom runs from 0.2 to 1.0 and is labelled as a whole percentage, so 0.35 becomes 35.0
        // and formats with %.0f as 35%; Locale.ROOT keeps that formatting independent of the
        // system's default locale.
        HeliumSliderWidgets.FloatSliderWithField zoom = HeliumSliderWidgets.createFloat(this.font, rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT,
                "Zoom", 0.2f, 1.0f, () -> config.crossbowOverlayZoom, val -> config.crossbowOverlayZoom = val,
                val -> String.format(Locale.ROOT, "%.0f%%", val * 100.0f), HeliumSliderWidgets.percentAdapter());
        // The slider and its text field are separate widgets; each must be added on its own, or
        // the field is neither drawn nor able to take input.
        this.addRenderableWidget(zoom);
        this.addRenderableWidget(zoom.getField());
        y += ROW_HEIGHT;

        this.addRenderableWidget(CycleButton.onOffBuilder(config.crossbowRangeAssistEnabled)
                .create(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT, Component.literal("Range Assist"), (btn, val) -> config.crossbowRangeAssistEnabled = val));
        // Range Text sits beside Range Assist in the same row; the two toggles store separate
        // booleans, so the text setting keeps its value even while the assist is off.
        this.addRenderableWidget(CycleButton.onOffBuilder(config.crossbowRangeAssistShowRangeText)
                .create(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT, Component.literal("Range Text"), (btn, val) -> config.crossbowRangeAssistShowRangeText = val));
        y += ROW_HEIGHT;

        // Marker width is kept between 4 and 40; Object::toString labels the slider with the plain
        // number, so 12 shows as 12.
        HeliumSliderWidgets.IntSliderWithField markerWidth = HeliumSliderWidgets.createInt(this.font, leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT,
                "Range Bar Width", 4, 40, () -> config.crossbowRangeAssistMarkerWidth, val -> config.crossbowRangeAssistMarkerWidth = val, Object::toString, HeliumSliderWidgets.intAdapter());
        this.addRenderableWidget(markerWidth);
        this.addRenderableWidget(markerWidth.getField());

        // Line Length runs from 1 to 20 in the right column; y is not changed between this and
        // Range Bar Width, so the two share a row.
        HeliumSliderWidgets.IntSliderWithField markerHeight = HeliumSliderWidgets.createInt(this.font, rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT,
                "Line Length", 1, 20, () -> config.crossbowRangeAssistMarkerHeight, val -> config.crossbowRangeAssistMarkerHeight = val, Object::toString, HeliumSliderWidgets.intAdapter());
        this.addRenderableWidget(markerHeight);
        this.addRenderableWidget(markerHeight.getField());
        y += ROW_HEIGHT;

        HeliumSliderWidgets.IntSliderWithField markerThickness = HeliumSliderWidgets.createInt(this.font, leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT,
                "Bar Thickness", 1, 6, () -> config.crossbowRangeAssistMarkerThickness, val -> config.crossbowRangeAssistMarkerThickness = val, Object::toString, HeliumSliderWidgets.intAdapter());
        this.addRenderableWidget(markerThickness);
        this.addRenderableWidget(markerThickness.getField());

        // Line Count cannot go below 2, unlike Line Length and Bar Thickness, whose lower bound is
        // 1.
        HeliumSliderWidgets.IntSliderWithField lineCount = HeliumSliderWidgets.createInt(this.font, rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT,
                "Line Count", 2, 40, () -> config.crossbowRangeAssistLineCount, val -> config.crossbowRangeAssistLineCount = val, Object::toString, HeliumSliderWidgets.intAdapter());
        this.addRenderableWidget(lineCount);
        this.addRenderableWidget(lineCount.getField());
        y += ROW_HEIGHT;

        // Line Spacing, from 4 to 30, takes the left column, with the Line Numbers toggle on its
        // right.
        HeliumSliderWidgets.IntSliderWithField lineSpacing = HeliumSliderWidgets.createInt(this.font, leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT,
                "Line Spacing", 4, 30, () -> config.crossbowRangeAssistLineSpacing, val -> config.crossbowRangeAssistLineSpacing = val, Object::toString, HeliumSliderWidgets.intAdapter());
        this.addRenderableWidget(lineSpacing);
        this.addRenderableWidget(lineSpacing.getField());

        this.addRenderableWidget(CycleButton.onOffBuilder(config.crossbowRangeAssistShowLineNumbers)
                .create(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT, Component.literal("Line Numbers"), (btn, val) -> config.crossbowRangeAssistShowLineNumbers = val));
        y += ROW_HEIGHT;

        // Number Interval, from 1 to 10, pairs with the Last Line Text toggle in the sixth row.
        HeliumSliderWidgets.IntSliderWithField lineNumberInterval = HeliumSliderWidgets.createInt(this.font, leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT,
                "Number Interval", 1, 10, () -> config.crossbowRangeAssistNumberInterval, val -> config.crossbowRangeAssistNumberInterval = val, Object::toString, HeliumSliderWidgets.intAdapter());
        this.addRenderableWidget(lineNumberInterval);
        this.addRenderableWidget(lineNumberInterval.getField());

        this.addRenderableWidget(CycleButton.onOffBuilder(config.crossbowRangeAssistShowLastLineText)
                .create(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT, Component.literal("Last Line Text"), (btn, val) -> config.crossbowRangeAssistShowLastLineText = val));
        // The colour buttons begin after six rows of toggles and sliders: with y starting at 28,
        // the Pick Mask row sits at 28 + 6 × 24 = 172.
        y += ROW_HEIGHT;

        // Each Pick button opens HeliumColorPickerScreen with this screen as its parent. It passes
        // getters and setters for one colour, its rainbow flag and its rainbow speed. The null
        // check guards the setScreen call; without minecraft the click does nothing.
        this.addRenderableWidget(Button.builder(Component.literal("Pick Mask"), btn -> {
            if (this.minecraft != null) {
                this.minecraft.setScreen(new HeliumColorPickerScreen(this, "Scope Mask",
                                        () -> HeliumConfig.toColor(config.crossbowOverlayMaskColorR, config.crossbowOverlayMaskColorG, config.crossbowOverlayMaskColorB, config.crossbowOverlayMaskColorA),
                                        color -> {
                                                // The packed colour holds alpha in bits 24 to 31,
                                                // then red, green and blue in one byte each; for
                                                // 0x80FF4020 this stores A = 128, R = 255, G = 64
                                                // and B = 32. The getter passes the same four fields
                                                // to HeliumConfig.toColor in R, G, B, A order.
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
        }).bounds(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        // Same wiring as Pick Mask, bound to the crossbowOverlayLineColor fields and placed in the
        // right column of the same row.
        this.addRenderableWidget(Button.builder(Component.literal("Pick Line"), btn -> {
            if (this.minecraft != null) {
                this.minecraft.setScreen(new HeliumColorPickerScreen(this, "Scope Lines",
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
        }).bounds(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        // y moves down only after both buttons of a pair are placed, so each pair shares one row.
        y += ROW_HEIGHT;

        // Tick colour goes in the left column, with the same getter, unpacking setter and rainbow
        // pairs, on the crossbowOverlayTickColor fields.
        this.addRenderableWidget(Button.builder(Component.literal("Pick Tick"), btn -> {
            if (this.minecraft != null) {
                this.minecraft.setScreen(new HeliumColorPickerScreen(this, "Scope Ticks",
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
        }).bounds(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        // Frame colour goes in the right column beside Pick Tick, on the crossbowOverlayFrameColor
        // fields.
        this.addRenderableWidget(Button.builder(Component.literal("Pick Frame"), btn -> {
            if (this.minecraft != null) {
                this.minecraft.setScreen(new HeliumColorPickerScreen(this, "Scope Frame",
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
        }).bounds(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        y += ROW_HEIGHT;

        this.addRenderableWidget(Button.builder(Component.literal("Pick Bar Base"), btn -> {
            if (this.minecraft != null) {
                this.minecraft.setScreen(new HeliumColorPickerScreen(this, "Scope Bar Base",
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
        }).bounds(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        // Range Marker writes the crossbowRangeAssistColor fields, not a crossbowOverlay set,
        // though it shares its row with Bar Base.
        this.addRenderableWidget(Button.builder(Component.literal("Pick Range Marker"), btn -> {
            if (this.minecraft != null) {
                this.minecraft.setScreen(new HeliumColorPickerScreen(this, "Range Marker",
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
        }).bounds(rightX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());
        y += ROW_HEIGHT;

        // Pick Warning stands alone in the left column of the last row, and y is not advanced
        // after it. With height = 240 this row's top is 28 + 9 × 24 = 244, below the Done button's
        // top at 240 − 27 = 213.
        this.addRenderableWidget(Button.builder(Component.literal("Pick Warning"), btn -> {
            if (this.minecraft != null) {
                this.minecraft.setScreen(new HeliumColorPickerScreen(this, "Range Warning",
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
        }).bounds(leftX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build());

        // Placed 27 pixels above the bottom edge (height), independent of y, and 200 wide,
        // centred.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), btn -> this.onClose())
                .bounds(this.width / 2 - 100, this.height - 27, 200, BUTTON_HEIGHT).build());
        // Called once, after the Done button, so every widget of the page has already been added.
        finishLayout();
    }

    /**
     * Order matters: validate, then save, then switch back to parent. The save runs even when
     * minecraft is null, in which case the screen stays open.
     */
    @Override
    public void onClose() {
        // validate runs first, so any value it changes is already in config when save writes the
        // config out.
        config.validate();
        HeliumConfigManager.save();
        if (this.minecraft != null) {
            this.minecraft.setScreen(parent);
        }
    }
}
