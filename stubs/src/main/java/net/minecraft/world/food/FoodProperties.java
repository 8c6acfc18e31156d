// Stand-in for Minecraft's FoodProperties: only what the mod names. What eating an item gives (no
// stand-in item is food).
package net.minecraft.world.food;

public final class FoodProperties {
}
