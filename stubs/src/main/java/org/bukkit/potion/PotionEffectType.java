// Stand-in for the Bukkit API: potion effect types by name.
package org.bukkit.potion;

public enum PotionEffectType {
    SPEED, SLOW, FAST_DIGGING, INCREASE_DAMAGE, HEAL, JUMP, REGENERATION, DAMAGE_RESISTANCE, FIRE_RESISTANCE,
    WATER_BREATHING, INVISIBILITY, NIGHT_VISION;

    /** The type of that name in any case, or null. */
    public static PotionEffectType getByName(String name) {
        for (PotionEffectType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
