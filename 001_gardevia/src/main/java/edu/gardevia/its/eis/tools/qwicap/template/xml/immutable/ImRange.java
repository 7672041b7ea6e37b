/*
 * Base of the immutable markup items. Each item is the span [PyStart, PyEnd) of one shared
 * character array, and it is written and printed by copying that span. The type tests return false
 * here for subclasses to override. clone gives a shallow copy that shares the array.
 */
package edu.gardevia.its.eis.tools.qwicap.template.xml.immutable;

import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Range;

import java.io.PrintWriter;

// =============================================================================
abstract
    class ImRange
    implements Range, Cloneable
// =============================================================================
{


    /**
     * The whole document's characters, shared by all of its items. This item is Chars[PyStart,
     * PyEnd).
     */
    final char[] Chars;

    final int PyStart;
    final int PyEnd;


    ImRange( char[] Chars, int PyStart, int PyEnd )
    {
        this.Chars = Chars;
        this.PyStart = PyStart;
        this.PyEnd = PyEnd;
    }


    static boolean isWhitespace( char Char )
    {
        // Only space, newline, carriage return and tab count; other Unicode whitespace does not.
        return Char == ' ' || Char == '\n' || Char == '\r' || Char == '\t';
    }


    public boolean isTagWithAttributes() { return false; }


    public boolean isStartTag() { return false; }


    public boolean isEndTag() { return false; }


    public void write( PrintWriter Out ) { Out.write( Chars, PyStart, PyEnd-PyStart ); }


    public String toString() { return new String( Chars, PyStart, PyEnd-PyStart ); }


    protected ImRange clone()
    {
        // Cannot happen, since the class implements Cloneable.
        try { return (ImRange) super.clone(); } catch ( CloneNotSupportedException e ) { throw new AssertionError( e ); }
    }


}
