/*
 * An exception for tag errors that can also carry the offending markup text, cut from a character
 * array.
 */
package edu.gardevia.its.eis.tools.qwicap.template.xml;

import edu.gardevia.its.eis.tools.qwicap.servlet.QwicapException;

// =============================================================================
public class TagException
    extends QwicapException
// =============================================================================
{


    private String Markup;


    public TagException( String Msg ) { super( Msg ); }


    public TagException( Throwable e ) { super( e ); }


    /**
     * Limit is an exclusive end offset, not a length: Offset 4 and Limit 9 give 5 characters.
     */
    public void setMarkup( char[] Chars, int Offset, int Limit )
        { Markup = new String( Chars, Offset, Limit - Offset ); }


    public String getMarkup() { return Markup; }


}
