/*
 * Checks FireTrails through scripted console lines: start boots the plugin with an optional
 * fireMobs list, run sends world actions such as spawn, push, tick, damage and explode, and has
 * matches fragments of the output. The mobs listing tells a replaced Fire class from the plain
 * Entity class, and id pulls a mob's number from that listing so that later actions can target it.
 * A config written with writeConfig applies only after reload.
 */
package com.pelvenix.main.FireTrails;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import standin.Console;
import standin.ConsoleTestBase;

/** FireTrails' jobs, driven through the stand-in server's console. */
class FireTrailsTest extends ConsoleTestBase {
	FireTrailsTest() {
		super("FireTrails");
	}

	private static String mobs(String fireMobs) {
		return "fireMobs: [" + fireMobs + "]\n";
	}

	/** The id of the mob of that class in the world. */
	private String id(String world, String mobClass) {
		// Matches listing lines of the form "#<id> <class> " and returns the first id; the test
		// fails if no mob of that class is listed.
		Matcher m = Pattern.compile("#(\\d+) " + mobClass + " ").matcher(run("mobs " + world));
		assertTrue(m.find(), "no " + mobClass + " in " + world);
		return m.group(1);
	}

	@Test
	void startReplacesTheMobsThatTheConfigLists() throws Exception {
		// The list names only zombie, so nothing existing is replaced at start.
		has(start(mobs("zombie")), "FireTrailsListener enabled.", "0 mobs replaced in world.", "FireTrails enabled.");
		has(run("spawn world cow 4 64 4", "mobs world"), "EntityCow COW at 4.0 64.0 4.0");
		writeConfig(mobs("zombie, cow"));
		// After reload the existing cow becomes FireCow at the same spot, and the count is logged
		// per world.
		has(run("reload", "mobs world"), "1 mobs replaced in world.", "0 mobs replaced in world_nether.", "FireCow COW at 4.0 64.0 4.0");
	}

	@Test
	void listedMobsSpawnAsTheirFireVersionButWithersStay() throws Exception {
		start(null);
		run("spawn world zombie 1 64 2", "spawn world_nether pig_zombie 3 70 4", "spawn world wither 5 64 5");
		// Under the default list, spawned zombies and pig zombies become Fire classes at once,
		// while the wither stays plain.
		has(run("mobs world", "mobs world_nether"), "FireZombie ZOMBIE at 1.0 64.0 2.0", "FirePigZombie PIG_ZOMBIE at 3.0 70.0 4.0",
				"EntityWither WITHER at 5.0 64.0 5.0");
		// The wither becomes FireWither at the same spot only after it is made to explode.
		has(run("explode world " + id("world", "EntityWither") + " 2", "mobs world"), "FireWither WITHER at 5.0 64.0 5.0");
	}

	@Test
	void aMobNotListedStaysPlain() throws Exception {
		start(mobs("zombie"));
		has(run("spawn world skeleton 1 64 1", "mobs world"), "EntitySkeleton SKELETON");
		run("spawn world wither 5 64 5");
		// An unlisted wither stays plain even after exploding.
		has(run("explode world " + id("world", "EntityWither") + " 2", "mobs world"), "EntityWither WITHER at 5.0 64.0 5.0");
	}

	@Test
	void aSpawnEggHatchesTheRegisteredFireClass() throws Exception {
		start(null);
		has(run("egg world_the_end enderman 2 64 2", "mobs world_the_end"), "FireEnderman ENDERMAN at 2.0 64.0 2.0");
	}

	@Test
	void aWalkingFireMobLeavesFireBehind() throws Exception {
		start(null);
		run("spawn world spider 0 64 0");
		run("push world " + id("world", "FireSpider") + " 1 0 0", "tick 3");
		// Pushed one block along x over 3 ticks, the spider leaves fire at 0 and 1 but not at 3.
		has(run("block world 0 64 0", "block world 1 64 0", "block world 3 64 0"), "world 0 64 0: FIRE", "world 1 64 0: FIRE", "world 3 64 0: AIR");
		run("set world 0 50 0 WATER", "set world 1 50 0 WATER", "spawn world squid 0 50 0");
		run("push world " + id("world", "FireSquid") + " 1 0 0", "tick 1");
		// A FireSquid moving through water leaves the water in place.
		has(run("block world 0 50 0"), "world 0 50 0: WATER");
	}

	@Test
	void listedMobsIgnoreFireDamageOnly() throws Exception {
		start(mobs("creeper"));
		run("spawn world creeper 0 64 0", "spawn world cow 2 64 2");
		String creeper = id("world", "FireCreeper"), cow = id("world", "EntityCow");
		// For a listed mob, FIRE and FIRE_TICK damage are cancelled while LAVA still applies, and
		// an unlisted cow still takes FIRE damage.
		has(run("damage world " + creeper + " FIRE", "damage world " + creeper + " FIRE_TICK"), "(EntityDamageEvent cancelled)\n(EntityDamageEvent cancelled)");
		has(run("damage world " + creeper + " LAVA", "damage world " + cow + " FIRE"), "#" + creeper + " takes LAVA damage", "#" + cow + " takes FIRE damage");
	}

	@Test
	void replacedGolemsClearTheBlocksTheyWereBuiltFrom() throws Exception {
		start(null);
		run("set world 0 65 0 SNOW_BLOCK", "set world 0 66 0 SNOW_BLOCK", "set world 0 67 0 PUMPKIN", "spawn world snowman 0 64 0");
		// Spawning a snowman clears the snow and pumpkin column it stands under.
		has(run("block world 0 65 0", "block world 0 67 0"), "world 0 65 0: AIR", "world 0 67 0: AIR");
		run("set world 9 65 9 IRON_BLOCK", "set world 8 65 9 IRON_BLOCK", "set world 10 65 9 IRON_BLOCK", "set world 9 66 9 IRON_BLOCK",
				"set world 8 66 9 IRON_BLOCK", "set world 9 67 9 PUMPKIN", "spawn world iron_golem 9 64 9");
		// Only the golem's own shape is cleared; the extra iron block at 8 66 9 stays.
		has(run("block world 9 65 9", "block world 8 65 9", "block world 10 65 9", "block world 9 66 9", "block world 9 67 9", "block world 8 66 9",
				"mobs world"), "world 9 65 9: AIR", "world 8 65 9: AIR", "world 10 65 9: AIR", "world 9 66 9: AIR", "world 9 67 9: AIR",
				"world 8 66 9: IRON_BLOCK", "FireIronGolem");
	}

	@Test
	void crowdedWorldsAreLoggedEvery1200Ticks() throws Exception {
		start(mobs("slime"));
		run("spawn world_nether pig 0 64 0 501", "spawn world pig 0 64 0 3");
		// The first report comes within 100 ticks, the next exactly 1200 later: 1199 more ticks
		// show none, and one more shows it.
		has(run("tick 100"), "world_nether has 501 mobs.");
		assertFalse(run("tick 1199").contains("has 501 mobs."));
		has(run("tick 1"), "world_nether has 501 mobs.");
	}

	@Test
	void stopCancelsTheTasks() throws Exception {
		start(mobs("pig"));
		run("spawn world pig 0 64 0 501");
		// The old console is kept so ticks can still be sent after stop, proving the report task
		// no longer runs.
		Console stopped = console;
		has(stop(), "FireTrails disabled.");
		String out = stopped.exec("tick 100");
		assertFalse(out.contains("has 501 mobs."), out);
	}
}
