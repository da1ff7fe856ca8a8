/*
 * Reconciles two copies of one quest's NBT state into a single shared state. merge drops a side
 * whose status is neither active nor completed, then lets compare pick the side that is further
 * along. compare ranks by phaseSequence, then by run position, then by reachability in the quest's
 * phase graph. When the two sides tie at the same active cursor, progress counters are combined.
 * sharedState strips phaseRewarded, and forRecipient sets it again for each receiver.
 */
package com.bratedex.engine;

import com.bratedex.engine.data.QuestSpec;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

final class ChronicleEngineQuestStateMerge {
	private ChronicleEngineQuestStateMerge() {}

	static boolean meaningful(CompoundTag state) {
		return state != null && ("active".equals(state.m_128461_("status"))
			|| "completed".equals(state.m_128461_("status")));
	}

	/**
	 * A null or non-meaningful side yields a copy of the other side, or an empty tag if both are
	 * null.
	 */
	static CompoundTag merge(QuestSpec quest, CompoundTag left, CompoundTag right) {
		if (!meaningful(left)) return sharedState(right);
		if (!meaningful(right)) return sharedState(left);
		int comparison = compare(quest, left, right);
		if (comparison < 0) return sharedState(right);
		if (comparison > 0) return sharedState(left);
		// On a tie, left's copy is the base.
		CompoundTag merged = sharedState(left);
		// Same position on both sides: keep the highest progress per counter.
		if (sameCursor(left, right) && "active".equals(left.m_128461_("status"))) {
			CompoundTag progress = merged.m_128469_("progress");
			CompoundTag otherProgress = right.m_128469_("progress");
			for (String key : otherProgress.m_128431_())
				progress.m_128405_(key, Math.max(progress.m_128451_(key), otherProgress.m_128451_(key)));
			merged.m_128365_("progress", progress);
			// Adopts right's phaseSequence only when merged has none.
			if (!hasSequence(merged) && hasSequence(right))
				merged.m_128356_("phaseSequence", right.m_128454_("phaseSequence"));
		}
		return merged;
	}

	// Negative when right is further along than left, positive when left is, zero when undecided.
	static int compare(QuestSpec quest, CompoundTag left, CompoundTag right) {
		if (hasSequence(left) && hasSequence(right)) {
			// For example, left sequence 4 against right 7 gives a negative result, so right wins.
			int sequence = Long.compare(left.m_128454_("phaseSequence"), right.m_128454_("phaseSequence"));
			if (sequence != 0) return sequence;
		}
		int run = Long.compare(runPosition(left), runPosition(right));
		if (run != 0) return run;
		boolean leftActive = "active".equals(left.m_128461_("status"));
		boolean rightActive = "active".equals(right.m_128461_("status"));
		if (leftActive != rightActive) return leftActive ? -1 : 1;
		// Two non-active states with equal run positions cannot be ordered any further.
		if (!leftActive) return 0;
		String leftPhase = left.m_128461_("phase");
		String rightPhase = right.m_128461_("phase");
		if (leftPhase.equals(rightPhase)) return 0;
		boolean rightAfterLeft = reachable(quest, leftPhase, rightPhase);
		boolean leftAfterRight = reachable(quest, rightPhase, leftPhase);
		// A phase reachable from each of the other, as in a cycle, leaves the result at zero.
		if (rightAfterLeft != leftAfterRight) return rightAfterLeft ? -1 : 1;
		return 0;
	}

	/**
	 * The flag is true when completed. Otherwise it copies the local flag only if local sits at
	 * the same cursor, and it is false for a null local.
	 */
	static CompoundTag forRecipient(CompoundTag local, CompoundTag shared) {
		CompoundTag state = shared.m_6426_();
		boolean completed = "completed".equals(state.m_128461_("status"));
		state.m_128379_("phaseRewarded", completed || local != null && sameCursor(local, state)
			&& local.m_128471_("phaseRewarded"));
		return state;
	}

	/**
	 * phaseSequence is compared only when both sides carry one.
	 */
	static boolean sameCursor(CompoundTag left, CompoundTag right) {
		return left.m_128461_("status").equals(right.m_128461_("status"))
			&& left.m_128461_("phase").equals(right.m_128461_("phase"))
			&& left.m_128451_("completedCount") == right.m_128451_("completedCount")
			&& (!hasSequence(left) || !hasSequence(right) || left.m_128454_("phaseSequence") == right.m_128454_("phaseSequence"));
	}

	private static CompoundTag sharedState(CompoundTag state) {
		CompoundTag result = state == null ? new CompoundTag() : state.m_6426_();
		result.m_128473_("phaseRewarded");
		return result;
	}

	// The any-numeric tag type matches every numeric tag.
	private static boolean hasSequence(CompoundTag state) {
		return state.m_128425_("phaseSequence", Tag.f_178206_);
	}

	// Completed runs count double, an active run adds one.
	private static long runPosition(CompoundTag state) {
		// Negative counts clamp to zero. For example, count 2 and active gives 5, while count 3
		// and not active gives 6.
		long completed = Math.max(0, state.m_128451_("completedCount"));
		return completed * 2L + ("active".equals(state.m_128461_("status")) ? 1L : 0L);
	}

	// Breadth-first search over phase transitions.
	private static boolean reachable(QuestSpec quest, String from, String target) {
		// An unknown phase on either end is never reachable.
		if (!quest.phases().containsKey(from) || !quest.phases().containsKey(target)) return false;
		Set<String> seen = new HashSet<>();
		ArrayDeque<String> pending = new ArrayDeque<>();
		pending.add(from);
		while (!pending.isEmpty()) {
			String id = pending.removeFirst();
			// Skipping ids that were already visited keeps cycles from looping forever.
			if (!seen.add(id)) continue;
			QuestSpec.Phase phase = quest.phases().get(id);
			if (phase == null) continue;
			for (QuestSpec.Transition transition : phase.transitions()) {
				String next = transition.targetPhaseId();
				if (target.equals(next)) return true;
				if (!seen.contains(next)) pending.addLast(next);
			}
		}
		return false;
	}
}
