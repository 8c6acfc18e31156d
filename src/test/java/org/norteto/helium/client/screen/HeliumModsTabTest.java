/*
 * Checks the hub's Mods tab and the generated config editor. The first test opens a mod's own
 * screen inside Helium's host screen and walks back through two Back buttons to the same screen
 * objects. The second writes a JSON file and a properties file for a mod, opens the editor on
 * them, and expects each click to change one line in one file at once, leaving comments, spacing
 * and the other lines as they were.
 */
package org.norteto.helium.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

import org.example.samplemod.SampleModMenu;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.norteto.helium.client.HeliumTestClient;

/**
 * The hub's Mods tab over the mods FabricLoader knows (the test class path adds "Sample Mod",
 * whose modmenu entrypoint gives its own config screen through a lambda factory), and the
 * generated editor's line rewrite.
 */
class HeliumModsTabTest {
    private final Minecraft client = HeliumTestClient.start();

    @BeforeEach
    void reset() {
        HeliumTestClient.reset();
        // sparkles is a static flag that outlives a test, so it is set back to false; otherwise
        // the "Sparkles: off" button would not be found.
        SampleModMenu.sparkles = false;
    }

    @Test
    void modsTabHostsAModsOwnConfigScreenAndItsDetails() {
        // The hub returned here is kept so the last Back can be checked to return this same
        // object.
        NorteToMenuScreen hub = HeliumTestClient.openHub();
        HeliumTestClient.click("Mods");
        // Helium itself and the built-in minecraft and java mods are not listed.
        assertTrue(HeliumTestClient.shows("Sample Mod"));
        assertFalse(HeliumTestClient.shows("Helium") || HeliumTestClient.shows("Minecraft"));

        HeliumTestClient.click("Sample Mod");
        HeliumEmbeddedModConfigScreen host = assertInstanceOf(HeliumEmbeddedModConfigScreen.class, client.screen);
        // The button belongs to the sample mod's own screen; clicking it sets the static flag, and
        // the label then reads on.
        HeliumTestClient.click("Sparkles: off");
        assertTrue(SampleModMenu.sparkles);
        assertTrue(HeliumTestClient.shows("Sparkles: on"));

        // Files & Details leaves the host for a NorteToDetailScreen titled with the mod's name
        // plus " Controls".
        HeliumTestClient.click("Files & Details");
        assertInstanceOf(NorteToDetailScreen.class, client.screen);
        assertEquals("Sample Mod Controls", client.screen.getTitle().getString());
        HeliumTestClient.click("Back");
        // Each Back returns to the exact screen object it came from: first the host, then the hub.
        assertSame(host, client.screen);
        HeliumTestClient.click("Back");
        assertSame(hub, client.screen);
    }

    @Test
    void generatedEditorRewritesOnlyTheFlippedBooleansLine() throws IOException {
        Path configDir = FabricLoader.getInstance().getConfigDir();
        Path json = configDir.resolve("othermod.json");
        Path properties = configDir.resolve("othermod-client.properties");
        // createDirectories does nothing when the folder exists and creates it in a fresh run.
        Files.createDirectories(configDir);
        // The // comment makes this invalid as strict JSON, so the expected result shows that the
        // editor changes the value inside its line instead of parsing and rewriting the whole
        // file.
        Files.write(json, List.of("{", "  \"fancyClouds\": false, // drawn above the world", "  \"scale\": 1.5", "}"));
        // The spaces around = in the showTips line and the # line are expected to survive the
        // edit.
        Files.write(properties, List.of("# client", "showTips = true", "name=Other"));
        // Only the JSON path is given, yet the test also expects a Show Tips row from
        // othermod-client.properties.
        NorteToConfigBridge.ModTarget target = new NorteToConfigBridge.ModTarget("othermod", "Other Mod", "1.0", "", false, json, null, null);
        client.setScreen(new HeliumGeneratedModConfigScreen(null, target));

        // Rows are titled from the keys: fancyClouds shows as Fancy Clouds and showTips as Show
        // Tips. Each click is expected to write its file at once, since nothing else is pressed
        // before the files are read.
        HeliumTestClient.click("Fancy Clouds");
        HeliumTestClient.click("Show Tips");
        assertEquals(List.of("{", "  \"fancyClouds\": true, // drawn above the world", "  \"scale\": 1.5", "}"), Files.readAllLines(json));
        assertEquals(List.of("# client", "showTips = false", "name=Other"), Files.readAllLines(properties));
    }
}
