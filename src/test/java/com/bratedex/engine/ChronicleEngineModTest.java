/*
 * Checks the mod's start-up wiring. The wallet item is absent before StandInTesting.begin and
 * registered afterwards, and the two /chronicle_engine commands reach the client screen and the
 * chat.
 */
package com.bratedex.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.bratedex.engine.client.ChronicleEngineEditorScreen;
import com.bratedex.engine.item.ChronicleEngineWalletItem;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInHost;
import standin.StandInTesting;

class ChronicleEngineModTest {
	@Test
	void startRegistersTheWalletTheChannelAndTheCommand(@TempDir Path gameDir) throws Exception {
		// Before begin, WALLET holds nothing and get() is expected to throw NullPointerException.
		assertFalse(ChronicleEngineRegistry.WALLET.isPresent());
		assertThrows(NullPointerException.class, ChronicleEngineRegistry.WALLET::get);

		StandInTesting.begin(gameDir);
		Item wallet = ForgeRegistries.ITEMS.getValue(new ResourceLocation("chronicle_engine", "wallet"));
		assertInstanceOf(ChronicleEngineWalletItem.class, wallet);
		assertEquals(1, wallet.m_41459_());
		assertSame(wallet, ChronicleEngineRegistry.WALLET.get());

		// The editor command's index packet must reach the client handler and open the editor
		// screen.
		StandInTesting.run("/chronicle_engine editor");
		assertInstanceOf(ChronicleEngineEditorScreen.class, StandInHost.screen());
		// No dialogue file has this id, so start returns false and the failure message becomes the
		// only chat line.
		StandInTesting.run("/chronicle_engine dialogue nothing:here");
		assertEquals(List.of("No dialogue has the id nothing:here"), StandInHost.CHAT);
	}
}
