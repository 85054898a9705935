// Stand-in for Factions: the faction record of each player, by name.
package com.massivecraft.factions;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class FPlayers {
    public static FPlayers i = new FPlayers();

    private final Map<String, FPlayer> byName = new HashMap<String, FPlayer>();

    public FPlayer get(Player player) {
        return byName.computeIfAbsent(player.getName(), FPlayer::new);
    }
}
