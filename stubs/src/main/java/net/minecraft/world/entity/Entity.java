// Stand-in for Minecraft: something with a level, a position and a facing.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Entity {
    protected Level level;
    protected float yRot;
    protected float xRot;
    private double x;
    private double y;
    private double z;

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    /**
     * Moves within the current level.
     */
    public void teleportTo(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
