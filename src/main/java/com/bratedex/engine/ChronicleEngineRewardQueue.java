package com.bratedex.engine;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/** Queue form for item rewards; oversized rewards become separate entries of at most one stack each. */
final class ChronicleEngineRewardQueue {
  private ChronicleEngineRewardQueue() {}

  static void append(ListTag out, CompoundTag template, int count, int maxStackSize) {
    // Clamped to 1..64 so a zero or negative max still makes progress and each piece fits the
    // byte-sized Count.
    int stackSize = Math.max(1, Math.min(64, maxStackSize));
    int remaining = Math.max(0, count);
    while (remaining > 0) {
      int piece = Math.min(stackSize, remaining);
      // Each entry is a fresh copy so setting Count never alters the template or earlier entries.
      CompoundTag entry = template.m_6426_();
      entry.m_128344_("Count", (byte) piece);
      out.add(entry);
      remaining -= piece;
    }
  }
}
