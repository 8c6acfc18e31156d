/*
 * Starts the client with the data generation properties set and its output aimed at a folder in a
 * temporary game directory, then checks the console reports exactly one pack written there.
 */
package org.norteto.helium.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Fabric's data generation launch runs the fabric-datagen entrypoint, which creates the mod's pack. */
class HeliumDataGeneratorTest {
    @Test
    void dataGenerationLaunchCreatesThePack(@TempDir Path gameDir) throws Exception {
        Path output = gameDir.resolve("generated");
        String console = HeliumTestClient.runStart(gameDir, "", "-Dfabric-api.datagen", "-Dfabric-api.datagen.output-dir=" + output);

        // The two expected lines are joined with the platform's line separator, so the match holds
        // on any system; the whole console is the failure message.
        assertTrue(console.contains("Data generator of helium: 1 pack(s)" + System.lineSeparator() + "  pack in " + output), console);
    }
}
