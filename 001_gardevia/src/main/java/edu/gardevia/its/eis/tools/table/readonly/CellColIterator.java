/*
 * Walks one column of a row-major cell grid from top to bottom, returning the cell at a fixed
 * column index in each row. Removal is refused, so the grid is never changed through this
 * iterator.
 */
package edu.gardevia.its.eis.tools.table.readonly;

import edu.gardevia.its.eis.tools.table.Cell;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class CellColIterator
        implements Iterator<Cell> {

    private final ImmutableCell[][] Cells;
    private final int ColIndex;
    private final int RowCount;
    private int RowIndex;

    CellColIterator(ImmutableCell[][] Cells, int ColIndex){
        this.Cells = Cells;
        this.ColIndex = ColIndex;
        // The row count is read once, when the iterator is built.
        RowCount = Cells.length;
    }

    @Override
    public boolean hasNext(){
        return RowIndex < RowCount;
    }

    @Override
    public Cell next(){
        if(! hasNext()){
            throw new NoSuchElementException();
        }

        return Cells[RowIndex++][ColIndex];
    }

    @Override
    public void remove(){
        throw new UnsupportedOperationException();
    }
}
