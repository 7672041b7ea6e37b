package edu.gardevia.its.eis.tools.qwicap.util;

/**
 * Null-safe helpers.
 */
public final class Null
{
	private Null ()
		{
		}

	public static String toEmptyString (Object Obj)
		{ return (Obj != null ? Obj.toString() : ""); }

	public static String toSomeString (Object Obj, String Default)
		{ return (Obj != null ? Obj.toString() : Default); }

	/**
	 * True when Str is null or empty.
	 */
	public static boolean orEmpty (String Str)
		{ return (Str == null || Str.length() == 0); }
}
