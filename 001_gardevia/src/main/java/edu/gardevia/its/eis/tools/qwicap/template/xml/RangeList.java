/*
 * Keeps an ordered, growable sequence of Range references in a public backing array, where only
 * the first LogicalLength slots are live. Each insertion first calls growIfNecessary to ensure
 * capacity and then makeRoom to shift the tail right and raise the logical length, after which the
 * caller writes into the opened gap. Removal shifts the tail left and lowers the length. Slots
 * past the logical length can still hold old references, because clear and remove only change the
 * count. Lookups compare by identity, not by equals.
 */
package edu.gardevia.its.eis.tools.qwicap.template.xml;

import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Range;

import java.util.List;

// =============================================================================
public final
    class RangeList
    implements Cloneable
// =============================================================================
{


    /**
     * Other classes, such as the enumerator, read this array directly. Only indices below size()
     * are meaningful, and growIfNecessary or trimToSize may replace the array object, so a cached
     * reference to it can go stale.
     */
    public Range[] Array;


    /**
     * Number of live elements, kept between 0 and Array.length.
     */
    private int LogicalLength;


    public RangeList( int InitialCapacity )
    {
        Array = new Range[InitialCapacity];
        LogicalLength = 0;
    }


    /**
     * Only resets the count; the old references stay in the array until they are overwritten.
     */
    public void clear() { LogicalLength = 0; }


    /**
     * Reallocates to the exact live size, e.g. a capacity of 10 with 4 live elements becomes
     * length 4, so the next add has to grow again.
     */
    public void trimToSize()
    {
        if ( LogicalLength < Array.length )
        {
            Range[] TrimmedArray = new Range[LogicalLength];
            System.arraycopy( Array, 0, TrimmedArray, 0, LogicalLength );
            Array = TrimmedArray;
        }
    }


    public int size() { return LogicalLength; }


    public boolean isEmpty() { return LogicalLength == 0; }


    /**
     * Checks against the logical length, not the capacity: with 3 elements and capacity 10, index
     * 5 throws even though that array slot exists.
     */
    public Range get( int Index )
    {
        if ( Index >= 0 && Index < LogicalLength )
        {
            return Array[Index];
        }

        throw new ArrayIndexOutOfBoundsException(
            "Invalid array index. "
            + "We were asked to retrieve element " + Index + ", "
            + "but the valid indices range from 0 "
            + "to " + (LogicalLength-1) + " (inclusive)." );
    }


    public boolean contains( Range SearchForObj )
    {
        return indexOf( SearchForObj ) != -1;
    }


    /**
     * Compares with ==, so an equal but distinct Range is not found; returns the first matching
     * position or -1.
     */
    public int indexOf( Range SearchForObj )
    {
        Range[] Array = this.Array;
        int Count = LogicalLength;

        for ( int Index = 0; Index < Count; Index++ )
        {
            if ( Array[Index] == SearchForObj )
            {
                return Index;
            }
        }

        return -1;
    }


    /**
     * No logical-length check here; the index is checked only by the array itself, so any index
     * below Array.length is accepted.
     */
    public void set( int Index, Range Value )
    {
        Array[Index] = Value;
    }


    public void add( Range Value )
    {
        // Growth comes first so that the post-increment store always lands inside the array.
        growIfNecessary( 1 );
        Array[LogicalLength++] = Value;
    }


    public void add( int Index, Range Value )
    {
        growIfNecessary( 1 );
        // makeRoom accepts Index from 0 to size() inclusive, shifts the tail, and counts the new
        // slot before the store below fills it.
        makeRoom( Index, 1 );
        Array[Index] = Value;
    }


    /**
     * Inserts SrcCount elements of SrcList, starting at SrcIndex, into this list at DestIndex;
     * e.g. [a,b,c] with source [x,y,z], DestIndex 1, SrcIndex 1, SrcCount 2 gives [a,y,z,b,c].
     */
    public void addSubsection(
        int DestIndex, RangeList SrcList, int SrcIndex, int SrcCount )
    {
        // Rejects copies that run past the source's logical end, e.g. source size 3 with SrcIndex
        // 2 and SrcCount 2.
        if ( SrcIndex + SrcCount > SrcList.size() )
        {
            throw new IllegalArgumentException(
                "The size of the source list is " + SrcList.size() +
                ". Therefore, it is too small to copy " +
                SrcCount + " elements from index " + SrcIndex + '.' );
        }

        growIfNecessary( SrcCount );
        makeRoom( DestIndex, SrcCount );

        System.arraycopy(
            SrcList.Array, SrcIndex, Array, DestIndex, SrcCount );
    }


    public void addAll( int Index, RangeList Values )
    {
        int ValuesCount = Values.size();

        growIfNecessary( ValuesCount );
        makeRoom( Index, ValuesCount );

        // Reads the other list's backing array directly, limited to its logical size.
        System.arraycopy(
            Values.Array, 0, Array, Index, ValuesCount );
    }


    public void addAll( int Index, List<Range> Values )
    {
        int ValuesCount = Values.size();

        growIfNecessary( ValuesCount );
        makeRoom( Index, ValuesCount );

        // toArray gives an Object[]; arraycopy stores each element into the Range[] array.
        System.arraycopy(
            Values.toArray(), 0, Array, Index, ValuesCount );
    }


    /**
     * When Obj is absent, indexOf yields -1 and remove(int, int) throws
     * ArrayIndexOutOfBoundsException.
     */
    public void remove( Range Obj ) { remove( indexOf( Obj ) ); }
    public void remove( int Index ) { remove( Index, 1 ); }


    public void remove( int Index, int Count )
    {
        // Example: size 5, remove(1, 2) gives RemainderIndex 3 and RemainderLength 2, so elements
        // 3 and 4 move to 1 and 2 and the size becomes 3. A Count of 0 at a valid index changes
        // nothing.
        int RemainderIndex = Index + Count;
        int RemainderLength = LogicalLength - RemainderIndex;

        if ( Index < 0 || Index >= LogicalLength )
        {
            throw new ArrayIndexOutOfBoundsException(
                "Invalid array index. "
                + "We were asked to remove elements beginning at " + Index + ", "
                + "but the valid indices range from 0 to " + (LogicalLength-1) + '.' );
        }

        if ( Count < 0 )
        {
            throw new ArrayIndexOutOfBoundsException(
                "The number of elements to be removed from the array cannot be less than zero, "
                + "so " + Count + " won't work." );
        }

        if ( RemainderIndex > LogicalLength)
        {
            throw new ArrayIndexOutOfBoundsException(
                "Invalid array index. "
                + "We were asked to remove " + Count + ' '
                + "elements from the array beginning at " + Index + ", but because the array's "
                + "logical length is " + LogicalLength + " we can only remove at most "
                + (LogicalLength - Index) + " elements from that index." );
        }

        if ( RemainderLength > 0 )
        {
            System.arraycopy( Array, RemainderIndex, Array, Index, RemainderLength );
        }

        LogicalLength -= Count;
    }


    /**
     * Opens NewElements slots at DestIndex by moving the tail right and adds them to the length;
     * the opened slots keep their old values until the caller writes them. Callers must grow
     * first, or the copy would overrun the array. Example: size 4, DestIndex 1, NewElements 2
     * moves elements 1 to 3 into 3 to 5, giving size 6.
     */
    private void makeRoom( int DestIndex, int NewElements )
    {
        // DestIndex may equal LogicalLength, which means appending at the end.
        if ( DestIndex < 0 || DestIndex > LogicalLength)
        {
            throw new ArrayIndexOutOfBoundsException(
                "Invalid array index. "
                + "We were asked to shift array elements beginning with " + DestIndex + ", "
                + "but the valid indices range from 0 to " + LogicalLength + '.' );
        }

        if ( NewElements < 0 )
        {
            throw new IllegalArgumentException(
                "Can't make room for a negative number "
                + '(' + NewElements + ") of new array elements." );
        }

        int ElementsToMove = LogicalLength - DestIndex;

        if ( ElementsToMove > 0 )
        {
            System.arraycopy(
                Array, DestIndex,
                Array, DestIndex + NewElements, ElementsToMove );
        }

        LogicalLength += NewElements;
    }


    private void growIfNecessary( int NewElementsNeeded )
    {
        if ( NewElementsNeeded < 0 )
        {
            throw new IllegalArgumentException(
                "Can't use growIfNecessary to \"grow\" an array "
                + "by a negative amount "
                + '(' + NewElementsNeeded + ").");
        }

        int PyLen = Array.length;
        int NewLgLen = LogicalLength + NewElementsNeeded;

        if ( NewLgLen > PyLen )
        {
            // Grows by about half again: capacity 10 becomes (30 >> 1) + 1 = 16, and capacity 0
            // becomes 1.
            int NewPyLen = (PyLen * 3 >> 1) + 1;

            // If the growth step is too small, e.g. adding 20 to a full list of 10, the exact need
            // of 30 is used instead.
            if ( NewPyLen < NewLgLen )
            {
                NewPyLen = NewLgLen;
            }

            Range[] NewArray = new Range[NewPyLen];

            // Only the live prefix is carried over.
            System.arraycopy( Array, 0, NewArray, 0, LogicalLength );

            Array = NewArray;
        }
    }


    /**
     * Duplicates the backing array, so inserts and removals on the copy leave the original's slots
     * alone; the Range objects themselves are shared.
     */
    public RangeList clone()
    {
        try
        {
            RangeList NewList = (RangeList)super.clone();
            NewList.Array = Array.clone();
            return NewList;
        }
        catch ( CloneNotSupportedException e )
        {
            // Not reachable in practice, because the class implements Cloneable; the checked
            // exception is wrapped only to satisfy the signature.
            throw new RuntimeException( e );
        }
    }


}
