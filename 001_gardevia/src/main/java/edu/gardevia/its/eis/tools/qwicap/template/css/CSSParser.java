package edu.gardevia.its.eis.tools.qwicap.template.css;

import edu.gardevia.ots.chrisj.util.Hexadecimal;

/**
 * Static readers for single CSS tokens. Each one appends decoded characters to the buffer it is
 * given. When it matches nothing, it leaves the iterator where it found it, so the caller can try
 * another reader.
 */
final class CSSParser {


	/**
	 * Identifier (with <a href="http://www.w3.org/TR/CSS2/syndata.html#q2">escaped characters</a>)&mdash;<i>OR</i> <a
	 * href="http://www.w3.org/TR/CSS2/syndata.html#characters">CSS string</a> (with <a
	 * href="http://www.w3.org/TR/CSS2/syndata.html#q2">escaped characters</a> and either single or double quotes). When
	 * the text begins as a string, the outer quotes are truncated. (The quote character used has no significance if the
	 * String does not otherwise contain the quote character, but either way the quote character is excluded from the
	 * String returned.)
	 */
	static String getIdentifierOrString(CharacterIterator Chars) {
		final StringBuilder Buff = new StringBuilder(32);
		// The string reader runs first because a quote can never begin an identifier. An
		// unterminated string throws here rather than falling through to the identifier reader.
		if (!is_string(Chars, Buff) && !is_identifier(Chars, Buff)) {
			throw new IllegalArgumentException("The string is neither a valid CSS identifier, nor a valid CSS string. See " + Chars + '.');
		}
		return Buff.toString();
	}


	/**
	 * Identifier (with <a href="http://www.w3.org/TR/CSS2/syndata.html#q2">escaped characters</a>).
	 */
	static String getIdentifier(CharacterIterator Chars) {
		final StringBuilder Buff = new StringBuilder(32);
		if (is_identifier(Chars, Buff)) return Buff.toString();
		throw new IllegalArgumentException("CSS2 identifiers (including element names, classes, and IDs in selectors) " +
				"can begin with only the characters [A-Za-z] and ISO 10646 characters 161 and higher. After the first " +
				"character, they may also include hyphens (-), digits (0-9), and characters escaped with backslashes " +
				"('\\'). See <http://www.w3.org/TR/CSS2/syndata.html#q4>. The supplied string does not meet those, or " +
				"related, requirements. See " + Chars + '.');
	}


	private static boolean is_identifier(CharacterIterator Chars, StringBuilder Buff) {

		if (!Chars.hasNext()) return false;
		// The first character must be a letter or have code 161 or higher. Digits and hyphens are
		// accepted only after it.
		final char FirstChar = Chars.next();
		if ((FirstChar >= 'a' && FirstChar <= 'z') ||
				(FirstChar >= 'A' && FirstChar <= 'Z') ||
				 FirstChar >= 161) Buff.append(FirstChar);
		else {
			// Push the rejected character back so the caller sees the input unchanged.
			Chars.goBack();
			return false;
		}

		while (Chars.hasNext()) {
			final char Char = Chars.next();
			// A backslash is pushed back before is_escape runs, because is_escape expects to read
			// the backslash itself.
			if ((Char >= 'a' && Char <= 'z') ||
					(Char >= 'A' && Char <= 'Z') ||
					(Char >= '0' && Char <= '9') ||
					 Char == '-' ||
					 Char >= 161) Buff.append(Char);
			else if (Char == '\\') is_escape(Chars.goBack(), Buff);
			else {
				Chars.goBack();
				break;
			}
		}

		return true;
	}


	private static boolean is_string(CharacterIterator Chars, StringBuilder Buff) {

		if (!Chars.hasNext()) return false;
		final char QuoteChar = Chars.next();
		if (QuoteChar != '\'' && QuoteChar != '"') {
			Chars.goBack();
			return false;
		}

		final int OrigBuffLength = Buff.length();
		boolean TerminatedProperly = false;
		while (Chars.hasNext()) {
			final char Char = Chars.next();
			if (Char == '\\') is_escape(Chars.goBack(), Buff);
			else if (Char == QuoteChar) {
				TerminatedProperly = true;
				break;
			} else {
				Buff.append(Char);
			}
		}

		if (TerminatedProperly) return true;
		// Discard the partial string contents so the buffer is left as it was before the throw.
		Buff.setLength(OrigBuffLength);
		throw new IllegalArgumentException("CSS string should have been terminated with the character '" + QuoteChar + "', but wasn't. See " + Chars + '.');
	}


	/**
	 * Tries a hex escape first. Next, a backslash followed by a newline is a line continuation and
	 * adds nothing. Any other escaped character is taken literally, so "\." yields ".".
	 */
	private static boolean is_escape(CharacterIterator Chars, StringBuilder Buff) {

		if (is_unicode(Chars, Buff)) return true;
		if (!Chars.hasNext()) return false;
		if (Chars.next() != '\\') {
			Chars.goBack();
			return false;
		}

		// The null buffer makes the newline get consumed without being appended.
		if (is_nl(Chars, null)) return true;
		if (Chars.hasNext()) Buff.append(Chars.next());
		return true;
	}


	private static boolean is_nl(CharacterIterator Chars, StringBuilder Buff) {
		if (!Chars.hasNext()) return false;
		final char Char = Chars.next();
		if (Char == '\n' || Char == '\f') {
			if (Buff != null) Buff.append(Char);
		} else if (Char == '\r') {
			if (Buff != null) Buff.append('\r');
			if (Chars.hasNext()) {
				if (Chars.next() == '\n') {
					if (Buff != null) Buff.append('\n');
				} else Chars.goBack();
			}
		} else {
			Chars.goBack();
			return false;
		}
		return true;
	}


	/**
	 * Reads one to six hex digits, in either case, as a code point. One whitespace character after the
	 * digits is consumed as the terminator, so "\41 B" yields "AB".
	 */
	private static boolean is_unicode(CharacterIterator Chars, StringBuilder Buff) {

		if (!Chars.hasNext()) return false;
		if (Chars.next() != '\\') {
			Chars.goBack();
			return false;
		}

		char Char = Chars.next();
		if ((Char >= 'A' && Char <= 'F') || (Char >= 'a' && Char <= 'f') || (Char >= '0' && Char <= '9')) {
			int HexValue = nibbleToInt(Char);
			int HexCharCount = 1;
			while (Chars.hasNext()) {
				Char = Chars.next();
				if ((Char >= 'A' && Char <= 'F') || (Char >= 'a' && Char <= 'f') || (Char >= '0' && Char <= '9')) {
					HexValue <<= 4;
					HexValue |= nibbleToInt(Char);
					if (++HexCharCount == 6) {
						// After six digits a single trailing whitespace character is still
						// swallowed; any other character is pushed back.
						if (Chars.hasNext() && " \n\r\t\f".indexOf(Chars.next()) == -1) Chars.goBack();
						break;
					}
				} else {
					if (" \n\r\t\f".indexOf(Char) == -1) Chars.goBack();
					break;
				}
			}
			Buff.appendCodePoint(HexValue);
		} else {
			// Both pushes are needed: they undo the non-hex character and the backslash, so
			// is_escape can reread the backslash.
			Chars.goBack();
			Chars.goBack();
			return false;
		}

		return true;
	}


	/**
	 * Expects a hex digit in either case; for example, 'C' or 'c' gives 12.
	 */
	private static int nibbleToInt(char HexChar) {
		return Hexadecimal.toNibble(HexChar);
	}


}
