// Stand-in for the Bukkit API: the owner of an inventory (the plug-ins pass none).
package org.bukkit.inventory;

public interface InventoryHolder {
}
