/*
 * Walks one row or column of a linked-list table from a starting cell, returning each cell in turn
 * until the table edge, without allowing removal.
 */
package edu.gardevia.its.eis.tools.table.lltable;

import edu.gardevia.its.eis.tools.table.Cell;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the cells of a single series, starting at the given cell and
 * moving right (horizontal) or down (vertical).
 *
 */
final class MutableLLCellIterator implements Iterator<Cell>
{
    /**
     * The next cell to return, or null once the end of the series is passed.
     */
    private Cell Cell;
    private boolean Horizontal;

    MutableLLCellIterator(final Cell FirstCell, final boolean Horizontal) {
        this.Cell = FirstCell;
        this.Horizontal = Horizontal;
    }

    @Override
    public boolean hasNext() {
        return Cell != null;
    }

    @Override
    public Cell next() {
        if (Cell == null)
            throw new NoSuchElementException();
        // The return value is fixed before the finally block runs, so the caller gets the current
        // cell while Cell advances to its right or lower neighbor; a missing neighbor sets it to
        // null, which makes hasNext false.
        try {
            return Cell;
        } finally {
            if (Horizontal) {
                Cell = (Cell.rightExists() ? Cell.right() : null);
            } else {
                Cell = (Cell.downExists() ? Cell.down() : null);
            }
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
