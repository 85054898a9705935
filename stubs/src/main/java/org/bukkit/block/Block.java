// Stand-in for the Bukkit API: a view of one position in a world's block store.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public int getTypeId() {
        return world.getStored(x, y, z)[0];
    }

    public Material getType() {
        return Material.getMaterial(getTypeId());
    }

    public byte getData() {
        return (byte) world.getStored(x, y, z)[1];
    }

    /** Sets the type; the data goes back to 0. */
    public void setType(Material type) {
        world.store(x, y, z, type.getId(), 0);
    }

    public void setTypeIdAndData(int typeId, byte data) {
        world.store(x, y, z, typeId, data);
    }

    public void setData(byte data) {
        world.store(x, y, z, getTypeId(), data);
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    public Block getRelative(BlockFace face, int distance) {
        return world.getBlockAt(x + face.getModX() * distance, y + face.getModY() * distance, z + face.getModZ() * distance);
    }

    public BlockState getState() {
        return new BlockState(this);
    }

    /** Breaks the block into air; false when it was air already. */
    public boolean breakNaturally() {
        // No items drop here, while Bukkit's breakNaturally also spawns the items the block would
        // drop.
        boolean solid = getTypeId() != 0;
        setType(Material.AIR);
        return solid;
    }

    @Override
    public String toString() {
        return world.getName() + " " + x + " " + y + " " + z + ": " + getType() + (getData() != 0 ? ":" + getData() : "");
    }
}
