// Stand-in for Minecraft's Component: only what the mod calls. A translatable component looks its
// key up in the en_us names of the class path (Language) and shows the key when none has it.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key);
    }

    static MutableComponent empty() {
        return new MutableComponent("", null);
    }
}
