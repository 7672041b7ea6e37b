/*
 * Base for parsed items. It adds a content span inside the physical span, plus trimming helpers
 * that narrow that span past whitespace and record whether any was cut. contentEquals and
 * getContent both read the current span, so subclass constructors set ContentStart and ContentEnd,
 * and trim where needed, before anything else uses them.
 */
package edu.gardevia.its.eis.tools.qwicap.template.xml.immutable;

import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Item;
import edu.gardevia.its.eis.tools.qwicap.util.Characters;

// =============================================================================
abstract
    class ImItem
    extends ImRange
    implements Item
// =============================================================================
{


    /**
     * Half-open content span [ContentStart, ContentEnd) in the shared Chars array.
     */
    int      ContentStart;
    int      ContentEnd;

    /**
     * Set by the trimming helpers; the trailing flag is only ever set to true and otherwise keeps
     * its default of false.
     */
    public boolean HadLeadingWhitespace;
    public boolean HadTrailingWhitespace;


    ImItem( char[] Chars, int PyStart, int PyEnd )
    {
        super( Chars, PyStart, PyEnd );
    }


    /**
     * The leading pass runs first, so whitespace-only content collapses to an empty span and the
     * trailing pass then finds nothing.
     */
    final void trimContent()
    {
        eatLeadingWhitespace();
        eatTrailingWhitespace();
    }


    /**
     * Example: content "  ab" starting at 0 moves ContentStart to 2 and sets the flag.
     */
    private void eatLeadingWhitespace()
    {
        boolean    HadLeadingWhitespace =    false;
        int     Index=ContentStart,
                Limit=ContentEnd;

        char[] Chars = this.Chars;

        while ( Index < Limit && isWhitespace( Chars[Index] ) )
        {
            HadLeadingWhitespace = true;

            Index++;
        }

        ContentStart = Index;

        this.HadLeadingWhitespace = HadLeadingWhitespace;
    }


    /**
     * Example: content "ab  " over [0,4) moves ContentEnd to 2; an empty span skips the walk
     * entirely.
     */
    final void eatTrailingWhitespace()
    {
        int     Index=ContentEnd-1,
                Limit=ContentStart;

        char[] Chars = this.Chars;

        if ( Index >= Limit && isWhitespace( Chars[Index] ) )
        {
            boolean HadTrailingWhitespace = true;

            Index--;

            while ( Index >= Limit && isWhitespace( Chars[Index] ) ) { Index--; }

            ContentEnd = Index+1;

            this.HadTrailingWhitespace = HadTrailingWhitespace;
        }
    }


    public final boolean contentEquals( Characters Other )
    {
        return
            Other.equals(
                 Chars,
                 ContentStart,
                 ContentEnd-ContentStart );
    }


    /**
     * Built from the shared array and the current span, so it reflects any trimming already done.
     */
    public final Characters getContent()
    {
        return
            new Characters(
                Chars,
                ContentStart,
                ContentEnd-ContentStart );
    }


}
