// Stand-in for Minecraft's DebugEntrySystemSpecs: only what the mod names. The debug screen's
// lines about the machine and the graphics backend (there is no debug screen here).
package net.minecraft.client.gui.components.debug;

public class DebugEntrySystemSpecs {
}
