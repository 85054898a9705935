// Stand-in for the Bukkit API: the Ghast mob.
package org.bukkit.entity;

public interface Ghast extends Entity {
}
