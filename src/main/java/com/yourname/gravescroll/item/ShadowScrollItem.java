/*
 * Implements a stackable, glinting scroll that, after a three-second hold, moves the player to
 * their last death location within the current dimension and then hides them. use starts the hold
 * only if a death location exists and, on the server, lies in the player's current dimension.
 * onUseTick draws a client-side smoke spiral and plays a periodic sound. finishUsingItem checks
 * both conditions again, then teleports the player, grants thirty seconds of invisibility and
 * speed, clears the death location and spends one scroll. An early release goes to releaseUsing,
 * which only reports the cancellation.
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public class ShadowScrollItem extends Item {
    /**
     * Hold length in ticks, three seconds at 20 ticks per second; getUseDuration, onUseTick and
     * releaseUsing all read it, so changing it changes all three together.
     */
    private static final int USE_DURATION = 60; // 3 secondes

    public ShadowScrollItem(Properties properties) {
        // Stack size is fixed at 64 regardless of the properties passed in.
        super(properties.stacksTo(64));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
            // Adds one dark-grey translated description line; the remaining parameters are not
            // used.
            tooltip.accept(Component.translatable("item.gravescroll.shadow_scroll.desc")
                .withStyle(ChatFormatting.DARK_GRAY));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Both checks run on the server, which sends a message on failure and starts no use. The
        // client holds the same death location, so without one it refuses too.
        if (!level.isClientSide()) {
            Optional<GlobalPos> deathPos = player.getLastDeathLocation();
            if (deathPos.isEmpty()) {
                player.sendSystemMessage(Component.translatable("message.gravescroll.no_death_location"));
                return InteractionResult.FAIL;
            }
            
            GlobalPos globalPos = deathPos.get();
            // The dimension is checked here, when use begins, and again in finishUsingItem, as a
            // portal may be taken during the hold.
            if (!globalPos.dimension().equals(level.dimension())) {
                player.sendSystemMessage(Component.translatable("message.gravescroll.wrong_dimension"));
                return InteractionResult.FAIL;
            }
        } else if (player.getLastDeathLocation().isEmpty()) {
            return InteractionResult.FAIL;
        }
        
        // Starting the use drives onUseTick every tick and later finishUsingItem or releaseUsing;
        // CONSUME spends nothing yet.
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    /**
     * Called each tick of the hold; it draws only on the client, and the server does nothing here.
     */
    @Override
    public void onUseTick(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
        if (level.isClientSide()) {
            // progress goes from near 0 to 1 as remainingUseDuration counts down from 60; with 30
            // ticks left it is 1 - 30/60 = 0.5.
            double progress = 1.0 - (remainingUseDuration / (double) USE_DURATION);
            
            // Particules d'ombre et de fumée
            int particleCount = 3;
            for (int i = 0; i < particleCount; i++) {
                // Three points 2π/3 apart ride a spiral that turns twice over the hold. At
                // progress 0.5 the radius is 0.5 + 0.25 = 0.75 and the height 1.0. At the end the
                // spiral is 1.0 wide and 2.0 up.
                double angle = (progress * Math.PI * 4) + (i * Math.PI * 2 / particleCount);
                double radius = 0.5 + progress * 0.5;
                double height = progress * 2.0;
                
                double x = Math.cos(angle) * radius;
                double z = Math.sin(angle) * radius;
                
                level.addParticle(
                    ParticleTypes.LARGE_SMOKE,
                    livingEntity.getX() + x,
                    livingEntity.getY() + height,
                    livingEntity.getZ() + z,
                    0.0, 0.08, 0.0
                );
                
                // On top of the large smoke always drawn, each point adds squid ink 40% of the
                // time and plain smoke 30% of the time.
                if (level.getRandom().nextFloat() < 0.4f) {
                    level.addParticle(
                        ParticleTypes.SQUID_INK,
                        livingEntity.getX() + x,
                        livingEntity.getY() + height,
                        livingEntity.getZ() + z,
                        0.0, 0.05, 0.0
                    );
                }
                
                if (level.getRandom().nextFloat() < 0.3f) {
                    level.addParticle(
                        ParticleTypes.SMOKE,
                        livingEntity.getX() + x,
                        livingEntity.getY() + height,
                        livingEntity.getZ() + z,
                        0.0, 0.06, 0.0
                    );
                }
            }
            
            // Every tenth tick, six times per full hold, a quiet wither sound plays on this client
            // only, with pitch climbing from 2.0 to 2.3.
            if (remainingUseDuration % 10 == 0) {
                level.playLocalSound(
                    livingEntity.getX(),
                    livingEntity.getY(),
                    livingEntity.getZ(),
                    SoundEvents.WITHER_AMBIENT,
                    SoundSource.PLAYERS,
                    0.2f,
                    2.0f + (float) progress * 0.3f,
                    false
                );
            }
        }
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity livingEntity) {
        // Called when the hold completes. Only the server acts, and the client gets the stack back
        // unchanged.
        if (livingEntity instanceof Player player && !level.isClientSide()) {
            Optional<GlobalPos> deathPos = player.getLastDeathLocation();
            
            // If the location was cleared, or the player left its dimension, while charging, nothing
            // happens and the scroll is kept.
            if (deathPos.isPresent() && deathPos.get().dimension().equals(level.dimension())) {
                GlobalPos globalPos = deathPos.get();
                
                // Both casts must succeed; otherwise the hold ends with no effect and the scroll
                // is kept.
                if (player instanceof ServerPlayer serverPlayer && level instanceof ServerLevel serverLevel) {
                    // Particules de départ
                    createShadowTeleportParticles(serverLevel, player.getX(), player.getY(), player.getZ());
                    
                    level.playSound(
                        null,
                        player.getX(),
                        player.getY(),
                        player.getZ(),
                        SoundEvents.ENDERMAN_TELEPORT,
                        SoundSource.PLAYERS,
                        0.5f,
                        0.8f
                    );
                    
                    // Adding 0.5 to X and Z centres the player on the block; Y is the stored block
                    // height.
                    double destX = globalPos.pos().getX() + 0.5;
                    double destY = globalPos.pos().getY(); // Exactement à la position du grave
                    double destZ = globalPos.pos().getZ() + 0.5;
                    
                    // A same-dimension teleport is enough, because the guard above has already
                    // confirmed that the death location lies in this level.
                    serverPlayer.teleportTo(destX, destY, destZ);
                    
                    // Effects are added after the move, so they are active from the moment of
                    // arrival.
                    applyShadowEffects(serverPlayer);
                    
                    // Start and end share the dimension, so departure and arrival particles and
                    // all sounds go through the same level.
                    createShadowTeleportParticles(serverLevel, destX, destY, destZ);
                    
                    level.playSound(
                        null,
                        destX,
                        destY,
                        destZ,
                        SoundEvents.ENDERMAN_TELEPORT,
                        SoundSource.PLAYERS,
                        1.2f,
                        1.0f
                    );
                    
                    level.playSound(
                        null,
                        destX,
                        destY,
                        destZ,
                        SoundEvents.WITHER_HURT,
                        SoundSource.PLAYERS,
                        0.8f,
                        2.0f
                    );
                    
                    level.playSound(
                        null,
                        destX,
                        destY,
                        destZ,
                        SoundEvents.LIGHTNING_BOLT_THUNDER,
                        SoundSource.PLAYERS,
                        0.4f,
                        1.5f
                    );
                    
                    // Clearing the location makes later use calls fail until the next death. The
                    // stack shrinks only on this path.
                    serverPlayer.setLastDeathLocation(Optional.empty());
                    stack.shrink(1);
                    
                    player.sendSystemMessage(Component.translatable("message.gravescroll.shadow_activated"));
                }
            }
        }
        
        // Returns the same stack, one smaller when the teleport happened.
        return stack;
    }

    private void applyShadowEffects(ServerPlayer player) {
        player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 600, 0, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.SPEED, 600, 1, false, false));
    }

    /**
     * Sends four bursts, 110 particles in all: 40 large smoke and 30 squid ink at one block up, 25
     * smoke at half a block and 15 smoke at 1.2 blocks. Each call sends one particle, using the
     * random offsets as its spread and the last argument as its speed. The horizontal spread
     * narrows from ±0.2 to ±0.1 across the bursts.
     */
    private void createShadowTeleportParticles(ServerLevel level, double x, double y, double z) {
        for (int i = 0; i < 40; i++) {
            // Horizontal offsets are centred on zero, ±0.2 here, while vertical ones run from 0 to
            // 0.4, so the smoke spreads only upward.
            double offsetX = (level.getRandom().nextDouble() - 0.5) * 0.4;
            double offsetY = level.getRandom().nextDouble() * 0.4;
            double offsetZ = (level.getRandom().nextDouble() - 0.5) * 0.4;
            
            level.sendParticles(
                ParticleTypes.LARGE_SMOKE,
                x, y + 1.0, z,
                1,
                offsetX, offsetY, offsetZ,
                0.1
            );
        }
        
        for (int i = 0; i < 30; i++) {
            double offsetX = (level.getRandom().nextDouble() - 0.5) * 0.3;
            double offsetY = level.getRandom().nextDouble() * 0.5;
            double offsetZ = (level.getRandom().nextDouble() - 0.5) * 0.3;
            
            level.sendParticles(
                ParticleTypes.SQUID_INK,
                x, y + 1.0, z,
                1,
                offsetX, offsetY, offsetZ,
                0.08
            );
        }
        
        for (int i = 0; i < 25; i++) {
            double offsetX = (level.getRandom().nextDouble() - 0.5) * 0.25;
            double offsetY = level.getRandom().nextDouble() * 0.4;
            double offsetZ = (level.getRandom().nextDouble() - 0.5) * 0.25;
            
            level.sendParticles(
                ParticleTypes.SMOKE,
                x, y + 0.5, z,
                1,
                offsetX, offsetY, offsetZ,
                0.1
            );
        }
        
        for (int i = 0; i < 15; i++) {
            double offsetX = (level.getRandom().nextDouble() - 0.5) * 0.2;
            double offsetY = level.getRandom().nextDouble() * 0.3;
            double offsetZ = (level.getRandom().nextDouble() - 0.5) * 0.2;
            
            level.sendParticles(
                ParticleTypes.SMOKE,
                x, y + 1.2, z,
                1,
                offsetX, offsetY, offsetZ,
                0.15
            );
        }
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // The 60-tick duration is what makes finishUsingItem fire three seconds after use begins.
        return USE_DURATION;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        // Shows the bow-drawing pose during the hold.
        return ItemUseAnimation.BOW;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // Returning true gives every stack the enchantment glint.
        return true;
    }

    /**
     * Called when the hold ends before completion. On the server it sends a cancellation message
     * and an extinguish sound, consuming nothing and leaving the death location in place.
     */
    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity livingEntity, int timeLeft) {
        if (livingEntity instanceof Player player && !level.isClientSide()) {
            // With 15 ticks left, usedTicks = 60 - 15 = 45, which is below 60, so the cancel
            // branch runs; any remaining time takes it.
            int usedTicks = USE_DURATION - timeLeft;
            if (usedTicks < USE_DURATION) {
                player.sendSystemMessage(Component.translatable("message.gravescroll.cancelled"));
                level.playSound(
                    null,
                    player.getX(),
                    player.getY(),
                    player.getZ(),
                    SoundEvents.FIRE_EXTINGUISH,
                    SoundSource.PLAYERS,
                    0.5f,
                    1.5f
                );
            }
        }
        return true;
    }
}
