// Stand-in for the Bukkit API: the Cow mob.
package org.bukkit.entity;

public interface Cow extends Entity {
}
