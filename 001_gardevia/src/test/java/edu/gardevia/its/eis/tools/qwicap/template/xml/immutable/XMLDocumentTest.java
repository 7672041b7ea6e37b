/*
 * Parses an XHTML page written to a temporary file, and small string fragments, then checks that
 * the markup is written back unchanged and that selector searches, attribute, namespace and
 * ancestor lookups give the expected matches. texts joins the texts of a selector's matches with
 * '|', so one string comparison checks both which elements were found and their order. Malformed
 * inputs are each paired with the span that the TagException must report. The last test runs two
 * threads against one shared CSSPatternsCache and records the first wrong result.
 */
package edu.gardevia.its.eis.tools.qwicap.template.xml.immutable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.gardevia.its.eis.tools.qwicap.template.css.CSSPatternsCache;
import edu.gardevia.its.eis.tools.qwicap.template.css.Results;
import edu.gardevia.its.eis.tools.qwicap.template.xml.Markup;
import edu.gardevia.its.eis.tools.qwicap.template.xml.Match;
import edu.gardevia.its.eis.tools.qwicap.template.xml.TagException;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.NamedItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.StringJoiner;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/**
 * Reading markup.
 */
public class XMLDocumentTest
{
	/**
	 * The page declares ISO-8859-1 and contains é, an escaped ampersand, a comment, a CDATA
	 * section, the XHTML default namespace and an m prefix, so one document covers all the checks.
	 */
	static final String kPage =
		"<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" +
		"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"xhtml1-strict.dtd\">\n" +
		"<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:m='urn:x-menu'>\n" +
		"<head><title>Caf\u00e9 &amp; Bar</title></head>\n" +
		"<body>\n" +
		"<!-- the menu -->\n" +
		"<div id=\"main\" class=\"box wide\">\n" +
		"<p lang=\"en-GB\">First <b>bold</b> text</p>\n" +
		"<p class = \"note\">Second</p>\n" +
		"<m:item m:price=\"3\">Tea</m:item>\n" +
		"<input type=\"text\" name=\"q\" value=\"a &amp; b &gt; c\"/>\n" +
		"<script><![CDATA[ if (a < b) go(); ]]></script>\n" +
		"</div>\n" +
		"</body>\n" +
		"</html>\n";

	/** The texts of the matches, joined with '|'. */
	static String texts (Results Found)
		{
		final StringJoiner Joined = new StringJoiner("|");
		for (Match M : Found)
			Joined.add(M.getText());
		return (Joined.toString());
		}

	@Test
	public void readsSearchesAndWritesADocument () throws Exception
		{
		final File PageFile = File.createTempFile("page", ".xhtml");
		PageFile.deleteOnExit();
		// Written in the declared character set, so é is a single byte that the parser must read
		// back as é.
		Files.write(PageFile.toPath(), kPage.getBytes(StandardCharsets.ISO_8859_1));
		final Markup Doc = new XMLDocument(PageFile.toURI().toURL());

		// The written form must equal the input exactly, declaration, comment and whitespace
		// included.
		assertEquals(kPage, Doc.toString());
		assertEquals(PageFile.toURI().toURL().toString(), Doc.getMarkupName());
		assertEquals("ISO-8859-1", Doc.getCharacterSet());
		// Item 0 is the XML declaration; item 2 is the DOCTYPE.
		assertEquals("!DOCTYPE", Match.create(Doc, Doc.get(2), 2).getType());
		// The declaration's content is its attribute text, without the delimiters.
		assertEquals("version=\"1.0\" encoding=\"ISO-8859-1\"", Match.create(Doc, Doc.get(0), 0).toResults().getContent());

		// Each selector form, then each combinator.
		assertEquals("Caf\u00e9 & Bar", texts(Doc.get("title")));
		// A match's text includes nested elements' text, so the b element's word is part of it.
		assertEquals("First bold text|Second", texts(Doc.get("p")));
		assertEquals("First bold text", texts(Doc.get("p[lang]")));
		assertEquals("Second", texts(Doc.get("*[class='note']")));
		assertEquals(1, Doc.get("input[type=text]").size());
		// The selector's value is compared with the decoded attribute, with entities resolved.
		assertEquals(1, Doc.get("input[value='a & b > c']").size());
		assertEquals("div", Doc.get("[class~='wide']").getType());
		// |= matches "en-GB" because "en" is followed by a hyphen; the next line shows that the
		// bare prefix "e" does not.
		assertEquals("First bold text", texts(Doc.get("p[lang|='en']")));
		assertEquals(0, Doc.get("p[lang|='e']").size());
		assertEquals("Second", texts(Doc.get(".note")));
		assertEquals(1, Doc.get("div#main.box.wide").size());
		assertEquals("Tea", texts(Doc.get("@namespace m url(urn:x-menu); m|item")));
		// Unprefixed p elements are in the XHTML default namespace, so both match; the next line's
		// other namespace matches none.
		assertEquals(2, Doc.get("@namespace url(http://www.w3.org/1999/xhtml); p").size());
		assertEquals(0, Doc.get("@namespace url(urn:other); p").size());
		assertEquals("First bold text|bold", texts(Doc.get("p:first-child, b:first-child")));
		assertEquals("First bold text|Second", texts(Doc.get("body p")));
		// Each p's parent is the div, not body, so the child combinator finds none.
		assertEquals(0, Doc.get("body > p").size());
		assertEquals("bold", texts(Doc.get("div > p > b")));
		// "item" matches m:item by its local name; Tea follows the second p.
		assertEquals("Second|Tea", texts(Doc.get("p + p, p + item")));
		// An empty selector gives no matches, not an error.
		assertEquals(0, Doc.get("").size());

		// Text, attributes, namespaces and ancestors.
		final Match Input = Doc.get("input").get(0);
		assertEquals("a & b > c", Input.getAttribute("value"));
		// getAttribute decodes entities, while hasAttributeOfValue compares with the raw escaped
		// text.
		assertTrue(Input.hasAttributeOfValue("value", "a &amp; b &gt; c"));
		assertNull(Input.getAttribute("id"));
		assertTrue(Doc.get("p").get(1).hasClass("note"));
		final Match Item = Doc.get("item").get(0);
		assertEquals("item", Item.getType());
		assertTrue(((NamedItem)Item.get()).getName().equals("item"));
		assertEquals("urn:x-menu", Item.getNamespace().getURI());
		assertEquals("3", Item.getAttribute("m:price"));
		assertEquals("http://www.w3.org/1999/xhtml", Doc.get("p").get(0).getNamespace().getURI());
		final Match Bold = Doc.get("b").get(0);
		final StringJoiner Types = new StringJoiner(",");
		for (Match Ancestor : Bold.getAncestors())
			Types.add(Ancestor.getType());
		// Ancestors come nearest first, up to the root.
		assertEquals("p,div,body,html", Types.toString());
		assertEquals("main", Bold.getAncestorOfType("div").getAttribute("id"));

		// CDATA, comments, content, and an element written out.
		final Match Html = Doc.get("html").get(0);
		// The spaces inside the CDATA section are not part of the expected content.
		assertEquals("if (a < b) go();", Html.getCDATA().getContent());
		assertEquals("!--", Html.getComments().getType());
		assertEquals("First <b>bold</b> text", Doc.get("p").first().getContent());
		// toString(false) gives just this element, with its original quoting.
		assertEquals("<p lang=\"en-GB\">First <b>bold</b> text</p>", Doc.get("p").get(0).toString(false));
		// No match gives a null type rather than an exception.
		assertNull(Doc.get("table").getType());
		}

	@Test
	public void malformedMarkupGivesTagExceptionWithItsSpan ()
		{
		// Each input is paired with the span the exception must name: the mismatched close, an
		// unclosed opening tag, an unterminated tag, comment or bare '<', an undeclared prefix, an
		// attribute with no value.
		final String[][] Cases = {
			{"<a><b></a></b>", "</a>"},
			{"<a>text", "<a>"},
			{"<a href='x'", "<a href='x'"},
			{"x <!-- open", "<!-- open"},
			{"a < b", "< b"},
			{"<p:a/>", "<p:a/>"},
			{"<input checked type='text'/>", "<input checked type='text'/>"},
		};
		for (String[] Case : Cases)
			{
			try
				{
				new XMLString(Case[0]);
				fail(Case[0]);
				}
			catch (TagException e)
				{
				// Case[0] is the assertion message, so a failure names the input.
				assertEquals(Case[0], Case[1], e.getMarkup());
				}
			}
		}

	@Test
	public void fragmentsMayHoldManyTopLevelItems () throws TagException
		{
		// A space before '=' is accepted, and a fragment may mix elements and text at the top
		// level.
		final XMLString Frag = new XMLString("<a href ='x'/>text<b>bold</b>");
		assertEquals("x", Frag.get("a").getAttribute("href"));
		assertEquals("bold", Frag.get("b").getText());
		assertNull(Frag.getMarkupName());
		// A null string gives empty markup, and searches on it find nothing.
		assertFalse(new XMLString(null).get("a").notEmpty());
		}

	@Test
	public void aSharedPatternsCacheGivesEachThreadItsOwnPatterns () throws InterruptedException
		{
		final CSSPatternsCache Cache = new CSSPatternsCache();
		final String[] Patterns = {"p", "a b", "ul>li", "div.x"};
		final AtomicReference<String> Wrong = new AtomicReference<>();
		final Thread[] Threads = new Thread[2];
		for (int T = 0; T < Threads.length; T++)
			{
			final int Offset = T;
			// Each thread starts at a different offset, so the two threads ask for different
			// patterns at the same step; the loop stops early once a mismatch is recorded.
			Threads[T] = new Thread(() -> {
				for (int I = 0; I < 200000 && Wrong.get() == null; I++)
					{
					final String Pattern = Patterns[(I + Offset) % Patterns.length];
					final String Got = Cache.getCSSPatterns(Pattern).toString();
					// The patterns' string form must give back the selector that was asked for;
					// any other result is recorded with the pattern that produced it.
					if (!Pattern.equals(Got)) Wrong.set(Pattern + " gave " + Got);
					}
				});
			Threads[T].start();
			}
		for (Thread T : Threads)
			T.join();
		assertNull(Wrong.get());
		}
}
