package org.norteto.helium.client.screen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_437;

import org.norteto.helium.client.HeliumCombatSounds;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

@Environment(EnvType.CLIENT)
public class HeliumSectionMenuScreen extends class_437 {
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

    private final HeliumConfig config;
    private final Section section;
    private int toggleKnobOnColor = -1245190;
    private int toggleKnobOffColor = -4932158;
    private int sliderTrackColor = -15854308;
    private int sliderKnobColor = -1378310;
    private int accentColor = -14713978;
    private int accentBrightColor = -13186114;
    private int toggleOnColor = -14900340;
    private int toggleOffColor = -14273733;
    private int sliderFillColor = -14700900;

    private void renderToggle(class_332 context, MenuEntry entry, boolean on, float alpha, float hover, boolean enabled, int accent, int bright) {
        int toggleWidth = 42;
        int toggleHeight = 18;
        int x = Math.round(entry.renderX) + entry.width - toggleWidth - 10;
        int y = Math.round(entry.renderY) + (entry.height - toggleHeight) / 2;

        float toggleT = entry.toggleT;
        int trackColor = lerpColor(this.toggleOffColor, this.toggleOnColor, toggleT);
        int knobColor = lerpColor(this.toggleKnobOffColor, this.toggleKnobOnColor, toggleT);
        // When enabled, the accent share is 0.26 for on or 0.10 for off, plus up to 0.18 on hover.
        // Fully hovered and on, that gives 0.44. Disabled toggles get no accent and are then
        // pulled toward a dark colour.
        int trackTint = lerpColor(trackColor, accent, enabled ? (on ? 0.26F : 0.10F) + hover * 0.18F : 0.0F);
        if (!enabled) {
            trackTint = lerpColor(trackTint, -16117996, 0.55F);
        }
        fillRoundedRect(context, x, y, x + toggleWidth, y + toggleHeight, applyAlpha(trackTint, alpha * 0.90F), 9);

        int knobSize = toggleHeight - 4;
        // The knob travels toggleWidth - knobSize - 4 = 24 px. Its left edge moves from x + 2 to x
        // + 26, leaving a 2 px margin at either end.
        int knobX = x + 2 + Math.round((toggleWidth - knobSize - 4) * toggleT);
        int knobY = y + 2;
        if (enabled && toggleT > 0.01F) {
            int glow = applyAlpha(bright, alpha * toggleT * 0.18F);
            fillRoundedRect(context, knobX - 3, knobY - 2, knobX + knobSize + 3, knobY + knobSize + 2, glow, 8);
        }
        fillRoundedRect(context, knobX, knobY, knobX + knobSize, knobY + knobSize, applyAlpha(knobColor, enabled ? alpha : alpha * 0.70F), 7);
    }

    private void renderSlider(class_332 context, MenuEntry entry, float alpha, float hover, boolean enabled, int accent, int bright) {
        int x = Math.round(entry.renderX);
        int y = Math.round(entry.renderY);
        int trackX = x + 10;
        // Example: an entry 200 wide gives a 180 px track. At t = 0.5 the fill is 90 px and the
        // knob is centred at trackX + 90. The knob may overhang either end by half its width.
        int trackWidth = Math.max(16, entry.width - 20);
        int trackHeight = 3;
        int trackY = y + entry.height - 8;

        float t = entry.sliderT;
        int fillWidth = Math.round(trackWidth * t);
        int knobX = trackX + Math.round(trackWidth * t);
        int knobWidth = 8;
        int knobHeight = trackHeight + 6;
        int knobY = trackY - 3;

        fillRoundedRect(context, trackX, trackY, trackX + trackWidth, trackY + trackHeight, applyAlpha(this.sliderTrackColor, alpha * (enabled ? 0.85F + 0.15F * hover : 0.65F)), 2);
        if (enabled && fillWidth > 0) {
            int fillTint = lerpColor(lerpColor(this.sliderFillColor, accent, 0.35F), bright, hover * 0.35F);
            fillRoundedRect(context, trackX, trackY, trackX + fillWidth, trackY + trackHeight, applyAlpha(fillTint, alpha), 2);
        }

        if (enabled && hover > 0.01F) {
            int glow = applyAlpha(bright, alpha * hover * 0.25F);
            fillRoundedRect(context, knobX - 7, knobY - 3, knobX + 7, knobY + knobHeight + 3, glow, 6);
        }

        int knobColor = enabled ? this.sliderKnobColor : -7628641;
        fillRoundedRect(context, knobX - knobWidth / 2, knobY, knobX + knobWidth / 2, knobY + knobHeight, applyAlpha(knobColor, alpha), 4);
    }

    private float getSliderT(SliderSpec slider) {
        float range = slider.max - slider.min;
        // An empty or inverted range maps to 0 instead of dividing by zero or a negative.
        if (range <= 0.0F) {
            return 0.0F;
        }
        return class_3532.method_15363((slider.get() - slider.min) / range, 0.0F, 1.0F);
    }

    private void updateSliderValue(MenuEntry entry, double mouseX) {
        if (entry.slider == null) {
            return;
        }
        SliderSpec slider = entry.slider;
        int trackX = entry.x + 10;
        // A floor of 1 keeps the division defined for very narrow entries.
        int trackWidth = Math.max(1, entry.width - 20);
        // Example: entry.x 100 and width 200 give trackX 110 and trackWidth 180. mouseX 200 maps
        // to t = 0.5, the midpoint of min and max. Presses outside the track clamp to the ends.
        float t = (float) ((mouseX - trackX) / (double) trackWidth);
        t = class_3532.method_15363(t, 0.0F, 1.0F);
        float value = slider.min + t * (slider.max - slider.min);
        slider.set(value);
    }

    private class_2561 getZoomSensitivityModeLabel() {
        return class_2561.method_43470(isZoomSensitivityCalculatedMode() ? "Calculated" : "Smooth");
    }

    private void cycleZoomSensitivityMode() {
        this.config.zoomMouseSensitivityMode = isZoomSensitivityCalculatedMode() ? "smooth" : "calculated";
    }

    private boolean isZoomSensitivityCalculatedMode() {
        // A null value, or anything other than "calculated" in any case or with any padding,
        // counts as smooth.
        return this.config.zoomMouseSensitivityMode != null
            && "calculated".equalsIgnoreCase(this.config.zoomMouseSensitivityMode.trim());
    }

    private class_2561 getShieldSoundLabel() {
        return class_2561.method_43470(HeliumCombatSounds.getSoundLabel(this.config.shieldReadySoundIndex));
    }

    private boolean isProfileSlotWritten(int slot) {
        return HeliumConfigManager.profileSlotExists(slot);
    }

    private String getProfileSlotStatus(int slot) {
        Path path = HeliumConfigManager.getExistingProfileSlotPath(slot);
        if (path == null) {
            return "Empty";
        }
        String filename = path.getFileName() == null ? "" : path.getFileName().toString();
        return "Written (" + filename + ")";
    }

    private String getWrittenSlotsSummary() {
        StringBuilder builder = new StringBuilder();
        // Only slots 1 to 3 are listed. If slots 1 and 3 are written, the result reads "1 (name),
        // 3 (name)".
        for (int slot = 1; slot <= 3; slot++) {
            Path path = HeliumConfigManager.getExistingProfileSlotPath(slot);
            if (path == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(", ");
            }
            String fileName = path.getFileName() == null ? "" : path.getFileName().toString();
            builder.append(slot).append(" (").append(fileName).append(")");
        }
        if (builder.length() == 0) {
            return "None";
        }
        return builder.toString();
    }

    private void cycleShieldSound() {
        // The index wraps to 0 after the last sound, and any index already at or past the count
        // also restarts at 0.
        int next = this.config.shieldReadySoundIndex + 1;
        if (next >= HeliumCombatSounds.getSoundCount()) {
            next = 0;
        }
        this.config.shieldReadySoundIndex = next;
    }

    private void saveProfileSlot(int slot) {
        Path path = HeliumConfigManager.saveProfileSlot(slot);
        if (path != null) {
            showStatus("Saved slot " + slot + " to " + path.toAbsolutePath());
        } else {
            showStatus("Failed to save slot " + slot + ".");
        }
    }

    private void loadProfileSlot(int slot) {
        if (HeliumConfigManager.loadProfileSlot(slot)) {
            showStatus("Loaded slot " + slot + ". Restart to apply Minecraft options.");
        } else {
            showStatus("Slot " + slot + " not found.");
        }
    }

    private void exportConfigJson() {
        Path path = HeliumConfigManager.exportConfigJson();
        if (path != null) {
            showStatus("Exported JSON to " + path.toAbsolutePath());
        } else {
            showStatus("Failed to export JSON.");
        }
    }

    private void exportConfigTxt() {
        Path path = HeliumConfigManager.exportConfigTxt();
        if (path != null) {
            showStatus("Exported TXT to " + path.toAbsolutePath());
        } else {
            showStatus("Failed to export TXT.");
        }
    }

    private void importConfigJson() {
        // This path is used only in the status text. The import call itself takes no argument.
        Path path = HeliumConfigManager.getProfilesDir().resolve("import.json");
        if (HeliumConfigManager.importConfigJson()) {
            showStatus("Imported JSON from " + path.toAbsolutePath() + ". Restart to apply Minecraft options.");
        } else {
            showStatus("Import JSON failed. Put a file at " + path.toAbsolutePath());
        }
    }

    private void importConfigTxt() {
        Path path = HeliumConfigManager.getProfilesDir().resolve("import.txt");
        if (HeliumConfigManager.importConfigTxt()) {
            showStatus("Imported TXT from " + path.toAbsolutePath() + ". Restart to apply Minecraft options.");
        } else {
            showStatus("Import TXT failed. Put a file at " + path.toAbsolutePath());
        }
    }

    private void openProfilesFolder() {
        Path dir = HeliumConfigManager.getProfilesDir();
        try {
            // A failure to create the folder is ignored; opening it below then reports its own
            // failure.
            Files.createDirectories(dir);
        } catch (Exception ignored) {
        }
        if (this.field_22787 != null) {
            try {
                class_156.method_668().method_672(dir.toFile());
            } catch (Exception ignored) {
                showStatus("Failed to open profiles folder: " + dir.toAbsolutePath());
                return;
            }
        }
        showStatus("Profiles folder: " + dir.toAbsolutePath());
    }

    private void showStatus(String message) {
        // Messages are dropped when field_22787 or its field_1724 is null.
        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            this.field_22787.field_1724.method_7353(class_2561.method_43470(message), false);
        }
    }

    private void fillRoundedRect(class_332 context, int x1, int y1, int x2, int y2, int color, int radius) {
        int w = x2 - x1;
        int h = y2 - y1;
        if (w <= 0 || h <= 0) {
            return;
        }
        // The radius is capped at half the smaller side so opposite corners never cross. A 42x18
        // toggle track allows at most 9.
        int r = Math.max(0, Math.min(HeliumUiUtils.scaleRadius(radius, this.config), Math.min(w / 2, h / 2)));
        if (r <= 0) {
            context.method_25294(x1, y1, x2, y2, color);
            return;
        }
        // These two overlapping rectangles form a cross that covers everything except the four
        // r-by-r corners. The loop below fills those corner rows.
        context.method_25294(x1 + r, y1, x2 - r, y2, color);
        context.method_25294(x1, y1 + r, x2, y2 - r, color);
        for (int i = 0; i < r; i++) {
            int inset = getRoundedInset(r, i);
            context.method_25294(x1 + inset, y1 + i, x2 - inset, y1 + i + 1, color);
            context.method_25294(x1 + inset, y2 - i - 1, x2 - inset, y2 - i, color);
        }
    }

    private void fillRoundedGradient(class_332 context, int x1, int y1, int x2, int y2, int topColor, int bottomColor, int radius) {
        int w = x2 - x1;
        int h = y2 - y1;
        if (w <= 0 || h <= 0) {
            return;
        }
        int r = Math.max(0, Math.min(HeliumUiUtils.scaleRadius(radius, this.config), Math.min(w / 2, h / 2)));
        if (r <= 0) {
            context.method_25296(x1, y1, x2, y2, topColor, bottomColor);
            return;
        }
        // Dividing by h - 1 makes the last row exactly bottomColor. The floor of 1 avoids dividing
        // by zero when h is 1.
        int max = Math.max(1, h - 1);
        for (int y = 0; y < h; y++) {
            float t = (float) y / max;
            int rowColor = lerpColor(topColor, bottomColor, t);
            int inset = 0;
            if (y < r) {
                inset = getRoundedInset(r, y);
            } else if (y >= h - r) {
                // Bottom corner rows mirror the top ones by counting rows up from the bottom edge.
                inset = getRoundedInset(r, h - y - 1);
            }
            context.method_25294(x1 + inset, y1 + y, x2 - inset, y1 + y + 1, rowColor);
        }
    }

    // Horizontal inset of a corner row, taken from a quarter circle of the given radius.
    private int getRoundedInset(int radius, int rowFromTop) {
        // Worked example for radius 4: row 0 gives yn = 0.875, xn ≈ 0.484 and an inset of
        // floor(0.516 * 4) = 2; row 3 gives yn = 0.125, xn ≈ 0.992 and an inset of 0. The half-row
        // offset samples each row at its centre.
        double yn = (radius - rowFromTop - 0.5) / radius;
        double xn = Math.sqrt(Math.max(0.0, 1.0 - (yn * yn)));
        return Math.max(0, (int) Math.floor((1.0 - xn) * radius));
    }

    private void playClickSound() {
        if (this.field_22787 != null) {
            this.field_22787.method_1483().method_4873(class_1109.method_4758(class_3417.field_15015.comp_349(), 1.0F));
        }
    }

    private static float easeOutCubic(float t) {
        // Example: t = 0.5 gives 1 - 0.125 = 0.875, so most of the motion happens early.
        float inv = 1.0F - t;
        return 1.0F - inv * inv * inv;
    }

    private static int applyAlpha(int color, float alpha) {
        // The given alpha scales the colour's existing alpha rather than replacing it. Example:
        // base 255 at 0.9 gives 229.5, which rounds to 230.
        int base = (color >>> 24) & 0xFF;
        int updated = class_3532.method_15340(Math.round(base * alpha), 0, 255);
        return (updated << 24) | (color & 0x00FFFFFF);
    }

    private static int lerpColor(int from, int to, float t) {
        float clamped = class_3532.method_15363(t, 0.0F, 1.0F);
        // The unsigned shift and the 0xFF mask keep channels in 0..255 even though ARGB ints with
        // a high alpha are negative.
        int a1 = (from >>> 24) & 0xFF;
        int r1 = (from >>> 16) & 0xFF;
        int g1 = (from >>> 8) & 0xFF;
        int b1 = from & 0xFF;
        int a2 = (to >>> 24) & 0xFF;
        int r2 = (to >>> 16) & 0xFF;
        int g2 = (to >>> 8) & 0xFF;
        int b2 = to & 0xFF;

        // Alpha is blended like the colour channels. Example: 0xFF000000 to 0xFFFFFFFF at t = 0.5
        // gives 127.5, which rounds to 128 per channel, so the result is 0xFF808080.
        int a = class_3532.method_15340(Math.round(class_3532.method_48781(clamped, a1, a2)), 0, 255);
        int r = class_3532.method_15340(Math.round(class_3532.method_48781(clamped, r1, r2)), 0, 255);
        int g = class_3532.method_15340(Math.round(class_3532.method_48781(clamped, g1, g2)), 0, 255);
        int b = class_3532.method_15340(Math.round(class_3532.method_48781(clamped, b1, b2)), 0, 255);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private class_2561 fitTextToWidth(class_2561 text, int maxWidth) {
        if (text == null || maxWidth <= 0) {
            return class_2561.method_43470("");
        }
        if (this.field_22793.method_27525(text) <= maxWidth) {
            return text;
        }

        String raw = text.getString();
        if (raw.isEmpty()) {
            return text;
        }

        String ellipsis = "...";
        int ellipsisWidth = this.field_22793.method_1727(ellipsis);
        // If the ellipsis alone does not fit, nothing is shown rather than a clipped ellipsis.
        if (ellipsisWidth >= maxWidth) {
            return class_2561.method_43470("");
        }

        int low = 0;
        int high = raw.length();
        while (low < high) {
            // Rounding mid up keeps the loop ending: with low = 2 and high = 3, mid is 3, so
            // either low or high moves every pass. After each pass, low is the longest prefix
            // known to fit together with the ellipsis.
            int mid = (low + high + 1) >>> 1;
            String candidate = raw.substring(0, mid) + ellipsis;
            if (this.field_22793.method_1727(candidate) <= maxWidth) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }

        // When not even one character fits beside the ellipsis, low stays 0 and only "..." is
        // returned.
        return class_2561.method_43470(raw.substring(0, low) + ellipsis);
    }

    private List<class_2561> wrapTextToWidth(class_2561 text, int maxWidth, int maxLines) {
        List<class_2561> lines = new ArrayList<>();
        if (text == null || maxWidth <= 0 || maxLines <= 0) {
            return lines;
        }
        String raw = text.getString();
        if (raw.isBlank()) {
            return lines;
        }

        String remaining = raw.trim();
        for (int lineIndex = 0; lineIndex < maxLines && !remaining.isEmpty(); lineIndex++) {
            boolean lastLine = (lineIndex == maxLines - 1);
            String fitted = this.field_22793.method_27523(remaining, maxWidth).trim();
            // An empty fit means no progress can be made, so stop instead of looping on the same
            // text.
            if (fitted.isEmpty()) {
                break;
            }

            // The last allowed line takes everything that remains and truncates it with an
            // ellipsis, so overflow stays visible.
            if (lastLine && fitted.length() < remaining.length()) {
                lines.add(fitTextToWidth(class_2561.method_43470(remaining), maxWidth));
                break;
            }

            lines.add(class_2561.method_43470(fitted));
            if (fitted.length() >= remaining.length()) {
                break;
            }
            // The next line starts after the fitted characters. Leading spaces are trimmed so a
            // line never begins with the space it was split at.
            remaining = remaining.substring(fitted.length()).trim();
        }
        return lines;
    }

    private String resolveThemeId() {
        // A non-blank uiThemeV2 takes precedence over uiMenuTheme.
        if (this.config.uiThemeV2 != null && !this.config.uiThemeV2.isBlank()) {
            return this.config.uiThemeV2;
        }
        return this.config.uiMenuTheme;
    }

    private float getMotionScale() {
        // Any level other than "minimal" or "high" moves at normal speed.
        return switch (this.config.uiMotionLevel) {
            case "minimal" -> 0.30F;
            case "high" -> 1.25F;
            default -> 1.00F;
        };
    }

    private float computeFitScale(int contentWidth, int contentHeight, int marginX, int marginY) {
        int availableWidth = Math.max(1, this.field_22789 - marginX);
        int availableHeight = Math.max(1, this.field_22790 - marginY);
        float widthScale = availableWidth / (float) contentWidth;
        float heightScale = availableHeight / (float) contentHeight;
        // The result never exceeds 1, so content only shrinks. Example: 400 px available for 500
        // px of content gives 0.8.
        return Math.min(1.0F, Math.min(widthScale, heightScale));
    }

    private SectionPalette getSectionPalette(Section targetSection) {
        SectionPalette base = switch (targetSection) {
            case UI -> new SectionPalette(-13719395, -8390678);
            case ENABLED -> new SectionPalette(-8735684, -3146609);
            case OPTIMIZATION -> new SectionPalette(-2454732, -13710);
            case GRASSTOP -> new SectionPalette(-13391774, -7602249);
            case VISUAL -> new SectionPalette(-13203743, -7355137);
            case VISUAL_ADDONS -> new SectionPalette(-8624667, -4016129);
            case COMBAT -> new SectionPalette(-3126434, -24146);
            case PROFILES -> new SectionPalette(-4089300, -8830);
            case MODS -> new SectionPalette(-14312526, -7803905);
            case OTHER -> new SectionPalette(-8878445, -3615522);
        };
        // Blend the section colours slightly toward the theme accents.
        return new SectionPalette(lerpColor(base.accent(), this.accentColor, 0.18F),
            lerpColor(base.bright(), this.accentBrightColor, 0.1F));
    }

    @Environment(EnvType.CLIENT)
    private static final class MenuEntry {
        private final int index;
        private final Section section;
        /**
         * x, y, width and height are the layout box. renderX and renderY are the drawn position
         * and start equal to it.
         */
        private int x;
        private int y;
        private int width;
        private int height;
        private final Supplier<class_2561> labelSupplier;
        private final Runnable action;
        private final BooleanSupplier toggleValue;
        private final Supplier<class_2561> valueSupplier;
        private final SliderSpec slider;
        private final Supplier<class_2561> descriptionSupplier;
        private final Supplier<String> searchTermsSupplier;
        private final boolean nav;
        private final boolean primary;
        private final BooleanSupplier enabled;
        private final boolean searchPinned;
        private final boolean globalShortcut;
        private final boolean preferWide;
        private float renderX;
        private float renderY;
        private float alpha;
        private float hover;
        private float toggleT;
        private float sliderT;

        private MenuEntry(int index, Section section, int x, int y, int width, int height, Supplier<class_2561> labelSupplier, Runnable action, BooleanSupplier toggleValue, Supplier<class_2561> valueSupplier, SliderSpec slider, Supplier<class_2561> descriptionSupplier, Supplier<String> searchTermsSupplier, boolean nav, boolean primary, BooleanSupplier enabled, boolean searchPinned, boolean globalShortcut, boolean preferWide) {
            this.index = index;
            this.section = section;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.labelSupplier = labelSupplier;
            this.action = action;
            this.toggleValue = toggleValue;
            this.valueSupplier = valueSupplier;
            this.slider = slider;
            this.descriptionSupplier = descriptionSupplier;
            this.searchTermsSupplier = searchTermsSupplier;
            this.nav = nav;
            this.primary = primary;
            this.enabled = enabled;
            this.searchPinned = searchPinned;
            this.globalShortcut = globalShortcut;
            this.preferWide = preferWide;
            this.renderX = x;
            this.renderY = y;
            this.alpha = 0.0F;
            this.hover = 0.0F;
            this.toggleT = 0.0F;
            this.sliderT = 0.0F;
        }

        private boolean contains(double mouseX, double mouseY) {
            // Hit testing uses the drawn position with inclusive edges.
            return mouseX >= this.renderX && mouseX <= this.renderX + this.width
                && mouseY >= this.renderY && mouseY <= this.renderY + this.height;
        }

        private void activate() {
            if (this.action != null) {
                this.action.run();
            }
        }

        private boolean isEnabled() {
            // A null enabled supplier means the entry is always enabled.
            return this.enabled == null || this.enabled.getAsBoolean();
        }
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
            // Values below min become min, and values above max become max.
            float clamped = value < this.min ? this.min : Math.min(value, this.max);
            this.setter.set(clamped);
        }
    }

    @Environment(EnvType.CLIENT)
    private interface FloatGetter {
        float get();
    }

    @Environment(EnvType.CLIENT)
    private interface FloatSetter {
        void set(float value);
    }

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
            this.section = section;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.hover = 0.0F;
            this.renderY = y;
        }

        private boolean contains(double mouseX, double mouseY, float panelOffset) {
            // The button's y plus panelOffset gives its current position, so hits follow the panel
            // as it moves.
            float currentY = this.y + panelOffset;
            return mouseX >= this.x && mouseX <= this.x + this.width
                && mouseY >= currentY && mouseY <= currentY + this.height;
        }
    }
}
