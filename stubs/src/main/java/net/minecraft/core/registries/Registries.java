// Stand-in for Minecraft: the keys of the registries, themselves kept under the root (null).
package net.minecraft.core.registries;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registries {
    public static final ResourceKey<Object> ITEM = ResourceKey.create(null, Identifier.fromNamespaceAndPath("minecraft", "item"));
    public static final ResourceKey<Object> DIMENSION = ResourceKey.create(null, Identifier.fromNamespaceAndPath("minecraft", "dimension"));
    public static final ResourceKey<Object> CREATIVE_MODE_TAB = ResourceKey.create(null, Identifier.fromNamespaceAndPath("minecraft", "creative_mode_tab"));
}
