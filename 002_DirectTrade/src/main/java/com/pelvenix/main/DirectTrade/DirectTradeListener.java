/*
 * Routes player events into the trade flow: an empty-handed right click on another player sends a
 * trade request, and players who join are hidden from anyone mid-trade. Clicks and closes are
 * matched to an open Trade by inventory name. Slot 0 records acceptance and completes the trade
 * once both sides accept, slot 8 or closing the window cancels, and each player is kept out of the
 * other's area.
 */
package com.pelvenix.main.DirectTrade;

import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class DirectTradeListener implements Listener {
	private Logger log;
	private DirectTrade plugin;	
	
	/**
	 * Registers itself with the plugin manager, so constructing one instance is enough to receive
	 * events.
	 */
	public DirectTradeListener(DirectTrade plugin, Logger log) {
		// Initialize variables
		this.log = log;
		this.plugin = plugin;
		
		// Register events
		this.plugin.getServer().getPluginManager().registerEvents(this, plugin);
		
		// Notify console
		this.log.info("DirectTradeListener enabled.");
	}
	
	@EventHandler
	public void tradeAttempt(PlayerInteractEntityEvent event) { // If empty right click is used on player
		if (event.getRightClicked().getType() == EntityType.PLAYER && event.getPlayer().getItemInHand().getType() == Material.AIR) {
			if (!event.getPlayer().hasPermission("directtrade.use")) {
				event.getPlayer().sendMessage("You don't have permission to do that.");
				return;
			}
			Player player = event.getPlayer();
			Player target = (Player) event.getRightClicked();
			plugin.tradeRequest(player, target);
		}
	}
	
	@EventHandler
	public void tradeProtect(PlayerJoinEvent event) { // When a player joins
		// Mirrors the hiding done when a trade opens, so a newcomer cannot see either trader.
		for (Trade t : plugin.trades) {
			for (Player p : t.getPlayers()) {
				event.getPlayer().hidePlayer(p);
			}
		}
	}
	
	@EventHandler
	public void itemClick(InventoryClickEvent event) { // Handle item clicking
		Trade trade = null;
		Player player = (Player) event.getWhoClicked();
		int slot = event.getRawSlot();
		// Events on inventories matching no open trade leave trade null and are ignored.
		for (Trade t : plugin.trades) {
			if (t.equals(event.getInventory()))
				trade = t;
		}
		
		if (trade != null) {
			if (event.getCurrentItem() != null && event.getCurrentItem().getType() == Material.BEDROCK) { // If player is clicking on arrow
				// Markers sit at 4, 13, 22 and so on, every 9 slots, so clicks on them are
				// cancelled and they cannot be taken.
				for (int k = 4; k < DirectTrade.rows*9; k += 9) {
					if (slot == k) {
						event.setCancelled(true);
						return;
					}
				}
			}
			if (slot == 0) { // Accept
				player.sendMessage("You have accepted this trade.");
				trade.getOther(player).sendMessage(player.getName() + " has accepted this trade.");
				// Only when both players' flags are set is the trade completed.
				trade.accept(player);
				if (trade.isAccepted()) {
					plugin.tradeAccept(event.getInventory(), "Trade accepted.");
				}
				event.setCancelled(true);
			} else if (slot == 8) { // Decline
				plugin.tradeCancel(event.getInventory(), "This trade was declined by " + player.getName() + ".");
				event.setCancelled(true);
			} else if (containsSlot(trade.getPlayerSlots(), slot) && player.getName().equals(trade.getTarget().getName())) { // Target clicking player area
				event.setCancelled(true);
			} else if (containsSlot(trade.getTargetSlots(), slot) && player.getName().equals(trade.getPlayer().getName())) { // Player clicking target area
				event.setCancelled(true);
			} else {
				// Any click in either area clears both acceptances, so an offer cannot change
				// after acceptance without both players accepting again.
				if (containsSlot(trade.getPlayerSlots(), slot) || containsSlot(trade.getTargetSlots(), slot)) { // Contents of a trade area may change
					trade.resetAccept();
				}
				// The item goes to the first empty slot in the clicker's own area; if none is
				// empty, the click is cancelled and nothing moves.
				if (event.isShiftClick() && slot > 8) { // Shift clicking on item moves it to the first open slot in the player's area
					Inventory inv = event.getInventory();
					event.setCancelled(true);
					
					for (int k : trade.getSlot(player)) {
						if (inv.getItem(k) == null) {
							inv.setItem(k, event.getCurrentItem());
							event.setCurrentItem(new ItemStack(Material.AIR));
							trade.resetAccept();
							return;
						}
					}
					
				}
			}
		}
	}
	
	private static boolean containsSlot(int[] slots, int slot) { // See if the given slot is one of the given indices
		for (int k : slots) {
			if (k == slot) {
				return true;
			}
		}
		return false;
	}
	
	@EventHandler
	public void closeInv(InventoryCloseEvent event) { // When a player closes the inventory
		// tradeCancel ignores inventories with no open trade, and finished trades are removed
		// before their windows close, so those closes cancel nothing.
		plugin.tradeCancel(event.getInventory(), "This trade was declined by " + event.getPlayer().getName() + ".");
	}
}
