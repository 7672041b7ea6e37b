/*
 * Builds an immutable, fully filled grid of cells from many sources: another Table, object or
 * primitive arrays of one or two dimensions, collections, maps, JDBC result sets, or, as a
 * fallback, any object's public fields and public no-argument methods. Each constructor first
 * fills a Cells[row][column] grid. It then wraps each row array, and the whole grid, in row and
 * column series, so the same cell objects are reachable by coordinates, by row and by column. A
 * null source gives a 0x0 table. After construction the counts and arrays are final, and the
 * accessors only read them, throwing on bad indexes or unknown labels.
 */
package edu.gardevia.its.eis.tools.table.readonly;

import edu.gardevia.its.eis.tools.table.Cell;
import edu.gardevia.its.eis.tools.table.Series;
import edu.gardevia.its.eis.tools.table.Table;
import edu.gardevia.its.eis.tools.table.Value;
import edu.gardevia.its.eis.tools.table.base.ImmutableTableBase;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class ReadOnlyTable extends ImmutableTableBase {
    /**
     * Shared marker used where a source cell or label is undefined and for padding cells. Nulls
     * taken from arrays, collections and maps are still wrapped in new Value objects instead.
     */
    private static final ValueUndefined        kNoValue      = ValueUndefined.getInstance();
    /**
     * Empty arrays shared by every table built from a null source.
     */
    private static final ImmutableCell[][]     kNoCellsArray = new ImmutableCell[0][0];
    private static final ImmutableRow[]        kNoRowsArray  = new ImmutableRow[0];
    private static final ImmutableCol[]        kNoColsArray  = new ImmutableCol[0];


    /**
     * Fixed at construction; every inner Cells array has length ColCount.
     */
    private final int RowCount;
    private final int ColCount;

    /**
     * Indexed [row][column], i.e. Cells[Y][X]. Each ImmutableRow receives one inner array and each
     * ImmutableCol the whole grid plus its index, so all views share the same cell objects.
     */
    private final ImmutableCell[][] Cells;
    private final ImmutableRow[]    Rows;
    private final ImmutableCol[]    Cols;

    
    /**
     * Copies another table's values, labels and formatters; a null Other gives an empty table.
     */
    public ReadOnlyTable(Table Other) {
        if(Other == null) {
            RowCount = 0;
            ColCount = 0;
            Cells = kNoCellsArray;
            Rows  = kNoRowsArray;
            Cols  = kNoColsArray;
            return;
        }
        
        RowCount = Other.getRowCount();
        ColCount = Other.getColCount();
        Cells    = new ImmutableCell[RowCount][ColCount];
        Rows     = new ImmutableRow[RowCount];
        Cols     = new ImmutableCol[ColCount];

        {
            int Y = 0;
            // Cells are placed by iteration order: the X-th Cell of the Y-th row Series yielded by
            // Other becomes Cells[Y][X]. Undefined cells map to kNoValue instead of a new Value.
            for(Series Row: Other) {
                ImmutableCell[] ImRow = Cells[Y];
                int X = 0;
                for(Cell C: Row) {
                    ImRow[X] = new ImmutableCell(this, X, Y, C.valueIsDefined() ? new Value(C.getValue()) : kNoValue);
                    ++X;
                }
                ++Y;
            }
        }
        
        // Row labels and formatters are read from Other by index. Each ImmutableRow gets the same
        // inner Cells array object, not a copy.
        for(int RowIndex=0, Count=RowCount; RowIndex < Count; ++RowIndex) {
            Series OtherRow = Other.getRow(RowIndex);
            Value Label  = OtherRow.labelIsDefined() ? new Value(OtherRow.getLabel()) : kNoValue;
            Rows[RowIndex] = new ImmutableRow(this, Label, OtherRow.getFormatter(), Cells[RowIndex], RowIndex);
        }

        for(int ColIndex=0, Count=ColCount; ColIndex < Count; ++ColIndex) {
            Series OtherCol = Other.getCol(ColIndex);
            Value Label = OtherCol.labelIsDefined() ? new Value(OtherCol.getLabel()) : kNoValue;
            Cols[ColIndex] = new ImmutableCol(this, Label, OtherCol.getFormatter(), Cells, ColIndex);
        }
    }

    
    /**
     * Wraps a one-dimensional object array as a single unlabelled column: A.length rows by 1
     * column, with element i in Cells[i][0].
     */
    public ReadOnlyTable(Object[] A) {
        if(A == null) {
            RowCount = 0;
            ColCount = 0;
            Cells = kNoCellsArray;
            Rows  = kNoRowsArray;
            Cols  = kNoColsArray;
            return;
        }
        
        RowCount = A.length;
        ColCount = 1;
        Cells    = new ImmutableCell[RowCount][ColCount];
        Rows     = new ImmutableRow[RowCount];
        Cols     = new ImmutableCol[ColCount];

        {
            int Y = 0;
            for(Object ElemValue: A) {
                Cells[Y][0] = new ImmutableCell(this, 0, Y, new Value(ElemValue));
                ++Y;
            }
        }
        
        for(int RowIndex=0, Count=RowCount; RowIndex < Count; ++RowIndex) {
            Rows[RowIndex] = new ImmutableRow(this, kNoValue, null, Cells[RowIndex], RowIndex);
        }

        for(int ColIndex=0, Count=ColCount; ColIndex < Count; ++ColIndex) {
            Cols[ColIndex] = new ImmutableCol(this, kNoValue, null, Cells, ColIndex);
        }
    }

    
    /**
     * The width is the longest row, and null or short rows are padded with kNoValue cells. For
     * example {{1,2},null,{3}} gives 3 rows by 2 columns, with row 1 fully undefined and
     * Cells[2][1] undefined.
     */
    public ReadOnlyTable(Object[][] A) {
        if(A == null) {
            RowCount = 0;
            ColCount = 0;
            Cells = kNoCellsArray;
            Rows  = kNoRowsArray;
            Cols  = kNoColsArray;
            return;
        }
        
        // This local shadows the final field until it is stored through this.ColCount below.
        int ColCount = 0;
        
        for(Object[] Row: A) {
            if(Row != null) {
                int RowLen = Row.length;
                if(ColCount < RowLen) {
                    ColCount = RowLen;
                }
            }
        }
        
        RowCount = A.length;
        this.ColCount = ColCount;
        Cells    = new ImmutableCell[RowCount][ColCount];
        Rows     = new ImmutableRow[RowCount];
        Cols     = new ImmutableCol[ColCount];

        {
            int Y = 0;
            for(Object[] Row: A) {
                ImmutableCell[] ImRow = Cells[Y];
                int X = 0;

                if(Row != null) {
                    for(Object V: Row) {
                        ImRow[X] = new ImmutableCell(this, X, Y, new Value(V));
                        ++X;
                    }
                }

                // Padding to full width means no slot in Cells is left null for this source.
                while(X < ColCount) {
                    ImRow[X] = new ImmutableCell(this, X, Y, kNoValue);
                    ++X;
                }

                ++Y;
            }
        }
        
        for(int RowIndex=0, Count=RowCount; RowIndex < Count; ++RowIndex) {
            Rows[RowIndex] = new ImmutableRow(this, kNoValue, null, Cells[RowIndex], RowIndex);
        }

        for(int ColIndex=0, Count=ColCount; ColIndex < Count; ++ColIndex) {
            Cols[ColIndex] = new ImmutableCol(this, kNoValue, null, Cells, ColIndex);
        }
    }

    
    /**
     * Same shape as the array version: one column, rows in the collection's iteration order, with
     * the row count taken from size() before iterating.
     */
    public ReadOnlyTable(Collection<?> C) {
        if(C == null) {
            RowCount = 0;
            ColCount = 0;
            Cells = kNoCellsArray;
            Rows  = kNoRowsArray;
            Cols  = kNoColsArray;
            return;
        }
        
        RowCount = C.size();
        ColCount = 1;
        Cells    = new ImmutableCell[RowCount][ColCount];
        Rows     = new ImmutableRow[RowCount];
        Cols     = new ImmutableCol[ColCount];

        {
            int Y = 0;
            for(Object ElemValue: C) {
                Cells[Y][0] = new ImmutableCell(this, 0, Y, new Value(ElemValue));
                ++Y;
            }
        }
        
        for(int RowIndex=0, Count=RowCount; RowIndex < Count; ++RowIndex) {
            Rows[RowIndex] = new ImmutableRow(this, kNoValue, null, Cells[RowIndex], RowIndex);
        }

        for(int ColIndex=0, Count=ColCount; ColIndex < Count; ++ColIndex) {
            Cols[ColIndex] = new ImmutableCol(this, kNoValue, null, Cells, ColIndex);
        }
    }

    
    public ReadOnlyTable(Map<?,?> M) {
        this(M, false);
    }

    
    /**
     * With UseKeysAsLabels, each entry becomes a row labelled by its key whose single cell is the
     * value. Otherwise rows are unlabelled, with the key in column 0 and the value in column 1.
     * For example {a=1, b=2} gives 2x1 with labels a and b, or 2x2 without labels. Row order
     * follows entrySet iteration.
     */
    public ReadOnlyTable(Map<?,?> M, boolean UseKeysAsLabels) {
        if(M == null) {
            RowCount = 0;
            ColCount = 0;
            Cells = kNoCellsArray;
            Rows  = kNoRowsArray;
            Cols  = kNoColsArray;
            return;
        }

        RowCount = M.size();
        ColCount = UseKeysAsLabels ? 1 : 2;
        Cells    = new ImmutableCell[RowCount][ColCount];
        Rows     = new ImmutableRow[RowCount];
        Cols     = new ImmutableCol[ColCount];

        int Y = 0;
        
        // Rows are built inside the entry loops because each label comes from its entry, so this
        // constructor has no separate row pass.
        if(UseKeysAsLabels) {
            for(Map.Entry<?,?> Entry: M.entrySet()) {
                Cells[Y][0] = new ImmutableCell(this, 0, Y, new Value(Entry.getValue()));
                Rows [Y]    = new ImmutableRow(this, new Value(Entry.getKey()), null, Cells[Y], Y);
                ++Y;
            }
        } else {
            for(Map.Entry<?,?> Entry: M.entrySet()) {
                Cells[Y][0] = new ImmutableCell(this, 0, Y, new Value(Entry.getKey()));
                Cells[Y][1] = new ImmutableCell(this, 1, Y, new Value(Entry.getValue()));
                Rows [Y]    = new ImmutableRow(this, kNoValue, null, Cells[Y], Y);
                ++Y;
            }
        }
        
        for(int ColIndex=0, Count=ColCount; ColIndex < Count; ++ColIndex) {
            Cols[ColIndex] = new ImmutableCol(this, kNoValue, null, Cells, ColIndex);
        }
    }

    
    /**
     * Reads the result set by calling next() until it returns false, leaving the cursor past the
     * last row. Column names from the metadata become column labels. JDBC numbers columns from 1,
     * hence the +1 offsets.
     */
    public ReadOnlyTable(ResultSet RS) throws SQLException {
        if(RS == null) {
            RowCount = 0;
            ColCount = 0;
            Cells = kNoCellsArray;
            Rows  = kNoRowsArray;
            Cols  = kNoColsArray;
            return;
        }

        ResultSetMetaData RSMD = RS.getMetaData();
        int ColCount = RSMD.getColumnCount();
        // The locals Cols and, below, Rows shadow the fields of the same names, so the fields are
        // assigned through this.
        Value[] Cols = new Value[ColCount];

        for(int ColIndex=0; ColIndex < ColCount; ++ColIndex) {
            Cols[ColIndex] = new Value(RSMD.getColumnName(ColIndex+1));
        }
        
        // The row count is unknown until the result set has been read, so collect rows first.
        ArrayList<Value[]> Rows = new ArrayList<>();
        {
            while(RS.next()) {
                Value[] Row = new Value[ColCount];
                for(int Index=0; Index < ColCount; ++Index) {
                    Row[Index] = new Value(RS.getObject(Index+1));
                }
                Rows.add(Row);
            }
        }

        RowCount      = Rows.size();
        this.ColCount = ColCount;
        Cells    = new ImmutableCell[RowCount][ColCount];
        this.Rows     = new ImmutableRow[RowCount];
        this.Cols     = new ImmutableCol[ColCount];

        int Y = 0;
        for(Value[] Row: Rows) {
            ImmutableCell[] ImRow = Cells[Y];
            int X = 0;

            for(Value V: Row) {
                ImRow[X] = new ImmutableCell(this, X, Y, V);
                ++X;
            }

            ++Y;
        }
        
        for(int RowIndex=0, Count=RowCount; RowIndex < Count; ++RowIndex) {
            this.Rows[RowIndex] = new ImmutableRow(this, kNoValue, null, Cells[RowIndex], RowIndex);
        }

        for(int ColIndex = 0; ColIndex < ColCount; ++ColIndex) {
            this.Cols[ColIndex] = new ImmutableCol(this, Cols[ColIndex], null, Cells, ColIndex);
        }
    }
    
    
    /**
     * Dispatches on the runtime type of o, with Table checked first and the reflective fallback
     * last. Java allows this(...) only as the first constructor statement, so the matching
     * constructor builds a temporary table and its arrays are adopted here. Because the parameter
     * is Object, this overload is chosen only when the argument's static type fits no more
     * specific constructor.
     */
    public ReadOnlyTable(Object o) throws Exception {
        if(o == null) {
            RowCount = 0;
            ColCount = 0;
            Cells = kNoCellsArray;
            Rows  = kNoRowsArray;
            Cols  = kNoColsArray;
            return;
        }

        ReadOnlyTable Other;
        
        if(o instanceof Table) {
            Other = new ReadOnlyTable((Table)o);
        } else if(o instanceof Collection) {
            Other = new ReadOnlyTable((Collection<?>)o);
        } else if(o instanceof Map) {
            Other = new ReadOnlyTable((Map<?,?>)o);
        } else if(o instanceof ResultSet) {
            Other = new ReadOnlyTable((ResultSet)o);
        } else if(o.getClass().isArray()) {
            Other = initFromArray(o);
        } else {
            Other = initFromObjectFieldsAndMethods(o);
        }

        this.RowCount = Other.RowCount;
        this.ColCount = Other.ColCount;
        this.Cells    = Other.Cells;
        this.Rows     = Other.Rows;
        this.Cols     = Other.Cols;
    }

    
    /**
     * Routes by element type and depth. A primitive array such as int[] or double[][] is boxed
     * through reflection first, while an object array is cast directly. Any other depth, for
     * example String[][][], throws UnsupportedOperationException.
     */
    private static ReadOnlyTable initFromArray(Object o) {
        Class<?> ArrayType     = getArrayType(o);
        int      Dimensionality = getArrayDimensionality(o);

        if(ArrayType.isPrimitive()) {
            if(Dimensionality == 1) {
                return initFromPrimitiveOneDimensionalArray(o);
            } else if(Dimensionality == 2) {
                return initFromPrimitiveTwoDimensionalArray(o);
            }
        } else {
            if(Dimensionality == 1) {
                return new ReadOnlyTable((Object[])o);
            } else if(Dimensionality == 2) {
                return new ReadOnlyTable((Object[][])o);
            }
        }

        throw new UnsupportedOperationException("ReadOnlyTable cannot handle " + Dimensionality + "-dimensional arrays.");
    }
    
    
    private static ReadOnlyTable initFromPrimitiveOneDimensionalArray(Object o) {
        int Length = Array.getLength(o);
        Object[] ObjArray = new Object[Length];

        for(int Index = 0; Index < Length; ++Index) {
            // Array.get boxes each primitive, so an int element becomes an Integer.
            ObjArray[Index] = Array.get(o, Index);
        }

        return new ReadOnlyTable(ObjArray);
    }

    
    private static ReadOnlyTable initFromPrimitiveTwoDimensionalArray(Object o) {
        int Length1 = Array.getLength(o);
        Object[][] ObjArray = new Object[Length1][];

        for(int Index1 = 0; Index1 < Length1; ++Index1) {
            Object SubArray = Array.get(o, Index1);
            // A null inner array stays null here; the Object[][] constructor then pads that row
            // with undefined cells.
            if(SubArray != null) {
                int Length2 = Array.getLength(SubArray);
                Object[] Row = new Object[Length2];
                ObjArray[Index1] = Row;
                for(int Index2 = 0; Index2 < Length2; ++Index2) {
                    Row[Index2] = Array.get(SubArray, Index2);
                }
            }
        }
        
        return new ReadOnlyTable(ObjArray);
    }

    
    /**
     * Counts array levels of the runtime class. For example int[][] goes to int[] and then int,
     * giving 2. An Object[] holding arrays still counts as 1.
     */
    private static int getArrayDimensionality(Object o) {
        int Dimension = 0;
        for(Class<?> ObjClass = o.getClass(); ObjClass.isArray(); ObjClass = ObjClass.getComponentType()) {
            ++Dimension;
        }
        return Dimension;
    }

    
    /**
     * Strips every array level, e.g. int[][] gives int, which initFromArray then tests with
     * isPrimitive.
     */
    private static Class<?> getArrayType(Object o) {
        Class<?> ObjClass;
        for(ObjClass = o.getClass(); ObjClass.isArray(); ObjClass = ObjClass.getComponentType()) {}
        return ObjClass;
    }

    
    /**
     * Produces a two-column table of name and value: one row per public field, then one per public
     * no-argument method with a return type. getFields and getMethods include inherited public
     * members, so methods such as toString, hashCode and getClass appear too, in no guaranteed
     * order. Every matching method is invoked, so any side effects it has happen during
     * construction.
     */
    private static ReadOnlyTable initFromObjectFieldsAndMethods(Object o) {
        Class<?> ObjClass = o.getClass();
        
        ArrayList<Object[]> Data = new ArrayList<>();

        for(Field F: ObjClass.getFields()) {
            if((F.getModifiers() & Modifier.PUBLIC) != 0) { // Extract value of every public field.
                Object Value;
                try {
                    Value = F.get(o);
                    if(Value == o) {
                        Value = "this"; // Prevent infinite recursion when object has public field that is a reference to itself.
                    } else if(hasTableRepresentation(Value)) {
                        Value = getTableRepresentation(Value); // Function recursion in case a field contains another array or collection.
                    }
                }
                catch(Exception E) {
                    // A failing read or call stores the exception text as the value instead of
                    // aborting the whole table.
                    Value = exceptionToString(E);
                }
                Data.add(new Object[]{F.getName(), Value});
            }
        }

        for(Method M: ObjClass.getMethods()) {
            if(M.getParameterTypes().length == 0 && (M.getModifiers() & Modifier.PUBLIC) != 0 && M.getReturnType() != void.class) { // Try to invoke all public, no-arg, non-void methods.
                Object Value;
                try {
                    Value = M.invoke(o);
                    if(Value == o) {
                        Value = "this"; // Prevent infinite recursion when object has public method that returns a reference to itself.
                    } else if(hasTableRepresentation(Value)) {
                        Value = getTableRepresentation(Value); // Function recursion in case return value is another array or collection.
                    }
                }
                catch(Exception E) {
                    Value = exceptionToString(E);
                }
                Data.add(new Object[]{M.getName(), Value});
            }
        }

        // The rows go through the Object[][] constructor, so names land in column 0 and values in
        // column 1, with converted nested tables stored as cell values.
        return new ReadOnlyTable(Data.toArray(new Object[Data.size()][]));
    }
    
    
    private static String exceptionToString(Throwable Problem) {
        // For example, a getter throwing IllegalStateException("closed") is reported as
        // "java.lang.IllegalStateException: closed" rather than as the InvocationTargetException
        // wrapper.
        while(Problem instanceof InvocationTargetException) {
            Problem = Problem.getCause(); // Report the underlying cause rather than the reflection wrapper.
        }
        String ExceptionType = Problem.getClass().getName();
        String Message = Problem.getMessage();
        // A missing or empty message gives just the class name, with no trailing ": ".
        if(Message == null || "".equals(Message)) {
            return ExceptionType;
        } else {
            return ExceptionType + ": " + Message;
        }
    }
    
    
    /**
     * Must accept exactly the types that getTableRepresentation converts, so the two checks are
     * kept in the same order.
     */
    private static boolean hasTableRepresentation(Object o) {
        if(o == null)                   return false;
        if(o instanceof Table)          return true;
        if(o instanceof Collection)     return true;
        if(o instanceof Map)            return true;
        if(o instanceof ResultSet)      return true;
        if(o.getClass().isArray())      return true;
        return false;
    }
    
    
    private static Table getTableRepresentation(Object o) throws Exception {
        if(o == null)                   return null;
        // An existing Table is returned as is; the other types get a new ReadOnlyTable.
        if(o instanceof Table)          return (Table)o;
        if(o instanceof Collection)     return new ReadOnlyTable((Collection<?>)o);
        if(o instanceof Map)            return new ReadOnlyTable((Map<?,?>)o);
        if(o instanceof ResultSet)      return new ReadOnlyTable((ResultSet)o);
        if(o.getClass().isArray())      return initFromArray(o);
        return null;
    }
    

    @Override
    public int getColCount() {
        return ColCount;
    }

    
    @Override
    public int getRowCount() {
        return RowCount;
    }


    /**
     * X is the column and Y the row, while Cells is indexed [Y][X]. Each bound is checked
     * separately so the message names the relevant count.
     */
    @Override
    public Cell get(int X, int Y) {
        if(X < 0 || X >= ColCount) {
            throw new IndexOutOfBoundsException("There are " + ColCount + " columns in this table. " + X + " is not a valid column index.");
        }
        if(Y < 0 || Y >= RowCount) {
            throw new IndexOutOfBoundsException("There are " + RowCount + " rows in this table. " + Y + " is not a valid row index.");
        }
        return Cells[Y][X];
    }


    @Override
    public Series getCol(Object Label) {
        return getSeriesByLabel(Cols, Label);
    }

    
    /**
     * Package-private index lookup with the same matching rules as getCol(Object).
     */
    int getColIndex(Object Label) {
        return getSeriesIndexByLabel(Cols, Label);
    }

    
    @Override
    public Series getCol(int X) {
        if(X < 0 || X >= ColCount) {
            throw new IndexOutOfBoundsException("There are " + ColCount + " columns in this table, so the column index " + X + " is invalid.");
        }
        return Cols[X];
    }

    
    @Override
    public Series getRow(Object Label) {
        return getSeriesByLabel(Rows, Label);
    }

    
    int getRowIndex(Object Label) {
        return getSeriesIndexByLabel(Rows, Label);
    }

    
    /**
     * Linear search that skips series without a defined label. Identity is tested first, which
     * lets a null Label match a defined null label; otherwise equals decides. With duplicate
     * labels the first match wins, and no match throws IllegalArgumentException.
     */
    private static Series getSeriesByLabel(ImmutableSeries[] SeriesSet, Object Label) {
        for(ImmutableSeries Series: SeriesSet) {
            if(Series.labelIsDefined()) {
                Object SeriesLabel = Series.getLabel();
                if(Label == SeriesLabel) {
                    return Series;
                }
                if(Label == null || SeriesLabel == null) {
                    continue;
                }
                if(Label.equals(SeriesLabel)) {
                    return Series;
                }
            }
        }
        throw new IllegalArgumentException("There is no column with the label \"" + Label + "\".");
    }

    
    /**
     * Same matching rules as getSeriesByLabel, but returns the position instead of the series.
     */
    private static int getSeriesIndexByLabel(ImmutableSeries[] SeriesSet, Object Label) {
        for(int Index=0, Count=SeriesSet.length; Index < Count; ++Index) {
            ImmutableSeries Series = SeriesSet[Index];
            if(Series.labelIsDefined()) {
                Object SeriesLabel = Series.getLabel();
                if(Label == SeriesLabel) {
                    return Index;
                }
                if(Label == null || SeriesLabel == null) {
                    continue;
                }
                if(Label.equals(SeriesLabel)) {
                    return Index;
                }
            }
        }
        throw new IllegalArgumentException("There is no column with the label \"" + Label + "\".");
    }

    
    @Override
    public Series getRow(int Y) {
        if(Y < 0 || Y >= RowCount) {
            throw new IndexOutOfBoundsException("There are " + RowCount + " rows in this table, so the row index " + Y + " is invalid.");
        }
        return Rows[Y];
    }
}
