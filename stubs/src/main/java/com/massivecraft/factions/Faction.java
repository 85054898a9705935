// Stand-in for Factions: a faction by its tag, with its admin.
package com.massivecraft.factions;

public class Faction {
    private final String tag;
    private FPlayer admin;

    public Faction(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public FPlayer getFPlayerAdmin() {
        return admin;
    }

    public void setFPlayerAdmin(FPlayer admin) {
        this.admin = admin;
    }
}
