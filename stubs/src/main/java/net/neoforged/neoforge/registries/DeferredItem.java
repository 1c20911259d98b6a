// Stand-in for NeoForge: an item that exists once the registry event has been posted.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class DeferredItem<I extends Item> implements Supplier<I>, ItemLike {
    I value;

    @Override
    public I get() {
        return value;
    }

    @Override
    public Item asItem() {
        return value;
    }
}
