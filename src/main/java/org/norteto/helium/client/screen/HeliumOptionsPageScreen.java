package org.norteto.helium.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5676;
import net.minecraft.class_6381;
import net.minecraft.class_6382;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

/**
 * Base for option pages. Subclasses declare rows through a Builder in defineOptions, and this
 * class places them in one or two columns, adds a "Save & Back" button and saves the config on
 * leaving.
 */
@Environment(EnvType.CLIENT)
public abstract class HeliumOptionsPageScreen extends HeliumScrollableMenuScreen {
    /**
     * Subtracted from the screen width before checking whether the two-column form (2 × 208 + 14 =
     * 430) fits.
     */
    private static final int MENU_FIT_MARGIN_X = 40;
    protected static final int COLUMN_WIDTH = 208;
    protected static final int BUTTON_HEIGHT = 24;
    protected static final int ROW_HEIGHT = 34;
    protected static final int SLIDER_ROW_HEIGHT = 38;
    protected static final int COLUMN_GAP = 14;
    /**
     * Section rows are taller than the header widget they hold (30 or 42), which leaves 6 or 8 px
     * before the next row.
     */
    private static final int SECTION_ROW_HEIGHT = 36;
    private static final int SECTION_ROW_HEIGHT_WITH_DESCRIPTION = 50;
    private static final int DONE_BUTTON_WIDTH = 236;

    protected final class_437 parent;
    /**
     * Fetched once from HeliumConfigManager. Every setter lambda writes into this object, and
     * method_25419 saves it.
     */
    protected final HeliumConfig config;

    protected HeliumOptionsPageScreen(class_437 parent, class_2561 title) {
        super(title);
        this.parent = parent;
        this.config = HeliumConfigManager.get();
    }

    @Override
    protected final void method_25426() {
        super.method_25426();
        Builder builder = new Builder();
        defineOptions(builder);

        // Lay out against a virtual size so the two-column form still fits once scaled down.
        int plannedTwoColumnWidth = (COLUMN_WIDTH * 2) + COLUMN_GAP;
        // Example: width 1280 gives 1240/430, clamped to 1. Width 450 gives 410/430 ≈ 0.953. The
        // Math.max(1, ...) keeps the ratio positive on tiny or zero widths.
        float estimatedScale = Math.min(
                1.0F,
                (float) Math.max(1, this.field_22789 - MENU_FIT_MARGIN_X) / (float) Math.max(1, plannedTwoColumnWidth)
        );
        // Below 560 px, or when the form would need shrinking, every entry goes full-width in one
        // column and its Column is ignored.
        boolean singleColumn = this.field_22789 < 560 || estimatedScale < 0.97F;
        // Positions are computed in this enlarged space, and the 0.01 floor bounds it at 100 times
        // the real size. Example: 450 / 0.953 ≈ 472 wide.
        int virtualWidth = Math.round(this.field_22789 / Math.max(0.01F, estimatedScale));
        int virtualHeight = Math.round(this.field_22790 / Math.max(0.01F, estimatedScale));
        // Single column example: width 472 gives min(430, max(240, 400)) = 400, centred at leftX
        // 36. Two columns always use 430.
        int fullWidth = singleColumn ? Math.min(plannedTwoColumnWidth, Math.max(COLUMN_WIDTH + 32, virtualWidth - 72)) : plannedTwoColumnWidth;
        // Two-column example: width 1280 puts the left column at 640 - 208 - 7 = 425 and the right
        // column at 647.
        int leftX = singleColumn ? (virtualWidth / 2) - (fullWidth / 2) : (virtualWidth / 2) - COLUMN_WIDTH - (COLUMN_GAP / 2);
        int rightX = singleColumn ? leftX : (virtualWidth / 2) + (COLUMN_GAP / 2);
        // The top starts at a twelfth of the height but never above 48, e.g. a height of 720 gives
        // 60.
        int leftY = Math.max(48, virtualHeight / 12);
        int rightY = leftY;

        for (Entry entry : builder.entries) {
            if (singleColumn) {
                // Each entry starts below both cursors and then resyncs them, so rows never
                // overlap.
                int y = Math.max(leftY, rightY);
                entry.add(this, leftX, y, fullWidth);
                leftY = y + entry.verticalAdvance;
                rightY = leftY;
                continue;
            }

            // LEFT and RIGHT advance only their own cursor, so the two columns can end at
            // different heights.
            switch (entry.column) {
                case LEFT -> {
                    entry.add(this, leftX, leftY, COLUMN_WIDTH);
                    leftY += entry.verticalAdvance;
                }
                case RIGHT -> {
                    entry.add(this, rightX, rightY, COLUMN_WIDTH);
                    rightY += entry.verticalAdvance;
                }
                case FULL -> {
                    // FULL rows wait for the taller column, then both columns continue beneath
                    // them.
                    int y = Math.max(leftY, rightY);
                    entry.add(this, leftX, y, fullWidth);
                    leftY = y + entry.verticalAdvance;
                    rightY = leftY;
                }
            }
        }

        // The button sits 12 px below whichever column ended lower.
        int doneY = Math.max(leftY, rightY) + 12;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Save & Back"), button -> method_25419())
                .method_46434((virtualWidth / 2) - (DONE_BUTTON_WIDTH / 2), doneY, DONE_BUTTON_WIDTH, BUTTON_HEIGHT)
                .method_46431());
        finishLayout();
    }

    protected abstract void defineOptions(Builder builder);

    /**
     * Does nothing when field_22787 is null.
     */
    protected final void openChild(class_437 screen) {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(screen);
        }
    }

    /**
     * method_37067 runs before the layout pass because that pass adds every entry's widgets again
     * through method_37063. The new widgets take their start values from the config getters.
     */
    protected final void rebuildOptionsPage() {
        this.method_37067();
        method_25426();
    }

    @Override
    protected String getPanelTag() {
        return "Settings";
    }

    @Override
    public void method_25419() {
        // validate runs before save, so the saved file holds whatever validate leaves. The config
        // is saved even when field_22787 is null and no screen switch follows.
        this.config.validate();
        HeliumConfigManager.save();
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    @Environment(EnvType.CLIENT)
    protected enum Column {
        LEFT,
        RIGHT,
        FULL
    }

    @Environment(EnvType.CLIENT)
    protected final class Builder {
        /**
         * Kept in call order, which is the top-to-bottom order on screen.
         */
        private final List<Entry> entries = new ArrayList<>();

        public Builder section(String title) {
            return section(title, "");
        }

        /**
         * Always full width. A null or blank description gives the shorter 36 px row and no
         * description line.
         */
        public Builder section(String title, String description) {
            boolean hasDescription = description != null && !description.isBlank();
            this.entries.add(new Entry(
                    (screen, x, y, width) -> screen.method_37063(new SectionHeaderWidget(screen, x, y, width, title, description)),
                    Column.FULL,
                    hasDescription ? SECTION_ROW_HEIGHT_WITH_DESCRIPTION : SECTION_ROW_HEIGHT
            ));
            return this;
        }

        public Builder toggle(Column column, String label, BooleanSupplier getter, Consumer<Boolean> setter) {
            return toggle(column, label, getter, setter, false);
        }

        /**
         * With rebuildAfterToggle set, the page is rebuilt after the setter runs, so other widgets
         * show any values that setter changed.
         */
        public Builder toggle(Column column, String label, BooleanSupplier getter, Consumer<Boolean> setter, boolean rebuildAfterToggle) {
            this.entries.add(new Entry(
                    (screen, x, y, width) -> screen.method_37063(class_5676.method_32613(getter.getAsBoolean())
                            .method_32617(x, y, width, BUTTON_HEIGHT, class_2561.method_43470(label), (button, value) -> {
                                setter.accept(value);
                                if (rebuildAfterToggle) {
                                    screen.rebuildOptionsPage();
                                }
                            })),
                    column,
                    ROW_HEIGHT
            ));
            return this;
        }

        public <T> Builder cycle(Column column, String label, Supplier<T> getter, Consumer<T> setter,
                                 Function<T, class_2561> valueFormatter, List<T> values) {
            this.entries.add(new Entry(
                    (screen, x, y, width) -> {
                        // A null or empty list yields a disabled "<label>: unavailable" button
                        // with an empty action instead of a cycle.
                        List<T> availableValues = values == null ? List.of() : values;
                        if (availableValues.isEmpty()) {
                            class_4185 unavailable = class_4185.method_46430(class_2561.method_43470(label + ": unavailable"), button -> {
                                    })
                                    .method_46434(x, y, width, BUTTON_HEIGHT)
                                    .method_46431();
                            unavailable.field_22763 = false;
                            screen.method_37063(unavailable);
                            return;
                        }
                        T currentValue = getter.get();
                        // A null current value starts at the first list entry. The setter is not
                        // called until the user clicks.
                        T initialValue = currentValue != null ? currentValue : availableValues.getFirst();
                        screen.method_37063(class_5676.<T>method_32606(valueFormatter)
                                .method_32620(availableValues)
                                .method_32619(initialValue)
                                .method_32617(x, y, width, BUTTON_HEIGHT, class_2561.method_43470(label), (button, value) -> setter.accept(value)));
                    },
                    column,
                    ROW_HEIGHT
            ));
            return this;
        }

        public Builder button(Column column, String label, Consumer<HeliumOptionsPageScreen> onPress) {
            return button(column, () -> class_2561.method_43470(label), (screen, button) -> onPress.accept(screen));
        }

        /**
         * The label supplier is read once, when the widget is created, so a new label shows only
         * after the page is rebuilt.
         */
        public Builder button(Column column, Supplier<class_2561> labelSupplier, BiConsumer<HeliumOptionsPageScreen, class_4185> onPress) {
            this.entries.add(new Entry(
                    (screen, x, y, width) -> screen.method_37063(class_4185.method_46430(labelSupplier.get(), button -> onPress.accept(screen, button))
                            .method_46434(x, y, width, BUTTON_HEIGHT)
                            .method_46431()),
                    column,
                    ROW_HEIGHT
            ));
            return this;
        }

        public Builder floatSlider(
                Column column,
                String label,
                float min,
                float max,
                Supplier<Float> getter,
                Consumer<Float> setter,
                Function<Float, String> messageFormatter,
                HeliumSliderWidgets.FloatFieldAdapter fieldAdapter
        ) {
            // The slider and its field are added as two widgets that share one 38 px row.
            this.entries.add(new Entry(
                    (screen, x, y, width) -> {
                        HeliumSliderWidgets.FloatSliderWithField slider = HeliumSliderWidgets.createFloat(
                                screen.field_22793,
                                x,
                                y,
                                width,
                                BUTTON_HEIGHT,
                                label,
                                min,
                                max,
                                getter,
                                setter,
                                messageFormatter,
                                fieldAdapter
                        );
                        screen.method_37063(slider);
                        screen.method_37063(slider.getField());
                    },
                    column,
                    SLIDER_ROW_HEIGHT
            ));
            return this;
        }

        public Builder percentFloatSlider(
                Column column,
                String label,
                float min,
                float max,
                Supplier<Float> getter,
                Consumer<Float> setter
        ) {
            // Shows the fraction as a whole percent, e.g. 0.25 becomes "25%".
            return floatSlider(column, label, min, max, getter, setter,
                    value -> String.format(Locale.ROOT, "%.0f%%", value * 100.0F), HeliumSliderWidgets.percentAdapter());
        }

        public Builder intSlider(
                Column column,
                String label,
                int min,
                int max,
                Supplier<Integer> getter,
                Consumer<Integer> setter,
                Function<Integer, String> messageFormatter,
                HeliumSliderWidgets.IntFieldAdapter fieldAdapter
        ) {
            this.entries.add(new Entry(
                    (screen, x, y, width) -> {
                        HeliumSliderWidgets.IntSliderWithField slider = HeliumSliderWidgets.createInt(
                                screen.field_22793,
                                x,
                                y,
                                width,
                                BUTTON_HEIGHT,
                                label,
                                min,
                                max,
                                getter,
                                setter,
                                messageFormatter,
                                fieldAdapter
                        );
                        screen.method_37063(slider);
                        screen.method_37063(slider.getField());
                    },
                    column,
                    SLIDER_ROW_HEIGHT
            ));
            return this;
        }
    }

    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    private interface EntryRenderer {
        /**
         * Adds the widgets for one entry at the given position and width.
         */
        void add(HeliumOptionsPageScreen screen, int x, int y, int width);
    }

    @Environment(EnvType.CLIENT)
    private static final class Entry {
        private final EntryRenderer renderer;
        private final Column column;
        private final int verticalAdvance;

        private Entry(EntryRenderer renderer, Column column, int verticalAdvance) {
            this.renderer = renderer;
            this.column = column;
            this.verticalAdvance = verticalAdvance;
        }

        private void add(HeliumOptionsPageScreen screen, int x, int y, int width) {
            this.renderer.add(screen, x, y, width);
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class SectionHeaderWidget extends class_339 {
        private final HeliumOptionsPageScreen screen;
        private final String description;

        private SectionHeaderWidget(HeliumOptionsPageScreen screen, int x, int y, int width, String title, String description) {
            // Height is 30 without a description and 42 with one. A null title shows as empty
            // text.
            super(x, y, width, description == null || description.isBlank() ? 30 : 42, class_2561.method_43470(title == null ? "" : title));
            this.screen = screen;
            this.description = description == null ? "" : description;
            this.field_22763 = false;
        }

        @Override
        public void method_25348(class_11909 click, boolean focused) {
        }

        @Override
        protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
            HeliumUiTheme.Palette palette = screen.getWidgetPalette();
            int x = method_46426();
            int y = method_46427();
            int width = method_25368();
            int titleColor = HeliumUiUtils.applyAlpha(palette.textPrimary, 0.95F);
            int descriptionColor = HeliumUiUtils.applyAlpha(palette.textMuted, 0.94F);
            int accentColor = HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(palette.accent, palette.accentBright, 0.24F), 0.88F);
            // The accent bar is 4 px wide and runs from 8 px below the top to 6 px above the
            // bottom.
            int lineY = y + 8;
            HeliumUiUtils.fillRoundedRect(context, x, lineY, x + 4, y + method_25364() - 6, accentColor, 2);
            context.method_27535(screen.field_22793, method_25369(), x + 12, y + 3, titleColor);
            int dividerY = y + method_25364() - 3;
            HeliumUiUtils.fillRoundedRect(context, x + 12, dividerY, x + width, dividerY + 1,
                    HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(palette.panelBorder, palette.accent, 0.16F), 0.80F), 1);
            if (!description.isBlank()) {
                // The fit width is the header width minus the 12 px text indent, floored at 0.
                String fittedDescription = screen.field_22793.method_27523(description, Math.max(0, width - 12));
                context.method_51439(screen.field_22793, class_2561.method_43470(fittedDescription), x + 12, y + 16, descriptionColor, false);
            }
        }

        @Override
        protected void method_47399(class_6382 builder) {
            builder.method_37034(class_6381.field_33788, method_25369());
        }
    }
}
