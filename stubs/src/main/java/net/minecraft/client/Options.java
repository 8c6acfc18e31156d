// Stand-in for Minecraft's Options: only what the mod calls. The option values live in
// OptionInstances; they are read from <gameDir>/options.txt at start (lines "name:value") and
// written back there by save().
package net.minecraft.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.server.level.ParticleStatus;
import net.minecraft.server.packs.repository.PackRepository;
import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", GLFW.GLFW_KEY_W, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", GLFW.GLFW_KEY_A, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", GLFW.GLFW_KEY_S, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", GLFW.GLFW_KEY_D, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, KeyMapping.Category.MOVEMENT);
    public boolean hideGui;
    /** The selected resource packs other than "vanilla" ("file/<name>"), saved as resourcePacks:[...]. */
    public List<String> resourcePacks = new ArrayList<>();

    private final OptionInstance<Double> gamma = new OptionInstance<>("gamma", 0.5D);
    private final OptionInstance<Integer> framerateLimit = new OptionInstance<>("maxFps", 120);
    private final OptionInstance<Integer> fov = new OptionInstance<>("fov", 70);
    private final OptionInstance<Double> sensitivity = new OptionInstance<>("mouseSensitivity", 0.5D);
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>("particles", ParticleStatus.ALL);
    private final OptionInstance<CloudStatus> cloudStatus = new OptionInstance<>("renderClouds", CloudStatus.FANCY);
    private final OptionInstance<Boolean> ambientOcclusion = new OptionInstance<>("ao", true);
    private final OptionInstance<Boolean> entityShadows = new OptionInstance<>("entityShadows", true);
    private final OptionInstance<Boolean> improvedTransparency = new OptionInstance<>("improvedTransparency", false);
    private final OptionInstance<Boolean> cutoutLeaves = new OptionInstance<>("cutoutLeaves", true);
    private final OptionInstance<PrioritizeChunkUpdates> prioritizeChunkUpdates = new OptionInstance<>("prioritizeChunkUpdates", PrioritizeChunkUpdates.NONE);
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>("renderDistance", 12);
    private final OptionInstance<Integer> simulationDistance = new OptionInstance<>("simulationDistance", 12);
    private final OptionInstance<Integer> cloudRange = new OptionInstance<>("cloudRange", 128);
    private final OptionInstance<Integer> biomeBlendRadius = new OptionInstance<>("biomeBlendRadius", 2);
    private final OptionInstance<Integer> mipmapLevels = new OptionInstance<>("mipmapLevels", 4);
    private final List<OptionInstance<?>> all = List.of(gamma, framerateLimit, fov, sensitivity, particles, cloudStatus,
            ambientOcclusion, entityShadows, improvedTransparency, cutoutLeaves, prioritizeChunkUpdates,
            renderDistance, simulationDistance, cloudRange, biomeBlendRadius, mipmapLevels);
    /**
     * Fixed at first person with no setter, unlike the game, where F5 cycles the camera type.
     */
    private final CameraType cameraType = CameraType.FIRST_PERSON;
    private final Path optionsFile;

    public Options(Path gameDirectory) {
        this.optionsFile = gameDirectory.resolve("options.txt");
        load();
    }

    public OptionInstance<Double> gamma() {
        return gamma;
    }

    public OptionInstance<Integer> framerateLimit() {
        return framerateLimit;
    }

    public OptionInstance<Integer> fov() {
        return fov;
    }

    public OptionInstance<Double> sensitivity() {
        return sensitivity;
    }

    public OptionInstance<ParticleStatus> particles() {
        return particles;
    }

    public OptionInstance<CloudStatus> cloudStatus() {
        return cloudStatus;
    }

    public OptionInstance<Boolean> ambientOcclusion() {
        return ambientOcclusion;
    }

    public OptionInstance<Boolean> entityShadows() {
        return entityShadows;
    }

    public OptionInstance<Boolean> improvedTransparency() {
        return improvedTransparency;
    }

    public OptionInstance<Boolean> cutoutLeaves() {
        return cutoutLeaves;
    }

    public OptionInstance<PrioritizeChunkUpdates> prioritizeChunkUpdates() {
        return prioritizeChunkUpdates;
    }

    public OptionInstance<Integer> renderDistance() {
        return renderDistance;
    }

    public OptionInstance<Integer> simulationDistance() {
        return simulationDistance;
    }

    public OptionInstance<Integer> cloudRange() {
        return cloudRange;
    }

    public OptionInstance<Integer> biomeBlendRadius() {
        return biomeBlendRadius;
    }

    public OptionInstance<Integer> mipmapLevels() {
        return mipmapLevels;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public CloudStatus getCloudStatus() {
        return cloudStatus.get();
    }

    /** Reads options.txt when it exists; lines naming no option, or with bad values, are skipped. */
    private void load() {
        if (!Files.isRegularFile(optionsFile)) {
            return;
        }
        try {
            for (String line : Files.readAllLines(optionsFile, StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                if (colon <= 0) {
                    continue;
                }
                String name = line.substring(0, colon);
                String value = line.substring(colon + 1).trim();
                if (name.equals("resourcePacks")) {
                    readResourcePacks(value);
                }
                for (OptionInstance<?> option : all) {
                    if (option.getKey().equals(name)) {
                        read(option, value);
                    }
                }
            }
        } catch (IOException ex) {
            System.err.println("Could not read " + optionsFile + ": " + ex);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> void read(OptionInstance<T> option, String value) {
        T current = option.get();
        try {
            Object parsed;
            if (current instanceof Boolean) {
                parsed = Boolean.parseBoolean(value);
            } else if (current instanceof Integer) {
                parsed = Integer.parseInt(value);
            } else if (current instanceof Double) {
                parsed = Double.parseDouble(value);
            } else if (current instanceof Enum<?> constant) {
                parsed = Enum.valueOf((Class) constant.getDeclaringClass(), value.toUpperCase(Locale.ROOT));
            } else {
                return;
            }
            option.set((T) parsed);
        } catch (IllegalArgumentException ex) {
            System.err.println("Skipping bad option value " + option.getKey() + ":" + value);
        }
    }

    private void readResourcePacks(String value) {
        try {
            List<String> packs = new ArrayList<>();
            for (JsonElement pack : JsonParser.parseString(value).getAsJsonArray()) {
                packs.add(pack.getAsString());
            }
            resourcePacks = packs;
        } catch (RuntimeException ex) {
            System.err.println("Skipping bad option value resourcePacks:" + value);
        }
    }

    /** Takes the repository's selected packs (without "vanilla") and writes the options. */
    public void updateResourcePacks(PackRepository repository) {
        List<String> packs = new ArrayList<>(repository.getSelectedIds());
        packs.remove("vanilla");
        resourcePacks = packs;
        save();
    }

    /** Writes every option as a "name:value" line to options.txt. */
    public void save() {
        List<String> lines = new ArrayList<>();
        for (OptionInstance<?> option : all) {
            Object value = option.get();
            // Enums are saved as lower-case names, so renderClouds is written as fancy where the
            // game writes true, and a game file's true is skipped as a bad value on load.
            lines.add(option.getKey() + ":" + (value instanceof Enum<?> constant ? constant.name().toLowerCase(Locale.ROOT) : value));
        }
        JsonArray packs = new JsonArray();
        resourcePacks.forEach(packs::add);
        lines.add("resourcePacks:" + packs);
        try {
            Files.createDirectories(optionsFile.getParent());
            Files.write(optionsFile, lines, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            System.err.println("Could not write " + optionsFile + ": " + ex);
        }
    }
}
