// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries; not Forge's code.
package net.minecraftforge.registries;

import net.minecraft.world.item.Item;

public final class ForgeRegistries {
	public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>();

	private ForgeRegistries() {}
}
