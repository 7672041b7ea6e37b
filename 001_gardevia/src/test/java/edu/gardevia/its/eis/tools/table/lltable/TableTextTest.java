/*
 * Renders MutableLLTable as text through toString and write, and pins the exact layout: borders,
 * row and column labels, per-column formatters, alignment by value kind, nested tables, line
 * breaks, and the marking of unset cells. Each expected string fixes padding and border
 * characters, so any change to the layout fails here.
 */
package edu.gardevia.its.eis.tools.table.lltable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.gardevia.its.eis.tools.table.ValueNotDefinedException;
import edu.gardevia.its.eis.tools.table.cellformatter.CellAlignmentFormatter;
import edu.gardevia.its.eis.tools.table.cellformatter.CellAutoByteFormatter;
import edu.gardevia.its.eis.tools.table.cellformatter.CellByteFormatter;
import edu.gardevia.its.eis.tools.table.cellformatter.CellDateFormatter;
import edu.gardevia.its.eis.tools.table.cellformatter.CellNumberFormatter;
import edu.gardevia.its.eis.tools.table.cellformatter.StorageUnit;
import java.io.StringWriter;
import java.util.Date;
import org.junit.Test;

/**
 * Tables built in code and rendered as text.
 */
public class TableTextTest
{
    @Test
    public void rendersLabelsAndFormatters() throws Exception
    {
        MutableLLTable T = new MutableLLTable();
        // Each column but Name gets its own formatter; Mid gets center alignment.
        T.addCol("Name").addCol("Auto", new CellAutoByteFormatter())
         .addCol("KB", new CellByteFormatter(StorageUnit.Kilobyte))
         .addCol("Price", new CellNumberFormatter("#,##0.00"))
         .addCol("Day", new CellDateFormatter("yyyy-MM-dd", "UTC"))
         .addCol("Mid", CellAlignmentFormatter.CENTER);
        // The auto formatter shows 1536 as 1.50 KB, the kilobyte column shows 2048 as 2.00 KB, and
        // Date(0) in UTC prints as 1970-01-01.
        T.addRow("r1").addAll("apple", 1536, 2048, 1234.5, new Date(0L), "x");
        // 3L << 20 is 3145728, which shows as 3.00 MB; 512 shows as 0.50 KB; and 86400000 ms is
        // one day, so 1970-01-02.
        T.addRow("r2").addAll("kiwi", 3L << 20, 512, 7, new Date(86400000L), "wide");
        // Because the rows are labelled, a label column appears, and the header border starts
        // after a blank corner.
        assertEquals(
              "     +-------+---------+---------+----------+------------+------+\n"
            + "     | Name  | Auto    | KB      | Price    | Day        | Mid  |\n"
            + "+----+-------+---------+---------+----------+------------+------+\n"
            + "| r1 | apple | 1.50 KB | 2.00 KB | 1,234.50 | 1970-01-01 |  x   |\n"
            + "| r2 | kiwi  | 3.00 MB | 0.50 KB |     7.00 | 1970-01-02 | wide |\n"
            + "+----+-------+---------+---------+----------+------------+------+\n",
            T.toString());
        StringWriter Out = new StringWriter();
        T.write(Out);
        // write must emit exactly the text that toString returns.
        assertEquals(T.toString(), Out.toString());
        // Negative sizes stay in bytes, however large.
        assertTrue(new CellAutoByteFormatter().format(Long.MIN_VALUE).toString().endsWith(" B"));
    }

    @Test
    public void rendersNestedTable()
    {
        MutableLLTable Inner = new MutableLLTable();
        Inner.addRow().addAll(1, 2).addRow().addAll(3, 4);
        MutableLLTable T = new MutableLLTable();
        T.setColNames("A", "B");
        // The nested table draws its own box inside the cell, and the lone number 5 in column B is
        // right-aligned.
        T.addRow().addAll("x", Inner).addRow().addAll("y", 5);
        assertEquals(
              "+---+--------+\n"
            + "| A | B      |\n"
            + "+---+--------+\n"
            + "| x |+---+---|\n"
            + "|   || 1 | 2 |\n"
            + "|   || 3 | 4 |\n"
            + "+---+--------+\n"
            + "| y |      5 |\n"
            + "+---+--------+\n",
            T.toString());
        // A CRLF pair ends a line once, as a lone LF does.
        assertEquals(new MutableLLTable(new Object[][]{{"a\nb"}}).toString(), new MutableLLTable(new Object[][]{{"a\r\nb"}}).toString());
    }

    /**
     * Numbers alone go right, mixed text goes left, an unset cell is filled with '/', and an
     * unlabelled table prints no label row.
     */
    @Test
    public void alignsByKindAndMarksUnsetCells()
    {
        MutableLLTable T = new MutableLLTable(new Object[][]{{1, "a"}, {22, 33}});
        T.addRow().add(333).add();
        assertEquals(
              "+-----+----+\n"
            + "|   1 | a  |\n"
            + "|  22 | 33 |\n"
            + "| 333 |////|\n"
            + "+-----+----+\n",
            T.toString());
        // A table with no rows or columns still prints a top and a bottom border.
        assertEquals("++\n++\n", new MutableLLTable().toString());
    }

    @Test(expected = ValueNotDefinedException.class)
    public void unsetCellHasNoValue()
    {
        // add with no argument appends an unset cell, and reading its value throws.
        new MutableLLTable().addRow().add().get(0, 0).getValue();
    }
}
