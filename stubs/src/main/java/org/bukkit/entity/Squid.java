// Stand-in for the Bukkit API: the Squid mob.
package org.bukkit.entity;

public interface Squid extends Entity {
}
