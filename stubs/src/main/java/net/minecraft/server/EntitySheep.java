// Stand-in for net.minecraft.server: the plain Sheep mob.
package net.minecraft.server;

public class EntitySheep extends Entity {
    public EntitySheep(World world) {
        super(world);
    }
}
