// Stand-in for Minecraft: a server that holds its levels by dimension.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    @SafeVarargs
    public MinecraftServer(ResourceKey<Level>... dimensions) {
        for (ResourceKey<Level> dimension : dimensions) {
            levels.put(dimension, new ServerLevel(this, dimension));
        }
    }

    /**
     * Null for a dimension this server does not hold.
     */
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Collection<ServerLevel> getAllLevels() {
        return levels.values();
    }
}
