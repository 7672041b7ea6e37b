/*
 * Adapts a BigInteger to SmartNumber: comparisons stay in exact integer arithmetic, while division
 * switches to BigDecimal so fractional results such as 1.5 units are kept.
 */
package edu.gardevia.its.eis.tools.table.cellformatter;

import java.math.BigDecimal;
import java.math.BigInteger;

final class SmartBigInteger extends SmartNumber
  {
/*===============
  == Constructor
  ===============*/

  SmartBigInteger(final Number Value)
    {this.Value = (BigInteger)Value;}


/*==================================
  == Methods inherited from super
  ==================================*/

  @Override
  int compareTo(final long OtherValue)
    {return Value.compareTo(BigInteger.valueOf(OtherValue));}


  @Override
  int compareTo(final BigInteger OtherValue)
    {return Value.compareTo(OtherValue);}


  @Override
  Number divideBy(final long Divisor)
    {
    // The BigDecimal copy is built on the first division and cached for later ones; both divideBy
    // overloads share it.
    if (DecValue == null)
      DecValue = new BigDecimal(Value);

    // Exact division: dividing by a power of two, as every storage-unit divisor is, always
    // terminates, e.g. 3072 / 1024 gives 3 and 1536 / 1024 gives 1.5.
    return DecValue.divide(new BigDecimal(Divisor));
    }

  @Override
  Number divideBy(final BigInteger Divisor)
    {
    if (DecValue == null)
      DecValue = new BigDecimal(Value);

    return DecValue.divide(new BigDecimal(Divisor));
    }


  @Override
  Number getNumber()
    {return Value;}


////////////////////////////////////////////////////////////////////////////////////////////////////
////                                                                                            ////
////                          P R I V A T E   V A R I A B L E S                                 ////
////                                                                                            ////
////////////////////////////////////////////////////////////////////////////////////////////////////

  private final BigInteger Value;
  private BigDecimal DecValue;

  }
