/*
 * Mod entry point. The constructor registers the registry entries on the mod event bus and the
 * network channel. It then puts this object on the Forge bus so that registerCommands receives the
 * command event and builds the /chronicle_engine tree.
 */
package com.bratedex.engine;

import com.bratedex.engine.network.ChronicleEngineNetwork;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("chronicle_engine")
public final class ChronicleEngineMod {
	public ChronicleEngineMod() {
		ChronicleEngineRegistry.register(FMLJavaModLoadingContext.get().getModEventBus());
		ChronicleEngineNetwork.register();
		// Without this registration the @SubscribeEvent method below is never called.
		MinecraftForge.EVENT_BUS.register(this);
	}

	/** /chronicle_engine editor (operators) and /chronicle_engine dialogue <dialogueId>. */
	@SubscribeEvent
	public void registerCommands(RegisterCommandsEvent event) {
		event.getDispatcher().register(Commands.m_82127_("chronicle_engine")
			.then(Commands.m_82127_("editor")
				.requires(source -> source.m_6761_(2))
				.executes(context -> ChronicleEngineContentFiles.openEditor(context.getSource().m_81375_())))
			.then(Commands.m_82127_("dialogue")
				.then(Commands.m_82129_("dialogueId", StringArgumentType.greedyString())
					.executes(context -> {
						String dialogueId = StringArgumentType.getString(context, "dialogueId");
						if (ChronicleEngineDialogues.start(context.getSource().m_81375_(), dialogueId)) return 1;
						// An unknown id sends the failure message and returns 0 instead of 1.
						context.getSource().m_81352_(
							Component.m_237110_("message.chronicle_engine.dialogue.unknown", dialogueId));
						return 0;
					}))));
	}
}
