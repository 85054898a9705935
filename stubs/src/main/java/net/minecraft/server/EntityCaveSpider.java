// Stand-in for net.minecraft.server: the plain CaveSpider mob.
package net.minecraft.server;

public class EntityCaveSpider extends Entity {
    public EntityCaveSpider(World world) {
        super(world);
    }
}
