/*
 * Counts nested deliverSnapshot calls, and while one runs, mayOpen allows opening only if the
 * journal is already open.
 */
package com.bratedex.engine.client;

public final class ChronicleEngineJournalSnapshotScope {
	private int depth;

	public boolean isSnapshot() {
		return depth > 0;
	}

	public boolean mayOpen(boolean journalOpen) {
		return journalOpen || !isSnapshot();
	}

	public void deliverSnapshot(Runnable deliver) {
		depth++;
		try {
			deliver.run();
		} finally {
			depth--;
		}
	}
}
