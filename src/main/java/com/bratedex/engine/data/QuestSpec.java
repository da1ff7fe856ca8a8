package com.bratedex.engine.data;

import java.util.List;
import java.util.Map;

/** A quest's phases by id, each with the transitions that lead on to other phases. */
public record QuestSpec(Map<String, QuestSpec.Phase> phases) {
	public record Phase(List<QuestSpec.Transition> transitions) {}

	public record Transition(String targetPhaseId) {}
}
