// Stand-in for the Bukkit API: the Ocelot mob.
package org.bukkit.entity;

public interface Ocelot extends Entity {
}
