package edu.gardevia.its.eis.tools.table;

/**
 * A table whose mutators change it.
 */
public interface MutableTable
   extends Table {
}
