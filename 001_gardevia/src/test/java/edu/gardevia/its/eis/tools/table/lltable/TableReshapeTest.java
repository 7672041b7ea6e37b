/*
 * Checks MutableLLTable reshaping in place: sorting rows or columns by one key or all keys, by
 * index or by label, and reversing, rotating and cloning. fruit builds a fresh table for each
 * check because every reshape changes the table it is called on. One test guards the linked cell
 * grid of one-row and one-column tables, under a timeout so that a cycle in the links fails rather
 * than hangs.
 */
package edu.gardevia.its.eis.tools.table.lltable;

import static edu.gardevia.its.eis.tools.table.lltable.TableFromDataTest.cells;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import edu.gardevia.its.eis.tools.table.cellformatter.CellNumberFormatter;
import java.util.NoSuchElementException;
import org.junit.Test;

/**
 * Sorting, reversing and rotating a table in place.
 */
public class TableReshapeTest
{
    private static MutableLLTable fruit()
    {
        MutableLLTable T = new MutableLLTable();
        T.setColNames("n", "s");
        // Rows r1 (2,b), r2 (1,c) and r3 (2,a): r1 and r3 tie on column n.
        T.addRow("r1").addAll(2, "b").addRow("r2").addAll(1, "c").addRow("r3").addAll(2, "a");
        return T;
    }

    @Test
    public void sortsByIndexAndLabel()
    {
        // One key keeps ties in their order; all keys break them.
        assertEquals("1,c;2,b;2,a", cells(fruit().sortRowsAscending(0)));
        // With no key every column is used, so s breaks the tie on n and puts a before b.
        assertEquals("1,c;2,a;2,b", cells(fruit().sortRowsAscending()));
        assertEquals("2,b;2,a;1,c", cells(fruit().sortRowsDescending(0)));
        // The named sort keys on the column labelled s: a, b, c.
        assertEquals("2,a;2,b;1,c", cells(fruit().sortNamedRowsAscending("s")));
        assertEquals("1,c;2,b;2,a", cells(fruit().sortNamedRowsDescending("s")));
        // Columns by the values in row r2: 1 and "c" are compared as text.
        MutableLLTable T = fruit();
        T.sortNamedColsDescending("r2");
        // The labels move with their columns, so s now comes first.
        assertEquals("b,2;c,1;a,2", cells(T));
        assertEquals("s", T.getCol(0).getLabel());
    }

    @Test
    public void sortsMixedNumbersAndUnsetCells()
    {
        // Numbers and a numeric string sort by value, so 2.5 < 9 < 10 rather than in text order.
        MutableLLTable T = new MutableLLTable(new Object[]{10, "9", 2.5});
        // The added row holds only an unset cell, which sorts before every value.
        T.addRow().add();
        assertEquals("-;2.5;9;10", cells(T.sortRowsAscending()));
    }

    @Test
    public void reverses()
    {
        // Rows come out r3, r2, r1.
        assertEquals("2,a;1,c;2,b", cells(fruit().reverseRows()));
        MutableLLTable T = fruit();
        T.reverseCols();
        assertEquals("b,2;c,1;a,2", cells(T));
        // Label lookups still find the same cell after the columns are swapped.
        assertEquals(1, T.getRow("r2").get("n").getValue());
    }

    @Test
    public void rotatesKeepingRawLabels()
    {
        MutableLLTable T = fruit();
        // Turning right makes the last row r3 the first column and the old column labels the row
        // labels.
        T.rotateRight();
        assertEquals("2,1,2;a,c,b", cells(T));
        assertEquals("r3", T.getCol(0).getLabel());
        assertEquals("c", T.getRow("s").get("r2").getValue());
        // Turning left undoes the right turn, including labels.
        T.rotateLeft();
        assertEquals(cells(fruit()), cells(T));
        assertEquals("r1", T.getRow(0).getLabel());
        assertEquals("b", T.getCol("s").get("r1").getValue());
    }

    /**
     * With one row or one column the links must stay sound: no cell is its own neighbour.
     */
    @Test(timeout = 5000)
    public void reshapesOneRowAndOneColumn()
    {
        MutableLLTable T = new MutableLLTable();
        // One row of three cells, 3, 1 and 2: reversing or sorting rows leaves it unchanged.
        T.addRow().addAll(3, 1, 2);
        T.reverseRows().sortRowsAscending(0);
        // The cell in column 2 must still report row 0, and none of its cells may link up or down
        // to itself.
        assertEquals(0, T.get(2, 0).getY());
        assertFalse(T.getRow(0).hasPrevious() || T.get(1, 0).upExists() || T.get(1, 0).downExists());
        // After the turn the table is one column, so reversing columns changes nothing and the
        // rows read 3;1;2.
        T.rotateRight().reverseCols();
        assertEquals("3;1;2", cells(T));
        assertFalse(T.getCol(0).hasNext() || T.get(0, 1).leftExists() || T.get(0, 1).rightExists());
    }

    @Test
    public void cloneKeepsFormattersAndLooksUpItsOwnLabels() throws CloneNotSupportedException
    {
        MutableLLTable T = fruit();
        // The new column gets a formatter and the values 1, 2 and 3, one for each row.
        T.addCol("f", new CellNumberFormatter("0.00")).addAll(1, 2, 3);
        MutableLLTable C = T.clone();
        assertEquals(T.toString(), C.toString());
        // After renaming, lookups on the clone use only its own labels, so the source's "s" below
        // is not found.
        C.setColNames("X", "Y").setRowNames("a", "b");
        assertEquals("b", C.getRow(0).get("Y").getValue());
        assertEquals(1, C.getCol(0).get("b").getValue());
        try
        {
            C.getRow(2).get("s");
            throw new AssertionError("the source table's label was found");
        }
        catch (NoSuchElementException e) {}
        // The cell grid clones cell for cell, each clone linked to its cloned neighbours.
        MutableLLCell Grid = MutableLLTable.cloneCellMatrix(fruit().getCellLowOrNull(0, 0));
        assertEquals("c", Grid.Down.Right.getValue());
        assertNull(Grid.Right.Right);
        assertSame(Grid, Grid.Down.Right.Up.Left);
    }
}
