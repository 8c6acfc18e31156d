/*
 * Starts the client in a separate JVM with the Grass-Top brand property and a short input script.
 * It then checks the config file written under the brand's own name and the hub button label in
 * the captured output.
 */
package org.norteto.helium.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Grass-Top brand: the start run with -Dhelium.runtimeBrand=grasstop in a JVM of its own. */
class HeliumBrandStartTest {
    @Test
    void grasstopBrandWritesItsConfigAndLabelsTheHubButton(@TempDir Path gameDir) throws IOException, InterruptedException {
        // The brand is chosen by a system property at startup, which is why this test needs its
        // own JVM rather than the shared test client.
        String output = HeliumTestClient.runStart(gameDir, "options\nscreen\nquit\n", "-Dhelium.runtimeBrand=grasstop");

        // The config file is named after the brand, so a run that wrote helium.json instead would
        // fail here when the file is read.
        JsonObject config = JsonParser.parseString(Files.readString(gameDir.resolve("config/grasstop.json"))).getAsJsonObject();
        assertTrue(config.get("grasstopEnabled").getAsBoolean());
        // The script asks for the options screen's widgets, and the button label has to carry the
        // brand name.
        assertTrue(output.contains("widget \"Grass-Top Hub\""), output);
    }
}
