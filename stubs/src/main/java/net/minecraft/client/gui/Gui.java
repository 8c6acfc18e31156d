// Stand-in for Minecraft's Gui: only what the mod calls. Nothing is drawn: each action-bar
// message is printed ("Action bar: ...") and kept in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class Gui {
    private final List<Component> overlayMessages = new ArrayList<>();

    public void setOverlayMessage(Component message, boolean animateColor) {
        overlayMessages.add(message);
        System.out.println("Action bar: " + message.getString());
    }

    /** The action-bar messages shown so far, oldest first (for the console and tests). */
    public List<Component> getOverlayMessages() {
        return List.copyOf(overlayMessages);
    }
}
