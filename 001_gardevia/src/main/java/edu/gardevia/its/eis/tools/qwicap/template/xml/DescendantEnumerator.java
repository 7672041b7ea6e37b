package edu.gardevia.its.eis.tools.qwicap.template.xml;

import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Range;

import java.util.Arrays;
import java.util.NoSuchElementException;

/**
 * Wraps a {@link MarkupEnumeration} that includes end tags, and tells for each item returned how many start tags of the
 * enumeration enclose it, and its number among its parent's element children (the first is 1). End tags are used to
 * track depth and are returned only when asked for.
 */
public final class DescendantEnumerator
{
	private final MarkupEnumeration Elems;

	private final boolean ReturnEndTags;

	/** Start tags returned whose end tag has not been read yet. */
	private int OpenCount;

	/** Element children counted so far, one counter an open level. */
	private int[] ChildCounts;

	private Range NextRange;
	private int NextIndex;

	private Range CurrRange;
	private int CurrIndex;
	private int ParentCount;
	private int ChildNo;

	public DescendantEnumerator (MarkupEnumeration Elems)
		{ this(Elems, false); }

	public DescendantEnumerator (MarkupEnumeration Elems, boolean ReturnEndTags)
		{
		this.Elems = Elems;
		this.ReturnEndTags = ReturnEndTags;
		this.ChildCounts = new int[16];
		this.readAhead();
		}

	private DescendantEnumerator (DescendantEnumerator Master)
		{
		this.Elems = Master.Elems.clone();
		this.ReturnEndTags = Master.ReturnEndTags;
		this.OpenCount = Master.OpenCount;
		this.ChildCounts = Master.ChildCounts.clone();
		this.NextRange = Master.NextRange;
		this.NextIndex = Master.NextIndex;
		this.CurrRange = Master.CurrRange;
		this.CurrIndex = Master.CurrIndex;
		this.ParentCount = Master.ParentCount;
		this.ChildNo = Master.ChildNo;
		}

	/**
	 * A clone advances independently of this enumerator.
	 */
	public DescendantEnumerator clone ()
		{ return (new DescendantEnumerator(this)); }

	/**
	 * Read up to the next item to return, closing levels for the end tags passed on the way.
	 */
	private void readAhead ()
		{
		NextRange = null;
		while (Elems.hasMoreElements())
			{
			final Range R = Elems.nextRange();
			if (R.isEndTag())
				{
				OpenCount--;
				if (!ReturnEndTags)
					continue;
				}
			NextRange = R;
			NextIndex = Elems.getIndex();
			return;
			}
		}

	public boolean hasMoreElements ()
		{ return (NextRange != null); }

	public Range nextRange ()
		{
		if (NextRange == null)
			throw new NoSuchElementException();
		CurrRange = NextRange;
		CurrIndex = NextIndex;
		ParentCount = OpenCount;
		ChildNo = 0;
		if (CurrRange.isTagWithAttributes())
			{
			if (OpenCount + 1 >= ChildCounts.length)
				ChildCounts = Arrays.copyOf(ChildCounts, ChildCounts.length * 2);
			ChildNo = ++ChildCounts[OpenCount];
			if (CurrRange.isStartTag())
				ChildCounts[++OpenCount] = 0;
			}
		readAhead();
		return (CurrRange);
		}

	/** The number of start tags in this enumeration that enclose the last item; 0 for the first. */
	public int getParentCount ()
		{ return (ParentCount); }

	/** The number of the last item among its parent's element children, from 1; 0 for other items. */
	public int getChildNo ()
		{ return (ChildNo); }

	public Match getMatch ()
		{ return (Match.create(Elems.getMarkup(), CurrRange, CurrIndex)); }

	/**
	 * Print the remaining items to System.out, indented by depth.
	 */
	public DescendantEnumerator print ()
		{
		while (hasMoreElements())
			{
			final Range R = nextRange();
			final StringBuilder Buff = new StringBuilder(64);
			for (int Level = 0; Level < ParentCount; Level++)
				Buff.append("  ");
			System.out.println(Buff.append(R));
			}
		return (this);
		}
}
