package edu.gardevia.its.eis.tools.table;

/**
 * A two-dimensional table of cells, organised as row and column series.
 * X is the column index and Y the row index. The mutators return the table,
 * so calls can be chained; read-only tables throw
 * UnsupportedOperationException from them.
 */
public interface Table
   extends Iterable<Series> {

   int
   getRowCount();

   int
   getColCount();

   Series
   getRow(int Y);

   Series
   getRow(Object Label);

   Series
   getCol(int X);

   Series
   getCol(Object Label);

   Cell
   get(int X, int Y);

   Table
   clear();

   ImmutableTable
   getImmutable();

   // Adding: each value goes to the next cell of the current row or column.

   Table
   add();

   Table
   add(Object Datum);

   Table
   addAll(Object... Items);

   Table
   addRow();

   Table
   addRow(Object Label);

   Table
   addRow(CellFormatter Formatter);

   Table
   addRow(Object Label, CellFormatter Formatter);

   Table
   addCol();

   Table
   addCol(Object Label);

   Table
   addCol(CellFormatter Formatter);

   Table
   addCol(Object Label, CellFormatter Formatter);

   // Reshaping.

   Table
   reverseRows();

   Table
   reverseCols();

   Table
   rotateLeft();

   Table
   rotateRight();

   Table
   setColName(int ColNo, Object Name);

   Table
   setRowName(int RowNo, Object Name);

   Table
   setColNames(Object... Names);

   Table
   setRowNames(Object... Names);

   Table
   sortRowsAscending();

   Table
   sortRowsDescending();

   Table
   sortColsAscending();

   Table
   sortColsDescending();

   Table
   sortRowsAscending(int... SortCols);

   Table
   sortRowsDescending(int... SortCols);

   Table
   sortColsAscending(int... SortRows);

   Table
   sortColsDescending(int... SortRows);

   Table
   sortNamedRowsAscending(Object... SortColNames);

   Table
   sortNamedRowsDescending(Object... SortColNames);

   Table
   sortNamedColsAscending(Object... SortRowNames);

   Table
   sortNamedColsDescending(Object... SortRowNames);
}
