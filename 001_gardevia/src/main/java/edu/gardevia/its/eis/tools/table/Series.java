package edu.gardevia.its.eis.tools.table;

/**
 * A row or a column of a table. Iterating it walks its cells; next() and
 * previous() give the neighbouring series of the same orientation.
 */
public interface Series
   extends Iterable<Cell> {

   CellFormatter
   getFormatter();

   boolean
   labelIsDefined();

   Object
   getLabel();

   Cell
   getFirst();

   Cell
   getLast();

   Cell
   get(int CellIndex);

   // The cell where this series crosses the series with that label.
   Cell
   get(Object OpposingSeriesLabel);

   int
   length();

   boolean
   hasNext();

   Series
   next();

   boolean
   hasPrevious();

   Series
   previous();

   void
   delete();
}
