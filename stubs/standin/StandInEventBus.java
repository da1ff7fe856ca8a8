// Part of the stand-in host for Minecraft and Forge; not their code. An event bus that calls each
// registered @SubscribeEvent method whose parameter type matches the posted event.
package standin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class StandInEventBus implements IEventBus {
	private final List<Object[]> listeners = new ArrayList<>();

	@Override
	public void register(Object target) {
		for (Method method : target.getClass().getDeclaredMethods()) {
			if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1) {
				method.setAccessible(true);
				listeners.add(new Object[] {target, method});
			}
		}
	}

	@Override
	public boolean post(Event event) {
		for (Object[] listener : List.copyOf(listeners)) {
			Method method = (Method) listener[1];
			if (!method.getParameterTypes()[0].isInstance(event)) continue;
			try {
				method.invoke(listener[0], event);
			} catch (ReflectiveOperationException exception) {
				throw new IllegalStateException("Listener " + method + " failed", exception.getCause());
			}
		}
		return false;
	}
}
