package edu.gardevia.its.eis.tools.qwicap.template.xml.immutable;

import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.NamedItem;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Namespace;
import edu.gardevia.its.eis.tools.qwicap.util.Characters;

// =============================================================================
abstract
    class ImNamedItem
    extends ImItem
    implements NamedItem
// =============================================================================
{


    /**
     * Name range within Chars. After beNamespaceAware it holds only the local part, and the
     * prefix range holds the prefix (PrefixStart is -1 when there is none).
     */
    int NameStart;
    int NameEnd;

    private int PrefixStart = -1;
    private int PrefixEnd;

    private Namespace Ns = Namespace.kNoNamespace;


    ImNamedItem( char[] Chars, int PyStart, int PyEnd )
    {
        super( Chars, PyStart, PyEnd );
    }


    public Characters getName() { return new Characters( Chars, NameStart, NameEnd-NameStart ); }


    /**
     * Drops whitespace that ends the name (as before an attribute's '='), then splits
     * "prefix:local". Returns true when there was a prefix.
     */
    boolean beNamespaceAware()
    {
        while ( NameEnd > NameStart && isWhitespace( Chars[NameEnd-1] ) ) { NameEnd--; }

        for ( int Index = NameStart; Index < NameEnd; Index++ )
        {
            if ( Chars[Index] == ':' )
            {
                PrefixStart = NameStart;
                PrefixEnd = Index;
                NameStart = Index+1;

                return true;
            }
        }

        return false;
    }


    Characters getNamespacePrefix()
    {
        return PrefixStart < 0 ? null : new Characters( Chars, PrefixStart, PrefixEnd-PrefixStart );
    }


    void setNamespace( Namespace Ns ) { this.Ns = Ns; }


    public Namespace getNamespace() { return Ns; }


    boolean nameEquals( Characters Other ) { return Other.equals( Chars, NameStart, NameEnd-NameStart ); }


    /**
     * Returns the first index in [Index, Limit) holding whitespace or Stop, else Limit.
     */
    static int readUntilWhitespaceOr( char[] Chars, int Index, int Limit, char Stop )
    {
        while ( Index < Limit && Chars[Index] != Stop && ! isWhitespace( Chars[Index] ) ) { Index++; }

        return Index;
    }


}
