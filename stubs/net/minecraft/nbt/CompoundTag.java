// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.CompoundTag; not Mojang's code. A map of typed
// values: bytes, ints, longs and strings are kept as boxed values, nested tags as tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
	/**
	 * Keys keep insertion order here; the game's CompoundTag uses a HashMap, so its key order is
	 * not guaranteed.
	 */
	private final Map<String, Object> values = new LinkedHashMap<>();

	@Override
	public byte m_7060_() {
		return 10;
	}

	@Override
	public CompoundTag m_6426_() {
		CompoundTag copy = new CompoundTag();
		values.forEach((key, value) -> copy.values.put(key, value instanceof Tag tag ? tag.m_6426_() : value));
		return copy;
	}

	public Set<String> m_128431_() {
		return values.keySet();
	}

	public String m_128461_(String key) {
		return values.get(key) instanceof String value ? value : "";
	}

	public int m_128451_(String key) {
		return values.get(key) instanceof Number value ? value.intValue() : 0;
	}

	public long m_128454_(String key) {
		return values.get(key) instanceof Number value ? value.longValue() : 0L;
	}

	public boolean m_128471_(String key) {
		return values.get(key) instanceof Number value && value.byteValue() != 0;
	}

	public CompoundTag m_128469_(String key) {
		return values.get(key) instanceof CompoundTag value ? value : new CompoundTag();
	}

	public void m_128405_(String key, int value) {
		values.put(key, value);
	}

	public void m_128356_(String key, long value) {
		values.put(key, value);
	}

	public void m_128344_(String key, byte value) {
		values.put(key, value);
	}

	public void m_128379_(String key, boolean value) {
		values.put(key, (byte) (value ? 1 : 0));
	}

	public void m_128359_(String key, String value) {
		values.put(key, value);
	}

	public Tag m_128365_(String key, Tag value) {
		values.put(key, value);
		// Returns the tag just stored; the game's put returns the tag the key held before, or
		// null.
		return value;
	}

	public void m_128473_(String key) {
		values.remove(key);
	}

	/** Whether the key holds a value of that type id; 99 stands for any number type. */
	public boolean m_128425_(String key, int type) {
		int actual = typeOf(values.get(key));
		return actual == type || type == Tag.f_178206_ && actual >= 1 && actual <= 6;
	}

	private static int typeOf(Object value) {
		if (value instanceof Byte) return 1;
		if (value instanceof Integer) return 3;
		if (value instanceof Long) return 4;
		if (value instanceof String) return 8;
		return value instanceof Tag tag ? tag.m_7060_() : 0;
	}
}
