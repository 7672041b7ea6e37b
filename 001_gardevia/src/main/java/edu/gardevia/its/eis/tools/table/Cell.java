package edu.gardevia.its.eis.tools.table;

/**
 * One cell of a table. Its value may be undefined, which is not the same
 * as null.
 */
public interface Cell {

   boolean
   valueIsDefined();

   Object
   getValue();

   Cell
   setValue(Object NewValue);

   FormattedValue
   getValueFormatted();

   Series
   getRow();

   Series
   getCol();

   int
   getX();

   int
   getY();

   // Neighbours; each throws NoSuchElementException at the edge of the table.

   Cell
   up();

   Cell
   down();

   Cell
   left();

   Cell
   right();

   boolean
   upExists();

   boolean
   downExists();

   boolean
   leftExists();

   boolean
   rightExists();
}
