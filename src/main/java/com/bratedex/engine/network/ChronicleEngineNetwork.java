/*
 * Defines the single SimpleChannel and every packet that the dialogue and editor features
 * exchange. register gives message ids in call order. It wires client-bound packets to
 * ChronicleEngineClientPackets and server-bound ones to the dialogue and content-file handlers.
 * The static send helpers are what the server code and the client screens call. Each record writes
 * its fields in encode and reads them back in the same order in decode, so changing one side alone
 * corrupts the stream.
 */
package com.bratedex.engine.network;

import com.bratedex.engine.ChronicleEngineContentFiles;
import com.bratedex.engine.ChronicleEngineDialogues;
import com.bratedex.engine.client.ChronicleEngineClientPackets;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** The mod's one channel: dialogue and editor packets, and the calls the screens make. */
public final class ChronicleEngineNetwork {
	/**
	 * The client and the server each accept the other only when its version string equals this
	 * one, so peers with a different string are refused.
	 */
	private static final String VERSION = "1";
	/** Editor documents may be far longer than the default string limit. */
	private static final int DOCUMENT_LIMIT = 1_048_576;
	private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
		new ResourceLocation("chronicle_engine", "main"), () -> VERSION, VERSION::equals, VERSION::equals);

	private ChronicleEngineNetwork() {}

	public static void register() {
		// Ids follow registration order, from 0 for OpenDialoguePacket to 9 for
		// DeleteEditorDocumentPacket. Reordering or inserting a registration therefore shifts the
		// id of every later packet. The last call uses id without ++ because nothing follows it.
		int id = 0;
		CHANNEL.registerMessage(id++, OpenDialoguePacket.class, OpenDialoguePacket::encode, OpenDialoguePacket::decode,
			onClient(packet -> ChronicleEngineClientPackets.openDialogue(packet)));
		CHANNEL.registerMessage(id++, CloseDialoguePacket.class, CloseDialoguePacket::encode, CloseDialoguePacket::decode,
			onClient(packet -> ChronicleEngineClientPackets.closeDialogue(packet)));
		CHANNEL.registerMessage(id++, OpenEditorPacket.class, OpenEditorPacket::encode, OpenEditorPacket::decode,
			onClient(packet -> ChronicleEngineClientPackets.openEditor(packet)));
		CHANNEL.registerMessage(id++, EditorDocumentPacket.class, EditorDocumentPacket::encode, EditorDocumentPacket::decode,
			onClient(packet -> ChronicleEngineClientPackets.editorDocument(packet)));
		CHANNEL.registerMessage(id++, EditorStatusPacket.class, EditorStatusPacket::encode, EditorStatusPacket::decode,
			onClient(packet -> ChronicleEngineClientPackets.editorStatus(packet)));
		// The server-bound handlers start here. Each goes through onServer, so it runs with the
		// player who sent the packet.
		CHANNEL.registerMessage(id++, ChooseDialoguePacket.class, ChooseDialoguePacket::encode, ChooseDialoguePacket::decode,
			onServer(ChronicleEngineDialogues::choose));
		CHANNEL.registerMessage(id++, EndDialoguePacket.class, EndDialoguePacket::encode, EndDialoguePacket::decode,
			onServer((player, packet) -> ChronicleEngineDialogues.end(player, packet.sessionId())));
		CHANNEL.registerMessage(id++, RequestEditorDocumentPacket.class, RequestEditorDocumentPacket::encode,
			RequestEditorDocumentPacket::decode,
			onServer((player, packet) -> ChronicleEngineContentFiles.request(player, packet.path())));
		CHANNEL.registerMessage(id++, SaveEditorDocumentPacket.class, SaveEditorDocumentPacket::encode,
			SaveEditorDocumentPacket::decode,
			onServer((player, packet) -> ChronicleEngineContentFiles.save(player, packet.path(), packet.content())));
		CHANNEL.registerMessage(id, DeleteEditorDocumentPacket.class, DeleteEditorDocumentPacket::encode,
			DeleteEditorDocumentPacket::decode,
			onServer((player, packet) -> ChronicleEngineContentFiles.delete(player, packet.path())));
	}

	public static void sendTo(ServerPlayer player, Object packet) {
		// PacketDistributor.PLAYER delivers the packet to this one player's connection only.
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
	}

	public static void chooseDialogue(String dialogueId, String nodeId, String choiceId, long sessionId) {
		CHANNEL.sendToServer(new ChooseDialoguePacket(dialogueId, nodeId, choiceId, sessionId));
	}

	public static void endDialogue(long sessionId) {
		CHANNEL.sendToServer(new EndDialoguePacket(sessionId));
	}

	public static void requestEditorDocument(String path) {
		CHANNEL.sendToServer(new RequestEditorDocumentPacket(path));
	}

	public static void saveEditorDocument(String path, String content) {
		CHANNEL.sendToServer(new SaveEditorDocumentPacket(path, content));
	}

	public static void deleteEditorDocument(String path) {
		CHANNEL.sendToServer(new DeleteEditorDocumentPacket(path));
	}

	// Client handlers are called through lambdas so a dedicated server never loads the client classes.
	private static <M> BiConsumer<M, Supplier<NetworkEvent.Context>> onClient(Consumer<M> handler) {
		return (packet, context) -> {
			// enqueueWork moves the handler onto the client's main thread. The packet is marked
			// handled at once, whether or not that work has run yet.
			context.get().enqueueWork(() -> handler.accept(packet));
			context.get().setPacketHandled(true);
		};
	}

	// Packets that arrive without a sending player are not from a client and are dropped.
	private static <M> BiConsumer<M, Supplier<NetworkEvent.Context>> onServer(BiConsumer<ServerPlayer, M> handler) {
		return (packet, context) -> {
			// The sender is read before queueing, so the queued work gets the player the packet
			// came with.
			ServerPlayer sender = context.get().getSender();
			if (sender != null) context.get().enqueueWork(() -> handler.accept(sender, packet));
			context.get().setPacketHandled(true);
		};
	}

	public record ChoiceLine(String choiceId, Component text) {}

	/**
	 * Carries a whole node: the session id the client must echo in choice and end packets, the NPC
	 * name and text as components, and the choices in file order.
	 */
	public record OpenDialoguePacket(String dialogueId, String nodeId, long sessionId, Component npcName,
			Component text, List<ChoiceLine> choices, boolean allowEscClose) {
		void encode(FriendlyByteBuf buffer) {
			buffer.m_130070_(dialogueId).m_130070_(nodeId).writeLong(sessionId);
			// The choice count goes before the choices, so decode knows how many id-and-text pairs
			// to read.
			buffer.m_130083_(npcName).m_130083_(text).m_130130_(choices.size());
			for (ChoiceLine choice : choices) buffer.m_130070_(choice.choiceId()).m_130083_(choice.text());
			buffer.writeBoolean(allowEscClose);
		}

		static OpenDialoguePacket decode(FriendlyByteBuf buffer) {
			String dialogueId = buffer.m_130277_();
			String nodeId = buffer.m_130277_();
			long sessionId = buffer.readLong();
			Component npcName = buffer.m_130238_();
			Component text = buffer.m_130238_();
			List<ChoiceLine> choices = new ArrayList<>();
			// This reads exactly count pairs, matching the loop in encode; a count of 0 yields an
			// empty choice list.
			for (int count = buffer.m_130242_(); count > 0; count--) {
				choices.add(new ChoiceLine(buffer.m_130277_(), buffer.m_130238_()));
			}
			// allowEscClose is read last because encode writes it after the choices.
			return new OpenDialoguePacket(dialogueId, nodeId, sessionId, npcName, text, choices, buffer.readBoolean());
		}
	}

	public record CloseDialoguePacket(long sessionId) {
		void encode(FriendlyByteBuf buffer) {
			buffer.writeLong(sessionId);
		}

		static CloseDialoguePacket decode(FriendlyByteBuf buffer) {
			return new CloseDialoguePacket(buffer.readLong());
		}
	}

	/**
	 * One row of the editor's list as built by ChronicleEngineContentFiles.index: kind name,
	 * "folder/file" path, id and title.
	 */
	public record EditorFileLine(String kind, String path, String id, String title) {}

	public record OpenEditorPacket(List<EditorFileLine> files) {
		void encode(FriendlyByteBuf buffer) {
			// After the count come four strings per file, in kind, path, id, title order.
			buffer.m_130130_(files.size());
			for (EditorFileLine file : files) {
				buffer.m_130070_(file.kind()).m_130070_(file.path()).m_130070_(file.id()).m_130070_(file.title());
			}
		}

		static OpenEditorPacket decode(FriendlyByteBuf buffer) {
			List<EditorFileLine> files = new ArrayList<>();
			for (int count = buffer.m_130242_(); count > 0; count--) {
				files.add(new EditorFileLine(buffer.m_130277_(), buffer.m_130277_(), buffer.m_130277_(), buffer.m_130277_()));
			}
			return new OpenEditorPacket(files);
		}
	}

	public record EditorDocumentPacket(String path, String content) {
		void encode(FriendlyByteBuf buffer) {
			// Only the content is written and read with DOCUMENT_LIMIT; the path uses the same
			// calls as other strings.
			buffer.m_130070_(path).m_130072_(content, DOCUMENT_LIMIT);
		}

		static EditorDocumentPacket decode(FriendlyByteBuf buffer) {
			return new EditorDocumentPacket(buffer.m_130277_(), buffer.m_130136_(DOCUMENT_LIMIT));
		}
	}

	public record EditorStatusPacket(boolean success, Component message) {
		void encode(FriendlyByteBuf buffer) {
			buffer.writeBoolean(success).m_130083_(message);
		}

		static EditorStatusPacket decode(FriendlyByteBuf buffer) {
			return new EditorStatusPacket(buffer.readBoolean(), buffer.m_130238_());
		}
	}

	public record ChooseDialoguePacket(String dialogueId, String nodeId, String choiceId, long sessionId) {
		void encode(FriendlyByteBuf buffer) {
			// sessionId goes last, after the three strings, and decode reads it last as well.
			buffer.m_130070_(dialogueId).m_130070_(nodeId).m_130070_(choiceId).writeLong(sessionId);
		}

		static ChooseDialoguePacket decode(FriendlyByteBuf buffer) {
			return new ChooseDialoguePacket(buffer.m_130277_(), buffer.m_130277_(), buffer.m_130277_(), buffer.readLong());
		}
	}

	/**
	 * This record and the ones below are package-private and are built only through the static
	 * send helpers above.
	 */
	record EndDialoguePacket(long sessionId) {
		void encode(FriendlyByteBuf buffer) {
			buffer.writeLong(sessionId);
		}

		static EndDialoguePacket decode(FriendlyByteBuf buffer) {
			return new EndDialoguePacket(buffer.readLong());
		}
	}

	record RequestEditorDocumentPacket(String path) {
		void encode(FriendlyByteBuf buffer) {
			buffer.m_130070_(path);
		}

		static RequestEditorDocumentPacket decode(FriendlyByteBuf buffer) {
			return new RequestEditorDocumentPacket(buffer.m_130277_());
		}
	}

	record SaveEditorDocumentPacket(String path, String content) {
		void encode(FriendlyByteBuf buffer) {
			buffer.m_130070_(path).m_130072_(content, DOCUMENT_LIMIT);
		}

		static SaveEditorDocumentPacket decode(FriendlyByteBuf buffer) {
			return new SaveEditorDocumentPacket(buffer.m_130277_(), buffer.m_130136_(DOCUMENT_LIMIT));
		}
	}

	record DeleteEditorDocumentPacket(String path) {
		void encode(FriendlyByteBuf buffer) {
			buffer.m_130070_(path);
		}

		static DeleteEditorDocumentPacket decode(FriendlyByteBuf buffer) {
			return new DeleteEditorDocumentPacket(buffer.m_130277_());
		}
	}
}
