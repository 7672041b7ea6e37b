package edu.gardevia.its.eis.tools.qwicap.servlet;

/**
	If a text subtype has no character set specified, then it is
	assumed to be ISO-8859-1.
*/
class	HTTPContentTypeDefaultCharSet
			extends	XMLContentTypeDefaultCharSet
	{
	public	String	get(String Type, String Subtype)
		{
		String	CharSet	= super.get(Type, Subtype);

		// Fills in only when the XML rules give nothing, and matches "text" in any case.
		if ((CharSet == null) && "text".equalsIgnoreCase(Type))
			CharSet	= "ISO-8859-1";

		return(CharSet);
		}
	}
