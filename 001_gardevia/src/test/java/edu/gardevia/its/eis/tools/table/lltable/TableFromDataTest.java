/*
 * Builds MutableLLTable from a flat array, a ragged 2D array, a list, a map with and without row
 * labels, a plain object and a JDBC ResultSet, and checks the cell contents. It also checks that
 * getImmutable gives a snapshot that keeps its values and throws UnsupportedOperationException on
 * change. The cells helper flattens any Table to a short string, and TableReshapeTest imports it
 * for its own comparisons.
 */
package edu.gardevia.its.eis.tools.table.lltable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import edu.gardevia.its.eis.tools.table.Cell;
import edu.gardevia.its.eis.tools.table.ImmutableTable;
import edu.gardevia.its.eis.tools.table.Series;
import edu.gardevia.its.eis.tools.table.Table;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/**
 * Tables made from Java data and a JDBC result set; read-only snapshots.
 */
public class TableFromDataTest
{
    /**
     * Rows split by ';', cells by ','; an unset cell shows as '-'.
     */
    static String cells(Table T)
    {
        // A separator goes in only once some text is written, so an empty first row adds no ';'
        // before the next row.
        StringBuilder Out = new StringBuilder();
        for (Series Row : T)
        {
            if (Out.length() > 0) Out.append(';');
            String Sep = "";
            for (Cell C : Row)
            {
                // Checking valueIsDefined first avoids getValue on an unset cell, which throws; a
                // defined null prints as "null" through String.valueOf.
                Out.append(Sep).append(C.valueIsDefined() ? String.valueOf(C.getValue()) : "-");
                Sep = ",";
            }
        }
        return Out.toString();
    }

    @Test
    public void fromArraysCollectionsAndMaps()
    {
        // A flat array gives one row per element, each with a single cell.
        assertEquals("a;b", cells(new MutableLLTable(new Object[]{"a", "b"})));
        // The short row {3} is padded with an unset cell, shown as "-".
        assertEquals("1,2;3,-", cells(new MutableLLTable(new Object[][]{{1, 2}, {3}})));
        assertEquals("x;y", cells(new MutableLLTable(Arrays.asList("x", "y"))));
        Map<String, Integer> M = new LinkedHashMap<>();
        M.put("k1", 1);
        M.put("k2", 2);
        // A map gives a key column and a value column in iteration order, which LinkedHashMap
        // keeps as insertion order.
        assertEquals("k1,1;k2,2", cells(new MutableLLTable(M)));
        // With true the keys become row labels instead of a column, so each row holds only its
        // value and getRow("k2") finds the second row.
        MutableLLTable Labelled = new MutableLLTable(M, true);
        assertEquals("1;2", cells(Labelled));
        assertEquals(2, Labelled.getRow("k2").get(0).getValue());
    }

    /**
     * The public field and the public getter each become a row of member name and value; the
     * getter keeps its full method name.
     */
    public static class Bean
    {
        public int Size = 3;
        public List<String> getItems() {return Arrays.asList("p", "q");}
    }

    @Test
    public void fromPlainObject() throws Exception
    {
        Map<Object, Object> Members = new LinkedHashMap<>();
        // The cast binds the call to the constructor that takes an Object.
        for (Series Row : new MutableLLTable((Object)new Bean()))
            Members.put(Row.get(0).getValue(), Row.get(1).getValue());
        assertEquals(3, Members.get("Size"));
        // A member holding a collection becomes a nested table.
        Table Items = (Table)Members.get("getItems");
        assertEquals("p;q", cells(Items));
    }

    @Test
    public void fromResultSet() throws Exception
    {
        // The H2 in-memory database lasts only while a connection to it is open, so each run
        // starts with no FRUIT table.
        try (Connection DB = DriverManager.getConnection("jdbc:h2:mem:tables"))
        {
            DB.createStatement().execute("CREATE TABLE FRUIT(ID INT, NAME VARCHAR(20))");
            try (PreparedStatement Ins = DB.prepareStatement("INSERT INTO FRUIT VALUES(?, ?)"))
            {
                // The second row stores a SQL NULL, which becomes a defined cell holding null and
                // prints as "null", not "-".
                Object[][] Rows = {{1, "apple"}, {2, null}};
                for (Object[] Row : Rows)
                {
                    Ins.setObject(1, Row[0]);
                    Ins.setObject(2, Row[1]);
                    Ins.executeUpdate();
                }
            }
            ResultSet RS = DB.createStatement().executeQuery("SELECT ID, NAME FROM FRUIT ORDER BY ID");
            MutableLLTable T = new MutableLLTable(RS);
            assertEquals("1,apple;2,null", cells(T));
            // Column labels come from the result set's column names.
            assertEquals("apple", T.getCol("NAME").get(0).getValue());
        }
    }

    @Test
    public void snapshotRefusesChangeAndKeepsItsData()
    {
        MutableLLTable T = new MutableLLTable();
        T.setColNames("A").addRow("r").add(1);
        ImmutableTable Snap = T.getImmutable();
        // Changing the mutable table after the snapshot must not reach the snapshot's copy.
        T.get(0, 0).setValue(2);
        assertEquals(1, Snap.getRow("r").get("A").getValue());
        try
        {
            Snap.add(3);
            fail();
        }
        catch (UnsupportedOperationException e) {}
        try
        {
            Snap.get(0, 0).setValue(3);
            fail();
        }
        catch (UnsupportedOperationException e) {}
    }
}
