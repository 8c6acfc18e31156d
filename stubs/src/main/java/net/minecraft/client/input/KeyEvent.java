// Stand-in for Minecraft's KeyEvent: only what the mod calls. A GLFW key code, its scancode and
// the GLFW modifier bits (1 Shift, 2 Control, 4 Alt).
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
