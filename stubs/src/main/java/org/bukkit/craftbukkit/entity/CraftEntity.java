// Stand-in for CraftBukkit: the Bukkit side of a server entity; it answers to every mob interface and tells the type by the server class.
package org.bukkit.craftbukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.entity.*;

public class CraftEntity implements Entity, Bat, Blaze, CaveSpider, Chicken, Cow, Creeper, EnderDragon, Enderman, Ghast, IronGolem, MagmaCube, MushroomCow, Ocelot, Pig, PigZombie, Sheep, Silverfish, Skeleton, Slime, Snowman, Spider, Squid, Villager, Witch, Wither, Wolf, Zombie {
    protected final net.minecraft.server.Entity entity;
    private final EntityType type;

    public CraftEntity(net.minecraft.server.Entity entity) {
        this(entity, null);
    }

    public CraftEntity(net.minecraft.server.Entity entity, EntityType type) {
        this.entity = entity;
        this.type = type;
    }

    public net.minecraft.server.Entity getHandle() {
        return entity;
    }

    public EntityType getType() {
        return type != null ? type : EntityType.forHandle(entity);
    }

    public World getWorld() {
        return entity.world.getWorld();
    }

    public Location getLocation() {
        return new Location(getWorld(), entity.locX, entity.locY, entity.locZ, entity.yaw, entity.pitch);
    }

    /**
     * This always succeeds and leaves the mob on its vehicle, while CraftBukkit refuses a dead mob
     * or one carrying a passenger and dismounts the mob before moving it.
     */
    public boolean teleport(Location location) {
        entity.world = ((CraftWorld) location.getWorld()).getHandle();
        entity.setPosition(location.getX(), location.getY(), location.getZ());
        entity.yaw = entity.lastYaw = location.getYaw();
        entity.pitch = entity.lastPitch = location.getPitch();
        return true;
    }

    public boolean isDead() {
        return entity.dead;
    }

    public boolean isInsideVehicle() {
        return entity.vehicle != null;
    }

    public Entity getVehicle() {
        return entity.vehicle == null ? null : entity.vehicle.getBukkitEntity();
    }

    public boolean eject() {
        if (entity.passenger == null) {
            return false;
        }
        entity.passenger.vehicle = null;
        entity.passenger = null;
        return true;
    }
}
