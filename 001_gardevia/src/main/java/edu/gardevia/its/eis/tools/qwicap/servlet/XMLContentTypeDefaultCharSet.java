package edu.gardevia.its.eis.tools.qwicap.servlet;

/**
XML types default to UTF-8; other types have no default character set.
*/
class XMLContentTypeDefaultCharSet implements ContentTypeDefaultCharSet {

	@Override public String get(final String Type, final String Subtype) {
		if (Subtype == null) return null;
		final String Sub = Subtype.toLowerCase();
		return (Sub.equals("xml") || Sub.endsWith("+xml")) ? "UTF-8" : null;
	}

}
