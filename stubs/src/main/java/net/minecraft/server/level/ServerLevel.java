// Stand-in for Minecraft: a level on the server.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false, server);
    }

    /**
     * Records each particle at the given point; the spread and speed only shape how it moves.
     */
    public void sendParticles(ParticleTypes type, double x, double y, double z, int count,
                              double xDist, double yDist, double zDist, double speed) {
        for (int i = 0; i < count; i++) {
            particles.add(new Particle(type, x, y, z));
        }
    }
}
