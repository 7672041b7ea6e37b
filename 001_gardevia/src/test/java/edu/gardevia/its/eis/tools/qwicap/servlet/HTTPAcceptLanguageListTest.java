package edu.gardevia.its.eis.tools.qwicap.servlet;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class HTTPAcceptLanguageListTest {

    private static String best( String AcceptLanguage, String Offered ) {
        return new HTTPAcceptLanguageList( AcceptLanguage ).getBestLanguageTag( new i18nLocalizationsList( Offered ) ).toString();
    }


    // The session's language comes from Accept-Language, best quality first, then list order.
    @Test
    public void choosesFromAcceptLanguage() {
        assertEquals( "fr-ca", best( "fr-CA, en;q=0.5", "en, fr, fr-ca" ) );
        assertEquals( "fr", best( "en;q=0.4, FR ; q=0.8", "en, fr" ) );
        assertEquals( "fr", best( "de, fr, en", "en, fr" ) );
    }


    @Test
    public void exactMatchBeatsPartial() {
        assertEquals( "en-us", best( "fr, en-us;q=0.5", "en-us, fr-ca" ) );
        assertEquals( "fr-ca", best( "fr, en-gb;q=0.5", "en-us, fr-ca" ) );
        // A range more specific than the offered tag does not match it.
        assertEquals( "de", best( "en-gb", "de, en" ) );
    }


    @Test
    public void zeroQualityExcludes() {
        assertEquals( "en-gb", best( "fr;q=0, en-gb;q=0.5", "de, fr, en-gb" ) );
        assertEquals( "de", best( "fr;q=0", "de, fr" ) );
        assertEquals( "de", best( "en;q=0.0, *;q=0", "de, en-us" ) );
    }


    // No match: the application's default (its first language), then the Java default locale; a
    // missing header accepts everything and prefers the Java default locale.
    @Test
    public void defaultsApplyInOrder() {
        String JavaDefault = new HTTPLanguageTag( Locale.getDefault() ).toString();
        assertEquals( "de", best( "ja", "de, fr" ) );
        assertEquals( JavaDefault, best( "ja", "" ) );
        assertEquals( JavaDefault, best( null, "xx, " + JavaDefault ) );
        assertEquals( "xx", best( null, "xx, yy" ) );
    }

}
