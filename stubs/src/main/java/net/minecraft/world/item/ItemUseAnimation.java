// Stand-in for Minecraft: the pose while an item is in use.
package net.minecraft.world.item;

public enum ItemUseAnimation {
    NONE, BOW
}
