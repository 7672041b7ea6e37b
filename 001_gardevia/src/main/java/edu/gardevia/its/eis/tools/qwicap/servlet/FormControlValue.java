/*
 * Holds the name of a submitted form control and its values as strings. The constructor turns each
 * value object into a string, with null becoming "". It also strips a leading "amp;" from the name
 * and flags names starting with "qwicap". Hashing and ordering use only the name, while equality
 * also compares the values, ignoring their order. Values are changed only by replacing the whole
 * array.
 */
package edu.gardevia.its.eis.tools.qwicap.servlet;

import edu.gardevia.its.eis.tools.qwicap.util.ArrayIterator;
import edu.gardevia.its.eis.tools.qwicap.util.Null;

import java.util.Iterator;

public class FormControlValue implements Comparable<FormControlValue>,
                                         Iterable<String> {

    private final String Name;
    private String[] Values;
    private final boolean IsQwicapControl;


    FormControlValue(final String ControlName, final Object[] ControlValues) {

        // Convert VALUES to String.
        //
        String[] ValueStrs = new String[ControlValues.length];
        int WriteIndex = 0;
        // Converts each value, so [null, 5] becomes ["", "5"].
        for (Object Value : ControlValues)
            ValueStrs[WriteIndex++] = Value != null ? Value.toString() : "";

        // Initialize the fields of the object.
        //
        Name = filterName(ControlName);
        Values = ValueStrs;
        // Tested after filterName, so "amp;qwicapX" is flagged too. Both isQwicapParameter and
        // isQwicapControl return this flag.
        IsQwicapControl = Name.startsWith("qwicap"); // Internal control
    }


    @Override public int hashCode() {
        return Name.hashCode();
    }


    @Override public boolean equals(Object Other) {
        if (Other == null)
            return false;
        if (Other == this)
            return true;
        if (!(Other instanceof FormControlValue))
            return false;
        FormControlValue O = (FormControlValue) Other;
        if (!Name.equals(O.Name))
            return false;
        String[] OValues = O.getValues();
        String[] Values = getValues();
        int Length = Values.length;
        if (Length != OValues.length)
            return false;
        if (Length == 1)
            return Values[0].equals(OValues[0]);
        // Each value of the other object may be matched only once, so ["a","a"] is not equal to
        // ["a","b"], while ["a","b"] equals ["b","a"].
        boolean[] Matched = new boolean[Length];
        for (String Value : Values) {
            boolean FoundMatch = false;
            for (int OIndex = 0; OIndex < Length; OIndex++) {
                if (!Matched[OIndex] && Value.equals(OValues[OIndex])) {
                    Matched[OIndex] = true;
                    FoundMatch = true;
                    break;
                }
            }
            if (!FoundMatch)
                return false;
        }
        return true;
    }


    @Override public int compareTo(FormControlValue Other) {
        if (Other == null)
            throw new NullPointerException();
        // Orders by name alone, so two objects with the same name but different values compare as
        // 0 even though equals is false.
        return Name.compareTo(Other.Name);
    }

	
    private static String filterName(String Name) {
        // Remove a leading "amp;" from the control name.
        //
        if (Name.startsWith("amp;"))
            Name = Name.substring(4);
        return Name;
    }

	
    public final String getName() {
        return Name;
    }


    public String getValue() {
        // There is no empty check here, so an object built with no values throws on index 0.
        return Values[0];
    }


    public String[] getValues() {
        // Returns the internal array itself, so writes to it change this object.
        return Values;
    }


    @Override public Iterator<String> iterator() {
        return new ArrayIterator<String>(Values);
    }
    

    /**
     * Appends after the existing values, so ["a"] plus [null, "b"] gives ["a", "", "b"].
     */
    void addValues(Object[] AddValues) {
        int OldValueCount = Values.length;
        int AddValueCount = AddValues.length;
        String[] NewValues = new String[OldValueCount + AddValueCount];
        System.arraycopy(Values, 0, NewValues, 0, OldValueCount);
        int WriteIndex = OldValueCount;
        for (Object Value : AddValues)
            NewValues[WriteIndex++] = Null.toSomeString(Value, "");
        Values = NewValues;
    }


    void addValue(Object Value) {
        int OldValueCount = Values.length;
        String[] NewValues = new String[OldValueCount + 1];
        System.arraycopy(Values, 0, NewValues, 0, OldValueCount);
        NewValues[OldValueCount] = Null.toSomeString(Value, "");
        Values = NewValues;
    }


    /**
     * Discards every old value, with null entries stored as "".
     */
    void setValues(Object[] NewValues) {
        int ValueCount = NewValues.length;
        Values = new String[ValueCount];
        for (int Index = 0; Index < ValueCount; Index++)
            Values[Index] = Null.toSomeString(NewValues[Index], "");
    }


    /**
     * Returns true for reserved Qwicap parameters.
     */
    public boolean isQwicapParameter() {
        return IsQwicapControl;
    }


    /**
     * Returns true for reserved Qwicap internal controls.
     */
    public boolean isQwicapControl() {
        return IsQwicapControl;
    }
	
	
}
