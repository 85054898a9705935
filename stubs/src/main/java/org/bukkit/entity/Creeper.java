// Stand-in for the Bukkit API: the Creeper mob.
package org.bukkit.entity;

public interface Creeper extends Entity {
}
