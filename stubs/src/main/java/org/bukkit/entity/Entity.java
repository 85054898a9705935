// Stand-in for the Bukkit API: an entity in a world.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
    EntityType getType();

    World getWorld();

    Location getLocation();

    boolean teleport(Location location);

    boolean isDead();

    boolean isInsideVehicle();

    Entity getVehicle();

    boolean eject();
}
