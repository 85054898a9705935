// Stand-in for net.minecraft.server: the plain Ghast mob.
package net.minecraft.server;

public class EntityGhast extends Entity {
    public EntityGhast(World world) {
        super(world);
    }
}
