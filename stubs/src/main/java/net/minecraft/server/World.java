// Stand-in for net.minecraft.server: a world's mob list; adding a mob fires CreatureSpawnEvent.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;

public class World {
    private final org.bukkit.World world;
    public final List<Entity> entityList = new ArrayList<Entity>();

    public World(org.bukkit.World world) {
        this.world = world;
    }

    public CraftWorld getWorld() {
        return (CraftWorld) world;
    }

    public Server getServer() {
        return world.getServer();
    }

    /** Adds the mob unless a handler cancelled its spawn or removed it meanwhile. */
    public boolean addEntity(Entity entity, SpawnReason reason) {
        entity.world = this;
        CreatureSpawnEvent event = new CreatureSpawnEvent(entity.getBukkitEntity(), reason);
        getServer().getPluginManager().callEvent(event);
        if (event.isCancelled() || entity.dead) {
            return false;
        }
        entityList.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entity.dead = true;
        entityList.remove(entity);
    }
}
