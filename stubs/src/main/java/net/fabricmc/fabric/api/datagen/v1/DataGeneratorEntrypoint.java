// Stand-in for Fabric API's DataGeneratorEntrypoint: only what the mod calls. The
// "fabric-datagen" entrypoint: it adds the mod's packs (and their providers) to the generator.
package net.fabricmc.fabric.api.datagen.v1;

public interface DataGeneratorEntrypoint {
    void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator);
}
