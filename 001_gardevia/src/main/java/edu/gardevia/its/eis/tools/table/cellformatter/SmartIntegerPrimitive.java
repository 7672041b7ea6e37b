package edu.gardevia.its.eis.tools.table.cellformatter;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Byte, Short, Integer, Long and any other Number not handled by the other wrappers are held
 * through longValue().
 */
final class SmartIntegerPrimitive extends SmartNumber
  {
/*===============
  == Constructor
  ===============*/

  SmartIntegerPrimitive(final Number Value)
    {this.Value = Value.longValue();}


/*==================================
  == Methods inherited from super
  ==================================*/

  @Override
  int compareTo(final long OtherValue)
    {
    return Long.compare(Value, OtherValue);
    }

  @Override
  int compareTo(final BigInteger OtherValue)
    {
    // The BigInteger and BigDecimal copies are built once and cached, so the Zettabyte and
    // Yottabyte checks do not reconvert the long on each call.
    if (BigValue == null)
      BigValue = BigInteger.valueOf(Value);

    return BigValue.compareTo(OtherValue);
    }


  @Override
  Number divideBy(final long Divisor)
    {
    // It's no fun to implement more precision than a double can support because
    // we won't have the capability to display it. In this case, this class is just
    // a wrapper for a primitive long.
    return ((double)Value) / Divisor;
    }

  @Override
  Number divideBy(final BigInteger Divisor)
    {
    if (BigDecValue == null)
      BigDecValue = new BigDecimal(Value);

    return BigDecValue.divide(new BigDecimal(Divisor));
    }


  @Override
  Number getNumber()
    {return Value;}


////////////////////////////////////////////////////////////////////////////////////////////////////
////                                                                                            ////
////                          P R I V A T E   V A R I A B L E S                                 ////
////                                                                                            ////
////////////////////////////////////////////////////////////////////////////////////////////////////

  private final long Value;
  private BigInteger BigValue;
  private BigDecimal BigDecValue;

  }
