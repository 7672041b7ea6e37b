package edu.gardevia.its.eis.tools.qwicap.servlet;

import edu.gardevia.its.eis.tools.qwicap.template.css.Results;
import edu.gardevia.its.eis.tools.qwicap.template.xml.Markup;
import edu.gardevia.its.eis.tools.qwicap.template.xml.Match;

import java.util.HashMap;
import java.util.logging.Logger;

/*
 * The XML file needs entries to match this subset of the Java Properties class:
 *	<properties>
 *		<entry key="string">Values or XML markup.</entry>
 *	</properties>
 * The value of an entry is the content of its CDATA sections if it has any, otherwise
 * its whole content.
 */
final class i18nXMLProperties
	{
	private static final Logger 				Log 		= Logger.getLogger(i18nXMLProperties.class.getName());
	private final        String					PropsName;
	private final        HashMap<String,String>	Props;

	i18nXMLProperties(Markup Doc)
		{
		PropsName					= Doc.getMarkupName();
		// Only entry elements inside a properties element are read. An entry without a key is
		// logged and skipped.
		Results					Entries	= Doc.get("properties entry");
		int						EntryCount	= Entries.size();
		HashMap<String,String>	Props		= new HashMap<>(EntryCount);
		for (Match Entry : Entries)
			{
			String	Key	= Entry.getAttribute("key");
			if (Key != null)
				{
				Results	Content	= Entry.getContent();
				Results	CDATAs	= Content.getCDATA();
				String	Value;
				// When CDATA sections exist, any text outside them is dropped.
				if (CDATAs.notEmpty())	Value	= CDATAs.getContent().toString();
				else					Value	= Content.toString();
				// For a duplicate key, the later entry replaces the earlier one.
				Props.put(Key,Value);
				}
			else
				{
				Log.warning("In the XML properties file \"" + PropsName + "\", " + "the \"key\" attribute is not present in the entry: " + Entry);
				}
			}
		this.Props	= Props;
		}

	String	getName()
		{ return PropsName; }

	/**
	 * Returns null for a key that is absent.
	 */
	String	getString(String Key)
		{ return Props.get(Key); }
	}
