/*
 * Implements ">": from an element the previous selector matched, it tests that element's direct
 * children against the next selector.
 */
package edu.gardevia.its.eis.tools.qwicap.template.css;

import edu.gardevia.its.eis.tools.qwicap.template.xml.DescendantEnumerator;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Range;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.TagWithAttributes;

final class CombinatorChild extends Combinator {


	void search(DescendantEnumerator MasterElems, Selector Sel, Results Results) {

		if (Sel == null) return;

		final Combinator Comb = (Combinator) Sel.NextPart;
		// A clone, so the caller's walk over the document is not advanced.
		final DescendantEnumerator Elems = MasterElems.clone();
		// Direct children sit one level below the matched element.
		final int ParentCount = Elems.getParentCount() + 1;
		while (Elems.hasMoreElements()) {
			final Range Elem = Elems.nextRange();
			final int ElemParentCount = Elems.getParentCount();
			// A depth above the children's means the walk has left the matched element's subtree.
			if (ElemParentCount < ParentCount) break;  // went too far
			if (ElemParentCount == ParentCount &&
					Elem.isTagWithAttributes() &&
					Sel.selects((TagWithAttributes) Elem, Elems.getChildNo())) {
				if (Comb == null) {
					Results.addMatch(Elems.getMatch());
				} else Comb.search(Elems, (Selector) Comb.NextPart, Results);
			}
		}
	}


	public @Override String toString() { return ">"; }


}
