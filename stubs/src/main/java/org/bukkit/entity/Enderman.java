// Stand-in for the Bukkit API: the Enderman mob.
package org.bukkit.entity;

public interface Enderman extends Entity {
}
