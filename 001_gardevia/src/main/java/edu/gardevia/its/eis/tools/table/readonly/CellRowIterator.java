/*
 * Yields the cells of one row array from index 0 upward, throwing NoSuchElementException once past
 * the end and refusing removal, so the row cannot be altered through it.
 */
package edu.gardevia.its.eis.tools.table.readonly;

import edu.gardevia.its.eis.tools.table.Cell;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class CellRowIterator
        implements Iterator<Cell> {

    private final ImmutableCell[] Cells;
    private int Index;

    CellRowIterator(ImmutableCell[] Cells){
        this.Cells = Cells;
    }

    @Override
    public boolean hasNext(){
        return Index < Cells.length;
    }

    @Override
    public Cell next(){
        if(! hasNext()){
            throw new NoSuchElementException();
        }

        return Cells[Index++];
    }

    @Override
    public void remove(){
        throw new UnsupportedOperationException();
    }
}
