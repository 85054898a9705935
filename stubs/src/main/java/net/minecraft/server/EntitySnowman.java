// Stand-in for net.minecraft.server: the plain Snowman mob.
package net.minecraft.server;

public class EntitySnowman extends Entity {
    public EntitySnowman(World world) {
        super(world);
    }
}
