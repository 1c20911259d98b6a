// Stand-in for Minecraft: a count of one item.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class ItemStack {
    private final Item item;
    private int count;

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    /**
     * Emptiness depends only on the count here, while Minecraft also treats an air stack as empty.
     */
    public boolean isEmpty() {
        return count <= 0;
    }
}
