/*
 * Makes a read-only cell: both constructors defer to CellBase, which keeps the Value, while
 * clearValue and setValue throw UnsupportedOperationException instead of changing it.
 */
package edu.gardevia.its.eis.tools.table.base;

import edu.gardevia.its.eis.tools.table.Cell;
import edu.gardevia.its.eis.tools.table.Value;

public abstract class ImmutableCellBase
   extends CellBase {

   public ImmutableCellBase() {

      super();
   }

   public ImmutableCellBase(Value Val) {

      super(Val);
   }

   public Cell
   clearValue() {

      throw new UnsupportedOperationException(
         "This table is immutable and therefore cannot be modified.");
   }

   public Cell
   setValue(Object Value) {

      throw new UnsupportedOperationException(
         "This table is immutable and therefore cannot be modified.");
   }
}
