// Stand-in for the Bukkit API: the Chicken mob.
package org.bukkit.entity;

public interface Chicken extends Entity {
}
