// Stand-in for Minecraft's ServerData: only what the mod calls. A server of the server list.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String ip;
}
