// Stand-in for Minecraft: the creative tabs.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class CreativeModeTabs {
    public static final ResourceKey<Object> TOOLS_AND_UTILITIES = tab("tools_and_utilities");
    public static final ResourceKey<Object> COMBAT = tab("combat");

    /**
     * Only these two keys, where Minecraft's allTabs lists every registered tab.
     */
    public static List<ResourceKey<Object>> allTabs() {
        return List.of(TOOLS_AND_UTILITIES, COMBAT);
    }

    private static ResourceKey<Object> tab(String path) {
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.fromNamespaceAndPath("minecraft", path));
    }
}
