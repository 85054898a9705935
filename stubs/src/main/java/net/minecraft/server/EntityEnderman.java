// Stand-in for net.minecraft.server: the plain Enderman mob.
package net.minecraft.server;

public class EntityEnderman extends Entity {
    public EntityEnderman(World world) {
        super(world);
    }
}
