// Stand-in for the Bukkit API: the Zombie mob.
package org.bukkit.entity;

public interface Zombie extends Entity {
}
