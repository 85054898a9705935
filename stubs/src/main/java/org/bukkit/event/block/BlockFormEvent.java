// Stand-in for the Bukkit API: a block forms, such as snow or ice.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockFormEvent extends BlockEvent implements Cancellable {
    public BlockFormEvent(Block block) {
        super(block);
    }
}
