// Stand-in for the Bukkit API: the Witch mob.
package org.bukkit.entity;

public interface Witch extends Entity {
}
