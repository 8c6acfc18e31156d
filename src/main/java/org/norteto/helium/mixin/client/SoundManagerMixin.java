/*
 * Swaps the sound instance arguments of the sound manager's methods at their head. Play calls hand
 * over a possibly wrapped instance, and stop and active checks translate the caller's instance
 * back to the one being managed. Both directions are needed because callers keep the object they
 * created, while the manager holds whatever wrap returned.
 */
package org.norteto.helium.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.client.sounds.SoundManager;

import org.norteto.helium.client.HeliumSoundRemapper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Applies the sound replacement rules: each sound handed to the manager to play goes through
 * HeliumSoundRemapper.wrap, which leaves sounds without a rule, and wrappers, unchanged. Stop and
 * active checks with the original instance reach the wrapper playing in its place.
 */
@Environment(EnvType.CLIENT)
@Mixin(SoundManager.class)
public abstract class SoundManagerMixin {
    /**
     * Replacing the argument at HEAD means the whole body of play and playDelayed works with the
     * wrapper, including any bookkeeping keyed by the instance.
     */
    @ModifyVariable(method = {"play", "playDelayed"}, at = @At("HEAD"), argsOnly = true)
    private SoundInstance helium$remapSound(SoundInstance sound) {
        return HeliumSoundRemapper.wrap(sound);
    }

    /**
     * Ticking sounds get a separate hook because queueTickingSound takes a TickableSoundInstance,
     * and the value returned here must keep that type.
     */
    @ModifyVariable(method = "queueTickingSound", at = @At("HEAD"), argsOnly = true)
    private TickableSoundInstance helium$remapTickingSound(TickableSoundInstance sound) {
        return HeliumSoundRemapper.wrap(sound);
    }

    /**
     * Without this hook, stop and isActive would look for the caller's original instance, which
     * the manager never received when it was wrapped. Stop would then miss the playing sound, and
     * isActive would report it as inactive.
     */
    @ModifyVariable(
            method = {"stop(Lnet/minecraft/client/resources/sounds/SoundInstance;)V", "isActive"},
            at = @At("HEAD"),
            argsOnly = true
    )
    private SoundInstance helium$resolveRemappedSound(SoundInstance sound) {
        return HeliumSoundRemapper.resolveManagedInstance(sound);
    }
}
