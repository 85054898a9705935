// Stand-in for net.minecraft.server: the plain MagmaCube mob.
package net.minecraft.server;

public class EntityMagmaCube extends Entity {
    public EntityMagmaCube(World world) {
        super(world);
    }
}
