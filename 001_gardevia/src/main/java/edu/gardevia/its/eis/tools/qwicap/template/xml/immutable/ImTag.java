/*
 * A tag whose name is also available as a String.
 */
package edu.gardevia.its.eis.tools.qwicap.template.xml.immutable;

import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Tag;

// =============================================================================
abstract
    class ImTag
    extends ImNamedItem
    implements Tag
// =============================================================================
{


    ImTag( char[] Chars, int PyStart, int PyEnd )
    {
        super( Chars, PyStart, PyEnd );
    }


    /**
     * After beNamespaceAware the range holds only the local part, so a prefixed name comes back
     * without its prefix.
     */
    public String getNameString() { return new String( Chars, NameStart, NameEnd-NameStart ); }


}
