/*
 * Presents one column of a table as a read-only series over a shared row-major grid, where
 * Cells[row][ColIndex] is the column's cell in that row. Its length is the number of rows, and
 * lookups by label go through the table's row index. Neighbouring columns are fetched from the
 * table rather than held here, and whether they exist is fixed when the column is built.
 */
package edu.gardevia.its.eis.tools.table.readonly;

import edu.gardevia.its.eis.tools.table.Cell;
import edu.gardevia.its.eis.tools.table.CellFormatter;
import edu.gardevia.its.eis.tools.table.Series;
import edu.gardevia.its.eis.tools.table.Value;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class ImmutableCol
        extends ImmutableSeries{

    private final ReadOnlyTable Table;
    private final ImmutableCell[][] Cells;
    private final int ColIndex;
    private final boolean HasNext;
    private final boolean HasPrev;

    ImmutableCol(ReadOnlyTable Table, Value Label, CellFormatter CellFmtr, ImmutableCell[][] Cells, int ColIndex){
        super(Label, CellFmtr);
        this.Table = Table;
        this.Cells = Cells;
        this.ColIndex = ColIndex;
        // These flags are computed once from the table's column count, so next and previous only
        // test them.
        HasNext = ColIndex + 1 < Table.getColCount();
        HasPrev = ColIndex - 1 >= 0;
    }

    @Override
    public Cell getFirst(){
        if(Cells.length == 0){
            throw new NoSuchElementException("There are now rows in this table.");
        }

        return Cells[0][ColIndex];
    }

    @Override
    public Cell getLast(){
        final int LastRowIndex = Cells.length - 1;
        if(LastRowIndex < 0){
            throw new NoSuchElementException("There are no rows in this table.");
        }

        final ImmutableCell[] LastRow = Cells[LastRowIndex];
        // Guards against a last row that is shorter than the column index; index 3 in a 3-cell row
        // would otherwise run past its end.
        if(ColIndex >= LastRow.length){
            throw new NoSuchElementException("There are only " + LastRow.length + " cells in row " + LastRowIndex + ", so " + ColIndex + " is not a valid cell index.");
        }

        return LastRow[ColIndex];
    }

    @Override
    public Cell get(int CellIndex){
        // The bounds come from the row count, since each row holds one cell of this column.
        if(CellIndex < 0 || CellIndex >= Cells.length){
            throw new IndexOutOfBoundsException("There are " + Cells.length + " cells in column " + ColIndex + ", so " + CellIndex + " is not a valid cell index.");
        }

        return Cells[CellIndex][ColIndex];
    }

    @Override
    public Cell get(Object OpposingSeriesLabel){
        // The table turns the label into a row index, and then this column's cell in that row is
        // read.
        return Cells[Table.getRowIndex(OpposingSeriesLabel)][ColIndex];
    }

    @Override
    public int length(){
        return Cells.length;
    }

    @Override
    public boolean hasNext(){
        return HasNext;
    }

    @Override
    public boolean hasPrevious(){
        return HasPrev;
    }

    @Override
    public Series next(){
        if(! HasNext){
            throw new NoSuchElementException("There is no column after column " + ColIndex + " in this table.");
        }

        return Table.getCol(ColIndex + 1);
    }

    @Override
    public Series previous(){
        if(! HasPrev){
            throw new NoSuchElementException("There is no column before column " + ColIndex + '.');
        }

        return Table.getCol(ColIndex - 1);
    }

    @Override
    public Iterator<Cell> iterator(){
        return new CellColIterator(Cells, ColIndex);
    }
}
