// Stand-in for Minecraft's MouseButtonInfo: only what the mod calls. A GLFW mouse button and the
// GLFW modifier bits held with it.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
