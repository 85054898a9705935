/*
 * Runs the plugin's lifecycle. On enable it restores the shield-to-owner map from disk, makes sure
 * a config exists, copies the per-type radius values into static fields and then registers the
 * listener that enforces shields. On disable it writes the map back. The map and the radius
 * statics are shared state read by the listener and by Shield. A command re-reads the radius
 * values or turns the shield the player is looking at into a server shield.
 */
package com.pelvenix.ForceField;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ForceField extends JavaPlugin{
	private Logger log;
	protected Map <Shield, String> shields; //Maps each shield to its owner's name, or "server".
											//Loaded and saved when enabling and disabling.
	
	private static String path = "plugins/ForceField/", shield = "shields", config = "config.yml";
	private boolean unreadable; //Set when the saved shields can't be loaded, so onDisable leaves the file as it is.
	
	/**
	 * These are static so Shield can read them without a plugin reference. Shield reads them on
	 * every radius call, so a reload changes existing shields at once.
	 */
	protected static int diamond, emerald, gold, iron;
	protected boolean boomDampen;
	
	public void onEnable(){
		log = this.getLogger();
		shields = new HashMap <Shield, String>();
		
		// With no saved file the map stays empty and only the directory is made; the file itself
		// first appears on save.
		if((new File(path + shield)).exists() == false){
			log.info("Creating shield file.");
			 (new File(path)).mkdirs();
		}
		else{
			try{
				log.info("Loading shields...");
				load();
			}
			catch(Exception e){
				e.printStackTrace();
				unreadable = true;
			}
		}
		
		if((new File(path + config)).exists() == false){
			log.info("Creating default config.");
			saveDefaultConfig();
		}
		
		
		log.info("Loading config file...");
		diamond = getConfig().getInt("diamond");
		emerald = getConfig().getInt("emerald");
		gold = getConfig().getInt("gold");
		iron = getConfig().getInt("iron");
		boomDampen = getConfig().getBoolean("boomDampen");

		new ForceFieldListener(this, log);
		log.info("ForceField has been enabled.");			
	}
	
	public void onDisable() {
		try{
			if(!unreadable){
				log.info("Saving shields...");
				save();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		log.info("ForceField has been disabled.");
		
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		
		if(cmd.getName().equalsIgnoreCase("force") || cmd.getName().equalsIgnoreCase("forcefield")){
			if(args.length == 1 && args[0].equalsIgnoreCase("reload")){
				reloadConfig();
				diamond = getConfig().getInt("diamond");
				emerald = getConfig().getInt("emerald");
				gold = getConfig().getInt("gold");
				iron = getConfig().getInt("iron");
				boomDampen = getConfig().getBoolean("boomDampen");
				if(sender instanceof Player){ 
					sender.sendMessage(ChatColor.GREEN + "ForceField reloaded."); 
					log.info("ForceField reloaded.");}
				else {log.info("ForceField reloaded.");}
				return true;
			}
			else if(args.length == 1 && args[0].equalsIgnoreCase("server")){
				if(sender instanceof Player && sender.hasPermission("forcefield.server")){
					Player player = (Player) sender;
					// This looks up to 20 blocks along the line of sight; a shield matches only if
					// that block is its base.
					Block block = player.getTargetBlock(null, 20);
					for(Shield s : shields.keySet())
						if(s.equals(block)){
							shields.put(s, "server");
							sender.sendMessage(ChatColor.DARK_GREEN + "Forcefield changed to server forcefield.");
							return true;
						}
				}
			}
		}
		// Reached when the arguments don't match, the sender lacks permission or no base is
		// targeted; returning false makes Bukkit show the command's usage.
		return false;
	}
	
	private void load() throws Exception {
		// Each saved location becomes a block again and is wrapped in a new Shield, which reads
		// its radius and neighbours from the world as it is now.
		@SuppressWarnings("unchecked")
		Map <SavableLocation,String> temp = (Map <SavableLocation,String>) SLAPI.load(path + shield);
		for(SavableLocation s : temp.keySet())
			shields.put(new Shield(s.getLocation().getBlock()), temp.get(s));
		temp = null;
	}
	private void save() throws Exception {
		// Shields are keyed by identity, so the map is rebuilt with SavableLocation keys that hold
		// only coordinates and a world name.
		Map <SavableLocation,String> temp = new HashMap <SavableLocation,String>();
		for(Shield s : shields.keySet())
			temp.put(new SavableLocation(s.getBase()), shields.get(s));
		SLAPI.save(temp, path + shield);
	}

}
