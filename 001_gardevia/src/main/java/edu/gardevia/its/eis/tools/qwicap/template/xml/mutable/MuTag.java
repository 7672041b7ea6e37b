package edu.gardevia.its.eis.tools.qwicap.template.xml.mutable;

import edu.gardevia.its.eis.tools.qwicap.template.xml.AttributeEnumeration;
import edu.gardevia.its.eis.tools.qwicap.template.xml.immutable.ImTagWithAttributes;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Attribute;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Namespace;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.TagWithAttributes;
import edu.gardevia.its.eis.tools.qwicap.util.Characters;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * A tag of mutable markup, edited in place so that matches keep finding it. Until its first edit it writes the tag it
 * was made from, unchanged.
 */
final class MuTag implements TagWithAttributes
{
	static final int kStart = 0, kEmpty = 1, kEnd = 2;

	/** The tag written as it is until the first edit; null afterwards. */
	private ImTagWithAttributes Orig;

	/** The name as written, prefix included. */
	private final String QName;
	private final Characters Name;
	private final Namespace Ns;
	int Kind;

	/** Pairs of name (as written) and encoded value; filled at the first edit. */
	private ArrayList<String[]> Attrs;

	MuTag (ImTagWithAttributes Orig)
		{
		this.Orig = Orig;
		final String Text = Orig.toString();
		int End = 1;
		while (End < Text.length() && " \t\r\n/>".indexOf(Text.charAt(End)) < 0)
			End++;
		this.QName = Text.substring(1, End);
		this.Name = Orig.getName();
		this.Ns = Orig.getNamespace();
		this.Kind = Orig.isStartTag() ? kStart : kEmpty;
		}

	/**
	 * A copy with its own attributes, or the end tag for Tag when Kind is kEnd.
	 */
	MuTag (MuTag Tag, int Kind)
		{
		this.Orig = Kind == kEnd ? null : Tag.Orig;
		this.QName = Tag.QName;
		this.Name = Tag.Name;
		this.Ns = Tag.Ns;
		this.Kind = Kind;
		if (Tag.Attrs != null && Kind != kEnd)
			{
			this.Attrs = new ArrayList<String[]>();
			for (String[] Attr : Tag.Attrs)
				this.Attrs.add(Attr.clone());
			}
		}

	/**
	 * Take the attributes out of the original tag, which is no longer written.
	 */
	private void beEdited ()
		{
		if (Orig == null)
			return;
		Attrs = new ArrayList<String[]>();
		final AttributeEnumeration Enum = Orig.getAttributes();
		while (Enum.hasMoreAttributes())
			{
			// An attribute's text is name="value"; the name is taken as written, prefix included.
			final Attribute Attr = Enum.nextAttribute();
			final String Text = Attr.toString();
			Attrs.add(new String[] {Text.substring(0, Text.indexOf('=')).trim(), Attr.getValue().toString()});
			}
		Orig = null;
		}

	private int find (String AttrName)
		{
		for (int Index = 0; Index < Attrs.size(); Index++)
			if (Attrs.get(Index)[0].equals(AttrName))
				return (Index);
		return (-1);
		}

	/**
	 * Set the encoded value, or delete the attribute when Value is null.
	 */
	void setAttribute (String AttrName, String Value)
		{
		beEdited();
		final int Index = find(AttrName);
		if (Value == null)
			{
			if (Index >= 0)
				Attrs.remove(Index);
			}
		else if (Index >= 0)
			Attrs.get(Index)[1] = Value;
		else
			Attrs.add(new String[] {AttrName, Value});
		}

	/**
	 * Turn an empty tag into a start tag, which then needs an end tag.
	 */
	void beStartTag ()
		{
		beEdited();
		Kind = kStart;
		}

	public String getAttribute (String AttrName)
		{
		if (Orig != null)
			return (Orig.getAttribute(AttrName));
		final int Index = find(AttrName);
		return (Index >= 0 ? Attrs.get(Index)[1] : null);
		}

	public boolean isOfClass (Characters ClassName)
		{
		final String Classes = getAttribute("class");
		if (Classes != null)
			for (String Class : Classes.trim().split("\\s+"))
				if (ClassName.equals(Class))
					return (true);
		return (false);
		}

	public String getNameString ()
		{ return (Name.toString()); }

	public Characters getName ()
		{ return (Name); }

	public Namespace getNamespace ()
		{ return (Ns); }

	public Characters getContent ()
		{ return (new Characters(toString())); }

	public boolean isTagWithAttributes ()
		{ return (Kind != kEnd); }

	public boolean isStartTag ()
		{ return (Kind == kStart); }

	public boolean isEndTag ()
		{ return (Kind == kEnd); }

	public boolean isEmptyTag ()
		{ return (Kind == kEmpty); }

	public void write (PrintWriter Out)
		{ Out.print(toString()); }

	public String toString ()
		{
		if (Orig != null)
			return (Orig.toString());
		final StringBuilder Buff = new StringBuilder(64).append('<');
		if (Kind == kEnd)
			return (Buff.append('/').append(QName).append('>').toString());
		Buff.append(QName);
		for (String[] Attr : Attrs)
			{
			// Values hold no double quote once encoded, but values kept from the source may.
			final char Quote = Attr[1].indexOf('"') >= 0 ? '\'' : '"';
			Buff.append(' ').append(Attr[0]).append('=').append(Quote).append(Attr[1]).append(Quote);
			}
		return (Buff.append(Kind == kEmpty ? " />" : ">").toString());
		}
}
