// Stand-in for the Bukkit API: the Skeleton mob.
package org.bukkit.entity;

public interface Skeleton extends Entity {
}
