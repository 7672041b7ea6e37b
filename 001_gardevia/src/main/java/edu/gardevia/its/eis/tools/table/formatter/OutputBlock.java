/*
 * Defines the common shape of a cell's printable text: a width, a height in lines, and a way to
 * append one padded line of it to a row buffer. The static create method picks the subclass from
 * the value's kind and from whether its text holds a line break. The helpers detab and pad are
 * shared by the subclasses. Alignment is not stored in the block but read from and written to the
 * wrapped FormattedValue.
 */
package edu.gardevia.its.eis.tools.table.formatter;

import edu.gardevia.its.eis.tools.table.CellDataAlignment;
import edu.gardevia.its.eis.tools.table.FormattedValue;
import edu.gardevia.its.eis.tools.table.ValueKind;

import java.util.StringTokenizer;

abstract
    class    OutputBlock
{
    static
    OutputBlock create(FormattedValue FValue, int TabLength)
    {
        if ( FValue == null )
        {
            throw new IllegalArgumentException(
                "The FormattedValue passed to OutputBlock.create should never be null." +
                " At a minimum, it should be an empty String."
                );
        }

        OutputBlock Block;

        // Embedded tables and undefined values are checked first, so their text is never searched
        // for line breaks. Any other kind goes to the single-line or multiline block, depending on
        // whether a '\r' or '\n' appears.
        if ( FValue.getValueKind() == ValueKind.TABLE )
        {
            Block = new TableOutputBlock(FValue, TabLength);
        }
        else
        if ( FValue.getValueKind() == ValueKind.UNDEFINED )
        {
            Block = new UndefinedOutputBlock(FValue, TabLength);
        }
        else
        {
            String DataStr = FValue.toString();
            if ( (DataStr.indexOf('\n') < 0) && (DataStr.indexOf('\r') < 0) )
            {
                Block = new SingleLineOutputBlock(FValue, TabLength);
            }
            else
            {
                Block = new MultilineOutputBlock(FValue, TabLength);
            }
        }

        return Block;
    }

    // Supporting Fields ---------------------------------------------------------- //

    protected FormattedValue FValue;

    // Construction --------------------------------------------------------------- //

    OutputBlock(FormattedValue FValue)
    {
        this.FValue = FValue;

        FValue.resolveValueKindUncertainty(ValueKind.UNCERTAIN);
    }

    // Abstract Methods ----------------------------------------------------------- //

    abstract int getWidth();

    abstract int getHeight();

    abstract void appendLine(int LineNo, int PadToWidth, StringBuilder Buff);

    // Methods -------------------------------------------------------------------- //

    static
    String detab(int TabLength, String Str)
    {
        // With a tab length of zero or less, or no tab in the string, the string is returned as
        // is, tabs included.
        if ( (TabLength > 0) && (Str.indexOf('\t') >= 0) )
        {
            StringBuilder      Buff = new StringBuilder(Str.length() + 16);
            StringTokenizer     ST = new StringTokenizer(Str, "\t", true);

            // We have to know the TotalLength so we can properly pad to the next tab stop.
            int         TotalLength = 0;

            while ( ST.hasMoreTokens() )
            {
                String SectionStr = ST.nextToken();
                if ( "\t".equals(SectionStr) )
                {
                    // Spaces run to the next multiple of TabLength. With TabLength 4, "ab\tc" gets
                    // 2 spaces and becomes "ab  c", and a tab at column 4 gets a full 4.
                    int     ThisTabLength = TabLength - (TotalLength % TabLength);

                    TotalLength += ThisTabLength;

                    while ( --ThisTabLength >= 0 ) Buff.append(' ');
                }
                else
                {
                    TotalLength += SectionStr.length();
                    Buff.append(SectionStr);
                }
            }

            return Buff.toString();
        }

        return Str;
    }

    ValueKind  getValueKind() { return FValue.getValueKind(); }

    CellDataAlignment  getAlignment() { return FValue.getAlignment(); }

    /**
     * The alignment is written to the FormattedValue itself, so every block built on the same
     * value sees the change.
     */
    void setAlignment(CellDataAlignment Alignment)
    {
        if ( Alignment == null )
        {
            throw new IllegalArgumentException(
                "CellDataAlignment should never be null. When all else fails, it should \"DEFAULT\"."
                );
        }

        FValue.setAlignment(Alignment);
    }

    static
    StringBuilder pad(StringBuilder Buff, char PadChar, int PadCharCount)
    {
        while ( --PadCharCount >= 0 ) Buff.append(PadChar);

        return Buff;
    }
}
