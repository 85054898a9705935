// Stand-in for net.minecraft.server: the plain Chicken mob.
package net.minecraft.server;

public class EntityChicken extends Entity {
    public EntityChicken(World world) {
        super(world);
    }
}
