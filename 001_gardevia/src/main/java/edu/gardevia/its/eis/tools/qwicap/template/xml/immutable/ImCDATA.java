/*
 * Represents a CDATA section whose content is the text between the begin and end markers, with
 * surrounding whitespace trimmed and its presence recorded.
 */
package edu.gardevia.its.eis.tools.qwicap.template.xml.immutable;

import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.CDATA;

// =============================================================================
final
    class ImCDATA
    extends ImItem
    implements CDATA
// =============================================================================
{


    static final char[] kBeginSequence = "<![CDATA[".toCharArray();
    static final char[] kEndSequence   = "]]>"       .toCharArray();


    /**
     * PyStart to PyEnd must cover the whole section with both markers; the content bounds are
     * derived from the marker lengths without checking the text.
     */
    ImCDATA( char[] Chars, int PyStart, int PyEnd )
    {
        super( Chars, PyStart, PyEnd );

        ContentStart = PyStart + kBeginSequence.length;
        ContentEnd   = PyEnd   - kEndSequence.length;

        trimContent();
    }


}
