// Stand-in for the Bukkit API: the Wither mob.
package org.bukkit.entity;

public interface Wither extends Entity {
}
