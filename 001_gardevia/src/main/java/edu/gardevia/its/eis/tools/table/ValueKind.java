/*
 * Printable value kinds; UNCERTAIN later becomes NUMERIC, NON_NUMERIC or TABLE.
 */
package edu.gardevia.its.eis.tools.table;

public enum ValueKind {
   UNDEFINED,
   UNCERTAIN,
   NUMERIC,
   NON_NUMERIC,
   TABLE
}
