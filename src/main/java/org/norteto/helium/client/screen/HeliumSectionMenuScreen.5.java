package org.norteto.helium.client.screen;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.norteto.helium.mixin.client.TextFieldWidgetAccessor;

@Environment(EnvType.CLIENT)
public class HeliumSectionMenuScreen extends class_437 {
    private final HeliumConfig config;
    private final Section section;
    private final List<MenuEntry> entries = new ArrayList<>();
    private final List<SidebarButton> sidebarButtons = new ArrayList<>();
    private int contentX;
    private int contentWidth;
    private int searchX;
    private int searchY;
    private int searchWidth;
    private int contentTopBase;
    private int contentBottomBase;
    private long openTimeMs;
    private float scrollOffset;
    private float targetScrollOffset;
    private float maxScroll;
    private String hoveredEntryLabel;
    private String searchQuery = "";
    private boolean searchFocused;
    private int searchMatchCount;
    private class_342 searchFieldWidget;
    // Set while the widget text is changed from code, so the change listener ignores it.
    private boolean syncingSearchField;
    private HeliumUiTheme uiTheme = HeliumUiTheme.AURORA;
    /**
     * Colours are packed ARGB ints. Values with high alpha are negative as signed ints.
     */
    private int panelBorderColor = -871756012;
    private int cardBgColor = -15064020;
    private int cardBgHoverColor = -14405059;
    private int textPrimaryColor = -1378310;
    private int textMutedColor = -6311499;
    private int accentColor = -14713978;
    private int accentBrightColor = -13186114;

    @Environment(EnvType.CLIENT)
    private record SectionPalette(int accent, int bright) {
    }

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
            this.hover = 0.0F;
            this.section = section;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.renderY = (float)y;
        }

        private boolean contains(double mouseX, double mouseY, float panelOffset) {
            float currentY = (float)this.y + panelOffset;
            // Edges count as inside, and the test uses the unrounded y plus the offset.
            return mouseX >= (double)this.x && mouseX <= (double)(this.x + this.width) && mouseY >= (double)currentY && mouseY <= (double)(currentY + this.height);
        }
    }

    private class_2561 getCameraFxSummaryLabel() {
        int count = this.countTrue(this.config.zoomEnabled, this.config.zoomSmoothEnabled, this.config.zoomScrollAdjustEnabled, this.config.visualCameraShake, this.config.visualDynamicCameraShake, this.config.visualParticles, this.config.visualCustomLighting, this.config.visualColoredLighting, this.config.visualAtmosphereTint, this.config.visualSkyEnhancer, this.config.fullbright);
        // Zero shows "Calm" and one uses the singular, for example "1 effect on" and "3 effects
        // on".
        return class_2561.method_43470(count == 0 ? "Calm" : count + " effect" + (count == 1 ? "" : "s") + " on");
    }

    private class_2561 getHudSummaryLabel() {
        int count = this.countTrue(this.config.customCrosshair, this.config.customBlockOutline, this.config.customHotbar, this.config.customHeartColors, this.config.uiOverlayEnabled, this.config.quickToggleBarEnabled, this.config.bowOverlayEnabled, this.config.crossbowOverlayEnabled, this.config.combatHudEnabled);
        return class_2561.method_43470(count == 0 ? "Default HUD" : count + " custom tool" + (count == 1 ? "" : "s"));
    }

    private int countWrittenProfileSlots() {
        int count = 0;

        // Profile slots are numbered 1 to 3 inclusive, so the count ranges from 0 to 3.
        for(int slot = 1; slot <= 3; ++slot) {
            if (HeliumConfigManager.profileSlotExists(slot)) {
                ++count;
            }
        }

        return count;
    }

    private int countActiveManagedFeatures() {
        int count = 0;

        // Only public, non-static boolean fields whose names are in MANUAL_ENABLED_FIELDS are
        // counted. A field that throws IllegalAccessException is skipped and simply not counted.
        for (Field field : HeliumConfig.class.getFields()) {
            if (MANUAL_ENABLED_FIELDS.contains(field.getName()) && field.getType() == Boolean.TYPE && !Modifier.isStatic(field.getModifiers())) {
                try {
                    if (field.getBoolean(this.config)) {
                        ++count;
                    }
                } catch (IllegalAccessException e) {
                }
            }
        }

        // Any inventory preview mode other than "live", compared without case, counts as one more
        // active feature. A null mode is also counted, because equalsIgnoreCase(null) is false.
        if (!"live".equalsIgnoreCase(this.config.getInventoryPreviewMode())) {
            ++count;
        }

        return count;
    }

    private int countTrue(boolean... values) {
        int count = 0;

        for (boolean value : values) {
            if (value) {
                ++count;
            }
        }

        return count;
    }

    private void cycleThemePreset() {
        this.uiTheme = this.uiTheme.next();
        // Both theme ids are set to the same value. Validation runs before the save, and
        // method_25426 runs last, after the config is stored.
        this.config.uiThemeV2 = this.uiTheme.id();
        this.config.uiMenuTheme = this.uiTheme.id();
        this.config.validate();
        HeliumConfigManager.save();
        this.method_25426();
    }

    private void toggleCustomAccentTheme() {
        this.config.uiMenuCustomAccent = !this.config.uiMenuCustomAccent;
        this.config.validate();
        HeliumConfigManager.save();
        this.method_25426();
    }

    private void openAccentColorPicker() {
        if (this.field_22787 != null) {
            // The picker hands back one packed ARGB int, which is split into its channels. For
            // example, 0x80FF4020 gives A=128, R=255, G=64, B=32.
            this.field_22787.method_1507(new HeliumColorPickerScreen(this, "Menu Accent", () -> HeliumConfig.toColor(this.config.uiMenuAccentColorR, this.config.uiMenuAccentColorG, this.config.uiMenuAccentColorB, this.config.uiMenuAccentColorA), (color) -> {
                this.config.uiMenuAccentColorA = color >>> 24 & 255;
                this.config.uiMenuAccentColorR = color >>> 16 & 255;
                this.config.uiMenuAccentColorG = color >>> 8 & 255;
                this.config.uiMenuAccentColorB = color & 255;
            }, () -> this.config.uiMenuAccentColorRainbow, (enabled) -> this.config.uiMenuAccentColorRainbow = enabled, () -> this.config.uiMenuAccentColorRainbowSpeed, (speed) -> this.config.uiMenuAccentColorRainbowSpeed = speed));
        }

    }

    private void toggleModLibraryVisibility() {
        this.config.uiModsShowLibraries = !this.config.uiModsShowLibraries;
        // Unlike the theme toggles, this change is neither validated nor saved at once; the save
        // is scheduled instead.
        HeliumConfigManager.scheduleSave();
        this.method_25426();
    }

    /**
     * A null value is treated as the empty query. Nothing happens unless the text actually
     * changed, so repeated listener calls with the same text do not reset scrolling or refilter.
     */
    private void updateSearchQuery(String value) {
        String updated = value == null ? "" : value;
        if (!updated.equals(this.searchQuery)) {
            this.searchQuery = updated;
            // The widget is brought in line before the entries are refiltered, so the field and
            // the match list always show the same query.
            this.syncSearchFieldText();
            // The filtered list can be much shorter than before, so both the current and the
            // target scroll return to the top rather than pointing past the new end.
            this.scrollOffset = 0.0F;
            this.targetScrollOffset = 0.0F;
            this.applyEntryFilters();
        }
    }

    private void initSearchField() {
        if (this.field_22793 != null) {
            this.searchFieldWidget = new class_342(this.field_22793, this.searchX, this.searchY, this.searchWidth, 24, class_2561.method_43470("Global Search"));
            this.searchFieldWidget.method_1858(false);
            // The query is capped at 64 characters.
            this.searchFieldWidget.method_1880(64);
            this.searchFieldWidget.method_1863(this::onSearchFieldChanged);
            this.syncSearchFieldText();
            this.searchFieldWidget.method_25365(this.searchFocused);
        }
    }

    private void onSearchFieldChanged(String value) {
        if (!this.syncingSearchField) {
            this.updateSearchQuery(value);
        }
    }

    private void syncSearchFieldText() {
        if (this.searchFieldWidget != null) {
            // Setting the text only when it differs keeps the widget untouched on the common path
            // where the query came from the widget itself.
            if (!this.searchQuery.equals(this.searchFieldWidget.method_1882())) {
                // The flag is raised only around this programmatic setText, so
                // onSearchFieldChanged sees it and does not call updateSearchQuery again, which
                // would otherwise re-enter this method from inside the listener.
                this.syncingSearchField = true;
                this.searchFieldWidget.method_1852(this.searchQuery);
                this.syncingSearchField = false;
            }
        }
    }

    private void focusSearchField(boolean selectAll) {
        this.searchFocused = true;
        if (this.searchFieldWidget != null) {
            this.searchFieldWidget.method_25365(true);
            if (selectAll) {
                this.searchFieldWidget.method_1875(0);
                this.searchFieldWidget.method_1884(this.searchQuery.length());
            } else {
                this.searchFieldWidget.method_1872(false);
            }
        }

    }

    private void blurSearchField() {
        this.searchFocused = false;
        if (this.searchFieldWidget != null) {
            this.searchFieldWidget.method_25365(false);
        }

    }

    private boolean openFirstSearchResult() {
        for (MenuEntry entry : this.entries) {
            // Pinned entries, entries without an action and disabled entries are skipped. The
            // method returns false when no entry qualifies.
            if (!entry.searchPinned && entry.action != null && entry.isEnabled()) {
                entry.activate();
                return true;
            }
        }

        return false;
    }

    private String getSearchPlaceholder() {
        return "Search tools, settings, sections, or mods";
    }

    private int getVisibleEntryCount() {
        int count = 0;

        for (MenuEntry entry : this.entries) {
            // Pinned entries are not counted as results.
            if (!entry.searchPinned) {
                ++count;
            }
        }

        return count;
    }

    private void openModControlMenu(NorteToConfigBridge.ModTarget modTarget) {
        if (this.field_22787 != null) {
            if (modTarget.hasConfigScreen()) {
                class_437 configScreen = HeliumEmbeddedModConfigScreen.createThemedExternalScreen(modTarget, this);
                if (configScreen != null) {
                    this.field_22787.method_1507(configScreen);
                    return;
                }

                this.field_22787.method_1507(new NorteToDetailScreen(this, modTarget));
            } else {
                this.field_22787.method_1507(new NorteToDetailScreen(this, modTarget));
            }
        }

    }

    private void renderSidebar(class_332 context, double uiMouseX, double uiMouseY, float panelOffset, float panelAlpha) {
        for (SidebarButton button : this.sidebarButtons) {
            SectionPalette sectionPalette = this.getSectionPalette(button.section);
            int sectionAccent = sectionPalette.accent();
            int sectionBright = sectionPalette.bright();
            int x = button.x;
            int y = Math.round((float)button.y + panelOffset);
            // The rounded on-screen Y is stored on the button. contains() still uses the unrounded
            // y plus the offset.
            button.renderY = (float)y;
            boolean selected = button.section == this.section;
            boolean hovered = button.contains(uiMouseX, uiMouseY, panelOffset);
            // Hover eases 20% toward its target each frame. The target is 1 when the button is
            // hovered or selected, so the selected button stays highlighted without the mouse.
            button.hover = class_3532.method_16439(0.2F, button.hover, !hovered && !selected ? 0.0F : 1.0F);
            float hover = button.hover;
            if (hovered) {
                // When several elements are hovered, the last one checked sets the hover label.
                this.hoveredEntryLabel = button.section.title.getString();
            }

            int base = selected ? lerpColor(this.cardBgHoverColor, sectionAccent, 0.12F + hover * 0.08F) : lerpColor(this.cardBgColor, sectionAccent, 0.03F + hover * 0.05F);
            int top = lerpColor(base, -1, selected ? 0.03F : 0.02F + 0.02F * hover);
            int bottom = lerpColor(base, -16447218, selected ? 0.1F : 0.14F);
            int borderColor = selected ? applyAlpha(lerpColor(sectionAccent, sectionBright, 0.18F), panelAlpha * (0.44F + hover * 0.1F)) : applyAlpha(lerpColor(this.panelBorderColor, sectionAccent, 0.05F + hover * 0.06F), panelAlpha * (0.18F + hover * 0.08F));
            this.fillRoundedRect(context, x - 1, y - 1, x + button.width + 1, y + button.height + 1, borderColor, 6);
            this.fillRoundedGradient(context, x, y, x + button.width, y + button.height, applyAlpha(top, panelAlpha * 0.98F), applyAlpha(bottom, panelAlpha * 0.94F), 6);
            this.fillRoundedRect(context, x + 8, y + 5, x + 10, y + button.height - 5, applyAlpha(lerpColor(sectionAccent, sectionBright, 0.18F), panelAlpha * (selected ? 0.92F : 0.2F + hover * 0.16F)), 1);
            class_2561 label = button.section.title;
            int height = button.height;
            Objects.requireNonNull(this.field_22793);
            // Text is centred on a 9 px line height. For example, a 24 px button gives textY = y +
            // 7.
            int textY = y + (height - 9) / 2;
            int textColor = selected ? this.textPrimaryColor : lerpColor(lerpColor(this.textMutedColor, sectionBright, 0.14F), this.textPrimaryColor, hover * 0.42F);
            context.method_27535(this.field_22793, label, x + 18, textY, applyAlpha(textColor, panelAlpha));
        }
    }

    private void renderSearchBar(class_332 context, double uiMouseX, double uiMouseY, float panelOffset, float panelAlpha) {
        int x = this.searchX;
        int y = Math.round((float)this.searchY + panelOffset);
        boolean hovered = this.isInsideSearchBox(uiMouseX, uiMouseY, panelOffset);
        if (hovered) {
            this.hoveredEntryLabel = "Search " + this.section.title.getString();
        }

        int border = this.searchFocused ? lerpColor(this.accentColor, this.accentBrightColor, 0.24F) : lerpColor(this.panelBorderColor, this.accentColor, hovered ? 0.12F : 0.05F);
        int top = lerpColor(-15657188, this.cardBgHoverColor, this.searchFocused ? 0.14F : (hovered ? 0.08F : 0.02F));
        int bottom = lerpColor(-15920617, -16315888, 0.18F);
        this.fillRoundedRect(context, x - 1, y - 1, x + this.searchWidth + 1, y + 24 + 1, applyAlpha(border, panelAlpha * 0.92F), 5);
        this.fillRoundedGradient(context, x, y, x + this.searchWidth, y + 24, applyAlpha(top, panelAlpha * 0.98F), applyAlpha(bottom, panelAlpha * 0.96F), 4);
        String resultLabel = this.searchQuery.isBlank() ? "Browse all" : this.searchMatchCount + " match" + (this.searchMatchCount == 1 ? "" : "es");
        String shortcutLabel = this.searchFocused ? "Enter opens first" : "Ctrl+F";
        int clearWidth = this.searchQuery.isBlank() ? 0 : 38;
        int resultWidth = this.field_22793.method_1727(resultLabel) + 10;
        int shortcutWidth = this.field_22793.method_1727(shortcutLabel) + 10;
        // This space is kept free for the pills on the right so the typed text does not run under
        // them.
        int reservedRight = resultWidth + shortcutWidth + (clearWidth > 0 ? clearWidth + 8 : 0) + 18;
        String prefix = "Search";
        Objects.requireNonNull(this.field_22793);
        int searchTextY = y + (24 - 9) / 2 + 1;
        context.method_27535(this.field_22793, class_2561.method_43470("Search"), x + 10, searchTextY, applyAlpha(lerpColor(this.textMutedColor, this.textPrimaryColor, this.searchFocused ? 0.35F : 0.12F), panelAlpha));
        int textX = x + 18 + this.field_22793.method_1727(prefix);
        // At least 20 px are always left for text, even when the pills take up more than the bar.
        int textMaxWidth = Math.max(20, this.searchWidth - reservedRight - (textX - x));
        if (this.searchFieldWidget != null) {
            // The widget is moved every frame so it follows the slide-in offset of the bar.
            this.searchFieldWidget.method_55444(textMaxWidth, 24, textX, y);
            this.searchFieldWidget.method_1868(applyAlpha(this.textPrimaryColor, panelAlpha));
            this.searchFieldWidget.method_1860(applyAlpha(this.textMutedColor, panelAlpha));
            this.searchFieldWidget.method_25365(this.searchFocused);
            ((TextFieldWidgetAccessor)this.searchFieldWidget).helium$setTextY(searchTextY);
        }

        // The placeholder appears only when the query is blank and the field is unfocused.
        // renderSearchFieldWidget draws the widget only in the opposite case, so exactly one of
        // the two is shown.
        if (this.searchQuery.isBlank() && !this.searchFocused) {
            context.method_27535(this.field_22793, this.fitTextToWidth(class_2561.method_43470(this.getSearchPlaceholder()), textMaxWidth), textX, searchTextY, applyAlpha(this.textMutedColor, panelAlpha));
        }

        // Pills are laid out from the right edge: a 10 px margin, then Clear (38 px plus an 8 px
        // gap, only while the query is non-blank), then the result pill, an 8 px gap, and the
        // shortcut pill. For example, searchWidth 300 with a blank query and resultWidth 60 puts
        // resultPillX at x + 230. With shortcutWidth 50, shortcutPillX lands at x + 172.
        int resultPillX = x + this.searchWidth - resultWidth - 10 - clearWidth - (clearWidth > 0 ? 8 : 0);
        int shortcutPillX = resultPillX - shortcutWidth - 8;
        this.fillRoundedRect(context, shortcutPillX, y + 4, shortcutPillX + shortcutWidth, y + 24 - 4, applyAlpha(lerpColor(-15459552, this.accentColor, 0.07F), panelAlpha * 0.88F), 4);
        context.method_27534(this.field_22793, class_2561.method_43470(shortcutLabel), shortcutPillX + shortcutWidth / 2, searchTextY, applyAlpha(this.textMutedColor, panelAlpha));
        this.fillRoundedRect(context, resultPillX, y + 4, resultPillX + resultWidth, y + 24 - 4, applyAlpha(lerpColor(-15525345, this.accentColor, 0.1F), panelAlpha * 0.88F), 4);
        context.method_27535(this.field_22793, class_2561.method_43470(resultLabel), resultPillX + 5, searchTextY, applyAlpha(this.textMutedColor, panelAlpha));
        if (clearWidth > 0) {
            int clearX = x + this.searchWidth - clearWidth - 10;
            int clearColor = hovered && this.isInsideSearchClear(uiMouseX, uiMouseY, panelOffset) ? this.textPrimaryColor : this.textMutedColor;
            this.fillRoundedRect(context, clearX, y + 4, clearX + clearWidth, y + 24 - 4, applyAlpha(lerpColor(-15459551, this.cardBgHoverColor, 0.16F), panelAlpha * 0.9F), 4);
            context.method_27534(this.field_22793, class_2561.method_43470("Clear"), clearX + clearWidth / 2, searchTextY, applyAlpha(clearColor, panelAlpha));
        }

    }

    private void renderSearchFieldWidget(class_332 context, int mouseX, int mouseY, float delta, float panelAlpha) {
        if (this.searchFieldWidget != null) {
            if (!this.searchQuery.isBlank() || this.searchFocused) {
                this.searchFieldWidget.method_1868(applyAlpha(this.textPrimaryColor, panelAlpha));
                this.searchFieldWidget.method_1860(applyAlpha(this.textMutedColor, panelAlpha));
                this.searchFieldWidget.method_25365(this.searchFocused);
                this.searchFieldWidget.method_48579(context, mouseX, mouseY, delta);
            }
        }
    }

    private int renderHeaderPill(class_332 context, class_2561 label, int right, int y, float alpha, int tint) {
        if (label != null && this.field_22793 != null) {
            int width = this.field_22793.method_27525(label) + 14;
            int left = right - width;
            this.fillRoundedRect(context, left, y, right, y + 18, applyAlpha(lerpColor(this.cardBgColor, tint, 0.08F), alpha * 0.9F), 5);
            this.fillRoundedRect(context, left, y, right, y + 1, applyAlpha(lerpColor(tint, this.accentBrightColor, 0.18F), alpha * 0.86F), 1);
            context.method_27535(this.field_22793, label, left + 7, y + 5, applyAlpha(this.textMutedColor, alpha));
            // The return value is this pill's left edge minus a 6 px gap, so the next pill can be
            // drawn to its left. With a null label or font, nothing is drawn and right comes back
            // unchanged.
            return left - 6;
        } else {
            return right;
        }
    }

    private void renderEmptySearchState(class_332 context, float panelOffset, float panelAlpha) {
        int x = this.contentX;
        int y = this.contentTopBase;

        // Place the empty-state card below any pinned entries.
        for (MenuEntry entry : this.entries) {
            if (entry.searchPinned) {
                // Entry y is the unscrolled base. The slide-in offset is added once, after the
                // lowest pinned entry has been found.
                y = Math.max(y, entry.y + entry.height + 10);
            }
        }

        y = Math.round((float)y + panelOffset);
        int width = this.contentWidth;
        int height = 128;
        this.fillRoundedRect(context, x - 1, y - 1, x + width + 1, y + height + 1, applyAlpha(lerpColor(this.panelBorderColor, this.accentColor, 0.1F), panelAlpha * 0.85F), 12);
        this.fillRoundedGradient(context, x, y, x + width, y + height, applyAlpha(lerpColor(this.cardBgColor, this.cardBgHoverColor, 0.1F), panelAlpha * 0.96F), applyAlpha(lerpColor(this.cardBgColor, -16513011, 0.32F), panelAlpha * 0.94F), 11);
        context.method_27535(this.field_22793, class_2561.method_43470("No matches"), x + 16, y + 10, applyAlpha(this.textPrimaryColor, panelAlpha));
        context.method_27535(this.field_22793, this.fitTextToWidth(class_2561.method_43470("Try a feature name, control, section, or mod id."), width - 32), x + 16, y + 24, applyAlpha(this.textMutedColor, panelAlpha));
    }

    private void renderContentScrollBar(class_332 context, float panelOffset, float panelAlpha) {
        // With no scrollable range, no bar is drawn. This also keeps scrollOffset / maxScroll from
        // dividing by zero.
        if (!(this.maxScroll <= 0.0F)) {
            SectionPalette sectionPalette = this.getSectionPalette(this.section);
            int contentTop = Math.round(this.getContentTop(panelOffset));
            int contentBottom = Math.round(this.getContentBottom(panelOffset));
            int viewHeight = Math.max(1, contentBottom - contentTop);
            int trackX = this.contentX + this.contentWidth - 8;
            int trackWidth = 4;
            // The thumb takes the visible share of the total height, with a minimum of 20. For
            // example, viewHeight 200 and maxScroll 200 give a thumb of 100, leaving 100 of
            // travel. A scrollOffset of 50 then puts thumbY at contentTop + 25.
            int thumbHeight = Math.max(20, Math.round((float)viewHeight * ((float)viewHeight / ((float)viewHeight + this.maxScroll))));
            int thumbTravel = Math.max(1, viewHeight - thumbHeight);
            int thumbY = contentTop + Math.round(this.scrollOffset / this.maxScroll * (float)thumbTravel);
            this.fillRoundedRect(context, trackX, contentTop, trackX + trackWidth, contentBottom, applyAlpha(lerpColor(this.cardBgColor, -16777216, 0.45F), panelAlpha * 0.72F), 3);
            this.fillRoundedRect(context, trackX, thumbY, trackX + trackWidth, thumbY + thumbHeight, applyAlpha(lerpColor(sectionPalette.accent(), sectionPalette.bright(), 0.22F), panelAlpha * 0.82F), 3);
        }
    }

    private float getCurrentPanelOffset() {
        // The panel slides in over 0.35 s. It starts 12 px times the motion scale away from rest
        // and reaches 0 once 0.35 s have passed. Progress is clamped, so a clock earlier than
        // openTimeMs still gives the full 12.
        float elapsed = (float)(class_156.method_658() - this.openTimeMs) / 1000.0F;
        float progress = class_3532.method_15363(elapsed / 0.35F, 0.0F, 1.0F);
        float eased = easeOutCubic(progress);
        return (1.0F - eased) * 12.0F * this.getMotionScale();
    }

    private float getContentTop(float panelOffset) {
        return (float)this.contentTopBase + panelOffset;
    }

    private float getContentBottom(float panelOffset) {
        return (float)this.contentBottomBase + panelOffset;
    }

    private boolean isInsideSearchBox(double uiMouseX, double uiMouseY, float panelOffset) {
        float y = (float)this.searchY + panelOffset;
        return uiMouseX >= (double)this.searchX && uiMouseX <= (double)(this.searchX + this.searchWidth) && uiMouseY >= (double)y && uiMouseY <= (double)(y + 24.0F);
    }

    private boolean isInsideSearchClear(double uiMouseX, double uiMouseY, float panelOffset) {
        if (this.searchQuery.isBlank()) {
            return false;
        } else {
            // The 38 px width and 10 px margin must match the Clear pill drawn in renderSearchBar,
            // or clicks and visuals drift apart.
            int clearWidth = 38;
            int clearX = this.searchX + this.searchWidth - clearWidth - 10;
            float y = (float)this.searchY + panelOffset;
            return uiMouseX >= (double)clearX && uiMouseX <= (double)(clearX + clearWidth) && uiMouseY >= (double)(y + 4.0F) && uiMouseY <= (double)(y + 24.0F - 4.0F);
        }
    }

    private boolean isInsideContentBounds(double uiMouseX, double uiMouseY, float panelOffset) {
        float top = this.getContentTop(panelOffset);
        float bottom = this.getContentBottom(panelOffset);
        return uiMouseX >= (double)this.contentX && uiMouseX <= (double)(this.contentX + this.contentWidth) && uiMouseY >= (double)top && uiMouseY <= (double)bottom;
    }

    private boolean isEntryVisible(MenuEntry entry, float panelOffset) {
        float top = this.getContentTop(panelOffset);
        float bottom = this.getContentBottom(panelOffset);
        float entryTop = entry.renderY;
        float entryBottom = entryTop + (float)entry.height;
        // An entry counts as visible when any part of it touches the content area, edges included,
        // using its last rendered Y.
        return entryBottom >= top && entryTop <= bottom;
    }
}
