package edu.gardevia.its.eis.tools.qwicap.template.xml.structure;

import edu.gardevia.its.eis.tools.qwicap.util.Characters;

public interface NamedItem extends Item
{
	/** The local name, without a namespace prefix. */
	Characters getName ();
}
