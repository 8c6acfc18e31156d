// Stand-in for Minecraft's ItemRenderer: only what the mod names. Draws item models, with the
// enchantment glint (nothing is drawn here).
package net.minecraft.client.renderer.entity;

public class ItemRenderer {
}
