// Stand-in for the Bukkit API: an entity such as primed TNT is about to explode.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class ExplosionPrimeEvent extends EntityEvent implements Cancellable {
    public ExplosionPrimeEvent(Entity entity) {
        super(entity);
    }
}
