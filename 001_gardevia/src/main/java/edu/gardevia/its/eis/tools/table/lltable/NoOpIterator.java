package edu.gardevia.its.eis.tools.table.lltable;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator with nothing to return, for an empty series.
 */
final class NoOpIterator<T> implements Iterator<T>
{
    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public T next() {
        throw new NoSuchElementException();
    }
}
