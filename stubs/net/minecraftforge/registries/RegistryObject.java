// Stand-in for Forge's net.minecraftforge.registries.RegistryObject; not Forge's code. Resolves
// only once the registry event has created its entry.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
	private final ResourceLocation id;
	private final IForgeRegistry<? super T> registry;

	RegistryObject(ResourceLocation id, IForgeRegistry<? super T> registry) {
		this.id = id;
		this.registry = registry;
	}

	public boolean isPresent() {
		return registry.containsKey(id);
	}

	@Override
	@SuppressWarnings("unchecked")
	public T get() {
		if (!isPresent()) throw new NullPointerException("Registry Object not present: " + id);
		return (T) registry.getValue(id);
	}
}
