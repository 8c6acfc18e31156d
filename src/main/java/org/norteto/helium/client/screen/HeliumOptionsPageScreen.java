/*
 * Base screen for settings pages. A subclass's defineOptions fills a Builder with entries; each
 * entry holds a deferred lambda that creates widgets, a column, and a vertical step. init runs
 * defineOptions on a fresh Builder, works out a scaled virtual layout, and calls each entry's
 * lambda in order. It then adds a Save & Back button and calls finishLayout. Widgets take their
 * start values from config getters when they are created and write through setters right away.
 * onClose validates and saves the shared config and then returns to the parent screen.
 */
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
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

@Environment(EnvType.CLIENT)
public abstract class HeliumOptionsPageScreen extends HeliumScrollableMenuScreen {
    /**
     * Horizontal slack taken off the real width before the scale estimate, so the two columns are
     * fitted into the width minus 40.
     */
    private static final int MENU_FIT_MARGIN_X = 40;
    protected static final int COLUMN_WIDTH = 208;
    /**
     * Height of every button, toggle and slider. The row constants below are the cursor steps,
     * which leave a gap under each widget.
     */
    protected static final int BUTTON_HEIGHT = 24;
    protected static final int ROW_HEIGHT = 34;
    protected static final int SLIDER_ROW_HEIGHT = 38;
    protected static final int COLUMN_GAP = 14;
    private static final int SECTION_ROW_HEIGHT = 36;
    /**
     * A description adds 14 to a section's row step, matching the 12 extra pixels of header height
     * it gets.
     */
    private static final int SECTION_ROW_HEIGHT_WITH_DESCRIPTION = 50;
    private static final int DONE_BUTTON_WIDTH = 236;

    /**
     * The screen that onClose returns to.
     */
    protected final Screen parent;
    /**
     * Fetched once from HeliumConfigManager. Every setter lambda writes into this object, and
     * onClose saves it.
     */
    protected final HeliumConfig config;

    /**
     * The config is fetched here, before init, so every setter lambda written in defineOptions
     * writes into this one object across rebuilds.
     */
    protected HeliumOptionsPageScreen(Screen parent, Component title) {
        super(title);
        this.parent = parent;
        this.config = HeliumConfigManager.get();
    }

    @Override
    protected final void init() {
        super.init();
        Builder builder = new Builder();
        defineOptions(builder);

        // Lay out against a virtual size so the two-column form still fits once scaled down.
        int plannedTwoColumnWidth = (COLUMN_WIDTH * 2) + COLUMN_GAP;
        float estimatedScale = Math.min(
                1.0F,
                (float) Math.max(1, this.width - MENU_FIT_MARGIN_X) / (float) Math.max(1, plannedTwoColumnWidth)
        );
        // A width of 500 gives scale 1, but it is still below 560, so it gets a single column. A
        // width of 600 gives two columns, with leftX 85 and rightX 307.
        boolean singleColumn = this.width < 560 || estimatedScale < 0.97F;
        // Positions are computed in this enlarged virtual space. With scale 1, the virtual size
        // equals the real size.
        int virtualWidth = Math.round(this.width / Math.max(0.01F, estimatedScale));
        int virtualHeight = Math.round(this.height / Math.max(0.01F, estimatedScale));
        int fullWidth = singleColumn ? Math.min(plannedTwoColumnWidth, Math.max(COLUMN_WIDTH + 32, virtualWidth - 72)) : plannedTwoColumnWidth;
        int leftX = singleColumn ? (virtualWidth / 2) - (fullWidth / 2) : (virtualWidth / 2) - COLUMN_WIDTH - (COLUMN_GAP / 2);
        int rightX = singleColumn ? leftX : (virtualWidth / 2) + (COLUMN_GAP / 2);
        // The first row starts at 48 or at one twelfth of the virtual height, whichever is larger.
        int leftY = Math.max(48, virtualHeight / 12);
        int rightY = leftY;

        for (Entry entry : builder.entries) {
            // In a single column, each entry's column is ignored. Every entry is placed at full
            // width below the previous one, and both cursors stay equal.
            if (singleColumn) {
                int y = Math.max(leftY, rightY);
                entry.add(this, leftX, y, fullWidth);
                leftY = y + entry.verticalAdvance;
                rightY = leftY;
                continue;
            }

            // LEFT and RIGHT move only their own cursor, so the columns can drift apart. FULL
            // starts below the lower cursor and then brings both cursors level.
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
                    int y = Math.max(leftY, rightY);
                    entry.add(this, leftX, y, fullWidth);
                    leftY = y + entry.verticalAdvance;
                    rightY = leftY;
                }
            }
        }

        // The button sits 12 below the lowest column, so it never overlaps the taller column.
        int doneY = Math.max(leftY, rightY) + 12;
        // The button goes through onClose, so leaving this way validates and saves the config.
        this.addRenderableWidget(Button.builder(Component.literal("Save & Back"), button -> onClose())
                .bounds((virtualWidth / 2) - (DONE_BUTTON_WIDTH / 2), doneY, DONE_BUTTON_WIDTH, BUTTON_HEIGHT)
                .build());
        // Runs last, after every entry widget and the Save & Back button have been added.
        finishLayout();
    }

    /**
     * Called on every init, including each rebuild. Implementations should only register entries,
     * since any other side effect would repeat on every rebuild.
     */
    protected abstract void defineOptions(Builder builder);

    /**
     * Does nothing when minecraft is null.
     */
    protected final void openChild(Screen screen) {
        if (this.minecraft != null) {
            this.minecraft.setScreen(screen);
        }
    }

    /**
     * clearWidgets runs before the layout pass because that pass adds every entry's widgets again
     * through addRenderableWidget. The new widgets take their start values from the config getters.
     */
    protected final void rebuildOptionsPage() {
        this.clearWidgets();
        init();
    }

    @Override
    protected String getPanelTag() {
        return "Settings";
    }

    @Override
    public void onClose() {
        // validate runs before save, so the saved file holds whatever validate leaves. The config
        // is saved even when minecraft is null and no screen switch follows.
        this.config.validate();
        HeliumConfigManager.save();
        if (this.minecraft != null) {
            this.minecraft.setScreen(this.parent);
        }
    }

    /**
     * Ignored in single-column mode, where every entry takes the full width.
     */
    @Environment(EnvType.CLIENT)
    protected enum Column {
        LEFT,
        RIGHT,
        FULL
    }

    @Environment(EnvType.CLIENT)
    protected final class Builder {
        private final List<Entry> entries = new ArrayList<>();

        public Builder section(String title) {
            return section(title, "");
        }

        public Builder section(String title, String description) {
            // A null or blank description selects the 36 step, and the header widget then uses
            // height 30 instead of 42.
            boolean hasDescription = description != null && !description.isBlank();
            this.entries.add(new Entry(
                    (screen, x, y, width) -> screen.addRenderableWidget(new SectionHeaderWidget(screen, x, y, width, title, description)),
                    Column.FULL,
                    hasDescription ? SECTION_ROW_HEIGHT_WITH_DESCRIPTION : SECTION_ROW_HEIGHT
            ));
            return this;
        }

        public Builder toggle(Column column, String label, BooleanSupplier getter, Consumer<Boolean> setter) {
            // Plain toggles never rebuild the page.
            return toggle(column, label, getter, setter, false);
        }

        /**
         * The setter runs before the rebuild, so the recreated widgets, this toggle among them,
         * read the new value from config.
         */
        public Builder toggle(Column column, String label, BooleanSupplier getter, Consumer<Boolean> setter, boolean rebuildAfterToggle) {
            this.entries.add(new Entry(
                    (screen, x, y, width) -> screen.addRenderableWidget(CycleButton.onOffBuilder(getter.getAsBoolean())
                            .create(x, y, width, BUTTON_HEIGHT, Component.literal(label), (button, value) -> {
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
                                 Function<T, Component> valueFormatter, List<T> values) {
            this.entries.add(new Entry(
                    (screen, x, y, width) -> {
                        // A null or empty value list yields a disabled button reading "<label>:
                        // unavailable". Its press handler is empty, so the setter is never called.
                        List<T> availableValues = values == null ? List.of() : values;
                        if (availableValues.isEmpty()) {
                            Button unavailable = Button.builder(Component.literal(label + ": unavailable"), button -> {
                                    })
                                    .bounds(x, y, width, BUTTON_HEIGHT)
                                    .build();
                            unavailable.active = false;
                            screen.addRenderableWidget(unavailable);
                            return;
                        }
                        T currentValue = getter.get();
                        // A null current value falls back to the first listed value. The setter is
                        // not called at creation, so the config keeps null until the user cycles.
                        T initialValue = currentValue != null ? currentValue : availableValues.getFirst();
                        screen.addRenderableWidget(CycleButton.<T>builder(valueFormatter, initialValue)
                                .withValues(availableValues)
                                .create(x, y, width, BUTTON_HEIGHT, Component.literal(label), (button, value) -> setter.accept(value)));
                    },
                    column,
                    ROW_HEIGHT
            ));
            return this;
        }

        public Builder button(Column column, String label, Consumer<HeliumOptionsPageScreen> onPress) {
            // Wraps the fixed label in a supplier. Suppliers are read when init creates the
            // widget, so a rebuild picks up a changed label.
            return button(column, () -> Component.literal(label), (screen, button) -> onPress.accept(screen));
        }

        /**
         * The handler receives the screen and the pressed button, so it can open a child screen or
         * rebuild the page.
         */
        public Builder button(Column column, Supplier<Component> labelSupplier, BiConsumer<HeliumOptionsPageScreen, Button> onPress) {
            this.entries.add(new Entry(
                    (screen, x, y, width) -> screen.addRenderableWidget(Button.builder(labelSupplier.get(), button -> onPress.accept(screen, button))
                            .bounds(x, y, width, BUTTON_HEIGHT)
                            .build()),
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
            this.entries.add(new Entry(
                    (screen, x, y, width) -> {
                        // createFloat returns the slider together with a companion field. Both are
                        // added as separate widgets from the same entry position.
                        HeliumSliderWidgets.FloatSliderWithField slider = HeliumSliderWidgets.createFloat(
                                screen.font,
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
                        screen.addRenderableWidget(slider);
                        screen.addRenderableWidget(slider.getField());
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
            // Multiplies by 100 and prints without decimals, so 0.25 shows as "25%". The percent
            // adapter handles the typed field.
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
            // Same as floatSlider, but with integer bounds and the int adapter. The
            // messageFormatter sets the slider label, for example value + "b".
            this.entries.add(new Entry(
                    (screen, x, y, width) -> {
                        HeliumSliderWidgets.IntSliderWithField slider = HeliumSliderWidgets.createInt(
                                screen.font,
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
                        screen.addRenderableWidget(slider);
                        screen.addRenderableWidget(slider.getField());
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
         * Receives the x, y and width chosen by init for the current layout mode.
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
    private static final class SectionHeaderWidget extends AbstractWidget {
        private final HeliumOptionsPageScreen screen;
        private final String description;

        private SectionHeaderWidget(HeliumOptionsPageScreen screen, int x, int y, int width, String title, String description) {
            // Height 30 without a description and 42 with one, each inside its 36 or 50 row step.
            // A null title becomes an empty label.
            super(x, y, width, description == null || description.isBlank() ? 30 : 42, Component.literal(title == null ? "" : title));
            this.screen = screen;
            this.description = description == null ? "" : description;
            this.active = false;
        }

        @Override
        public void onClick(MouseButtonEvent click, boolean focused) {
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
            // The accent bar runs from y+8 to 6 above the bottom, the title is drawn at y+3, and
            // the divider sits 3 above the bottom. The description, if any, goes at y+16.
            HeliumUiTheme.Palette palette = screen.getWidgetPalette();
            int x = getX();
            int y = getY();
            int width = getWidth();
            int titleColor = HeliumUiUtils.applyAlpha(palette.textPrimary, 0.95F);
            int descriptionColor = HeliumUiUtils.applyAlpha(palette.textMuted, 0.94F);
            int accentColor = HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(palette.accent, palette.accentBright, 0.24F), 0.88F);
            int lineY = y + 8;
            HeliumUiUtils.fillRoundedRect(context, x, lineY, x + 4, y + getHeight() - 6, accentColor, 2);
            context.text(screen.font, getMessage(), x + 12, y + 3, titleColor);
            int dividerY = y + getHeight() - 3;
            HeliumUiUtils.fillRoundedRect(context, x + 12, dividerY, x + width, dividerY + 1,
                    HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(palette.panelBorder, palette.accent, 0.16F), 0.80F), 1);
            if (!description.isBlank()) {
                // The description is cut to fit width − 12, so a long description is truncated
                // without wrapping.
                String fittedDescription = screen.font.plainSubstrByWidth(description, Math.max(0, width - 12));
                context.text(screen.font, Component.literal(fittedDescription), x + 12, y + 16, descriptionColor, false);
            }
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput builder) {
            // Only the title is narrated. The description is not read out.
            builder.add(NarratedElementType.TITLE, getMessage());
        }
    }
}
