/*
 * Gives a cell in-place updates: clearValue and setValue change the Value that CellBase holds and
 * return this same cell, so calls can be chained.
 */
package edu.gardevia.its.eis.tools.table.base;

import edu.gardevia.its.eis.tools.table.Cell;
import edu.gardevia.its.eis.tools.table.Value;

public abstract class MutableCellBase
   extends CellBase {
   
   public MutableCellBase() {
      
      super();
   }
   
   public MutableCellBase(Value Val) {
      
      super(Val);
   }
   
   public Cell
   clearValue() {
      
      Val.clear();
      return this;
   }
   
   public Cell
   setValue(Object NewValue) {
      
      Val.set(NewValue);
      return this;
   }
}
