/*
 * Parses markdown source with MarkdownText and checks both the flattened text and the style of
 * each drawn piece. The pieces helper walks the parsed component and keeps every non-empty text
 * with its style, and styleOf picks the first piece whose text matches exactly, failing the test
 * if none does. Cases cover headings, quotes, lists, rules, nested emphasis, code spans, links,
 * escapes and line endings.
 */
package com.bratedex.engine.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

import org.junit.jupiter.api.Test;

class MarkdownTextTest {
	/** Each non-empty piece of the parsed text with the style it is drawn in. */
	private static List<Object[]> pieces(String source) {
		List<Object[]> pieces = new ArrayList<>();
		MarkdownText.parse(source).m_7451_((style, text) -> {
			if (!text.isEmpty()) pieces.add(new Object[] {text, style});
			return Optional.empty();
		}, Style.f_131099_);
		return pieces;
	}

	/**
	 * The match is on the whole piece text, so a search string must include any space the parser
	 * keeps, as in "soft ".
	 */
	private static Style styleOf(String source, String piece) {
		return (Style) pieces(source).stream().filter(p -> p[0].equals(piece)).findFirst().orElseThrow()[1];
	}

	@Test
	void parsePlainAndLooksLikeMarkdown() {
		// Heading and emphasis markers are dropped from the plain string while the line break
		// stays.
		Component parsed = MarkdownText.parse("# Title\nSome **bold** and *soft* words");
		assertEquals("Title\nSome bold and soft words", parsed.getString());
		assertEquals("Go now", MarkdownText.plain("Go __now__"));
		assertTrue(MarkdownText.looksLikeMarkdown("a **b**"));
		// A link counts as markdown, and a null source is accepted and counts as not.
		assertTrue(MarkdownText.looksLikeMarkdown("see [site](https://example.org)"));
		assertFalse(MarkdownText.looksLikeMarkdown("plain words"));
		assertFalse(MarkdownText.looksLikeMarkdown(null));
	}

	@Test
	void headingsQuotesAndListsTakeTheirMarkers() {
		// Each heading level expects its own colour value, and level three is also expected to be
		// bold.
		assertEquals(0xFFAA00, styleOf("# Top", "Top").m_131135_());
		assertEquals(0x55FFFF, styleOf("## Mid", "Mid").m_131135_());
		assertEquals(0xFFFFFF, styleOf("### Low", "Low").m_131135_());
		assertTrue(styleOf("### Low", "Low").m_131154_());
		// Quotes and list items keep a visible marker in the plain text, and a --- line becomes a
		// row of rule characters.
		assertEquals("▌ quoted", MarkdownText.plain("> quoted"));
		assertTrue(styleOf("> quoted", "quoted").m_131161_());
		assertEquals("• item", MarkdownText.plain("- item"));
		assertEquals("────────────────", MarkdownText.plain("---"));
	}

	@Test
	void boldInsideItalicKeepsBoth() {
		// The inner bold piece keeps the outer italic as well, while the italic text before it is
		// not bold.
		Style inner = styleOf("*soft **hard** soft*", "hard");
		assertTrue(inner.m_131154_());
		assertTrue(inner.m_131161_());
		assertFalse(styleOf("*soft **hard** soft*", "soft ").m_131154_());
	}

	@Test
	void codeSpansStayLiteral() {
		// Markers inside backticks are not parsed, and the code text carries its own colour value
		// and no bold.
		assertEquals("use **raw** here", MarkdownText.plain("use `**raw**` here"));
		Style code = styleOf("use `**raw**` here", "**raw**");
		assertEquals(0x55FF55, code.m_131135_());
		assertFalse(code.m_131154_());
	}

	@Test
	void linksOnlyForHttpAndHttps() {
		// An https link keeps its URL on the style, while an ftp target is left as literal text
		// with no link on its style.
		Style link = styleOf("[site](https://example.org) end", "site");
		assertEquals("https://example.org", link.m_131182_().m_130623_());
		assertTrue(link.m_131171_());
		assertEquals("[x](ftp://host)", MarkdownText.plain("[x](ftp://host)"));
		assertNull(styleOf("[x](ftp://host)", "[x](ftp://host)").m_131182_());
	}

	@Test
	void escapesAndUnclosedMarkers() {
		// A backslash escapes an asterisk, a trailing lone backslash stays, and a ** with no
		// closing pair is dropped, leaving both spaces.
		assertEquals("*not italic*", MarkdownText.plain("\\*not italic\\*"));
		assertEquals("end\\", MarkdownText.plain("end\\"));
		assertEquals("a  b", MarkdownText.plain("a ** b"));
	}

	@Test
	void crLfAndLoneCrBecomeOneBreak() {
		// CRLF and a lone CR each become one newline, and null parses to the empty string.
		assertEquals("a\nb\nc\n", MarkdownText.plain("a\r\nb\rc\r\n"));
		assertEquals("", MarkdownText.plain(null));
	}
}
