// Stand-in for Minecraft's ItemInHandRenderer: only what the mod names. It draws the items in the player's hands (nothing is drawn here).
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}
