// Stand-in for net.minecraft.server: the plain EnderDragon mob.
package net.minecraft.server;

public class EntityEnderDragon extends Entity {
    public EntityEnderDragon(World world) {
        super(world);
    }
}
