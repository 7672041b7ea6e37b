/*
 * Base of tags that carry attributes. Once a subclass fixes the content range, locateName takes
 * the name up to the first whitespace or '>'. locateAttributes then parses the rest into an array,
 * which the lookups scan from the start.
 */
package edu.gardevia.its.eis.tools.qwicap.template.xml.immutable;

import edu.gardevia.its.eis.tools.qwicap.template.xml.AttributeEnumeration;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.TagWithAttributes;
import edu.gardevia.its.eis.tools.qwicap.util.Characters;

// =============================================================================
public abstract
    class ImTagWithAttributes
    extends ImTag
    implements TagWithAttributes
// =============================================================================
{


    private static final Characters kClassAttributeName = new Characters( "class" );


    /**
     * Filled by locateAttributes and null until then, so the lookups must come after it.
     */
    ImAttribute[] Attrs;


    ImTagWithAttributes( char[] Chars, int PyStart, int PyEnd )
    {
        super( Chars, PyStart, PyEnd );
    }


    /**
     * Called once the subclass has set the content range (the text between the delimiters).
     */
    final void locateName()
    {
        NameStart = ContentStart;
        NameEnd   = readUntilWhitespaceOr( Chars, ContentStart, ContentEnd, '>' );
    }


    final void locateAttributes() { Attrs = ImAttribute.readAll( Chars, NameEnd, ContentEnd ); }


    public boolean isTagWithAttributes() { return true; }


    public AttributeEnumeration getAttributes() { return new AttributeEnumeratorArray( Attrs ); }


    /**
     * Name is the whole name as written, prefix included; the value is returned as written.
     */
    public String getAttribute( String Name )
    {
        for ( ImAttribute Attr : Attrs )
        {
            // The compared name spans from the attribute's start to NameEnd, so a prefixed name
            // must be given with its prefix, such as "xml:lang".
            if ( new Characters( Chars, Attr.PyStart, Attr.NameEnd-Attr.PyStart ).equals( Name ) )
            {
                return Attr.getValue().toString();
            }
        }

        return null;
    }


    public boolean isOfClass( Characters ClassName )
    {
        for ( ImAttribute Attr : Attrs )
        {
            // Only the first unprefixed class attribute is checked; a tag without one belongs to
            // no class.
            if ( Attr.getNamespacePrefix() == null && Attr.nameEquals( kClassAttributeName ) )
            {
                return Attr.valueIncludes( ClassName );
            }
        }

        return false;
    }


}
