// Stand-in for the Bukkit API: the Silverfish mob.
package org.bukkit.entity;

public interface Silverfish extends Entity {
}
