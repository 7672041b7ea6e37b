package edu.gardevia.its.eis.tools.table.cellformatter;

import java.text.ParseException;

/**
 * Descriptive info for a byte unit (e.g., TB, MB, etc.)
 */
abstract class StorageUnitInfo
  {
/*=====================================
  == Member variables (Singleton)
  ======================================*/

  private static final StorageUnitInfo[] Units =
      new StorageUnitInfo[]
        {
        new StorageUnitInfoPrimitive(StorageUnit.Byte,     "B",  0, "#,##0.## B"),
        new StorageUnitInfoPrimitive(StorageUnit.Kilobyte, "KB", 10, "#,##0.00 KB"),
        new StorageUnitInfoPrimitive(StorageUnit.Megabyte, "MB", 20, "#,##0.00 MB"),
        new StorageUnitInfoPrimitive(StorageUnit.Gigabyte, "GB", 30, "#,##0.00 GB"),
        new StorageUnitInfoPrimitive(StorageUnit.Terabyte, "TB", 40, "#,##0.00 TB"),
        new StorageUnitInfoPrimitive(StorageUnit.Petabyte, "PB", 50, "#,##0.00 PB"),
        new StorageUnitInfoPrimitive(StorageUnit.Exabyte,  "EB", 60, "#,##0.00 EB"),
        new StorageUnitInfoBig(StorageUnit.Zettabyte,      "ZB", 70, "#,##0.00 ZB"),
        new StorageUnitInfoBig(StorageUnit.Yottabyte,      "YB", 80, "#,##0.00 YB")
        };


/*=====================================
  == Other methods
  =====================================*/

  @Override
  public String toString() {return getUnit().toString();}

  abstract StorageUnit getUnit();
  abstract String getAbbreviation();
  /**
   * True when the value is less than one of this unit, meaning the next smaller unit should be
   * used.
   */
  abstract boolean tooLargeForValue(final SmartNumber Value);
  abstract Number parse(final String ValueStr) throws ParseException;
  abstract String format(final SmartNumber Value);


/*=======================
  == Static methods
  =======================*/

  /**
   * Gets the storage unit corresponding to the postfix in a string.  The character
   * before the postfix must not be a letter, and the postfix must not be at the beginning
   * of the string. If the postfix cannot be found, Byte is returned as the unit.
   */
  static StorageUnitInfo get(final String StrWithUnit)
    {
    // Byte is checked first. In "1.5 KB" the "B" is preceded by the letter K and skipped, and then
    // "KB" matches. Matching is case-sensitive, so "5 kb" falls back to Byte.
    for (final StorageUnitInfo Unit :  Units)
      {
      final String Abbreviation = Unit.getAbbreviation();

      if (StrWithUnit.endsWith(Abbreviation))
        {
        final int IndexOfCharBeforeAbbreviation = StrWithUnit.length() - Abbreviation.length() - 1;

        if (IndexOfCharBeforeAbbreviation < 0) // If abbreviation at start of string
          continue;

        if (Character.isLetter(StrWithUnit.charAt(IndexOfCharBeforeAbbreviation)))
          continue;

        return Unit;
        }
      }

    return Units[0];
    }


  /**
   * Gets the largest storage unit whose size does not exceed a specified value.
   */
  static StorageUnitInfo getBestUnit(final SmartNumber SmartNo)
    {
    // Relies on Units being in ascending size. Values below 1024, including zero and negatives,
    // stay in Byte. For 1536 the loop stops at MB and returns KB.
    StorageUnitInfo PrevUnit = Units[0];

    for (int Index = 1, Count = Units.length; Index < Count; ++Index)
      {
      final StorageUnitInfo Unit = Units[Index];

      if (Unit.tooLargeForValue(SmartNo))
        return PrevUnit;

      PrevUnit = Unit;
      }

    return PrevUnit;
    }

 
  static StorageUnitInfo get(final StorageUnit Unit)
    {
    for (final StorageUnitInfo U : Units)
      {
      if (U.getUnit() == Unit)
        return U;
      }

    // Reached only for a null unit, because every StorageUnit value has an entry.
    throw new IllegalArgumentException("The storage unit \"" + Unit + "\" is not recognized.");
    }
  }
