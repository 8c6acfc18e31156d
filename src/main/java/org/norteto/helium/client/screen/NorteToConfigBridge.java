/*
 * Lists the loaded mods for a config hub, finds each mod's config files and folders under the
 * loader's config directory, and opens GUI config screens through reflection. GUI screens come
 * from "modmenu" entrypoints that return a config screen factory. listTargets and
 * createConfigScreen each rebuild the factory map, so the class keeps no state beyond its constant
 * tables. For mods without a GUI screen, ensureHostedConfigFile writes a generated properties
 * file, or tops up an existing one, from a built-in template. Failures are swallowed and come back
 * as null, empty lists or unchanged files, so callers must check what they receive.
 */
package org.norteto.helium.client.screen;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.minecraft.client.gui.screens.Screen;

public final class NorteToConfigBridge {
    /**
     * Mod IDs that listTargets always skips, whatever includeLibraries says; isLibraryLike also
     * reports them as libraries.
     */
    private static final Set<String> CORE_MOD_IDS = Set.of(
            "helium",
            "grasstop",
            "minecraft",
            "java",
            "fabricloader"
    );

    /**
     * Extensions used to build direct candidate names and accepted by isConfigExtension. Their
     * order matters, because findPrimaryConfigFile returns the first candidate that exists.
     */
    private static final String[] CONFIG_EXTENSIONS = {"json", "json5", "toml", "cfg", "conf", "properties", "yaml", "yml", "txt"};
    /**
     * Infixes placed between the mod ID and the extension. The empty one comes first, so "id.json"
     * is preferred over "id-client.json". Ten suffixes times nine extensions gives 90 candidate
     * paths per mod.
     */
    private static final String[] CONFIG_SUFFIXES = {"", "-client", "-common", "-server", "_client", "_common", "_server", ".client", ".common", ".server"};

    private NorteToConfigBridge() {
    }

    /**
     * Builds one ModTarget per loaded mod that survives the core and library filters, then sorts
     * them by display name, ignoring case. hasConfigScreen only records that a factory object was
     * returned for the ID; it does not check that the factory can actually build a screen.
     */
    public static List<ModTarget> listTargets(boolean includeLibraries) {
        Map<String, Object> configFactories = collectConfigFactories();
        Path configRoot = FabricLoader.getInstance().getConfigDir();
        List<ModTarget> targets = new ArrayList<>();

        for (ModContainer container : FabricLoader.getInstance().getAllMods()) {
            ModMetadata metadata = container.getMetadata();
            String id = metadata.getId();
            if (CORE_MOD_IDS.contains(id)) {
                continue;
            }

            boolean libraryLike = isLibraryLike(metadata);
            if (!includeLibraries && libraryLike) {
                continue;
            }

            Path primaryFile = findPrimaryConfigFile(configRoot, id);
            Path configDirectory = findConfigDirectory(configRoot, id);
            // A null or blank display name falls back to the ID, so the sort always has a name to
            // compare.
            String name = metadata.getName() != null && !metadata.getName().isBlank() ? metadata.getName() : id;
            // A missing version shows as "?", a missing description as an empty string, and the
            // homepage is the contact entry keyed "homepage", or null.
            String version = metadata.getVersion() == null ? "?" : metadata.getVersion().getFriendlyString();
            String description = metadata.getDescription() == null ? "" : metadata.getDescription().trim();
            String homepage = metadata.getContact() == null ? null : metadata.getContact().get("homepage").orElse(null);

            targets.add(new ModTarget(
                    id,
                    name,
                    version,
                    description,
                    configFactories.containsKey(id),
                    primaryFile,
                    configDirectory,
                    homepage
            ));
        }

        targets.sort(Comparator.comparing(ModTarget::name, String.CASE_INSENSITIVE_ORDER));
        return targets;
    }

    /**
     * Rebuilds the factory map on every call, which calls every entrypoint's factory getter again,
     * then reflectively invokes the chosen method with the parent screen. Returns null for a blank
     * ID, a mod without a factory, a factory without a usable method, a non-Screen result or any
     * thrown error, so callers must handle null.
     */
    public static Screen createConfigScreen(String modId, Screen parent) {
        if (modId == null || modId.isBlank()) {
            return null;
        }

        Object factory = collectConfigFactories().get(modId);
        if (factory == null) {
            return null;
        }

        try {
            Method createMethod = resolveFactoryMethod(factory.getClass());
            if (createMethod == null) {
                return null;
            }
            // resolveFactoryMethod only picks single-argument methods that accept a Screen, so
            // passing the parent here is type-correct. A lambda factory's class is not public.
            createMethod.setAccessible(true);
            Object result = createMethod.invoke(factory, parent);
            if (!(result instanceof Screen screen)) {
                return null;
            }
            return screen;
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static Path ensureHostedConfigFile(String modId, String modName) {
        // Lowercases the ID and turns each character outside a-z, 0-9, '_', '.' and '-' into '_'.
        // For example "My Mod!" becomes "my_mod_", giving "my_mod_.helium-hosted.properties"; a
        // null or blank ID becomes "mod".
        String safeId = modId == null || modId.isBlank() ? "mod" : modId.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_");
        Path path = FabricLoader.getInstance().getConfigDir().resolve(safeId + ".helium-hosted.properties");
        // An existing file is repaired in place rather than overwritten, so values the user
        // already set are kept.
        if (Files.exists(path)) {
            repairHostedConfigFile(path, safeId, modName);
            return path;
        }

        // This name only appears in the template's comment header.
        String safeName = modName == null || modName.isBlank() ? safeId : modName;
        try {
            Files.createDirectories(path.getParent());
            Files.write(path, hostedConfigTemplate(safeId, safeName), StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
        return path;
    }

    /**
     * Gathers up to limit files in three stages: direct candidates that exist, then
     * config-extension files up to three levels inside the mod's folder, then, only if still
     * short, files in the config root or one level down whose names contain the ID. The
     * LinkedHashSet drops duplicates between stages and keeps insertion order.
     */
    public static List<Path> findConfigFiles(String modId, int limit) {
        // A zero or negative limit is treated as 1. An empty list is returned only for a blank ID,
        // or when no stage finds anything.
        int safeLimit = Math.max(1, limit);
        if (modId == null || modId.isBlank()) {
            return List.of();
        }

        Path configRoot = FabricLoader.getInstance().getConfigDir();
        LinkedHashSet<Path> results = new LinkedHashSet<>();
        LinkedHashSet<Path> directCandidates = new LinkedHashSet<>();
        addDirectCandidates(directCandidates, configRoot, modId);
        directCandidates.stream()
                .filter(Files::isRegularFile)
                .forEach(results::add);

        Path modDirectory = findConfigDirectory(configRoot, modId);
        // Skipping the config root here keeps this extension-only walk from collecting every
        // config in the root; the token-filtered walk below covers the root.
        if (modDirectory != null && Files.isDirectory(modDirectory) && !modDirectory.equals(configRoot)) {
            try (Stream<Path> stream = Files.walk(modDirectory, 3)) {
                stream
                        .filter(Files::isRegularFile)
                        .filter(path -> isConfigExtension(path.getFileName().toString()))
                        .limit(safeLimit * 4L)
                        .forEach(results::add);
            } catch (Exception ignored) {
            }
        }

        String token = modId.toLowerCase(Locale.ROOT);
        // The name match lowercases the file name and the ID, so "MyMod.json" matches the ID
        // "mymod".
        if (results.size() < safeLimit) {
            try (Stream<Path> stream = Files.walk(configRoot, 2)) {
                stream
                        .filter(Files::isRegularFile)
                        .filter(path -> path.getFileName().toString().toLowerCase(Locale.ROOT).contains(token))
                        .filter(path -> isConfigExtension(path.getFileName().toString()))
                        .limit(safeLimit * 6L)
                        .forEach(results::add);
            } catch (Exception ignored) {
            }
        }

        // Shortest path strings win. The sort is stable, so equal lengths keep stage order: with
        // "config/foo.json" and "config/foo/sub/a.json", the first is kept ahead of the second.
        return results.stream()
                .sorted(Comparator.comparingInt(path -> path.toString().length()))
                .limit(safeLimit)
                .toList();
    }

    /**
     * A mod counts as a library when its type is "builtin", its ID is a core ID, its ID is
     * "fabric_api" or starts with "fabric-" (such as "fabric-rendering-v1"), or its name starts
     * with "fabric api" in any case.
     */
    private static boolean isLibraryLike(ModMetadata metadata) {
        String id = metadata.getId();
        if ("builtin".equalsIgnoreCase(metadata.getType())) {
            return true;
        }
        if (CORE_MOD_IDS.contains(id)) {
            return true;
        }

        String loweredId = id.toLowerCase(Locale.ROOT);
        if (loweredId.equals("fabric-api") || loweredId.equals("fabric_api") || loweredId.startsWith("fabric-api-") || loweredId.startsWith("fabric-")) {
            return true;
        }

        String loweredName = metadata.getName() == null ? "" : metadata.getName().toLowerCase(Locale.ROOT);
        return loweredName.startsWith("fabric api");
    }

    /**
     * Maps each providing mod's ID to the factory its "modmenu" entrypoint returns. If the loader
     * throws while listing entrypoints, the result is an empty map, so every mod then looks as if
     * it had no GUI screen.
     */
    private static Map<String, Object> collectConfigFactories() {
        Map<String, Object> configFactories = new HashMap<>();
        List<EntrypointContainer<Object>> entrypoints;
        try {
            entrypoints = FabricLoader.getInstance().getEntrypointContainers("modmenu", Object.class);
        } catch (Throwable ignored) {
            return configFactories;
        }
        for (EntrypointContainer<Object> entrypoint : entrypoints) {
            Object api = entrypoint.getEntrypoint();
            if (api == null) {
                continue;
            }
            Object factory = resolveFactory(api);
            if (factory == null) {
                continue;
            }
            String modId = entrypoint.getProvider().getMetadata().getId();
            // Entries whose entrypoint or factory is null, or whose provider has a blank ID, are
            // skipped.
            if (modId == null || modId.isBlank()) {
                continue;
            }
            // When one mod provides several entrypoints, the last factory read for that ID
            // replaces the earlier ones.
            configFactories.put(modId, factory);
        }
        return configFactories;
    }

    /**
     * Only a public, no-argument "getModConfigScreenFactory" reachable through getMethod is used;
     * a missing method or an error during the call yields null, and collectConfigFactories then
     * skips the entrypoint.
     */
    private static Object resolveFactory(Object api) {
        try {
            Method method = api.getClass().getMethod("getModConfigScreenFactory");
            return method.invoke(api);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Picks a public method with one parameter that can take a Screen. A method named "create"
     * returns at once. Otherwise "apply" replaces any earlier candidate, and any other name is
     * kept only if nothing was chosen yet. Because getMethods has no set order, the choice among
     * several non-"create", non-"apply" candidates depends on the order reflection returns them
     * in.
     */
    private static Method resolveFactoryMethod(Class<?> factoryClass) {
        Method fallback = null;
        for (Method method : factoryClass.getMethods()) {
            if (method.getParameterCount() != 1) {
                continue;
            }
            Class<?> param = method.getParameterTypes()[0];
            // The parameter must be Screen or a supertype of it, or Object, so that passing a
            // Screen parent is legal.
            if (!param.isAssignableFrom(Screen.class) && !Object.class.equals(param)) {
                continue;
            }
            if ("create".equals(method.getName())) {
                return method;
            }
            if ("apply".equals(method.getName())) {
                fallback = method;
            } else if (fallback == null) {
                fallback = method;
            }
        }
        return fallback;
    }

    /**
     * Returns the first candidate that is a regular file, in suffix-then-extension order. If both
     * "id.toml" and "id-client.json" exist, "id.toml" wins, because every extension of the empty
     * suffix is tried before "-client".
     */
    private static Path findPrimaryConfigFile(Path configRoot, String modId) {
        LinkedHashSet<Path> candidates = new LinkedHashSet<>();
        addDirectCandidates(candidates, configRoot, modId);
        for (Path candidate : candidates) {
            if (Files.isRegularFile(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Checks "id", then "id-config", then "id-settings" under the config root, and returns null
     * when none is a directory.
     */
    private static Path findConfigDirectory(Path configRoot, String modId) {
        Path direct = configRoot.resolve(modId);
        if (Files.isDirectory(direct)) {
            return direct;
        }
        Path configDir = configRoot.resolve(modId + "-config");
        if (Files.isDirectory(configDir)) {
            return configDir;
        }
        Path settingsDir = configRoot.resolve(modId + "-settings");
        if (Files.isDirectory(settingsDir)) {
            return settingsDir;
        }
        return null;
    }

    /**
     * Suffixes form the outer loop, so every extension for one suffix is added before the next
     * suffix starts; findPrimaryConfigFile's priority depends on this.
     */
    private static void addDirectCandidates(LinkedHashSet<Path> candidates, Path configRoot, String modId) {
        for (String suffix : CONFIG_SUFFIXES) {
            for (String extension : CONFIG_EXTENSIONS) {
                candidates.add(configRoot.resolve(modId + suffix + "." + extension));
            }
        }
    }

    /**
     * The match ignores case and needs the dot, so "Foo.JSON" matches but a file named just "json"
     * does not.
     */
    private static boolean isConfigExtension(String fileName) {
        String lower = fileName.toLowerCase(Locale.ROOT);
        for (String extension : CONFIG_EXTENSIONS) {
            if (lower.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> hostedConfigTemplate(String safeId, String safeName) {
        List<String> lines = new ArrayList<>();
        // The header comments include the marker line, which repairHostedConfigFile looks for to
        // tell that a file is already up to date.
        lines.add("# Helium generated this config because " + safeName + " does not expose a GUI config screen.");
        lines.add("# Values here are scoped to " + safeName + "; Helium settings are not mixed into this page.");
        lines.add(HOSTED_TEMPLATE_MARKER);
        // IDs containing "itemphysics" get item-specific keys; every other mod gets the same four
        // generic keys.
        if (safeId.contains("itemphysics")) {
            lines.add("enabled=true");
            lines.add("droppedItemPhysics=true");
            lines.add("itemRotation=true");
            lines.add("itemSpin=true");
            lines.add("itemScale=1.0");
            lines.add("groundFriction=0.82");
            lines.add("bounceStrength=0.15");
            lines.add("stackItems=true");
            lines.add("maxRenderedItems=128");
        } else {
            lines.add("enabled=true");
            lines.add("animations=true");
            lines.add("rendering=true");
            lines.add("scale=1.0");
        }
        return lines;
    }

    private static final String HOSTED_TEMPLATE_MARKER = "# Helium hosted config template v2";

    /**
     * Upgrades a file that lacks the current marker by appending missing template lines, leaving
     * existing lines unchanged. Read or write errors leave the file as it was.
     */
    private static void repairHostedConfigFile(Path path, String safeId, String modName) {
        try {
            List<String> existing = Files.readAllLines(path, StandardCharsets.UTF_8);
            // The marker is matched against whole lines exactly, so a file that already has it is
            // not touched again.
            if (existing.stream().anyMatch(line -> line.equals(HOSTED_TEMPLATE_MARKER))) {
                return;
            }

            String safeName = modName == null || modName.isBlank() ? safeId : modName;
            List<String> template = hostedConfigTemplate(safeId, safeName);
            List<String> merged = new ArrayList<>(existing);
            // A blank line separates the user's content from the appended block; an empty file
            // gets no leading blank.
            if (!merged.isEmpty()) {
                merged.add("");
            }
            for (String line : template) {
                if (line.startsWith("#")) {
                    // Comment lines are checked against the growing merged list, so a header line
                    // that is already present is not added twice.
                    if (!merged.contains(line)) {
                        merged.add(line);
                    }
                    continue;
                }
                int equals = line.indexOf('=');
                String key = equals > 0 ? line.substring(0, equals) : line;
                // A key counts as present when a trimmed existing line starts with "key=". An
                // existing "enabled=false" keeps the template's "enabled=true" out, so the user's
                // value stands.
                boolean hasKey = existing.stream().anyMatch(existingLine -> existingLine.trim().startsWith(key + "="));
                if (!hasKey) {
                    merged.add(line);
                }
            }
            // The merged content now contains the marker, so later calls return early at the
            // marker check.
            Files.write(path, merged, StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }

    public record ModTarget(
            String id,
            String name,
            String version,
            String description,
            boolean hasConfigScreen,
            Path primaryConfigFile,
            Path configDirectory,
            String homepage
    ) {
        /**
         * Returns "GUI" when a config screen factory was found for the mod, and "Generated" for
         * every other target.
         */
        public String accessLabel() {
            if (hasConfigScreen) {
                return "GUI";
            }
            if (primaryConfigFile != null) {
                return "Generated";
            }
            return "Generated";
        }
    }
}
