// Stand-in for the Bukkit API: the MushroomCow mob.
package org.bukkit.entity;

public interface MushroomCow extends Entity {
}
