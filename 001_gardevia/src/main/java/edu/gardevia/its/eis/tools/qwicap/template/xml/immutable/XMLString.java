package edu.gardevia.its.eis.tools.qwicap.template.xml.immutable;

import edu.gardevia.its.eis.tools.qwicap.template.xml.TagException;

/**
 * Markup parsed from a string: a fragment of any number of top-level items. A null string gives empty markup.
 */
public final class XMLString extends ImmutableMarkup
{
	public XMLString (String Str) throws TagException
		{ super(null, null, Str != null ? Str.toCharArray() : new char[0]); }
}
