/*
 * Adapts a BigDecimal to SmartNumber's comparison and division operations by converting each long
 * or BigInteger operand to an exact BigDecimal, so no precision is lost either way.
 */
package edu.gardevia.its.eis.tools.table.cellformatter;

import java.math.BigDecimal;
import java.math.BigInteger;

final class SmartBigDecimal extends SmartNumber
  {
/*===============
  == Constructor
  ===============*/

  SmartBigDecimal(final Number Value)
    {this.Value = (BigDecimal)Value;}


/*==================================
  == Methods inherited from super
  ==================================*/

  @Override
  int compareTo(final long OtherValue)
    {return Value.compareTo(new BigDecimal(OtherValue));}


  @Override
  int compareTo(final BigInteger OtherValue)
    {return Value.compareTo(new BigDecimal(OtherValue));}


  /**
   * Exact division with no MathContext; the storage-unit divisors are powers of two, whose
   * reciprocals terminate in decimal, so the quotient is exact, e.g. 1536 / 1024 gives 1.5.
   */
  @Override
  Number divideBy(final long Divisor)
    {return Value.divide(new BigDecimal(Divisor));}


  @Override
  Number divideBy(final BigInteger Divisor)
    {return Value.divide(new BigDecimal(Divisor));}


  /**
   * Returns the wrapped BigDecimal itself.
   */
  @Override
  Number getNumber()
    {return Value;}


////////////////////////////////////////////////////////////////////////////////////////////////////
////                                                                                            ////
////                          P R I V A T E   V A R I A B L E S                                 ////
////                                                                                            ////
////////////////////////////////////////////////////////////////////////////////////////////////////

  private final BigDecimal Value;

  }
