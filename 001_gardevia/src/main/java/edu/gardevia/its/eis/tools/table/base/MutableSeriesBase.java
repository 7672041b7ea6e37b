/*
 * Gives a series in-place changes to its label and formatter, with each method returning this
 * series so calls can be chained.
 */
package edu.gardevia.its.eis.tools.table.base;

import edu.gardevia.its.eis.tools.table.CellFormatter;
import edu.gardevia.its.eis.tools.table.Series;
import edu.gardevia.its.eis.tools.table.Value;

public abstract class MutableSeriesBase
   extends SeriesBase {
   
   public
   MutableSeriesBase() {
      
      super();
   }
   
   public
   MutableSeriesBase(Value Label, CellFormatter CellFmtr) {
      
      super(Label, CellFmtr);
   }
   
   public Series
   clearLabel() {
      
      Label.clear();
      return this;
   }
   
   public Series
   setLabel(Object NewLabel) {
      
      Label.set(NewLabel);
      return this;
   }
   
   public Series
   setFormatter(CellFormatter CellFmtr) {
      
      // Null is stored as given, with no check; CellBase handles a null column formatter by
      // falling back to the row's formatter.
      this.CellFmtr = CellFmtr;
      return this;
   }
}
