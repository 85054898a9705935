// Stand-in for net.minecraft.server: the plain IronGolem mob.
package net.minecraft.server;

public class EntityIronGolem extends Entity {
    public EntityIronGolem(World world) {
        super(world);
    }
}
