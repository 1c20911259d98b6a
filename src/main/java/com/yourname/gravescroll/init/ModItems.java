/*
 * Declares the five scroll items in one deferred register. Each supplier runs only when the
 * registry event fires after GraveScrollMod attaches ITEMS to the mod bus. Every supplier repeats
 * its register name inside setId, because the Properties need the item's key before construction.
 * The two strings must therefore be renamed together. All entries stack to 64 and differ only in
 * item class and rarity; the DeferredItem fields are the handles that other code, such as the
 * creative-tab listener, uses in place of the built items.
 */
package com.yourname.gravescroll.init;

import com.yourname.gravescroll.GraveScrollMod;
import com.yourname.gravescroll.item.AdvancedGraveScrollItem;
import com.yourname.gravescroll.item.EternalGraveScrollItem;
import com.yourname.gravescroll.item.GraveScrollItem;
import com.yourname.gravescroll.item.MasterGraveScrollItem;
import com.yourname.gravescroll.item.ShadowScrollItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static fields. The first access to any of them runs all the register calls below in
 * field order, so no entry can be added after GraveScrollMod has attached the register.
 */
public class ModItems {
    /**
     * Owns every entry below, and all of them share the mod id as namespace. Registering a second
     * entry under an existing name in this register is rejected.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(GraveScrollMod.MODID);

    // Basic Grave Scroll (Tier 1)
    public static final DeferredItem<Item> GRAVE_SCROLL = ITEMS.register("grave_scroll",
        () -> new GraveScrollItem(new Item.Properties()
            .setId(ResourceKey.create(Registries.ITEM, 
                Identifier.fromNamespaceAndPath(GraveScrollMod.MODID, "grave_scroll")))
            .stacksTo(64)
            .rarity(Rarity.UNCOMMON)));

    // Advanced Grave Scroll (Tier 2)
    public static final DeferredItem<Item> ADVANCED_GRAVE_SCROLL = ITEMS.register("advanced_grave_scroll",
        () -> new AdvancedGraveScrollItem(new Item.Properties()
            .setId(ResourceKey.create(Registries.ITEM, 
                Identifier.fromNamespaceAndPath(GraveScrollMod.MODID, "advanced_grave_scroll")))
            .stacksTo(64)
            .rarity(Rarity.RARE)));

    // Master Grave Scroll (Tier 3)
    public static final DeferredItem<Item> MASTER_GRAVE_SCROLL = ITEMS.register("master_grave_scroll",
        () -> new MasterGraveScrollItem(new Item.Properties()
            .setId(ResourceKey.create(Registries.ITEM, 
                Identifier.fromNamespaceAndPath(GraveScrollMod.MODID, "master_grave_scroll")))
            .stacksTo(64)
            .rarity(Rarity.EPIC)));

    // Eternal Grave Scroll (Tier 4)
    public static final DeferredItem<Item> ETERNAL_GRAVE_SCROLL = ITEMS.register("eternal_grave_scroll",
        () -> new EternalGraveScrollItem(new Item.Properties()
            .setId(ResourceKey.create(Registries.ITEM, 
                Identifier.fromNamespaceAndPath(GraveScrollMod.MODID, "eternal_grave_scroll")))
            .stacksTo(64)
            .rarity(Rarity.EPIC)));
    
    // Shadow Scroll
    public static final DeferredItem<Item> SHADOW_SCROLL = ITEMS.register("shadow_scroll",
        () -> new ShadowScrollItem(new Item.Properties()
            .setId(ResourceKey.create(Registries.ITEM, 
                Identifier.fromNamespaceAndPath(GraveScrollMod.MODID, "shadow_scroll")))
            .stacksTo(64)
            .rarity(Rarity.UNCOMMON)));
}
