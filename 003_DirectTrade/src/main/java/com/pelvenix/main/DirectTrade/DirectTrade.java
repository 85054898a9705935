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
	private Logger log; // Logs data to Minecraft server console
	
	protected Vector<Trade> trades; // Contains all active trades' inventories
	protected HashMap<Player, Player> requests; // Contains all trade requests
	private HashMap<Player, Integer> task; // Task for seeing if request has timed out
	protected int tc;
	private DirectTrade plugin;
	
	private int timeOut; // Time out time
	protected int rows; // Number of inventory rows
	
	@Override
	public void onEnable() {
		log = this.getLogger();
		plugin = this;
		
		// config data
		this.saveDefaultConfig();
		this.getConfig().options().copyDefaults();
		this.saveConfig();
		timeOut = this.getConfig().getInt("timeOut");
		rows = this.getConfig().getInt("rows");
		rows = 1;
		
		trades = new Vector<Trade>();
		requests = new HashMap<Player, Player>();
		task = new HashMap<Player, Integer>();
		tc = 0;
		
		// Listeners
		new DirectTradeListener(this, log);

		// Start up metrics
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {}
		
		log.info(this.getName() + " enabled.");
	}
	
	@Override
	public void onDisable() {
		// Cancel all open trades; iterate a copy since tradeCancel removes from the list
		log.info("Cancelling currently open trades...");
		for (Trade s : new Vector<Trade>(trades))
			tradeCancel(s.getInv(), "Trade cancelled due to server reload or shutdown.");
		trades.clear();
		requests.clear();
		task.clear();
		
		getServer().getScheduler().cancelTasks(this);
		
		log.info(this.getName() + " disabled.");
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		// Commands if sender is player
		if (sender instanceof Player) {
			Player player = (Player) sender;
			if (cmd.getName().equalsIgnoreCase("directtrade") || cmd.getName().equalsIgnoreCase("dt")) {
				
				// Trade accept
				if (args.length == 1 && args[0].equalsIgnoreCase("accept")) {
					if (!player.hasPermission("directtrade.use")) {
						player.sendMessage("You don't have permission to do that.");
						return true;
					}
					if (requests.containsKey(player)) {
						tradeSetup(requests.get(player), player);
						requests.remove(player);
					} else
						player.sendMessage("You have no pending trade requests.");
					return true;
				}

				// Basic trade request
				if (args.length == 1) {
					if (getServer().getPlayer(args[0]) == null)
						player.sendMessage("That player is not online.");
					else {
						if (player == getServer().getPlayer(args[0])) {
							player.sendMessage("You can't trade with yourself.");
							return true;
						}
						tradeRequest(player, getServer().getPlayer(args[0]));
					}
					return true;
				}
				
			}
		} else {
			sender.sendMessage("This command can't be run from the console.");
			return true;
		}
		return false;
	}
	
	public void setHidden(Player player, boolean hidden) {
		if (hidden) {
			for (Player p : getServer().getOnlinePlayers())
				p.hidePlayer(player);
		} else {
			for (Player p : getServer().getOnlinePlayers())
				p.showPlayer(player);
		}
	}
	
	/* TradeRequest() handles setting up a trade request between two players.
	 * 
	 * @param Player player Player 1 (requester)
	 * @param Player target Player 2 (targeted player)
	 */
	public void tradeRequest(final Player player, final Player target) {
		requests.put(target, player);
		player.sendMessage("You have requested a trade with " + target.getName() + ".");
		target.sendMessage("You have recieved a trade request from " + player.getName() + ". Type /dt accept to accept.");
		
		int n = getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable () {
		    public void run() {
		        if (plugin.requests.containsKey(target)) {
		        	plugin.requests.remove(target);
		        	player.sendMessage("Trade request to " + target.getName() + " has timed out.");
		    		target.sendMessage("Trade request from " + player.getName() + " has timed out.");
		        }
		    }
		}, timeOut * 20);
		
		// A replaced request's timeout goes with it
		if (task.containsKey(target))
			getServer().getScheduler().cancelTask(task.get(target));
		task.put(target, n);
	}
	
	/* TradeSetup() sets up the two player's entity Inventories and opens them. 
	 * 
	 * @param Player player Player 1 (requester)
	 * @param Player target Player 2 (targeted player)
	 */
	public void tradeSetup(Player player, Player target) {
		getServer().getScheduler().cancelTask(task.get(target));
		task.remove(target);
		
		Inventory inv = getServer().createInventory(null, rows * 9, this.getName() + " " + tc++);
		player.openInventory(inv);
		target.openInventory(inv);
		
		CraftItemStack accept = new CraftItemStack(Material.WOOL,1,(short)13);
        accept.getHandle().c("Accept");
        CraftItemStack deny = new CraftItemStack(Material.WOOL,1,(short)14);
        deny.getHandle().c("Decline");
		
		inv.addItem(accept);
		inv.setItem(8, deny);
		
		inv.setItem(4, new ItemStack (Material.BEDROCK));
		
		for (int k = 13; k < rows * 9; k += 9)
			inv.setItem(k, new ItemStack (Material.BEDROCK));
		
		setHidden(player, true);
		setHidden(target, true);
		
		trades.add(new Trade(inv, player, target));
	}
	
	/* TradeAccept() removes trade Inventory, moves items to inventories, closes Inventory, and prints message
	 * 
	 * @param Inventory inv Trade inventory/id
	 * @param String msg Message broadcasted to players involved
	 */
	public void tradeAccept(final Inventory inv, String msg) {
		// Trade id
		Trade temp = null;
		for (Trade t : trades)
			if (t.equals(inv))
				temp = t;
		final Trade trade = temp;
		temp = null;
		
		if (trade != null) {
			// Inventory size handling
			final ItemStack[] contents = inv.getContents();
			for (final Player p : trade.getPlayers())
				if (this.emptyCount(p.getInventory()) < trade.getNotAir(trade.getSlot(trade.getOther(p)))) {
					this.tradeCancel(trade.getInv(), p.getName() + " doesn't have enough inventory space for this trade.");
					return;
				}
			
			// Item giving
			getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable () { public void run() {
				for (int k = 0; k < inv.getSize(); k++) {
					if (k == 0 || k == 8 || k == 4 || contents[k] == null)
						continue;

					if (k > 0 && k < 4)
						trade.getTarget().getInventory().addItem(contents[k]);
					else if (k > 4 && k < 8)
						trade.getPlayer().getInventory().addItem(contents[k]);
				}
			}}, 5);

			// Leave the list, then close inventory (its close event no longer finds this trade), message, show users
			trades.remove(trade);
			for (Player p : trade.getPlayers()) {
				p.closeInventory();
				p.sendMessage(msg);
				this.setHidden(p, false);
			}
		}
	}
	
	/* TradeCancel() closes Inventory, prints message, moves items back to inventories
	 * 
	 * @param Inventory inv Trade inventory/id
	 * @param String msg Message broadcasted to players involved
	 */
	public void tradeCancel(final Inventory inv, String msg) {
		// Trade id
		Trade temp = null;
		for (Trade t : trades)
			if (t.equals(inv))
				temp = t;
		final Trade trade = temp;
		temp = null;

		if (trade != null) {
			// Item giving, at once while this plugin is being disabled, since its tasks are cancelled then
			final ItemStack[] contents = inv.getContents();
			Runnable giveBack = new Runnable () { public void run() {
				for (int k = 0; k < inv.getSize(); k++) {
					if (k == 0 || k == 8 || k == 4 || contents[k] == null)
						continue;

					if (k > 0 && k < 4)
						trade.getPlayer().getInventory().addItem(contents[k]);
					else if (k > 4 && k < 8)
						trade.getTarget().getInventory().addItem(contents[k]);
				}
			}};
			if (isEnabled())
				getServer().getScheduler().scheduleSyncDelayedTask(this, giveBack, 5);
			else
				giveBack.run();
			
			// Leave the list before the close events come
			trades.remove(trade);
			for (Player p : trade.getPlayers()) {
				p.closeInventory();
				p.sendMessage(msg);
				this.setHidden(p, false);
			}
		}
	}
	
	public int emptyCount(Inventory inv) {
		int result = 0;
		for (ItemStack item : inv.getContents())
			if (item == null)
				result++;
		return result;
	}
}
