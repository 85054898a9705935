/*
 * Holds a block's integer coordinates and world name so a shield's base can be serialised and
 * later rebuilt as a Location in the world found by that name.
 */
package com.pelvenix.ForceField;

import java.io.Serializable;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;

public class SavableLocation implements Serializable{

	private static final long serialVersionUID = -3170166786969051169L;
	int x, y, z;
	String world;
	
	public SavableLocation(Block b){
		x = (int) b.getLocation().getX();
		y = (int) b.getLocation().getY();
		z = (int) b.getLocation().getZ();
		world = b.getWorld().getName();
	}

	public Location getLocation(){
		return new Location(Bukkit.getWorld(world), x, y, z);
	}
}
