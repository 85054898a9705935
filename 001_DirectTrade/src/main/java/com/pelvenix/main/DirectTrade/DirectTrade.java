/*
 * Runs a Bukkit plugin that lets two players swap items, and optionally Vault money, through one
 * shared chest-style inventory. A /directtrade command stores a request under the target player
 * and schedules a timeout. Accepting the request builds the shared inventory with accept and
 * decline wool, a bedrock divider and optional money notes, then records it in trades. tradeAccept
 * and tradeCancel find the trade by its inventory and close it for both players. Five ticks later
 * they move each slot's contents to the receiver or back to the owner, and settle money on accept.
 * Timeout, row count and protection are read from config at enable and on reload.
 */
package com.pelvenix.main.DirectTrade;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class DirectTrade extends JavaPlugin implements Listener {
	  
	private Logger log;	  
	/**
	 * Open trades whose shared inventory is live. tradeSetup adds them, and tradeAccept and
	 * tradeCancel remove them.
	 */
	protected Vector<Trade> trades;
	/**
	 * Pending requests keyed by the target player, so a target holds at most one. A newer request
	 * to the same target replaces the older one.
	 */
	protected HashMap<Player, Trade> requests;
	/**
	 * Timeout task ids keyed by the target player, as requests are. tradeSetup cancels and removes
	 * the entry once the request is accepted.
	 */
	protected HashMap<Player, Integer> task;
	/**
	 * Counter appended to each trade inventory title. It only grows, so titles differ between
	 * trades while the plugin runs.
	 */
	protected int tc;
	private DirectTrade plugin;
	/**
	 * Request lifetime in seconds, converted to server ticks when the timeout is scheduled.
	 */
	private int timeOut;  
	/**
	 * Row count of the trade inventory, each row being 9 slots.
	 */
	protected static int rows;
	/**
	 * Vault economy provider, or null when Vault or a provider is absent. The money forms of the
	 * command are only handled when it is set.
	 */
	protected Economy economy;
	/**
	 * When true, both traders are hidden from all online players while their trade is open.
	 */
	protected boolean protect;
	
	@Override
	public void onEnable() {
		log = this.getLogger();
        plugin = this;
        // Writes the bundled default config if none exists, so the values read below are present.
        this.saveDefaultConfig();
        getConfig().options().copyDefaults();
        saveConfig();
        timeOut = getConfig().getInt("timeOut");
        rows = getConfig().getInt("rows");
        protect = getConfig().getBoolean("protect");
        // A non-positive row count would give an inventory of zero or negative size, so it is
        // raised to 1.
        if (rows <= 0) {
        	log.info("At least one row is required.");
        	rows = 1;
        }
        // Vault being installed is not enough: economy stays null if no Economy provider is
        // registered.
        if (this.getServer().getPluginManager().getPlugin("Vault") != null) {
			log.info("Vault support enabled.");
			RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
			if(economyProvider != null) {
				economy = economyProvider.getProvider();
			}    		
		} else {
			log.info("Vault support not enabled.");
			economy = null;
		}
    	trades = new Vector<Trade>();
    	requests = new HashMap<Player, Trade>();
    	task = new HashMap<Player, Integer>();
    	tc = 0;
        new DirectTradeListener(this, log);
        
        // The usage text lists the money forms only when an economy exists, matching the branches
        // in onCommand that require it.
        if (economy == null) {
        	this.getCommand("directtrade").setUsage("/directtrade [player] - Sends a request to this player to trade.\n/directtrade accept - Accept an incoming trade from a player.");
        } else {
        	this.getCommand("directtrade").setUsage("/directtrade [player] - Sends a trade request to the player\n/directtrade [player] [amount] - Sends a trade request to the player for the amount.\n/directtrade accept - Accept an incoming trade from a player.\n/directtrade accept [amount] - Accept an incoming trade from a player for the amount.");
        }
        
        // A failure to start Metrics is ignored so it cannot stop the plugin from enabling.
        try {
        	Metrics metrics = new Metrics(this);
        	metrics.start();
        }        
        catch (IOException e) {}
        log.info(this.getName() + " enabled.");
    }
 
    @Override
    public void onDisable() {
    	log.info("Cancelling currently open trades...");    	
    	// Iterate over a copy, since tradeCancel removes entries from trades
    	for (Trade s: new Vector<Trade>(trades)) {
    		tradeCancel(s.getInv(), "Trade cancelled due to server reload or shutdown.");
    	}
    	trades.clear();
    	requests.clear();
    	task.clear();
    	// Cancels any scheduled tasks this plugin still owns, including pending request timeouts.
    	this.getServer().getScheduler().cancelTasks(this);
        log.info(this.getName() + " disabled.");
    }

    /**
     * Branches are tested in order, so one-argument "accept" and "reload" match before the generic
     * one-argument request, and a player named accept or reload cannot be requested that way.
     * Two-argument forms exist only when economy is set. Otherwise they fall through to return
     * false, which Bukkit answers with the usage text.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        boolean console = !(sender instanceof Player);

        if (cmd.getName().equalsIgnoreCase("directtrade") || cmd.getName().equalsIgnoreCase("dt")) {
            if (args.length == 1 && args[0].equalsIgnoreCase("accept")) {
                if (console) {
                    sender.sendMessage("That command can't be run from the console.");
                    return true;
                }
                Player player = (Player)sender;                
                if (!player.hasPermission("directtrade.use")) {
                    player.sendMessage("You don't have permission to do that.");    
                    return true;
                }
                // Accepting without an amount leaves the target's money at 0.0. The request entry
                // is removed only after tradeSetup has built the trade.
                if (requests.containsKey(player)) {
                	tradeSetup(requests.get(player));
                	requests.remove(player);
                	return true;
                } else {                	
                	player.sendMessage("You have no pending trade requests.");
                	return true;
                }
            }
            else if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            	// Reload has no console check because it needs no Player.
            	if (!sender.hasPermission("directtrade.reload")) {
                    sender.sendMessage("You don't have permission to do that.");
                    return true;
                }                
                // Only the three cached values are refreshed. Open trades keep the inventories
                // already built with the old row count.
                this.reloadConfig();
            	timeOut = getConfig().getInt("timeOut");
            	rows = getConfig().getInt("rows");
            	protect = getConfig().getBoolean("protect");
            	sender.sendMessage("DirectTrade config reloaded.");
            	return true;
            }
            else if (args.length == 1) {
                if (console) {
                    sender.sendMessage("That command can't be run from the console.");
                    return true;
                }
                Player player = (Player)sender;                
                if (!player.hasPermission("directtrade.use")) {
                    player.sendMessage("You don't have permission to do that.");    
                    return true;
                }
                if (this.getServer().getPlayer(args[0]) == null) {
        			player.sendMessage("That player is not online.");
        			return true;
        		}
                if (player == this.getServer().getPlayer(args[0])) {
        			player.sendMessage("You can't trade with yourself.");
        			return true;
        		}        		
        		else {
        			// A plain request offers no money from the requester, so the amount is 0.0.
        			tradeRequest(player, this.getServer().getPlayer(args[0]), 0.0);
        			return true;
        		}                
            }
            else if (args.length == 2 && args[0].equalsIgnoreCase("accept") && economy != null) {
            	if (console) {
                    sender.sendMessage("That command can't be run from the console.");
                    return true;
                }     
            	Player player = (Player)sender;              
                if (!player.hasPermission("directtrade.use")) {
                    player.sendMessage("You don't have permission to do that.");    
                    return true;
                }
                if (requests.containsKey(player)) {
                	double amount;
                	try {
                		amount = Double.parseDouble(args[1]);
                	} catch (Exception e) {
                		player.sendMessage("The second argument must be a number.");
                		return true;
                	}
                	// NaN fails every comparison, so it is rejected explicitly, and anything below
                	// 1, negatives included, is refused. For example "0.5" parses but is refused,
                	// while "2.5" goes on to the balance check.
                	if (Double.isNaN(amount) || amount < 1) {
                		player.sendMessage("The min " + economy.currencyNamePlural() + " allowed in a trade is 1.");
                		return true;
                	}
                	// An "Infinity" argument parses but always exceeds the balance here. Balances
                	// are checked again in tradeAccept, because they can change while the trade is
                	// open.
                	if (amount > economy.getBalance(player.getName())) {
                		player.sendMessage("You don't enough " + economy.currencyNamePlural() + " for this trade.");
                		return true;
                	}
                	// The accepter's money is stored on the Trade before setup, so tradeSetup can
                	// place the target's money note.
                	requests.get(player).setTargetAmount(amount);                	
                	tradeSetup(requests.get(player));
                	requests.remove(player);
                	return true;
                } else {                	
                	player.sendMessage("You have no pending trade requests.");
                	return true;
                }
            }
            else if (args.length == 2 && economy != null) {
                if (console) {
                    sender.sendMessage("That command can't be run from the console");
                    return true;
                }
                Player player = (Player)sender;                
                if (!player.hasPermission("directtrade.use")) {
                    player.sendMessage("You don't have permission to do that.");    
                    return true;
                }
                if (player == this.getServer().getPlayer(args[0])) {
        			player.sendMessage("You can't trade with yourself.");
        			return true;
        		}
                if (this.getServer().getPlayer(args[0]) != null) {
                	double n;                	
                	try {
                		n = Double.parseDouble(args[1]);
                	} catch (Exception e) {
                		sender.sendMessage("The second argument must be a number.");
                		return true;
                	}
                	if (Double.isNaN(n) || n < 1) {
                		player.sendMessage("The min " + economy.currencyNamePlural() + " allowed in a trade is 1.");
                		return true;
                	}
                	if (n > economy.getBalance(player.getName())) {
                		player.sendMessage("You don't enough " + economy.currencyNamePlural() + " for this trade.");
                		return true;
                	}
                	else {
                		// The requester's amount goes into the Trade constructor. The target's
                		// amount starts at 0.0 and is only set if the target accepts with an
                		// amount.
                		tradeRequest(player, this.getServer().getPlayer(args[0]), n);
                		return true;
                	}                	
                } else {
                	player.sendMessage("That player isn't online.");
                	return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Loops over the players online at the moment of the call. Players who join later are not
     * affected.
     */
    public void setHidden(Player player, boolean hidden) {
    	if(hidden) {
    		for(Player p : getServer().getOnlinePlayers()) {
    			p.hidePlayer(player);
    		}
    	}
    	else {
    		for(Player p : getServer().getOnlinePlayers()) {
    			p.showPlayer(player);
    		}
    	}
    }
    
    public void tradeRequest(final Player player, final Player target, double amount) {
    	// Builds the shared inventory when the request is made, sized rows * 9 (3 rows give 27
    	// slots). Its title is the plugin name followed by the current tc value, which is then
    	// incremented.
    	final Inventory inv = getServer().createInventory(null, rows * 9, this.getName() + " " + tc++);
    	requests.put(target, new Trade(inv, player, target, amount, 0.0));
    	player.sendMessage("You have requested a trade with " + target.getName() + ".");
    	target.sendMessage("You have recieved a trade request from " + player.getName() + ". Type /dt accept to accept.");
    	// The timeout fires after timeOut * 20 ticks, at 20 ticks per second, so a timeOut of 30
    	// waits 600 ticks. It acts only if a request for the target still exists.
    	int n = this.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
            public void run() {
            	if (plugin.requests.containsKey(target)) {
            		plugin.requests.remove(target);
            		player.sendMessage("Trade request to " + target.getName() + " has timed out.");
            		target.sendMessage("Trade request from " + player.getName() + " has timed out.");
            	}
            }
        }, timeOut * 20);
    	// The task id is stored under the target, as the request is, so tradeSetup can cancel it
    	// when the request is accepted. The timeout of a request this one replaces is cancelled.
    	if (task.containsKey(target)) {
    		this.getServer().getScheduler().cancelTask(task.get(target));
    	}
    	task.put(target, n);
    }
    
    public void tradeSetup(Trade trade) {
    	// Cancels this request's pending timeout before the trade opens, so the request cannot
    	// expire during an open trade.
    	this.getServer().getScheduler().cancelTask(task.get(trade.getTarget()));   
    	task.remove(trade.getTarget());
    	// Both players open the same Inventory object, so each sees every change the other makes.
    	trade.getPlayer().openInventory(trade.getInv());
		trade.getTarget().openInventory(trade.getInv());
		CraftItemStack accept = new CraftItemStack(Material.WOOL, 1, (short) 13);
		accept.getHandle().c("Accept");
		CraftItemStack deny = new CraftItemStack(Material.WOOL, 1, (short) 14);
		deny.getHandle().c("Decline");
		// addItem puts accept in the first empty slot, which is slot 0 of the fresh inventory.
		// Decline is fixed at slot 8, the end of the top row.
		trade.getInv().addItem(accept);
		trade.getInv().setItem(8, deny);
		// Bedrock column in the middle separates the two players' halves
		trade.getInv().setItem(4, new ItemStack(Material.BEDROCK));
		// Continues the divider down column 4, one row of 9 at a time. With 3 rows, bedrock lands
		// at 4, 13 and 22.
		for (int k = 13; k < rows * 9; k += 9) {
			trade.getInv().setItem(k, new ItemStack(Material.BEDROCK));
		}
		// A money offer appears as a paper item in the first slot of that side. tradeAccept and
		// tradeCancel treat this slot as the money slot rather than as an item.
		if (trade.getPlayerAmount() > 0) {
			CraftItemStack offer = new CraftItemStack(Material.PAPER, 1);
			offer.getHandle().c(trade.getPlayerAmount() + " " + economy.currencyNamePlural() + " from " + trade.getPlayer().getName());			
			trade.getInv().setItem(trade.getPlayerSlots()[0], offer);
		}
		if (trade.getTargetAmount() > 0) {
			CraftItemStack offer = new CraftItemStack(Material.PAPER, 1);
			offer.getHandle().c(trade.getTargetAmount() + " " + economy.currencyNamePlural() + " from " + trade.getTarget().getName());			
			trade.getInv().setItem(trade.getTargetSlots()[0], offer);
		}
		// Hiding is undone for both players in tradeAccept and tradeCancel.
		if(protect) {
			setHidden(trade.getPlayer(), true);
			setHidden(trade.getTarget(), true);
		}
		// Only from here on can tradeAccept and tradeCancel find this trade.
		trades.add(trade);
    }
    
    public void tradeAccept(Inventory inv, String msg) {
		Trade temp = null;
		// Scans every open trade and keeps the last one whose equals matches inv. If none matches,
		// nothing is moved.
		for (Trade t: trades) {
			if (t.equals(inv)) {
				temp = t;
			}
		}
		Trade trade = temp;
		temp = null;
		if (trade != null) {
			for (Player p: trade.getPlayers()) {
				// Each player needs at least as many empty slots as getNotAir reports for the
				// other player's side. The first shortfall cancels the whole trade, returning
				// items to their owners instead.
				if (emptyCount(p.getInventory()) < trade.getNotAir(trade.getSlot(trade.getOther(p)))) {
					tradeCancel(trade.getInv(), p.getName() + " doesn't have enough inventory space for this trade.");
					return;
				}
			}
			// A money shortfall on either side cancels the whole trade rather than transferring
			// part of it.
			if (trade.getPlayerAmount() > 0 && economy.getBalance(trade.getPlayer().getName()) < trade.getPlayerAmount()) {
				tradeCancel(trade.getInv(), trade.getPlayer().getName() + " doesn't have enough " + economy.currencyNamePlural() + " for this trade.");
				return;
			}
			if (trade.getTargetAmount() > 0 && economy.getBalance(trade.getTarget().getName()) < trade.getTargetAmount()) {
				tradeCancel(trade.getInv(), trade.getTarget().getName() + " doesn't have enough " + economy.currencyNamePlural() + " for this trade.");
				return;
			}
			// Delivery runs 5 ticks later, after the loop below has closed both inventories. The
			// items are read from the shared inventory at that time.
			getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				public void run() {
					for (int j: trade.getPlayerSlots()) {
						// When money is offered, the requester's first slot holds the paper note,
						// so it triggers payment instead of being given as an item. The deposit
						// happens only after a successful withdrawal.
						if (j == trade.getPlayerSlots()[0] && trade.getPlayerAmount() > 0) {
							EconomyResponse paid = economy.withdrawPlayer(trade.getPlayer().getName(), trade.getPlayerAmount());
							if (paid != null && paid.transactionSuccess()) {
								economy.depositPlayer(trade.getTarget().getName(), trade.getPlayerAmount());
								trade.getPlayer().sendMessage(trade.getPlayerAmount() + " has been paid to " + trade.getTarget().getName() + ".");
								trade.getTarget().sendMessage(trade.getPlayerAmount() + " has been paid to you.");
							}
						} else {
							// Items the requester placed go to the target.
							if (trade.getInv().getItem(j) != null) {
								trade.getTarget().getInventory().addItem(trade.getInv().getItem(j));
							}
						}						
					}
					for (int j: trade.getTargetSlots()) {
						if (j == trade.getTargetSlots()[0] && trade.getTargetAmount() > 0) {
							EconomyResponse paid = economy.withdrawPlayer(trade.getTarget().getName(), trade.getTargetAmount());
							if (paid != null && paid.transactionSuccess()) {
								economy.depositPlayer(trade.getPlayer().getName(), trade.getTargetAmount());
								trade.getTarget().sendMessage(trade.getTargetAmount() + " has been paid to " + trade.getPlayer().getName() + ".");
								trade.getPlayer().sendMessage(trade.getTargetAmount() + " has been paid to you.");
							}
						} else {
							if (trade.getInv().getItem(j) != null) {
								// Items the target placed go to the requester.
								trade.getPlayer().getInventory().addItem(trade.getInv().getItem(j));
							}
						}						
					}
				}
			}, 5);
			// The trade leaves the list first, so the close events of the inventories closed below
			// no longer find it. Inventories close and visibility is restored immediately, before
			// the delayed transfer runs.
			trades.remove(trade);
			for (Player p: trade.getPlayers()) {
				p.closeInventory();
				p.sendMessage(msg);
				if(protect) {
					setHidden(p, false);
				}
			}
		}
	}
    
    public void tradeCancel(Inventory inv, String msg) {
		// Finds the trade the same way as tradeAccept. Its delayed task returns each side's items
		// to the player who placed them and moves no money. While the plugin is being disabled
		// its tasks are cancelled, so the items go back at once instead.
		Trade temp = null;
		for (Trade t: trades) {
			if (t.equals(inv)) {
				temp = t;
			}
		}
		Trade trade = temp;
		temp = null;
		if (trade != null) {
			// The return runs 5 ticks after both inventories are closed below.
			Runnable giveBack = new Runnable() {
				public void run() {
					for (int j: trade.getPlayerSlots()) {
						if (trade.getInv().getItem(j) != null) {
							// The first slot holds the money offer when an amount is set
							if(j == trade.getPlayerSlots()[0] && trade.getPlayerAmount() > 0) {
								continue;
							} else {
								trade.getPlayer().getInventory().addItem(trade.getInv().getItem(j));
							}
						}
					}
					// The target's side is handled like the requester's: the money note is skipped
					// and everything else goes back to the target.
					for (int j: trade.getTargetSlots()) {
						if (trade.getInv().getItem(j) != null) {
							if(j == trade.getTargetSlots()[0] && trade.getTargetAmount() > 0) {
								continue;
							} else {
								trade.getTarget().getInventory().addItem(trade.getInv().getItem(j));
							}
						}
					}
				}
			};
			if (isEnabled()) {
				getServer().getScheduler().scheduleSyncDelayedTask(this, giveBack, 5);
			} else {
				giveBack.run();
			}
			// The trade leaves the list before the inventories close, as in tradeAccept.
			trades.remove(trade);
			for (Player p: trade.getPlayers()) {
				p.closeInventory();
				p.sendMessage(msg);
				if(protect) {
					setHidden(p, false);
				}
			}
		}
	}

	/**
	 * Counts only slots holding null, that is, completely empty ones. Room left in partial stacks
	 * is ignored, so a 36-slot inventory with 30 occupied slots returns 6.
	 */
	public int emptyCount(Inventory inv) {
    	int result = 0;
    	for (ItemStack item: inv.getContents()) {
    		if (item == null) {
    			result++;
    		}
    	}
    	return result;
    }
}
