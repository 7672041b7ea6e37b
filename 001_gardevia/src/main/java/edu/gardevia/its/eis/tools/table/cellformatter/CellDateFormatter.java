package edu.gardevia.its.eis.tools.table.cellformatter;

import edu.gardevia.its.eis.tools.table.CellDataAlignment;
import edu.gardevia.its.eis.tools.table.FormattedValue;
import edu.gardevia.its.eis.tools.table.ValueKind;
import edu.gardevia.its.eis.tools.table.base.CellFormatterBase;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * A {@link CellFormatter} that lets you use the text date formatting capabilities of
 * {@link SimpleDateFormat}.
 */
public class CellDateFormatter extends CellFormatterBase
  {
/*===============
  == Constructor
  ===============*/

  public CellDateFormatter(final String SimpleDateFmtStr)
    {
    this(new SimpleDateFormat(SimpleDateFmtStr));
    }


  public CellDateFormatter(final String SimpleDateFmtStr, final String TimeZoneStr)
    {
    // TimeZone.getTimeZone falls back to GMT for an unknown ID instead of failing.
    this(new SimpleDateFormat(SimpleDateFmtStr), TimeZone.getTimeZone(TimeZoneStr));
    }


  public CellDateFormatter(final DateFormat Fmt)
    {
    this.Fmt = Fmt;
    }


  public CellDateFormatter(final DateFormat Fmt, final TimeZone TZ)
    {
    this.Fmt = Fmt;
    // This changes the time zone of the DateFormat passed in, which affects every other holder of
    // that same object.
    Fmt.setTimeZone(TZ);
    }


/*========================================
  == Methods required by the super class
  ========================================*/

  @Override
  public FormattedValue format(final Object CellValue)
    {
    if (CellValue == null)
      return new FormattedValue(null, ValueKind.NON_NUMERIC,CellDataAlignment.LEFT);

    // DateFormat is not thread-safe, so format and parse on the shared instance are serialized by
    // this lock.
    synchronized(Fmt)
      {
      // DateFormat.format accepts a Date or a Number of milliseconds; any other type throws
      // IllegalArgumentException. If the string fallback cannot be parsed, that first exception is
      // rethrown.
      try
        {return new FormattedValue(Fmt.format(CellValue), ValueKind.NON_NUMERIC,CellDataAlignment.LEFT);}
      catch (final IllegalArgumentException e)
        {
        // If the formatting fails, try to parse the string and then, if that succeeds, format it.
        try
          {return new FormattedValue(Fmt.format(Fmt.parse(CellValue.toString())), ValueKind.NON_NUMERIC,CellDataAlignment.LEFT);}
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

  private final DateFormat Fmt;

  }
