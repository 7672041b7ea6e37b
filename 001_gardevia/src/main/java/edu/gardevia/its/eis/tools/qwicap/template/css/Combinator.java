/*
 * Base for the combinators between selectors; read parses one from the stream, and each subclass's
 * search continues matching from an element that the previous selector accepted.
 */
package edu.gardevia.its.eis.tools.qwicap.template.css;

import edu.gardevia.its.eis.tools.qwicap.template.xml.DescendantEnumerator;

abstract class Combinator extends CSSPatternComponent {


	/**
	 * Only ' ' counts as space, and ">" or "+" wins over surrounding spaces, so " > " gives a
	 * child combinator, while "a" gives null with nothing consumed.
	 */
	static Combinator read(CharacterIterator Chars) {

		// Spaces alone form a descendant combinator; '>' is a child combinator and '+' an adjacent-sibling one.
		boolean FoundSpace = false;
		char CombChar = 0;
		while (Chars.hasNext()) {
			final char Char = Chars.next();
			if (Char == ' ') FoundSpace = true;
			else if (Char == '>' || Char == '+') {
				if (CombChar == 0) CombChar = Char;
				else throw new IllegalArgumentException("Consecutive combinators without intervening" +
					" selectors are not permitted. In this case, '" + CombChar + "' and '" + Char +
					"' are adjacent. (See " + Chars + ".)");
			} else {
				Chars.goBack();
				break;
			}
		}

		if (CombChar == '>') return new CombinatorChild();
		if (CombChar == '+') return new CombinatorAdjacent();
		if (FoundSpace)      return new CombinatorDescendant();
		else                 return null;
	}


	abstract void search(DescendantEnumerator Child, Selector NextSel, Results Results);
	abstract public String toString();


}
