package edu.gardevia.its.eis.tools.table.cellformatter;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Wrapper for {@link Number} that does smart comparisons and mathematical
 * operations. If you compare two {@code BigInteger} objects, you'll get a
 * different answer than if you compare two {@code Integer} objects. With
 * this class, they behave as expected.
 */
abstract class SmartNumber
  {
/*===============
  == Constructor
  ===============*/

  static SmartNumber getInstance(final long Value)
    {return new SmartIntegerPrimitive(Value);}


  static SmartNumber getInstance(final double Value)
    {return new SmartFloatingPointPrimitive(Value);}


  /**
   * The big types must be tested before the fallback. Float widens to double, and every other
   * Number is reduced to a long, so a fractional part in other Number types is dropped.
   */
  static SmartNumber getInstance(final Number Value)
    {
    if (Value instanceof BigInteger)
      return new SmartBigInteger(Value);
    else if (Value instanceof BigDecimal)
      return new SmartBigDecimal(Value);
    else if (Value instanceof Double || Value instanceof Float)
      return new SmartFloatingPointPrimitive(Value);
    else
      return new SmartIntegerPrimitive(Value);
    }


/*===============================
  == Methods that must be called
  ===============================*/

  abstract int compareTo(final long OtherValue);
  abstract int compareTo(final BigInteger OtherValue);
  abstract Number divideBy(final long Divisor);
  abstract Number divideBy(final BigInteger Divisor);
  abstract Number getNumber();

  @Override
  public String toString()
    {return getNumber().toString();}

  }
