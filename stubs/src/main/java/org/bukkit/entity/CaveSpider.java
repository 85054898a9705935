// Stand-in for the Bukkit API: the CaveSpider mob.
package org.bukkit.entity;

public interface CaveSpider extends Entity {
}
