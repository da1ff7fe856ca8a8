/*
 * Checks that ChronicleEngineRewardQueue.append splits an item count into copies of a template
 * tag. Each copy gets a Count no larger than the clamped stack size.
 */
package com.bratedex.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

import org.junit.jupiter.api.Test;

class ChronicleEngineRewardQueueTest {
	private static CompoundTag template() {
		CompoundTag template = new CompoundTag();
		template.m_128359_("id", "minecraft:bread");
		return template;
	}

	private static int count(Tag entry) {
		return ((CompoundTag) entry).m_128451_("Count");
	}

	@Test
	void oversizedRewardsSplitIntoStacks() {
		ListTag out = new ListTag();
		// 40 at 16 per stack gives 16 + 16 + 8, three entries.
		ChronicleEngineRewardQueue.append(out, template(), 40, 16);
		assertEquals(3, out.size());
		assertEquals(16, count(out.get(0)));
		assertEquals(16, count(out.get(1)));
		assertEquals(8, count(out.get(2)));
		assertEquals("minecraft:bread", ((CompoundTag) out.get(2)).m_128461_("id"));
	}

	@Test
	void stackSizeIsClampedToOneToSixtyFour() {
		ListTag huge = new ListTag();
		// A stack size of 500 clamps to 64, so 130 splits into 64 + 64 + 2.
		ChronicleEngineRewardQueue.append(huge, template(), 130, 500);
		assertEquals(64, count(huge.get(0)));
		assertEquals(3, huge.size());
		ListTag zero = new ListTag();
		// A size of 0 clamps to 1, giving three entries of 1; a negative count adds nothing.
		ChronicleEngineRewardQueue.append(zero, template(), 3, 0);
		assertEquals(3, zero.size());
		assertEquals(1, count(zero.get(2)));
		ListTag none = new ListTag();
		ChronicleEngineRewardQueue.append(none, template(), -5, 16);
		assertTrue(none.isEmpty());
	}

	@Test
	void entriesAreCopies() {
		CompoundTag template = template();
		ListTag out = new ListTag();
		ChronicleEngineRewardQueue.append(out, template, 2, 1);
		// The template itself gets no Count, and editing one entry leaves the next one untouched.
		assertFalse(template.m_128425_("Count", Tag.f_178206_));
		((CompoundTag) out.get(0)).m_128359_("id", "changed");
		assertEquals("minecraft:bread", ((CompoundTag) out.get(1)).m_128461_("id"));
	}
}
