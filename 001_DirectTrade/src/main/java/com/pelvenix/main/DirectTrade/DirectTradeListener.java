/*
 * Turns player actions into trade steps for the plugin. Right-clicking another player with an
 * empty hand asks plugin.tradeRequest to start a trade. Clicks inside a trade window are blocked
 * or routed to accept, decline, money changes or item placement, and closing a window declines
 * through plugin.tradeCancel. Trades are found in plugin.trades by inventory name, so windows
 * sharing a title resolve to the same trade. On quit a player is purged from plugin.trades,
 * plugin.requests and plugin.task, and when plugin.protect is set, joining players have trading
 * players hidden.
 */
package com.pelvenix.main.DirectTrade;

import java.util.Arrays;
import java.util.Vector;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class DirectTradeListener implements Listener {
	private Logger log;
	private DirectTrade plugin;

	/**
	 * Registering here means that building the listener is enough to start receiving events.
	 */
	public DirectTradeListener(DirectTrade plugin, Logger log) {
		this.log = log;
		this.plugin = plugin;

		this.plugin.getServer().getPluginManager()
				.registerEvents(this, plugin);

		this.log.info("DirectTradeListener enabled.");
	}

	/**
	 * A request is sent only when the clicked entity is a player, the clicker's hand is empty and
	 * the clicker has the use permission.
	 */
	@EventHandler
	public void tradeAttempt(PlayerInteractEntityEvent event) {
		if (event.getRightClicked().getType() == EntityType.PLAYER) { // if
																		// player
			if (event.getPlayer().getItemInHand().getType() == Material.AIR) { // if hand
																	// empty
				if (!event.getPlayer().hasPermission("directtrade.use")) {
					event.getPlayer().sendMessage(
							"You don't have permission to do that.");
				} else {
					Player player = event.getPlayer();
					Player target = (Player) event.getRightClicked();
					plugin.tradeRequest(player, target, 0);
				}
			}
		}
	}

	/**
	 * The player's scheduled task is cancelled by the id stored in plugin.task before that entry
	 * is removed, so nothing keeps running for someone who has left.
	 */
	@EventHandler
	public void cleanUp(PlayerQuitEvent event) {
		for (Trade t : new Vector<Trade>(plugin.trades)) { // a copy, since open trades are removed here
			if (t.hasPlayer(event.getPlayer())) {
				plugin.trades.remove(t);
			}
		}

		if (plugin.requests.containsKey(event.getPlayer())) {
			plugin.requests.remove(event.getPlayer());
		}
		if (plugin.task.containsKey(event.getPlayer())) {
			plugin.getServer()
					.getScheduler()
					.cancelTask(
							plugin.task.get(event.getPlayer()));

			plugin.task.remove(event.getPlayer());
		}
	}

	/**
	 * Both parties of every open trade are hidden from the joining player while plugin.protect is
	 * on.
	 */
	@EventHandler
	public void tradeProtect(PlayerJoinEvent event) {
		if (plugin.protect) {
			for (Trade t : plugin.trades) {
				for (Player p : t.getPlayers()) {
					event.getPlayer().hidePlayer(p);
				}
			}
		}
	}

	@EventHandler
	public void itemClick(InventoryClickEvent event) {
		Trade trade = null;
		Player player = (Player) event.getWhoClicked();
		int slot = event.getRawSlot();

		// The scan does not stop at the first hit, so the last matching trade wins; with no match
		// the click is not in a trade window and is left alone.
		for (Trade t : plugin.trades) {
			if (t.equals(event.getInventory())) { // if player's inventory =
													// trade
				trade = t;
			}
		}

		if (trade != null) {
			// Column 4 of each row is the divider: with rows = 3 the loop tests slots 4, 13 and
			// 22, and a click on bedrock there is cancelled.
			if (event.getCurrentItem() != null && event.getCurrentItem().getType() == Material.BEDROCK) { // if
																		// bedrock
																		// (divider)
				for (int k = 4; k < (DirectTrade.rows * 9); k += 9) { // goes down each
															// piece of row
					if (slot == k) {
						event.setCancelled(true);
						return;
					}
				}
			}

			// After accepting, every top-window slot except 0 is frozen for that player, including
			// the money slot, so only the accept toggle still works.
			if (trade.hasAccepted(player) && event.getRawSlot() >= 1
					&& event.getRawSlot() < (DirectTrade.rows * 9)) {
				event.setCancelled(true);
				return;
			}

			// Without this, the shift-click branch below would still move items into the player's
			// slots after they accepted.
			if (trade.hasAccepted(player) && event.isShiftClick()) {
				event.setCancelled(true);
				return;
			}

			// When a side offers money, its first slot holds the money item. Left click lowers the
			// amount by 1 but never below 1. Right click raises it only while the new total fits
			// the clicker's balance, so an amount of 3 with a balance of 3 stays at 3. The item's
			// name is then rewritten through its handle.
			if (trade.getPlayerAmount() > 0
					&& player.getName().equals(trade.getPlayer().getName())) {
				if (trade.getPlayerSlots()[0] == event.getRawSlot()) {
					event.setCancelled(true);
					if (event.isLeftClick() && trade.getPlayerAmount() >= 2) {
						trade.setPlayerAmount(trade.getPlayerAmount() - 1);
						((CraftItemStack) event.getInventory().getItem(
								event.getRawSlot()))
								.getHandle()
								.c(trade.getPlayerAmount()
										+ " "
										+ plugin.economy.currencyNamePlural()
										+ " from " + player.getName());
					} else if (event.isRightClick()
							&& trade.getPlayerAmount() + 1 <= plugin.economy
									.getBalance(player.getName())) {
						trade.setPlayerAmount(trade.getPlayerAmount() + 1);
						((CraftItemStack) event.getInventory().getItem(
								event.getRawSlot()))
								.getHandle()
								.c(trade.getPlayerAmount()
										+ " "
										+ plugin.economy.currencyNamePlural()
										+ " from " + player.getName());
					}

					return;
				}
			} else if (trade.getTargetAmount() > 0
					&& player.getName().equals(trade.getTarget().getName())) {
				if (trade.getTargetSlots()[0] == event.getRawSlot()) {
					event.setCancelled(true);
					if (event.isLeftClick() && trade.getTargetAmount() >= 2) {
						trade.setTargetAmount(trade.getTargetAmount() - 1);
						((CraftItemStack) event.getInventory().getItem(
								event.getRawSlot()))
								.getHandle()
								.c(trade.getTargetAmount()
										+ " "
										+ plugin.economy.currencyNamePlural()
										+ " from " + player.getName());
					} else if (event.isRightClick()
							&& trade.getTargetAmount() + 1 <= plugin.economy
									.getBalance(player.getName())) {
						trade.setTargetAmount(trade.getTargetAmount() + 1);
						((CraftItemStack) event.getInventory().getItem(
								event.getRawSlot()))
								.getHandle()
								.c(trade.getTargetAmount()
										+ " "
										+ plugin.economy.currencyNamePlural()
										+ " from " + player.getName());
					}

					return;
				}
			}

			// Slot 0 toggles the clicker's acceptance and renames the wool to show who accepted;
			// once both flags are set, plugin.tradeAccept completes the trade.
			if (slot == 0) {
				if (trade.accept(player)) {
					// player accepted
					player.sendMessage("You have accepted this trade.");
					trade.getOther(player).sendMessage(
							player.getName() + " has accepted this trade.");

					CraftItemStack wool = ((CraftItemStack) event.getInventory()
							.getItem(event.getRawSlot()));
					wool.getHandle().c("Accept - " + player.getName());
				} else {
					// player unaccepted
					player.sendMessage("You have unaccepted this trade.");
					trade.getOther(player).sendMessage(
							player.getName() + " has unaccepted this trade.");

					CraftItemStack wool = ((CraftItemStack) event.getInventory()
							.getItem(event.getRawSlot()));

					wool.getHandle().c("Accept");
				}
				if (trade.isAccepted()) {
					plugin.tradeAccept(event.getInventory(), "Trade accepted.");
				}
				event.setCancelled(true);
			} else if (slot == 8) {
				plugin.tradeCancel(event.getInventory(),
						"This trade was declined by " + player.getName() + ".");
				event.setCancelled(true);
			} else if (Arrays.stream(trade.getPlayerSlots()).anyMatch(k -> k == slot)
					&& player.getName().equals(trade.getTarget().getName())) {
				event.setCancelled(true);
			} else if (Arrays.stream(trade.getTargetSlots()).anyMatch(k -> k == slot)
					&& player.getName().equals(trade.getPlayer().getName())) {
				event.setCancelled(true);
			} else {
				// A shift-click below the first row moves the item into the first empty slot on
				// the clicker's side, in findRows order. If every slot is full, the click stays
				// cancelled and nothing moves.
				if (event.isShiftClick() && slot > 8) {
					Inventory inv = event.getInventory();
					event.setCancelled(true);

					for (int k : trade.getSlot(player)) {
						if (inv.getItem(k) == null) {
							inv.setItem(k, event.getCurrentItem());
							event.setCurrentItem(new ItemStack(Material.AIR));
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Every close event goes to plugin.tradeCancel with a decline message naming the player,
	 * whether or not the window was a trade.
	 */
	@EventHandler
	public void closeInv(InventoryCloseEvent event) {
		plugin.tradeCancel(event.getInventory(), "This trade was declined by "
				+ event.getPlayer().getName() + ".");
	}
}
