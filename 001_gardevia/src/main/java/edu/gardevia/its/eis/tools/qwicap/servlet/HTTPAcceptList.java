package edu.gardevia.its.eis.tools.qwicap.servlet;

import edu.gardevia.its.eis.tools.qwicap.util.ArrayIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * Keeps entries in arrival order for toString, plus a lazily sorted copy, best first, for
 * matching. The sorted copy is rebuilt after each add.
 */
abstract class HTTPAcceptList<T extends HTTPAcceptIdentifier>
			implements Iterable<HTTPAcceptElement<T>>
	{
	private	static	final	Pattern	kCommaPattern	= Pattern.compile("\\s*,\\s*");

	private	final	HTTPAcceptFactory<T>
					Factory;
	private final	ArrayList<HTTPAcceptElement<T>>
					CodesInOriginalOrder	= new ArrayList<HTTPAcceptElement<T>>();
	private			HTTPAcceptElement<T>[]
					CodesInDescendingOrder;
	private			boolean	AcceptEverything;

	/** Instantiate a list for aggregating new entries. */
	protected HTTPAcceptList(HTTPAcceptFactory<T> Factory)
		{
		this.Factory	= Factory;
		}

	/**
		Create a list from the given string, which is presumably in the format
		expected for language codes.
		@param CodeAndQualitiesListStr A comma-separated list
			of language codes, with optional quality values, or null if all are
			acceptable.
	*/
	protected HTTPAcceptList(HTTPAcceptFactory<T> Factory,
								String CodeAndQualitiesListStr)
		{
		this.Factory	= Factory;

		// A null header means everything is acceptable and becomes a single "*" entry. That add
		// leaves AcceptEverything false.
		if (CodeAndQualitiesListStr != null)
			{
			String[]	Codes	= kCommaPattern.split(CodeAndQualitiesListStr);
			int			Count	= Codes.length;

			for (int Index = 0; Index < Count; Index++)
				add(Codes[Index]);
			}
		else
			add("*");
		}

	/**
		Indicate that all languages are acceptable.  Adding another element
		clears this setting.
	*/
	HTTPAcceptList<T>	acceptEverything()
		{
		AcceptEverything	= true;

		return(this);
		}

	/** Return true if all language codes are acceptable. */
	boolean acceptsEverything()
		{
		return(AcceptEverything);
		}

	/** Return the number of elements in this list. */
	int	size()
		{
		return(CodesInOriginalOrder.size());
		}

	/**
		Add an entry manually.
		@param Name The entry to add.
		@param Quality The Quality factor for the added name (0=minimum, 1=max).
	*/
	void	add(String Name, double Quality)
		{
		addLow(new HTTPAcceptElement<T>(Factory, CodesInOriginalOrder.size(),
									Name, Quality));
		}

	/**
		Add an entry manually in string form.
		@param CodeAndQuality The entry to add, optionally containing
			";q=quality", where 0 <= quality <= 1.0
	*/
	void	add(String CodeAndQuality)
		{
		addLow(new HTTPAcceptElement<T>(Factory, CodesInOriginalOrder.size(),
									CodeAndQuality));
		}

	/**
	 * A repeated identifier is dropped, so the first quality given wins. The list index is the
	 * size when the element is created, so skipped duplicates leave no gaps in the indices.
	 */
	private void	addLow(HTTPAcceptElement<T> NewCode)
		{
		if (explicitlyIncludes(NewCode.getIdentifier().toString()))
			/*
				The specified pattern has already been added.  The user can't
				modify the quality of an existing entry by specifying it again.
			*/
			return;

		CodesInOriginalOrder.add(NewCode);

		// Invalidates the sorted cache. Adding any entry also clears an earlier
		// acceptEverything().
		CodesInDescendingOrder	= null;

		AcceptEverything	= false;
		}

	private HTTPAcceptElement<T>[] getCodesInDescendingOrder()
		{
		if (CodesInDescendingOrder == null)
			{
			CodesInDescendingOrder
				= CodesInOriginalOrder.toArray(
									Factory.createElementArray(
											CodesInOriginalOrder.size()));

			Arrays.sort(CodesInDescendingOrder, new ReverseComparator());
			}

		return(CodesInDescendingOrder);
		}

	/** Return true if the given name is acceptable in this list. */
	boolean	accepts(String Name)
		{
		return(AcceptEverything || explicitlyAccepts(Name));
		}

	/**
		Return true if the given name is explicitly acceptable in this list.
		If AcceptEverything is true, this still returns true only if some
		entry appears in the list that matches the given setting.
	*/
	boolean explicitlyAccepts(String Name)
		{
		for (HTTPAcceptElement<T>	Code : getCodesInDescendingOrder())
			{
			// The array is sorted best first, so everything from the first zero-quality entry
			// onward is treated as refused.
			if (Code.getQualityInt() <= 0)
				break;

			if (Code.getIdentifier().matches(Name))
				return(true);
			}

		return(false);
		}

	/** Return true if the given name is in the list. */
	protected boolean	explicitlyIncludes(String Name)
		{
		// Compares canonical identifier strings exactly. This sorts the list if the cache is
		// stale.
		for (HTTPAcceptElement<T>	Code : getCodesInDescendingOrder())
			if (Code.getIdentifier().toString().equals(Name))
				return(true);

		return(false);
		}

	/** Return the list sorted by descending order of acceptability. */
	HTTPAcceptElement<T>[] getDescendingElementList()
		{
		// Returns the cached array itself, not a copy.
		return(getCodesInDescendingOrder());
		}

	/**
		Return a copy of the list sorted by descending order of acceptability.
	*/
	T[]	getDescendingIdentifierList()
		{
		HTTPAcceptElement<T>[]	Codes	= getCodesInDescendingOrder();
		int						CodesCount	= Codes.length;
		T[]						SortedList	= Factory.createIdentifierArray(
																CodesCount);

		for (int Index = 0; Index < CodesCount; Index++)
			SortedList[Index]	= Codes[Index].getIdentifier();

		return(SortedList);
		}

	/**
		Iterate through the list in credibility order, with the best first.
	*/
	public Iterator<HTTPAcceptElement<T>> iterator()
		{
		return(new ArrayIterator<HTTPAcceptElement<T>>(
										getCodesInDescendingOrder()));
		}

	/**
		Generate a string representation of the list in original order.
	*/
	@Override
	public String	toString()
		{
		StringBuilder	Buff	= new StringBuilder(64);
		int				Index	= 0;

		for (HTTPAcceptElement<T> Code : CodesInOriginalOrder)
			{
			if (Index++ > 0)
				Buff.append(", ");

			Buff.append(Code);
			}

		return(Buff.toString());
		}
	}
