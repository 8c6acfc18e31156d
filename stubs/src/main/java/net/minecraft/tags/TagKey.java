// Stand-in for Minecraft's TagKey: only what the mod names. The id of a tag of a registry's entries.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

/**
 * Holds no registry, unlike Minecraft's TagKey, so a block tag and an item tag with the same id
 * are equal.
 */
public record TagKey<T>(Identifier location) {
    public static <T> TagKey<T> create(Identifier location) {
        return new TagKey<>(location);
    }
}
