/*
 * Binds one class C to the localization services by forwarding each i18nServices call. Locale,
 * number, date, time and document calls go straight to the shared i18nManager, while keyed string
 * and XML calls go to the class's locale chain of XML properties. When loading that chain failed,
 * each keyed call rethrows the stored MissingResourceException instead of reading the chain, so
 * the failure shows up on first use rather than at construction.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

import edu.gardevia.its.eis.tools.qwicap.template.xml.TagException;
import edu.gardevia.its.eis.tools.qwicap.template.xml.immutable.XMLDocument;
import edu.gardevia.its.eis.tools.qwicap.template.xml.immutable.XMLString;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.sql.Time;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;

final class	i18nProxy

		implements i18nServices

	{
	private final i18nManager				Mgr;
	private final Class<?>					C;
	private		  i18nXMLPropertiesLocaleChain	Props;
	/**
	 * Non-null when the bundle could not be loaded; the four key methods then throw it and never
	 * read Props.
	 */
	private		  MissingResourceException		PropsException;

	/**
	 * Stores all four values as given, without checking them; because PropsException is tested
	 * first, Props may be null whenever PropsException is set.
	 */
	i18nProxy
		(i18nManager					Mgr,
		 Class<?>						C,
			   i18nXMLPropertiesLocaleChain	Props,
			   MissingResourceException		PropsException
		)
		{
		this.Mgr			= Mgr;
		this.C				= C;
		this.Props			= Props;
		this.PropsException	= PropsException;
		}

	Class<?>	getProxyClass()						{ return C; }
	/**
	 * Replaces the chain used by later key lookups; PropsException is left unchanged, and a
	 * non-null one still takes precedence.
	 */
	void 		setProxyBundle(i18nXMLPropertiesLocaleChain Props)	{ this.Props = Props; }

	@Override public Locale				getLocale()						{ return Mgr.getLocale(); }
	@Override public String				getHTTPLanguageString()			{ return Mgr.getHTTPLanguageTag().toString(); }
	@Override public BigInteger			parseInteger(String IntStr)		throws ParseException, ArithmeticException	{ return Mgr.parseInteger(IntStr); }
	@Override public BigDecimal			parseDecimal(String DecStr)		throws ParseException						{ return Mgr.parseDecimal(DecStr); }
	@Override public String 			formatNumber(Number No)			{ return Mgr.formatNumber(No); }
	@Override public String 			formatInteger(Number No)		{ return Mgr.formatInteger(No); }
	@Override public String 			formatDecimal(Number No)		{ return Mgr.formatDecimal(No); }
	@Override public Date				parseDateTime(String Text)		throws ParseException						{ return Mgr.parseDateTime(Text); }
	@Override public java.sql.Date		parseDate(String Text)			throws ParseException						{ return Mgr.parseDate(Text); }
	@Override public Time				parseTime(String Text)			throws ParseException						{ return Mgr.parseTime(Text); }
	@Override public String				formatDateTime(long DTMillis)	{ return Mgr.formatDateTime(DTMillis); }
	@Override public String				formatDateTime(Date DT)	{ return Mgr.formatDateTime(DT); }
	@Override public String				formatDateTime(Calendar DT) { return Mgr.formatDateTime(DT); }
	@Override public String				formatDate(long DTMillis)		{ return Mgr.formatDate(DTMillis); }
	@Override public String				formatDate(Date DT)		{ return Mgr.formatDate(DT); }
	@Override public String				formatDate(Calendar DT)	{ return Mgr.formatDate(DT); }
	@Override public String				formatTime(long DTMillis)		{ return Mgr.formatTime(DTMillis); }
	@Override public String				formatTime(Date DT)		{ return Mgr.formatTime(DT); }
	@Override public String				formatTime(Calendar DT)	{ return Mgr.formatTime(DT); }
	/**
	 * Document loading is not tied to the proxy's class or bundle; both overloads hand the name or
	 * URL to the manager unchanged.
	 */
	@Override public XMLDocument		getDocument(String FileName)	throws TagException,IOException				{ return Mgr.getXMLDocument(FileName); }
	@Override public XMLDocument		getDocument(URL DocURL)			throws TagException,IOException				{ return Mgr.getXMLDocument(DocURL); }
	/**
	 * The same exception object is rethrown on every call; for an unknown key getString returns
	 * null, whereas getMessageString throws.
	 */
	@Override public String				getString(String Key)			{ if (PropsException != null) throw PropsException; return Props.getString(Key); }
	@Override public String				getMessageString(String Key, Object... Values)	{ if (PropsException != null) throw PropsException; return Props.getMessageString(Key, Values); }
	@Override public XMLString			getMessageXML(String Key, Object... Values)		throws TagException { if (PropsException != null) throw PropsException; return Props.getMessageXML(Key, Values); }
	@Override public XMLString			getXML(String Key)				throws TagException { if (PropsException != null) throw PropsException; return Props.getXML(Key); }
	}
