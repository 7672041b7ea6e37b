package edu.gardevia.its.eis.tools.qwicap.template.xml.structure;

import edu.gardevia.its.eis.tools.qwicap.util.Characters;

public interface TagWithAttributes extends Tag
{
	/** The value as it stands in the markup (still encoded), or null. The name includes any prefix. */
	String getAttribute (String Name);

	/** True when ClassName is one of the tokens of the class attribute. */
	boolean isOfClass (Characters ClassName);
}
