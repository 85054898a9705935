// Stand-in for the Bukkit API: a mob is about to spawn, with the reason.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class CreatureSpawnEvent extends EntityEvent implements Cancellable {
    public enum SpawnReason {
        NATURAL, SPAWNER_EGG, CUSTOM
    }

    private final SpawnReason reason;

    public CreatureSpawnEvent(Entity entity, SpawnReason reason) {
        super(entity);
        this.reason = reason;
    }

    public SpawnReason getSpawnReason() {
        return reason;
    }
}
