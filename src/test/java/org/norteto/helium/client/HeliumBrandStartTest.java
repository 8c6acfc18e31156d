package org.norteto.helium.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J5 the Grass-Top brand: the start run with -Dhelium.runtimeBrand=grasstop in a JVM of its own. */
class HeliumBrandStartTest {
    @Test
    void grasstopBrandWritesItsConfigAndLabelsTheHubButton(@TempDir Path gameDir) throws IOException, InterruptedException {
        Process start = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dhelium.runtimeBrand=grasstop", "-Dfabric.gameDir=" + gameDir,
                "net.minecraft.client.main.Main")
                .redirectErrorStream(true).start();
        start.getOutputStream().write("options\nscreen\nquit\n".getBytes(StandardCharsets.UTF_8));
        start.getOutputStream().close();
        String output = new String(start.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(start.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, start.exitValue(), output);

        JsonObject config = JsonParser.parseString(Files.readString(gameDir.resolve("config/grasstop.json"))).getAsJsonObject();
        assertTrue(config.get("grasstopEnabled").getAsBoolean());
        assertTrue(output.contains("widget \"Grass-Top Hub\""), output);
    }
}
