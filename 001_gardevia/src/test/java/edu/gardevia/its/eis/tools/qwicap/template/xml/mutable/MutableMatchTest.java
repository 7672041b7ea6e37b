/*
 * Makes a mutable copy of a parsed page, applies each editing method of Match to it, and compares
 * the serialized result, while the source XMLString stays as it was and refuses edits. The second
 * test follows one Match through later insertions and deletions. It also checks that add and
 * addContent return a Results of what they put in, and that deleting a Results holding an element
 * and its descendants leaves an empty document.
 */
package edu.gardevia.its.eis.tools.qwicap.template.xml.mutable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.gardevia.its.eis.tools.qwicap.template.css.Results;
import edu.gardevia.its.eis.tools.qwicap.template.xml.Match;
import edu.gardevia.its.eis.tools.qwicap.template.xml.TagException;
import edu.gardevia.its.eis.tools.qwicap.template.xml.immutable.XMLString;

import java.util.NoSuchElementException;

import org.junit.Test;

/**
 * Editing markup.
 */
public class MutableMatchTest
{
	/**
	 * Unedited elements keep their single-quoted attributes in the output, while attributes
	 * written by an edit come out double-quoted and escaped.
	 */
	static final String kPage =
		"<form action='go'><hr/><p class='a'>Hi</p><textarea name='t'/>" +
		"<select name='s'><option value='1'>One</option></select><ul><li>1</li><li>2</li></ul>" +
		"<button type='submit' name='n'>Go</button><button type='submit'>Stop</button></form>";

	@Test
	public void editsAMutableCopyWithEveryEditMethod () throws TagException
		{
		final XMLString Source = new XMLString(kPage);
		final MutableMarkup Doc = Source.getMutable();
		// P and Option are taken before any edit and stay valid through all of them, which the
		// later calls and assertions on them rely on.
		final Match P = Doc.get("p").get(0);
		final Match Option = Doc.get("option").get(0);
		Doc.get("hr").get(0).delete();
		// Adding "b c" to "a" gives "a b c"; deleting "a c" then leaves only "b", as the assertion
		// below checks.
		P.addClass("b c").deleteClass("a c").setAttribute("title", "it's <1>");
		// addAttribute leaves an existing title alone and adds id; updateAttribute skips the
		// absent lang and only changes id from p1 to p2.
		P.addAttribute("title", "no").addAttribute("id", "p1").updateAttribute("lang", "en").updateAttribute("id", "p2");
		// setContent escapes the text to "a &lt; b", and addContent with true puts "1 " before it.
		P.setContent("a < b").addContent(true, "1 ");
		// With false, the markup goes after the existing content and is not escaped.
		P.addContent(false, new XMLString("<i>!</i>"));
		assertEquals("b", P.getAttribute("class"));
		// The class set here is then removed entirely, so the output shows no class attribute on
		// p.
		P.setClass("x").deleteAttribute("class");
		// The self-closed textarea gains an open and close pair around the escaped "x&amp;y".
		Doc.get("textarea").get(0).addContent(false, "x&y");
		// duplicate(false) places the copy after the original and returns the copy, so only the
		// copy gets value 2.
		Option.duplicate(false).setAttribute("value", "2").setContent("Two");
		// insert(false) puts text at the start of the element's content, and insert(true) puts
		// markup before the element.
		Option.insert(false, "1: ");
		Option.insert(true, new XMLString("<!--c-->"));
		// The emptied list prints as "<ul></ul>", not as a self-closed tag.
		Doc.get("ul").get(0).deleteContent();
		final XMLString Input = new XMLString("<input type='submit'/>");
		for (Match Button : Doc.get("button"))
			{
			// The text is read before replace, because the button is gone afterwards.
			final String Text = Button.getText();
			// replace returns the new input, so each input is named after its button's text: "Go",
			// then "Stop".
			Button.replace(Input).setAttribute("name", Text);
			}
		// add(true) puts the br before the first input and returns it; add(false) on that br then
		// puts "+" right after it.
		Doc.get("input").get(0).add(true, new XMLString("<br/>")).add(false, "+");
		assertEquals("<form action='go'><p title=\"it&#39;s &lt;1&gt;\" id=\"p2\">1 a &lt; b<i>!</i></p>" +
			"<textarea name=\"t\">x&amp;y</textarea><select name='s'><!--c--><option value='1'>1: One</option>" +
			"<option value=\"2\">Two</option></select><ul></ul><br/>+<input type=\"submit\" name=\"Go\" />" +
			"<input type=\"submit\" name=\"Stop\" /></form>", Doc.toString());
		// getText joins the text of all descendants without tags, so the "!" inside i is included.
		assertEquals("1 a < b!", P.getText());

		// The document copied from is untouched, and refuses the same edits.
		assertEquals(kPage, Source.toString());
		try
			{
			Source.get("p").get(0).setAttribute("title", "x");
			fail();
			}
		catch (TagException e)
			{
			// The message is expected to point the caller at getMutable.
			assertTrue(e.getMessage().contains("getMutable"));
			}
		}

	@Test
	public void matchesFollowTheirElementsThroughEdits () throws TagException
		{
		final MutableMarkup Doc = new XMLString(kPage).getMutable();
		final Match Li = Doc.get("li").get(1);
		// The index is taken before two elements are inserted at the start of the form's content.
		final int Index = Li.getIndex();
		Doc.get("form").get(0).insert(false, new XMLString("<a/><b/>"));
		assertEquals(Index + 2, Li.getIndex());
		assertEquals("2", Li.getText());
		final Match Form = Doc.get("form").get(0);
		// Editing an attribute must not disturb lookups below the form.
		Form.setAttribute("id", "f");
		assertEquals(2, Form.get("li").size());

		// A Results is a snapshot: its matches can be deleted while it is iterated.
		Doc.get("li").delete();
		assertFalse(Li.exists());
		try
			{
			Li.get();
			fail();
			}
		catch (NoSuchElementException e)
			{
			}
		assertEquals("<ul></ul>", Doc.get("ul").toString());

		// add and addContent give back what they inserted.
		final Results Added = Doc.get("select, ul").addContent(false, new XMLString("<option>X</option>"));
		assertEquals(2, Added.size());
		assertEquals("option", Added.getType());
		assertEquals("X", Added.get(1).getText());
		// The two inserted options have the same markup but are still distinct matches.
		assertNotEquals(Added.get(0), Added.get(1));
		assertEquals(1, Doc.get("p").add(false, "t").size());

		// The same material put in twice is told apart.
		final Results Comments = Doc.get("select option").add(false, new XMLString("<!--n-->"));
		assertEquals(2, Comments.size());
		Comments.get(1).delete();
		assertEquals("<select name='s'><option value='1'>One</option><!--n--><option>X</option></select>", Doc.get("select").toString());

		// Deleting a match inside another, deleted before it, passes it over.
		Doc.get("form, select, option").deleteContent().delete();
		// Once the form is gone nothing remains, so the whole document prints as an empty string.
		assertEquals("", Doc.toString());
		}
}
