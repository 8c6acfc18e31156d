// Stand-in for Minecraft's DebugScreenEntries: only the debug entries the mod names.
package net.minecraft.client.gui.components.debug;

import net.minecraft.resources.Identifier;

public final class DebugScreenEntries {
    public static final Identifier THREE_DIMENSIONAL_CROSSHAIR = Identifier.withDefaultNamespace("3d_crosshair");

    private DebugScreenEntries() {
    }
}
