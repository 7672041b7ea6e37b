/*
 * Describes a byte unit whose divisor, 2 to the power of the shift, is a long; StorageUnitInfo
 * builds one per unit from bytes to exabytes. parse scales unit text to a byte count,
 * tooLargeForValue steers getBestUnit, and format divides by the divisor and applies the unit's
 * DecimalFormat.
 */
package edu.gardevia.its.eis.tools.table.cellformatter;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * Descriptive info for a byte unit (e.g., TB, MB, etc.)
 * Uses primitive types instead of BigDecimal.
 */
class StorageUnitInfoPrimitive extends StorageUnitInfo
  {
/*=====================================
  == Member variables / constants
  =====================================*/

  private static final FieldPosition FieldPos = new FieldPosition(NumberFormat.Field.DECIMAL_SEPARATOR);

  private final StorageUnit Unit;
  private final String Postfix; 
  private final long Divisor;
  private final DecimalFormat Format;
  private final int FormatLen;


/*=====================================
  == Constructor
  =====================================*/

  StorageUnitInfoPrimitive(final StorageUnit SUnit,
                           final String Postfix,
                           final int Shift,
                           final String FormatStr)
    {
    Unit = SUnit;
    this.Postfix = Postfix;
    // Shift 10 gives 1024 for KB, and 60 gives 2^60 for EB.
    Divisor = 1L << Shift;
    Format = new DecimalFormat(FormatStr);
    FormatLen = FormatStr.length();

    // Reject a divisor that does not fit in a long.
    if (Divisor == 0)
      throw new IllegalArgumentException("The value " + BigInteger.ONE.shiftLeft(Shift) +
                                  " is too large to be stored in a \"long\" primitive.");
    }


/*=====================================
  == Methods inherited from super
  =====================================*/

  @Override
  StorageUnit getUnit()
    {return Unit;}


  @Override
  String getAbbreviation()
    {return Postfix;}


  /**
   * True when the value is below the divisor; e.g. 1536 is not too large for KB (1024) but is for
   * MB (1048576), so getBestUnit picks KB.
   */
  @Override
  boolean tooLargeForValue(final SmartNumber Value)
    { return Value.compareTo(Divisor) < 0; }

  
  @Override
  Number parse(final String ValueStr) throws ParseException
    {
    String NumberStr = ValueStr.trim();

    // Remove the postfix, if present.
    if (NumberStr.endsWith(Postfix))
      NumberStr = NumberStr.substring(0, NumberStr.length() - Postfix.length()).trim();

    Number Value = null;

    // The default DecimalFormat returns a Long for whole numbers and a Double otherwise, which
    // decides the product's type below; e.g. "2 KB" gives 2048L and "1.5 KB" gives 1536.0.
    try
      {Value = new DecimalFormat().parse(NumberStr);}
    catch (final ParseException x)
      {
      // Falls back to the unit's own pattern under the lock on the shared instance; its
      // ParseException propagates to the caller.
      synchronized(Format)
        {Value = Format.parse(NumberStr);}
      }

    if (Value == null)
      throw new NumberFormatException("The string \"" + ValueStr + "\" could not be interpreted as a " + Unit + " value.");
    else if (Value instanceof Long)
      return Value.longValue() * Divisor;
    else
      return Value.doubleValue() * Divisor;
    }  


  @Override
  String format(final SmartNumber Value)
    {
    // divideBy(long) gives a double for primitive values, e.g. 1536 bytes in KB is 1.5, shown as
    // "1.50 KB"; the Byte pattern drops trailing zeros, so 1536 bytes in B is "1,536 B".
    synchronized(Format)
      {return Format.format(Value.divideBy(Divisor),new StringBuffer(FormatLen),FieldPos).toString();}
    }
  
  }
