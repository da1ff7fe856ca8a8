/*
 * Static helpers for animated screen drawing: timing values computed from the wall clock, ARGB
 * packing, and render methods that layer translucent rectangles through GuiGraphics. Every alpha
 * is multiplied by a progress factor, so at progress 0 each layer's alpha is 0 and at 1 it reaches
 * its full value. Callers keep their own start timestamps; no state is kept between calls.
 */
package com.bratedex.engine.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

public final class ChronicleEngineUi {
	/**
	 * Colours are plain RGB with no alpha byte; combine them with argb.
	 */
	public static final int GOLD = 0xFFD46A;
	public static final int BLUE = 0x9ED8FF;
	public static final int GREEN = 0x8EE28E;
	public static final int TEXT = 0xEDEDED;
	public static final int MUTED = 0xB7B7B7;

	private ChronicleEngineUi() {}

	/**
	 * Elapsed milliseconds over the duration; started 150 ms ago with a 300 ms duration gives a
	 * ratio of 0.5, which easeOutCubic turns into 0.875.
	 */
	public static float openProgress(long startedAt, float durationMs) {
		long elapsed = System.currentTimeMillis() - startedAt;
		float linear = Mth.m_14036_(elapsed / durationMs, 0F, 1F);
		return easeOutCubic(linear);
	}

	/**
	 * Each index starts stepMs later than the one before, so index 2 with a 40 ms step begins 80
	 * ms after startedAt, and elapsed is negative until then.
	 */
	public static float stagger(long startedAt, int index, long stepMs, float durationMs) {
		long elapsed = System.currentTimeMillis() - startedAt - index * stepMs;
		float linear = Mth.m_14036_(elapsed / durationMs, 0F, 1F);
		return easeOutCubic(linear);
	}

	/**
	 * The phase is seconds times speed, wrapped by a 2π modulus, and the call's result is mapped
	 * through 0.5 + 0.5x.
	 */
	public static float pulse(float speed) {
		return 0.5F + 0.5F * Mth.m_14031_((float) (System.currentTimeMillis() / 1_000D * speed % (Math.PI * 2)));
	}

	/**
	 * Computes 1 - (1 - v)³, which rises fast and settles slowly; v = 0.5 gives inverse 0.5 and a
	 * result of 0.875.
	 */
	public static float easeOutCubic(float value) {
		float inverse = 1F - Mth.m_14036_(value, 0F, 1F);
		return 1F - inverse * inverse * inverse;
	}

	/**
	 * Alpha goes in the top byte and rgb is masked to 24 bits, so any alpha already in rgb is
	 * dropped; argb(88, 0x000000) gives 0x58000000.
	 */
	public static int argb(int alpha, int rgb) {
		return (Mth.m_14045_(alpha, 0, 255) << 24) | (rgb & 0xFFFFFF);
	}

	public static void renderBackdrop(GuiGraphics g, int width, int height, float progress) {
		g.m_280509_(0, 0, width, height, argb((int)(88 * progress), 0x000000));
		int bandHeight = height / 5;
		for (int i = 0; i < 2; i++) {
			// With height 300 the two lines fall at y 60 (blue) and y 240 (gold).
			int y = i == 0 ? bandHeight : height * 4 / 5;
			g.m_280509_(0, y, width, y + 1, argb((int)(18 * progress), i == 0 ? BLUE : GOLD));
		}
		long sweepPosition = System.currentTimeMillis() / 9L;
		// The sweep moves one pixel every 9 ms over a span of width + 120, from 60 px left of the
		// screen to 59 px past its right edge; Math.max keeps the divisor at least 1.
		int sweep = (int)(sweepPosition % Math.max(1, width + 120)) - 60;
		g.m_280509_(sweep - 18, 0, sweep + 18, height, argb((int)(5 * progress), 0xFFFFFF));
		g.m_280509_(sweep, 0, sweep + 1, height, argb((int)(13 * progress), BLUE));
	}

	/**
	 * Layers go back to front: outer gold glow 3 px out, blue rim 2 px out, dark body, then header
	 * fill, gold divider and sweep when headerHeight is positive, and corners last.
	 */
	public static void renderFrame(GuiGraphics g, int left, int top, int right, int bottom,
			int headerHeight, float progress) {
		float pulse = pulse(2.1F);
		// The glow's alpha is 14 plus 9 per unit of pulse, times progress.
		int outerGlow = argb((int)((14 + pulse * 9) * progress), GOLD);
		g.m_280509_(left - 3, top - 3, right + 3, bottom + 3, outerGlow);
		g.m_280509_(left - 2, top - 2, right + 2, bottom + 2, argb((int)(24 * progress), BLUE));
		g.m_280509_(left, top, right, bottom, argb((int)(214 * progress), 0x080A0E));
		if (headerHeight > 0) {
			g.m_280509_(left, top, right, top + headerHeight, argb((int)(194 * progress), 0x151A23));
			g.m_280509_(left, top + headerHeight, right, top + headerHeight + 1,
					argb((int)(112 * progress), GOLD));
			renderSweep(g, left, right, top + headerHeight, progress, GOLD);
		}
		renderCorners(g, left, top, right, bottom, progress);
	}

	public static void renderHoverGlow(GuiGraphics g, int left, int top, int right, int bottom,
			float progress, int color) {
		// Pulses faster than the frame glow, with a top edge line much brighter (165) than the
		// bottom one (92).
		float pulse = pulse(4F);
		int glow = argb((int)((28 + pulse * 18) * progress), color);
		g.m_280509_(left - 2, top - 2, right + 2, bottom + 2, glow);
		g.m_280509_(left - 1, top - 1, right + 1, top, argb((int)(165 * progress), color));
		g.m_280509_(left - 1, bottom, right + 1, bottom + 1, argb((int)(92 * progress), color));
	}

	public static void renderPulseMarker(GuiGraphics g, int centerX, int centerY, float progress,
			int color) {
		float pulse = pulse(3.4F);
		// Arm length is 3 plus the whole part of pulse × 2; each arm reaches that far on both
		// sides and the 3×3 centre is drawn most opaque.
		int size = 3 + (int)(pulse * 2F);
		g.m_280509_(centerX - size, centerY, centerX + size + 1, centerY + 1,
				argb((int)(105 * progress), color));
		g.m_280509_(centerX, centerY - size, centerX + 1, centerY + size + 1,
				argb((int)(105 * progress), color));
		g.m_280509_(centerX - 1, centerY - 1, centerX + 2, centerY + 2,
				argb((int)(235 * progress), color));
	}

	public static void renderSweep(GuiGraphics g, int left, int right, int y, float progress,
			int color) {
		// Math.max keeps the modulus divisor positive even when right is not past left.
		int width = Math.max(1, right - left);
		long position = System.currentTimeMillis() / 7L;
		// One pixel every 7 ms over width + 30 positions, from 15 px before left to 14 px past
		// left + width.
		int sweep = left + (int)(position % (width + 30)) - 15;
		int start = Mth.m_14045_(sweep - 10, left, right);
		int end = Mth.m_14045_(sweep + 10, left, right);
		// Nothing is drawn when the 20 px segment has no width left after passing through
		// m_14045_.
		if (end > start) {
			g.m_280509_(start, y, end, y + 1, argb((int)(185 * progress), color));
		}
	}

	/**
	 * Top corners get 12 px arms and bottom corners 8 px; top-left and bottom-right are gold, the
	 * other two blue.
	 */
	private static void renderCorners(GuiGraphics g, int left, int top, int right, int bottom,
			float progress) {
		int gold = argb((int)(170 * progress), GOLD);
		int blue = argb((int)(105 * progress), BLUE);
		g.m_280509_(left, top, left + 12, top + 1, gold);
		g.m_280509_(left, top, left + 1, top + 12, gold);
		g.m_280509_(right - 12, top, right, top + 1, blue);
		g.m_280509_(right - 1, top, right, top + 12, blue);
		g.m_280509_(left, bottom - 1, left + 8, bottom, blue);
		g.m_280509_(left, bottom - 8, left + 1, bottom, blue);
		g.m_280509_(right - 8, bottom - 1, right, bottom, gold);
		g.m_280509_(right - 1, bottom - 8, right, bottom, gold);
	}
}
