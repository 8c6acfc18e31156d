// Stand-in for Minecraft's FoodData: the player's food level (20 is full; nothing makes the
// stand-in's player hungry).
package net.minecraft.world.food;

public class FoodData {
    private final int foodLevel = 20;

    public int getFoodLevel() {
        return foodLevel;
    }
}
