/*
 * Reads and writes the ".mcmeta" file beside a texture, centred on its "animation" object. read
 * turns the JSON loaded from a resource manager into a State holding frame size, frame time and
 * interpolation, using defaults for missing or malformed keys. The two readRoot variants load raw
 * JSON from a resource manager or from a file path. The write methods and writeWithoutAnimation
 * rebuild the file from a copy of a base root, and writeRoot deletes the file when the result is
 * empty. Read failures fall back to an empty object or a default State; only writes throw
 * IOException.
 */
package org.norteto.helium.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public final class HeliumTextureAnimationMeta {
    private static final Gson GSON = new GsonBuilder()
        .disableHtmlEscaping()
        .create();

    private HeliumTextureAnimationMeta() {
    }

    /**
     * Fields may hold 0 or negatives; the normalized accessors substitute the caller's fallback
     * for sizes and a minimum of 1 for frame time.
     */
    public record State(int frameWidth, int frameHeight, int frameTime, boolean interpolate) {
        public int normalizedFrameWidth(int fallback) {
            return frameWidth > 0 ? frameWidth : fallback;
        }

        public int normalizedFrameHeight(int fallback) {
            return frameHeight > 0 ? frameHeight : fallback;
        }

        public int normalizedFrameTime() {
            return Math.max(1, frameTime);
        }

    }

    public static State read(ResourceManager resourceManager, Identifier textureId, int textureWidth, int textureHeight) {
        JsonObject root = readRoot(resourceManager, textureId);
        if (!root.has("animation") || !root.get("animation").isJsonObject()) {
            // Without an animation object the whole texture is one frame with frametime 2.
            return new State(textureWidth, textureHeight, 2, false);
        }

        try {
            JsonObject animation = root.getAsJsonObject("animation");
            int frameWidth = readInt(animation, "width", textureWidth);
            // Frames default to square when the height divides evenly: 16x64 gives height 16 (four
            // frames), while 16x40 leaves 40 % 16 = 8 and keeps height 40. Math.max avoids
            // dividing by a zero or negative width.
            int defaultFrameHeight = textureHeight % Math.max(1, frameWidth) == 0 ? frameWidth : textureHeight;
            int frameHeight = readInt(animation, "height", defaultFrameHeight);
            int frameTime = readInt(animation, "frametime", 2);
            boolean interpolate = readBoolean(animation, "interpolate", false);
            return new State(frameWidth, frameHeight, frameTime, interpolate);
        } catch (Exception ignored) {
            return new State(textureWidth, textureHeight, 2, false);
        }
    }

    public static JsonObject readRoot(ResourceManager resourceManager, Identifier textureId) {
        if (resourceManager == null || textureId == null) {
            return new JsonObject();
        }

        // For example, "textures/block/stone.png" maps to "textures/block/stone.png.mcmeta".
        Identifier metaId = Identifier.fromNamespaceAndPath(textureId.getNamespace(), textureId.getPath() + ".mcmeta");
        // A missing resource makes orElseThrow throw and a syntax error makes parsing throw; both
        // end in an empty object.
        try (InputStream stream = resourceManager.getResource(metaId).orElseThrow().open()) {
            return parseRoot(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception ignored) {
            return new JsonObject();
        }
    }

    public static JsonObject readRoot(Path texturePath) {
        if (texturePath == null) {
            return new JsonObject();
        }

        Path metaPath = Path.of(texturePath.toString() + ".mcmeta");
        try {
            if (!Files.exists(metaPath)) {
                return new JsonObject();
            }
            return parseRoot(Files.readString(metaPath, StandardCharsets.UTF_8));
        } catch (Exception ignored) {
            return new JsonObject();
        }
    }

    public static void write(Path texturePath, State state) throws IOException {
        // A frameCount of 0 writes no frames array.
        write(texturePath, state, 0, null);
    }

    public static void write(Path texturePath, State state, int frameCount) throws IOException {
        write(texturePath, state, frameCount, null);
    }

    /**
     * Rebuilds "animation" from the state alone, so other keys from the old animation are dropped.
     * Width is never written, and height only when it is above 0 and differs from width. Top-level keys from
     * baseRoot are kept.
     */
    public static void write(Path texturePath, State state, int frameCount, JsonObject baseRoot) throws IOException {
        if (texturePath == null || state == null) {
            return;
        }

        // Working on a copy leaves the caller's baseRoot untouched.
        JsonObject root = copyRoot(baseRoot);
        JsonObject animation = new JsonObject();
        animation.addProperty("frametime", state.normalizedFrameTime());
        // Width is floored at 1 only for this comparison; with width 16 and height 16 no height
        // key is written.
        int frameWidth = Math.max(1, state.frameWidth());
        int frameHeight = state.frameHeight();
        if (frameHeight > 0 && frameHeight != frameWidth) {
            animation.addProperty("height", frameHeight);
        }
        int normalizedFrameCount = Math.max(0, frameCount);
        // A count of 4 writes [0,1,2,3]; 1 or less writes no list.
        if (normalizedFrameCount > 1) {
            JsonArray frames = new JsonArray();
            for (int frameIndex = 0; frameIndex < normalizedFrameCount; frameIndex++) {
                frames.add(frameIndex);
            }
            animation.add("frames", frames);
        }
        // Only true is written; false is left absent.
        if (state.interpolate()) {
            animation.addProperty("interpolate", true);
        }
        root.add("animation", animation);
        writeRoot(texturePath, root);
    }

    /**
     * Merges by top-level key only, so an override's "animation" replaces the base's whole object
     * rather than merging inside it; deep copies keep the result independent of both inputs.
     */
    public static JsonObject mergeRoots(JsonObject baseRoot, JsonObject overrideRoot) {
        JsonObject merged = copyRoot(baseRoot);
        if (overrideRoot != null) {
            for (Map.Entry<String, JsonElement> entry : overrideRoot.entrySet()) {
                merged.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
        return merged;
    }

    public static void writeWithoutAnimation(Path texturePath, JsonObject baseRoot) throws IOException {
        if (texturePath == null) {
            return;
        }

        JsonObject root = copyRoot(baseRoot);
        // If "animation" was the only key, the root is now empty and writeRoot deletes the file.
        root.remove("animation");
        writeRoot(texturePath, root);
    }

    private static JsonObject parseRoot(String raw) {
        JsonElement element = JsonParser.parseString(raw);
        // Valid JSON that is not an object, such as an array, is treated as empty.
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject copyRoot(JsonObject root) {
        if (root == null) {
            return new JsonObject();
        }
        // A round trip through JSON text yields a copy that shares no elements with the input.
        return JsonParser.parseString(GSON.toJson(root)).getAsJsonObject();
    }

    private static void writeRoot(Path texturePath, JsonObject root) throws IOException {
        Path metaPath = Path.of(texturePath.toString() + ".mcmeta");
        // An empty root deletes the file rather than writing "{}".
        if (root == null || root.size() == 0) {
            Files.deleteIfExists(metaPath);
            return;
        }

        Files.createDirectories(metaPath.getParent());
        Files.writeString(metaPath, GSON.toJson(root) + "\n", StandardCharsets.UTF_8);
    }

    public static void deleteIfPresent(Path texturePath) throws IOException {
        if (texturePath == null) {
            return;
        }
        Files.deleteIfExists(Path.of(texturePath.toString() + ".mcmeta"));
    }

    private static int readInt(JsonObject object, String key, int fallback) {
        if (object == null || key == null || !object.has(key)) {
            return fallback;
        }

        try {
            // Gson also parses a numeric string such as "3"; arrays, objects and non-numeric text
            // throw and fall back.
            return object.get(key).getAsInt();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static boolean readBoolean(JsonObject object, String key, boolean fallback) {
        if (object == null || key == null || !object.has(key)) {
            return fallback;
        }

        try {
            // Gson parses a string value too, so any text other than "true" yields false rather
            // than the fallback.
            return object.get(key).getAsBoolean();
        } catch (Exception ignored) {
            return fallback;
        }
    }
}
