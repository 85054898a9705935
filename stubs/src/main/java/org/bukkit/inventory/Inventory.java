// Stand-in for the Bukkit API: a titled row of slots; an empty slot reads as null.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {
    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public String getName() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    /** Sets a slot; air or null empties it. */
    public void setItem(int slot, ItemStack item) {
        items[slot] = item == null || item.getType() == Material.AIR ? null : item;
    }

    public int firstEmpty() {
        for (int k = 0; k < items.length; k++) {
            if (items[k] == null) {
                return k;
            }
        }
        return -1;
    }

    /** Puts each item in the first empty slot; returns those that found no room, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
        for (int k = 0; k < add.length; k++) {
            if (firstEmpty() < 0) {
                left.put(k, add[k]);
            } else {
                setItem(firstEmpty(), add[k]);
            }
        }
        return left;
    }

    public ItemStack[] getContents() {
        return items.clone();
    }
}
