// Stand-in for CraftBukkit: an item stack backed by a server item, whose display name the plug-ins set.
package org.bukkit.craftbukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class CraftItemStack extends ItemStack {
    private final net.minecraft.server.ItemStack handle = new net.minecraft.server.ItemStack();

    public CraftItemStack(Material type, int amount) {
        super(type, amount);
    }

    public CraftItemStack(Material type, int amount, short durability) {
        super(type, amount, durability);
    }

    public net.minecraft.server.ItemStack getHandle() {
        return handle;
    }

    @Override
    public String toString() {
        return super.toString() + (handle.getName() != null ? " \"" + handle.getName() + "\"" : "");
    }
}
