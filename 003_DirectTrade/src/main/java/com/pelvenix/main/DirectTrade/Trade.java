/*
 * Records one open trade: its shared inventory, the requester and the target, each side's accept
 * flag, and each side's offer slots (1 to 3 for the requester, 5 to 7 for the target). Players are
 * told apart by name, and getSlot and getOther treat any player who is not the requester as the
 * target.
 */
package com.pelvenix.main.DirectTrade;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

	public class Trade {
		
		private Inventory inv;
		private Player player;
		private Player target;
		
		private boolean playerAcc;
		private boolean targetAcc;
		
		private int[] playerSlots;
		private int[] targetSlots;

		public Trade(Inventory inv, Player player, Player target) {
			this.inv = inv;
			this.player = player;
			this.target = target;
			
			playerAcc = false;
			targetAcc = false;
			
			playerSlots = new int[] { 1, 2, 3 };
			targetSlots = new int[] { 5, 6, 7 };
		}
		
		public Inventory getInv() {
			return inv;
		}
		
		public Player getPlayer() {
			return player;
		}
		
		public Player getTarget() {
			return target;
		}
		
		/**
		 * Overloads rather than overrides Object.equals and matches on inventory title; titles
		 * carry the plugin's increasing counter, so each trade's title differs.
		 */
		public boolean equals(Inventory temp) {
			return temp.getName().equals(inv.getName());
		}
		
		/**
		 * A player in neither role changes no flag, and flags never go back to false here.
		 */
		public void accept(Player player) {
			if (player.getName().equals(this.player.getName()))
				playerAcc = true;
			else if (player.getName().equals(target.getName()))
				targetAcc = true;
		}
		
		public Player[] getPlayers() {
			return new Player[] { player, target };
		}
		
		public boolean isAccepted() {
			if (playerAcc && targetAcc)
				return true;
			return false;
		}
		
		public int[] getPlayerSlots() {
			return playerSlots;
		}
		
		public int[] getTargetSlots() {
			return targetSlots;
		}
		
		public boolean hasPlayer(Player player) {
			if (!player.getName().equals(this.player.getName()) && !player.getName().equals(target.getName()))
				return false;
			else
				return true;
		}
		
		public int[] getSlot(Player player) {
			if (player.getName().equals(this.player.getName()))
				return playerSlots;
			else
				return targetSlots;
		}
		
		public Player getOther(Player player) {
			if (player.getName().equals(this.player.getName()))
				return target;
			else
				return this.player;
		}
		
		/**
		 * Counts occupied slots among the given indices, so items in slots 1 and 3 give 2; this is
		 * the free space the other player needs.
		 */
		public int getNotAir(int [] slot) {
			int result = 0;
			for (int k : slot)
				if (inv.getItem(k) != null && inv.getItem(k).getType() != Material.AIR)
					result += 1;
			return result;
		}
	}
