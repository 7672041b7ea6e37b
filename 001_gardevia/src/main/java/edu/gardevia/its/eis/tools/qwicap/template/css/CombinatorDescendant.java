/*
 * Implements the descendant combinator in a CSS selector chain. It scans the subtree below the
 * current element with its own enumerator and tests each element against the next compound
 * selector. A matching element is either recorded or handed on to the following combinator.
 */
package edu.gardevia.its.eis.tools.qwicap.template.css;

import edu.gardevia.its.eis.tools.qwicap.template.xml.DescendantEnumerator;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Range;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.TagWithAttributes;

final class CombinatorDescendant extends Combinator {


	void search(DescendantEnumerator MasterElems, Selector Sel, Results Results) {

		if (Sel == null) return;

		final Combinator Comb = (Combinator) Sel.NextPart;
		// Cloning leaves the caller's enumerator in place, so the outer search goes on from the
		// same element.
		final DescendantEnumerator Elems = MasterElems.clone();
		// Descendants sit deeper than the matched element; its subtree ends on returning to its depth.
		final int ParentCount = Elems.getParentCount();
		while (Elems.hasMoreElements()) {
			final Range Elem = Elems.nextRange();
			if (Elems.getParentCount() <= ParentCount) break;
			if (Elem.isTagWithAttributes() && Sel.selects((TagWithAttributes) Elem, Elems.getChildNo())) {
				if (Comb == null) {
					Results.addMatch(Elems.getMatch());
				} else Comb.search(Elems, (Selector) Comb.NextPart, Results);
			}
		}
	}


	public @Override String toString() { return " "; }


}
