// Stand-in for net.minecraft.server: the plain MushroomCow mob.
package net.minecraft.server;

public class EntityMushroomCow extends Entity {
    public EntityMushroomCow(World world) {
        super(world);
    }
}
