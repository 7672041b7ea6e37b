/*
 * Identifies a character set in an accept list, stored upper-cased. A "*" entry matches any name,
 * and other entries match names ignoring case.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

final class HTTPCharsetIdentifier
		implements HTTPAcceptIdentifier<HTTPCharsetIdentifier>
	{
	private final	String	Charset;
	private final	boolean	IsWildcard;

	HTTPCharsetIdentifier(String Charset)
		{
		this.Charset	= Charset.toUpperCase();
		// Because "*" has no letters, testing the original argument gives the same result as
		// testing the upper-cased copy.
		IsWildcard		= "*".equals(Charset);
		}

	public int hashCode()
		{
		// The wildcard flag is kept in the low bit, so equal objects still get equal hashes.
		int	HashCode	= Charset.hashCode() << 1;

		if (IsWildcard)
			HashCode	|= 1;

		return(HashCode);
		}

	@Override
	public boolean equals(Object Other)
		{
		if (! (Other instanceof HTTPCharsetIdentifier))
			return(false);

		HTTPCharsetIdentifier		OtherHCI	= (HTTPCharsetIdentifier)Other;

		return(Charset.equals(OtherHCI.Charset)
				&& (IsWildcard == OtherHCI.IsWildcard));
		}

	public int compareTo(HTTPCharsetIdentifier Other)
		{
		return(Charset.compareTo(Other.Charset));
		}

	@Override
	public String toString()
		{
		return(Charset);
		}

	public boolean matches(String Charset)
		{
		return(IsWildcard || this.Charset.equalsIgnoreCase(Charset));
		}
	}
