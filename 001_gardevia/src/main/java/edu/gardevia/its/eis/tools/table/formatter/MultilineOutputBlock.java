/*
 * Turns a value whose text holds line breaks into a list of detabbed lines, records the widest
 * line and the line count, and later writes one padded line at a time into a row of the table
 * formatter. All splitting and measuring happens once in the constructor. appendLine then only
 * reads the stored lines, with the alignment kept on the shared FormattedValue.
 */
package edu.gardevia.its.eis.tools.table.formatter;

import edu.gardevia.its.eis.tools.table.FormattedValue;

import java.util.ArrayList;
import java.util.StringTokenizer;

final
    class    MultilineOutputBlock
  extends    OutputBlock
{
    // Immutable state (i.e. fields) ---------------------------------------------- //

    private final
      ArrayList<String> Lines = new ArrayList<>();
    private final
      int Width;
    private final
      int Height;

    // Construction --------------------------------------------------------------- //

    MultilineOutputBlock(FormattedValue FValue, int TabLength)
    {
        super(FValue);

        // Delimiters are returned as tokens so that runs of line breaks can be counted. A "\r\n"
        // pair is one break; every other "\r" and "\n" is a separate one-character token.
        StringTokenizer ST = new StringTokenizer(FValue.toString().replace("\r\n", "\n"), "\r\n", true);

        int         MaxWidth            = 0;
        int         ConsecutiveBlankLines = 0;

        while ( ST.hasMoreTokens() )
        {
            String  Line        = detab(TabLength, ST.nextToken());
            int     LineWidth   = Line.length();

            if ( (LineWidth == 1) && ("\r".equals(Line) || "\n".equals(Line)) )
            {
                // The first break of a run only ends the current line, and each further break adds
                // an empty line. For example, "a\n\nb" yields "a", "", "b", while a single leading
                // or trailing break adds nothing.
                if ( ConsecutiveBlankLines++ >= 1 ) Lines.add("");
                continue;
            }

            ConsecutiveBlankLines = 0;

            if ( MaxWidth < LineWidth )
            {
                MaxWidth  = LineWidth;
            }

            Lines.add(Line);
        }

        this.Width      = MaxWidth;
        this.Height     = Lines.size();
    }

    // Implemented Interface - OutputBlock ---------------------------------------- //

    @Override
    int getWidth()      { return Width;  }

    @Override
    int getHeight()     { return Height; }

    @Override
    void appendLine(int      LineNo
                  , int      PadToWidth
                  , StringBuilder Buff
                    )
    {
        // Lines beyond this block's own height are requested when another cell in the row is
        // taller, and they are filled with spaces to the full width.
        if ( LineNo < Height )
        {
            String  Line = Lines.get(LineNo);
            int     TotalPad  = PadToWidth - Line.length();

            switch ( getAlignment() )
            {
            case NONE:
                Buff.append(Line);
                pad(Buff, ' ', TotalPad);
                break;

            case LEFT:
                Buff.append(Line);
                pad(Buff, ' ', TotalPad);
                break;

            case RIGHT:
                pad(Buff, ' ', TotalPad);
                Buff.append(Line);
                break;

            case CENTER:
                // The left side gets the smaller half, so a pad of 5 gives 2 spaces before and 3
                // after.
                int     LeftPad = TotalPad >> 1;

                pad(Buff, ' ', LeftPad);
                Buff.append(Line);
                pad(Buff, ' ', TotalPad - LeftPad);
                break;

            // TableStringFormatter sets every DEFAULT alignment to a concrete one before printing,
            // so this branch catches a block that skipped that step.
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
