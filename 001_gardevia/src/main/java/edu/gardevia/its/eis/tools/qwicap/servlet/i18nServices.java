/*
 * Declares the contract that i18nProxy fulfils. Locale, parsing, formatting and document calls are
 * forwarded to i18nManager, and keyed strings and XML come from a locale chain of XML properties.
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

/**
 * Internationalization services: the current locale, locale-aware parsing and formatting of
 * numbers, dates and times, XML documents, and localized strings and XML from properties files.
 */
public interface	i18nServices
	{
	public Locale		getLocale();
	public String		getHTTPLanguageString();
	/**
	 * Besides ParseException for unparseable text, ArithmeticException may escape; i18nProxy
	 * passes both through from the manager.
	 */
	public BigInteger	parseInteger(String IntStr) throws ParseException, ArithmeticException;
	public BigDecimal	parseDecimal(String DecStr) throws ParseException;
	public String 		formatNumber(Number No);
	public String 		formatInteger(Number No);
	public String 		formatDecimal(Number No);
	public Date			parseDateTime(String Text) throws ParseException;
	/**
	 * Returns the JDBC date and time types, both subclasses of java.util.Date, rather than plain
	 * Date.
	 */
	public java.sql.Date	parseDate(String Text) throws ParseException;
	public Time			parseTime(String Text) throws ParseException;
	/**
	 * Each of the three format families accepts epoch milliseconds, a Date or a Calendar.
	 */
	public String		formatDateTime(long DTMillis);
	public String		formatDateTime(Date DT);
	public String		formatDateTime(Calendar DT);
	public String		formatDate(long DTMillis);
	public String		formatDate(Date DT);
	public String		formatDate(Calendar DT);
	public String		formatTime(long DTMillis);
	public String		formatTime(Date DT);
	public String		formatTime(Calendar DT);
	public XMLDocument	getDocument(String FileName) throws TagException,IOException;
	public XMLDocument	getDocument(URL DocURL) throws TagException,IOException;
	/**
	 * In i18nProxy these four calls throw the stored MissingResourceException when the bundle
	 * failed to load.
	 */
	public String		getString(String Key);
	public String		getMessageString(String Key, Object... Values);
	public XMLString	getMessageXML(String Key, Object... Values) throws TagException;
	public XMLString	getXML(String Key) throws TagException;
	}
