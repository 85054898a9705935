/*
 * Plugin entry point that loads world pairs from the "synced" config list on enable and writes
 * them back as comma-joined strings on disable. It also handles commands to create, list and
 * remove pairs, and to shift a player into the partner world. The listener reads the same synced
 * vector, so pairs changed by command take effect for block mirroring at once. The list is saved
 * back to config only in onDisable.
 */
package com.pelvenix.main.WorldSync;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldSync extends JavaPlugin {

	private Logger log;
	/**
	 * Read by WorldSyncListener on every block event; list order gives the 1-based numbers that
	 * "list" shows and "remove" takes.
	 */
	protected Vector<WorldPair> synced;
	
	@Override
	public void onEnable(){
		
		log = getLogger();
		
		saveDefaultConfig();
		
		synced = new Vector<WorldPair>();
		
		List<String> temp = getConfig().getStringList("synced");
		// An entry such as "a,b" splits into the two names passed to the array constructor.
		for(String s: temp)
			if(temp.size() > 0)
				synced.add(new WorldPair(s.split(",")));
		
		// The listener registers itself with the plugin manager in its constructor, so no
		// reference is kept here.
		new WorldSyncListener(this, log);
		temp = null;
		
		try {
	        Metrics metrics = new Metrics(this);
	        metrics.start();
	    } catch (IOException e) {}
		
		log.info(getName() + " enabled.");
	}
	
	@Override
	public void onDisable(){
		
		getServer().getScheduler().cancelTasks(this);
		
		// Pairs are stored back in their current order as "world1,world2", the same form onEnable
		// splits.
		String[] temp = new String[synced.size()];
		for(int k = 0; k < temp.length; k++)
			temp[k] = synced.get(k).getWorlds();
		
		getConfig().set("synced", Arrays.asList(temp));
		saveConfig();
		log.info(getName() + " disabled.");
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		
		if(cmd.getName().equalsIgnoreCase("worldsync") || cmd.getName().equalsIgnoreCase("ws")){
			if(args.length == 3 && args[0].equalsIgnoreCase("create")){
				if(!sender.hasPermission("worldsync.use")){
					sender.sendMessage("You don't have permission to do that.");
					return true;
				}
				// Both names must resolve to loaded worlds, and the same pair can be added more
				// than once.
				if(getServer().getWorld(args[1]) != null && getServer().getWorld(args[2]) != null){
					synced.add(new WorldPair(args[1], args[2]));
					sender.sendMessage("Sync successfully created between " + args[1] + " and " + args[2] + ".");
					return true;
				}else{
					sender.sendMessage("Invalid world names.");
					return true;
				}
			}else if(args.length == 1 && args[0].equalsIgnoreCase("list")){
				if(!sender.hasPermission("worldsync.use")){
					sender.sendMessage("You don't have permission to do that.");
					return true;
				}
				if(synced.size() == 0)
					sender.sendMessage("No worlds have been synced.");
				else
					sender.sendMessage("Synced worlds:");
				// Numbering starts at 1 to match the argument that "remove" expects.
				int c = 1;
				for(WorldPair w: synced)
					sender.sendMessage(c++ + ": " + w.getWorlds());
				return true;
			}else if(args.length == 2 && args[0].equalsIgnoreCase("remove")){
				if(!sender.hasPermission("worldsync.use")){
					sender.sendMessage("You don't have permission to do that.");
					return true;
				}
				int num;
				try{
					num = Integer.parseInt(args[1]);
				}catch(Exception e){
					sender.sendMessage("Last argument needs to be a number.");
					return true;
				}
				// For example, with three pairs, "remove 2" deletes index 1, the second entry
				// shown by "list".
				if(num > synced.size()){
					sender.sendMessage("Not enough synced worlds. Try a lower number.");
					return true;
				}
				if(num < 1){
					sender.sendMessage("Synced worlds are numbered from 1.");
					return true;
				}
				synced.remove(num - 1);
				sender.sendMessage("Removal successful.");
				return true;
			}else if(args.length == 1 && args[0].equalsIgnoreCase("shift")){
				if(!sender.hasPermission("worldsync.shift")){
					sender.sendMessage("You don't have permission to do that.");
					return true;
				}
				if(sender instanceof Player){
					Player player = (Player) sender;
					// Ejects the vehicle's passengers before teleporting, which dismounts the
					// player.
					if(player.isInsideVehicle()){
						player.getVehicle().eject();
					}
					// The first pair containing the player's world decides the destination.
					for(WorldPair w: synced){
						if(w.contains(player.getWorld().getName())){
							Location l = player.getLocation();
							World world = getServer().getWorld(w.getOther(player.getWorld().getName()));
							if(world == null){
								player.sendMessage("The synced world isn't loaded.");
								return true;
							}
							// Only the world changes: coordinates, yaw and pitch are copied, so
							// the player arrives at the same spot in the partner world.
							Location loc = new Location(world, l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch());
							player.teleport(loc);
							return true;
						}
					}
					player.sendMessage("You aren't in a synced world.");
					return true;
				}else{
					sender.sendMessage("Only players can issue that command.");
					return true;
				}
			}
		}
		return false;
	}
	
}
