/*
 * Implements a stackable, always-glinting scroll that, after a three-second hold, sends the player
 * back to their last death location in any dimension. use begins the hold only when a death
 * location exists. During the hold, onUseTick draws a rising client-side spiral and plays a
 * periodic sound, and getUseDuration fixes the hold at USE_DURATION ticks. When the hold
 * completes, finishUsingItem teleports the server player, plays effects at both ends, clears the
 * death location and spends one scroll. An early release goes to releaseUsing, which only reports
 * the cancellation.
 */
package com.yourname.gravescroll.item;

import java.util.EnumSet;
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
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public class MasterGraveScrollItem extends Item {
    /**
     * Hold length in ticks; at 20 ticks per second, 60 gives three seconds. getUseDuration returns
     * it, and onUseTick and releaseUsing divide by or subtract from it, so all three stay in step
     * only while they share this value.
     */
    private static final int USE_DURATION = 60; // 3 secondes

    public MasterGraveScrollItem(Properties properties) {
        // Forces a stack size of 64 whatever the passed properties set, so a stack is spent one
        // teleport at a time.
        super(properties.stacksTo(64));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
            // Adds one dark-purple translated description line; the stack, context, display and
            // flag arguments are not used.
            tooltip.accept(Component.translatable("item.gravescroll.master_grave_scroll.desc")
                .withStyle(ChatFormatting.DARK_PURPLE));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // When the death location is missing, the server sends the message and returns FAIL before
        // any use starts. The client holds the same location, so it refuses too and shows no charge.
        if (!level.isClientSide()) {
            Optional<GlobalPos> deathPos = player.getLastDeathLocation();
            if (deathPos.isEmpty()) {
                player.sendSystemMessage(Component.translatable("message.gravescroll.no_death_location"));
                return InteractionResult.FAIL;
            }
        } else if (player.getLastDeathLocation().isEmpty()) {
            return InteractionResult.FAIL;
        }
        
        // Starting the use is what drives onUseTick every tick and later finishUsingItem or
        // releaseUsing; CONSUME marks the interaction as handled without spending the scroll yet.
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    /**
     * Called every tick of the hold, but it draws only on the client, so the server does nothing
     * here.
     */
    @Override
    public void onUseTick(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
        if (level.isClientSide()) {
            // progress climbs from near 0 to 1 as remainingUseDuration counts down from 60; for
            // example, 30 ticks left gives 1 - 30/60 = 0.5.
            double progress = 1.0 - (remainingUseDuration / (double) USE_DURATION);
            
            // Particules magiques et portail
            int particleCount = 5;
            for (int i = 0; i < particleCount; i++) {
                // Five points spaced 2π/5 apart circle the player, and the progress·4π term turns
                // the ring twice over the hold. At progress 0.5 the ring has turned 2π, its radius
                // is 0.6 + 0.3 = 0.9 and it sits 1.25 blocks up. At the end it is 1.2 wide and 2.5
                // high.
                double angle = (progress * Math.PI * 4) + (i * Math.PI * 2 / particleCount);
                double radius = 0.6 + progress * 0.6;
                double height = progress * 2.5;
                
                double x = Math.cos(angle) * radius;
                double z = Math.sin(angle) * radius;
                
                level.addParticle(
                    ParticleTypes.WITCH,
                    livingEntity.getX() + x,
                    livingEntity.getY() + height,
                    livingEntity.getZ() + z,
                    0.0, 0.1, 0.0
                );
                
                // Each point has a 40% chance of an extra reverse-portal particle and, below, a
                // 30% chance of a second witch particle, so density varies from tick to tick.
                if (level.getRandom().nextFloat() < 0.4f) {
                    level.addParticle(
                        ParticleTypes.REVERSE_PORTAL,
                        livingEntity.getX() + x,
                        livingEntity.getY() + height,
                        livingEntity.getZ() + z,
                        0.0, 0.05, 0.0
                    );
                }
                
                if (level.getRandom().nextFloat() < 0.3f) {
                    level.addParticle(
                        ParticleTypes.WITCH,
                        livingEntity.getX() + x,
                        livingEntity.getY() + height,
                        livingEntity.getZ() + z,
                        0.0, 0.08, 0.0
                    );
                }
            }
            
            // Fires on every tenth tick, six times over a full hold, with pitch rising from 1.2 to
            // 1.6 as progress grows; playLocalSound is heard only on this client.
            if (remainingUseDuration % 10 == 0) {
                level.playLocalSound(
                    livingEntity.getX(),
                    livingEntity.getY(),
                    livingEntity.getZ(),
                    SoundEvents.END_GATEWAY_SPAWN,
                    SoundSource.PLAYERS,
                    0.5f,
                    1.2f + (float) progress * 0.4f,
                    false
                );
            }
        }
    }

    /**
     * Called once the full hold completes. Only the server acts, and the client gets the stack
     * back unchanged. The death location is read again because it may have changed since use
     * began.
     */
    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity livingEntity) {
        if (livingEntity instanceof Player player && !level.isClientSide()) {
            Optional<GlobalPos> deathPos = player.getLastDeathLocation();
            
            if (deathPos.isPresent()) {
                GlobalPos globalPos = deathPos.get();
                
                // Teleporting needs a ServerPlayer; for any other Player the hold ends with no
                // effect and nothing spent.
                if (player instanceof ServerPlayer serverPlayer) {
                    if (level instanceof ServerLevel serverLevel) {
                        // Departure particles and the sound below go to the level being left,
                        // before the player moves.
                        createMasterTeleportParticles(serverLevel, player.getX(), player.getY(), player.getZ());
                    }
                    
                    level.playSound(
                        null,
                        player.getX(),
                        player.getY(),
                        player.getZ(),
                        SoundEvents.END_PORTAL_FRAME_FILL,
                        SoundSource.PLAYERS,
                        1.0f,
                        0.8f
                    );
                    
                    // Looks up the loaded level for the death dimension; if it is null, nothing
                    // further happens and the scroll is kept.
                    ServerLevel targetLevel = level.getServer().getLevel(globalPos.dimension());
                    
                    if (targetLevel != null) {
                        // Adding 0.5 to X and Z centres the player on the death block; Y is used
                        // as stored, so the player stands at the block's base.
                        double destX = globalPos.pos().getX() + 0.5;
                        double destY = globalPos.pos().getY();
                        double destZ = globalPos.pos().getZ() + 0.5;
                        
                        // Compares dimension keys by reference. When they differ, the overload
                        // taking a target level moves the player across dimensions. The empty
                        // Relative set makes every coordinate absolute, and the current yaw and
                        // pitch are kept.
                        if (globalPos.dimension() != level.dimension()) {
                            serverPlayer.teleportTo(
                                targetLevel,
                                destX,
                                destY,
                                destZ,
                                EnumSet.noneOf(Relative.class),
                                serverPlayer.getYRot(),
                                serverPlayer.getXRot(),
                                false
                            );
                        } else {
                            serverPlayer.teleportTo(destX, destY, destZ);
                        }
                        
                        // Arrival particles and the three sounds are emitted in targetLevel at the
                        // destination, so players there see and hear them.
                        createMasterTeleportParticles(targetLevel, destX, destY, destZ);
                        
                        targetLevel.playSound(
                            null,
                            destX,
                            destY,
                            destZ,
                            SoundEvents.ENDER_DRAGON_FLAP,
                            SoundSource.PLAYERS,
                            1.2f,
                            1.0f
                        );
                        
                        targetLevel.playSound(
                            null,
                            destX,
                            destY,
                            destZ,
                            SoundEvents.END_PORTAL_SPAWN,
                            SoundSource.PLAYERS,
                            0.8f,
                            1.5f
                        );
                        
                        targetLevel.playSound(
                            null,
                            destX,
                            destY,
                            destZ,
                            SoundEvents.ANVIL_LAND,
                            SoundSource.PLAYERS,
                            0.6f,
                            0.8f
                        );
                        
                        // Clearing the death location makes any further scroll fail in use until
                        // the next death. One scroll is removed only here, after a successful
                        // teleport.
                        serverPlayer.setLastDeathLocation(Optional.empty());
                        stack.shrink(1);
                        
                        // The path of the dimension's identifier is appended in parentheses after
                        // the translated message, naming where the player landed.
                        String dimensionKey = globalPos.dimension().identifier().getPath();
                        player.sendSystemMessage(
                            Component.translatable("message.gravescroll.teleported_master")
                                .append(" (")
                                .append(Component.literal(dimensionKey))
                                .append(")")
                        );
                    }
                }
            }
        }
        
        // Returns the same stack object, one smaller when the teleport happened.
        return stack;
    }

    /**
     * Sends four bursts centred on the given point, 160 particles in all: 70 witch, 40
     * reverse-portal and 30 more witch at one block up, then 20 end-rod at 1.5 up. Each call sends
     * one particle, using the random offsets as its spread and the last argument as its speed. The
     * horizontal spread narrows from ±0.3 in the first burst to ±0.1 in the last.
     */
    private void createMasterTeleportParticles(ServerLevel level, double x, double y, double z) {
        for (int i = 0; i < 70; i++) {
            // (nextDouble() - 0.5) · 0.6 spans -0.3 to 0.3, while the vertical offset spans only 0
            // to 0.6, so the cloud spreads both ways sideways but only upward.
            double offsetX = (level.getRandom().nextDouble() - 0.5) * 0.6;
            double offsetY = level.getRandom().nextDouble() * 0.6;
            double offsetZ = (level.getRandom().nextDouble() - 0.5) * 0.6;
            
            level.sendParticles(
                ParticleTypes.WITCH,
                x, y + 1.0, z,
                1,
                offsetX, offsetY, offsetZ,
                0.15
            );
        }
        
        for (int i = 0; i < 40; i++) {
            double offsetX = (level.getRandom().nextDouble() - 0.5) * 0.4;
            double offsetY = level.getRandom().nextDouble() * 0.5;
            double offsetZ = (level.getRandom().nextDouble() - 0.5) * 0.4;
            
            level.sendParticles(
                ParticleTypes.REVERSE_PORTAL,
                x, y + 1.0, z,
                1,
                offsetX, offsetY, offsetZ,
                0.1
            );
        }
        
        for (int i = 0; i < 30; i++) {
            double offsetX = (level.getRandom().nextDouble() - 0.5) * 0.3;
            double offsetY = level.getRandom().nextDouble() * 0.4;
            double offsetZ = (level.getRandom().nextDouble() - 0.5) * 0.3;
            
            level.sendParticles(
                ParticleTypes.WITCH,
                x, y + 1.0, z,
                1,
                offsetX, offsetY, offsetZ,
                0.1
            );
        }
        
        for (int i = 0; i < 20; i++) {
            double offsetX = (level.getRandom().nextDouble() - 0.5) * 0.2;
            double offsetY = level.getRandom().nextDouble() * 0.6;
            double offsetZ = (level.getRandom().nextDouble() - 0.5) * 0.2;
            
            level.sendParticles(
                ParticleTypes.END_ROD,
                x, y + 1.5, z,
                1,
                offsetX, offsetY, offsetZ,
                0.2
            );
        }
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // Fixing the hold at 60 ticks is what makes finishUsingItem fire three seconds after use
        // starts.
        return USE_DURATION;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        // Shows the bow-drawing pose while the scroll is held.
        return ItemUseAnimation.BOW;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // Returning true gives every stack of this item the enchantment glint.
        return true;
    }

    /**
     * Called when the hold ends before finishUsingItem. On the server it reports the cancellation
     * with a message and an extinguish sound, consuming nothing and leaving the death location in
     * place.
     */
    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity livingEntity, int timeLeft) {
        if (livingEntity instanceof Player player && !level.isClientSide()) {
            // Any remaining time takes the cancel branch: releasing with 20 ticks left gives 60 -
            // 20 = 40, which is below 60.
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
