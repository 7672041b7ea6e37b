/*
 * Keeps the markup, item and index given at construction and hands them back unchanged, so exists
 * always answers true and get never fails.
 */
package edu.gardevia.its.eis.tools.qwicap.template.xml.immutable;

import edu.gardevia.its.eis.tools.qwicap.template.xml.Markup;
import edu.gardevia.its.eis.tools.qwicap.template.xml.Match;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Range;

/**
 * A match in immutable markup: the item and its index never change.
 */
public final class ImmutableMatch extends Match
{
	private final Markup Doc;
	private final Range Item;
	private final int Index;

	ImmutableMatch (Markup Doc, Range Item, int Index)
		{
		this.Doc = Doc;
		this.Item = Item;
		this.Index = Index;
		}

	public Markup getMarkup ()
		{ return (Doc); }

	public int getIndex ()
		{ return (Index); }

	public Range get ()
		{ return (Item); }

	public boolean exists ()
		{ return (true); }

	public boolean equals (Object Obj)
		{
		if (!(Obj instanceof ImmutableMatch))
			return (false);
		final ImmutableMatch Other = (ImmutableMatch)Obj;
		// Markup and item are compared by identity, not text, so two matches of identical-looking
		// items at different places stay unequal.
		return (Other.Doc == Doc && Other.Item == Item && Other.Index == Index);
		}
}
