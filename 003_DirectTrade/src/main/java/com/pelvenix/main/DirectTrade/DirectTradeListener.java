/*
 * Turns game events into trade actions: right-clicking a player with an empty hand sends a
 * request, and clicks in a trade inventory are blocked, moved, or turned into accept and decline.
 * Trades are looked up in the plugin's shared list by inventory title, and closing any inventory
 * goes through tradeCancel.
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

	private Logger log;	// Logger object for console logging
	private DirectTrade plugin; // Create variable for main class
	
	public DirectTradeListener(DirectTrade plugin, Logger log) {
		this.log = log;
		this.plugin = plugin;
        // Registers itself on construction, so creating the object is enough to start receiving
        // events.
        this.plugin.getServer().getPluginManager().registerEvents(this, plugin);
        this.log.info(this.getClass().getSimpleName() + " enabled.");
	}
	
	@EventHandler
	public void tradeAttempt(PlayerInteractEntityEvent event) {
		if (event.getRightClicked().getType() != EntityType.PLAYER)
			return;
		if (event.getPlayer().getItemInHand().getType() != Material.AIR)
			return;
		if (!event.getPlayer().hasPermission("directtrade.use")) {
			event.getPlayer().sendMessage("You don't have permission to do that.");
			return;
		}
		
		Player player = event.getPlayer();
		Player target = (Player) event.getRightClicked();
		plugin.tradeRequest(player, target);
	}
	
	// Hide actual players involved when other players join
	@EventHandler
	public void tradeProtect(PlayerJoinEvent event) {
		// Hides every player who is currently trading from the newcomer.
		for (Trade t : plugin.trades)
			for (Player p : t.getPlayers())
				event.getPlayer().hidePlayer(p);
	}
	
	@EventHandler
	public void itemClick(InventoryClickEvent event) {
		Trade trade = null;
		Player player = (Player)event.getWhoClicked();
		// With rows set to 1, raw slots 0 to 8 are the trade inventory and higher numbers are the
		// clicker's own inventory below it.
		int slot = event.getRawSlot();
		for (Trade t : plugin.trades)
			if (t.equals(event.getInventory()))
				trade = t;
		 
		if (trade != null) {
			if (event.getCurrentItem() != null && event.getCurrentItem().getType() == Material.BEDROCK) {
				// Tests slots 4, 13, 22 and so on; with one row only the divider at slot 4 is
				// checked.
				for (int k = 4; k < plugin.rows * 9; k += 9)
					if (slot == k) {
						event.setCancelled(true);
						return;
					}
			}
			
			// Trade accept/decline
			if (slot == 0) { 
				player.sendMessage("You have accepted this trade.");
				if (player.getName().equals(trade.getPlayer().getName()))
					trade.getTarget().sendMessage(player.getName() + " has accepted this trade.");
				else
					trade.getPlayer().sendMessage(player.getName() + " has accepted this trade.");
				// The trade completes only once both sides have clicked slot 0.
				trade.accept(player);
				if (trade.isAccepted())
					plugin.tradeAccept(event.getInventory(), "Trade accepted.");
				event.setCancelled(true);
			}

			else if (slot == 8) {
				plugin.tradeCancel(event.getInventory(), "This trade was declined by " + player.getName() + ".");
				event.setCancelled(true);	
			}

			else {
				// If trying to interact with the other person's items, cancel the click
				if (slot >= trade.getPlayerSlots()[0] && slot <= trade.getPlayerSlots()[2] && player.getName().equals(trade.getTarget().getName()))
					event.setCancelled(true);
				else if (slot >= trade.getTargetSlots()[0] && slot <= trade.getTargetSlots()[2] && player.getName().equals(trade.getPlayer().getName()))
					event.setCancelled(true);

				// Handle shift + clicking
				else if (event.isShiftClick() && slot > 8) {
					Inventory inv = event.getInventory();
					event.setCancelled(true);
					
					int[] slots;
					if (player.getName().equals(trade.getPlayer().getName()))
						slots = trade.getPlayerSlots();
					else
						slots = trade.getTargetSlots();
					
					// Moves the stack into the first empty slot on the clicker's side; if all
					// three are full, the cancelled click moves nothing.
					for (int k : slots) {
						if (inv.getItem(k) == null) {
							inv.setItem(k, event.getCurrentItem());
							event.setCurrentItem(new ItemStack (Material.AIR));
							
							break;
						}
					}
				}

				// Any change to the offered items withdraws earlier acceptances
				if ((slot < 9 && !event.isCancelled()) || (event.isShiftClick() && slot > 8))
					resetAcceptance(trade);
			}
		}
	}
	
	/**
	 * Clears both acceptances by swapping in a new Trade whose flags start false. indexOf uses
	 * Object.equals, which Trade does not override, so it finds this exact object.
	 */
	private void resetAcceptance(Trade trade) {
		int index = plugin.trades.indexOf(trade);
		if (index >= 0)
			plugin.trades.set(index, new Trade(trade.getInv(), trade.getPlayer(), trade.getTarget()));
	}
	
	@EventHandler
	public void closeInv(InventoryCloseEvent event) {
		// tradeCancel ignores titles that are not in the list, so trades that have already ended
		// are not cancelled again; one player closing the inventory cancels the trade for both.
		plugin.tradeCancel(event.getInventory(), "This trade was declined by " + event.getPlayer().getName() + ".");
	}
}
