// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus; not Forge's code.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
	/** Registers every method of the object annotated @SubscribeEvent, for the event type it takes. */
	void register(Object target);

	boolean post(Event event);
}
