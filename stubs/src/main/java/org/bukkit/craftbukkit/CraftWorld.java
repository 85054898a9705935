// Stand-in for CraftBukkit: the Bukkit world that hands out its server-side world.
package org.bukkit.craftbukkit;

import org.bukkit.Server;
import org.bukkit.World;

public class CraftWorld extends World {
    public CraftWorld(Server server, String name) {
        super(server, name);
    }

    public net.minecraft.server.World getHandle() {
        return handle;
    }
}
