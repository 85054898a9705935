// Stand-in for net.minecraft.server: the plain Zombie mob.
package net.minecraft.server;

public class EntityZombie extends Entity {
    public EntityZombie(World world) {
        super(world);
    }
}
