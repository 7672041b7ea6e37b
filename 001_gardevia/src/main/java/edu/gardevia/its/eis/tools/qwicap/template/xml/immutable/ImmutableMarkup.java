package edu.gardevia.its.eis.tools.qwicap.template.xml.immutable;

import edu.gardevia.its.eis.tools.qwicap.template.xml.Markup;
import edu.gardevia.its.eis.tools.qwicap.template.xml.Match;
import edu.gardevia.its.eis.tools.qwicap.template.xml.RangeList;
import edu.gardevia.its.eis.tools.qwicap.template.xml.TagException;
import edu.gardevia.its.eis.tools.qwicap.template.xml.mutable.MutableMarkup;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Namespace;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Range;
import edu.gardevia.its.eis.tools.qwicap.util.Characters;

import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Read-only markup, parsed from its text. Its edits throw TagException; getMutable gives an editable copy.
 */
public abstract class ImmutableMarkup extends Markup
{
	private static final char[] kDeclarationBegin = "<!".toCharArray();
	private static final char[] kInstructionEnd = "?>".toCharArray();
	/** A start or empty tag: its name, then attributes written name="value" or name='value'. */
	private static final Pattern kTag = Pattern.compile("<[^\\s/>]+(\\s+[^\\s=/>\"']+\\s*=\\s*(\"[^\"]*\"|'[^']*'))*\\s*/?>");

	ImmutableMarkup (String MarkupName, String CharacterSet, char[] Chars) throws TagException
		{ super(MarkupName, CharacterSet, parse(Chars)); }

	public Match createMatch (Range Item, int Index)
		{ return (new ImmutableMatch(this, Item, Index)); }

	/**
	 * Return an editable copy. Its edits never change this markup.
	 */
	public MutableMarkup getMutable ()
		{ return (new MutableMarkup(this)); }

	/**
	 * A new object for an item of immutable markup, so that mutable markup holding the item twice can tell the two apart.
	 */
	public static Range copy (Range Item)
		{ return (((ImRange)Item).clone()); }

	/**
	 * Split the text into items that tile it, check that tags balance, and resolve namespaces.
	 *
	 * @exception TagException the text is not well-formed; the exception carries the offending span.
	 */
	static RangeList parse (char[] Chars) throws TagException
		{
		final int Limit = Chars.length;
		final RangeList List = new RangeList(Limit / 16 + 4);
		final ArrayList<ImStartTag> OpenTags = new ArrayList<ImStartTag>();
		final ArrayList<Characters> OpenNames = new ArrayList<Characters>();
		final ArrayList<Integer> OpenBindingCounts = new ArrayList<Integer>();
		final ArrayList<Namespace> Bindings = new ArrayList<Namespace>();
		// A byte order mark is not markup.
		int Index = (Limit > 0 && Chars[0] == '\uFEFF') ? 1 : 0;
		while (Index < Limit)
			{
			int End;
			if (Chars[Index] != '<')
				{
				End = Index;
				while (End < Limit && Chars[End] != '<')
					End++;
				List.add(new ImContent(Chars, Index, End));
				}
			else if (startsWith(Chars, Index, ImComment.kBeginSequence))
				{
				End = find(Chars, Index + ImComment.kBeginSequence.length, ImComment.kEndSequence, Index);
				List.add(new ImComment(Chars, Index, End));
				}
			else if (startsWith(Chars, Index, ImCDATA.kBeginSequence))
				{
				End = find(Chars, Index + ImCDATA.kBeginSequence.length, ImCDATA.kEndSequence, Index);
				List.add(new ImCDATA(Chars, Index, End));
				}
			else if (startsWith(Chars, Index, kDeclarationBegin))
				{
				// A DOCTYPE's internal subset [...] may hold '>'.
				End = tagEnd(Chars, Index, true);
				List.add(new ImDeclaration(Chars, Index, End));
				}
			else if (Index+1 < Limit && Chars[Index+1] == '?')
				{
				// Processing instructions, such as the XML declaration, are kept as declarations; their content ends before "?>".
				End = find(Chars, Index + 2, kInstructionEnd, Index);
				final ImDeclaration Instruction = new ImDeclaration(Chars, Index, End);
				Instruction.ContentEnd = Math.max(Instruction.ContentStart, End - kInstructionEnd.length);
				Instruction.eatTrailingWhitespace();
				List.add(Instruction);
				}
			else if (Index+1 < Limit && Chars[Index+1] == '/')
				{
				End = find(Chars, Index + 2, ImEndTag.kEndSequence, Index);
				final ImEndTag Tag = new ImEndTag(Chars, Index, End);
				final int Last = OpenTags.size() - 1;
				if (Last < 0 || !OpenNames.get(Last).equals(Tag.getName()))
					throw error("The end tag does not match an open start tag", Chars, Index, End);
				Tag.beNamespaceAware();
				Tag.setNamespace(OpenTags.remove(Last).getNamespace());
				OpenNames.remove(Last);
				truncate(Bindings, OpenBindingCounts.remove(Last));
				List.add(Tag);
				}
			else
				{
				End = tagEnd(Chars, Index, false);
				if (Index+1 >= End || !isNameStart(Chars[Index+1]) || !kTag.matcher(CharBuffer.wrap(Chars, Index, End - Index)).matches())
					throw error("A tag must be a name followed by attributes written name=\"value\"", Chars, Index, End);
				final boolean IsEmpty = Chars[End-2] == '/';
				final ImTagWithAttributes Tag = IsEmpty ? new ImEmptyTag(Chars, Index, End) : new ImStartTag(Chars, Index, End);
				final Characters QName = Tag.getName();
				final int BindingCount = Bindings.size();
				resolveNamespaces(Tag, Bindings, Chars, Index, End);
				if (IsEmpty)
					truncate(Bindings, BindingCount);
				else
					{
					OpenTags.add((ImStartTag)Tag);
					OpenNames.add(QName);
					OpenBindingCounts.add(BindingCount);
					}
				List.add(Tag);
				}
			Index = End;
			}
		if (!OpenTags.isEmpty())
			{
			final ImStartTag Tag = OpenTags.get(OpenTags.size() - 1);
			throw error("The start tag has no end tag", Chars, Tag.PyStart, Tag.PyEnd);
			}
		List.trimToSize();
		return (List);
		}

	/**
	 * Bind the namespaces that the tag's attributes define, then resolve the prefixes of the tag and its attributes.
	 */
	private static void resolveNamespaces (ImTagWithAttributes Tag, ArrayList<Namespace> Bindings, char[] Chars, int Start, int End) throws TagException
		{
		for (ImAttribute Attr : Tag.Attrs)
			{
			Attr.beNamespaceAware();
			if (Attr.definesNamespace())
				Bindings.add(Attr.getDefinedNamespace());
			}
		Tag.beNamespaceAware();
		Tag.setNamespace(resolve(Tag.getNamespacePrefix(), Bindings, Chars, Start, End));
		for (ImAttribute Attr : Tag.Attrs)
			{
			final Characters Prefix = Attr.getNamespacePrefix();
			if (Prefix != null && !Namespace.kNamespaceAttributeName.equals(Prefix))
				Attr.setNamespace(resolve(Prefix, Bindings, Chars, Start, End));
			}
		}

	/**
	 * A null prefix gives the innermost default namespace, or kNoNamespace.
	 */
	private static Namespace resolve (Characters Prefix, ArrayList<Namespace> Bindings, char[] Chars, int Start, int End) throws TagException
		{
		if (Prefix != null && Prefix.equals(Namespace.kXMLNamespace.getName()))
			return (Namespace.kXMLNamespace);
		for (int Index = Bindings.size() - 1; Index >= 0; Index--)
			{
			final Namespace Ns = Bindings.get(Index);
			if (Prefix == null ? Ns.isDefault() : Prefix.equals(Ns.getName()))
				return (Ns);
			}
		if (Prefix == null)
			return (Namespace.kNoNamespace);
		throw error("The namespace prefix \"" + Prefix + "\" is not declared", Chars, Start, End);
		}

	private static void truncate (ArrayList<Namespace> Bindings, int Size)
		{
		while (Bindings.size() > Size)
			Bindings.remove(Bindings.size() - 1);
		}

	private static boolean isNameStart (char Char)
		{ return (Character.isLetter(Char) || Char == '_' || Char == ':'); }

	private static boolean startsWith (char[] Chars, int Index, char[] Sequence)
		{
		if (Index + Sequence.length > Chars.length)
			return (false);
		for (int SIndex = 0; SIndex < Sequence.length; SIndex++)
			if (Chars[Index + SIndex] != Sequence[SIndex])
				return (false);
		return (true);
		}

	/**
	 * Return the index just past the first Sequence at or after Index.
	 */
	private static int find (char[] Chars, int Index, char[] Sequence, int ItemStart) throws TagException
		{
		for (; Index + Sequence.length <= Chars.length; Index++)
			if (startsWith(Chars, Index, Sequence))
				return (Index + Sequence.length);
		throw error("The markup is not terminated with \"" + new String(Sequence) + '"', Chars, ItemStart, Chars.length);
		}

	/**
	 * Return the index just past the '>' that ends the tag, skipping quoted values, and for declarations, brackets.
	 */
	private static int tagEnd (char[] Chars, int Index, boolean IsDeclaration) throws TagException
		{
		final int Start = Index;
		char Quote = 0;
		int Brackets = 0;
		while (++Index < Chars.length)
			{
			final char Char = Chars[Index];
			if (Quote != 0)
				{
				if (Char == Quote)
					Quote = 0;
				}
			else if (Char == '"' || Char == '\'')
				Quote = Char;
			else if (Char == '<' && !IsDeclaration)
				break;
			else if (Char == '[' && IsDeclaration)
				Brackets++;
			else if (Char == ']' && IsDeclaration)
				Brackets--;
			else if (Char == '>' && Brackets <= 0)
				return (Index + 1);
			}
		throw error("The tag is not terminated with '>'", Chars, Start, Index);
		}

	private static TagException error (String Msg, char[] Chars, int Start, int End)
		{
		final TagException e = new TagException(Msg + ": \"" + new String(Chars, Start, End - Start) + "\".");
		e.setMarkup(Chars, Start, End);
		return (e);
		}
}
