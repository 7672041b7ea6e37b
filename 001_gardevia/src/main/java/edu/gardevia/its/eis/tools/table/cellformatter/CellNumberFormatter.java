package edu.gardevia.its.eis.tools.table.cellformatter;

import edu.gardevia.its.eis.tools.table.CellDataAlignment;
import edu.gardevia.its.eis.tools.table.CellFormatter;
import edu.gardevia.its.eis.tools.table.FormattedValue;
import edu.gardevia.its.eis.tools.table.ValueKind;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * A {@link CellFormatter} that lets you use the text numeric formatting capabilities of
 * {@link DecimalFormat}. The exception is that the string from {@link NumberFormat} will
 * always be right-justified in the cell, which is normal for numeric data.
 */
public class CellNumberFormatter implements CellFormatter
  {
/*===============
  == Constructor
  ===============*/

  public CellNumberFormatter(final String DecimalFmtStr)
    {this(new DecimalFormat(DecimalFmtStr));}


  public CellNumberFormatter(final NumberFormat Fmt)
    {this.Fmt = Fmt;}

/*========================================
  == Methods required by the interface
  ========================================*/

  @Override
  public CellDataAlignment getAlignment()
    {return CellDataAlignment.RIGHT;}


  @Override
  public FormattedValue format(final Object CellValue)
    {
    // Alignment is RIGHT for every outcome, including null, whatever the pattern.
    if (CellValue == null)
      return new FormattedValue(null, ValueKind.NUMERIC, CellDataAlignment.RIGHT);

    // NumberFormat is not thread-safe. The instance is held by reference, so any other code using
    // it should lock it as well.
    synchronized(Fmt)
      {
      // Non-Number values make format throw IllegalArgumentException. With "#,##0.00", the string
      // "1234.5" is then parsed and shown as "1,234.50". An unparsable string rethrows the first
      // exception.
      try
        {return new FormattedValue(Fmt.format(CellValue), ValueKind.NUMERIC, CellDataAlignment.RIGHT);}
      catch (final IllegalArgumentException e)
        {
        // If the formatting fails, try to parse the string and then, if that succeeds, format it.
        try
          {return new FormattedValue(Fmt.format(Fmt.parse(CellValue.toString())), ValueKind.NUMERIC, CellDataAlignment.RIGHT);}
        catch (final ParseException x)
          {throw e;}
        }
      }
    }



////////////////////////////////////////////////////////////////////////////////////////////////////
////                                                                                            ////
////                          P R I V A T E   V A R I A B L E S                                 ////
////                                                                                            ////
////////////////////////////////////////////////////////////////////////////////////////////////////

  private final NumberFormat Fmt;

  }
