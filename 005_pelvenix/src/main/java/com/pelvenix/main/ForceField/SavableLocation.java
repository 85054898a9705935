/*
 * Keeps a block's world name and whole-number coordinates in a serializable form, rebuilds a
 * Bukkit Location from them on demand, and writes a comma-separated text form that the four-string
 * constructor parses back.
 */
package com.pelvenix.main.ForceField;

import java.io.Serializable;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;

public class SavableLocation
implements Serializable
{
 private static final long serialVersionUID = -3170166786969051169L;

 int x;
 int y;
 int z;
 String world;
 
 public SavableLocation(Block b)
 {
   // Block locations hold whole numbers, so these casts lose nothing.
   this.x = (int)b.getLocation().getX();
   this.y = (int)b.getLocation().getY();
   this.z = (int)b.getLocation().getZ();
   this.world = b.getWorld().getName(); 
 }

 /**
  * Rebuilds a location from the four fields that toString() writes: world, x, y and z.
  */
 public SavableLocation(String world, String x, String y, String z)
 {
   this.world = world;
   this.x = Integer.parseInt(x);
   this.y = Integer.parseInt(y);
   this.z = Integer.parseInt(z);
 }

 public Location getLocation()
 {
   // If no world by this name is loaded, the Location gets a null world.
   return new Location(Bukkit.getWorld(this.world), this.x, this.y, this.z);
 }
 
 @Override
 public String toString()
 {
   return this.world + "," + this.x + "," + this.y + "," + this.z;
 }
}
