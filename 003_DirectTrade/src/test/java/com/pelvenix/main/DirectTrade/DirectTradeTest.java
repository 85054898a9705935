/*
 * Runs DirectTrade through scripted console lines: start boots the plugin, run sends lines in
 * order as a player or the console, and has or lacks match fragments of the output, with state
 * carrying across run calls within a test. In this layout each player's own inventory begins at
 * raw slot 9, so offers are made by shift-clicking 9 and 10. An open trade hides its traders, and
 * changing an offer withdraws an earlier acceptance.
 */
package com.pelvenix.main.DirectTrade;

import org.junit.jupiter.api.Test;

import standin.ConsoleTestBase;

/** The older DirectTrade's jobs, driven through the stand-in server's console. */
class DirectTradeTest extends ConsoleTestBase {
	DirectTradeTest() {
		super("DirectTrade");
	}

	/** A and B online with an open trade. */
	private String trade(String... flags) throws Exception {
		start(null, flags);
		return run("join A", "join B", "A /dt B", "B /dt accept");
	}

	@Test
	void startReadsTheConfig() throws Exception {
		// Even with rows 3 in the config, A's own diamond is listed at raw slot 9.
		has(start("timeOut: 30\nrows: 3\n"), "DirectTradeListener enabled.", "DirectTrade enabled.");
		run("join A", "join B", "give A DIAMOND", "A /dt B", "B /dt accept");
		has(run("view A"), "; own: [9=DIAMOND x1]");
	}

	@Test
	void requestTellsBothAndRefusesMistakes() throws Exception {
		start(null);
		has(run("join A", "join B", "A /dt B"), "@A: You have requested a trade with B.",
				"@B: You have recieved a trade request from A. Type /dt accept to accept.");
		has(run("A /dt C"), "@A: That player is not online.");
		has(run("A /dt a"), "@A: You can't trade with yourself.");
		// The console is refused for both the request and the accept form with the same message.
		has(run("console /dt B", "console /dt accept"), "@console: This command can't be run from the console.");
	}

	@Test
	void eachRequestTimesOutOrIsAcceptedOnItsOwn() throws Exception {
		start(null);
		lacks(run("join A", "join B", "join C", "A /dt B", "tick 599"), "timed out");
		has(run("tick 1"), "@A: Trade request to B has timed out.", "@B: Trade request from A has timed out.");
		has(run("B /dt accept"), "@B: You have no pending trade requests.");
		String accepted = run("A /dt B", "A /dt C", "B /dt accept", "C /dt accept", "view C");
		has(accepted, "C views \"DirectTrade ");
		lacks(accepted, "Exception");
		run("close C", "close B", "A /dt B", "A /dt C", "B /dt accept", "close B");
		has(run("tick 600"), "@C: Trade request from A has timed out.");
	}

	@Test
	void acceptOpensOneSharedInventoryAndHidesTheTraders() throws Exception {
		start(null);
		// A pending request cannot be accepted by a player denied directtrade.use; start then
		// gives a fresh server.
		has(run("join C", "join A", "join B", "A /dt B", "deny B directtrade.use", "B /dt accept"), "@B: You don't have permission to do that.");
		start(null);
		run("join C", "join A", "join B", "A /dt B", "B /dt accept");
		has(run("view B"), "\"DirectTrade 0\"", "0=WOOL:13 x1 \"Accept\"", "8=WOOL:14 x1 \"Decline\"", "4=");
		// C, online before the trade, sees neither trader.
		has(run("see C"), "C sees []");
	}

	@Test
	void rightClickWithAnEmptyHandRequests() throws Exception {
		start(null);
		has(run("join A", "join B", "rightclick A B"), "@A: You have requested a trade with B.");
		lacks(run("hold B DIAMOND", "rightclick B A"), "requested");
		has(run("deny A directtrade.use", "rightclick A B"), "@A: You don't have permission to do that.");
	}

	@Test
	void declineOrCloseReturnsTheItems() throws Exception {
		start(null);
		// Shift-clicking raw slot 9 moves the clicker's first stack onto their side: A's to slot
		// 1, B's to slot 5.
		run("join A", "join B", "give A DIAMOND 3", "give B STONE 5", "A /dt B", "B /dt accept", "click A 9 shift", "click B 9 shift");
		has(run("click B 8"), "@A: This trade was declined by B.");
		run("tick 5");
		has(run("inv A", "inv B"), "[0=DIAMOND x3]", "[0=STONE x5]");
		run("A /dt B", "B /dt accept", "click A 9 shift");
		has(run("close A", "view B"), "@B: This trade was declined by A.", "B has no open inventory");
		run("tick 5");
		// After the trade ends, B sees A again.
		has(run("inv A", "see B"), "[0=DIAMOND x3]", "B sees [A]");
	}

	@Test
	void acceptingWithoutRoomCancelsTheTrade() throws Exception {
		start(null);
		run("join A", "join B", "give A DIAMOND", "give A APPLE");
		for (int k = 0; k < 35; k++) {
			run("give B STONE");
		}
		// Raw slots 9 and 10 offer both of A's stacks, which B has no room for.
		run("A /dt B", "B /dt accept", "click A 9 shift", "click A 10 shift", "click A 0");
		has(run("click B 0"), "@A: B doesn't have enough inventory space for this trade.");
		run("tick 5");
		has(run("inv A"), "[0=DIAMOND x1, 1=APPLE x1]");
	}

	@Test
	void aPlayerJoiningDuringATradeDoesNotSeeTheTraders() throws Exception {
		start(null);
		run("join A", "join B", "A /dt B", "B /dt accept", "join C");
		has(run("see C"), "C sees []");
	}

	@Test
	void stopOrReloadCancelsOpenTradesAndReturnsTheItems() throws Exception {
		start(null);
		run("join A", "join B", "give A DIAMOND 5", "give B STONE 2", "A /dt B", "B /dt accept", "click A 9 shift", "click B 9 shift");
		has(run("reload", "tick 10", "inv A", "inv B"), "@A: Trade cancelled due to server reload or shutdown.", "A holds DIAMOND x5",
				"B holds STONE x2");
		run("A /dt B", "B /dt accept", "click A 9 shift");
		String out = stop();
		has(out, "@B: Trade cancelled due to server reload or shutdown.", "DirectTrade disabled.");
		lacks(out, "Exception");
	}

	@Test
	void offeredItemsChangeHandsWhenBothAccept() throws Exception {
		start(null);
		run("join A", "join B", "give A DIAMOND 3", "give B STONE 5", "A /dt B", "B /dt accept", "click A 9 shift", "click B 9 shift");
		has(run("view A"), "1=DIAMOND x3", "5=STONE x5");
		// Neither player may click the other's offer slot.
		has(run("click A 5"), "(InventoryClickEvent cancelled)");
		has(run("click B 1"), "(InventoryClickEvent cancelled)");
		lacks(run("click A -999"), "Exception");
		run("click A 0", "click B 0", "tick 5");
		// Each player receives the other's stack in their first slot, which is also the held one.
		has(run("inv A", "inv B"), "A holds STONE x5; inventory: [0=STONE x5]", "B holds DIAMOND x3; inventory: [0=DIAMOND x3]");
	}

	@Test
	void aChangeToTheOfferWithdrawsEarlierAcceptances() throws Exception {
		start(null);
		run("join A", "join B", "give A DIAMOND", "give A APPLE", "A /dt B", "B /dt accept", "click A 9 shift", "click A 0");
		// Offering a second stack after accepting means B's acceptance alone no longer completes
		// the trade; A must accept again.
		run("click A 10 shift");
		lacks(run("click B 0"), "Trade accepted.");
		has(run("click A 0"), "Trade accepted.");
	}
}
