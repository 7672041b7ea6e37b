package edu.gardevia.its.eis.tools.table.base;

import edu.gardevia.its.eis.tools.table.CellDataAlignment;
import edu.gardevia.its.eis.tools.table.CellFormatter;
import edu.gardevia.its.eis.tools.table.FormattedValue;
import edu.gardevia.its.eis.tools.table.ValueKind;

/**
 * Base class for {@link CellFormatter} implementations.  The base-class
 * {@link #format format} method passes the value through unchanged as an
 * uncertain value with this formatter's alignment.
 * 
 */
public abstract class CellFormatterBase
   implements CellFormatter {
   
   protected CellDataAlignment
      Alignment;
   
   public
   CellFormatterBase() {
      
      // DEFAULT until a subclass reassigns the protected field.
      Alignment = CellDataAlignment.DEFAULT;
   }
   
   public FormattedValue
   format(Object CellValue)
      throws Exception {
      
      // Throws nothing itself; the throws clause lets overriding formatters throw checked
      // exceptions, which CellBase logs before falling back to the raw value.
      return new FormattedValue(CellValue, ValueKind.UNCERTAIN, Alignment);
   }
   
   public CellDataAlignment
   getAlignment() {
      
      return Alignment;
   }
}
