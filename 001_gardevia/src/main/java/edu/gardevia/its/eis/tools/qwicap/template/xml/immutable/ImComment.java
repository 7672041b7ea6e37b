/*
 * Represents a markup comment whose content is the text between its opening and closing markers,
 * with surrounding whitespace trimmed and its presence recorded.
 */
package edu.gardevia.its.eis.tools.qwicap.template.xml.immutable;

import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Comment;

// =============================================================================
final
    class ImComment
    extends ImItem
    implements Comment
// =============================================================================
{


    static final char[] kBeginSequence = "<!--".toCharArray();
    static final char[] kEndSequence   = "-->" .toCharArray();


    /**
     * PyStart to PyEnd must cover the whole comment with both markers; the content bounds are
     * derived from the marker lengths without checking the text.
     */
    ImComment( char[] Chars, int PyStart, int PyEnd )
    {
        super( Chars, PyStart, PyEnd );

        ContentStart = PyStart + kBeginSequence.length;
        ContentEnd   = PyEnd   - kEndSequence.length;

        trimContent();
    }


}
