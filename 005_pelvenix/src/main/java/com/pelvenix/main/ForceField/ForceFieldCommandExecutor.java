/*
 * Handles the force and forcefield commands: reloading config, turning a targeted shield into a
 * server shield, and viewing or editing the owner list of the shield the player stands near. Every
 * subcommand first requires forcefield.reload. A shield is found by scanning the shields map and
 * taking the first one whose range holds the player's block, or for server, the block the player
 * looks at. Only the first list entry, the original owner, may edit the list, and returning false
 * lets Bukkit show the command's usage text.
 */
package com.pelvenix.main.ForceField;

import java.util.ArrayList;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ForceFieldCommandExecutor implements CommandExecutor {
	
	private ForceField plugin;
	private Logger log;
	
	public ForceFieldCommandExecutor(ForceField plugin, Logger log) {
		this.plugin = plugin;
		this.log = log;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) { 
		
		if((cmd.getName().equalsIgnoreCase("force") || cmd.getName().equalsIgnoreCase("forcefield"))) { 
			// This single permission gates every subcommand, not only reload.
			if(!sender.hasPermission("forcefield.reload")) { sender.sendMessage("You don't have permission."); return true; }
			// Reload config.
			if(args.length == 1 && args[0].equalsIgnoreCase("reload")) { 				
				// reloadConfig rereads config.yml, and each setting is then copied back into the
				// fields ForceField filled at enable; cube and the Factions choice stay as they
				// were.
				plugin.reloadConfig();
				ForceField.diamond = plugin.getConfig().getInt("diamond"); 
				ForceField.emerald = plugin.getConfig().getInt("emerald"); 
				ForceField.gold = plugin.getConfig().getInt("gold"); 
				ForceField.iron = plugin.getConfig().getInt("iron"); 
				plugin.boomDampen = plugin.getConfig().getBoolean("boomDampen");
				ForceField.forceFieldTool = plugin.getConfig().getInt("forceFieldTool");
				ForceField.boomDestroy = plugin.getConfig().getBoolean("boomDestroy");				
				ForceField.potion = (ArrayList<String>) plugin.getConfig().getStringList("potion");
				
				if(sender instanceof Player) {	sender.sendMessage(ChatColor.GREEN + "ForceField reloaded."); log.info("ForceField reloaded.");
				} else { log.info("ForceField reloaded."); } return true; 
			} 
			
		// Change a forcefield into a server forcefield.
		else if(args.length == 1 && args[0].equalsIgnoreCase("server") && sender instanceof Player) {
			if(!sender.hasPermission("forcefield.server")) { sender.sendMessage("You don't have permission."); return true; }
			Player player = (Player) sender;
			// A null transparent set treats only air as see-through, so the first solid block
			// within 20 blocks is the target.
			Block block = player.getTargetBlock(null, 20); // This gets the Block directly in front of player, within 20 blocks.
			for(Shield s : plugin.shields.keySet()) { // Loop through all the forcefields.
				// After the list is cleared and "server" added, "server" is the only entry, which
				// the listeners test. If no shield matches, control falls through to the final
				// return false.
				if(s.equals(block)) {  // If there's a match, it clears the owner list and adds server.
					plugin.shields.get(s).removeAllElements();
					plugin.shields.get(s).add("server");
					sender.sendMessage(ChatColor.DARK_GREEN + "Forcefield changed to server forcefield.");
					return true;
				}
			}
		}
		
		// Who's the owner(s) of a forcefield.
		else if(args.length == 1 && args[0].equalsIgnoreCase("who") && sender instanceof Player) {
			Player player = (Player) sender;
			Location loc = player.getLocation(); // Gets player's current location
			for(Shield s : plugin.shields.keySet()) { // Loops through all the forcefields
				// If the player is within range of several shields, the first one in map order
				// wins.
				if(s.tooClose(loc.getBlock())) { // If it finds a match, it will print out all the players
					player.sendMessage(ChatColor.GREEN + "Owners of this force field are:");
					for(String name : plugin.shields.get(s)) {
						player.sendMessage(ChatColor.GREEN + "- " + name);
					}
					return true;
				}
			}
			player.sendMessage(ChatColor.RED + "You aren't in a forcefield.");
			return true;
		}
		
		// Add a player to ownerlist
		else if(args.length == 2 && args[0].equalsIgnoreCase("add") && sender instanceof Player) {
			Player player = (Player) sender;
			Location loc = player.getLocation(); // Player's location
			for(Shield s : plugin.shields.keySet()) { //Loop through forcefields
				if(s.tooClose(loc.getBlock())) {  // If there's a match
					// The name is resolved through the online player and the resolved name is
					// stored. The list is not checked for duplicates, so adding someone twice
					// stores them twice.
					if(plugin.getServer().getPlayer(args[1]) == null) { player.sendMessage(ChatColor.RED + "This player isn't online."); return true; } // Only add if player is online.
					if(plugin.shields.get(s).get(0).equalsIgnoreCase(player.getName())) { // Check if you're the original owner of the forcefield.
						plugin.shields.get(s).add(plugin.getServer().getPlayer(args[1]).getName()); 
						player.sendMessage(ChatColor.GREEN + plugin.getServer().getPlayer(args[1]).getName() + " added to the owner list for this forcefield."); // Sends msg to player adding to the list
						plugin.getServer().getPlayer(args[1]).sendMessage(ChatColor.GREEN + "You have been added to the owner list of a forcefield."); // Sends msg to player getting added to the list.
						return true;
					} else { player.sendMessage(ChatColor.RED + "You aren't the original owner of this force field."); return true; }
				}
			}
			player.sendMessage(ChatColor.RED + "You aren't in a forcefield."); return true;
		}
		
		// List the owners forcefields
		else if(args.length == 1 && args[0].equalsIgnoreCase("list")) {
			if(sender instanceof Player) {
				sender.sendMessage(ChatColor.GREEN + "Your current forcefields:");
				for(Shield s : plugin.shields.keySet()) { // Loops through all forcefield
					Location loc = s.getBase().getLocation(); // Gets base location
					String shield = loc.getWorld().getName() + " " + loc.getX() + ", " + loc.getY() + ", " + loc.getZ(); // Creates string with coords
					// Membership uses contains, which is case-sensitive, while the Original marker
					// compares the first entry ignoring case.
					if(plugin.shields.get(s).contains(sender.getName()) && plugin.shields.get(s).get(0).equalsIgnoreCase(sender.getName())) { // If it's the original owner
						sender.sendMessage(ChatColor.GREEN + "- " + shield + " - Original");
					} else if(plugin.shields.get(s).contains(sender.getName())) { // If player is on list
						sender.sendMessage(ChatColor.GREEN + "- " + shield);
					} 
				}
			} else {
				sender.sendMessage("Current forcefields:");
				for(Shield s : plugin.shields.keySet()) { // Loops through forcefields
					Location loc = s.getBase().getLocation(); // Gets base location 
					String shield = loc.getWorld().getName() + " " + loc.getX() + ", " + loc.getY() + ", " + loc.getZ(); // Creates string with coords
					// The console sees every shield with its first owner entry, which may be
					// "server" or a faction tag.
					shield = shield + " " + plugin.shields.get(s).get(0); // Adds original owner to string.
					sender.sendMessage("- " + shield);
				}
			}
			return true;
		}
		
		// Remove a player from ownerlist
		else if(args.length == 2 && args[0].equalsIgnoreCase("remove") && sender instanceof Player) {
			Player player = (Player) sender;
			Location loc = player.getLocation(); // Gets players location
			for(Shield s : plugin.shields.keySet()) { // Loops through forcefields
				if(s.tooClose(loc.getBlock())) {  // If near one
					if(plugin.shields.get(s).get(0).equalsIgnoreCase(player.getName())) { //Check if player is the original owner.
						String person = ""; // Creates new string
						for(String name : plugin.shields.get(s)) { // Find the stored name, ignoring case
							// There is no break, so when the name appears twice in different cases
							// the last match is used; person staying empty means no match.
							if(name.equalsIgnoreCase(args[1])) { person = name; } // If it matches, set person to the actual name.
						}
						if(person.equalsIgnoreCase("")) { player.sendMessage(ChatColor.RED + "That player is not an owner of this forcefield."); return true; }
						if(plugin.shields.get(s).get(0).equalsIgnoreCase(person)) { player.sendMessage(ChatColor.RED + "You can't remove the original owner."); return true; }
						// Vector.remove(Object) drops only the first equal entry, so a duplicate
						// of that name stays on the list.
						plugin.shields.get(s).remove(person);
						player.sendMessage(ChatColor.GREEN + person + " removed from the owner list for this forcefield."); 
						if(plugin.getServer().getPlayer(person) != null) { plugin.getServer().getPlayer(person).sendMessage(ChatColor.GREEN + "You have been removed from the owner list of a forcefield.");}
					} else { player.sendMessage(ChatColor.RED + "You aren't the original owner of this force field.");}
					return true;	
				}
			}
			// Unlike the other subcommands, not standing near a shield returns false here, so
			// Bukkit shows usage instead of a message.
			return false;
		}
		
		// Change the ownership of the forcefield.
		else if(args.length == 2 && args[0].equalsIgnoreCase("change") && sender instanceof Player) {
			Player player = (Player) sender;
			for(Shield s : plugin.shields.keySet()) { // Loops through forcefields
				if(s.tooClose(player.getLocation().getBlock())) { // Checks if hes near
					if(plugin.shields.get(s).get(0).equalsIgnoreCase(player.getName())) { // Checks if he's the original owner.
						String person = ""; // Creates string
						for(String name : plugin.shields.get(s)) { // Gets the stored name, ignoring case
							if(args[1].equalsIgnoreCase(name)) { person = name; } 
						}
						if(person.equalsIgnoreCase("")) { player.sendMessage(ChatColor.RED + "That player isn't in the owner list."); return true; }
						// Example: with the list [ownerA, ownerB, ownerC] and change ownerC,
						// removing gives [ownerA, ownerB] and inserting at 0 gives [ownerC,
						// ownerA, ownerB], so the former original owner stays on as a co-owner.
						plugin.shields.get(s).remove(person);
						plugin.shields.get(s).add(0, person);
						player.sendMessage(ChatColor.GREEN + person + " is now the original owner of this forcefield.");
						return true;
					} else { player.sendMessage(ChatColor.RED + "You aren't the original owner of this forcefield."); return true; }
				}
			}
			player.sendMessage(ChatColor.RED + "You aren't in a forcefield.");
			return true;
		}
		
		} else { return false; }
		
		// Reached when no branch matched, when a player-only subcommand comes from the console, or
		// when server finds no shield at the target block.
		return false;
	}
}
