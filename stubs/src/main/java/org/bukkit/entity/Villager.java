// Stand-in for the Bukkit API: the Villager mob.
package org.bukkit.entity;

public interface Villager extends Entity {
}
