// Stand-in for Minecraft: the chat colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GRAY, BLUE, GOLD, DARK_PURPLE, DARK_GRAY
}
