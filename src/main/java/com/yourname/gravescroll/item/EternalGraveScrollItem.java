/*
 * Implements a stackable scroll that, held for 60 ticks, carries the player to their last recorded
 * death position in any dimension the server has loaded, and grants timed effects. use checks that
 * a death location exists before starting the hold, and onUseTick draws a client-side spiral and
 * sound during it. finishUsingItem then does the server-side teleport, effects, particle bursts
 * and sounds. The player's stored death location is the shared state: it is read when the hold
 * starts, read again when it ends, and cleared on success along with one scroll from the stack.
 */
package com.yourname.gravescroll.item;

import java.util.EnumSet;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public class EternalGraveScrollItem extends Item {
    /**
     * Hold length in ticks, which is three seconds at 20 ticks per second; getUseDuration returns
     * it, and onUseTick and releaseUsing measure progress against it.
     */
    private static final int USE_DURATION = 60;

    public EternalGraveScrollItem(Properties settings) {
        // The stack size is forced to 64 whatever the passed properties say.
        super(settings.stacksTo(64));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                TooltipDisplay tooltipDisplay, Consumer<Component> tooltip,
                                TooltipFlag options) {
        tooltip.accept(Component.translatable("item.gravescroll.eternal_grave_scroll.desc")
                .withStyle(ChatFormatting.GOLD));
    }

    @Override
    public InteractionResult use(Level world, Player user, InteractionHand hand) {
        // The death location is checked on the server, which sends the message. The client holds
        // the same location, so without one it refuses too and starts no hold animation.
        if (!world.isClientSide()) {
            Optional<GlobalPos> deathPos = user.getLastDeathLocation();

            if (deathPos.isEmpty()) {
                user.sendSystemMessage(Component.translatable("message.gravescroll.no_death_location"));
                return InteractionResult.FAIL;
            }
        } else if (user.getLastDeathLocation().isEmpty()) {
            return InteractionResult.FAIL;
        }

        // Reached only when a death location exists; starting the hold is what later drives
        // onUseTick and finishUsingItem.
        user.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public void onUseTick(Level world, LivingEntity user, ItemStack stack, int remainingUseTicks) {
        if (world.isClientSide()) {
            // Progress runs from 0 to 1 as the hold goes on: 0.0 with 60 ticks left, 0.5 with 30
            // left, 1.0 with none left.
            double progress = 1.0 - (remainingUseTicks / (double) USE_DURATION);

            int particleCount = 6;
            for (int i = 0; i < particleCount; i++) {
                // Six particles sit 60 degrees apart, and the ring turns 6π, three full turns,
                // over the hold; at progress 0.5 the first particle is at 3π, opposite its start.
                double angle = (progress * Math.PI * 6) + (i * (Math.PI * 2) / particleCount);
                // The ring widens from 0.7 to 1.4 blocks and climbs from the feet to 3 blocks up,
                // so at progress 0.5 it has radius 1.05 at height 1.5.
                double radius = 0.7 + (progress * 0.7);
                double height = progress * 3.0;

                double xOffset = Math.cos(angle) * radius;
                double zOffset = Math.sin(angle) * radius;

                // Todas las partículas subiendo
                world.addParticle(ParticleTypes.WAX_ON,
                        user.getX() + xOffset, user.getY() + height, user.getZ() + zOffset,
                        0, 0.15, 0);

                // Each ring point rolls independently for these extras at 50, 40 and 20 percent,
                // so a tick adds on average 6 × 1.1 = 6.6 extra particles on top of the six fixed
                // ones.
                if (world.getRandom().nextFloat() < 0.5f) {
                    world.addParticle(ParticleTypes.SOUL_FIRE_FLAME,
                            user.getX() + xOffset, user.getY() + height, user.getZ() + zOffset,
                            0, 0.1, 0);
                }
                if (world.getRandom().nextFloat() < 0.4f) {
                    world.addParticle(ParticleTypes.GLOW,
                            user.getX() + xOffset, user.getY() + height, user.getZ() + zOffset,
                            0, 0.12, 0);
                }
                if (world.getRandom().nextFloat() < 0.2f) {
                    world.addParticle(ParticleTypes.SCULK_SOUL,
                            user.getX() + xOffset, user.getY() + height, user.getZ() + zOffset,
                            0, 0.08, 0);
                }
            }

            // Sounds only on remaining tick counts divisible by 10; pitch rises from 1.8 toward
            // 2.2, for example 1.8 + 0.5 × 0.4 = 2.0 at 30 ticks left.
            if (remainingUseTicks % 10 == 0) {
                world.playLocalSound(user.getX(), user.getY(), user.getZ(),
                        SoundEvents.END_PORTAL_SPAWN, SoundSource.PLAYERS, 0.6f,
                        1.8f + (float) progress * 0.4f,
                        false);
            }
        }
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level world, LivingEntity user) {
        // The whole teleport runs on the server only; on the client the stack comes back
        // unchanged.
        if (user instanceof Player player && !world.isClientSide()) {
            // Read again because the location may have changed during the 60-tick hold since use
            // checked it.
            Optional<GlobalPos> deathPos = player.getLastDeathLocation();

            if (deathPos.isPresent()) {
                GlobalPos globalPos = deathPos.get();

                if (player instanceof ServerPlayer serverPlayer) {
                    if (world instanceof ServerLevel serverWorld) {
                        // The departure burst and sound play at the player's position before the
                        // move, so they stay where the player stood.
                        createEternalTeleportParticles(serverWorld, player.getX(), player.getY(), player.getZ());
                    }
                    world.playSound(null, player.getX(), player.getY(), player.getZ(),
                            SoundEvents.WITHER_SPAWN, SoundSource.PLAYERS, 0.8f, 2.0f);

                    MinecraftServer server = world.getServer();
                    // If the server has no level for the death position's dimension key, nothing
                    // below runs: the player stays, keeps the death location and the scroll is not
                    // used up, although the departure effects have already played.
                    ServerLevel targetWorld = server.getLevel(globalPos.dimension());

                    if (targetWorld != null) {
                        // Adding 0.5 centers the player on the death block horizontally while Y is
                        // the block's own height; a death at block (10, 64, -3) lands at (10.5,
                        // 64, -2.5).
                        double destX = globalPos.pos().getX() + 0.5;
                        double destY = globalPos.pos().getY();
                        double destZ = globalPos.pos().getZ() + 0.5;

                        // Another dimension needs the overload that takes the target level; with
                        // no relative flags the coordinates are absolute, and the player's current
                        // yaw and pitch are kept.
                        if (globalPos.dimension() != world.dimension()) {
                            serverPlayer.teleportTo(targetWorld, destX, destY, destZ,
                                    EnumSet.noneOf(Relative.class),
                                    serverPlayer.getYRot(), serverPlayer.getXRot(), false);
                        } else {
                            serverPlayer.teleportTo(destX, destY, destZ);
                        }

                        applyEternalEffects(serverPlayer);

                        // The arrival burst and both sounds go to the target level at the
                        // destination, not to the level the player left.
                        createEternalTeleportParticles(targetWorld, destX, destY, destZ);
                        targetWorld.playSound(null, destX, destY, destZ,
                                SoundEvents.END_PORTAL_SPAWN, SoundSource.PLAYERS, 1.0f, 1.0f);
                        targetWorld.playSound(null, destX, destY, destZ,
                                SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 0.6f, 1.5f);

                        // Clearing the stored location makes a further scroll fail with the
                        // no-death-location message until the player dies again.
                        serverPlayer.setLastDeathLocation(Optional.empty());
                        stack.shrink(1);

                        // Only the path of the dimension key is shown, without its namespace, e.g.
                        // the_nether for minecraft:the_nether, in gold brackets after the message.
                        String dimensionKey = globalPos.dimension().identifier().getPath();
                        player.sendSystemMessage(Component.translatable("message.gravescroll.teleported_eternal")
                                .append(" ")
                                .append(Component.literal("[" + dimensionKey + "]").withStyle(ChatFormatting.GOLD)));
                    }
                }
            }
        }

        return stack;
    }

    /**
     * Durations are in ticks and amplifiers count from 0, so Resistance at amplifier 4 is level V
     * for 300 ticks (15 seconds), and Speed lasts 1200 ticks (one minute); each is non-ambient and
     * visible.
     */
    private void applyEternalEffects(ServerPlayer player) {
        player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 300, 4, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 240, 2, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 600, 2, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.SPEED, 1200, 2, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 1200, 1, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.STRENGTH, 600, 1, false, true));

        player.sendSystemMessage(Component.translatable("message.gravescroll.effects_eternal")
                .withStyle(ChatFormatting.GOLD));
    }

    /**
     * Sends five server-side bursts, 80 + 50 + 40 + 25 + 30 = 225 particles in all, each singly
     * with its own random values, starting 1.0 to 1.5 blocks above the given point.
     */
    private void createEternalTeleportParticles(ServerLevel world, double x, double y, double z) {
        for (int i = 0; i < 80; i++) {
            // Horizontal values are centered on zero, here between -0.35 and 0.35, while the
            // vertical one is never negative, here 0 up to 0.7; later loops change only these
            // scales, the height and the speed.
            double xVel = (world.getRandom().nextDouble() - 0.5) * 0.7;
            double yVel = world.getRandom().nextDouble() * 0.7;
            double zVel = (world.getRandom().nextDouble() - 0.5) * 0.7;
            world.sendParticles(ParticleTypes.WAX_ON, x, y + 1.0, z, 1, xVel, yVel, zVel, 0.2);
        }

        for (int i = 0; i < 50; i++) {
            double xVel = (world.getRandom().nextDouble() - 0.5) * 0.5;
            double yVel = world.getRandom().nextDouble() * 0.6;
            double zVel = (world.getRandom().nextDouble() - 0.5) * 0.5;
            world.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, x, y + 1.0, z, 1, xVel, yVel, zVel, 0.15);
        }

        for (int i = 0; i < 40; i++) {
            double xVel = (world.getRandom().nextDouble() - 0.5) * 0.4;
            double yVel = world.getRandom().nextDouble() * 0.5;
            double zVel = (world.getRandom().nextDouble() - 0.5) * 0.4;
            world.sendParticles(ParticleTypes.GLOW, x, y + 1.2, z, 1, xVel, yVel, zVel, 0.1);
        }

        for (int i = 0; i < 25; i++) {
            double xVel = (world.getRandom().nextDouble() - 0.5) * 0.3;
            double yVel = world.getRandom().nextDouble() * 0.8;
            double zVel = (world.getRandom().nextDouble() - 0.5) * 0.3;
            world.sendParticles(ParticleTypes.SCULK_SOUL, x, y + 1.0, z, 1, xVel, yVel, zVel, 0.1);
        }

        for (int i = 0; i < 30; i++) {
            double xVel = (world.getRandom().nextDouble() - 0.5) * 0.4;
            double yVel = world.getRandom().nextDouble() * 0.9;
            double zVel = (world.getRandom().nextDouble() - 0.5) * 0.4;
            world.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, x, y + 1.5, z, 1, xVel, yVel, zVel, 0.15);
        }
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return USE_DURATION;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.BOW;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level world, LivingEntity user, int remainingUseTicks) {
        if (user instanceof Player player && !world.isClientSide()) {
            // Releasing with 20 ticks left gives 40 used ticks, below 60, so the cancel message
            // and sound play; only a release with 0 ticks left skips them, and true is always
            // returned.
            int usedTicks = USE_DURATION - remainingUseTicks;

            if (usedTicks < USE_DURATION) {
                player.sendSystemMessage(Component.translatable("message.gravescroll.cancelled"));
                world.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.5f, 1.5f);
            }
        }

        return true;
    }
}
