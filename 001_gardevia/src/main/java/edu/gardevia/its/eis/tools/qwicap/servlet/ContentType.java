package edu.gardevia.its.eis.tools.qwicap.servlet;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
Represents a Content-Type value.
This is a common HTTP header having an example value like the following: <tt>"text/html; charset=ISO-8859-1</tt>. 
<p>Whenever an instance is created with a <tt>ContentTypeStr</tt> which does not specify a character set, or a <tt>null</tt> or empty value, this class will return the supplied default character set. If no default character set is supplied, the <tt>CharSet</tt> will be <tt>null</tt>.</p>
*/
public class ContentType {

	private static final Logger Log = Logger.getLogger(ContentType.class.getName());
	
	// ^(\S+?)/(\S+?)$
	private static final Pattern kMIMETypePat = Pattern.compile("^(\\S+?)/(\\S+?)$");

	private static final ContentTypeParameter[] kEmptyParameterArray = new ContentTypeParameter[0];
	
	/** MIME type; <tt>null</tt> if the MIME type was missing from the HTTP header. */
	private final String Type;
	
	/** MIME subtype; <tt>null</tt> if the MIME type was missing from the HTTP header. */
	private final String Subtype;
	
	/** Character set; may be <tt>null</tt>. */
	private final String CharSet;

	/** Whether the <tt>ContentTypeStr</tt> that the constructor was given explicitly specified a character set. */
	private final boolean CharSetSpecified;
	
	/** The content-type HTTP header value that this instance was constructed from. */
	private final String OrigStr;
	
	/** Ordered list of parameters defined in this content type. Should be non-<tt>null</tt>, but might be of zero-length. */
	private final ContentTypeParameter[] Params;

	public ContentType(final String ContentTypeStr, final ContentTypeDefaultCharSet DefaultCharSet) {
		// Blank or null input is not parsed: no type and no parameters are recorded, and the
		// default is asked with a null type and subtype. This default is stored without the name
		// normalization done below.
		if (ContentTypeStr == null || ContentTypeStr.trim().length() == 0) {
			this.Type = null;
			this.Subtype = null;
			this.CharSet = (DefaultCharSet != null ? DefaultCharSet.get(null, null) : null);
			this.CharSetSpecified = false;
			this.OrigStr = ContentTypeStr;
			this.Params = kEmptyParameterArray;
			return;
		} 
		else {
			// Each part is one ';'-separated section holding its plain, quoted and comment pieces
			// in order.
			final Subpart[][] Parts = new Parser(ContentTypeStr).getParts();
			// Reached when only separators and whitespace were given, e.g. " ; ; ".
			if (Parts.length == 0) throw new IllegalArgumentException("No content-type information was found in \"" + ContentTypeStr + "\".");
			final Subpart[] FirstPart = Parts[0];
			if (FirstPart.length == 0) throw new IllegalArgumentException("The first part of the content type \"" + ContentTypeStr + "\" was empty.");
			if (FirstPart[0].Type != SubpartType.Plain) throw new IllegalArgumentException("The first piece of a content type must be plain text. Instead, the first piece is of type " + FirstPart[0].Type + " and contains the text: \"" + FirstPart[0].Value + "\".");
			// The whole first plain piece must be one slash-separated token without whitespace;
			// "a/b/c" gives type "a" and subtype "b/c".
			final Matcher Match = kMIMETypePat.matcher(FirstPart[0].Value);
			int FirstParamIndex;
			if (Match.matches()) {
				this.Type = Match.group(1).toLowerCase();
				this.Subtype = Match.group(2).toLowerCase();
				// Any quoted or comment pieces after the type in the first part are ignored.
				FirstParamIndex = 1;
			} 
			else {
				this.Type = null;
				this.Subtype = null;
				// The first part is then parsed as a parameter, so "charset=UTF-8" alone is
				// accepted, while a first part without '=' makes ContentTypeParameter throw.
				FirstParamIndex = 0;
				Log.log(Level.INFO, "The MIME type is missing from the content type specifier \"{0}\". This is illegal, and the MIME type and subtype will be recorded as null, but the processing of any attributes will be allowed to proceed normally.", ContentTypeStr);
			}

			// One parameter per remaining part: "text/html; a=1; b=2" gives two.
			this.Params = new ContentTypeParameter[Parts.length - FirstParamIndex];
			for (int PartIndex = FirstParamIndex, ParamIndex = 0; PartIndex < Parts.length; ++PartIndex, ++ParamIndex) Params[ParamIndex] = new ContentTypeParameter(Parts[PartIndex]);

			// Must come after Params is filled, since getParameter searches it; with duplicate
			// charset parameters the first one wins.
			final ContentTypeParameter CharSetParam = getParameter("charset");
			String CharSet = null;
			if (CharSetParam != null) {
				CharSetSpecified = true;
				CharSet = CharSetParam.Value;
				if (CharSet.length() > 1 && CharSet.startsWith("'") && CharSet.endsWith("'")) {
					CharSet = CharSet.substring(1, CharSet.length() - 1);
					Log.log(Level.INFO, "Content-Type attribute values may only be quoted using double quote characters (''\"''). In the content type specifier \"{0}\", however, the value of the \"charset\" attribute (\"{1}\") is enclosed in single quote characters (\"''\"). This is illegal, but the quotes will be removed and the error overlooked.", new Object[] { ContentTypeStr, CharSet });
				}
			} 
			else { // charset not specified
				CharSetSpecified = false;
				// Type and Subtype are both null here when the MIME type was missing.
				if (DefaultCharSet != null) CharSet = DefaultCharSet.get(Type, Subtype);
			}

			if (CharSet != null) {
				try {
					// Known names become their canonical form, e.g. "utf-8" becomes "UTF-8".
					CharSet = Charset.forName(CharSet).displayName();
				} 
				catch (final IllegalCharsetNameException E) {
					// Unknown character set names are kept as given.
				} 
				catch (final UnsupportedCharsetException E) {
					// See comment above.
				}
			}
			this.CharSet = CharSet;
			this.OrigStr = ContentTypeStr;
		}
	}

	/**
	 * Returns the string exactly as given, which may be null or blank.
	 */
	@Override public String toString() { return OrigStr; }
	
	/** Returns the MIME type - e.g. <tt>"text/html"</tt> - or <tt>null</tt> if the MIME type was missing from the HTTP header. */
	public String getMIMEType() { return (Type != null ? Type + '/' + Subtype : null); }
	
	/** Returns the MIME type - e.g. <tt>"text"</tt> - or <tt>null</tt> if the MIME type was missing from the HTTP header. */
	public String getType() { return Type; }
	
	/** Returns the MIME type - e.g. <tt>"html"</tt> - or <tt>null</tt> if the MIME subtype was missing from the HTTP header. */
	public String getSubtype() { return Subtype; }
	
	/** Returns the character set, or <tt>null</tt> if no character was specified, and no default character set was supplied when this class instance was created. */
	public String getCharacterSet() { return CharSet; }
	
	/** Returns whether the character set was specified on the content-type HTTP header. */
	public boolean getCharacterSetWasSpecified() { return CharSetSpecified; }
	
	/** Gets the specified parameter, or null if it was not present. Note that this method will NOT return the character set if it was not explicitly specified in the Content-Type; the same is true for the MIME type. (In the case of those items, use other metods of this class.) */
	public ContentTypeParameter getParameter(final String ParamName) {
		// ParamName must not be null; names were lowercased when parsed, and the comparison
		// ignores case anyway.
		for (final ContentTypeParameter Param : Params) if (ParamName.equalsIgnoreCase(Param.Name)) return Param;
		return null;
	}
	
	/** Returns parameters as defined within this content type. Note that the MIME type and subtype are NOT treated as parameters for the purposes of this method. */
	public ContentTypeParameter[] getParameters() { return Params; }

	/*
	Given the following content type attribute:
		text/html; charset="ISO-8859-1" (charset from a browser)
		
	Contiguous runs of text are "contexts". The contexts start and end with certain characters, as follows:
	  '('    until the next ')', or to the end of String: e.g. "(charset from a browser)"
	  '"'    until the next '"', or to the end of String: e.g. "\"ISO-8859-1\""
	  ';'    until the next ';', or until the next '(' or '"': e.g. "text/html"
	  surrounding whitespace of plain contexts is trimmed, and empty plain contexts are discarded.
	
	Within quoted and comment contexts, a backslash escapes the following character, so the terminator can be included, e.g.:
	
		text/html; charset="ISO-8859-1" (comment within \(parentheses\))
	*/

	private static class Parser {

		final ArrayList<Subpart[]> Parts = new ArrayList<Subpart[]>();
		final ArrayList<Subpart> Subparts = new ArrayList<Subpart>();

		final StringBuilder Buff;
		
		/**
		 * Only set inside quoted or comment contexts; a backslash in plain text is kept as is.
		 */
		boolean Escaped;

		SubpartType SubType;

		Parser(final String Str) {
			Buff = new StringBuilder(Str.length());
			SubType = SubpartType.Plain;
			for (final char Char : Str.toCharArray()) {
				if (Escaped) { Buff.append(Char); Escaped = false; }
				else if (SubType != SubpartType.Plain) {
					// An unterminated quote or comment runs to the end of the string and is still
					// kept with its type when the last part is flushed.
					if (Char == SubType.Terminator) endSubpart();
					else if (Char == '\\') Escaped = true;
					else Buff.append(Char);
				}
				else {
					// ';' splits parts only in plain context, so it may appear inside quotes or
					// comments.
					switch (Char) {
					case '\"': beginSubpart(SubpartType.Quote); break;
					case '(': beginSubpart(SubpartType.Comment); break;
					case ';': addPart(); break;
					default: Buff.append(Char);
					}
				}
			}
			// Flushes the last part; a trailing ';' adds nothing because empty parts are dropped.
			addPart();
		}

		private void beginSubpart(final SubpartType SubType) {
			// Closes pending plain text first, so 'charset="x"' yields plain "charset=" and then
			// quote "x".
			endSubpart();
			this.SubType = SubType;
		}

		private void endSubpart() {
			String Str = Buff.toString();
			Buff.setLength(0);
			// Only plain text is trimmed and dropped when blank; an empty quote "" is kept as an
			// empty Quote piece.
			if (SubType == SubpartType.Plain) {
				Str = Str.trim();
				if (Str.length() == 0) return;
			}
			Subparts.add(new Subpart(SubType, Str));
			SubType = SubpartType.Plain;
		}

		private void addPart() {
			endSubpart();
			final int SubpartCount = Subparts.size();
			if (SubpartCount != 0) {
				Parts.add(Subparts.toArray(new Subpart[SubpartCount]));
				Subparts.clear();
			}
			beginSubpart(SubpartType.Plain);
		}
		
		Subpart[][] getParts() { return Parts.toArray(new Subpart[Parts.size()][]); }
	}

	enum SubpartType { 
		/**
		 * Plain's terminator is never consulted; ';' is handled by the switch in the parser.
		 */
		Plain(';'), Quote('\"'), Comment(')');
		final char Terminator;
		SubpartType(final char Terminator) { this.Terminator = Terminator; } 
	}
	
	/**
	 * Value already has its quotes, parentheses and escaping backslashes removed.
	 */
	static class Subpart { 
		final SubpartType Type;
		final String Value;
		Subpart(final SubpartType Type, final String Value) { this.Type = Type; this.Value = Value; } 
		@Override public String toString() { return Value; }
	}
}
