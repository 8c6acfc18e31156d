// Stand-in for Minecraft's WorldVersion: only what the mod calls. A game version and the pack
// formats it reads.
package net.minecraft;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackFormat;

public interface WorldVersion {
    PackFormat packVersion(PackType type);

    record Simple(String name, PackFormat resourcePackVersion, PackFormat datapackVersion) implements WorldVersion {
        @Override
        public PackFormat packVersion(PackType type) {
            return type == PackType.CLIENT_RESOURCES ? resourcePackVersion : datapackVersion;
        }
    }
}
