// Stand-in for net.minecraft.server: the plain Wither mob.
package net.minecraft.server;

public class EntityWither extends Entity {
    public EntityWither(World world) {
        super(world);
    }
}
