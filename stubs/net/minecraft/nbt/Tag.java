// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.Tag; not Mojang's code.
package net.minecraft.nbt;

public interface Tag {
	/** The type that m_128425_ matches with any numeric tag (TAG_ANY_NUMERIC). */
	int f_178206_ = 99;

	/** The type id: 1 byte, 3 int, 4 long, 8 string, 9 list, 10 compound. */
	byte m_7060_();

	Tag m_6426_();
}
