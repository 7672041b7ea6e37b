/*
 * Represents a run of plain text whose content is its whole physical span, trimmed of leading and
 * trailing whitespace.
 */
package edu.gardevia.its.eis.tools.qwicap.template.xml.immutable;

import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Content;

// =============================================================================
public final
    class ImContent
    extends ImItem
    implements Content
// =============================================================================
{


    ImContent( char[] Chars, int PyStart, int PyEnd )
    {
        super( Chars, PyStart, PyEnd );

        ContentStart = PyStart;
        ContentEnd   = PyEnd;

        // Whitespace-only text trims to an empty span, because the leading pass moves ContentStart
        // up to ContentEnd.
        trimContent();
    }


}
