/*
 * Lists the byte units from largest to smallest; StorageUnitInfo supplies each abbreviation and
 * divisor.
 */
package edu.gardevia.its.eis.tools.table.cellformatter;

public enum StorageUnit
  {
  Yottabyte,
  Zettabyte,
  Exabyte,
  Petabyte,
  Terabyte,
  Gigabyte,
  Megabyte,
  Kilobyte,
  Byte;
  }
