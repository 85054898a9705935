// Stand-in for the Bukkit API: a player fills a bucket.
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

public class PlayerBucketFillEvent extends PlayerBucketEvent {
    public PlayerBucketFillEvent(Player player, Block clicked, BlockFace face, Material bucket) {
        super(player, clicked, face, bucket);
    }
}
