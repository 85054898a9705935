// Stand-in for net.minecraft.server: the plain Wolf mob.
package net.minecraft.server;

public class EntityWolf extends Entity {
    public EntityWolf(World world) {
        super(world);
    }
}
