// Stand-in for Factions: every faction, by tag.
package com.massivecraft.factions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Factions {
    public static Factions i = new Factions();

    private final Map<String, Faction> byTag = new LinkedHashMap<String, Faction>();

    public Collection<Faction> get() {
        return new ArrayList<Faction>(byTag.values());
    }

    /**
     * Exact tag match in this stub; Factions compares tags ignoring case.
     */
    public Faction getByTag(String tag) {
        return byTag.get(tag);
    }

    public void add(Faction faction) {
        byTag.put(faction.getTag(), faction);
    }
}
