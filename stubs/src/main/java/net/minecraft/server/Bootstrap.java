// Stand-in for Minecraft's Bootstrap: fills the built-in registries (loads Blocks, then Items)
// before the client starts.
package net.minecraft.server;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
    private static boolean isBootstrapped;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (!isBootstrapped) {
            // Only loads Blocks and Items, while Minecraft's bootstrap fills and checks every
            // built-in registry.
            isBootstrapped = true;
            load(Blocks.class);
            load(Items.class);
        }
    }

    private static void load(Class<?> entries) {
        try {
            Class.forName(entries.getName(), true, entries.getClassLoader());
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
