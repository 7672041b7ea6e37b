package edu.gardevia.its.eis.tools.table.lltable;

import edu.gardevia.its.eis.tools.table.Cell;
import edu.gardevia.its.eis.tools.table.Series;
import edu.gardevia.its.eis.tools.table.base.MutableCellBase;

import java.util.NoSuchElementException;

/**
 * A table cell in a mutable linked-list table.
 *
 */
final class MutableLLCell extends MutableCellBase implements Cloneable
{
    /**
     * The neighboring cells in the four compass directions, or {@code null}
     * if the cell does not exist in that direction (i.e., if it is at the edge
     * of the table.)
     */
    MutableLLCell Up, Down, Right, Left;

    /**
     * The cell's horizontal series (series parallel to the x-axis) and its
     * vertical series (series parallel to the y-axis).
     */
    MutableLLSeries HSeries, VSeries;

    /**
     * Initializes a new MutableLLCell with the specified horizontal series
     * (x-series) and vertical series (y-series).
     *
     * @param   xSeries The horizontal series (parallel to x-axis).
     * @param   ySeries The vertical series (parallel to the y-axis).
     */
    MutableLLCell(MutableLLSeries xSeries, MutableLLSeries ySeries) {
        HSeries = xSeries;
        VSeries = ySeries;
    }
    
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    
    @Override
    public int getX() {
        // Counts the cells to the left, so the first column is 0. The walk takes time proportional
        // to the column index: a cell with two cells to its left returns 2.
        int CellCount = 0;
        MutableLLCell Current = Left;
        while (Current != null) {
            ++CellCount;
            Current = Current.Left;
        }
        return CellCount;
    }
    
    @Override
    public int getY() {
        // Counts the cells above, so the top row is 0. Like getX, the walk takes time proportional
        // to the row index.
        int CellCount = 0;
        MutableLLCell Current = Up;
        while (Current != null) {
            ++CellCount;
            Current = Current.Up;
        }
        return CellCount;
    }
    
    @Override
    public Series getRow() {
        return HSeries;
    }
    
    @Override
    public Series getCol() {
        return VSeries;
    }
    
    @Override
    public Cell up() {
        MutableLLCell Neighbor = Up;
        if (Neighbor == null) {
            // The position in the message is worked out by walking the links, and only when there
            // is no neighbor.
            throw new NoSuchElementException(
                    "The current cell is at position (" + getX() + ", " + 
                        getY() + "). There is nothing above it.");
        } else
            return Neighbor;
    }
    
    @Override
    public boolean upExists() {
        return Up != null;
    }
    
    @Override
    public Cell down() {
        MutableLLCell Neighbor = Down;
        if (Neighbor == null) {
            throw new NoSuchElementException(
                    "The current cell is at position (" + getX() + ", " + 
                        getY() + "). There is nothing below it.");
        } else
            return Neighbor;
    }
    
    @Override
    public boolean downExists() {
        return Down != null;
    }
    
    @Override
    public Cell left() {
        MutableLLCell Neighbor = Left;
        if (Neighbor == null) {
            throw new NoSuchElementException(
                    "The current cell is at position (" + getX() + ", " + 
                        getY() + "). There is nothing to the left of it.");
        } else
            return Neighbor;
    }

    @Override
    public boolean leftExists() {
        return Left != null;
    }
    
    @Override
    public Cell right() {
        MutableLLCell Neighbor = Right;
        if (Neighbor == null) {
            throw new NoSuchElementException(
                    "The current cell is at position (" + getX() + ", " + 
                        getY() + "). There is nothing to the right of it.");
        } else
            return Neighbor;
    }
    
    @Override
    public boolean rightExists() {
        return Right != null;
    }

    /**
     * Returns the nth neighbor to the right or below this cell. If no cell
     * exists n cells away in the specified direction, then this method
     * returns null.
     *
     * @param horizontal If true, the nth neighbor along the horizontal axis
     *                      (row) is returned. Otherwise, the nth neighbor
     *                      along the vertical axis (column) is returned.
     *
     * @param nth The number of cells away from this cell that you want to
     *          access. Zero returns this cell; a negative value causes this
     *          method to return null.
     *
     * @return  MutableLLCell The nth neighbor cell in the specified direction,
     *          or null.
     */
    MutableLLCell getNth(boolean horizontal, int nth) {
        // A negative count returns null rather than throwing. Only rightward or downward steps are
        // possible.
        if (nth < 0) {
            return null;
        }
        if (nth == 0) {
            return this;
        }
        MutableLLCell current;
        if (horizontal) {
            // Each step to the right uses up one unit of nth. For example, nth = 2 returns
            // Right.Right.
            for (current = this.Right; current != null; current = current.Right)
                if (--nth == 0) {
                    return current;
                }
        } else {
            for (current = this.Down; current != null; current = current.Down)
                if (--nth == 0) {
                    return current;
                }
        }
        // The chain ended before nth steps, so there is no such cell.
        return null;
    }
}
