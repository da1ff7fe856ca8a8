/*
 * Creates a deferred item register in the "chronicle_engine" namespace that holds a single wallet
 * item. register attaches it to the given event bus, which must be done before Forge's
 * registration events fire.
 */
package com.bratedex.engine;

import com.bratedex.engine.item.ChronicleEngineWalletItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ChronicleEngineRegistry {
	public static final DeferredRegister<Item> ITEMS =
		DeferredRegister.create(ForgeRegistries.ITEMS, "chronicle_engine");

	public static final RegistryObject<Item> WALLET = ITEMS.register("wallet",
		() -> new ChronicleEngineWalletItem(new Item.Properties().m_41487_(1)));

	private ChronicleEngineRegistry() {}

	public static void register(IEventBus bus) {
		ITEMS.register(bus);
	}
}
