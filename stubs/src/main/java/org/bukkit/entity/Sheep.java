// Stand-in for the Bukkit API: the Sheep mob.
package org.bukkit.entity;

public interface Sheep extends Entity {
}
