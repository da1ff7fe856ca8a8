// Stand-in for Minecraft 1.20.1's net.minecraft.util.Mth; not Mojang's code.
package net.minecraft.util;

public final class Mth {
	private Mth() {}

	public static float m_14036_(float value, float min, float max) {
		return value < min ? min : Math.min(value, max);
	}

	public static int m_14045_(int value, int min, int max) {
		return value < min ? min : Math.min(value, max);
	}

	public static float m_14031_(float value) {
		// Exact sine here; the game reads a lookup table, so results differ slightly.
		return (float) Math.sin(value);
	}
}
