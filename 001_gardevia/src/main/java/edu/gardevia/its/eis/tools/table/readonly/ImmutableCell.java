/*
 * Represents one read-only table cell that knows its column X, its row Y and the table it belongs
 * to. Its row, column and neighbour lookups all go back through that table, so a move such as
 * right() returns whatever cell the table holds at the shifted coordinates. Each move first checks
 * bounds with its matching exists method and throws NoSuchElementException naming the position,
 * rather than indexing out of range.
 */
package edu.gardevia.its.eis.tools.table.readonly;

import edu.gardevia.its.eis.tools.table.Cell;
import edu.gardevia.its.eis.tools.table.Series;
import edu.gardevia.its.eis.tools.table.Value;
import edu.gardevia.its.eis.tools.table.base.ImmutableCellBase;

import java.util.NoSuchElementException;

final class ImmutableCell
        extends ImmutableCellBase{

    private final ReadOnlyTable Table;
    private final int X;
    private final int Y;

    ImmutableCell(ReadOnlyTable Table, int X, int Y, Value Value){
        super(Value);
        this.Table = Table;
        this.X = X;
        this.Y = Y;
    }

    @Override
    public int getX(){return X;}

    @Override
    public int getY(){return Y;}

    @Override
    public Series getCol(){return Table.getCol(X);}

    @Override
    public Series getRow(){return Table.getRow(Y);}

    @Override
    public Cell left()
            throws NoSuchElementException{
        if(! leftExists()){
            throw new NoSuchElementException("The current cell is at position (" + X + ", " + Y + "). There is nothing to the left of it.");
        }

        return Table.get(X - 1, Y);
    }

    @Override
    public boolean leftExists(){
        // The lower bound is zero, so this check needs no table lookup; a cell at column 0 has no
        // left neighbour.
        return X - 1 >= 0;
    }

    @Override
    public Cell right()
            throws NoSuchElementException{
        if(! rightExists()){
            throw new NoSuchElementException("The current cell is at position (" + X + ", " + Y + "). There is nothing to the right of it.");
        }

        return Table.get(X + 1, Y);
    }

    @Override
    public boolean rightExists(){
        // In a 3-column table, the cell at X = 2 gives 3 < 3, which is false, so right() throws.
        return X + 1 < Table.getColCount();
    }

    @Override
    public Cell up()
            throws NoSuchElementException{
        if(! upExists()){
            throw new NoSuchElementException("The current cell is at position (" + X + ", " + Y + "). There is nothing above it.");
        }

        return Table.get(X, Y - 1);
    }

    @Override
    public boolean upExists(){
        return Y - 1 >= 0;
    }

    @Override
    public Cell down()
            throws NoSuchElementException{
        if(! downExists()){
            throw new NoSuchElementException("The current cell is at position (" + X + ", " + Y + "). There is nothing below it.");
        }

        return Table.get(X, Y + 1);
    }

    @Override
    public boolean downExists(){
        // The upper bound comes from the table's row count, as right and left compare against its
        // column count.
        return Y + 1 < Table.getRowCount();
    }
}
