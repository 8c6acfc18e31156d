// Stand-in for Fabric API's FabricDataGenerator: only what the mod calls. The generator a mod's
// data generation entrypoint fills: the packs it creates, each written under the output folder
// (nothing is written here: the stand-in runs no providers). The start prints them.
package net.fabricmc.fabric.api.datagen.v1;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.ModContainer;

public final class FabricDataGenerator {
    private final Path outputFolder;
    private final ModContainer modContainer;
    private final List<Pack> packs = new ArrayList<>();

    public FabricDataGenerator(Path outputFolder, ModContainer modContainer) {
        this.outputFolder = outputFolder;
        this.modContainer = modContainer;
    }

    /** A new pack of the mod's generated resources, written into the output folder. */
    public Pack createPack() {
        Pack pack = new Pack(outputFolder);
        packs.add(pack);
        return pack;
    }

    public String getModId() {
        return modContainer.getMetadata().getId();
    }

    /** The packs created so far. */
    public List<Pack> getPacks() {
        return List.copyOf(packs);
    }

    public final class Pack {
        private final Path outputFolder;

        private Pack(Path outputFolder) {
            this.outputFolder = outputFolder;
        }

        public Path getOutputFolder() {
            return outputFolder;
        }
    }
}
