package edu.gardevia.its.eis.tools.qwicap.util;

/**
 * A slice of a char array, shared without copying. Equal to another Characters or to a String with the same text.
 */
public final class Characters implements CharSequence
{
	private final char[] Array;
	private final int Offset;
	private final int Length;

	public Characters (String Str)
		{ this(Str.toCharArray(), 0, Str.length()); }

	public Characters (char[] Array, int Offset, int Length)
		{
		this.Array = Array;
		this.Offset = Offset;
		this.Length = Length;
		}

	public int length ()
		{ return (Length); }

	public char charAt (int Index)
		{ return (Array[Offset + Index]); }

	public CharSequence subSequence (int Start, int End)
		{ return (new Characters(Array, Offset + Start, End - Start)); }

	public char[] getArray ()
		{ return (Array); }

	public int getArrayOffset ()
		{ return (Offset); }

	/**
	 * True when Chars[Off, Off+Len) holds the same text.
	 */
	public boolean equals (char[] Chars, int Off, int Len)
		{
		if (Len != Length)
			return (false);
		for (int Index = 0; Index < Len; Index++)
			if (Chars[Off + Index] != Array[Offset + Index])
				return (false);
		return (true);
		}

	/**
	 * Accepts any CharSequence, a String included, holding the same text.
	 */
	public boolean equals (Object Obj)
		{
		if (!(Obj instanceof CharSequence))
			return (false);
		final CharSequence Other = (CharSequence)Obj;
		if (Other.length() != Length)
			return (false);
		for (int Index = 0; Index < Length; Index++)
			if (Other.charAt(Index) != Array[Offset + Index])
				return (false);
		return (true);
		}

	/**
	 * The same hash as a String of the same text.
	 */
	public int hashCode ()
		{
		int Hash = 0;
		for (int Index = 0; Index < Length; Index++)
			Hash = 31 * Hash + Array[Offset + Index];
		return (Hash);
		}

	public StringBuffer append (StringBuffer Buff)
		{ return (Buff.append(Array, Offset, Length)); }

	public StringBuilder append (StringBuilder Buff)
		{ return (Buff.append(Array, Offset, Length)); }

	public String toString ()
		{ return (new String(Array, Offset, Length)); }
}
