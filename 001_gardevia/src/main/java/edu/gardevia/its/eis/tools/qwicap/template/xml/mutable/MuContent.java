package edu.gardevia.its.eis.tools.qwicap.template.xml.mutable;

import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Content;
import edu.gardevia.its.eis.tools.qwicap.util.Characters;

import java.io.PrintWriter;

/**
 * Text put into mutable markup. It is kept encoded, as text in the markup is.
 */
final class MuContent implements Content
{
	private final Characters Text;

	MuContent (String EncodedText)
		{ this.Text = new Characters(EncodedText); }

	public Characters getContent ()
		{ return (Text); }

	public boolean isTagWithAttributes ()
		{ return (false); }

	public boolean isStartTag ()
		{ return (false); }

	public boolean isEndTag ()
		{ return (false); }

	public void write (PrintWriter Out)
		{ Out.print(Text); }

	public String toString ()
		{ return (Text.toString()); }
}
