/*
 * Makes a table read-only by overriding the adding, naming, reversing, rotating and sorting
 * methods so that each throws UnsupportedOperationException with one shared message before it
 * reads any argument. Everything not overridden here, including reading rows, columns and cells,
 * comes from TableBase. Because the contents cannot change through these methods, getImmutable and
 * clone both return this same instance rather than building a copy, so the original and its clone
 * compare equal with ==.
 */
package edu.gardevia.its.eis.tools.table.base;

import edu.gardevia.its.eis.tools.table.CellFormatter;
import edu.gardevia.its.eis.tools.table.ImmutableTable;
import edu.gardevia.its.eis.tools.table.Table;

import java.util.Collection;

public abstract class ImmutableTableBase
   extends TableBase
   implements ImmutableTable {

    /**
     * The table is already immutable, so it returns itself; no wrapper or copy is made, and
     * repeated calls give the identical object.
     */
    public ImmutableTable
    getImmutable() {

        return this;
    }

    /**
     * Returns this instead of calling Object.clone, so the declared CloneNotSupportedException is
     * never thrown here and the result is the same object. Code that changes a clone expecting it
     * to be independent will instead reach the throwing mutators below.
     */
    public Object
    clone()
            throws CloneNotSupportedException {

        return this;
    }

    /**
     * From here to the end each method ignores its arguments and throws at once, so the Table
     * return type meant for chaining is never produced.
     */
    public Table
    clear() {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    add() {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    /**
     * A null Element gets the same UnsupportedOperationException, because the argument is never
     * read.
     */
    public Table
    add(Object Element) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    /**
     * An empty collection is refused too; an add that would change nothing is not told apart from
     * a real one.
     */
    public Table
    addAll(Collection<?> Elements) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    addAll(Object... Elements) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    /**
     * Deep variants are refused the same way as their shallow counterparts, however the elements
     * are nested.
     */
    public Table
    addAllDeep(Collection<?> Elements) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    addAllDeep(Object... Elements) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    /**
     * Column additions throw whether or not a label or formatter is given, so no column can be
     * appended through any of these overloads.
     */
    public Table
    addCol() {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    addCol(CellFormatter Formatter) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    addCol(Object Label) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    addCol(Object Label, CellFormatter Formatter) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    /**
     * The deep form of a single-column add is refused like the plain one.
     */
    public Table
    addColDeep(Object Label) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    /**
     * An empty Labels collection or an empty varargs array is refused as well, rather than being
     * treated as a call that does nothing.
     */
    public Table
    addCols(Collection<?> Labels) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    addCols(Object... Labels) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    addColsDeep(Collection<?> Labels) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    addColsDeep(Object... Labels) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    addDeep(Object Element) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    /**
     * Row additions mirror the column overloads above and throw in the same way for every
     * combination of label and formatter.
     */
    public Table
    addRow() {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    addRow(CellFormatter Formatter) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    addRow(Object Label) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    addRow(Object Label, CellFormatter Formatter) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    /**
     * As with addColDeep, the deep row add throws no matter what Label holds.
     */
    public Table
    addRowDeep(Object Label) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    /**
     * Adding several rows at once is refused even when the collection or array is empty.
     */
    public Table
    addRows(Collection<?> Labels) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    addRows(Object... Labels) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    addRowsDeep(Collection<?> Labels) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    addRowsDeep(Object... Labels) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    /**
     * Reversing throws too, so the order of rows and columns cannot be changed through these
     * calls.
     */
    public Table
    reverseCols() {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    reverseRows() {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    /**
     * Both rotations are refused in the same way as the reversals above.
     */
    public Table
    rotateLeft() {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    rotateRight() {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    /**
     * Renaming throws before ColNo is examined, so an out-of-range index such as -1 gives
     * UnsupportedOperationException rather than an index error.
     */
    public Table
    setColName(int ColNo, Object Name) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    /**
     * Calling setColNames with no names at all still throws.
     */
    public Table
    setColNames(Object... Names) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    /**
     * As with setColName, RowNo is never checked, so any index, valid or not, gives the same
     * exception.
     */
    public Table
    setRowName(int RowNo, Object Name) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    setRowNames(Object... Names) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    /**
     * Column sorts throw whether or not row indices are given; SortRows is never read, so an empty
     * or invalid list changes nothing.
     */
    public Table
    sortColsAscending() {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    sortColsAscending(int... SortRows) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    sortColsDescending() {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    sortColsDescending(int... SortRows) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    /**
     * The named sorts refuse whether or not the given names exist in the table.
     */
    public Table
    sortNamedColsAscending(Object... SortRowNames) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    sortNamedColsDescending(Object... SortRowNames) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    /**
     * Named row sorts follow the same rule as the named column sorts above.
     */
    public Table
    sortNamedRowsAscending(Object... SortColNames) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    sortNamedRowsDescending(Object... SortColNames) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    /**
     * Row sorts mirror the column sorts: the default order and any SortCols list are refused
     * alike.
     */
    public Table
    sortRowsAscending() {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    sortRowsAscending(int... SortCols) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    public Table
    sortRowsDescending() {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }

    /**
     * Last of the refused mutators; a mutating method that is not overridden here keeps whatever
     * behaviour TableBase gives it.
     */
    public Table
    sortRowsDescending(int... SortCols) {

        throw new UnsupportedOperationException(
                "This table is immutable and therefore cannot be modified.");
    }
}
