package edu.gardevia.its.eis.tools.qwicap.template.xml;

import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Range;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Enumerates items of a {@link Markup}. getIndex and getMatch describe the item returned last.
 */
public interface MarkupEnumeration extends Iterator<Range>, Enumeration<Range>
{
	MarkupEnumeration clone ();

	int getIndex ();

	Markup getMarkup ();

	Match getMatch ();

	Range nextRange ();
}
