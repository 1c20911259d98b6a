// Stand-in for Minecraft: the particle types the mod sends.
package net.minecraft.core.particles;

public enum ParticleTypes {
    PORTAL, END_ROD, ENCHANT, SOUL_FIRE_FLAME, ELECTRIC_SPARK, TOTEM_OF_UNDYING, WITCH, REVERSE_PORTAL,
    WAX_ON, GLOW, SCULK_SOUL, LARGE_SMOKE, SQUID_INK, SMOKE
}
