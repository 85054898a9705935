// Stand-in for net.minecraft.server: the plain Witch mob.
package net.minecraft.server;

public class EntityWitch extends Entity {
    public EntityWitch(World world) {
        super(world);
    }
}
