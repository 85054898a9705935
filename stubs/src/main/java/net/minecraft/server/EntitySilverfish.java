// Stand-in for net.minecraft.server: the plain Silverfish mob.
package net.minecraft.server;

public class EntitySilverfish extends Entity {
    public EntitySilverfish(World world) {
        super(world);
    }
}
