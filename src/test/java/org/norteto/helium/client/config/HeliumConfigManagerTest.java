/*
 * Tests HeliumConfigManager against real files in the game directory. Before each test the
 * directory is wiped and the shared config is reset. The tests cover the first write, migration of
 * older files, reads that leave a current file alone, tolerance of bad files, the save debounce,
 * JSON and TXT export and import together with options.txt, numbered profile slots, and validation
 * with copying. The config field is the same object the manager loads into, so each load's effect
 * is checked on it directly.
 */
package org.norteto.helium.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Config file and profiles, through HeliumConfigManager in the test game directory. */
class HeliumConfigManagerTest {
    private static final Path GAME_DIR = FabricLoader.getInstance().getGameDir();
    private static final Path CONFIG_FILE = GAME_DIR.resolve("config/helium.json");
    private static final Path PROFILES = GAME_DIR.resolve("config/helium-profiles");
    private static final Path OPTIONS = GAME_DIR.resolve("options.txt");

    /**
     * The manager's own instance; load and the imports change this object rather than replacing
     * it.
     */
    private final HeliumConfig config = HeliumConfigManager.get();

    @BeforeEach
    void freshGameDir() throws IOException {
        if (Files.exists(GAME_DIR)) {
            try (Stream<Path> files = Files.walk(GAME_DIR)) {
                // Reverse order visits files before the directories that hold them, because
                // Files.delete refuses a non-empty directory.
                for (Path path : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(path);
                }
            }
        }
        Files.createDirectories(CONFIG_FILE.getParent());
        // Only the in-memory config is reset here; no file exists until a test creates one.
        config.applyFrom(new HeliumConfig());
    }

    private static JsonObject readConfigFile() throws IOException {
        return JsonParser.parseString(Files.readString(CONFIG_FILE)).getAsJsonObject();
    }

    @Test
    void firstLoadWritesTheDefaults() throws IOException {
        HeliumConfigManager.load();

        JsonObject written = readConfigFile();
        assertEquals(new HeliumConfig().optimizationRoute, written.get("optimizationRoute").getAsString());
        // 8 is the current defaults version, so a fresh write is stamped with it.
        assertEquals(8, written.get("performanceDefaultsVersion").getAsInt());
    }

    @Test
    void olderFileIsMigratedAndRewritten() throws IOException {
        // A version-3 file: loading migrates it, so "auto" becomes "performance", 6000 particles
        // become 4500, better leaves is turned off and a puff of 0.1 becomes 0.22. The rewrite
        // then holds version 8 and keys the old file lacked.
        Files.writeString(CONFIG_FILE, "{\"performanceDefaultsVersion\": 3, \"optimizationRoute\": \"auto\","
                + " \"particleMaxCount\": 6000, \"betterLeaves\": true, \"betterLeavesPuffAmount\": 0.1}");

        HeliumConfigManager.load();

        assertEquals("performance", config.optimizationRoute);
        assertEquals(4500, config.particleMaxCount);
        assertFalse(config.betterLeaves);
        assertEquals(0.22F, config.betterLeavesPuffAmount, 1.0E-6F);
        JsonObject written = readConfigFile();
        assertEquals(8, written.get("performanceDefaultsVersion").getAsInt());
        assertTrue(written.has("betterLeavesWindSpeed"));
    }

    @Test
    void currentFileIsReadWithoutRewriting() throws IOException {
        HeliumConfigManager.load();
        config.targetFps = 75;
        HeliumConfigManager.save();
        String text = Files.readString(CONFIG_FILE);
        // Changed only in memory, so the load below must bring back the saved 75 and leave the
        // file byte for byte as it was.
        config.targetFps = 10;

        HeliumConfigManager.load();

        assertEquals(75, config.targetFps);
        assertEquals(text, Files.readString(CONFIG_FILE));
    }

    @Test
    void nonObjectFileIsLeftAloneAndBrokenFileGivesDefaults() throws IOException {
        // Valid JSON that is not an object is neither loaded nor overwritten, so the in-memory 77
        // survives. Truncated JSON, by contrast, resets the config to its defaults.
        Files.writeString(CONFIG_FILE, "[1, 2]");
        config.targetFps = 77;
        HeliumConfigManager.load();
        assertEquals(77, config.targetFps);
        assertEquals("[1, 2]", Files.readString(CONFIG_FILE));

        Files.writeString(CONFIG_FILE, "{ \"targetFps\": ");
        HeliumConfigManager.load();
        assertEquals(new HeliumConfig().targetFps, config.targetFps);
    }

    @Test
    void scheduledSaveWaitsForTheDebounceAndFlushWritesAtOnce() throws Exception {
        HeliumConfigManager.load();
        config.targetFps = 90;
        HeliumConfigManager.scheduleSave();
        // A tick right after scheduling is still inside the debounce, so the file keeps the
        // default 60 written by load.
        HeliumConfigManager.onClientTick(null);
        assertEquals(60, readConfigFile().get("targetFps").getAsInt());

        // After 350 ms the debounce has passed, and the next tick writes 90.
        Thread.sleep(350);
        HeliumConfigManager.onClientTick(null);
        assertEquals(90, readConfigFile().get("targetFps").getAsInt());

        config.targetFps = 45;
        HeliumConfigManager.scheduleSave();
        // flushSave writes a pending save at once, without waiting or ticking.
        HeliumConfigManager.flushSave();
        assertEquals(45, readConfigFile().get("targetFps").getAsInt());
    }

    @Test
    void jsonAndTxtExportsImportBackWithTheOptions() throws IOException {
        Files.writeString(OPTIONS, "fov:0.5\ngamma:1.0\n");
        config.targetFps = 111;
        Path json = HeliumConfigManager.exportConfigJson();
        Path txt = HeliumConfigManager.exportConfigTxt();
        assertNotNull(json);
        // The TXT export puts options.txt's lines under a [minecraft-options] section.
        assertTrue(Files.readString(txt).contains("[minecraft-options]\nfov:0.5"));

        config.targetFps = 5;
        Files.writeString(OPTIONS, "fov:1.0\n");
        Files.copy(json, PROFILES.resolve("import.json"));
        // Import reads the file from the profiles folder, restores options.txt exactly (with the
        // trailing newline) and writes helium.json as well.
        assertTrue(HeliumConfigManager.importConfigJson());
        assertEquals(111, config.targetFps);
        assertEquals("fov:0.5\ngamma:1.0\n", Files.readString(OPTIONS));
        assertEquals(111, readConfigFile().get("targetFps").getAsInt());

        config.targetFps = 5;
        Files.writeString(OPTIONS, "fov:1.0\n");
        Files.copy(txt, PROFILES.resolve("import.txt"));
        assertTrue(HeliumConfigManager.importConfigTxt());
        assertEquals(111, config.targetFps);
        // After the TXT round trip, options.txt has no trailing newline.
        assertEquals("fov:0.5\ngamma:1.0", Files.readString(OPTIONS));

        // A hand-written TXT profile with no options section leaves options.txt alone.
        Files.writeString(PROFILES.resolve("import.txt"), "[helium-json]\n{\"targetFps\": 33}\n[/helium-json]\n");
        assertTrue(HeliumConfigManager.importConfigTxt());
        assertEquals(33, config.targetFps);
        assertEquals("fov:0.5\ngamma:1.0", Files.readString(OPTIONS));
    }

    @Test
    void profileSlotsSaveAndLoad() {
        config.targetFps = 120;
        // Slot indexes are zero-based when saving but one-based for profileSlotExists and
        // loadProfileSlot: index 0 writes slot-1.json, which is then found as slot 1.
        Path slot = HeliumConfigManager.saveProfileSlot(0);
        assertEquals("slot-1.json", slot.getFileName().toString());
        assertTrue(HeliumConfigManager.profileSlotExists(1));
        assertFalse(HeliumConfigManager.profileSlotExists(3));

        config.targetFps = 30;
        assertTrue(HeliumConfigManager.loadProfileSlot(1));
        assertEquals(120, config.targetFps);
        // A slot with no file gives false and leaves the config unchanged.
        assertFalse(HeliumConfigManager.loadProfileSlot(3));
    }

    @Test
    void validateClampsAndRepairsAndApplyFromCopiesTheMap() {
        HeliumConfig loaded = new HeliumConfig();
        loaded.combatHudAnchor = 9;
        loaded.optimizationRoute = "warp";
        loaded.soundReplacementRules = null;
        loaded.crosshairDrawRows = new int[3];
        // validate clamps the anchor 9 down to 6, turns the unknown route "warp" into "balanced",
        // replaces the null rules map (the put below relies on it) and brings the 3-row crosshair
        // array back to 11 rows.
        loaded.validate();
        assertEquals(6, loaded.combatHudAnchor);
        assertEquals("balanced", loaded.optimizationRoute);
        assertEquals(11, loaded.crosshairDrawRows.length);
        loaded.soundReplacementRules.put("minecraft:a", "minecraft:b");

        config.applyFrom(loaded);
        assertEquals("minecraft:b", config.soundReplacementRules.get("minecraft:a"));
        // applyFrom copies the rules map, so clearing the source afterwards leaves the one rule in
        // config.
        assertNotSame(loaded.soundReplacementRules, config.soundReplacementRules);
        loaded.soundReplacementRules.clear();
        assertEquals(1, config.soundReplacementRules.size());
    }
}
