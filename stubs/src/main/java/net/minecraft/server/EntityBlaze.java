// Stand-in for net.minecraft.server: the plain Blaze mob.
package net.minecraft.server;

public class EntityBlaze extends Entity {
    public EntityBlaze(World world) {
        super(world);
    }
}
