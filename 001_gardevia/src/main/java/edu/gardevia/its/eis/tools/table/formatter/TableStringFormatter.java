/*
 * Renders a table reached through a TableTraverser as bordered text, with optional column labels
 * on top and row labels down the left. The constructor does the work up front. It reads every
 * label and cell through the traverser into OutputBlocks, replaces DEFAULT alignments per column
 * or per row, and measures each column and whether any row spans several lines. print then only
 * walks those stored blocks and builds each text row in one reused StringBuilder. toString prints
 * into a string.
 */
package edu.gardevia.its.eis.tools.table.formatter;

import edu.gardevia.its.eis.tools.table.CellDataAlignment;
import edu.gardevia.its.eis.tools.table.FormattedValue;
import edu.gardevia.its.eis.tools.table.TableTraverser;
import edu.gardevia.its.eis.tools.table.ValueKind;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Produces a nicely formatted String (or prints one) of the data of a table.
  *
  * Instances of this class are immutable (strictly stateless), once constructed,
  * but the constructor consumes a reference to a {@code TableTraverser} and in
  * turn retains a reference to it. It is important to keep this in mind.
  * It is assumed that whomever the {@code TableTraverser} was created for will
  * not modify that underlying table while any instance constructed here is in
  * use. If there is any violation of this assumption, undetermined (likely
  * undesirable) behavior may occur.
  */

public
    class    TableStringFormatter
{
    // Constants ------------------------------------------------------------------ //

    public static final
      int kDefaulTabWidth = 4;

    // Immutable State ------------------------------------------------------------ //
    //
    // And as noted in the class comments, all this is tightly coupled here with
    // live connection references to a TableTraverser which must live as long as
    // any TableStringFormatter instance.

    // Generic ...
    private TableTraverser      T;

    // Table dimensions...
    private final int           ColCount;
    private final int           RowCount;

    // Table data ...
    private final OutputBlock[][]   Data;
    /**
     * Widest content of each column, not counting the space on each side of a cell;
     * accumulateWidthsOfRow fills it from the column labels and from every data row.
     */
    private final int[]             DataWidths;

    // Column labels ...
    private final boolean           HasColLbls;
    private final OutputBlock[]     ColLbls;

    // Row labels ...
    private final boolean           HasRowLbls;
    private final OutputBlock[]     RowLbls;
    /**
     * Width of the widest row label, or zero when there are no row labels.
     */
    private final int               RowLblsWidth;

    // Borders and edges ...
    private final boolean HasTopEdge;
    private final boolean HasLeftEdge;
    private final boolean HasBottomEdge;
    private final boolean HasRightEdge;

    // Mutable State (in constructor only) ---------------------------------------- //

    private boolean SomeMultilineRows;
    /**
     * It must be set before getNames and produceOutputBlocksForTableData run, since both pass it
     * to OutputBlock.create.
     */
    private int     TabLength;

    // Construction --------------------------------------------------------------- //

    public
    TableStringFormatter(TableTraverser T)
    {
        this(T, true, true, true, true, kDefaulTabWidth);
    }

    public
    TableStringFormatter(TableTraverser T
                       , boolean ShowTopEdge
                       , boolean ShowLeftEdge
                       , boolean ShowBottomEdge
                       , boolean ShowRightEdge
                       , int TabLength
                         )
    {
        // The traverser and tab length are stored first because every later step reads through the
        // traverser and builds blocks with the tab length.
        this.T         = T;
        this.TabLength = TabLength;

        ColCount    = T.getColCount();
        RowCount    = T.getRowCount();

        // Labels are read before the data because produceOutputBlocksForTableData uses HasRowLbls
        // and HasColLbls to choose row-wise or column-wise alignment.
        ColLbls     = getNames(true);
        HasColLbls  = ColLbls != null;

        RowLbls     = getNames(false);
        HasRowLbls  = RowLbls != null;

        Data = produceOutputBlocksForTableData();
        DataWidths = new int[ColCount];

        // This also sets SomeMultilineRows when any row label is taller than one line.
        RowLblsWidth = getWidthOfRowLabels();

        HasTopEdge    = ShowTopEdge;
        HasLeftEdge   = ShowLeftEdge;
        HasBottomEdge = ShowBottomEdge;
        HasRightEdge  = ShowRightEdge;

        if ( HasColLbls )
        {
            accumulateWidthsOfRow(ColLbls);
            // Clearing the flag here drops what both the row labels and the column labels set, so
            // with column labels present only data cells decide whether print draws rules between
            // data rows.
            SomeMultilineRows = false;
        }

        accumulateWidthsOfTableData();
    }

    // Behaviors ------------------------------------------------------------------ //

    // Columns labels are the names of the columns, and appear at the top of the table.
    // Row labels are the names of the rows, and appear down the left side of the table.
    private
    OutputBlock[] getNames(boolean ScanHorizontally)
    {
        int Count;
        int XDelta, YDelta;

        // Only the direction differs between the two cases: XDelta and YDelta step the traverser
        // along the row of column names or down the column of row names.
        if ( ScanHorizontally )
        {
            Count  = ColCount;
            XDelta = 1;
            YDelta = 0;
        }
        else
        {
            Count  = RowCount;
            XDelta = 0;
            YDelta = 1;
        }

        // With no columns, or no rows, there are no labels in that direction.
        if ( Count == 0 ) return null;

        OutputBlock[] Names   = new OutputBlock[Count];
        boolean       Defined = false;

        // Both directions start at the first cell, and each pass of a loop reads the current name
        // and then moves one cell along.
        T.moveTo(0, 0);

        if ( ScanHorizontally )
        {
            for ( int Index = 0; Index < Count; ++Index )
            {
                FormattedValue FmtValue = T.getColNameFormatted();

                Names[Index] = OutputBlock.create(FmtValue, TabLength);
                // One defined name is enough to keep the whole array. If every name is UNDEFINED,
                // the method returns null and the table is drawn without that row or column of
                // labels.
                Defined |= (FmtValue.getValueKind() != ValueKind.UNDEFINED);

                T.move(XDelta, YDelta);
            }
        }
        else
        {
            for ( int Index = 0; Index < Count; ++Index )
            {
                FormattedValue FmtValue = T.getRowNameFormatted();

                Names[Index] = OutputBlock.create(FmtValue, TabLength);
                Defined |= (FmtValue.getValueKind() != ValueKind.UNDEFINED);

                T.move(XDelta, YDelta);
            }
        }

        // The labels are aligned as one series, so a mix of numeric and text names ends up LEFT.
        resolveUncertainCellAlignments(Names);

        return Defined ? Names : null;
    }

    private
    int getWidthOfRowLabels()
    {
        if ( !HasRowLbls ) return 0;

        int MaxWidth = 0;

        for ( OutputBlock Out : RowLbls )
        {
            int Width = Out.getWidth();

            if ( MaxWidth < Width )
            {
                MaxWidth = Width;
            }

            // A label taller than one line sets the flag that makes print draw rules between data
            // rows.
            if ( (!SomeMultilineRows) && (Out.getHeight() > 1) )
            {
                SomeMultilineRows = true;
            }
        }

        return MaxWidth;
    }

    private
    void accumulateWidthsOfTableData()
    {
        int RCount = RowCount;

        for ( int RIndex = 0; RIndex < RCount; ++RIndex )
        {
            OutputBlock[]   Row = Data[RIndex];

            accumulateWidthsOfRow(Row);
        }
    }

    private
    void accumulateWidthsOfRow(OutputBlock[] Row)
    {
        int   CCount      = ColCount;
        int[] DataWidths  = this.DataWidths;

        for ( int CIndex = 0; CIndex < CCount; ++CIndex )
        {
            OutputBlock Out   = Row[CIndex];
            int         Width = Out.getWidth();

            // Embedded tables are drawn without the space on each side of a cell, so 2 is taken
            // off here and row() adds it back. A table block of width 9 therefore adds 7 to the
            // column.
            if ( Out.getAlignment() == CellDataAlignment.NONE )
            {
                Width -= 2;
            }

            if ( DataWidths[CIndex] < Width )
            {
                DataWidths[CIndex] = Width;
            }

            if ( (!SomeMultilineRows) && (Out.getHeight() > 1) )
            {
                SomeMultilineRows = true;
            }
        }
    }

    private
    OutputBlock[][] produceOutputBlocksForTableData()
    {
        OutputBlock[][] All = new OutputBlock[RowCount][ColCount];

        for ( int Row = 0; Row < RowCount; ++Row )
        {
            // The traverser is moved to the start of each row, and the inner loop walks that row
            // left to right.
            T.moveTo(0, Row);

            for ( int Col = 0; Col < ColCount; T.right() )
            {
                All[Row][Col] = OutputBlock.create(T.getValueFormatted(), TabLength);
                ++Col;
            }
        }

        // With row labels, no column labels and more than one column, each row is aligned as a
        // unit; otherwise each column is. For example, a 3-column table with only row labels
        // aligns the three cells of each row together.
        if ( HasRowLbls && (ColCount > 1) && !HasColLbls )
        {
            for ( int Row = 0; Row < RowCount; ++Row )
            {
                resolveUncertainCellAlignments(getSeriesOfOutputBlocks(All, Row, -1));
            }
        }
        else
        {
            for ( int Col = 0; Col < ColCount; ++Col )
            {
                resolveUncertainCellAlignments(getSeriesOfOutputBlocks(All, -1, Col));
            }
        }

        return All;
    }

    private
    OutputBlock[] getSeriesOfOutputBlocks(OutputBlock[][] All, int RowNo, int ColNo)
    {
        // We are either walking a row horizontally or a column vertically
        // based on whether either of our arguments is less than zero.
        // We're at a row if our RowNo (Row Number) argument is greater than
        // or equal to zero and a column otherwise, using ColNo (Column Number).

        int  RowIndex, RowInc
           , ColIndex, ColInc
           , CellCount
           ;

        if ( RowNo >= 0 )
        {
            RowIndex  = RowNo;
            RowInc    = 0;

            ColIndex  = 0;
            ColInc    = 1;
            CellCount = ColCount;
        }
        else
        {
            RowIndex  = 0;
            RowInc    = 1;

            ColIndex  = ColNo;
            ColInc    = 0;
            CellCount = RowCount;
        }

        // For example, (All, -1, 2) collects All[0][2], All[1][2] and so on down column 2, and
        // (All, 1, -1) collects row 1 from left to right.
        OutputBlock[]  Series       = new OutputBlock[CellCount];
        int            SeriesIndex  = 0;

        while ( --CellCount >= 0 )
        {
            Series[SeriesIndex++] = All[RowIndex][ColIndex];
            RowIndex += RowInc;
            ColIndex += ColInc;
        }

        return Series;
    }

    private static
    void resolveUncertainCellAlignments(OutputBlock[] Series)
    {
        // SeriesAlign holds the one concrete alignment shared by the series, and null means none
        // has been seen yet.
        CellDataAlignment   SeriesAlign       = null;
        int                 DefaultAlignCount = 0;

        for ( OutputBlock Block : Series )
        {
            CellDataAlignment CellAlign = Block.getAlignment();

            // A DEFAULT cell gets a provisional alignment from its kind: text and undefined values
            // LEFT, numbers RIGHT, embedded tables NONE. Any other kind stays DEFAULT. The
            // provisional value only feeds SeriesAlign and is never stored on the block.
            if ( CellAlign == CellDataAlignment.DEFAULT )
            {
                ++DefaultAlignCount;

                switch ( Block.getValueKind() )
                {
                case UNDEFINED:
                    if ( CellAlign == CellDataAlignment.DEFAULT )
                    {
                        CellAlign = CellDataAlignment.LEFT;
                    }
                    break;

                case NON_NUMERIC:
                    if ( CellAlign == CellDataAlignment.DEFAULT )
                    {
                        CellAlign = CellDataAlignment.LEFT;
                    }
                    break;

                case NUMERIC:
                    if ( CellAlign == CellDataAlignment.DEFAULT )
                    {
                        CellAlign = CellDataAlignment.RIGHT;
                    }
                    break;

                case TABLE:
                    CellAlign = CellDataAlignment.NONE;
                    break;
                }
            }

            // NONE and DEFAULT do not count. The first LEFT, RIGHT or CENTER sets the series
            // alignment, and any disagreement turns it to LEFT. So two numbers and one text give
            // LEFT, while numbers alone give RIGHT.
            if ( (CellAlign != CellDataAlignment.DEFAULT) && (CellAlign != CellDataAlignment.NONE) )
            {
                if ( SeriesAlign == null )
                {
                    SeriesAlign = CellAlign;
                }
                else
                if ( SeriesAlign != CellAlign )
                {
                    SeriesAlign = CellDataAlignment.LEFT;
                }
            }
        }

        // Each cell still at DEFAULT gets the series alignment, or LEFT when nothing counted,
        // rather than its own provisional value. Cells with an explicit alignment keep it.
        if ( DefaultAlignCount != 0 )
        {
            if ( SeriesAlign == null )
            {
                SeriesAlign = CellDataAlignment.LEFT;
            }

            for ( OutputBlock Block : Series )
            {
                if ( Block.getAlignment() == CellDataAlignment.DEFAULT )
                {
                    Block.setAlignment(SeriesAlign);
                }
            }
        }
    }

    /** Prints a nicely formatted version of the data in the table represented
      * by the {@code TableTraverser} that was passed into this {@code TableStringFormatter}
      * object on the constuctor. Borders are put in place as specified to the constructor.
      */

    public
    TableStringFormatter print(PrintWriter OutW)
    {
        StringBuilder RowBuff = new StringBuilder(256);

        // When both kinds of label exist, the top edge spans only the data columns and is indented
        // past the row-label column, with spaces when there is a left edge and with '/' otherwise.
        // Example: label width 3, column widths 2 and 4 and both side edges give six spaces, then
        // "+----+------+".
        if ( HasRowLbls && HasColLbls )
        {
            if ( HasTopEdge )
            {
                if ( HasLeftEdge )
                {
                    pad(RowBuff, ' ', 2 + RowLblsWidth + 1);
                }
                else
                {
                    pad(RowBuff, '/', 1 + RowLblsWidth + 1);
                }

                RowBuff.append("+-");

                for ( int CIndex = 0; CIndex < DataWidths.length; ++CIndex )
                {
                    if ( CIndex > 0 ) RowBuff.append("-+-");

                    pad(RowBuff, '-', DataWidths[CIndex]);
                }

                RowBuff.append('-');
                if ( HasRightEdge ) RowBuff.append('+');

                OutW.println(RowBuff);
                RowBuff.setLength(0);
            }
        }

        // SepStr follows the layout of row(): a '+' where rows have the left '|', a '-' for each
        // margin space, and "-+-" at each inner border, so the '+' marks line up with the cell
        // walls.
        if ( HasLeftEdge ) { RowBuff.append('+'); }

        RowBuff.append('-');

        if ( HasRowLbls )
        {
            pad(RowBuff, '-', RowLblsWidth);
            if ( DataWidths.length > 0 ) { RowBuff.append("-+-"); }
        }

        for ( int CIndex = 0; CIndex < DataWidths.length; ++CIndex )
        {
            if ( CIndex > 0 ) RowBuff.append("-+-");

            pad(RowBuff, '-', DataWidths[CIndex]);
        }

        RowBuff.append('-');
        if ( HasRightEdge ) { RowBuff.append('+'); }

        String SepStr = RowBuff.toString();

        if ( HasColLbls )
        {
            // With row labels, the indented top edge was already printed, so the full separator
            // serves as the top edge only for tables without row labels.
            if ( !HasRowLbls && HasTopEdge )
            {
                OutW.println(SepStr);
            }

            OutW.print(rowOfColumnNames(RowBuff).toString());
            OutW.println(SepStr);
        }
        else
        if ( HasTopEdge )
        {
            OutW.println(SepStr);
        }

        // With no data rows, neither rows nor a bottom edge are printed.
        if ( Data.length > 0 )
        {
            int RCount = Data.length;

            for ( int RIndex = 0; RIndex < RCount; ++RIndex )
            {
                // Rules between data rows appear only when SomeMultilineRows is set; otherwise the
                // rows follow each other directly.
                if ( SomeMultilineRows && (RIndex > 0) )
                {
                    OutW.println(SepStr);
                }

                OutW.print(row(RowBuff, RIndex).toString());
            }

            if ( HasBottomEdge ) { OutW.println(SepStr); }
        }

        // Flushing is what lets toString read the finished text from its StringWriter, and
        // returning this lets calls be chained.
        OutW.flush();

        return this;
    }

    private
    StringBuilder row(StringBuilder RowBuff, int RowIndex)
    {
        OutputBlock[] Row = Data[RowIndex];

        OutputBlock RowLbl;
        int         MaxHeight;

        // Without row labels a row is at least one line tall. With them, the height starts from
        // the label's height, which is 0 for an undefined label.
        if ( HasRowLbls )
        {
            RowLbl    = RowLbls[RowIndex];
            MaxHeight = RowLbl.getHeight();
        }
        else
        {
            RowLbl    = null;
            MaxHeight = 1;
        }

        for ( int Index = 0, Count = ColCount; Index < Count; ++Index )
        {
            OutputBlock B       = Row[Index];
            int         Height  = B.getHeight();

            if ( MaxHeight < Height )
            {
                MaxHeight = Height;
            }
        }

        // RowBuff is shared with print and rowOfColumnNames, so it is cleared before this row is
        // built.
        RowBuff.setLength(0);

        // Each pass emits one text line of the row, and blocks shorter than MaxHeight fill their
        // missing lines with spaces or '/'.
        for ( int LIndex = 0; LIndex < MaxHeight; ++LIndex )
        {
            if ( HasLeftEdge )
            {
                RowBuff.append('|');
            }

            if ( HasRowLbls )
            {
                RowBuff.append(' ');
                RowLbl.appendLine(LIndex, RowLblsWidth, RowBuff);
                RowBuff.append(' ');

                if ( Row.length > 0 )
                {
                    RowBuff.append('|');
                }
            }

            for ( int CIndex = 0, CCount = ColCount; CIndex < CCount; ++CIndex )
            {
                OutputBlock   Data          = Row[CIndex];
                int           ContentWidth  = DataWidths[CIndex];

                if ( CIndex > 0 )
                {
                    RowBuff.append('|');
                }

                // Ordinary cells get a space on each side within the column width. An embedded
                // table gets the column width plus those 2 spaces, so its own borders reach the
                // cell walls.
                if ( Data.getAlignment() != CellDataAlignment.NONE )
                {
                    RowBuff.append(' ');
                    Data.appendLine(LIndex, ContentWidth, RowBuff);
                    RowBuff.append(' ');
                }
                else
                {
                    Data.appendLine(LIndex, ContentWidth + 2, RowBuff);
                }
            }

            if ( HasRightEdge )
            {
                RowBuff.append('|');
            }

            RowBuff.append('\n');
        }

        return RowBuff;
    }

    private
    StringBuilder rowOfColumnNames(StringBuilder RowBuff)
    {
        // Starting at 1 keeps the header at least one line tall even when each label has height 0.
        int   MaxHeight = 1;

        for ( int Index = 0, Count = ColCount; Index < Count; ++Index )
        {
            OutputBlock B       = ColLbls[Index];
            int         Height  = B.getHeight();

            if ( MaxHeight < Height )
            {
                MaxHeight = Height;
            }
        }

        RowBuff.setLength(0);

        for ( int LIndex = 0; LIndex < MaxHeight; ++LIndex )
        {
            if ( HasRowLbls )
            {
                // The blank prefix has the width of the left '|', a space, the label column and a
                // space in data rows. It uses '/' and one character less when there is no left
                // edge, and the following '|' opens the first column.
                if ( HasLeftEdge )
                {
                    pad(RowBuff, ' ', 2 + RowLblsWidth + 1);
                }
                else
                {
                    pad(RowBuff, '/', 1 + RowLblsWidth + 1);
                }
                RowBuff.append('|');
            }
            else
            if ( HasLeftEdge )
            {
                RowBuff.append('|');
            }
            RowBuff.append(' ');

            for ( int CIndex = 0, CCount = ColCount; CIndex < CCount; ++CIndex )
            {
                OutputBlock Data = ColLbls[CIndex];

                if ( CIndex > 0 )
                {
                    RowBuff.append(" | ");
                }

                // Labels are padded to the bare column width, without the 2 extra that row() gives
                // embedded tables.
                Data.appendLine(LIndex, DataWidths[CIndex], RowBuff);
            }

            RowBuff.append(' ');

            if ( HasRightEdge )
            {
                RowBuff.append('|');
            }

            RowBuff.append('\n');
        }

        return RowBuff;
    }

    /**
     * As with OutputBlock.pad, a zero or negative count adds nothing.
     */
    private static
    StringBuilder pad(StringBuilder Buff, char Char, int CharCount)
    {
        while ( --CharCount >= 0 ) Buff.append(Char);

        return Buff;
    }

    @Override
    public String toString()
    {
        // Each call renders the whole table again; 16384 is only the starting capacity of the
        // buffer.
        StringWriter Out = new StringWriter(16384);

        print(new PrintWriter(Out));

        return Out.toString();
    }
}
