// Stand-in for net.minecraft.server: the plain Bat mob.
package net.minecraft.server;

public class EntityBat extends Entity {
    public EntityBat(World world) {
        super(world);
    }
}
