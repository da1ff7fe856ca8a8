/*
 * Pins down how ChronicleEngineQuestStateMerge orders and combines two saved states of one quest.
 * The tests expect compare to rank by completed runs first, then by phaseSequence, then by phase
 * reachability in QUEST. merge keeps the higher side, combines progress counters key by key and
 * treats null and idle sides specially. forRecipient decides whether phaseRewarded survives. The
 * states are plain tags built by state().
 */
package com.bratedex.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratedex.engine.data.QuestSpec;

import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import org.junit.jupiter.api.Test;

class ChronicleEngineQuestStateMergeTest {
	// start -> middle -> end, and a loop between loopA and loopB.
	private static final QuestSpec QUEST = new QuestSpec(Map.of(
		"start", phase("middle"),
		"middle", phase("end"),
		"end", phase(),
		"loopA", phase("loopB"),
		"loopB", phase("loopA")));

	private static QuestSpec.Phase phase(String... targets) {
		// Each target id becomes a Transition, so phase() with no arguments is a phase with no way
		// out.
		return new QuestSpec.Phase(List.of(targets).stream().map(QuestSpec.Transition::new).toList());
	}

	private static CompoundTag state(String status, String phase, int completed) {
		CompoundTag tag = new CompoundTag();
		tag.m_128359_("status", status);
		tag.m_128359_("phase", phase);
		tag.m_128405_("completedCount", completed);
		return tag;
	}

	@Test
	void mergeTakesTheSideFurtherAlong() {
		CompoundTag left = state("active", "start", 0);
		CompoundTag right = state("active", "middle", 0);
		right.m_128379_("phaseRewarded", true);
		CompoundTag merged = ChronicleEngineQuestStateMerge.merge(QUEST, left, right);
		assertEquals("middle", merged.m_128461_("phase"));
		// The winning side's phaseRewarded flag is not carried into the merged state.
		assertFalse(merged.m_128425_("phaseRewarded", Tag.f_178206_));
		assertTrue(ChronicleEngineQuestStateMerge.compare(QUEST, left, right) < 0);
		assertTrue(ChronicleEngineQuestStateMerge.meaningful(state("completed", "end", 1)));
		assertFalse(ChronicleEngineQuestStateMerge.meaningful(state("failed", "end", 1)));
		assertTrue(ChronicleEngineQuestStateMerge.sameCursor(left, state("active", "start", 0)));
	}

	@Test
	void aSideNeitherActiveNorCompletedNeverWins() {
		CompoundTag active = state("active", "start", 0);
		// Status "none" loses even with a later phase and nine completed runs.
		CompoundTag idle = state("none", "end", 9);
		assertEquals("start", ChronicleEngineQuestStateMerge.merge(QUEST, idle, active).m_128461_("phase"));
		assertEquals("start", ChronicleEngineQuestStateMerge.merge(QUEST, active, idle).m_128461_("phase"));
		// A null left side keeps the other state. A null right side gives a tag whose m_128431_ is
		// empty, even though the left state is present.
		assertEquals("end", ChronicleEngineQuestStateMerge.merge(QUEST, null, idle).m_128461_("phase"));
		assertTrue(ChronicleEngineQuestStateMerge.merge(QUEST, idle, null).m_128431_().isEmpty());
	}

	@Test
	void runsAndSequencesDecideBeforePhases() {
		// A later run wins even from an earlier phase; a completed run outranks an active one in it.
		assertTrue(ChronicleEngineQuestStateMerge.compare(QUEST, state("active", "end", 0), state("active", "start", 1)) < 0);
		assertTrue(ChronicleEngineQuestStateMerge.compare(QUEST, state("active", "end", 0), state("completed", "end", 1)) < 0);
		// Negative counts count as zero.
		assertEquals(0, ChronicleEngineQuestStateMerge.compare(QUEST, state("completed", "end", -3), state("completed", "end", 0)));
		CompoundTag early = state("active", "end", 0);
		CompoundTag later = state("active", "start", 0);
		early.m_128356_("phaseSequence", 4L);
		later.m_128356_("phaseSequence", 7L);
		// phaseSequence 7 beats 4 even though start lies before end.
		assertTrue(ChronicleEngineQuestStateMerge.compare(QUEST, early, later) < 0);
	}

	@Test
	void phasesDecideByReachabilityAndCyclesStayUndecided() {
		// end is reachable from start along start -> middle -> end, so end ranks higher.
		assertTrue(ChronicleEngineQuestStateMerge.compare(QUEST, state("active", "end", 0), state("active", "start", 0)) > 0);
		// loopA and loopB reach each other, so neither is ahead. An unknown phase, or two phases
		// with no path between them, also compare as 0.
		assertEquals(0, ChronicleEngineQuestStateMerge.compare(QUEST, state("active", "loopA", 0), state("active", "loopB", 0)));
		assertEquals(0, ChronicleEngineQuestStateMerge.compare(QUEST, state("active", "start", 0), state("active", "unknown", 0)));
		assertEquals(0, ChronicleEngineQuestStateMerge.compare(QUEST, state("active", "start", 0), state("active", "loopA", 0)));
	}

	@Test
	void equalCursorsKeepHigherCountersAndTheExistingSequence() {
		CompoundTag left = state("active", "start", 0);
		CompoundTag right = state("active", "start", 0);
		left.m_128469_("progress");
		CompoundTag leftProgress = new CompoundTag();
		leftProgress.m_128405_("kills", 5);
		leftProgress.m_128405_("items", 1);
		left.m_128365_("progress", leftProgress);
		CompoundTag rightProgress = new CompoundTag();
		rightProgress.m_128405_("kills", 2);
		rightProgress.m_128405_("items", 3);
		right.m_128365_("progress", rightProgress);
		right.m_128356_("phaseSequence", 9L);
		CompoundTag merged = ChronicleEngineQuestStateMerge.merge(QUEST, left, right);
		// Counters merge key by key by maximum: kills is max(5, 2) = 5 and items is max(1, 3) = 3.
		assertEquals(5, merged.m_128469_("progress").m_128451_("kills"));
		assertEquals(3, merged.m_128469_("progress").m_128451_("items"));
		// The only phaseSequence present, right's 9, is kept.
		assertEquals(9L, merged.m_128454_("phaseSequence"));
		// merge must not change its inputs, so left still has items 1.
		assertEquals(1, left.m_128469_("progress").m_128451_("items"));

		left.m_128356_("phaseSequence", 9L);
		right.m_128356_("phaseSequence", 9L);
		left.m_128359_("marker", "left");
		// With equal cursors and equal sequences, keys found only on the left survive into the
		// result.
		assertEquals("left", ChronicleEngineQuestStateMerge.merge(QUEST, left, right).m_128461_("marker"));
	}

	@Test
	void forRecipientKeepsTheFlagOnlyOnTheSameCursor() {
		CompoundTag local = state("active", "start", 0);
		local.m_128379_("phaseRewarded", true);
		// The flag survives only when the second state has the same cursor as the first.
		assertTrue(ChronicleEngineQuestStateMerge.forRecipient(local, state("active", "start", 0)).m_128471_("phaseRewarded"));
		assertFalse(ChronicleEngineQuestStateMerge.forRecipient(local, state("active", "middle", 0)).m_128471_("phaseRewarded"));
		// With no local state, the flag is false for an active state but true for a completed one.
		assertFalse(ChronicleEngineQuestStateMerge.forRecipient(null, state("active", "start", 0)).m_128471_("phaseRewarded"));
		assertTrue(ChronicleEngineQuestStateMerge.forRecipient(null, state("completed", "end", 1)).m_128471_("phaseRewarded"));
	}
}
