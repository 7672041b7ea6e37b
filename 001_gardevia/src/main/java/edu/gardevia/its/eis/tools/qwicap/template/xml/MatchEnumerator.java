package edu.gardevia.its.eis.tools.qwicap.template.xml;

import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Range;

import java.util.NoSuchElementException;

/**
 * Enumerates a start tag and everything up to its matching end tag. Use <tt>Match.enumerate()</tt> to obtain one.
 */
final class MatchEnumerator implements MarkupEnumeration
{
	private final Markup Doc;

	private final int DocOrigChangeCount;

	private final boolean ReturnEndTags;

	private final RangeList List;

	/** Index of the last item to be returned. */
	private final int FinalIndex;

	private int NextIndex;

	private Range NextRange;

	private int CurrIndex;

	private Range CurrRange;

	/**
	 * Requires a start tag, because findFinalIndex pairs start and end tags from this index.
	 */
	MatchEnumerator(Match M, boolean ReturnEndTags)
		{
		if (!M.get().isStartTag())
			throw new IllegalArgumentException("MatchEnumerator must be given a Match object specifying a StartTag. This Match object specifies a \"" + M.get().getClass().getName() + "\".");
		this.Doc = M.getMarkup();
		// A snapshot of the change count. nextRange refuses to continue once the markup has
		// changed, and clones keep this same snapshot.
		this.DocOrigChangeCount = Doc.getChangeCount();
		this.ReturnEndTags = ReturnEndTags;
		this.List = M.getMarkup().getList();
		// findFinalIndex reads ReturnEndTags and List, so both must be assigned before this call.
		this.FinalIndex = this.findFinalIndex(M);
		// Enumeration begins with the start tag itself.
		this.NextIndex = M.getIndex();
		this.NextRange = M.get();
		this.CurrIndex = -1;
		this.CurrRange = null;
		}

	private MatchEnumerator(MatchEnumerator Master)
		{
		this.Doc = Master.Doc;
		this.DocOrigChangeCount = Master.DocOrigChangeCount;
		this.ReturnEndTags = Master.ReturnEndTags;
		this.List = Master.List;
		this.FinalIndex = Master.FinalIndex;
		this.NextIndex = Master.NextIndex;
		this.NextRange = Master.NextRange;
		this.CurrIndex = Master.CurrIndex;
		this.CurrRange = Master.CurrRange;
		}

	/**
	 * Return a clone of this MatchEnumerator object.
	 */
	public MatchEnumerator clone ()
		{
		return (new MatchEnumerator(this));
		}

	/**
	 * Return the item index of the last item returned.
	 * <p> If no item has been returned, an index of -1 is returned as an invalid indicator.
	 */
	public int getIndex ()
		{ return (this.CurrIndex); }
    
	/**
	 * Return the Markup object associated with this enumeration instance.
	 */
	public Markup getMarkup ()
		{ return (this.Doc); }


	/**
	 * Create a {@link Match} object for the last item returned.
	 */
	public Match getMatch ()
		{ return (Match.create(this.getMarkup(), this.CurrRange, this.CurrIndex)); }

	/**
	 * Return true if another item is available through the {@link #next()} method.
	 */
	public boolean hasNext ()
		{ return (this.hasMoreElements()); }
	
	
	public Range next ()
		{ return (this.nextRange()); }
	
	
	public void remove ()
		{
		throw new UnsupportedOperationException();
		}


	/**
	 * Returns true if another item is available through the {@link #nextElement()} method.
	 */
	public boolean hasMoreElements ()
		{ return (this.NextRange != null); }

	/**
	 * Returns the next item in the list.
	 */
	public Range nextElement ()
		{ return (this.nextRange()); }

	/**
	 * Returns the next item in the list.
	 *
	 * @exception NoSuchElementException No item is available.
	 * @exception IllegalStateException The underlying Markup object has been modified during the enumeration.
	 */
	public Range nextRange () throws NoSuchElementException
		{
		if (this.NextRange == null)
			throw new NoSuchElementException();
		if (Doc.getChangeCount() != this.DocOrigChangeCount)
			throw new IllegalStateException("The markup \"" + Doc.getMarkupName() + "\" has been modified while being enumerated. This enumeration cannot continue with assured accuracy.");
		this.CurrIndex = this.NextIndex;
    	this.CurrRange = this.NextRange;
    	if (this.NextIndex < this.FinalIndex)
			{
			// While end tags are excluded, FinalIndex already stops before the closing tag. Nested
			// end tags are skipped here, and the enumeration ends if skipping reaches FinalIndex.
			this.NextRange = this.List.Array[++this.NextIndex];
			if (!ReturnEndTags)
                {
                // skip end tags, stopping once the last item has been passed
                while (this.NextRange.isEndTag())
                    {
                    if (this.NextIndex >= this.FinalIndex)
                        {
                        this.NextIndex = -1;
                        this.NextRange = null;
                        break;
                        }
                    this.NextRange = this.List.Array[++this.NextIndex];
                    }
                }
			}
		else
			{
			this.NextIndex = -1;
			this.NextRange = null;
			}
		return (this.CurrRange);
		}

	/**
	 * Find the index of the last item to return: the matching end tag, or the item before it if end tags are not returned.
	 */
	private int findFinalIndex (Match InitialMatch)
		{
		final Range[] Ranges = this.List.Array;
		final int RangeCount = this.List.size();
		int Index = InitialMatch.getIndex();
		// Counts nesting depth from the initial start tag. Example: for [<a>, <b>, </b>, </a>]
		// from index 0, the depth goes 1, 2, 1, 0. That gives 3, or 2 when end tags are not
		// returned.
		int StartCount = 0;
		do
			{
			final Range R = Ranges[Index];
			if (R.isStartTag())
				{
				StartCount++;
				}
			else if (R.isEndTag())
				{
				if (--StartCount == 0)
					return (this.ReturnEndTags ? Index : Index-1);
				}
			} while (++Index < RangeCount);
		// No matching end tag anywhere after the start tag; the TagException is wrapped so the
		// constructor needs no checked exception.
		throw new RuntimeException(new TagException("The markup \"" + this.getMarkup().getMarkupName() + "\" is not well-formed: There is no terminating tag for the tag \"" + InitialMatch.toString(true) + "\"."));
		}
}
