/*
 * Checks the client's plain-data helpers with fixed inputs and exact expected outputs: the shop
 * category scroll maths on one shared 10-row layout, the journal's snapshot flag across nested and
 * failing deliveries, the dialogue layout worked out from a screen size, and the UI easing, timing
 * and colour packing. No screen is opened, so each case depends only on its arguments and, for
 * stagger and pulse, on the wall clock.
 */
package com.bratedex.engine.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The plain-data client helpers: shop scroll, journal snapshots, dialogue layout, UI maths. */
class ChronicleEngineClientHelpersTest {
	// 10 rows of 25 px in a 100 px pane: 4 visible.
	private static final ChronicleEngineShopCategoryScroll.Layout SHOP =
		new ChronicleEngineShopCategoryScroll.Layout(0, 0, 100, 100, 25, 10);

	@Test
	void shopScrollRowsAndClamp() {
		// A 100 px pane over 25 px rows shows 100 / 25 = 4 rows, so the top row can go at most to
		// 10 - 4 = 6, and clamp keeps any scroll inside 0..6.
		assertEquals(4, SHOP.visibleRows());
		assertEquals(6, SHOP.maxScroll());
		assertEquals(0, SHOP.clamp(-3));
		assertEquals(6, SHOP.clamp(9));
		assertTrue(SHOP.hasScrollbar());
		// With only 4 rows everything fits and no bar is drawn, and a row height of 0 still yields
		// a max scroll of 0.
		assertFalse(new ChronicleEngineShopCategoryScroll.Layout(0, 0, 100, 100, 25, 4).hasScrollbar());
		assertEquals(0, new ChronicleEngineShopCategoryScroll.Layout(0, 0, 100, 100, 0, 3).maxScroll());
	}

	@Test
	void shopScrollKeepVisible() {
		// The first argument is the current scroll and the second the row to show: row 2 above a
		// window starting at 5 pulls the scroll to 2, row 8 below the window 2..5 pushes it to 8 -
		// 4 + 1 = 5, row 5 inside 3..6 leaves 3, and a row of -1 only clamps 9 to 6.
		assertEquals(2, SHOP.keepVisible(5, 2));
		assertEquals(5, SHOP.keepVisible(2, 8));
		assertEquals(3, SHOP.keepVisible(3, 5));
		assertEquals(6, SHOP.keepVisible(9, -1));
	}

	@Test
	void shopScrollThumbAndDrag() {
		// The thumb is 95 * 4 / 10 = 38 px, which leaves 95 - 38 = 57 px of travel over 6 steps,
		// or 9.5 px a step: scroll 6 puts the top at 57, a top at 28.5 maps back to 28.5 / 9.5 =
		// 3, and 500 clamps to 6.
		assertEquals(95, SHOP.trackHeight());
		assertEquals(38, SHOP.thumbHeight());
		assertEquals(0, SHOP.thumbTop(0));
		assertEquals(57, SHOP.thumbTop(6));
		assertEquals(3, SHOP.scrollAtThumbTop(28.5));
		assertEquals(6, SHOP.scrollAtThumbTop(500));
		// Without a scrollbar, any thumb position gives scroll 0.
		assertEquals(0, new ChronicleEngineShopCategoryScroll.Layout(0, 0, 100, 100, 25, 4).scrollAtThumbTop(50));
		// The track takes x 93 but not x 50, and a y of 95, equal to the track height, already
		// falls outside it.
		assertTrue(SHOP.overTrack(93, 10));
		assertFalse(SHOP.overTrack(50, 10));
		assertFalse(SHOP.overTrack(93, 95));
	}

	@Test
	void journalSnapshotScope() {
		ChronicleEngineJournalSnapshotScope scope = new ChronicleEngineJournalSnapshotScope();
		assertTrue(scope.mayOpen(false));
		// Inside a delivery isSnapshot is set and only mayOpen(true) passes; after a nested
		// delivery returns the flag is still set, so it is restored to the outer value rather than
		// cleared.
		scope.deliverSnapshot(() -> {
			assertTrue(scope.isSnapshot());
			assertFalse(scope.mayOpen(false));
			assertTrue(scope.mayOpen(true));
			scope.deliverSnapshot(() -> assertTrue(scope.isSnapshot()));
			assertTrue(scope.isSnapshot());
		});
		// A callback that throws still lets its exception out, and the flag is reset afterwards.
		assertThrows(IllegalStateException.class, () -> scope.deliverSnapshot(() -> {
			throw new IllegalStateException("failed delivery");
		}));
		assertFalse(scope.isSnapshot());
	}

	@Test
	void dialogueLayoutForSize() {
		// At 960x540 the layout scales by 2.0, and every position and rect below is checked
		// against exact pixel values.
		ChronicleEngineDialogueLayout layout = ChronicleEngineDialogueLayout.forSize(960, 540);
		assertEquals(2.0F, layout.scale());
		assertEquals(56, layout.speakerX());
		assertEquals(356, layout.speakerY());
		assertEquals(new ChronicleEngineDialogueLayout.Rect(68, 384, 904, 481), layout.body());
		assertEquals(new ChronicleEngineDialogueLayout.Rect(455, 86, 933, 297), layout.choices());
		assertEquals(22, layout.lineHeight());
		assertEquals(10, layout.choiceGap());
		// A wider screen of the same height keeps the 2.0 scale.
		assertEquals(2.0F, ChronicleEngineDialogueLayout.forSize(1280, 540).scale());
		// A 100x20 screen bottoms out at a scale of 0.65 and still gets a body 10 px high.
		ChronicleEngineDialogueLayout tiny = ChronicleEngineDialogueLayout.forSize(100, 20);
		assertEquals(0.65F, tiny.scale());
		assertEquals(10, tiny.body().height());
		// contains takes the left and top edges but not x 904, so the right edge is exclusive.
		assertTrue(layout.body().contains(68, 384));
		assertFalse(layout.body().contains(904, 400));
	}

	@Test
	void uiEasingStaggerPulseAndArgb() throws InterruptedException {
		// easeOutCubic(0.5) gives 1 - 0.5^3 = 0.875, and inputs outside 0..1 clamp to the ends.
		assertEquals(0.875F, ChronicleEngineUi.easeOutCubic(0.5F));
		assertEquals(1F, ChronicleEngineUi.easeOutCubic(3F));
		assertEquals(0F, ChronicleEngineUi.easeOutCubic(-1F));
		long now = System.currentTimeMillis();
		// The first stagger starts now with a 10 s step and has not begun; the second started 60 s
		// ago, long past 2 * 50 + 200 = 300 ms, and is complete.
		assertEquals(0F, ChronicleEngineUi.stagger(now, 2, 10_000L, 200F));
		assertEquals(1F, ChronicleEngineUi.stagger(now - 60_000L, 2, 50L, 200F));
		// The 300 ms sleep lets the clock-driven pulse move to a different value.
		float pulse = ChronicleEngineUi.pulse(4F);
		Thread.sleep(300);
		assertNotEquals(pulse, ChronicleEngineUi.pulse(4F));
		// argb clamps the alpha to 0..255 and puts it above the low 24 bits: 88 is 0x58, 300
		// becomes 0xFF and replaces the 0x7F already there, and -5 becomes 0.
		assertEquals(0x58000000, ChronicleEngineUi.argb(88, 0x000000));
		assertEquals(0xFF123456, ChronicleEngineUi.argb(300, 0x7F123456));
		assertEquals(0x00ABCDEF, ChronicleEngineUi.argb(-5, 0xABCDEF));
	}
}
