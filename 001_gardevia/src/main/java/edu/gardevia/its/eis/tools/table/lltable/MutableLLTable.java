/*
 * Holds a two-dimensional table as cells linked up, down, left and right, threaded through two
 * ordered lists of series, one of columns and one of rows. Values are appended through a cursor:
 * addRow or addCol picks the series to fill, and each add then moves one cell along it, growing
 * the table by a row or column when that series runs out. Rotations read this table through a
 * traverser into a new table and then adopt its lists. Reversals and sorts wrap each series in a
 * SortElement, reorder that array, and then rewire the series and cell links to match.
 */
package edu.gardevia.its.eis.tools.table.lltable;

import edu.gardevia.its.eis.tools.table.Cell;
import edu.gardevia.its.eis.tools.table.CellFormatter;
import edu.gardevia.its.eis.tools.table.ImmutableTable;
import edu.gardevia.its.eis.tools.table.Series;
import edu.gardevia.its.eis.tools.table.Table;
import edu.gardevia.its.eis.tools.table.TableTraverser;
import edu.gardevia.its.eis.tools.table.base.MutableTableBase;
import edu.gardevia.its.eis.tools.table.readonly.ReadOnlyTable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * A Table implemented (under the hood) as a linked list of linked lists.
 */
public final class MutableLLTable
    extends MutableTableBase
{
    /**
     * Columns are created before rows, because init() builds the row list with a reference to this
     * column list.
     */
    private SeriesList Cols;
    private SeriesList Rows;
    /**
     * The insertion cursor used by add(): the series being filled and the last cell written in it,
     * null before its first cell.
     */
    private MutableLLSeries DestSeries;
    private MutableLLCell DestCell;

    /**
     * Constructs an empty table.
     */
    public MutableLLTable() {}

    /**
     * Constructs a table by copying the contents of another.
     */
    public MutableLLTable(Table T)
    {
        super(T);
    }

    /**
     * Copies the linked structure directly: the columns first, then the rows against the new
     * columns. The cursor is not copied, so the first add() on the copy starts a new column.
     */
    public MutableLLTable(MutableLLTable T)
    {
        // Any lists that init() creates here are then replaced by the two copies.
        init();
        Cols=T.Cols.copyCols();
        Rows=T.Rows.copyRows(Cols);
    }

    public MutableLLTable(Object[] A)
    {
        super(A);
    }

    public MutableLLTable(Object[][] A)
    {
        super(A);
    }

    public MutableLLTable(Collection<?> C)
    {
        super(C);
    }

    public MutableLLTable(Map<?, ?> M)
    {
        super(M);
    }

    public MutableLLTable(Map<?, ?> M, boolean UseKeysAsLabels)
    {
        super(M,UseKeysAsLabels);
    }

    public MutableLLTable(ResultSet RS) throws SQLException
    {
        super(RS);
    }

    public MutableLLTable(Object Obj) throws Exception
    {
        super(Obj);
    }

    @Override
    protected void init()
    {
        // Each list is built only when it is missing, so clear() must null both lists first. Rows
        // comes second because it is handed Cols.
        if (this.Cols==null) this.Cols=new SeriesList(false,null);
        if (this.Rows==null) this.Rows=new SeriesList(true ,this.Cols);
    }

    @Override
    public Table clear()
    {
        // Nulling the lists lets init() build fresh empty ones. The cursor is reset as well, so
        // the next add() starts a new column.
        this.Cols=null;
        this.Rows=null;
        this.DestSeries=null;
        this.DestCell=null;
        init();
        return this;
    }

    @Override
    public ImmutableTable getImmutable() {return new ReadOnlyTable(this);}

    /**
     * Goes through the copy constructor, so the clone starts with no insertion cursor.
     */
    @Override
    public MutableLLTable clone() {return new MutableLLTable(this);}

    @Override
    public int getRowCount() {return this.Rows.length();}

    @Override
    public int getColCount() {return this.Cols.length();}


    @Override
    public Series getRow(int Y)
    {
        // A null from getRowLow means there is no row at Y.
        MutableLLSeries S=getRowLow(Y);
        if (S==null)
            throw new IndexOutOfBoundsException(
                "Cannot retrieve row "+Y+
                ", because there are only "+getRowCount()+" rows."
            );
        return S;
    }

    @Override
    public Series getRow(Object Label)
    {
        // An unknown label already throws inside getRowIndex; this null check covers an index that
        // the list cannot resolve.
        MutableLLSeries S=getRowLow(getRowIndex(Label));
        if (S==null)
            throw new IllegalArgumentException(
                "Cannot retrieve row labelled \""+Label+"\", "+
                "because there is no row with a matching label."
            );
        return S;
    }

    @Override
    public Series getCol(int X)
    {
        MutableLLSeries S=getColLow(X);
        if (S==null)
            throw new IndexOutOfBoundsException(
                "Cannot retrieve column "+X+
                ", because there are only "+getColCount()+" columns."
            );
        return S;
    }

    @Override
    public Series getCol(Object Label)
    {
        MutableLLSeries S=getColLow(getColIndex(Label));
        if (S==null)
            throw new IllegalArgumentException(
                "Cannot retrieve column labelled \""+Label+"\", "+
                "because there is no column with a matching label."
            );
        return S;
    }

    @Override
    public Cell get(int X, int Y) {return getCellLow(X,Y);}


    int getColIndex(Object ColName)
    {
        // A negative result from the lookup means that no column carries this name.
        int ColNo=this.Cols.getIndexByName(ColName);
        if (ColNo<0)
            throw new IllegalArgumentException(
                "There is no column named \""+ColName+"\"."
            );
        return ColNo;
    }

    int getRowIndex(Object RowName)
    {
        int RowNo=this.Rows.getIndexByName(RowName);
        if (RowNo<0)
            throw new IllegalArgumentException(
                "There is no row named \""+RowName+"\"."
            );
        return RowNo;
    }


    /**
     * Walks to column X and then down to its Y-th cell. The two checks let the message say whether
     * the column or the row was missing.
     */
    MutableLLCell getCellLow(int X, int Y)
    {
        MutableLLSeries Col=getColLow(X);
        if (Col==null)
            throw new IndexOutOfBoundsException(
                "Cannot retrieve the value of cell ("+X+", "+Y+"), "+
                "because there is no column "+X+". "+
                "There are only "+getColCount()+" columns."
            );
        MutableLLCell C=Col.getNthCell(Y);
        if (C==null)
            throw new IndexOutOfBoundsException(
                "Cannot retrieve the value of cell ("+X+", "+Y+"), "+
                "because there is no row "+Y+". "+
                "There are only "+getRowCount()+" rows."
            );
        return C;
    }

    /**
     * Does the same lookup as getCellLow, but a missing column or row yields null instead of an
     * exception.
     */
    MutableLLCell getCellLowOrNull(int X, int Y)
    {
        MutableLLSeries Col=getColLow(X);
        if (Col==null)
            return null;
        return Col.getNthCell(Y);
    }

    MutableLLSeries getRowLow(int Index) {return this.Rows.getNth(Index);}
    MutableLLSeries getColLow(int Index) {return this.Cols.getNth(Index);}

    /**
     * Clones the grid whose top-left cell is given, one row at a time: each row is cloned left to
     * right and then stitched under the previous cloned row. Returns the top-left clone, or null
     * for a null input.
     */
    static MutableLLCell cloneCellMatrix(MutableLLCell TopLeft)
        throws CloneNotSupportedException
    {
        if (TopLeft==null) return null;
        MutableLLCell TopLeftClone=cloneCellRow(TopLeft,null);
        MutableLLCell PrevCloneRow=TopLeftClone;
        for (MutableLLCell MasterRow=TopLeft.Down; MasterRow!=null; MasterRow=MasterRow.Down)
            //
            // Go down through the remaining master rows, cloning each,
            // and linking up PrevCloneRow with CurrCloneRow:
            //
            PrevCloneRow=cloneCellRow(MasterRow,PrevCloneRow);

        return TopLeftClone;
    }

    /**
     * Clones the row starting at MasterRow and links the clones left and right. When PrevCloneRow
     * is given, it also links them up and down to that row. Returns the leftmost clone.
     */
    static MutableLLCell cloneCellRow
        (MutableLLCell MasterRow, MutableLLCell PrevCloneRow)
            throws CloneNotSupportedException
    {
        if (MasterRow==null) return null;
        //
        // Clone the leftmost element:
        //
        MutableLLCell CurrClone,CloneRow=(MutableLLCell)MasterRow.clone();
        MutableLLCell PrevClone=CloneRow,Master=MasterRow.Right;
        while (Master!=null)
        {
            //
            // Clone the remaining elements in this master row, and link them up:
            //
            CurrClone=(MutableLLCell)Master.clone();
            PrevClone.Right=CurrClone;
            CurrClone.Left=PrevClone;
            PrevClone=CurrClone;
            Master=Master.Right;
        }
        //
        // Link above and below if applicable:
        //
        if (PrevCloneRow!=null)
        {
            // Both walks start at the leftmost cells and stop at the end of the previous row, so
            // the new row must be at least as long.
            CurrClone=CloneRow;
            PrevClone=PrevCloneRow;
            //
            // Run along the two consecutive clone rows and link up the
            // above/below pointers.
            //
            do
            {
                PrevClone.Down=CurrClone;
                CurrClone.Up=PrevClone;
                PrevClone=PrevClone.Right;
                CurrClone=CurrClone.Right;
            }
            while (PrevClone!=null);
        }
        return CloneRow;
    }


    /**
     * Maps each name to its column index in order; the first unknown name throws
     * IllegalArgumentException.
     */
    private int[] getColIndices(Object... SortColNames)
    {
        int Count=SortColNames.length;
        int[] SortCols=new int[Count];
        for (int Index=0; Index<Count; Index++)
            SortCols[Index]=getColIndex(SortColNames[Index]);
        return SortCols;
    }

    private int[] getRowIndices(Object... SortRowNames)
    {
        int Count=SortRowNames.length;
        int[] SortRows=new int[Count];
        for (int Index=0; Index<Count; Index++)
            SortRows[Index]=getRowIndex(SortRowNames[Index]);
        return SortRows;
    }


    @Override
    public MutableLLTable setColName(int ColNo, Object Name)
    {
        // Counts ColNo down while walking the columns and renames the column where it reaches
        // zero; for example, ColNo 2 matches the third column. A negative or too large index
        // renames nothing and raises no error.
        for (MutableLLSeries Col=this.Cols.First; Col!=null; Col=Col.Next)
        {
            if (ColNo--==0)
            {
                Col.setLabel(Name);
                break;
            }
        }
        return this;
    }

    @Override
    public MutableLLTable setRowName(int RowNo, Object Name)
    {
        // Same countdown as setColName, applied to the rows.
        for (MutableLLSeries Row=this.Rows.First; Row!=null; Row=Row.Next)
        {
            if (RowNo--==0)
            {
                Row.setLabel(Name);
                break;
            }
        }
        return this;
    }

    @Override
    public MutableLLTable setColNames(Object... Names)
    {
        // A null array clears all column names instead of setting them.
        if (Names!=null) this.Cols.setNames(Names);
        else this.Cols.clearNames();
        return this;
    }

    @Override
    public MutableLLTable setRowNames(Object... Names)
    {
        if (Names!=null) this.Rows.setNames(Names);
        else this.Rows.clearNames();
        return this;
    }


    @Override public MutableLLTable addRow() {return addRow(null);}
    @Override public MutableLLTable addCol() {return addCol(null);}


    @Override
    public MutableLLTable addRow(Object RowName)
    {
        // The new row becomes the cursor series and DestCell is reset, so the next add() writes
        // the row's first cell.
        this.DestSeries=newRow(RowName);
        this.DestCell=null;
        return this;
    }

    @Override
    public MutableLLTable addRow
        (Object RowName, CellFormatter Formatter)
    {
        this.DestSeries=newRow(RowName);
        this.DestSeries.setFormatter(Formatter);
        this.DestCell=null;
        return this;
    }


    @Override
    public MutableLLTable addRow
        (CellFormatter Formatter)
    {
        return addRow(null,Formatter);
    }


    @Override
    public MutableLLTable addCol(Object ColName)
    {
        this.DestSeries=newCol(ColName);
        this.DestCell=null;
        return this;
    }


    @Override
    public MutableLLTable addCol
        (Object ColName, CellFormatter Formatter)
    {
        this.DestSeries=newCol(ColName);
        this.DestSeries.setFormatter(Formatter);
        this.DestCell=null;
        return this;
    }


    @Override
    public MutableLLTable addCol
        (CellFormatter Formatter)
    {
        return addCol(null,Formatter);
    }


    /**
     * Appends a row without moving the cursor, which is how addLow grows the table under a column
     * being filled. A null name skips setLabel.
     */
    private MutableLLSeries newRow(Object RowName)
    {
        MutableLLSeries New=this.Rows.newLastSeries();
        if (RowName!=null) New.setLabel(RowName);
        return New;
    }


    private MutableLLSeries newCol(Object ColName)
    {
        MutableLLSeries New=this.Cols.newLastSeries();
        if (ColName!=null) New.setLabel(ColName);
        return New;
    }


    /**
     * Moves the cursor on by one cell without setting a value there.
     */
    @Override
    public MutableLLTable add()
    {
        addLow();
        return this;
    }


    @Override
    public MutableLLTable add(Object Datum)
    {
        addLow().setValue(Datum);
        return this;
    }


    /**
     * Advances the cursor one cell along DestSeries and returns that cell, adding a column first
     * if no series is set. A row moves right and a column moves down. At the end of the series,
     * newCol or newRow appends a column or row without moving the cursor series, and the next cell
     * is looked up again. Example: on an empty table, add(1) adds a column, finds no cell, adds a
     * row and writes into it; add(2) adds a second row, leaving one column that holds 1 and 2.
     */
    private MutableLLCell addLow()
    {
        MutableLLCell NextCell;
        if (this.DestSeries==null) addCol();
        MutableLLSeries DestSeries=this.DestSeries;
        boolean Horizontal=DestSeries.Horizontal;
        MutableLLCell DestCell=this.DestCell;
        if (Horizontal)
        {
            if (DestCell==null) NextCell=DestSeries.First;
            else NextCell=DestCell.Right;
            // The lookup is repeated after newCol because the appended column is relied on to give
            // this row its next cell.
            if (NextCell==null)
                {newCol(null);
                if (DestCell==null) NextCell=DestSeries.First;
                else NextCell=DestCell.Right;}
        }
        else
        {
            if (DestCell==null) NextCell=DestSeries.First;
            else NextCell=DestCell.Down;
            // Same as the row case: the new row must supply the column's next cell.
            if (NextCell==null)
                {newRow(null);
                if (DestCell==null) NextCell=DestSeries.First;
                else NextCell=DestCell.Down;}
        }
        // Both the local and the field are updated, so the next call continues from this cell.
        DestCell=NextCell;
        this.DestCell=DestCell;
        return DestCell;
    }


    /**
     * Rotates clockwise by building a new table. Source rows are read bottom to top, and each
     * becomes the next new column, read left to right and named after the row. For [a b] over [c
     * d], the columns become (c,d) and (a,b), so the rows read [c a] and [d b]. The source column
     * names then become row names at the same index.
     */
    @Override
    public MutableLLTable rotateRight()
    {
        MutableLLTable RT=new MutableLLTable();
        TableTraverser TI=traverser();
        for (int RowIndex=TI.getRowCount()-1; RowIndex>=0; RowIndex--)
        {
            TI.moveTo(0,RowIndex);
            // This loop runs once per row, because the inner loop leaves the traverser past the
            // row's end. A row with no cells adds no column.
            while (TI.cellExists())
            {
                if (TI.rowNameIsDefined()) RT.addCol(TI.getRowName());
                else RT.addCol();
                do
                {
                    if (TI.cellIsDefined()) RT.add(TI.getValue());
                    else RT.add();
                    TI.right();
                }
                while (TI.cellExists());
            }
        }
        int ColCount=TI.getColCount();
        for (int ColIndex=0; ColIndex<ColCount; ColIndex++)
        {
            TI.moveTo(ColIndex,0);
            if (TI.colNameIsDefined()) RT.setRowName(ColIndex,TI.getColName());
        }
        // The traversal is finished, so this table can now take over RT's lists and cursor; a
        // later add() continues in the last column written.
        this.DestSeries=RT.DestSeries;
        this.DestCell=RT.DestCell;
        this.Cols=RT.Cols;
        this.Rows=RT.Rows;
        return this;
    }


    /**
     * Rotates counter-clockwise: rows are read top to bottom, each right to left, into new
     * columns. So [a b] over [c d] gives the columns (b,a) and (d,c), that is the rows [b d] and
     * [a c]. Column x's name lands on row LastColNo-x; with 3 columns, column 0 names row 2.
     */
    @Override
    public MutableLLTable rotateLeft()
    {
        MutableLLTable RT=new MutableLLTable();
        TableTraverser TI=traverser();
        int LastColNo=TI.getColCount()-1;
        int RowCount=TI.getRowCount();
        for (int RowIndex=0; RowIndex<RowCount; RowIndex++)
        {
            TI.moveTo(LastColNo,RowIndex);
            while (TI.cellExists())
            {
                if (TI.rowNameIsDefined()) RT.addCol(TI.getRowName());
                else RT.addCol();
                do
                {
                    if (TI.cellIsDefined()) RT.add(TI.getValue());
                    else RT.add();
                    TI.left();
                }
                while (TI.cellExists());
            }
        }
        int ColCount=TI.getColCount();
        for (int ColIndex=0; ColIndex<ColCount; ColIndex++)
        {
            TI.moveTo(ColIndex,0);
            if (TI.colNameIsDefined())
                RT.setRowName(LastColNo-ColIndex,TI.getColName());
        }
        this.DestSeries=RT.DestSeries;
        this.DestCell=RT.DestCell;
        this.Cols=RT.Cols;
        this.Rows=RT.Rows;
        return this;
    }


    @Override public MutableLLTable reverseRows() {reverse(true); return this;}
    @Override public MutableLLTable reverseCols() {reverse(false);return this;}

    /**
     * Wraps each row or column in a SortElement, reverses the array in place and relinks the table
     * to the new order.
     */
    private void reverse(boolean SeriesAreHorizontal)
    {
        int SeriesIndex=0;
        MutableLLSeries Elem;
        SortElement[] Series;
        if (SeriesAreHorizontal)
        {
            Elem=this.Rows.First;
            Series=new SortElement[getRowCount()];
            for (; Elem!=null; Elem=Elem.Next)
                Series[SeriesIndex++]=new SortElement(Elem);
        }
        else
        {
            Elem=this.Cols.First;
            Series=new SortElement[getColCount()];
            for (; Elem!=null; Elem=Elem.Next)
                Series[SeriesIndex++]=new SortElement(Elem);
        }
        int SIndex=0,DIndex=Series.length-1;
        // Swaps half the length, rounded down; with 5 series, 2 swaps leave the middle one in
        // place.
        int Count=(Series.length>>1); // number of switches
        for (; --Count>=0; SIndex++,DIndex--)
        {
            SortElement Temp=Series[SIndex];
            Series[SIndex]=Series[DIndex];
            Series[DIndex]=Temp;
        }
        relinkCellLists(Series);
    }

    @Override
    public Table sortRowsAscending()
    {
        // Uses every column as a key, in order 0, 1, 2 and on, so a later column only breaks ties
        // left by the earlier ones.
        int ColCount=getColCount();
        int[] SortCols=new int[ColCount];
        for (int Index=0; Index<ColCount; Index++) SortCols[Index]=Index;
        return sortRowsAscending(SortCols);
    }


    @Override
    public Table sortRowsDescending()
    {
        int ColCount=getColCount();
        int[] SortCols=new int[ColCount];
        for (int Index=0; Index<ColCount; Index++) SortCols[Index]=Index;
        return sortRowsDescending(SortCols);
    }


    @Override
    public Table sortColsAscending()
    {
        int RowCount=getRowCount();
        int[] SortRows=new int[RowCount];
        for (int Index=0; Index<RowCount; Index++) SortRows[Index]=Index;
        return sortColsAscending(SortRows);
    }


    @Override
    public Table sortColsDescending()
    {
        int RowCount=getRowCount();
        int[] SortRows=new int[RowCount];
        for (int Index=0; Index<RowCount; Index++) SortRows[Index]=Index;
        return sortColsDescending(SortRows);
    }



    /**
     * Names are turned into indices before sorting, so an unknown name throws before anything
     * moves.
     */
    @Override
    public Table sortNamedRowsAscending(Object... SortColNames)
        {return sortRowsAscending(getColIndices(SortColNames)); }

    @Override
    public Table sortNamedRowsDescending(Object... SortColNames)
        {return sortRowsDescending(getColIndices(SortColNames));}

    @Override
    public Table sortNamedColsAscending(Object... SortRowNames)
        {return sortColsAscending(getRowIndices(SortRowNames)); }

    @Override
    public Table sortNamedColsDescending(Object... SortRowNames)
        {return sortColsDescending(getRowIndices(SortRowNames));}


    @Override
    public Table sortRowsAscending(int... SortCols)
        {sort(SortCols,true ,true);return this;}

    @Override
    public Table sortRowsDescending(int... SortCols)
        {sort(SortCols,false,true);return this;}

    @Override
    public Table sortColsAscending(int... SortRows)
        {sort(SortRows,true ,false);return this;}

    @Override
    public Table sortColsDescending(int... SortRows)
        {sort(SortRows,false,false);return this;}


    /**
     * Wraps each series in a SortElement, or a ReverseSortElement for descending order, sorts the
     * array by the given key indices and relinks the table. Row sorts take column indices as keys;
     * column sorts take row indices.
     */
    private void sort
        (int[] SortDatumIndices, boolean Ascending, boolean SeriesAreHorizontal)
    {
        SortElement[] Series=new SortElement[SeriesAreHorizontal?getRowCount():getColCount()];
        MutableLLSeries S=SeriesAreHorizontal?this.Rows.First:this.Cols.First;
        int Count=Series.length;
        for (int Index=0; Index<Count; Index++)
        {
            Series[Index]=Ascending?new SortElement(S):new ReverseSortElement(S);
            S=S.Next;
        }
        sortSubsection(Series,0,Series.length,SortDatumIndices,0);
        relinkCellLists(Series);
    }

    /*
    // Sorts Series[FromIndex..ToIndex) by the sort key at SortIndicesIndex,
    // then recurses into runs of equal elements using the following keys.
    */
    private static void sortSubsection
        (SortElement[] Series, int FromIndex, int ToIndex,
        int[] SortIndices, int SortIndicesIndex)
    {
        if (FromIndex>=ToIndex) return;
        // Every element in the range is pointed at the same key before the sort.
        int SortDatumIndex=SortIndices[SortIndicesIndex];
        for (int Index=FromIndex; Index<ToIndex; Index++)
            Series[Index].setSortDatum(SortDatumIndex);
        for (;;)
        {
            // Arrays.sort on objects is stable, so elements that compare equal keep their earlier
            // relative order. A ClassCastException from incomparable data leads to convert() on
            // every element in the range and a new attempt; the loop ends only when a sort
            // completes.
            try {Arrays.sort(Series,FromIndex,ToIndex);break;}
            catch (ClassCastException e)
            {
                //
                // Incomparable data; convert the elements and retry the sort.
                //
                for (int Index=FromIndex; Index<ToIndex; Index++)
                    Series[Index].convert();
            }
        }
        SortIndicesIndex++;
        if (SortIndicesIndex<SortIndices.length)
        /*
        // There are still more nested sort keys left to sort by; find the
        // subsections where the last sort didn't induce ordering and recurse
        // into them.
        */
        {
            // Scans adjacent pairs. At an equal pair, the run is sorted by the next key and Index
            // jumps to the run's end. The loop then steps past it, comparing the first element
            // after the run with its successor. Example: keys 1,1,2,2,3 give the runs [0,2) and
            // [2,4) and leave index 4 alone.
            int Limit=ToIndex-1;
            for (int Index=FromIndex+1; Index<=Limit; Index++)
            {
                if (Series[Index-1].compareTo(Series[Index])!=0) continue;

                Index=sortConsecutiveEqualElementsInSubsection(Series,Index-1,ToIndex,SortIndices,SortIndicesIndex);
            }
        }
    }

    /**
     * Extends the run of elements equal to Series[FromIndex] under the current key, up to ToIndex.
     * It sorts the run by the next key when it holds two or more elements, and returns the first
     * index past the run.
     */
    private static int sortConsecutiveEqualElementsInSubsection
        (SortElement[] Series, int FromIndex, int ToIndex,
        int[] SortIndices, int SortIndicesIndex)
    {
        SortElement FirstSeries=Series[FromIndex];
        int Index;
        for (Index=FromIndex+1; Index<ToIndex; Index++)
            if (FirstSeries.compareTo(Series[Index])!=0) break;
        if (Index-FromIndex>1) sortSubsection
            (Series,FromIndex,Index,SortIndices,SortIndicesIndex);
        return Index; // end of the run of equal elements
    }

    /**
     * Rewires the Next/Prev links of the series, and the cell links across them, to follow the
     * array order. Consecutive series are walked cell by cell in step, so they must hold equally
     * many cells. An array of fewer than two series leaves the table unchanged, as its links
     * are already sound.
     */
    private void relinkCellLists(SortElement[] Series)
    {
        int SeriesLen=Series.length;
        if (SeriesLen<2) return;
        // The first series starts the list. Its Prev and its cells' Up links are cleared, because
        // it may have come from the middle.
        MutableLLSeries CurrSeries=Series[0].Series;
        MutableLLCell CurrFirstCell=CurrSeries.First,CurrCell,PrevCell;
        CurrSeries.Prev=null;
        //
        // Relink the series in the order of the array, and relink the cells
        // across consecutive series to match.
        //
        MutableLLSeries PrevSeries;
        MutableLLCell PrevFirstCell;
        if (CurrSeries.Horizontal)
        {
            this.Rows.First=CurrSeries;
            for (CurrCell=CurrFirstCell; CurrCell!=null; CurrCell=CurrCell.Right)
                CurrCell.Up=null;
            PrevSeries=CurrSeries;
            PrevFirstCell=CurrFirstCell;
            // The series between the first and the last are linked in this loop. The last one is
            // handled separately so that its Next and its cells' Down links can be cleared. With 2
            // series the loop does not run.
            for (int Index=1,Count=SeriesLen-1; Index<Count; Index++)
            {
                CurrSeries=Series[Index].Series;
                PrevSeries.Next=CurrSeries;
                CurrSeries.Prev=PrevSeries;
                CurrFirstCell=CurrSeries.First;
                CurrCell=CurrFirstCell;
                PrevCell=PrevFirstCell;
                // Links each cell to the cell at the same position in the previous series, walking
                // both series in step.
                while (CurrCell!=null)
                {
                    PrevCell.Down=CurrCell;
                    CurrCell.Up=PrevCell;
                    CurrCell=CurrCell.Right;
                    PrevCell=PrevCell.Right;
                }
                PrevSeries=CurrSeries;
                PrevFirstCell=CurrFirstCell;
            }
            CurrSeries=Series[SeriesLen-1].Series;
            PrevSeries.Next=CurrSeries;
            CurrSeries.Prev=PrevSeries;
            CurrSeries.Next=null;
            CurrFirstCell=CurrSeries.First;
            CurrCell=CurrFirstCell;
            PrevCell=PrevFirstCell;
            while (CurrCell!=null)
            {
                PrevCell.Down=CurrCell;
                CurrCell.Up=PrevCell;
                CurrCell.Down=null;
                CurrCell=CurrCell.Right;
                PrevCell=PrevCell.Right;
            }
            this.Rows.Last=CurrSeries;
            // This runs only after every Up/Down link follows the new order, linking the new first
            // row to the first column.
            this.Rows.First.linkToOppositeSeries(this.Cols.First);
        }
        else
        {
            // Mirrors the row case, with Left/Right links across columns and Down used to walk
            // each column.
            this.Cols.First=CurrSeries;
            for (CurrCell=CurrFirstCell; CurrCell!=null; CurrCell=CurrCell.Down)
                CurrCell.Left=null;
            PrevSeries=CurrSeries;
            PrevFirstCell=CurrFirstCell;
            for (int Index=1,Count=SeriesLen-1; Index<Count; Index++)
            {
                CurrSeries=Series[Index].Series;
                CurrSeries.Prev=PrevSeries;
                PrevSeries.Next=CurrSeries;
                CurrFirstCell=CurrSeries.First;
                CurrCell=CurrFirstCell;
                PrevCell=PrevFirstCell;
                while (CurrCell!=null)
                {
                    PrevCell.Right=CurrCell;
                    CurrCell.Left=PrevCell;
                    CurrCell=CurrCell.Down;
                    PrevCell=PrevCell.Down;
                }
                PrevSeries=CurrSeries;
                PrevFirstCell=CurrFirstCell;
            }
            CurrSeries=Series[SeriesLen-1].Series;
            CurrSeries.Prev=PrevSeries;
            CurrSeries.Next=null;
            PrevSeries.Next=CurrSeries;
            CurrFirstCell=CurrSeries.First;
            CurrCell=CurrFirstCell;
            PrevCell=PrevFirstCell;
            while (CurrCell!=null)
            {
                PrevCell.Right=CurrCell;
                CurrCell.Left=PrevCell;
                CurrCell.Right=null;
                CurrCell=CurrCell.Down;
                PrevCell=PrevCell.Down;
            }
            this.Cols.Last=CurrSeries;
            this.Cols.First.linkToOppositeSeries(this.Rows.First);
        }
    }

}
