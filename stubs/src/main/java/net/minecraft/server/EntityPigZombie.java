// Stand-in for net.minecraft.server: the plain PigZombie mob.
package net.minecraft.server;

public class EntityPigZombie extends Entity {
    public EntityPigZombie(World world) {
        super(world);
    }
}
