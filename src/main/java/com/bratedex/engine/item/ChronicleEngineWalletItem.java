package com.bratedex.engine.item;

import net.minecraft.world.item.Item;

/** The wallet item, registered as chronicle_engine:wallet. */
public class ChronicleEngineWalletItem extends Item {
	public ChronicleEngineWalletItem(Item.Properties properties) {
		super(properties);
	}
}
