/*
 * Adds a value, held as characters, to a named item.
 */
package edu.gardevia.its.eis.tools.qwicap.template.xml.structure;

import edu.gardevia.its.eis.tools.qwicap.util.Characters;

public interface Attribute extends NamedItem
{
	Characters getValue ();
}
