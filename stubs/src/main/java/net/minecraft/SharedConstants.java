// Stand-in for Minecraft's SharedConstants: only what the mod calls. The stand-in game's version
// (the one FabricLoader reports) and its pack formats.
package net.minecraft;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.packs.metadata.pack.PackFormat;

public final class SharedConstants {
    private static final WorldVersion CURRENT_VERSION = new WorldVersion.Simple(FabricLoader.GAME_VERSION,
            new PackFormat(75, 0), new PackFormat(94, 0));

    private SharedConstants() {
    }

    public static WorldVersion getCurrentVersion() {
        return CURRENT_VERSION;
    }
}
