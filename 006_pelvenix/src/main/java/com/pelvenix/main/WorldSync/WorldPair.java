/*
 * Links two world names as a pair that can answer whether it holds a name and give the partner of
 * either one. getWorlds joins the names with a comma, which is the form the array constructor
 * splits back.
 */
package com.pelvenix.main.WorldSync;

import org.bukkit.Bukkit;

public class WorldPair {

	private String world1, world2;
	
	public WorldPair(String world1, String world2){
		this.world1 = world1;
		this.world2 = world2;
	}
	
	public WorldPair(String[] worlds){
		world1 = worlds[0];
		world2 = worlds[1];
	}
	
	public WorldPair(){
		world1 = Bukkit.getServer().getWorlds().get(0).getName();
		world2 = Bukkit.getServer().getWorlds().get(1).getName();
	}
	
	/**
	 * Returns an empty string when the name matches neither world, and the match is
	 * case-sensitive.
	 */
	public String getOther(String temp){
		if(temp.equals(world1))
			return world2;
		else if(temp.equals(world2))
			return world1;
		else
			return "";
	}
	
	public String getWorlds(){return world1 + "," + world2;}
	
	public boolean contains(String temp){
		if(world1.equals(temp) || world2.equals(temp))
			return true;
		else
			return false;
	}
	
}
