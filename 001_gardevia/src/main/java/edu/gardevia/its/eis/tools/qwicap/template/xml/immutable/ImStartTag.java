/*
 * A start tag item; its constructor sets the content range inside "<" and ">", then finds the name
 * and attributes there.
 */
package edu.gardevia.its.eis.tools.qwicap.template.xml.immutable;

// =============================================================================
final
    class ImStartTag
    extends ImTagWithAttributes
// =============================================================================
{


    private static final char[] kBeginSequence = "<".toCharArray();
    private static final char[] kEndSequence   = ">".toCharArray();


    ImStartTag( char[] Chars, int PyStart, int PyEnd )
    {
        super( Chars, PyStart, PyEnd );

        ContentStart = PyStart + kBeginSequence.length;
        ContentEnd   = PyEnd   - kEndSequence  .length;

        // The name comes before the attributes, because attributes are read from where the name
        // ends.
        locateName();
        locateAttributes();
    }


    public boolean isStartTag() { return true; }


}
