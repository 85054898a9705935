// Stand-in for the Bukkit API: the Slime mob.
package org.bukkit.entity;

public interface Slime extends Entity {
}
