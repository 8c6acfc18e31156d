// Stand-in for Minecraft's PackFormat: only what the mod calls. A pack format version.
package net.minecraft.server.packs.metadata.pack;

public record PackFormat(int major, int minor) {
}
