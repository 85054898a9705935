// Stand-in for the Bukkit API: the EnderDragon mob.
package org.bukkit.entity;

public interface EnderDragon extends Entity {
}
