/*
 * Represents a declaration that starts with "<!", whose name is the word right after that opening
 * and whose content is whatever follows the name, trimmed.
 */
package edu.gardevia.its.eis.tools.qwicap.template.xml.immutable;

import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Declaration;

// =============================================================================
final
    class ImDeclaration
    extends ImNamedItem
    implements Declaration
// =============================================================================
{


    private static final char[] kBeginSequence = "<!".toCharArray();
    static final char[] kEndSequence   = ">" .toCharArray();


    ImDeclaration( char[] Chars, int PyStart, int PyEnd )
    {
        super( Chars, PyStart, PyEnd );

        ContentStart = PyStart + kBeginSequence.length;
        ContentEnd   = PyEnd   - kEndSequence  .length;

        NameStart = ContentStart;
        // The name search runs over the span between the markers, which has not been trimmed yet.
        NameEnd   = readUntilWhitespaceOr( Chars, ContentStart, ContentEnd, '>' );

        // The content starts where the name ends, so the name is excluded from it, and trimContent
        // then drops the whitespace between them.
        ContentStart = NameEnd;

        trimContent();
    }


}
