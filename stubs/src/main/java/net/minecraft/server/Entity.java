// Stand-in for net.minecraft.server: an entity with position, motion and rotation; j_() is its tick.
package net.minecraft.server;

import org.bukkit.craftbukkit.entity.CraftEntity;

public class Entity {
    private static int nextId = 1;

    public final int id = nextId++;
    public World world;
    public double locX, locY, locZ, lastX, lastY, lastZ, motX, motY, motZ;
    public float yaw, pitch, lastYaw, lastPitch;
    public boolean dead;
    public Entity vehicle, passenger;
    private CraftEntity bukkitEntity;

    public Entity(World world) {
        this.world = world;
    }

    public void setPosition(double x, double y, double z) {
        locX = lastX = x;
        locY = lastY = y;
        locZ = lastZ = z;
    }

    /** One tick: remembers where the entity was, then moves it by its motion. */
    public void j_() {
        lastX = locX;
        lastY = locY;
        lastZ = locZ;
        lastYaw = yaw;
        lastPitch = pitch;
        locX += motX;
        locY += motY;
        locZ += motZ;
    }

    public CraftEntity getBukkitEntity() {
        if (bukkitEntity == null) {
            bukkitEntity = new CraftEntity(this);
        }
        return bukkitEntity;
    }
}
