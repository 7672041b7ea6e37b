package edu.gardevia.its.eis.tools.qwicap.servlet;

/**
 * Supplies the character set when the header names none; both arguments may be null.
 */
interface ContentTypeDefaultCharSet {
	
	/** Gets the default character set. May be null to indicate that there is no default character set. */
	abstract public String get(final String MIMEType, final String MIMESubtype);
	
}
