// Stand-in for the Bukkit API: the block and item types the plug-ins and the console use, with their ids.
package org.bukkit;

public enum Material {
    AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), SAPLING(6), BEDROCK(7), WATER(8), LAVA(10),
    SAND(12), LOG(17), LEAVES(18), WOOL(35), GOLD_BLOCK(41), IRON_BLOCK(42), TNT(46), FIRE(51), DIAMOND_BLOCK(57),
    SNOW(78), ICE(79), SNOW_BLOCK(80), PUMPKIN(86), EMERALD_BLOCK(133), APPLE(260), DIAMOND(264), DIAMOND_SWORD(276),
    BUCKET(325), WATER_BUCKET(326), LAVA_BUCKET(327), PAPER(339);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static Material getMaterial(int id) {
        for (Material m : values()) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    /** A material by name in any case, or by id. */
    public static Material matchMaterial(String name) {
        if (name.matches("\\d+")) {
            return getMaterial(Integer.parseInt(name));
        }
        return valueOf(name.toUpperCase());
    }
}
