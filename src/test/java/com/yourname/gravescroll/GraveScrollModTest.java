/*
 * Builds the mod on a fresh NeoForge event bus, posts the registry event, and reads each of the
 * five scrolls back from the item registry to check its class, rarity, stack size of 64 and
 * English name. It then posts a creative-tab event for two tabs and checks that the scrolls go
 * only into tools and utilities, in registration order.
 */
package com.yourname.gravescroll;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import com.yourname.gravescroll.item.AdvancedGraveScrollItem;
import com.yourname.gravescroll.item.EternalGraveScrollItem;
import com.yourname.gravescroll.item.GraveScrollItem;
import com.yourname.gravescroll.item.MasterGraveScrollItem;
import com.yourname.gravescroll.item.ShadowScrollItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.junit.jupiter.api.Test;

class GraveScrollModTest {
    @Test
    void loadingRegistersTheFiveScrollsAndFillsOnlyTheToolsTab() {
        IEventBus bus = BusBuilder.builder().build();
        // Constructing the mod subscribes its listeners to this bus, so it must happen before any
        // event is posted.
        new GraveScrollMod(bus);
        // Until this is posted the registry holds none of the scrolls, so the lookup below gives
        // null and fails at getClass.
        bus.post(new RegisterEvent());

        String[] ids = {"grave_scroll", "advanced_grave_scroll", "master_grave_scroll", "eternal_grave_scroll", "shadow_scroll"};
        String[] names = {"Grave Scroll", "Advanced Grave Scroll", "Master Grave Scroll", "Eternal Grave Scroll", "Shadow Scroll"};
        Class<?>[] classes = {GraveScrollItem.class, AdvancedGraveScrollItem.class, MasterGraveScrollItem.class,
                EternalGraveScrollItem.class, ShadowScrollItem.class};
        Rarity[] rarities = {Rarity.UNCOMMON, Rarity.RARE, Rarity.EPIC, Rarity.EPIC, Rarity.UNCOMMON};
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            Item item = BuiltInRegistries.ITEM.get(Identifier.fromNamespaceAndPath(GraveScrollMod.MODID, ids[i]));
            assertEquals(classes[i], item.getClass());
            assertEquals(rarities[i], item.getRarity());
            assertEquals(64, item.getMaxStackSize());
            assertEquals(names[i], Component.translatable(item.getDescriptionId()).getString());
            items.add(item);
        }

        // post returns the event it was given, so entries is the list the mod filled, and it must
        // be in the same order as the ids above.
        assertEquals(items, bus.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.TOOLS_AND_UTILITIES)).entries);
        assertEquals(List.of(), bus.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.COMBAT)).entries);
    }
}
