package edu.gardevia.its.eis.tools.qwicap.servlet;

import edu.gardevia.its.eis.tools.qwicap.util.ArrayIterator;
import edu.gardevia.its.eis.tools.qwicap.util.ArrayToString;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class HTTPLanguageTags
		implements Iterable<HTTPLanguageTag>
	{
	protected	final	HTTPLanguageTag[]
						Tags;

	HTTPLanguageTags(HTTPLanguageTag[] Tags)
		{
		this.Tags	= Tags;
		}

	int	size()
		{
		return(Tags.length);
		}

	HTTPLanguageTag[] toArray()
		{
		// Returns the backing array itself, so changes made by the caller show through.
		return(Tags);
		}

	public Iterator<HTTPLanguageTag> iterator()
		{
		return(new ArrayIterator<HTTPLanguageTag>(Tags));
		}

	HTTPLanguageTag getSupportedIdentifier(String		LangStr)
		{
		// The input is normalized first, so "en_US" finds a tag stored as "en-us".
		String	LangStrNormalized	= HTTPLanguageTag.normalize(LangStr);

		for (HTTPLanguageTag	LangTag	: Tags)
			if (LangTag.toString().equals(LangStrNormalized))
				return(LangTag);

		return(null);
		}

	/**
		Return all language tags in our list that match <i>LangRange</i>.
	*/
	List<HTTPLanguageTag>	getMatchingTags(HTTPLanguageRange LangRange)
		{
		ArrayList<HTTPLanguageTag>	List
				= new ArrayList<HTTPLanguageTag>();

		for (HTTPLanguageTag	LangTag	: Tags)
			if (LangRange.matches(LangTag))
				List.add(LangTag);

		return(List);
		}

	/**
		Compare the given tag to all tags in the list and return the best match.
		@see #compareListToTagGetBest(HTTPLanguageTag)
	*/
	HTTPLanguageTag	compareTagToListGetBest(HTTPLanguageTag LangRange)
		{
		int MaxMatchQuality	= 0;
		HTTPLanguageTag	MaxMatch	= null;
		int	MatchQuality;

		for (HTTPLanguageTag	LangTag	: Tags)
			{
			MatchQuality	= LangRange.getMatchQuality(LangTag);

			// Strict comparison keeps the first tag on ties. Null is returned when no tag scores
			// above zero.
			if (MaxMatchQuality < MatchQuality)
				{
				MaxMatchQuality	= MatchQuality;
				MaxMatch	= LangTag;
				}
			}

		return(MaxMatch);
		}

	/**
		Compare this list against the given tag and return the best match.
		@see #compareTagToListGetBest(HTTPLanguageTag)
	*/
	HTTPLanguageTag	compareListToTagGetBest(HTTPLanguageTag CompareToThisTag)
		{
		int MaxMatchQuality	= 0;
		HTTPLanguageTag	MaxMatch	= null;
		int	MatchQuality;

		for (HTTPLanguageTag	LangTag	: Tags)
			{
			// Here each list tag acts as the range, the reverse of compareTagToListGetBest.
			MatchQuality	= LangTag.getMatchQuality(CompareToThisTag);

			if (MaxMatchQuality < MatchQuality)
				{
				MaxMatchQuality	= MatchQuality;
				MaxMatch	= LangTag;
				}
			}

		return(MaxMatch);
		}

	/**
		Return a string representation in the form of an array.
	*/
	public String	toString()
		{
		return(new ArrayToString(Tags).alwaysQuote().toString());
		}
	}
