package edu.gardevia.its.eis.tools.qwicap.template.xml;

import edu.gardevia.its.eis.tools.qwicap.servlet.Form;
import edu.gardevia.its.eis.tools.qwicap.servlet.FormNotFoundException;
import edu.gardevia.its.eis.tools.qwicap.template.css.CSSPatterns;
import edu.gardevia.its.eis.tools.qwicap.template.css.Results;
import edu.gardevia.its.eis.tools.qwicap.template.xml.immutable.ImContent;
import edu.gardevia.its.eis.tools.qwicap.template.xml.immutable.ImmutableMatch;
import edu.gardevia.its.eis.tools.qwicap.template.xml.mutable.AttributeUtilities;
import edu.gardevia.its.eis.tools.qwicap.template.xml.mutable.MutableMarkup;
import edu.gardevia.its.eis.tools.qwicap.template.xml.mutable.MutableMatch;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.CDATA;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Comment;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Content;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Declaration;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Namespace;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Range;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Tag;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.TagWithAttributes;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Whitespace;
import edu.gardevia.its.eis.tools.qwicap.util.Characters;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Represents a single element of a {@link Markup} structure, such as one result of a CSS pattern search on that structure.
 * <P>
 * The modifying methods of this class are not supported here and throw a {@link TagException}; subclasses for modifiable markup supply them.
 */
public abstract class Match implements Iterable<Range>
{
	/**
	 * Create a new Match instance by delegating to the markup's own <tt>createMatch</tt> method.
	 */
	public static Match create (Markup Doc, Range Item, int Index) { return (Doc.createMatch(Item, Index)); }

	protected Match()
		{
		}

	/**
	 * Return this Match object's associated markup object.
	 */
	public abstract Markup getMarkup();

	/**
	 * Return the index of this match's range item.
	 *
	 * @exception NoSuchElementException the range element represented by this match is no longer present in the markup.
	 */
	public abstract int getIndex () throws NoSuchElementException;

	/**
	 * Return this Match object's represented range element.
	 *
	 * @exception NoSuchElementException the range element represented by this match is no longer present in the markup.
	 */
	public abstract Range get () throws NoSuchElementException;

	/**
	 * Return a {@link Results} object containing only this Match object.
	 */
	public Results toResults ()
		{ return (new Results().addMatch(this)); }

	/**
	 * Return a {@link Form} object representing a selected form element.
	 *
	 * @exception FormNotFoundException this Match object does not represent a form element. 
	 */
	public Form toForm () throws FormNotFoundException
		{
		// Only an exact, case-sensitive type of "form" passes; anything else, including an empty
		// type, throws FormNotFoundException.
		if ("form".equals(this.getType()))
			return (new Form(this));
		throw new FormNotFoundException("The toForm method can only be invoked on a Match object describing a \"form\" element. This Match object refers to: " + this);
		}

	/**
	 * Duplicate this markup element immediately before or immediately after the existing element.
	 *
	 * @exception TagException the operation is not supported for this match.
	 */
	public Match duplicate (boolean InsertDuplicateBefore) throws TagException
		{ throw (new TagException(notSupportedMessage())); }

	/**
	 * Replace this markup element.
	 *
	 * @exception TagException the operation is not supported for this match.
	 */
	public Match replace (Object Replacement) throws TagException
		{ throw (new TagException(notSupportedMessage())); }

	/**
	 * Add material before or after this markup element.
	 *
	 * @exception TagException the operation is not supported for this match.
	 */
	public Match add (boolean AddBefore, Object NewStuff) throws TagException
		{ throw (new TagException(notSupportedMessage())); }

	/**
	 * Insert material immediately before or after this match's range item.
	 *
	 * @exception TagException the operation is not supported for this match.
	 */
	public Match insert (boolean InsertBefore, Object NewStuff) throws TagException
		{ throw (new TagException(notSupportedMessage())); }

	/**
	 * Delete this markup element.
	 *
	 * @exception TagException the operation is not supported for this match.
	 */
	public void delete () throws TagException
		{ throw (new TagException(notSupportedMessage())); }

	/**
	 * Return true if this match's element still exists within its markup.
	 */
	public abstract boolean exists ();

	/**
	 * Get this match element's type.
	 * <p> For tags, the tag's name is returned. For CDATA, comments and declarations, <tt>"!CDATA"</tt>, <tt>"!--"</tt> and
	 * <tt>"!"</tt> followed by the declaration's name are returned, respectively. For anything else, an empty string is returned.
	 */
	public String getType ()
		{
		// End tags report their name as well, so a match on an end tag gets the same type as its
		// start tag.
		Range R = this.get();
		if (R.isTagWithAttributes() || R.isEndTag())
			return (((Tag)R).getNameString());
		if (R instanceof CDATA)
			return ("!CDATA");
		if (R instanceof Comment)
			return ("!--");
		if (R instanceof Declaration)
			return ("!" + ((Declaration)R).getName());
		return ("");
		}

	/**
	 * Get the XML namespace of this tag.
	 *
	 * @return null if this is not a tag or the tag has no namespace; otherwise the tag's namespace.
	 */
	public Namespace getNamespace ()
		{
		Namespace Ns = null;
		Range R = this.get();
		if (R.isTagWithAttributes() || R.isEndTag())
			Ns = ((Tag)R).getNamespace();
		// The shared no-namespace marker is mapped to null, so callers have a single value to test
		// for "no namespace".
		return (Ns==Namespace.kNoNamespace ? null : Ns);
		}

	/**
	 * Parse the text of this match as a double value.
	 *
	 * @exception NumberFormatException the text does not contain a parseable number.
	 */
	public double getDouble () throws NumberFormatException
		{ return (Double.parseDouble(this.getText())); }

	/**
	 * Parse the trimmed text of this match as a long value.
	 *
	 * @exception NumberFormatException the text does not contain a parseable number.
	 */
	public long getLong () throws NumberFormatException
		{ return (Long.parseLong(this.getText().trim())); }

	/**
	 * Get all text with no mark-up within the match.
	 */
	public String getText ()
		{ return (this.getText(new StringBuilder(48)).toString()); }

	/**
	 * Append all text with no mark-up within the match to the given buffer, collapsing whitespace to single spaces.
	 */
	public StringBuffer getText (StringBuffer Buff)
		{
		// End tags are left out, and only Content and Whitespace items add text; every other kind
		// of item adds nothing.
		final MarkupEnumeration Contents = this.enumerate(false);
		while (Contents.hasMoreElements())
			{
			Range Element = Contents.nextRange();
			if (Element instanceof Content)
				{
				if (Element instanceof ImContent)
					{
					final ImContent IC = (ImContent)Element;
					// Whitespace that this content records as trimmed comes back as at most one
					// space, so neighbouring words stay apart.
					if (IC.HadLeadingWhitespace)
						Match.appendAtMostOneSpace(Buff);
					MutableMarkup.htmlDecode(((Content)Element).getContent(), Buff);
					if (IC.HadTrailingWhitespace)
						Match.appendAtMostOneSpace(Buff);
					}
				else
					{
					MutableMarkup.htmlDecode(((Content)Element).getContent(), Buff);
					}
				}
			else if (Element instanceof Whitespace)
				Match.appendAtMostOneSpace(Buff);
			}
		// Removes a single trailing space, even one the caller's buffer already ended with. Other
		// trailing whitespace, such as a decoded newline, is kept. No leading space is ever added,
		// because appendAtMostOneSpace skips an empty buffer.
		final int Length = Buff.length();
		if (Length > 0 && Buff.charAt(Length-1) == ' ')
			Buff.setLength(Length-1);
		return (Buff);
		}

	/**
	 * Append all text with no mark-up within the match to the given builder, collapsing whitespace to single spaces.
	 */
	public StringBuilder getText (StringBuilder Buff)
		{
		// Same steps as the StringBuffer version; a change to one should be made to both.
		final MarkupEnumeration Contents = this.enumerate(false);
		while (Contents.hasMoreElements())
			{
			Range Element = Contents.nextRange();
			if (Element instanceof Content)
				{
				if (Element instanceof ImContent)
					{
					final ImContent IC = (ImContent)Element;
					if (IC.HadLeadingWhitespace)
						Match.appendAtMostOneSpace(Buff);
					MutableMarkup.htmlDecode(((Content)Element).getContent(), Buff);
					if (IC.HadTrailingWhitespace)
						Match.appendAtMostOneSpace(Buff);
					}
				else
					MutableMarkup.htmlDecode(((Content)Element).getContent(), Buff);
				}
			else if (Element instanceof Whitespace)
				Match.appendAtMostOneSpace(Buff);
			}
		final int Length = Buff.length();
		if (Length > 0 && Buff.charAt(Length-1) == ' ')
			Buff.setLength(Length-1);
		return (Buff);
		}

    /**
     * Append a space to <tt>Buff</tt> only if it is not empty and its current trailing character is not whitespace.
     */
	private static void appendAtMostOneSpace (StringBuffer Buff)
		{
		// Example: "a" becomes "a ", while "a " and "a\n" stay as they are, so a run of whitespace
		// items produces one separator.
		final int Length = Buff.length();
		if (Length > 0 && !Character.isWhitespace(Buff.charAt(Length-1)))
			Buff.append(' ');
		}

    /**
     * Append a space to <tt>Buff</tt> only if it is not empty and its current trailing character is not whitespace.
     */
	private static void appendAtMostOneSpace (StringBuilder Buff)
		{
		final int Length = Buff.length();
		if (Length > 0 && !Character.isWhitespace(Buff.charAt(Length-1)))
			Buff.append(' ');
		}

	/**
	 * Return Match objects for all of this Match object's included CDATA sections.
	 */
	public Results getCDATA ()
		{ return (this.getCDATA(null)); }
	public Results getCDATA (Results PrevResults)
		{
		Results NewResults = new Results(PrevResults);
		// getMatch describes the item returned by the nextRange call just before it, so the two
		// calls must stay paired in this order.
		MarkupEnumeration Contents = this.enumerate(false);
		while (Contents.hasMoreElements())
			if (Contents.nextRange() instanceof CDATA)
				NewResults.addMatch(Contents.getMatch());
		return (NewResults);
		}

	/**
	 * Return Match objects for all of this Match object's included comments.
	 */
	public Results getComments ()
		{ return (this.getComments(null)); }
	public Results getComments (Results PrevResults)
		{
		Results NewResults = new Results(PrevResults);
		MarkupEnumeration Contents = this.enumerate(false);
		while (Contents.hasMoreElements())
			if (Contents.nextRange() instanceof Comment)
				NewResults.addMatch(Contents.getMatch());
		return (NewResults);
		}

	/**
	 * Return Match objects for all of this Match object's included declarations.
	 */
	public Results getDeclarations ()
		{ return (this.getDeclarations(null)); }
	public Results getDeclarations (Results PrevResults)
		{
		Results NewResults = new Results(PrevResults);
		MarkupEnumeration Contents = this.enumerate(false);
		while (Contents.hasMoreElements())
			if (Contents.nextRange() instanceof Declaration)
				NewResults.addMatch(Contents.getMatch());
		return (NewResults);
		}

	/**
	 * Return Match objects for the items directly contained in this element.
	 */
	public Results getContent ()
		{ return (this.getContent(null)); }
	public Results getContent (Results PrevResults)
		{
		Results results = new Results(PrevResults);
		// Only entries reported with a parent count of exactly one are kept; this is how direct
		// contents are told apart from deeper descendants.
		DescendantEnumerator Contents = new DescendantEnumerator(this.enumerate());
		while (Contents.hasMoreElements())
			{
			Contents.nextRange();
			if (Contents.getParentCount() == 1)
				results.addMatch (Contents.getMatch());
			}
		return (results);
		}

	/**
	 * Add material to this element's content.
	 *
	 * @exception TagException the operation is not supported for this match.
	 */
	public Match addContent (boolean InsertBeforeExistingContent, Object content) throws TagException
		{ throw (new TagException(notSupportedMessage())); }

	/**
	 * Delete this element's content.
	 *
	 * @exception TagException the operation is not supported for this match.
	 */
	public Match deleteContent () throws TagException
		{ throw (new TagException(notSupportedMessage())); }

	/**
	 * Replace this element's content.
	 *
	 * @exception TagException the operation is not supported for this match.
	 */
	public Match setContent (Object content) throws TagException
		{ throw (new TagException(notSupportedMessage())); }

	/**
	 * Return true if this element has the specified class, or all of the classes in a space-separated <tt>ClassList</tt>.
	 * Returns false if this element is not a tag with attributes.
	 */
	public boolean hasClass (String ClassList) throws TagException
		{
		Range R = this.get();
		if (!R.isTagWithAttributes())
			return (false);
		TagWithAttributes Tag = (TagWithAttributes)R;
		// Splits on spaces only, and every token must be present. Repeated spaces give no empty
		// tokens, so a list of nothing but spaces yields true. A null list throws
		// NullPointerException once the element is a tag with attributes.
		if (ClassList.indexOf(' ') >= 0)
			{
			final StringTokenizer ST = new StringTokenizer(ClassList, " ");
			while (ST.hasMoreTokens())
				{
				if (!Tag.isOfClass(new Characters(ST.nextToken())))
					return (false);
				}
			return (true);
			}
		return (Tag.isOfClass(new Characters(ClassList)));
		}

	/**
	 * Add the specified class or classes to this element of the markup.
	 *
	 * @exception TagException the operation is not supported for this match.
	 */
	public Match addClass (String ClassList) throws TagException
		{ throw (new TagException(notSupportedMessage())); }

	/**
	 * Set the class or class list for this element of the markup.
	 *
	 * @exception TagException the operation is not supported for this match.
	 */
	public Match setClass (String ClassList) throws TagException
		{ throw (new TagException(notSupportedMessage())); }

	/**
	 * Delete the specified class or classes from this element of the markup.
	 *
	 * @exception TagException the operation is not supported for this match.
	 */
	public Match deleteClass (String ClassList) throws TagException
		{ throw (new TagException(notSupportedMessage())); }

	/**
	 * Return true if this element has the specified attribute with the specified value.
	 */
	public boolean hasAttributeOfValue (String AttrName, String AttrValue)
		{
		final Range Tag = this.get();
		if (Tag.isTagWithAttributes())
			{
			// The stored value is compared as it is; unlike getAttribute, no decoding is applied.
			// A missing attribute gives false, even when AttrValue is null.
			final String Value = ((TagWithAttributes)Tag).getAttribute(AttributeUtilities.encodeAttributeName(AttrName));
			if (Value != null)
				return (Value.equals(AttrValue));
			}
		return (false);
		}

	/**
	 * Return true if this element has the specified attribute.
	 */
	public boolean hasAttribute (String AttrName)
		{
		final Range Tag = this.get();
		if (Tag.isTagWithAttributes())
			return (((TagWithAttributes)Tag).getAttribute(AttributeUtilities.encodeAttributeName(AttrName)) != null);
		return (false);
		}

	/**
	 * Return true if this element has the specified attribute with a non-empty value.
	 */
	public boolean hasNonEmptyAttribute (String AttrName)
		{
		final Range Tag = this.get();
		if (Tag.isTagWithAttributes())
			{
			final String Value = ((TagWithAttributes)Tag).getAttribute(AttributeUtilities.encodeAttributeName(AttrName));
			if (Value != null)
				return (Value.length() > 0);
			}
		return (false);
		}

	/**
	 * Retrieve the specified attribute's value.
	 *
	 * @return The decoded attribute value, or null if there is no such attribute.
	 */
	public String getAttribute (String AttrName)
		{
		String Value = null;
		final Range Tag = this.get();
		if (Tag.isTagWithAttributes())
			{
			// The name is encoded before the lookup and the value decoded after it, so callers use
			// plain text on both sides.
			Value = ((TagWithAttributes)Tag).getAttribute(AttributeUtilities.encodeAttributeName(AttrName));
			if (Value != null)
				Value = AttributeUtilities.decodeAttributeValue(Value);
			}
		return (Value);
		}

	/**
	 * Add an attribute to this element of the markup.
	 *
	 * @exception TagException the operation is not supported for this match.
	 */
	public Match addAttribute (String AttrName, Object AttrValue) throws TagException
		{ throw (new TagException(notSupportedMessage())); }

	/**
	 * Set an attribute of this element of the markup.
	 *
	 * @exception TagException the operation is not supported for this match.
	 */
	public Match setAttribute (String AttrName, Object AttrValue) throws TagException
		{ throw (new TagException(notSupportedMessage())); }

	/**
	 * Update an attribute of this element of the markup.
	 *
	 * @exception TagException the operation is not supported for this match.
	 */
	public Match updateAttribute (String AttrName, Object AttrValue) throws TagException
		{ throw (new TagException(notSupportedMessage())); }

	/**
	 * Delete the specified attribute from this element of the markup.
	 *
	 * @exception TagException the operation is not supported for this match.
	 */
	public Match deleteAttribute (String AttrName) throws TagException
		{ throw (new TagException(notSupportedMessage())); }

	/**
	 * Return an iterator over this element and its contents, including end tags.
	 */
	@Override
	public Iterator<Range> iterator ()
		{ return (this.enumerate()); }

	/**
	 * Return a {@link MarkupEnumeration} over this element and its contents, including end tags.
	 * @see #iterator()
	 */
	public MarkupEnumeration enumerate ()
		{ return (this.enumerate(true)); }

	/**
	 * Return a {@link MarkupEnumeration} over this element and its contents.
	 * <p> Indicate whether end tags should be returned or not.
	 */
	public MarkupEnumeration enumerate (boolean ReturnEndTags)
		{
		// A start tag enumerates through to its matching end tag. Any other item enumerates only
		// itself, and ReturnEndTags has no effect there.
		if (this.get().isStartTag())
			return (new MatchEnumerator(this, ReturnEndTags));
		return (new OneItemEnumerator(this));
		}

	/**
	 * Return the items within this match that satisfy the given CSS patterns.
	 */
	public Results get (String Patterns)
		{ return (this.get(Patterns, null)); }

	/**
	 * Return the items within this match that satisfy the given CSS patterns.
	 */
	public Results get (CSSPatterns Patterns)
		{ return (this.get(Patterns, null)); }

	/**
	 * Return the items within this match that satisfy the given CSS patterns, added to a copy of <tt>PrevResults</tt>.
	 */
	public Results get (String Patterns, Results PrevResults)
		{ return (this.get(this.getMarkup().getCSSPatterns(Patterns), PrevResults)); }

	/**
	 * Return the items within this match that satisfy the given CSS patterns, added to a copy of <tt>PrevResults</tt>.
	 */
	public Results get (CSSPatterns Patterns, Results PrevResults)
		{ return (Patterns.search(this.enumerate(), new Results(PrevResults))); }

	/**
	 * Return all start tags that enclose this Match object, from the innermost outward.
	 */
	public Results getAncestors ()
		{ return (this.getAncestors(false, null)); }
	public Results getAncestors (boolean IncludeThis, Results PrevResults)
		{
		Results Ancestors = new Results(PrevResults);
		final Markup Doc = this.getMarkup();
		int EndTagCount = 0;
		if (IncludeThis)
			Ancestors.addMatch(this);
		// Scans backwards from this item. Each end tag seen closes an earlier sibling, so the next
		// unmatched start tag is skipped. Only start tags met with a count of zero enclose this
		// item, and they are added innermost first.
		int Index = this.getIndex();
		// Example: for [<a>, <b>, </b>, <c>] starting at <c> (index 3), </b> raises the count to 1
		// and <b> lowers it to 0. <a> is then met at zero and added.
		while (--Index >= 0)
			{
			final Range Elem = Doc.get(Index);
			if (Elem.isEndTag())
				{
				EndTagCount++;
				}
			else if (Elem.isStartTag())
				{
				if (EndTagCount == 0)
					{
					Ancestors.addMatch(Match.create(Doc, Elem, Index));
					}
				else
					EndTagCount--;
				}
			}
		return (Ancestors);
		}

	/**
	 * Return the innermost ancestor of the given type, if any.
	 */
	public Match getAncestorOfType (String TagType)
		{
		Match Ancestor = this.getParent();
		while (Ancestor != null)
			{
			if (TagType.equals(Ancestor.getType()))
				return (Ancestor);
			Ancestor = Ancestor.getParent();
			}
		return (null);
		}

	/**
	 * Return the immediate parent, if any.
	 */
	public Match getParent ()
		{
		final Markup Doc = this.getMarkup();
		int EndTagCount = 0;
		int Index = this.getIndex();
		// Same backward scan as getAncestors, but it stops at the first enclosing start tag. It
		// returns null at the top level or when nothing precedes this item.
		while (--Index >= 0)
			{
			final Range Elem = Doc.get(Index);
			if (Elem.isEndTag())
				{
				EndTagCount++;
				}
			else if (Elem.isStartTag())
				{
				if (EndTagCount == 0)
					return (Match.create(Doc, Elem, Index));
				else
					EndTagCount--;
				}
			}
		return (null);
		}

	/**
	 * Print this element and its contents for debugging.
	 */
	public Match print ()
		{
		new DescendantEnumerator(this.enumerate(true), true).print();
		return (this);
		}

	public abstract boolean equals (Object Obj);

	/**
	 * Return the hash code of this match's range item.
	 */
	public int hashCode ()
		{
		// Uses the range item's hash, so matches on the same item hash alike whatever Match
		// subclass wraps it.
		return (get().hashCode());
		}

	/**
	 * Return this match's range item as a string.
	 */
	public String toString ()
		{ return (this.toString(true)); }

	/**
	 * If <tt>ElementOnly</tt> is true, return only the represented range item as a string; otherwise return the element with all of its contents.
	 */
	public String toString (boolean ElementOnly)
		{
		if (ElementOnly)
			return (this.get().toString());
		final StringWriter SOut = new StringWriter(1024);
		final PrintWriter Out = new PrintWriter(SOut);
		// An IOException from write is printed into the returned text instead of being thrown, so
		// toString does not fail on it.
		try
			{
			this.write(Out);
			}
		catch (IOException e)
			{
			Out.println();
			Out.print(e.getClass().getName());
			Out.print(": ");
			Out.println(e.getMessage());
			}
		Out.close();
		return (SOut.toString());
		}

	/**
	 * Write this element and its contents.
	 */
	public void write (PrintWriter Out) throws IOException
		{
		final MarkupEnumeration Elems = this.enumerate();
		while (Elems.hasMoreElements())
			{
			Elems.nextRange().write(Out);
			}
		}

	private String notSupportedMessage ()
		{
		final StringBuilder Buff = new StringBuilder(192);
		Buff.append("Not supported. ");
		// The message depends on the subclass, so callers of the immutable form are told to use
		// getMutable.
		if (this instanceof ImmutableMatch)
			{
			Buff.append("The markup \"").append(this.getMarkup().getMarkupName());
			Buff.append("\" is immutable, and therefore cannot be modified. (The markup was represented by the class \"");
			Buff.append(this.getMarkup().getClass().getName());
			Buff.append("\".) A modifiable form of the markup can be obtained by invoking its \"getMutable\" method.");
			}
		else if (this instanceof MutableMatch)
			Buff.append("The MutableMatch class does not supply an implementation of this method. This should never happen.");
		else
			{
			Buff.append("An unknown subclass of Match, \"");
			Buff.append(this.getClass().getName());
			Buff.append("\", does not supply an implementation of this method.");
			}
		return (Buff.toString());
		}
}
