package edu.gardevia.its.eis.tools.qwicap.template.css;

import edu.gardevia.its.eis.tools.qwicap.template.xml.DescendantEnumerator;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Range;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.TagWithAttributes;

final class CombinatorAdjacent extends Combinator {


	void search(DescendantEnumerator MasterElems, Selector Sel, Results Results) {

		if (Sel == null) return;

		final Combinator Comb = (Combinator) Sel.NextPart;
		// Works on a clone so the caller's enumerator keeps its position.
		final DescendantEnumerator Elems = MasterElems.clone();
		final int ParentCount = Elems.getParentCount();
		// Only the immediately following sibling can match: if the match was child 3, only child 4
		// is considered.
		final int DesiredChildNo = Elems.getChildNo() + 1;
		while (Elems.hasMoreElements()) {

			final Range Elem = Elems.nextRange();

			// Make sure that the current element is at the correct depth
			// ((i.e., there's no ancestor/descendant relationship:
			final int ElemParentCount = Elems.getParentCount();
			// Descendants of the matched element are skipped. Rising above the parent's depth ends
			// the search.
			if (ElemParentCount > ParentCount) continue;  // too deep
			if (ElemParentCount < ParentCount) break;     // went too far
			if (!Elem.isTagWithAttributes()) continue;

			// Is this child at the correct position in the sibling order,
			//     as indicated by the "+" combinator?
			final int ElemChildNo = Elems.getChildNo();
			// Any other child number ends the search, because later siblings only number higher.
			if (ElemChildNo != DesiredChildNo) break;

			if (Sel.selects((TagWithAttributes) Elem, ElemChildNo)) {
				if (Comb == null) {
					Results.addMatch(Elems.getMatch());
				} else Comb.search(Elems, (Selector) Comb.NextPart, Results);
			}
		}
	}


	public @Override String toString() { return "+"; }


}
