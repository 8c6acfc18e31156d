// Stand-in for Minecraft's TrackingItemStackRenderState: only what the mod calls. What the item
// model resolver decided to draw for one item (the item and where it is shown); nothing is drawn.
package net.minecraft.client.renderer.item;

import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class TrackingItemStackRenderState {
    ItemStack stack = ItemStack.EMPTY;
    ItemDisplayContext displayContext = ItemDisplayContext.NONE;
}
