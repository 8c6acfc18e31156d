// Stand-in for Minecraft's SoundEvents: only the sounds the mod names, each with its vanilla id.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("entity.experience_orb.pickup");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_PLING = registerForHolder("block.note_block.pling");
    public static final Holder.Reference<SoundEvent> SHIELD_BLOCK = registerForHolder("item.shield.block");
    public static final Holder.Reference<SoundEvent> SHIELD_BREAK = registerForHolder("item.shield.break");
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = registerForHolder("ui.button.click");

    private SoundEvents() {
    }

    private static SoundEvent register(String path) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(path));
    }

    /**
     * The holder carries no registry key, while Minecraft's holders are registry entries bound to
     * their id.
     */
    private static Holder.Reference<SoundEvent> registerForHolder(String path) {
        return new Holder.Reference<>(register(path));
    }
}
