// Stand-in for the Bukkit API: the Pig mob.
package org.bukkit.entity;

public interface Pig extends Entity {
}
