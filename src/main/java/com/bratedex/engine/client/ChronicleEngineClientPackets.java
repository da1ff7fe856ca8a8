/*
 * Applies each server packet to the client's screens; the network handlers call it from the
 * client's work queue. A dialogue packet always replaces the current screen. Close, document and
 * status packets act only when the matching screen is open, and an index packet refreshes an open
 * editor in place.
 */
package com.bratedex.engine.client;

import com.bratedex.engine.network.ChronicleEngineNetwork;

import net.minecraft.client.Minecraft;

/** What the client does with each packet from the server. */
public final class ChronicleEngineClientPackets {
	private ChronicleEngineClientPackets() {}

	public static void openDialogue(ChronicleEngineNetwork.OpenDialoguePacket packet) {
		Minecraft.m_91087_().m_91152_(new ChronicleEngineDialogueScreen(packet));
	}

	public static void closeDialogue(ChronicleEngineNetwork.CloseDialoguePacket packet) {
		// The packet's session id is not compared, so any open dialogue screen is closed.
		if (Minecraft.m_91087_().f_91080_ instanceof ChronicleEngineDialogueScreen) {
			Minecraft.m_91087_().m_91152_(null);
		}
	}

	public static void openEditor(ChronicleEngineNetwork.OpenEditorPacket packet) {
		if (Minecraft.m_91087_().f_91080_ instanceof ChronicleEngineEditorScreen editor) {
			editor.updateIndex(packet);
		} else {
			Minecraft.m_91087_().m_91152_(new ChronicleEngineEditorScreen(packet));
		}
	}

	public static void editorDocument(ChronicleEngineNetwork.EditorDocumentPacket packet) {
		if (Minecraft.m_91087_().f_91080_ instanceof ChronicleEngineEditorScreen editor) {
			editor.openDocument(packet);
		}
	}

	public static void editorStatus(ChronicleEngineNetwork.EditorStatusPacket packet) {
		if (Minecraft.m_91087_().f_91080_ instanceof ChronicleEngineEditorScreen editor) {
			editor.setStatus(packet);
		}
	}
}
