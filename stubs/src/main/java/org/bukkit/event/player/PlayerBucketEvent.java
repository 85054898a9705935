// Stand-in for the Bukkit API: a player uses a bucket on a block face.
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Unlike Bukkit, it carries no item stack to read or set.
 */
public abstract class PlayerBucketEvent extends PlayerEvent implements Cancellable {
    private final Block clicked;
    private final BlockFace face;
    private final Material bucket;

    public PlayerBucketEvent(Player player, Block clicked, BlockFace face, Material bucket) {
        super(player);
        this.clicked = clicked;
        this.face = face;
        this.bucket = bucket;
    }

    public Block getBlockClicked() {
        return clicked;
    }

    public BlockFace getBlockFace() {
        return face;
    }

    public Material getBucket() {
        return bucket;
    }
}
