package edu.gardevia.its.eis.tools.qwicap.util;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Formats an array (of any component type) or an Iterable as a list: "{a, b, c}". Strings are quoted, or every element
 * once alwaysQuote is called. A final separator, such as ", and ", may replace the last one.
 */
public final class ArrayToString
{
	private final Object Obj;
	private boolean AlwaysQuote;
	private String FinalSeparator = ", ";

	public ArrayToString (Object Obj)
		{ this.Obj = Obj; }

	public ArrayToString alwaysQuote ()
		{
		AlwaysQuote = true;
		return (this);
		}

	public ArrayToString setFinalSeparator (String Separator)
		{
		FinalSeparator = Separator;
		return (this);
		}

	public String toString ()
		{
		if (Obj == null || !(Obj instanceof Iterable || Obj.getClass().isArray()))
			return (String.valueOf(Obj));
		final ArrayList<Object> Elems = new ArrayList<Object>();
		if (Obj instanceof Iterable)
			for (Object Elem : (Iterable<?>)Obj)
				Elems.add(Elem);
		else
			for (int Index = 0; Index < Array.getLength(Obj); Index++)
				Elems.add(Array.get(Obj, Index));
		final StringBuilder Buff = new StringBuilder(64).append('{');
		final int Count = Elems.size();
		for (int Index = 0; Index < Count; Index++)
			{
			if (Index > 0)
				Buff.append(Index == Count-1 ? FinalSeparator : ", ");
			final Object Elem = Elems.get(Index);
			if (Elem != null && (AlwaysQuote || Elem instanceof String))
				Buff.append('"').append(Elem).append('"');
			else
				Buff.append(Elem);
			}
		return (Buff.append('}').toString());
		}
}
