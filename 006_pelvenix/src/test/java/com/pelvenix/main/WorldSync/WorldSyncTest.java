/*
 * Drives the WorldSync plug-in through the test server's console: tests start it with a synced
 * list of world pairs, issue /ws commands and block actions, and check either the log or the
 * partner world's blocks. Mirroring is checked by setting up the same blocks in both worlds,
 * acting in one and reading the other. The last test calls WorldPair directly.
 */
package com.pelvenix.main.WorldSync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.junit.jupiter.api.Test;

import standin.ConsoleTestBase;

/** WorldSync's jobs, driven through the stand-in server's console, and WorldPair's rules. */
class WorldSyncTest extends ConsoleTestBase {
	WorldSyncTest() {
		super("WorldSync");
	}

	@Test
	void startLoadsThePairs() throws Exception {
		// Pairs are numbered from 1 in the order the config lists them.
		has(start("synced: ['world,world_nether', 'world_nether,world_the_end']\n"), "WorldSyncListener enabled.", "WorldSync enabled.");
		has(run("console /ws list"), "@console: Synced worlds:\n@console: 1: world,world_nether\n@console: 2: world_nether,world_the_end");
	}

	@Test
	void createListAndRemovePairs() throws Exception {
		start(null);
		has(run("console /ws list"), "@console: No worlds have been synced.");
		// worldsync and ws name the same command.
		has(run("console /worldsync create world world_the_end"), "@console: Sync successfully created between world and world_the_end.");
		// A world name the server doesn't know is refused.
		has(run("console /ws create world nowhere"), "@console: Invalid world names.");
		has(run("join A", "deny A worldsync.use", "A /ws create world world_nether"), "@A: You don't have permission to do that.");
		has(run("console /ws list"), "1: world,world_the_end");
		// Removal takes a 1-based number, so 2 is too high while one pair exists.
		has(run("console /ws remove one"), "@console: Last argument needs to be a number.");
		has(run("console /ws remove 2"), "@console: Not enough synced worlds. Try a lower number.");
		has(run("console /ws remove 1", "console /ws list"), "@console: Removal successful.", "@console: No worlds have been synced.");
	}

	@Test
	void shiftMovesThePlayerToThePartnerWorld() throws Exception {
		start("synced: ['world_nether,world_the_end']\n");
		has(run("join A", "A /ws shift"), "@A: You aren't in a synced world.");
		// Shift keeps coordinates, yaw 90 and pitch 15, changing only the world to the pair's
		// partner.
		has(run("tp A world_the_end 3.5 70 -2 90 15", "A /ws shift", "where A"), "A is at world_nether 3.5 70.0 -2.0 90.0 15.0");
		has(run("console /ws shift"), "@console: Only players can issue that command.");
		has(run("deny A worldsync.shift", "A /ws shift"), "@A: You don't have permission to do that.");
	}

	@Test
	void playersChangesAreMirroredInThePartnerWorld() throws Exception {
		start("synced: ['world,world_nether']\n");
		run("join A", "set world 5 64 5 STONE", "set world_nether 5 64 5 STONE");
		// The mirrored block appears at once without its data value; the :4 arrives one tick
		// later.
		has(run("place A 1 64 1 WOOL:4", "block world_nether 1 64 1"), "world_nether 1 64 1: WOOL\n");
		has(run("tick 1", "block world_nether 1 64 1"), "world_nether 1 64 1: WOOL:4");
		has(run("break A 5 64 5", "block world_nether 5 64 5"), "world_nether 5 64 5: AIR");
		// Emptying a bucket up from 1 64 1 fills 1 65 1 in the partner; east fills 2 64 1, and
		// filling the bucket again clears it there.
		has(run("bucket A 1 64 1 up LAVA_BUCKET", "block world_nether 1 65 1"), "world_nether 1 65 1: LAVA");
		has(run("bucket A 1 64 1 east WATER_BUCKET", "block world_nether 2 64 1"), "world_nether 2 64 1: WATER");
		has(run("fill A 2 64 1", "block world_nether 2 64 1"), "world_nether 2 64 1: AIR");
	}

	/** Another plugin that protects every block, as a region guard does. */
	public static class Guard implements Listener {
		/**
		 * Runs at HIGH priority and cancels every block break.
		 */
		@EventHandler(priority = EventPriority.HIGH)
		public void protect(BlockBreakEvent event) {
			event.setCancelled(true);
		}
	}

	@Test
	void aChangeThatAnotherPluginCancelsIsNotMirrored() throws Exception {
		start("synced: ['world,world_nether']\n");
		// Registered under WorldSync so the guard's cancel applies to the same break events.
		console.server.getPluginManager().registerEvents(new Guard(), console.server.getPluginManager().getPlugin("WorldSync"));
		run("join A", "set world 5 64 5 STONE", "set world_nether 5 64 5 STONE");
		// The cancelled break leaves the partner's stone in place.
		has(run("break A 5 64 5", "block world_nether 5 64 5"), "(BlockBreakEvent cancelled)", "world_nether 5 64 5: STONE");
	}

	@Test
	void worldChangesAreMirroredInThePartnerWorld() throws Exception {
		start("synced: ['world,world_nether']\n");
		// Each block is placed in both worlds, so a removal in one can be seen in the other.
		for (String block : new String[] { "0 64 0 DIRT", "1 64 0 DIRT", "3 70 3 LEAVES", "4 70 4 WOOD", "5 70 5 ICE", "6 64 6 TNT", "7 64 7 STONE" }) {
			run("set world " + block, "set world_nether " + block);
		}
		// A power-1 blast at 0 64 0 removes both dirt blocks in the partner.
		has(run("explode world 0 64 0 1", "block world_nether 0 64 0", "block world_nether 1 64 0"), "world_nether 0 64 0: AIR", "world_nether 1 64 0: AIR");
		has(run("decay world 3 70 3", "burn world 4 70 4", "fade world 5 70 5", "block world_nether 3 70 3", "block world_nether 4 70 4",
				"block world_nether 5 70 5"), "world_nether 3 70 3: AIR", "world_nether 4 70 4: AIR", "world_nether 5 70 5: AIR");
		has(run("prime world 6 64 6", "block world_nether 6 64 6"), "world_nether 6 64 6: AIR");
		has(run("change world 7 64 7 SAND", "block world_nether 7 64 7"), "world_nether 7 64 7: SAND");
		has(run("form world 8 64 8 SNOW", "eform world 9 64 9 SNOW", "spread world 10 64 10 GRASS", "block world_nether 8 64 8",
				"block world_nether 9 64 9", "block world_nether 10 64 10"), "world_nether 8 64 8: SNOW", "world_nether 9 64 9: SNOW",
				"world_nether 10 64 10: GRASS");
		// The grown tree reaches the partner only after a tick: log from 64 to 67, leaves at 68.
		run("grow world 20 64 20");
		assertFalse(run("block world_nether 20 67 20").contains("LOG"));
		has(run("tick 1", "block world_nether 20 64 20", "block world_nether 20 67 20", "block world_nether 20 68 20"), "world_nether 20 64 20: LOG",
				"world_nether 20 67 20: LOG", "world_nether 20 68 20: LEAVES");
	}

	@Test
	void aWorldInTwoPairsIsMirroredIntoBothAndAWorldInNoneIntoNothing() throws Exception {
		// world belongs to both pairs, as first name in one and second in the other, and is
		// mirrored into both partners.
		start("synced: ['world,world_nether', 'world_the_end,world']\n");
		run("join A");
		has(run("place A 2 64 2 STONE", "block world_nether 2 64 2", "block world_the_end 2 64 2"), "world_nether 2 64 2: STONE", "world_the_end 2 64 2: STONE");
		// Removing 2 before 1 keeps the second number valid; removing 1 first would leave only one
		// pair.
		run("console /ws remove 2", "console /ws remove 1", "place A 3 64 3 STONE");
		has(run("block world_nether 3 64 3", "block world_the_end 3 64 3"), "world_nether 3 64 3: AIR", "world_the_end 3 64 3: AIR");
	}

	@Test
	void stopWritesThePairsForTheNextStart() throws Exception {
		start(null);
		run("console /ws create world_the_end world_nether");
		stop();
		has(readConfig(), "- world_the_end,world_nether");
		restart();
		has(run("console /ws list"), "1: world_the_end,world_nether");
	}

	@Test
	void worldPairGivesThePartnerOfEitherName() {
		WorldPair pair = new WorldPair("world,world_nether".split(","));
		assertEquals("world_nether", pair.getOther("world"));
		assertEquals("world", pair.getOther("world_nether"));
		// A name outside the pair, even one differing only in case, gets an empty result.
		assertEquals("", pair.getOther("World"));
		assertTrue(pair.contains("world_nether"));
		assertFalse(pair.contains("world_the_end"));
		// getWorlds joins the two names back in the given order.
		assertEquals("world,world_nether", pair.getWorlds());
	}
}
