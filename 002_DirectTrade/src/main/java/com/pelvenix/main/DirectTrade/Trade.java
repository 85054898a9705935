package com.pelvenix.main.DirectTrade;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class Trade {
	private Inventory inv; // The inventory of this trade
	private Player player;
	private Player target; // The players in the trade
	private boolean playerAcc, targetAcc; // Whether or not the player has accepted. Both must be true to finish.
	private int[] playerSlots; // Inventory indices that the player can use
	private int[] targetSlots; // Inventory indices that the target can use
	
	public Trade(Inventory inv, Player player, Player target) {
		this.inv = inv;
		this.player = player;
		this.target = target;
		playerAcc = false;
		targetAcc = false;
		playerSlots = findRows(true); // Call the function for finding inventory indices
		targetSlots = findRows(false); // Call the function for finding inventory indices
	}
	
	private int[] findRows(boolean isPlayer) { // Function to find the right indices for player/target using the global row number
		int[] temp = new int[100]; // Set up an array that can handle all the needed indices
		int slots = 0; // Counter to keep track of exactly how many slots are actually used
		
		if (isPlayer) {
			for (int k = 1; k < 4; k++) { // Top row of indices
				temp[slots] = k;
				slots++;
			}
			
			if (DirectTrade.rows > 1) { // Since there is a second row for players, set up those indices too
				for (int k = 9; k <= 12; k++) {
					for (int j = k; j < DirectTrade.rows*9; j += 9) {
						temp[slots] = j;
						slots++;
					}
				}
			}
		} else {
			for (int k = 5; k < 8; k++) { // Top row of target indices
				temp[slots] = k;
				slots++;
			}
			
			if (DirectTrade.rows > 1) { // Since there is a second row for players, set up those indices too
				for (int k = 14; k <= 17; k++) {
					for (int j = k; j < DirectTrade.rows*9; j += 9) {
						temp[slots] = j;
						slots++;
					}
				}
			}
		}
		
		// Copy the ints in temp over to result, which is the right size
		int[] result = new int[slots];
		for (int k = 0; k < slots; k++) {
			result[k] = temp[k];
		}
		
		// Return the indices with no overflow
		return result;
	}
	
	public Inventory getInv() { // Get the inventory object
		return inv;
	}
	
	public Player getPlayer() { // Get the player
		return player;
	}
	
	public Player getTarget() { // Get the target
		return target;
	}
	
	public boolean equals(Inventory temp) { // See if the given inventory object is the same inventory as this trade
		return temp.getName().equals(inv.getName());
	}
	
	public void accept(Player player) { // Set the specified player to "accept"
		if (player.getName().equals(this.player.getName())) { // Checks if the player is actually the requester
			playerAcc = true;
		} else if (player.getName().equals(target.getName())) { // Or the target
			targetAcc = true;
		}
	}
	
	public void resetAccept() { // Clear both players' acceptance
		playerAcc = false;
		targetAcc = false;
	}
	
	public Player[] getPlayers() { // Returns the players in this trade
		Player[] players = {player, target};
		return players;
	}
	
	public boolean isAccepted() { // Returns if both players have accepted the trade
		if (playerAcc && targetAcc) {
			return true;
		} else {
			return false;
		}
	}
	
	public int[] getPlayerSlots() { // Returns the player's available slots
		return playerSlots;
	}
	
	public int[] getTargetSlots() { // Returns the target's available slots
		return targetSlots;
	}
	
	public boolean hasPlayer(Player player) { // See if the given player is in this trade
		if (player.getName().equals(this.player.getName()) || player.getName().equals(target.getName())) {
			return true;
		} else {
			return false;
		}
	}
	
	public int[] getSlot(Player player) { // Return the specified player's slots
		if (player.getName().equals(this.player.getName())) {
			return playerSlots;
		} else {
			return targetSlots;
		}
	}
	
	public Player getOther(Player player) { // Return the other player in the trade
		if (player.getName().equals(this.player.getName())) {
			return target;
		} else {
			return this.player;
		}
	}
	
	public int getNotAir(int[] slot) { // Find amount of items in the given slots
		int result = 0;
		for (int k : slot) {
			if (inv.getItem(k) != null && inv.getItem(k).getType() != Material.AIR) {
				result++;
			}
		}
		return result;
	}
}
