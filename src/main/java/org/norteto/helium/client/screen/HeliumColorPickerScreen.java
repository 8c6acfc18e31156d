/*
 * Builds a colour option page from caller-supplied accessors rather than holding a colour itself.
 * defineOptions lays four byte sliders across two columns and, when the rainbow accessors are
 * given, a toggle and a speed slider beneath them. Every slider change reads the colour through
 * the getter again and writes the whole packed int through the setter, so the page keeps no copy
 * and always edits whatever the getter currently returns.
 */
package org.norteto.helium.client.screen;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Option page for one packed ARGB colour. Red, green, blue and alpha sliders read the colour
 * through the getter and write it back through the setter; the rainbow toggle and its speed show
 * only when their getters are given. "Save & Back" returns to the parent.
 */
@Environment(EnvType.CLIENT)
public class HeliumColorPickerScreen extends HeliumOptionsPageScreen {
    /**
     * Read on every slider change as well as for display, so each edit starts from the caller's
     * current colour and not from a value captured when the page opened.
     */
    private final ColorGetter colorGetter;
    private final ColorSetter colorSetter;
    /**
     * The four rainbow accessors are given all together or not at all: only rainbowGetter is
     * tested for null, and a bound method reference on a null setter or speed accessor throws a
     * NullPointerException while the options are being defined.
     */
    private final BooleanGetter rainbowGetter;
    private final BooleanSetter rainbowSetter;
    private final FloatGetter rainbowSpeedGetter;
    private final FloatSetter rainbowSpeedSetter;

    public HeliumColorPickerScreen(Screen parent, String title, ColorGetter colorGetter, ColorSetter colorSetter) {
        // Passing null for all four rainbow accessors leaves out the rainbow toggle and speed
        // slider entirely.
        this(parent, title, colorGetter, colorSetter, null, null, null, null);
    }

    public HeliumColorPickerScreen(Screen parent, String title, ColorGetter colorGetter, ColorSetter colorSetter,
                                   BooleanGetter rainbowGetter, BooleanSetter rainbowSetter,
                                   FloatGetter rainbowSpeedGetter, FloatSetter rainbowSpeedSetter) {
        super(parent, Component.literal(title));
        this.colorGetter = colorGetter;
        this.colorSetter = colorSetter;
        this.rainbowGetter = rainbowGetter;
        this.rainbowSetter = rainbowSetter;
        this.rainbowSpeedGetter = rainbowSpeedGetter;
        this.rainbowSpeedSetter = rainbowSpeedSetter;
    }

    @Override
    protected void defineOptions(Builder builder) {
        builder.section(this.title.getString());
        // Shifts of the channels in 0xAARRGGBB.
        channelSlider(builder, Column.LEFT, "Red", 16);
        channelSlider(builder, Column.RIGHT, "Green", 8);
        channelSlider(builder, Column.LEFT, "Blue", 0);
        channelSlider(builder, Column.RIGHT, "Alpha", 24);
        if (this.rainbowGetter != null) {
            builder.toggle(Column.LEFT, "Rainbow", this.rainbowGetter::get, this.rainbowSetter::set);
            // The speed runs from 0.05 to 3.0 and is labelled with two decimals and an "x", so 1.5
            // shows as "1.50x". Locale.ROOT keeps the decimal point a dot in every locale.
            builder.floatSlider(Column.RIGHT, "Rainbow Speed", 0.05F, 3.0F, this.rainbowSpeedGetter::get, this.rainbowSpeedSetter::set,
                    value -> String.format(Locale.ROOT, "%.2fx", value), HeliumSliderWidgets.floatAdapter(2));
        }
    }

    /**
     * Each change reads the current colour and replaces only this channel's byte.
     */
    private void channelSlider(Builder builder, Column column, String label, int shift) {
        // The getter uses an unsigned shift so the alpha byte is not sign-extended: 0x80FF0000 >>>
        // 24 gives 128. The setter clears one byte and ORs in the new one. For example, Green
        // (shift 8) set to 0x40 on 0x80FF0000 masks with ~0x0000FF00, giving 0x80FF0000, then ORs
        // 0x4000, giving 0x80FF4000. Masking value with 0xFF keeps a stray value from spilling
        // into the neighbouring channels.
        builder.intSlider(column, label, 0, 255,
                () -> (this.colorGetter.get() >>> shift) & 0xFF,
                value -> this.colorSetter.set((this.colorGetter.get() & ~(0xFF << shift)) | ((value & 0xFF) << shift)),
                String::valueOf, HeliumSliderWidgets.intAdapter());
    }

    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    public interface ColorGetter {
        int get();
    }

    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    public interface ColorSetter {
        void set(int color);
    }

    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    public interface BooleanGetter {
        boolean get();
    }

    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    public interface BooleanSetter {
        void set(boolean value);
    }

    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    public interface FloatGetter {
        float get();
    }

    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    public interface FloatSetter {
        void set(float value);
    }
}
