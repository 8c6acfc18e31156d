/*
 * Keeps styled text as a plain string plus Span ranges that carry a 24-bit color, bold and italic,
 * and converts it to Minecraft components, chat JSON and an editor JSON format. Nearly every entry
 * point first passes the spans through sanitizeSpans, which clamps, sorts and resolves overlaps,
 * then rebuilds them from Run lists that tile the whole text with default-styled gaps. runsToSpans
 * turns those runs back into spans by merging equal neighbours and dropping default ones. The
 * editing operations (text changes, bold and italic toggles, color) therefore all return canonical
 * spans: sorted, non-overlapping, non-empty and never default-styled.
 */
package org.norteto.helium.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class HeliumRichDescription {
  /**
   * Sentinel for an uncolored span. Colors stored by applyColor and readColor are masked to 24
   * bits, so a real color is never -1 and cannot collide with it.
   */
  public static final int NO_COLOR = -1;

  private HeliumRichDescription() {
  }

  public static EditorState plain(String text) {
    return new EditorState(safeText(text), List.of());
  }

  /**
   * Canonicalizes spans without knowing the text: the Integer.MAX_VALUE limit means no span is cut
   * short, while overlaps are still resolved and equal neighbours merged.
   */
  public static List<Span> copySpans(List<Span> spans) {
    return sanitizeSpans(spans, Integer.MAX_VALUE);
  }

  public static EditorState sanitize(String text, List<Span> spans) {
    String safe = safeText(text);
    return new EditorState(safe, sanitizeSpans(spans, safe.length()));
  }

  /**
   * Shifts spans so styling stays on the same characters after an edit. The old spans are
   * canonicalized against the old text first, because the change region is measured in old-text
   * offsets.
   */
  public static List<Span> adjustForTextChange(String oldText, String newText, List<Span> spans) {
    String safeOld = safeText(oldText);
    String safeNew = safeText(newText);
    List<Span> canonical = sanitizeSpans(spans, safeOld.length());
    if (safeOld.equals(safeNew)) {
      return canonical;
    }

    // Locate the changed region via the common prefix and suffix of both texts.
    int prefix = 0;
    int maxPrefix = Math.min(safeOld.length(), safeNew.length());
    while (prefix < maxPrefix && safeOld.charAt(prefix) == safeNew.charAt(prefix)) {
      prefix++;
    }

    // The suffix scan stops at the length left after the prefix, so prefix and suffix never
    // overlap; for example "aa" to "aaa" gives prefix 2 and suffix 0, an insertion at offset 2.
    int suffix = 0;
    int oldRemain = safeOld.length() - prefix;
    int newRemain = safeNew.length() - prefix;
    while (suffix < oldRemain
        && suffix < newRemain
        && safeOld.charAt(safeOld.length() - 1 - suffix) == safeNew.charAt(safeNew.length() - 1 - suffix)) {
      suffix++;
    }

    // The edit replaces old[oldChangeStart, oldChangeEnd) with delta more (or fewer) characters.
    // Example: "hello world" to "hello big world" gives prefix 6, suffix 5, an empty old range at
    // 6 and delta 4.
    int oldChangeStart = prefix;
    int oldChangeEnd = safeOld.length() - suffix;
    int delta = safeNew.length() - safeOld.length();
    List<Span> adjusted = new ArrayList<>();
    for (Span span : canonical) {
      // A pure insertion strictly inside a span grows the span, so in the example a bold [0,11)
      // becomes [0,15). An insertion exactly at a span's end falls to the next branch and leaves
      // the new text unstyled.
      if (oldChangeStart == oldChangeEnd && delta > 0 && span.start() < oldChangeStart && span.end() > oldChangeStart) {
        adjusted.add(new Span(span.start(), span.end() + delta, span.color(), span.bold(), span.italic()));
        continue;
      }
      // Spans wholly before the change keep their offsets.
      if (span.end() <= oldChangeStart) {
        adjusted.add(span);
        continue;
      }
      // Spans wholly after the change move by delta; in the example a span on "world" at [6,11)
      // becomes [10,15).
      if (span.start() >= oldChangeEnd) {
        adjusted.add(new Span(span.start() + delta, span.end() + delta, span.color(), span.bold(), span.italic()));
        continue;
      }

      // A span overlapping a replaced or deleted region keeps only its pieces outside it: the left
      // piece up to the change start and, below, the right piece past the old change end, shifted
      // by delta. Styling on the replaced characters is dropped.
      int leftEnd = Math.min(span.end(), oldChangeStart);
      if (leftEnd > span.start()) {
        adjusted.add(new Span(span.start(), leftEnd, span.color(), span.bold(), span.italic()));
      }

      if (span.end() > oldChangeEnd) {
        int rightStart = Math.max(span.start(), oldChangeEnd) + delta;
        int rightEnd = span.end() + delta;
        if (rightEnd > rightStart) {
          adjusted.add(new Span(rightStart, rightEnd, span.color(), span.bold(), span.italic()));
        }
      }
    }

    // Re-sanitizing against the new length merges left and right pieces that now touch and clamps
    // anything past the new end.
    return sanitizeSpans(adjusted, safeNew.length());
  }

  /**
   * Bolds the whole selection unless every character in it is already bold, in which case it
   * clears bold. The check reads the original spans, so every run in the selection gets the same
   * value even though the lambda re-evaluates it for each run.
   */
  public static List<Span> toggleBold(String text, List<Span> spans, int start, int end) {
    return transformSelection(text, spans, start, end, style -> new StyleState(
        style.color(),
        !selectionFullyBold(text, spans, start, end),
        style.italic()));
  }

  /**
   * Same rule as toggleBold, applied to italic.
   */
  public static List<Span> toggleItalic(String text, List<Span> spans, int start, int end) {
    return transformSelection(text, spans, start, end, style -> new StyleState(
        style.color(),
        style.bold(),
        !selectionFullyItalic(text, spans, start, end)));
  }

  /**
   * Masking drops any alpha byte, e.g. 0xFF3366CC stores 0x3366CC; passing NO_COLOR therefore
   * stores 0xFFFFFF rather than clearing the color.
   */
  public static List<Span> applyColor(String text, List<Span> spans, int start, int end, int color) {
    int rgb = color & 0xFFFFFF;
    return transformSelection(text, spans, start, end, style -> new StyleState(rgb, style.bold(), style.italic()));
  }

  /**
   * True only if the selection is non-empty and every run overlapping it is bold, including
   * default-styled gaps.
   */
  public static boolean selectionFullyBold(String text, List<Span> spans, int start, int end) {
    return selectionMatches(text, spans, start, end, StyleState::bold);
  }

  public static boolean selectionFullyItalic(String text, List<Span> spans, int start, int end) {
    return selectionMatches(text, spans, start, end, StyleState::italic);
  }

  /**
   * Returns the one color shared by every run overlapping the selection, or fallbackColor when the
   * selection is empty or the colors differ. Uncolored runs count as fallbackColor masked to 24
   * bits, so a selection mixing uncolored text with that exact color still reports a single color.
   */
  public static int getSelectionColor(String text, List<Span> spans, int start, int end, int fallbackColor) {
    String safe = safeText(text);
    // Start and end may arrive in either order, as from a backward selection; both are clamped
    // into the text.
    int clampedStart = Math.max(0, Math.min(start, end));
    int clampedEnd = Math.min(safe.length(), Math.max(start, end));
    if (clampedStart >= clampedEnd) {
      return fallbackColor;
    }

    Integer current = null;
    for (Run run : toRuns(safe.length(), spans)) {
      if (run.end() <= clampedStart || run.start() >= clampedEnd) {
        continue;
      }
      int runColor = run.style().color() == NO_COLOR
          ? fallbackColor & 0xFFFFFF
          : run.style().color();
      if (current == null) {
        current = runColor;
      } else if (current.intValue() != runColor) {
        return fallbackColor;
      }
    }
    return current == null ? fallbackColor : current.intValue();
  }

  /**
   * Each run becomes a literal child of an empty root. Only properties that are actually set are
   * applied, so unstyled runs leave the style unchanged.
   */
  public static MutableComponent toText(String text, List<Span> spans) {
    String safe = safeText(text);
    MutableComponent root = Component.empty();
    for (Run run : toRuns(safe.length(), spans)) {
      if (run.end() <= run.start()) {
        continue;
      }
      MutableComponent part = Component.literal(safe.substring(run.start(), run.end()));
      part.withStyle(style -> {
        if (run.style().bold()) {
          style = style.withBold(true);
        }
        if (run.style().italic()) {
          style = style.withItalic(true);
        }
        if (run.style().color() != NO_COLOR) {
          style = style.withColor(run.style().color());
        }
        return style;
      });
      root.append(part);
    }
    return root;
  }

  /**
   * Produces chat-component JSON: a bare string when the whole text has default style, otherwise
   * an empty "text" root whose "extra" array holds one object per run. Colors are written as
   * uppercase "#RRGGBB", so 0x12AB34 gives "#12AB34".
   */
  public static JsonElement toJson(String text, List<Span> spans) {
    String safe = safeText(text);
    List<Run> runs = toRuns(safe.length(), spans);
    if (runs.isEmpty()) {
      return new JsonPrimitive("");
    }
    if (runs.size() == 1 && runs.getFirst().style().isDefault()) {
      return new JsonPrimitive(safe);
    }

    JsonObject root = new JsonObject();
    root.addProperty("text", "");
    JsonArray extra = new JsonArray();
    for (Run run : runs) {
      if (run.end() <= run.start()) {
        continue;
      }
      JsonObject part = new JsonObject();
      part.addProperty("text", safe.substring(run.start(), run.end()));
      if (run.style().color() != NO_COLOR) {
        part.addProperty("color", String.format(Locale.ROOT, "#%06X", run.style().color()));
      }
      if (run.style().bold()) {
        part.addProperty("bold", true);
      }
      if (run.style().italic()) {
        part.addProperty("italic", true);
      }
      extra.add(part);
    }
    root.add("extra", extra);
    return root;
  }

  /**
   * The editor format keeps the sanitized span offsets as they are, unlike toJson, which flattens
   * them into text pieces; fromEditorJson reads this format back.
   */
  public static JsonObject toEditorJson(String text, List<Span> spans) {
    EditorState state = sanitize(text, spans);
    JsonObject root = new JsonObject();
    root.addProperty("text", state.text());
    JsonArray array = new JsonArray();
    for (Span span : state.spans()) {
      JsonObject entry = new JsonObject();
      entry.addProperty("start", span.start());
      entry.addProperty("end", span.end());
      if (span.color() != NO_COLOR) {
        entry.addProperty("color", String.format(Locale.ROOT, "#%06X", span.color()));
      }
      if (span.bold()) {
        entry.addProperty("bold", true);
      }
      if (span.italic()) {
        entry.addProperty("italic", true);
      }
      array.add(entry);
    }
    root.add("spans", array);
    return root;
  }

  /**
   * Rebuilds editor state leniently: a missing or non-primitive text becomes empty, non-object
   * span entries are skipped, and every read falls back to a default instead of throwing. A
   * missing start reads as 0 and a missing end as the start, which gives an empty span that
   * sanitize discards.
   */
  public static EditorState fromEditorJson(JsonObject root) {
    if (root == null) {
      return plain("");
    }
    String text = root.has("text") && root.get("text").isJsonPrimitive()
        ? root.get("text").getAsString()
        : "";
    List<Span> spans = new ArrayList<>();
    if (root.has("spans") && root.get("spans").isJsonArray()) {
      for (JsonElement element : root.getAsJsonArray("spans")) {
        if (!element.isJsonObject()) {
          continue;
        }
        JsonObject object = element.getAsJsonObject();
        int start = readInt(object, "start", 0);
        int end = readInt(object, "end", start);
        int color = readColor(object, "color");
        boolean bold = readBoolean(object, "bold");
        boolean italic = readBoolean(object, "italic");
        spans.add(new Span(start, end, color, bold, italic));
      }
    }
    return sanitize(text, spans);
  }

  /**
   * Flattens chat JSON back to text by concatenating each object's "text" and then, recursively,
   * its "extra" children. Arrays concatenate their elements in order, and primitives return their
   * string form, so a number becomes its digits.
   */
  public static String extractPlainText(JsonElement element) {
    if (element == null || element.isJsonNull()) {
      return "";
    }
    if (element.isJsonPrimitive()) {
      return element.getAsString();
    }
    if (element.isJsonObject()) {
      JsonObject object = element.getAsJsonObject();
      StringBuilder builder = new StringBuilder();
      if (object.has("text") && object.get("text").isJsonPrimitive()) {
        builder.append(object.get("text").getAsString());
      }
      if (object.has("extra") && object.get("extra").isJsonArray()) {
        for (JsonElement child : object.getAsJsonArray("extra")) {
          builder.append(extractPlainText(child));
        }
      }
      return builder.toString();
    }
    if (element.isJsonArray()) {
      StringBuilder builder = new StringBuilder();
      for (JsonElement child : element.getAsJsonArray()) {
        builder.append(extractPlainText(child));
      }
      return builder.toString();
    }
    return element.toString();
  }

  /**
   * Applies transform only to the part of each run inside the selection, splitting a run that
   * crosses either edge into up to three runs so the outer pieces keep their old style. For
   * example, bold [0,10) with selection [3,6) becomes bold [0,3), transformed [3,6) and bold
   * [6,10). runsToSpans then re-merges equal pieces.
   */
  private static List<Span> transformSelection(
      String text,
      List<Span> spans,
      int start,
      int end,
      UnaryOperator<StyleState> transform) {
    String safe = safeText(text);
    int clampedStart = Math.max(0, Math.min(start, end));
    int clampedEnd = Math.min(safe.length(), Math.max(start, end));
    if (clampedStart >= clampedEnd) {
      return sanitizeSpans(spans, safe.length());
    }

    List<Run> transformed = new ArrayList<>();
    for (Run run : toRuns(safe.length(), spans)) {
      if (run.end() <= clampedStart || run.start() >= clampedEnd) {
        transformed.add(run);
        continue;
      }

      if (run.start() < clampedStart) {
        transformed.add(new Run(run.start(), clampedStart, run.style()));
      }

      int innerStart = Math.max(run.start(), clampedStart);
      int innerEnd = Math.min(run.end(), clampedEnd);
      transformed.add(new Run(innerStart, innerEnd, transform.apply(run.style())));

      if (run.end() > clampedEnd) {
        transformed.add(new Run(clampedEnd, run.end(), run.style()));
      }
    }
    return runsToSpans(transformed, safe.length());
  }

  /**
   * True only if the clamped selection is non-empty and every run touching it satisfies the
   * predicate. Default-styled gaps count as runs, so any unstyled character makes a bold or italic
   * check false.
   */
  private static boolean selectionMatches(
      String text,
      List<Span> spans,
      int start,
      int end,
      Predicate<StyleState> predicate) {
    String safe = safeText(text);
    int clampedStart = Math.max(0, Math.min(start, end));
    int clampedEnd = Math.min(safe.length(), Math.max(start, end));
    if (clampedStart >= clampedEnd) {
      return false;
    }

    for (Run run : toRuns(safe.length(), spans)) {
      if (run.end() <= clampedStart || run.start() >= clampedEnd) {
        continue;
      }
      if (!predicate.test(run.style())) {
        return false;
      }
    }
    return true;
  }

  /**
   * Tiles [0,textLength) with runs, filling the gaps between spans with default style. Empty text
   * still yields one zero-length run [0,0), which callers skip or treat as default.
   */
  private static List<Run> toRuns(int textLength, List<Span> spans) {
    List<Span> canonical = sanitizeSpans(spans, textLength);
    List<Run> runs = new ArrayList<>();
    int cursor = 0;
    for (Span span : canonical) {
      if (span.start() > cursor) {
        runs.add(new Run(cursor, span.start(), StyleState.DEFAULT));
      }
      runs.add(new Run(span.start(), span.end(), new StyleState(span.color(), span.bold(), span.italic())));
      cursor = span.end();
    }
    if (cursor < textLength) {
      runs.add(new Run(cursor, textLength, StyleState.DEFAULT));
    }
    if (runs.isEmpty()) {
      runs.add(new Run(0, textLength, StyleState.DEFAULT));
    }
    return runs;
  }

  /**
   * Canonical form used everywhere: null and default spans are dropped, offsets are clamped into
   * the text (a negative length counts as 0), empty spans are discarded, and the rest are sorted
   * by start, then end, before overlap resolution and merging.
   */
  private static List<Span> sanitizeSpans(List<Span> spans, int textLength) {
    int maxLength = Math.max(0, textLength);
    List<Span> sanitized = new ArrayList<>();
    if (spans != null) {
      for (Span span : spans) {
        if (span == null || span.isDefault()) {
          continue;
        }
        int start = Math.max(0, Math.min(span.start(), maxLength));
        int end = Math.max(start, Math.min(span.end(), maxLength));
        if (end <= start) {
          continue;
        }
        sanitized.add(new Span(start, end, span.color(), span.bold(), span.italic()));
      }
    }
    sanitized.sort(Comparator.comparingInt(Span::start).thenComparingInt(Span::end));
    return runsToSpans(toRunsFromCanonical(sanitized, maxLength), maxLength);
  }

  /**
   * Requires spans sorted by start. The cursor marks how far the text is already styled, so an
   * overlapping span is clipped to begin at the cursor and the earlier span wins: bold [0,5) and
   * italic [3,8) give bold [0,5) and italic [5,8). With equal starts the shorter span sorts first
   * and wins.
   */
  private static List<Run> toRunsFromCanonical(List<Span> spans, int textLength) {
    List<Run> runs = new ArrayList<>();
    int cursor = 0;
    for (Span span : spans) {
      if (span.start() > cursor) {
        runs.add(new Run(cursor, span.start(), StyleState.DEFAULT));
      }
      // A span lying wholly behind the cursor ends up empty and is skipped without moving the
      // cursor.
      int start = Math.max(cursor, span.start());
      int end = Math.max(start, Math.min(span.end(), textLength));
      if (end > start) {
        runs.add(new Run(start, end, new StyleState(span.color(), span.bold(), span.italic())));
        cursor = end;
      }
    }
    if (cursor < textLength) {
      runs.add(new Run(cursor, textLength, StyleState.DEFAULT));
    }
    return runs;
  }

  /**
   * Merges touching runs of equal style and emits only the non-default ones, e.g. bold [0,3) and
   * bold [3,6) become one span [0,6). previous also tracks default runs, so a default gap between
   * two styled runs prevents them from merging.
   */
  private static List<Span> runsToSpans(List<Run> runs, int textLength) {
    List<Span> spans = new ArrayList<>();
    Run previous = null;
    for (Run run : runs) {
      if (run == null || run.end() <= run.start()) {
        continue;
      }
      int start = Math.max(0, Math.min(run.start(), textLength));
      int end = Math.max(start, Math.min(run.end(), textLength));
      if (end <= start) {
        continue;
      }
      Run normalized = new Run(start, end, run.style());
      if (previous != null
          && previous.end() == normalized.start()
          && previous.style().equals(normalized.style())) {
        previous = new Run(previous.start(), normalized.end(), previous.style());
        // When previous is styled, the last span in the list is the one built from it, so
        // replacing that entry extends it in place.
        if (!previous.style().isDefault()) {
          spans.set(spans.size() - 1, new Span(
              previous.start(),
              previous.end(),
              previous.style().color(),
              previous.style().bold(),
              previous.style().italic()));
        }
        continue;
      }

      previous = normalized;
      if (!normalized.style().isDefault()) {
        spans.add(new Span(
            normalized.start(),
            normalized.end(),
            normalized.style().color(),
            normalized.style().bold(),
            normalized.style().italic()));
      }
    }
    return spans;
  }

  /**
   * Any value Gson cannot read as an int, such as an object or a non-numeric string, yields the
   * fallback.
   */
  private static int readInt(JsonObject object, String key, int fallback) {
    if (object == null || key == null || !object.has(key)) {
      return fallback;
    }
    try {
      return object.get(key).getAsInt();
    } catch (Exception ignored) {
      return fallback;
    }
  }

  private static boolean readBoolean(JsonObject object, String key) {
    if (object == null || key == null || !object.has(key)) {
      return false;
    }
    try {
      return object.get(key).getAsBoolean();
    } catch (Exception ignored) {
      return false;
    }
  }

  /**
   * Accepts exactly six hex digits with an optional leading '#', so "#3366CC" reads as 0x3366CC,
   * while a short form like "#36C" becomes NO_COLOR.
   */
  private static int readColor(JsonObject object, String key) {
    if (object == null || key == null || !object.has(key) || !object.get(key).isJsonPrimitive()) {
      return NO_COLOR;
    }
    String raw = object.get(key).getAsString().trim();
    if (raw.startsWith("#")) {
      raw = raw.substring(1);
    }
    if (raw.length() != 6) {
      return NO_COLOR;
    }
    try {
      return Integer.parseInt(raw, 16) & 0xFFFFFF;
    } catch (NumberFormatException ignored) {
      return NO_COLOR;
    }
  }

  private static String safeText(String text) {
    return text == null ? "" : text;
  }

  /**
   * A styled range [start, end) in char offsets of the text; color is 24-bit RGB or NO_COLOR.
   */
  public record Span(int start, int end, int color, boolean bold, boolean italic) {
    public boolean isDefault() {
      return color == NO_COLOR && !bold && !italic;
    }
  }

  public record EditorState(String text, List<Span> spans) {
  }

  /**
   * Style of a run without its position; record equality decides merging in runsToSpans.
   */
  private record StyleState(int color, boolean bold, boolean italic) {
    private static final StyleState DEFAULT = new StyleState(NO_COLOR, false, false);

    private boolean isDefault() {
      return color == NO_COLOR && !bold && !italic;
    }
  }

  /**
   * A range that may carry default style, unlike Span; run lists cover the text without gaps.
   */
  private record Run(int start, int end, StyleState style) {
  }
}
