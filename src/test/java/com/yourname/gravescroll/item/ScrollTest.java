/*
 * Drives each of the five scrolls through a right-click hold with Player.useItem, which calls use,
 * then onUseTick on every tick, then finishUsingItem when the remaining count reaches zero, or
 * releaseUsing if the ticks run out first. A 60-tick hold finishes, and the client sees a spiral
 * point for each of 60 ticks, so the tests need a use duration of exactly 60 ticks; a 20-tick hold
 * lets go early. Each test checks where the player ends, the scroll count, the death location, the
 * chat lines, and the sounds and particles each level recorded.
 */
package com.yourname.gravescroll.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import com.yourname.gravescroll.GraveScrollMod;
import com.yourname.gravescroll.init.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each scroll is held with the right button the way a player does, on a server holding the
 * overworld, the_nether and the_end; a death at (10, 64, -3) brings the player to (10.5, 64, -2.5).
 */
class ScrollTest {
    /**
     * Chat lines as a player reads them; RETURNED is followed by a different ending for each
     * scroll.
     */
    private static final String RETURNED = "You returned to your last death location";
    private static final String CANCELLED = "Teleport cancelled.";
    private static final String WRONG_DIMENSION = "Your death location is in another dimension.";
    /**
     * Filled once in load, in the order grave, advanced, master, eternal, shadow; the index arrays
     * in the last two tests follow that order.
     */
    private static List<DeferredItem<Item>> scrolls;

    /**
     * JUnit makes a new instance for each test, so each test gets its own server and levels, and
     * their sound and particle lists start empty.
     */
    private final MinecraftServer server = new MinecraftServer(Level.OVERWORLD, Level.NETHER, Level.END);
    private final ServerLevel overworld = server.getLevel(Level.OVERWORLD);
    private final ServerLevel nether = server.getLevel(Level.NETHER);

    @BeforeAll
    static void load() {
        IEventBus bus = BusBuilder.builder().build();
        new GraveScrollMod(bus);
        // Posting the registry event once, before any test, fills the registry that the ModItems
        // holders read, so new ItemStack(scroll, 2) and get() have an item to resolve to.
        bus.post(new RegisterEvent());
        scrolls = List.of(ModItems.GRAVE_SCROLL, ModItems.ADVANCED_GRAVE_SCROLL, ModItems.MASTER_GRAVE_SCROLL,
                ModItems.ETERNAL_GRAVE_SCROLL, ModItems.SHADOW_SCROLL);
    }

    /**
     * A player at (0, 70, 0) holding 2 scrolls, who died in the given dimension, or never.
     */
    private static ServerPlayer player(ServerLevel level, DeferredItem<Item> scroll, ResourceKey<Level> death) {
        ServerPlayer player = new ServerPlayer(level);
        player.teleportTo(0, 70, 0);
        // Two scrolls, so a completed return leaves 1 and a refused or cancelled one leaves 2.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(scroll, 2));
        // A null death dimension leaves the location empty, the case of a player who never died.
        if (death != null) {
            player.setLastDeathLocation(Optional.of(new GlobalPos(death, new BlockPos(10, 64, -3))));
        }
        return player;
    }

    private static List<String> chat(Player player) {
        return player.chat.stream().map(Component::getString).toList();
    }

    private static List<SoundEvents> sounds(Level level) {
        return level.sounds.stream().map(Level.Sound::sound).toList();
    }

    /**
     * Matches on x and z only, so a burst at any height above the point counts; 10.5 and -2.5 are
     * exact binary doubles, so == works only if the scroll sends from exactly those coordinates.
     */
    private static long particlesAt(Level level, double x, double z) {
        return level.particles.stream().filter(p -> p.x() == x && p.z() == z).count();
    }

    /**
     * What every completed return leaves: the given level, the centre of the death block, (10, 64,
     * -3) plus 0.5 in x and z giving (10.5, 64, -2.5), a cleared death location, and one of the
     * two scrolls spent.
     */
    private static void assertAtGrave(ServerPlayer player, Level level) {
        assertSame(level, player.level());
        assertEquals(List.of(10.5, 64.0, -2.5), List.of(player.getX(), player.getY(), player.getZ()));
        assertEquals(Optional.empty(), player.getLastDeathLocation());
        assertEquals(1, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
    }

    /**
     * Starts the hold where the player died, then finishes it in the_nether, reached by a portal
     * during the hold: the grave is in another dimension now, so nothing happens.
     */
    private void holdThroughAPortal(DeferredItem<Item> scroll) {
        ServerPlayer player = player(overworld, scroll, Level.OVERWORLD);
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
        // use is called directly rather than through Player.useItem so that the level change can
        // come between the start of the hold and its end; CONSUME shows the hold started.
        assertEquals(InteractionResult.CONSUME, stack.getItem().use(overworld, player, InteractionHand.MAIN_HAND));
        player.teleportTo(nether, 0, 70, 0, Set.of(), 0, 0, false);
        // finishUsingItem receives the nether, where the player now is, while the grave is in the
        // overworld; its returned stack goes back in the hand as Player.useItem does. The asserts
        // below show no move, no scroll spent and the death location kept.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack.getItem().finishUsingItem(stack, nether, player));

        assertSame(nether, player.level());
        assertEquals(0, player.getX());
        assertEquals(2, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
        assertTrue(player.getLastDeathLocation().isPresent());
    }

    @Test
    void graveScrollTeleportsWithinTheDimension() {
        ServerPlayer player = player(overworld, ModItems.GRAVE_SCROLL, Level.OVERWORLD);

        // 60 ticks is the full 3-second hold at 20 ticks a second, so finishUsingItem runs within
        // this call.
        assertEquals(InteractionResult.CONSUME, player.useItem(InteractionHand.MAIN_HAND, 60));
        assertAtGrave(player, overworld);
        assertEquals(List.of(RETURNED + "."), chat(player));
        // 85 particles where the player stood, at (0, 70, 0), and 85 where the player lands;
        // particlesAt ignores height.
        assertEquals(85, particlesAt(overworld, 0, 0));
        assertEquals(85, particlesAt(overworld, 10.5, -2.5));
        // Both sounds land in the overworld, the level at both ends of the trip, in this order.
        assertEquals(List.of(SoundEvents.PORTAL_TRAVEL, SoundEvents.PORTAL_TRIGGER), sounds(overworld));
    }

    @Test
    void graveScrollRefusesWithoutADeathHereAndStartsNoHold() {
        // A hold that had started would be let go after 20 ticks and say it was cancelled.
        ServerPlayer never = player(overworld, ModItems.GRAVE_SCROLL, null);
        assertEquals(InteractionResult.FAIL, never.useItem(InteractionHand.MAIN_HAND, 20));
        assertEquals(List.of("You have no death location to return to."), chat(never));

        // A death in the nether, read while standing in the overworld, is refused at use, before
        // any hold starts.
        ServerPlayer elsewhere = player(overworld, ModItems.GRAVE_SCROLL, Level.NETHER);
        assertEquals(InteractionResult.FAIL, elsewhere.useItem(InteractionHand.MAIN_HAND, 20));
        assertEquals(List.of(WRONG_DIMENSION), chat(elsewhere));

        holdThroughAPortal(ModItems.GRAVE_SCROLL);
    }

    @Test
    void advancedGraveScrollAddsItsArrivalEffects() {
        ServerPlayer player = player(overworld, ModItems.ADVANCED_GRAVE_SCROLL, Level.OVERWORLD);
        player.useItem(InteractionHand.MAIN_HAND, 60);

        assertAtGrave(player, overworld);
        // Set.copyOf makes the check ignore the order getActiveEffects gives; each record must
        // match the effect, duration in ticks, amplifier and both flags, so Resistance 200 with
        // amplifier 3 is level IV for 10 seconds.
        assertEquals(Set.of(new MobEffectInstance(MobEffects.RESISTANCE, 200, 3, false, true),
                new MobEffectInstance(MobEffects.REGENERATION, 160, 1, false, true),
                new MobEffectInstance(MobEffects.ABSORPTION, 300, 1, false, true),
                new MobEffectInstance(MobEffects.SPEED, 600, 1, false, true),
                new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 600, 0, false, true)), Set.copyOf(player.getActiveEffects()));
        // The effects line comes before the return line.
        assertEquals(List.of("Resistance, Regeneration, Absorption, Speed and Fire Resistance granted.",
                RETURNED + ", protected by the scroll."), chat(player));

        holdThroughAPortal(ModItems.ADVANCED_GRAVE_SCROLL);
    }

    @Test
    void masterGraveScrollCrossesDimensionsOnlyIntoALevelTheServerHolds() {
        ServerPlayer player = player(overworld, ModItems.MASTER_GRAVE_SCROLL, Level.NETHER);
        player.useItem(InteractionHand.MAIN_HAND, 60);

        // The death was in the nether, so a completed master return moves the player from the
        // overworld level into the nether level of the same server.
        assertAtGrave(player, nether);
        // This scroll names the dimension by its path in parentheses; the eternal scroll uses
        // square brackets.
        assertEquals(List.of(RETURNED + " (the_nether)"), chat(player));
        // Sounds are kept per level: one where the player left, and three where the player
        // arrives.
        assertEquals(List.of(SoundEvents.END_PORTAL_FRAME_FILL), sounds(overworld));
        assertEquals(List.of(SoundEvents.ENDER_DRAGON_FLAP, SoundEvents.END_PORTAL_SPAWN, SoundEvents.ANVIL_LAND), sounds(nether));

        // A server holding only the overworld gives null for the nether, and the scroll then does
        // nothing at all: no move, no scroll spent, the death location kept and not even a chat
        // line.
        ServerLevel alone = new MinecraftServer(Level.OVERWORLD).getLevel(Level.OVERWORLD);
        ServerPlayer stranded = player(alone, ModItems.MASTER_GRAVE_SCROLL, Level.NETHER);
        stranded.useItem(InteractionHand.MAIN_HAND, 60);
        assertSame(alone, stranded.level());
        assertEquals(0, stranded.getX());
        assertEquals(2, stranded.getItemInHand(InteractionHand.MAIN_HAND).getCount());
        assertTrue(stranded.getLastDeathLocation().isPresent());
        assertEquals(List.of(), chat(stranded));
    }

    @Test
    void eternalGraveScrollCrossesDimensionsWithItsSixEffects() {
        ServerPlayer player = player(overworld, ModItems.ETERNAL_GRAVE_SCROLL, Level.NETHER);
        player.useItem(InteractionHand.MAIN_HAND, 60);

        assertAtGrave(player, nether);
        // Each effect outranks the advanced scroll's with an amplifier one higher and a longer
        // duration, for example Resistance 300 ticks at amplifier 4 against 200 at 3, and Strength
        // is added.
        assertEquals(Set.of(new MobEffectInstance(MobEffects.RESISTANCE, 300, 4, false, true),
                new MobEffectInstance(MobEffects.REGENERATION, 240, 2, false, true),
                new MobEffectInstance(MobEffects.ABSORPTION, 600, 2, false, true),
                new MobEffectInstance(MobEffects.SPEED, 1200, 2, false, true),
                new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 1200, 1, false, true),
                new MobEffectInstance(MobEffects.STRENGTH, 600, 1, false, true)), Set.copyOf(player.getActiveEffects()));
        assertEquals(List.of("Resistance, Regeneration, Absorption, Speed, Fire Resistance and Strength granted.",
                RETURNED + " [the_nether]"), chat(player));
    }

    @Test
    void shadowScrollHidesThePlayerWithinTheDimensionOnly() {
        ServerPlayer player = player(overworld, ModItems.SHADOW_SCROLL, Level.OVERWORLD);
        player.useItem(InteractionHand.MAIN_HAND, 60);

        assertAtGrave(player, overworld);
        // Unlike the advanced and eternal effects, both are built with the last flag false.
        assertEquals(Set.of(new MobEffectInstance(MobEffects.INVISIBILITY, 600, 0, false, false),
                new MobEffectInstance(MobEffects.SPEED, 600, 1, false, false)), Set.copyOf(player.getActiveEffects()));
        assertEquals(List.of(RETURNED + ", invisible and swift."), chat(player));

        // Unlike the master and eternal scrolls, this one refuses a death in another dimension at
        // use, as the grave scroll does.
        ServerPlayer elsewhere = player(overworld, ModItems.SHADOW_SCROLL, Level.NETHER);
        assertEquals(InteractionResult.FAIL, elsewhere.useItem(InteractionHand.MAIN_HAND, 20));
        assertEquals(List.of(WRONG_DIMENSION), chat(elsewhere));

        holdThroughAPortal(ModItems.SHADOW_SCROLL);
    }

    @Test
    void releasingEarlyCancelsEveryScrollAndKeepsIt() {
        for (DeferredItem<Item> scroll : scrolls) {
            // A fresh single-level server for each scroll, so each loop's sound and particle lists
            // hold only that scroll's output.
            ServerLevel level = new MinecraftServer(Level.OVERWORLD).getLevel(Level.OVERWORLD);
            ServerPlayer player = player(level, scroll, Level.OVERWORLD);
            // 20 ticks ends the loop in Player.useItem with the hold still running, so
            // releaseUsing is called; the player stays put, the stack keeps 2 and the death
            // location stays set.
            player.useItem(InteractionHand.MAIN_HAND, 20);

            assertEquals(List.of(CANCELLED), chat(player));
            assertEquals(List.of(SoundEvents.FIRE_EXTINGUISH), sounds(level));
            // The charge visuals belong to the client alone.
            assertEquals(List.of(), level.particles);
            assertEquals(0, player.getX());
            assertEquals(2, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
            assertTrue(player.getLastDeathLocation().isPresent());
        }
    }

    @Test
    void chargingOnTheClientDrawsEachScrollsSpiralAndARisingSound() {
        // Spiral streams per scroll, in the order of scrolls: grave 3, advanced 4, master 5,
        // eternal 6, shadow 3.
        int[] streams = {3, 4, 5, 6, 3};
        for (int i = 0; i < streams.length; i++) {
            // A bare Level, built with true for the flag that ServerLevel passes as false and with
            // no server, and a plain Player stand for the client side.
            Level client = new Level(Level.OVERWORLD, true, null);
            Player player = new Player(client);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(scrolls.get(i), 2));
            // Without a death location the client refuses as the server does, and charges nothing.
            assertEquals(InteractionResult.FAIL, player.useItem(InteractionHand.MAIN_HAND, 60));
            assertEquals(List.of(), client.particles);
            assertEquals(List.of(), client.sounds);

            // The same player, now with a death here; its hand still holds both scrolls, since the
            // refused use started no hold.
            player.setLastDeathLocation(Optional.of(new GlobalPos(Level.OVERWORLD, new BlockPos(10, 64, -3))));
            player.useItem(InteractionHand.MAIN_HAND, 60);

            // Every stream has its own point each tick, which its random extras share.
            long points = client.particles.stream().map(p -> List.of(p.x(), p.y(), p.z())).distinct().count();
            // For example, the grave scroll's 3 streams over 60 ticks give 180 distinct points,
            // and the eternal scroll's 6 give 360.
            assertEquals(streams[i] * 60, points);
            assertTrue(client.particles.size() > points);
            // Six charge sounds, each pitched higher than the one before.
            List<Float> pitches = client.sounds.stream().map(Level.Sound::pitch).toList();
            assertEquals(6, pitches.size());
            for (int j = 1; j < pitches.size(); j++) {
                assertTrue(pitches.get(j) > pitches.get(j - 1));
            }
        }
    }

    @Test
    void tooltipsDescribeEachScrollInItsColour() {
        // Every tooltip shares one opening and ends with the scroll's own text, in the order of
        // scrolls.
        String[] texts = {"in this dimension", "in this dimension, protected on arrival", "in any dimension",
                "in any dimension, greatly empowered on arrival", "unseen and swift in this dimension"};
        ChatFormatting[] colours = {ChatFormatting.GRAY, ChatFormatting.BLUE, ChatFormatting.DARK_PURPLE,
                ChatFormatting.GOLD, ChatFormatting.DARK_GRAY};
        for (int i = 0; i < colours.length; i++) {
            List<Component> lines = new ArrayList<>();
            Item scroll = scrolls.get(i).get();
            // Context, display and flag are passed as null, so appendHoverText must not read them.
            scroll.appendHoverText(new ItemStack(scroll, 1), null, null, lines::add, null);

            assertEquals(1, lines.size());
            assertEquals("Hold for 3 seconds to return to your last death location " + texts[i], lines.get(0).getString());
            // Here getStyle gives the colour itself, so it compares directly with a
            // ChatFormatting.
            assertEquals(colours[i], lines.get(0).getStyle());
        }
    }
}
