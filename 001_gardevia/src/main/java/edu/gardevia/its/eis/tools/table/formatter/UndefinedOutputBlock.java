/*
 * Stands for a missing value: it has no width and no lines, so it never widens a column or adds a
 * line, and fills any requested line with '/'.
 */
package edu.gardevia.its.eis.tools.table.formatter;

import edu.gardevia.its.eis.tools.table.FormattedValue;

class UndefinedOutputBlock
 extends OutputBlock
{
    UndefinedOutputBlock(FormattedValue FValue, int TabLength)
    {
        super(FValue);
    }

    @Override
    int getWidth() { return 0; }

    @Override
    int getHeight() { return 0; }

    @Override
    void appendLine(int LineNo, int PadToWidth, StringBuilder Buff)
    {
        pad(Buff, '/', PadToWidth);
    }
}
