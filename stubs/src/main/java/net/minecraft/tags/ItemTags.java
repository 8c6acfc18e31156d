// Stand-in for Minecraft's ItemTags: only the item tags the mod names.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> SWORDS = TagKey.create(Identifier.withDefaultNamespace("swords"));
    public static final TagKey<Item> PICKAXES = TagKey.create(Identifier.withDefaultNamespace("pickaxes"));

    private ItemTags() {
    }
}
