// Stand-in for net.minecraft.server: the plain Ocelot mob.
package net.minecraft.server;

public class EntityOcelot extends Entity {
    public EntityOcelot(World world) {
        super(world);
    }
}
