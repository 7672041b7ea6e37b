package edu.gardevia.its.eis.tools.qwicap.template.xml.structure;

import edu.gardevia.its.eis.tools.qwicap.util.Characters;

/**
 * An item with a content range.
 */
public interface Item extends Range
{
	Characters getContent ();
}
