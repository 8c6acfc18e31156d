// Stand-in for Minecraft's InventoryScreen: only what the mod calls. Its entity preview draws
// nothing here (drawing records texts only).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    /**
     * The game draws the entity turned toward the mouse inside the given box, while here every
     * argument is ignored.
     */
    public static void extractEntityInInventoryFollowsMouse(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1, int size,
                                                            float offsetY, float mouseX, float mouseY, LivingEntity entity) {
    }
}
