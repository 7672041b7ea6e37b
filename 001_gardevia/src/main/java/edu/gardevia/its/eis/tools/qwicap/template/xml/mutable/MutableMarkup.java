package edu.gardevia.its.eis.tools.qwicap.template.xml.mutable;

import edu.gardevia.its.eis.tools.qwicap.template.xml.Markup;
import edu.gardevia.its.eis.tools.qwicap.template.xml.Match;
import edu.gardevia.its.eis.tools.qwicap.template.xml.RangeList;
import edu.gardevia.its.eis.tools.qwicap.template.xml.immutable.ImTagWithAttributes;
import edu.gardevia.its.eis.tools.qwicap.template.xml.immutable.ImmutableMarkup;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Range;
import edu.gardevia.its.eis.tools.qwicap.util.Characters;

/**
 * An editable copy of markup, edited through its {@link MutableMatch} objects. Its items are its own, so edits never
 * touch the markup it was copied from, and matches tell repeated material apart.
 */
public final class MutableMarkup extends Markup
{
	public MutableMarkup (Markup Source)
		{ super(Source.getMarkupName(), Source.getCharacterSet(), copy(Source.getList(), 0, Source.getList().size())); }

	public Match createMatch (Range Item, int Index)
		{ return (new MutableMatch(this, Item, Index)); }

	void changed ()
		{ ChangeCount++; }

	/**
	 * Copy Count items from Index, giving each a new object of its own.
	 */
	static RangeList copy (RangeList Source, int Index, int Count)
		{
		final RangeList Copy = new RangeList(Count);
		for (int Limit = Index + Count; Index < Limit; Index++)
			{
			final Range Item = Source.Array[Index];
			if (Item instanceof ImTagWithAttributes)
				Copy.add(new MuTag((ImTagWithAttributes)Item));
			else if (Item instanceof MuTag)
				Copy.add(new MuTag((MuTag)Item, ((MuTag)Item).Kind));
			else
				Copy.add(Item instanceof MuContent ? new MuContent(Item.toString()) : ImmutableMarkup.copy(Item));
			}
		return (Copy);
		}

	/**
	 * Append the text with its entity and character references decoded.
	 */
	public static void htmlDecode (Characters Text, StringBuffer Buff)
		{ Buff.append(decode(Text, new StringBuilder(Text.length()))); }

	/**
	 * Append the text with its entity and character references decoded.
	 */
	public static void htmlDecode (Characters Text, StringBuilder Buff)
		{ decode(Text, Buff); }

	static String htmlDecode (String Text)
		{ return (Text.indexOf('&') < 0 ? Text : decode(Text, new StringBuilder(Text.length())).toString()); }

	/**
	 * Decodes the XML entities, &amp;nbsp; and character references; any other reference is kept as it is.
	 */
	private static StringBuilder decode (CharSequence Text, StringBuilder Buff)
		{
		final int Length = Text.length();
		for (int Index = 0; Index < Length; Index++)
			{
			final char Char = Text.charAt(Index);
			int Semi = Index + 1;
			if (Char == '&')
				while (Semi < Length && Semi - Index < 12 && Text.charAt(Semi) != ';')
					Semi++;
			if (Char != '&' || Semi >= Length || Text.charAt(Semi) != ';')
				{
				Buff.append(Char);
				continue;
				}
			final String Name = Text.subSequence(Index + 1, Semi).toString();
			int Code = -1;
			switch (Name)
				{
				case "amp": Code = '&'; break;
				case "lt": Code = '<'; break;
				case "gt": Code = '>'; break;
				case "quot": Code = '"'; break;
				case "apos": Code = '\''; break;
				case "nbsp": Code = 0xA0; break;
				default:
					try
						{
						if (Name.startsWith("#x") || Name.startsWith("#X"))
							Code = Integer.parseInt(Name.substring(2), 16);
						else if (Name.startsWith("#"))
							Code = Integer.parseInt(Name.substring(1));
						}
					catch (NumberFormatException e)
						{
						Code = -1;
						}
				}
			if (Code < 0 || !Character.isValidCodePoint(Code))
				Buff.append(Char);
			else
				{
				Buff.appendCodePoint(Code);
				Index = Semi;
				}
			}
		return (Buff);
		}

	/**
	 * Encode text for the content of an element.
	 */
	static String htmlEncode (String Text)
		{
		final StringBuilder Buff = new StringBuilder(Text.length() + 16);
		for (int Index = 0; Index < Text.length(); Index++)
			htmlEncode(Text.charAt(Index), Buff);
		return (Buff.toString());
		}

	static void htmlEncode (char Char, StringBuilder Buff)
		{
		switch (Char)
			{
			case '&': Buff.append("&amp;"); break;
			case '<': Buff.append("&lt;"); break;
			case '>': Buff.append("&gt;"); break;
			default: Buff.append(Char);
			}
		}
}
