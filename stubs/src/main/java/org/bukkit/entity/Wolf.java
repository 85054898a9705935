// Stand-in for the Bukkit API: the Wolf mob.
package org.bukkit.entity;

public interface Wolf extends Entity {
}
