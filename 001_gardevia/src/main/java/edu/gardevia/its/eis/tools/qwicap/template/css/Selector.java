/*
 * Parses and tests one compound CSS selector. read consumes the selector from a CharacterIterator
 * and resolves any namespace prefix through the CSSPatterns' @namespace rules. It collects the
 * type, class, attribute and first-child conditions into fields. selects then checks a tag against
 * all of them, and toString writes them back in CSS form.
 */
package edu.gardevia.its.eis.tools.qwicap.template.css;

import edu.gardevia.its.eis.tools.qwicap.template.xml.mutable.AttributeUtilities;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.Namespace;
import edu.gardevia.its.eis.tools.qwicap.template.xml.structure.TagWithAttributes;
import edu.gardevia.its.eis.tools.qwicap.util.Characters;

import java.util.ArrayList;

/**
 * One compound selector: [prefix|]type or *, then any of #id, .class, [attr], [attr=v], [attr~=v], [attr|=v] and
 * :first-child.
 */
final class Selector extends CSSPatternComponent {


	/**
	 * Operator of a bare [attr] condition, which asks only that the attribute be present.
	 */
	private static final char kExists = 0;


	/**
	 * Type is null for any type; Ns is null for any namespace.
	 */
	private String Type;
	/**
	 * The prefix as written: null when there is none, "" for |type and "*" for *|type.
	 */
	private String NsPrefix;
	private Namespace Ns;
	private boolean FirstChild;
	private final ArrayList<Characters> Classes = new ArrayList<Characters>();
	/** Conditions on attributes: name, operator ('=', '~', '|' or kExists) and value. */
	private final ArrayList<Object[]> AttrConds = new ArrayList<Object[]>();


	/**
	 * Returns null, having consumed nothing, when no selector begins here.
	 */
	static Selector read(CSSPatterns Patterns, CharacterIterator Chars) {

		final Selector Sel = new Selector();
		boolean Found = false;
		boolean HasType = false;
		// A type part starts with '*', '|' or an identifier start; without one, the selector must
		// begin with #, ., : or [.
		if (Chars.nextCharIs('*') || Chars.nextCharIs('|') || (Chars.hasNext() && isIdentifierStart(Chars.peek()))) {
			Found = HasType = true;
			Sel.Type = Chars.nextCharIs('|') ? "" : readIdentifierOrStar(Chars);
			if (Chars.nextCharIs('|')) {
				Chars.next();
				// For svg|rect the identifier read first was the prefix, so it moves to NsPrefix
				// and the name after '|' becomes the type.
				Sel.NsPrefix = Sel.Type;
				Sel.Type = readIdentifierOrStar(Chars);
			}
		}
		// Without a prefix, the default namespace of the @namespace rules applies; with none declared, any namespace.
		if (Sel.NsPrefix == null) Sel.Ns = Patterns.getDefaultNamespace() == Namespace.kNoNamespace ? null : Patterns.getDefaultNamespace();
		else if (Sel.NsPrefix.equals("*")) Sel.Ns = null;
		else if (Sel.NsPrefix.isEmpty()) Sel.Ns = Namespace.kNoNamespace;
		else if ((Sel.Ns = Patterns.getNamespaceForPrefix(Sel.NsPrefix)) == null) {
			throw new IllegalArgumentException("The namespace prefix \"" + Sel.NsPrefix + "\" has no @namespace rule. See " + Chars + '.');
		}
		// A star type becomes null, which means any element name.
		if ("*".equals(Sel.Type)) Sel.Type = null;

		// Each pass reads one simple selector; any other character is put back and ends the loop,
		// leaving a combinator for the caller.
		while (Chars.hasNext()) {
			final char Char = Chars.next();
			if (Char == '#') {
				// #x becomes the condition id=x, so selects treats it exactly like [id=x].
				Sel.AttrConds.add(new Object[]{ "id", '=', CSSParser.getIdentifier(Chars) });
			} else if (Char == '.') {
				Sel.Classes.add(new Characters(CSSParser.getIdentifier(Chars)));
			} else if (Char == ':') {
				final String Pseudo = CSSParser.getIdentifier(Chars);
				if (!"first-child".equals(Pseudo)) {
					throw new IllegalArgumentException("The only pseudo-class supported is \":first-child\", so \":" + Pseudo + "\" is not a valid option.");
				}
				Sel.FirstChild = true;
			} else if (Char == '[') {
				Chars.eatWhitespace();
				final String Name = CSSParser.getIdentifier(Chars);
				Chars.eatWhitespace();
				char Op = kExists;
				String Value = null;
				if (Chars.continuesWith("~=")) Op = '~';
				else if (Chars.continuesWith("|=")) Op = '|';
				else if (Chars.continuesWith("=")) Op = '=';
				if (Op != kExists) {
					Value = CSSParser.getIdentifierOrString(Chars.eatWhitespace());
					Chars.eatWhitespace();
				}
				if (!Chars.continuesWith("]")) {
					throw new IllegalArgumentException("An attribute selector must end with ']'. See " + Chars + '.');
				}
				Sel.AttrConds.add(new Object[]{ Name, Op, Value });
			} else {
				Chars.goBack();
				break;
			}
			Found = true;
		}
		// Found stays false only when neither a type nor any simple selector was read.
		return Found ? Sel : null;
	}


	private static boolean isIdentifierStart(char Char) {
		// Letters, code points from 161 up and a backslash escape can start an identifier; digits,
		// '-' and '_' cannot.
		return (Char >= 'a' && Char <= 'z') || (Char >= 'A' && Char <= 'Z') || Char >= 161 || Char == '\\';
	}


	private static String readIdentifierOrStar(CharacterIterator Chars) {
		if (!Chars.nextCharIs('*')) return CSSParser.getIdentifier(Chars);
		Chars.next();
		return "*";
	}


	/**
	 * ChildNo counts the element children of the parent from 1.
	 */
	boolean selects(TagWithAttributes Tag, int ChildNo) {

		if (Type != null && !Type.equals(Tag.getNameString())) return false;
		// Namespaces compare by URI, so different prefixes bound to one URI still match.
		if (Ns != null && !Ns.getURI().equals(Tag.getNamespace().getURI())) return false;
		if (FirstChild && ChildNo != 1) return false;
		for (Characters Class : Classes) if (!Tag.isOfClass(Class)) return false;
		for (Object[] Cond : AttrConds) {
			final String Raw = Tag.getAttribute(AttributeUtilities.encodeAttributeName((String) Cond[0]));
			// A missing attribute fails every condition, the bare [attr] form included.
			if (Raw == null) return false;
			final String Value = AttributeUtilities.decodeAttributeValue(Raw), Wanted = (String) Cond[2];
			switch ((Character) Cond[1]) {
				case '=': if (!Value.equals(Wanted)) return false; break;
				// Whole words only: the value "a  b" becomes " a b ", which contains " b " but not
				// " ab ".
				case '~': if (!(' ' + Value.trim().replaceAll("\\s+", " ") + ' ').contains(' ' + Wanted + ' ')) return false; break;
				// With wanted "en", the values "en" and "en-US" pass and "english" fails.
				case '|': if (!Value.equals(Wanted) && !Value.startsWith(Wanted + '-')) return false; break;
				default: break;
			}
		}
		return true;
	}


	public @Override String toString() {
		final StringBuilder Buff = new StringBuilder(32);
		if (NsPrefix != null) Buff.append(NsPrefix).append('|');
		if (Type != null) Buff.append(Type);
		else if (NsPrefix != null) Buff.append('*');
		for (Characters Class : Classes) Buff.append('.').append(Class);
		for (Object[] Cond : AttrConds) {
			Buff.append('[').append(Cond[0]);
			if ((Character) Cond[1] != kExists) {
				// Writes ~= or |= for those operators and = alone for '=', and always
				// single-quotes the value.
				if ((Character) Cond[1] != '=') Buff.append(Cond[1]);
				Buff.append("='").append(Cond[2]).append('\'');
			}
			Buff.append(']');
		}
		if (FirstChild) Buff.append(":first-child");
		return Buff.toString();
	}


}
