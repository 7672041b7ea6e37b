/*
 * Parses one comma-free CSS selector pattern into a singly linked chain of components that
 * alternates selectors and combinators, then searches markup with it. The constructor reads from a
 * CharacterIterator shared with CSSPatterns until it reaches a comma or the end of the text.
 * search walks every descendant, tests each element against the first selector, and hands each hit
 * to the following combinator, which continues through the rest of the chain.
 */
package edu.gardevia.its.eis.tools.qwicap.template.css;

import edu.gardevia.its.eis.tools.qwicap.template.xml.DescendantEnumerator;
import edu.gardevia.its.eis.tools.qwicap.template.xml.MarkupEnumeration;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Range;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.TagWithAttributes;

final class CSSPattern {


	/**
	 * Next pattern after a comma, linked in by CSSPatterns.
	 */
	CSSPattern NextPat;
	/**
	 * Head and tail of the component chain; keeping the tail makes appending constant time.
	 */
	private CSSPatternComponent List, ListEnd;


	CSSPattern(CSSPatterns Patterns, CharacterIterator Chars) {

		Chars.eatWhitespace();
		// Stops in front of the comma without consuming it, so CSSPatterns can see it and start
		// the next pattern.
		while (Chars.hasNext() && Chars.peek() != ',') {

			// Read combinator or selector from stream:
			CSSPatternComponent SearchObj = Combinator.read(Chars);
			if (SearchObj == null) {
				SearchObj = Selector.read(Patterns, Chars);
				if (SearchObj == null) {
					throw new IllegalArgumentException("CSS patterns must consist of nothing other than" +
														" selectors and cominators. This one includes material that falls into neither catagory." +
														" See: \"" + Chars + "\".");
				}
			}

			addPart(SearchObj);
		}

		// If the search object ends in a descendant combinator, delete it:
		if (ListEnd instanceof CombinatorDescendant) removeLastPart();
	}


	/**
	 * The chain is singly linked, so the node before the tail has to be found by walking from the
	 * head.
	 */
	private void removeLastPart() {
		if (List != null) {
			if (List == ListEnd) List = ListEnd = null;
			else {
				CSSPatternComponent Part = List;
				while (Part.NextPart != ListEnd) Part = Part.NextPart;
				Part.NextPart = null;
				ListEnd = Part;
			}
		}
	}


	private void addPart(CSSPatternComponent NewPart) {
		if (List == null) List = NewPart;
		else ListEnd.NextPart = NewPart;
		ListEnd = NewPart;
	}


	public @Override String toString() {
		final StringBuilder Buff = new StringBuilder(64);
		CSSPatternComponent Part = List;
		while (Part != null) {
			Buff.append(Part.toString());
			Part = Part.NextPart;
		}
		return Buff.toString();
	}


	void search(MarkupEnumeration Enumerator, Results Results) {

		final Selector Sel = (Selector) this.List;
		final Combinator Comb = (Combinator) (Sel != null ? Sel.NextPart : null);
		// An empty pattern, as in "" or the tail of "a,", matches nothing.
		if (Sel == null) return;
		final DescendantEnumerator Elems = new DescendantEnumerator(Enumerator);
		while (Elems.hasMoreElements()) {
			final Range Elem = Elems.nextRange();
			if (Elem.isTagWithAttributes() && Sel.selects((TagWithAttributes) Elem, Elems.getChildNo())) {
				if (Comb == null) {
					Results.addMatch(Elems.getMatch());
				} else Comb.search(Elems, (Selector) Comb.NextPart, Results);
			}
		}
	}


}
