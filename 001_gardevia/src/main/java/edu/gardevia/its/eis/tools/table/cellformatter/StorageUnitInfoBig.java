/*
 * Describes a byte unit whose divisor, 2 to the power of the shift, is held as a BigInteger so it
 * need not fit in a long; StorageUnitInfo uses it for zettabytes and yottabytes. parse scales unit
 * text to a byte count, tooLargeForValue steers getBestUnit, and format divides a SmartNumber by
 * the divisor.
 */
package edu.gardevia.its.eis.tools.table.cellformatter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * Descriptive info for a byte unit (e.g., TB, MB, etc.)
 * Uses {@link BigInteger} and {@link BigDecimal} instead of primitive types.
 */
class StorageUnitInfoBig extends StorageUnitInfo
  {
/*=====================================
  == Member variables / constants
  =====================================*/

  private static final FieldPosition FieldPos = new FieldPosition(NumberFormat.Field.DECIMAL_SEPARATOR);

  private final StorageUnit Unit;
  private final String Postfix; 
  private final BigInteger Divisor;
  private final DecimalFormat Format;
  private final int FormatLen;


/*=====================================
  == Constructor
  =====================================*/

  StorageUnitInfoBig(final StorageUnit SUnit,
                     final String Postfix,
                     final int Shift,
                     final String FormatStr)
    {
    Unit = SUnit;
    this.Postfix = Postfix;
    Divisor = BigInteger.ONE.shiftLeft(Shift);
    Format = new DecimalFormat(FormatStr);
    FormatLen = FormatStr.length();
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
   * True when the value is below the divisor, which is where getBestUnit stops; exactly 2^70 bytes
   * compares equal, so it is not too large for ZB.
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

    // The exact BigDecimal parse comes first, e.g. "1.5" becomes 1.5 × 2^70; text it rejects, such
    // as grouped "1,024", falls to the default DecimalFormat, then to the unit's own pattern,
    // whose ParseException propagates.
    try
      {return new BigDecimal(NumberStr).multiply(new BigDecimal(Divisor));}
    catch (final Exception e)
      {
      Number Value = null;

      try
        { Value = new DecimalFormat().parse(NumberStr);}
      catch (final ParseException x)
        {
        synchronized(Format)
          {Value = Format.parse(NumberStr);}
        }

      if (Value == null)
        throw new NumberFormatException("The string \"" + ValueStr + "\" could not be interpreted as a " + Unit + " value.");
      else if (Value instanceof Long)
        return Divisor.multiply(BigInteger.valueOf(Value.longValue()));
      else
        return new BigDecimal(Divisor).multiply(new BigDecimal(Value.doubleValue()));
      }
    }  


  @Override
  String format(final SmartNumber Value)
    {
    // The instance is shared through StorageUnitInfo's static table and DecimalFormat is not
    // thread-safe, hence the lock; the BigInteger divideBy overload yields a BigDecimal, e.g. 2^71
    // bytes gives "2.00 ZB".
    synchronized(Format)
      {return Format.format(Value.divideBy(Divisor),new StringBuffer(FormatLen),FieldPos).toString();}
    }
  
  }
