/*
 * Makes a read-only series: the constructor hands the label and formatter to SeriesBase, and
 * setLabel, clearLabel, delete and setFormatter each throw UnsupportedOperationException, so
 * neither can change through these methods. Unlike MutableSeriesBase there is no no-arg
 * constructor, so every subclass must supply both values when it is built.
 */
package edu.gardevia.its.eis.tools.table.base;

import edu.gardevia.its.eis.tools.table.CellFormatter;
import edu.gardevia.its.eis.tools.table.Series;
import edu.gardevia.its.eis.tools.table.Value;

public abstract class ImmutableSeriesBase
   extends SeriesBase {
   
   public
   ImmutableSeriesBase(Value Label, CellFormatter CellFmtr) {
      
      super(Label, CellFmtr);
   }
   
   public Series
   setLabel(Object Label) {
      
      throw new UnsupportedOperationException(
         "This table is immutable and therefore cannot be modified.");
   }
   
   public Series
   clearLabel() {
      
      throw new UnsupportedOperationException(
         "This table is immutable and therefore cannot be modified.");
   }
   
   public void
   delete() {
      
      throw new UnsupportedOperationException(
         "This table is immutable and therefore cannot be modified.");
   }
   
   public Series
   setFormatter(CellFormatter CellFmtr) {
      
      throw new UnsupportedOperationException(
         "This table is immutable and therefore cannot be modified.");
   }
}
