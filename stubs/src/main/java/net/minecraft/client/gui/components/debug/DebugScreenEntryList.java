// Stand-in for Minecraft's DebugScreenEntryList: only what the mod calls. The debug entries that
// are on (none are turned on here: the stand-in has no debug screen).
package net.minecraft.client.gui.components.debug;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.Identifier;

public class DebugScreenEntryList {
    private final Set<Identifier> enabled = new HashSet<>();

    public boolean isCurrentlyEnabled(Identifier entry) {
        return enabled.contains(entry);
    }
}
