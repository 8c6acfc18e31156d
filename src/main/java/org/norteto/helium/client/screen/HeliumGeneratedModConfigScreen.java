/*
 * Lists the simple scalar values found in a mod's config files and writes each edit straight back
 * to disk. init loads candidate files through NorteToConfigBridge and matches each line first
 * against a JSON-like pattern and then against a key/value pattern. Each match becomes a
 * ConfigEntry that remembers its file, its line index and the text before and after the value.
 * Booleans are drawn as clickable toggles; every other kind gets an EditBox whose responder saves
 * each change that passes validation. Layout and editor positions are recomputed from width,
 * height and scrollOffset on every render, click and scroll, so drawing, widgets and hit tests
 * share one geometry.
 */
package org.norteto.helium.client.screen;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.norteto.helium.client.HeliumGuiSounds;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

public class HeliumGeneratedModConfigScreen extends Screen {
    /**
     * Groups: 1 is everything up to and including the colon, 2 the quoted key, 3 a quoted string,
     * true, false or a decimal number, 4 the rest of the line. Example: `  "maxCount": 5,` gives
     * prefix `  "maxCount": `, key maxCount, value 5 and suffix `,`.
     */
    private static final Pattern JSON_ENTRY = Pattern.compile(
            "^(\\s*[\"']([^\"']+)[\"']\\s*:\\s*)([\"'][^\"']*[\"']|true|false|-?\\d+(?:\\.\\d+)?)(\\s*,?.*)$",
            Pattern.CASE_INSENSITIVE
    );
    /**
     * The lazy value group stops before trailing spaces and an optional # comment, which land in
     * the suffix. Example: `speed = 1.5 # fast` gives prefix `speed = `, value `1.5` and suffix `
     * # fast`.
     */
    private static final Pattern KEY_VALUE_ENTRY = Pattern.compile(
            "^(\\s*([A-Za-z0-9_.-]+)\\s*[:=]\\s*)([^#\\r\\n]*?)(\\s*(?:#.*)?)$"
    );
    private static final Pattern INTEGER_VALUE = Pattern.compile("[-+]?\\d+");
    /**
     * Needs a fraction or an exponent, so "1." without an exponent fails; plain integers are left
     * to INTEGER_VALUE.
     */
    private static final Pattern FLOAT_VALUE = Pattern.compile("[-+]?(?:\\d+\\.\\d+|\\d+\\.?\\d*[eE][-+]?\\d+)");

    private static final int ROW_HEIGHT = 46;
    private static final int HEADER_HEIGHT = 36;
    private static final int SIDE_PAD = 12;
    private static final int TEXT = 0xFFF2F1F6;
    private static final int TEXT_MUTED = 0xFFBDB8C5;
    private static final int TEXT_DIM = 0xFF89858F;
    private static final int ROW_BG = 0x53121519;
    private static final int ROW_BG_HOVER = 0x78191D22;
    private static final int PURPLE = 0xFF6B46A4;
    private static final int PURPLE_BRIGHT = 0xFFE17BFF;
    private static final int TOGGLE_OFF = 0xFF2C2935;
    private static final int WHITE = 0xFFEDECF2;

    private final Screen parent;
    private final NorteToConfigBridge.ModTarget modTarget;
    private final HeliumConfig config;
    /**
     * Holds files that yielded at least one entry, plus hosted files even when they are empty.
     */
    private final List<ConfigFile> files = new ArrayList<>();
    /**
     * List order is display order: row i is drawn at listTop + i * ROW_HEIGHT - scrollOffset.
     */
    private final List<ConfigEntry> entries = new ArrayList<>();

    private String status = "";
    /**
     * Measured in GUI pixels and kept within 0..maxScroll by updateLayout.
     */
    private float scrollOffset;
    private float maxScroll;
    private int listTop;
    private int listBottom;
    private int rowX;
    private int rowWidth;

    public HeliumGeneratedModConfigScreen(Screen parent, NorteToConfigBridge.ModTarget modTarget) {
        super(Component.literal(modTarget.name() + " Generated Config"));
        this.parent = parent;
        this.modTarget = modTarget;
        this.config = HeliumConfigManager.get();
    }

    @Override
    protected void init() {
        // Clearing first means a repeated init re-reads the files instead of appending duplicate
        // entries.
        files.clear();
        entries.clear();
        // Prefer an existing mod config. Only create the hosted fallback when discovery
        // cannot find anything meaningful for this mod.
        loadConfigFiles(false);
        if (entries.isEmpty()) {
            Path hosted = NorteToConfigBridge.ensureHostedConfigFile(modTarget.id(), modTarget.name());
            // The second pass adds the hosted file to the discovered paths.
            loadConfigFiles(true);
            if (entries.isEmpty()) {
                // Loading with hosted set registers the file in files even when it holds no
                // values; loadFile skips it if it is already registered.
                loadFile(hosted, true);
            }
        }
        // Editors can only be built once entries are final, and layout must exist before they are
        // positioned.
        buildEditors();
        updateLayout();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean focused) {
        // Geometry is refreshed before hit-testing so a click right after a resize uses current
        // row positions.
        updateLayout();
        updateEditorPositions();
        double mouseX = click.x();
        double mouseY = click.y();

        if (click.button() == 0) {
            ConfigEntry entry = entryAt(mouseX, mouseY);
            // Non-boolean rows fall through to super so their EditBox receives the click.
            if (entry != null && entry.kind == ValueKind.BOOLEAN) {
                HeliumGuiSounds.playClick();
                // parseBoolean ignores case, so a stored "TRUE" flips to "false".
                saveEntry(entry, Boolean.toString(!Boolean.parseBoolean(entry.value)));
                return true;
            }
        }

        return super.mouseClicked(click, focused);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        updateLayout();
        if (verticalAmount == 0.0D || maxScroll <= 0.0D) {
            return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
        }
        // Only the sign of the wheel amount counts: each notch moves exactly one row, and wheel-up
        // (positive) lowers the offset. Example: an offset of 100 scrolled up becomes 54.
        scrollOffset = Mth.clamp(
                scrollOffset - (float) Math.signum(verticalAmount) * ROW_HEIGHT,
                0.0F,
                maxScroll
        );
        updateEditorPositions();
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        updateLayout();
        updateEditorPositions();
        renderHeader(context);
        renderRows(context, mouseX, mouseY);
        renderScrollbar(context);
        // Runs after the custom drawing so the EditBoxes appear on top of their rows.
        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    private void loadConfigFiles(boolean includeHosted) {
        // Takes up to 12 discovered files, copied into a mutable list so the hosted path can be
        // appended.
        List<Path> paths = new ArrayList<>(NorteToConfigBridge.findConfigFiles(modTarget.id(), 12));
        if (includeHosted) {
            Path hosted = NorteToConfigBridge.ensureHostedConfigFile(modTarget.id(), modTarget.name());
            if (!paths.contains(hosted)) {
                paths.add(hosted);
            }
        }

        for (Path path : paths) {
            // Hosted files are recognised only by the marker in their file name;
            // ensureHostedConfigFile is called before reading and its returned path is ignored.
            boolean hosted = path.getFileName().toString().contains(".helium-hosted.");
            if (hosted) {
                NorteToConfigBridge.ensureHostedConfigFile(modTarget.id(), modTarget.name());
            }
            loadFile(path, hosted);
        }
    }

    private void loadFile(Path path, boolean hosted) {
        // Skipping paths that are already in files stops a second pass from duplicating entries.
        if (path == null || !Files.exists(path) || files.stream().anyMatch(file -> file.path.equals(path))) {
            return;
        }

        try {
            // The mutable copy is the buffer saveEntry edits by index and writes back. Line
            // indexes stay valid because lines are only replaced, never inserted or removed.
            List<String> lines = new ArrayList<>(Files.readAllLines(path, StandardCharsets.UTF_8));
            ConfigFile file = new ConfigFile(path, lines, hosted);
            int before = entries.size();
            for (int i = 0; i < lines.size(); i++) {
                ConfigEntry entry = parseLine(file, i, lines.get(i));
                if (entry != null) {
                    entries.add(entry);
                }
            }
            // A file with no parsed values is dropped unless it is hosted, but any entries it did
            // yield stay in entries.
            if (entries.size() > before || hosted) {
                files.add(file);
            }
        } catch (IOException ex) {
            status = "Could not read " + path.getFileName();
        }
    }

    private ConfigEntry parseLine(ConfigFile file, int lineIndex, String line) {
        String trimmed = line.trim();
        // Skips blank lines, comment lines and lines that open sections, arrays or objects.
        if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.startsWith("//")
                || trimmed.startsWith("[") || trimmed.startsWith("{") || trimmed.startsWith("}")) {
            return null;
        }

        // JSON is tried first and must match the whole line.
        Matcher json = JSON_ENTRY.matcher(line);
        if (json.matches()) {
            return createEntry(file, lineIndex, json.group(2), json.group(1), json.group(3), json.group(4));
        }

        Matcher keyValue = KEY_VALUE_ENTRY.matcher(line);
        if (keyValue.matches()) {
            String value = keyValue.group(3).trim();
            // Empty values and inline arrays or tables cannot be edited as scalars.
            if (value.isEmpty() || value.startsWith("[") || value.startsWith("{")) {
                return null;
            }
            return createEntry(file, lineIndex, keyValue.group(2), keyValue.group(1), value, keyValue.group(4));
        }

        return null;
    }

    private ConfigEntry createEntry(ConfigFile file, int lineIndex, String key, String prefix, String rawValue, String suffix) {
        String trimmed = rawValue == null ? "" : rawValue.trim();
        char quote = '\0';
        String value = trimmed;

        // Outer quotes are stripped only when both ends carry the same quote; the quote character
        // is kept so formatValue can restore it. Example: `'a\'b'` gives quote ' and value a'b.
        if (value.length() >= 2 && (value.startsWith("\"") || value.startsWith("'"))
                && value.charAt(value.length() - 1) == value.charAt(0)) {
            quote = value.charAt(0);
            value = unescapeQuoted(value.substring(1, value.length() - 1));
        }

        // A quoted value is always STRING, even "true" or "5".
        ValueKind kind = valueKind(value, quote != '\0');
        return new ConfigEntry(file, lineIndex, key, labelForKey(key), prefix, suffix == null ? "" : suffix, value, kind, quote);
    }

    private void buildEditors() {
        for (ConfigEntry entry : entries) {
            if (entry.kind == ValueKind.BOOLEAN) {
                continue;
            }
            // The 0,0 position is placeholder; updateEditorPositions sets the real place on every
            // frame.
            EditBox editor = new EditBox(font, 0, 0, 160, 20, Component.literal(entry.label));
            editor.setMaxLength(256);
            entry.syncing = true;
            editor.setValue(entry.value);
            entry.syncing = false;
            // While entry.syncing is set the responder ignores changes, so setting the text from
            // code never writes the file.
            editor.setResponder(text -> {
                if (!entry.syncing) {
                    saveEntry(entry, text);
                }
            });
            entry.editor = editor;
            addRenderableWidget(editor);
        }
    }

    private void updateLayout() {
        rowX = SIDE_PAD;
        rowWidth = Math.max(1, width - SIDE_PAD * 2);
        listTop = HEADER_HEIGHT;
        // Leaves a 6px bottom margin and keeps the list at least 1px tall. Example: height 240
        // with 10 entries gives a total of 460, a view of 198 and maxScroll 262.
        listBottom = Math.max(listTop + 1, height - 6);
        int totalHeight = entries.size() * ROW_HEIGHT;
        int viewHeight = Math.max(1, listBottom - listTop);
        maxScroll = Math.max(0, totalHeight - viewHeight);
        // Re-clamping pulls the offset back after a resize shrinks maxScroll.
        scrollOffset = Mth.clamp(scrollOffset, 0, maxScroll);
    }

    private void updateEditorPositions() {
        // Editors take a third of the row, kept between 120 and 260. Example: rowWidth 456 gives
        // width 152 at x = 12 + 456 - 152 - 14 = 302.
        int editorWidth = Math.max(120, Math.min(260, rowWidth / 3));
        int editorX = rowX + rowWidth - editorWidth - 14;
        for (int i = 0; i < entries.size(); i++) {
            ConfigEntry entry = entries.get(i);
            if (entry.editor == null) {
                continue;
            }
            int y = Math.round(listTop + i * ROW_HEIGHT - scrollOffset);
            // Uses the same visibility test as renderRows and entryAt; hidden editors are also
            // made inactive so off-screen boxes take no input.
            boolean visible = y + ROW_HEIGHT > listTop && y < listBottom;
            entry.editor.visible = visible;
            entry.editor.active = visible;
            entry.editor.setX(editorX);
            // The offset of 13 centres the 20px box in a 46px row (13 + 20 + 13).
            entry.editor.setY(y + 13);
            entry.editor.setWidth(editorWidth);
        }
    }

    private void renderHeader(GuiGraphicsExtractor context) {
        context.text(font, Component.literal(fit(modTarget.name() + " Config", 220)), SIDE_PAD, 8, TEXT);

        String detail;
        if (entries.isEmpty()) {
            detail = "No editable values found";
        } else {
            detail = entries.size() + " values  |  " + files.size() + " files";
        }
        context.text(font, Component.literal(detail), 136, 8, TEXT_MUTED);

        if (status != null && !status.isBlank()) {
            // Status text sits on the right, never left of x 292, and shrinks to at least 80px as
            // width falls.
            context.text(font, Component.literal(fit(status, Math.max(80, width - 420))), Math.max(292, width - 300), 8, PURPLE_BRIGHT);
        }

        context.fill(SIDE_PAD, HEADER_HEIGHT - 7, width - SIDE_PAD, HEADER_HEIGHT - 6, 0x4435383F);
    }

    private void renderRows(GuiGraphicsExtractor context, int mouseX, int mouseY) {
        if (entries.isEmpty()) {
            context.centeredText(font, Component.literal("Helium created a hosted config file for this mod."), width / 2, height / 2 - 8, TEXT);
            context.centeredText(font, Component.literal("Open Files & Details to inspect it."), width / 2, height / 2 + 8, TEXT_MUTED);
            return;
        }

        int labelWidth = Math.max(80, rowWidth - Math.max(190, rowWidth / 3) - 48);
        for (int i = 0; i < entries.size(); i++) {
            ConfigEntry entry = entries.get(i);
            int y = Math.round(listTop + i * ROW_HEIGHT - scrollOffset);
            // Only rows wholly outside the list area are skipped; partly visible rows are still
            // drawn.
            if (y + ROW_HEIGHT <= listTop || y >= listBottom) {
                continue;
            }

            boolean hover = isInside(mouseX, mouseY, rowX, y, rowWidth, ROW_HEIGHT);
            context.fill(rowX, y, rowX + rowWidth, y + ROW_HEIGHT - 1, hover ? ROW_BG_HOVER : ROW_BG);
            context.fill(rowX, y + ROW_HEIGHT - 1, rowX + rowWidth, y + ROW_HEIGHT, 0x3834383F);

            context.text(font, Component.literal(fit(entry.label, labelWidth)), rowX + 14, y + 10, WHITE);
            String sub = entry.file.path.getFileName() + "  |  " + entry.key;
            context.text(font, Component.literal(fit(sub, labelWidth)), rowX + 14, y + 26, TEXT_DIM);

            if (entry.kind == ValueKind.BOOLEAN) {
                // The 48px toggle sits 18px in from the row's right edge.
                renderToggle(context, rowX + rowWidth - 66, y + 10, Boolean.parseBoolean(entry.value));
            }
        }
    }

    private void renderToggle(GuiGraphicsExtractor context, int x, int y, boolean enabled) {
        HeliumUiUtils.fillRoundedRect(context, x, y, x + 48, y + 26, enabled ? PURPLE : TOGGLE_OFF, 13);
        int knobX = enabled ? x + 26 : x + 4;
        HeliumUiUtils.fillRoundedRect(context, knobX, y + 4, knobX + 18, y + 22, WHITE, 9);
    }

    private void renderScrollbar(GuiGraphicsExtractor context) {
        // Also keeps scrollOffset / maxScroll from dividing by zero.
        if (maxScroll <= 0.0F) {
            return;
        }
        int trackX = width - 7;
        int trackTop = listTop + 4;
        int trackHeight = Math.max(24, listBottom - listTop - 8);
        int totalHeight = Math.max(1, entries.size() * ROW_HEIGHT);
        int visibleHeight = Math.max(1, listBottom - listTop);
        // Thumb length matches the visible share of the list, at least 18px. Example: track 190,
        // view 198, total 460 gives round(190 * 0.43) = 82, with 108px of travel.
        int thumbHeight = Math.max(18, Math.round(trackHeight * (visibleHeight / (float) totalHeight)));
        int thumbTravel = Math.max(0, trackHeight - thumbHeight);
        int thumbY = trackTop + Math.round(thumbTravel * (scrollOffset / maxScroll));
        context.fill(trackX, trackTop, trackX + 3, trackTop + trackHeight, 0x442B2F36);
        context.fill(trackX - 1, thumbY, trackX + 4, thumbY + thumbHeight, 0xAA6B46A4);
    }

    private ConfigEntry entryAt(double mouseX, double mouseY) {
        for (int i = 0; i < entries.size(); i++) {
            int y = Math.round(listTop + i * ROW_HEIGHT - scrollOffset);
            if (y + ROW_HEIGHT <= listTop || y >= listBottom) {
                continue;
            }
            if (isInside(mouseX, mouseY, rowX, y, rowWidth, ROW_HEIGHT)) {
                return entries.get(i);
            }
        }
        return null;
    }

    private void saveEntry(ConfigEntry entry, String nextValue) {
        String value = sanitizeValue(entry, nextValue);
        // Invalid input leaves entry.value and the file unchanged; the EditBox keeps its text and
        // the header shows the expected kind.
        if (value == null) {
            status = "Waiting for a valid " + entry.kind.label;
            return;
        }

        entry.value = value;
        // Rebuilding the line from prefix, value and suffix keeps the key, spacing, trailing
        // commas and comments as they were.
        entry.file.lines.set(entry.lineIndex, entry.prefix + formatValue(entry, value) + entry.suffix);
        try {
            Files.createDirectories(entry.file.path.getParent());
            // Every accepted change rewrites the whole file from the in-memory lines.
            Files.write(entry.file.path, entry.file.lines, StandardCharsets.UTF_8);
            status = "Saved " + entry.file.path.getFileName();
        } catch (IOException ex) {
            status = "Could not save " + entry.file.path.getFileName();
        }
    }

    private String sanitizeValue(ConfigEntry entry, String value) {
        String text = value == null ? "" : value;
        return switch (entry.kind) {
            // Any text other than "true" in any case becomes "false".
            case BOOLEAN -> Boolean.toString(Boolean.parseBoolean(text));
            case INTEGER -> INTEGER_VALUE.matcher(text.trim()).matches() ? text.trim() : null;
            // Integer text is also accepted, so "3" may replace "2.5".
            case FLOAT -> FLOAT_VALUE.matcher(text.trim()).matches() || INTEGER_VALUE.matcher(text.trim()).matches()
                    ? text.trim() : null;
            // Strings pass through untouched, including empty text.
            case STRING -> text;
        };
    }

    private String formatValue(ConfigEntry entry, String value) {
        // Only strings that were quoted get re-quoted and escaped; numbers, booleans and bare
        // strings are written as is.
        if (entry.kind == ValueKind.STRING && entry.quote != '\0') {
            return entry.quote + escapeQuoted(value, entry.quote) + entry.quote;
        }
        return value;
    }

    private ValueKind valueKind(String value, boolean quoted) {
        if (!quoted && ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value))) {
            return ValueKind.BOOLEAN;
        }
        if (!quoted && INTEGER_VALUE.matcher(value).matches()) {
            return ValueKind.INTEGER;
        }
        if (!quoted && FLOAT_VALUE.matcher(value).matches()) {
            return ValueKind.FLOAT;
        }
        return ValueKind.STRING;
    }

    private String labelForKey(String key) {
        String label = key == null ? "" : key.replace('.', ' ').replace('_', ' ').replace('-', ' ');
        // Splits camelCase and collapses whitespace. Example: "maxItem_count" becomes "max Item
        // count", then "Max Item count".
        label = label.replaceAll("([a-z])([A-Z])", "$1 $2").replaceAll("\\s+", " ").trim();
        // A key made only of separators would otherwise give an empty label.
        if (label.isBlank()) {
            return "Config Value";
        }
        return Character.toUpperCase(label.charAt(0)) + label.substring(1);
    }

    private String unescapeQuoted(String value) {
        return value.replace("\\\"", "\"").replace("\\'", "'").replace("\\\\", "\\");
    }

    private String escapeQuoted(String value, char quote) {
        // Backslashes are doubled first so the escapes added next are not doubled again; only the
        // quote in use is escaped.
        String escaped = value.replace("\\", "\\\\");
        return quote == '"' ? escaped.replace("\"", "\\\"") : escaped.replace("'", "\\'");
    }

    private String fit(String text, int maxWidth) {
        if (text == null) {
            return "";
        }
        if (font.width(text) <= maxWidth) {
            return text;
        }
        String ellipsis = "...";
        // Example: with maxWidth 100 and a 9px-wide "...", the text is cut to 91px and the
        // ellipsis appended.
        int limit = Math.max(0, maxWidth - font.width(ellipsis));
        return font.plainSubstrByWidth(text, limit) + ellipsis;
    }

    private boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Edges are inclusive and rows are ROW_HEIGHT apart, so a point on the line two rows share
        // matches the upper one in entryAt's ordered loop.
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    /**
     * The label only fills the "Waiting for a valid ..." status, which is why INTEGER and FLOAT
     * share "number".
     */
    private enum ValueKind {
        BOOLEAN("boolean"),
        INTEGER("number"),
        FLOAT("number"),
        STRING("text");

        private final String label;

        ValueKind(String label) {
            this.label = label;
        }
    }

    /**
     * lines is the shared, mutable buffer of the file's text that every entry of this file edits
     * and saves.
     */
    private static final class ConfigFile {
        private final Path path;
        private final List<String> lines;
        private final boolean hosted;

        private ConfigFile(Path path, List<String> lines, boolean hosted) {
            this.path = path;
            this.lines = lines;
            this.hosted = hosted;
        }
    }

    /**
     * prefix and suffix are the line's text around the value; value is the current unquoted,
     * unescaped text; editor stays null for booleans.
     */
    private static final class ConfigEntry {
        private final ConfigFile file;
        private final int lineIndex;
        private final String key;
        private final String label;
        private final String prefix;
        private final String suffix;
        private final ValueKind kind;
        private final char quote;
        private String value;
        private EditBox editor;
        private boolean syncing;

        private ConfigEntry(ConfigFile file, int lineIndex, String key, String label, String prefix, String suffix,
                            String value, ValueKind kind, char quote) {
            this.file = file;
            this.lineIndex = lineIndex;
            this.key = key;
            this.label = label;
            this.prefix = prefix;
            this.suffix = suffix;
            this.value = value;
            this.kind = kind;
            this.quote = quote;
        }
    }
}
