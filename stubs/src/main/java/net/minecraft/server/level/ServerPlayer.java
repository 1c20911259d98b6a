// Stand-in for Minecraft: a player on the server.
package net.minecraft.server.level;

import java.util.Set;

import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    /**
     * Moves the player into the given level; the relative set is always empty here.
     */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives,
                              float yRot, float xRot, boolean resetCamera) {
        this.level = level;
        teleportTo(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
        return true;
    }
}
