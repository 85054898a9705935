// Stand-in for the Bukkit API: the MagmaCube mob.
package org.bukkit.entity;

public interface MagmaCube extends Entity {
}
