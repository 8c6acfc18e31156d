// Stand-in for Minecraft's PackType: only what the mod calls. Resource packs (assets) and data
// packs (data).
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES,
    SERVER_DATA
}
