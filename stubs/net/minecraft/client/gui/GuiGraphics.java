// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.GuiGraphics; not Mojang's code. Draws
// onto a BufferedImage through the pose stack's transform, so a frame can be saved as a PNG.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
	private static final java.awt.Font PLAIN = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
	private static final java.awt.Font BOLD = PLAIN.deriveFont(java.awt.Font.BOLD);

	private final Graphics2D graphics;
	private final PoseStack pose = new PoseStack();
	private final List<String> drawnText = new ArrayList<>();

	public GuiGraphics(BufferedImage image) {
		this.graphics = image.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}

	/** Each text drawn so far, in drawing order. */
	public List<String> drawnText() {
		return drawnText;
	}

	public PoseStack m_280168_() {
		return pose;
	}

	public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
		graphics.setTransform(pose.transform());
		graphics.setColor(new Color(argb, true));
		graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
	}

	public void m_280024_(int x1, int y1, int x2, int y2, int top, int bottom) {
		graphics.setTransform(pose.transform());
		graphics.setPaint(new GradientPaint(0, y1, new Color(top, true), 0, y2, new Color(bottom, true)));
		graphics.fillRect(x1, y1, x2 - x1, y2 - y1);
	}

	/**
	 * The new clip replaces any earlier one, and m_280618_ clears all clipping; the game keeps a
	 * scissor stack that intersects nested areas and restores the outer one on disable.
	 */
	public void m_280588_(int x1, int y1, int x2, int y2) {
		graphics.setTransform(new java.awt.geom.AffineTransform());
		graphics.setClip(new Rectangle(x1, y1, x2 - x1, y2 - y1));
	}

	public void m_280618_() {
		graphics.setClip(null);
	}

	/**
	 * The font and shadow arguments are ignored here; the game draws a darker, offset copy under
	 * the text when shadow is true.
	 */
	public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
		// As the game's font does, a colour with no alpha is drawn opaque.
		int alpha = (color & 0xFC000000) == 0 ? 0xFF000000 : color & 0xFF000000;
		graphics.setTransform(pose.transform());
		int cursor = x;
		String chars = text.text();
		drawnText.add(chars);
		for (int i = 0; i < chars.length(); i++) {
			Style style = text.styleAt(i);
			Integer rgb = style.m_131135_();
			graphics.setColor(new Color(alpha | (rgb != null ? rgb : color & 0xFFFFFF), true));
			graphics.setFont(style.m_131154_() ? BOLD : PLAIN);
			graphics.drawString(String.valueOf(chars.charAt(i)), cursor, y + 8);
			int advance = Font.advance(style);
			if (style.m_131171_()) graphics.fillRect(cursor, y + 9, advance, 1);
			if (style.m_131168_()) graphics.fillRect(cursor, y + 4, advance, 1);
			cursor += advance;
		}
		return cursor;
	}

	public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
		return m_280649_(font, Component.m_237113_(text).m_7532_(), x, y, color, shadow);
	}

	public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
		return m_280649_(font, text.m_7532_(), x, y, color, shadow);
	}

	public void m_280653_(Font font, Component text, int centerX, int y, int color) {
		FormattedCharSequence line = text.m_7532_();
		m_280649_(font, line, centerX - font.m_92724_(line) / 2, y, color, true);
	}
}
