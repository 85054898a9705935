/*
 * Holds two world names as a two-way link, so either name looks up the other, and turns the pair
 * into one comma-joined string for storage.
 */
package com.pelvenix.test.WorldSync;

import org.bukkit.Bukkit;

public class WorldPair {

	private String world1, world2;
	
	public WorldPair(String world1, String world2)
	{
		this.world1 = world1;
		this.world2 = world2;
	}
	
	/**
	 * Expects at least two elements and uses only the first two, so "a,b,c" split on commas keeps
	 * a and b.
	 */
	public WorldPair(String[] worlds)
	{
		this.world1 = worlds[0];
		this.world2 = worlds[1];
	}
	
	public WorldPair()
	{
		this.world1 = Bukkit.getServer().getWorlds().get(0).getName();
		this.world2 = Bukkit.getServer().getWorlds().get(1).getName();
	}
	
	/**
	 * Gets other world in pair given one.
	 * @param temp
	 * @return The other world's name or "" if the given world doesn't exist in this pair.
	 */
	public String getOther(String temp)
	{
		if(temp.equals(world1))
			return world2;
		if(temp.equals(world2))
			return world1;
		return "";
	}
	
	public String getWorlds()
	{
		return world1 + "," + world2;
	}
	
	public boolean contains(String w)
	{
		if(world1.equals(w) || world2.equals(w))
			return true;
		return false;
	}
	
}
