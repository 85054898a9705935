// Stand-in for the Bukkit API: a stack of one item type with an amount and a damage value.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
    private final Material type;
    private final int amount;
    private final short durability;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short durability) {
        this.type = type;
        this.amount = amount;
        this.durability = durability;
    }

    public Material getType() {
        return type;
    }

    public int getTypeId() {
        return type.getId();
    }

    public short getDurability() {
        return durability;
    }

    @Override
    public String toString() {
        return type + (durability != 0 ? ":" + durability : "") + " x" + amount;
    }
}
