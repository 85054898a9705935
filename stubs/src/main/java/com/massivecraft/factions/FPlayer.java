// Stand-in for Factions: a player's faction record.
package com.massivecraft.factions;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class FPlayer {
    private final String name;
    private Faction faction;

    public FPlayer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean hasFaction() {
        return faction != null;
    }

    public Faction getFaction() {
        return faction;
    }

    public void setFaction(Faction faction) {
        this.faction = faction;
    }

    public boolean isOnline() {
        return Bukkit.getServer().getPlayer(name) != null;
    }

    public void sendMessage(String message) {
        Player player = Bukkit.getServer().getPlayer(name);
        if (player != null) {
            player.sendMessage(message);
        }
    }
}
