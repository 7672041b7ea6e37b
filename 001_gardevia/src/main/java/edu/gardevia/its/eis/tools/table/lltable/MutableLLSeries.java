package edu.gardevia.its.eis.tools.table.lltable;

import edu.gardevia.its.eis.tools.table.Cell;
import edu.gardevia.its.eis.tools.table.Series;
import edu.gardevia.its.eis.tools.table.base.MutableSeriesBase;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A mutable doubly-linked list series of cells.
 *
 */
final class MutableLLSeries extends MutableSeriesBase
{
    private final SeriesList List;
    MutableLLSeries Prev, Next;
    MutableLLCell First;
    
    /**
     * If true, this is a horizontal series parallel to the X axis.
     * Otherwise, this is a vertical series parallel to the Y axis.
     */
    boolean Horizontal;
    
    MutableLLSeries(SeriesList ParentList) {
        this.List = ParentList;
        // The orientation is taken from the parent list once and never changes afterwards.
        this.Horizontal = List.Horizontal;
    }
    
    @Override
    public void delete() {
        throw new UnsupportedOperationException(
                "The delete method has not yet been implemented. Sorry.");
    }

    @Override
    public Cell getFirst() {
        if (First == null) {
            throw new NoSuchElementException(
                    "This series is empty and therefore has no first cell.");
        }
        return First;
    }

    @Override
    public Cell getLast() {
        MutableLLCell C = getLastCell();
        if (C == null) {
            throw new NoSuchElementException(
                    "This series is empty and therefore has no last cell.");
        }
        return C;
    }

    @Override
    public Cell get(int CellIndex) {
        MutableLLCell C = getNthCell(CellIndex);
        if (C == null) {
            throw new IndexOutOfBoundsException(
                    "There are " + length() + " cells in this series. "
                    + "Therefore, " + CellIndex + " is not a valid cell "
                    + "index.");
        }
        return C;
    }

    @Override
    public Cell get(Object OpposingSeriesLabel) {
        // The label's position in the opposing list is this series' cell index. A negative result
        // means no series has that label.
        int CellIndex =
            List.getOpposingSeriesList().getIndexByName(OpposingSeriesLabel);
        if (CellIndex < 0) {
            throw new NoSuchElementException();
        } else {
            return get(CellIndex);
        }
    }

    @Override
    public int length() {
        MutableLLCell Current;
        int Length = 0;
        // The length is not stored, so every call walks the whole chain.
        if (Horizontal) {
            Current = First;
            while (Current != null) {
                Length++;
                Current = Current.Right;
            }
        } else {
            Current = First;
            while (Current != null) {
                Length++;
                Current = Current.Down;
            }
        }
        return Length;
    }
    
    @Override
    public boolean hasNext() {
        return Next != null;
    }
    
    @Override
    public Series next() {
        // This series object does not move. Repeated calls return the same neighboring series.
        MutableLLSeries Following = Next;
        if (Following == null) {
            throw new NoSuchElementException();
        }
        return Following;
    }
    
    @Override
    public boolean hasPrevious() {
        return Prev != null;
    }

    @Override
    public Series previous() {
        MutableLLSeries Preceding = Prev;
        if (Preceding == null) {
            throw new NoSuchElementException();
        }
        return Preceding;
    }
    
    @Override
    public Iterator<Cell> iterator() {
        if (First != null) {
            return new MutableLLCellIterator(First, Horizontal);
        } else {
            // An empty series yields an iterator with nothing to return.
            return new NoOpIterator<>();
        }
    }
    
    /**
     * Creates the specified number of new cells and inserts them into this 
     * series, linking them to each other in the horizontal or vertical 
     * direction as required by the series' orientation.
     * 
     * @param count The number of cells to create and insert into this series.
     * 
     * @return  MutableLLSeries This {@code MutableLLSeries} instance.
     */
    MutableLLSeries createCells(int count) {
        // A zero count leaves First and any existing cells untouched. Any other count replaces
        // First. A negative count still creates one cell, because the loop condition
        // pre-decrements.
        if (count == 0) {
            return this;
        }
        MutableLLCell Prev, Curr;
        if (this.Horizontal) {
            // The cell's opposite series is left null. linkToOppositeSeries fills it in later.
            Prev = new MutableLLCell(this, null);
            this.First = Prev;
            while (--count > 0) {
                Curr = new MutableLLCell(this, null);
                Curr.Left = Prev;
                Prev.Right = Curr;
                Prev = Curr;
            }
        } else { // Vertical series
            Prev = new MutableLLCell(null, this);
            this.First = Prev;
            while (--count > 0) {
                Curr = new MutableLLCell(null, this);
                Curr.Up = Prev;
                Prev.Down = Curr;
                Prev = Curr;
            }
        }
        return this;
    }

    MutableLLSeries linkToOppositeSeries(MutableLLSeries Opposite) {
        if (Opposite == null) {
            return this;
        }
        // The i-th cell gets the i-th opposite series and becomes that series' First. That is only
        // correct when this is the first series in its list. The opposite list must hold at least
        // as many series as this series has cells, or Opposite becomes null partway through and
        // the loop fails.
        MutableLLCell Curr = First;
        if (this.Horizontal) {
            while (Curr != null) {
                Curr.VSeries = Opposite;
                Opposite.First = Curr;
                Curr = Curr.Right;
                Opposite = Opposite.Next;
            }
        } else {
            while (Curr != null) {
                Curr.HSeries = Opposite;
                Opposite.First = Curr;
                Curr = Curr.Down;
                Opposite = Opposite.Next;
            }
        }
        return this;
    }
    
    /**
     * Returns null for an empty series and for a negative or too-large index.
     */
    MutableLLCell getNthCell(int Index) {
        if (First == null) {
            return null;
        }
        return First.getNth(Horizontal, Index);
    }
    
    MutableLLCell getLastCell() {
        MutableLLCell Curr, NextCell;
        
        Curr = First;
        if (Curr == null) {
            return null;
        }
        if (Horizontal) {
            NextCell = Curr.Right;
            while (NextCell != null) {
                Curr = NextCell;
                NextCell = Curr.Right;
            }
        } else {
            NextCell = Curr.Down;
            while (NextCell != null) {
                Curr = NextCell;
                NextCell = Curr.Down;
            }
        }
        return Curr;
    }
    
    /**
     * Copies the first row into CopiedList. The copy's cells are assigned column series in order from
     * CopiedColumns, which must have at least as many series as this row has cells. The copy's
     * Prev and Next, and the copied columns' First, are not set here. The copied cells have no Up
     * neighbor.
     */
    MutableLLSeries copyFirstRow(SeriesList CopiedList, MutableLLSeries CopiedColumns) {
        if (Prev != null) {
            throw new IllegalStateException(
                    "This method can only be used on the first series in its list.");
        }
        MutableLLSeries CopiedS = new MutableLLSeries(CopiedList);
        copyLabel(this, CopiedS);
        MutableLLCell MasterC = First;
        // An empty row, or no copied columns, yields a series that keeps the label but has no
        // cells.
        if (MasterC != null && CopiedColumns != null) {
            MutableLLSeries CopiedVSeries = CopiedColumns;
            MutableLLCell CopiedC = new MutableLLCell(CopiedS, CopiedVSeries);
            CopiedS.First = CopiedC;
            copyValue(MasterC, CopiedC);
            CopiedVSeries = CopiedVSeries.Next;
            MutableLLCell CopiedLeft = CopiedC;
            MasterC = MasterC.Right;
            while (MasterC != null) {
                CopiedC = new MutableLLCell(CopiedS, CopiedVSeries);
                CopiedC.Left = CopiedLeft;
                copyValue(MasterC, CopiedC);
                CopiedLeft.Right = CopiedC;
                CopiedVSeries = CopiedVSeries.Next;
                CopiedLeft = CopiedC;
                MasterC = MasterC.Right;
            }
        }
        return CopiedS;
    }
    
    /**
     * Creates a copy of this row series. The new cells are linked to the
     * column series starting at {@code CopiedColumns} and below the cells of
     * {@code CopiedPrevRow}, which also becomes the new series' previous
     * series.
     * 
     * @param CopiedList The copied row list that the new series belongs to.
     * @param CopiedColumns The first copied column series.
     * @param CopiedPrevRow The previously-copied row series.
     * @return The new copied series.
     * @throws IllegalStateException If this is the first series in its list.
     */
    MutableLLSeries copyRow(SeriesList CopiedList, MutableLLSeries CopiedColumns, 
            MutableLLSeries CopiedPrevRow) {
        // Later rows need a copied row above them to link into.
        if (Prev == null) {
            throw new IllegalStateException("This series is the first series "
                    + "in its list, but this method cannot be used on the "
                    + "first series in a list.");
        }
        MutableLLSeries CopiedS = new MutableLLSeries(CopiedList);
        // Only the backward link is set. CopiedPrevRow.Next is left for the caller to set.
        CopiedS.Prev = CopiedPrevRow;
        copyLabel(this, CopiedS);
        MutableLLCell MasterC = First;
        if (MasterC != null && CopiedColumns != null) {
            MutableLLSeries CopiedVSeries = CopiedColumns;
            // CopiedUp advances in step with MasterC. CopiedPrevRow must therefore have at least
            // as many cells as this row.
            MutableLLCell CopiedUp = CopiedPrevRow.First;
            MutableLLCell CopiedC = new MutableLLCell(CopiedS, CopiedVSeries);
            CopiedS.First = CopiedC;
            CopiedC.Up = CopiedUp;
            copyValue(MasterC, CopiedC);
            CopiedUp.Down = CopiedC;
            CopiedVSeries = CopiedVSeries.Next;
            CopiedUp = CopiedUp.Right;
            MutableLLCell CopiedLeft = CopiedC;
            MasterC = MasterC.Right;
            while (MasterC != null) {
                CopiedC = new MutableLLCell(CopiedS, CopiedVSeries);
                CopiedC.Up = CopiedUp;
                CopiedC.Left = CopiedLeft;
                copyValue(MasterC, CopiedC);
                CopiedUp.Down = CopiedC;
                CopiedLeft.Right = CopiedC;
                CopiedVSeries = CopiedVSeries.Next;
                CopiedUp = CopiedUp.Right;
                CopiedLeft = CopiedC;
                MasterC = MasterC.Right;
            }
        }
        return CopiedS;
    }
    
    private static void copyValue(MutableLLCell Src, MutableLLCell Dest) {
        // An undefined value is cleared in the copy, so it stays undefined instead of being
        // copied.
        if (Src.valueIsDefined()) {
            Dest.setValue(Src.getValue());
        } else {
            Dest.clearValue();
        }
    }
    
    static void copyLabel(MutableLLSeries Src, MutableLLSeries Dest) {
        // The formatter goes with the label. As with cell values, an undefined label stays
        // undefined in the copy.
        Dest.setFormatter(Src.getFormatter());
        if (Src.labelIsDefined()) {
            Dest.setLabel(Src.getLabel());
        } else {
            Dest.clearLabel();
        }
    }
}
