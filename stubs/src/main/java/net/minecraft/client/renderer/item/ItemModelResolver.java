// Stand-in for Minecraft's ItemModelResolver: only what the mod calls. It fills a render state
// with the item and where it is shown; there are no models to resolve.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemModelResolver {
    /**
     * The entity is unused here; Minecraft resolves the model with it.
     */
    public void updateForLiving(TrackingItemStackRenderState state, ItemStack stack, ItemDisplayContext displayContext, LivingEntity entity) {
        state.stack = stack;
        state.displayContext = displayContext;
    }
}
