// Stand-in for the Bukkit API: the Blaze mob.
package org.bukkit.entity;

public interface Blaze extends Entity {
}
