// Stand-in for Minecraft: a level, on the server or on the client, that records the particles and
// sounds that go to it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = dimension("overworld");
    public static final ResourceKey<Level> NETHER = dimension("the_nether");
    public static final ResourceKey<Level> END = dimension("the_end");

    public record Particle(ParticleTypes type, double x, double y, double z) {
    }

    public record Sound(SoundEvents sound, double x, double y, double z, float pitch) {
    }

    public final List<Particle> particles = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final MinecraftServer server;
    private final Random random = new Random();

    /**
     * A client-side level has no server.
     */
    public Level(ResourceKey<Level> dimension, boolean clientSide, MinecraftServer server) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.server = server;
    }

    public static ResourceKey<Level> dimension(String path) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("minecraft", path));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public Random getRandom() {
        return random;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void addParticle(ParticleTypes type, double x, double y, double z,
                            double xSpeed, double ySpeed, double zSpeed) {
        // Recorded on either side and the speeds are dropped, while Minecraft shows particles only
        // in a client level.
        particles.add(new Particle(type, x, y, z));
    }

    public void playLocalSound(double x, double y, double z, SoundEvents sound, SoundSource source,
                               float volume, float pitch, boolean distanceDelay) {
        // Recorded on either side too, while Minecraft plays local sounds only on the client.
        sounds.add(new Sound(sound, x, y, z, pitch));
    }

    /**
     * A null player means that everyone near hears it, the player too.
     */
    public void playSound(Player player, double x, double y, double z, SoundEvents sound, SoundSource source,
                          float volume, float pitch) {
        // Recorded once whatever the player, while a Minecraft server level leaves out the given
        // player.
        sounds.add(new Sound(sound, x, y, z, pitch));
    }
}
