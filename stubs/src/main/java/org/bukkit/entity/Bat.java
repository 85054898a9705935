// Stand-in for the Bukkit API: the Bat mob.
package org.bukkit.entity;

public interface Bat extends Entity {
}
