/*
 * Models a shield as a base block plus its six face neighbours. Its radius is the sum of
 * configured values for the base and for neighbours of the four recognised types, read from the
 * world on each call. tooClose tests overlap of two shields' cubes, a block inside a cube, or a
 * location on a cube's faces. getExt counts neighbour extensions and reports whether the count
 * grew since the last call.
 */
package com.pelvenix.ForceField;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class Shield {
		private Block base, ext[];
		/**
		 * Neighbour count from the last getExt call. The constructor sets it, so later calls
		 * report only new extensions.
		 */
		private int extensions;
		public Shield(Block base){
			this.base = base;
			getRadius();
			// ext has to be set before getExt, which loops over it.
			ext = setExt();
			getExt();
		}
		
		public boolean isExt(Block block){
			setExt();
			// A block counts only if it is at a neighbour's location and is one of the four
			// recognised types.
			for(Block b : ext){ 
				if(b.getLocation().equals(block.getLocation()))
					if(block.getType() == Material.DIAMOND_BLOCK || block.getType() == Material.GOLD_BLOCK || block.getType()== Material.IRON_BLOCK || block.getType() == Material.EMERALD_BLOCK)
						return true;
			}
			return false;
		}
		
		private Block[] setExt(){
			Block block[] = new Block[6];
			BlockFace face[] = {BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST, BlockFace.DOWN, BlockFace.UP};
			for(int k = 0; k < block.length; k++)
				block[k] = base.getLocation().getBlock().getRelative(face[k]);
			return block;
		}
		
		public boolean getExt(){
			int count = 0;
			boolean result = false;
			setExt();
			for(Block b : ext){
				if(b.getLocation().getBlock().getType() == Material.DIAMOND_BLOCK || b.getLocation().getBlock().getType() == Material.GOLD_BLOCK || b.getLocation().getBlock().getType()== Material.IRON_BLOCK || b.getLocation().getBlock().getType() == Material.EMERALD_BLOCK )
					count++;
			}
			// Example: a shield built with one neighbour gets a second one, so count 2 > 1 returns
			// true and extensions becomes 2; the next call returns false.
			result = extensions < count;
			extensions = count;
			return result;
		}
		
		public int getRadius(){
			int result = 0;
			// Each recognised type adds its matching static value and other types add nothing.
			// For example, a base worth 5 with two neighbours worth 2 gives a radius of 9.
			switch(base.getLocation().getBlock().getType()){
				case GOLD_BLOCK: 
					result += ForceField.gold;
					break;
				case IRON_BLOCK: 
					result += ForceField.iron;
					break;
				case DIAMOND_BLOCK: 
					result += ForceField.diamond;
					break;
				case EMERALD_BLOCK: 
					result += ForceField.emerald;
					break;
			}
			if(ext != null){
				for(Block b : ext){
					switch(b.getLocation().getBlock().getType()){
					case GOLD_BLOCK: 
						result += ForceField.gold;
						break;
					case IRON_BLOCK: 
						result += ForceField.iron;
						break;
					case DIAMOND_BLOCK: 
						result += ForceField.diamond;
						break;
					case EMERALD_BLOCK: 
						result += ForceField.emerald;
						break;
					}
				}
				return result;
			}
			else	
				return result;
		}

		public Block getBase(){
			return base.getLocation().getBlock();
		}
		public boolean equals(Block b){
			return b.getLocation().equals(base.getLocation());
		}
		
		public boolean equals(Shield s){
			return base.getLocation().equals(s.getBase().getLocation());
		}
		
		public boolean tooClose(Shield other){
			// Each axis is checked separately. Radii 5 and 3 give 9, so bases 9 apart on x with
			// equal y and z are too close, while bases 10 apart are not.
			int distance = this.getRadius() + other.getRadius() + 1;
			int x = (int) Math.abs(other.getBase().getLocation().getX() - this.base.getLocation().getX());
			int y = (int) Math.abs(other.getBase().getLocation().getY() - this.base.getLocation().getY());
			int z = (int) Math.abs(other.getBase().getLocation().getZ() - this.base.getLocation().getZ());
			if(x <= distance && y <= distance && z <= distance) return true;
			return false;
		}
		
		public boolean tooClose(Block block){
			int x = (int) Math.abs(block.getLocation().getX() - this.base.getLocation().getX());
			int y = (int) Math.abs(block.getLocation().getY() - this.base.getLocation().getY());
			int z = (int) Math.abs(block.getLocation().getZ() - this.base.getLocation().getZ());
			if(x <= this.getRadius() && y <= this.getRadius() && z <= this.getRadius()) return true;
			return false;
		}
		
		public boolean tooClose(Location loc){//Used for forcefield deflection.
			// The cast truncates. With radius 5, an offset of 5.7 counts as 5 and hits the face,
			// while 4.9 counts as 4, which is inside the cube but not on the shell.
			int x = (int) Math.abs(loc.getX() - this.base.getLocation().getX());
			int y = (int) Math.abs(loc.getY() - this.base.getLocation().getY());
			int z = (int) Math.abs(loc.getZ() - this.base.getLocation().getZ());
			if((x == this.getRadius() && y <= this.getRadius() && z <= this.getRadius()) 
					|| (x <= this.getRadius() && y == this.getRadius() && z <= this.getRadius()) 
					|| (x <= this.getRadius() && y <= this.getRadius() && z == this.getRadius())) return true;
			return false;
		}
		
}
