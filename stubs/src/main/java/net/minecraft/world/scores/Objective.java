// Stand-in for Minecraft's Objective: only what the mod names. A scoreboard objective (the
// stand-in world has no scoreboard).
package net.minecraft.world.scores;

public class Objective {
}
