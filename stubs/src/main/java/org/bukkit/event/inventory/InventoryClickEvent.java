// Stand-in for the Bukkit API: a click in an open view; raw slots below the top inventory's size are its slots, the rest the player's.
package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private final Player player;
    private final Inventory top;
    private final int rawSlot;
    private final String click;

    /** click is left, right or shift. */
    public InventoryClickEvent(Player player, Inventory top, int rawSlot, String click) {
        this.player = player;
        this.top = top;
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public Player getWhoClicked() {
        return player;
    }

    public Inventory getInventory() {
        return top;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    /** The inventory that holds the clicked slot. */
    public Inventory getClickedInventory() {
        return rawSlot < top.getSize() ? top : player.getInventory();
    }

    public int getSlot() {
        return rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize();
    }

    /** Null for a click outside the window (raw slot -999). */
    public ItemStack getCurrentItem() {
        if (rawSlot < 0) {
            return null;
        }
        ItemStack item = getClickedInventory().getItem(getSlot());
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void setCurrentItem(ItemStack item) {
        getClickedInventory().setItem(getSlot(), item);
    }

    public boolean isShiftClick() {
        return click.equals("shift");
    }

    public boolean isLeftClick() {
        return !click.equals("right");
    }

    public boolean isRightClick() {
        return click.equals("right");
    }
}
