package edu.gardevia.its.eis.tools.table;

/**
 * A table whose mutators throw UnsupportedOperationException.
 */
public interface ImmutableTable
   extends Table {
}
