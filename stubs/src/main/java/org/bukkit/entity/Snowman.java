// Stand-in for the Bukkit API: the Snowman mob.
package org.bukkit.entity;

public interface Snowman extends Entity {
}
