package edu.gardevia.its.eis.tools.qwicap.servlet;

import edu.gardevia.its.eis.tools.table.CellDataAlignment;
import edu.gardevia.its.eis.tools.table.CellFormatter;
import edu.gardevia.its.eis.tools.table.FormattedValue;
import edu.gardevia.its.eis.tools.table.ValueKind;

import java.lang.reflect.Array;
import java.text.DecimalFormat;

/**
 *  Formats an array of numbers (int[], double[], ...) element by element with
 *  a DecimalFormat pattern, joined by a separator: for example "1-3" or
 *  "0.5/1.2/4.0".  A null or empty array shows the not-available text.
 */
final class NumericArrayCellFormatter implements CellFormatter {

    private final DecimalFormat      Fmt;
    private final String             Separator;
    private final CellDataAlignment  Alignment;
    private final String             NotAvailableText;

    NumericArrayCellFormatter( String DecimalFmtStr, String Separator, boolean RightAlign, String NotAvailableText ) {
        this.Fmt              = new DecimalFormat( DecimalFmtStr );
        this.Separator        = Separator;
        this.Alignment        = RightAlign ? CellDataAlignment.RIGHT : CellDataAlignment.LEFT;
        this.NotAvailableText = NotAvailableText;
    }


    @Override
    public CellDataAlignment getAlignment() {
        return Alignment;
    }


    /**
     * A value that is not an array throws IllegalArgumentException, and the cell falls back to
     * its raw value.
     */
    @Override
    public FormattedValue format( Object CellValue ) {
        int Length = CellValue == null ? 0 : Array.getLength( CellValue );
        if ( Length == 0 ) return new FormattedValue( NotAvailableText, ValueKind.NUMERIC, Alignment );
        StringBuilder Buff = new StringBuilder();
        // DecimalFormat is not thread-safe.
        synchronized ( Fmt ) {
            for ( int Index = 0; Index < Length; Index++ ) {
                if ( Index > 0 ) Buff.append( Separator );
                Buff.append( Fmt.format( Array.get( CellValue, Index ) ) );
            }
        }
        return new FormattedValue( Buff.toString(), ValueKind.NUMERIC, Alignment );
    }

}
