/*
 * Parses one entry of an Accept-style header, such as "en-us;q=0.5", into an identifier made by
 * the supplied factory and an integer quality. It also records the entry's position in its list.
 * Ordering ranks by quality, then by earlier position, then by identifier, so a descending sort
 * puts the best and earliest entries first. Equality follows that ordering. The hash code uses the
 * canonical string.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

import java.util.regex.Pattern;

class HTTPAcceptElement<T extends HTTPAcceptIdentifier> implements Comparable<HTTPAcceptElement<T>>
	{
	private	static	final	Pattern	kQualityPattern		= Pattern.compile("\\s*;\\s*[qQ]=\\s*");
	/**
	 * Quality is kept as an int in ten-thousandths, rounded: "q=0.5" gives 5000, "q=0.57" gives
	 * 5700, and "q=0.12346" gives 1235.
	 */
	private	static	final	int		kQualityMultiplier	= 10000;
	private	static	final	int		kQualityOne			= kQualityMultiplier;

	private	final	int		ListIndex;
	private	final	T		Identifier;
	private	final	int		Quality;
	private	final	boolean	QualityIsGreaterThanZero;
	private final	String	CanonicalStr;

	HTTPAcceptElement(HTTPAcceptFactory<T> Factory,
					int ListIndex,
					String Code)
		{
		this.ListIndex	= ListIndex;

		// Whitespace around ";" and "=" is allowed, and "q" may be either case. For example, "de ;
		// Q= 0.8" splits into "de" and "0.8".
		String[] Parts	= kQualityPattern.split(Code);

		Identifier	= Factory.createIdentifier(Parts[0]);

		if (Parts.length > 1)
			Quality	= (int)Math.round(Double.parseDouble(Parts[1]) * kQualityMultiplier);
		else
			Quality	= kQualityOne;

		// A zero-quality entry marks the identifier as unacceptable, and list scans stop at the
		// first such entry.
		QualityIsGreaterThanZero	= Quality > 0;

		CanonicalStr	= createString(Identifier, Quality);
		}

	HTTPAcceptElement(HTTPAcceptFactory<T> Factory,
					int ListIndex,
					String IdentifierStr,
					double Quality)
		{
		this.ListIndex	= ListIndex;

		Identifier	= Factory.createIdentifier(IdentifierStr);

		this.Quality	= (int)Math.round(Quality * kQualityMultiplier);

		QualityIsGreaterThanZero	= this.Quality > 0;

		CanonicalStr	= createString(Identifier, this.Quality);
		}

	private static<T extends HTTPAcceptIdentifier>
		String	createString(T Identifier, int Quality)
		{
		// Full quality omits the parameter. The canonical form of "fr;q=1" is just "fr".
		if (Quality == kQualityOne)
			return(Identifier.toString());

		// A stored 5000 prints as "fr;q=0.5".
		return(Identifier + ";q=" + (Quality / (double)kQualityMultiplier));
		}

	int	getListIndex()
		{
		return(ListIndex);
		}

	double	getQuality()
		{
		return(Quality / (double)kQualityMultiplier);
		}

	int	getQualityInt()
		{
		return(Quality);
		}

	boolean qualityIsGreaterThanZero()
		{
		return(QualityIsGreaterThanZero);
		}

	T	getIdentifier()
		{
		return(Identifier);
		}

	@Override
	public String	toString()
		{
		return(CanonicalStr);
		}

	@Override
	public int	hashCode()
		{
		return(toString().hashCode());
		}

	@Override
	public	boolean	equals(Object Other)
		{
			// Equality follows compareTo, so entries match only with the same quality, list index
			// and identifier.
			return((Other instanceof HTTPAcceptElement) && (compareTo((HTTPAcceptElement)Other) == 0));
		}

	@Override
	public int	compareTo(HTTPAcceptElement<T> Other)
		{
		int Difference	= signum(Quality, Other.Quality);

		if (Difference != 0)
			return(Difference);

		// The operands are swapped so that an earlier entry compares greater and sorts ahead of a
		// later one with equal quality. For example, index 0 against index 2 gives 1.
		Difference	= signum(Other.ListIndex, ListIndex);

		if (Difference != 0)
			return(Difference);

		return(Identifier.compareTo(Other.Identifier));
		}

	/** Signum of difference of two integers (A - B). */
	private static int	signum(int A, int B)
		{
		if (A == B)
			return(0);

		if (A < B)
			return(-1);

		return(1);
		}
	}
