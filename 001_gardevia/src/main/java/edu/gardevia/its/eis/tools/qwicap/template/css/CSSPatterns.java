/*
 * Compiles a pattern string made of optional @namespace rules followed by comma-separated selector
 * patterns, and runs all the patterns over a markup enumeration. The constructor reads the
 * namespace rules first, then builds a linked list of CSSPattern objects that all read from the
 * same CharacterIterator. Selectors resolve prefixes through getNamespaceForPrefix, which consults
 * the declared namespaces plus the built-in xml and xmlns ones. search gives each pattern its own
 * copy of the enumeration and collects every match into one Results.
 */
package edu.gardevia.its.eis.tools.qwicap.template.css;

import edu.gardevia.its.eis.tools.qwicap.template.xml.MarkupEnumeration;
import edu.gardevia.its.eis.tools.qwicap.template.xml.immutable.ImNamespace;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Namespace;

import java.util.ArrayList;

public final class CSSPatterns {


	/**
	 * Delimiters of the URI in "url(...);", used by getFromBetween.
	 */
	private static final char[] kAtNamespaceURLBegin = "(".toCharArray(), kAtNamespaceURLEnd = ");".toCharArray();
	private static final Namespace[] kEmptyNamespaceArray = new Namespace[0];
	private final CSSPattern List;
	private final Namespace[] Namespaces;
	/**
	 * Found lazily by getDefaultNamespace and then cached.
	 */
	private Namespace DefaultNamespace;


	public CSSPatterns(String PatternStr) {
		final CharacterIterator Chars = new CharacterIterator(PatternStr);
		this.Namespaces = readAtNamespaceRules(Chars);
		this.List = new CSSPattern(this, Chars);
		CSSPattern ListEnd = List;
		// Each CSSPattern stops in front of a comma; this loop consumes it and starts the next
		// pattern, so "a, b" yields two patterns.
		while (Chars.hasNext()) if (Chars.next() == ',') {
			Chars.eatWhitespace();
			final CSSPattern NewPat = new CSSPattern(this, Chars);
			ListEnd.NextPat = NewPat;
			ListEnd = NewPat;
		}
	}


	public @Override String toString() {

		final StringBuilder Buff = new StringBuilder(64);

		// Namespaces:
		for (Namespace Ns : Namespaces) {
			Buff.append("@namespace ");
			if (!Ns.isDefault()) Buff.append(Ns.getName()).append(' ');
			Buff.append("url(").append(Ns.getURI()).append("); ");
		}

		// Patterns:
		CSSPattern Pat = List;
		int Index = 0;
		while (Pat != null) {
			if (Index++ > 0) Buff.append(", ");
			Buff.append(Pat.toString());
			Pat = Pat.NextPat;
		}

		return Buff.toString();
	}


	public Namespace getDefaultNamespace() {
		if (DefaultNamespace == null) {
			// A rule written without a prefix is stored with a null name, which is what marks the
			// default namespace here.
			for (Namespace Ns : Namespaces) if (Ns.getName() == null) {
				DefaultNamespace = Ns;
				break;
			}
			// Without an unprefixed rule the default is kNoNamespace; caching the result means the
			// scan runs only once.
			if (DefaultNamespace == null) DefaultNamespace = Namespace.kNoNamespace;
		}
		return DefaultNamespace;
	}


	public Namespace getNamespaceForPrefix(String NsPrefix) {

		// A "null" prefix means either that there is no prefix or the default namespace is to be used.
		if (NsPrefix == null) return getDefaultNamespace();

		// This enables the patterns to use "xml:" and "xmlns:" prefixes even without explicit declaration.
		if (Namespace.kXMLNamespace.getName().equals(NsPrefix)) return Namespace.kXMLNamespace;
		if (Namespace.kXMLNSNamespace.getName().equals(NsPrefix)) return Namespace.kXMLNSNamespace;

		final int Count = Namespaces.length;
		for (int Index = 0; Index < Count; Index++) {
			final Namespace Ns = Namespaces[Index];
			if (!Ns.isDefault() && Ns.getName().equals(NsPrefix)) return Ns;
		}

		// If nothing is found, return null.
		return null;
	}


	/**
	 * Handles zero and one rule without building an ArrayList, and returns a shared empty array
	 * when there are no rules.
	 */
	private static Namespace[] readAtNamespaceRules(CharacterIterator Chars) {
		final Namespace FirstNs = readAtNamespaceRule(Chars);
		if (FirstNs == null) return kEmptyNamespaceArray;
		final Namespace SecondNs = readAtNamespaceRule(Chars);
		if (SecondNs == null) return new Namespace[]{ FirstNs };
		final ArrayList<Namespace> Namespaces = new ArrayList<Namespace>();
		Namespaces.add(FirstNs);
		Namespaces.add(SecondNs);
		Namespace NextNs = readAtNamespaceRule(Chars);
		while (NextNs != null) {
			Namespaces.add(NextNs);
			NextNs = readAtNamespaceRule(Chars);
		}
		return Namespaces.toArray(new Namespace[Namespaces.size()]);
	}


	private static Namespace readAtNamespaceRule(CharacterIterator Chars) {

		Chars.eatWhitespace();
		// Returns null without consuming anything when no '@' follows, which ends the list of
		// rules.
		if (!Chars.nextCharIs('@')) return null;
		Chars.next();  // swallow '@'
		final String AtRule = CSSParser.getIdentifier(Chars);
		if (!"namespace".equals(AtRule)) {
			throw new IllegalArgumentException("The only \"at rule\" supported is \"@namespace\", so" +
					" \"@" + AtRule + "\" is not a valid option.");
		}

		// Expected form: @namespace [prefix] url(uri);
		String NsPrefix, NextIdentifier;
		Chars.eatWhitespace();
		NextIdentifier = CSSParser.getIdentifier(Chars);
		// "url" in the prefix slot means the rule has no prefix, as in "@namespace url(abc);".
		if ("url".equals(NextIdentifier)) NsPrefix = null;
		else {
			NsPrefix = NextIdentifier;
			Chars.eatWhitespace();
			NextIdentifier = CSSParser.getIdentifier(Chars);
			if (!"url".equals(NextIdentifier)) {
			throw new IllegalArgumentException("Was expecting the next identifier in the" +
					" \"@namespace\" rule to be \"url\", but found \"" + NextIdentifier + "\" instead.");
			}
		}


		// The "(" must follow "url" directly; for "@namespace p url(abc);" the prefix is "p" and
		// the URI is "abc".
		final String NsURI = getFromBetween(Chars, kAtNamespaceURLBegin, kAtNamespaceURLEnd);
		if (NsURI == null) throw new IllegalArgumentException("The \"@namespace\" rule's URL is not written \"url(...);\". See " + Chars + '.');
		Chars.eatWhitespace();

		return new ImNamespace(NsPrefix, NsURI);
	}


	/**
	 * Consumes BeginStr, then collects characters up to the first EndStr, which is consumed too;
	 * returns null if BeginStr is absent or EndStr never appears.
	 */
	private static String getFromBetween(CharacterIterator Chars, char[] BeginStr, char[] EndStr) {

		if (Chars.continuesWith(BeginStr)) {
			final StringBuilder Buff = new StringBuilder(32);
			while (Chars.hasNext()) {
				if (Chars.continuesWith(EndStr)) return Buff.toString();
				Buff.append(Chars.next());
			}
		}
		return null;
	}


	public Results search(MarkupEnumeration Enumerator) {
		return search(Enumerator, null);
	}


	public Results search(MarkupEnumeration Enumerator, Results DestResults) {

		if (DestResults == null) DestResults = new Results();
		if (List == null) return DestResults;
		
		// Every pattern except the last searches a clone, so each one starts from the same
		// position; the last one may consume the caller's enumerator itself.
		if (List.NextPat == null) List.search(Enumerator, DestResults);
		else {
			CSSPattern Pat = List;
			while (Pat.NextPat != null) {
				Pat.search(Enumerator.clone(), DestResults);
				Pat = Pat.NextPat;
			}
			Pat.search(Enumerator, DestResults);
		}
		
		return DestResults;
	}


}
