/*
 * Supplies language ranges to accept lists. Each entry string becomes an HTTPLanguageRange, and
 * arrays are built with the concrete identifier type.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

final class HTTPAcceptLanguageFactory
		implements HTTPAcceptFactory<HTTPLanguageRange>
	{
	public	HTTPLanguageRange createIdentifier(String ElementStr)
		{
		return(new HTTPLanguageRange(ElementStr));
		}

	public	HTTPLanguageRange[] createIdentifierArray(int Length)
		{
		return(new HTTPLanguageRange[Length]);
		}

	@SuppressWarnings("unchecked")
	public	HTTPAcceptElement<HTTPLanguageRange>[] createElementArray(
																int Length)
		{
		// Java cannot create a generic array directly, so a raw array is created here and the
		// unchecked conversion is suppressed.
		return(new HTTPAcceptElement[Length]);
		}
	}
