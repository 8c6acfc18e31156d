/*
 * Builds slider controls that pair an AbstractSliderButton with a numeric EditBox to its right,
 * for float and int settings. The factory methods wrap the private constructors, and the adapters
 * convert between stored values and field text; percentAdapter shows fractions as whole percents.
 * Dragging the slider runs applyValue, which pushes the scaled value to the setter, and
 * updateMessage, which rewrites both the inline label and the field text. Typing into the field
 * parses the text, clamps it and drives the same path. A per-widget syncing flag stops the field's
 * responder from re-entering while the widget writes to the field itself.
 */
package org.norteto.helium.client.screen;

import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public final class HeliumSliderWidgets {
    /**
     * The field width and gap are taken out of the requested total width so that slider plus field
     * fit in it; see sliderWidth.
     */
    private static final int FIELD_WIDTH = 42;
    private static final int FIELD_GAP = 4;

    private HeliumSliderWidgets() {}

    /**
     * The caller's getter is read only once, when the widget is built, to place the knob; after
     * that the value changes only through dragging, typing or setValueFromExternal.
     */
    public static FloatSliderWithField createFloat(Font textRenderer, int x, int y, int width, int height,
            String label, float min, float max, Supplier<Float> getter, Consumer<Float> setter,
            Function<Float, String> messageFormatter, FloatFieldAdapter fieldAdapter) {
        return new FloatSliderWithField(textRenderer, x, y, width, height, label, min, max, getter, setter,
                messageFormatter, fieldAdapter);
    }

    public static IntSliderWithField createInt(Font textRenderer, int x, int y, int width, int height,
            String label, int min, int max, Supplier<Integer> getter, Consumer<Integer> setter,
            Function<Integer, String> messageFormatter, IntFieldAdapter fieldAdapter) {
        return new IntSliderWithField(textRenderer, x, y, width, height, label, min, max, getter, setter,
                messageFormatter, fieldAdapter);
    }

    /**
     * Locale.ROOT formatting gives a dot as decimal separator, which matches what Float.parseFloat
     * accepts back; with decimals 2, 1.5f shows as "1.50".
     */
    public static FloatFieldAdapter floatAdapter(int decimals) {
        return new FloatFieldAdapter() {
            @Override
            public String format(float value) {
                return String.format(Locale.ROOT, "%." + decimals + "f", value);
            }

            @Override
            public Float parse(String text) {
                // A lone "-", "." or "-." is rejected up front; these, and any text parseFloat
                // refuses, return null, which makes the slider keep its current value.
                if (text == null || text.isEmpty()
                        || "-".equals(text) || ".".equals(text) || "-.".equals(text)) {
                    return null;
                }
                try {
                    return Float.parseFloat(text);
                } catch (NumberFormatException ex) {
                    return null;
                }
            }
        };
    }

    /**
     * Stores fractions but shows whole percents: 0.5f formats as "50", and typing "50" parses to
     * 0.5f. A typed "12.5" is accepted as 0.125f even though format shows no decimals.
     */
    public static FloatFieldAdapter percentAdapter() {
        return new FloatFieldAdapter() {
            @Override
            public String format(float value) {
                return String.format(Locale.ROOT, "%.0f", value * 100f);
            }

            @Override
            public Float parse(String text) {
                if (text == null || text.isEmpty()
                        || "-".equals(text) || ".".equals(text) || "-.".equals(text)) {
                    return null;
                }
                try {
                    float parsed = Float.parseFloat(text);
                    return parsed / 100f;
                } catch (NumberFormatException ex) {
                    return null;
                }
            }
        };
    }

    public static IntFieldAdapter intAdapter() {
        return new IntFieldAdapter() {
            @Override
            public String format(int value) {
                return Integer.toString(value);
            }

            @Override
            public Integer parse(String text) {
                if (text == null || text.isEmpty() || "-".equals(text)) {
                    return null;
                }
                // Text outside the int range, such as "99999999999", makes parseInt throw and so
                // returns null, leaving the slider where it was.
                try {
                    return Integer.parseInt(text);
                } catch (NumberFormatException ex) {
                    return null;
                }
            }
        };
    }

    /**
     * Returning null from parse means the text must not change the value; whatever format returns
     * is what updateMessage writes into the field.
     */
    public interface FloatFieldAdapter {
        String format(float value);
        Float parse(String text);
    }

    public interface IntFieldAdapter {
        String format(int value);
        Integer parse(String text);
    }

    /**
     * The inherited this.value holds the knob position from 0 to 1, and getScaledValue maps it
     * onto min..max.
     */
    public static final class FloatSliderWithField extends AbstractSliderButton {
        private final float min;
        private final float max;
        private final String label;
        private final Supplier<Float> getter;
        private final Consumer<Float> setter;
        private final Function<Float, String> messageFormatter;
        private final FloatFieldAdapter fieldAdapter;
        private final EditBox field;
        private boolean inlineMessageVisible = true;
        /**
         * True while the widget writes into its own field, so the responder ignores those writes
         * instead of treating them as typed input.
         */
        private boolean syncing;

        private FloatSliderWithField(Font textRenderer, int x, int y, int width, int height, String label,
                float min, float max, Supplier<Float> getter, Consumer<Float> setter,
                Function<Float, String> messageFormatter, FloatFieldAdapter fieldAdapter) {
            // The parent gets the shrunk slider width, and the starting knob position comes from
            // the getter, clamped into the range.
            super(x, y, sliderWidth(width), height, Component.literal(label),
                    toSliderValue(getter.get(), min, max));
            this.min = min;
            this.max = max;
            this.label = label;
            this.getter = getter;
            this.setter = setter;
            this.messageFormatter = messageFormatter;
            this.fieldAdapter = fieldAdapter;
            // The field sits FIELD_GAP pixels right of the slider; with width 200 the slider is
            // 154 wide and the field spans x+158 to x+200.
            this.field = new EditBox(textRenderer, x + sliderWidth(width) + FIELD_GAP, y,
                    FIELD_WIDTH, height, Component.empty());
            this.field.setResponder(this::onFieldChanged);
            // Runs after field is assigned, because updateMessage writes the formatted value into
            // it; this fills label and field before the first draw.
            updateMessage();
        }

        /**
         * Nothing in this class adds the field to a screen or draws it, so the caller has to
         * register it alongside the slider.
         */
        public EditBox getField() {
            return field;
        }

        public String getLabelText() {
            return label;
        }

        /**
         * Rebuilds the message at once; when hidden the slider shows empty text, while the field
         * is still refreshed.
         */
        public void setInlineMessageVisible(boolean visible) {
            this.inlineMessageVisible = visible;
            updateMessage();
        }

        /**
         * Out-of-range input is clamped, and applyValue still calls the setter, so an external set
         * also writes back to the caller's target.
         */
        public void setValueFromExternal(float value) {
            setValueInternal(clamp(value, min, max));
        }

        @Override
        protected void updateMessage() {
            float value = getScaledValue();
            setMessage(inlineMessageVisible
                    ? Component.literal(label + ": " + messageFormatter.apply(value))
                    : Component.empty());
            // The field mirrors every slider change, so dragging replaces whatever was typed.
            setFieldText(fieldAdapter.format(value));
        }

        @Override
        protected void applyValue() {
            setter.accept(getScaledValue());
        }

        private float getScaledValue() {
            // With min 0.5 and max 2, a knob position of 0.5 gives 1.25.
            return min + (float) (this.value * (max - min));
        }

        /**
         * Typed text is applied on every change. Partial input that parses to null keeps the
         * current value. Accepted input is clamped before it is applied, and the field keeps the
         * typed text, so typing 9 with max 5 stores 5 while the field still shows 9.
         */
        private void onFieldChanged(String text) {
            if (syncing) {
                return;
            }
            Float parsed = fieldAdapter.parse(text);
            if (parsed == null) {
                return;
            }
            // Setting the value reformats the field through updateMessage, so the typed text and
            // the caret are put back afterward; with two decimals, typing "1.5" would otherwise
            // turn into "1.50" mid-edit.
            int cursor = field.getCursorPosition();
            setValueInternal(clamp(parsed, min, max));
            setFieldText(text);
            field.setCursorPosition(cursor);
        }

        private void setFieldText(String text) {
            syncing = true;
            field.setValue(text);
            syncing = false;
        }

        /**
         * The value is set before applyValue so the setter sees the new scaled value, and
         * updateMessage then refreshes label and field.
         */
        private void setValueInternal(float value) {
            syncing = true;
            this.value = toSliderValue(value, min, max);
            applyValue();
            updateMessage();
            syncing = false;
        }

        private static double toSliderValue(float value, float min, float max) {
            // An empty or inverted range has no span to divide by, so the knob is parked at 0 and
            // getScaledValue returns min.
            if (max <= min) {
                return 0.0;
            }
            float clamped = clamp(value, min, max);
            return (clamped - min) / (max - min);
        }

        private static float clamp(float value, float min, float max) {
            return value < min ? min : Math.min(value, max);
        }
    }

    /**
     * Same flow as the float widget, but values are rounded to whole numbers when read back from
     * the knob position.
     */
    public static final class IntSliderWithField extends AbstractSliderButton {
        private final int min;
        private final int max;
        private final String label;
        private final Supplier<Integer> getter;
        private final Consumer<Integer> setter;
        private final Function<Integer, String> messageFormatter;
        private final IntFieldAdapter fieldAdapter;
        private final EditBox field;
        private boolean inlineMessageVisible = true;
        private boolean syncing;

        private IntSliderWithField(Font textRenderer, int x, int y, int width, int height, String label,
                int min, int max, Supplier<Integer> getter, Consumer<Integer> setter,
                Function<Integer, String> messageFormatter, IntFieldAdapter fieldAdapter) {
            super(x, y, sliderWidth(width), height, Component.literal(label),
                    toSliderValue(getter.get(), min, max));
            this.min = min;
            this.max = max;
            this.label = label;
            this.getter = getter;
            this.setter = setter;
            this.messageFormatter = messageFormatter;
            this.fieldAdapter = fieldAdapter;
            this.field = new EditBox(textRenderer, x + sliderWidth(width) + FIELD_GAP, y,
                    FIELD_WIDTH, height, Component.empty());
            this.field.setResponder(this::onFieldChanged);
            updateMessage();
        }

        public EditBox getField() {
            return field;
        }

        public String getLabelText() {
            return label;
        }

        public void setInlineMessageVisible(boolean visible) {
            this.inlineMessageVisible = visible;
            updateMessage();
        }

        public void setValueFromExternal(int value) {
            setValueInternal(clamp(value, min, max));
        }

        @Override
        protected void updateMessage() {
            int value = getScaledValue();
            setMessage(inlineMessageVisible
                    ? Component.literal(label + ": " + messageFormatter.apply(value))
                    : Component.empty());
            setFieldText(fieldAdapter.format(value));
        }

        @Override
        protected void applyValue() {
            setter.accept(getScaledValue());
        }

        private int getScaledValue() {
            // Rounds to nearest: with min 0 and max 10, a knob at 0.46 gives 4.6 and reports 5, so
            // setter and field see whole numbers while the knob itself moves continuously.
            double scaled = min + this.value * (max - min);
            return (int) Math.round(scaled);
        }

        /**
         * Same handling as the float field: partial text such as "-" keeps the current value, and
         * accepted numbers are clamped while the field keeps the typed text.
         */
        private void onFieldChanged(String text) {
            if (syncing) {
                return;
            }
            Integer parsed = fieldAdapter.parse(text);
            if (parsed == null) {
                return;
            }
            int cursor = field.getCursorPosition();
            setValueInternal(clamp(parsed, min, max));
            setFieldText(text);
            field.setCursorPosition(cursor);
        }

        private void setFieldText(String text) {
            syncing = true;
            field.setValue(text);
            syncing = false;
        }

        private void setValueInternal(int value) {
            syncing = true;
            this.value = toSliderValue(value, min, max);
            applyValue();
            updateMessage();
            syncing = false;
        }

        private static double toSliderValue(int value, int min, int max) {
            if (max <= min) {
                return 0.0;
            }
            int clamped = clamp(value, min, max);
            // Both sides are cast to double so the ratio is not truncated by integer division; min
            // 3, max 7 and value 5 give 0.5.
            return (double) (clamped - min) / (double) (max - min);
        }

        private static int clamp(int value, int min, int max) {
            return value < min ? min : Math.min(value, max);
        }
    }

    /**
     * Keeps the slider at least 60 wide: a total of 80 gives 34, raised to 60, so the field then
     * ends at x+106, past the requested width.
     */
    private static int sliderWidth(int totalWidth) {
        int width = totalWidth - FIELD_WIDTH - FIELD_GAP;
        return Math.max(60, width);
    }
}
