// Stand-in for Forge's net.minecraftforge.common.MinecraftForge; not Forge's code.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

import standin.StandInEventBus;

public final class MinecraftForge {
	public static final IEventBus EVENT_BUS = new StandInEventBus();

	private MinecraftForge() {}
}
