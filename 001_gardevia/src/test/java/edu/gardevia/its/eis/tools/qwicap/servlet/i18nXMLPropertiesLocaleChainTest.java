package edu.gardevia.its.eis.tools.qwicap.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class i18nXMLPropertiesLocaleChainTest {

    private static final class NoFiles {
    }


    /** A manager for a session whose browser asks for fr-CA, outside any servlet container. */
    private static i18nManager manager() {
        ServletContext SCtxt = (ServletContext) Proxy.newProxyInstance( ServletContext.class.getClassLoader(), new Class<?>[] { ServletContext.class },
            ( P, M, Args ) -> M.getName().equals( "getContextPath" ) ? "" : null );
        HttpServletRequest Req = (HttpServletRequest) Proxy.newProxyInstance( HttpServletRequest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
            ( P, M, Args ) -> M.getName().equals( "getHeader" ) ? "fr-CA" : null );
        return new i18nManager( new QwicapApplicationServices( SCtxt, new i18nLocalizationsList( "en, fr-ca" ) ), Req );
    }


    private static i18nXMLPropertiesLocaleChain chain( i18nManager Mgr, Class<?> C, Locale L ) {
        return i18nXMLPropertiesLocaleChain.get( Mgr, C.getClassLoader(), C, L );
    }


    // A class gets its strings, messages and XML through its proxy, in the session's language.
    @Test
    public void proxyGivesLocalizedStrings() throws Exception {
        i18nManager  Mgr = manager();
        i18nServices S   = new i18nProxy( Mgr, getClass(), chain( Mgr, getClass(), Mgr.getLocale() ), null );
        assertEquals( Locale.CANADA_FRENCH, S.getLocale() );
        assertEquals( "fr-ca", S.getHTTPLanguageString() );
        assertEquals( "Allô", S.getString( "greeting" ) );
        assertEquals( "2 of 3", S.getMessageString( "count", 2, 3 ) );
        assertEquals( "<b>x</b>", S.getMessageXML( "bold", "x" ).toString() );
    }


    // Most specific file first: fr_CA, then fr, then the base file.
    @Test
    public void chainFallsBackToLessSpecificFiles() {
        i18nXMLPropertiesLocaleChain Chain = chain( manager(), getClass(), Locale.CANADA_FRENCH );
        assertEquals( "Allô", Chain.getString( "greeting" ) );
        assertEquals( "Au revoir", Chain.getString( "farewell" ) );
        assertEquals( "{0} of {1}", Chain.getString( "count" ) );
        assertNull( Chain.getString( "unknown" ) );
        try {
            Chain.getMessageString( "unknown" );
            fail();
        }
        catch ( MissingResourceException E ) {
        }
    }


    // A locale that finds only the base file falls back to the Java default locale; a class with
    // no file at all is refused, and its proxy rethrows that on each lookup.
    @Test
    public void chainFallsBackToTheDefaultLocale() {
        Locale  Saved = Locale.getDefault();
        i18nManager Mgr = manager();
        try {
            Locale.setDefault( Locale.FRENCH );
            assertEquals( "Bonjour", chain( Mgr, getClass(), Locale.GERMAN ).getString( "greeting" ) );
            Locale.setDefault( Locale.ITALIAN );
            assertEquals( "Hello", chain( Mgr, getClass(), Locale.GERMAN ).getString( "greeting" ) );
        }
        finally {
            Locale.setDefault( Saved );
        }
        try {
            chain( Mgr, NoFiles.class, Locale.FRENCH );
            fail();
        }
        catch ( MissingResourceException E ) {
            try {
                new i18nProxy( Mgr, NoFiles.class, null, E ).getString( "greeting" );
                fail();
            }
            catch ( MissingResourceException E2 ) {
            }
        }
    }

}
