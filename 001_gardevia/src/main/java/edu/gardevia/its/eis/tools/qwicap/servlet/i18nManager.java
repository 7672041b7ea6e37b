package edu.gardevia.its.eis.tools.qwicap.servlet;

import edu.gardevia.its.eis.tools.qwicap.template.xml.TagException;
import edu.gardevia.its.eis.tools.qwicap.template.xml.immutable.XMLDocument;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.sql.Time;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
One session's language: its tag, chosen from the request's Accept-Language among the languages the
application offers, its Locale, and the localized copies of documents. A localized copy stands in a folder
named by the tag: for "/hello.xhtml" and "fr-ca", "/fr-ca/hello.xhtml", then "/fr/hello.xhtml", then
"/hello.xhtml".
*/
final class i18nManager {

	private final DocumentCache Docs;
	private final ServletContext SCtxt;
	private final HTTPLanguageTag LangTag;
	private final Locale Loc;
	private final HashMap<Class<?>, i18nProxy> Proxies = new HashMap<Class<?>, i18nProxy>();

	i18nManager(final QwicapApplicationServices AppServices, final HttpServletRequest Req) {
		Docs = AppServices.getDocumentCache();
		SCtxt = AppServices.getServletContext();
		HTTPAcceptLanguageList Accepted;
		try {
			Accepted = new HTTPAcceptLanguageList(Req.getHeader("Accept-Language"));
		}
		catch (IllegalArgumentException E) {
			// A malformed header, such as a quality that is not a number, is taken as no header.
			Accepted = new HTTPAcceptLanguageList(null);
		}
		LangTag = Accepted.getBestLanguageTag(AppServices.getLocalizations());
		Loc = Locale.forLanguageTag(LangTag.toString());
	}

	Locale getLocale() { return Loc; }

	HTTPLanguageTag getHTTPLanguageTag() { return LangTag; }

	DocumentCache getDocumentCache() { return Docs; }

	/** The services of class C, with its strings from C's .properties.xml files; one proxy per class. A class with no file gets a proxy whose string lookups throw. */
	synchronized i18nProxy getProxy(final Class<?> C) {
		i18nProxy Proxy = Proxies.get(C);
		if (Proxy == null) {
			try {
				Proxy = new i18nProxy(this, C, i18nXMLPropertiesLocaleChain.get(this, C.getClassLoader(), C, Loc), null);
			}
			catch (MissingResourceException E) {
				Proxy = new i18nProxy(this, C, null, E);
			}
			Proxies.put(C, Proxy);
		}
		return Proxy;
	}

	/** Gets the best localized copy of a web-app document; a name that nothing is found for gives a missing document. */
	DocumentSource getDocument(final String DocName) throws IOException {
		final String Name = DocName.startsWith("/") ? DocName : "/" + DocName;
		for (final HTTPLanguageTag Tag : LangTag.getSubtagCombinations()) {
			final URL Localized = SCtxt.getResource("/" + Tag + Name);
			if (Localized != null) return Docs.getDocumentSource(Localized);
		}
		final URL Root = SCtxt.getResource("/");
		return Docs.getDocumentSource((Root == null) ? new URL("file:" + Name) : new URL(Root, Name.substring(1)));
	}

	/** A URL inside the web application is localized like its name; other URLs are taken as they are. */
	DocumentSource getDocument(final URL DocURL) throws IOException {
		final URL Root = SCtxt.getResource("/");
		final String URLStr = DocURL.toString();
		if (Root != null && URLStr.startsWith(Root.toString())) return getDocument(URLStr.substring(Root.toString().length()));
		return Docs.getDocumentSource(DocURL);
	}

	XMLDocument getXMLDocument(final String DocName) throws TagException, IOException { return getDocument(DocName).checkExists().getXML(); }

	XMLDocument getXMLDocument(final URL DocURL) throws TagException, IOException { return getDocument(DocURL).checkExists().getXML(); }

	// Number and date services in the session's Locale.

	BigDecimal parseDecimal(final String DecStr) throws ParseException {
		final DecimalFormat Fmt = (DecimalFormat)NumberFormat.getNumberInstance(Loc);
		Fmt.setParseBigDecimal(true);
		return (BigDecimal)Fmt.parse(DecStr);
	}

	/** Throws ArithmeticException for a number with a fraction. */
	BigInteger parseInteger(final String IntStr) throws ParseException { return parseDecimal(IntStr).toBigIntegerExact(); }

	String formatNumber(final Number No) { return NumberFormat.getNumberInstance(Loc).format(No); }

	String formatInteger(final Number No) { return NumberFormat.getIntegerInstance(Loc).format(No); }

	String formatDecimal(final Number No) { return NumberFormat.getNumberInstance(Loc).format(No); }

	private DateFormat dateTimeFormat() { return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Loc); }

	private DateFormat dateFormat() { return DateFormat.getDateInstance(DateFormat.MEDIUM, Loc); }

	private DateFormat timeFormat() { return DateFormat.getTimeInstance(DateFormat.MEDIUM, Loc); }

	Date parseDateTime(final String Text) throws ParseException { return dateTimeFormat().parse(Text); }

	java.sql.Date parseDate(final String Text) throws ParseException { return new java.sql.Date(dateFormat().parse(Text).getTime()); }

	Time parseTime(final String Text) throws ParseException { return new Time(timeFormat().parse(Text).getTime()); }

	String formatDateTime(final long DTMillis) { return dateTimeFormat().format(new Date(DTMillis)); }

	String formatDateTime(final Date DT) { return dateTimeFormat().format(DT); }

	String formatDateTime(final Calendar DT) { return dateTimeFormat().format(DT.getTime()); }

	String formatDate(final long DTMillis) { return dateFormat().format(new Date(DTMillis)); }

	String formatDate(final Date DT) { return dateFormat().format(DT); }

	String formatDate(final Calendar DT) { return dateFormat().format(DT.getTime()); }

	String formatTime(final long DTMillis) { return timeFormat().format(new Date(DTMillis)); }

	String formatTime(final Date DT) { return timeFormat().format(DT); }

	String formatTime(final Calendar DT) { return timeFormat().format(DT.getTime()); }

}
