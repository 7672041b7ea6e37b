/*
 * Keeps the rows or the columns of a linked-list table as a doubly linked chain of series. It
 * pairs with a second list for the other axis so that both lists share one grid of cells. Adding a
 * series first splices it into the chain. initializeSeries then builds a cell where the new series
 * crosses each series of the other axis and links each cell up, down, left and right to its
 * neighbours. Lookups walk the chain from First by index or by label. copyCols must run before
 * copyRows, which takes the copied columns as the list it pairs with.
 */
package edu.gardevia.its.eis.tools.table.lltable;

/**
 * This package-private class is used to manage both horizontal or vertical series in an LLTable.
 */
final class SeriesList {
    // -------------------------------------------------------------------------------------------------------- Fields.

    private SeriesList OtherAxis;           // List maintaining the opposing axis.

    /** ..Horizontal or vertical? */        final boolean Horizontal;
    /** First series in list. */            MutableLLSeries First;
    /** Last series in list. */             MutableLLSeries Last;
    /** Count of series in list. */         private int Length;

    // ---------------------------------------------------------------------------------------------------- Navigation.

    /**
     * Instantiates a new Series List.
     *
     * @param Horizontal whether the List is horizontal or vertical
     * @param OtherAxis for bilateral linkage, this defines the list maintaining the opposing axis
     */
    SeriesList(boolean Horizontal, SeriesList OtherAxis) {
        this.Horizontal = Horizontal;
        if (OtherAxis != null) {
            // The two lists of a pair must differ in orientation, because the cell builders choose
            // their walking direction from the series' Horizontal flag.
            if (OtherAxis.Horizontal == Horizontal)
                throw new IllegalStateException("The opposing axis also claims to be " +
                    (Horizontal ? "horizontal." : "vertical.")
                );
            // Pairing goes both ways, and the other list's partner is replaced by this list. A
            // list made with null has no partner until a later list names it.
            // initializeVeryFirstSeries reads the partner's Length, so pairing must happen before
            // the first series is added.
            this.OtherAxis = OtherAxis;
            OtherAxis.OtherAxis = this;
        }
    }

    SeriesList getOpposingSeriesList() {
        return OtherAxis;
    }

    /**
     * The series is spliced in at the head before its cells are built, because initializeNewSeries
     * reads Prev and Next to choose whose cells to link to. On an empty list the series also
     * becomes Last.
     */
    MutableLLSeries newFirstSeries() {  // from First
        MutableLLSeries NewS = new MutableLLSeries(this);
        MutableLLSeries First = this.First;
        NewS.Next = First;
        if (First != null)
            First.Prev = NewS;
        this.First = NewS;
        if (Last == null)
            Last = NewS;
        initializeSeries(NewS);
        return NewS;
    }

    /**
     * Mirror of newFirstSeries at the tail: with Prev set and Next null, the cell builders take
     * the last-series branch.
     */
    MutableLLSeries newLastSeries() {   // from Last
        MutableLLSeries NewS = new MutableLLSeries(this);
        MutableLLSeries Last = this.Last;
        NewS.Prev = Last;
        if (Last != null)
            Last.Next = NewS;
        this.Last = NewS;
        if (First == null)
            First = NewS;
        initializeSeries(NewS);
        return NewS;
    }

    MutableLLSeries newSeriesBefore(MutableLLSeries RefS) {
        MutableLLSeries PrevS = RefS.Prev;
            // A head RefS is handed to newFirstSeries so that First is updated. Otherwise the new
            // series goes between PrevS and RefS, and its cells are threaded between theirs.
            if (PrevS == null)
                return newFirstSeries();
        MutableLLSeries NewS = new MutableLLSeries(this);
        RefS.Prev = NewS;
        NewS.Next = RefS;
        NewS.Prev = PrevS;
        PrevS.Next = NewS;
        initializeSeries(NewS);
        return NewS;
    }

    MutableLLSeries newSeriesAfter(MutableLLSeries RefS) {
        MutableLLSeries NextS = RefS.Next;
        // A tail RefS is handed to newLastSeries so that Last is updated.
        if (NextS == null)
            return newLastSeries();
        MutableLLSeries NewS = new MutableLLSeries(this);
        RefS.Next = NewS;
        NewS.Prev = RefS;
        NewS.Next = NextS;
        NextS.Prev = NewS;
        initializeSeries(NewS);
        return NewS;
    }

    int length() {  return Length; }

    MutableLLSeries getNth(int Index) { // Returns null if there aren't this many elements.
        if (Index < 0)
            return null;
        // Counts Index down while walking from First. For example, Index 2 returns the third
        // series, and an Index at or past Length runs off the end and gives null.
        for (MutableLLSeries S = First; S != null; S = S.Next)
            if (Index-- == 0)
                return S;
        return null;
    }

    int getIndexByName(Object Name) {   // Returns -1 if Name isn't found.
        if (Name == null)
            throw new IllegalArgumentException("The Name parameter cannot be null.");
        int Index = 0;
        // Index counts every series, labelled or not, so the result is a position that getNth
        // accepts. When labels repeat, the first match wins.
        for (MutableLLSeries S = First; S != null; S = S.Next, Index++)
            if (S.labelIsDefined()) {
                if (Name.equals(S.getLabel()))
                    return Index;
            }
        return -1;
    }

    void clearNames() {
        // Only labels are cleared; the series and their cells stay in place.
        for (MutableLLSeries S = First; S != null; S = S.Next)
            S.clearLabel();
    }

    /**
     * Set names.
     *
     * @param Names the names
     */
    void setNames(Object[] Names) {
        MutableLLSeries S = First;  int Index = 0, Count = Names.length;
        // Relabels the existing series in order, then appends series for any leftover names.
        // Example: 3 series and 5 names relabel all 3 and add 2. With 5 series and 3 names, the
        // first 3 are relabelled and the last 2 keep their old labels.
        while (S != null && Index < Count) {
            S.setLabel(Names[Index++]);
            S = S.Next;
        }
        while (Index < Count) {
            // Each appended series gets its cells through newLastSeries like any other new series.
            newLastSeries().setLabel(Names[Index++]);
        }
    }

    // ------------------------------------------------------------------------------------------------------ Copying.

    SeriesList copyCols() {
        if (Horizontal)
            throw new IllegalStateException("This method can only used on vertical series lists.");
        // The copy gets no partner here; copyRows pairs it when it is passed in as CopiedColumns.
        SeriesList CopiedList = new SeriesList(false, null);
        if (First == null)
            return CopiedList;

        MutableLLSeries MasterCol = First, Copy, PrevCopy;
        // Only labels and formatters are copied, not cells. Length is set directly below because
        // these series never pass through initializeSeries.
        PrevCopy = Copy = new MutableLLSeries(CopiedList);
        CopiedList.First = Copy;
        MutableLLSeries.copyLabel(MasterCol, Copy);

        // Each pass copies the next master column and links it after the previous copy. With one
        // column the loop never runs, and Copy is still the first copy, which becomes Last.
        while ((MasterCol = MasterCol.Next) != null) {
            Copy = new MutableLLSeries(CopiedList);
            MutableLLSeries.copyLabel(MasterCol, Copy);
            Copy.Prev = PrevCopy;
            PrevCopy.Next = Copy;
            PrevCopy = Copy;
        }
        CopiedList.Last = Copy;
        CopiedList.Length = Length;
        return CopiedList;
    }

    // ..will link up columns if not null.
    SeriesList copyRows(SeriesList CopiedColumns) {
        if (!Horizontal)
            throw new IllegalStateException("This method can only be used on horizontal series.");
        // Constructing with CopiedColumns pairs the two copies both ways.
        SeriesList CopiedRows = new SeriesList(true, CopiedColumns);
        if (First == null)
            return CopiedRows;

        MutableLLSeries MasterRow, CopiedPrev, Copy;
        // copyFirstRow and copyRow are each given the first copied column, and copyRow also gets
        // the previous copied row. The Next/Prev links of the row chain are set here.
        MutableLLSeries CopiedColsFirst = CopiedColumns.First;
        CopiedRows.First = First.copyFirstRow(CopiedRows, CopiedColsFirst);
        CopiedPrev = CopiedRows.First;

        for (MasterRow = First.Next; MasterRow != null; MasterRow = MasterRow.Next) {
            Copy = MasterRow.copyRow(CopiedRows, CopiedColsFirst, CopiedPrev);
            CopiedPrev.Next = Copy;
            Copy.Prev = CopiedPrev;
            CopiedPrev = Copy;
        }
        CopiedRows.Last = CopiedPrev;
        // Length is set directly, as in copyCols, because the copied rows skip initializeSeries.
        CopiedRows.Length = Length;

        // Ensure column bilateral linkage even if it hasn't been constructed yet.
        if (CopiedColsFirst != null)
            CopiedRows.First.linkToOppositeSeries(CopiedColsFirst);

        return CopiedRows;
    }

    // ------------------------------------------------------------------------------------------------------- Helpers.

    private void initializeSeries(MutableLLSeries NewS) {
        // Length is post-incremented, so the test sees the count from before this series. For
        // example, on an empty list Length goes from 0 to 1 and initializeVeryFirstSeries runs,
        // since there are no neighbours on this axis to link to.
        if (Length++ != 0)
            initializeNewSeries(NewS);
        else
            initializeVeryFirstSeries(NewS);
    }

    private void initializeVeryFirstSeries(MutableLLSeries NewS) {
        // With the opposing axis empty there is nothing to cross, so the series stays without
        // cells. Otherwise it gets one cell per opposing series, linked to them starting from
        // OtherAxis.First.
        if (OtherAxis.Length != 0) {
            NewS.createCells(OtherAxis.Length);
            NewS.linkToOppositeSeries(OtherAxis.First);
        }
    }

    // Links up the new series to the cells that are already there. Not meant to be used on the very first series.
    private static void initializeNewSeries(MutableLLSeries New) {
        // This series is never the very first, so a series with no Prev is the new head and has a
        // Next whose cells can be walked. Any other series has a Prev to walk.
        if (New.Horizontal)
            if (New.Prev == null)   initializeNewHorizontalFirstSeries(New);
            else                    initializeNewHorizontalMiddleOrLastSeries(New);
        else    // vertical
            if (New.Prev == null)   initializeNewVerticalFirstSeries(New);
            else                    initializeNewVerticalMiddleOrLastSeries(New);
    }

    private static void initializeNewVerticalFirstSeries(MutableLLSeries New) {
        if (New.Horizontal)
            throw new IllegalStateException("This method can only be used on vertical series. This series is horizontal.");
        if (New.Prev != null)   // assertion
            throw new IllegalStateException("Invoke initializeNewVerticalMiddleOrLastSeries instead.");
        // Walks down the old first column (Right) one row at a time and adds a cell to the left of
        // each. That cell becomes its row's First because it is now leftmost. If the old first
        // column has no cells, nothing is built and New.First stays null.
        MutableLLCell Up = null,  This, Right = New.Next.First;
        MutableLLSeries HSeries;
        if (Right != null) {
            do {
                HSeries = Right.HSeries;
                This = new MutableLLCell(HSeries, New);
                HSeries.First = This;
                This.Up = Up;
                This.Right = Right;
                Right.Left = This;
                if (Up != null)
                    Up.Down = This;
                Up = This;
                Right = Right.Down;   // Move down to next row.
            } while (Right != null);
            // The old top cell's Left is the new top cell, which heads this column.
            New.First = New.Next.First.Left;
        }
    }

    private static void initializeNewVerticalMiddleOrLastSeries(MutableLLSeries New) {
        if (New.Horizontal)
            throw new IllegalStateException("This method can only be used on vertical series. This series is horizontal.");
        MutableLLSeries After = New.Next;
        // Walks down the previous column, putting each new cell right of Left. When a column
        // follows, the new cell also goes left of Right, which is walked down in step. Row heads
        // are left alone because the new cell is never leftmost.
        MutableLLCell Up = null, This, Left = New.Prev.First;
        if (Left != null) {
            if (After != null) {
                MutableLLCell Right = After.First;
                do {
                    This = new MutableLLCell(Left.HSeries, New);
                    This.Up = Up;
                    This.Left = Left;
                    This.Right = Right;
                    Left.Right = This;
                    Right.Left = This;
                    if (Up != null)
                        Up.Down = This;
                    Up = This;
                    Left = Left.Down;   // Move down to next row.
                    Right = Right.Down;
                } while (Left != null);
            } else {
                // After is null
                do {
                    This = new MutableLLCell(Left.HSeries, New);
                    This.Up = Up;
                    This.Left = Left;
                    Left.Right = This;
                    if (Up != null)
                        Up.Down = This;
                    Left = Left.Down;
                    Up = This;
                } while (Left != null);
            }
            // The Right of the previous column's top cell is now this column's top cell.
            New.First = New.Prev.First.Right;
        }
    }

    private static void initializeNewHorizontalFirstSeries(MutableLLSeries New) {
        if (!New.Horizontal)
            throw new IllegalStateException("This method can only be used on horizontal series. This series is vertical.");
        if (New.Prev != null)    // assertion
            throw new IllegalStateException("Invoke initializeNewHorizontalMiddleOrLastSeries instead.");
        // Walks right along the old top row and puts a new cell above each cell. That column's
        // First becomes the new cell because it is now topmost.
        MutableLLCell Left = null, This, Down = New.Next.First;
        MutableLLSeries VSeries;
        if (Down != null) {
            do {
                VSeries = Down.VSeries;
                This = new MutableLLCell(New, Down.VSeries);
                VSeries.First = This;
                This.Left = Left;
                This.Down = Down;
                Down.Up = This;
                if (Left != null)
                    Left.Right = This;
                Left = This;
                Down = Down.Right;  // Move right to next column.
            } while (Down != null);
            // The Up of the old first row's first cell is the new leftmost cell, which heads this
            // row.
            New.First = New.Next.First.Up;
        }
    }

    private static void initializeNewHorizontalMiddleOrLastSeries(MutableLLSeries New) {
        if (!New.Horizontal)
            throw new IllegalStateException("This method can only be used on horizontal series. This series is vertical.");
        MutableLLSeries After = New.Next;
        MutableLLCell MyLeft = null;
        // Walks right along the previous row, putting each new cell below Up. When a row follows,
        // the new cell also goes above Down, which is walked in step. Column heads are left alone
        // because the new cell is never topmost.
        MutableLLCell Up = New.Prev.First;
        if (Up != null) {
            if (After != null) {
                New.Next.Prev = New;    // Tie both sides in.
                MutableLLCell This, Down = After.First;
                do {
                    This = new MutableLLCell(New, Up.VSeries);
                    This.Up = Up;
                    This.Left = MyLeft;
                    This.Down = Down;
                    Up.Down = This;
                    Down.Up = This;
                    if (MyLeft != null)
                        MyLeft.Right = This;
                    MyLeft = This;
                    Up = Up.Right;      // Move right to next column.
                    Down = Down.Right;
                } while (Up != null);
            } else {
                // After is null
                do {
                    MutableLLCell This = new MutableLLCell(New, Up.VSeries);
                    This.Up = Up;
                    This.Left = MyLeft;
                    Up.Down = This;
                    if (MyLeft != null)
                        MyLeft.Right = This;
                    MyLeft = This;
                    Up = Up.Right;
                } while (Up != null);
            }
            // The Down of the previous row's first cell is now this row's first cell.
            New.First = New.Prev.First.Down;
        }
    }

}
