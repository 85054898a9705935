// Stand-in for the Bukkit API: the IronGolem mob.
package org.bukkit.entity;

public interface IronGolem extends Entity {
}
