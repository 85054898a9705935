/*
 * Enforces shields through Bukkit events: block placement and breaking near a shield,
 * right-clicking a base with a diamond sword to create or remove a shield, crossing a shield's
 * shell, and explosions. Every handler reads or changes the plugin's shared shield-to-owner map,
 * where the owner "server" marks shields that only holders of forcefield.server may alter. Shield
 * keys compare by identity, so each handler finds a shield by scanning the keys and matching its
 * base block.
 */
package com.pelvenix.ForceField;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class ForceFieldListener implements Listener{
	private ForceField plugin;
	private Logger log;

	public ForceFieldListener(ForceField pl, Logger log){
		plugin = pl;
		this.log = log;
		// Creating the listener registers it, and ForceField does that once on enable.
		plugin.getServer().getPluginManager().registerEvents(this, pl);
		this.log.info("ForceFieldListener has been enabled.");
	}
	
	@EventHandler
	public void extensionCreate(BlockPlaceEvent event){
		Block block = event.getBlock();
		if(block.getType() != Material.DIAMOND_BLOCK && block.getType() != Material.GOLD_BLOCK && block.getType() != Material.IRON_BLOCK && block.getType() != Material.EMERALD_BLOCK)
			return;
		// getExt also updates each shield's stored neighbour count, so it is true only for the
		// shield whose count just grew.
		for(Shield s : plugin.shields.keySet()){
			// Radii are read live from the blocks around each base. If any two distinct shields
			// overlap, the placement is cancelled.
			if(plugin.shields.size() > 1){
				for(Shield b : plugin.shields.keySet()){
					if(b.tooClose(s) && (!b.equals(s))){
						event.getPlayer().sendMessage(ChatColor.RED + "Can't place extensions there. Shield would intersect another shield.");
						event.setCancelled(true);
						return;
					}
				}
			}
			if(s.getExt()){
				if(!event.getPlayer().hasPermission("forcefield.create")){
					event.getPlayer().sendMessage(ChatColor.RED + "You don't have permission to do that.");
					event.setCancelled(true);
					return;
				}
				if(plugin.shields.get(s).equalsIgnoreCase("server") && !event.getPlayer().hasPermission("forcefield.server")){
					event.getPlayer().sendMessage(ChatColor.RED + "You can't add extensions to a server forcefield.");
					event.setCancelled(true);
					return;
				}
				event.getPlayer().sendMessage(ChatColor.BLUE + "You added an extension to a forcefield.");
			}
		}
	}
	
	/**
	 * Runs at HIGH, after boomShieldBreak at LOW, so shield bases in the blast are handled before
	 * protected blocks are dropped from the list.
	 */
	@EventHandler(priority=EventPriority.HIGH)
	public void boomDamper(EntityExplodeEvent event){
		List <Block> block = event.blockList();
		if(!plugin.boomDampen)
			return;
		for(Shield s : plugin.shields.keySet()){
			// Removing a block shifts the rest down, so k steps back to check the block that moved
			// into slot k. For example, removing index 2 of 5 puts the old index 3 at 2.
			for(int k = 0; k < block.size() && k >= 0; k++){
				if(s.tooClose(block.get(k))){
					block.remove(block.get(k));
					k--;
				}
			}
		}
	}
	
	@EventHandler
	public void forceFieldCreate(PlayerInteractEvent event){
		// Only right-clicks on a block go on; the action is compared by its enum name.
		if(!event.getAction().toString().equalsIgnoreCase("right_click_block")) return;
		
		Block block = event.getClickedBlock();
		Player player = event.getPlayer();
		Shield shield = null;
		
		if(block.getType() != Material.DIAMOND_BLOCK 
				&& block.getType() != Material.GOLD_BLOCK 
				&& block.getType() != Material.IRON_BLOCK 
				&& block.getType() != Material.EMERALD_BLOCK) return;
		
		// Keeps the first shield whose base is the clicked block; null means the block is not a
		// base yet.
		for(Shield s : plugin.shields.keySet())
			if(shield == null && s.equals(event.getClickedBlock())) shield = s;
		
		if(player.getItemInHand().getType() == Material.DIAMOND_SWORD && shield == null){
			if(!player.hasPermission("forcefield.create")){
				player.sendMessage(ChatColor.RED + "You don't have permission to do that.");
				return;
			}
			shield = new Shield(block);
			// The new shield is put in the map before the overlap scan, which skips it by base
			// equality and removes it again if it overlaps another shield.
			plugin.shields.put(shield, player.getName());
			for(Shield s : plugin.shields.keySet()){
				if(shield.tooClose(s) && (!shield.equals(s))){
					player.sendMessage(ChatColor.RED + "Can't place shield there. Shield would intersect another shield.");
					plugin.shields.remove(shield);
					return;
				}
			}
			player.sendMessage(ChatColor.BLUE + "Forcefield has been created.");
		}
		else if(player.getItemInHand().getType() == Material.DIAMOND_SWORD && shield != null){
			if(!player.hasPermission("forcefield.destroy")){
				player.sendMessage(ChatColor.RED + "You don't have permission to do that.");
				return;
			}
			if(plugin.shields.get(shield).equalsIgnoreCase("server") && !player.hasPermission("forcefield.server")){
				player.sendMessage(ChatColor.RED + "You can't break a server forcefield.");
				return;
			}
			player.sendMessage(ChatColor.BLUE + "Forcefield has been destroyed.");
			// The owner is looked up by name. No message is sent if the owner is offline or is the
			// clicker, or if the shield belongs to the server.
			Player owner = plugin.getServer().getPlayer(plugin.shields.get(shield));
			if(!plugin.shields.get(shield).equalsIgnoreCase("server") && !player.getName().equalsIgnoreCase(plugin.shields.get(shield)) && owner != null && owner.isOnline())
				owner.sendMessage(ChatColor.RED + "Someone has destroyed your forcefield!");
			plugin.shields.remove(shield);
		return;
		}
	}
	
	@EventHandler
	public void forceFieldDeflect(PlayerMoveEvent event){
		
		Player player = event.getPlayer();
		if(plugin.shields.size() == 0)
			return;
		for(Shield b : plugin.shields.keySet()){
			// tooClose(Location) is true only on a cube's faces. A permitted player crossing a
			// server shield ends the whole check, so later shields are not tested for this move.
			if(plugin.shields.get(b).equalsIgnoreCase("server") && player.hasPermission("forcefield.throughserver") && b.tooClose(event.getTo())){
				player.sendMessage(ChatColor.DARK_GREEN + "You just walked through a server forcefield.");
				return;
			}
			else if(!plugin.shields.get(b).equalsIgnoreCase(player.getName()) && b.tooClose(event.getTo())){
				// A non-owner is sent back to where the move started; strikeLightningEffect only
				// shows lightning. The loop goes on to the other shields.
				player.teleport(event.getFrom());
				player.sendMessage(ChatColor.RED + "You have hit a forcefield.");
				player.getLocation().getWorld().strikeLightningEffect(event.getTo());
			}
			else if(plugin.shields.get(b).equalsIgnoreCase(player.getName()) && b.tooClose(event.getTo()))
				player.sendMessage(ChatColor.BLUE + "You just walked through your own forcefield.");
		}
	}
	
	@EventHandler(priority=EventPriority.LOW)
	public void boomShieldBreak(EntityExplodeEvent event){
		// Any exploded base removes its shield here, even if boomDamper later drops that block
		// from the list.
		for(Block b : event.blockList()){
			for(Shield s : plugin.shields.keySet()){
				if(s.equals(b)){
					// A server shield's base stays, and the remaining blocks are still checked.
					if(plugin.shields.get(s).equalsIgnoreCase("server")) break;
					Player owner = plugin.getServer().getPlayer(plugin.shields.get(s));
					if(owner != null && owner.isOnline())
						owner.sendMessage(ChatColor.RED + "Forcefield has been destroyed.");
					plugin.shields.remove(s);
					//The key set can't be iterated further after a removal.
					break;
				}
			}
		}
	}
	
	@EventHandler
	public void forceFieldBreak(BlockBreakEvent event){
		for(Shield s : plugin.shields.keySet()){
			// Breaking a base needs forcefield.destroy, and also forcefield.server for a server
			// shield; otherwise the break is cancelled.
			if(s.equals(event.getBlock())){
				if(!event.getPlayer().hasPermission("forcefield.destroy")){
					event.getPlayer().sendMessage(ChatColor.RED + "You don't have permission to do that.");
					event.setCancelled(true);
					return;
				}
				if(plugin.shields.get(s).equalsIgnoreCase("server") && !event.getPlayer().hasPermission("forcefield.server")){
					event.getPlayer().sendMessage(ChatColor.RED + "You can't break a server forcefield.");
					event.setCancelled(true);
					return;
				}
				Player owner = plugin.getServer().getPlayer(plugin.shields.get(s));
				if(!plugin.shields.get(s).equalsIgnoreCase("server") && !event.getPlayer().getName().equalsIgnoreCase(plugin.shields.get(s)) && owner != null && owner.isOnline())
					owner.sendMessage(ChatColor.RED + "Someone has destroyed your forcefield!");
				event.getPlayer().sendMessage(ChatColor.BLUE + "Forcefield has been destroyed.");
				plugin.shields.remove(s);
				return;
			}
			else if(s.isExt(event.getBlock())){
				Player owner = plugin.getServer().getPlayer(plugin.shields.get(s));
				if(!plugin.shields.get(s).equalsIgnoreCase("server") && !event.getPlayer().getName().equalsIgnoreCase(plugin.shields.get(s)) && owner != null && owner.isOnline())
					owner.sendMessage(ChatColor.RED + "Someone has destroyed an extension!");
				if(!s.getExt())
					event.getPlayer().sendMessage(ChatColor.BLUE + "An extension has been destroyed.");
			}
		}
	}
}
