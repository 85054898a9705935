/*
 * Holds one trade between an initiating player and a target: the shared inventory, each side's
 * accept flag, offer slots and money amount. Both slot layouts are computed once in the
 * constructor from DirectTrade.rows, so that value must be set before a Trade is built. Players
 * are matched by name, and getSlot, getOther and hasAccepted treat anyone who is not the initiator
 * as the target.
 */
package com.pelvenix.main.DirectTrade;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class Trade {
	private Inventory inv;

	private Player player; // initial player
	private Player target; // target

	private boolean playerAcc;
	private boolean targetAcc;

	private int[] playerSlots; // slots of inventory for player
	private int[] targetSlots; // slots of inventory for target

	private double playerAmount;
	private double targetAmount;

	public Trade(Inventory inv, Player player, Player target,
			double playerAmount, double targetAmount) {
		this.inv = inv;
		this.player = player;
		this.target = target;

		playerAcc = false;
		targetAcc = false;

		playerSlots = findRows(true);
		targetSlots = findRows(false);

		this.playerAmount = playerAmount;
		this.targetAmount = targetAmount;
	}

	/**
	 * Builds one side's slots: first-row columns 1-3 or 5-7, then columns 0-3 or 5-8 of each lower
	 * row, column by column. With rows = 3 the initiator gets 1,2,3,9,18,10,19,11,20,12,21 and the
	 * target 5,6,7,14,23,15,24,16,25,17,26.
	 */
	private int[] findRows(boolean isPlayer) {
		int[] temp = new int[100];
		int slots = 0;
		if (isPlayer) {
			for (int k = 1; k < 4; k++) {
				temp[slots] = k;
				slots++;
			}

			if (DirectTrade.rows > 1) {
				for (int k = 9; k <= 12; k++) {
					for (int j = k; j < (DirectTrade.rows * 9); j += 9) {
						temp[slots] = j;
						slots++;
					}
				}
			}
		} else {
			for (int k = 5; k < 8; k++) {
				temp[slots] = k;
				slots++;
			}

			if (DirectTrade.rows > 1) {
				for (int k = 14; k <= 17; k++) {
					for (int j = k; j < (DirectTrade.rows * 9); j += 9) {
						temp[slots] = j;
						slots++;
					}
				}
			}
		}
		int[] result = new int[slots];
		for (int k = 0; k < result.length; k++) {
			result[k] = temp[k];
		}
		return result;
	}

	public Inventory getInv() {
		return inv;
	}

	public Player getPlayer() {
		return this.player;
	}

	public Player getTarget() {
		return this.target;
	}

	/**
	 * Compares inventory names only; this overload takes an Inventory and does not override
	 * Object.equals.
	 */
	public boolean equals(Inventory inventory) {
		if (inventory.getName().equals(inv.getName())) {
			return true;
		}
		return false;
	}

	/**
	 * Toggles the caller's flag and returns its new value, so a second click withdraws acceptance;
	 * a player in neither role gets false and nothing changes.
	 */
	public boolean accept(Player player) {
		if (player.getName().equals(this.player.getName())) {
			playerAcc = (!playerAcc);
			return playerAcc;
		} else if (player.getName().equals(this.target.getName())) {
			targetAcc = (!targetAcc);
			return targetAcc;
		}
		return false;
	}

	public Player[] getPlayers() {
		return new Player[] { player, target };
	}

	public boolean isAccepted() {
		if (playerAcc && targetAcc) {
			return true;
		}
		return false;
	}

	public int[] getPlayerSlots() {
		return this.playerSlots;
	}

	public int[] getTargetSlots() {
		return this.targetSlots;
	}

	public boolean hasPlayer(Player player) {
		if (player.getName().equals(this.player.getName())
				|| player.getName().equals(target.getName())) {
			return true;
		}
		return false;
	}

	public int[] getSlot(Player player) {
		if (player.getName().equals(this.player.getName())) {
			return playerSlots;
		} else {
			return targetSlots;
		}
	}

	public Player getOther(Player player) {
		if (player.getName().equals(this.player.getName())) {
			return target;
		} else {
			return this.player;
		}
	}

	/**
	 * Null slots count as empty, like air.
	 */
	public int getNotAir(int[] slot) {
		int result = 0;

		for (int k : slot) {
			if (inv.getItem(k) != null) {
				if (inv.getItem(k).getType() != Material.AIR) {
					result++;
				}
			}
		}
		return result;
	}

	public double getPlayerAmount() {
		return playerAmount;
	}

	public double getTargetAmount() {
		return targetAmount;
	}

	public void setPlayerAmount(double amount) {
		playerAmount = amount;
	}

	public void setTargetAmount(double amount) {
		targetAmount = amount;
	}

	/**
	 * Any name other than the initiator's reports the target's flag.
	 */
	public boolean hasAccepted(Player player) {
		if (player.getName().equals(this.player.getName())) {
			return playerAcc;
		}
		return targetAcc;
	}

}
