// Stand-in for Minecraft's BeaconRenderer: only what the mod names (it tells the beacon's renderer
// apart). It draws a beacon's beam (nothing is drawn here).
package net.minecraft.client.renderer.blockentity;

public class BeaconRenderer {
}
