// Stand-in for Factions: a player is about to join a faction.
package com.massivecraft.factions.event;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.Faction;

public class FPlayerJoinEvent extends Event implements Cancellable {
    private final FPlayer fplayer;
    private final Faction faction;

    public FPlayerJoinEvent(FPlayer fplayer, Faction faction) {
        this.fplayer = fplayer;
        this.faction = faction;
    }

    public FPlayer getFPlayer() {
        return fplayer;
    }

    public Faction getFaction() {
        return faction;
    }
}
