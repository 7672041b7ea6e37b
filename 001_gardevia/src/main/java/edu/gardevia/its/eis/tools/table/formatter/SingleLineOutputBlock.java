/*
 * Holds a value whose text has no line break as one detabbed string, one line tall and as wide as
 * that string, and writes it aligned into a row buffer.
 */
package edu.gardevia.its.eis.tools.table.formatter;

import edu.gardevia.its.eis.tools.table.FormattedValue;

final
    class    SingleLineOutputBlock
  extends    OutputBlock
{
    // Immutable state ------------------------------------------------------------ //

    private final
        String DataStr;

    // Construction --------------------------------------------------------------- //

    SingleLineOutputBlock(FormattedValue FValue, int TabLength)
    {
        super(FValue);

        this.DataStr = detab(TabLength, FValue.toString());
    }

    // Overridden OutputBlock Methods --------------------------------------------- //

    @Override
    int getWidth() { return DataStr.length(); }

    @Override
    int getHeight() { return 1; }

    @Override
    void appendLine(int LineNo, int PadToWidth, StringBuilder Buff)
    {
        if ( Buff == null )
        {
            throw new IllegalArgumentException(
                "The StringBuilder passed to SingleLineOutputBlock.appendLine must not be null.");
        }

        if ( LineNo == 0 )
        {
            int     TotalPad  = PadToWidth - DataStr.length();

            switch ( getAlignment() )
            {
            // Unlike LEFT, NONE adds no trailing padding, so a string narrower than the column
            // leaves this row short of the column width.
            case NONE:
                Buff.append(DataStr);
                break;

            case LEFT:
                Buff.append(DataStr);
                pad(Buff, ' ', TotalPad);
                break;

            case RIGHT:
                pad(Buff, ' ', TotalPad);
                Buff.append(DataStr);
                break;

            case CENTER:
                // The odd space goes on the right, so a pad of 3 puts 1 space before and 2 after.
                int     LeftPad = TotalPad >> 1;

                pad(Buff, ' ', LeftPad);
                Buff.append(DataStr);
                pad(Buff, ' ', TotalPad - LeftPad);
                break;

            case DEFAULT:
                throw new IllegalStateException(
                    "The alignment should be more specific than \"DEFAULT\" by now.");
            }
        }
        else
        {
            pad(Buff, ' ', PadToWidth);
        }
    }
}
