// Stand-in for net.minecraft.server: the plain Slime mob.
package net.minecraft.server;

public class EntitySlime extends Entity {
    public EntitySlime(World world) {
        super(world);
    }
}
