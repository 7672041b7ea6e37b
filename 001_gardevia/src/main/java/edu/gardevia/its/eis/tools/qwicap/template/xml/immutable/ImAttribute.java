/*
 * Models one quoted name-and-value attribute as offsets into a shared character array: the
 * physical span, the name span and the value span between the quotes. readAll scans the inside of
 * a tag and builds one instance per quoted attribute it finds. The value tests compare those
 * offsets against a Characters in place. beNamespaceAware builds on the inherited prefix handling,
 * gives the attribute its own namespace and records any namespace the attribute declares.
 */
package edu.gardevia.its.eis.tools.qwicap.template.xml.immutable;

import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Attribute;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Namespace;
import edu.gardevia.its.eis.tools.qwicap.util.Characters;

import java.util.ArrayList;
import java.util.List;

// =============================================================================
final
    class ImAttribute
    extends ImNamedItem
    implements Attribute
// =============================================================================
{


    /**
     * Shared result for tags with no attributes, so that none is allocated per tag.
     */
    private static final ImAttribute[] kEmptyImAttributeArray = new ImAttribute[0];


    /**
     * Non-null only for namespace-declaring attributes; set by beNamespaceAware.
     */
    private Namespace DefinedNamespace;


    /**
     * PyEnd lies just past the closing quote, while ValueStart and ValueEnd exclude both quotes.
     */
    private ImAttribute(
        char[] Chars,
        int PyStart, int PyEnd,
        int NameStart, int NameEnd,
        int ValueStart, int ValueEnd )
    {
        super( Chars, PyStart, PyEnd );

        ContentStart = ValueStart;
        ContentEnd = ValueEnd;

        this.NameStart = NameStart;
        this.NameEnd = NameEnd;
    }


    public boolean valueEquals( Characters Other ) { return contentEquals( Other ); }


    /**
     * Tests whether Other occurs as a whole whitespace-separated token of the value. With value "a
     * bc d", Other "bc" matches at 'b' and is followed by a space, so the result is true; Other
     * "b" matches 'b' but is followed by 'c', so the scan moves on.
     */
    public boolean valueIncludes( Characters Other )
    {
        int   ValueLength = ContentEnd-ContentStart;
        int   OtherLength =   Other.length();

        // Equal lengths reduce to plain equality, and a longer Other cannot fit at all.
        if ( OtherLength == ValueLength ) { return valueEquals( Other ); }
        if ( OtherLength >  ValueLength ) { return false; }

        char[] OtherChars = Other.getArray();
        int     OtherOffset =   Other.getArrayOffset();

        char[] Chars =   this.Chars;

        boolean WasWhitespace = true;
        int TIndex =        ContentStart;
        int TLimit =        ContentEnd;

        while ( TIndex < TLimit )
        {
            boolean IsWhitespace = isWhitespace( Chars[TIndex] );

            // A match is only attempted where a token begins.
            if ( WasWhitespace && ! IsWhitespace )
            {
                // If fewer characters remain than Other has, no later token can match either.
                if ( TLimit - TIndex < OtherLength ) { return false; }

                int     OCount = OtherLength;
                int     OIndex = OtherOffset;

                // On a partial match TIndex stays advanced, so the outer scan resumes from the
                // mismatching character.
                while ( OCount > 0 && OtherChars[OIndex] == Chars[TIndex] )
                {
                    OIndex++;
                    TIndex++;

                    OCount--;
                }

                IsWhitespace = isWhitespace( Chars[TIndex] );

                // The match must end at the value's end or at whitespace, so that it covers a
                // whole token.
                if ( OCount == 0 && ( TIndex == TLimit || IsWhitespace ) ) { return true; }
            }

            WasWhitespace = IsWhitespace;

            TIndex++;
        }

        return false;
    }


    /**
     * True when the value equals Other, or begins with Other followed by '-': value "en-US" with
     * Other "en" is true, while "english" is false.
     */
    public boolean valueStartsWith( Characters Other )
    {
        int   ValueLength = ContentEnd-ContentStart;
        int   OtherLength =   Other.length();

        if ( OtherLength == ValueLength ) { return valueEquals( Other ); }
        if ( OtherLength >  ValueLength ) {         return false; }

        char[] OtherChars = Other.getArray();
        int     OIndex = Other.getArrayOffset();

        int CIndex = ContentStart;

        while ( --OtherLength >= 0 )
        {
            if ( Chars[CIndex++] != OtherChars[OIndex++] ) { return false; }
        }

        return CIndex == ContentEnd || Chars[CIndex] == '-';
    }


    public Characters getValue() { return getContent(); }


    /**
     * Always writes double quotes, whatever quote character the source used.
     */
    public StringBuffer append( StringBuffer Buff )
    {
        getName().append( Buff );
        Buff.append( "=\"" );
        getValue().append( Buff );
        Buff.append( '\"' );

        return Buff;
    }


    public StringBuilder append( StringBuilder Buff )
    {
        getName().append( Buff );
        Buff.append( "=\"" );
        getValue().append( Buff );
        Buff.append( '\"' );

        return Buff;
    }


    /**
     * A prefixed attribute whose prefix equals kNamespaceAttributeName goes into the XMLNS
     * namespace and defines a namespace from its name and value. An unprefixed attribute with that
     * exact name declares the default namespace: a null prefix with its URI, or kNoNamespace when
     * the value is empty. Any other unprefixed attribute gets kNoNamespace.
     */
    public boolean beNamespaceAware()
    {
        boolean HasNamespaceInfo = super.beNamespaceAware();

        if ( HasNamespaceInfo )
        {
            Characters Prefix = getNamespacePrefix();

            if ( Namespace.kNamespaceAttributeName.equals( Prefix ) )
            {
                setNamespace( Namespace.kXMLNSNamespace );
                DefinedNamespace = new ImNamespace( getName(), getValue() );
            }
        }
        else if ( nameEquals( Namespace.kNamespaceAttributeName ) )
        {
            setNamespace( Namespace.kNoNamespace );

            Characters URI = getValue();

            if ( URI.length() == 0 ) { DefinedNamespace =    Namespace.kNoNamespace; }
            else                     { DefinedNamespace = new ImNamespace( null, getValue() ); }
        }
        else
        {
            setNamespace( Namespace.kNoNamespace );
        }

        return HasNamespaceInfo;
    }


    boolean definesNamespace() { return DefinedNamespace != null; }


    Namespace getDefinedNamespace() { return DefinedNamespace; }


    /**
     * Scans Chars[Index, Limit) through four states: skip whitespace, find the name start, find
     * '=', find the opening quote, then find the matching close quote. NameEnd is the position of
     * '='; beNamespaceAware then drops any whitespace before it from the name. An attribute with no
     * closing quote before Limit is not added.
     */
    static ImAttribute[] readAll( char[] Chars, int Index, int Limit )
    {
        List<ImAttribute> Attrs = null;

        // Each outer pass reads one attribute, resuming just past the previous closing quote.
        while ( Index < Limit )
        {
            int NameStart = -1;
            int   NameEnd = -1;
            int ValueStart = -1;

            boolean   LookingForName = true;
            boolean  LookingForEqual = false;
            boolean    LookingForOpenQuote = false;
            char CloseQuoteChar = 0;

            search_for_attr:
            while ( Index < Limit )
            {
                char Char = Chars[Index];

                if ( LookingForName )
                {
                    if ( isWhitespace( Char ) ) { ; }
                    else
                    {
                        NameStart = Index;

                        LookingForName = false;
                        LookingForEqual = true;
                    }
                }
                else if ( LookingForEqual )
                {
                    // Characters between the name start and '=' are skipped without checks, so
                    // they end up inside the name span.
                    if ( Char == '=' )
                    {
                         NameEnd = Index;

                         LookingForEqual = false;
                         LookingForOpenQuote = true;
                    }
                }
                else if ( LookingForOpenQuote )
                {
                    // Anything between '=' and the opening quote is ignored.
                    if ( Char == '\"' || Char == '\'' )
                    {
                        CloseQuoteChar = Char;
                        ValueStart = Index+1;

                        LookingForOpenQuote = false;
                    }
                }
                else
                {
                    // Only the same quote character closes the value, so title="it's" keeps the
                    // apostrophe in the value.
                    if ( Char == CloseQuoteChar )
                    {
                        if ( Attrs == null ) { Attrs = new ArrayList<ImAttribute>(); }

                        Attrs.add(
                            new ImAttribute(
                                Chars,
                                NameStart,
                                Index + 1 /*PyEnd*/,
                                NameStart,
                                NameEnd,
                                ValueStart,
                                Index ) );

                        // Steps past the closing quote, because the break skips the shared
                        // increment below.
                        Index++;

                        break search_for_attr;
                    }
                }

                Index++;
            }
        }

        if ( Attrs != null )
        {
            // The list is created only when the first attribute is found.
            return Attrs.toArray( new ImAttribute[Attrs.size()] );
        }

        return kEmptyImAttributeArray;
    }


}
