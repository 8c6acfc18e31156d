// Stand-in for Minecraft's SoundSource: only what the mod calls (and UI, which forUI uses, and
// PLAYERS, which the local player's sounds use).
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * Only these three sources exist here, while Minecraft has more, such as music and blocks.
     */
    MASTER,
    PLAYERS,
    UI
}
