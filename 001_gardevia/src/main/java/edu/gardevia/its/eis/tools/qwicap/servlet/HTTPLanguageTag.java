package edu.gardevia.its.eis.tools.qwicap.servlet;

import java.util.Locale;
import java.util.regex.Pattern;

class HTTPLanguageTag
	{
	private	static	final	Pattern
					LanguageSplitter	= Pattern.compile("-");

	/**
		An HTTP language tag is a contiguous string of characters (no
		whitespace) of lower-case letters, hyphens, and digits.  Underscores
		are converted to hyphens.
	*/
	static String	normalize(String LangStr)
		{
		// For example, "en_US" becomes "en-us".
		return(LangStr.toLowerCase().replace('_', '-'));
		}

	private	final	String			HTTPLangStr;
	private	HTTPLanguageTag[]
							Variants;
	private	String[]	Subtags;

	HTTPLanguageTag(Locale	Loc)
		{
		this(Loc.toString());
		}

	/** @param Str An HTTP language tag string. */
	HTTPLanguageTag(String Str)
		{
		HTTPLangStr	= normalize(Str);
		}

	/**
		Create an HTTP language tag from other tag components.
		@param ComponentStrs The sequence of components that, connected by
			hyphens, forms a valid HTTP language tag.
		@param Offset The index in ComponentStrs of the first element to use.
		@param Count The number of components to include in the tag.
	*/
	HTTPLanguageTag(String[] ComponentStrs, int Offset, int Count)
		{
		// Components are lowercased and joined with hyphens, but underscores are not converted
		// here. For example, {"zh","hant","hk"} with offset 0 and count 2 gives "zh-hant".
		StringBuilder	Buff	= new StringBuilder(3 * Count);
		int				ComponentNo	= 0;

		while (--Count >= 0)
			{
			if (ComponentNo != 0)
				Buff.append('-');

			Buff.append(ComponentStrs[Offset].toLowerCase());

			Offset++;
			ComponentNo++;
			}

		HTTPLangStr	= Buff.toString();
		}

	/**
		Test for equality of the wrapped language tags.  This
		comparison is case-insensitive.
	*/
	@Override
	public boolean	equals(Object Other)
		{
		return(Other instanceof HTTPLanguageTag
					&& HTTPLangStr.equals(((HTTPLanguageTag)Other).HTTPLangStr));
		}

	public int	hashCode()
		{
		return(HTTPLangStr.hashCode());
		}

	/** Return the canonical string representation of the tag. */
	@Override
	public String	toString()
		{
		return(HTTPLangStr);
		}

	/**
		Return an array of tags that includes <tt>this</tt> as its first
		element, followed by each leading run of its subtags, in descending
		order by number of subtags.  For example, for "zh-hant-hk", an
		array containing "zh-hant-hk", "zh-hant", and "zh".  The subtag
		combinations are cached for later use.
	*/
	HTTPLanguageTag[]	getSubtagCombinations()
		{
		if (Variants != null)
			return(Variants);

		String[]			Subtags			= getSubtags();
		int					SubtagCount		= Subtags.length;
		HTTPLanguageTag[]	Combinations	= new HTTPLanguageTag[SubtagCount];
		int					CombinationIndex	= 0;

		Combinations[CombinationIndex++]	= this;

		// Each shorter prefix is built as an HTTPLanguageRange. The array holds exactly one entry
		// per subtag.
		while (--SubtagCount > 0)
			Combinations[CombinationIndex++]
					= new HTTPLanguageRange(Subtags, 0, SubtagCount);

		Variants	= Combinations;

		return(Combinations);
		}

	/** Return an array of the subtags, in the order they appear. */
	String[]	getSubtags()
		{
		// Split on first use and cached.
		if (Subtags == null)
			Subtags	= LanguageSplitter.split(HTTPLangStr);

		return(Subtags);
		}

	/**
		Return a subtag, or null if there are fewer than the given number of
		subtags in the tag.
		@param SubtagIndex The 0-based index of the subtag to return.
	*/
	String	getSubtag(int SubtagIndex)
		{
		String[]	Subtags	= getSubtags();

		if (SubtagIndex < Subtags.length)
			return(Subtags[SubtagIndex]);

		return(null);
		}

	/**
		Return the number of subtags in <i>LanguageRange</i> that match the
		corresponding ones in <i>LanguageTag</i>, expressed as a percentage
		of <i>LanguageTag</i> subtag count.
	*/
	int	getMatchQuality(HTTPLanguageTag LanguageTag)
		{
		String[]	TagSubtags	= LanguageTag.getSubtags();
		String[]	RangeSubtags= getSubtags();
		int			MatchingSubtags	= 0;

		// A range with more subtags than the tag never matches and scores 0.
		if (RangeSubtags.length <= TagSubtags.length)
			{
			int	Length = RangeSubtags.length;

			for (int Index = 0; Index < Length; Index++)
				if (RangeSubtags[Index].equals(TagSubtags[Index]))
					MatchingSubtags++;
				else
					break;
			}

		// The percentage of the tag's subtags matched as a leading run, using integer division.
		// Range "en" against tag "en-us" gives 50, "zh" against "zh-hant-hk" gives 33, and equal
		// tags give 100.
		return(MatchingSubtags * 100 / TagSubtags.length);
		}
	}
