/*
 * Steps once through a fixed array of attributes in order. The Iterator, Enumeration and
 * attribute-specific methods all share and advance the same NextIndex cursor, and removal is
 * unsupported.
 */
package edu.gardevia.its.eis.tools.qwicap.template.xml.immutable;

import edu.gardevia.its.eis.tools.qwicap.template.xml.AttributeEnumeration;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Attribute;

import java.util.NoSuchElementException;

// =============================================================================
final
    class AttributeEnumeratorArray
    implements AttributeEnumeration
// =============================================================================
{


    private final Attribute[] Attrs;

    /**
     * Total count; size() reports it no matter how many attributes have already been returned.
     */
    private final int Size;


    /**
     * Defaults to 0; the position of the next attribute to hand out.
     */
    private int NextIndex;


    AttributeEnumeratorArray( Attribute[] Attrs )
    {
        this.Attrs = Attrs;
        Size = Attrs.length;
    }


    public int size() { return Size; }


    public boolean hasNext() { return hasMoreElements(); }


    public Attribute next() { return nextAttribute(); }


    public void remove() { throw new UnsupportedOperationException(); }


    public boolean hasMoreElements() { return NextIndex < Size; }


    public boolean hasMoreAttributes() { return NextIndex < Size; }


    public Attribute nextElement() throws NoSuchElementException
    {
        return nextAttribute();
    }


    /**
     * Throws after all Size attributes have been returned.
     */
    public Attribute nextAttribute() throws NoSuchElementException
    {
        if ( NextIndex >= Size)
        {
            throw new NoSuchElementException();
        }

        return Attrs[NextIndex++];
    }


}
