/*
 * Declares an enumeration of a tag's attributes, usable as an Iterator or an Enumeration, with a
 * count.
 */
package edu.gardevia.its.eis.tools.qwicap.template.xml;

import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Attribute;

import java.util.Enumeration;
import java.util.Iterator;

public interface AttributeEnumeration extends Iterator<Attribute>, Enumeration<Attribute>
{
	int size ();

	boolean hasMoreAttributes ();

	Attribute nextAttribute ();
}
