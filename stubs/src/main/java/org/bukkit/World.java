// Stand-in for the Bukkit API: a world that stores its blocks (type and data, air where nothing was set) and holds its mobs.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class World {
    private final Server server;
    private final String name;
    private final Map<String, int[]> blocks = new HashMap<String, int[]>();
    protected final net.minecraft.server.World handle;

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
        this.handle = new net.minecraft.server.World(this);
    }

    public Server getServer() {
        return server;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location loc) {
        return getBlockAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
    }

    /** The stored type id and data at a position, {0, 0} for air. */
    public int[] getStored(int x, int y, int z) {
        int[] stored = blocks.get(x + "," + y + "," + z);
        return stored == null ? new int[] { 0, 0 } : stored.clone();
    }

    public void store(int x, int y, int z, int typeId, int data) {
        if (typeId == 0) {
            blocks.remove(x + "," + y + "," + z);
        } else {
            blocks.put(x + "," + y + "," + z, new int[] { typeId, data });
        }
    }

    public List<Entity> getEntities() {
        List<Entity> result = new ArrayList<Entity>();
        for (net.minecraft.server.Entity e : handle.entityList) {
            result.add(e.getBukkitEntity());
        }
        return result;
    }

    public void strikeLightningEffect(Location loc) {
        server.print("lightning effect at " + name + " " + loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ());
    }
}
