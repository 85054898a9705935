// Stand-in for net.minecraft.server: the plain Creeper mob.
package net.minecraft.server;

public class EntityCreeper extends Entity {
    public EntityCreeper(World world) {
        super(world);
    }
}
