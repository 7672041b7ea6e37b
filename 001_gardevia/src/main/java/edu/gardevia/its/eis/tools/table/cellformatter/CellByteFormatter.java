package edu.gardevia.its.eis.tools.table.cellformatter;

import edu.gardevia.its.eis.tools.table.CellDataAlignment;
import edu.gardevia.its.eis.tools.table.FormattedValue;
import edu.gardevia.its.eis.tools.table.ValueKind;
import edu.gardevia.its.eis.tools.table.base.CellFormatterBase;

import java.text.ParseException;

/**
 * A {@link CellFormatter} used to convert integers and floating-point values to byte
 * unit strings. The unit is specified in the constructor.
 */
public class CellByteFormatter extends CellFormatterBase
  {
/*===============
  == Constructor
  ===============*/

  public CellByteFormatter(final StorageUnit Unit)
    {
    // Every StorageUnit has a table entry. A null unit makes the lookup throw
    // IllegalArgumentException.
    this.Unit = StorageUnitInfo.get(Unit);
    }


/*========================================
  == Methods required by the super class
  ========================================*/

  @Override
  public FormattedValue format(final Object CellValue) throws ParseException
    {
    if (CellValue == null)
      return new FormattedValue(null, ValueKind.NUMERIC, CellDataAlignment.RIGHT);

    // Numbers are shown in the fixed unit however small, so 1536 bytes with Megabyte is "0.00 MB".
    if (CellValue instanceof Number)
      return new FormattedValue(Unit.format(SmartNumber.getInstance((Number)CellValue)),
                                ValueKind.NUMERIC,
                                CellDataAlignment.RIGHT);
    else
      {
      // Strings are read as amounts of this formatter's unit and normalized through bytes. Parse
      // failures propagate instead of falling back to the raw text.
      final String ValueStr = CellValue.toString();
      return new FormattedValue(Unit.format(SmartNumber.getInstance(Unit.parse(ValueStr))),
                                ValueKind.NUMERIC,
                                CellDataAlignment.RIGHT);
      }
    }


////////////////////////////////////////////////////////////////////////////////////////////////////
////                                                                                            ////
////                          P R I V A T E   V A R I A B L E S                                 ////
////                                                                                            ////
////////////////////////////////////////////////////////////////////////////////////////////////////

  private final StorageUnitInfo Unit;

  }
