// Stand-in for Minecraft's CharacterEvent: only what the mod calls. One typed code point and the
// GLFW modifier bits.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
}
