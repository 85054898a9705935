// Stand-in for net.minecraft.server: the plain Pig mob.
package net.minecraft.server;

public class EntityPig extends Entity {
    public EntityPig(World world) {
        super(world);
    }
}
