// Stand-in for the Bukkit API: the Spider mob.
package org.bukkit.entity;

public interface Spider extends Entity {
}
