// Stand-in for net.minecraft.server: the plain Spider mob.
package net.minecraft.server;

public class EntitySpider extends Entity {
    public EntitySpider(World world) {
        super(world);
    }
}
