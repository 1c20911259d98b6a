// Stand-in for Minecraft: what a use gives.
package net.minecraft.world;

public enum InteractionResult {
    PASS, FAIL, CONSUME
}
