/*
 * Supplies one fixed character set, possibly null, for every MIME type and subtype.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

class DefaultCharSet implements ContentTypeDefaultCharSet {
	
	private final String CharSet;

	DefaultCharSet(final String CharSet) { this.CharSet = CharSet; }
	
	@Override public String get(final String MIMEType, final String MIMESubtype) { return CharSet; }
	
}
