// Stand-in for Minecraft's SoundSource: only what the mod calls (and UI, which forUI uses).
package net.minecraft.sounds;

public enum SoundSource {
    MASTER,
    UI
}
