/*
 * Item that teleports the player to their last death location in the current dimension after a
 * full 60-tick hold. On arrival it adds effects, clears that location and spends one scroll. use
 * checks that a death location exists and, on the server, that it lies in this dimension, then
 * starts the hold. onUseTick draws a client-side spiral and sound while the item is held.
 * finishUsingItem repeats the checks and performs the teleport on the server, and releaseUsing
 * handles letting go early. USE_DURATION ties the hold length, the spiral progress and the
 * elapsed-tick count together.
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

public class AdvancedGraveScrollItem extends Item {
    /**
     * getUseDuration returns this value, and onUseTick and releaseUsing derive progress and
     * elapsed ticks from it, so changing it rescales all three.
     */
    private static final int USE_DURATION = 60; // 3 seconds
    
    /**
     * stacksTo(64) runs after whatever the caller set, so the stack size is 64 whatever Properties
     * are passed in.
     */
    public AdvancedGraveScrollItem(Properties properties) {
        super(properties.stacksTo(64));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        // The translation key is fixed text and does not follow the item's registered name.
        tooltip.accept(Component.translatable("item.gravescroll.advanced_grave_scroll.desc")
                .withStyle(ChatFormatting.BLUE));
    }

    /**
     * FAIL returns without starting a hold. CONSUME follows startUsingItem, which begins the hold
     * that drives onUseTick and then finishUsingItem.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The checks and their messages run on the server. The client holds the same death
        // location, so without one it refuses too and starts no use animation.
        if (!level.isClientSide()) {
            Optional<GlobalPos> deathPos = player.getLastDeathLocation();
            
            if (deathPos.isEmpty()) {
                player.sendSystemMessage(Component.translatable("message.gravescroll.no_death_location"));
                return InteractionResult.FAIL;
            }

            GlobalPos globalPos = deathPos.get();
            // ResourceKey values are interned, so == matches equal dimensions. A location recorded
            // in another dimension is refused because teleportTo moves the player only within the
            // current level.
            if (globalPos.dimension() != level.dimension()) {
                player.sendSystemMessage(Component.translatable("message.gravescroll.wrong_dimension"));
                return InteractionResult.FAIL;
            }
        } else if (player.getLastDeathLocation().isEmpty()) {
            return InteractionResult.FAIL;
        }

        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    /**
     * Only the client draws. Each tick places four evenly spaced points on a spiral that rises and
     * widens as the hold goes on.
     */
    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        if (level.isClientSide()) {
            // remainingUseDuration counts down from 60, so progress goes from 0 toward 1; with 30
            // ticks left it is 1 - 30/60 = 0.5.
            double progress = 1.0 - (remainingUseDuration / (double) USE_DURATION);
            
            // Advanced particle spiral with different effects
            int particleCount = 4;
            for (int i = 0; i < particleCount; i++) {
                // progress times 4π gives two full turns over the hold, and i times 2π/4 spaces
                // the four points 90 degrees apart. At progress 0.5 the radius is 0.75 and the
                // height is 1.0 block.
                double angle = (progress * Math.PI * 4) + (i * Math.PI * 2 / particleCount);
                double radius = 0.5 + progress * 0.5;
                double height = progress * 2.0;
                
                double xOffset = Math.cos(angle) * radius;
                double zOffset = Math.sin(angle) * radius;
                
                // Mix of particle types for advanced effect
                level.addParticle(ParticleTypes.SOUL_FIRE_FLAME,
                    entity.getX() + xOffset,
                    entity.getY() + height,
                    entity.getZ() + zOffset,
                    0.0, 0.1, 0.0
                );
                
                // About half the points also get an enchant particle, and about one in five get a
                // spark, both at the same spot as the flame.
                if (level.getRandom().nextFloat() < 0.5f) {
                    level.addParticle(ParticleTypes.ENCHANT,
                        entity.getX() + xOffset,
                        entity.getY() + height,
                        entity.getZ() + zOffset,
                        0.0, 0.05, 0.0
                    );
                }
                
                if (level.getRandom().nextFloat() < 0.2f) {
                    level.addParticle(ParticleTypes.ELECTRIC_SPARK,
                        entity.getX() + xOffset,
                        entity.getY() + height,
                        entity.getZ() + zOffset,
                        0.0, 0.1, 0.0
                    );
                }
            }
            
            // Intense sound building up
            if (remainingUseDuration % 10 == 0) {
                // Plays only when the remaining ticks are a multiple of 10 (60, 50, … 10), and
                // only on this client. Pitch rises from 1.0 to 1.3 as progress grows.
                level.playLocalSound(
                    entity.getX(), entity.getY(), entity.getZ(),
                    SoundEvents.BLAZE_AMBIENT,
                    SoundSource.PLAYERS,
                    0.4f, 1.0f + (float)progress * 0.3f,
                    false
                );
            }
        }
    }

    /**
     * Called once the full duration has elapsed, and the returned stack replaces the held one.
     * Shrinking it spends a scroll; if any check fails, the scroll is kept and nothing happens.
     */
    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (entity instanceof Player player && !level.isClientSide()) {
            Optional<GlobalPos> deathPos = player.getLastDeathLocation();
            
            // A portal taken during the hold leaves the death location in another dimension.
            if (deathPos.isPresent() && deathPos.get().dimension() == level.dimension()) {
                GlobalPos globalPos = deathPos.get();
                
                // Binds the server-side types that teleportTo and sendParticles need.
                if (player instanceof ServerPlayer serverPlayer && level instanceof ServerLevel serverLevel) {
                    // Advanced teleport effects at departure
                    createAdvancedTeleportParticles(serverLevel, player.getX(), player.getY(), player.getZ());
                    level.playSound(null, player.getX(), player.getY(), player.getZ(),
                            SoundEvents.BLAZE_AMBIENT, SoundSource.PLAYERS, 0.5f, 1.0f);
                    
                    // Teleport to death location
                    double destX = globalPos.pos().getX() + 0.5;
                    double destY = globalPos.pos().getY();
                    double destZ = globalPos.pos().getZ() + 0.5;
                    
                    // Departure effects come before this call at the old position, and arrival
                    // effects come after it at the destination.
                    serverPlayer.teleportTo(destX, destY, destZ);
                    
                    // Apply arrival status effects
                    applyArrivalEffects(serverPlayer);
                    
                    // Advanced arrival effects
                    createAdvancedTeleportParticles(serverLevel, destX, destY, destZ);
                    level.playSound(null, destX, destY, destZ,
                            SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1.0f, 1.0f);
                    level.playSound(null, destX, destY, destZ,
                            SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.8f, 1.5f);
                    
                    // With the location cleared, another scroll fails in use until the player dies
                    // again.
                    serverPlayer.setLastDeathLocation(Optional.empty());
                    stack.shrink(1);
                    player.sendSystemMessage(Component.translatable("message.gravescroll.teleported_advanced"));
                }
            }
        }
        
        return stack;
    }

    /**
     * Apply powerful status effects upon arrival
     */
    private void applyArrivalEffects(ServerPlayer player) {
        // Resistance - Damage reduction
        player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 200, 3, false, true)); // 10s Resistance IV
        
        // Regeneration - Healing
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 160, 1, false, true)); // 8s Regen II
        
        // Absorption - Extra hearts
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 300, 1, false, true)); // 15s Absorption II (4 hearts)
        
        // Speed - Mobility
        player.addEffect(new MobEffectInstance(MobEffects.SPEED, 600, 1, false, true)); // 30s Speed II
        
        // Fire Resistance - Safety
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 600, 0, false, true)); // 30s
        
        // Durations are in ticks at 20 per second, and amplifiers count from 0, so 200 ticks at
        // amplifier 3 is 10 seconds of Resistance IV. The false flag sends this message to chat
        // rather than the action bar.
        player.sendSystemMessage(Component.translatable("message.gravescroll.effects_applied"), false);
    }

    /**
     * Sends from the server to nearby clients 60 soul flames, 30 sparks, 40 enchant and 10 totem
     * particles, one per call, so 140 sendParticles calls in all.
     */
    private void createAdvancedTeleportParticles(ServerLevel level, double x, double y, double z) {
        // Soul fire burst
        for (int i = 0; i < 60; i++) {
            // nextDouble() - 0.5 centers the value on zero (-0.5 to 0.5), and scaling by 0.5 gives
            // -0.25 to 0.25. The vertical value is never negative.
            double xSpeed = (level.getRandom().nextDouble() - 0.5) * 0.5;
            double ySpeed = level.getRandom().nextDouble() * 0.5;
            double zSpeed = (level.getRandom().nextDouble() - 0.5) * 0.5;
            
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                x, y + 1.0, z, 1, xSpeed, ySpeed, zSpeed, 0.1);
        }
        
        // Electric sparks
        for (int i = 0; i < 30; i++) {
            double xSpeed = (level.getRandom().nextDouble() - 0.5) * 0.4;
            double ySpeed = level.getRandom().nextDouble() * 0.4;
            double zSpeed = (level.getRandom().nextDouble() - 0.5) * 0.4;
            
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                x, y + 1.0, z, 1, xSpeed, ySpeed, zSpeed, 0.1);
        }
        
        // Enchant spiral
        for (int i = 0; i < 40; i++) {
            double xSpeed = (level.getRandom().nextDouble() - 0.5) * 0.3;
            double ySpeed = level.getRandom().nextDouble() * 0.5;
            double zSpeed = (level.getRandom().nextDouble() - 0.5) * 0.3;
            
            // Enchant particles start half a block lower than the others and pass 1.5 rather than
            // 0.1 as the last argument.
            level.sendParticles(ParticleTypes.ENCHANT,
                x, y + 0.5, z, 1, xSpeed, ySpeed, zSpeed, 1.5);
        }
        
        // Totem particles
        for (int i = 0; i < 10; i++) {
            double xSpeed = (level.getRandom().nextDouble() - 0.5) * 0.2;
            double ySpeed = level.getRandom().nextDouble() * 0.6;
            double zSpeed = (level.getRandom().nextDouble() - 0.5) * 0.2;
            
            level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING,
                x, y + 1.0, z, 1, xSpeed, ySpeed, zSpeed, 0.1);
        }
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // finishUsingItem fires once the player has held use for this many ticks.
        return USE_DURATION;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.BOW;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // Every stack of this item shows the enchantment glint.
        return true;
    }
    
    /**
     * Runs when the player lets go before the hold completes, with timeLeft as the ticks still
     * remaining. Letting go with 20 left gives usedTicks 40, below 60, so the player gets the
     * cancel message and sound, and nothing is consumed.
     */
    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (entity instanceof Player player && !level.isClientSide()) {
            int usedTicks = USE_DURATION - timeLeft;
            
            if (usedTicks < USE_DURATION) {
                player.sendSystemMessage(Component.translatable("message.gravescroll.cancelled"));
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.5f, 1.5f);
            }
        }
        return true;
    }
}
