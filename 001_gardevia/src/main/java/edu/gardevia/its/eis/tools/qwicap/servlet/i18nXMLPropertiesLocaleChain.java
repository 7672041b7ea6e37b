/*
 * Looks up localized strings for a class across an ordered list of XML properties resources, from
 * the most specific locale down to the locale-free base file. Each list entry is itself a class
 * loader chain, so a key is searched locale by locale and, within a locale, loader by loader.
 * Instances come only from the static get. getMessageString formats the found pattern with
 * MessageFormat, and the XML variants wrap their results in XMLString.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

import edu.gardevia.its.eis.tools.qwicap.template.xml.TagException;
import edu.gardevia.its.eis.tools.qwicap.template.xml.immutable.XMLString;
import edu.gardevia.its.eis.tools.qwicap.util.Null;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;

final class i18nXMLPropertiesLocaleChain
	{
	private final i18nManager						i18n;
	private final i18nXMLPropertiesClassLoaderChain[]	Chain;
	private final String							BaseResourceName;

	/**
	 * Example: for class a.b.Page and locale fr_CA, the first chain holds whichever of
	 * a/b/Page_fr_CA, a/b/Page_fr and a/b/Page (each ending in .properties.xml) exist. If it holds
	 * one file or none, the default locale is tried. A first chain with exactly one file is
	 * returned only when the default chain also has one file or none.
	 */
	static i18nXMLPropertiesLocaleChain	get(i18nManager i18n, ClassLoader FirstClassLoader, Class<?> BaseClass, Locale Location)
			throws MissingResourceException
		{
		// If the requested locale yields no more than the base file, retry with the default locale.
		String							BaseResourceName	= BaseClass.getName().replace('.','/');
		i18nXMLPropertiesLocaleChain	Chain1				= new i18nXMLPropertiesLocaleChain(i18n,FirstClassLoader,BaseResourceName,Location);
		if (Chain1.containsMoreThanDefault())	return Chain1;
		i18nXMLPropertiesLocaleChain	Chain2				= new i18nXMLPropertiesLocaleChain(i18n,FirstClassLoader,BaseResourceName,Locale.getDefault());
		if (Chain2.containsMoreThanDefault())	return Chain2;
		if (Chain1.empty())
			throw new MissingResourceException(
						  "No XML properties file could be found for base name \"" + BaseResourceName
						+ "\", location \"" + Location
						+ "\", and class loader \"" + FirstClassLoader.getClass().getName() + "\".", "", "");
		return Chain1;
		}

	/**
	 * Variant, country and language files are tried in that order, then the base file. A part for
	 * which Null.orEmpty is true is skipped, and a file no loader provides, or whose lookup
	 * throws, is left out.
	 */
	private i18nXMLPropertiesLocaleChain(i18nManager i18n, ClassLoader FirstClassLoader, String BaseResourceName, Locale Location)
			{
			ArrayList<i18nXMLPropertiesClassLoaderChain>	List	= new ArrayList<>();
			DocumentCache									Docs	= i18n.getDocumentCache();
			String											Language, Country, Variant;
			i18nXMLPropertiesClassLoaderChain					Properties;

			Language	= Location.getLanguage();
			Country		= Location.getCountry();
			Variant		= Location.getVariant();
			if (!Null.orEmpty(Variant))
				{
				try
					{
					Properties	= new i18nXMLPropertiesClassLoaderChain(Docs,FirstClassLoader,BaseResourceName + '_' + Language + '_' + Country + '_' + Variant + ".properties.xml");
					if (Properties.isNotEmpty())	List.add(Properties);
					}
				catch (Exception Ex) {}
				}
			if (!Null.orEmpty(Country))
				{
				try
					{
					Properties	= new i18nXMLPropertiesClassLoaderChain(Docs,FirstClassLoader,BaseResourceName + '_' + Language + '_' + Country + ".properties.xml");
					if (Properties.isNotEmpty())	List.add(Properties);
					}
				catch (Exception Ex) {}
				}
			if (!Null.orEmpty(Language))
				{
				try
					{
					Properties	= new i18nXMLPropertiesClassLoaderChain(Docs,FirstClassLoader,BaseResourceName + '_' + Language + ".properties.xml");
					if (Properties.isNotEmpty())	List.add(Properties);
					}
				catch (Exception Ex) {}
				}
			try
				{
				Properties	= new i18nXMLPropertiesClassLoaderChain(Docs,FirstClassLoader,BaseResourceName + ".properties.xml");
				if (Properties.isNotEmpty())	List.add(Properties);
				}
			catch (Exception Ex) {}
			this.i18n				= i18n;
			this.Chain				= List.toArray(new i18nXMLPropertiesClassLoaderChain[List.size()]);
			this.BaseResourceName	= BaseResourceName;
			}

	/**
	 * A length above one means at least one file more specific than the last one found.
	 */
	boolean	containsMoreThanDefault()
		{ return Chain.length > 1; }

	boolean	empty()
		{ return Chain.length == 0; }

	public String	getString(String Key)
		{
		for	(i18nXMLPropertiesClassLoaderChain	Props : Chain)
			{
			String	Value	= Props.getString(Key);
			if (Value != null)	return Value;
			}
		return null;
		}

	public String		getMessageString(String Key, Object... Values)
		{
		String				RawStr	= getString(Key);
		if (RawStr == null)
			throw new MissingResourceException
				("The key \"" + Key + "\" was not found in the properties locale chain \""
					+ BaseResourceName + "\".", BaseResourceName, Key);
		MessageFormat		MsgFmt	= new MessageFormat(RawStr, i18n.getLocale());
		int					RawStrLen	= RawStr.length();
		// The buffer is sized to half again the pattern length, for example 30 characters for a
		// 20-character pattern. A missing key has already thrown above, naming the base name as
		// the class and the key.
		StringBuffer		Buff	= new StringBuffer(RawStrLen + (RawStrLen >> 1));
		return MsgFmt.format(Values, Buff, null).toString();
		}

	public XMLString	getMessageXML(String Key, Object... Values)
			throws TagException
		{
		return new XMLString(getMessageString(Key, Values));
		}

	public XMLString	getXML(String Key)
			throws TagException
		{
		return new XMLString(getString(Key));
		}
	}
