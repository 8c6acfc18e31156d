package org.norteto.helium.client.screen;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;

/**
 * Client-only menu screen that lays out entries as cards, scrolls them with time-based easing, and
 * can rebuild entries as navigation shortcuts into their section.
 */
@Environment(EnvType.CLIENT)
public class HeliumSectionMenuScreen extends class_437 {
    /**
     * Shared default for entries that never lock, so the overloads below need no enabled
     * predicate.
     */
    private static final BooleanSupplier ALWAYS_ENABLED = () -> true;
    private static final int ENTRY_HEIGHT = 64;
    /**
     * Slider cards are 12 px taller than plain cards to make room for the track.
     */
    private static final int ENTRY_HEIGHT_WITH_SLIDER = 76;
    /**
     * Below this distance in pixels the scroll snaps to its target, so easing never creeps on
     * forever.
     */
    private static final float SCROLL_SNAP_EPSILON = 0.35F;
    private static final float SCROLL_BLEND_SPEED = 18.0F;
    /**
     * Caps one frame's step so a long stall eases in a bounded jump instead of teleporting.
     */
    private static final float SCROLL_MAX_DELTA_SECONDS = 0.1F;
    private static final class_2960 GRASSTOP_LOGO = class_2960.method_60655("helium", "textures/grasstop_logo.png");

    private final List<MenuEntry> entries = new ArrayList<MenuEntry>();
    private int panelX;
    private int panelWidth;
    private int contentX;
    private int contentWidth;
    private int contentTopBase;
    private int contentBottomBase;
    private int cardWidth;
    private int panelBorderColor = -871756012;
    private int cardBgColor = -15064020;
    private int cardBgHoverColor = -14405059;
    private int textPrimaryColor = -1378310;
    private int textMutedColor = -6311499;
    private int accentColor = -14713978;
    private float scrollOffset;
    private float targetScrollOffset;
    private float maxScroll;
    private long lastScrollAnimationTimeMs;
    private boolean grasstopLogoAvailable;
    private List<MenuEntry> buildTargetEntries = allEntries;
    private Section buildSection;
    private boolean buildShortcuts;
    private String hoveredEntryLabel = null;
    /**
     * The content span runs from the highest entry top to the lowest entry bottom, not from zero,
     * so a leading gap is not scrollable.
     */
    private void recomputeScrollLimits() {
        // With no entries, all scroll state resets to zero so a later rebuild starts at the top.
        if (this.entries.isEmpty()) {
            this.maxScroll = 0f;
            this.scrollOffset = 0f;
            this.targetScrollOffset = 0f;
            return;
        }

        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (MenuEntry entry : this.entries) {
            minY = Math.min(minY, entry.y);
            maxY = Math.max(maxY, entry.y + entry.height);
        }

        int contentHeight = Math.max(0, maxY - minY);
        // At least 1 px, so a collapsed viewport never yields a negative or zero height.
        int viewportHeight = Math.max(1, this.contentBottomBase - this.contentTopBase);
        // Example: entries spanning y 40 to 440 give 400 px of content; with a 300 px viewport the
        // limit is 100.
        this.maxScroll = Math.max(0f, contentHeight - viewportHeight);
        // Both offsets are pulled back into range because the limit may have shrunk after a
        // rebuild.
        this.scrollOffset = class_3532.method_15363(this.scrollOffset, 0f, this.maxScroll);
        this.targetScrollOffset = class_3532.method_15363(this.targetScrollOffset, 0f, this.maxScroll);
    }
    private void updateSmoothScroll(long nowMs) {
        // Clamped every frame as well, since the limit can change between calls.
        this.scrollOffset = class_3532.method_15363(this.scrollOffset, 0f, this.maxScroll);
        this.targetScrollOffset = class_3532.method_15363(this.targetScrollOffset, 0f, this.maxScroll);
        // A stamp of zero or less means no frame has been timed yet, so the first frame jumps
        // straight to the target.
        if (this.lastScrollAnimationTimeMs <= 0L) {
            this.lastScrollAnimationTimeMs = nowMs;
            this.scrollOffset = this.targetScrollOffset;
            return;
        }

        // A clock that goes backwards gives 0, and a gap over 0.1 s is cut to 0.1 s.
        float deltaSeconds = class_3532.method_15363((nowMs - this.lastScrollAnimationTimeMs) / 1000.0F, 0f, SCROLL_MAX_DELTA_SECONDS);
        this.lastScrollAnimationTimeMs = nowMs;
        if (Math.abs(this.targetScrollOffset - this.scrollOffset) <= SCROLL_SNAP_EPSILON) {
            this.scrollOffset = this.targetScrollOffset;
            return;
        }

        // Exponential easing that does not depend on frame rate. At 60 fps (about 0.0167 s) blend
        // is about 0.26 of the remaining gap; at the 0.1 s cap it is about 0.83.
        float blend = 1.0F - (float) Math.exp(-SCROLL_BLEND_SPEED * deltaSeconds);
        this.scrollOffset = class_3532.method_16439(blend, this.scrollOffset, this.targetScrollOffset);
    }
    private void renderGrasstopHeader(class_332 context, int headerY, float alpha) {
        int logoSize = 18;
        // The logo sits 12 px inside the panel's right edge.
        int logoX = this.panelX + this.panelWidth - logoSize - 12;
        int logoY = headerY + 7;

        // Without the texture, a framed box with a "G" is drawn in the same 18 px square.
        if (this.grasstopLogoAvailable) {
            context.method_25290(class_10799.field_56883, GRASSTOP_LOGO, logoX, logoY, 0.0F, 0.0F, logoSize, logoSize, logoSize, logoSize);
        } else {
            int fill = applyAlpha(0xFF1C2C34, alpha);
            int border = applyAlpha(this.accentColor, alpha);
            context.method_25294(logoX, logoY, logoX + logoSize, logoY + logoSize, fill);
            context.method_25294(logoX, logoY, logoX + logoSize, logoY + 1, border);
            context.method_25294(logoX, logoY + logoSize - 1, logoX + logoSize, logoY + logoSize, border);
            context.method_25294(logoX, logoY, logoX + 1, logoY + logoSize, border);
            context.method_25294(logoX + logoSize - 1, logoY, logoX + logoSize, logoY + logoSize, border);
            context.method_27535(this.field_22793, class_2561.method_43470("G"), logoX + 5, logoY + 4, applyAlpha(this.textPrimaryColor, alpha));
        }

        class_2561 label = class_2561.method_43470("G-TOP");
        int labelW = this.field_22793.method_27525(label);
        // The label is right-aligned so that it ends 6 px left of the logo.
        context.method_27535(this.field_22793, label, logoX - labelW - 6, headerY + 10, applyAlpha(this.textMutedColor, alpha));
    }
    private void addToggleEntry(int x, int y, class_2561 label, BooleanSupplier getter, Runnable onClick) {
        addToggleEntry(x, y, label, getter, onClick, ALWAYS_ENABLED);
    }
    /**
     * Toggle cards use the compact card width.
     */
    private void addToggleEntry(int x, int y, class_2561 label, BooleanSupplier getter, Runnable onClick, BooleanSupplier enabledSupplier) {
        addEntry(x, y, this.cardWidth, () -> label, onClick, getter, null, null, null, false, false, enabledSupplier, false);
    }
    private void addActionEntry(int x, int y, class_2561 label, Runnable onClick, boolean nav, boolean primary) {
        addActionEntry(x, y, label, onClick, nav, primary, ALWAYS_ENABLED);
    }
    private void addActionEntry(int x, int y, class_2561 label, Runnable onClick, boolean nav, boolean primary, BooleanSupplier enabledSupplier) {
        addEntry(x, y, this.cardWidth, () -> label, onClick, null, null, null, null, nav, primary, enabledSupplier, false);
    }
    /**
     * Wide variants start at the content left edge and span the full content width.
     */
    private void addActionEntryWide(int y, class_2561 label, Runnable onClick, boolean primary) {
        addActionEntryWide(y, label, onClick, primary, ALWAYS_ENABLED);
    }
    private void addActionEntryWide(int y, class_2561 label, Runnable onClick, boolean primary, BooleanSupplier enabledSupplier) {
        addEntry(this.contentX, y, this.contentWidth, () -> label, onClick, null, null, null, null, false, primary, enabledSupplier, false);
    }
    /**
     * Pinned entries are left out while shortcuts are being built.
     */
    private void addPinnedActionEntryWide(int y, class_2561 label, Runnable onClick, boolean primary, BooleanSupplier enabledSupplier) {
        addEntry(this.contentX, y, this.contentWidth, () -> label, onClick, null, null, null, null, false, primary, enabledSupplier, true);
    }
    private void addValueEntry(int x, int y, class_2561 label, Supplier<class_2561> valueSupplier, Runnable onClick) {
        addValueEntry(x, y, label, valueSupplier, onClick, ALWAYS_ENABLED);
    }
    private void addValueEntry(int x, int y, class_2561 label, Supplier<class_2561> valueSupplier, Runnable onClick, BooleanSupplier enabledSupplier) {
        addEntry(x, y, this.cardWidth, () -> label, onClick, null, valueSupplier, null, null, false, false, enabledSupplier, false);
    }
    private void addSliderEntry(int x, int y, class_2561 label, float min, float max, FloatGetter getter,
                                FloatSetter setter, Function<Float, class_2561> formatter) {
        addSliderEntry(x, y, label, min, max, getter, setter, formatter, ALWAYS_ENABLED);
    }
    private void addSliderEntry(int x, int y, class_2561 label, float min, float max, FloatGetter getter,
                                FloatSetter setter, Function<Float, class_2561> formatter, BooleanSupplier enabledSupplier) {
        addEntry(x, y, this.cardWidth, () -> label, null, null, null,
                new SliderSpec(min, max, getter, setter, formatter), null, false, false, enabledSupplier, false);
    }
    private void addSliderEntryWide(int y, class_2561 label, float min, float max, FloatGetter getter,
                                    FloatSetter setter, Function<Float, class_2561> formatter) {
        addEntry(this.contentX, y, this.contentWidth, () -> label, null, null, null,
                new SliderSpec(min, max, getter, setter, formatter), null, false, false, ALWAYS_ENABLED, false);
    }
    private void addEntry(int x, int y, int width, Supplier<class_2561> label, Runnable action,
                          BooleanSupplier toggle, Supplier<class_2561> valueSupplier, SliderSpec slider,
                          boolean nav, boolean primary, BooleanSupplier enabledSupplier) {
        addEntry(x, y, width, label, action, toggle, valueSupplier, slider, null, null, nav, primary, enabledSupplier, false);
    }
    private void addEntry(int x, int y, int width, Supplier<class_2561> label, Runnable action,
                          BooleanSupplier toggle, Supplier<class_2561> valueSupplier, SliderSpec slider,
                          Supplier<String> searchTerms, boolean nav, boolean primary, BooleanSupplier enabledSupplier,
                          boolean pinnedSearchResult) {
        addEntry(x, y, width, label, action, toggle, valueSupplier, slider, null, searchTerms, nav, primary,
                enabledSupplier, pinnedSearchResult);
    }
    /**
     * All overloads end here. New entries are added to the current build target and tagged with
     * the current build section.
     */
    private void addEntry(int x, int y, int width, Supplier<class_2561> label, Runnable action,
                          BooleanSupplier toggle, Supplier<class_2561> valueSupplier, SliderSpec slider,
                          Supplier<class_2561> descriptionSupplier, Supplier<String> searchTerms, boolean nav,
                          boolean primary, BooleanSupplier enabledSupplier, boolean pinnedSearchResult) {
        // Pinned search results never become shortcuts.
        if (this.buildShortcuts && pinnedSearchResult) {
            return;
        }

        Runnable entryAction = action;
        BooleanSupplier entryToggle = toggle;
        Supplier<class_2561> entryValueSupplier = valueSupplier;
        SliderSpec entrySlider = slider;
        Supplier<class_2561> entryDescriptionSupplier = descriptionSupplier;
        boolean entryNav = nav;
        boolean entryPrimary = primary;
        BooleanSupplier entryEnabledSupplier = enabledSupplier;
        boolean globalShortcut = false;

        // Shortcut entries become plain navigation cards that lead into their section.
        if (this.buildShortcuts) {
            globalShortcut = true;
            // Navigation entries keep their own action; every other entry opens its section's
            // search instead.
            entryAction = nav && action != null ? action : () -> openSectionSearch(this.buildSection);
            entryToggle = null;
            // The value pill on a shortcut shows the section title, not the option's value.
            entryValueSupplier = () -> this.buildSection.title;
            entrySlider = null;
            // A nav entry's value text becomes the shortcut's description when no explicit
            // description exists.
            entryDescriptionSupplier = descriptionSupplier != null
                    ? descriptionSupplier
                    : nav && valueSupplier != null ? valueSupplier : null;
            entryNav = true;
            entryPrimary = false;
            // Shortcuts are always clickable, even when the underlying option is locked.
            entryEnabledSupplier = ALWAYS_ENABLED;
        }

        // The index is the list size before the add, so entries are numbered from 0 in build
        // order. The last flag marks cards at least as wide as the content area.
        this.buildTargetEntries.add(new MenuEntry(this.buildTargetEntries.size(), this.buildSection, x, y, width,
                entrySlider == null ? ENTRY_HEIGHT : ENTRY_HEIGHT_WITH_SLIDER, label, entryAction, entryToggle,
                entryValueSupplier, entrySlider, entryDescriptionSupplier, searchTerms, entryNav, entryPrimary,
                entryEnabledSupplier, pinnedSearchResult, globalShortcut, width >= this.contentWidth));
    }
    private void renderEntry(class_332 context, MenuEntry entry, double mouseX, double mouseY) {
        // Nearly invisible cards are skipped entirely, so their hover and toggle animations do not
        // advance and they cannot set the hovered label.
        if (entry.alpha <= 0.01F) {
            return;
        }
        SectionPalette palette = getSectionPalette(entry.section);
        int accent = palette.accent();
        int bright = palette.bright();
        boolean entryEnabled = entry.isEnabled();

        // Disabled cards never count as hovered.
        boolean hovered = entryEnabled && entry.contains(mouseX, mouseY);
        class_2561 displayLabel = entry.labelSupplier.get();
        class_2561 displayDescription = resolveEntryDescription(entry, displayLabel);
        class_2561 displayValue = resolveEntryValue(entry);
        if (hovered) {
            String rawLabel = HeliumHelpContent.stripDynamicSuffix(displayLabel.getString());
            // Shortcut labels are prefixed with the section title, since the same option label may
            // appear in several sections.
            this.hoveredEntryLabel = entry.globalShortcut
                    ? entry.section.title.getString() + ": " + rawLabel
                    : rawLabel;
        }
        // Eases 20% toward the target on each render call, so this animation is tied to frame
        // rate.
        entry.hover = class_3532.method_16439(0.20f, entry.hover, hovered ? 1.0f : 0.0f);
        float h = entry.hover;

        if (entry.toggleValue != null) {
            float target = entry.toggleValue.getAsBoolean() ? 1.0f : 0.0f;
            entry.toggleT = class_3532.method_16439(0.25f, entry.toggleT, target);
        }
        if (entry.slider != null) {
            float sliderT = getSliderT(entry.slider);
            entry.sliderT = class_3532.method_16439(0.25f, entry.sliderT, sliderT);
        }

        boolean activeEntry = entry.primary || (entry.toggleValue != null && entry.toggleValue.getAsBoolean());
        // Background precedence is primary, then active toggle, then shortcut, then plain hover
        // tint. Disabled cards get a fixed darkened tone.
        int base = entryEnabled
                ? (entry.primary
                ? lerpColor(this.cardBgHoverColor, accent, 0.12f + 0.08f * h)
                : (activeEntry
                ? lerpColor(this.cardBgColor, accent, 0.08f + 0.06f * h)
                : (entry.globalShortcut
                        ? lerpColor(this.cardBgColor, accent, 0.05f + 0.05f * h)
                        : lerpColor(this.cardBgColor, this.cardBgHoverColor, 0.42f * h))))
                : lerpColor(this.cardBgColor, 0xFF080C10, 0.48f);
        // Disabled cards render at 72% of their fade alpha.
        float menuAlpha = entryEnabled ? entry.alpha : entry.alpha * 0.72f;

        int drawX = Math.round(entry.renderX);
        int drawY = Math.round(entry.renderY);

        int top = lerpColor(base, 0xFFFFFFFF, entryEnabled ? 0.02f + 0.02f * h : 0.01f);
        int bottom = lerpColor(base, 0xFF05080D, entryEnabled ? 0.08f + 0.02f * h : 0.16f);
        int border = entryEnabled
                ? (entry.primary || entry.globalShortcut
                ? lerpColor(this.panelBorderColor, accent, 0.12f)
                : lerpColor(this.panelBorderColor, bright, 0.03f + 0.08f * h))
                : lerpColor(this.panelBorderColor, 0xFF0A0F14, 0.40f);
        // The border is a rect 1 px larger on every side, drawn under the fill, with a radius one
        // larger so the corners line up.
        fillRoundedRect(context, drawX - 1, drawY - 1, drawX + entry.width + 1, drawY + entry.height + 1,
                applyAlpha(border, menuAlpha * 0.84f), 7);
        fillRoundedGradient(context, drawX, drawY, drawX + entry.width, drawY + entry.height,
                applyAlpha(top, menuAlpha * 0.98f), applyAlpha(bottom, menuAlpha * 0.94f), 6);

        if (entryEnabled && (entry.primary || h > 0.08f || (entry.toggleValue != null && entry.toggleValue.getAsBoolean()))) {
            float topBandStrength = entry.primary
                    ? 0.84f
                    : (entry.toggleValue != null && entry.toggleValue.getAsBoolean()
                    ? 0.56f
                    : (entry.globalShortcut ? 0.36f + h * 0.16f : 0.22f + h * 0.22f));
            fillRoundedRect(context, drawX + 10, drawY + 7, drawX + entry.width - 10, drawY + 10,
                    applyAlpha(lerpColor(accent, bright, 0.22f), menuAlpha * topBandStrength), 1);
        }

        // Any card narrower than the content area uses the smaller icon and a single description
        // line.
        boolean compact = entry.width < this.contentWidth;
        int iconSize = compact ? 16 : 18;
        int iconX = drawX + 12;
        int iconY = drawY + 12;
        HeliumFeatureBadge.render(context, this.field_22793, displayLabel.getString(), iconX, iconY, iconSize, accent, bright, menuAlpha);

        int textX = iconX + iconSize + 10;
        // The toggle switch reserves 56 px on the right, and the nav arrow another 14 px.
        int trailingWidth = entry.toggleValue != null ? 56 : 0;
        if (entry.nav) {
            trailingWidth += 14;
        }
        class_2561 fittedValue = class_2561.method_43470("");
        int valueWidth = 0;
        if (!displayValue.getString().isBlank()) {
            // The pill is a third of the card width, held between 52 and 108 px. A 240 px card
            // gives 80; a 120 px card gives 52; a 400 px card gives 108. The 12 px added below is
            // padding.
            int maxValueWidth = Math.max(52, Math.min(108, entry.width / 3));
            fittedValue = fitTextToWidth(displayValue, maxValueWidth);
            valueWidth = this.field_22793.method_27525(fittedValue) + 12;
        }
        int textRight = drawX + entry.width - 12 - trailingWidth - (valueWidth > 0 ? valueWidth + 6 : 0);
        // The label keeps at least 84 px even when the pill and trailing controls leave less.
        int maxLabelWidth = Math.max(84, textRight - textX);
        class_2561 fittedLabel = fitTextToWidth(displayLabel, maxLabelWidth);
        List<class_2561> descriptionLines = wrapTextToWidth(displayDescription, maxLabelWidth, compact ? 1 : 2);
        int labelY = drawY + 13;
        int descriptionY = drawY + 30;
        int titleColor = entryEnabled ? this.textPrimaryColor : lerpColor(this.textMutedColor, 0xFF5E6A70, 0.55f);
        int descriptionColor = entryEnabled ? this.textMutedColor : 0xFF6D787D;
        context.method_27535(this.field_22793, fittedLabel, textX, labelY, applyAlpha(titleColor, menuAlpha));
        for (int lineIndex = 0; lineIndex < descriptionLines.size(); lineIndex++) {
            // Description lines are spaced 10 px apart below the label.
            context.method_51439(this.field_22793, descriptionLines.get(lineIndex), textX,
                    descriptionY + lineIndex * 10, applyAlpha(descriptionColor, menuAlpha), false);
        }

        // Draw top right status pill
        if (valueWidth > 0) {
            // The pill is right-aligned just before the trailing area, matching the space
            // subtracted from the label width.
            int pillX = drawX + entry.width - 12 - trailingWidth - valueWidth;
            int pillY = drawY + 10;
            renderStatusPill(context, fittedValue, pillX, pillY, valueWidth, menuAlpha, entryEnabled, accent, bright);
        }

        // Draw nav arrow on the right
        if (entry.nav) {
            // The arrow slides up to 2 px right as hover rises.
            int navX = drawX + entry.width - 16 + Math.round(h * 2.0f);
            int navY = drawY + (entry.height - this.field_22793.field_1711) / 2;
            context.method_27535(this.field_22793, class_2561.method_43470(">"), navX, navY,
                    applyAlpha(lerpColor(this.textMutedColor, bright, h * 0.30f), menuAlpha * (entryEnabled ? 0.78f + h * 0.22f : 0.45f)));
        }

        // Draw bottom left status line
        if (entry.toggleValue == null && entry.slider == null && entry.action == null && !entry.nav) {
            int subY = drawY + entry.height - 16;
            String subText = activeEntry ? "Enabled" : (entryEnabled ? "Ready" : "Locked");
            int subColor = activeEntry ? 0xFF7EE592 : this.textMutedColor;
            context.method_51439(this.field_22793, class_2561.method_43470(subText), textX, subY,
                    applyAlpha(subColor, menuAlpha), false);
        }

        // Toggle switch
        if (entry.toggleValue != null) {
            renderToggle(context, entry, entry.toggleValue.getAsBoolean(), menuAlpha, h, entryEnabled, accent, bright);
        }
        if (entry.slider != null) {
            renderSlider(context, entry, menuAlpha, h, entryEnabled, accent, bright);
        }
    }
    private void renderStatusPill(class_332 context, class_2561 valueText, int pillX, int pillY, int pillWidth, float alpha, boolean enabled, int accent, int bright) {
        int pillH = 16;
        fillRoundedRect(context, pillX, pillY, pillX + pillWidth, pillY + pillH, applyAlpha(lerpColor(this.cardBgColor, accent, 0.10f), alpha * 0.90f), 4);
        fillRoundedRect(context, pillX, pillY, pillX + pillWidth, pillY + 1, applyAlpha(lerpColor(accent, bright, 0.18f), alpha * 0.82f), 1);
        context.method_27534(this.field_22793, valueText, pillX + pillWidth / 2, pillY + 4, applyAlpha(enabled ? lerpColor(this.textMutedColor, bright, 0.16f) : 0xFF6D787D, alpha));
    }
    /**
     * Description precedence: explicit description, then a nav entry's value (not for shortcuts),
     * then the first sentence of the option guide.
     */
    private class_2561 resolveEntryDescription(MenuEntry entry, class_2561 label) {
        String description = "";
        if (entry.descriptionSupplier != null) {
            description = safeText(entry.descriptionSupplier.get());
        }
        if (description.isBlank() && !entry.globalShortcut && entry.nav && entry.valueSupplier != null) {
            description = safeText(entry.valueSupplier.get());
        }
        if (description.isBlank()) {
            description = firstSentence(HeliumHelpContent.getOptionGuide(entry.section.title.getString(), label.getString()));
        }
        return class_2561.method_43470(description);
    }

    /**
     * Without a value supplier, a slider shows its formatted current value and other cards show
     * nothing. A nav entry with no description shows its value as the description instead, so the
     * pill stays empty to avoid showing it twice.
     */
    private class_2561 resolveEntryValue(MenuEntry entry) {
        if (entry.valueSupplier == null) {
            return entry.slider == null ? class_2561.method_43470("") : entry.slider.formatter.apply(entry.slider.get());
        }
        if (entry.globalShortcut || !entry.nav || entry.descriptionSupplier != null) {
            return entry.valueSupplier.get();
        }
        return class_2561.method_43470("");
    }

    /**
     * A null text is treated as empty. The result is trimmed, so whitespace-only text counts as
     * blank.
     */
    private static String safeText(class_2561 text) {
        return text == null ? "" : text.getString().trim();
    }

    /**
     * Cuts at the first period only when text follows it. "Fast mode. Uses more" gives "Fast
     * mode."; "Fast mode." and text with no period come back whole, trimmed.
     */
    private static String firstSentence(String value) {
        if (value == null || value.isBlank()) {
            return "";
        }
        int end = value.indexOf('.');
        if (end >= 0 && end + 1 < value.length()) {
            return value.substring(0, end + 1).trim();
        }
        return value.trim();
    }

    @Environment(EnvType.CLIENT)
    private record SectionPalette(int accent, int bright) {}

    @Environment(EnvType.CLIENT)
    private interface FloatGetter {
        float get();
    }

    @Environment(EnvType.CLIENT)
    private interface FloatSetter {
        void set(float value);
    }

    @Environment(EnvType.CLIENT)
    private static final class SliderSpec {
        private final float min;
        private final float max;
        private final FloatGetter getter;
        private final FloatSetter setter;
        private final Function<Float, class_2561> formatter;

        private SliderSpec(float min, float max, FloatGetter getter, FloatSetter setter, Function<Float, class_2561> formatter) {
            this.min = min;
            this.max = max;
            this.getter = getter;
            this.setter = setter;
            this.formatter = formatter;
        }

        private float get() {
            return this.getter.get();
        }

        private void set(float value) {
            // Values below min become min and values above max become max before the setter sees
            // them.
            float clamped = value < this.min ? this.min : Math.min(value, this.max);
            this.setter.set(clamped);
        }

    }

}
