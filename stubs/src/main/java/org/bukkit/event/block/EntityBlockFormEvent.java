// Stand-in for the Bukkit API: an entity forms a block, such as a snow golem's snow.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

public class EntityBlockFormEvent extends BlockFormEvent {
    public EntityBlockFormEvent(Block block, BlockState newState) {
        super(block, newState);
    }
}
