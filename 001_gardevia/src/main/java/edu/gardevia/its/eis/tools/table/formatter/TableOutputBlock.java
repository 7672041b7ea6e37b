/*
 * Holds an embedded table that was already rendered to text, split into its non-empty lines, and
 * copies those lines into the outer table's rows. Its reported width and height are each one less
 * than those of the stored text. Its alignment must be NONE, since every other alignment throws
 * when a line is appended.
 */
package edu.gardevia.its.eis.tools.table.formatter;

import edu.gardevia.its.eis.tools.table.FormattedValue;

import java.util.ArrayList;
import java.util.StringTokenizer;

class  TableOutputBlock
 extends  OutputBlock
{
    // Immutable state (i.e. fields) ---------------------------------------------- //

    private final
      ArrayList<String> Lines = new ArrayList<>();
    private final
      int Width;
    private final
      int Height;

    // Construction --------------------------------------------------------------- //

    TableOutputBlock(FormattedValue FValue, int TabLength)
    {
        super(FValue);

        // Delimiters are not returned, so blank lines disappear, a "\r\n" pair ends only one line,
        // and every stored line has at least one character.
        StringTokenizer ST = new StringTokenizer(FValue.toString(), "\r\n", false);

        int         MaxWidth            = 0;

        while ( ST.hasMoreTokens() )
        {
            String  Line        = detab(TabLength, ST.nextToken());
            int     LineWidth   = Line.length();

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

    // This is the internal width of the embedded table, not including the surrounding edges.
    @Override
    int getWidth()      { return Width  - 1;  }

    /**
     * The reported height is one less than the stored line count, so when this block is the
     * tallest in its row the formatter never asks for the last stored line.
     */
    @Override
    int getHeight()     { return Height - 1; }

    @Override
    void appendLine(int      LineNo
                  , int      PadToWidth
                  , StringBuilder Buff
                    )
    {
        if ( LineNo < Height )
        {
            String  Line = Lines.get(LineNo);

            switch ( getAlignment() )
            {
            case NONE:
                // The formatter passes the column width plus 2, and it took that column width as
                // getWidth() minus 2. Example: lines of 10 characters give getWidth 9, a column
                // width of 7 and PadToWidth 9, so the last branch drops each line's final
                // character.
                if ( PadToWidth > Width )
                {
                    Buff.append(Line);
                    // A column that is wider than this table, because of another cell, is filled
                    // out with '/' after the line.
                    pad(Buff, '/', PadToWidth - Line.length());
                }
                else
                if ( PadToWidth == Width )
                {
                    Buff.append(Line.substring(0, Line.length()));
                }
                else
                {
                    Buff.append(Line.substring(0, Line.length() - 1));
                }
                break;

            case LEFT:
                throw new IllegalStateException(
                    "The alignment of an embedded table should be 'NONE', not 'LEFT'.");

            case RIGHT:
                throw new IllegalStateException(
                    "The alignment of an embedded table should be 'NONE', not 'RIGHT'.");

            case CENTER:
                throw new IllegalStateException(
                    "The alignment of an embedded table should be 'NONE', not 'CENTER'.");

            case DEFAULT:
                throw new IllegalStateException(
                    "The alignment should be more specific than \"DEFAULT\" by now.");
            }
        }
        else
        {
            // Lines past the stored ones are filled entirely with '/'.
            pad(Buff, '/', PadToWidth);
        }
    }

}
