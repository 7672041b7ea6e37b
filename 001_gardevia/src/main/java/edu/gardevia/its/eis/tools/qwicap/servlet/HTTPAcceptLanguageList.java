package edu.gardevia.its.eis.tools.qwicap.servlet;

import java.util.Locale;

/**
	A list of the language codes specified in an Accept-Language HTTP header.
	The list is automatically sorted in credibility order.
	@see Locale
*/
final class HTTPAcceptLanguageList	extends	HTTPAcceptList<HTTPLanguageRange>
	{
	private static final	HTTPAcceptLanguageFactory	Factory
											= new HTTPAcceptLanguageFactory();

	/** Instantiate a list for aggregating new entries. */
	HTTPAcceptLanguageList()
		{
		super(Factory);
		}

	/**
		Create a list from the given string, which is presumably in the format
		expected for language codes.
		@param CodeAndQualitiesListStr A comma-separated (in any case) list
			of language codes, with optional quality values, or null if all are
			acceptable.
	*/
	HTTPAcceptLanguageList(String CodeAndQualitiesListStr)
		{
		super(Factory, CodeAndQualitiesListStr);
		}

	/**
		Return most appropriate language tag.  If this HTTP_ACCEPT_LANG list
		specifies any exact matches to the languages in <i>WebAppLocales</i>,
		then the first such match, in descending order of acceptability, is
		returned.  Otherwise, the first partial match in that order is
		returned.  If no match exists, the web application's default tag is
		returned, then a match for the Java default locale, and finally the
		last-chance default.

		@param WebAppLocales The languages and locales offered by the web
			application.
	*/
	HTTPLanguageTag	getBestLanguageTag(i18nLocalizationsList WebAppLocales)
		{
		HTTPLanguageTagsWithDefault	WebAppTranslations
									= WebAppLocales.getTranslations();
		HTTPLanguageTag[]	WebAppLangTags	= WebAppTranslations.toArray();

		// A list that accepts everything skips matching and goes straight to the defaults.
		if (!acceptsEverything())
			{
			HTTPLanguageTag	MatchedTag;

			// Every entry is tried for an exact match before any partial match. So a lower-quality
			// exact match beats a higher-quality partial one.
			for (HTTPAcceptElement<HTTPLanguageRange> AcceptElem
												: getDescendingElementList())
				{
				// Entries are sorted by descending quality, so the first zero-quality entry ends
				// the useful ones.
				if (!AcceptElem.qualityIsGreaterThanZero())
					break;

				MatchedTag	= AcceptElem.getIdentifier().getBestExactMatch(
																WebAppLangTags);

				if (MatchedTag != null)
					return(MatchedTag);
				}

			for (HTTPAcceptElement<HTTPLanguageRange> AcceptElem
												: getDescendingElementList())
				{
				if (!AcceptElem.qualityIsGreaterThanZero())
					break;

				MatchedTag	= AcceptElem.getIdentifier().getBestPartialMatch(
																WebAppLangTags);

				if (MatchedTag != null)
					return(MatchedTag);
				}
			}

		// Fallback order is the configured default, then the Java default locale (exact, then
		// partial), then the last-chance default.
		HTTPLanguageTag	Match	= WebAppTranslations.getDefault();

		if (Match != null)
			return(Match);

		HTTPLanguageRange	DefaultLocaleRange
								= new HTTPLanguageRange(Locale.getDefault());

		Match	= DefaultLocaleRange.getBestExactMatch(WebAppLangTags);

		if (Match == null)
			Match	= DefaultLocaleRange.getBestPartialMatch(WebAppLangTags);

		if (Match == null)
			Match	= WebAppLocales.getTranslations().getLastChanceDefault();

		return(Match);
		}
	}
