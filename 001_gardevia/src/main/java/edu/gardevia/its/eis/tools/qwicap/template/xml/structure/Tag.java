package edu.gardevia.its.eis.tools.qwicap.template.xml.structure;

public interface Tag extends NamedItem
{
	String getNameString ();

	/** kNoNamespace when the tag has none. */
	Namespace getNamespace ();
}
