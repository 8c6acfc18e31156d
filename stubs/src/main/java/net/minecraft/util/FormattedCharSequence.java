// Stand-in for Minecraft's FormattedCharSequence: only what the mod calls. A line of text ready
// to draw (Font.split makes them); the stand-in keeps its plain text.
package net.minecraft.util;

public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = () -> "";

    /** The plain text of the sequence, for the Font and drawing stand-ins. */
    String getString();
}
