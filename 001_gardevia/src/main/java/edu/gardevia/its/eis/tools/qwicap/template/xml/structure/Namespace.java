package edu.gardevia.its.eis.tools.qwicap.template.xml.structure;

import edu.gardevia.its.eis.tools.qwicap.template.xml.immutable.ImNamespace;
import edu.gardevia.its.eis.tools.qwicap.util.Characters;

/**
 * A binding of a prefix to a URI. The default namespace has a null name.
 */
public interface Namespace
{
	Namespace kNoNamespace = new ImNamespace(null, "");
	Namespace kXMLNamespace = new ImNamespace("xml", "http://www.w3.org/XML/1998/namespace");
	Namespace kXMLNSNamespace = new ImNamespace("xmlns", "http://www.w3.org/2000/xmlns/");
	Characters kNamespaceAttributeName = new Characters("xmlns");

	String getName ();

	String getURI ();

	boolean isDefault ();
}
