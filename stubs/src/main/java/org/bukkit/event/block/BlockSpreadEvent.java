// Stand-in for the Bukkit API: a block spreads, such as grass.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.Cancellable;

public class BlockSpreadEvent extends BlockFormEvent implements Cancellable {
    public BlockSpreadEvent(Block block, BlockState newState) {
        super(block, newState);
    }
}
