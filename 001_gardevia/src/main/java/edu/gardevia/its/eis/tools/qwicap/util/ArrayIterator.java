/*
 * Steps through the array it was given without copying, so writes to that array show in later next
 * calls.
 */
package edu.gardevia.its.eis.tools.qwicap.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over an array in place.
 */
public final class ArrayIterator<T> implements Iterator<T>
{
	private final T[] Array;
	private int Index;

	public ArrayIterator (T[] Array)
		{ this.Array = Array; }

	public boolean hasNext ()
		{ return (Index < Array.length); }

	public T next ()
		{
		// Past the end, next throws, as Iterator requires.
		if (Index >= Array.length)
			throw new NoSuchElementException();
		return (Array[Index++]);
		}
}
