/*
 * Represents a closing tag whose name is everything between "</" and ">", minus trailing
 * whitespace; the name and content spans end up identical.
 */
package edu.gardevia.its.eis.tools.qwicap.template.xml.immutable;

import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.EndTag;

// =============================================================================
final
    class ImEndTag
    extends ImTag
    implements EndTag
// =============================================================================
{


    private static final char[] kBeginSequence = "</".toCharArray();
    static final char[] kEndSequence   = ">" .toCharArray();


    ImEndTag( char[] Chars, int PyStart, int PyEnd )
    {
        super( Chars, PyStart, PyEnd );

        ContentStart = PyStart + kBeginSequence.length;
        ContentEnd   = PyEnd   - kEndSequence  .length;

        // Only trailing whitespace is removed, so whitespace right after "</" would stay part of
        // the name.
        eatTrailingWhitespace();

        NameStart = ContentStart;
        NameEnd   = ContentEnd;
    }


    public boolean isEndTag() { return true; }


}
