package edu.gardevia.its.eis.tools.table;

/**
 * A cursor over a table, at column X and row Y. It may stand outside the
 * table; cellExists() tells whether it is on a cell.
 */
public class TableTraverser {

   private final Table
      T;
   private int
      X, Y;

   public TableTraverser(Table T, int X, int Y) {

      this.T = T;
      this.X = X;
      this.Y = Y;
   }

   public int
   getRowCount() {

      return T.getRowCount();
   }

   public int
   getColCount() {

      return T.getColCount();
   }

   public TableTraverser
   moveTo(int X, int Y) {

      this.X = X;
      this.Y = Y;
      return this;
   }

   public TableTraverser
   move(int DX, int DY) {

      X += DX;
      Y += DY;
      return this;
   }

   public TableTraverser
   right() {

      ++X;
      return this;
   }

   public TableTraverser
   left() {

      --X;
      return this;
   }

   public boolean
   cellExists() {

      return (X >= 0) && (X < T.getColCount()) && (Y >= 0) && (Y < T.getRowCount());
   }

   public boolean
   cellIsDefined() {

      return T.get(X, Y).valueIsDefined();
   }

   public Object
   getValue() {

      return T.get(X, Y).getValue();
   }

   public FormattedValue
   getValueFormatted() {

      return T.get(X, Y).getValueFormatted();
   }

   // Names depend on one index only, so a column's name is there even
   // when the table has no rows.

   public boolean
   rowNameIsDefined() {

      return (Y >= 0) && (Y < T.getRowCount()) && T.getRow(Y).labelIsDefined();
   }

   public boolean
   colNameIsDefined() {

      return (X >= 0) && (X < T.getColCount()) && T.getCol(X).labelIsDefined();
   }

   /**
    * The raw label of row Y.
    */
   public Object
   getRowName() {

      return T.getRow(Y).getLabel();
   }

   public Object
   getColName() {

      return T.getCol(X).getLabel();
   }

   /**
    * The label of row Y for printing; an unlabelled row gives an UNDEFINED value.
    */
   public FormattedValue
   getRowNameFormatted() {

      return rowNameIsDefined()
         ? new FormattedValue(getRowName(), ValueKind.UNCERTAIN, CellDataAlignment.DEFAULT)
         : new FormattedValue(null, ValueKind.UNDEFINED, CellDataAlignment.NONE);
   }

   public FormattedValue
   getColNameFormatted() {

      return colNameIsDefined()
         ? new FormattedValue(getColName(), ValueKind.UNCERTAIN, CellDataAlignment.DEFAULT)
         : new FormattedValue(null, ValueKind.UNDEFINED, CellDataAlignment.NONE);
   }
}
