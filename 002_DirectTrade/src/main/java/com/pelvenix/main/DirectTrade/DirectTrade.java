package com.pelvenix.main.DirectTrade;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class DirectTrade extends JavaPlugin implements Listener {
	private Logger log; // Server logger
	protected Vector<Trade> trades; // List of open trades
	protected HashMap<Player, Player> requests; // Requests associated with target
	private HashMap<Player, Integer> task; // Task associated with target
	protected int tc; // Counter for trade ID
	private DirectTrade plugin; // This plugin
	private int timeOut; // Time to let trade requests sit, in seconds
	protected static int rows; // Number of rows to display for each trade
	
	public void onEnable() {
		// Set up logger
		log = getLogger();
		plugin = this;
		
		// Set up config
		this.saveDefaultConfig();
		this.getConfig().options().copyDefaults();
		this.saveConfig();
		timeOut = this.getConfig().getInt("timeOut");
		rows = this.getConfig().getInt("rows");
		if (rows <= 0) {
			log.info("At least one row is required.");
			rows = 1;
		}
		
		// Initialize the trade list and maps
		trades = new Vector<Trade>();
		requests = new HashMap<Player, Player>();
		task = new HashMap<Player, Integer>();
		tc = 0;
		
		// Initialize listener
		new DirectTradeListener(this, log);
		
		// Start metrics
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {}
		
		// Notify console
		log.info(this.getName() + " enabled.");
	}
	
	public void onDisable() {
		// Cancel all currently running trades
		log.info("Cancelling currently open trades...");
		for (Trade trade : new Vector<Trade>(trades)) { // Iterate a copy, tradeCancel removes from the list
			tradeCancel(trade.getInv(), "Trade cancelled due to server reload or shutdown.");
		}
		
		// Clear all the lists
		trades.clear();
		requests.clear();
		task.clear();
		
		// Stop all tasks
		this.getServer().getScheduler().cancelTasks(this);
		
		// Notify console
		log.info(this.getName() + " disabled.");
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		boolean console = (sender instanceof Player == false);
		if (cmd.getName().equalsIgnoreCase("directtrade") || cmd.getName().equalsIgnoreCase("dt")) {
			if (args.length == 1 && args[0].equalsIgnoreCase("accept")) {
				if (console) {
					sender.sendMessage("That command can't be run from the console.");
					return true;
				}
				Player player = (Player) sender;
				if (!player.hasPermission("directtrade.use")) {
					player.sendMessage("You don't have permission to do that.");
					return true;
				}
				
				if (requests.containsKey(player)) {
					tradeSetup(requests.get(player), player);
					requests.remove(player);
					return true;
				} else {
					player.sendMessage("You have no pending trade requests.");
					return true;
				}
			} else if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
				if (!sender.hasPermission("directtrade.reload")) {
					sender.sendMessage("You don't have permission to do that.");
					return true;
				}
				reloadConfig();
				timeOut = this.getConfig().getInt("timeOut");
				rows = this.getConfig().getInt("rows");
				sender.sendMessage("DirectTrade config reloaded.");
				return true;
			} else if (args.length == 1) {
				if (console) {
					sender.sendMessage("That command can't be run from the console.");
					return true;
				}
				Player player = (Player) sender;
				
				if (this.getServer().getPlayer(args[0]) == null) {
					player.sendMessage("That player is not online.");
					return true;
				}
				
				if (player == this.getServer().getPlayer(args[0])) {
					player.sendMessage("You can't trade with yourself.");
					return true;
				}
				
				tradeRequest(player, this.getServer().getPlayer(args[0]));
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public void setHidden(Player player, boolean hidden) { // Function to hide/unhide player from everyone
		if (hidden) {
			for (Player p : this.getServer().getOnlinePlayers()) {
				p.hidePlayer(player);
			}
		} else {
			for (Player p : this.getServer().getOnlinePlayers()) {
				p.showPlayer(player);
			}
		}
	}
	
	public void tradeRequest(final Player player, final Player target) { // Sending player requests target player for trade
		requests.put(target, player);
		player.sendMessage("You have requested a trade with " + target.getName() + ".");
		target.sendMessage("You have recieved a trade request from " + player.getName() + ". Type /dt accept to accept.");
		int n = this.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			public void run() { // The request times out
				if (plugin.requests.containsKey(target)) {
					plugin.requests.remove(target);
					player.sendMessage("Trade request to " + target.getName() + " has timed out.");
					target.sendMessage("Trade request from " + player.getName() + " has timed out.");
				}
			}
		}, timeOut*20);
		if (task.containsKey(target)) { // A replaced request's timeout goes with it
			this.getServer().getScheduler().cancelTask(task.get(target));
		}
		task.put(target, n);
	}
	
	public void tradeSetup(Player player, Player target) { // Setup inventory and open to player and target
		this.getServer().getScheduler().cancelTask(task.get(target));
		task.remove(target);
		Inventory inv = this.getServer().createInventory(null, rows*9, this.getName() + " " + tc++);
		player.openInventory(inv);
		target.openInventory(inv);
		
		// Create items for accept/decline
		CraftItemStack accept = new CraftItemStack(Material.WOOL, 1, (short) 13);
		accept.getHandle().c("Accept");
		CraftItemStack deny = new CraftItemStack(Material.WOOL, 1, (short) 14);
		deny.getHandle().c("Decline");
		
		// Add the accept item to occupy the first slot in the first row
		inv.addItem(accept);
		
		// Add the decline item to occupy the last slot int he first row
		inv.setItem(8, deny);
		
		// Add the unclickable arrow to dictate player's area
		inv.setItem(4, new ItemStack(Material.BEDROCK));
		
		// Add next arrow for each row
		for (int k = 13; k < rows*9; k += 9) {
			inv.setItem(k, new ItemStack(Material.BEDROCK));
		}
		
		// Hide both players from everyone
		setHidden(player, true);
		setHidden(target, true);
		
		// Add the trade to open trades
		trades.add(new Trade(inv, player, target));
	}
	
	public void tradeAccept(Inventory inv, final String msg) { // Completes the trade once both players have accepted
		Trade temp = null;
		for (Trade t : trades) {
			if (t.equals(inv)) {
				temp = t;
			}
		}
		
		final Trade trade = temp;
		temp = null;
		
		if (trade != null) {
			// Check each player's inventory to see if he has enough room
			for (Player p : trade.getPlayers()) {
				if (emptyCount(p.getInventory()) < trade.getNotAir(trade.getSlot(trade.getOther(p)))) {
					tradeCancel(trade.getInv(), p.getName() + " doesn't have enough inventory space for this trade.");
					return;
				}
			}
			
			// Have a delay to let the player close the inventory the server side
			this.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				public void run() {
					for (int k : trade.getPlayerSlots()) { // Give player's items to target
						if (trade.getInv().getItem(k) != null) {
							trade.getTarget().getInventory().addItem(trade.getInv().getItem(k));
						}
					}
					for (int k : trade.getTargetSlots()) { // Give target's items to player
						if (trade.getInv().getItem(k) != null) {
							trade.getPlayer().getInventory().addItem(trade.getInv().getItem(k));
						}
					}
				}
			}, 5L);
			
			trades.remove(trade); // Before closing, so the close events no longer find this trade
			for (Player p : trade.getPlayers()) { // Close out and unhide both players from everyone
				p.closeInventory();
				p.sendMessage(msg);
				setHidden(p, false);
			}
		}
	}
	
	public void tradeCancel(Inventory inv, final String msg) { // Cancels trade from either player
		Trade temp = null;
		for (Trade t : trades) {
			if (t.equals(inv)) {
				temp = t;
			}
		}
		
		final Trade trade = temp;
		temp = null;
		
		if (trade != null) {
			// Have a delay to let the player close the inventory the server side, but none while
			// this plugin is being disabled, since its tasks are cancelled then
			Runnable giveBack = new Runnable() {
				public void run() {
					for (int k : trade.getPlayerSlots()) { // Return player's items
						if (trade.getInv().getItem(k) != null) {
							trade.getPlayer().getInventory().addItem(trade.getInv().getItem(k));
						}
					}
					for (int k : trade.getTargetSlots()) { // Return target's items
						if (trade.getInv().getItem(k) != null) {
							trade.getTarget().getInventory().addItem(trade.getInv().getItem(k));
						}
					}
				}
			};
			if (this.isEnabled()) {
				this.getServer().getScheduler().scheduleSyncDelayedTask(this, giveBack, 5L);
			} else {
				giveBack.run();
			}
			
			trades.remove(trade); // Before closing, so the close events no longer find this trade
			for (Player p : trade.getPlayers()) { // Close out and unhide both players from everyone
				p.closeInventory();
				p.sendMessage(msg);
				setHidden(p, false);
			}
		}
	}
	
	public int emptyCount(Inventory inv) { // Find the amount of empty slots in given inventory
		int result = 0;
		for (ItemStack item : inv.getContents()) {
			if (item == null) {
				result++;
			}
		}
		return result;
	}
}
