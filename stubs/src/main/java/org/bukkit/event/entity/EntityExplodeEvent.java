// Stand-in for the Bukkit API: an explosion; the blocks left in blockList() are destroyed.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityExplodeEvent extends EntityEvent implements Cancellable {
    private final List<Block> blocks;

    public EntityExplodeEvent(Entity entity, List<Block> blocks) {
        super(entity);
        this.blocks = blocks;
    }

    public List<Block> blockList() {
        return blocks;
    }
}
