/*
 * Presents one row of a table as a read-only series over that row's own cell array, so its length
 * is the number of columns and index i gives the cell in column i. Label lookups map the label to
 * a column index through the table. Moving to the next or previous row asks the table for the row
 * at RowIndex plus or minus one, and whether those rows exist is fixed when the row is built.
 */
package edu.gardevia.its.eis.tools.table.readonly;

import edu.gardevia.its.eis.tools.table.Cell;
import edu.gardevia.its.eis.tools.table.CellFormatter;
import edu.gardevia.its.eis.tools.table.Series;
import edu.gardevia.its.eis.tools.table.Value;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class ImmutableRow
        extends ImmutableSeries{

    private final ReadOnlyTable Table;
    private final ImmutableCell[] Cells;
    private final int RowIndex;
    private final boolean HasNext;
    private final boolean HasPrev;

    ImmutableRow(ReadOnlyTable Table, Value Label, CellFormatter CellFmtr, ImmutableCell[] Cells, int RowIndex){
        super(Label, CellFmtr);
        this.Table = Table;
        this.Cells = Cells;
        this.RowIndex = RowIndex;
        // For RowIndex 4 in a 5-row table, 5 < 5 is false, so this is the last row and next()
        // throws.
        HasNext = RowIndex + 1 < Table.getRowCount();
        HasPrev = RowIndex - 1 >= 0;
    }

    @Override
    public Cell getFirst(){
        if(Cells.length == 0){
            throw new NoSuchElementException("There are no columns in this table.");
        }

        return Cells[0];
    }

    @Override
    public Cell getLast(){
        // An empty row gives -1 here, which is reported as having no columns.
        final int LastColIndex = Cells.length - 1;
        if(LastColIndex < 0){
            throw new NoSuchElementException("There are no columns in this table.");
        }

        return Cells[LastColIndex];
    }

    @Override
    public Cell get(int CellIndex){
        if(CellIndex < 0 || CellIndex >= Cells.length){
            throw new IndexOutOfBoundsException("There are " + Cells.length + " cells in row " + RowIndex + ", so " + CellIndex + " is not a valid cell index.");
        }

        return Cells[CellIndex];
    }

    @Override
    public Cell get(Object OpposingSeriesLabel){
        // The table resolves the label to a column position within this row.
        return Cells[Table.getColIndex(OpposingSeriesLabel)];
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
            throw new NoSuchElementException("There is no row after row " + RowIndex + " in this table.");
        }

        return Table.getRow(RowIndex + 1);
    }

    @Override
    public Series previous(){
        if(! HasPrev){
            throw new NoSuchElementException("There is no row before row " + RowIndex + '.');
        }

        return Table.getRow(RowIndex - 1);
    }

    @Override
    public Iterator<Cell> iterator(){
        return new CellRowIterator(Cells);
    }
}
