/*
 * Checks how HTTPContentType parses a Content-Type header: the MIME type and charset are
 * normalised, parameters are found regardless of case along with their comments, the default
 * charset depends on the type, and malformed headers throw IllegalArgumentException.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ContentTypeTest {

    // Type, subtype, parameters, quoted values and comments.
    @Test
    public void parsesAHeader() {
        // The type comes back lowercased and the charset in canonical upper case; the
        // parenthesised comment attaches to the charset parameter, so only two parameters remain.
        ContentType CT = new HTTPContentType( "Text/HTML; charset=\"utf-8\" (from a browser); level=1" );
        assertEquals( "text/html", CT.getMIMEType() );
        assertEquals( "UTF-8", CT.getCharacterSet() );
        assertTrue( CT.getCharacterSetWasSpecified() );
        // Looking up "CHARSET" finds the parameter written "charset", so parameter names match
        // regardless of case.
        assertEquals( "from a browser", CT.getParameter( "CHARSET" ).Comment );
        assertEquals( "1", CT.getParameter( "level" ).Value );
        assertEquals( 2, CT.getParameters().length );
    }


    // The XML rule (UTF-8) comes before the HTTP one (ISO-8859-1 for text); a named charset wins.
    @Test
    public void charsetDefaults() {
        assertEquals( "ISO-8859-1", new HTTPContentType( "text/plain" ).getCharacterSet() );
        assertEquals( "UTF-8", new HTTPContentType( "text/xml" ).getCharacterSet() );
        assertEquals( "UTF-8", new HTTPContentType( "application/xhtml+xml" ).getCharacterSet() );
        assertNull( new HTTPContentType( "image/png" ).getCharacterSet() );
        // A blank header has no type, and so no default charset.
        assertNull( new HTTPContentType( "  " ).getCharacterSet() );
        assertFalse( new HTTPContentType( "text/plain" ).getCharacterSetWasSpecified() );
        assertEquals( "UTF-8", new HTTPContentType( "text/plain; charset='utf-8'" ).getCharacterSet() );
        // A charset name the platform does not know is kept as written.
        assertEquals( "x-unknown", new HTTPContentType( "text/plain; charset=x-unknown" ).getCharacterSet() );
        ContentType NoType = new HTTPContentType( "charset=utf-16" );
        assertNull( NoType.getMIMEType() );
        assertEquals( "UTF-16", NoType.getCharacterSet() );
        // Cp1252 is a Java alias; the expected answer is its canonical charset name.
        assertEquals( "windows-1252", new ContentType( "text/plain", new DefaultCharSet( "Cp1252" ) ).getCharacterSet() );
    }


    @Test
    public void malformedHeadersAreRefused() {
        // Each header here must throw; fail(Bad) names any header that was accepted.
        for ( String Bad : new String[] { " ; ; ", "(c) text/html", "\"text/html\"", "text/html; charset", "text/html; charset=",
                                          "text/html; charset=(c)", "text/html; a=1 \"x\"", "text / html" } ) {
            try {
                new HTTPContentType( Bad );
                fail( Bad );
            }
            catch ( IllegalArgumentException E ) {
            }
        }
    }

}
