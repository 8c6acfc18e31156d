// Stand-in for Minecraft's FormattedText: only what the mod and the Font stand-in call.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
