// Stand-in for Minecraft's Gui: only what the mod calls. Nothing is drawn: each action-bar
// message is kept in order (the console prints them). It names the hotbar's sprites.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.HitResult;

public class Gui {
    private static final Identifier HOTBAR_SPRITE = Identifier.withDefaultNamespace("hud/hotbar");
    private static final Identifier HOTBAR_SELECTION_SPRITE = Identifier.withDefaultNamespace("hud/hotbar_selection");
    private static final Identifier HOTBAR_OFFHAND_LEFT_SPRITE = Identifier.withDefaultNamespace("hud/hotbar_offhand_left");
    private static final Identifier HOTBAR_OFFHAND_RIGHT_SPRITE = Identifier.withDefaultNamespace("hud/hotbar_offhand_right");

    private Minecraft minecraft;
    private final List<Component> overlayMessages = new ArrayList<>();

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * animateColor is ignored; the game shows only the newest message, briefly.
     */
    public void setOverlayMessage(Component message, boolean animateColor) {
        overlayMessages.add(message);
    }

    /** A spectator sees the crosshair only over an entity. */
    private boolean canRenderCrosshairForSpectator(HitResult hitResult) {
        return hitResult != null && hitResult.getType() == HitResult.Type.ENTITY;
    }

    /** The action-bar messages shown so far, oldest first (for the console and tests). */
    public List<Component> getOverlayMessages() {
        return List.copyOf(overlayMessages);
    }
}
