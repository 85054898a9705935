// Stand-in for net.minecraft.server: the plain Villager mob.
package net.minecraft.server;

public class EntityVillager extends Entity {
    public EntityVillager(World world) {
        super(world);
    }
}
