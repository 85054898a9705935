/*
 * Models a force field centred on one block, whose radius adds up values from ForceField for the
 * base block's material and for each gold, iron, diamond or emerald block on its six face
 * neighbours. The constructor captures those neighbour blocks once. getRadius re-reads their
 * current types on every call, so the radius follows blocks placed or broken later. The tooClose
 * overloads compare positions against that radius, as a cube or a sphere depending on
 * ForceField.cube.
 */
package com.pelvenix.main.ForceField;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class Shield {
	private Block base;
	private Block[] ext;
	/**
	 * Count of qualifying neighbours found by the last getExt call; it starts at 0.
	 */
	private int extensions;
	/**
	 * Fills ext with the six neighbours and records how many are qualifying blocks now, so that
	 * later getExt calls can report growth.
	 */
	public Shield(Block base){
		this.base = base;
		this.getRadius();
		ext = setExt();
		this.getExt();
	}
	public boolean isExt(Block block){
		setExt();
		for(Block b: ext){
			// True only when the given block sits at one of the six neighbour positions and is
			// itself one of the four counted materials.
			if(b.getLocation().equals(block.getLocation()) && (block.getType() == Material.DIAMOND_BLOCK || block.getType() == Material.GOLD_BLOCK || block.getType() == Material.IRON_BLOCK || block.getType() == Material.EMERALD_BLOCK)){
				return true;
			}
		}
		return false;
	}
	private Block[] setExt(){
		Block[] block = new Block[6];
		BlockFace[] faces = new BlockFace[] { BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST, BlockFace.DOWN, BlockFace.UP };
		for(int k = 0; k < block.length; k++){
			block[k] = base.getLocation().getBlock().getRelative(faces[k]);
		}
		return block;
	}
	public boolean getExt(){
		int count = 0;
		boolean result = false;
		setExt();
		for(Block b: ext){
			if(b.getLocation().getBlock().getType() == Material.DIAMOND_BLOCK || b.getLocation().getBlock().getType() == Material.GOLD_BLOCK || b.getLocation().getBlock().getType() == Material.IRON_BLOCK || b.getLocation().getBlock().getType() == Material.EMERALD_BLOCK){
				count++;
			}
		}
		// Returns true only when the count rose since the previous call. Going from 1 to 2
		// neighbours returns true, while 2 to 2 or 2 to 1 returns false.
		result = extensions < count;
		extensions = count;
		return result;
	}
	public int getRadius(){
		int result = 0;
		switch(base.getLocation().getBlock().getType()){
			case GOLD_BLOCK: result+=ForceField.gold; break;
			case IRON_BLOCK: result+=ForceField.iron; break;
			case DIAMOND_BLOCK: result+=ForceField.diamond; break;
			case EMERALD_BLOCK: result+=ForceField.emerald; break;
		}
		// ext is still null during the constructor's first call, so only the base contributes
		// then.
		if(ext != null){
			for(Block b: ext){
				switch(b.getLocation().getBlock().getType()){
					case GOLD_BLOCK: result+=ForceField.gold; break;
					case IRON_BLOCK: result+=ForceField.iron; break;
					case DIAMOND_BLOCK: result+=ForceField.diamond; break;
					case EMERALD_BLOCK: result+=ForceField.emerald; break;
				}
			}
			return result;
		}else{
			return result;
		}
		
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
		//+1 Buffer.
		int distance = this.getRadius() + other.getRadius() + 1;
		//Get Distance, too close, return true.
		int x = (int) Math.abs(other.getBase().getLocation().getX()-base.getLocation().getX());
		int y = (int) Math.abs(other.getBase().getLocation().getY()-base.getLocation().getY());
		int z = (int) Math.abs(other.getBase().getLocation().getZ()-base.getLocation().getZ());
		// Each axis gap is truncated to whole blocks and checked on its own. With radii 5 and 3
		// the limit is 9, so a base 10 blocks away on x is not too close, but one 9 away is.
		if(ForceField.cube == true){
			if(x > distance || y > distance || z >distance){
				return false;
			}else{
				return true;
			}
		}else{
			if(other.getBase().getLocation().distance(base.getLocation()) > distance){
				return false;
			}else{
				return true;
			}
		}
	}
	/**
	 * True when the block lies within this shield's own radius, using the same cube or sphere
	 * rule.
	 */
	public boolean tooClose(Block block){
		int x = (int) Math.abs(block.getLocation().getX()-base.getLocation().getX());
		int y = (int) Math.abs(block.getLocation().getY()-base.getLocation().getY());
		int z = (int) Math.abs(block.getLocation().getZ()-base.getLocation().getZ());
		if(ForceField.cube == true){
			if(x > this.getRadius() || y > this.getRadius() || z > this.getRadius()){
				return false;
			}else{
				return true;
			}
		}else{
			if(block.getLocation().distance(base.getLocation()) > this.getRadius()){
				return false;
			}else{
				return true;
			}
		}
		
	}
	/**
	 * Tests for the surface rather than the interior. With radius 4 in cube mode, (4,2,0) passes
	 * but (3,3,3) does not. In sphere mode the distance is truncated, so any distance from 4.0 up
	 * to just under 5.0 passes.
	 */
	public boolean tooClose(Location loc){
			int x = (int) Math.abs(loc.getX()-base.getLocation().getX());
			int y = (int) Math.abs(loc.getY()-base.getLocation().getY());
			int z = (int) Math.abs(loc.getZ()-base.getLocation().getZ());
			if(ForceField.cube == true){
				//Exactly equal should be anything that is radius from center.
				if(x == this.getRadius() && y <= this.getRadius() && z <= this.getRadius() || x <= this.getRadius() && y == this.getRadius() && z <= this.getRadius() || x <= this.getRadius() && y <= this.getRadius() && z == this.getRadius()){
					return true;
				}else{
					return false;
				}
			}else{
				//The shell is the whole blocks at the radius, as the cube reads its distances.
				if((int) loc.distance(base.getLocation()) == this.getRadius()){
					return true;
				}else{
					return false;
				}
			}
	}
	
}
