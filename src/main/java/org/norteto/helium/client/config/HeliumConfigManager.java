/*
 * Keeps one live HeliumConfig, which is loaded from and written to a JSON file in the Fabric
 * config directory, and moves profiles in and out of a sibling profiles directory. load() parses
 * the file and runs migration passes that fill or force settings; it writes the file back only
 * when a pass changed something. A missing file is seeded with defaults and written, while an
 * unreadable one falls back to defaults in memory. Edits are written at once by save(), or
 * deferred through scheduleSave() until onClientTick or flushSave writes them. Profiles bundle the
 * config with the game's options.txt as a JSON wrapper or a marked-up text file, and listProfiles
 * derives display names and sources from file names and stored metadata.
 */
package org.norteto.helium.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

import org.norteto.helium.client.HeliumBranding;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All state is static, and get() hands out one instance whose contents are replaced in place by
 * applyFrom, so callers holding that reference see later loads and imports.
 */
public final class HeliumConfigManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("HeliumConfig");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_NAMESPACE = HeliumBranding.modId();
    /**
     * Resolves to the mod id plus .json in the Fabric config directory; profiles live in a sibling
     * directory named with the mod id and a -profiles suffix.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve(CONFIG_NAMESPACE + ".json");
    private static final Path PROFILES_DIR = FabricLoader.getInstance().getConfigDir().resolve(CONFIG_NAMESPACE + "-profiles");
    /**
     * Produces eight date digits, a dash and six time digits; buildProfileNameFromFileName strips
     * exactly this shape again when naming snapshots.
     */
    private static final DateTimeFormatter EXPORT_FORMAT = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");
    /**
     * A text profile is this header, three comment lines, then the config JSON and the raw
     * options.txt, each wrapped between its start and end marker; extractSection finds sections by
     * these exact strings.
     */
    private static final String TXT_HEADER = "# " + HeliumBranding.displayName() + " Profile v1";
    private static final String TXT_HELIUM_START = "[helium-json]";
    private static final String TXT_HELIUM_END = "[/helium-json]";
    private static final String TXT_MC_START = "[minecraft-options]";
    private static final String TXT_MC_END = "[/minecraft-options]";

    /**
     * scheduleSave pushes the write this far into the future, so a burst of changes less than 300
     * ms apart collapses into a single write.
     */
    private static final long SAVE_DEBOUNCE_MS = 300L;

    /**
     * Never reassigned here; loads and imports copy into it through applyFrom.
     */
    private static HeliumConfig config = new HeliumConfig();
    /**
     * saveScheduled marks changes not yet on disk, and nextSaveMs is the earliest time
     * onClientTick may write them.
     */
    private static boolean saveScheduled = false;
    private static long nextSaveMs = 0L;

    private HeliumConfigManager() {
    }

    public static HeliumConfig get() {
        return config;
    }

    /**
     * Until this runs, config holds whatever the HeliumConfig constructor set.
     */
    public static void load() {
        // First run: seed with the brand-aware defaults and write the file so it exists on the
        // next start.
        if (!Files.exists(CONFIG_PATH)) {
            config.applyFrom(createDefaultConfig());
            config.validate();
            save();
            return;
        }

        try (BufferedReader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
            JsonElement element = JsonParser.parseReader(reader);
            // JSON that is not an object is skipped without a message, leaving both config and the
            // file unchanged.
            if (element == null || !element.isJsonObject()) {
                return;
            }

            JsonObject object = element.getAsJsonObject();
            HeliumConfig loaded = GSON.fromJson(object, HeliumConfig.class);
            if (loaded == null) {
                return;
            }

            // The compound |= does not short-circuit, so every pass runs even after an earlier one
            // reported a change; order matters because normalizeGrassTopDefaults reads grasstop
            // flags that applyMissingBrandDefaults may have just filled.
            boolean migrated = applyMissingBrandDefaults(object, loaded);
            migrated |= migrateBetterLeavesDefaults(object, loaded);
            migrated |= migratePerformanceDefaults(object, loaded);
            migrated |= normalizeGrassTopDefaults(loaded);
            // Validation happens on the parsed copy before applyFrom, so the live config is not
            // handed values from this path before they are validated.
            loaded.validate();
            config.applyFrom(loaded);
            // The file is rewritten only when some pass changed something, so a plain load leaves
            // it untouched.
            if (migrated) {
                save();
            }
        } catch (Exception ex) {
            // Any read, parse or migration failure resets config to constructor defaults rather
            // than createDefaultConfig, and nothing is written, so the unreadable file stays on
            // disk.
            LOGGER.warn("Failed to load config, using defaults.", ex);
            config.applyFrom(new HeliumConfig());
        }
    }

    /**
     * Differs from new HeliumConfig() only in turning the grasstop master switch on for the
     * GrassTop branding.
     */
    private static HeliumConfig createDefaultConfig() {
        HeliumConfig defaults = new HeliumConfig();
        if (HeliumBranding.isGrassTop()) {
            defaults.setGrasstopMasterEnabled(true);
        }
        return defaults;
    }

    /**
     * For the GrassTop branding only, fills each grasstop key absent from the raw JSON with its
     * default; the raw object is consulted because the parsed config alone cannot tell a missing
     * key from a stored value.
     */
    private static boolean applyMissingBrandDefaults(JsonObject object, HeliumConfig loaded) {
        if (object == null || loaded == null || !HeliumBranding.isGrassTop()) {
            return false;
        }
        boolean migrated = false;
        if (!object.has("grasstopEnabled")) {
            loaded.grasstopEnabled = true;
            migrated = true;
        }
        if (!object.has("grasstopFastRendering")) {
            loaded.grasstopFastRendering = true;
            migrated = true;
        }
        if (!object.has("grasstopSurfaceScanner")) {
            loaded.grasstopSurfaceScanner = false;
            migrated = true;
        }
        if (!object.has("grasstopChunkStateManager")) {
            loaded.grasstopChunkStateManager = false;
            migrated = true;
        }
        if (!object.has("grasstopRenderOptimizer")) {
            loaded.grasstopRenderOptimizer = true;
            migrated = true;
        }
        if (!object.has("grasstopEntityOcclusion")) {
            loaded.grasstopEntityOcclusion = false;
            migrated = true;
        }
        if (!object.has("grasstopVerticalPriority")) {
            loaded.grasstopVerticalPriority = false;
            migrated = true;
        }
        if (!object.has("grasstopChunkBudgetGuard")) {
            loaded.grasstopChunkBudgetGuard = true;
            migrated = true;
        }
        if (!object.has("grasstopMicroStutterSmoothing")) {
            loaded.grasstopMicroStutterSmoothing = true;
            migrated = true;
        }
        if (!object.has("grasstopTextureUploadLimiter")) {
            loaded.grasstopTextureUploadLimiter = true;
            migrated = true;
        }
        if (!object.has("grasstopWorldCacheTrim")) {
            loaded.grasstopWorldCacheTrim = true;
            migrated = true;
        }
        // These four are forced off whether missing or stored as true, so a stored true counts as
        // a migration and is written back as false.
        if (!object.has("grasstopDebugOverlay") || loaded.grasstopDebugOverlay) {
            loaded.grasstopDebugOverlay = false;
            migrated = true;
        }
        if (!object.has("grasstopLightLock") || loaded.grasstopLightLock) {
            loaded.grasstopLightLock = false;
            migrated = true;
        }
        if (!object.has("grasstopTickThrottler") || loaded.grasstopTickThrottler) {
            loaded.grasstopTickThrottler = false;
            migrated = true;
        }
        if (!object.has("grasstopChunkHibernation") || loaded.grasstopChunkHibernation) {
            loaded.grasstopChunkHibernation = false;
            migrated = true;
        }
        // Any fill turns the master switch on, so a config written before these keys existed
        // starts with grasstop enabled.
        if (migrated) {
            loaded.setGrasstopMasterEnabled(true);
        }
        return migrated;
    }

    /**
     * Writes synchronously; since writeConfigNow resets the schedule, a successful call also
     * cancels any pending debounced save.
     */
    public static void save() {
        writeConfigNow();
    }

    /**
     * Runs only when at least one of the five newer leaf keys is missing. betterLeaves and
     * betterLeavesPuffy survive only if already stored as true, wind sway is forced off, and the
     * three numbers are raised to floors: a stored puff amount of 0.1 becomes 0.22, while 0.5
     * stays 0.5.
     */
    private static boolean migrateBetterLeavesDefaults(JsonObject object, HeliumConfig loaded) {
        if (object == null || loaded == null) {
            return false;
        }
        boolean missingNewLeafControls = !object.has("betterLeavesPuffy")
                || !object.has("betterLeavesPuffAmount")
                || !object.has("betterLeavesWindSway")
                || !object.has("betterLeavesWindStrength")
                || !object.has("betterLeavesWindSpeed");
        if (!missingNewLeafControls) {
            return false;
        }

        loaded.betterLeaves = object.has("betterLeaves") && loaded.betterLeaves;
        loaded.betterLeavesPuffy = object.has("betterLeavesPuffy") && loaded.betterLeavesPuffy;
        loaded.betterLeavesPuffAmount = Math.max(loaded.betterLeavesPuffAmount, 0.22F);
        loaded.betterLeavesWindSway = false;
        loaded.betterLeavesWindStrength = Math.max(loaded.betterLeavesWindStrength, 0.85F);
        loaded.betterLeavesWindSpeed = Math.max(loaded.betterLeavesWindSpeed, 1.0F);
        return true;
    }

    private static boolean migratePerformanceDefaults(JsonObject object, HeliumConfig loaded) {
        if (object == null || loaded == null) {
            return false;
        }
        // performanceDefaultsVersion records which revision of defaults a file has seen, and a
        // file without the key counts as version 0. Files at 8 or above are left alone; anything
        // lower is stamped 8, and only files below 4 also get the conservative block.
        final int currentDefaults = 8;
        final int conservativeV4Until = 4;
        int version = object.has("performanceDefaultsVersion")
                ? loaded.performanceDefaultsVersion
                : 0;
        if (version >= currentDefaults) {
            return false;
        }
        loaded.performanceDefaultsVersion = currentDefaults;

        if (version < conservativeV4Until) {
            loaded.enabled = true;
            loaded.adaptiveScaling = true;
            loaded.throttleParticles = true;
            loaded.scaleEntityDistance = true;
            loaded.scaleBlockEntityDistance = true;
            loaded.cullBehindCamera = true;
            loaded.cullBlockEntitiesBehindCamera = true;
            loaded.adaptiveDisableShadows = true;
            loaded.adaptiveDisableWeather = true;
            loaded.adaptiveDisableClouds = true;
            loaded.adaptiveDisableEntityOutlines = true;
            loaded.adaptiveDisableAnimatedTextures = true;
            loaded.adaptiveDisableBeaconBeams = true;
            loaded.adaptiveDisableMapRendering = true;
            loaded.betterLeaves = false;
            loaded.betterLeavesPuffy = false;
            loaded.betterLeavesWindSway = false;
            // Floors and caps instead of overwrites: a drop of 0.1 becomes 0.25, and a particle
            // cap of 0 or less becomes 4500, 9000 becomes 4500, 3000 stays 3000.
            loaded.lowFpsExtraParticleDrop = Math.max(loaded.lowFpsExtraParticleDrop, 0.25F);
            loaded.particleMaxCount = loaded.particleMaxCount <= 0 ? 4500 : Math.min(loaded.particleMaxCount, 4500);
            loaded.smartFpsLimiter = true;
            // Only null, balanced and auto are switched to performance; any other chosen route is
            // kept.
            if (loaded.optimizationRoute == null || loaded.optimizationRoute.equals("balanced") || loaded.optimizationRoute.equals("auto")) {
                loaded.optimizationRoute = "performance";
            }
        }
        // Runs for every file below version 8, even when the conservative block was skipped.
        if (HeliumBranding.isGrassTop() || loaded.grasstopEnabled || loaded.grasstopFastRendering) {
            loaded.setGrasstopMasterEnabled(true);
        }

        return true;
    }

    /**
     * Applies when the branding is GrassTop or either main grasstop flag is on. The result reports
     * whether any of the fifteen flags differed from the pattern read here (seven expected on,
     * eight expected off), checked before setGrasstopMasterEnabled(true) is called; load() uses it
     * to decide on a rewrite, while the import paths ignore it.
     */
    private static boolean normalizeGrassTopDefaults(HeliumConfig loaded) {
        if (loaded == null) {
            return false;
        }
        if (!HeliumBranding.isGrassTop() && !loaded.grasstopEnabled && !loaded.grasstopFastRendering) {
            return false;
        }
        boolean changed = false;
        changed |= !loaded.grasstopEnabled;
        changed |= !loaded.grasstopFastRendering;
        changed |= !loaded.grasstopRenderOptimizer;
        changed |= !loaded.grasstopChunkBudgetGuard;
        changed |= !loaded.grasstopMicroStutterSmoothing;
        changed |= !loaded.grasstopTextureUploadLimiter;
        changed |= !loaded.grasstopWorldCacheTrim;
        changed |= loaded.grasstopSurfaceScanner;
        changed |= loaded.grasstopChunkStateManager;
        changed |= loaded.grasstopEntityOcclusion;
        changed |= loaded.grasstopVerticalPriority;
        changed |= loaded.grasstopDebugOverlay;
        changed |= loaded.grasstopLightLock;
        changed |= loaded.grasstopTickThrottler;
        changed |= loaded.grasstopChunkHibernation;
        loaded.setGrasstopMasterEnabled(true);
        return changed;
    }

    /**
     * Each call pushes the deadline out again: calls at t and t+200 ms lead to one write at the
     * first client tick at or after t+500 ms.
     */
    public static void scheduleSave() {
        nextSaveMs = System.currentTimeMillis() + SAVE_DEBOUNCE_MS;
        saveScheduled = true;
    }

    /**
     * Writes a pending change right away, ignoring the deadline; does nothing when nothing is
     * scheduled.
     */
    public static void flushSave() {
        if (!saveScheduled) {
            return;
        }
        writeConfigNow();
    }

    /**
     * Writes once the debounce deadline has passed; while nothing is scheduled it returns without
     * reading the clock.
     */
    public static void onClientTick(Minecraft client) {
        if (!saveScheduled) {
            return;
        }
        if (System.currentTimeMillis() < nextSaveMs) {
            return;
        }
        writeConfigNow();
    }

    public static Path getProfilesDir() {
        return PROFILES_DIR;
    }

    public static Path exportConfigJson() {
        return exportProfileJson(getExportPath("json"));
    }

    public static Path exportConfigTxt() {
        return exportProfileTxt(getExportPath("txt"));
    }

    /**
     * The sanitized name only shapes the filename, while the name as given is stored inside the
     * profile. For example, "Boss Fight!" is saved as snapshot-<stamp>-boss-fight.json, and a name
     * with no letters or digits falls back to snapshot.
     */
    public static Path saveNamedProfileSnapshot(String name) {
        String sanitized = sanitizeProfileName(name);
        if (sanitized.isBlank()) {
            sanitized = "snapshot";
        }
        String filename = "snapshot-" + LocalDateTime.now().format(EXPORT_FORMAT) + "-" + sanitized + ".json";
        return exportProfileJson(PROFILES_DIR.resolve(filename), name, "Snapshot");
    }

    /**
     * Imports read the fixed files import.json or import.txt in the profiles directory;
     * summarizeProfile hides these two from the list.
     */
    public static boolean importConfigJson() {
        return importProfileJson(getImportPath("json"));
    }

    public static boolean importConfigTxt() {
        return importProfileTxt(getImportPath("txt"));
    }

    /**
     * Slots below 1 are written to slot 1, matching the clamp in getSlotPath.
     */
    public static Path saveProfileSlot(int slot) {
        int safeSlot = Math.max(slot, 1);
        return exportProfileJson(getSlotPath(safeSlot, "json"), "Slot " + safeSlot, "Slot");
    }

    /**
     * JSON wins when both slot files exist, and a slot of 0 or less reads slot-1 because
     * getSlotPath clamps it.
     */
    public static boolean loadProfileSlot(int slot) {
        Path jsonPath = getSlotPath(slot, "json");
        if (Files.exists(jsonPath)) {
            return importProfileJson(jsonPath);
        }
        Path txtPath = getSlotPath(slot, "txt");
        if (Files.exists(txtPath)) {
            return importProfileTxt(txtPath);
        }
        return false;
    }

    public static boolean profileSlotExists(int slot) {
        return getExistingProfileSlotPath(slot) != null;
    }

    /**
     * Returns null when neither file exists, which profileSlotExists turns into false.
     */
    public static Path getExistingProfileSlotPath(int slot) {
        Path jsonPath = getSlotPath(slot, "json");
        if (Files.exists(jsonPath)) {
            return jsonPath;
        }
        Path txtPath = getSlotPath(slot, "txt");
        if (Files.exists(txtPath)) {
            return txtPath;
        }
        return null;
    }

    /**
     * The format is picked by extension, ignoring case; any other extension returns false without
     * opening the file.
     */
    public static boolean loadProfile(Path path) {
        if (path == null || !Files.exists(path)) {
            return false;
        }
        String filename = path.getFileName() == null ? "" : path.getFileName().toString().toLowerCase(Locale.ROOT);
        if (filename.endsWith(".json")) {
            return importProfileJson(path);
        }
        if (filename.endsWith(".txt")) {
            return importProfileTxt(path);
        }
        return false;
    }

    /**
     * A failure to create the directory is ignored here; if the directory is still missing, the
     * listing below fails, is logged and an empty list is returned.
     */
    public static List<ProfileSummary> listProfiles(int limit) {
        List<ProfileSummary> summaries = new ArrayList<>();
        try {
            Files.createDirectories(PROFILES_DIR);
        } catch (Exception ignored) {
        }
        try (Stream<Path> stream = Files.list(PROFILES_DIR)) {
            stream.filter(Files::isRegularFile)
                    .forEach(path -> {
                        ProfileSummary summary = summarizeProfile(path);
                        if (summary != null) {
                            summaries.add(summary);
                        }
                    });
        } catch (Exception ex) {
            LOGGER.warn("Failed to list profiles in {}", PROFILES_DIR, ex);
        }
        // Newest first by file modification time. A limit of 0 or less returns every profile, and
        // the copy detaches the trimmed result from the full list.
        summaries.sort(Comparator.comparingLong(ProfileSummary::lastModifiedMs).reversed());
        if (limit > 0 && summaries.size() > limit) {
            return new ArrayList<>(summaries.subList(0, limit));
        }
        return summaries;
    }

    private static Path exportProfileJson(Path path) {
        return exportProfileJson(path, null, null);
    }

    /**
     * Validates the live config before serializing, so the exported copy carries corrected values;
     * if options.txt is missing or unreadable, the profile gets an empty options string.
     */
    private static Path exportProfileJson(Path path, String profileName, String profileSource) {
        if (path == null) {
            return null;
        }
        try {
            // Creates the profiles directory on first export; every export path built in this
            // class resolves inside that directory, so the parent is never null.
            Files.createDirectories(path.getParent());
            config.validate();
            String optionsText = readMinecraftOptions();
            HeliumProfile profile = HeliumProfile.from(
                    config,
                    optionsText,
                    resolveProfileName(path, profileName),
                    resolveProfileSource(path, profileSource)
            );
            try (BufferedWriter writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(profile, writer);
            }
            return path;
        } catch (Exception ex) {
            LOGGER.warn("Failed to export profile to {}", path, ex);
            return null;
        }
    }

    private static boolean importProfileJson(Path path) {
        if (path == null || !Files.exists(path)) {
            return false;
        }
        try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonElement element = JsonParser.parseReader(reader);
            if (element == null || !element.isJsonObject()) {
                return false;
            }
            JsonObject object = element.getAsJsonObject();
            HeliumConfig loadedConfig = null;
            String optionsText = null;
            // A wrapper written by exportProfileJson is recognized by either of its two top-level
            // keys; any other object is read as a bare config, so a copy of the main config file
            // also imports.
            if (object.has("helium") || object.has("minecraftOptions")) {
                HeliumProfile profile = GSON.fromJson(object, HeliumProfile.class);
                if (profile != null) {
                    loadedConfig = profile.helium;
                    optionsText = profile.minecraftOptions;
                }
            } else {
                loadedConfig = GSON.fromJson(object, HeliumConfig.class);
            }
            if (loadedConfig == null) {
                return false;
            }
            // Only the grasstop normalization runs here; the load-time passes keyed on missing
            // JSON fields do not run for imports.
            normalizeGrassTopDefaults(loadedConfig);
            loadedConfig.validate();
            config.applyFrom(loadedConfig);
            // A bare config import has no options text, so options.txt is left alone in that case.
            if (optionsText != null) {
                writeMinecraftOptions(optionsText);
            }
            // The imported settings reach the main config file immediately, replacing any pending
            // debounced save.
            save();
            return true;
        } catch (Exception ex) {
            LOGGER.warn("Failed to import profile from {}", path, ex);
            return false;
        }
    }

    private static Path exportProfileTxt(Path path) {
        return exportProfileTxt(path, null, null);
    }

    /**
     * The layout has to stay in step with extractSection: the config JSON sits between the first
     * marker pair and the trimmed options.txt between the second, each marker on its own line.
     */
    private static Path exportProfileTxt(Path path, String profileName, String profileSource) {
        if (path == null) {
            return null;
        }
        try {
            Files.createDirectories(path.getParent());
            config.validate();
            String optionsText = readMinecraftOptions();
            String configJson = GSON.toJson(config);
            String lineBreak = System.lineSeparator();
            String resolvedName = resolveProfileName(path, profileName);
            String resolvedSource = resolveProfileSource(path, profileSource);
            StringBuilder builder = new StringBuilder();
            builder.append(TXT_HEADER).append(lineBreak);
            builder.append("# name: ").append(resolvedName).append(lineBreak);
            builder.append("# source: ").append(resolvedSource).append(lineBreak);
            // created-at is LocalDateTime's ISO text and is never read back; summaries report
            // createdAt only for JSON profiles.
            builder.append("# created-at: ").append(LocalDateTime.now()).append(lineBreak);
            builder.append(TXT_HELIUM_START).append(lineBreak);
            builder.append(configJson).append(lineBreak);
            builder.append(TXT_HELIUM_END).append(lineBreak);
            builder.append(TXT_MC_START).append(lineBreak);
            if (optionsText != null) {
                builder.append(optionsText.trim()).append(lineBreak);
            }
            builder.append(TXT_MC_END).append(lineBreak);
            try (BufferedWriter writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                writer.write(builder.toString());
            }
            return path;
        } catch (Exception ex) {
            LOGGER.warn("Failed to export profile to {}", path, ex);
            return null;
        }
    }

    private static boolean importProfileTxt(Path path) {
        if (path == null || !Files.exists(path)) {
            return false;
        }
        try {
            String content = Files.readString(path, StandardCharsets.UTF_8);
            HeliumConfig loaded = parseHeliumConfigFromTxt(content);
            if (loaded == null) {
                return false;
            }
            // A file without an options section yields null, so options.txt is left untouched.
            String optionsText = parseMinecraftOptionsFromTxt(content);
            normalizeGrassTopDefaults(loaded);
            loaded.validate();
            config.applyFrom(loaded);
            if (optionsText != null) {
                writeMinecraftOptions(optionsText);
            }
            save();
            return true;
        } catch (Exception ex) {
            LOGGER.warn("Failed to import profile from {}", path, ex);
            return false;
        }
    }

    private static Path getExportPath(String extension) {
        String stamp = LocalDateTime.now().format(EXPORT_FORMAT);
        String filename = "export-" + stamp + "." + extension;
        return PROFILES_DIR.resolve(filename);
    }

    private static Path getImportPath(String extension) {
        String filename = "import." + extension;
        return PROFILES_DIR.resolve(filename);
    }

    /**
     * Clamps to 1, so slot 0 and negative slots share slot-1; for example, slot 3 with json gives
     * slot-3.json.
     */
    private static Path getSlotPath(int slot, String extension) {
        int safeSlot = Math.max(slot, 1);
        String filename = "slot-" + safeSlot + "." + extension;
        return PROFILES_DIR.resolve(filename);
    }

    /**
     * options.txt in the Fabric game directory, the file whose full text is exported and replaced
     * by imports.
     */
    private static Path getMinecraftOptionsPath() {
        return FabricLoader.getInstance().getGameDir().resolve("options.txt");
    }

    /**
     * A missing or unreadable file yields an empty string rather than null, so exports always have
     * options text to store.
     */
    private static String readMinecraftOptions() {
        Path path = getMinecraftOptionsPath();
        if (!Files.exists(path)) {
            return "";
        }
        try {
            return Files.readString(path, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            LOGGER.warn("Failed to read Minecraft options from {}", path, ex);
            return "";
        }
    }

    /**
     * A null argument is a no-op; any other string, including an empty one, replaces the whole
     * file.
     */
    private static void writeMinecraftOptions(String content) {
        if (content == null) {
            return;
        }
        Path path = getMinecraftOptionsPath();
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, content, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            LOGGER.warn("Failed to write Minecraft options to {}", path, ex);
        }
    }

    /**
     * A missing or blank config section yields null, which importProfileTxt reports as failure.
     */
    private static HeliumConfig parseHeliumConfigFromTxt(String content) {
        String json = extractSection(content, TXT_HELIUM_START, TXT_HELIUM_END);
        if (json == null || json.isBlank()) {
            return null;
        }
        return GSON.fromJson(json, HeliumConfig.class);
    }

    private static String parseMinecraftOptionsFromTxt(String content) {
        return extractSection(content, TXT_MC_START, TXT_MC_END);
    }

    /**
     * Takes the trimmed text between the first start marker and the first end marker after it; for
     * "a[x] {..} [/x]b" with markers [x] and [/x] the result is "{..}". A missing marker gives
     * null, while markers with nothing between them give an empty string.
     */
    private static String extractSection(String content, String start, String end) {
        if (content == null) {
            return null;
        }
        int startIndex = content.indexOf(start);
        if (startIndex < 0) {
            return null;
        }
        startIndex += start.length();
        int endIndex = content.indexOf(end, startIndex);
        if (endIndex < 0) {
            return null;
        }
        return content.substring(startIndex, endIndex).trim();
    }

    /**
     * Returns null for non-files and for the two import files, which keeps them out of
     * listProfiles.
     */
    private static ProfileSummary summarizeProfile(Path path) {
        if (path == null || !Files.isRegularFile(path)) {
            return null;
        }

        String filename = path.getFileName() == null ? "" : path.getFileName().toString();
        String lower = filename.toLowerCase(Locale.ROOT);
        if (lower.equals("import.json") || lower.equals("import.txt")) {
            return null;
        }

        String name = buildProfileNameFromFileName(filename);
        String source = inferProfileSource(filename);
        // Any name not ending in .txt is labeled JSON, but only .json files are opened to read
        // metadata.
        String format = lower.endsWith(".txt") ? "TXT" : "JSON";
        String createdAt = null;

        if (lower.endsWith(".json")) {
            try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                JsonElement element = JsonParser.parseReader(reader);
                if (element != null && element.isJsonObject()) {
                    JsonObject object = element.getAsJsonObject();
                    // Stored metadata replaces the file-name guesses when it is non-blank; a parse
                    // failure is ignored and the guesses stay.
                    name = chooseProfileText(readJsonString(object, "profileName"), name);
                    source = chooseProfileText(readJsonString(object, "profileSource"), source);
                    createdAt = readJsonString(object, "createdAt");
                }
            } catch (Exception ignored) {
            }
        }

        // An unreadable modification time stays 0, which sorts the profile last.
        long lastModifiedMs = 0L;
        try {
            lastModifiedMs = Files.getLastModifiedTime(path).toMillis();
        } catch (Exception ignored) {
        }
        return new ProfileSummary(path, name, source, format, createdAt, lastModifiedMs);
    }

    /**
     * Returns the text of any primitive, so a numeric field comes back as its digits; objects,
     * arrays, JSON null and absent keys give null.
     */
    private static String readJsonString(JsonObject object, String key) {
        if (object == null || key == null || !object.has(key) || !object.get(key).isJsonPrimitive()) {
            return null;
        }
        try {
            return object.get(key).getAsString();
        } catch (Exception ignored) {
            return null;
        }
    }

    private static String chooseProfileText(String value, String fallback) {
        return (value == null || value.isBlank()) ? fallback : value.trim();
    }

    /**
     * An explicit name wins after trimming; otherwise a name is derived from the file name, so
     * slot-2.json becomes Slot 2.
     */
    private static String resolveProfileName(Path path, String requestedName) {
        if (requestedName != null && !requestedName.isBlank()) {
            return requestedName.trim();
        }
        return buildProfileNameFromFileName(path == null || path.getFileName() == null
                ? ""
                : path.getFileName().toString());
    }

    private static String resolveProfileSource(Path path, String requestedSource) {
        if (requestedSource != null && !requestedSource.isBlank()) {
            return requestedSource.trim();
        }
        return inferProfileSource(path == null || path.getFileName() == null
                ? ""
                : path.getFileName().toString());
    }

    /**
     * Matches the prefixes used by getSlotPath, saveNamedProfileSnapshot and getExportPath; any
     * other file in the directory is labeled Profile.
     */
    private static String inferProfileSource(String filename) {
        String lower = filename == null ? "" : filename.toLowerCase(Locale.ROOT);
        if (lower.startsWith("slot-")) {
            return "Slot";
        }
        if (lower.startsWith("snapshot-")) {
            return "Snapshot";
        }
        if (lower.startsWith("export-")) {
            return "Export";
        }
        return "Profile";
    }

    /**
     * Drops the extension, then handles the prefix. slot-N keeps N verbatim as Slot N. For
     * snapshots, snapshot- is removed and the regex strips the stamp, so
     * snapshot-<stamp>-boss-fight.json becomes Boss Fight. export- turns into the word export, so
     * the regex no longer matches, the stamp's dash becomes a space and the result is Export
     * followed by the two digit groups.
     */
    private static String buildProfileNameFromFileName(String filename) {
        if (filename == null || filename.isBlank()) {
            return "Profile";
        }
        String base = filename;
        int dot = base.lastIndexOf('.');
        if (dot > 0) {
            base = base.substring(0, dot);
        }

        String lower = base.toLowerCase(Locale.ROOT);
        if (lower.startsWith("slot-")) {
            return "Slot " + base.substring(Math.min(base.length(), 5));
        }
        if (lower.startsWith("snapshot-")) {
            base = base.substring(Math.min(base.length(), "snapshot-".length()));
        } else if (lower.startsWith("export-")) {
            base = "export " + base.substring(Math.min(base.length(), "export-".length()));
        }
        // Removes an EXPORT_FORMAT stamp and its trailing dash, but only when the remaining name
        // begins with one.
        base = base.replaceFirst("^\\d{8}-\\d{6}-", "");
        base = base.replace('_', ' ').replace('-', ' ').trim();
        if (base.isBlank()) {
            return "Profile";
        }
        return toTitleCase(base);
    }

    /**
     * Lowercases, turns each run of characters other than a-z and 0-9 into one dash and trims
     * dashes at the ends: "  Boss Fight! v2 " becomes boss-fight-v2.
     */
    private static String sanitizeProfileName(String name) {
        String sanitized = name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
        sanitized = sanitized.replaceAll("[^a-z0-9]+", "-");
        sanitized = sanitized.replaceAll("^-+", "").replaceAll("-+$", "");
        return sanitized;
    }

    /**
     * Splits on runs of whitespace, lowercases each word and capitalizes its first letter: "boss
     * FIGHT" becomes "Boss Fight".
     */
    private static String toTitleCase(String value) {
        if (value == null || value.isBlank()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String part : value.split("\\s+")) {
            if (part.isBlank()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(' ');
            }
            String lower = part.toLowerCase(Locale.ROOT);
            builder.append(Character.toUpperCase(lower.charAt(0)));
            if (lower.length() > 1) {
                builder.append(lower.substring(1));
            }
        }
        return builder.toString();
    }

    private static void writeConfigNow() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (BufferedWriter writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
                GSON.toJson(config, writer);
            }
            // Reached only after the writer closed without error; a failed write keeps the save
            // pending, so onClientTick tries again on every later tick.
            saveScheduled = false;
            nextSaveMs = 0L;
        } catch (Exception ex) {
            LOGGER.warn("Failed to save config.", ex);
        }
    }

    /**
     * Immutable row for the profile list. createdAt is null for text profiles and for JSON without
     * that field, and lastModifiedMs is 0 when the time could not be read.
     */
    public static final class ProfileSummary {
        private final Path path;
        private final String name;
        private final String source;
        private final String format;
        private final String createdAt;
        private final long lastModifiedMs;

        private ProfileSummary(Path path, String name, String source, String format, String createdAt, long lastModifiedMs) {
            this.path = path;
            this.name = name;
            this.source = source;
            this.format = format;
            this.createdAt = createdAt;
            this.lastModifiedMs = lastModifiedMs;
        }

        public Path path() {
            return path;
        }

        public String name() {
            return name;
        }

        public String source() {
            return source;
        }

        public String format() {
            return format;
        }

        public String createdAt() {
            return createdAt;
        }

        public long lastModifiedMs() {
            return lastModifiedMs;
        }
    }
}
