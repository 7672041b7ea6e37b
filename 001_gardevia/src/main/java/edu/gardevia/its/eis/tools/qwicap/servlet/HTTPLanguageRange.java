package edu.gardevia.its.eis.tools.qwicap.servlet;

import java.util.Locale;

/**
 * A language tag that may be "*". A wildcard equals and matches any tag, and resolves to the Java
 * default locale when picking a best match.
 */
final class HTTPLanguageRange	extends	HTTPLanguageTag
							implements	HTTPAcceptIdentifier<HTTPLanguageRange>
	{
	final	boolean				IsWildcard;
	final	HTTPLanguageRange	WildcardDefaultRange;

	HTTPLanguageRange(Locale	Loc)
		{
		super(Loc);

		IsWildcard	= false;

		WildcardDefaultRange	= null;
		}

	HTTPLanguageRange(String	Str)
		{
		super(Str);

		IsWildcard	= "*".equals(Str);

		// For example, a default locale of en_US gives the range "en-us".
		WildcardDefaultRange	= IsWildcard
										?	new HTTPLanguageRange(
														Locale.getDefault())
										:	null;
		}

	HTTPLanguageRange(String[] ComponentStrs, int Offset, int Count)
		{
		super(ComponentStrs, Offset, Count);

		// Only a single "*" component counts as a wildcard.
		IsWildcard	= (Count == 1) && "*".equals(ComponentStrs[Offset]);

		WildcardDefaultRange	= IsWildcard
										?	new HTTPLanguageRange(
														Locale.getDefault())
										:	null;
		}

	@Override
	public boolean	equals(Object Other)
		{
		if (IsWildcard)
			return(Other instanceof HTTPLanguageTag);

		return(super.equals(Other));
		}

	public int	compareTo(HTTPLanguageRange Other)
		{
		return(toString().compareTo(Other.toString()));
		}

	public boolean	matches(String LanguageTagStr)
		{
		return(matches(new HTTPLanguageTag(LanguageTagStr)));
		}

	boolean	matches(HTTPLanguageTag LanguageTag)
		{
		return(getMatchQuality(LanguageTag) != 0);
		}

	/**
		Return an ordinal value indicating the extent of a match between this
		range and the given tag.  This is the same as the
		HTTPLanguageTag#getMatchQuality() method, except that it returns non-zero
		for any tag if the range is a wildcard.
		@see HTTPLanguageTag#getMatchQuality(HTTPLanguageTag)
	*/
	int	getMatchQuality(HTTPLanguageTag LanguageTag)
		{
		int	MatchPercentage	= super.getMatchQuality(LanguageTag);

		// Raising zero to 1 makes a wildcard match every tag while ranking below any real match.
		if (IsWildcard && (MatchPercentage == 0))
			MatchPercentage	= 1;

		return(MatchPercentage);
		}

	HTTPLanguageTag	getBestExactMatch(HTTPLanguageTag[] Tags)
		{
		if (IsWildcard)
			return(WildcardDefaultRange.getBestExactMatch(Tags));

		// Exact means equal normalized strings. The first such tag in array order wins.
		for (HTTPLanguageTag Tag : Tags)
			if (this.equals(Tag))
				return(Tag);

		return(null);
		}

	HTTPLanguageTag	getBestPartialMatch(HTTPLanguageTag[] Tags)
		{
		if (IsWildcard)
			return(WildcardDefaultRange.getBestPartialMatch(Tags));

		/* Return the first tag that this range matches, if any. */
		for (HTTPLanguageTag Tag : Tags)
			if (matches(Tag.toString()))
				return(Tag);

		return(null);
		}
	}
