/*
 * Walks a Markup's RangeList from the start, always holding one element of look-ahead so that
 * hasMoreElements is just a null test. nextRange moves the look-ahead into the current slot,
 * records its position and fetches the following element; getIndex and getMatch then describe that
 * current element. Elements are read from the list's backing array as iteration proceeds, and a
 * null stored in the list reads the same as the end.
 */
package edu.gardevia.its.eis.tools.qwicap.template.xml;

import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Range;

import java.util.NoSuchElementException;

// =============================================================================
final
    class RangeListEnumerator
    implements MarkupEnumeration
// =============================================================================
{


    private final Markup Markup;
    private final RangeList List;

    /**
     * Position of NextElement; it keeps rising past size() once the list is exhausted.
     */
    private int Index;

    private Range CurrElement;
    private int CurrIndex;

    private Range NextElement;


    /**
     * Used by clone: copies the position, so the clone continues independently from the same point
     * over the same list.
     */
    private RangeListEnumerator( RangeListEnumerator Master )
    {
        Markup = Master.Markup;
        List = Master.List;

        Index = Master.Index;

        CurrElement = Master.CurrElement;
        CurrIndex = Master.CurrIndex;

        NextElement = Master.NextElement;
    }


    RangeListEnumerator( Markup Markup )
    {
        this.Markup = Markup;
        List = Markup.getList();
        // Starts at -1 because getNext pre-increments, so the first look-ahead is element 0.
        Index = -1;
        NextElement = getNext();
    }


    /**
     * Advances Index and returns the element there, or null once Index reaches size().
     */
    private Range getNext()
    {
        Range Next = null;

        Index++;

        if ( Index < List.size() )
        {
            Next = List.Array[Index];
        }

        return Next;
    }


    public boolean hasNext() { return hasMoreElements(); }


    public Range next() throws NoSuchElementException { return nextRange(); }


    public void remove() { throw new UnsupportedOperationException(); }


    public boolean hasMoreElements() { return NextElement != null; }


    public Range nextRange() throws NoSuchElementException
    {
        CurrElement = NextElement;
        // Index still points at the look-ahead, which is the element being returned, so it is
        // captured before getNext advances.
        CurrIndex = Index;
        NextElement = getNext();

        // The look-ahead has already advanced by the time this throws.
        if ( CurrElement == null )
        {
            throw new NoSuchElementException( "Iteration of markup "
                + '\"' + Markup.getMarkupName() + '\"' + " is already finished." );
        }

        return CurrElement;
    }


    public Range nextElement() throws NoSuchElementException { return nextRange(); }


    public int getIndex() { return CurrIndex; }


    public Match getMatch() { return Match.create( Markup, CurrElement, CurrIndex ); }


    public Markup getMarkup() { return Markup; }


    public RangeListEnumerator clone() { return new RangeListEnumerator( this ); }


}
