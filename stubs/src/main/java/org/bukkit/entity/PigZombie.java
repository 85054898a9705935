// Stand-in for the Bukkit API: the PigZombie mob.
package org.bukkit.entity;

public interface PigZombie extends Entity {
}
