package edu.gardevia.its.eis.tools.qwicap.template.xml.structure;

import edu.gardevia.its.eis.tools.qwicap.util.Characters;

public interface Attribute extends NamedItem
{
	Characters getValue ();

	/** CSS2 [a=v]. */
	boolean valueEquals (Characters Other);

	/** CSS2 [a~=v]. */
	boolean valueIncludes (Characters Other);

	/** CSS2 [a|=v]. */
	boolean valueStartsWith (Characters Other);

	StringBuffer append (StringBuffer Buff);

	StringBuilder append (StringBuilder Buff);
}
