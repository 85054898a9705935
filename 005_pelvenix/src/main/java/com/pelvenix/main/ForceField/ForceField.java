/*
 * Plugin entry point that holds the shared shields map, where each shield maps to an ordered owner
 * list, and the config values that the listeners and the command executor read. onEnable fills the
 * map from the "shields" list in config.yml, reads the settings and picks the Factions or plain
 * executor and listener. It then restarts the potion tasks for players already online and
 * registers DefaultListener. onDisable writes the map back and cancels all tasks. isOwner and
 * msgAllOwners interpret an owner list whose first entry is the original owner, "server", or a
 * faction tag when Factions is present.
 */
package com.pelvenix.main.ForceField;

import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.Factions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class ForceField extends JavaPlugin {
	
	private Logger log;
	private ForceField plugin;
	/**
	 * Each value is a Vector of names; the commands treat element 0 as the original owner.
	 */
	protected Map<Shield, Vector<String>> shields;
	/**
	 * The repeating potion task of each online player, cancelled when the player quits.
	 */
	protected Map<Player, Integer> potionTasks;
	
	//Files
	private static String path = "plugins/ForceField/";
	private static String config = "config.yml";
	
	// Config values
	protected static int diamond, emerald, gold, iron, forceFieldTool;
	protected boolean boomDampen;
	/**
	 * These and the ints above are static so the command executor can refresh them on reload,
	 * while boomDampen is reached through the plugin instance. Reload rereads every value except
	 * cube, and faction is set only in onEnable.
	 */
	protected static boolean cube, faction, boomDestroy;
	protected static ArrayList<String> potion;
	
	public void onEnable() {
		
		log = this.getLogger();
		plugin = this;
		// The map must exist before load() fills it and before any listener or task reads it.
		shields = new HashMap<Shield, Vector<String>>(); // Initialize shields Map.
		potionTasks = new HashMap<Player, Integer>();
		load(); // Load the forcefields into the shields map.
		getConfig().options().copyDefaults(true); 
		if(!new File(path + config).exists()) { // If config doesn't exist, create a default one.
			log.info("Creating default config."); saveDefaultConfig();
		}
		
		log.info("Loading config file...");
		// Getting config values
		diamond = getConfig().getInt("diamond"); emerald = getConfig().getInt("emerald"); gold = getConfig().getInt("gold"); iron = getConfig().getInt("iron"); boomDampen = getConfig().getBoolean("boomDampen"); cube = getConfig().getBoolean("cube"); forceFieldTool = getConfig().getInt("forceFieldTool"); boomDestroy = getConfig().getBoolean("boomDestroy"); potion = (ArrayList<String>) getConfig().getStringList("potion");  
		
		// Factions Compatibility
		if(getServer().getPluginManager().getPlugin("Factions") != null) { 
			// With Factions present, the faction-aware executor and listener are used, and the
			// faction flag makes isOwner and msgAllOwners treat the first owner entry as a faction
			// tag.
			getCommand("forcefield").setExecutor(new ForceFieldCommandExecutorFaction(this, log)); // Set command executor
			new ForceFieldListenerFaction(this, log);  // Forcefield creator.
			faction = true; // Factions compatibility enabled.
			log.info("Factions compatibility enabled."); 
		} else {
			getCommand("forcefield").setExecutor(new ForceFieldCommandExecutor(this, log));
			new ForceFieldListener(this, log);
			faction = false; 
		}
		
		// In case of a reload, enable all the potion effects for the players.
		for(final Player onlinePlayer : getServer().getOnlinePlayers()) {
			// The task repeats the one DefaultListener starts on join, because players already
			// online after a reload fire no join event.
			potionTasks.put(onlinePlayer, getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
				public void run() {
					for(Shield s : plugin.shields.keySet()) { // Check all forcefields
						if(onlinePlayer.getWorld().equals(s.getBase().getWorld())) { // In world
							if(s.tooClose(onlinePlayer.getLocation().getBlock())) { // Close to base
								if(plugin.isOwner(onlinePlayer, s) || plugin.shields.get(s).get(0).equalsIgnoreCase("server")) {
									for(String p : ForceField.potion) {
										onlinePlayer.addPotionEffect(new PotionEffect(PotionEffectType.getByName(p), 160, 1), true);
									}
								}
							}
						}
					}
				}
			}, 0L, 80L));
		}
		
		log.info(shields.size() + " shields loaded."); 
		new DefaultListener(this, log); // Create default listener
		
		try {
			// A failure to start Metrics is ignored, so it cannot stop the plugin from enabling.
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {}
		
		log.info("ForceField has been enabled.");
	}
	
	public void onDisable() {
		log.info("Saving shields...");
		save();
		// Cancelling this plugin's tasks also stops the per-player potion tasks started here and in
		// DefaultListener.
		getServer().getScheduler().cancelTasks(this);
		log.info("ForceField has been disabled.");
	}

	
	// Load the config stringlist into the plugin.
	private void load() {
		// Each entry is comma-separated: the first four fields build a SavableLocation, and every
		// later field is an owner, kept in order. Example: an entry with four location fields
		// followed by ownerA,ownerB loads with the owner list [ownerA, ownerB].
		for(String s : getConfig().getStringList("shields")) {
			String[] p = s.split(",");
			SavableLocation loc = new SavableLocation(p[0], p[1], p[2], p[3]);
			Vector<String> names = new Vector<String>();
			for(int k = 4; k < p.length; k++) { names.add(p[k]); }
			shields.put(new Shield(loc.getLocation().getBlock()), names);
		}
	}
	
	// This saves the forcefields into the config, which can be later loaded
	private void save() {
		ArrayList<String> temp = new ArrayList<String>();
		for(Shield s : plugin.shields.keySet()) {
			String save = "";
			// Writes the layout that load() reads: the location string, then each owner in list
			// order, so the original owner stays first.
			save += new SavableLocation(s.getBase()).toString();
			for(String p : plugin.shields.get(s)) {
				save += "," + p;
			}
			temp.add(save);
		}
		getConfig().set("shields", temp);
		saveConfig();
	}
	
	// This checks if a player is an owner of a forcefield. Most of this code is for Factions compatibility
	public boolean isOwner(Player player, Shield shield) {
		// With Factions, a player owns a shield if they are the admin of the faction whose tag
		// equals the first owner entry, or if they belong to that faction and the list holds
		// nothing else. Example: [Wolves] admits every Wolves member, while [Wolves, ownerB]
		// admits only the Wolves admin and ownerB, the latter by the name check below.
		if(faction) {
			FPlayer fplayer = FPlayers.i.get(player);
			if(fplayer.hasFaction()) {
				for(Faction f : Factions.i.get()) {
					if(f.getTag().equals(shields.get(shield).get(0))) {
						if(fplayer.getFaction().getTag().equalsIgnoreCase(f.getTag())) {
							if(f.getFPlayerAdmin().getName().equals(player.getName())) { // If you're in the faction as an admin
								return true;	
							}
						}
					}
				}
			}
			if(fplayer.hasFaction()) {
				if(fplayer.getFaction().getTag().equalsIgnoreCase(shields.get(shield).get(0))) { // If you're in the faction in general
					if(shields.get(shield).size() == 1) { // And there are no other players in the ownerlist
						return true;
					}
				}
			}
		}
		// This case-insensitive name check runs in both modes.
		for(String s : shields.get(shield)) {
			if(s.equalsIgnoreCase(player.getName())) {
				return true;
			}
		}
		return false; // Returns false if user isnt an owner of this forcefield.
	}

	// Msgs all the owners with a certain message.
	public void msgAllOwners(Shield shield, String msg) {
		// The faction admin is messaged when online; if the admin is also listed by name, they
		// receive the message twice.
		if(faction) {
			for(Faction f : Factions.i.get()) {
				if(f.getTag().equals(shields.get(shield).get(0))) {
					if(f.getFPlayerAdmin().isOnline()) { f.getFPlayerAdmin().sendMessage(msg); }
				}
			}
		}
		for(String name : shields.get(shield)) {
			if(getServer().getPlayer(name) != null) { getServer().getPlayer(name).sendMessage(msg); }
		}
	}
	
}
