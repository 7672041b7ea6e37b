/*
 * Enumerates exactly one Range, the item of a Match that is not a start tag; Match.enumerate picks
 * it over MatchEnumerator for such items. nextRange moves Next into Curr and clears Next, so
 * hasMoreElements is true only before the first call. getMarkup, getIndex and getMatch all read
 * Curr, so they need nextRange to have run first.
 */
package edu.gardevia.its.eis.tools.qwicap.template.xml;

import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Range;

import java.util.NoSuchElementException;

/**
 * Enumerates a single match that is not a start tag.
 */
final class OneItemEnumerator implements MarkupEnumeration
{
	/**
	 * The match last returned; null until nextRange runs.
	 */
	private Match Curr;

    /**
     * The match still to be returned; set by the constructor and cleared once returned.
     */
    private Match Next;

	OneItemEnumerator (Match match)
		{
		this.Next = match;
		}

	/**
	 * Copies both references, so a clone continues from the same point but advances independently.
	 */
	private OneItemEnumerator (OneItemEnumerator Master)
		{
		this.Curr = Master.Curr;
		this.Next = Master.Next;
		}

	/* (non-Javadoc)
	 * @see edu.gardevia.its.eis.tools.qwicap.template.xml.MarkupEnumeration#getMarkup()
	 */
	public Markup getMarkup() {
		return Curr.getMarkup();
	}

	/* (non-Javadoc)
	 * @see edu.gardevia.its.eis.tools.qwicap.template.xml.MarkupEnumeration#getIndex()
	 */
	public int getIndex() {
		return Curr.getIndex();
	}

	/* (non-Javadoc)
	 * @see edu.gardevia.its.eis.tools.qwicap.template.xml.MarkupEnumeration#getMatch()
	 */
	public Match getMatch() {
		return Curr;
	}

	/* (non-Javadoc)
	 * @see edu.gardevia.its.eis.tools.qwicap.template.xml.MarkupEnumeration#hasNext()
	 */
	public boolean hasNext() {
		return this.hasMoreElements();
	}

	/* (non-Javadoc)
	 * @see edu.gardevia.its.eis.tools.qwicap.template.xml.MarkupEnumeration#next()
	 */
	public Range next() {
		return this.nextRange();
	}

	/* (non-Javadoc)
	 * @see edu.gardevia.its.eis.tools.qwicap.template.xml.MarkupEnumeration#remove()
	 */
	public void remove() {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see edu.gardevia.its.eis.tools.qwicap.template.xml.MarkupEnumeration#hasMoreElements()
	 */
	public boolean hasMoreElements() {
		return Next != null;
	}

	/* (non-Javadoc)
	 * @see edu.gardevia.its.eis.tools.qwicap.template.xml.MarkupEnumeration#nextRange()
	 */
	public Range nextRange() {
    	if (Next == null)
    		throw new NoSuchElementException();
    	Curr = Next;
    	// Clearing Next makes any later call throw NoSuchElementException.
    	Next = null;
		return (Curr.get());
	}

	/* (non-Javadoc)
	 * @see edu.gardevia.its.eis.tools.qwicap.template.xml.MarkupEnumeration#nextElement()
	 */
	public Range nextElement() {
    	return this.nextRange();
	}

	/* (non-Javadoc)
	 * @see edu.gardevia.its.eis.tools.qwicap.template.xml.MarkupEnumeration#clone()
	 */
	public OneItemEnumerator clone() {
		return (new OneItemEnumerator(this));
	}
}
