package edu.gardevia.its.eis.tools.qwicap.servlet;

import java.util.Locale;

class HTTPLanguageTagsWithDefault
		extends	HTTPLanguageTags
	{
	private final	HTTPLanguageTag			DefaultTag;
	private final	HTTPLanguageTag			LastChanceDefault;

	HTTPLanguageTagsWithDefault(HTTPLanguageTag[] Tags,
							HTTPLanguageTag DefaultTag)
		{
		super(Tags);

		this.DefaultTag	= DefaultTag;

		// The last-chance default is the explicit default, else the first tag, else a tag built
		// from the Java default locale. getDefault() stays null when no default was given.
		if (DefaultTag != null)
			LastChanceDefault	= DefaultTag;
		else if (Tags.length > 0)
			LastChanceDefault	= Tags[0];
		else
			LastChanceDefault	= new HTTPLanguageTag(Locale.getDefault());
		}

	/**
		Return the default language tag.  If one was not specified, then the
		returned value is null.
	*/
	HTTPLanguageTag	getDefault()
		{
		return(DefaultTag);
		}

	/**
		Return a tag that can be used as a default in cases when a more
		appropriate language is not specified.  If a default tag was
		specified, then that is used.  Otherwise the first language is
		returned.  If the languages list is empty, a new default tag is
		created from the Java default locale.
	*/
	HTTPLanguageTag	getLastChanceDefault()
		{
		return(LastChanceDefault);
		}
	}
