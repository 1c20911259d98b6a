// Stand-in for Minecraft: a player, with the game's part of a right-click and hold.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public final List<Component> chat = new ArrayList<>();
    private Optional<GlobalPos> lastDeathLocation = Optional.empty();

    public Player(Level level) {
        super(level);
    }

    public Optional<GlobalPos> getLastDeathLocation() {
        return lastDeathLocation;
    }

    public void setLastDeathLocation(Optional<GlobalPos> lastDeathLocation) {
        this.lastDeathLocation = lastDeathLocation;
    }

    public void sendSystemMessage(Component message) {
        chat.add(message);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        chat.add(message);
    }

    /**
     * Right-clicks with the item in the hand and keeps the button down for the given ticks. Each
     * tick of a hold calls onUseTick; at its end finishUsingItem gives the stack for the hand, and
     * a release before that calls releaseUsing.
     */
    public InteractionResult useItem(InteractionHand hand, int ticks) {
        InteractionResult result = getItemInHand(hand).getItem().use(level, this, hand);
        for (int i = 0; i < ticks && useItem != null; i++) {
            useItem.getItem().onUseTick(level, this, useItem, useItemRemaining);
            if (--useItemRemaining == 0) {
                ItemStack stack = useItem;
                useItem = null;
                setItemInHand(usedHand, stack.getItem().finishUsingItem(stack, level, this));
            }
        }
        if (useItem != null) {
            useItem.getItem().releaseUsing(useItem, level, this, useItemRemaining);
            useItem = null;
        }
        return result;
    }
}
