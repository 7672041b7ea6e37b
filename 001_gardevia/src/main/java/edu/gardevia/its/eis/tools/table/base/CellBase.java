package edu.gardevia.its.eis.tools.table.base;

import edu.gardevia.its.eis.tools.table.Cell;
import edu.gardevia.its.eis.tools.table.CellDataAlignment;
import edu.gardevia.its.eis.tools.table.CellFormatter;
import edu.gardevia.its.eis.tools.table.FormattedValue;
import edu.gardevia.its.eis.tools.table.Value;
import edu.gardevia.its.eis.tools.table.ValueKind;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for {@link Cell} implementations that provides commonly used
 * non-mutator methods.
 * 
 */
public abstract class CellBase
   implements Cell {
   
   /**
    * Shared by all cells; used only to report formatter failures.
    */
   private static final Logger Log = Logger.getLogger(CellBase.class.getName());
   
   /**
    * Final and never null: both constructors set it, the one-argument one after a null check, so
    * mutators change the Value's contents, never this reference.
    */
   protected final Value Val;

   /**
    * No-arg constructor for instantiating a new cell with an undefined value.
    */
   public CellBase() {

      Val = new Value();
   }
   
   /**
    * Constructor for instantiating a new cell from a {@link Value} object.
    * 
    * @param Val The value for this cell.
    * 
    * @throws IllegalArgumentException if the value argument is {@code null}.
    */
   public CellBase(Value Val) {
      
      if (Val == null)
         throw new IllegalArgumentException(
            "The cell value argument cannot be null.");
            
      this.Val = Val;
   }

   public int
   hashCode() {

      // Identity hash from Object, so two cells holding equal values still hash differently.
      return super.hashCode();
   }

   public boolean
   valueIsDefined() {

      return Val.isDefined();
   }

   /**
    * Returns the value of the cell.
    * 
    * @see Value#get()
    */
   public Object
   getValue() {

      return Val.get();
   }

   public CellDataAlignment
   getValueAlignment() {

      CellFormatter CFmt = getCol().getFormatter();

      if (CFmt == null)
         CFmt = getRow().getFormatter();

      return CFmt != null ? CFmt.getAlignment() : CellDataAlignment.DEFAULT;
   }

   /**
    * Gets the value of the cell as a
    * {@link edu.gardevia.its.eis.tools.table.FormattedValue FormattedValue}
    * using the formatter of the cell's column, or that of the cell's row if
    * the column has none.
    * <p/>
    * An undefined value is returned as a {@link ValueKind#UNDEFINED} value
    * with no alignment.  If there is no formatter, or the formatter throws
    * an exception (which is logged as a warning), the raw value is returned
    * as a {@link ValueKind#UNCERTAIN} value with the formatter's alignment,
    * or the default alignment if there is no formatter.
    * 
    * @return The cell's value as a FormattedValue object.
    */
   public FormattedValue
   getValueFormatted() {
      
      // Checked first, so getValue and the formatter are reached only for a defined value.
      if (!valueIsDefined())
         return new FormattedValue(null, ValueKind.UNDEFINED, CellDataAlignment.NONE);
      
      Object Value = getValue();
      
      CellFormatter Fmt = getFormatter();
      
      CellDataAlignment Align;
      
      if (Fmt != null) {
         // Alignment is read before format is called, so the fallback result after a failure still
         // carries the formatter's alignment.
         Align = Fmt.getAlignment();
         try {
            return Fmt.format(Value);
         }
         catch (Exception e) {
            // A null value gets its own message because calling getClass() on it would throw
            // NullPointerException inside this handler.
            if (Value == null)
               Log.log(Level.WARNING,
                       "The cell formatter \""+Fmt.getClass().getName()+
                          "\" threw an exception when trying to format a null value.",
                       e);
            else
               Log.log(Level.WARNING,
                       "The cell formatter \""+Fmt.getClass().getName()+
                          "\" threw an exception when trying to format the value \""+
                          Value+"\" which is an instance of the class \""+Value.getClass().getName()+"\".",
                       e);
         }
      }
      else
         Align = CellDataAlignment.DEFAULT;
      
      return new FormattedValue(Value, ValueKind.UNCERTAIN, Align);
   }

   private CellFormatter
   getFormatter() {

      // The column's formatter wins; the row's is used only when the column has none.
      CellFormatter CFmt = getCol().getFormatter();
      
      if (CFmt == null)
         CFmt = getRow().getFormatter();
      
      return CFmt;
   }

   /**
    * Gets the cell's formatted value (see {@link #getValueFormatted()})
    * as a string.
    * 
    * @return The formatted value as a string, or "null" if there is none.
    */
   public String
   toString() {
      
      Object FormattedValue = getValueFormatted();
      // A formatter may return null, which is printed as "null".
      return FormattedValue != null ? FormattedValue.toString() : "null";
   }
}
