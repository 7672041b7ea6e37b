package edu.gardevia.its.eis.tools.qwicap.template.css;

import edu.gardevia.its.eis.tools.qwicap.template.xml.Match;
import edu.gardevia.its.eis.tools.qwicap.template.xml.TagException;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Item;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Range;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The matches of a search, in the order they were added. A snapshot: edits of the markup do not change it, and each
 * match finds its element again.
 */
public final class Results implements Iterable<Match>
{
	private final ArrayList<Match> Matches;

	public Results ()
		{ this.Matches = new ArrayList<Match>(); }

	/**
	 * A copy of Prev, which may be null.
	 */
	public Results (Results Prev)
		{ this.Matches = Prev != null ? new ArrayList<Match>(Prev.Matches) : new ArrayList<Match>(); }

	/**
	 * Add the match unless it is here already (nested elements can select the same descendant twice).
	 */
	public Results addMatch (Match M)
		{
		if (!Matches.contains(M))
			Matches.add(M);
		return (this);
		}

	public Results addResults (Results Other)
		{
		Matches.addAll(Other.Matches);
		return (this);
		}

	public int size ()
		{ return (Matches.size()); }

	public Match get (int Index)
		{ return (Matches.get(Index)); }

	public boolean isEmpty ()
		{ return (Matches.isEmpty()); }

	public boolean notEmpty ()
		{ return (!Matches.isEmpty()); }

	public Iterator<Match> iterator ()
		{ return (Matches.iterator()); }

	/** The first match alone; empty when there is none. */
	public Results first ()
		{ return (isEmpty() ? new Results() : nth(0)); }

	/** The last match alone; empty when there is none. */
	public Results last ()
		{ return (isEmpty() ? new Results() : nth(size() - 1)); }

	public Results nth (int Index)
		{ return (new Results().addMatch(get(Index))); }

	/**
	 * Search within each match, the match itself included.
	 */
	public Results get (String Patterns)
		{
		final Results Found = new Results();
		if (notEmpty())
			{
			final CSSPatterns Pats = get(0).getMarkup().getCSSPatterns(Patterns);
			for (Match M : Matches)
				Pats.search(M.enumerate(), Found);
			}
		return (Found);
		}

	/** The first match's attribute, or null. */
	public String getAttribute (String AttrName)
		{ return (isEmpty() ? null : get(0).getAttribute(AttrName)); }

	/** The first match's type, or null when there is none. */
	public String getType ()
		{ return (isEmpty() ? null : get(0).getType()); }

	/** The text of all matches, separated by a space. */
	public String getText ()
		{
		final StringBuilder Buff = new StringBuilder(64);
		for (Match M : Matches)
			{
			if (Buff.length() > 0)
				Buff.append(' ');
			M.getText(Buff);
			}
		return (Buff.toString());
		}

	public Results getCDATA ()
		{
		Results Found = new Results();
		for (Match M : Matches)
			Found = M.getCDATA(Found);
		return (Found);
		}

	/**
	 * The content of all matches: the markup inside elements, and the inner text of CDATA sections, comments and text.
	 */
	public String getContent ()
		{
		final StringBuilder Buff = new StringBuilder(256);
		for (Match M : Matches)
			{
			final Range R = M.get();
			if (R.isTagWithAttributes())
				{
				for (Match Child : M.getContent())
					Buff.append(Child.toString(false));
				}
			else if (R instanceof Item)
				((Item)R).getContent().append(Buff);
			}
		return (Buff.toString());
		}

	/**
	 * The markup of all matches, with their content.
	 */
	public String toString ()
		{
		final StringBuilder Buff = new StringBuilder(256);
		for (Match M : Matches)
			Buff.append(M.toString(false));
		return (Buff.toString());
		}

	/**
	 * A match inside one deleted before it is gone already, and is passed over.
	 */
	public Results delete () throws TagException
		{
		for (Match M : Matches)
			if (M.exists())
				M.delete();
		return (this);
		}

	public Results deleteAttribute (String AttrName) throws TagException
		{
		for (Match M : Matches)
			M.deleteAttribute(AttrName);
		return (this);
		}

	public Results deleteContent () throws TagException
		{
		for (Match M : Matches)
			if (M.exists())
				M.deleteContent();
		return (this);
		}

	/**
	 * Add material before or after each match; return what was added.
	 */
	public Results add (boolean AddBefore, Object NewStuff) throws TagException
		{
		final Results Added = new Results();
		for (Match M : Matches)
			Added.addMatch(M.add(AddBefore, NewStuff));
		return (Added);
		}

	/**
	 * Add material to the content of each match; return what was added.
	 */
	public Results addContent (boolean InsertBeforeExistingContent, Object Content) throws TagException
		{
		final Results Added = new Results();
		for (Match M : Matches)
			Added.addMatch(M.addContent(InsertBeforeExistingContent, Content));
		return (Added);
		}
}
