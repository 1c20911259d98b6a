/*
 * Implements a stackable scroll that, held for 60 ticks, moves the player to their last recorded
 * death position, but only within the dimension they are already in. use refuses when no death
 * location exists or it lies in another dimension, and onUseTick draws a client-side portal spiral
 * and sound during the hold. finishUsingItem repeats both checks on the server, then teleports,
 * plays bursts and sounds, clears the stored death location and takes one scroll. releaseUsing
 * reports a hold let go early.
 */
package com.yourname.gravescroll.item;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public class GraveScrollItem extends Item {
    /**
     * getUseDuration returns this, and onUseTick and releaseUsing measure progress against it.
     */
    private static final int USE_DURATION = 60; // 3 segundos (60 ticks)

    public GraveScrollItem(Properties settings) {
        // The stack size is forced to 64 whatever the passed properties say.
        super(settings.stacksTo(64));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                TooltipDisplay tooltipDisplay, Consumer<Component> tooltip,
                                TooltipFlag options) {
        tooltip.accept(Component.translatable("item.gravescroll.grave_scroll.desc")
                .withStyle(ChatFormatting.GRAY));
    }

    @Override
    public InteractionResult use(Level world, Player user, InteractionHand hand) {
        // The death location and dimension checks and their messages run on the server. The client
        // holds the same death location, so without one it refuses too and starts no hold.
        if (!world.isClientSide()) {
            Optional<GlobalPos> deathPos = user.getLastDeathLocation();

            if (deathPos.isEmpty()) {
                user.sendSystemMessage(Component.translatable("message.gravescroll.no_death_location"));
                return InteractionResult.FAIL;
            }

            GlobalPos globalPos = deathPos.get();

            // Only graves in the player's current dimension are accepted. This is checked when the
            // hold starts, and again in finishUsingItem, as a portal may be taken during the hold.
            if (globalPos.dimension() != world.dimension()) {
                user.sendSystemMessage(Component.translatable("message.gravescroll.wrong_dimension"));
                return InteractionResult.FAIL;
            }
        } else if (user.getLastDeathLocation().isEmpty()) {
            // The client makes no dimension check, so a grave in another dimension is refused only
            // by the server.
            return InteractionResult.FAIL;
        }

        user.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    // Efecto de partículas subiendo mientras se usa
    @Override
    public void onUseTick(Level world, LivingEntity user, ItemStack stack, int remainingUseTicks) {
        if (world.isClientSide()) {
            // Calcular progreso (0.0 a 1.0)
            double progress = 1.0 - (remainingUseTicks / (double) USE_DURATION);

            // Crear espiral de partículas subiendo
            int particleCount = 3;
            for (int i = 0; i < particleCount; i++) {
                // Three particles sit 120 degrees apart and the ring turns 4π, two full turns,
                // over the hold; at 30 ticks left (progress 0.5) it has radius 0.75 at height 1.0.
                double angle = (progress * Math.PI * 4) + (i * (Math.PI * 2) / particleCount);
                double radius = 0.5 + (progress * 0.5);
                double height = progress * 2.0;

                double xOffset = Math.cos(angle) * radius;
                double zOffset = Math.sin(angle) * radius;

                // Todas las partículas suben hacia el cielo
                world.addParticle(ParticleTypes.PORTAL,
                        user.getX() + xOffset, user.getY() + height, user.getZ() + zOffset,
                        0, 0.1, 0);

                // Each ring point has a 30 percent chance of an extra particle, about 0.9 extras
                // per tick on average.
                if (world.getRandom().nextFloat() < 0.3f) {
                    world.addParticle(ParticleTypes.END_ROD,
                            user.getX() + xOffset, user.getY() + height, user.getZ() + zOffset,
                            0, 0.05, 0);
                }
            }

            // Sonido progresivo cada 10 ticks
            if (remainingUseTicks % 10 == 0) {
                // Runs only on remaining tick counts divisible by 10; pitch climbs from 1.0 toward
                // 1.5, e.g. 1.25 at 30 ticks left.
                world.playLocalSound(user.getX(), user.getY(), user.getZ(),
                        SoundEvents.PORTAL_AMBIENT, SoundSource.PLAYERS, 0.2f,
                        1.0f + (float) progress * 0.5f, // Sonido incrementa en tono
                        false);
            }
        }
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level world, LivingEntity user) {
        if (user instanceof Player player && !world.isClientSide()) {
            // The location is read again because it, or the player's dimension, may have changed
            // during the 60-tick hold.
            Optional<GlobalPos> deathPos = player.getLastDeathLocation();

            // If the location is gone or now lies in another dimension, nothing happens: no
            // message, no teleport, and the scroll is kept.
            if (deathPos.isPresent() && deathPos.get().dimension() == world.dimension()) {
                GlobalPos globalPos = deathPos.get();

                // If either cast fails, the block is skipped in the same silent way.
                if (player instanceof ServerPlayer serverPlayer && world instanceof ServerLevel serverWorld) {
                    createTeleportParticles(serverWorld, player.getX(), player.getY(), player.getZ());
                    world.playSound(null, player.getX(), player.getY(), player.getZ(),
                            SoundEvents.PORTAL_TRAVEL, SoundSource.PLAYERS, 0.7f, 1.0f);

                    // Adding 0.5 centers the player on the death block horizontally; a death at
                    // block (10, 64, -3) lands at (10.5, 64, -2.5).
                    double destX = globalPos.pos().getX() + 0.5;
                    double destY = globalPos.pos().getY();
                    double destZ = globalPos.pos().getZ() + 0.5;

                    // The plain coordinate overload is used, as the dimension was checked above to
                    // be this one.
                    serverPlayer.teleportTo(destX, destY, destZ);

                    // The arrival burst uses the same level, since departure and arrival share a
                    // dimension.
                    createTeleportParticles(serverWorld, destX, destY, destZ);
                    world.playSound(null, destX, destY, destZ,
                            SoundEvents.PORTAL_TRIGGER, SoundSource.PLAYERS, 1.0f, 1.2f);

                    // Cleared so another scroll fails with the no-death-location message until the
                    // next death; one scroll is then removed.
                    serverPlayer.setLastDeathLocation(Optional.empty());
                    stack.shrink(1);
                    player.sendSystemMessage(Component.translatable("message.gravescroll.teleported"));
                }
            }
        }

        // Returned unchanged when no teleport happened.
        return stack;
    }

    /**
     * Three server-side bursts, 50 + 20 + 15 = 85 particles, each sent singly with random values
     * centered on zero horizontally and non-negative vertically; the enchant burst starts lower,
     * 0.5 up, with speed 1.0.
     */
    private void createTeleportParticles(ServerLevel world, double x, double y, double z) {
        for (int i = 0; i < 50; i++) {
            double xVel = (world.getRandom().nextDouble() - 0.5) * 0.5;
            double yVel = world.getRandom().nextDouble() * 0.5;
            double zVel = (world.getRandom().nextDouble() - 0.5) * 0.5;
            world.sendParticles(ParticleTypes.PORTAL, x, y + 1.0, z, 1, xVel, yVel, zVel, 0.1);
        }
        for (int i = 0; i < 20; i++) {
            double xVel = (world.getRandom().nextDouble() - 0.5) * 0.3;
            double yVel = world.getRandom().nextDouble() * 0.3;
            double zVel = (world.getRandom().nextDouble() - 0.5) * 0.3;
            world.sendParticles(ParticleTypes.END_ROD, x, y + 1.0, z, 1, xVel, yVel, zVel, 0.05);
        }
        for (int i = 0; i < 15; i++) {
            double xVel = (world.getRandom().nextDouble() - 0.5) * 0.2;
            double yVel = world.getRandom().nextDouble() * 0.4;
            double zVel = (world.getRandom().nextDouble() - 0.5) * 0.2;
            world.sendParticles(ParticleTypes.ENCHANT, x, y + 0.5, z, 1, xVel, yVel, zVel, 1.0);
        }
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return USE_DURATION; // 3 segundos para usar el item
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.BOW;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }

    // Si el jugador deja de usar el item, cancelar la teletransportación
    @Override
    public boolean releaseUsing(ItemStack stack, Level world, LivingEntity user, int remainingUseTicks) {
        // A release with 20 ticks left gives 40 used ticks, below 60, so the cancel message and
        // sound play on the server; only a release at 0 ticks left skips them, and true is always
        // returned.
        if (user instanceof Player player && !world.isClientSide()) {
            // Calcular cuánto tiempo se usó
            int usedTicks = USE_DURATION - remainingUseTicks;

            // Si soltó antes de completar, cancelar
            if (usedTicks < USE_DURATION) {
                player.sendSystemMessage(Component.translatable("message.gravescroll.cancelled"));
                world.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.5f, 1.5f);
            }
        }

        return true;
    }
}
