/*
 * Represents a self-closing tag: its content lies between "<" and "/>", and the inherited locators
 * find the name and the attributes in that span.
 */
package edu.gardevia.its.eis.tools.qwicap.template.xml.immutable;

import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.EmptyTag;

// =============================================================================
final
    class ImEmptyTag
    extends ImTagWithAttributes
    implements EmptyTag
// =============================================================================
{


    private static final char[] kBeginSequence = "<" .toCharArray();
    private static final char[] kEndSequence   = "/>".toCharArray();


    /**
     * PyEnd must sit just past "/>". trimContent is not called here, so whitespace before "/>"
     * stays inside the content span.
     */
    ImEmptyTag( char[] Chars, int PyStart, int PyEnd )
    {
        super( Chars, PyStart, PyEnd );

        ContentStart = PyStart + kBeginSequence.length;
        ContentEnd   = PyEnd   - kEndSequence. length;

        locateName();
        locateAttributes();
    }


    public boolean isEmptyTag() { return true; }


}
