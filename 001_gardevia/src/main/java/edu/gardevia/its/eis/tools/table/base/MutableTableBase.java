/*
 * Builds a mutable two-dimensional table from another table, an array, a collection, a map, a JDBC
 * result set or any object, and adds rows, columns and values in bulk. Every constructor first
 * calls the subclass's init(), then, unless the source is null, hands it to one private initFrom
 * method chosen by its kind. A source table's rows and columns are created before its values are
 * copied into them. Any other object becomes one name/value row per public field and per public
 * no-argument, non-void method. Container values found that way become nested tables built by a
 * fresh instance of the runtime subclass.
 */
package edu.gardevia.its.eis.tools.table.base;

import edu.gardevia.its.eis.tools.table.Cell;
import edu.gardevia.its.eis.tools.table.CellFormatter;
import edu.gardevia.its.eis.tools.table.MutableTable;
import edu.gardevia.its.eis.tools.table.Series;
import edu.gardevia.its.eis.tools.table.Table;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Map;

/**
 * This is the base class of a class hierarchy representing objects of two-dimensional tabular form. This hierarchy models
 * this form via an organization of row and column series implementing the {@link Series} interface.
 * <P>
 * This class defines partial-implementations of all methods defined within the {@link MutableTable} interface.
 */

public abstract class MutableTableBase extends TableBase implements MutableTable
{
    /**
     * Leaves an empty table: init() prepares the subclass's storage and nothing is added.
     */
    public MutableTableBase()
    {
        init();
    }

    public MutableTableBase(Table Other)
    {
        init();

        // A null source yields an empty table instead of an exception; every other constructor
        // does the same.
        if(Other == null)
            return;

        initFromTable(Other);
    }

    public MutableTableBase(Object[] array)
    {
       init();

       if(array == null)
            return;

       initFromObjectOneDimensionalArray(array);
    }

    public MutableTableBase(Object[][] array)
    {
       init();

       if(array == null)
            return;

       initFromObjectTwoDimensionalArray(array);
    }

    public MutableTableBase(Collection<?> collection)
    {
        init();

        if(collection == null)
            return;

        initFromCollection(collection);
    }

    public MutableTableBase(Map<?,?> map)
    {
       this(map, false);
    }

    /**
     * When UseKeysAsLabels is true, each map key becomes its row's label and the row holds only
     * the value; otherwise the row holds the key and then the value as two cells.
     */
    public MutableTableBase(Map<?,?> map, boolean UseKeysAsLabels)
    {
        init();

        if(map == null)
            return;

        initFromMap(map, UseKeysAsLabels);
    }

    public MutableTableBase(ResultSet RS) throws SQLException
    {
        init();

        if(RS == null)
            return;

        initFromResultSet(RS);
    }

    /**
     * Declared to throw Exception because the object may be read reflectively, and the exceptions
     * that path can raise are not narrowed here.
     */
    public MutableTableBase(Object Obj) throws Exception
    {
       init();

       if(Obj == null)
            return;

       initFromObject(Obj);
    }

    /**
     * The kind checks run in order and the first match wins, so a plain object is only read
     * through reflection when it is none of the container kinds; each helper returns this for
     * chaining.
     */
    private Table initFromObject(Object Obj) throws Exception
    {
        if(Obj instanceof Table) initFromTable((Table)Obj);
        else if(Obj instanceof Collection) initFromCollection((Collection<?>)Obj);
        else if(Obj instanceof Map) initFromMap((Map<?,?>)Obj,false);
        else if(Obj instanceof ResultSet) initFromResultSet((ResultSet)Obj);
        else if(Obj.getClass().isArray()) initFromArray(Obj);
        else initFromObjectFieldsAndMethods(Obj);
        return this;
    }

    /**
     * Copies labels and formatters, then values by position; cells are set through get(X, Y), so
     * every row and column must exist before the value loop runs.
     */
    private Table initFromTable(Table Other)
    {
        // Add rows and columns first
        final int rowCount = Other.getRowCount();
        for(int RowIndex = 0; RowIndex < rowCount; ++RowIndex)
        {
            Series OtherRow = Other.getRow(RowIndex);
            CellFormatter CellFmtr = OtherRow.getFormatter();
            // A formatter or label is copied only when the source has one, so the other overloads
            // keep their own defaults.
            if(OtherRow.labelIsDefined())
            {
                if(CellFmtr != null) addRow(OtherRow.getLabel(), CellFmtr);
                else addRow(OtherRow.getLabel());
            }
            else
            {
                if(CellFmtr != null) addRow(CellFmtr);
                else addRow();
            }
        }
        final int colCount = Other.getColCount();
        for(int ColIndex = 0; ColIndex < colCount; ++ColIndex)
        {
            Series OtherCol = Other.getCol(ColIndex);
            CellFormatter CellFmtr = OtherCol.getFormatter();
            if(OtherCol.labelIsDefined())
            {
                if(CellFmtr != null) addCol(OtherCol.getLabel(), CellFmtr);
                else addCol(OtherCol.getLabel());
            }
            else
            {
                if(CellFmtr != null) addCol(CellFmtr);
                else addCol();
            }
        }

        // ...then the values
        int Y = 0;
        // X counts columns and Y counts rows, so the cell in the second row and third column of
        // the source lands at get(2, 1).
        for(Series Row : Other)
        {
            int X = 0;
            for(Cell cell : Row)
            {
                // Undefined source cells are skipped, leaving the new cell as the copy created it.
                if(cell.valueIsDefined())
                {
                    get(X, Y).setValue(cell.getValue());
                }
                ++X;
            }
            ++Y;
        }
        return this;
    }

    /**
     * One row per element in iteration order; an element that is itself a container goes into a
     * single cell and is not expanded.
     */
    private Table initFromCollection(Collection<?> collection)
    {
        for(Object Elem : collection)
        {
            addRow().add(Elem);
        }

        return this;
    }

    /**
     * Rows follow the map's entry iteration order; for example {a=1} gives a row labelled "a"
     * holding 1, or an unlabelled row holding "a" and 1.
     */
    private Table initFromMap(Map<?,?> map, boolean UseKeysAsLabels)
    {
        if(UseKeysAsLabels)
        {
            for(Map.Entry<?,?> entry : map.entrySet())
            {
                addRow(entry.getKey()).add(entry.getValue());
            }
        }
        else
        {
            for(Map.Entry<?,?> entry : map.entrySet())
            {
                addRow().add(entry.getKey()).add(entry.getValue());
            }
        }
        return this;
    }

    /**
     * Column names come from the metadata before any row is read; the loop then consumes the
     * cursor to its end, so the result set cannot be read again from the start afterwards.
     */
    private Table initFromResultSet(ResultSet RS) throws SQLException
    {
        final ResultSetMetaData RSMD = RS.getMetaData();
        final int ColCount = RSMD.getColumnCount();
        for(int Index = 0; Index < ColCount; ++Index)
        {
            // JDBC column indexes start at 1, hence Index + 1 for a zero-based loop.
            addCol(RSMD.getColumnName(Index + 1));
        }
        while(RS.next())
        {
            // Each record opens a new row, and its column values are then passed to add in column
            // order.
            addRow();

            for(int Index = 1; Index <= ColCount; ++Index)
            {
                add(RS.getObject(Index));
            }
        }
        return this;
    }

    /**
     * Dimensionality counts nesting and the element type is the innermost component, so int[][]
     * takes the primitive two-dimensional path; arrays of three or more dimensions add nothing.
     */
    private Table initFromArray(Object Obj)
    {
        final Class<?> ArrayType = getArrayType(Obj);
        final int Dimensionality = getArrayDimensionality(Obj);
        if(ArrayType.isPrimitive())
        {
            if(Dimensionality == 1)
                initFromPrimitiveOneDimensionalArray(Obj);
            else if(Dimensionality == 2)
                initFromPrimitiveTwoDimensionalArray(Obj);
        }
        else
        {
            if(Dimensionality == 1)
                initFromObjectOneDimensionalArray((Object[])Obj);
            else if(Dimensionality == 2)
                initFromObjectTwoDimensionalArray((Object[][])Obj);
        }
        return this;
    }

    private void initFromObjectOneDimensionalArray(Object[] array)
    {
        for(Object Elem : array)
            addRow().add(Elem);
    }

    /**
     * Array.get boxes each primitive element, so an int[] of {1, 2} gives two rows holding Integer
     * 1 and Integer 2.
     */
    private void initFromPrimitiveOneDimensionalArray(Object array)
    {
        final int length = Array.getLength(array);
        for(int Index = 0; Index < length; ++Index)
            addRow().add(Array.get(array, Index));
    }

    private void initFromObjectTwoDimensionalArray(Object[][] array)
    {
        for(Object[] Row : array)
        {
            addRow();

            // A null inner array still yields a row, but an empty one, so row positions match the
            // outer array's indexes.
            if(Row != null)
                for(Object Elem : Row)
                    add(Elem);
        }
    }

    private void initFromPrimitiveTwoDimensionalArray(Object array)
    {
        final int length = Array.getLength(array);
        for(int index = 0; index < length; ++index)
        {
            // Rows of a primitive two-dimensional array are themselves arrays and may differ in
            // length, so each row's length is read separately.
            final Object element = Array.get(array, index);
            addRow();
            if(element != null)
            {
                final int elementLength = Array.getLength(element);
                for(int elementIndex = 0; elementIndex < elementLength; ++elementIndex)
                    add(Array.get(element, elementIndex));
            }
        }
    }

    /**
     * Fields come first and methods second, each giving a row of the member's name and its value;
     * getMethods includes inherited public methods such as getClass, hashCode and toString.
     */
    private Table initFromObjectFieldsAndMethods(Object Obj)
    {
        final Class<?> ObjClass = Obj.getClass();

        for(Field field : ObjClass.getFields())
        {
            if((field.getModifiers() & Modifier.PUBLIC) != 0)
            {
                Object Value;
                try
                {
                    Value = field.get(Obj);
                    // A member that returns the object itself is shown as the text "this" rather
                    // than as the object again.
                    if(Value == Obj)
                    {
                        Value = "this";
                    }
                    else if(hasTableRepresentation(Value))
                    {
                        Value = getTableRepresentation(Value);
                    }
                }
                catch(Exception e)
                {
                    // Any failure while reading or converting a value, including one from building
                    // a nested table, is written into the cell as text, so one failing member does
                    // not stop the rest.
                    Value = exceptionToString(e);
                }
                addRow().add(field.getName()).add(Value);
            }
        }

        for(Method method : ObjClass.getMethods())
        {
            // Only methods that can be called with no arguments and return something are invoked.
            if((method.getParameterTypes().length == 0) && 
               ((method.getModifiers() & Modifier.PUBLIC) != 0) &&
               (method.getReturnType() != Void.TYPE))
            {
                Object Value;
                try
                {
                    Value = method.invoke(Obj);
                    if(Value == Obj)
                    {
                        Value = "this";
                    }
                    else if(hasTableRepresentation(Value))
                    {
                        Value = getTableRepresentation(Value);
                    }
                }
                catch(Exception e)
                {
                    Value = exceptionToString(e);
                }
                addRow().add(method.getName()).add(Value);
            }
        }
        return this;
    }

    /**
     * Counts how many times the class is an array; for String[][] the loop runs twice and returns
     * 2, and for a non-array it returns 0.
     */
    private static int getArrayDimensionality(Object Obj)
    {
        int Dimension = 0;
        Class<?> ObjClass = Obj.getClass();
        while(ObjClass.isArray())
        {
            ++Dimension;
            ObjClass = ObjClass.getComponentType();
        }
        return Dimension;
    }

    /**
     * Strips every array level; for int[][] the result is the primitive int class.
     */
    private static Class<?> getArrayType(Object Obj)
    {
        Class<?> ObjClass = Obj.getClass();
        while(ObjClass.isArray())
        {
            ObjClass = ObjClass.getComponentType();
        }
        return ObjClass;
    }

    /**
     * Unwraps reflection wrappers so the text names the real error; an InvocationTargetException
     * around an IllegalStateException with message "closed" gives
     * "java.lang.IllegalStateException: closed".
     */
    private static String exceptionToString(Throwable Problem)
    {
        while(Problem instanceof InvocationTargetException)
            Problem = Problem.getCause();

        final String ExceptionType = Problem.getClass().getName();
        final String Message = Problem.getMessage();
        // A null or empty message leaves just the class name, with no trailing colon.
        if((Message == null) || "".equals(Message))
            return ExceptionType;
        else
            return ExceptionType + ": " + Message;
    }

    /**
     * Lists exactly the kinds that getTableRepresentation can turn into a table; the two methods
     * must keep the same kinds.
     */
    private static boolean hasTableRepresentation(Object Obj)
    {
        if(Obj == null)
            return false;
        else if(Obj instanceof Table)
            return true;
        else if(Obj instanceof Collection)
            return true;
        else if(Obj instanceof Map)
            return true;
        else if(Obj instanceof ResultSet)
            return true;
        else if(Obj.getClass().isArray())
            return true;
        else
            return false;
    }

    /**
     * A Table value is returned as the same object, not copied; other containers fill a new
     * instance of this object's runtime class, which must have an accessible no-argument
     * constructor, whose init() runs first.
     */
    private Table getTableRepresentation(Object Obj) throws Exception
    {
        if(Obj == null)
            return null;
        else if(Obj instanceof Table)
            return (Table)Obj;
        else if(Obj instanceof Collection)
            return ((MutableTableBase)getClass().newInstance()).initFromCollection((Collection<?>)Obj);
        else if(Obj instanceof Map)
            return ((MutableTableBase)getClass().newInstance()).initFromMap((Map<?,?>)Obj, false);
        else if(Obj instanceof ResultSet)
            return ((MutableTableBase)getClass().newInstance()).initFromResultSet((ResultSet)Obj);
        else if(Obj.getClass().isArray())
            return ((MutableTableBase)getClass().newInstance()).initFromArray(Obj);
        else
            return null;
    }

    /**
     * Called by every constructor before any row, column or value is added, so subclasses set up
     * their storage here.
     */
    protected abstract void init();

    /**
     * TableBase's clone is Object.clone, so this is a field-by-field copy that throws
     * CloneNotSupportedException unless the runtime class implements Cloneable.
     */
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * Each element becomes one row label as it stands; a container element is not expanded, unlike
     * addRowsDeep.
     */
    public Table addRows(Collection<?> RowNames)
    {
        for(Object RowName : RowNames)
            addRow(RowName);
        return this;
    }

    public Table addRows(Object ... RowNames)
    {
        for(Object RowName : RowNames)
            addRow(RowName);
        return this;
    }

    /**
     * Each element is expanded one level through addRowDeep, so a list of lists gives one row per
     * inner element.
     */
    public Table addRowsDeep(Collection<?> RowNames)
    {
        for(Object RowName : RowNames)
            addRowDeep(RowName);
        return this;
    }

    public Table addRowsDeep(Object ... RowNames)
    {
        for(Object RowName : RowNames)
            addRowDeep(RowName);
        return this;
    }

    /**
     * A map gives its keys as labels, a result set its column names without moving the cursor, and
     * an array its elements; null and any other value give one row with that label.
     */
    public Table addRowDeep(Object RowName)
    {
        if(RowName instanceof Map)
        {
            for(Object Key : ((Map<?,?>)RowName).keySet())
                addRow(Key);
        }
        else if(RowName instanceof Collection)
        {
            for(Object Value : (Collection<?>)RowName)
                addRow(Value);
        }
        else if(RowName instanceof ResultSet)
        {
            // The SQLException is wrapped in a RuntimeException because this method declares no
            // checked exceptions.
            try
            {
                final ResultSetMetaData RSMD = ((ResultSet)RowName).getMetaData();
                final int ColCount = RSMD.getColumnCount();
                for(int ColIndex = 1; ColIndex <= ColCount; ++ColIndex)
                {
                    addRow(RSMD.getColumnName(ColIndex));
                }
            }
            catch(SQLException e)
            {
                throw new RuntimeException(e);
            }
        }
        else if((RowName != null) && RowName.getClass().isArray())
        {
            final int Count = Array.getLength(RowName);
            for(int Index = 0; Index < Count; ++Index)
                addRow(Array.get(RowName, Index));
        }
        else
            addRow(RowName);
        return this;
    }

    /**
     * The column counterpart of addRows: each element is one column label and is not expanded.
     */
    public Table addCols(Collection<?> ColNames)
    {
        for(Object ColName : ColNames)
            addCol(ColName);
        return this;
    }

    public Table addCols(Object ... ColNames)
    {
        for(Object ColName : ColNames)
            addCol(ColName);
        return this;
    }

    /**
     * Each element is expanded one level through addColDeep.
     */
    public Table addColsDeep(Collection<?> ColNames)
    {
        for(Object ColName : ColNames)
            addColDeep(ColName);
        return this;
    }

    public Table addColsDeep(Object ... ColNames)
    {
        for(Object ColName : ColNames)
            addColDeep(ColName);
        return this;
    }

    /**
     * The column counterpart of addRowDeep, with the same expansion per kind and the same wrapping
     * of SQLException.
     */
    public Table addColDeep(Object ColName)
    {
        if(ColName instanceof Map)
        {
            for(Object Key : ((Map<?,?>)ColName).keySet())
                addCol(Key);
        }
        else if(ColName instanceof Collection)
        {
            for(Object Value : (Collection<?>)ColName)
                addCol(Value);
        }
        else if(ColName instanceof ResultSet)
        {
            try
            {
                final ResultSetMetaData RSMD = ((ResultSet)ColName).getMetaData();
                final int ColCount = RSMD.getColumnCount();
                for(int ColIndex = 1; ColIndex <= ColCount; ++ColIndex)
                {
                    addCol(RSMD.getColumnName(ColIndex));
                }
            }
            catch(SQLException e)
            {
                throw new RuntimeException(e);
            }
        }
        else if((ColName != null) && ColName.getClass().isArray())
        {
            final int Count = Array.getLength(ColName);
            for(int Index = 0; Index < Count; ++Index)
                addCol(Array.get(ColName, Index));
        }
        else
            addCol(ColName);
        return this;
    }

    /**
     * A null collection adds one null value rather than nothing.
     */
    public Table addAll(Collection<?> Coll)
    {
        if(Coll == null)
        {
            add(null);
        }
        else
        {
            for(Object Elem : Coll)
                add(Elem);
        }
        return this;
    }

    /**
     * Passing a null array adds a single null value; a non-null array adds each element once,
     * unexpanded.
     */
    public Table addAll(Object ... Items)
    {
        if(Items == null)
        {
            add(null);
        }
        else
        {
            final int Count = Items.length;
            for(int Index = 0; Index < Count; ++Index)
                add(Items[Index]);
        }
        return this;
    }

    /**
     * Each element is expanded one level through addDeep; a null collection still adds one null
     * value.
     */
    public Table addAllDeep(Collection<?> Coll)
    {
        if(Coll == null)
        {
            add(null);
        }
        else
        {
            for(Object Elem : Coll)
                addDeep(Elem);
        }
        return this;
    }

    /**
     * Like addAll, but each item goes through addDeep, so container items are spread into their
     * values.
     */
    public Table addAllDeep(Object ... Items)
    {
        if(Items == null)
        {
            add(null);
        }
        else
        {
            for(Object Item : Items)
                addDeep(Item);
        }
        return this;
    }

    /**
     * A map adds its values, not its keys, and a result set adds the values of its current record
     * only, so its cursor must already be on a row.
     */
    public Table addDeep(Object Datum)
    {
        if(Datum instanceof Map)
        {
            for(Object Value : ((Map<?,?>)Datum).values())
                add(Value);
        }
        else if(Datum instanceof Collection)
        {
            for(Object Value : (Collection<?>)Datum)
                add(Value);
        }
        else if(Datum instanceof ResultSet)
        {
            try
            {
                final ResultSet RS = (ResultSet)Datum;
                final ResultSetMetaData RSMD = RS.getMetaData();
                final int Count = RSMD.getColumnCount();
                for(int Index = 1; Index <= Count; ++Index)
                    add(RS.getObject(Index));
            }
            catch(SQLException e)
            {
                throw new RuntimeException(e);
            }
        }
        else if((Datum != null) && Datum.getClass().isArray())
        {
            // Array.get boxes primitive elements, so a double[] adds Double values.
            final int Count = Array.getLength(Datum);
            for(int Index = 0; Index < Count; ++Index)
                add(Array.get(Datum, Index));
        }
        else
            add(Datum);
        return this;
    }
}
