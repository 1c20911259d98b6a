// Stand-in for Minecraft: an effect with its duration in ticks and its amplifier (0 is level I).
package net.minecraft.world.effect;

public record MobEffectInstance(MobEffects effect, int duration, int amplifier, boolean ambient, boolean visible) {
}
