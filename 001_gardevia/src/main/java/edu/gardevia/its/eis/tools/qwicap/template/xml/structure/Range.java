package edu.gardevia.its.eis.tools.qwicap.template.xml.structure;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * One item of the flat markup list. toString gives the item's markup text.
 */
public interface Range
{
	/** True for start and empty tags. */
	boolean isTagWithAttributes ();

	/** True only for a tag that has a matching end tag. */
	boolean isStartTag ();

	boolean isEndTag ();

	void write (PrintWriter Out) throws IOException;
}
