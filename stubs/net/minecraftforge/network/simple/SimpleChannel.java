// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel; not Forge's code. Every
// packet is encoded when sent, and decoded before its handler runs: on the server side for
// sendToServer, on the stand-in host's client for send. As over a real connection, a packet arrives
// after the code that sent it has finished: the host delivers it after the current action.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import standin.StandInHost;

public class SimpleChannel {
	private final ResourceLocation name;
	private final Map<Class<?>, Message<?>> messages = new LinkedHashMap<>();

	public SimpleChannel(ResourceLocation name) {
		this.name = name;
	}

	public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
			Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
		if (messages.values().stream().anyMatch(message -> message.index == index)) {
			throw new IllegalArgumentException("Duplicate message index " + index + " on " + name);
		}
		messages.put(type, new Message<>(index, encoder, decoder, handler));
	}

	public <M> void sendToServer(M message) {
		deliver(message, StandInHost.player);
	}

	public <M> void send(PacketDistributor.PacketTarget target, M message) {
		if (target.player() == StandInHost.player) deliver(message, null);
	}

	@SuppressWarnings("unchecked")
	private <M> void deliver(M message, ServerPlayer sender) {
		Message<M> registered = (Message<M>) messages.get(message.getClass());
		if (registered == null) throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
		FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
		buffer.m_130130_(registered.index);
		registered.encoder.accept(message, buffer);
		if (buffer.m_130242_() != registered.index) throw new IllegalStateException("Bad message index");
		StandInHost.NETWORK.add(() -> {
			M decoded = registered.decoder.apply(buffer);
			NetworkEvent.Context context = new NetworkEvent.Context(sender);
			registered.handler.accept(decoded, () -> context);
		});
	}

	private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
			BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}
}
