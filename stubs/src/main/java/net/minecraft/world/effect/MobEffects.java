// Stand-in for Minecraft: the effects the mod grants.
package net.minecraft.world.effect;

public enum MobEffects {
    RESISTANCE, REGENERATION, ABSORPTION, SPEED, FIRE_RESISTANCE, STRENGTH, INVISIBILITY
}
