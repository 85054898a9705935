// Stand-in for the Bukkit API: a world that stores its blocks (type and data, air where nothing was set), keeps them in its
// own folder between starts, and holds its mobs.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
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

    /** blocks.txt in the world's own folder under the working directory: one x,y,z,type,data line a block. */
    private File file() {
        return new File(name, "blocks.txt");
    }

    /** Reads back the blocks that save() wrote at the last stop, if any. */
    public void load() throws IOException {
        if (file().exists()) {
            for (String line : Files.readAllLines(file().toPath())) {
                String[] p = line.split(",");
                store(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]), Integer.parseInt(p[4]));
            }
        }
    }

    public void save() {
        List<String> lines = new ArrayList<String>();
        for (Map.Entry<String, int[]> block : blocks.entrySet()) {
            lines.add(block.getKey() + "," + block.getValue()[0] + "," + block.getValue()[1]);
        }
        try {
            Files.createDirectories(new File(name).toPath());
            Files.write(file().toPath(), lines);
        } catch (IOException e) {
            server.report("Could not save world " + name, e);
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
