/*
 * A Bukkit plugin that keeps the list of linked world pairs, which the listener also reads. On
 * enable, it turns each comma-joined entry in the "synced" config list into a pair and registers
 * the listener. The command adds, lists or removes pairs in memory only. On disable, the list is
 * written back to config, so changes persist only through a normal disable.
 */
package com.pelvenix.test.WorldSync;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldSync extends JavaPlugin
{
	private Logger log;
	
	/**
	 * WorldSyncListener reads this directly on every block event. The list order sets the 1-based
	 * numbers shown by list and used by remove.
	 */
	protected Vector<WorldPair> synced;
	
	public void onEnable()
	{
		this.log = this.getLogger();
		
		this.saveDefaultConfig();
		
		this.synced = new Vector<WorldPair>();
		List<String> temp = this.getConfig().getStringList("synced");
		for(String s : temp)
		{
			if(temp.size() > 0)
			{
				log.info("Your mom");
				this.synced.add(new WorldPair(s.split(",")));
			}
		}
		new WorldSyncListener(this, log);
		temp = null;
		
		log.info(this.getName() + " enabled.");
	}
	
	public void onDisable()
	{
		this.getServer().getScheduler().cancelTasks(this);
		
		// Each pair becomes a string like "world,world_nether", the same form that onEnable splits
		// apart.
		String[] temp = new String[synced.size()];
		for(int k = 0; k < temp.length; k++)
		{
			temp[k] = synced.get(k).getWorlds();
			log.info("Working");
		}
		
		this.getConfig().set("synced", Arrays.asList(temp));
		this.saveConfig();
		
		log.info(this.getName() + " disabled.");
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if(cmd.getName().equalsIgnoreCase("worldsync") || cmd.getName().equalsIgnoreCase("ws"))
		{
			if(!sender.hasPermission("worldsync.use"))
				return false;
			if(args.length == 3 && args[0].equalsIgnoreCase("create"))
			{
				// Both worlds must be loaded right now. Nothing checks for a pair that already
				// exists or that names the same world twice.
				if(getServer().getWorld(args[1]) != null && getServer().getWorld(args[2]) != null)
				{
					synced.add(new WorldPair(args[1], args[2]));
					sender.sendMessage("Sync successfully created between " + args[1] + " and " + args[2] + ".");
				}
				else
				{
					sender.sendMessage("Invalid world names.");
				}
				return true;
			}
			else if(args.length == 1 && args[0].equalsIgnoreCase("list"))
			{
				if(synced.size() == 0)
					sender.sendMessage("No worlds have been synced.");
				else
					sender.sendMessage("Synced worlds:");
				int c = 1;
				for(WorldPair w : synced)
					sender.sendMessage(c++ + ": " + w.getWorlds());
				return true;
			}
			else if(args.length == 2 && args[0].equalsIgnoreCase("remove"))
			{
				int num;
				try
				{
					num = Integer.parseInt(args[1]);
				}
				catch(Exception e)
				{
					sender.sendMessage("Last argument needs to be a number.");
					return true;
				}
				// Numbers are 1-based. With 3 pairs, "remove 3" deletes index 2, while "remove 4"
				// is rejected here.
				if(num > synced.size())
				{
					sender.sendMessage("Not enough synced worlds. Try a lower number.");
					return true;
				}
				if(num < 1)
				{
					sender.sendMessage("Synced worlds are numbered from 1.");
					return true;
				}
				
				synced.remove(num - 1);
				sender.sendMessage("Removal successful.");
				
				return true;
			}
		}
		return false;
	}
}
