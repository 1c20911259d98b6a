// Stand-in for the NeoForge loader and the game: loads the mod as the loader does, then plays one
// player on a server from commands typed on standard input.
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.fasterxml.jackson.dataformat.toml.TomlMapper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class StandInLoader {
    private final String modId;
    private final MinecraftServer server = new MinecraftServer(Level.OVERWORLD, Level.NETHER, Level.END);
    private final ServerPlayer player = new ServerPlayer(server.getLevel(Level.OVERWORLD));
    private int chatSeen;

    private StandInLoader(String modId) {
        this.modId = modId;
        player.teleportTo(0, 64, 0);
    }

    public static void main(String[] args) throws Exception {
        // The mod's classpath entry, a folder or a jar, is the one that holds its neoforge.mods.toml.
        ClassLoader loader = StandInLoader.class.getClassLoader();
        URL toml = loader.getResource("META-INF/neoforge.mods.toml");
        String modId = new TomlMapper().readTree(toml).path("mods").path(0).path("modId").asText();
        URI uri = toml.toURI();
        if (uri.getScheme().equals("jar")) {
            FileSystems.newFileSystem(uri, Map.of());
        }
        Path root = Path.of(uri).getParent().getParent();

        IEventBus bus = BusBuilder.builder().build();
        try (Stream<Path> files = Files.walk(root)) {
            // Mod classes are found by walking the classpath entry and loading every class file
            // without initializing it, while NeoForge reads the annotations from its scan data.
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, loader);
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    // Only a constructor that takes just the bus is tried, while NeoForge also
                    // accepts constructors that take the mod container or the dist.
                    type.getConstructor(IEventBus.class).newInstance(bus);
                }
            }
        }
        // Posted once with no registry key, while NeoForge posts one register event for each
        // registry.
        bus.post(new RegisterEvent());
        bus.post(new FMLCommonSetupEvent());
        for (ResourceKey<?> tab : CreativeModeTabs.allTabs()) {
            BuildCreativeModeTabContentsEvent event = bus.post(new BuildCreativeModeTabContentsEvent(tab));
            System.out.println("Tab " + tab.identifier().getPath() + ": "
                    + event.entries.stream().map(StandInLoader::name).collect(Collectors.joining(", ")));
        }
        bus.post(new FMLClientSetupEvent());

        StandInLoader game = new StandInLoader(modId);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            System.out.println("> " + line);
            try {
                game.run(line.trim().split("\\s+"));
                game.report();
            } catch (RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
        }
    }

    private void run(String[] words) {
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        switch (words[0]) {
            case "goto" -> moveTo(level(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                    Double.parseDouble(words[4]));
            case "die" -> {
                player.setLastDeathLocation(Optional.of(new GlobalPos(player.level().dimension(), new BlockPos(
                        (int) Math.floor(player.getX()), (int) Math.floor(player.getY()), (int) Math.floor(player.getZ())))));
                // The respawn point is fixed at 0 64 0 in the overworld, while the game uses the
                // player's respawn point or the world spawn.
                moveTo(level("overworld"), 0, 64, 0);
            }
            case "hold" -> {
                Item item = BuiltInRegistries.ITEM.get(Identifier.fromNamespaceAndPath(modId, words[1]));
                if (item == null) {
                    throw new IllegalArgumentException("unknown item: " + words[1]);
                }
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, Integer.parseInt(words[2])));
            }
            case "use" -> {
                // The client's copy of the player, with the death location the game sends it,
                // charges the visuals; the server decides.
                int ticks = Integer.parseInt(words[1]);
                Player client = new Player(new Level(player.level().dimension(), true, null));
                client.teleportTo(player.getX(), player.getY(), player.getZ());
                client.setLastDeathLocation(player.getLastDeathLocation());
                client.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(held.getItem(), held.getCount()));
                client.useItem(InteractionHand.MAIN_HAND, ticks);
                System.out.println("client charge: particles " + count(client.level().particles, Level.Particle::type)
                        + ", sounds " + count(client.level().sounds, Level.Sound::sound));
                System.out.println("use: " + player.useItem(InteractionHand.MAIN_HAND, ticks));
            }
            case "tooltip" -> {
                System.out.println(name(held.getItem()));
                // The context, display and flag are all null here, while the game passes real
                // ones.
                held.getItem().appendHoverText(held, null, null, line -> System.out.println("  " + line.getString()), null);
            }
            case "status" -> { }
            default -> throw new IllegalArgumentException("unknown command: " + words[0]);
        }
    }

    private void report() {
        for (; chatSeen < player.chat.size(); chatSeen++) {
            System.out.println("chat: " + player.chat.get(chatSeen).getString());
        }
        for (ServerLevel level : server.getAllLevels()) {
            if (!level.particles.isEmpty() || !level.sounds.isEmpty()) {
                System.out.println(level.dimension().identifier().getPath() + ": particles "
                        + count(level.particles, Level.Particle::type) + ", sounds " + count(level.sounds, Level.Sound::sound));
            }
            level.particles.clear();
            level.sounds.clear();
        }
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        System.out.printf("player: %s %.1f %.1f %.1f, holding %s, effects %s%n", player.level().dimension().identifier().getPath(),
                player.getX(), player.getY(), player.getZ(),
                held == null || held.isEmpty() ? "nothing" : held.getCount() + " " + name(held.getItem()),
                player.getActiveEffects().stream().map(e -> e.effect() + " " + (e.amplifier() + 1) + " for "
                        + e.duration() + " ticks").toList());
    }

    private ServerLevel level(String path) {
        ServerLevel level = server.getLevel(Level.dimension(path));
        if (level == null) {
            throw new IllegalArgumentException("unknown dimension: " + path);
        }
        return level;
    }

    private void moveTo(ServerLevel level, double x, double y, double z) {
        player.teleportTo(level, x, y, z, EnumSet.noneOf(Relative.class), player.getYRot(), player.getXRot(), false);
    }

    private static String name(Item item) {
        return Component.translatable(item.getDescriptionId()).getString();
    }

    private static <T> Map<Object, Long> count(List<T> recorded, Function<T, Object> by) {
        return recorded.stream().collect(Collectors.groupingBy(by, TreeMap::new, Collectors.counting()));
    }
}
