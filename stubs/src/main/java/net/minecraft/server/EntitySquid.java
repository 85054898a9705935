// Stand-in for net.minecraft.server: the plain Squid mob.
package net.minecraft.server;

public class EntitySquid extends Entity {
    public EntitySquid(World world) {
        super(world);
    }
}
