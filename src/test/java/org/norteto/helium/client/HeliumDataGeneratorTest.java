package org.norteto.helium.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J6: Fabric's data generation launch runs the fabric-datagen entrypoint, which creates the mod's pack. */
class HeliumDataGeneratorTest {
    @Test
    void dataGenerationLaunchCreatesThePack(@TempDir Path output) throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setProperty("fabric-api.datagen", "");
        System.setProperty("fabric-api.datagen.output-dir", output.toString());
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            Main.main(new String[0]);
        } finally {
            System.setOut(out);
            System.clearProperty("fabric-api.datagen");
            System.clearProperty("fabric-api.datagen.output-dir");
        }

        String console = printed.toString(StandardCharsets.UTF_8);
        assertTrue(console.contains("Data generator of helium: 1 pack(s)" + System.lineSeparator() + "  pack in " + output.toAbsolutePath()), console);
    }
}
