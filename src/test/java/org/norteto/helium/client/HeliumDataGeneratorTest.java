package org.norteto.helium.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J6: the fabric-datagen entrypoint creates the mod's pack. */
class HeliumDataGeneratorTest {
    @Test
    void dataGeneratorEntrypointCreatesThePack(@TempDir Path output) {
        List<EntrypointContainer<DataGeneratorEntrypoint>> entrypoints =
                FabricLoader.getInstance().getEntrypointContainers("fabric-datagen", DataGeneratorEntrypoint.class);
        assertEquals(1, entrypoints.size());
        FabricDataGenerator generator = new FabricDataGenerator(output, entrypoints.getFirst().getProvider());

        entrypoints.getFirst().getEntrypoint().onInitializeDataGenerator(generator);

        assertEquals(1, generator.getPacks().size());
    }
}
