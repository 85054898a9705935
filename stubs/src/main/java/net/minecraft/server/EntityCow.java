// Stand-in for net.minecraft.server: the plain Cow mob.
package net.minecraft.server;

public class EntityCow extends Entity {
    public EntityCow(World world) {
        super(world);
    }
}
