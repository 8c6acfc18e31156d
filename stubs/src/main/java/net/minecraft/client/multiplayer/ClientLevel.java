// Stand-in for Minecraft's ClientLevel: only what the mod calls. The console's `join` makes one.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
    }
}
