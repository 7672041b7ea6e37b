package edu.gardevia.its.eis.tools.qwicap.template.xml.mutable;

import edu.gardevia.its.eis.tools.qwicap.template.xml.Markup;
import edu.gardevia.its.eis.tools.qwicap.template.xml.Match;
import edu.gardevia.its.eis.tools.qwicap.template.xml.RangeList;
import edu.gardevia.its.eis.tools.qwicap.template.xml.TagException;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Range;

import java.util.LinkedHashSet;
import java.util.NoSuchElementException;

/**
 * A match in mutable markup, with the edit methods. It finds its item again after edits elsewhere, since the item keeps
 * its identity; edits of attributes change the tag in place.
 * <p> Material to put in may be markup (such as an {@link edu.gardevia.its.eis.tools.qwicap.template.xml.immutable.XMLString}),
 * whose items are copied, or any other object, whose toString is taken as text and encoded.
 */
public final class MutableMatch extends Match
{
	private final MutableMarkup Doc;
	private final Range Item;
	private int Index;

	MutableMatch (MutableMarkup Doc, Range Item, int Index)
		{
		this.Doc = Doc;
		this.Item = Item;
		this.Index = Index;
		}

	public Markup getMarkup ()
		{ return (Doc); }

	public int getIndex () throws NoSuchElementException
		{
		final RangeList List = Doc.getList();
		if (Index < 0 || Index >= List.size() || List.Array[Index] != Item)
			Index = List.indexOf(Item);
		if (Index < 0)
			throw new NoSuchElementException("The item \"" + Item + "\" is no longer present in the markup \"" + Doc.getMarkupName() + "\".");
		return (Index);
		}

	public Range get () throws NoSuchElementException
		{
		getIndex();
		return (Item);
		}

	public boolean exists ()
		{ return (Doc.getList().contains(Item)); }

	public boolean equals (Object Obj)
		{ return (Obj instanceof MutableMatch && ((MutableMatch)Obj).Doc == Doc && ((MutableMatch)Obj).Item == Item); }

	/**
	 * The index of the element's last item: its end tag, or the item itself.
	 */
	private static int lastIndex (RangeList List, int Index)
		{
		if (!List.Array[Index].isStartTag())
			return (Index);
		int Depth = 0;
		for (int Last = Index; ; Last++)
			{
			final Range R = List.Array[Last];
			if (R.isStartTag())
				Depth++;
			else if (R.isEndTag() && --Depth == 0)
				return (Last);
			}
		}

	private static RangeList itemsOf (Object Stuff)
		{
		if (Stuff instanceof Markup)
			{
			final RangeList Source = ((Markup)Stuff).getList();
			return (MutableMarkup.copy(Source, 0, Source.size()));
			}
		final RangeList Items = new RangeList(1);
		Items.add(new MuContent(MutableMarkup.htmlEncode(String.valueOf(Stuff))));
		return (Items);
		}

	/**
	 * Put the items in at At and return the match of the first, or this match when there are none.
	 */
	private Match insertAt (int At, RangeList Items)
		{
		Doc.getList().addAll(At, Items);
		Doc.changed();
		return (Items.size() > 0 ? new MutableMatch(Doc, Items.Array[0], At) : this);
		}

	private MuTag tag () throws TagException
		{
		final Range R = this.get();
		if (!(R instanceof MuTag) || !R.isTagWithAttributes())
			throw new TagException("Only start and empty tags have attributes and content. This match refers to: " + R);
		return ((MuTag)R);
		}

	public Match duplicate (boolean InsertDuplicateBefore) throws TagException
		{
		final int First = getIndex(), Last = lastIndex(Doc.getList(), First);
		return (insertAt(InsertDuplicateBefore ? First : Last + 1, MutableMarkup.copy(Doc.getList(), First, Last - First + 1)));
		}

	/**
	 * Replace this element, and return the match of the first item put in its place.
	 */
	public Match replace (Object Replacement) throws TagException
		{
		final RangeList Items = itemsOf(Replacement);
		final int First = getIndex();
		Doc.getList().remove(First, lastIndex(Doc.getList(), First) - First + 1);
		return (insertAt(First, Items));
		}

	public Match add (boolean AddBefore, Object NewStuff) throws TagException
		{
		final int First = getIndex();
		return (insertAt(AddBefore ? First : lastIndex(Doc.getList(), First) + 1, itemsOf(NewStuff)));
		}

	/**
	 * Unlike add, this puts the material right after this item, so after a start tag it becomes the first content.
	 */
	public Match insert (boolean InsertBefore, Object NewStuff) throws TagException
		{
		final int First = getIndex();
		return (insertAt(InsertBefore ? First : First + 1, itemsOf(NewStuff)));
		}

	public void delete () throws TagException
		{
		final int First = getIndex();
		Doc.getList().remove(First, lastIndex(Doc.getList(), First) - First + 1);
		Doc.changed();
		}

	/**
	 * An empty tag becomes a start and end tag pair first.
	 */
	public Match addContent (boolean InsertBeforeExistingContent, Object Content) throws TagException
		{
		final MuTag Tag = tag();
		final int First = getIndex();
		if (Tag.isEmptyTag())
			{
			Tag.beStartTag();
			Doc.getList().add(First + 1, new MuTag(Tag, MuTag.kEnd));
			}
		return (insertAt(InsertBeforeExistingContent ? First + 1 : lastIndex(Doc.getList(), First), itemsOf(Content)));
		}

	public Match deleteContent () throws TagException
		{
		if (tag().isStartTag())
			{
			final int First = getIndex(), Last = lastIndex(Doc.getList(), First);
			if (Last > First + 1)
				Doc.getList().remove(First + 1, Last - First - 1);
			Doc.changed();
			}
		return (this);
		}

	public Match setContent (Object Content) throws TagException
		{
		this.deleteContent().addContent(false, Content);
		return (this);
		}

	/**
	 * Set the attribute; a null value deletes it.
	 */
	public Match setAttribute (String AttrName, Object AttrValue) throws TagException
		{
		tag().setAttribute(AttributeUtilities.encodeAttributeName(AttrName), AttrValue != null ? AttributeUtilities.encodeAttributeValue(AttrValue.toString()) : null);
		Doc.changed();
		return (this);
		}

	/**
	 * Set the attribute only if it is absent.
	 */
	public Match addAttribute (String AttrName, Object AttrValue) throws TagException
		{ return (hasAttribute(AttrName) ? this : setAttribute(AttrName, AttrValue)); }

	/**
	 * Set the attribute only if it is present.
	 */
	public Match updateAttribute (String AttrName, Object AttrValue) throws TagException
		{ return (hasAttribute(AttrName) ? setAttribute(AttrName, AttrValue) : this); }

	public Match deleteAttribute (String AttrName) throws TagException
		{ return (setAttribute(AttrName, null)); }

	public Match setClass (String ClassList) throws TagException
		{ return (setAttribute("class", ClassList)); }

	public Match addClass (String ClassList) throws TagException
		{
		final LinkedHashSet<String> Classes = classes(getAttribute("class"));
		Classes.addAll(classes(ClassList));
		return (setAttribute("class", String.join(" ", Classes)));
		}

	/**
	 * The class attribute goes once no class is left.
	 */
	public Match deleteClass (String ClassList) throws TagException
		{
		final LinkedHashSet<String> Classes = classes(getAttribute("class"));
		Classes.removeAll(classes(ClassList));
		return (setAttribute("class", Classes.isEmpty() ? null : String.join(" ", Classes)));
		}

	private static LinkedHashSet<String> classes (String ClassList)
		{
		final LinkedHashSet<String> Classes = new LinkedHashSet<String>();
		if (ClassList != null)
			for (String Class : ClassList.trim().split("\\s+"))
				if (Class.length() > 0)
					Classes.add(Class);
		return (Classes);
		}
}
