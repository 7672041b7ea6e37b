/*
 * Steps through a range of a char array one character at a time, offering one-step push-back and a
 * lookahead that consumes only on a match, for the CSS parsing code. Each method that moves Index
 * recomputes the cached HasNext flag, so hasNext stays in step with the position.
 */
package edu.gardevia.its.eis.tools.qwicap.template.css;

import java.util.NoSuchElementException;

/**
 * Iterator that allows calling "hasNext()" and then immediately getting "next()", rather than requiring
 * <code>String.charAt(Index++)</code> and length().
 */
final class CharacterIterator {


	private final static char[] EmptyCharArray = new char[0];
	private final char[] Chars;
	/**
	 * The range runs from StartIndex inclusive to Limit exclusive.
	 */
	private final int Limit, StartIndex;
	private int Index;
	/**
	 * Cached result of hasAnotherCharacter, refreshed after every move of Index.
	 */
	private boolean HasNext;


	CharacterIterator(String Str) { this(Str != null ? Str.toCharArray() : EmptyCharArray, 0, Str != null ? Str.length() : 0); }
	CharacterIterator(char[] Chars, int Index, int Limit) {
		this.Chars = Chars;
		this.Limit = Limit;
		this.StartIndex = this.Index = Index;
		this.HasNext = hasAnotherCharacter();
	}


	CharacterIterator eatWhitespace() {
		final char[] Chars = this.Chars;
		final int Limit = this.Limit;
		int Index = this.Index;
		while (Index < Limit && Character.isWhitespace(Chars[Index])) Index++;
		this.Index = Index;
		HasNext = hasAnotherCharacter();
		return this;
	}


	/**
	 * Also false below StartIndex, so backing up past the start reads as an exhausted iterator
	 * rather than failing.
	 */
	private boolean hasAnotherCharacter() { return Index >= StartIndex && Index < Limit; }
	char peek() {
		if (!HasNext) throw new NoSuchElementException();
		return Chars[Index];
	}
	boolean hasNext() { return HasNext; }
	char next() {
		if (!HasNext) throw new NoSuchElementException();
		final char Char = Chars[Index++];
		HasNext = hasAnotherCharacter();
		return Char;
	}


	/**
	 * Intended to enable push-back operations.
	 */
	CharacterIterator goBack() {
		// Unchecked here; the range test in hasAnotherCharacter turns a step before StartIndex
		// into an exhausted iterator.
		Index--;
		HasNext = hasAnotherCharacter();
		return this;
	}


	/**
	 * Reports the last character consumed, at Index - 1, for use in error messages.
	 */
	public @Override String toString() {
		return Index > 0 && Index < Limit ?
			"character '" + Chars[Index - 1] + "' at index " +
				(Index - 1) + " of sequence \"" + toOriginalString() + '"' :
			"character at index " + (Index - 1) +
				" of sequence \"" + toOriginalString() + '"';
	}
	String toOriginalString() { return new String(Chars, StartIndex, Limit - StartIndex); }
	String toRemainingString() { return Index >= 0 && Index < Limit ? new String(Chars, Index, Limit - Index) : ""; }
	/**
	 * Advances past Substring only when it matches in full; otherwise Index stays put, so callers
	 * can try alternatives.
	 */
	boolean continuesWith(String Substring) {
		boolean ContinuesWith = false;
		final int SubLength = Substring.length();
		final char[] Chars = this.Chars;
		if (Limit - Index >= SubLength) {
			int CIndex = this.Index;
			if (Chars[CIndex++] == Substring.charAt(0)) {
				ContinuesWith = true;
				if (SubLength > 1) {
					final char[] Subchars = Substring.toCharArray();
					for (int SIndex = 1; SIndex < SubLength; SIndex++) {
						if (Chars[CIndex] != Subchars[SIndex]) {
							ContinuesWith = false;
							break;
						}
						CIndex++;
					}
				}
			}
			if (ContinuesWith) {
				Index = CIndex;
				HasNext = hasAnotherCharacter();
			}
		}
		return ContinuesWith;
	}
	boolean continuesWith(char[] Substring) {
		boolean ContinuesWith = false;
		final int SubLength = Substring.length;
		// The length check keeps the comparison inside the array; after "url", testing "(" against
		// "(x);" matches and moves Index by one.
		if (Limit - Index >= SubLength) {

			int CIndex = this.Index;
			final char[] Chars = this.Chars;
			ContinuesWith = true;
			for (int SIndex = 0; SIndex < SubLength; SIndex++) {
				if (Chars[CIndex] != Substring[SIndex]) {
					ContinuesWith = false;
					break;
				}
				CIndex++;
			}
			if (ContinuesWith) {
				Index = CIndex;
				HasNext = hasAnotherCharacter();
			}

		}
		return ContinuesWith;
	}
	/**
	 * Looks ahead without consuming.
	 */
	boolean nextCharIs(char TestChar) { return hasNext() && Chars[Index] == TestChar; }


}
