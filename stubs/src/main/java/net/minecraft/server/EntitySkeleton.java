// Stand-in for net.minecraft.server: the plain Skeleton mob.
package net.minecraft.server;

public class EntitySkeleton extends Entity {
    public EntitySkeleton(World world) {
        super(world);
    }
}
