package edu.gardevia.its.eis.tools.table.cellformatter;

import edu.gardevia.its.eis.tools.table.CellDataAlignment;
import edu.gardevia.its.eis.tools.table.FormattedValue;
import edu.gardevia.its.eis.tools.table.ValueKind;
import edu.gardevia.its.eis.tools.table.base.CellFormatterBase;

import java.text.ParseException;

/**
 * A {@link CellFormatter} used to convert integers and floating-point values to byte
 * unit strings. The unit will be automatically chosen so that the unit prefix
 * is the largest that can be supported for the value being formatted.
 */
public class CellAutoByteFormatter extends CellFormatterBase
  {
/*===============
  == Constructor
  ===============*/

  public CellAutoByteFormatter()
    {
    super();
    Alignment = CellDataAlignment.RIGHT;
    }


/*========================================
  == Methods required by the super class
  ========================================*/

  @Override
  public FormattedValue format(final Object CellValue)
    {
    // A null cell stays null but is still marked numeric and right-aligned.
    if (CellValue == null)
      return new FormattedValue(null, ValueKind.NUMERIC, CellDataAlignment.RIGHT);

    try
      {
      if (CellValue instanceof Number)
        return formatNumber((Number)CellValue);
      else
        return formatString(CellValue.toString());
      }
    catch (final Exception e)
      {
      // Any failure, including an unparsable string, returns the original value untouched as
      // left-aligned non-numeric text. NaN and infinite doubles also end here, because their
      // comparison against the BigInteger units throws.
      return new FormattedValue(CellValue, ValueKind.NON_NUMERIC,CellDataAlignment.LEFT);
      }
    }


/*==================================
  == Methods specific to this class
  ==================================*/

  private static FormattedValue formatNumber(final Number NumObj)
    {
    final SmartNumber SmartNo = SmartNumber.getInstance(NumObj);
    // The unit is chosen after conversion to bytes. For example, 1536 gives "1.50 KB", and the
    // string "2048 KB" becomes 2,097,152 bytes and then "2.00 MB".
    final StorageUnitInfo Unit = StorageUnitInfo.getBestUnit(SmartNo);

    return new FormattedValue(Unit.format(SmartNo),
                              ValueKind.NUMERIC,
                              CellDataAlignment.RIGHT);
    }

  private static FormattedValue formatString(final String NumStr) throws ParseException
    {
    // The suffix only sets the multiplier for parsing. The output unit is chosen again from the
    // byte count.
    return formatValueString(NumStr, StorageUnitInfo.get(NumStr));
    }


  private static FormattedValue formatValueString(final String NumStr,
                                                  final StorageUnitInfo OrigUnit) throws ParseException
    {
    return formatNumber(OrigUnit.parse(NumStr));
    }

  }
