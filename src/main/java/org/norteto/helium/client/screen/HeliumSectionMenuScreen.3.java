package org.norteto.helium.client.screen;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_342;
import net.minecraft.class_437;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

@Environment(EnvType.CLIENT)
public class HeliumSectionMenuScreen extends class_437 {

    /**
     * Declaration order is the sort order for the Enabled tab. Titles serve as search text and
     * help lookup keys, and UI is titled "Home".
     */
    @Environment(EnvType.CLIENT)
    public enum Section {
        UI(class_2561.method_43470("Home")),
        ENABLED(class_2561.method_43470("Enabled")),
        OPTIMIZATION(class_2561.method_43470("Performance")),
        GRASSTOP(class_2561.method_43470("Grasstop")),
        VISUAL(class_2561.method_43470("World Visuals")),
        VISUAL_ADDONS(class_2561.method_43470("Camera & FX")),
        COMBAT(class_2561.method_43470("Combat HUD")),
        PROFILES(class_2561.method_43470("Profiles")),
        MODS(class_2561.method_43470("Installed Mods")),
        OTHER(class_2561.method_43470("Utilities"));

        private final class_2561 title;

        Section(class_2561 title) {
            this.title = title;
        }
    }
    /**
     * Compared by exact equality with lowercased, trimmed labels, so entries must stay lowercase
     * and match the label text exactly.
     */
    private static final String[] SIMPLE_OTHER_HIDDEN_LABELS = {
            "auto shadows",
            "no shadows",
            "disable fire overlay",
            "disable weather",
            "auto weather",
            "disable clouds",
            "auto clouds",
            "disable block cracks"
    };
    private final class_437 parent;
    private final HeliumConfig config;
    private final Section section;
    private final List<MenuEntry> allEntries = new ArrayList<>();
    private final List<MenuEntry> globalSearchEntries = new ArrayList<>();
    private final List<MenuEntry> entries = new ArrayList<>();
    private final List<SidebarButton> sidebarButtons = new ArrayList<>();
    private static final BooleanSupplier ALWAYS_ENABLED = () -> true;
    private int contentX;
    private int contentWidth;
    private int contentTopBase;
    private int cardWidth;
    private MenuEntry draggingSlider;
    private float uiScale = 1.0F;
    private String searchQuery = "";
    private boolean searchFocused;
    private int searchMatchCount;
    private class_342 searchFieldWidget;
    /**
     * Packed color defaults, used until applyTheme replaces them.
     */
    private int panelBorderColor = -871756012;
    private int panelBgTopColor = -535816418;
    private int panelBgBottomColor = -535552217;
    private int cardBgColor = -15064020;
    private int cardBgHoverColor = -14405059;
    private int cardBgActiveColor = -14729657;
    private int textPrimaryColor = -1378310;
    private int textMutedColor = -6311499;
    private int toggleKnobOnColor = -1245190;
    private int toggleKnobOffColor = -4932158;
    private int sliderTrackColor = -15854308;
    private int sliderKnobColor = -1378310;
    private int headerTopColor = -15171958;
    private int headerBottomColor = -15778490;
    private int accentColor = -14713978;
    private int accentBrightColor = -13186114;
    private int toggleOnColor = -14900340;
    private int toggleOffColor = -14273733;
    private int sliderFillColor = -14700900;
    private int glowTopColor = 1428989857;
    private int glowBottomColor = 286267423;

    @Environment(EnvType.CLIENT)
    private static final class SidebarButton {
        private final Section section;
        private final int x;
        private final int y;
        private final int width;
        private final int height;
        private float hover;
        private float renderY;

        private SidebarButton(Section section, int x, int y, int width, int height) {
            this.section = section;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.hover = 0.0F;
            this.renderY = y;
        }

        /**
         * Bounds are inclusive and use the layout y plus the panel offset, not renderY.
         */
        private boolean contains(double mouseX, double mouseY, float panelOffset) {
            float currentY = y + panelOffset;
            return mouseX >= x && mouseX <= x + width && mouseY >= currentY && mouseY <= currentY + height;
        }
    }

    private int addEnabledValueEntry(int y, String label, BooleanSupplier active, Supplier<class_2561> valueSupplier, Runnable action, String description) {
        // An inactive option adds nothing and leaves y unchanged.
        if (!active.getAsBoolean()) {
            return y;
        }

        addEntry(contentX, y, contentWidth, () -> class_2561.method_43470(label), () -> updateConfigAndRefresh(action), null, valueSupplier, null, () -> class_2561.method_43470(description), null, false, false, ALWAYS_ENABLED, false);
        // Advances by a 64-high card plus the 10 gap, the same spacing compactEntryLayout uses for
        // cards without a slider.
        return y + 64 + 10;
    }

    // Adds a toggle for every boolean config field that is on and differs from its default.
    private int addAutomaticEnabledEntries(int y) {
        // A freshly constructed config supplies each field's default for the comparison below.
        HeliumConfig defaults = new HeliumConfig();
        List<Field> fields = new ArrayList<>(Arrays.asList(HeliumConfig.class.getFields()));
        // Sorts by the section each field resolves to, in Section declaration order, then by
        // display label ignoring case. This groups the Enabled tab by each option's home section.
        fields.sort((left, right) -> {
            Section leftSection = resolveEnabledFieldSection(left.getName());
            Section rightSection = resolveEnabledFieldSection(right.getName());
            int sectionCompare = Integer.compare(leftSection.ordinal(), rightSection.ordinal());
            if (sectionCompare != 0) {
                return sectionCompare;
            }
            return formatEnabledFieldLabel(left.getName()).compareToIgnoreCase(formatEnabledFieldLabel(right.getName()));
        });

        for (Field field : fields) {
            // Only instance fields of primitive boolean type qualify; boxed Boolean and static
            // fields are skipped. getFields returns public fields only, including inherited ones.
            if (Modifier.isStatic(field.getModifiers()) || field.getType() != Boolean.TYPE) {
                continue;
            }

            String fieldName = field.getName();
            if (MANUAL_ENABLED_FIELDS.contains(fieldName)) {
                continue;
            }

            boolean currentValue;
            boolean defaultValue;
            try {
                currentValue = field.getBoolean(config);
                defaultValue = field.getBoolean(defaults);
            } catch (IllegalAccessException ignored) {
                continue;
            }

            // currentValue is true past the first check, so this keeps only fields whose default
            // is false and that are now switched on.
            if (!currentValue || currentValue == defaultValue) {
                continue;
            }

            String label = formatEnabledFieldLabel(fieldName);
            Section sourceSection = resolveEnabledFieldSection(fieldName);
            // Clicking writes false straight into the config field. The on-and-not-default check
            // then skips it when entries are collected again.
            y = addEnabledToggleEntry(
                    y,
                    label,
                    () -> getBooleanConfigField(field),
                    () -> setBooleanConfigField(field, false),
                    buildAutomaticEnabledDescription(sourceSection, label)
            );
        }
        return y;
    }

    private boolean getBooleanConfigField(Field field) {
        try {
            return field.getBoolean(config);
        } catch (IllegalAccessException ignored) {
            // An inaccessible field reads as off instead of failing the render or search.
            return false;
        }
    }

    private void setBooleanConfigField(Field field, boolean value) {
        try {
            field.setBoolean(config, value);
        } catch (IllegalAccessException exception) {
            // Writes fail loudly, unlike reads, so a toggle click never silently does nothing.
            throw new IllegalStateException("Unable to update config field " + field.getName(), exception);
        }
    }

    /**
     * Turns a camelCase field name into a title, e.g. "uiHudScale" becomes "UI HUD Scale". A space
     * goes only before an uppercase letter that follows a lowercase letter or digit, so a run of
     * capitals stays one word: "showFPSCounter" becomes "Show Fpscounter". Null or blank gives "".
     */
    private static String formatEnabledFieldLabel(String fieldName) {
        if (fieldName == null || fieldName.isBlank()) {
            return "";
        }

        StringBuilder rawLabel = new StringBuilder();
        for (int i = 0; i < fieldName.length(); i++) {
            char current = fieldName.charAt(i);
            if (i > 0
                    && Character.isUpperCase(current)
                    && (Character.isLowerCase(fieldName.charAt(i - 1)) || Character.isDigit(fieldName.charAt(i - 1)))) {
                rawLabel.append(' ');
            }
            rawLabel.append(current);
        }

        StringBuilder formatted = new StringBuilder();
        for (String word : rawLabel.toString().trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            if (!formatted.isEmpty()) {
                formatted.append(' ');
            }
            String lower = word.toLowerCase(Locale.ROOT);
            // Acronyms are matched against the whole word only, so "2d" is uppercased but "hud2d"
            // is not.
            switch (lower) {
                case "ui" -> formatted.append("UI");
                case "hud" -> formatted.append("HUD");
                case "fps" -> formatted.append("FPS");
                case "fx" -> formatted.append("FX");
                case "rgb" -> formatted.append("RGB");
                case "id" -> formatted.append("ID");
                case "2d" -> formatted.append("2D");
                case "3d" -> formatted.append("3D");
                default -> formatted.append(Character.toUpperCase(lower.charAt(0))).append(lower.substring(1));
            }
        }
        return formatted.toString();
    }

    /**
     * The first matching prefix wins, so order matters. Any name beginning with "custom" lands in
     * UI. "disableentityshadows" reaches OTHER only because the VISUAL group lists the narrower
     * "disableentitynameplates" and "disableentityoutlines" rather than "disableentity". Matching
     * uses the lowercased name, and null or unmatched names fall back to OPTIMIZATION.
     */
    private static Section resolveEnabledFieldSection(String fieldName) {
        String lower = fieldName == null ? "" : fieldName.toLowerCase(Locale.ROOT);
        if (lower.startsWith("grasstop")) {
            return Section.GRASSTOP;
        }
        if (lower.startsWith("combat") || lower.startsWith("shieldready")) {
            return Section.COMBAT;
        }
        if (lower.startsWith("showownnameplate") || lower.startsWith("nameplate")) {
            return Section.VISUAL;
        }
        if (lower.startsWith("visual") || lower.startsWith("zoom")) {
            return Section.VISUAL_ADDONS;
        }
        if (lower.startsWith("ui")
                || lower.startsWith("custom")
                || lower.startsWith("crosshair")
                || lower.startsWith("hotbar")
                || lower.startsWith("heart")
                || lower.startsWith("bow")
                || lower.startsWith("crossbow")) {
            return Section.UI;
        }
        if (lower.startsWith("disablesky")
                || lower.startsWith("disableendsky")
                || lower.startsWith("disablecelestial")
                || lower.startsWith("disableendskyglow")
                || lower.startsWith("disableallfog")
                || lower.startsWith("disablewaterfog")
                || lower.startsWith("disablelavafog")
                || lower.startsWith("disablepowdersnowfog")
                || lower.startsWith("disablevignette")
                || lower.startsWith("disableportal")
                || lower.startsWith("disablenausea")
                || lower.startsWith("disablespyglass")
                || lower.startsWith("disablestatuseffect")
                || lower.startsWith("disablebossbars")
                || lower.startsWith("disablescoreboard")
                || lower.startsWith("disableentitynameplates")
                || lower.startsWith("disableentityoutlines")
                || lower.startsWith("adaptivedisableentityoutlines")) {
            return Section.VISUAL;
        }
        if (lower.startsWith("disableentityshadows")
                || lower.startsWith("adaptivedisableshadows")
                || lower.startsWith("disableentityfireoverlay")
                || lower.startsWith("disableweathereffects")
                || lower.startsWith("adaptivedisableweather")
                || lower.startsWith("disableclouds")
                || lower.startsWith("adaptivedisableclouds")
                || lower.startsWith("disableblockbreakingoverlay")
                || lower.startsWith("skiplightmapupdates")
                || lower.startsWith("fullbright")) {
            return Section.OTHER;
        }
        return Section.OPTIMIZATION;
    }

    private static String buildAutomaticEnabledDescription(Section sourceSection, String label) {
        // The help lookup is keyed by the section title, not the enum name, so renaming a title
        // changes which guide is found. Only the first sentence is kept.
        String guide = firstSentence(HeliumHelpContent.getOptionGuide(sourceSection.title.getString(), label));
        // The generic guide text counts as no guide. Either case gets the fallback, giving e.g.
        // "Combat HUD | Currently enabled. Click to turn it off from this tab."
        if (guide.isBlank() || "Adjust this option, test in-world, then fine tune values for your setup.".equals(guide)) {
            guide = "Currently enabled. Click to turn it off from this tab.";
        }
        return sourceSection.title.getString() + " | " + guide;
    }

    /**
     * With an empty query, only this section's entries are shown, filtered by simple mode. With a
     * query, global search entries are appended after them and simple mode hides nothing.
     */
    private void applyEntryFilters() {
        this.entries.clear();
        this.searchMatchCount = 0;

        String query = normalizeSearchText(this.searchQuery);
        boolean searching = !query.isEmpty();
        collectMatchingEntries(this.allEntries, query, !searching);
        if (searching) {
            collectMatchingEntries(this.globalSearchEntries, query, false);
        }

        // Scroll limits are recomputed after layout so they follow the new entry positions.
        compactEntryLayout();
        recomputeScrollLimits();
    }

    private void collectMatchingEntries(List<MenuEntry> source, String query, boolean applySimpleMode) {
        for (MenuEntry entry : source) {
            if ((applySimpleMode && shouldHideBySimpleMode(entry)) || !matchesSearch(entry, query)) {
                continue;
            }
            // Pinned entries are always listed but never counted as search matches.
            if (!entry.searchPinned) {
                this.searchMatchCount++;
            }
            this.entries.add(entry);
        }
    }

    private boolean shouldHideBySimpleMode(MenuEntry entry) {
        if (!this.config.uiSimpleMode) {
            return false;
        }
        // Simple mode hides entries only in VISUAL_ADDONS and OTHER. It uses an exact match on the
        // label with its dynamic suffix stripped, trimmed and lowercased.
        return switch (entry.section) {
            case VISUAL_ADDONS -> shouldHideSimpleVisualAddonsLabel(getSimpleFilterLabel(entry));
            case OTHER -> shouldHideSimpleOtherLabel(getSimpleFilterLabel(entry));
            default -> false;
        };
    }

    /**
     * Packs entries into two columns of cardWidth with a 10-pixel gap. Cards are 64 high, or 76
     * with a slider. A wide entry first closes any open half row. A full half row advances by its
     * taller card, so a 64 card beside a 76 slider card moves the next row down 86.
     */
    private void compactEntryLayout() {
        int rowY = this.contentTopBase;
        boolean searching = !this.searchQuery.isBlank();
        MenuEntry pendingHalf = null;

        for (MenuEntry entry : this.entries) {
            entry.height = entry.slider == null ? 64 : 76;

            // While searching, every entry is laid out full width.
            boolean wideLayout = shouldUseWideEntryLayout(entry, searching);
            if (wideLayout) {
                if (pendingHalf != null) {
                    rowY += pendingHalf.height + 10;
                    pendingHalf = null;
                }

                applyEntryLayout(entry, this.contentX, rowY, this.contentWidth);
                rowY += entry.height + 10;
                continue;
            }

            if (pendingHalf == null) {
                applyEntryLayout(entry, this.contentX, rowY, this.cardWidth);
                pendingHalf = entry;
                continue;
            }

            applyEntryLayout(entry, this.contentX + this.cardWidth + 10, rowY, this.cardWidth);
            rowY += Math.max(pendingHalf.height, entry.height) + 10;
            pendingHalf = null;
        }

        if (pendingHalf != null) {
            rowY += pendingHalf.height + 10;
        }
    }

    private boolean shouldUseWideEntryLayout(MenuEntry entry, boolean searching) {
        return searching || entry.globalShortcut || entry.searchPinned || entry.preferWide;
    }

    private void applyEntryLayout(MenuEntry entry, int x, int y, int width) {
        entry.width = width;
        entry.x = x;
        entry.y = y;
        // The render position snaps to the new layout position.
        entry.renderX = x;
        entry.renderY = y;
    }

    private String getSimpleFilterLabel(MenuEntry entry) {
        String raw = entry.labelSupplier == null ? "" : entry.labelSupplier.get().getString();
        return HeliumHelpContent.stripDynamicSuffix(raw).trim().toLowerCase(Locale.ROOT);
    }

    private boolean matchesSearch(MenuEntry entry, String query) {
        // Pinned entries match any query, and an empty query matches everything.
        if (query.isEmpty() || entry.searchPinned) {
            return true;
        }

        String haystack = buildEntrySearchText(entry);
        if (haystack.isEmpty()) {
            return false;
        }
        if (matchesSearchTokens(haystack, query)) {
            return true;
        }
        for (String relatedQuery : getRelatedSearchQueries(query)) {
            if (matchesSearchTokens(haystack, relatedQuery)) {
                return true;
            }
        }
        return false;
    }

    private String buildEntrySearchText(MenuEntry entry) {
        StringBuilder builder = new StringBuilder();
        appendSearchText(builder, entry.labelSupplier == null ? null : entry.labelSupplier.get().getString());
        appendSearchText(builder, entry.section.title.getString());
        appendSearchText(builder, resolveEntryDescription(entry, entry.labelSupplier == null
                ? class_2561.method_43470("")
                : entry.labelSupplier.get()).getString());
        appendSearchText(builder, resolveEntryValue(entry).getString());
        appendSearchText(builder, entry.searchTermsSupplier == null ? null : entry.searchTermsSupplier.get());
        return normalizeSearchText(builder.toString());
    }

    private static void appendSearchText(StringBuilder builder, String value) {
        if (value == null || value.isBlank()) {
            return;
        }
        if (!builder.isEmpty()) {
            builder.append(' ');
        }
        builder.append(HeliumHelpContent.stripDynamicSuffix(value));
    }

    /**
     * The whole query as a substring is tried first. Otherwise every space-separated token must
     * appear somewhere, in any order, so "shadows entity" matches "disable entity shadows".
     */
    private static boolean matchesSearchTokens(String haystack, String query) {
        if (query.isEmpty()) {
            return true;
        }
        if (haystack.contains(query)) {
            return true;
        }
        for (String token : query.split("\\s+")) {
            if (!token.isEmpty() && !haystack.contains(token)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each group is a set of interchangeable terms. A query that hits one term adds every other
     * term of that group as an extra query. A query can hit several groups; duplicates and the
     * query itself are left out.
     */
    private static List<String> getRelatedSearchQueries(String query) {
        List<String> related = new ArrayList<>();
        addRelatedSearchGroup(
                related,
                query,
                "no shading",
                "flat shading",
                "custom rendering",
                "custom fast engine",
                "fast engine",
                "fullbright",
                "flat lighting",
                "no directional shading"
        );
        addRelatedSearchGroup(
                related,
                query,
                "fullbright",
                "brightness",
                "gamma",
                "custom rendering",
                "flat lighting",
                "no shading"
        );
        addRelatedSearchGroup(
                related,
                query,
                "custom rendering",
                "fast engine",
                "custom fast engine",
                "grasstop renderer",
                "flat shading",
                "no shading"
        );
        return related;
    }

    private static void addRelatedSearchGroup(List<String> related, String query, String... terms) {
        boolean matched = false;
        for (String term : terms) {
            if (queryMatchesRelatedTerm(query, term)) {
                matched = true;
                break;
            }
        }
        if (!matched) {
            return;
        }

        for (String term : terms) {
            String normalized = normalizeSearchText(term);
            if (!normalized.equals(query) && !related.contains(normalized)) {
                related.add(normalized);
            }
        }
    }

    private static boolean queryMatchesRelatedTerm(String query, String term) {
        String normalizedTerm = normalizeSearchText(term);
        // Short queries must equal a term exactly. From four characters on, a query also matches
        // inside a term, so "gamm" pulls in the gamma group but "gam" does not.
        return query.equals(normalizedTerm) || (query.length() >= 4 && normalizedTerm.contains(query));
    }

    /**
     * Lowercases with the root locale, turns each run of characters other than a-z and 0-9 into
     * one space, and trims. For example, "Camera & FX" becomes "camera fx". Non-ASCII letters also
     * become spaces.
     */
    private static String normalizeSearchText(String value) {
        if (value == null) {
            return "";
        }
        return value.toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", " ")
                .trim();
    }

    private static boolean shouldHideSimpleVisualAddonsLabel(String label) {
        return Arrays.stream(SIMPLE_VISUAL_ADDONS_HIDDEN_LABELS).anyMatch(label::equals);
    }

    private static boolean shouldHideSimpleOtherLabel(String label) {
        return Arrays.stream(SIMPLE_OTHER_HIDDEN_LABELS).anyMatch(label::equals);
    }

    /**
     * A null palette leaves the current colors in place. applyCustomAccentOverride blends over the
     * header and glow colors set here, so it has to run after this.
     */
    private void applyTheme(HeliumUiTheme.Palette palette) {
        if (palette == null) {
            return;
        }

        this.panelBorderColor = palette.panelBorder;
        this.panelBgTopColor = palette.panelBgTop;
        this.panelBgBottomColor = palette.panelBgBottom;
        this.glowTopColor = palette.panelGlowTop;
        this.glowBottomColor = palette.panelGlowBottom;
        this.headerTopColor = palette.headerTop;
        this.headerBottomColor = palette.headerBottom;
        this.cardBgColor = palette.cardBg;
        this.cardBgHoverColor = palette.cardBgHover;
        this.cardBgActiveColor = palette.cardBgActive;
        this.accentColor = palette.accent;
        this.accentBrightColor = palette.accentBright;
        this.textPrimaryColor = palette.textPrimary;
        this.textMutedColor = palette.textMuted;
        this.toggleOnColor = palette.toggleOn;
        this.toggleOffColor = palette.toggleOff;
        this.toggleKnobOnColor = palette.toggleKnobOn;
        this.toggleKnobOffColor = palette.toggleKnobOff;
        this.sliderTrackColor = palette.sliderTrack;
        this.sliderFillColor = palette.sliderFill;
        this.sliderKnobColor = palette.sliderKnob;
    }

    private void applyCustomAccentOverride() {
        if (!config.uiMenuCustomAccent) {
            return;
        }
        int accent = config.getUiMenuAccentColor();
        int accentBright = config.getUiMenuAccentBrightColor();
        this.accentColor = accent;
        this.accentBrightColor = accentBright;
        this.toggleOnColor = accent;
        this.sliderFillColor = accentBright;
        // Header and top glow are only tinted toward the accent, keeping 65% and 60% of the theme
        // color. glowBottomColor stays as the theme set it.
        this.headerTopColor = lerpColor(this.headerTopColor, accentBright, 0.35F);
        this.headerBottomColor = lerpColor(this.headerBottomColor, accent, 0.35F);
        this.glowTopColor = lerpColor(this.glowTopColor, accentBright, 0.4F);
    }

    public void method_25419() {
        // The config is validated and saved even when there is no client to switch screens on.
        this.config.validate();
        HeliumConfigManager.save();
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    @Override
    public boolean method_25402(class_11909 click, boolean focused) {
        // Only button 0 is handled here; other buttons go straight to super. Pointer coordinates
        // are divided by uiScale to match the unscaled layout.
        if (click.method_74245() == 0) {
            double mouseX = click.comp_4798() / this.uiScale;
            double mouseY = click.comp_4799() / this.uiScale;
            float panelOffset = getCurrentPanelOffset();

            for (SidebarButton button : this.sidebarButtons) {
                if (button.contains(mouseX, mouseY, panelOffset)) {
                    // Clicking the current section's button consumes the click without reopening
                    // it. Switching sections opens a new screen that carries over the search
                    // query.
                    if (button.section != this.section && this.field_22787 != null) {
                        playClickSound();
                        this.field_22787.method_1507(new HeliumSectionMenuScreen(this.parent, button.section, this.searchQuery));
                    }
                    return true;
                }
            }

            if (isInsideSearchBox(mouseX, mouseY, panelOffset)) {
                // The clear control empties the query and unfocuses the text widget. Other clicks
                // in the box go to the widget with scaled coordinates.
                if (isInsideSearchClear(mouseX, mouseY, panelOffset)) {
                    focusSearchField(false);
                    updateSearchQuery("");
                    if (this.searchFieldWidget != null) {
                        this.searchFieldWidget.method_1872(false);
                    }
                } else {
                    focusSearchField(false);
                    if (this.searchFieldWidget != null) {
                        this.searchFieldWidget.method_25402(new class_11909(mouseX, mouseY, click.comp_4800()), focused);
                    }
                }
                return true;
            }
            // Any click outside the search box drops its focus before content hit-testing.
            blurSearchField();

            if (!isInsideContentBounds(mouseX, mouseY, panelOffset)) {
                return super.method_25402(click, focused);
            }

            for (MenuEntry entry : this.entries) {
                // Nearly transparent or disabled entries ignore clicks. The first visible entry
                // under the pointer takes the click.
                if (entry.alpha <= 0.1F || !entry.isEnabled()) {
                    continue;
                }
                if (entry.contains(mouseX, mouseY) && isEntryVisible(entry, panelOffset)) {
                    playClickSound();
                    if (entry.slider != null) {
                        // The slider jumps to the click point and is remembered, so later drags
                        // keep moving it.
                        updateSliderValue(entry, mouseX);
                        this.draggingSlider = entry;
                    } else {
                        entry.activate();
                    }
                    return true;
                }
            }
        }
        return super.method_25402(click, focused);
    }

    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        if (this.draggingSlider != null && click.method_74245() == 0) {
            // A disabled slider stops taking drag updates, and the event falls through to the
            // search field and super.
            if (this.draggingSlider.isEnabled()) {
                updateSliderValue(this.draggingSlider, click.comp_4798() / this.uiScale);
                return true;
            }
        }
        if (this.searchFocused && this.searchFieldWidget != null && click.method_74245() == 0) {
            if (this.searchFieldWidget.method_25403(
                    new class_11909(click.comp_4798() / this.uiScale, click.comp_4799() / this.uiScale, click.comp_4800()),
                    deltaX / this.uiScale,
                    deltaY / this.uiScale
            )) {
                return true;
            }
        }
        return super.method_25403(click, deltaX, deltaY);
    }

}
