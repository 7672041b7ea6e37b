package edu.gardevia.its.eis.tools.table;

/**
 * Turns the values of a row's or column's cells into text for printing.
 */
public interface CellFormatter {

   CellDataAlignment
   getAlignment();

   FormattedValue
   format(Object CellValue)
      throws Exception;
}
