// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.ListTag; not Mojang's code. A list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
	@Override
	public byte m_7060_() {
		return 9;
	}

	@Override
	public ListTag m_6426_() {
		ListTag copy = new ListTag();
		for (Tag tag : this) copy.add(tag.m_6426_());
		return copy;
	}
}
