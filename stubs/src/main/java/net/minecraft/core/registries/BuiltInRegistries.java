// Stand-in for Minecraft: the item registry, filled when the registry event is posted.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public class BuiltInRegistries {
    public static final Map<Identifier, Item> ITEM = new LinkedHashMap<>();
}
