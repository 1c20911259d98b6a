/*
 * Entry point of the mod. The loader builds it with the mod event bus, and the constructor
 * attaches the item register and three listeners to that bus. Items declared in ModItems only
 * enter the game once their register is attached here. The creative-tab listener lists all five
 * scrolls, and the two setup listeners only write log lines.
 */
package com.yourname.gravescroll;

import com.mojang.logging.LogUtils;
import com.yourname.gravescroll.init.ModItems;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

import org.slf4j.Logger;

@Mod(GraveScrollMod.MODID)
public class GraveScrollMod {
    public static final String MODID = "gravescroll";
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Runs once at load. Touching ITEMS here also initializes ModItems, which queues every entry.
     * addListener infers each event type from the handler's parameter.
     */
    public GraveScrollMod(IEventBus modEventBus) {
        // Register items
        ModItems.ITEMS.register(modEventBus);

        // Common setup
        modEventBus.addListener(this::commonSetup);
        
        // Add to creative tab
        modEventBus.addListener(GraveScrollMod::addCreative);
        
        // Client setup
        modEventBus.addListener(ClientModEvents::onClientSetup);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("Grave Scroll mod initialized!");
        LOGGER.info("Version 2.0.0 - The Master & Eternal Update");
        LOGGER.info("4 Tiers loaded: Basic, Advanced, Master, Eternal");
    }

    private static void addCreative(BuildCreativeModeTabContentsEvent event) {
        // The event fires once per tab, so this check keeps the scrolls out of every other tab.
        // The accept order below sets their order within the tab.
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(ModItems.GRAVE_SCROLL);
            event.accept(ModItems.ADVANCED_GRAVE_SCROLL);
            event.accept(ModItems.MASTER_GRAVE_SCROLL);
            event.accept(ModItems.ETERNAL_GRAVE_SCROLL);
            event.accept(ModItems.SHADOW_SCROLL);
        }
    }

    public static class ClientModEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            LOGGER.info("Grave Scroll client setup complete!");
            LOGGER.info("All 4 tiers registered successfully");
        }
    }
}
