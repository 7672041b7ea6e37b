/*
 * Adapts Float and Double values, widened to double, to SmartNumber; long operations stay in
 * double arithmetic, while BigInteger operations go through an exact BigDecimal copy of the value.
 */
package edu.gardevia.its.eis.tools.table.cellformatter;

import java.math.BigDecimal;
import java.math.BigInteger;

final class SmartFloatingPointPrimitive extends SmartNumber
  {
/*===============
  == Constructor
  ===============*/

  SmartFloatingPointPrimitive(final Number Value)
    {this.Value = Value.doubleValue();}


/*==================================
  == Methods inherited from super
  ==================================*/

  @Override
  int compareTo(final long OtherValue)
    {return (int)Math.signum(Value - OtherValue);} // Avoids possibility of overflow.


  @Override
  int compareTo(final BigInteger OtherValue)
    {
    // The BigDecimal copy is made once and reused by both BigInteger overloads; a NaN or infinite
    // value makes the BigDecimal constructor throw NumberFormatException.
    if (BigValue == null)
      BigValue = new BigDecimal(Value);

    return BigValue.compareTo(new BigDecimal(OtherValue));
    }


  /**
   * Plain double division, e.g. 1536.0 / 1024 gives 1.5, returned as a boxed Double.
   */
  @Override
  Number divideBy(final long Divisor)
    {return Value / Divisor;}


  @Override
  Number divideBy(final BigInteger Divisor)
    {
    if (BigValue == null)
      BigValue = new BigDecimal(Value);

    return BigValue.divide(new BigDecimal(Divisor));
    }


  /**
   * Boxes the widened double, so a Float input comes back as a Double.
   */
  @Override
  Number getNumber()
    {return Value;}


////////////////////////////////////////////////////////////////////////////////////////////////////
////                                                                                            ////
////                          P R I V A T E   V A R I A B L E S                                 ////
////                                                                                            ////
////////////////////////////////////////////////////////////////////////////////////////////////////

  private final double Value;
  private BigDecimal BigValue;

  }
